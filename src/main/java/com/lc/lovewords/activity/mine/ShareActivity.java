/*
 * Shows a share page in a WebView and opens a QR-code share dialog from the title bar's right
 * button, whose two actions hand off to WXShare. onCreate wires the dialog and the WXShare result
 * listener, then calls init, which configures the WebView and loads the page. onStart registers
 * wxShare and onDestroy unregisters it, so share results reach the listener only between those
 * calls. While a page loads, the WebView client shows the Http progress indicator and dismisses it
 * when the page finishes.
 */
package com.lc.lovewords.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.R;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.utils.share.OnResponseListener;
import com.lc.lovewords.utils.share.WXShare;
import com.lc.lovewords.utils.share.WechatShareManager;
import com.lc.lovewords.weight.QrCodeShareDialog;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.Http;
import com.zcx.helper.util.UtilToast;

public class ShareActivity extends BaseActivity {

    @BoundView(R.id.share_wb)
    WebView share_wb;

    /**
     * Page address; it is passed through Http.mapUrl before being loaded in init.
     */
    private String url ="http://203.0.113.10/share";
    /**
     * Created in onCreate after setRight, which is fine because the dialog that uses it only opens
     * on a later click.
     */
    private WXShare wxShare;
    private WechatShareManager mShareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setBack();
        setTitle("分享好友");
        setRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action first checks that the WX app is installed; if it is not, it shows a
                // toast and returns without sharing. onWX passes 0 to share and onFriendGroup
                // passes 1.
                new QrCodeShareDialog(ShareActivity.this){
                    @Override
                    public void onWX() {
                        if (!BaseApplication.mWxApi.isWXAppInstalled()) {
                            UtilToast.show("您还未安装微信客户端");
                            return;
                        }
                        wxShare.share(0);
                    }
                    @Override
                    public void onFriendGroup() {
                        if (!BaseApplication.mWxApi.isWXAppInstalled()) {
                            UtilToast.show("您还未安装微信客户端");
                            return;
                        }
                        wxShare.share(1);
                    }
                }.show();
            }
        });
        mShareManager=  WechatShareManager.getInstance(this);
        wxShare = new WXShare(BaseApplication.getApplication());
        // Success is only logged, while cancel and failure each show a toast to the user and are
        // logged.
        wxShare.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                MyLog.e("------", "成功");
            }

            @Override
            public void onCancel() {
                UtilToast.show("已取消分享");
                MyLog.e("------", "onCancel");
            }

            @Override
            public void onFail(String message) {
                UtilToast.show("分享失败");
                MyLog.e("------", "onFail");
            }
        });
        init();
    }

    @Override

    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so wxShare already exists when it is registered here.
        wxShare.register();
    }

    @Override

    protected void onDestroy() {
        // Unregistering before super.onDestroy stops results being delivered to the listener of a
        // destroyed activity.
        wxShare.unregister();
        super.onDestroy();
    }

    private void init() {
        WebSettings webSetting = share_wb.getSettings();
        // If the WebView has no settings, nothing is configured and no page is loaded.
        if (webSetting == null) {
            return;
        }
        webSetting.setJavaScriptEnabled(true); // 支持Js
        webSetting.setDomStorageEnabled(true); // 支持DOM Storage
        webSetting.setDatabaseEnabled(true); // 支持Database
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式
        webSetting.setAppCacheEnabled(true); // 启用缓存
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024); // 缓存文件最大值8M
        webSetting.setAppCachePath(getCacheDir().getAbsolutePath()); // 设置应用缓存文件路径
        webSetting.setSavePassword(false); // 不保持密码
        webSetting.setSupportZoom(true); // 支持缩放
        webSetting.setUserAgentString(""); // 使用默认User-Agent
        webSetting.setAllowFileAccess(true); // 允许访问文件
        webSetting.setAllowFileAccessFromFileURLs(false); // 不允许js通过file url读取文件
        webSetting.setAllowUniversalAccessFromFileURLs(false); // 不允许js通过file url访问其它域的资源，及通过自身访问其它file url的资源
        webSetting.setUseWideViewPort(true); // 支持viewport
        webSetting.setLoadWithOverviewMode(true); // 设置webview是否以概览模式加载网页的属性，即缩放至页面大小
        webSetting.setDefaultTextEncodingName("UTF-8"); // 设置编码格式
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置排版方式
        share_wb.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress indicator is shown on each page start and hidden only in
                // onPageFinished.
                Http.getInstance().show(ShareActivity.this);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Http.getInstance().dismiss();
                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A load error only shows a toast; the progress indicator stays up until
                // onPageFinished runs.
                UtilToast.show("加载失败");
                super.onReceivedError(view, request, error);
            }
        });
        MyLog.e("ShareAct", "url:" + url);
        share_wb.loadUrl(Http.mapUrl(url));
    }
}

/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the int extra
 * "type" read in onCreate, which sets both the title and url before init runs. init configures the
 * WebView and installs a client that shows the Http loading indicator when a page starts,
 * dismisses it when the page finishes, and toasts on load errors. It then loads url after passing
 * it through Http.mapUrl.
 */
package com.lc.lovewords.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.utils.MyLog;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.Http;
import com.zcx.helper.util.UtilToast;

public class UserAgreementActivity extends BaseActivity {

    @BoundView(R.id.user_web)
    WebView user_web;

    private String url = "http://203.0.113.10/agreement";
    private int type = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        setBack();

        // Defaults to 0 when the extra is absent, which gives the agreement; every other value,
        // not just 1, selects the privacy page.
        type = getIntent().getIntExtra("type",0);

        if (type ==0){
            setTitle("用户协议");
            url = "http://203.0.113.10/agreement";
        }else {
            setTitle("隐私协议");
            url = "http://203.0.113.10/user_privacy";
        }
        init();
    }


    private void init() {
        WebSettings settings = user_web.getSettings();
        // Without settings, init returns before the client is set or the page loaded, leaving the
        // WebView blank.
        if (settings == null) {
            return;
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(this.getCacheDir().getAbsolutePath());

        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        settings.setUserAgentString("");
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Together with the next line, the page is laid out at its own viewport width and then
        // zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //加载结束等等操作
        user_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Http.getInstance().show(UserAgreementActivity.this);
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                Http.getInstance().dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload also reports failed sub-resources on newer Android versions, so a
                // missing image can raise the toast too.
                UtilToast.show("加载失败");
                super.onReceivedError(view, request, error);
            }
        });
        MyLog.e("UserAgreementAct", "url:" + url);
        user_web.loadUrl(Http.mapUrl(url));
    }

}

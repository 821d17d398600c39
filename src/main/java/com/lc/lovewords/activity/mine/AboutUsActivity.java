/*
 * Shows the about page. init configures the WebView and loads a fixed about URL, showing progress
 * on the Http singleton between page start and page finish. getName separately fetches the app
 * name through WebNamePost. The name text view becomes visible with the returned text only on
 * success and is hidden on failure. onCreate calls init first and then getName; the two do not
 * depend on each other.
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
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.conn.WebNamePost;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.Http;
import com.zcx.helper.util.UtilToast;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    @BoundView(R.id.about_web)
    WebView about_web;
    @BoundView(R.id.about_us_tv)
    TextView about_us_tv;
    /**
     * A fixed page address, passed through Http.mapUrl when it is loaded.
     */
    private String url = "http://203.0.113.1/about";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_about_us);
        setBack();
        setTitle("关于我们");
        init();
        getName();
    }

    /**
     * 获取 APP 名称
     */
    private void getName() {
        WebNamePost post = new WebNamePost(new AsyCallBack<String>() {

            @Override
            public void onSuccess(String toast, int type, Object info1, String info2) throws Exception {
                super.onSuccess(toast, type, info1, info2);
                // The visibility is set here, so the view appears only once the server has
                // supplied the text.
                about_us_tv.setVisibility(View.VISIBLE);
                about_us_tv.setText(info2);
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                // On failure the view is hidden rather than left empty.
                about_us_tv.setVisibility(View.GONE);
            }

        });
        post.execute(false);
    }

    private void init() {
        WebSettings webSettings = about_web.getSettings();
        // Without settings the method returns before the client is set or the page is loaded.
        if (webSettings == null) {
            return;
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes, an 8 MiB cap on the application cache.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setUserAgentString("");
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        about_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Progress is shown when the page starts and dismissed in onPageFinished.
                Http.getInstance().show(AboutUsActivity.this);

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Http.getInstance().dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a toast is shown on a load error; the progress is not dismissed here.
                UtilToast.show("加载失败");
                super.onReceivedError(view, request, error);
            }
        });
        // Mapped through Http.mapUrl, as in the course detail page.
        about_web.loadUrl(Http.mapUrl(url));
    }

}

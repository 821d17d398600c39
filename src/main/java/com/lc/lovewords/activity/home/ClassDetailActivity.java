/*
 * Shows one course's details and leads the user either into studying it or toward VIP. onCreate
 * reads the course id from the launching intent. setDate fetches the course data through
 * ClassDetailGet, fills the text views and stores the result in bean. The WebView then loads the
 * course's web content for the same id. The confirm button does nothing until bean has arrived.
 * For a VIP user, or a course whose is_free is 0, it posts an Event for MainActivity and closes;
 * otherwise it offers a dialog leading to VipCenterActivity.
 */
package com.lc.lovewords.activity.home;

import android.content.Context;
import android.content.Intent;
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
import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.activity.MainActivity;
import com.lc.lovewords.activity.mine.VipCenterActivity;
import com.lc.lovewords.bean.ClassDetailBean;
import com.lc.lovewords.bean.eventbean.Event;
import com.lc.lovewords.conn.ClassDetailGet;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.weight.ConfirmDialog;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.Http;
import com.zcx.helper.util.UtilToast;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程详情
 */
public class ClassDetailActivity extends BaseActivity {
    @BoundView(R.id.class_detail_tv_title)
    TextView class_detail_tv_title;
    @BoundView(R.id.class_detail_tv_chapters)
    TextView class_detail_tv_chapters;
    @BoundView(R.id.class_detail_tv_num)
    TextView class_detail_tv_num;
    @BoundView(R.id.class_detail_tv_free)
    TextView class_detail_tv_free;
    @BoundView(R.id.class_detail_tv_content)
    TextView class_detail_tv_content;
    @BoundView(R.id.class_detail_web)
    WebView class_detail_web;
    @BoundView(isClick = true, value = R.id.class_detail_tv_sure)
    TextView class_detail_tv_sure;
    /**
     * Comes from the "id" extra. It is used both as the request parameter and as the query value
     * of the web URL.
     */
    private String courseID;
    /**
     * Stays null until the ClassDetailGet request succeeds, and the button handler ignores taps
     * while it is null.
     */
    private ClassDetailBean bean;

    /**
     * 启动课程详情页
     */
    public static void startClass(Context context, String id) {
        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        setBack();
        setTitle("课程详情");
        courseID = getIntent().getStringExtra("id");
        class_detail_tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against taps made before the course data has loaded.
                if (bean == null) return;
                // An is_free value of 0 takes the same path as VIP membership, and setDate shows
                // the free label for exactly that value.
                if (BaseApplication.myPreferences.getIsVip() || bean.getIs_free() == 0) {
                    //已经是VIP或者是免费课程
                    Event event = new Event();
                    event.setCode(MainActivity.MAIN_EVENT_CODE);
                    event.setObj(Constant.GO_STUDY);
                    event.setId(courseID);
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(ClassDetailActivity.this, "升级VIP,所有课程无限畅想", "", "关闭", "去看看") {
                        @Override
                        public void onOK() {
                            startActivity(new Intent(ClassDetailActivity.this, VipCenterActivity.class));
                        }

                        @Override
                        public void onCancle() {

                        }
                    };
                    dialog.show();
                }
            }
        });
        // The data request starts before the WebView setup, so it still runs if getSettings
        // returns null and onCreate returns early.
        setDate();
        WebSettings webSettings = class_detail_web.getSettings();
        if (webSettings == null) {
            // Returning here skips installing the client and loading the page, so the WebView
            // stays empty.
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
        // The id is appended by plain string concatenation, so a missing extra appends the text
        // null.
        String url = "http://203.0.113.1/content?course_id=" + courseID;
        MyLog.e("ClassDetailAct", "url:" + url);
        class_detail_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows progress on the Http singleton when a page starts; onPageFinished makes
                // the matching dismiss call.
                Http.getInstance().show(ClassDetailActivity.this);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Http.getInstance().dismiss();
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The error handler only shows a toast and does not dismiss the progress itself.
                UtilToast.show("加载失败");
                super.onReceivedError(view, request, error);
            }
        });
        // The URL passes through Http.mapUrl before it is loaded.
        class_detail_web.loadUrl(Http.mapUrl(url));
    }

    private void setDate() {
        ClassDetailGet get = new ClassDetailGet(new AsyCallBack<ClassDetailBean>() {

            @Override
            public void onSuccess(String toast, int type, Object info1, ClassDetailBean bean) throws Exception {
                super.onSuccess(toast, type, info1, bean);
                // Stores the bean so the button handler can read is_free later.
                ClassDetailActivity.this.bean = bean;
                if (bean.getIs_free() == 0) {
                    class_detail_tv_free.setVisibility(View.VISIBLE);
                } else {
                    class_detail_tv_free.setVisibility(View.GONE);
                }
                class_detail_tv_title.setText(bean.getTitle());
                // Joins the label title and the edition title with one space.
                class_detail_tv_chapters.setText(bean.getLabelTitle() + " " + bean.getEditionTitle());
                // For example, a number of 120 gives "共120个单词".
                class_detail_tv_num.setText("共" + bean.getNumber() + "个单词");
                class_detail_tv_content.setText("");
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }
        });
        // The course id must be set before execute, because the request is built from this field.
        get.course_id = courseID;
        get.execute(true);
    }

}

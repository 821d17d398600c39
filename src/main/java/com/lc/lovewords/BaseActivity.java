/*
 * Base screen for the app's activities: it creates an ImmersionBar in onCreate and destroys it in
 * onDestroy, and gives subclasses helpers to call when needed. The helpers check phone and
 * password input with toasts, switch an EditText between masked and plain text, and drive a title
 * bar found by fixed view ids, so any layout that uses them must contain those ids. The bar's
 * Chronometer is driven by startTime, stopTime and getTime.
 */
package com.lc.lovewords;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.zcx.helper.activity.AppV4Activity;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;

public class BaseActivity extends AppV4Activity {
    private ImmersionBar mImmersBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersBar = ImmersionBar.with(this);
        mImmersBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersBar != null) {
            mImmersBar.destroy();
        }
    }

    /**
     * 判断手机号
     */
    public boolean isPhoneNum(String s) {
        // Accepts only 11 characters: a 1, then a digit from 3 to 9, then nine more digits. For
        // example, 13812345678 passes and 12812345678 fails at the second digit. checkPhone tests
        // for empty text first, so a null from it never reaches here.
        return s.length() == 11 && s.matches("[1][3456789]\\d{9}");
    }

    /**
     * Stops at the first failed check, shows one toast and returns false; only a non-empty valid
     * number returns true.
     */
    public boolean checkPhone(String s) {
        if (TextUtils.isEmpty(s)) {
            UtilToast.show("请输入手机号码");
            return false;
        }
        if (!isPhoneNum(s)) {
            UtilToast.show("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * The confirmation is checked only after the first entry passes, so the user sees one message
     * at a time. Length is inclusive: 6 to 12 characters pass, so 5 or 13 fail. The two entries
     * must then match exactly, case included.
     */
    public boolean checkPassWord(String pass, String pass1) {
        if (TextUtils.isEmpty(pass)) {
            UtilToast.show("请输入密码");
            return false;
        }
        if (pass.length() < 6 || pass.length() > 12) {
            UtilToast.show("密码只能为6-12位");
            return false;
        }
        if (TextUtils.isEmpty(pass1)) {
            UtilToast.show("请再次输入密码");
            return false;
        }
        if (!pass1.equals(pass)) {
            UtilToast.show("两次密码输入不一致!");
            return false;
        }
        return true;
    }

    //密码隐藏
    TransformationMethod hidePasswordMethod = PasswordTransformationMethod.getInstance();

    /**
     * showPasswordMethod is set by its field initializer before any call can happen, so its
     * declaration below this method is harmless.
     */
    public void setEditDisplay(EditText editText) {
        //使正常显示
        editText.setTransformationMethod(showPasswordMethod);
    }

    //密码可见
    HideReturnsTransformationMethod showPasswordMethod = HideReturnsTransformationMethod.getInstance();

    public void setEditHide(EditText editText) {
        editText.setTransformationMethod(hidePasswordMethod);
    }


    /**
     * ----------标题-------------
     *
     */
    public void setBack() {
        findViewById(R.id.title_bar_img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.title_bar_llyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard through the focused view's window token before
                // finishing; with no focus or no token that step is skipped and the screen still
                // closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                finish();
            }
        });
    }

    public void setBackGone() {
        findViewById(R.id.title_bar_img_back).setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        // Showing the title again matters after startTime or stopTime, because both hide it in
        // favour of the timer.
        findViewById(R.id.title_bar_txt_title).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_bar_txt_title)).setText(title);
    }

    public void setTitleColors(int color) {
        ((TextView) findViewById(R.id.title_bar_txt_title)).setTextColor(color);
    }

    public void setTitleGone() {
        findViewById(R.id.title_bar_txt_title).setVisibility(View.GONE);
    }

    /**
     * The image is made visible, but the listener goes on the separate right-button view, so taps
     * register within that button's bounds.
     */
    public void setRight(View.OnClickListener onClickListener) {
        findViewById(R.id.title_bar_img_right).setVisibility(View.VISIBLE);
        findViewById(R.id.title_bar_btn_right).setOnClickListener(onClickListener);
    }

    public void setRightImg(int resId) {
        ((ImageView) findViewById(R.id.title_bar_img_right)).setImageResource(resId);
        findViewById(R.id.title_bar_img_right).setVisibility(View.VISIBLE);
    }

    public void setRightGone() {
        findViewById(R.id.title_bar_img_right).setVisibility(View.GONE);
    }

    public void startTime() {

        // The title and the timer share the bar. Setting the base to the current elapsed realtime
        // makes the count start from zero, and the %s format shows only the elapsed time text.
        findViewById(R.id.title_bar_txt_title).setVisibility(View.GONE);
        findViewById(R.id.title_bar_txt_time).setVisibility(View.VISIBLE);
        ((Chronometer) findViewById(R.id.title_bar_txt_time)).setBase(SystemClock.elapsedRealtime());
        ((Chronometer) findViewById(R.id.title_bar_txt_time)).setFormat("%s");
        ((Chronometer) findViewById(R.id.title_bar_txt_time)).start();
    }

    public void stopTime() {

        // Stopping freezes the shown value without resetting the base, so a later getTime returns
        // the stopped text, such as 01:23, not a number.
        findViewById(R.id.title_bar_txt_title).setVisibility(View.GONE);
        findViewById(R.id.title_bar_txt_time).setVisibility(View.VISIBLE);
        ((Chronometer) findViewById(R.id.title_bar_txt_time)).stop();
    }

    public String getTime() {
        return ((Chronometer) findViewById(R.id.title_bar_txt_time)).getText().toString();

    }

    /**
     * Returns true when nothing needs asking, either below Android 6.0 or when every listed
     * permission is already granted. Otherwise it requests only the missing ones with request code
     * 123 and returns false; the answer comes back through the activity's permission result
     * callback with that code.
     */
    protected boolean initBaiDuPermission() {
        // 从6.0 开始，需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /**
             * 需要申请的权限
             */
            String[] permissions = new String[]{
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
            };
            ArrayList<String> toApplyList = new ArrayList<String>();
            for (String perm : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                    toApplyList.add(perm);
                    //进入到这里代表没有权限.

                }
            }
            String[] tmpList = new String[toApplyList.size()];
            if (!toApplyList.isEmpty()) {
                ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
                return false;
            }

        }
        return true;
    }
}

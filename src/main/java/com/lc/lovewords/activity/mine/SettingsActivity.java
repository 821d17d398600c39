/*
 * Shows the app version and cache size, and onClick sends each row tap to password change, cache
 * clearing, the about page, an update check or logout. Cache clearing runs ClearCacheTask on a new
 * thread after the user confirms. The worker posts message 0 to handler, which refreshes the cache
 * label on the main thread. The update check sends the installed version code through
 * WebAndroidGet and starts UpDateUtil.update when the result is 200.
 */
package com.lc.lovewords.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.R;
import com.lc.lovewords.activity.ChangePassWordActivity;
import com.lc.lovewords.activity.LoginActivity;
import com.lc.lovewords.conn.WebAndroidGet;
import com.lc.lovewords.utils.CacheDataUtil;
import com.lc.lovewords.utils.UpDateUtil;
import com.lc.lovewords.weight.ConfirmDialog;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(isClick = true,value =  R.id.settings_ll_change_pass)
    LinearLayout settings_ll_change_pass;
    @BoundView(isClick = true,value = R.id.settings_ll_clear_coach)
    LinearLayout settings_ll_clear_coach;
    @BoundView(R.id.settings_tv_coach)
    TextView settings_tv_coach;
    @BoundView(isClick = true,value = R.id.settings_ll_about_us)
    LinearLayout settings_ll_about_us;
    @BoundView(isClick = true,value = R.id.settings_ll_update)
    LinearLayout settings_ll_update;
    @BoundView(isClick = true,value = R.id.settings_ll_login_out)
    LinearLayout settings_ll_login_out;
    @BoundView(R.id.settings_tv_version)
    TextView settings_tv_version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_settings);

        setBack();
        setTitle("设置");

        settings_tv_version.setText("V"+ UpDateUtil.getVersionName(this));
        try {
            // The size lookup can throw. In that case the stack trace is printed and the label
            // keeps its layout text.
            settings_tv_coach.setText(CacheDataUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.settings_ll_change_pass:
                ChangePassWordActivity.startChangeAct(this, ChangePassWordActivity.TYPE_CHANGE);
                break;
            case R.id.settings_ll_clear_coach:
                ConfirmDialog dialog = new ConfirmDialog(this,"确定清楚缓存吗?","(该操作不会删除下载的课程)") {
                    @Override
                    public void onOK() {
                        // Clearing runs off the main thread, and the label is updated only through
                        // handler.
                        Thread cleanThread = new Thread(new ClearCacheTask());
                        cleanThread.start();
                    }

                    @Override
                    public void onCancle() {
                    }
                };
                dialog.show();
                break;
            case R.id.settings_ll_about_us:
                startActivity(new Intent(this,AboutUsActivity.class));
                break;
            case R.id.settings_ll_update:
                getCode();
                break;
            case R.id.settings_ll_login_out:
                new ConfirmDialog(this,"退出当前账号?") {
                    @Override
                    public void onOK() {
                        // Preferences are cleared before every activity is finished, so
                        // LoginActivity starts with no stored user data.
                        BaseApplication.myPreferences.clear();
                        BaseApplication.INSTANCE.finishAllActivity();
                        SettingsActivity.this.startActivity(new Intent(SettingsActivity.this,LoginActivity.class));
                    }

                    @Override
                    public void onCancle() {
                    }
                }.show();
                break;
            default:break;
        }
    }

    private void getCode(){
        WebAndroidGet get = new WebAndroidGet(new AsyCallBack<Integer>(){
            @Override
            public void onSuccess(String toast, int type, Object o, Integer result) throws Exception {
                super.onSuccess(toast, type, o, result);
                // Only a result of 200 starts the update flow. Any other value shows the
                // already-up-to-date toast.
                if(result == 200 ){
                    UpDateUtil.update(SettingsActivity.this);
                }else{
                    UtilToast.show("已是最新版本");
                }
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
            }
        });
        // The installed version code is the only parameter sent with the check.
        get.number = UpDateUtil.getVersionCode(this);
        get.execute(true);
    }

    class ClearCacheTask implements Runnable{
        @Override
        public void run() {
            try {
                CacheDataUtil.clearAllCache(SettingsActivity.this);
                // After clearing, the worker waits 3 seconds and then measures again. It sends
                // message 0 only if the new size text begins with "0". Otherwise, or if anything
                // throws, no message is sent and the label keeps its old value.
                Thread.sleep(3000);
                if(CacheDataUtil.getTotalCacheSize(SettingsActivity.this).startsWith("0")){
                    handler.sendEmptyMessage(0);
                }
            }catch (Exception e){
            }
        }
    }
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 0 is the only message ClearCacheTask sends; it reports a finished clear and triggers
            // a fresh size reading.
            if(msg.what == 0){
                UtilToast.show("清理完成");
                try {
                    settings_tv_coach.setText(CacheDataUtil.getTotalCacheSize(SettingsActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}

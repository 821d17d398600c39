/*
 * Sets up process-wide services once at start: multidex, Fresco image loading, static handles to
 * the application, a preferences store named lovewords, the WeChat API, the iFlytek speech
 * utility, and the HTTP helper's timeout and progress dialog. After that, an uncaught exception on
 * any thread reopens MainActivity and kills the current process.
 */
package com.lc.lovewords;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.cloud.SpeechUtility;
import com.lc.lovewords.activity.MainActivity;
import com.lc.lovewords.weight.MProgressDialog;
import com.lc.lovewords.wxapi.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zcx.helper.app.AppApplication;
import com.zcx.helper.app.AppInit;
import com.zcx.helper.http.Http;

@AppInit(log = false, name = "lovewords", width = 720, scale = 1)
public class BaseApplication extends AppApplication {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }
    public static IWXAPI mWxApi;// 微信接口
    private static BaseApplication application;
    public static MyPreferences myPreferences;
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);//MultiDex初始化
        Fresco.initialize(this);  //初始化图片处理
        // sContext and application hold the same instance; both static getters return null if
        // called before this point.
        sContext = this;
        application = this;
        myPreferences = new MyPreferences("lovewords");
        mWxApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // The API object is created and registered with the same app id, and other classes reach
        // it through the static mWxApi field.
        mWxApi.registerApp(Constants.APP_ID);
        SpeechUtility.createUtility(BaseApplication.this, "appid=" + "YOUR_IFLYTEK_APP_ID");
        //网络请求连接超时
        Http.getInstance().connectTimeout(20);
        //网络请求框dialog
        Http.getInstance().setOnStartEndCreateDialog(new Http.OnStartEndCreateDialog() {
            @Override
            public void show(Dialog dialog) {
                // Touches outside the progress dialog do not cancel it, so it stays up until the
                // HTTP helper calls dismiss.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            @Override
            public void dismiss(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public Dialog create(Context context) throws Exception {
                return new MProgressDialog(context);
            }
        });
        //捕获异常的单例对象，并传入使用默认捕获异常的方法时候的处理方法
        Thread.setDefaultUncaughtExceptionHandler(restartHandler);
    }

    /**
     * 一个接口，当有未捕获的异常的时候会调用这个接口里面的uncaughtException(Thread t, Throwable e);
     */
    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable exception) {
            //当有未捕获的异常的时候，我们让app重启
            restartApp();
        }
    };

    public void restartApp() {
        Intent intent = new Intent(this, MainActivity.class);
        // The flag is needed because the activity is started from the application context, not
        // from an activity; killProcess then ends the crashed process once the launch is handed to
        // the system.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    public static Context getApplication() {
        return application;
    }
}

/*
 * Fetches, caches and checks a license for an app id on a background thread, and reports the
 * outcome as an integer code through an AuthListener. The public auth starts an AuthThread. If the
 * license file exists, checkActive returns 0 and the saved term date has not passed, it reports 0
 * at once. Otherwise it posts a JSON request, saves the returned license and term date, then runs
 * registration, activation and a final check, in that order. The listener is a shared field, so a
 * second auth call replaces the listener of a request still running.
 */
package com.jd.ai.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.ai.auth.basic.AuthListener;
import com.jd.ai.tool.AppUtils;
import com.jd.ai.tool.DateUtils;
import com.jd.ai.tool.DeviceID;
import com.jd.ai.tool.HttpUtiles;
import com.jd.ai.tool.LogUtil;
import com.selroza.activeCode.ActiveByActiveIDMgr;
import com.selroza.activeCode.ActiveCodeManager;
import com.selroza.register.RegisterCallback;
import com.selroza.register.RegisterManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthManager  {
    /**
     * Preferences file and key that store the license term date, as returned by the server and
     * compared with System.currentTimeMillis().
     */
    public static String  KEY_TIME_NAME = "time_name";
    public static String  SHARED_PREFERENCE_NAME = "pre_name";

    /**
     * The registration and activation callbacks compare against the same literal "00000".
     */
    public final static String RESULT_OK = "00000";
    public final static String RESULT_FAIL = "00001";
    /**
     * Passed unchanged as the first argument of RegisterManager.verifyRegistration.
     */
    public  String userInfo = "NDY0MTA2OUE4MjZENzE2ODgwNUI1ODBENTA4QjYyOUYxMjI3MzRCN0RDODlGQjlBQUNGQUI0QUFDRDJGNzkyNXxNSUlCSURBTkJna3Foa2lHOXcwQkFRRUZBQU9DQVEwQU1JSUJDQUtDQVFFQWxrRzVhbnNOUDNnaU05Ti8vWDUyMStPVjE1THJIU1MxR2phc0tJdUxjNm1DTjdXMVVrVUQyVHhSNjdZcUtoZlFHb3g2WWJ0K2pSL1ZxYUVkTjc1cEtRZXFBVVRpeitkVUJDOFNEa3EybFN4NjFJVkNPa0V5enUwZlZoaWRRWGY0NGFUcWl1RUF3dC85dDRzOVNrVEJHbkhodXNHYVdhRnZBT01ZU1dlR0NyaHNwUkxrZzdHSzEyYUtKVnNOOGV3VWRiTENoLy9yT1liaFZIYk50ZWNyandnRExKdFVDYUc5WWl5T3c5cWpMUytIbzdSUGgxYUV2NzdaQlQrTGlWWTNtL3ZiczRNSStCdlF3OEtwVnpsUkZmVXRKcytjK1d5N2VJVDRIeVVrbUhKdWNQZEVvTkNSUDN2eUZ0NVI5VjU0L0M2aGdkT3l2ZVBEY3gzVU1xdkpSUUlCQXc9PXxNSUlCTXpDQjdBWUhLb1pJemowQ0FUQ0I0QUlCQVRBc0JnY3Foa2pPUFFFQkFpRUEvLy8vL3YvLy8vLy8vLy8vLy8vLy8vLy8vLzhBQUFBQS8vLy8vLy8vLy84d1JBUWcvLy8vL3YvLy8vLy8vLy8vLy8vLy8vLy8vLzhBQUFBQS8vLy8vLy8vLy93RUlDanArcDZkbjE0MFRWcWVTODlsQ2Fmemw0bjFGYXVQa3QyOHZVRk5sQTZUQkVFRU1zU3VMQjhaZ1JsZm1RUkdham5KbEkvakM3L3laZ3ZoY1ZwRmlUTk1kTWU4TnphaTlQWjNuRm05enVOcmFTRlQwS21IZk1ZcVIwQUMzekxsSVRud29BSWhBUC8vLy83Ly8vLy8vLy8vLy8vLy8vOXlBOTlySWNZRksxTzc5QWs1MVVFakFnRUJBMElBQkl1Mko3N1NIZURLUExOVCs0NUtJbi82ME01djhDYitqTUcxNkxnWEVOUytMYUpadHg4T0N3MzJaejB2UWRYSEJ3eWhlMDFnck80UFpSNTJSakgyakNRPQ==";


    public HttpUtiles httpUtiles;

    public  ActiveByActiveIDMgr activeCodeManager;
    public RegisterManager registerManager;

    /**
     * Replaced by each public auth call and read by onListener whenever a result is reported.
     */
    public AuthListener mListener;

    public Context mContext;

    //license保存路径;
    public static  String AUTH_PATH = "";

    public  AuthManager(Context context){
        this.mContext = context;
        this.activeCodeManager = new ActiveByActiveIDMgr(mContext);
        LogUtil.d("AuthManager", new String[]{" RegisterManager start..."});
        this.registerManager = new RegisterManager(context);
        this.httpUtiles = new HttpUtiles();
        // AUTH_PATH is static, so this assignment also changes the path used by the static
        // getLicense and by any earlier instance.
        AUTH_PATH = this.mContext.getFilesDir()+"/license";

        LogUtil.d("AuthManager", new String[]{"auth AUTH_PATH: "+AUTH_PATH});

    }


    /**
     * Returns at once; the result arrives later through listener.onState.
     */
    public void auth(String appid , AuthListener listener){

        this.mListener = listener;
        AuthThread authThread = new AuthThread(appid);
        authThread.start();

    }

    /**
     * Must be called before auth for the POST to use the new address; it does nothing if
     * httpUtiles is null.
     */
    public  void setUrl(String url){
        if(this.httpUtiles != null){
            httpUtiles.setURL(url);
        }
    }

    class  AuthThread extends Thread{
        public String mAppid;
        public  AuthThread(String appid){
            this.mAppid = appid;
        }

        @Override
        public void run() {
            super.run();
            authTask(mAppid);
        }
    }

    /**
     * Decides between the cached license and a network fetch.
     */
    private  void authTask(String appid){
        if(new File(AUTH_PATH).exists()){
            String license = getLicense();
            boolean active ;
            LogUtil.d("AuthManager", new String[]{"auth Verify...."});
            // active is true once the saved term date has passed. For example, if the saved date
            // is 1000 and now is 2000, active is true and the license is fetched again. When no
            // date was ever saved, geDateSharedPre returns 0, so active is always true.
            if(System.currentTimeMillis() > geDateSharedPre()){
                active = true;
            }else{
                active = false;
            }
            // The cached license is accepted only when checkActive gives 0 and active is false;
            // every other case falls through to a fresh fetch.
            if(activeCodeManager.checkActive(license) == 0 && !active){
                onListener(0);
            }else{
                auth(appid);
            }
        }else{
            auth(appid);
        }

    }

    private  void auth(final String appid){
        LogUtil.d("AuthManager", new String[]{"auth get license..."+getHttpBody(appid)});
        HttpUtiles.AuthResponse response = httpUtiles.post(getHttpBody(appid));
        // Any nonzero server error code is forwarded unchanged as the listener code.
        if(response.getErrCode() != 0){
            onListener(response.getErrCode());
            return;
        }


        final String licnese =response.getAuthCode();
        // Code 2 means the response carried no license.
        if(licnese == null){
            onListener(2);
            return;
        }
        // The license and term date are stored before the expiry check, so an expired license is
        // still cached. The next authTask then sees the past date and fetches again.
        saveLicense(licnese);
        long time = response.getTermDate();
        LogUtil.d("AuthManager", new String[]{"time: "+DateUtils.millisToDateString(time)});
        setTerDate(time);
        // Code 8 means the term date has already passed.
        if(System.currentTimeMillis() > time){
            //license 过期；
            onListener(8);
            return;
        }

        LogUtil.d("AuthManger", new String[]{" license received"});
        // Activation starts only after registration returns "00000", and the final check runs only
        // after activation returns "00000". A failure at either step reports 4.
        registerManager.verifyRegistration(userInfo, new RegisterCallback() {
            @Override
            public void getResult(String s) {
                //注册
                //激活；
                if(s.equals("00000")){
                    activeCodeManager.activate(licnese, new ActiveCodeManager.ActiveCodeCallback() {
                        @Override
                        public void getResultCode(String s) {
                            if(s.equals("00000")){
                                verifyLicense(licnese);
                            }else{
                                //激活失败；
                                onListener(4);
                            }
                        }
                    });
                }else{
                    //注册失败；
                    onListener(4);
                }
            }
        });

    }

    /**
     * Reports 0 if checkActive returns 0 for the new license, otherwise 3.
     */
    private void verifyLicense(String licnese){
        if(activeCodeManager.checkActive(licnese) == 0){
            onListener(0);
        }else{
            onListener(3);
        }
    }


    /**
     * Results are dropped if no listener was given.
     */
    private  void onListener(int stateCode){
        if(this.mListener != null){
            this.mListener.onState(stateCode);
        }
    }

    /**
     * Builds the request JSON. deviceType is written as the number 1, and platform has the form
     * "Android&" + brand + model + "&" + system version, with brand and model joined without a
     * separator. auth calls this twice, once for the log and once for the post.
     */
    private  String getHttpBody(String appid){
        Map params = new HashMap();
        params.put("sdkAuthId",appid);
        params.put("packageName",AppUtils.getPackageName(mContext));
        params.put("deviceId",DeviceID.getDevID(mContext));
        params.put("deviceType",1);
        params.put("platform","Android"+"&"+AppUtils.getDeviceBrand()+AppUtils.getSystemModel()
        +"&"+AppUtils.getSystemVersion());
        params.put("version","1.0.0");

        JSONObject json = new JSONObject(params);
        return json.toString();
    }

//    保存license;
    private  boolean saveLicense(String license) {
        // Overwrites the license file and returns false on a write error; auth does not check the
        // result.
        boolean ok = true;
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(AUTH_PATH));
            bufferedWriter.write(license);
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ok;
    }


//    获取license
    public static String getLicense(){
        // Reads only the first line. It returns null if the file cannot be read or is empty,
        // because readLine returns null at end of file.
        String license= null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(AUTH_PATH));
            license = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return license;
    }

    private  long geDateSharedPre(){
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME,Context.MODE_PRIVATE);
        // A default of 0 makes a missing term date count as already passed.
        return sp.getLong(KEY_TIME_NAME,0);
    }
    private  void  setTerDate(long milli){
        SharedPreferences pre = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong(KEY_TIME_NAME,milli);
        // commit writes the value synchronously, so the next authTask on any instance sees it.
        editor.commit();
    }

}

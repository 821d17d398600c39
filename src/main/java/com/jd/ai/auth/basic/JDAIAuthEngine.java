/*
 * Creates one AuthManager for the given context and forwards the authorization request and server
 * URL to it. authVerify returns at once and reports its result through the listener.
 */
package com.jd.ai.auth.basic;

import android.content.Context;

import com.jd.ai.auth.AuthManager;

public class JDAIAuthEngine {

    public  AuthManager authManager;
    public Context mcontext;

    public JDAIAuthEngine(Context context){
        this.mcontext = context;
        authManager = new AuthManager(context);
    }

    public  void authVerify(String sdkAppid, AuthListener listener){
        authManager.auth(sdkAppid,listener);
    }

    public void setUrl(String url){
        authManager.setUrl(url);
    }

    public  void authVerifyLicense(String sdkAppid,AuthListener listener){

    }

}

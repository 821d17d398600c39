/*
 * Submits a coin payment for a VIP item on behalf of the current user. On code 200 the callback
 * receives the server message, otherwise null; TOAST gets the message in both cases.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * vip购买
 */
@HttpInlet("integral_submit")
public class IntegralSubmitPost extends BaseAsyPost<String> {
    /**
     * Captured once at construction from the stored preferences.
     */
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String vip_id;
    public String integral;

    public IntegralSubmitPost(AsyCallBack<String> back) {
        super(back);
    }

    @Override
    protected String parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            return t.optString("message");
        }
        return null;
    }
}

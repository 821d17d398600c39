/*
 * Holds the mobile number, verification code and new password for a forgotten-password reset; no
 * user id is filled in. TOAST gets the reply message, which is also returned on code 200, else
 * null.
 */
package com.lc.lovewords.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 重置密码
 */
@HttpInlet(Conn.FORGET_PASSWORD)
public class ForgetPasPost extends BaseAsyPost<String> {
    public String mobile;
    public String code;
    public String password;

    public ForgetPasPost(AsyCallBack<String> back) {
        super(back);
    }

    @Override
    protected String parser(JSONObject object) throws Exception {
        TOAST = object.optString("message");

        return object.optInt("code") == 200 ? object.optString("message") : null;
    }
}

/*
 * Holds the user id, mobile number, new password and code for a password change request. The
 * parser sets TOAST from the reply message and returns that message for code 200, else null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("update_password")
public class UpDatePassWordPost extends BaseAsyPost<String> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String mobile;
    public String password;
    public String code;

    public UpDatePassWordPost(AsyCallBack<String> back) {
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

/*
 * Holds the user id and an invited number for a request. The parser stores the reply message in
 * TOAST and returns it only for code 200; other codes give null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("set_invited_number")
public class SetInvitedPost extends BaseAsyPost<String> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String invited_number;

    public SetInvitedPost(AsyCallBack<String> back) {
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

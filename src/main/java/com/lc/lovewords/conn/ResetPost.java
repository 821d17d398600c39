/*
 * Holds the user and one study id for a reset request. The parser copies the reply message into
 * TOAST and returns that same message only when the code is 200, else null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("reset")
public class ResetPost extends BaseAsyPost<String> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String study_id;

    public ResetPost(AsyCallBack<String> back) {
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

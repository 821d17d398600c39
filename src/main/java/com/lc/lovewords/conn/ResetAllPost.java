/*
 * Holds the user, course type and course for a full reset request. On reply code 200 parser
 * returns the server message, and on any other code it returns null. Either way the message is
 * copied into TOAST first.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("reset_all")
public class ResetAllPost extends BaseAsyPost<String> {
    /**
     * Read from stored preferences when the object is constructed, so a user id saved later does
     * not reach this instance.
     */
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String course_type_id;
    public String course_id;

    public ResetAllPost(AsyCallBack<String> back) {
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

/*
 * Request to remove one wrong-answer entry, keyed by lessions_id, for the user whose id comes from
 * preferences. parser stores the reply message in TOAST and returns it on code 200, or null for
 * any other code.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(Conn.WRONG_DELETE)
public class DeleteWrongPost extends BaseAsyPost<String> {
    public String user_id;
    public String lessions_id;

    public DeleteWrongPost(AsyCallBack<String> back) {
        super(back);
        user_id= BaseApplication.myPreferences.getUserId();
    }

    @Override
    protected String parser(JSONObject object) throws Exception {
        TOAST = object.optString("message");

        return object.optInt("code")==200?object.optString("message"):null;
    }
}

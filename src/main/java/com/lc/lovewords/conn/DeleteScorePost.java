/*
 * Request to delete one test score, named by testing_id, for the user whose id is read from
 * preferences at construction. The reply message goes to TOAST and is returned only on code 200;
 * otherwise the result is null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(Conn.DELETE_SCORE)
public class DeleteScorePost extends BaseAsyGet<String> {
    public String user_id;
    public String testing_id;//测试id

    public DeleteScorePost(AsyCallBack<String> back) {
        super(back);
        user_id= BaseApplication.myPreferences.getUserId();
    }

    @Override
    protected String parser(JSONObject object) throws Exception {
        TOAST = object.optString("message");

        return object.optInt("code")==200?object.optString("message"):null;
    }
}

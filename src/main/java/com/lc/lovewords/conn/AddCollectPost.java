/*
 * Request for the add_collect inlet on the POST base: the caller fills the lesson, course and
 * chapter ids, and parser returns the server message on code 200, or null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("add_collect")
public class AddCollectPost extends BaseAsyPost<String> {
    public String user_id=BaseApplication.myPreferences.getUserId();
    public String lessions_id;
    public String course_id;
    public String chapter_id;
    public AddCollectPost(AsyCallBack<String> back) {
        super(back);
    }

    @Override
    protected String parser(JSONObject json) throws Exception {
        TOAST = json.optString("message");
        if(json.optInt("code")==200){
            return json.optString("message");
        }
        return null;
    }
}

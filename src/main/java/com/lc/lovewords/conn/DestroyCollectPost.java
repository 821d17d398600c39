/*
 * Request to cancel a collect entry named by course_id, chapter_id and lessions_id for the user
 * read from preferences at construction. The server message always goes into TOAST. It is also
 * returned when code is 200, and null is returned otherwise.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 取消收藏
 */
@HttpInlet(Conn.DESTROY_COLLECT)
public class DestroyCollectPost extends BaseAsyPost<String> {
    public String course_id;
    public String lessions_id;
    public String chapter_id;

    public String user_id;

    public DestroyCollectPost(AsyCallBack<String> back) {
        super(back);
        user_id = BaseApplication.myPreferences.getUserId();
    }

    @Override
    protected String parser(JSONObject object) throws Exception {
        TOAST = object.optString("message");

        return object.optInt("code") == 200 ? object.optString("message") : null;
    }
}

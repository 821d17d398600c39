/*
 * Request reporting an error in one word: lessions_id names the lesson and content holds the text
 * the user typed, while user_id comes from preferences. parser copies the reply message into TOAST
 * and returns it on code 200, null otherwise.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 错误报告   */
@HttpInlet(Conn.WORD_ERROR)
public class ErrorReportPost extends BaseAsyPost<String> {
    public String user_id;
    public String lessions_id;// 课程的id
    public String content;//错误填写内容

    public ErrorReportPost(AsyCallBack<String> back) {
        super(back);
        this.user_id= BaseApplication.myPreferences.getUserId();
    }

    @Override
    protected String parser(JSONObject object) throws Exception {
        TOAST = object.optString("message");

        return object.optInt("code")==200?object.optString("message"):null;
    }
}

/*
 * Holds a finished test's details (score, course, chapter, timing and a JSONArray of lessons) for
 * a request. On code 200 the parser returns the testing id from the reply's data object.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("test")
public class TestPost extends BaseAsyPost<String> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String score;
    public String course_type_id;
    public String course_id;
    public String test_type;
    public String courser_type;
    public String chapter_id;
    /**
     * Kept as a raw JSONArray rather than a list of beans, unlike every other field here.
     */
    public JSONArray lessions_list;
    public String start_time;
    public String use_time;

    public TestPost(AsyCallBack<String> back) {
        super(back);
    }

    @Override
    protected String parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            JSONObject jsonObject = t.optJSONObject("data");
            // The result is data.testing_id, or the empty string when that key is absent. Any code
            // other than 200 returns null.
            return jsonObject.optString("testing_id");
        }
        return null;
    }
}

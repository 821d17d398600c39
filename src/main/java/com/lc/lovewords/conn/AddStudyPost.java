/*
 * Request for the add_study inlet, shaped like the collect request but with study and error counts
 * added to the ids; parser returns the message on code 200, otherwise null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("add_study")
public class AddStudyPost extends BaseAsyPost<String> {
    /**
     * Read once when the object is built, so a later change to the stored user id is not picked up
     * by this instance.
     */
    public String user_id=BaseApplication.myPreferences.getUserId();
    public String lessions_id;
    public String course_id;
    public String chapter_id;
    public String course_type_id;
    public int study_number;
    public int error_number;
    public AddStudyPost(AsyCallBack<String> back) {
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

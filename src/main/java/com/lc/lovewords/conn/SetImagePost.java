/*
 * Holds the user id and an image File for a request built on BaseAsyPostForm. The parser reads
 * back the image string from the reply.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.io.File;

import org.json.JSONObject;

@HttpInlet("set_image")
public class SetImagePost extends BaseAsyPostForm<String> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public File image;

    public SetImagePost(AsyCallBack<String> back) {
        super(back);
    }

    @Override
    protected String parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        // The result is data.image, or the empty string if that key is absent. It is null when the
        // code is not 200 or data is missing.
        if (t.optInt("code") == 200) {
            JSONObject jsonObject = t.optJSONObject("data");
            if (jsonObject != null) {
                return jsonObject.optString("image");
            }
        }
        return null;
    }
}

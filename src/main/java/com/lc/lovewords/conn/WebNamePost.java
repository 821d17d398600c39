/*
 * Fetches a name value through BaseAsyGet, with no request fields. On code 200 the parser returns
 * data.web_name, which is the empty string when that key is absent.
 */
package com.lc.lovewords.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("web_name")
public class WebNamePost extends BaseAsyGet<String> {

    public WebNamePost(AsyCallBack<String> back) {
        super(back);
    }

    @Override
    protected String parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            JSONObject jsonObject = t.optJSONObject("data");
            // Any code other than 200 returns null instead of a name.
            return jsonObject.optString("web_name");
        }
        return null;
    }
}

/*
 * Sends a number and reports the reply code. Both 200 and 400 count as answers and are returned as
 * an Integer.
 */
package com.lc.lovewords.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("web_android")
public class WebAndroidGet extends BaseAsyGet<Integer> {

    public int number;

    public WebAndroidGet(AsyCallBack<Integer> back) {
        super(back);
    }

    @Override
    protected Integer parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        // For example, code 400 returns 400 and code 500 returns null. optInt gives 0 for a
        // missing code, which also yields null.
        if (t.optInt("code") == 200 || t.optInt("code") == 400) {
            return t.optInt("code");
        }
        return null;
    }
}

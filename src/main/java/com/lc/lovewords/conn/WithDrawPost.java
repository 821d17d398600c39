/*
 * Holds the user id, an amount as text and an alipay account for a withdrawal request. The parser
 * keeps the reply message in TOAST and returns it for code 200, else null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("withdraw")
public class WithDrawPost extends BaseAsyPost<String> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String number;
    public String alipay;

    public WithDrawPost(AsyCallBack<String> back) {
        super(back);
    }

    @Override
    protected String parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            return t.optString("message");
        }
        return null;
    }
}

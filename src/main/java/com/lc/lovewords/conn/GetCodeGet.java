/*
 * Request for a verification code for mobile, with type passed as the caller sets it. The reply
 * message goes to TOAST and is returned on code 200; any other code gives null.
 */
package com.lc.lovewords.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 获取验证码
 */

@HttpInlet(Conn.GET_CODE)
public class GetCodeGet extends BaseAsyGet<String> {
    /**
     * 手机号
     */
    public String mobile;

    /**
     * 类型
     */
    public String type;

    public GetCodeGet(AsyCallBack<String> back) {
        super(back);
    }

    @Override
    protected String parser(JSONObject object) throws Exception {
        TOAST = object.optString("message");

        return object.optInt("code") == 200 ? object.optString("message") : null;
    }
}

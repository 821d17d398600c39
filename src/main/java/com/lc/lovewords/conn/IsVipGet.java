/*
 * Asks the server whether the current user is a VIP and yields the integer data.is_vip. It yields
 * null when code is not 200 or data is absent.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 判断是否是vip接口
 */
@HttpInlet("is_vip")
public class IsVipGet extends BaseAsyGet<Integer> {

    public String user_id = BaseApplication.myPreferences.getUserId();

    public IsVipGet(AsyCallBack<Integer> back) {
        super(back);
    }

    @Override
    protected Integer parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            JSONObject dataJo = t.optJSONObject("data");
            if (dataJo != null) {
               // optInt turns a missing is_vip key into 0, so an absent flag looks the same as 0.
               return dataJo.optInt("is_vip");
            }
        }
        return null;
    }
}

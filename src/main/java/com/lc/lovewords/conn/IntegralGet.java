/*
 * Reads the current user's points total from data.number, with user_id taken from preferences when
 * the object is built. The message is stored in TOAST. On code 200 the number is returned boxed as
 * an Integer; otherwise the result is null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 积分
 */
@HttpInlet(Conn.INTEGRAL)
public class IntegralGet extends BaseAsyGet<Integer> {
    public String user_id;

    public IntegralGet(AsyCallBack<Integer> back) {
        super(back);
        user_id= BaseApplication.myPreferences.getUserId();
    }

    @Override
    protected Integer parser(JSONObject object) throws Exception {
        TOAST=object.optString("message");
        int code=object.optInt("code");
        if(code==200){
            JSONObject jsonObject=object.optJSONObject("data");

            // A data object without a number key gives 0 through optInt.
            return jsonObject.optInt("number");
        }else
        return null;
    }
}

/*
 * Logs a user in with a mobile number and password. On code 200 with a data object, it yields a
 * PersonInfoBean holding only the VIP flag and user id; otherwise it yields null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.bean.PersonInfoBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 登录
 */
@HttpInlet("login")
public class LoginPost extends BaseAsyPost<PersonInfoBean> {

    public String mobile;
    public String password;

    public LoginPost(AsyCallBack<PersonInfoBean> back) {
        super(back);
    }

    @Override
    protected PersonInfoBean parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {

            JSONObject dataO = t.optJSONObject("data");
            if (dataO != null) {
                PersonInfoBean personInfoBean = new PersonInfoBean();
                // Only is_vip and user_id are read from data. Every other PersonInfoBean field
                // stays at its constructed value.
                personInfoBean.setIs_vip(dataO.optInt("is_vip"));
                personInfoBean.setUser_id(dataO.optString("user_id"));
                return personInfoBean;
            }
        }
        return null;
    }
}

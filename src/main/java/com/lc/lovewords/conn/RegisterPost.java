/*
 * Holds the mobile number, password and code for a registration request and turns the JSON reply
 * into a PersonInfoBean. The reply's message goes into TOAST before anything else is checked.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.bean.PersonInfoBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("register")
public class RegisterPost extends BaseAsyPost<PersonInfoBean> {
    public String mobile;
    public String password;
    public String code;

    public RegisterPost(AsyCallBack<PersonInfoBean> back) {
        super(back);
    }

    @Override
    protected PersonInfoBean parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        // Only code 200 with a data object yields a bean. Any other code, or 200 without data,
        // returns null. Keys missing from data become empty strings through optString.
        if (t.optInt("code") == 200) {
            JSONObject jsonObject = t.optJSONObject("data");
            if (jsonObject != null) {
                PersonInfoBean personInfoBean = new PersonInfoBean();
                personInfoBean.setMobile(jsonObject.optString("mobile"));
                personInfoBean.setCode(jsonObject.optString("code"));
                personInfoBean.setPassword(jsonObject.optString("password"));
                personInfoBean.setInvite_number(jsonObject.optString("invite_number"));
                personInfoBean.setUser_id(jsonObject.optString("user_id"));
                return personInfoBean;
            }
        }
        return null;
    }

}

/*
 * Fetches the current user's profile for the personal centre and maps data into a PersonInfoBean.
 * The mapped fields are code, image, username, the two invite counts, the VIP flag and the VIP end
 * time. Despite the Post name, the class extends BaseAsyGet. It yields null unless code is 200 and
 * data is present.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.PersonInfoBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 个人中心信息
 */
@HttpInlet("my")
public class MyPost extends BaseAsyGet<PersonInfoBean> {

    public String user_id= BaseApplication.myPreferences.getUserId();

    public MyPost(AsyCallBack<PersonInfoBean> back) {
        super(back);
    }

    @Override
    protected PersonInfoBean parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            JSONObject dataO = t.optJSONObject("data");
            if (dataO != null) {
                PersonInfoBean personInfoBean=new PersonInfoBean();
                // This code comes from data.code and is separate from the top-level code checked
                // above.
                personInfoBean.setCode(dataO.optString("code"));
                personInfoBean.setImage(dataO.optString("image"));
                personInfoBean.setUsername(dataO.optString("username"));
                personInfoBean.setInvite_number(dataO.optString("invite_number"));
                // invite_number and invited_number are two separate keys stored in two separate
                // fields, both kept as strings.
                personInfoBean.setInvited_number(dataO.optString("invited_number"));
                personInfoBean.setIs_vip(dataO.optInt("is_vip"));
                // end_time is stored as the raw string; nothing here parses it as a date.
                personInfoBean.setEnd_time(dataO.optString("end_time"));
                return personInfoBean;
            }
        }

        return null;
    }


}

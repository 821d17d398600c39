/*
 * Turns a team listing reply into a list of TeamPersonBean, each built from one element of
 * data.list. user_id has no initial value here, unlike most requests in this package, so it stays
 * null unless assigned. A null result means the code was not 200 or that data or its list array
 * was missing.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.bean.TeamPersonBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("team_all")
public class TeamAllGet extends BaseAsyGet<List<TeamPersonBean>> {

    public String user_id;

    public TeamAllGet(AsyCallBack<List<TeamPersonBean>> back) {
        super(back);
    }

    @Override
    protected List<TeamPersonBean> parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            // Created before the nested checks, but returned only when data.list exists. With data
            // or list absent, this list is dropped and null is returned.
            List<TeamPersonBean> teamPersonBeans = new ArrayList<>();
            JSONObject jsonObject = t.optJSONObject("data");
            if (jsonObject != null) {
                JSONArray ja = jsonObject.optJSONArray("list");
                TeamPersonBean teamPersonBean;
                // An empty JSON array still returns a non-null empty list, which callers can tell
                // apart from the null failure case.
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.optJSONObject(i);
                        teamPersonBean = new TeamPersonBean();
                        teamPersonBean.setImg(jo.optString("image"));
                        teamPersonBean.setUser_id(jo.optString("user_id"));
                        teamPersonBean.setName(jo.optString("username"));
                        teamPersonBean.setTime(jo.optString("create_time"));
                        // is_buy and number are read with optInt, so an absent key gives 0. For
                        // example, {"is_buy":1} yields status 1 and number 0.
                        teamPersonBean.setStatus(jo.optInt("is_buy"));
                        teamPersonBean.setNumber(jo.optInt("number"));
                        teamPersonBeans.add(teamPersonBean);
                    }
                    return teamPersonBeans;
                }
            }
        }
        return null;
    }
}

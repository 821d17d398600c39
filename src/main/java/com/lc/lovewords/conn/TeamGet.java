/*
 * Parses a team reply into a list of TeamPersonBean, one bean per element of data.list, with the
 * same field mapping as the full team listing. user_id starts out null here and must be assigned
 * to carry a value. The parser returns null on a non-200 code or when data or data.list is absent.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.bean.TeamPersonBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("team")
public class TeamGet extends BaseAsyGet<List<TeamPersonBean>> {

    public String user_id;

    public TeamGet(AsyCallBack<List<TeamPersonBean>> back) {
        super(back);
    }

    @Override
    protected List<TeamPersonBean> parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            // Only returned once data.list is found. An empty array gives an empty list, while a
            // missing data or list falls through to null.
            List<TeamPersonBean> teamPersonBeans = new ArrayList<>();
            JSONObject jsonObject = t.optJSONObject("data");
            if (jsonObject != null) {
                JSONArray ja = jsonObject.optJSONArray("list");
                TeamPersonBean teamPersonBean;
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.optJSONObject(i);
                        teamPersonBean = new TeamPersonBean();
                        teamPersonBean.setImg(jo.optString("image"));
                        teamPersonBean.setUser_id(jo.optString("user_id"));
                        // The display name comes from the reply's "username" key and the time from
                        // "create_time", both defaulting to the empty string through optString.
                        teamPersonBean.setName(jo.optString("username"));
                        teamPersonBean.setTime(jo.optString("create_time"));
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

/*
 * Fetches one page of a user's integral records, optionally filtered by status, and builds a
 * UserIntegral. The reply is read on three levels: data gives the overall count, data.list gives
 * pagination, and data.list.data gives the record array. Each record becomes an IntegrationBean.
 * The nested UserIntegral class only carries these values to the caller.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.IntegrationBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("user_integral")
public class UserIntegralGet extends BaseAsyGet<UserIntegralGet.UserIntegral> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public int page;
    /**
     * Sent value whose meaning is set by the server. Left unassigned, it is 0, like page.
     */
    public int status;

    public UserIntegralGet(AsyCallBack<UserIntegral> back) {
        super(back);
    }

    @Override
    protected UserIntegral parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            // Created before any nested check, so a 200 reply always returns a non-null object.
            // Missing levels simply leave fields at 0 or the list at null.
            UserIntegral userIntegral = new UserIntegral();
            JSONObject data = t.optJSONObject("data");
            if (data != null) {
                // count comes from data itself, not from data.list, so it is filled even when list
                // is absent.
                userIntegral.setCount(data.optInt("count"));
                // Here list is a JSON object holding pagination and a nested "data" array, not the
                // array itself.
                JSONObject list = data.optJSONObject("list");
                if (list != null) {
                    userIntegral.setTotal(list.optInt("total"));
                    userIntegral.setPer_page(list.optInt("per_page"));
                    userIntegral.setCurrent_page(list.optInt("current_page"));
                    userIntegral.setLast_page(list.optInt("last_page"));
                    List<IntegrationBean> integrationBeans = new ArrayList<>();
                    // Two levels down from the top: the reply's data, then list, then this data
                    // array.
                    JSONArray ja = list.optJSONArray("data");
                    IntegrationBean integrationBean;
                    if (ja != null) {
                        for (int i = 0; i < ja.length(); i++) {
                            integrationBean = new IntegrationBean();
                            JSONObject jo = ja.optJSONObject(i);
                            integrationBean.setInvited_id(jo.optString("invited_id"));
                            // The amount is kept as a string from "number". For example,
                            // {"number":"5"} gives count "5", and a missing key gives "".
                            integrationBean.setCount(jo.optString("number"));
                            integrationBean.setTime(jo.optString("create_time"));
                            // The record's status is stored as the bean's type through optInt, so
                            // an absent status gives 0.
                            integrationBean.setType(jo.optInt("status"));
                            integrationBean.setTitle(jo.optString("info"));
                            // Name and invited id are both filled from the same "invited_id" key,
                            // so they always hold equal strings.
                            integrationBean.setName(jo.optString("invited_id"));
                            integrationBeans.add(integrationBean);
                        }
                    }
                    // Set only when data.list exists. An absent or empty array inside it gives an
                    // empty list.
                    userIntegral.setList(integrationBeans);
                }
            }
            // Returned for every 200 reply, even one with no data. Non-200 codes return null.
            return userIntegral;
        }
        return null;
    }

    /**
     * Holder combining pagination, the overall count and the page's IntegrationBean list, filled
     * field by field by the parser above.
     */
    public static class UserIntegral {

        private int total;
        private int per_page;
        private int current_page;
        private int last_page;
        private int count;
        private List<IntegrationBean> list;

        @Override
        public String toString() {
            return "UserIntegral{" +
                    "total=" + total +
                    ", per_page=" + per_page +
                    ", current_page=" + current_page +
                    ", last_page=" + last_page +
                    ", count=" + count +
                    ", list=" + list +
                    '}';
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPer_page() {
            return per_page;
        }

        public void setPer_page(int per_page) {
            this.per_page = per_page;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<IntegrationBean> getList() {
            return list;
        }

        public void setList(List<IntegrationBean> list) {
            this.list = list;
        }
    }
}

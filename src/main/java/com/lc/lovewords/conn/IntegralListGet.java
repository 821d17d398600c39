/*
 * Requests one page of the current user's coin detail records and turns the JSON reply into a
 * WithDrawal holder with paging numbers and a list of WithDrawalBean rows. parser always copies
 * the reply message into TOAST, then, only for code 200, walks data, then list, then list.data to
 * fill the holder. The nested WithDrawal class is the result type handed to the callback and is a
 * plain holder with getters and setters.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.WithDrawalBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的金币明细数据
 */
@HttpInlet("integral_list")
public class IntegralListGet extends BaseAsyGet<IntegralListGet.WithDrawal> {
    /**
     * Read once when this request object is constructed, so a later change to the stored user id
     * is not seen by this instance.
     */
    public String user_id = BaseApplication.myPreferences.getUserId();
    /**
     * Page number to fetch; it stays 0 unless the caller assigns it.
     */
    public int page;

    public IntegralListGet(AsyCallBack<WithDrawal> back) {
        super(back);
    }

    /**
     * Returns null when code is not 200 or when data or data.list is absent. Otherwise it returns
     * a holder whose list is never null: it is empty when list.data is missing or not an array.
     */
    @Override
    protected WithDrawal parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            JSONObject dataO = t.optJSONObject("data");
            if (dataO != null) {
                JSONObject listJo = dataO.optJSONObject("list");
                WithDrawal withDrawal=new WithDrawal();
                if (listJo != null) {
                    // Missing numbers read as 0 through optInt. For example, list
                    // {"current_page":2,"last_page":5,"per_page":10,"total":43} gives a holder
                    // that reports page 2 of 5 with 43 rows in all.
                    withDrawal.setCurrent_page(listJo.optInt("current_page"));
                    withDrawal.setTotal(listJo.optInt("total"));
                    withDrawal.setPer_page(listJo.optInt("per_page"));
                    withDrawal.setLast_page(listJo.optInt("last_page"));

                    List<WithDrawalBean> list1 = new ArrayList<>();
                    JSONArray listJa = listJo.optJSONArray("data");
                    if (listJa != null) {
                        for (int i = 0; i < listJa.length(); i++) {

                            WithDrawalBean withdrawal=new WithDrawalBean();
                            JSONObject jo = listJa.optJSONObject(i);
                            // Row fields use optString, so a missing key becomes an empty string
                            // rather than null.
                            withdrawal.setAlipay(jo.optString("alipay"));
                            withdrawal.setIntegral(jo.optString("integral"));
                            withdrawal.setStatus(jo.optString("status"));
                            withdrawal.setCreate_time(jo.optString("create_time"));
                            list1.add(withdrawal);
                        }
                    }
                    withDrawal.setList(list1);
                    return withDrawal;
                }
            }
            }
            return null;
        }


    /**
     * Paged result delivered to the callback; list holds only the rows parsed from list.data of
     * this reply.
     */
    public static class WithDrawal{
        private  int total;
        private int per_page;
        private int current_page;
        private int last_page;
        private List<WithDrawalBean> list;

        @Override
        public String toString() {
            return "WithDrawal{" +
                    "total=" + total +
                    ", per_page=" + per_page +
                    ", current_page=" + current_page +
                    ", last_page=" + last_page +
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

        public List<WithDrawalBean> getList() {
            return list;
        }

        public void setList(List<WithDrawalBean> list) {
            this.list = list;
        }
    }
}

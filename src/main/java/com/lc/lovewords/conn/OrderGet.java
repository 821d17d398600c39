/*
 * Fetches one page of the current user's VIP orders and builds an OrderInfo with paging numbers
 * and a list of OrderBean rows. Unlike IntegralListGet, code 200 always yields a non-null
 * OrderInfo, even when data or data.list is missing. Only a code other than 200 yields null. The
 * nested OrderInfo class is the holder delivered to the callback.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的--vip --订单
 */
@HttpInlet("order")
public class OrderGet extends BaseAsyGet<OrderGet.OrderInfo> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    /**
     * Page to request; it stays 0 unless the caller sets it.
     */
    public int page;

    public OrderGet(AsyCallBack<OrderInfo> back) {
        super(back);
    }

    /**
     * Trace: with code 200 and no data key, the result is an OrderInfo with total, per_page,
     * current_page and last_page all 0 and a null list, because setList is reached only when
     * data.list exists.
     */
    @Override
    protected OrderInfo parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            // The holder is created before data is checked, which is why code 200 never returns
            // null here.
            OrderInfo orderInfo=new OrderInfo();
            JSONObject dataO = t.optJSONObject("data");
            if (dataO != null) {
                JSONObject data = dataO.optJSONObject("list");
                if (data!=null){
                    orderInfo.setTotal(data.optInt("total"));
                    orderInfo.setPer_page(data.optInt("per_page"));
                    orderInfo.setCurrent_page(data.optInt("current_page"));
                    orderInfo.setLast_page(data.optInt("last_page"));

                    List<OrderBean> list = new ArrayList<>();
                    // When list exists but its data array is missing, the list is set to an empty
                    // list rather than left null.
                    JSONArray listJa = data.optJSONArray("data");
                    if (listJa != null) {
                        for (int i = 0; i < listJa.length(); i++) {

                            OrderBean order=new OrderBean();
                            JSONObject jo = listJa.optJSONObject(i);

                            order.setOrdernumber(jo.optString("ordernumber"));
                            order.setTitle(jo.optString("title"));
                            order.setMoney(jo.optString("money"));
                            // checkinfo is read with optInt, so a missing review state becomes 0.
                            order.setCheckinfo(jo.optInt("checkinfo"));
                            order.setVip_money(jo.optString("vip_money"));
                            order.setCreate_time(jo.optString("create_time"));

                            list.add(order);

                        }
                    }
                    orderInfo.setList(list);
                }
            }
            return orderInfo;
        }
        return null;
    }


    /**
     * Paged order result. list is null when the reply had no data.list, and empty when data.list
     * had no rows.
     */
    public static class OrderInfo{
        private  int total;
        private int per_page;
        private int current_page;
        private int last_page;
        private List<OrderBean> list;

        @Override
        public String toString() {
            return "orderInfo{" +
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

        public List<OrderBean> getList() {
            return list;
        }

        public void setList(List<OrderBean> list) {
            this.list = list;
        }
    }
}

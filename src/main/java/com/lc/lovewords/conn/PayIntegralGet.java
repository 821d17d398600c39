/*
 * Asks the server for the price details of one VIP item, given vip_id, for the current user, and
 * maps data into a VipBuyBean with info, money, integral and vip id. Code 200 always yields a
 * bean, even when data is missing; any other code yields null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.VipBuyBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * VIP购买
 */
@HttpInlet("pay_integral")
public class PayIntegralGet extends BaseAsyGet<VipBuyBean> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String vip_id;

    public PayIntegralGet(AsyCallBack<VipBuyBean> back) {
        super(back);
    }

    @Override
    protected VipBuyBean parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");

        if (t.optInt("code") == 200) {

            JSONObject dataO = t.optJSONObject("data");
            // The bean is created before data is checked. With code 200 and no data, the caller
            // receives a bean whose four fields were never set.
            VipBuyBean vipBuyBean=new VipBuyBean();
            if (dataO != null) {

                vipBuyBean.setInfo(dataO.optString("info"));
                // Money and integral are kept as strings exactly as sent, with no numeric parsing.
                vipBuyBean.setMoney(dataO.optString("money"));
                vipBuyBean.setIntegral(dataO.optString("integral"));
                vipBuyBean.setVip_id(dataO.optString("vip_id"));

            }
            return vipBuyBean;
        }
        return null;
    }
}

/*
 * Asks the server, through the wx_pay endpoint, for the parameters needed to start a payment, and
 * turns the JSON reply into a PayInfo. A caller sets out_trade_no and total_fee and passes a
 * callback typed to PayInfo. parser turns the response object into that result. It records the
 * server message in TOAST and returns a filled PayInfo only when the reply succeeds and carries
 * data.
 */
package com.lc.lovewords.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

//微信支付
@HttpInlet("wx_pay")
public class WxPayGet extends BaseAsyGetNoJM<WxPayGet.PayInfo> {

    public String out_trade_no;
    public String total_fee;

    public WxPayGet(AsyCallBack<PayInfo> back) {
        super(back);
    }

    @Override
    protected PayInfo parser(JSONObject jsonObject) throws Exception {
        // The message is stored before the code check, so a failed reply still sets TOAST with its
        // text.
        TOAST = jsonObject.optString("message");
        // Success needs both code 200 and a data object. A reply with code 200 but no data, or any
        // other code such as 500, falls through to return null.
        if (jsonObject.optInt("code") == 200) {
            PayInfo info = new PayInfo();

            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // optString yields an empty string, not null, for a missing key, so an incomplete
                // data object still gives a PayInfo with blank fields.
                info.setPartnerid(data.optString("partnerid"));
                info.setPrepayid(data.optString("prepayid"));
                info.setNoncestr(data.optString("noncestr"));
                info.setTimestamp(data.optString("timestamp"));
                info.setSign(data.optString("sign"));
                return info;
            }
        }
        return null;
    }

    /**
     * Plain holder for the five fields the server returns. All are strings, timestamp included,
     * exactly as read by optString.
     */
    public static class PayInfo {

        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        @Override
        public String toString() {
            return "PayInfo{" +
                    "partnerid='" + partnerid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}

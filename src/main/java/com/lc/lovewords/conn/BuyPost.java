/*
 * Sends a VIP id and its check info to the buy inlet. parser returns data.ordernumber on code 200,
 * and null when the code differs or data is absent.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("buy")
public class BuyPost extends BaseAsyPost<String> {
    public String user_id=BaseApplication.myPreferences.getUserId();
    public String vip_id;
    public String checkinfo;
    public BuyPost(AsyCallBack<String> back) {
        super(back);
    }

    @Override
    protected String parser(JSONObject json) throws Exception {
        TOAST = json.optString("message");
        if(json.optInt("code")==200){
            JSONObject object=json.optJSONObject("data");
            // If data exists but has no ordernumber, optString returns an empty string rather than
            // null.
            if(object!=null){
                return object.optString("ordernumber");
            }
        }
        return null;
    }
}

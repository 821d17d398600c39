/*
 * Fetches the stored user's center data and flattens it into a CenterInfo: membership state from
 * data.info, and VIP entries with id, money, title and times from data.list. parser returns null
 * unless the code is 200 and data is present. Otherwise the CenterInfo holds a non-null info bean
 * and a non-null, possibly empty, list.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.PersonInfoBean;
import com.lc.lovewords.bean.VipBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("center")
public class CenterGet extends BaseAsyGet<CenterGet.CenterInfo> {
    public String user_id=BaseApplication.myPreferences.getUserId();
    public CenterGet(AsyCallBack<CenterInfo> back) {
        super(back);
    }

    @Override
    protected CenterInfo parser(JSONObject json) throws Exception {
        // TOAST is assigned before the code check, so it carries the server message on failures as
        // well as on successes.
        TOAST = json.optString("message");
        if(json.optInt("code")==200){
            JSONObject object=json.optJSONObject("data");
            if(object!=null){
                CenterInfo centerInfo=new CenterInfo();
                JSONObject object1=object.optJSONObject("info");
                // Created even when info is missing, so callers get a bean whose fields stay unset
                // rather than a null info.
                PersonInfoBean infoBean=new PersonInfoBean();
                if(object1!=null){
                    infoBean.setIs_vip(object1.optInt("is_vip"));
                    infoBean.setEnd_time(object1.optString("end_time"));
                }
                centerInfo.setInfo(infoBean);

                JSONArray array=object.optJSONArray("list");
                List<VipBean> list=new ArrayList<>();
                if(array!=null){
                    for(int i=0;i<array.length();i++){
                        JSONObject object2=array.optJSONObject(i);
                        VipBean vipBean=new VipBean();
                        vipBean.setId(object2.optString("id"));
                        // optDouble yields NaN when money is missing or not numeric, so any code
                        // that formats the price will see NaN.
                        vipBean.setMoney(object2.optDouble("money"));
                        vipBean.setTitle(object2.optString("title"));
                        vipBean.setTimes(object2.optString("times"));
                        list.add(vipBean);
                    }
                }
                centerInfo.setList(list);
                return centerInfo;
            }
        }
        return null;
    }
    /**
     * Result holder pairing the membership info with the VIP list; it does nothing beyond its
     * accessors.
     */
    public static class CenterInfo{
        private PersonInfoBean info;
        private List<VipBean> list;

        @Override
        public String toString() {
            return "CenterInfo{" +
                    "info=" + info +
                    ", list=" + list +
                    '}';
        }

        public PersonInfoBean getInfo() {
            return info;
        }

        public void setInfo(PersonInfoBean info) {
            this.info = info;
        }

        public List<VipBean> getList() {
            return list;
        }

        public void setList(List<VipBean> list) {
            this.list = list;
        }
    }
}

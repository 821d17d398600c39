/*
 * Fetches the collect list for the stored user, mapping each data element to an ErrorCollectBean
 * with id, course id, course name and count. It returns a possibly empty list on code 200 and null
 * otherwise.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.ErrorCollectBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("collect")
public class CollectGet extends BaseAsyGet<List<ErrorCollectBean>>{
    public String user_id= BaseApplication.myPreferences.getUserId();
    public CollectGet(AsyCallBack<List<ErrorCollectBean>> back) {
        super(back);
    }

    @Override
    protected List<ErrorCollectBean> parser(JSONObject json) throws Exception {
        TOAST = json.optString("message");
        if(json.optInt("code")==200){
            List<ErrorCollectBean> list=new ArrayList<>();
            JSONArray array=json.optJSONArray("data");
            if(array!=null){
                for(int i=0;i<array.length();i++){
                    JSONObject object=array.optJSONObject(i);
                    ErrorCollectBean bean=new ErrorCollectBean();
                    bean.setId(object.optString("id"));
                    bean.setCourse_id(object.optString("course_id"));
                    // count is read with optString, so a numeric value arrives as its text, for
                    // example 12 becomes "12"; any arithmetic needs parsing first.
                    bean.setCount(object.optString("count"));
                    bean.setCourse(object.optString("course"));
                    list.add(bean);
                }
            }

            return list;
        }
        return null;
    }
}

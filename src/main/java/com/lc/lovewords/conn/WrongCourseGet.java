/*
 * Fetches, for the stored user, a list of courses with a count of wrong entries each, and maps
 * every element of the reply's data array into an ErrorCollectBean. Unlike the paged requests,
 * data here is the array itself.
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

@HttpInlet("wrong_course")
public class WrongCourseGet extends BaseAsyGet<List<ErrorCollectBean>> {
    public String user_id = BaseApplication.myPreferences.getUserId();

    public WrongCourseGet(AsyCallBack<List<ErrorCollectBean>> back) {
        super(back);
    }

    @Override
    protected List<ErrorCollectBean> parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            List<ErrorCollectBean> errorCollectBeans = new ArrayList<>();
            // data is read as an array at the top level. A missing or non-array value leaves ja
            // null.
            JSONArray ja = t.optJSONArray("data");
            ErrorCollectBean errorCollectBean;
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    errorCollectBean = new ErrorCollectBean();
                    errorCollectBean.setId(jo.optString("id"));
                    errorCollectBean.setCourse_id(jo.optString("course_id"));
                    // The course name comes from "title", and the count stays a string from
                    // "number". For example, {"title":"A","number":"3"} gives course "A" and count
                    // "3".
                    errorCollectBean.setCourse(jo.optString("title"));
                    errorCollectBean.setCount(jo.optString("number"));
                    errorCollectBeans.add(errorCollectBean);
                }
            }
            // A 200 reply always returns a list, empty when data is absent. Other codes return
            // null.
            return errorCollectBeans;
        }
        return null;
    }
}

/*
 * Fetches the courses the current user has already studied and maps each entry to a ClassBean. The
 * mapping covers title, course type, course id, type, a label shown as grade, and a free flag. The
 * result is null unless code is 200; otherwise it is a list, which is empty when data is missing.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.ClassBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已学习的课程
 */
@HttpInlet("learned_course")
public class LearnedCourseGet extends BaseAsyGet<List<ClassBean>> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String title;


    public LearnedCourseGet(AsyCallBack<List<ClassBean>> back) {
        super(back);
    }

    @Override
    protected List<ClassBean> parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {

            List<ClassBean> list = new ArrayList<>();
            JSONArray dataO = t.optJSONArray("data");
            if (dataO != null) {

                for (int i = 0; i < dataO.length(); i++) {
                    ClassBean beanClass = new ClassBean();
                    JSONObject jo = dataO.optJSONObject(i);
                    beanClass.setTitle(jo.optString("title"));
                    beanClass.setCourse_type_id(jo.optString("course_type_id"));
                    // The bean's id comes from course_id, so getId returns the course id.
                    beanClass.setId(jo.optString("course_id"));
                    beanClass.setType(jo.optInt("type"));
                    // The grade field is filled from the lable_title key.
                    beanClass.setGrade(jo.optString("lable_title"));
                    // An is_free value of 0 sets free to true, and any other value sets it to
                    // false. {"is_free":0} gives true and {"is_free":1} gives false. A missing key
                    // is read by optInt as 0, so it also gives true.
                    if (jo.optInt("is_free")==0){
                        beanClass.setFree(true);
                    }else {
                        beanClass.setFree(false);
                    }
                    list.add(beanClass);

                }
            }
            return list;
        }
        return null;
    }

}

/*
 * Fetches one course's details by course_id. It copies the label and edition ids, title, number
 * and free flag into a ClassDetailBean, along with the titles of the nested label and edition
 * objects. It returns null for a non-200 code, and a bean with unset fields when data is missing.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.bean.ClassDetailBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("info")
public class ClassDetailGet extends BaseAsyGet<ClassDetailBean> {
    public String course_id;
    public ClassDetailGet(AsyCallBack<ClassDetailBean> back) {
        super(back);
    }

    @Override
    protected ClassDetailBean parser(JSONObject json) throws Exception {
        TOAST=json.optString("message");
        if(json.optInt("code")==200){
            ClassDetailBean bean=new ClassDetailBean();
            JSONObject object=json.optJSONObject("data");
            if(object!=null){
                bean.setLabel_id(object.optString("label_id"));
                bean.setEdition_id(object.optString("edition_id"));
                bean.setTitle(object.optString("title"));
                bean.setNumber(object.optString("number"));
                bean.setIs_free(object.optInt("is_free"));
                // The two nested objects are handled differently: a missing edition sets its title
                // to an empty string, while a missing label leaves the label title unset.
                JSONObject labelObject=object.optJSONObject("label");
                if(labelObject!=null){
                    bean.setLabelTitle(labelObject.optString("title"));
                }
                JSONObject editionObject=object.optJSONObject("edition");
                if(editionObject!=null){
                    bean.setEditionTitle(editionObject.optString("title"));
                }else {
                    bean.setEditionTitle("");
                }
            }
            return bean;
        }
        return null;
    }
}

/*
 * Loads the stored user's chapters for one course and course type, mapping each data element to a
 * ChapterBean with its lesson count, study and error counts, and study id. On code 200 it returns
 * a list, which is empty if data is missing. Any other code gives null, so callers can tell an
 * empty course from a failed request.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.ChapterBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("chapter")
public class ChapterGet extends BaseAsyGet<List<ChapterBean>> {
    public String user_id= BaseApplication.myPreferences.getUserId();
    public String course_id;
    public String course_type_id;
    public ChapterGet(AsyCallBack<List<ChapterBean>> back) {
        super(back);
    }

    @Override
    protected List<ChapterBean> parser(JSONObject json) throws Exception {
        TOAST = json.optString("message");
        if(json.optInt("code")==200){
            List<ChapterBean> list=new ArrayList<>();
            JSONArray array=json.optJSONArray("data");
            if(array!=null){
                for(int i=0;i<array.length();i++){
                    ChapterBean chapterBean=new ChapterBean();
                    JSONObject object=array.optJSONObject(i);
                    chapterBean.setId(object.optString("id"));
                    chapterBean.setTitle(object.optString("title"));
                    // optInt and optString fall back to 0 and an empty string, so a chapter
                    // without is_free or study_id reads as 0 and "".
                    chapterBean.setIs_free(object.optInt("is_free"));
                    chapterBean.setLessions_number(object.optInt("lessions_number"));
                    chapterBean.setLessions_id(object.optString("lessions_id"));
                    chapterBean.setStudy_number(object.optInt("study_number"));
                    chapterBean.setError_number(object.optInt("error_number"));
                    chapterBean.setStudy_id(object.optString("study_id"));
                    list.add(chapterBean);
                }
            }
            return list;
        }
        return null;
    }
}

/*
 * Fetches the chapters the current user has already studied in one course and maps each entry to a
 * ChaptersBean holding only a title and an id. course_id, course_type_id and title are left null
 * unless the caller sets them.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.ChaptersBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已学习的章节
 */
@HttpInlet("learned_chapter")
public class LearnedChapterGet extends BaseAsyGet<List<ChaptersBean>> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String course_id;
    public String course_type_id;
    public String title;

    public LearnedChapterGet(AsyCallBack<List<ChaptersBean>> back) {
        super(back);
    }

    /**
     * Any code other than 200 gives null. Code 200 always gives a list, which is empty when data
     * is absent or not an array.
     */
    @Override
    protected List<ChaptersBean> parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {

            List<ChaptersBean> list = new ArrayList<>();
            JSONArray dataO = t.optJSONArray("data");
            if (dataO != null) {

                for (int i = 0; i < dataO.length(); i++) {
                    ChaptersBean beanClass = new ChaptersBean();
                    JSONObject jo = dataO.optJSONObject(i);
                    beanClass.setTitle(jo.optString("title"));
                    // The bean's id is filled from chapter_id, not from an id key, so
                    // ChaptersBean.getId returns the chapter id.
                    beanClass.setId(jo.optString("chapter_id"));
                    list.add(beanClass);

                }
            }
            return list;
        }
        return null;
    }
}

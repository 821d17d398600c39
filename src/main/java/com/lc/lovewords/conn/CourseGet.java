/*
 * Requests a paged course list for the signed-in user and turns the JSON reply into a Study page
 * object. The constructor fills user_id from stored preferences, and the caller sets course_id,
 * title and page. parser checks the outer code. Only on 200 does it build a Study from the nested
 * data object, whose own data array holds the StudyBean rows.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.StudyBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程列表
 */
@HttpInlet(Conn.COURSE)
public class CourseGet extends BaseAsyGet<CourseGet.Study> {
    public String course_id;
    public String user_id;
    public String title;
    public int page;

    public CourseGet(AsyCallBack<CourseGet.Study> back) {
        super(back);
        // Read once at construction, so this object keeps the id that was stored at that moment.
        user_id = BaseApplication.myPreferences.getUserId();
    }

    @Override
    protected Study parser(JSONObject object) throws Exception {
        // The message goes into TOAST before the code is checked, so it is set for failed replies
        // as well as successful ones.
        TOAST = object.optString("message");
        int code = object.optInt("code");
        if (code == 200) {
            JSONObject dataJson = object.optJSONObject("data");
            Study study = new Study();
            // If the code is 200 but data is missing, the returned Study keeps zero page numbers
            // and a null list. An empty inner data array instead gives an empty list.
            if (dataJson != null) {
                study.setTotal(dataJson.optInt("total"));
                // The paging numbers are copied as sent and not computed here; for example, total
                // 25 with per_page 10 arrives with last_page 3 from the server.
                study.setPer_page(dataJson.optInt("per_page"));
                study.setCurrent_page(dataJson.optInt("current_page"));
                study.setLast_page(dataJson.optInt("last_page"));
                List<StudyBean> list = new ArrayList<>();
                JSONArray jsonArray = dataJson.optJSONArray("data");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJson = jsonArray.optJSONObject(i);
                        StudyBean studyBean = new StudyBean();
                        studyBean.setTitle(itemJson.optString("title"));
                        studyBean.setCourse_type_id(itemJson.optString("course_type_id"));
                        studyBean.setCourse_id(itemJson.optString("course_id"));
                        studyBean.setType(itemJson.optInt("type"));
                        // label_title becomes the subtitle. Missing string keys become empty
                        // strings and missing int keys become zero through the opt methods.
                        studyBean.setSubTitle(itemJson.optString("label_title"));
                        studyBean.setIsFree(itemJson.optInt("is_free"));
                        list.add(studyBean);
                    }
                }
                study.setList(list);
            }

            return study;
        } else
            return null;
    }

    /**
     * One page of results: the paging counters plus the rows of that page, in reply order.
     */
    public static class Study {
        private int total;
        private int per_page;
        private int current_page;
        private int last_page;
        private List<StudyBean> list;

        @Override
        public String toString() {
            return "Study{" +
                    "total=" + total +
                    ", per_page=" + per_page +
                    ", current_page=" + current_page +
                    ", last_page=" + last_page +
                    ", list=" + list +
                    '}';
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPer_page() {
            return per_page;
        }

        public void setPer_page(int per_page) {
            this.per_page = per_page;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        public List<StudyBean> getList() {
            return list;
        }

        public void setList(List<StudyBean> list) {
            this.list = list;
        }
    }
}

/*
 * Fetches one page of test scores for the stored user and unpacks the reply into a TestScoreInfo.
 * The page fields and the score list both come from the object under the reply's "data" key. Each
 * score entry's own list sits under a second "data" key nested inside it. The nested TestScoreInfo
 * is just a holder for the page numbers and the list.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.TestScoreBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("test_score")
public class TestScoreGet extends BaseAsyGet<TestScoreGet.TestScoreInfo> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    /**
     * Page number to request. It is 0 unless set, and the reply's current_page is stored
     * separately in the result.
     */
    public int page;

    public TestScoreGet(AsyCallBack<TestScoreInfo> back) {
        super(back);
    }

    @Override
    protected TestScoreInfo parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            // Built before data is checked, so a 200 reply without data returns an object whose
            // counts are all 0 and whose list stays null, rather than returning null.
            TestScoreInfo testScoreInfo = new TestScoreInfo();
            JSONObject jsonObject = t.optJSONObject("data");
            // The four page values are read with optInt, so absent keys give 0. For example,
            // {"total":25,"per_page":10,"current_page":3,"last_page":3} is stored as is.
            if (jsonObject != null) {
                testScoreInfo.setTotal(jsonObject.optInt("total"));
                testScoreInfo.setPer_page(jsonObject.optInt("per_page"));
                testScoreInfo.setCurrent_page(jsonObject.optInt("current_page"));
                testScoreInfo.setLast_page(jsonObject.optInt("last_page"));
                List<TestScoreBean> testScoreBeans = new ArrayList<>();
                // This "data" is the array nested inside the outer data object, not the top-level
                // key read above.
                JSONArray ja = jsonObject.optJSONArray("data");
                TestScoreBean testScoreBean;
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.optJSONObject(i);
                        testScoreBean = new TestScoreBean();
                        testScoreBean.setTesting_id(jo.optString("testing_id"));
                        testScoreBean.setCourse_id(jo.optString("course_id"));
                        testScoreBean.setCourse_title(jo.optString("course_title"));
                        testScoreBean.setCourse_type_id(jo.optString("course_type_id"));
                        testScoreBean.setChapter_id(jo.optString("chapter_id"));
                        testScoreBean.setChapter_title(jo.optString("chapter_title"));
                        // courser_type and test_type are parsed as ints, while testing, course and
                        // chapter ids stay strings.
                        testScoreBean.setCourser_type(jo.optInt("courser_type"));
                        testScoreBean.setTest_type(jo.optInt("test_type"));
                        testScoreBean.setUse_time(jo.optString("use_time"));
                        testScoreBean.setScore(jo.optString("score"));
                        testScoreBean.setStart_time(jo.optString("start_time"));
                        testScoreBeans.add(testScoreBean);
                    }
                }
                // Set whenever data exists, so a missing or empty inner array yields an empty list
                // rather than null.
                testScoreInfo.setList(testScoreBeans);
            }
            return testScoreInfo;
        }
        return null;
    }

    /**
     * Result holder pairing pagination numbers with the list of TestScoreBean for one page. Fields
     * are set by the parser through the setters, and toString prints every field.
     */
    public static class TestScoreInfo {

        private int total;
        private int per_page;
        private int current_page;
        private int last_page;
        /**
         * Null only when the reply had code 200 but no data object. Otherwise it is a list,
         * possibly empty.
         */
        private List<TestScoreBean> list;

        @Override
        public String toString() {
            return "TestScoreInfo{" +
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

        public List<TestScoreBean> getList() {
            return list;
        }

        public void setList(List<TestScoreBean> list) {
            this.list = list;
        }
    }
}

/*
 * Loads the home screen catalogue and turns it into a list of HomeBean categories, each holding
 * its editions and courses. The reply's data.list array gives the categories. Inside each
 * category, the edition array becomes Publishers and the course array becomes Course entries. The
 * first category, and the first edition inside every category, are pre-marked as selected. A
 * non-200 code or a missing data object yields null, while a missing list array yields an empty
 * list.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.bean.HomeBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
@HttpInlet(Conn.INDEX)
public class HomeGet extends BaseAsyGet<List<HomeBean>> {
    public HomeGet(AsyCallBack<List<HomeBean>> back) {
        super(back);
    }

    @Override
    protected List<HomeBean> parser(JSONObject object) throws Exception {
        TOAST = object.optString("message");
        int code = object.optInt("code");
        if (code == 200) {
            JSONObject jsonObject = object.optJSONObject("data");
            if (jsonObject != null) {
                List<HomeBean> list = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HomeBean homeBean = new HomeBean();
                        JSONObject itemJson = jsonArray.optJSONObject(i);
                        homeBean.setId(itemJson.optString("id"));
                        // The category's title is stored as its classification name.
                        homeBean.setClassifiy(itemJson.optString("title"));
                        // Only index 0 is flagged, so a non-empty reply starts with exactly one
                        // category selected.
                        if (i == 0) {
                            homeBean.setSelected(true);
                        }

                        JSONArray publisheArray = itemJson.optJSONArray("edition");
                        List<HomeBean.Publishers> publishersList = new ArrayList<>();
                        if (publisheArray != null) {
                            for (int j = 0; j < publisheArray.length(); j++) {
                                JSONObject pubJson = publisheArray.optJSONObject(j);
                                HomeBean.Publishers publishers = new HomeBean.Publishers();
                                publishers.setId(pubJson.optString("id"));
                                publishers.setTitle(pubJson.optString("title"));
                                // Each category selects its own first edition, so three categories
                                // with editions give three selected editions, one per category.
                                if (j == 0) {
                                    publishers.setSelected(true);
                                }
                                publishersList.add(publishers);
                            }
                        }
                        homeBean.setList_publishers(publishersList);

                        /**
                         * 课程列表
                         */
                        List<HomeBean.Course> homeCourse = new ArrayList<>();
                        JSONArray courseArray = itemJson.optJSONArray("course");
                        if (courseArray != null) {
                            for (int j = 0; j < courseArray.length(); j++) {
                                JSONObject courseJson = courseArray.optJSONObject(j);
                                HomeBean.Course course = new HomeBean.Course();
                                course.setId(courseJson.optString("id"));
                                // edition_id links each course to one of the editions parsed just
                                // above.
                                course.setPublishersID(courseJson.optString("edition_id"));
                                course.setTitle(courseJson.optString("title"));
                                // The count starts as the number field, taken as a string.
                                course.setCount(courseJson.optString("number"));

                                JSONArray lessonArray = courseJson.optJSONArray("lessons_number");

                                // When lessons_number is an array, its length replaces that count.
                                // An array of 12 entries gives "12", and an empty array gives "0".
                                if (lessonArray != null) {
                                    course.setCount("" + lessonArray.length());
                                }
                                homeCourse.add(course);
                            }
                        }
                        homeBean.setCourseList(homeCourse);
                        list.add(homeBean);
                    }
                }

                return list;
            } else
                return null;
        } else
            return null;
    }
}

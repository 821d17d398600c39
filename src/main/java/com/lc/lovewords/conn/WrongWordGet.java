/*
 * Fetches a user's wrong words for one course, grouped by chapter. The reply's data array holds
 * chapters. Each chapter's lession_list holds words, and each word's chinese_meaning holds objects
 * whose "content" strings become a list. Three nested loops build ErrorCollectListBean objects,
 * each with its Lession list, and every level falls back to an empty list when its array is
 * missing.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.ErrorCollectListBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("wrong_list")
public class WrongWordGet extends BaseAsyGet<List<ErrorCollectListBean>> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String course_id;

    public WrongWordGet(AsyCallBack<List<ErrorCollectListBean>> back) {
        super(back);
    }

    @Override
    protected List<ErrorCollectListBean> parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            // Returned for any 200 reply, empty when data is not an array. Non-200 codes return
            // null.
            List<ErrorCollectListBean> errorCollectBeans = new ArrayList<>();
            JSONArray ja = t.optJSONArray("data");
            ErrorCollectListBean errorCollectListBean;
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    errorCollectListBean = new ErrorCollectListBean();
                    JSONObject jo = ja.optJSONObject(i);
                    // Chapter title comes from "chapter_name" and its id from "chapter_id", both
                    // empty strings when absent.
                    errorCollectListBean.setChapter(jo.optString("chapter_name"));
                    errorCollectListBean.setChapter_id(jo.optString("chapter_id"));
                    // Words of this chapter. A missing array still gives the chapter an empty,
                    // non-null list.
                    JSONArray array = jo.optJSONArray("lession_list");
                    List<ErrorCollectListBean.Lession> lessions = new ArrayList<>();
                    ErrorCollectListBean.Lession lession;
                    if (array != null) {
                        for (int j = 0; j < array.length(); j++) {
                            lession = new ErrorCollectListBean.Lession();
                            JSONObject lessionJo = array.optJSONObject(j);
                            // The lesson's id is the reply's "wrong_id", while lessions_id is kept
                            // as a separate field.
                            lession.setId(lessionJo.optString("wrong_id"));
                            lession.setLessions_id(lessionJo.optString("lessions_id"));
                            lession.setTitle(lessionJo.optString("title"));
                            List<String> chineses = new ArrayList<>();
                            // For example, [{"content":"m1"},{"content":"m2"}] yields ["m1","m2"]
                            // for this word. A missing array gives an empty list.
                            JSONArray chineseArray = lessionJo.optJSONArray("chinese_meaning");
                            if (chineseArray != null) {
                                for (int k = 0; k < chineseArray.length(); k++) {
                                    chineses.add(chineseArray.optJSONObject(k).optString("content"));
                                }
                            }
                            lession.setChinesemeaning(chineses);
                            lessions.add(lession);
                        }
                    }
                    // Attached after the inner loop finishes, so each chapter carries all of its
                    // words in reply order.
                    errorCollectListBean.setList(lessions);
                    errorCollectBeans.add(errorCollectListBean);
                }
            }
            return errorCollectBeans;
        }
        return null;
    }
}

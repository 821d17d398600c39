/*
 * Fetches the questions of one test for the current user and turns each item of the top-level data
 * array into a TestBean with four choices. Each choice is an AnswerBean built from answer_a to
 * answer_d in that order. The choice whose letter matches answer_right is flagged as right. A
 * reply code other than 200 yields null, while a 200 reply without a data array yields an empty
 * list.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.AnswerBean;
import com.lc.lovewords.bean.TestBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 测验
 */
@HttpInlet(Conn.EXAMINATION)
public class ExaminationGet extends BaseAsyGet<List<TestBean>> {
    public String user_id, course_id, chapter_id;//此测验的id

    public String course_type_id;
    public int type;

    public ExaminationGet(AsyCallBack<List<TestBean>> back) {
        super(back);
        user_id = BaseApplication.myPreferences.getUserId();

    }

    @Override
    protected List<TestBean> parser(JSONObject object) throws Exception {
        TOAST = object.optString("message");
        // TOAST is already set from message at this point, so the caller has the text even when
        // null is returned.
        int code = object.optInt("code");
        if (code == 200) {
            List<TestBean> list = new ArrayList<>();
            JSONArray jsonArray = object.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    TestBean testBean = new TestBean();
                    // The bean id is read from lessions_id here, not from an id key.
                    testBean.setId(itemJson.optString("lessions_id"));
                    testBean.setLessions_name(itemJson.optString("lessions_name"));
                    testBean.setAnswer_right(itemJson.optString("answer_right"));
                    testBean.setLession_lose(itemJson.optString("lession_lose"));
                    testBean.setPhonetics(itemJson.optString("phonetics"));
                    List<AnswerBean> answerBeanList = new ArrayList<>();
                    AnswerBean answerBean = new AnswerBean();
                    answerBean.setAnswer(itemJson.optString("answer_a"));
                    // answer_right is compared as an exact, case-sensitive letter. With "B" only
                    // the second bean is flagged. With a missing key, optString gives an empty
                    // string and no choice is flagged.
                    if (testBean.getAnswer_right().equals("A")) {
                        answerBean.setRight(true);
                    }
                    answerBeanList.add(answerBean);
                    answerBean = new AnswerBean();
                    answerBean.setAnswer(itemJson.optString("answer_b"));
                    if (testBean.getAnswer_right().equals("B")) {
                        answerBean.setRight(true);
                    }
                    answerBeanList.add(answerBean);
                    answerBean = new AnswerBean();
                    answerBean.setAnswer(itemJson.optString("answer_c"));
                    if (testBean.getAnswer_right().equals("C")) {
                        answerBean.setRight(true);
                    }
                    answerBeanList.add(answerBean);
                    answerBean = new AnswerBean();
                    answerBean.setAnswer(itemJson.optString("answer_d"));
                    if (testBean.getAnswer_right().equals("D")) {
                        answerBean.setRight(true);
                    }
                    // The list order A, B, C, D is the only thing tying each position to its
                    // letter.
                    answerBeanList.add(answerBean);
                    testBean.setList(answerBeanList);

                    list.add(testBean);
                }
            }
            return list;
        } else
            return null;
    }
}

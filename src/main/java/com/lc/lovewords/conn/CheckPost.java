/*
 * Fetches a graded multiple-choice result by testing id and rebuilds each question as a TestBean
 * holding four AnswerBean options, A to D. error_count and count are copied as they are. Each item
 * in data.list gets its word, phonetics, correct letter and chosen letter, plus flags for the
 * right option and the picked one. parser returns null for a non-200 code. With code 200 it
 * returns a CheckInfo even when data is absent, leaving both counts at zero and the list null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.bean.AnswerBean;
import com.lc.lovewords.bean.TestBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("check")
public class CheckPost extends BaseAsyGet<CheckPost.CheckInfo> {
    public String testing_id;
    public String is_error;
    public CheckPost(AsyCallBack<CheckInfo> back) {
        super(back);
    }

    @Override
    protected CheckInfo parser(JSONObject json) throws Exception {
        TOAST = json.optString("message");
        if(json.optInt("code")==200){
            CheckInfo info=new CheckInfo();
            JSONObject object=json.optJSONObject("data");
            if(object!=null){
                info.setError_count(object.optInt("error_count"));
                info.setCount(object.optInt("count"));

                List<TestBean> list=new ArrayList<>();
                JSONArray array=object.optJSONArray("list");
                if(array!=null){
                    for(int i=0;i<array.length();i++){
                        JSONObject object1=array.optJSONObject(i);
                        TestBean testBean=new TestBean();
                        testBean.setId(object1.optString("lessions_id"));
                        testBean.setLessions_name(object1.optString("lessions_name"));
                        testBean.setAnswer_right(object1.optString("answer_right"));
                        // The chosen letter is read from answer_error and stored as my_answer;
                        // both letters are compared below.
                        testBean.setMy_answer(object1.optString("answer_error"));
                        testBean.setLession_lose(object1.optString("lession_lose"));
                        testBean.setPhonetics(object1.optString("phonetics"));
                        testBean.setAnswer(true);
                        // A missing is_error reads as 0 through optInt and so takes the else
                        // branch.
                        if(object1.optInt("is_error")==1){
                            testBean.setRight(true);
                        }else {
                            testBean.setRight(false);
                        }
                        // Options are built in the fixed order A, B, C, D, so list index 0 is A
                        // and index 3 is D. Each option is marked right when answer_right equals
                        // its letter, and selected when answer_error does; the match is exact and
                        // case-sensitive. Example: answer_right "B" and answer_error "D" mark
                        // index 1 right and index 3 selected. If both are "C", index 2 is both
                        // right and selected. A missing letter becomes an empty string, so no
                        // option gets that mark.
                        List<AnswerBean> answerBeanList=new ArrayList<>();
                        AnswerBean answerBean=new AnswerBean();
                        answerBean.setAnswer(object1.optString("answer_a"));
                        if(testBean.getAnswer_right().equals("A")){
                            answerBean.setRight(true);
                        }
                        if(testBean.getMy_answer().equals("A")){
                            answerBean.setSelect(true);
                        }
                        answerBeanList.add(answerBean);
                        AnswerBean answerBean1=new AnswerBean();
                        answerBean1.setAnswer(object1.optString("answer_b"));
                        if(testBean.getAnswer_right().equals("B")){
                            answerBean1.setRight(true);
                        }
                        if(testBean.getMy_answer().equals("B")){
                            answerBean1.setSelect(true);
                        }
                        answerBeanList.add(answerBean1);
                        AnswerBean answerBean2=new AnswerBean();
                        answerBean2.setAnswer(object1.optString("answer_c"));
                        if(testBean.getAnswer_right().equals("C")){
                            answerBean2.setRight(true);
                        }
                        if(testBean.getMy_answer().equals("C")){
                            answerBean2.setSelect(true);
                        }
                        answerBeanList.add(answerBean2);
                        AnswerBean answerBean3=new AnswerBean();
                        answerBean3.setAnswer(object1.optString("answer_d"));
                        if(testBean.getAnswer_right().equals("D")){
                            answerBean3.setRight(true);
                        }
                        if(testBean.getMy_answer().equals("D")){
                            answerBean3.setSelect(true);
                        }
                        answerBeanList.add(answerBean3);
                        testBean.setList(answerBeanList);

                        list.add(testBean);
                    }
                    // The list is set only inside this branch, so when data has no list array,
                    // getList() returns null rather than an empty list.
                    info.setList(list);
                }
            }
            return info;
        }
        return null;
    }
    /**
     * Serializable so the result can be passed as a whole; Java serialization then also requires
     * the TestBean and AnswerBean elements to be serializable.
     */
    public static class CheckInfo implements Serializable {
        private int error_count;
        private int count;
        private List<TestBean> list;

        @Override
        public String toString() {
            return "CheckInfo{" +
                    "error_count=" + error_count +
                    ", count=" + count +
                    ", list=" + list +
                    '}';
        }

        public int getError_count() {
            return error_count;
        }

        public void setError_count(int error_count) {
            this.error_count = error_count;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<TestBean> getList() {
            return list;
        }

        public void setList(List<TestBean> list) {
            this.list = list;
        }
    }
}

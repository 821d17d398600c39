/*
 * Fetches a graded result by testing id, like CheckPost but without answer options. Each item in
 * data.list becomes a TestBean with its word, phonetics, the answer to show and its list of
 * meanings. On code 200 it returns a CheckInfo whose list is non-null, possibly empty, whenever
 * data is present. Any other code gives null.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.bean.TestBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("check_write")
public class CheckWritePost extends BaseAsyGet<CheckWritePost.CheckInfo> {
    public String testing_id;
    public String is_error;
    public CheckWritePost(AsyCallBack<CheckInfo> back) {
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
                        testBean.setPhonetics(object1.optString("phonetics"));
                        testBean.setAnswer(true);
                        // When is_error is 1, my_answer is the word itself from lessions_name;
                        // otherwise it is answer_error. Either way my_answer is filled from one of
                        // the two keys. Example: is_error 1 with lessions_name "apple" gives
                        // my_answer "apple".
                        if(object1.optInt("is_error")==1){
                            testBean.setRight(true);
                            testBean.setMy_answer(object1.optString("lessions_name"));
                        }else {
                            testBean.setRight(false);
                            testBean.setMy_answer(object1.optString("answer_error"));
                        }

                        List<String> stringList=new ArrayList<>();
                        // Each chinese_meaning element is read as an object and only its content
                        // is kept, in reply order. A missing content gives an empty string, and an
                        // absent array leaves an empty meaning list.
                        JSONArray array1=object1.optJSONArray("chinese_meaning");
                        if(array1!=null){
                            for(int j=0;j<array1.length();j++){
                                stringList.add(array1.optJSONObject(j).optString("content"));
                            }
                        }
                        testBean.setChinesemeaning(stringList);
                        list.add(testBean);

                    }
                }
                info.setList(list);
            }
            return info;
        }
        return null;
    }
    /**
     * Has the same fields as CheckPost.CheckInfo but is a separate type, so results of the two
     * calls are not interchangeable.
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

/*
 * Fetches listening test questions for a chapter and turns each entry into a WordsBean. Each bean
 * carries the word, examples, Chinese meanings, the letter of the right answer and exactly four
 * AnswerBean options. The result is null unless code is 200, and is an empty list when data is
 * absent.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.AnswerBean;
import com.lc.lovewords.bean.SampleSentence;
import com.lc.lovewords.bean.WordsBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听力测试
 */
@HttpInlet("listen")
public class ListenGet extends BaseAsyGet<List<WordsBean>> {

    /**
     * course_id, course_type_id and chapter_id stay null unless the caller sets them; user_id is
     * captured at construction.
     */
    public String course_id;
    public String course_type_id;
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String chapter_id;

    public ListenGet(AsyCallBack<List<WordsBean>> back) {
        super(back);
    }

    @Override
    protected List<WordsBean> parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");

        if (t.optInt("code") == 200) {

            List<WordsBean>list=new ArrayList<>();
            JSONArray dataO = t.optJSONArray("data");
            if (dataO != null) {
                for (int i = 0; i <dataO.length() ; i++) {
                    WordsBean wordsBean =new WordsBean();
                    JSONObject jo = dataO.optJSONObject(i);
                    // In this reply the word's id and title come from lessions_id and
                    // lessions_name, not from id and title as in LessionsGet.
                    wordsBean.setId(jo.optString("lessions_id"));
                    wordsBean.setCourse_id(jo.optString("course_id"));
                    wordsBean.setChapter_id(jo.optString("chapter_id"));
                    wordsBean.setTitle(jo.optString("lessions_name"));
                    wordsBean.setPhonetics(jo.optString("phonetics"));
                    wordsBean.setIs_collect(jo.optInt("is_collect"));


                    List<SampleSentence>listExample=new ArrayList<>();
                    JSONArray example = jo.optJSONArray("example");
                    if (example!=null){
                        for (int j = 0; j <example.length() ; j++) {
                            SampleSentence sampleSentence=new SampleSentence();
                            JSONObject exampleJo = example.optJSONObject(j);
                            sampleSentence.setChinese(exampleJo.optString("chinese"));
                            sampleSentence.setEnglish(exampleJo.optString("english"));
                            listExample.add(sampleSentence);
                        }
                    }
                    wordsBean.setExample(listExample);

                    List<String>listChinese=new ArrayList<>();
                    JSONArray chinesemeaning = jo.optJSONArray("chinesemeaning");
                    if (chinesemeaning!=null){
                        for (int j = 0; j <chinesemeaning.length() ; j++) {
                            JSONObject meaningJo = chinesemeaning.optJSONObject(j);
                            listChinese.add(meaningJo.optString("content"));
                        }
                    }
                    wordsBean.setChinesemeaning(listChinese);

                    // optString returns an empty string for a missing key, so the equals checks
                    // below get a non-null string. In that case no option is marked right.
                    wordsBean.setAnswer_right(jo.optString("answer_right"));


                    // Options are always added in the order A, B, C, D, so list index 0 to 3
                    // matches the letters. Only the option whose letter equals answer_right
                    // exactly, with case counted, gets setRight(true); the others keep their
                    // constructed state. For example, answer_right "C" marks only index 2, while
                    // "c" or "" marks none.
                    List<AnswerBean>listAnswer=new ArrayList<>();
                    AnswerBean answerA=new AnswerBean();
                    answerA.setAnswer(jo.optString("answer_a"));
                    if (wordsBean.getAnswer_right().equals("A")){
                        answerA.setRight(true);
                    }
                    listAnswer.add(answerA);

                    AnswerBean answerB=new AnswerBean();
                    answerB.setAnswer(jo.optString("answer_b"));
                    if (wordsBean.getAnswer_right().equals("B")){
                        answerB.setRight(true);
                    }
                    listAnswer.add(answerB);

                    AnswerBean answerC=new AnswerBean();
                    answerC.setAnswer(jo.optString("answer_c"));
                    if (wordsBean.getAnswer_right().equals("C")){
                        answerC.setRight(true);
                    }
                    listAnswer.add(answerC);

                    AnswerBean answerD=new AnswerBean();
                    answerD.setAnswer(jo.optString("answer_d"));
                    if (wordsBean.getAnswer_right().equals("D")){
                        answerD.setRight(true);
                    }
                    listAnswer.add(answerD);
                    // The four-item list is attached after all options are built, so the bean
                    // never holds a partial answer list.
                    wordsBean.setList(listAnswer);

                    list.add(wordsBean);

                }
            }

            return list;
        }
        return null;
    }
}

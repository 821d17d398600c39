/*
 * Fetches the words of one chapter of a course for study and builds one WordsBean per entry. Each
 * bean carries its ids, spelling, phonetics and collect flag, a list of example sentence pairs,
 * and a list of Chinese meanings. The result is null unless code is 200, and is an empty list when
 * data is absent.
 */
package com.lc.lovewords.conn;

import com.lc.lovewords.BaseApplication;
import com.lc.lovewords.bean.SampleSentence;
import com.lc.lovewords.bean.WordsBean;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单词学习
 */
@HttpInlet("lessions")
public class LessionsGet extends BaseAsyGet<List<WordsBean>>{
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String course_id;
    public String chapter_id;

    public LessionsGet(AsyCallBack<List<WordsBean>> back) {
        super(back);
    }

    /**
     * The inner loops use their own counter j, so each word's examples and meanings are parsed
     * fully before the word is added.
     */
    @Override
    protected List<WordsBean> parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {

            List<WordsBean>list=new ArrayList<>();
            JSONArray dataO = t.optJSONArray("data");
            if (dataO != null) {

                for (int i = 0; i < dataO.length(); i++) {

                    WordsBean beanClass=new WordsBean();
                    JSONObject jo = dataO.optJSONObject(i);
                    beanClass.setId(jo.optString("id"));
                    beanClass.setCourse_id(jo.optString("course_id"));
                    beanClass.setChapter_id(jo.optString("chapter_id"));
                    beanClass.setTitle(jo.optString("title"));
                    beanClass.setPhonetics(jo.optString("phonetics"));
                    // is_collect is read with optInt, so a missing key gives 0.
                    beanClass.setIs_collect(jo.optInt("is_collect"));

                    // Every word gets a non-null example list, which is empty when the example key
                    // is missing or not an array.
                    List<SampleSentence>listExample=new ArrayList<>();
                    JSONArray example = jo.optJSONArray("example");
                    if (example!=null){
                        for (int j = 0; j <example.length() ; j++) {
                            SampleSentence sampleSentence=new SampleSentence();
                            JSONObject exampleJo = example.optJSONObject(j);
                            // Each example keeps its chinese and english strings together in one
                            // SampleSentence, in the order the array gives them.
                            sampleSentence.setChinese(exampleJo.optString("chinese"));
                            sampleSentence.setEnglish(exampleJo.optString("english"));
                            listExample.add(sampleSentence);
                        }
                    }
                    beanClass.setExample(listExample);

                    // Only the content string of each meaning object is kept. For example,
                    // [{"content":"x"},{"content":"y"}] gives ["x","y"], and a missing array gives
                    // an empty list.
                    List<String>listChinese=new ArrayList<>();
                    JSONArray chinesemeaning = jo.optJSONArray("chinesemeaning");
                    if (chinesemeaning!=null){
                        for (int j = 0; j <chinesemeaning.length() ; j++) {
                            JSONObject meaningJo = chinesemeaning.optJSONObject(j);
                            listChinese.add(meaningJo.optString("content"));
                        }
                    }
                    beanClass.setChinesemeaning(listChinese);



                    list.add(beanClass);

                }
            }
            return list;

        }
        return null;
    }
}

/*
 * Fetches one word entry for a lesson id and builds a WordsBean from the reply's data object.
 * Scalar fields are copied straight across. Two arrays are then turned into lists: example
 * sentence pairs become SampleSentence beans, and chinesemeaning objects become plain strings.
 * Both lists are always set on the bean, empty when their arrays are absent.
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

@HttpInlet("word")
public class WordsGet extends BaseAsyGet<WordsBean> {
    public String user_id = BaseApplication.myPreferences.getUserId();
    public String lessions_id;

    public WordsGet(AsyCallBack<WordsBean> back) {
        super(back);
    }

    @Override
    protected WordsBean parser(JSONObject t) throws Exception {
        TOAST = t.optString("message");
        if (t.optInt("code") == 200) {
            WordsBean wordsBean = new WordsBean();
            JSONObject jsonObject = t.optJSONObject("data");
            // The data object is read directly with no null check before its fields.
            wordsBean.setId(jsonObject.optString("id"));
            wordsBean.setCourse_id(jsonObject.optString("course_id"));
            wordsBean.setChapter_id(jsonObject.optString("chapter_id"));
            wordsBean.setTitle(jsonObject.optString("title"));
            wordsBean.setPhonetics(jsonObject.optString("phonetics"));
            // is_collect is parsed as an int, so a missing key gives 0.
            wordsBean.setIs_collect(jsonObject.optInt("is_collect"));
            List<SampleSentence> sampleSentences = new ArrayList<>();
            // Each element holds a "chinese" and an "english" string. For example,
            // [{"chinese":"a","english":"b"}] yields one SampleSentence.
            JSONArray ja = jsonObject.optJSONArray("example");
            SampleSentence sampleSentence;
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    sampleSentence = new SampleSentence();
                    JSONObject jo = ja.optJSONObject(i);
                    sampleSentence.setChinese(jo.optString("chinese"));
                    sampleSentence.setEnglish(jo.optString("english"));
                    sampleSentences.add(sampleSentence);
                }
            }
            // Set even when the example array was missing, so the bean's list is empty rather than
            // null.
            wordsBean.setExample(sampleSentences);
            List<String> chineses = new ArrayList<>();
            // Each element is an object whose "content" string is kept and all other keys are
            // dropped.
            JSONArray jsonArray = jsonObject.optJSONArray("chinesemeaning");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // For example, [{"content":"x"},{"content":"y"}] produces the list ["x","y"],
                    // in array order.
                    chineses.add(jsonArray.optJSONObject(i).optString("content"));
                }
            }
            wordsBean.setChinesemeaning(chineses);
            return wordsBean;
        }
        return null;
    }
}

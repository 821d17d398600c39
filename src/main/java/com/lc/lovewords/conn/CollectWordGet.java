/*
 * Fetches the stored user's collected words for one course as a two-level list. Chapters come from
 * data, each chapter holds the lessons in its lession_list, and each lesson holds the meanings in
 * chinese_meaning. Every level follows the same pattern, so an absent array at any level yields an
 * empty list rather than null. The outer list is returned on code 200; any other code gives null.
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

@HttpInlet("collect_word")
public class CollectWordGet extends BaseAsyGet<List<ErrorCollectListBean>>{
    public String user_id= BaseApplication.myPreferences.getUserId();
    public String course_id;
    public CollectWordGet(AsyCallBack<List<ErrorCollectListBean>> back) {
        super(back);
    }

    @Override
    protected List<ErrorCollectListBean> parser(JSONObject json) throws Exception {
        TOAST = json.optString("message");
        if(json.optInt("code")==200){
            List<ErrorCollectListBean> list=new ArrayList<>();
            JSONArray array=json.optJSONArray("data");
            if(array!=null){
                for(int i=0;i<array.length();i++){
                    ErrorCollectListBean listBean=new ErrorCollectListBean();
                    JSONObject object=array.optJSONObject(i);
                    listBean.setChapter(object.optString("chapter"));
                    listBean.setChapter_id(object.optString("chapter_id"));
                    JSONArray array1=object.optJSONArray("lession_list");
                    List<ErrorCollectListBean.Lession> list1=new ArrayList<>();
                    if(array1!=null){
                        for(int j=0;j<array1.length();j++){
                            ErrorCollectListBean.Lession lession=new ErrorCollectListBean.Lession();
                            JSONObject object1=array1.optJSONObject(j);
                            // The lesson id comes from collection_id, while lessions_id is stored
                            // on its own, so getId and getLessions_id differ. For collection_id
                            // "7" and lessions_id "42", id is "7".
                            lession.setId(object1.optString("collection_id"));
                            lession.setLessions_id(object1.optString("lessions_id"));
                            lession.setTitle(object1.optString("title"));
                            // course_id and chapter_id are copied onto each lesson, so a lesson
                            // carries its own ids apart from its chapter.
                            lession.setCourse_id(object1.optString("course_id"));
                            lession.setChapter_id(object1.optString("chapter_id"));

                            List<String> stringList=new ArrayList<>();
                            JSONArray array2=object1.optJSONArray("chinese_meaning");
                            if(array2!=null){
                                for(int k=0;k<array2.length();k++){
                                    // Only the content string of each meaning object is kept, in
                                    // reply order; other keys are dropped.
                                    stringList.add(array2.optJSONObject(k).optString("content"));
                                }
                            }
                            lession.setChinesemeaning(stringList);
                            list1.add(lession);
                        }
                    }
                    listBean.setList(list1);
                    list.add(listBean);
                }
            }
            return list;
        }
        return null;
    }
}

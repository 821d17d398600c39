/*
 * Shows the result of a finished test and offers review of all questions or only the wrong ones.
 * onCreate reads the test details and both question lists from the intent extras that
 * startActivity writes. upTestResult then posts the score, timing and one entry per question to
 * the server. setView fills in the score circle and labels only when that post succeeds; on
 * failure the server's message is shown as a toast and the views keep their layout contents. The
 * buttons open LookTestActivity with the full or the wrong list, or, after a test with typeForward
 * 1, one of three learn screens chosen by testType.
 */
package com.lc.lovewords.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.bean.TestBean;
import com.lc.lovewords.conn.TestPost;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.weight.CircleProgressView;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestResultActivity  extends BaseActivity implements View.OnClickListener {
    @BoundView(isClick = true, value = R.id.test_result_back)
    LinearLayout test_result_back;
    @BoundView(isClick = true, value = R.id.test_result_tv_check_all)
    TextView test_result_tv_check_all;
    @BoundView(isClick = true, value = R.id.test_result_tv_check_wrong)
    TextView test_result_tv_check_wrong;
    @BoundView(R.id.test_result_tv_name)
    TextView test_result_tv_name;
    @BoundView(isClick = true, value = R.id.test_result_tv_study)
    TextView test_result_tv_study;
    @BoundView(R.id.test_result_tv_start_time)
    TextView test_result_tv_start_time;
    @BoundView(R.id.test_result_tv_use_time)
    TextView test_result_tv_use_time;
    @BoundView(R.id.test_result_cpv)
    CircleProgressView test_result_cpv;
    @BoundView(R.id.test_result_tv_type)
    TextView test_result_tv_type;
    @BoundView(R.id.test_result_tv_class)
    TextView test_result_tv_class;
    /**
     * Course kind, 1 to 3 in the switches below; it picks the course label and the learn screen,
     * and is sent to the server as courser_type.
     */
    private int testType;
    private String startTime;
    private String usedTime;
    private String title;
    /**
     * Test kind, read from the "typeString" extra, which holds an int; values 1 to 3 each pick a
     * label, only 1 shows the study button, and the value is sent as test_type.
     */
    private int typeForward;
    private String chapter_id;
    private String course_type_id;
    private String course_id;
    /**
     * The wrongly answered questions and all questions; both come from the intent and are passed
     * on to LookTestActivity.
     */
    private List<TestBean> listWrong;
    private List<TestBean> list;
    /**
     * Supplied by the caller and sent to the server as text.
     */
    private int score;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        testType = getIntent().getIntExtra("testType",Constant.READ);
        startTime = getIntent().getStringExtra("startTime");
        usedTime = getIntent().getStringExtra("usedTime");
        title = getIntent().getStringExtra("title");
        typeForward = getIntent().getIntExtra("typeString",0);
        chapter_id = getIntent().getStringExtra("chapter_id");
        course_type_id = getIntent().getStringExtra("course_type_id");
        course_id = getIntent().getStringExtra("course_id");
        score = getIntent().getIntExtra("score",0);
        listWrong = (List<TestBean>) getIntent().getSerializableExtra("listWrong");
        list = (List<TestBean>) getIntent().getSerializableExtra("list");
        // The result view is filled only after the upload succeeds, inside upTestResult's
        // callback.
        upTestResult();
    }

    private void setView(){
        // score is used directly as the end value of the progress circle.
        test_result_cpv.setEndProgress(score);
        test_result_cpv.startProgressAnimation();
        test_result_tv_name.setText(title);
        test_result_tv_start_time.setText(startTime);
        test_result_tv_use_time.setText(usedTime);
        // The study button is hidden by default and shown only for typeForward 1. This matches
        // onClick, which acts only when typeForward is 1.
        test_result_tv_study.setVisibility(View.GONE);
        // Values outside 1 to 3 leave the test-type label with its layout text.
        switch (typeForward){
            case 1:
                test_result_tv_type.setText("章前测试");
                test_result_tv_study.setVisibility(View.VISIBLE);
                break;
            case 2:
                test_result_tv_type.setText("章后测试");
                break;
            case 3:
                test_result_tv_type.setText("课程测试");
                break;
        }
        // Set first so that a testType outside 1 to 3 still gets the same label as 1.
        test_result_tv_class.setText("认读课程");
        switch (testType){
            case 1:
                test_result_tv_class.setText("认读课程");
                break;
            case 2:
                test_result_tv_class.setText("听力课程");
                break;
            case 3:
                test_result_tv_class.setText("拼写课程");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.test_result_back:
                finish();
                break;
            case R.id.test_result_tv_study:
                // Each case opens the learn screen for the same course, chapter and title with
                // both trailing int arguments set to 0, then closes this result screen; a testType
                // outside 1 to 3 does nothing.
                if (typeForward == 1){
                    switch (testType){
                        case 1:
                            LearnReadActivity.startActivity(context,course_id,chapter_id,testType,course_type_id,title,0,0);
                            finish();
                            break;
                        case 2:
                            LearnListenerActivity.startActivity(context,course_id,chapter_id,testType,course_type_id,title,0,0);
                            finish();
                            break;
                        case 3:
                            LearnWriteActivity.startActivity(context,course_id,chapter_id,testType,course_type_id,title,0,0);
                            finish();
                            break;
                    }
                }
                break;
            case R.id.test_result_tv_check_all:
                // Shows every question; the wrong count passed is listWrong's size, from which
                // LookTestActivity derives the correct count.
                LookTestActivity.startActivity(this,testType,Constant.CHECK_ALL,list,listWrong.size());
                break;
            case R.id.test_result_tv_check_wrong:
                // With no wrong questions a toast is shown and no review screen opens.
                if(listWrong.size() == 0){
                    UtilToast.show("您没有错题");
                    return;
                }
                LookTestActivity.startActivity(this,testType,Constant.CHECK_WRONG,listWrong,listWrong.size());
                break;
        }
    }
    private void upTestResult(){
        TestPost post = new TestPost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int what, Object o, String data) throws Exception {
                super.onSuccess(toast, what, o, data);
                setView();
            }
            @Override
            public void onFail(String str, int what) throws Exception {
                super.onFail(str, what);
                UtilToast.show(str);
            }
        });
        post.chapter_id = chapter_id;
        post.course_id = course_id;
        post.course_type_id = course_type_id;
        // Both kinds are sent as decimal strings; for example, testType 2 becomes "2".
        post.courser_type = testType+"";
        post.test_type = typeForward+"";
        post.use_time = usedTime;
        post.score = score+"";
        post.start_time = startTime;
        // Builds one JSON object per question in list order, each keyed by the question's id under
        // lessions_id.
        JSONArray array = new JSONArray();
        for (int i =0;i<list.size();i++){
            JSONObject object = new JSONObject();
            try {
                object.put("lessions_id",list.get(i).getId());
                // The server expects is_error = 1 for a correct answer in time
                if(list.get(i).isOutTime() || !list.get(i).isRight()){
                    object.put("is_error",0);
                    object.put("answer_error",list.get(i).getMy_answer());
                    object.put("answer_error",list.get(i).getMy_answer());
                }else {
                    object.put("is_error",1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is added even after a JSONException, holding whatever fields were put
            // before the exception.
            array.put(object);
        }
        MyLog.e("TestResultAct","array:"+array.toString());
        post.lessions_list = array;
        post.execute(true);
    }
    /**
     * listWrong and list must be Serializable because they are cast for the intent.
     */
    public static void startActivity(Context context,int type,List<TestBean> listWrong,String startTime,String useTime,String title,int typeForward,
                                     List<TestBean> list,int score,String course_id,String course_type_id,String chapter_id){
        // Every extra key here must match what onCreate reads; note that typeForward travels under
        // the key "typeString".
        Intent intent = new Intent(context,TestResultActivity.class);
        intent.putExtra("testType",type);
        intent.putExtra("startTime",startTime);
        intent.putExtra("usedTime",useTime);
        intent.putExtra("title",title);
        intent.putExtra("typeString",typeForward);
        intent.putExtra("score",score);
        intent.putExtra("course_id",course_id);
        intent.putExtra("course_type_id",course_type_id);
        intent.putExtra("chapter_id",chapter_id);
        intent.putExtra("listWrong",(Serializable)listWrong);
        intent.putExtra("list",(Serializable)list);
        context.startActivity(intent);
    }
}

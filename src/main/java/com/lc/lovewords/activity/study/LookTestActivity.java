/*
 * Shows a finished test's questions one per page for review, with a position counter, right and
 * wrong totals, and a button that speaks the current question. onCreate reads the test kind, view
 * mode, wrong count and question list from the intent extras that startActivity writes. It
 * attaches one of three fragment adapters to the pager by test kind and gives the same list to all
 * three. A page listener keeps lookPos and the counter in step with the shown page, and the speak
 * button reads lookPos to choose which question's lessions_name to say.
 */
package com.lc.lovewords.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.TestListenerFragmentAdapter;
import com.lc.lovewords.adapter.TestSpeakFragmentAdapter;
import com.lc.lovewords.adapter.TestWriteFragmentAdapter;
import com.lc.lovewords.bean.AnswerBean;
import com.lc.lovewords.bean.TestBean;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.utils.SpeechUtils;
import com.lc.lovewords.weight.ViewPagerSlide;
import com.zcx.helper.bound.BoundView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LookTestActivity  extends BaseActivity {
    @BoundView(R.id.look_test_vp)
    ViewPagerSlide look_test_vp;
    @BoundView(R.id.test_tv_all_count)
    TextView test_tv_all_count;
    @BoundView(R.id.test_tv_correct)
    TextView test_tv_correct;
    @BoundView(R.id.test_tv_correct_count)
    TextView test_tv_correct_count;
    @BoundView(R.id.test_tv_wrong)
    TextView test_tv_wrong;
    @BoundView(R.id.test_tv_wrong_count)
    TextView test_tv_wrong_count;
    @BoundView(isClick = true, value = R.id.test_iv_speak)
    ImageView test_iv_speak;
    private SpeechUtils speechUtils;

    private List<TestBean> list = new ArrayList<>();

    private TestSpeakFragmentAdapter speakFragmentAdapter;
    private TestListenerFragmentAdapter listenerFragmentAdapter;
    private TestWriteFragmentAdapter writeFragmentAdapter;
    /**
     * Index of the page now shown, 0-based; it starts at 0 to match the first page and only the
     * page listener changes it.
     */
    private int lookPos = 0;
    /**
     * countRight and countWrong start at zero and are only ever added to in setRightWrongSize, so
     * each call there adds to what earlier calls counted.
     */
    private int countRight;

    private int countWrong;

    private int testType;
    private int checkType;
    private int wrongCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_test);
        setBack();
        testType = getIntent().getIntExtra("type", Constant.READ);
        checkType = getIntent().getIntExtra("type2", Constant.CHECK_ALL);
        // Defaults to 0 when the extra is missing, so the correct count shown below then equals
        // the list size.
        wrongCount = getIntent().getIntExtra("wrongCount",0);
        list = (List<TestBean>) getIntent().getSerializableExtra("list");
        speechUtils = new SpeechUtils(this);
        // Any checkType other than CHECK_ALL or CHECK_WRONG leaves the title unset here.
        if(checkType == Constant.CHECK_ALL) {
            setTitle("查看结果");
        }else if (checkType ==  Constant.CHECK_WRONG){
            setTitle("查看错题");
        }
        speakFragmentAdapter = new TestSpeakFragmentAdapter(getSupportFragmentManager());
        listenerFragmentAdapter = new TestListenerFragmentAdapter(getSupportFragmentManager());
        writeFragmentAdapter = new TestWriteFragmentAdapter(getSupportFragmentManager());
        look_test_vp.setSlide(true);
        // Only the adapter matching testType is attached; a testType other than READ, LISTENER or
        // WRITE leaves the pager with no adapter.
        if (testType == Constant.READ){
            look_test_vp.setAdapter(speakFragmentAdapter);
        }else if (testType == Constant.LISTENER){
            look_test_vp.setAdapter(listenerFragmentAdapter);
        }else if (testType == Constant.WRITE){
            look_test_vp.setAdapter(writeFragmentAdapter);
        }

        MyLog.e("LookTestAct","type:"+testType);
        look_test_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the fifth of ten pages shows 5/10 followed by the
                // suffix.
                test_tv_all_count.setText((position+1)+"/" +list.size()+"题");
                lookPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // All three adapters get the list whatever the test kind, so whichever one was attached
        // above has it.
        speakFragmentAdapter.setList(list);
        writeFragmentAdapter.setList(list);
        listenerFragmentAdapter.setList(list);
        // The page listener fires only when the page changes, so the counter for the first page
        // has to be set here.
        test_tv_all_count.setText("1/" +list.size()+"题");
        // The correct count is derived rather than counted: ten questions with wrongCount 3 show 7
        // correct and 3 wrong.
        test_tv_correct_count.setText((list.size()-wrongCount)+"");
        test_tv_wrong_count.setText(wrongCount+"");
        test_iv_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the lessions_name of the question on the current page, using the lookPos
                // kept by the page listener.
                speechUtils.speakText(list.get(lookPos).getLessions_name());
            }
        });
    }


    // Fills the list with sample questions
    private void setDate(){
        list.clear();
        for (int i = 0;i<10;i++) {
            TestBean bean = new TestBean();
            bean.setId(i + "");
            bean.setAnswer(true);
            List<AnswerBean> answers = new ArrayList<>();
            for (int j = 0; j < 4; j++) {
                AnswerBean answerBean = new AnswerBean();
                answerBean.setId(j);
                answerBean.setAnswer("n.措施；量度；尺寸 out:" + i + "in:" + j);
                // Answer index 2 is the right one in every question, while the selected index
                // cycles with i % 4: question 2 selects index 2 and is answered right, and
                // question 5 selects index 1 and is wrong.
                if (j == 2) {
                    answerBean.setRight(true);
                }
                if (j == i%4) {
                    answerBean.setSelect(true);
                }
                answers.add(answerBean);
            }
            bean.setList(answers);
            list.add(bean);
        }
        speakFragmentAdapter.setList(list);
        writeFragmentAdapter.setList(list);
        listenerFragmentAdapter.setList(list);

    }
    /**
     * Counts only selected answers across all questions: a selected right answer adds to
     * countRight and a selected wrong one adds to countWrong. Unselected answers are skipped, so a
     * question with no selection counts for neither.
     */
    private void setRightWrongSize(){
        for (TestBean bean : list){
            for (AnswerBean answerBean : bean.getList()){
                if(answerBean.isSelect()){
                    if(answerBean.isRight()){
                        countRight++;
                    }else {
                        countWrong++;
                    }
                }
            }
        }
        test_tv_correct_count.setText(countRight+"");
        test_tv_wrong_count.setText(countWrong+"");
    }
    /**
     * wrongCount is the number of wrong questions, which is shown as the wrong count. The list is cast
     * to Serializable, so a list type that is not Serializable throws ClassCastException.
     */
    public static void startActivity(Context context,int type,int checkType,List<TestBean> list,int wrongCount){
        Intent intent = new Intent(context,LookTestActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("type2",checkType);
        intent.putExtra("wrongCount",wrongCount);
        intent.putExtra("list",(Serializable)list);
        context.startActivity(intent);
    }
}

/*
 * Runs a timed chapter test of one of three kinds (read, listen or write) and then opens the
 * result screen. onCreate picks the pager adapter for the requested kind, and setDate fetches the
 * questions into the shared list, which is handed to all three adapters. Each question then gets a
 * 15-second countdown. A question ends when a sticky AnswerEvent arrives from a page or when the
 * countdown runs out. Either way, setRightWrongSize updates the right and wrong tallies, and
 * goNextTest cancels the countdown and has mHandler turn the page three seconds later. After the
 * last question, the handler computes the score and passes the lists, tallies and times to
 * TestResultActivity.
 */
package com.lc.lovewords.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.TestListenerFragmentAdapter;
import com.lc.lovewords.adapter.TestSpeakFragmentAdapter;
import com.lc.lovewords.adapter.TestWriteFragmentAdapter;
import com.lc.lovewords.bean.AnswerBean;
import com.lc.lovewords.bean.TestBean;
import com.lc.lovewords.bean.eventbean.AnswerEvent;
import com.lc.lovewords.bean.eventbean.Event;
import com.lc.lovewords.conn.ExaminationGet;
import com.lc.lovewords.conn.ExaminationListenerGet;
import com.lc.lovewords.conn.ExaminationWriteGet;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.utils.SpeechUtils;
import com.lc.lovewords.utils.TimeUtils;
import com.lc.lovewords.weight.ConfirmDialog;
import com.lc.lovewords.weight.ViewPagerSlide;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterTestActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(isClick = true,value = R.id.test_iv_speak)
    ImageView test_iv_speak;
    @BoundView(isClick = true,value = R.id.title_bar_llyt_back)
    LinearLayout title_bar_llyt_back;
    @BoundView(R.id.title_bar_img_back)
    ImageView title_bar_img_back;
    /**
     * One page per question; swiping is turned off in onCreate, so pages change only through
     * mHandler.
     */
    @BoundView(R.id.chapter_vp)
    ViewPagerSlide chapter_vp;

    @BoundView(R.id.test_tv_wrong_count)
    TextView test_tv_wrong_count;
    @BoundView(R.id.test_tv_correct_count)
    TextView test_tv_correct_count;
    @BoundView(R.id.test_tv_all_count)
    TextView test_tv_all_count;
    /**
     * Timer for the visible question; null when none is running, because stopTime15 cancels it and
     * clears the reference.
     */
    private CountDownTimer countDownTimer;
    private TestSpeakFragmentAdapter speakFragmentAdapter;
    private TestListenerFragmentAdapter listenerFragmentAdapter;
    private TestWriteFragmentAdapter writeFragmentAdapter;


    /**
     * Questions of the whole test, replaced by the fetch callback and handed as the same reference
     * to each adapter; indices into it are testPos and the event's pos.
     */
    private List<TestBean> list = new ArrayList<>();
    private String chapter_id;
    private String course_id;
    private String course_type_id;
    /**
     * 标题
     */
    private String title;
    /**
     * 类型
     */
    private int typeForward;
    /**
     * One of Constant.READ, LISTENER or WRITE; it chooses both the adapter and the request, and
     * whether answers are compared as text or as chosen options.
     */
    private int testType;
    /**
     * Tallies shown in the two counter views; countWrong == 0 at the end means a score of 100.
     */
    private int countWrong;
    private int countRight;
    /**
     * Questions counted wrong, in the order they were judged, passed to the result screen.
     */
    private List<TestBean> listWrong=new ArrayList<>();
    /**
     * 写
     */
    private String writeAnswer="";

    /**
     * Time the questions finished loading, formatted by TimeUtils and passed to the result screen.
     */
    private String startTime;
    private SpeechUtils speechUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_chapter_test);
        EventBus.getDefault().register(this);
        speechUtils = new SpeechUtils(this);

        title_bar_img_back.setVisibility(View.VISIBLE);

        // A missing extra falls back to READ; a value matching none of the three kinds leaves the
        // pager without an adapter and, in setDate, sends no request.
        testType = getIntent().getIntExtra("type", Constant.READ);
        course_id = getIntent().getStringExtra("course_id");
        chapter_id = getIntent().getStringExtra("chapter_id");
        course_type_id = getIntent().getStringExtra("course_type_id");
        title = getIntent().getStringExtra("title");
        typeForward = getIntent().getIntExtra("typeForward", 0);
        speakFragmentAdapter = new TestSpeakFragmentAdapter(getSupportFragmentManager());
        listenerFragmentAdapter = new TestListenerFragmentAdapter(getSupportFragmentManager());
        writeFragmentAdapter = new TestWriteFragmentAdapter(getSupportFragmentManager());
        // Without this the user could swipe ahead and testPos would follow the swipe while the
        // timer kept running for the old page.
        chapter_vp.setSlide(false);
        if (testType == Constant.READ) {
            chapter_vp.setAdapter(speakFragmentAdapter);
        } else if (testType == Constant.LISTENER) {
            chapter_vp.setAdapter(listenerFragmentAdapter);
        } else if (testType == Constant.WRITE) {
            chapter_vp.setAdapter(writeFragmentAdapter);
        }

        chapter_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based, e.g. position 2 of 10 shows "3/10题"; testPos follows the
                // page so the timer, the speak button and the handler all act on the visible
                // question.
                test_tv_all_count.setText((position + 1) + "/" + list.size() + "题");
                testPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The fetch callback later overwrites these labels with "1/n题" and zeroed tallies.
        setDate();
        test_tv_all_count.setText(0 + "/" +list.size() + "题");
        test_tv_correct_count.setText("0");
        test_tv_wrong_count.setText("0");
    }


    /**
     * 接收选择答案
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerEvent event) {
        // pos is the question index and answerPos the option index; for WRITE the typed text
        // arrives in getAnswer.
        if (event!=null&&event.getCode()==Constant.CHOOSE_ANSWER){
            list.get(event.getPos()).getList().get(event.getAnswerPos()).setSelect(true);
            list.get(event.getPos()).setAnswer(true);
            writeAnswer=event.getAnswer();
            if (testType==Constant.WRITE){
                list.get(event.getPos()).setMy_answer(writeAnswer);
            }else{
                // Options 0 to 3 are stored as letters A to D; any other index leaves my_answer
                // unchanged.
                switch (event.getAnswerPos()){
                    case 0:
                        list.get(event.getPos()).setMy_answer("A");
                        break;
                    case 1:
                        list.get(event.getPos()).setMy_answer("B");
                        break;
                    case 2:
                        list.get(event.getPos()).setMy_answer("C");
                        break;
                    case 3:
                        list.get(event.getPos()).setMy_answer("D");
                        break;
                }
            }
            // Tally first, then goNextTest, which cancels the countdown so its onFinish cannot
            // count this question a second time.
            setRightWrongSize(event.getPos(), false);
            goNextTest();
        }
    }

    /**
     * 开始测试设置15秒切换下一答题
     */
    private void startTime15() {
        // 15000 ms in total; ticks are ignored and only onFinish matters.
        countDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onFinish() {
                list.get(testPos).setAnswer(true);
                list.get(testPos).setOutTime(true);
                list.get(testPos).setRight(false);
                // Tells the pages, by index as a string, that this question ran out of time.
                Event event = new Event();
                event.setCode(Constant.ANSWER_OUT_TIME);
                event.setId(testPos + "");
                EventBus.getDefault().post(event);
                setRightWrongSize(testPos, true);
                goNextTest();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
        countDownTimer.start();
    }

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // E.g. 10 questions: at testPos 8 the pager moves to 9 and a new countdown starts; at
            // testPos 9, 10 < 10 fails and the test ends.
            if (testPos+1 < list.size()) {
                MyLog.e("ChapterAct", "testpos:" + testPos);
                chapter_vp.setCurrentItem(testPos+1);
                startTime15();
            } else {
                stopTime();
                // stopTime and getTime come from BaseActivity; the value of getTime is reformatted
                // by TimeUtils before going to the result screen.
                String timeMMSS=TimeUtils.getTimeMMSSByString(getTime());
                int score=0;
                // No wrong answers gives 100 directly.
                if (countWrong==0){
                    score=100;
                }else{
                    // Multiplied before dividing, so only the end is cut: 7 questions with 6 right
                    // give 600/7 = 85.
                    score=100*countRight/list.size();
                }
                // The result screen gets the full list as well as listWrong, so it can show each
                // question's my_answer, right and outTime flags.
                TestResultActivity.startActivity(ChapterTestActivity.this,testType,listWrong, startTime, timeMMSS,title,typeForward,list,
                        score,course_id,course_type_id,chapter_id);
                finish();
            }

        }
    };

    /**
     * 停止15秒计时
     */
    private void stopTime15() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 三秒后下一题
     */
    private void goNextTest(){
        // Cancelling first keeps the old countdown from firing during the three-second pause.
        stopTime15();
        // Message code 0 is the only one used, which lets showFinish and onDestroy drop a pending
        // page change with removeMessages(0).
        mHandler.sendEmptyMessageDelayed(0,3000);
    }

    /**
     * 设置错误对答案数量
     *
     * @param pos
     * @param isOutTime
     */
    private void setRightWrongSize(int pos, boolean isOutTime) {
        // A timeout always counts as wrong for the visible question, whatever was selected.
        if (isOutTime) {
            countWrong++;
            listWrong.add(list.get(testPos));
            list.get(testPos).setRight(false);
            list.get(testPos).setOutTime(true);
            
        } else {
            if (testType==Constant.WRITE){
                // Spaces are removed on both sides and the match is case-sensitive, e.g. "ice
                // cream" typed as "icecream" counts as right, but "Ice cream" does not.
                if (list.get(pos).getLessions_name().replace(" ","").equals(writeAnswer.replace(" ",""))){
                    countRight++;
                    list.get(testPos).setRight(true);
                }else{
                    countWrong++;
                    listWrong.add(list.get(pos));
                    list.get(testPos).setRight(false);
                }
            }else{
                // Every option marked selected adds one to the right or wrong tally, depending on
                // its isRight flag.
                for (AnswerBean answerBean : list.get(pos).getList()) {
                    if (answerBean.isSelect()) {
                        if (answerBean.isRight()) {
                            countRight++;
                            list.get(testPos).setRight(true);
                        } else {
                            countWrong++;
                            listWrong.add(list.get(pos));
                            list.get(testPos).setRight(false);
                        }
                    }
                }
            }
        }
        test_tv_correct_count.setText(countRight+"");
        test_tv_wrong_count.setText(countWrong+"");
    }

    private int testPos=0;

    /**
     * 请求数据
     *
     */
    private void setDate() {
        // All three requests are built with the same ids and type; only the one matching testType
        // is executed below.
        ExaminationGet speak=new ExaminationGet(new AsyCallBack<List<TestBean>>(){
            @Override
            public void onSuccess(String toast, int type, Object o, List<TestBean> lsSpeak) throws Exception {
                super.onSuccess(toast, type, o, lsSpeak);
                // The fetched questions replace any earlier ones, and every adapter gets the same
                // list so whichever is attached can build its pages.
                list.clear();
                list.addAll(lsSpeak);
                speakFragmentAdapter.setList(list);
                writeFragmentAdapter.setList(list);
                listenerFragmentAdapter.setList(list);
                // With no questions, a "no test questions" toast is shown and the screen closes
                // before any timer starts.
                if (list.size() > 0) {
                    startTime();
                    startTime15();
                } else {
                    UtilToast.show("暂无测试题目");
                    finish();
                }
                test_tv_all_count.setText(1 + "/" + list.size() + "题");
                test_tv_correct_count.setText("0");
                test_tv_wrong_count.setText("0");
                // The start time is taken after the questions load, not when the screen opened.
                startTime = TimeUtils.getTimeYYYYmmddhhmmByLong(System.currentTimeMillis());
            }


            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }
        });

        speak.course_type_id=course_type_id;
        speak.course_id=course_id;
        speak.chapter_id=chapter_id;
        speak.type=typeForward;

        ExaminationListenerGet listener=new ExaminationListenerGet(new AsyCallBack<List<TestBean>>(){
            @Override
            public void onSuccess(String toast, int type, Object o, List<TestBean> lsListener) throws Exception {
                super.onSuccess(toast, type, o, lsListener);
                list.clear();
                list.addAll(lsListener);
                speakFragmentAdapter.setList(list);
                writeFragmentAdapter.setList(list);
                listenerFragmentAdapter.setList(list);
                if (list.size() > 0) {
                    startTime();
                    startTime15();
                } else {
                    UtilToast.show("暂无测试题目");
                    finish();
                }
                test_tv_all_count.setText(1 + "/" + list.size() + "题");
                test_tv_correct_count.setText("0");
                test_tv_wrong_count.setText("0");
                startTime = TimeUtils.getTimeYYYYmmddhhmmByLong(System.currentTimeMillis());
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }
        });

        listener.course_type_id=course_type_id;
        listener.course_id=course_id;
        listener.chapter_id=chapter_id;
        listener.type=typeForward;

        ExaminationWriteGet write=new ExaminationWriteGet(new AsyCallBack<List<TestBean>>(){
            @Override
            public void onSuccess(String toast, int type, Object o, List<TestBean> lsWrite) throws Exception {
                super.onSuccess(toast, type, o, lsWrite);
                list.clear();
                list.addAll(lsWrite);
                speakFragmentAdapter.setList(list);
                writeFragmentAdapter.setList(list);
                listenerFragmentAdapter.setList(list);
                if (list.size() > 0) {
                    startTime();
                    startTime15();
                } else {
                    UtilToast.show("暂无测试题目");
                    finish();
                }
                test_tv_all_count.setText(1 + "/" + list.size() + "题");
                test_tv_correct_count.setText("0");
                test_tv_wrong_count.setText("0");
                startTime = TimeUtils.getTimeYYYYmmddhhmmByLong(System.currentTimeMillis());
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }
        });
        write.course_type_id=course_type_id;
        write.course_id=course_id;
        write.chapter_id=chapter_id;
        write.type=typeForward;

        if (testType == Constant.READ) {
            speak.execute(true);
        } else if (testType == Constant.LISTENER) {
            listener.execute(true);
        } else if (testType == Constant.WRITE) {
            write.execute(true);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_bar_llyt_back:
                showFinish();
                break;
            case R.id.test_iv_speak:
                // Before the questions load, list.get(testPos) would be out of range, so the
                // button does nothing.
                if (list.size()>0) {
                    if (!TextUtils.isEmpty(list.get(testPos).getLessions_name())) {
                        speechUtils.speakText(list.get(testPos).getLessions_name());
                    }
                }
                break;
        }
    }

    private void showFinish(){
        // Asks the user to confirm leaving the test; on OK every clock, the speech and any pending
        // page change are stopped before finish, so nothing fires on a closed screen.
        ConfirmDialog confirmDialog =new ConfirmDialog(ChapterTestActivity.this, "是否要退出测试?") {
            @Override
            public void onOK() {
                MyLog.e("ChapterTestActivity",getTime());
                stopTime();
                if (speechUtils!=null) {
                    speechUtils.closeSpeak();
                }
                stopTime15();
                mHandler.removeMessages(0);
                finish();
            }

            @Override
            public void onCancle() {

            }
        };
        confirmDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the down action of Back is consumed, opening the same dialog as the title
                // bar's back button.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    showFinish();
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     *
     * @param context
     * @param type
     * @param course_id
     * @param chapter_id
     * @param course_type_id
     * @param title
     * @param typeForward
     */
    public static void startActivity(Context context, int type, String course_id, String chapter_id, String course_type_id, String title, int typeForward) {
        // The extra keys must match those read in onCreate; typeForward is sent as the request
        // type and passed on to the result screen.
        Intent intent=new Intent(context, ChapterTestActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("course_id", course_id);
        intent.putExtra("chapter_id", chapter_id);
        intent.putExtra("course_type_id", course_type_id);
        intent.putExtra("title", title);
        intent.putExtra("typeForward", typeForward);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops sticky AnswerEvents from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        // A screen closed other than through the exit dialog, e.g. rotated, leaves no timer,
        // pending page change or speech behind.
        stopTime15();
        mHandler.removeMessages(0);
        if (speechUtils!=null) {
            speechUtils.closeSpeak();
        }
    }
}

/*
 * Shows one multiple-choice listening question built from the "bean" and "pos" arguments, and
 * reads the word aloud through SpeechUtils when the speaker icon is tapped. The first tap on an
 * option locks the question, marks that option selected, shows the correct or wrong image and
 * posts an AnswerEvent with the option index and the question position. An ANSWER_OUT_TIME Event
 * whose id matches the position locks the question in the same way and shows the wrong image. Both
 * testBean and the adapter hold the answered and out-of-time flags, and each change sets both.
 */
package com.lc.lovewords.frgment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lc.lovewords.BaseFragment;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.TestAnswerAdapter;
import com.lc.lovewords.bean.AnswerBean;
import com.lc.lovewords.bean.TestBean;
import com.lc.lovewords.bean.eventbean.AnswerEvent;
import com.lc.lovewords.bean.eventbean.Event;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.utils.SpeechUtils;
import com.zcx.helper.bound.BoundView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TestListenerFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "TestListenerFragment";
    @BoundView(value = R.id.test_listener_iv, isClick = true)
    ImageView test_listener_iv;
    @BoundView(R.id.test_listener_rv)
    RecyclerView test_listener_rv;
    @BoundView(R.id.test_listener_iv_result)
    ImageView test_listener_iv_result;
    private TestBean testBean;
    private List<AnswerBean> list;
    private TestAnswerAdapter answerAdapter;
    private SpeechUtils speechUtils;
    /**
     * Holds the question index from the "pos" argument. Timeout events are matched against its
     * decimal string, so position 3 reacts only to an event id of "3".
     */
    private int posProblem = 0;

    @Override
    protected int layoutId() {
        return R.layout.test_listener;
    }

    @Override
    public void lazyInitView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        speechUtils = new SpeechUtils(getContext());
        testBean = (TestBean) getArguments().getSerializable("bean");
        posProblem = getArguments().getInt("pos",0);
        // This is a new list, but addAll copies references, so setSelect below changes the same
        // AnswerBean objects that testBean.getList() returned.
        list = new ArrayList<>();
        list.addAll(testBean.getList());
        answerAdapter = new TestAnswerAdapter(getContext());
        answerAdapter.setAnswer(testBean.isAnswer());
        answerAdapter.setOutTime(testBean.isOutTime());
        answerAdapter.setOnItemClickListener(new TestAnswerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter's answered flag allows one choice per question. This also holds
                // after a timeout or when the bean arrived already answered.
                if (answerAdapter.isAnswer())
                    return;
                answerAdapter.setAnswer(true);
                testBean.setAnswer(true);
                list.get(position).setSelect(true);
                answerAdapter.setList(list);
                showRightOrNot();
                AnswerEvent event = new AnswerEvent();
                event.setCode(Constant.CHOOSE_ANSWER);
                event.setAnswerPos(position);
                event.setPos(posProblem);
                EventBus.getDefault().post(event);
            }
        });
        test_listener_rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        test_listener_rv.setAdapter(answerAdapter);
        answerAdapter.setList(list);
        // Restores the result image for a question that was answered before this fragment was
        // built.
        showRightOrNot();
    }

    /**
     * After a timeout the verdict comes from testBean.isRight; otherwise it comes from the
     * selected option. If several options are selected, the last one in list order sets the image.
     * If none is selected, the image is made visible but not set here.
     */
    private void showRightOrNot() {
        if (testBean.isAnswer()) {
            test_listener_iv_result.setVisibility(View.VISIBLE);
            if (testBean.isOutTime()) {
                if (testBean.isRight())
                    test_listener_iv_result.setImageResource(R.mipmap.correct);
                else
                    test_listener_iv_result.setImageResource(R.mipmap.wrong);
            } else {
                for (AnswerBean answerBean : list) {
                    if (answerBean.isSelect()) {
                        if (answerBean.isRight())
                            test_listener_iv_result.setImageResource(R.mipmap.correct);
                        else
                            test_listener_iv_result.setImageResource(R.mipmap.wrong);

                    }
                }
            }
        } else {
            test_listener_iv_result.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_listener_iv:
                if (speechUtils != null && !TextUtils.isEmpty(testBean.getLessions_name())) {
                    speechUtils.speakText(testBean.getLessions_name());
                }
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (event != null) {
            MyLog.e(TAG,"onEventMainThread posProblem:"+posProblem+"  event.getId():"+event.getId());
            if (event.getCode() == Constant.ANSWER_OUT_TIME && event.getId().equals(posProblem + "")) {
                MyLog.e(TAG,"onEventMainThread");
                answerAdapter.setAnswer(true);
                testBean.setAnswer(true);
                testBean.setOutTime(true);
                answerAdapter.setOutTime(true);
                test_listener_iv_result.setVisibility(View.VISIBLE);
                test_listener_iv_result.setImageResource(R.mipmap.wrong);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The speech helper is closed only if onActivityCreated got far enough to create it.
        if (speechUtils != null)
            speechUtils.closeSpeak();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

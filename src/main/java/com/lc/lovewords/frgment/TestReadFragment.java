/*
 * Shows one multiple-choice reading question: the word, its phonetics in brackets and a list of
 * options built from the "bean" and "pos" arguments. The first tap on an option locks the
 * question, marks the choice, shows the correct or wrong image and posts an AnswerEvent with the
 * option index and the question position. An ANSWER_OUT_TIME Event whose id equals the position in
 * decimal locks the question and shows the wrong image. Both testBean and the adapter hold the
 * answered and out-of-time flags, and each handler updates both.
 */
package com.lc.lovewords.frgment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.lovewords.BaseFragment;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.TestAnswerAdapter;
import com.lc.lovewords.bean.AnswerBean;
import com.lc.lovewords.bean.TestBean;
import com.lc.lovewords.bean.eventbean.AnswerEvent;
import com.lc.lovewords.bean.eventbean.Event;
import com.lc.lovewords.utils.MyLog;
import com.zcx.helper.bound.BoundView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TestReadFragment extends BaseFragment {
    private final String TAG = "TestReadFragment";
    @BoundView(R.id.test_read_spell)
    TextView test_read_spell;
    @BoundView(R.id.test_read_words)
    TextView test_read_words;
    @BoundView(R.id.test_read_rv)
    RecyclerView test_read_rv;
    private TestBean testBean;
    private List<AnswerBean> list;
    private TestAnswerAdapter answerAdapter;
    @BoundView(R.id.test_read_iv_result)
    ImageView test_read_iv_result;
    private int posProblem = 0;
    @Override
    protected int layoutId() {
        return R.layout.test_read;
    }

    @Override
    public void lazyInitView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        testBean = (TestBean) getArguments().getSerializable("bean");
        posProblem = getArguments().getInt("pos",0);
        // Empty or null phonetics leave the line blank instead of showing empty brackets.
        if (TextUtils.isEmpty(testBean.getPhonetics()))
            test_read_spell.setText("");
        else
            test_read_spell.setText("[" + testBean.getPhonetics() + "]");
        test_read_words.setText(testBean.getLessions_name());
        list = new ArrayList<>();
        // The options are copied into a new list, but the AnswerBean objects are shared with the
        // list getList returned. Marking one as selected changes that object too.
        list.addAll(testBean.getList());
        answerAdapter = new TestAnswerAdapter(getContext());
        answerAdapter.setAnswer(testBean.isAnswer());
        answerAdapter.setOutTime(testBean.isOutTime());
        answerAdapter.setOnItemClickListener(new TestAnswerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Once the adapter is marked answered, whether by a tap, a timeout or the incoming
                // bean, further taps are ignored.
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
        test_read_rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        test_read_rv.setAdapter(answerAdapter);
        // Fills the options and then restores the result image, so a question that was already
        // answered when the fragment is rebuilt shows its verdict at once.
        answerAdapter.setList(list);
        showRightOrNot();
    }

    private void showRightOrNot() {
        // Timed-out questions take the verdict from testBean.isRight. Answered questions take it
        // from whichever option is selected, and if several are selected the last one in list
        // order wins.
        if (testBean.isAnswer()) {
            test_read_iv_result.setVisibility(View.VISIBLE);
            if (testBean.isOutTime()) {
                if (testBean.isRight())
                    test_read_iv_result.setImageResource(R.mipmap.correct);
                else
                    test_read_iv_result.setImageResource(R.mipmap.wrong);
            } else {
                for (AnswerBean answerBean : list) {
                    if (answerBean.isSelect()) {
                        if (answerBean.isRight())
                            test_read_iv_result.setImageResource(R.mipmap.correct);
                        else
                            test_read_iv_result.setImageResource(R.mipmap.wrong);

                    }
                }
            }
        } else {
            test_read_iv_result.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (event != null) {
            MyLog.e(TAG,"onEventMainThread posProblem:"+posProblem+"  event.getId():"+event.getId());
            // Position 2 reacts only to an event id of "2"; events for other questions are logged
            // and ignored.
            if (event.getCode() == Constant.ANSWER_OUT_TIME && event.getId().equals(posProblem + "")) {
                MyLog.e(TAG,"onEventMainThread");
                answerAdapter.setAnswer(true);
                testBean.setAnswer(true);
                testBean.setOutTime(true);
                answerAdapter.setOutTime(true);
                test_read_iv_result.setVisibility(View.VISIBLE);
                test_read_iv_result.setImageResource(R.mipmap.wrong);
            }
        }
    }

    @Override
    public void onDestroy() {
        // There is no speech helper here, so only the EventBus registration made in
        // onActivityCreated is undone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

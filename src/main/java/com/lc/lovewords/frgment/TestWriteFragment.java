/*
 * Shows one spelling question: the phonetics and meanings are visible, and the word stays hidden
 * until the question is answered. The learner types the word and taps the confirm button. The
 * answer is checked locally, stored in testBean with its verdict, shown as a correct or wrong
 * image and posted as an AnswerEvent with the typed text and the question position. SpeechUtils
 * reads the word aloud on request, and an ANSWER_OUT_TIME Event for this position locks the
 * question. showRightOrNot draws the views from testBean's flags, so setup and the confirm path
 * update the bean before they call it.
 */
package com.lc.lovewords.frgment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lc.lovewords.utils.SpeechUtils;
import com.lc.lovewords.weight.MyKeyboardView;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.util.UtilToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TestWriteFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "TestWriteFragment";
    @BoundView(R.id.test_write_tv_speak)
    TextView test_write_tv_speak;
    @BoundView(R.id.test_write_words)
    TextView test_write_words;
    @BoundView(R.id.test_write_iv_content)
    TextView test_write_iv_content;
    @BoundView(R.id.test_write_iv_result)
    ImageView test_write_iv_result;
    @BoundView(value = R.id.test_write_tv_sure, isClick = true)
    TextView test_write_tv_sure;
    @BoundView(R.id.test_write_et)
    EditText test_write_et;
    @BoundView(R.id.ky_keyboard)
    MyKeyboardView ky_keyboard;
    @BoundView(R.id.ky_keyboard_parent)
    LinearLayout ky_keyboard_parent;
    @BoundView(value = R.id.test_write_iv_speak, isClick = true)
    ImageView test_write_iv_speak;
    private TestAnswerAdapter answerAdapter;
    private TestBean testBean;
    private List<AnswerBean> list;
    private SpeechUtils speechUtils;
    /**
     * Holds the question index from the "pos" argument. It is sent with each AnswerEvent and
     * compared as a decimal string against timeout event ids.
     */
    private int posProblem = 0;

    @Override
    protected int layoutId() {
        return R.layout.test_write;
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
        if (TextUtils.isEmpty(testBean.getPhonetics()))
            test_write_tv_speak.setText("");
        else
            test_write_tv_speak.setText("[" + testBean.getPhonetics() + "]");
        // Each meaning is followed by a newline, so two meanings become two lines and the text
        // ends with a line break. A null meanings list leaves the text view unchanged.
        StringBuffer stringBuffer = new StringBuffer();
        if (testBean.getChinesemeaning() != null) {
            for (int i = 0; i < testBean.getChinesemeaning().size(); i++) {
                stringBuffer.append(testBean.getChinesemeaning().get(i));
                stringBuffer.append("\n");
            }
            test_write_iv_content.setText(stringBuffer);
        }
        speechUtils = new SpeechUtils(getContext());
        test_write_words.setText(testBean.getLessions_name());
        // The confirm button is first enabled and shown; showRightOrNot then hides it again if the
        // bean is already answered.
        test_write_tv_sure.setClickable(true);
        test_write_tv_sure.setVisibility(View.VISIBLE);
        showRightOrNot();
    }


    /**
     * An answered question reveals the word, shows the verdict from isRight, hides the confirm
     * button and locks the input; only the non-timeout branch puts the stored answer back into the
     * input. An unanswered question keeps the word INVISIBLE, so it still holds its layout space,
     * while the result image is GONE.
     */
    private void showRightOrNot() {
        MyLog.e(TAG, "bean:" + testBean.toString());
        if (testBean.isAnswer()) {
            test_write_words.setVisibility(View.VISIBLE);
            test_write_iv_result.setVisibility(View.VISIBLE);
            test_write_tv_sure.setVisibility(View.GONE);
            test_write_et.setEnabled(false);
            if (testBean.isOutTime()) {
                if (testBean.isRight())
                    test_write_iv_result.setImageResource(R.mipmap.correct);
                else
                    test_write_iv_result.setImageResource(R.mipmap.wrong);
            } else {
                if (testBean.isRight())
                    test_write_iv_result.setImageResource(R.mipmap.correct);
                else
                    test_write_iv_result.setImageResource(R.mipmap.wrong);
                test_write_et.setText(testBean.getMy_answer());
            }
        } else {
            test_write_words.setVisibility(View.INVISIBLE);
            test_write_iv_result.setVisibility(View.GONE);
            test_write_tv_sure.setVisibility(View.VISIBLE);
            test_write_et.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_write_iv_speak:
                if (!TextUtils.isEmpty(testBean.getLessions_name())) {
                    speechUtils.speakText(testBean.getLessions_name());
                }
                break;
            case R.id.test_write_tv_sure:
                // Blank or whitespace-only input shows a toast and leaves the question open.
                if (TextUtils.isEmpty(test_write_et.getText().toString().trim())) {
                    UtilToast.show("请输入答案");
                    return;
                }
                // Hiding and disabling the button before grading stops a second tap from
                // submitting again.
                test_write_tv_sure.setClickable(false);
                test_write_tv_sure.setVisibility(View.INVISIBLE);
                testBean.setAnswer(true);
                testBean.setMy_answer(test_write_et.getText().toString().trim());
                // The stored answer is trimmed, but grading removes every space from both strings
                // instead, so a typed "ice cream" matches the word "icecream". Other whitespace is
                // kept, and String.equals is case-sensitive, so a difference in capital letters
                // grades as wrong.
                if (test_write_et.getText().toString().replace(" ", "")
                        .equals(testBean.getLessions_name().replace(" ", ""))) {
                    testBean.setRight(true);
                } else {
                    testBean.setRight(false);
                }
                showRightOrNot();
                AnswerEvent event = new AnswerEvent();
                event.setCode(Constant.CHOOSE_ANSWER);
                // The event carries the typed text rather than an option index, because this
                // question type has no options.
                event.setAnswer(test_write_et.getText().toString().trim());
                event.setPos(posProblem);
                EventBus.getDefault().post(event);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        if (event != null) {
            MyLog.e(TAG, "onEventMainThread posProblem:" + posProblem + "  event.getId():" + event.getId());
            // A timeout for this position marks the question answered, locks the input, reveals the
            // word and always shows the wrong mark. isRight keeps its earlier value.
            if (event.getCode() == Constant.ANSWER_OUT_TIME && event.getId().equals(posProblem + "")) {
                MyLog.e(TAG, "onEventMainThread");
                // this fragment never creates an answer adapter
                if (answerAdapter != null)
                    answerAdapter.setAnswer(true);
                testBean.setAnswer(true);
                if (answerAdapter != null)
                    answerAdapter.setOutTime(true);
                test_write_tv_sure.setVisibility(View.GONE);
                test_write_et.setEnabled(false);
                test_write_words.setVisibility(View.VISIBLE);
                test_write_iv_result.setVisibility(View.VISIBLE);
                test_write_iv_result.setImageResource(R.mipmap.wrong);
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

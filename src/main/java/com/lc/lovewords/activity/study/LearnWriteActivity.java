/*
 * Runs a spelling drill over the words of one course chapter. The words are fetched from the
 * server and shown one at a time with their meaning and phonetics, and the learner types the
 * spelling and confirms it. A confirm shows a right or wrong mark, and three seconds later the
 * handler swaps in the word's detail panel and the next button. A word answered wrong goes into a
 * review list and comes back at widening gaps after the main position, learnPos. At the end of the
 * chapter, or on leaving, progress is posted before the activity finishes or opens the chapter
 * test.
 */
package com.lc.lovewords.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.ExampleSentenceAdapter;
import com.lc.lovewords.bean.WordsBean;
import com.lc.lovewords.conn.AddCollectPost;
import com.lc.lovewords.conn.AddStudyPost;
import com.lc.lovewords.conn.DestroyCollectPost;
import com.lc.lovewords.conn.LessionsWriteGet;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.utils.SpeechUtils;
import com.lc.lovewords.weight.ConfirmDialog;
import com.lc.lovewords.weight.MyKeyboardView;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习书写
 */
public class LearnWriteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Course identifiers from the intent, reused by the word fetch, the progress post and the
     * chapter test launch.
     */
    private String course_id, chapter_id, course_type_id, title;
    private int type;
    /**
     * Speaks the on-screen word. finishAct closes it.
     */
    private SpeechUtils speechUtils;
    @BoundView(R.id.title_bar_img_back)
    ImageView title_bar_img_back;
    @BoundView(value = R.id.title_bar_llyt_back, isClick = true)
    LinearLayout title_bar_llyt_back;
    @BoundView(value = R.id.learn_write_et)
    EditText learn_write_et;
    @BoundView(R.id.learn_write_words)
    TextView learn_write_words;
    @BoundView(R.id.learn_write_iv_result)
    ImageView learn_write_iv_result;
    @BoundView(value = R.id.learn_write_iv_speak, isClick = true)
    ImageView learn_write_iv_speak;
    @BoundView(value = R.id.learn_write_tv_speak)
    TextView learn_write_tv_speak;
    @BoundView(R.id.learn_write_iv_content)
    TextView learn_write_iv_content;
    @BoundView(R.id.words_detail_iv_arrow)
    ImageView words_detail_iv_arrow;
    @BoundView(value = R.id.words_detail_iv_collect, isClick = true)
    ImageView words_detail_iv_collect;
    @BoundView(R.id.words_detail_iv_collect_content)
    TextView words_detail_iv_collect_content;
    @BoundView(value = R.id.words_detail_iv_speak, isClick = true)
    ImageView words_detail_iv_speak;
    @BoundView(R.id.words_detail_tv_words)
    TextView words_detail_tv_words;
    @BoundView(R.id.words_detail_tv_paraphrase)
    TextView words_detail_tv_paraphrase;
    @BoundView(R.id.words_detail_tv_speak)
    TextView words_detail_tv_speak;
    @BoundView(R.id.words_detail_tv_near_words)
    TextView words_detail_tv_near_words;
    @BoundView(value = R.id.words_detail_tv_send_wrong, isClick = true)
    TextView words_detail_tv_send_wrong;
    @BoundView(R.id.words_detail_rv)
    RecyclerView words_detail_rv;
    @BoundView(R.id.ky_keyboard_parent)
    LinearLayout ky_keyboard_parent;
    @BoundView(R.id.ky_keyboard)
    MyKeyboardView ky_keyboard;
    @BoundView(R.id.learn_write_rl_top)
    RelativeLayout learn_write_rl_top;
    @BoundView(value = R.id.learn_write_tv_sure, isClick = true)
    TextView learn_write_tv_sure;
    @BoundView(value = R.id.learn_write_tv_next, isClick = true)
    TextView learn_write_tv_next;
    @BoundView(R.id.learn_write_view_result)
    View learn_write_view_result;
    /*单词变形*/
    @BoundView(R.id.words_detail_tv_words_change)
    TextView words_detail_tv_words_change;
    @BoundView(value = R.id.words_detail_tv_change, isClick = true)
    TextView words_detail_tv_change;
    @BoundView(R.id.words_detail_ll_example)
    LinearLayout words_detail_ll_example;
    /*变形是否显示*/
    private boolean isParaphraseShow = false;
    private ExampleSentenceAdapter adapter;
    /**
     * The chapter's words in server order. Review beans in listWordsWrong are the same objects, so
     * changes made through one list show in the other.
     */
    private List<WordsBean> listWords = new ArrayList<>();
    /**
     * Index of the next word in the main sequence. It reaches listWords.size() once the last word
     * is passed.
     */
    private int learnPos = 0;
    private String learnWord = "";
    /**
     * The word currently on screen. It can be a review word rather than listWords[learnPos], so
     * speaking, error reports, collecting and the progress post all read this bean.
     */
    private WordsBean learnWordBean;
    /*单词错误个数*/
    private int wrongNumb = 0;
    /*当前需要重新学习的*/
    private List<WordsBean> listWordsWrong = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_write);

        speechUtils = new SpeechUtils(this);
        title_bar_img_back.setVisibility(View.VISIBLE);
        setTitle("学习");
        course_id = getIntent().getStringExtra("course_id");
        chapter_id = getIntent().getStringExtra("chapter_id");
        type = getIntent().getIntExtra("type", 1);
        course_type_id = getIntent().getStringExtra("course_type_id");
        title = getIntent().getStringExtra("title");
        // Both default to 0, so the drill can start at a given word index with a given error
        // count.
        learnPos = getIntent().getIntExtra("learnPos", 0);
        wrongNumb = getIntent().getIntExtra("wrongNumb", 0);
        init();
    }

    private void init() {
        words_detail_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        words_detail_rv.setHasFixedSize(true);
        words_detail_rv.setNestedScrollingEnabled(false);
        adapter = new ExampleSentenceAdapter(this);
        words_detail_rv.setAdapter(adapter);
        getDate();
    }

    //获取学习的单词
    private void getDate() {
        // A null or empty list, or a failed request, finishes the activity, because there is no
        // word to show. Otherwise the first word shown is listWords[learnPos].
        LessionsWriteGet get = new LessionsWriteGet(new AsyCallBack<List<WordsBean>>() {
            @Override
            public void onSuccess(String toast, int type, Object o, List<WordsBean> beanList) throws Exception {
                super.onSuccess(toast, type, o, beanList);
                if (beanList == null || beanList.size() == 0) {
                    UtilToast.show("该章节为空,请学习其他章节");
                    finishAct();
                    return;
                }
                listWords.clear();
                listWords.addAll(beanList);
                // Must run before any answer, because the review schedule in setWrongWords adds to
                // each word's repeatPos.
                setRepeatPos();
                setLearnWordBean(listWords.get(learnPos));
                setLearnWord(learnWordBean);
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
                finishAct();
            }
        });
        get.course_id = course_id;
        get.chapter_id = chapter_id;
        get.execute(true);
    }

    /*设置pos*/
    private void setRepeatPos() {
        // Each word's repeatPos starts as its own index; for example, the third word gets 2.
        for (int i = 0; i < listWords.size(); i++) {
            listWords.get(i).setRepeatPos(i);
        }
    }

    private void setLearnWordBean(WordsBean bean) {
        learnWordBean = bean;
    }

    /*获取并设置当前学习的单词*/
    private void setLearnWord(WordsBean bean) {
        // Fills both the question area and the detail panel from one bean. Because it reads
        // is_collect from the bean, setCollect has to keep the stored flag current.
        learnWord = bean.getTitle();
        int wordListSize = listWords.size();
        // Capped because learnPos reaches the list size after the last word. For example, with 10
        // words and learnPos 10 the title shows 10/10 rather than 11/10.
        int position = learnPos + 1;
        if (position > wordListSize) {
            position = wordListSize;
        }
        setTitle(position + "/" + wordListSize + " 错误 " + wrongNumb + "个");
        //音标
        if (TextUtils.isEmpty(bean.getPhonetics())) {
            learn_write_tv_speak.setText("");
            words_detail_tv_speak.setText("");
        } else {
            learn_write_tv_speak.setText("[" + bean.getPhonetics() + "]");
            words_detail_tv_speak.setText("[" + bean.getPhonetics() + "]");
        }
        learn_write_words.setText(bean.getTitle());
        words_detail_tv_words.setText(bean.getTitle());
        //设置收藏
        if (bean.getIs_collect() == 0) {
            words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_not_selected);
        } else {
            words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_selected);
        }
        // Each meaning goes on its own line, with a newline after the last one as well.
        StringBuffer mean = new StringBuffer();
        for (int i = 0; i < bean.getChinesemeaning().size(); i++) {
            mean.append(bean.getChinesemeaning().get(i));
            mean.append("\n");
        }
        words_detail_iv_collect_content.setText(mean);
        learn_write_iv_content.setText(mean);
        //例句
        if (bean.getExample().size() > 0) {
            words_detail_ll_example.setVisibility(View.VISIBLE);
            adapter.setList(bean.getExample());
        } else {
            words_detail_ll_example.setVisibility(View.GONE);
        }
    }

    //重置界面
    private void resetQuestionRl() {
        // Puts the question view back in its pre-answer state. INVISIBLE keeps the answer word's
        // space in the layout while hiding the spelling. It also re-enables the confirm button and
        // the input that the confirm locked.
        learn_write_rl_top.setVisibility(View.VISIBLE);
        learn_write_iv_result.setVisibility(View.GONE);
        learn_write_words.setVisibility(View.INVISIBLE);
        learn_write_view_result.setVisibility(View.GONE);
        learn_write_tv_next.setVisibility(View.GONE);
        //设置可点击
        learn_write_tv_sure.setClickable(true);
        learn_write_et.setEnabled(true);
        learn_write_et.setText("");
        /*查看当前是否有需要重新学的*/
        if (listWordsWrong.size() > 0) {
            boolean isOver = false;
            for (int i = 0; i < listWordsWrong.size(); i++) {
                WordsBean bean = listWordsWrong.get(i);
                //获取当前pos需要重复学习的
                if (bean.getRepeatPos() == (learnPos - 1)) {
                    setLearnWordBean(bean);
                    setLearnWord(bean);
                    // Each showing counts as one repeat, whatever the learner answers next. It
                    // pushes repeatPos further out, so a second review due at the same position
                    // matches on the next pass, because learnPos does not move after a review
                    // word.
                    setWrongWords(listWordsWrong.get(i), false);
                    isOver = true;
                    break;
                }
            }
            if (!isOver) {
                setLearnWordBean(listWords.get(learnPos));
                setLearnWord(listWords.get(learnPos));
            }
        } else {
            setLearnWordBean(listWords.get(learnPos));
            setLearnWord(listWords.get(learnPos));
        }
    }

    /**
     * 设置需要重新学的单词
     *
     * @param isAddList 是否需要执行 添加操作
     */
    private void setWrongWords(WordsBean bean, boolean isAddList) {
        //如果当前答错了7次,则移除操作,并且继续保持顺序
        if (bean.getRepeatNumb() == 7) {
            listWordsWrong.remove(bean);
        } else {
            bean.setRepeatNumb(bean.getRepeatNumb() + 1);
            int showPos = bean.getRepeatPos() + bean.getRepeatNumb();
            int max = listWords.size() - 1;
            if (showPos > max) {
                showPos = max;
            }
            bean.setRepeatPos(showPos);
            // Marks the bean so the next-button logic treats it as a review word while it is on
            // screen.
            bean.setWrongWords(true);
            // Only a first miss in the main sequence adds the bean. Calls made when a review is
            // shown pass false because the bean is already listed.
            if (isAddList) {
                listWordsWrong.add(bean);
            }
            MyLog.e("LearnWriteAct", " showPos:" + showPos);
        }
        MyLog.e("LearnWriteAct", "listWordsWrong:" + listWordsWrong.size());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_llyt_back:
                showFinish();
                break;
            case R.id.words_detail_tv_change:
                if (isParaphraseShow) {
                    //不显示
                    isParaphraseShow = false;
                    words_detail_tv_words_change.setVisibility(View.GONE);
                } else {
                    //显示
                    isParaphraseShow = true;
                    words_detail_tv_words_change.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.learn_write_iv_speak://speak
            case R.id.words_detail_iv_speak://发音
                // Reads learnWordBean, so a review word is spoken rather than listWords[learnPos].
                if (!TextUtils.isEmpty(learnWordBean.getTitle())) {
                    speechUtils.speakText(learnWordBean.getTitle());
                }
                break;
            case R.id.words_detail_tv_send_wrong://报错
                ErrorReportedActivity.startActivity(this,
                        learnWordBean.getId(), learnWordBean.getTitle());
                break;
            case R.id.learn_write_tv_sure://确定

                // Blank input is rejected before anything is locked.
                if (TextUtils.isEmpty(learn_write_et.getText().toString().trim())) {
                    UtilToast.show("请输入单词");
                    return;
                }

                //设置界面不可操作
                learn_write_tv_sure.setClickable(false);
                learn_write_et.setEnabled(false);
                //获取答案
                String words = learn_write_et.getText().toString();
                // Spaces are ignored on both sides but case is not, because String.equals is
                // case-sensitive. So "ice cream" matches "icecream", while "Apple" does not match
                // "apple".
                if (words.replace(" ", "").equals(learn_write_words.getText().toString().replace(" ", ""))) {
                    learn_write_iv_result.setImageResource(R.mipmap.correct);
                } else {
                    learn_write_iv_result.setImageResource(R.mipmap.wrong);
                }
                learn_write_iv_result.setVisibility(View.VISIBLE);
                learn_write_words.setVisibility(View.VISIBLE);
                // After three seconds, message 0 makes the handler hide the question and show the
                // detail panel and the next button.
                mHandler.sendEmptyMessageDelayed(0, 3000);
                break;
            case R.id.learn_write_tv_next://下一个
                // Stays disabled until the handler re-enables it after the following confirm, so a
                // double tap cannot advance twice.
                learn_write_tv_next.setClickable(false);

                // The result is recomputed from the locked input rather than stored at confirm
                // time.
                if (learn_write_et.getText().toString().replace(" ", "").equals(learn_write_words.getText().toString().replace(" ", ""))) {
                    //正确
                    //手上正在进行复习
                    if (listWordsWrong != null && listWordsWrong.size() > 0
                            || learnWordBean.isWrongWords() && learnPos < listWords.size()) {
                        // While reviews are pending, or a review word's last showing emptied the
                        // list before learnPos passed the last word, a correct answer on a review
                        // word keeps learnPos where it is. The next normal word is still the one
                        // at learnPos.
                        if (!learnWordBean.isWrongWords()) {
                            learnPos++;
                        }
                        resetQuestionRl();
                    } else {
                        // With no reviews pending, learnPos advances. Past the last index it
                        // becomes the list size and the end dialog opens; for example, 10 words
                        // and learnPos 9 leads to 10, which is posted as study_number 10.
                        if (learnPos < listWords.size() - 1) {
                            learnPos++;
                            resetQuestionRl();
                        } else {
                            learnPos++;
                            showLearnOver();
                        }
                    }
                } else {
                    //不正确
                    if (learnWordBean.isWrongWords()) {
                        if (listWordsWrong != null && listWordsWrong.size() != 0) {
                            resetQuestionRl();
                        } else {
                            // The review word stood in for the word at learnPos, which is still to
                            // be shown unless learnPos is past the last word.
                            if (learnPos < listWords.size()) {
                                resetQuestionRl();
                            } else {
                                learnPos++;
                                showLearnOver();
                            }
                        }
                    } else {
                        //当前错误句
                        setWrongWords(listWords.get(learnPos), true);
                        wrongNumb++;
                        learnPos++;
                        resetQuestionRl();
                    }

                }
                break;
            case R.id.words_detail_iv_collect://收藏
                //设置当前不可点击
                words_detail_iv_collect.setClickable(false);
                // The icon stays unclickable until the request's onEnd, so only one collect
                // request is in flight at a time.
                if (learnWordBean.getIs_collect() == 0) {
                    //未收藏状态
                    addCollect(learnWordBean);
                } else {
                    //已收藏状态
                    destoryCollect(learnWordBean);
                }
                break;
        }
    }


    //添加收藏
    private void addCollect(final WordsBean bean) {
        // On success the icon changes and the stored flag is updated, so a later showing of the
        // same word, for example as a review, draws the right icon. A failure only shows a toast.
        AddCollectPost post = new AddCollectPost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int type, Object o, String s) throws Exception {
                super.onSuccess(toast, type, o, s);
                UtilToast.show("收藏成功");
                words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_selected);
                setCollect(1);
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                words_detail_iv_collect.setClickable(true);
            }
        });
        post.lessions_id = bean.getId();
        post.course_id = bean.getCourse_id();
        post.chapter_id = bean.getChapter_id();
        post.execute(true);
    }

    /*设置收藏状态*/
    private void setCollect(int is_collect) {
        // Matches by the on-screen word's id, not by the bean sent in the request. The first match
        // in each list is updated.
        for (WordsBean bean : listWords) {
            if (bean.getId().equals(learnWordBean.getId())) {
                bean.setIs_collect(is_collect);
                break;
            }
        }
        for (WordsBean bean : listWordsWrong) {
            if (bean.getId().equals(learnWordBean.getId())) {
                bean.setIs_collect(is_collect);
                break;
            }
        }
    }

    /**
     * Mirrors addCollect: it unmarks the word and sets the stored flag to 0.
     */
    private void destoryCollect(final WordsBean bean) {
        DestroyCollectPost post = new DestroyCollectPost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int type, Object o, String s) throws Exception {
                super.onSuccess(toast, type, o, s);
                UtilToast.show("取消收藏");
                words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_not_selected);
                setCollect(0);
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                words_detail_iv_collect.setClickable(true);
            }
        });
        post.lessions_id = bean.getId();
        post.course_id = bean.getCourse_id();
        post.chapter_id = bean.getChapter_id();
        post.execute(true);
    }

    /**
     * Handles only the delayed reveal, and any message gets the same treatment. It shows the
     * detail view and re-enables the next button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            learn_write_tv_next.setClickable(true);
            learn_write_rl_top.setVisibility(View.GONE);
            learn_write_view_result.setVisibility(View.VISIBLE);
            learn_write_tv_next.setVisibility(View.VISIBLE);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the back key through the exit dialog so that progress is posted before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 这里重写返回键
            showFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*显示遮盖层提示*/
    private void showLearnOver() {
        // Both buttons post progress. The cancel button then just finishes, while the OK button
        // opens the chapter test.
        new ConfirmDialog(this, "是否进行章后测试?", "", "返回列表", "去测试") {
            @Override
            public void onCancle() {
                setLearnProgress(false);
            }

            @Override
            public void onOK() {
                setLearnProgress(true);
            }
        }.show();
    }

    /**
     * 保存进度
     *
     * @param isTest 保存后是否去测试
     */
    private void setLearnProgress(final boolean isTest) {
        // When learnPos is 0 nothing is posted and the activity just finishes. If the post fails,
        // only a toast appears and the activity stays open.
        if (learnPos > 0) {
            AddStudyPost post = new AddStudyPost(new AsyCallBack<String>() {
                @Override
                public void onSuccess(String toast, int type, Object o, String s) throws Exception {
                    super.onSuccess(toast, type, o, s);
                    if (isTest) {
                        goStudy();
                    } else {
                        finishAct();
                    }
                }

                @Override
                public void onFail(String toast, int type) throws Exception {
                    super.onFail(toast, type);
                    UtilToast.show(toast);
                }
            });
            post.chapter_id = chapter_id;
            post.course_id = course_id;
            post.course_type_id = course_type_id;
            post.lessions_id = learnWordBean.getId();
            // Capped at the list size. lessions_id is the on-screen word's id, which may be a
            // review word.
            post.study_number = learnPos > listWords.size() ? listWords.size() : learnPos;//学习的单词个数
            post.error_number = wrongNumb;
            post.execute(true);
        } else {
            finishAct();
        }

    }

    private void goStudy() {
        // Opens the test in write mode for the same chapter, then finishes this drill.
        ChapterTestActivity.startActivity(this, Constant.WRITE, course_id, chapter_id, course_type_id, title, 2);
        finishAct();
    }

    private void showFinish() {
        // OK posts progress and then leaves. Cancel keeps the drill going.
        new ConfirmDialog(this, "是否要退出学习?") {
            @Override
            public void onOK() {
                setLearnProgress(false);
            }

            @Override
            public void onCancle() {

            }
        }.show();


    }

    private void finishAct() {
        // Every exit path goes through here. It stops speech and removes a pending reveal message,
        // so the handler does not touch views after finish.
        speechUtils.closeSpeak();
        mHandler.removeMessages(0);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The extra keys must match those read in onCreate. learnPos and wrongNumb set where the drill
     * starts and its error count.
     */
    public static void startActivity(Context context, String course_id, String chapter_id, int type,
                                     String course_type_id, String title, int learnPos, int wrongNumb) {
        Intent intent = new Intent(context, LearnWriteActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("chapter_id", chapter_id);
        intent.putExtra("type", type);
        intent.putExtra("course_type_id", course_type_id);
        intent.putExtra("title", title);
        intent.putExtra("learnPos", learnPos);
        intent.putExtra("wrongNumb", wrongNumb);
        MyLog.e("LearnWriteAct", "course_id:" + course_id + " course_type_id" + course_type_id
                + " chapter_id:" + chapter_id + "  title:" + title);
        context.startActivity(intent);
    }

}

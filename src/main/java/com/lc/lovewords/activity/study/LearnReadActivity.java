/*
 * Runs a reading-study session over one chapter's words. It fetches the word list, shows each
 * word's spelling and phonetics, reveals the full entry on tap, and records whether the learner
 * knew the word. Words answered wrong go into a second list and are rescheduled to come back a
 * growing number of positions later, until they have repeated often enough. The click handler and
 * resetQuestionLl share learnPos, learnWordBean and the wrong list, and they decide which word
 * comes next. On exit or at the end, progress is posted to the server, and the activity then
 * closes or opens the chapter test.
 */
package com.lc.lovewords.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.ExampleSentenceAdapter;
import com.lc.lovewords.bean.WordsBean;
import com.lc.lovewords.conn.AddCollectPost;
import com.lc.lovewords.conn.AddStudyPost;
import com.lc.lovewords.conn.DestroyCollectPost;
import com.lc.lovewords.conn.LessionsGet;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.utils.SpeechUtils;
import com.lc.lovewords.weight.ConfirmDialog;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class LearnReadActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.title_bar_img_back)
    ImageView title_bar_img_back;
    @BoundView(value = R.id.title_bar_llyt_back, isClick = true)
    LinearLayout title_bar_llyt_back;

    //问答界面
    @BoundView(R.id.learn_read_tv_speak)
    TextView learn_read_tv_speak;             //音标
    @BoundView(value = R.id.learn_read_iv_speak, isClick = true)
    ImageView learn_read_iv_speak;          //朗读
    @BoundView(value = R.id.words_detail_iv_speak, isClick = true)
    ImageView words_detail_iv_speak;
    @BoundView(R.id.learn_read_tv_words)
    TextView learn_read_tv_words;
    @BoundView(value = R.id.learn_read_tv_right, isClick = true)
    TextView learn_read_tv_right;
    @BoundView(value = R.id.learn_read_tv_wrong, isClick = true)
    TextView learn_read_tv_wrong;
    @BoundView(R.id.learn_read_view_result)
    View learn_read_view_result;
    @BoundView(R.id.learn_read_view_result_bottom)
    LinearLayout learn_read_view_result_bottom;
    @BoundView(R.id.learn_read_ll_top)
    LinearLayout learn_read_ll_top;                           //顶部的单词音标

    @BoundView(value = R.id.learn_read_tv_answer, isClick = true)
    TextView learn_read_tv_answer;

    //结果界面
    @BoundView(R.id.words_detail_tv_words)
    TextView words_detail_tv_words;          //单词
    @BoundView(R.id.words_detail_tv_speak)
    TextView words_detail_tv_speak;         //音标
    @BoundView(value = R.id.words_detail_iv_collect, isClick = true)
    ImageView words_detail_iv_collect;      //收藏
    @BoundView(value = R.id.words_detail_tv_change, isClick = true)
    TextView words_detail_tv_change;        //变形
    @BoundView(R.id.words_detail_tv_paraphrase)
    TextView words_detail_tv_paraphrase;    //变形的查看
    @BoundView(R.id.words_detail_tv_words_change)
    TextView words_detail_tv_words_change;  //变形内容
    @BoundView(R.id.words_detail_tv_near_words)
    TextView words_detail_tv_near_words;    //近义词
    @BoundView(R.id.words_detail_iv_collect_content)
    TextView words_detail_iv_collect_content;       //单词解释
    @BoundView(R.id.words_detail_ll_example)
    LinearLayout words_detail_ll_example;           //例句的布局
    @BoundView(R.id.words_detail_iv_arrow)
    ImageView words_detail_iv_arrow;                //例句是否展开

    @BoundView(R.id.words_detail_rv)
    RecyclerView words_detail_rv;            //例句
    /**
     * Shows the example sentences of the word on screen; setLearnWord gives it a new list only
     * when that word has examples.
     */
    private ExampleSentenceAdapter adapter;

    @BoundView(value = R.id.words_detail_tv_send_wrong, isClick = true)
    TextView words_detail_tv_send_wrong;    //发布纠错

    private int type;
    private String course_id;
    private String chapter_id;
    private String course_type_id;
    private String title;                           //课程的标题

    /**
     * Tracks whether the word-form block is expanded, so each tap on words_detail_tv_change flips
     * its visibility.
     */
    private boolean isParaphraseShow = false;
    /**
     * Chapter words in server order. A word's index here is the base its repeatPos starts from, so
     * the list must not be reordered during a session.
     */
    private List<WordsBean> listWords = new ArrayList<>();
    private WordsBean learnWordBean;
    /**
     * Index of the next normal word to ask. It can end up equal to or one past the list size when
     * the chapter finishes, which is why setLearnWord and setLearnProgress clamp it.
     */
    private int learnPos = 0;
    private SpeechUtils speechUtils;                        //语音朗读
    private String learnWord = "";
    /**
     * Counts only first-time wrong answers on normal words; wrong answers on repeated words leave
     * it unchanged.
     */
    private int wrongNumb = 0;
    /**
     * Pending repeats. These are the same bean objects held in listWords, each marked as a wrong
     * word and carrying its next repeatPos.
     */
    private List<WordsBean> listWordsWrong = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_read);
        // Created before the fetch starts, because the fetch callbacks can call finishAct, which
        // closes speech.
        speechUtils = new SpeechUtils(this);
        title_bar_img_back.setVisibility(View.VISIBLE);
        setTitle("认读学习");
        course_id = getIntent().getStringExtra("course_id");
        chapter_id = getIntent().getStringExtra("chapter_id");
        type = getIntent().getIntExtra("type", 1);
        course_type_id = getIntent().getStringExtra("course_type_id");
        title = getIntent().getStringExtra("title");
        // The learnPos and wrongNumb extras let a session resume part way through a chapter; both
        // default to 0 for a fresh start.
        learnPos = getIntent().getIntExtra("learnPos", 0);
        wrongNumb = getIntent().getIntExtra("wrongNumb", 0);

        init();
    }

    private void init() {
        words_detail_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        words_detail_rv.setHasFixedSize(true);
        words_detail_rv.setNestedScrollingEnabled(false);
        adapter = new ExampleSentenceAdapter(LearnReadActivity.this);
        words_detail_rv.setAdapter(adapter);
        // All question content depends on this fetch; nothing is shown until onSuccess fills
        // listWords.
        getDate();
    }

    private void getDate() {
        LessionsGet get = new LessionsGet(new AsyCallBack<List<WordsBean>>() {
            @Override
            public void onSuccess(String toast, int type, Object o, List<WordsBean> beanList) throws Exception {
                super.onSuccess(toast, type, o, beanList);
                // An empty chapter cannot be studied, so the activity closes instead of indexing
                // into an empty list.
                if (beanList == null || beanList.size() == 0) {
                    UtilToast.show("该章节为空,请学习其他章节");
                    finishAct();
                    return;
                }
                listWords.clear();
                listWords.addAll(beanList);

                // Must run before any word is marked wrong, because setWrongWords computes the
                // next showing from repeatPos.
                setRepeatPos();//设置Repeat 的位置
                // The learnPos extra has to be below the word count here, or get throws.
                setLearnWordBean(listWords.get(learnPos));  //获取当前要学习的单词bean
                setLearnWord(learnWordBean);
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
                // A failed fetch leaves nothing to show, so the session closes after the toast.
                finishAct();
            }
        });
        get.course_id = course_id;
        get.chapter_id = chapter_id;
        get.execute(true);
    }

    //给每个元素进行排序,并设置在未来展示的位置
    private void setRepeatPos() {
        // Each word's first repeatPos is its own index; for example, the fourth word gets 3.
        for (int i = 0; i < listWords.size(); i++) {
            listWords.get(i).setRepeatPos(i);
        }
    }

    /**
     * Fills both the question view and the hidden result view from one bean, so revealing the
     * answer needs no further lookup.
     */
    private void setLearnWord(WordsBean wordsBean) {
        MyLog.e("LearnReadAct", "wordsBean RepeatPos:" + wordsBean.getRepeatPos() + " RepeatNumb :" + wordsBean.getRepeatNumb());
        learnWord = wordsBean.getTitle();
        int allNumb = listWords.size();
        int numb = learnPos + 1;
        MyLog.e("LearnReadAct", " numb:" + numb);
        // With 10 words and learnPos 10 after the last answer, numb would be 11, so it is clamped
        // to show "10/10".
        setTitle((numb > allNumb ? allNumb : numb) + "/" + allNumb + " 错误 " + wrongNumb + "个");
        learn_read_tv_words.setText(wordsBean.getTitle());
        // Clears both phonetic views when the word has no phonetics, so no empty brackets appear.
        if (TextUtils.isEmpty(wordsBean.getPhonetics())) {
            learn_read_tv_speak.setText("");
            words_detail_tv_speak.setText("");
        } else {
            learn_read_tv_speak.setText("[" + wordsBean.getPhonetics() + "]");
            words_detail_tv_speak.setText("[" + wordsBean.getPhonetics() + "]");
        }

        words_detail_tv_words.setText(wordsBean.getTitle());

        if (wordsBean.getIs_collect() == 0) {
            words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_not_selected);
        } else {
            words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_selected);
        }

        StringBuffer stringBuffer = new StringBuffer();
        // Each Chinese meaning is put on its own line; meanings "a" and "b" give "a\nb\n".
        for (int i = 0; i < wordsBean.getChinesemeaning().size(); i++) {
            stringBuffer.append(wordsBean.getChinesemeaning().get(i));
            stringBuffer.append("\n");
        }


        words_detail_iv_collect_content.setText(stringBuffer);

        // When the word has no examples, the section is hidden and the adapter keeps its previous
        // list.
        if (wordsBean.getExample().size() > 0) {
            words_detail_ll_example.setVisibility(View.VISIBLE);
            adapter.setList(wordsBean.getExample());
        } else {
            words_detail_ll_example.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_llyt_back:
                showFinish();
                break;

            case R.id.learn_read_iv_speak:
            case R.id.words_detail_iv_speak:
                // learnWordBean may be a repeated wrong word rather than listWords.get(learnPos),
                // so this reads whatever is on screen.
                if (!TextUtils.isEmpty(learnWordBean.getTitle())) {
                    speechUtils.speakText(learnWordBean.getTitle());
                }
                break;

            case R.id.learn_read_tv_right:
                // Both answer buttons stay disabled until learn_read_tv_answer is tapped again, so
                // a double tap cannot advance learnPos twice.
                learn_read_tv_right.setClickable(false);
                learn_read_tv_wrong.setClickable(false);
                // While wrong words are pending, a right answer on a repeated wrong word does not
                // advance learnPos. The repeat was shown between two normal words, and the word at
                // learnPos has not been asked yet. The same holds for a repeat whose last showing
                // emptied the wrong list, until learnPos is past the last word. The end-of-chapter
                // check below runs only when no wrong words are pending.
                if (listWordsWrong != null && listWordsWrong.size() > 0
                        || learnWordBean.isWrongWords() && learnPos < listWords.size()) {
                    if (!learnWordBean.isWrongWords()) {
                        learnPos++;
                    }
                    resetQuestionLl();
                    return;
                }

                //判断是否是学习的最后一个
                if (learnPos >= listWords.size() - 1) {
                    learnPos++;
                    showLearnOver();
                    return;
                }

                learnPos++;
                resetQuestionLl();

                break;

            case R.id.learn_read_tv_wrong:
                learn_read_tv_right.setClickable(false);
                learn_read_tv_wrong.setClickable(false);
                //判断是否是之前的错词
                if (learnWordBean.isWrongWords()) {
                    //如果现在的单词是错误单词了,就不能再次添加
                    if (listWordsWrong != null && listWordsWrong.size() != 0) {
                        // A repeated word answered wrong again is neither re-added nor counted.
                        // setWrongWords already rescheduled it when resetQuestionLl showed it.
                        resetQuestionLl();
                        return;
                    }

                    // The repeat stood in for the word at learnPos, so learning ends only once
                    // learnPos is past the last word.
                    if (learnPos >= listWords.size()) {
                        //学习结束了
                        learnPos++;
                        showLearnOver();
                        return;
                    }
                    resetQuestionLl();
                    return;
                }

                // This is a first wrong answer, on the normal word at learnPos.
                WordsBean wordsBean = listWords.get(learnPos);
                // For example, with learnPos 3, repeatPos 3 and repeatNumb 0, the word becomes
                // repeatNumb 1 and repeatPos 4. After learnPos becomes 4, word 4 is shown; the
                // repeat comes back once learnPos reaches 5.
                setWrongWords(wordsBean, true);
                wrongNumb++;
                learnPos++;
                resetQuestionLl();

                break;

            case R.id.words_detail_iv_collect:
                //收藏
                words_detail_iv_collect.setClickable(false);

                // is_collect decides the direction of the toggle; the icon changes only when the
                // server call succeeds.
                if (learnWordBean.getIs_collect() == 0) {
                    addCollect(learnWordBean);
                } else {
                    destoryCollect(learnWordBean);
                }
                break;

            case R.id.words_detail_tv_change:
                //单词的变形
                if (isParaphraseShow) {
                    isParaphraseShow = false;
                    words_detail_tv_words_change.setVisibility(View.GONE);
                } else {
                    isParaphraseShow = true;
                    words_detail_tv_words_change.setVisibility(View.VISIBLE);
                }
                break;


            case R.id.words_detail_tv_send_wrong:
                //发布纠错
                ErrorReportedActivity.startActivity(this, learnWordBean.getId(), learnWordBean.getTitle());
                break;

            case R.id.learn_read_tv_answer:
                // Revealing the answer is the only place the answer buttons are re-enabled, so the
                // learner must see the entry before judging.
                learn_read_tv_right.setClickable(true);
                learn_read_tv_wrong.setClickable(true);
                learn_read_ll_top.setVisibility(View.GONE);
                learn_read_tv_answer.setVisibility(View.GONE);
                learn_read_view_result.setVisibility(View.VISIBLE);
                learn_read_view_result_bottom.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Both choices post progress first; only the test choice goes on to the chapter test.
     */
    private void showLearnOver() {
        new ConfirmDialog(this, "是否进行章后测试?", "", "返回列表", "去测试") {

            @Override
            public void onCancle() {
                //返回列表
                setLearnProgress(false);
            }

            @Override
            public void onOK() {
                //去测试
                setLearnProgress(true);
            }
        }.show();

    }

    //重置问题界面的各个布局
    private void resetQuestionLl() {
        // Returns the screen to the question state before the next word is chosen, hiding the
        // result and the answer buttons.
        learn_read_ll_top.setVisibility(View.VISIBLE);
        learn_read_tv_answer.setVisibility(View.VISIBLE);
        learn_read_view_result.setVisibility(View.INVISIBLE);
        learn_read_view_result_bottom.setVisibility(View.GONE);

        MyLog.e("LearnReadAct", " resetQuestio learnPos:" + learnPos);
        boolean isSetContent = false;


        //如果有错词需要学习
        if (listWordsWrong.size() > 0) {
            // Looks for a repeat scheduled right after the word just passed, which is the word at
            // learnPos - 1. If several match, only the first in list order is shown this turn.
            for (int i = 0; i < listWordsWrong.size(); i++) {
                WordsBean wordsBean = listWordsWrong.get(i);
                // For example, after word 4 is answered, learnPos is 5, and a repeat with
                // repeatPos 4 is due.
                if (wordsBean.getRepeatPos() != learnPos - 1) {
                    //这个错词不需要学
                    continue;
                }
                isSetContent = true;
                setLearnWordBean(wordsBean);
                setLearnWord(wordsBean);
                // Showing a repeat schedules its next showing at once. The false argument keeps
                // the bean from being added to the list a second time; at the limit, the bean is
                // removed instead.
                setWrongWords(wordsBean, false);
                break;
            }
        }

        if (!isSetContent) {//如果没有需要重复学习的错词了,就按照现在的进程往下走
            // No repeat is due, so the next normal word is shown.
            setLearnWordBean(listWords.get(learnPos));
            setLearnWord(listWords.get(learnPos));
        }
    }

    //设置当前学习的单词
    private void setLearnWordBean(WordsBean wordsBean) {
        this.learnWordBean = wordsBean;
    }

    //设置错词的部分
    private void setWrongWords(WordsBean wordsBean, boolean isAdd) {
        // Once a word has been shown for its 7th repeat, the next call drops it from the pending
        // repeats instead of scheduling it again.
        if (wordsBean.getRepeatNumb() == 7) { //说明已经被完全记住了
            listWordsWrong.remove(wordsBean);
        } else {
            wordsBean.setRepeatNumb(wordsBean.getRepeatNumb() + 1);
            // Each showing pushes the word further ahead. From repeatPos 4 with repeatNumb 1, the
            // next call gives repeatNumb 2 and showPos 6, then repeatNumb 3 and showPos 9, so the
            // gaps grow.
            int showPos = wordsBean.getRepeatPos() + wordsBean.getRepeatNumb(); //现在放在list的可显示位置

            //判断showpos是否小于最大的positon
            if (showPos > listWords.size() - 1) {
                // Clamped to the last index, so late repeats come back after the final word. With
                // 10 words, a showPos of 12 becomes 9.
                showPos = listWords.size() - 1;
            }
            wordsBean.setRepeatPos(showPos);//改变这个单词被显示的下标
            wordsBean.setWrongWords(true);  //将这个词标记为错词
            // Only the first wrong answer adds the bean; rescheduling from resetQuestionLl passes
            // false.
            if (isAdd) {
                listWordsWrong.add(wordsBean);  //添加到错误集合里面
            }
            MyLog.e("LearnReadAct", " showPos:" + showPos);
        }

        MyLog.e("LearnReadAct", "listWordsWrong:" + listWordsWrong.size());
    }

    /**
     * The button was disabled in onClick; onEnd re-enables it whether the post succeeds or fails.
     */
    private void addCollect(final WordsBean wordsBean) {

        AddCollectPost get = new AddCollectPost(new AsyCallBack<String>() {

            @Override
            public void onSuccess(String toast, int type, Object object, String s) throws Exception {
                super.onSuccess(toast, type, object, s);
                UtilToast.show("收藏成功");
                words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_selected);
                // Stores the new state on the bean, so setLearnWord shows the right icon when the
                // word comes back as a repeat.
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

        get.lessions_id = wordsBean.getId();
        get.course_id = wordsBean.getCourse_id();
        get.chapter_id = wordsBean.getChapter_id();

        get.execute(true);
    }

    /**
     * Updates the first bean in each list whose id matches the word on screen. setLearnWord reads
     * is_collect from the bean it is given.
     */
    private void setCollect(int numb) {
        for (WordsBean wordsBean : listWords) {
            if (wordsBean.getId().equals(learnWordBean.getId())) {
                wordsBean.setIs_collect(numb);
                break;
            }
        }

        for (WordsBean wordsBean : listWordsWrong) {
            if (wordsBean.getId().equals(learnWordBean.getId())) {
                wordsBean.setIs_collect(numb);
                break;
            }
        }
    }

    /**
     * Mirrors addCollect, but removes the collection and stores 0 on success.
     */
    private void destoryCollect(final WordsBean wordsBean) {

        DestroyCollectPost get = new DestroyCollectPost(new AsyCallBack<String>() {

            @Override
            public void onSuccess(String toast, int type, Object object, String s) throws Exception {
                super.onSuccess(toast, type, object, s);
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
        get.lessions_id = wordsBean.getId();
        get.course_id = wordsBean.getCourse_id();
        get.chapter_id = wordsBean.getChapter_id();
        get.execute(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same confirm-to-quit flow as the title bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops speech output before the activity goes away.
        speechUtils.closeSpeak();
        super.onDestroy();
    }

    private void showFinish() {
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

    /**
     * Posts progress only if at least one word was passed. With learnPos 0, the activity closes
     * without a request.
     */
    private void setLearnProgress(final boolean isTest) {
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
                    // On failure the activity stays open, so the user can try leaving again.
                    UtilToast.show(toast);
                }
            });
            post.chapter_id = chapter_id;
            post.course_id = course_id;
            post.course_type_id = course_type_id;
            // Records the id of the word currently shown, which may be a repeat.
            post.lessions_id = learnWordBean.getId();//单词id
            // learnPos can reach size + 1 when the chapter ends on a repeat, so the count is
            // capped. With 10 words and learnPos 11, study_number is 10.
            post.study_number = learnPos > listWords.size() ? listWords.size() : learnPos; //学习数量//需要进行判断,如果学习结束后大于当前长度,则赋值为当前长度
            post.error_number = wrongNumb; //错误数量
            post.execute(true);

        } else {
            finishAct();
        }
    }

    private void goStudy() {
        // The test screen is opened before this activity finishes.
        ChapterTestActivity.startActivity(this, Constant.READ, course_id, chapter_id, course_type_id, title, 2);
        finishAct();
    }

    private void finishAct() {
        speechUtils.closeSpeak();
        finish();
    }

    /**
     * Packs the extras under the keys onCreate reads. Passing a non-zero learnPos and wrongNumb
     * resumes a session.
     */
    public static void startActivity(Context context, String course_id, String chapter_id,
                                     int type, String course_type_id, String title, int learnPos,
                                     int wrongNumb) {
        Intent intent = new Intent(context, LearnReadActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("chapter_id", chapter_id);
        intent.putExtra("type", type);
        intent.putExtra("course_type_id", course_type_id);
        intent.putExtra("title", title);
        intent.putExtra("learnPos", learnPos);
        intent.putExtra("wrongNumb", wrongNumb);
        MyLog.e("LearnReadAct", "course_id:" + course_id + " chapter_id:" + chapter_id);
        context.startActivity(intent);
    }
}

/*
 * Runs a listening drill over one chapter's words. It fetches the word list, speaks the current
 * word through SpeechUtils, takes one answer tap, and three seconds later swaps the question for
 * the word's detail panel and a next button. Words answered wrong go into listWordsWrong and are
 * shown again at growing gaps, by comparing each one's repeatPos with learnPos, until its repeat
 * count reaches 7. learnPos and wrongNumb hold the shared progress, which is posted to the server
 * before the screen finishes or opens the chapter test.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.ExampleSentenceAdapter;
import com.lc.lovewords.adapter.TestAnswerAdapter;
import com.lc.lovewords.bean.AnswerBean;
import com.lc.lovewords.bean.WordsBean;
import com.lc.lovewords.conn.AddCollectPost;
import com.lc.lovewords.conn.AddStudyPost;
import com.lc.lovewords.conn.DestroyCollectPost;
import com.lc.lovewords.conn.ListenGet;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.utils.SpeechUtils;
import com.lc.lovewords.weight.ConfirmDialog;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 听力学习
 */
public class LearnListenerActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.title_bar_img_back)
    ImageView title_bar_img_back;
    @BoundView(R.id.learn_listener_ll_top)
    LinearLayout learn_listener_ll_top;//听力问题布局
    @BoundView(value = R.id.learn_listener_iv, isClick = true)
    ImageView learn_listener_iv;//播放录音
    @BoundView(value = R.id.title_bar_llyt_back, isClick = true)
    LinearLayout title_bar_llyt_back;
    @BoundView(R.id.learn_listener_rv)
    RecyclerView learn_listener_rv;//填空 回答列表

    @BoundView(value = R.id.learn_listener_tv_next, isClick = true)
    TextView learn_listener_tv_next;//下一个
    /**
     * Shown only in the result phase. mHandler shows it together with the next button, and
     * resetQuestionLl hides it again, always opposite learn_listener_ll_top.
     */
    @BoundView(R.id.learn_read_view_result)
    View learn_read_view_result;//听力结果解析布局

    //解析 实体
    @BoundView(R.id.words_detail_iv_arrow)
    ImageView words_detail_iv_arrow;//隐藏 或显示释义
    @BoundView(R.id.words_detail_ll_example)
    LinearLayout words_detail_ll_example;//例句布局


    @BoundView(R.id.words_detail_tv_speak)
    TextView words_detail_tv_speak;//音标
    @BoundView(R.id.words_detail_tv_words)
    TextView words_detail_tv_words;//单词

    @BoundView(value = R.id.words_detail_iv_speak, isClick = true)
    ImageView words_detail_iv_speak;//播放发音

    @BoundView(value = R.id.words_detail_iv_collect, isClick = true)
    ImageView words_detail_iv_collect;//收藏

    @BoundView(R.id.words_detail_iv_collect_content)
    TextView words_detail_iv_collect_content;//词义

    @BoundView(R.id.words_detail_tv_near_words)
    TextView words_detail_tv_near_words;//易混淆词义

    @BoundView(R.id.words_detail_tv_paraphrase)
    TextView words_detail_tv_paraphrase;//同根词释义

    @BoundView(R.id.words_detail_rv)
    RecyclerView words_detail_rv;//例句

    @BoundView(value = R.id.words_detail_tv_send_wrong, isClick = true)
    TextView tv_send_wrong;//报错
    @BoundView(value = R.id.words_detail_tv_change, isClick = true)
    TextView tv_change;//显示隐藏 释义
    /**
     * Toggled by tv_change together with isParaphraseShow. setLearnWord never touches it, so the
     * shown or hidden state carries over from word to word.
     */
    @BoundView(R.id.words_detail_tv_words_change)
    TextView words_detail_tv_words_change;//显示隐藏 释义内容
    //是否显示释义
    private boolean isParaphraseShow = false;

    private ExampleSentenceAdapter adapter;//例句适配器


    private TestAnswerAdapter answerAdapter;//试题答案适配器

    private SpeechUtils speechUtils;//用于朗读

    /**
     * Working list handed to answerAdapter. setLearnWord and showRightOrNot refill it from the
     * current bean, so the adapter and the bean share the same AnswerBean objects.
     */
    private List<AnswerBean> listAnswer = new ArrayList<>();
    /**
     * Chapter words in server order. An index here is what learnPos counts and what setRepeatPos
     * gives each word as its first repeatPos.
     */
    private List<WordsBean> listWords = new ArrayList<>();

    private String course_id;
    private String chapter_id;
    private int type;
    private String course_type_id;
    private String title;

    /**
     * Index of the chapter word due next. It can reach listWords.size() when a re-shown word
     * stands in after the last word, which is why setLearnWord and setLearnProgress clamp it.
     */
    private int learnPos = 0;//当前位置
    private String learnWord = "";//单词
    /**
     * Raised only on a word's first miss, so each chapter word counts at most once. It is read
     * from the intent, so a resumed session keeps its count.
     */
    private int wrongNumb = 0;//错误个数

    /**
     * The bean on screen: either listWords.get(learnPos) or an entry of listWordsWrong that is due
     * again. Answer, speak, collect and report actions all act on it.
     */
    private WordsBean learnWordBean;//当前单词

    /**
     * Holds the same bean objects as listWords, so flags set on a wrong word are seen through both
     * lists.
     */
    private List<WordsBean> listWordsWrong = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_listener);
        title_bar_img_back.setVisibility(View.VISIBLE);
        setTitle("学习");
        // Created before init, because onClick speaks through it and finishAct closes it.
        speechUtils = new SpeechUtils(this);
        course_id = getIntent().getStringExtra("course_id");
        chapter_id = getIntent().getStringExtra("chapter_id");
        type = getIntent().getIntExtra("type", 1);
        course_type_id = getIntent().getStringExtra("course_type_id");
        title = getIntent().getStringExtra("title");
        // learnPos and wrongNumb come from startActivity so that a chapter can be resumed.
        // learnPos is used directly in listWords.get once the list arrives, so it must be a valid
        // index for the fetched list.
        learnPos = getIntent().getIntExtra("learnPos", 0);
        wrongNumb = getIntent().getIntExtra("wrongNumb", 0);
        init();
    }

    /**
     * The answer adapter must exist before getDate's callback reaches setLearnWord, so it is built
     * before the fetch starts.
     */
    private void init() {

        //答案
        learn_listener_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        answerAdapter = new TestAnswerAdapter(this);
        answerAdapter.setAnswer(false);
        answerAdapter.setOnItemClickListener(new TestAnswerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Only the first tap on a word counts. setLearnWord sets the adapter's flag back
                // from the bean, which resetAnswer has just cleared, so the next word accepts a
                // tap again.
                if (!answerAdapter.isAnswer()) {
                    answerAdapter.setAnswer(true);
                    learnWordBean.setAnswer(true);
                    listAnswer.get(pos).setSelect(true);
                    showRightOrNot();
                    answerAdapter.setList(listAnswer);
                    // Message 0 fires after 3 s and mHandler moves the screen to the result phase.
                    // finishAct removes it so it cannot fire after the screen closes.
                    mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
                }
            }
        });
        learn_listener_rv.setAdapter(answerAdapter);

        //例句
        words_detail_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        words_detail_rv.setHasFixedSize(true);
        words_detail_rv.setNestedScrollingEnabled(false);
        adapter = new ExampleSentenceAdapter(this);
        words_detail_rv.setAdapter(adapter);
        getDate();
    }


    /**
     * 获取单词列表
     */
    private void getDate() {
        // Fetches the chapter's words for the given course, chapter and course type. An empty list
        // or a failure shows a toast and closes the screen, since there is no word to show.
        ListenGet get = new ListenGet(new AsyCallBack<List<WordsBean>>() {
            @Override
            public void onSuccess(String toast, int type, Object object, List<WordsBean> beanList) throws Exception {
                super.onSuccess(toast, type, object, beanList);
                if (beanList == null || beanList.size() == 0) {
                    UtilToast.show("该章节为空,请学习其他章节");
                    finishAct();
                    return;
                }
                listWords.clear();
                listWords.addAll(beanList);
                // Must run before any word is marked wrong, because setWrongWords builds each
                // repeat position on this starting index.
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
        get.course_type_id = course_type_id;
        get.execute(true);
    }

    /**
     * Copies the isRight flag of the selected answer onto the word. The guard in onItemClick
     * allows only one selection per word. listAnswer is then refilled so the adapter shows the
     * choice.
     */
    private void showRightOrNot() {
        for (AnswerBean answerBean : learnWordBean.getList()) {
            if (answerBean.isSelect()) {
                if (answerBean.isRight()) {
                    learnWordBean.setRight(true);
                } else {
                    learnWordBean.setRight(false);

                }
            }
        }
        listAnswer.clear();
        listAnswer.addAll(learnWordBean.getList());
    }

    /**
     * 重置答案
     */
    private void resetAnswer(WordsBean wordsBean) {
        wordsBean.setAnswer(false);
        wordsBean.setRight(false);
        for (AnswerBean answerBean : wordsBean.getList()) {
            answerBean.setSelect(false);
        }
    }

    /**
     * 设置错误单词
     * 设置重复出现的位置
     * 重复7次后移出错题列表
     */
    private void setWrongWords(WordsBean wordsBean, boolean isAdd) {
        // At repeat count 7 the word leaves the wrong list, but its isWrongWords flag stays set.
        // Example for a word at index 2 with count 0: first miss gives count 1 and repeatPos 3.
        // When shown again the count becomes 2 and repeatPos 5, then 3 and 8, so each gap grows by
        // one.
        if (wordsBean.getRepeatNumb() == 7) {
            listWordsWrong.remove(wordsBean);
        } else {
            wordsBean.setRepeatNumb(wordsBean.getRepeatNumb() + 1);
            int showPos = wordsBean.getRepeatPos() + wordsBean.getRepeatNumb();

            // Positions past the end are clamped to the last index. For example, with 10 words, 8
            // + 3 = 11 becomes 9, so late words are repeated right after the last one.
            if (showPos > listWords.size() - 1) {
                showPos = listWords.size() - 1;
            }
            wordsBean.setRepeatPos(showPos);
            wordsBean.setWrongWords(true);
            // resetQuestionLl passes false for a word already in the list, so the same bean is
            // never added twice.
            if (isAdd) {
                listWordsWrong.add(wordsBean);
            }
            MyLog.e("LearnListenerAct", " showPos:" + showPos);
        }
        MyLog.e("LearnListenerAct", "listWordsWrong:" + listWordsWrong.size());
    }


    /**
     * Gives each word its own index as the base of its repeat schedule.
     */
    private void setRepeatPos() {
        for (int i = 0; i < listWords.size(); i++) {
            listWords.get(i).setRepeatPos(i);
        }
    }

    /**
     * 设置当前单词
     */
    private void setLearnWordBean(WordsBean wordsBean) {
        learnWordBean = wordsBean;
    }

    /**
     * 设置单词 和页面结果
     */
    private void setLearnWord(WordsBean wordsBean) {
        learnWord = wordsBean.getTitle();
        int allPos = listWords.size();
        int learnPosShow = learnPos + 1;
        // learnPos can equal the size while a repeated word is shown. For example, with 10 words
        // and learnPos 10, the title reads 10/10 and not 11/10.
        if (learnPosShow > allPos) {
            learnPosShow = allPos;
        }
        setTitle(learnPosShow + "/" + allPos + " 错误 " + wrongNumb + "个");
        resetAnswer(wordsBean);
        listAnswer.clear();
        listAnswer.addAll(wordsBean.getList());
        answerAdapter.setAnswer(wordsBean.isAnswer());
        answerAdapter.setList(listAnswer);
        //获取 单词实体
        if (TextUtils.isEmpty(wordsBean.getPhonetics())) {
            words_detail_tv_speak.setText("");
        } else {
            words_detail_tv_speak.setText("[" + wordsBean.getPhonetics() + "]");
        }
        words_detail_tv_words.setText(wordsBean.getTitle());

        if (wordsBean.getIs_collect() == 0) {
            words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_not_selected);
        } else {
            words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_selected);
        }

        // Joins the Chinese meanings, each followed by a line break. An empty list leaves the text
        // empty.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < wordsBean.getChinesemeaning().size(); i++) {
            sb.append(wordsBean.getChinesemeaning().get(i));
            sb.append("\n");
        }
        words_detail_iv_collect_content.setText(sb);

        // The example block is hidden when the word has no example sentences.
        if (wordsBean.getExample().size() > 0) {
            words_detail_ll_example.setVisibility(View.VISIBLE);
            adapter.setList(wordsBean.getExample());
        } else {
            words_detail_ll_example.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_llyt_back:
                showFinish();
                break;
            case R.id.words_detail_iv_speak:
            case R.id.learn_listener_iv://听力
                // Both speaker icons read the same word, and nothing is spoken for an empty title.
                if (!TextUtils.isEmpty(learnWordBean.getTitle()))
                    speechUtils.speakText(learnWordBean.getTitle());
                break;
            case R.id.words_detail_iv_collect://收藏
                // The collect button stays disabled until the request's onEnd runs, which blocks
                // duplicate requests. The current is_collect value decides between add and remove.
                words_detail_iv_collect.setClickable(false);
                if (learnWordBean.getIs_collect() == 0) {
                    addCollect(learnWordBean);
                } else {
                    destoryCollect(learnWordBean);
                }
                break;
            case R.id.learn_listener_tv_next://下一个
                // Disabled against double taps. resetQuestionLl or mHandler enables it again.
                learn_listener_tv_next.setClickable(false);
                // A correct answer on a re-shown wrong word does not advance learnPos, because
                // that slot's own word has not been shown yet. That holds too when its last repeat
                // emptied the wrong list, unless every word of the chapter has been shown.
                if (learnWordBean.isRight()) {
                    if (listWordsWrong != null && listWordsWrong.size() > 0
                            || learnWordBean.isWrongWords() && learnPos < listWords.size()) {
                        if (!learnWordBean.isWrongWords()) {
                            learnPos += 1;
                        }
                        resetQuestionLl();

                    } else if (learnPos >= listWords.size() - 1) {
                        learnPos += 1;
                        showLearnOver();
                    } else {
                        learnPos += 1;
                        resetQuestionLl();
                    }
                } else {
                    // Missing a word that is already in the wrong list does not count again or
                    // advance. wrongNumb counts each word at most once. Learning ends only once
                    // learnPos is past the last word, which a re-shown word stood in for.
                    if (learnWordBean.isWrongWords()) {
                        if (listWordsWrong != null && listWordsWrong.size() != 0) {
                            resetQuestionLl();
                        } else if (learnPos >= listWords.size()) {
                            learnPos += 1;
                            showLearnOver();
                        } else {
                            resetQuestionLl();
                        }
                    } else {
                        // First miss of a chapter word. In this case the word on screen is
                        // listWords.get(learnPos). It is scheduled for repeats, counted, and the
                        // position moves on.
                        setWrongWords(listWords.get(learnPos), true);
                        wrongNumb++;
                        learnPos += 1;
                        resetQuestionLl();
                    }
                }
                break;
            case R.id.words_detail_tv_send_wrong://报错
                // Opens the error report screen for the current word's id and title.
                ErrorReportedActivity.startActivity(this, learnWordBean.getId(), learnWordBean.getTitle());
                break;
            case R.id.words_detail_tv_change://单词解析显示 隐藏
                if (isParaphraseShow) {
                    isParaphraseShow = false;
                    words_detail_tv_words_change.setVisibility(View.GONE);
                } else {
                    isParaphraseShow = true;
                    words_detail_tv_words_change.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 重置题目页面
     */
    private void resetQuestionLl() {
        learn_listener_ll_top.setVisibility(View.VISIBLE);
        learn_listener_tv_next.setVisibility(View.GONE);
        learn_read_view_result.setVisibility(View.GONE);
        learn_listener_tv_next.setClickable(true);

        //从做错题库里面拿
        if (listWordsWrong.size() > 0) {
            boolean isHave = false;
            for (int i = 0; i < listWordsWrong.size(); i++) {
                WordsBean wordsBean = listWordsWrong.get(i);
                // Example: a word missed at index 2 has repeatPos 3. It is found once learnPos
                // reaches 4, so it appears between words 3 and 4. Only the first match is taken,
                // and the other words wait.
                if (wordsBean.getRepeatPos() == learnPos - 1) {
                    isHave = true;
                    setLearnWordBean(wordsBean);
                    setLearnWord(wordsBean);
                    // Moving the word's repeatPos forward now keeps it from matching again at the
                    // same learnPos.
                    setWrongWords(listWordsWrong.get(i), false);
                    break;
                }
            }
            if (!isHave) {
                setLearnWordBean(listWords.get(learnPos));
                setLearnWord(listWords.get(learnPos));

            }
        } else {
            setLearnWordBean(listWords.get(learnPos));
            setLearnWord(listWords.get(learnPos));

        }
    }

    /**
     * 添加收藏
     */
    private void addCollect(WordsBean wordsBean) {
        AddCollectPost collectPost = new AddCollectPost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int type, Object object, String s) throws Exception {
                super.onSuccess(toast, type, object, s);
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
        collectPost.lessions_id = wordsBean.getId();
        collectPost.course_id = wordsBean.getCourse_id();
        collectPost.chapter_id = wordsBean.getChapter_id();
        collectPost.execute(true);
    }

    /**
     * Sets the flag on the bean whose id matches the current word in both lists, so later showings
     * of that word draw the right icon.
     */
    private void setCollect(int isCollect) {
        for (WordsBean collectWords : listWords) {
            if (collectWords.getId().equals(learnWordBean.getId())) {
                collectWords.setIs_collect(isCollect);
                break;
            }
        }
        for (WordsBean collectWordsWrong : listWordsWrong) {
            if (collectWordsWrong.getId().equals(learnWordBean.getId())) {
                collectWordsWrong.setIs_collect(isCollect);
                break;
            }
        }
    }

    /**
     * 取消收藏
     */
    private void destoryCollect(WordsBean wordsBean) {
        DestroyCollectPost collectPost = new DestroyCollectPost(new AsyCallBack<String>() {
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
        collectPost.lessions_id = wordsBean.getId();
        collectPost.course_id = wordsBean.getCourse_id();
        collectPost.chapter_id = wordsBean.getChapter_id();
        collectPost.execute(true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出学习
     */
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
     * 学习结束 询问是否进行章后测试
     */
    private void showLearnOver() {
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
     * Posts progress only when at least one word was passed. study_number is capped at the list
     * size, so 10 words with learnPos 11 post 10. The screen closes or moves on only after the
     * post succeeds; a failure shows the toast and keeps the screen. With learnPos 0 it simply
     * closes.
     */
    private void setLearnProgress(boolean isTest) {
        if (learnPos > 0) {

            AddStudyPost addStudyPost = new AddStudyPost(new AsyCallBack<String>() {
                @Override
                public void onSuccess(String toast, int type, Object object, String s) throws Exception {
                    super.onSuccess(toast, type, object, s);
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
            addStudyPost.chapter_id = chapter_id;
            addStudyPost.course_id = course_id;
            addStudyPost.course_type_id = course_type_id;
            addStudyPost.lessions_id = learnWordBean.getId();
            addStudyPost.study_number = learnPos > listWords.size() ? listWords.size() : learnPos;
            addStudyPost.error_number = wrongNumb;
            addStudyPost.execute(true);
        } else {
            finishAct();
        }
    }

    private void goStudy() {
        // Opens the chapter test in listening mode for the same course and chapter, then closes
        // this screen.
        ChapterTestActivity.startActivity(this, Constant.LISTENER, course_id, chapter_id, course_type_id, title, 2);
        finishAct();
    }

    /**
     * Shared exit path. It stops speech, drops a pending result message so views aren't changed
     * after finish, then finishes.
     */
    private void finishAct() {
        speechUtils.closeSpeak();
        mHandler.removeMessages(0);
        finish();
    }

    /**
     * Handles message 0 from onItemClick: hides the question, shows the result panel and enables
     * the next button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            learn_listener_tv_next.setClickable(true);
            learn_listener_ll_top.setVisibility(View.GONE);
            learn_listener_tv_next.setVisibility(View.VISIBLE);
            learn_read_view_result.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Builds the intent with the extra keys that onCreate reads. learnPos and wrongNumb let the
     * caller resume a chapter part-way.
     */
    public static void startActivity(Context context, String course_id, String chapterId, int type, String course_type_id, String title, int learnPos, int wrongNumb) {
        Intent intent = new Intent(context, LearnListenerActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("type", type);
        intent.putExtra("course_type_id", course_type_id);
        intent.putExtra("title", title);
        intent.putExtra("learnPos", learnPos);
        intent.putExtra("wrongNumb", wrongNumb);
        MyLog.e("LearnListenerActivity", "course_id:" + course_id + " chapter_id:" + chapterId);
        context.startActivity(intent);
    }
}

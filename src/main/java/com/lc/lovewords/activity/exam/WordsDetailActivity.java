/*
 * Shows one word's details, loaded by the lessions_id passed in the intent. The views show the
 * title, phonetics, meanings, example sentences and collect state. The user can hear the word
 * spoken, add it to or remove it from their collection, show or hide the
 * words_detail_tv_words_change text, and open an error report. wordsBean stays null until the load
 * succeeds, and every action that reads it checks for that first. The collect requests send the
 * lesson, course and chapter ids from the intent. On success they update both the icon and the
 * bean's is_collect flag, so the next tap sends the opposite request.
 */
package com.lc.lovewords.activity.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.activity.study.ErrorReportedActivity;
import com.lc.lovewords.adapter.ExampleSentenceAdapter;
import com.lc.lovewords.bean.WordsBean;
import com.lc.lovewords.conn.AddCollectPost;
import com.lc.lovewords.conn.DestroyCollectPost;
import com.lc.lovewords.conn.WordsGet;
import com.lc.lovewords.utils.SpeechUtils;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class WordsDetailActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(R.id.words_detail_nsl)
    NestedScrollView words_detail_nsl;

    @BoundView(R.id.words_detail_tv_words)
    TextView words_detail_tv_words;

    @BoundView(R.id.words_detail_tv_speak)
    TextView words_detail_tv_speak;

    @BoundView(R.id.words_detail_tv_near_words)
    TextView words_detail_tv_near_words;

    @BoundView(isClick = true, value = R.id.words_detail_iv_speak)
    ImageView words_detail_iv_speak;

    @BoundView(isClick = true, value = R.id.words_detail_iv_collect)
    ImageView words_detail_iv_collect;

    @BoundView(R.id.words_detail_iv_collect_content)
    TextView words_detail_iv_collect_content;

    @BoundView(R.id.words_detail_tv_words_change)
    TextView words_detail_tv_words_change;

    @BoundView(R.id.words_detail_tv_paraphrase)
    TextView words_detail_tv_paraphrase;

    @BoundView(R.id.words_detail_iv_arrow)
    ImageView words_detail_iv_arrow;

    @BoundView(isClick = true, value = R.id.words_detail_tv_change)
    TextView words_detail_tv_change;

    @BoundView(R.id.words_detail_rv)
    RecyclerView words_detail_rv;

    @BoundView(R.id.words_detail_ll_example)
    LinearLayout words_detail_ll_example;

    @BoundView(isClick = true, value = R.id.words_detail_tv_send_wrong)
    TextView words_detail_tv_send_wrong;

    private ExampleSentenceAdapter adapter;

    /**
     * Null until getDate succeeds; it stays null if the load fails.
     */
    WordsBean wordsBean;

    /**
     * Read from the intent in onCreate. The word load sends only lessions_id, while both collect
     * requests send all three ids.
     */
    private String lessions_id;
    private String chapter_id;
    private String course_id;

    private List<String> list = new ArrayList<>();

    /**
     * Records which state the last toggle of words_detail_tv_change left
     * words_detail_tv_words_change in.
     */
    private boolean isParaphraseShow = false;

    /**
     * Created in onCreate and closed in onDestroy.
     */
    private SpeechUtils speechUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_words_detail);
        setBack();
        setTitle("单词详情");

        speechUtils = new SpeechUtils(this);

        lessions_id = getIntent().getStringExtra("lessions_id");
        chapter_id = getIntent().getStringExtra("chapter_id");
        course_id = getIntent().getStringExtra("course_id");

        words_detail_rv.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        words_detail_rv.setHasFixedSize(true);
        // Lets the list scroll together with the enclosing NestedScrollView instead of handling
        // scrolling itself.
        words_detail_rv.setNestedScrollingEnabled(false);
        adapter = new ExampleSentenceAdapter(this);
        words_detail_rv.setAdapter(adapter);

        getDate();
    }

    private void setView(WordsBean wordsBean) {
        words_detail_tv_words.setText(wordsBean.getTitle());

        // Empty phonetics leave the line blank rather than showing "[]". Otherwise "abc" is
        // displayed as "[abc]".
        if (TextUtils.isEmpty(wordsBean.getPhonetics())) {
            words_detail_tv_speak.setText("");
        } else {
            words_detail_tv_speak.setText("[" + wordsBean.getPhonetics() + "]");
        }

        // A value of 0 means not collected; any other value shows the selected icon.
        if (wordsBean.getIs_collect() == 0)
            words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_not_selected);
        else
            words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_selected);

        // Puts each meaning on its own line, with a newline after the last one too. For example,
        // meanings "a" and "b" give "a\nb\n".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < wordsBean.getChinesemeaning().size(); i++) {
            stringBuffer.append(wordsBean.getChinesemeaning().get(i));
            stringBuffer.append("\n");
        }
        words_detail_iv_collect_content.setText(stringBuffer);

        // When there are no example sentences, the section is hidden and the adapter keeps
        // whatever it held before.
        if (wordsBean.getExample().size() > 0) {
            words_detail_ll_example.setVisibility(View.VISIBLE);
            adapter.setList(wordsBean.getExample());
        } else {
            words_detail_ll_example.setVisibility(View.GONE);
        }
    }

    /**
     * On success, the bean is stored and rendered; on failure, only a toast is shown.
     */
    private void getDate() {
        WordsGet post = new WordsGet(new AsyCallBack<WordsBean>() {

            @Override
            public void onSuccess(String toast, int what, Object rawData, WordsBean bean) throws Exception {
                super.onSuccess(toast, what, rawData, bean);
                wordsBean = bean;
                setView(wordsBean);
            }

            @Override
            public void onFail(String toast, int what) throws Exception {
                super.onFail(toast, what);
                UtilToast.show(toast);
            }
        });
        post.lessions_id = lessions_id;
        post.execute(true);
    }

    @Override
    public void onClick(View view) {
        // Speak, collect and report act on the loaded word, so they do nothing while it is still
        // loading or after its load failed.
        switch (view.getId()) {
            case R.id.words_detail_iv_speak:
                if (wordsBean != null && !TextUtils.isEmpty(wordsBean.getTitle()))
                    speechUtils.speakText(wordsBean.getTitle());
                break;
            case R.id.words_detail_iv_collect:
                if (wordsBean == null)
                    break;
                // Blocks further taps while a request is in flight, so an add and a remove cannot
                // overlap; each request's onEnd turns clicking back on.
                words_detail_iv_collect.setClickable(false);
                // The current flag picks the request, and each success flips the flag.
                if (wordsBean.getIs_collect() == 0)
                    addCollect(wordsBean);
                else
                    destoryCollect(wordsBean);
                break;
            case R.id.words_detail_tv_change:
                if (isParaphraseShow == false) {
                    isParaphraseShow = true;
                    words_detail_tv_words_change.setVisibility(View.VISIBLE);
                } else {
                    isParaphraseShow = false;
                    words_detail_tv_words_change.setVisibility(View.GONE);
                }
                break;
            case R.id.words_detail_tv_send_wrong:
                if (wordsBean != null)
                    ErrorReportedActivity.startActivity(this, wordsBean.getId(), wordsBean.getTitle());
                break;
        }
    }

    /**
     * On success, the selected icon is shown and the flag is set to 1, so the next tap removes the
     * word. On failure, both the icon and the flag stay unchanged.
     */
    private void addCollect(final WordsBean bean) {
        AddCollectPost addCollectPost = new AddCollectPost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int what, Object rawData, String str) throws Exception {
                super.onSuccess(toast, what, rawData, str);
                UtilToast.show("收藏成功");
                words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_selected);
                setCollect(1);
            }

            @Override
            public void onFail(String toast, int what) throws Exception {
                super.onFail(toast, what);
                UtilToast.show(toast);
            }

            @Override
            public void onEnd(String str, int what) throws Exception {
                super.onEnd(str, what);
                words_detail_iv_collect.setClickable(true);
            }
        });
        addCollectPost.lessions_id = lessions_id;
        addCollectPost.course_id = course_id;
        addCollectPost.chapter_id = chapter_id;
        addCollectPost.execute(true);
    }

    /**
     * Writes to the field wordsBean, not to the parameter of whichever request called it.
     */
    private void setCollect(int i) {
        wordsBean.setIs_collect(i);
    }

    /**
     * Mirrors addCollect. On success, it shows the unselected icon and sets the flag to 0. The
     * parameter shadows the field, but onClick passes the field itself, so both name the same
     * object.
     */
    private void destoryCollect(final WordsBean wordsBean) {
        DestroyCollectPost destroyCollectPost = new DestroyCollectPost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int what, Object rawData, String str) throws Exception {
                super.onSuccess(toast, what, rawData, str);
                UtilToast.show("取消收藏");
                words_detail_iv_collect.setImageResource(R.mipmap.icon_collect_not_selected);
                setCollect(0);
            }

            @Override
            public void onFail(String toast, int what) throws Exception {
                super.onFail(toast, what);
                UtilToast.show(toast);
            }

            @Override
            public void onEnd(String str, int what) throws Exception {
                super.onEnd(str, what);
                words_detail_iv_collect.setClickable(true);
            }
        });
        destroyCollectPost.lessions_id = lessions_id;
        destroyCollectPost.course_id = course_id;
        destroyCollectPost.chapter_id = chapter_id;
        destroyCollectPost.execute(true);
    }

    @Override
    protected void onDestroy() {
        // Shuts down speech before the activity is torn down.
        if (speechUtils != null)
            speechUtils.closeSpeak();
        super.onDestroy();
    }

    /**
     * The extra keys here must match the ones read in onCreate.
     */
    public static void startActivity(Context context, String lessions_id, String chapter_id, String course_id) {
        Intent intent = new Intent(context, WordsDetailActivity.class);
        intent.putExtra("lessions_id", lessions_id);
        intent.putExtra("chapter_id", chapter_id);
        intent.putExtra("course_id", course_id);
        context.startActivity(intent);
    }
}

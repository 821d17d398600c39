/*
 * Lists the wrong-answer words or the favourite words of one course, chosen by the type and
 * course_id extras, and lets each word be deleted or spoken aloud. Item views report taps through
 * EventBus as WordsEvent objects. onEventMainThread turns each event into a delete request or a
 * speech call, using a parent and a child position into the grouped list. A successful delete
 * fetches the same list again, and the list is also fetched on each onResume and pull-down. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, where it also closes
 * the speech helper.
 */
package com.lc.lovewords.activity.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.WordsListAdapter;
import com.lc.lovewords.bean.ErrorCollectListBean;
import com.lc.lovewords.bean.eventbean.WordsEvent;
import com.lc.lovewords.conn.CollectWordGet;
import com.lc.lovewords.conn.DeleteCollectPost;
import com.lc.lovewords.conn.DeleteWrongPost;
import com.lc.lovewords.conn.WrongWordGet;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.utils.SpeechUtils;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ErrorAndCollectListActivity extends BaseActivity implements RefreshUtil.OnRefreshListener {

    @BoundView(R.id.words_rv)
    RecyclerView words_rv;
    @BoundView(R.id.words_tw)
    TwinklingRefreshLayout words_tw;

    private WordsListAdapter adapter;
    /**
     * Groups of words: an event addresses one word by its group index in this list and its child
     * index in that group's own list.
     */
    private List<ErrorCollectListBean> list = new ArrayList<>();

    private int type = ErrorAndCollectActivity.TYPE_ERROR;
    private String course_id;

    private SpeechUtils speechUtils;

    /**
     * Event codes that decide whether a WordsEvent deletes a word or speaks it.
     */
    public static final int EVENT_CODE_DELETE = 36954;
    public static final int EVENT_CODE_SPEAK = 36955;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_collect_list);
        // Registered here and unregistered in onDestroy, so events reach this activity for its
        // whole lifetime.
        EventBus.getDefault().register(this);
        setBack();

        // Created once here and closed in onDestroy.
        speechUtils = new SpeechUtils(this);
        type = getIntent().getIntExtra("type", ErrorAndCollectActivity.TYPE_ERROR);
        // Copied into every list request; a missing extra leaves it null, and it is passed on as
        // is.
        course_id = getIntent().getStringExtra("course_id");
        if (type == ErrorAndCollectActivity.TYPE_ERROR) {
            setTitle("错题单词");
        } else {
            setTitle("收藏单词");
        }

        words_tw.setBottomView(new LoadBottomView(this));
        words_tw.setHeaderView(new RefreshHeadView(this));
        words_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());
        words_tw.setEnableLoadmore(false);

        words_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new WordsListAdapter(this);
        words_rv.setAdapter(adapter);
    }

    private void setDate() {
        // Any type other than TYPE_ERROR loads the favourites.
        if (type == ErrorAndCollectActivity.TYPE_ERROR) {
            getWrongWord();
        } else {
            getCollectWord();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDate();
    }

    /**
     * 获取收藏单词
     */
    private void getCollectWord() {
        // On success the whole list is replaced; the MyLog call only logs the received groups.
        CollectWordGet api = new CollectWordGet(new AsyCallBack<List<ErrorCollectListBean>>() {
            @Override
            public void onSuccess(String toast, int type, Object var, List<ErrorCollectListBean> list) throws Exception {
                super.onSuccess(toast, type, var, list);
                ErrorAndCollectListActivity.this.list.clear();
                ErrorAndCollectListActivity.this.list.addAll(list);
                MyLog.e("ErrorCollectAct", "s:" + list.toString());
                adapter.setList(ErrorAndCollectListActivity.this.list);
                words_tw.finishRefreshing();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
                words_tw.finishRefreshing();
            }
        });
        // The course id is set as a field on the request before execute sends it.
        api.course_id = course_id;
        api.execute(true);
    }

    /**
     * Deletes a favourite by the word's id and, on success, fetches the favourites again so the
     * removed word disappears.
     */
    private void deleteCollect(String collect_id) {
        DeleteCollectPost api = new DeleteCollectPost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int type, Object var, String s) throws Exception {
                super.onSuccess(toast, type, var, s);
                UtilToast.show(toast);
                getCollectWord();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }
        });
        api.collect_id = collect_id;
        api.execute(true);
    }

    /**
     * 获取错题单词
     */
    private void getWrongWord() {
        // Mirrors getCollectWord, but uses the wrong-answer request with the same course id.
        WrongWordGet api = new WrongWordGet(new AsyCallBack<List<ErrorCollectListBean>>() {
            @Override
            public void onSuccess(String toast, int type, Object var, List<ErrorCollectListBean> list) throws Exception {
                super.onSuccess(toast, type, var, list);
                ErrorAndCollectListActivity.this.list.clear();
                ErrorAndCollectListActivity.this.list.addAll(list);
                MyLog.e("ErrorCollectAct", "s:" + list.toString());
                adapter.setList(ErrorAndCollectListActivity.this.list);
                words_tw.finishRefreshing();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
                words_tw.finishRefreshing();
            }
        });
        api.course_id = course_id;
        api.execute(true);
    }

    /**
     * Deletes a wrong answer by its lessions_id, not by id, and then fetches the wrong-answer list
     * again.
     */
    private void deleteWrong(String lessions_id) {
        DeleteWrongPost api = new DeleteWrongPost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int type, Object var, String s) throws Exception {
                super.onSuccess(toast, type, var, s);
                UtilToast.show(toast);
                getWrongWord();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
            }
        });
        api.lessions_id = lessions_id;
        api.execute(true);
    }

    @Subscribe
    public void onEventMainThread(WordsEvent event) {
        if (event != null) {
            if (event.getCode() == EVENT_CODE_DELETE) {
                // Example: posParent 1 and posChild 2 select the third word of the second group;
                // its lessions_id is sent for the wrong-answer list, and its id for favourites.
                if (type == ErrorAndCollectActivity.TYPE_ERROR) {
                    deleteWrong(list.get(event.getPosParent()).getList().get(event.getPosChild()).getLessions_id());
                } else {
                    deleteCollect(list.get(event.getPosParent()).getList().get(event.getPosChild()).getId());
                }
            } else if (event.getCode() == EVENT_CODE_SPEAK) {
                // Speaking needs only the word title, and an empty title is skipped, so nothing is
                // spoken.
                String title = list.get(event.getPosParent()).getList().get(event.getPosChild()).getTitle();
                if (!TextUtils.isEmpty(title)) {
                    speechUtils.speakText(title);
                }
            }
        }
    }

    /**
     * type selects which list to show and course_id selects the course; onCreate reads both back.
     */
    public static void startActivity(Context context, int type, String course_id) {
        Intent intent = new Intent(context, ErrorAndCollectListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("course_id", course_id);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        setDate();
    }

    /**
     * After onLoad's 1500 ms delay, stops both indicators without loading data.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            words_tw.finishLoadmore();
            words_tw.finishRefreshing();
        }
    };

    @Override
    public void onLoad() {
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    public void onDestroy() {
        // Stops the speech helper before the activity is torn down.
        if (speechUtils != null) {
            speechUtils.closeSpeak();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

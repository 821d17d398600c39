/*
 * Shows either the user's wrong-answer list or their favourites list, chosen by the type extra, in
 * a pull-to-refresh RecyclerView. The type is read once in onCreate and decides the title, the
 * adapter mode (0 for wrong answers, 1 for favourites) and which request setDate sends. setDate
 * runs on every onResume and on each pull-down, so the list is fetched again whenever the screen
 * returns to the front. Both requests copy their result into the shared list field and end the
 * refresh animation whether they succeed or fail.
 */
package com.lc.lovewords.activity.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.ErrorCollectAdapter;
import com.lc.lovewords.bean.ErrorCollectBean;
import com.lc.lovewords.conn.CollectGet;
import com.lc.lovewords.conn.WrongCourseGet;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class ErrorAndCollectActivity extends BaseActivity implements RefreshUtil.OnRefreshListener{

    @BoundView(R.id.error_collect_rv)
    RecyclerView error_collect_rv;
    @BoundView(R.id.error_collect_tw)
    TwinklingRefreshLayout error_collect_tw;

    private ErrorCollectAdapter adapter;
    private List<ErrorCollectBean> list = new ArrayList<>();

    /**
     * Defaults to TYPE_ERROR; any value other than TYPE_ERROR is treated as favourites.
     */
    private int type = TYPE_ERROR;

    /**
     * Public so that callers can pass them to startActivity.
     */
    public static final int TYPE_ERROR = 8451;
    public static final int TYPE_COLLECT = 8452;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_collect);
        setBack();
        type = getIntent().getIntExtra("type", TYPE_ERROR);
        if (type == TYPE_ERROR) {
            setTitle("错题单词");
        } else {
            setTitle("收藏单词");
        }

        error_collect_tw.setBottomView(new LoadBottomView(this));
        error_collect_tw.setHeaderView(new RefreshHeadView(this));
        error_collect_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());
        // Load-more is switched off, so pull-down refresh is the way the user triggers a reload
        // here.
        error_collect_tw.setEnableLoadmore(false);

        error_collect_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ErrorCollectAdapter(this);
        if (type == TYPE_ERROR) {
            adapter.setType(0);
        } else {
            adapter.setType(1);
        }
        error_collect_rv.setAdapter(adapter);
    }

    /**
     * Picks the request by type; it is called from both onResume and onRefresh.
     */
    private void setDate() {
        if (type == TYPE_ERROR) {
            getWrong();
        } else {
            getCollect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDate();
    }

    /**
     * 获取收藏信息
     */
    private void getCollect() {
        new CollectGet(new AsyCallBack<List<ErrorCollectBean>>() {
            @Override
            public void onSuccess(String toast, int type, Object var, List<ErrorCollectBean> list) throws Exception {
                super.onSuccess(toast, type, var, list);
                // The list is cleared before adding, so a refresh replaces the items instead of
                // appending them; the same list object is handed to the adapter each time.
                ErrorAndCollectActivity.this.list.clear();
                ErrorAndCollectActivity.this.list.addAll(list);
                adapter.setList(ErrorAndCollectActivity.this.list);
                error_collect_tw.finishRefreshing();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
                // The refresh also ends on failure, so the header does not stay in its refreshing
                // state.
                error_collect_tw.finishRefreshing();
            }
        }).execute(true);
    }

    /**
     * 获取错题信息
     */
    private void getWrong() {
        new WrongCourseGet(new AsyCallBack<List<ErrorCollectBean>>() {
            @Override
            public void onSuccess(String toast, int type, Object var, List<ErrorCollectBean> list) throws Exception {
                super.onSuccess(toast, type, var, list);
                // Same replace-then-hand-over order as in getCollect, applied to the wrong-answer
                // data.
                ErrorAndCollectActivity.this.list.clear();
                ErrorAndCollectActivity.this.list.addAll(list);
                adapter.setList(ErrorAndCollectActivity.this.list);
                error_collect_tw.finishRefreshing();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
                error_collect_tw.finishRefreshing();
            }
        }).execute(true);
    }

    /**
     * Pass TYPE_ERROR or TYPE_COLLECT; the value goes into the type extra that onCreate reads.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, ErrorAndCollectActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        setDate();
    }

    /**
     * After the delay set in onLoad, ends both the load-more and refresh indicators; it fetches no
     * data.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            error_collect_tw.finishLoadmore();
            error_collect_tw.finishRefreshing();
        }
    };

    @Override
    public void onLoad() {
        // No data is loaded here; the message only stops the indicators after 1500 ms.
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }
}

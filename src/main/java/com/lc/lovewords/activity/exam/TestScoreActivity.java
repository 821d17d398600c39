/*
 * Shows the user's test records as a paged, pull-to-refresh list. Tapping a row fetches that
 * test's answer review and opens LookTestActivity. Deleting a row asks for confirmation first,
 * then removes the record on the server and from the local list. The paging fields currentPage,
 * last_page and REQUEST_CODE are shared between onRefresh, onLoad and the single testScoreGet
 * callback, which reads REQUEST_CODE to decide whether a response replaces the list or is appended
 * to it.
 */
package com.lc.lovewords.activity.exam;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.Constant;
import com.lc.lovewords.R;
import com.lc.lovewords.activity.study.LookTestActivity;
import com.lc.lovewords.adapter.TestScoreAdapter;
import com.lc.lovewords.bean.TestScoreBean;
import com.lc.lovewords.conn.CheckPost;
import com.lc.lovewords.conn.CheckWritePost;
import com.lc.lovewords.conn.DeleteScorePost;
import com.lc.lovewords.conn.TestScoreGet;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.ConfirmDialog;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class TestScoreActivity extends BaseActivity implements RefreshUtil.OnRefreshListener {

    @BoundView(R.id.test_score_rv)
    RecyclerView test_score_rv;

    @BoundView(R.id.test_score_tw)
    TwinklingRefreshLayout test_score_tw;

    private TestScoreAdapter adapter;

    /**
     * Both the click and delete handlers index into this list by adapter position, so it must stay
     * in step with what the adapter shows.
     */
    private List<TestScoreBean> list = new ArrayList<>();

    private int currentPage = 1;//当前页数
    /**
     * Stays 0 until the first response arrives, so a load-more attempt before any successful load
     * reports the end of the list.
     */
    private int last_page = 0;//总页数
    private final int REFRESH = 456;//刷新
    private final int LOAD_MORE = 457;//加载更多
    /**
     * Set by onRefresh and onLoad just before a request, and read by the shared callback to choose
     * between replacing and appending.
     */
    private int REQUEST_CODE = REFRESH;//当前请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_score);
        setBack();
        setTitle("测试成绩");

        test_score_tw.setBottomView(new LoadBottomView(this));
        test_score_tw.setHeaderView(new RefreshHeadView(this));
        // This activity is passed as the RefreshUtil listener, so the layout's gestures drive its
        // onRefresh and onLoad below.
        test_score_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());

        test_score_rv.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        adapter = new TestScoreAdapter(this);
        adapter.setOnItemClickListener(new TestScoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                getList(pos);
            }
        });
        adapter.setOnItemDeleteListener(new TestScoreAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int pos) {
                // Only the OK button deletes anything; cancel just closes the dialog.
                new ConfirmDialog(TestScoreActivity.this, "删除考试记录", "", "关闭", "清除记录") {
                    @Override
                    public void onOK() {
                        deleteScore(pos);
                    }

                    @Override
                    public void onCancle() {

                    }
                }.show();
            }
        });
        test_score_rv.setAdapter(adapter);

        // The first load runs with page 1 and REQUEST_CODE at REFRESH, so its response replaces
        // the empty list.
        setDate();
    }

    /**
     * One request object serves every page; setDate writes its page field before each execute.
     */
    private TestScoreGet testScoreGet = new TestScoreGet(new AsyCallBack<TestScoreGet.TestScoreInfo>() {
        @Override
        public void onSuccess(String toast, int what, Object rawData, TestScoreGet.TestScoreInfo info) throws Exception {
            super.onSuccess(toast, what, rawData, info);
            last_page = info.getLast_page();
            if (REQUEST_CODE == LOAD_MORE) {
                list.addAll(info.getList());
                test_score_tw.finishLoadmore();
                adapter.setList(list);
            } else {
                list.clear();
                list.addAll(info.getList());
                test_score_tw.finishRefreshing();
                adapter.setList(list);
            }
        }

        @Override
        public void onFail(String toast, int what) throws Exception {
            super.onFail(toast, what);
            UtilToast.show(toast);
            // Undoes the page increment from onLoad, so the next pull asks for the same page
            // again. For example, if page 2 fails, currentPage drops back to 1 and the next onLoad
            // requests 2 once more.
            if (REQUEST_CODE == LOAD_MORE) {
                if (currentPage > 1)
                    currentPage--;
                test_score_tw.finishLoadmore();
            } else {
                test_score_tw.finishRefreshing();
            }
        }
    });

    private void setDate() {
        testScoreGet.page = currentPage;
        testScoreGet.execute(true);
    }

    /**
     * Sends the row's testing_id. On success, that index is removed from the list and the whole
     * adapter is redrawn. The message passed to onEnd is shown as a toast.
     */
    private void deleteScore(final int pos) {
        DeleteScorePost post = new DeleteScorePost(new AsyCallBack<String>() {
            @Override
            public void onSuccess(String toast, int what, Object rawData, String data) throws Exception {
                super.onSuccess(toast, what, rawData, data);
                list.remove(pos);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEnd(String str, int what) throws Exception {
                super.onEnd(str, what);
                UtilToast.show(str);
            }
        });
        post.testing_id = list.get(pos).getTesting_id();
        post.execute(true);
    }

    /**
     * Builds both review requests for the row but runs only one, picked by course type. Types 1
     * and 2 use CheckPost, type 3 uses CheckWritePost, and any other value sends nothing. Either
     * success opens LookTestActivity in CHECK_ALL mode with the returned list and error count.
     */
    private void getList(final int pos) {
        CheckPost checkPost = new CheckPost(new AsyCallBack<CheckPost.CheckInfo>() {
            @Override
            public void onSuccess(String toast, int what, Object rawData, CheckPost.CheckInfo info) throws Exception {
                super.onSuccess(toast, what, rawData, info);
                LookTestActivity.startActivity(TestScoreActivity.this, list.get(pos).getCourser_type(), Constant.CHECK_ALL, info.getList(), info.getError_count());
            }

            @Override
            public void onFail(String toast, int what) throws Exception {
                super.onFail(toast, what);
                UtilToast.show(toast);
            }
        });
        checkPost.testing_id = list.get(pos).getTesting_id();

        CheckWritePost checkWritePost = new CheckWritePost(new AsyCallBack<CheckWritePost.CheckInfo>() {
            @Override
            public void onSuccess(String toast, int what, Object rawData, CheckWritePost.CheckInfo info) throws Exception {
                super.onSuccess(toast, what, rawData, info);
                LookTestActivity.startActivity(TestScoreActivity.this, list.get(pos).getCourser_type(), Constant.CHECK_ALL, info.getList(), info.getError_count());
            }

            @Override
            public void onFail(String toast, int what) throws Exception {
                super.onFail(toast, what);
                UtilToast.show(toast);
            }
        });
        checkWritePost.testing_id = list.get(pos).getTesting_id();

        switch (list.get(pos).getCourser_type()) {
            case 1:
            case 2:
                checkPost.execute(true);
                break;
            case 3:
                checkWritePost.execute(true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the response replaces the list from page 1.
        currentPage = 1;
        last_page = 0;
        REQUEST_CODE = REFRESH;
        setDate();
    }

    @Override
    public void onLoad() {
        // For example, with currentPage 2 and last_page 3, this fetches page 3. At page 3 of 3 it
        // shows the end-of-list toast and closes the load-more footer instead.
        if (currentPage < last_page) {
            currentPage++;
            REQUEST_CODE = LOAD_MORE;
            setDate();
        } else {
            UtilToast.show("已经到底了");
            test_score_tw.finishLoadmore();
        }
    }
}

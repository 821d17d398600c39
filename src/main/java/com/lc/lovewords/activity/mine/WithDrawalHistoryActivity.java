/*
 * Shows the withdrawal list page by page through IntegralListGet. onCreate connects the refresh
 * layout to this screen through RefreshUtil and asks for page 1. A pull-down calls onRefresh and a
 * pull-up calls onLoad, and each sets currentPage and REQUEST_CODE before setDate sends the
 * request. The one shared callback reads REQUEST_CODE to either append the new page or replace the
 * whole list, then hands list to the adapter. last_page, taken from each answer, limits how far
 * onLoad may page.
 */
package com.lc.lovewords.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.HistoryAdapter;
import com.lc.lovewords.bean.WithDrawalBean;
import com.lc.lovewords.conn.IntegralListGet;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录: the user's withdrawal requests page by page, with the same refresh and load-more scheme
 * as the order screen.
 */
public class WithDrawalHistoryActivity extends BaseActivity implements RefreshUtil.OnRefreshListener {
    @BoundView(R.id.withdrawal_history_rv)
    RecyclerView withdrawal_history_rv;
    @BoundView(R.id.withdrawal_history_tw)
    TwinklingRefreshLayout withdrawal_history_tw;
    HistoryAdapter adapter;
    private List<WithDrawalBean> list = new ArrayList<>();

    /**
     * The 1-based page sent with the next request. onLoad raises it before the request goes out,
     * and a failed load-more lowers it again.
     */
    private int currentPage = 1;
    /**
     * Page count from the latest answer. It is 0 until an answer arrives, so until then onLoad
     * refuses to page further.
     */
    private int last_page = 0;
    private final int REFRESH = 456;
    private final int LOAD_MORE = 457;
    /**
     * Tells the shared callback whether an answer replaces list or extends it. It starts as
     * REFRESH, so the first load from onCreate replaces.
     */
    private int REQUEST_CODE = REFRESH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_history);
        setBack();
        setTitle("提现记录");
        withdrawal_history_tw.setBottomView(new LoadBottomView(this));
        withdrawal_history_tw.setHeaderView(new RefreshHeadView(this));
        withdrawal_history_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());
        withdrawal_history_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HistoryAdapter(this);
        withdrawal_history_rv.setAdapter(adapter);
        setDate();
    }

    private void setDate() {
        // The same request object is reused for every call, so page must be set before each
        // execute.
        integralListGet.page = currentPage;
        integralListGet.execute(true);
    }

    private IntegralListGet integralListGet = new IntegralListGet(new AsyCallBack<IntegralListGet.WithDrawal>() {
        @Override
        public void onSuccess(String toast, int type, Object o, IntegralListGet.WithDrawal withDrawal) throws Exception {
            super.onSuccess(toast, type, o, withDrawal);
            last_page = withDrawal.getLast_page();
            // With page 2 of 3 requested as LOAD_MORE, the new rows go after the ones already
            // shown. A refresh clears first, so page 1 replaces everything.
            if (REQUEST_CODE == LOAD_MORE) {
                list.addAll(withDrawal.getList());
                withdrawal_history_tw.finishLoadmore();
            } else {
                list.clear();
                list.addAll(withDrawal.getList());
                withdrawal_history_tw.finishRefreshing();
            }
            adapter.setList(list);
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            UtilToast.show(toast);
            if (REQUEST_CODE == LOAD_MORE) {
                // Undoes the increment from onLoad so the next pull asks for the same page again.
                // The check keeps the page from going below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                withdrawal_history_tw.finishLoadmore();
            } else {
                withdrawal_history_tw.finishRefreshing();
            }
        }
    });

    @Override
    public void onRefresh() {
        currentPage = 1;
        last_page = 0;
        REQUEST_CODE = REFRESH;
        setDate();
    }

    @Override
    public void onLoad() {
        // With currentPage 2 and last_page 3, page 3 is requested. At 3 of 3 no request is sent,
        // so the loader must be closed here.
        if (currentPage < last_page) {
            currentPage++;
            REQUEST_CODE = LOAD_MORE;
            setDate();
        } else {
            UtilToast.show("已经到底了");
            withdrawal_history_tw.finishLoadmore();
        }
    }
}

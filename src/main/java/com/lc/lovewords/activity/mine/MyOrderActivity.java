/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. RefreshUtil routes
 * the layout's gestures to onRefresh and onLoad. These set currentPage and REQUEST_CODE before
 * setDate runs the single reused orderGet request. The callback uses REQUEST_CODE to either append
 * the page to list or replace it, then hands list to the adapter and stops the matching animation.
 */
package com.lc.lovewords.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.OrderAdapter;
import com.lc.lovewords.conn.OrderBean;
import com.lc.lovewords.conn.OrderGet;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements RefreshUtil.OnRefreshListener {
    @BoundView(R.id.my_order_rv)
    RecyclerView my_order_rv;
    @BoundView(R.id.my_order_tw)
    TwinklingRefreshLayout my_order_tw;
    OrderAdapter adapter;
    private List<OrderBean> list = new ArrayList<>();

    private int currentPage = 1;
    /**
     * Stays 0 until the first response arrives, so onLoad cannot page ahead before the server
     * reports how many pages exist.
     */
    private int last_page = 0;
    private final int REFRESH = 456;
    private final int LOAD_MORE = 457;
    /**
     * Read by the callback, so it must be set before setDate. It starts as REFRESH so the first
     * response from onCreate replaces the list.
     */
    private int REQUEST_CODE = REFRESH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setBack();
        setTitle("我的订单");
        my_order_tw.setBottomView(new LoadBottomView(this));
        my_order_tw.setHeaderView(new RefreshHeadView(this));
        my_order_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());
        my_order_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new OrderAdapter(this);
        my_order_rv.setAdapter(adapter);
        setDate();
    }

    private void setDate() {
        // Only the page number changes between calls; the same request object is reused for every
        // page.
        orderGet.page = currentPage;
        orderGet.execute(true);
    }

    private OrderGet orderGet = new OrderGet(new AsyCallBack<OrderGet.OrderInfo>() {
        @Override
        public void onSuccess(String toast, int type, Object o, OrderGet.OrderInfo orderInfo) throws Exception {
            super.onSuccess(toast, type, o, orderInfo);
            // Taken from each successful response, so the bound used by onLoad follows the
            // server's latest count.
            last_page = orderInfo.getLast_page();
            if (REQUEST_CODE == LOAD_MORE) {
                list.addAll(orderInfo.getList());
                my_order_tw.finishLoadmore();
                adapter.setList(list);
            } else {
                // Clearing before adding page 1 stops a refresh from duplicating rows that were
                // already loaded.
                list.clear();
                list.addAll(orderInfo.getList());
                my_order_tw.finishRefreshing();
                adapter.setList(list);
            }
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            UtilToast.show(toast);
            if (REQUEST_CODE == LOAD_MORE) {
                // Rolls back the increment from onLoad so a retry asks for the same page. For
                // example, a failure on page 2 returns currentPage to 1, and the guard keeps it
                // from dropping below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                my_order_tw.finishLoadmore();
            } else {
                my_order_tw.finishRefreshing();
            }
        }
    });

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Zeroing last_page blocks load-more until the fresh first page reports its page count.
        last_page = 0;
        REQUEST_CODE = REFRESH;
        setDate();
    }

    @Override
    public void onLoad() {
        // Example: with last_page 2, one load fetches page 2. After that 2 < 2 is false, so the
        // end message shows and the footer animation stops.
        if (currentPage < last_page) {
            currentPage++;
            REQUEST_CODE = LOAD_MORE;
            setDate();
        } else {
            UtilToast.show("已经到底了");
            my_order_tw.finishLoadmore();
        }
    }

}

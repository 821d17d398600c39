/*
 * Shows the user's point total and a paged list of point records for one of two record types,
 * chosen by two tabs. onCreate hooks the refresh layout to RefreshUtil, which calls back onRefresh
 * and onLoad. Both set currentPage and REQUEST_CODE and then call setDate, which sends the single
 * shared userIntegralGet request. Its callback reads REQUEST_CODE to decide whether to append the
 * returned page or replace the list, and which refresh animation to stop. So REQUEST_CODE and
 * currentPage must be set before setDate runs.
 */
package com.lc.lovewords.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lc.lovewords.BaseActivity;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.IntegrationAdapter;
import com.lc.lovewords.bean.IntegrationBean;
import com.lc.lovewords.conn.UserIntegralGet;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class MyIntegrationActivity extends BaseActivity implements RefreshUtil.OnRefreshListener, View.OnClickListener {
    @BoundView(R.id.my_integration_tv_integration)
    TextView my_integration_tv_integration;
    @BoundView(R.id.my_integration_rv)
    RecyclerView my_integration_rv;
    @BoundView(R.id.my_integration_tw)
    TwinklingRefreshLayout my_integration_tw;
    IntegrationAdapter adapter;
    @BoundView(isClick = true,value = R.id.my_integration_tv_in)
    TextView my_integration_tv_in;
    @BoundView(isClick = true,value = R.id.my_integration_tv_out)
    TextView my_integration_tv_out;
    private int type = 1;//  1收入 2支出
    private int currentPage = 1;
    /**
     * Last page number reported by the server. It stays 0 until the first response arrives, so
     * onLoad refuses to page before any data exists (1 < 0 is false).
     */
    private int last_page = 0;

    @BoundView(R.id.my_integration_line_in)
    View my_integration_line_in;
    @BoundView(R.id.my_integration_line_out)
    View my_integration_line_out;

    private final int REFRESH = 456;
    private final int LOAD_MORE = 457;
    /**
     * Mode of the pending request, read by the callback. It must be assigned before setDate. It
     * starts as REFRESH so the first load from onCreate replaces the list.
     */
    private int REQUEST_CODE = REFRESH;

    /**
     * Rows gathered across pages. The adapter is handed this same list after each response.
     */
    private List<IntegrationBean> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integration);
        setBack();
        setTitle("我的积分");
        my_integration_tw.setBottomView(new LoadBottomView(this));
        my_integration_tw.setHeaderView(new RefreshHeadView(this));
        my_integration_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());
        my_integration_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new IntegrationAdapter(this);
        my_integration_rv.setAdapter(adapter);
        setDate(type);
    }

    /**
     * Copies the record type and currentPage onto the one reused request object and runs it.
     */
    private void setDate(int status) {
        userIntegralGet.status = status;
        userIntegralGet.page = currentPage;
        userIntegralGet.execute(true);
    }

    private UserIntegralGet userIntegralGet = new UserIntegralGet(new AsyCallBack<UserIntegralGet.UserIntegral>(){
        @Override
        public void onSuccess(String toast, int type, Object o, UserIntegralGet.UserIntegral userIntegral) throws Exception {
            super.onSuccess(toast, type, o, userIntegral);
            // The count is turned into a String first; passing a bare int to setText would be read
            // as a resource id.
            my_integration_tv_integration.setText(userIntegral.getCount()+"");
            // last_page is refreshed on every success, so onLoad stops at whatever final page the
            // server currently reports.
            last_page = userIntegral.getLast_page();
            if(REQUEST_CODE == LOAD_MORE){
                list.addAll(userIntegral.getList());
                my_integration_tw.finishLoadmore();
                adapter.setList(list);
            }else{
                // A refresh, including a tab switch, drops rows of the other type and of later
                // pages before page 1 is added.
                list.clear();
                list.addAll(userIntegral.getList());
                my_integration_tw.finishRefreshing();
                adapter.setList(list);
            }
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            UtilToast.show(toast);
            if(REQUEST_CODE == LOAD_MORE){
                // Undoes the increment made in onLoad so the failed page is asked for again next
                // time. For example, a failure on page 3 leaves currentPage at 2.
                if(currentPage>1){
                    currentPage--;
                }
                my_integration_tw.finishLoadmore();
            }else{
                my_integration_tw.finishRefreshing();
            }
        }
    });

    @Override
    public void onClick(View v) {
        // Each tab sets type, recolours both labels and both underline views, then restarts from
        // page 1 through onRefresh.
        if(v.getId() == R.id.my_integration_tv_in){
            type = 1;
            my_integration_tv_in.setTextColor(getResources().getColor(R.color.color_4083fc));
            my_integration_tv_out.setTextColor(getResources().getColor(R.color.color_555555));
            my_integration_line_in.setBackgroundColor(getResources().getColor(R.color.color_5677ff));
            my_integration_line_out.setBackgroundColor(getResources().getColor(R.color.line_color));
            onRefresh();
        }else if(v.getId() == R.id.my_integration_tv_out){
            type = 2;
            my_integration_tv_in.setTextColor(getResources().getColor(R.color.color_555555));
            my_integration_tv_out.setTextColor(getResources().getColor(R.color.color_4083fc));
            my_integration_line_in.setBackgroundColor(getResources().getColor(R.color.line_color));
            my_integration_line_out.setBackgroundColor(getResources().getColor(R.color.color_5677ff));
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting last_page to 0 blocks load-more until the new first page reports its page
        // count.
        currentPage = 1;
        last_page = 0;
        REQUEST_CODE = REFRESH;
        setDate(type);
    }

    @Override
    public void onLoad() {
        // Example: with last_page 3, loads fetch pages 2 and 3. At currentPage 3 the else branch
        // shows the end message and only stops the footer animation.
        if (currentPage < last_page) {
            currentPage++;
            REQUEST_CODE = LOAD_MORE;
            setDate(type);
        } else {
            UtilToast.show("已经到底了");
            my_integration_tw.finishLoadmore();
        }
    }
}

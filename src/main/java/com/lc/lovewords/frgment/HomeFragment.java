/*
 * Shows a horizontal strip of titles above a vertical list, both drawn from one HomeBean list that
 * HomeGet loads on start and on pull-to-refresh. Tapping a title marks it selected and scrolls the
 * list to the matching item. Dragging the list instead marks the title of its top visible item,
 * with isScrollPress and mToPosition keeping the two directions from fighting. Tapping a list item
 * opens a full-screen wheel picker of that item's publishers, and confirming marks one publisher
 * selected. Load-more is turned off, so onLoad only finishes the layout after a delay.
 */
package com.lc.lovewords.frgment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.lc.lovewords.BaseFragment;
import com.lc.lovewords.R;
import com.lc.lovewords.adapter.HomeAdapter;
import com.lc.lovewords.adapter.HomeTitleAdapter;
import com.lc.lovewords.bean.HomeBean;
import com.lc.lovewords.conn.HomeGet;
import com.lc.lovewords.utils.MyLog;
import com.lc.lovewords.utils.RefreshUtil;
import com.lc.lovewords.weight.LoadBottomView;
import com.lc.lovewords.weight.RefreshHeadView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements RefreshUtil.OnRefreshListener {

    private final String TAG = "HomeFragment";
    /**
     * Backing data for both adapters. The selection flags live on these items, so title and
     * publisher choices persist across redraws until the next load replaces them.
     */
    private List<HomeBean> list = new ArrayList<>();
    @BoundView(R.id.home_rv)
    RecyclerView home_rv;
    private HomeAdapter adapter;
    @BoundView(R.id.home_tw)
    TwinklingRefreshLayout home_tw;
    @BoundView(R.id.home_title_rv)
    RecyclerView home_title_rv;
    private HomeTitleAdapter homeTitleAdapter;
    private List<HomeBean> listTitle = new ArrayList<>();
    /**
     * Layout position of the topmost visible list item, recomputed on every scroll callback.
     */
    private int firstItemPosition = 0;

    /**
     * Index of the currently selected title. onScrolled compares against it, so a drag only
     * redraws the strip when the top item changes.
     */
    private int mToPosition;
    private boolean mShouldScroll;
    private boolean isScrollPress;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();

    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void lazyInitView(View view, Bundle savedInstanceState) {

    }

    private void init() {
        home_tw.setBottomView(new LoadBottomView(getContext()));
        home_tw.setHeaderView(new RefreshHeadView(getContext()));
        home_tw.setOnRefreshListener(new RefreshUtil(this).refreshListenerAdapter());
        // Load-more is disabled, so only the header refresh drives setDate.
        home_tw.setEnableLoadmore(false);

        //title_rv
        home_title_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        homeTitleAdapter = new HomeTitleAdapter(getContext());
        homeTitleAdapter.setOnItemClickListener(new HomeTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Select first so the redrawn strip shows the new choice, then record the target
                // before scrolling so later drag tracking compares against it.
                setTitleSelect(pos);
                homeTitleAdapter.setList(list);
                mToPosition = pos;
                smoothMoveToPosition(home_rv,mToPosition);

            }
        });
        home_title_rv.setAdapter(homeTitleAdapter);
        //home_rv
        home_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new HomeAdapter(getContext());
        adapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                MyLog.e(TAG, "pos" + pos);
                showSelectPublishers(pos);
            }
        });
        home_rv.setAdapter(adapter);
        home_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The flag stays true from a finger drag through any fling until idle. A scroll
                // started by a title click moves from idle straight to settling, so it never sets
                // the flag and cannot override the clicked title.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrollPress = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrollPress = false;
                }
                MyLog.e(TAG, "onScrollStateChanged: " + "newState:" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                MyLog.e(TAG, "onScrolled: " + "dx:" + dx + " dy::" + dy + "\n");
                //RecycleView可视Item position
                firstItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                // firstItemPosition comes from the first child view, which is the top visible row.
                // Selection follows it only while a finger-driven scroll is in progress.
                if(isScrollPress){
                    // Only a change of top item re-selects. E.g. dragging from item 2 into item 3
                    // selects title 3 and sets mToPosition to 3, so further scrolling within item
                    // 3 causes no redraw.
                    if(firstItemPosition != mToPosition){
                        setTitleSelect(firstItemPosition);
                        homeTitleAdapter.setList(list);
                        mToPosition = firstItemPosition;
                    }
                }



            }
        });


        setDate();
    }

    private void setDate() {
        new HomeGet(new AsyCallBack<List<HomeBean>>() {
            @Override
            public void onSuccess(String toast, int type, Object o, List<HomeBean> homeBeans) throws Exception {
                super.onSuccess(toast, type, o, homeBeans);
                // The same list object is cleared and refilled rather than replaced, since
                // setTitleSelect and the popup read this field by index.
                list.clear();
                list.addAll(homeBeans);
                homeTitleAdapter.setList(list);
                adapter.setList(list);
                // Both outcomes end the refresh, so the header does not stay spinning after a
                // failed request.
                home_tw.finishRefreshing();
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                super.onFail(toast, type);
                UtilToast.show(toast);
                home_tw.finishRefreshing();
            }
        }).execute(true);
    }

    private void setTitleSelect(int pos) {
        // Exactly one item ends up selected when pos is in range. The strip is then scrolled so
        // that title is in view.
        for (int i = 0; i < list.size(); i++) {
            if (i == pos) {
                list.get(i).setSelected(true);
            } else {
                list.get(i).setSelected(false);
            }
        }
        home_title_rv.smoothScrollToPosition(pos);
    }

    private void showSelectPublishers(int pos) {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_select_publishers, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) popupView);
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(popupView);

        WheelPicker popup_wp = popupView.findViewById(R.id.popup_wp);
        TextView tvSure = popupView.findViewById(R.id.popup_tv_sure);
        List<String> data = new ArrayList<>();
        // The wheel lists titles in publisher order, so wheel index i refers to publisher i when
        // confirming.
        for (HomeBean.Publishers p : list.get(pos).getList_publishers()) {
            data.add(p.getTitle());
        }
        popup_wp.setData(data);

        // Outside touches do not close the popup; the confirm button does.
        popupWindow.setOutsideTouchable(false);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks only the publisher under the wheel. E.g. wheel at 1 with three publishers
                // gives false, true, false.
                for (int i = 0; i < list.get(pos).getList_publishers().size(); i++) {
                    if (i == popup_wp.getCurrentItemPosition()) {
                        list.get(pos).getList_publishers().get(i).setSelected(true);
                    } else {
                        list.get(pos).getList_publishers().get(i).setSelected(false);
                    }
                }
                adapter.setList(list);
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(home_title_rv, Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {

        int firstItemPosition = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItemPosition = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        MyLog.e(TAG, "smoothMoveToPosition: " + "firstItemPosition::" + firstItemPosition + " lastItemPosition::" + lastItemPosition + "\n");
        // The three cases depend on where the target sits relative to the visible rows: above
        // them, on screen, or below them.
        if (position < firstItemPosition) {

            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItemPosition) {

            // target is on screen: scroll it to the top
            int movePosition = position - firstItemPosition;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                // E.g. first visible 3 and target 5 gives child index 2. Scrolling by that child's
                // top offset brings item 5 to the top edge.
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // smoothScrollToPosition only scrolls until the target becomes visible, so it may stop
            // with the target at the bottom edge.
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }


    }

    @Override
    public void onRefresh() {
        setDate();
    }

    @Override
    public void onLoad() {
        // Finishes both load-more and refresh 1.5 seconds later without fetching anything.
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Any message, whatever its what value, ends both the load-more and the refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            home_tw.finishLoadmore();
            home_tw.finishRefreshing();
        }
    };


}

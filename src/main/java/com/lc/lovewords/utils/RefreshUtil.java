/*
 * Wraps one OnRefreshListener in a RefreshListenerAdapter whose two overrides forward to it
 * without passing the layout. The screen gives the adapter to setOnRefreshListener and then only
 * implements onRefresh and onLoad. Each call to refreshListenerAdapter builds a new adapter over
 * the same listener.
 */
package com.lc.lovewords.utils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * Turns a TwinklingRefreshLayout's pull-down and pull-up into onRefresh() and onLoad() of the
 * screen that holds it.
 */
public class RefreshUtil {
    private OnRefreshListener listener;

    public RefreshUtil(OnRefreshListener listener) {
        this.listener = listener;
    }

    public RefreshListenerAdapter refreshListenerAdapter() {
        return new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                listener.onLoad();
            }
        };
    }

    public interface OnRefreshListener {
        void onRefresh();

        /**
         * Nothing here ends the loading animation, so the screen calls finishLoadmore or
         * finishRefreshing itself once the data arrives or fails.
         */
        void onLoad();
    }
}

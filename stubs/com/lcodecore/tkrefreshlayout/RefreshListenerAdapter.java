// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter: told when a pull starts a
// refresh or a load of more.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}

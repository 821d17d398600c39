// Stand-in for TwinklingRefreshLayout's IHeaderView: the view shown above the content while it
// is pulled down and while it refreshes.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** fraction is the pulled distance over headHeight. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void startAnim(float maxHeadHeight, float headHeight);

    /** The refresh is over; call animEndListener when the header is done. */
    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}

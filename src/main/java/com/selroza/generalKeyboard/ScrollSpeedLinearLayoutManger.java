/*
 * Vertical list layout manager that refuses vertical scrolling until setScrollEnabled(true) and
 * can smooth-scroll an item to the middle of the list. scrollToPositionCentered starts a
 * CenterSmoothScroller, which takes its direction from this manager, moves at a fixed 0.1 ms per
 * pixel and lines up the item's centre with the list's centre.
 */
package com.selroza.generalKeyboard;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Starts false, so a new instance ignores vertical drags until enabled.
     */
    public boolean isScrollEnabled = false;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, VERTICAL, false);
    }

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    //设置是否可以滚动
    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    /**
     * Both checks must pass, so a HORIZONTAL manager still reports false after enabling, because
     * the superclass only allows vertical scrolling in VERTICAL orientation.
     */
    @Override
    public boolean canScrollVertically() {
        //未开启滚动时禁止滚动
        return isScrollEnabled && super.canScrollVertically();
    }

    /**
     * 平滑滚动到指定位置，并使其居中
     *
     * @param position 目标位置
     */
    public void scrollToPositionCentered(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // recyclerView only supplies the context and state is only logged; the scroll itself runs
        // through this manager's startSmoothScroll.
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());//创建居中平滑滚动对象
        centerSmoothScroller.setTargetPosition(position);//平滑滚动到指定位置
        startSmoothScroll(centerSmoothScroller);
        Log.d("ScrollData", "position:" + position + "|" + "state:" + state);
    }


    private class CenterSmoothScroller extends LinearSmoothScroller {


        public CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * 每移动一个像素所用的时间
         */
        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The library default scales with screen density; a flat 0.1 ms per pixel makes a 1000
            // px move take about 100 ms on any screen.
            return 0.100f;
        }

        //返回使view中心与box中心对齐所需的滚动距离
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Distance depends only on the two centres: a view spanning 100 to 300 in a box
            // spanning 0 to 1000 gives 500 - 200 = 300. Integer halving drops a pixel on odd
            // sizes, and snapPreference does not change the result.
            int result = (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            Log.d("calculateDtToFit", "viewStart:" + viewStart + "|" + "viewEnd:" + viewEnd + "|" + "boxStart:" + boxStart + "|" + "boxEnd:" + boxEnd + "|" + "snapPreference:" + snapPreference + "|" + "result:" + result);
            return result;
        }

        //由外部LayoutManager计算滚动方向
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}

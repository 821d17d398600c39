/*
 * ViewPager whose touch paging stays off until setSlide(true) is called; while it is off, the
 * pager neither intercepts nor handles touches.
 */
package com.lc.lovewords.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerSlide extends ViewPager {
    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Swiping between pages is only handled while this is true
    private boolean isSlide = false;

    public void setSlide(boolean isSlide){
        this.isSlide = isSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When sliding is off, the short-circuit skips the superclass entirely, so the pager never
        // starts a drag and its children keep their touches.
        return isSlide && super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSlide && super.onTouchEvent(ev);
    }
}

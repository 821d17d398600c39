/*
 * Puts an externally supplied contentView into a host view: attachTo removes the host's
 * LinearLayout and FrameLayout children, resets the host to full width and content height, adds
 * contentView, then logs its height after layout. contentView must be assigned before attachTo, or
 * the call does nothing.
 */
package com.selroza.generalKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class KeyboardView extends FrameLayout {

    public View contentView;

    public KeyboardView(Context context) {
        super(context);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 移除v中的LinearLayout和FrameLayout子view，并将键盘view添加到v中
     */
    public void attachTo(View v) {
        if (contentView == null) {
            return;
        }

        if (v != null) {
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    // instanceof also matches subclasses, so a ScrollView or another KeyboardView
                    // child is removed too.
                    if (((ViewGroup) v).getChildAt(i) instanceof LinearLayout || ((ViewGroup) v).getChildAt(i) instanceof FrameLayout) {
                        ((ViewGroup) v).removeView(((ViewGroup) v).getChildAt(i));
                        // 移除后后续子view前移，需重新检查当前下标
                        i--;
                    }
                }

                // addView throws if contentView already has a parent, so attaching the same view
                // to a second host needs it removed from the first.
                v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                ((ViewGroup) v).addView(contentView);
            }
        }

        logViewHeight();
    }

    /**
     * 打印键盘view的高度
     */
    private void logViewHeight() {
        if (contentView == null) {
            return;
        }

        // getHeight reads 0 before layout, so the read is posted to the UI thread's queue to run
        // after the pending layout pass.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                Log.d("KeyboardView_Height", "----->" + contentView.getHeight());
            }
        });
    }
}

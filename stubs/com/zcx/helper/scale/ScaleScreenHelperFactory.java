// Stand-in for the zcx helper library's screen scaling: layouts are drawn for the width given in
// the application's @AppInit, and their pixel sizes are scaled by screen width / that width.
package com.zcx.helper.scale;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zcx.helper.app.AppApplication;
import com.zcx.helper.app.AppInit;

public class ScaleScreenHelperFactory {
    private static final ScaleScreenHelperFactory INSTANCE = new ScaleScreenHelperFactory();

    public static ScaleScreenHelperFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Scales the sizes, margins, paddings, minimum widths and text sizes of the group and all below it.
     * A row inflated without a parent has no layout params; its layout gives its width as a minimum.
     */
    public ViewGroup loadViewGroup(ViewGroup group) {
        AppInit init = AppApplication.INSTANCE == null ? null
                : AppApplication.INSTANCE.getClass().getAnnotation(AppInit.class);
        if (init != null && init.width() > 0) {
            scale(group, group.getResources().getDisplayMetrics().widthPixels / (float) init.width());
        }
        return group;
    }

    private void scale(View view, float f) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = Math.round(params.width * f);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * f);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
                m.setMargins(Math.round(m.leftMargin * f), Math.round(m.topMargin * f),
                        Math.round(m.rightMargin * f), Math.round(m.bottomMargin * f));
            }
        }
        view.setPadding(Math.round(view.getPaddingLeft() * f), Math.round(view.getPaddingTop() * f),
                Math.round(view.getPaddingRight() * f), Math.round(view.getPaddingBottom() * f));
        view.setMinimumWidth(Math.round(view.getMinimumWidth() * f));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * f);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), f);
            }
        }
    }
}

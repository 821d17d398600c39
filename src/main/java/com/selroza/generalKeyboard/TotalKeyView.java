package com.selroza.generalKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One character key of the full keyboard. Its value is its text and its tag; the preview popup
 * it gets follows its place in the row and whether it is a wide punctuation key.
 */
public class TotalKeyView extends TextView {
    public int keyboardType;

    public TotalKeyView(Context context) {
        super(context);
    }

    public TotalKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TotalKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyValue(String value) {
        setText(value);
        setTag(value);
    }

    /** Puts the text's baseline this many pixels below the key's top. */
    public void setBaseline(int baseline) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(0, Math.max(0, baseline - Math.round(-getPaint().ascent())), 0, 0);
    }

    public void setKeyboardType(int type) {
        keyboardType = type;
    }

    /** left_normal, right_normal, left_big, middle_big or middle_normal. */
    public String getEnlargePopType() {
        ViewGroup container = (ViewGroup) getParent();
        ViewGroup row = (ViewGroup) container.getParent();
        int index = row.indexOfChild(container);
        boolean big = ".,?!'".contains(String.valueOf(getTag())) && String.valueOf(getTag()).length() == 1;
        if (index == 0) {
            return big ? "left_big" : "left_normal";
        }
        if (big) {
            return "middle_big";
        }
        return index == row.getChildCount() - 1 ? "right_normal" : "middle_normal";
    }
}

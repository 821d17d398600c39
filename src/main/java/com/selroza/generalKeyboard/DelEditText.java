/*
 * Text field that draws a clear icon at its right end and empties itself when a touch is released
 * over that icon. setTextWithStyle reports the new length, then sets the input type and size, the
 * text and the cursor position, and takes focus. Both the length report and the clear action call
 * mCallback, so setCallback must come before either is used.
 */
package com.selroza.generalKeyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selroza.dns.R;

/**
 * 输入框，方便后续调整样式等
 */

public class DelEditText extends AppCompatEditText {

    public DelEditText(Context context) {
        this(context, null);
    }

    public DelEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化输入框的清除键资源
     */
    private void init() {
        //在输入框右侧显示清除图标
        setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.edit_delete_icon), null);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * 设置文字的大小和输入类型，然后把文字同时放入输入框里面去
     *
     * @param text      输入框中的值
     * @param isNumKeyboard 是否是数字键盘
     */
    public void setTextWithStyle(String text, boolean isNumKeyboard) {
        if (text != null) {
            // The length goes out before the text is set, so the callback sees the new length
            // ahead of the change.
            mCallback.onTextLengthChanged(text.length());
        }
        // The number keyboard uses a plain number type at 17; otherwise the number-password
        // variation is used, at 17 for empty text and 20 for any other text, null included.
        if (isNumKeyboard) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
            setTypeface(Typeface.DEFAULT);
            setTextSize(17.0f);
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            setTypeface(Typeface.DEFAULT);
            if (text != null && text.length() == 0) {
                setTextSize(17.0f);
            } else {
                setTextSize(20.0f);
            }
        }

        setText(text);
        //把光标移动到最末尾
        setSelection(text != null ? text.length() : 0);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * 让EditText获得焦点
     */
    public void requestInputFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * EditText里面的回退清除键监听
     *
     * @param event 事件
     * @return 返回值
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every release is consumed, even outside the icon, so the superclass never sees
        // ACTION_UP. The hit zone is horizontal only: with width 300, right padding 10 and icon
        // width 40 it is 250 < x < 290.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of the compound drawables is the right-hand one set in init.
            Drawable rightView = getCompoundDrawables()[2];
            if (rightView != null) {
                if (event.getX() < getWidth() - getPaddingRight()
                        && event.getX() > getWidth() - getPaddingRight() - rightView.getBounds().width()) {
                    setText("");
                    setTextSize(17.0f);
                    mCallback.onClearClicked();
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public Callback mCallback;

    /**
     * 输入框回调接口
     */
    interface Callback {
        void onClearClicked();

        void onTextLengthChanged(int length);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * 设置输入框的字体大小
     * @param size 字体大小
     */
    public void setDelTextSize(int size) {
        // The int overload of setTextSize interprets the size in scaled pixels.
        this.setTextSize(size);
    }
}

/*
 * Number-only text field whose text is set with or without password masking, and which takes focus
 * on any touch.
 */
package com.selroza.generalKeyboard;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GeneralEditText extends AppCompatEditText {

    public GeneralEditText(Context context) {
        this(context, null);
    }

    public GeneralEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

    }

    public void setTextWithInputType(String text, boolean isPwd){
        setCursorVisible(true);
        // Both variants keep the number class, so only the masking changes; the cursor then goes
        // after the last character, e.g. position 4 for "1234", so text must not be null.
        if(isPwd) setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        else setInputType(InputType.TYPE_CLASS_NUMBER);
        setText(text);
        setSelection(text.length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // Every touch makes the field focusable and focused; ACTION_UP is consumed so the default
        // release handling is skipped.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}

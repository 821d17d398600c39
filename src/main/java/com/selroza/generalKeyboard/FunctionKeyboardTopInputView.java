/*
 * Builds the header shown above a keyboard by inflating one of three layouts, chosen by the mode
 * passed to the two-argument constructor: six boxes, six underlines, or a single-line field.
 * inflateLayout looks up only the views that layout holds, so eyeIcon, countDownText, sixInput and
 * longInput stay null where absent, which is why most setters check for null. Header clicks and
 * the field's clear action go to a TopInputCallback, which must be set before the user can tap
 * anything.
 */
package com.selroza.generalKeyboard;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroza.dns.R;

public class FunctionKeyboardTopInputView extends KeyboardView implements View.OnClickListener{

    /**
     * Compared in inflateLayout and setInputText; any other value inflates nothing and makes
     * setInputText do nothing.
     */
    public final static int MODE_SIX_SQUARE = 0; // 六个小框输入
    public final static int MODE_SIX_UNDERLINE = 1; // 六个横线输入
    public final static int MODE_CUSTOM_INPUT = 2; // 自定义输入框输入

    public Context mContext;
    public int mode = 0;

    public SixInputLayout sixInput;// 六格输入
    public DelEditText longInput;// 单行输入

    public Button backButton;// 返回箭头
    public TextView titleText;// 标题
    public TextView countDownText; // 倒计时
    public TextView forgetText;
    public TextView descriptionText;
    public ImageView eyeIcon; // 密码可见按钮
    public TopInputCallback topInputCallback;

    /**
     * Only this constructor stores the mode and inflates, and the mode must be stored first
     * because inflateLayout branches on it.
     */
    public FunctionKeyboardTopInputView(Context context, int mode){
        super(context);
        mContext = context;
        this.mode = mode;
        inflateLayout();
    }

    public FunctionKeyboardTopInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionKeyboardTopInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each branch wires only its own views, then the shared header views are looked up, so every
     * layout must hold back_button, title_tv, keyboard_close_btn, input_desc and forget_text,
     * since their listeners are set without null checks.
     */
    private void inflateLayout(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if(mode == MODE_SIX_SQUARE){
            contentView = inflater.inflate(R.layout.general_keyboard_top_six_square, null);
            eyeIcon = (ImageView) contentView.findViewById(R.id.pwd_visibility_eye);
            sixInput = (SixInputLayout) contentView.findViewById(R.id.six_input);
            eyeIcon.setOnClickListener(this);
            sixInput.setCallback(sixInputCallback);
        }else if(mode == MODE_SIX_UNDERLINE){
            contentView = inflater.inflate(R.layout.general_keyboard_top_six_underline, null);
            sixInput = (SixInputLayout) contentView.findViewById(R.id.six_input);
            sixInput.setCallback(sixInputCallback);
            countDownText = (TextView) contentView.findViewById(R.id.tvCountDown);
            countDownText.setOnClickListener(this);
        }else if(mode == MODE_CUSTOM_INPUT){
            contentView = inflater.inflate(R.layout.general_keyboard_top_custom_input, null);
            eyeIcon = (ImageView) contentView.findViewById(R.id.pwd_visibility_eye);
            longInput = (DelEditText) contentView.findViewById(R.id.long_input);
            eyeIcon.setOnClickListener(this);
            longInput.setCallback(longInputCallback);
            longInput.setDelTextSize(16);
            // Starts the field empty at text size 16 with focus; onClearClicked repeats these
            // three steps to return it to this state.
            longInput.setText("");
            longInput.requestInputFocus();
        }
        // Stays null when the mode matched no branch, leaving every view field unset.
        if(contentView != null){
            backButton = (Button) contentView.findViewById(R.id.back_button);
            titleText = (TextView) contentView.findViewById(R.id.title_tv);
            Button keyboardCloseButton = (Button) contentView.findViewById(R.id.keyboard_close_btn);
            descriptionText = (TextView) contentView.findViewById(R.id.input_desc);
            forgetText = (TextView) contentView.findViewById(R.id.forget_text);

            backButton.setOnClickListener(this);
            keyboardCloseButton.setOnClickListener(this);
            forgetText.setOnClickListener(this);
        }
    }

    public DelEditText.Callback longInputCallback = new DelEditText.Callback() {
        @Override
        public void onTextLengthChanged(int length) {

        }

        // Tells the owner the input was cleared, then restores the freshly inflated state; the
        // callback must already be set.
        @Override
        public void onClearClicked() {
            topInputCallback.onInputCleared();
            longInput.setDelTextSize(16);
            longInput.setText("");
            longInput.requestInputFocus();
        }
    };

    public SixInputLayout.Callback sixInputCallback = new SixInputLayout.Callback() {
        @Override
        public void onLengthChanged(int length) {

        }
    };

    /**
     * The parameter shadows the field, so the check is on the argument: a null text is ignored and
     * the current text stays.
     */
    public void setForgetText(SpannableString forgetText){
        if(forgetText != null) {
            this.forgetText.setText(forgetText);
        }
    }

    public void setForgetTextVisibility(int visibility){
        if(forgetText != null) {
            forgetText.setVisibility(visibility);
        }
    }

    public void setTitleText(SpannableString title){
        if(titleText != null) titleText.setText(title);
    }

    /**
     * Sends the text to whichever input the mode inflated, passing isPasswordStyle on so that
     * input decides the masking.
     */
    public void setInputText(String text, boolean isPasswordStyle){
        if(mode == MODE_SIX_SQUARE || mode == MODE_SIX_UNDERLINE){
            sixInput.updateDisplay(text, isPasswordStyle);
        }else if(mode == MODE_CUSTOM_INPUT){
            longInput.setTextWithStyle(text, isPasswordStyle);
        }
    }

    public void setCountDownText(String text){
        if(countDownText != null) {
            countDownText.setText(text);
        }
    }

    public void setInputHint(SpannableString hint){
        if(longInput != null) longInput.setHint(hint);
    }

    public void setDescriptionText(SpannableString description){
        if(descriptionText != null) descriptionText.setText(description);
    }

    public void setTopInputCallback(TopInputCallback topInputCallback) {
        this.topInputCallback = topInputCallback;
    }

    /**
     * Shows the back button only when visibility is exactly 1, so View.VISIBLE (0) hides it. The
     * title's layout margin is saved on the first call: if it is 20, showing sets it to 0 and
     * hiding restores 20. titleText must exist, so a valid mode is required.
     */
    public void setBackIconVisibility(int visibility){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        if(firstLayoutPending) {
            savedLeftMargin = layoutParams.leftMargin;
            firstLayoutPending = false;
        }
        if(visibility == 1) {
            backButton.setVisibility(View.VISIBLE);
            layoutParams.setMargins(0,0,0,0);
        }
        else {
            layoutParams.setMargins(savedLeftMargin, 0, 0, 0);
            backButton.setVisibility(View.GONE);
        }
        titleText.setLayoutParams(layoutParams);
    }
    /**
     * The title's left margin from the layout, captured once by setBackIconVisibility.
     */
    public int savedLeftMargin = 0;
    /**
     * Stays true until the margin is saved, so later calls never overwrite it with 0.
     */
    public boolean firstLayoutPending = true;

    public void setEyeSelected(boolean selected){
        if(eyeIcon != null) eyeIcon.setSelected(selected);
    }

    public void setEyeIconVisibility(int visibility){
        if(eyeIcon != null) eyeIcon.setVisibility(visibility);
    }

    /**
     * Dispatches by view id to the matching callback; other ids are ignored. countDownText exists
     * only in the underline mode, eyeIcon only in the other two.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.pwd_visibility_eye) topInputCallback.onEyeClick(view);
        else if(view.getId() == R.id.forget_text) topInputCallback.onForgetClick(view);
        else if(view.getId() == R.id.back_button) topInputCallback.onBackClick(view);
        else if(view.getId() == R.id.keyboard_close_btn) topInputCallback.onCloseClick(view);
        else if(view.getId() == R.id.tvCountDown) topInputCallback.onCountDownClick(view);
    }

    /**
     * Receives header clicks from onClick and the clear action of the single-line field.
     */
    interface TopInputCallback{
        // 输入框被清除了
        void onInputCleared();
        // 眼睛可见按钮点击了
        void onEyeClick(View v);
        // 忘记文本点击了
        void onForgetClick(View v);
        // 返回键点击了
        void onBackClick(View v);
        // 关闭键点击了
        void onCloseClick(View v);
        // 倒计时点击了
        void onCountDownClick(View v);
    }

}

package com.selroza.generalKeyboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The secure keyboard: one page a KeyboardEntity, side by side in a RecyclerView that fills a
 * FrameLayout (a touch outside the keyboard clears the input). It keeps the typed text of the
 * page on show, shows it plain or masked (the eye toggles) and reports each key, each finished or
 * cleared text (with the page's keyboard type) and its hiding to the GeneralKeyboardCallback.
 * Finishing a page moves to the next one, or hides the keyboard after the last; back returns.
 */
public class GeneralKeyboard implements KeyboardAdapter.AdapterCallback {

    public enum KeyboardMode {
        BASE_NUMBER_TYPE_ONE_PURE,
        BASE_NUMBER_TYPE_ONE_WITH_POINT,
        BASE_NUMBER_TYPE_ONE_WITH_X,
        BASE_NUMBER_TYPE_TWO_PURE,
        BASE_NUMBER_TYPE_TWO_WITH_X,
        BASE_TOTAL,
        FUNCTION_COMMON_PWD,
        FUNCTION_VERIFY_CODE,
        FUNCTION_IDENTITY,
        FUNCTION_SIX_PWD
    }

    public List<KeyboardEntity> pages;
    public FrameLayout frame;
    public RecyclerView recyclerView;
    public ScrollSpeedLinearLayoutManger layoutManager;
    public KeyboardAdapter adapter;
    public GeneralKeyboardCallback callback;
    public StringBuilder text = new StringBuilder();
    public int page = 0;

    public GeneralKeyboard(Context context, List<KeyboardEntity> pages) {
        this.pages = pages;
        frame = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        layoutManager = new ScrollSpeedLinearLayoutManger(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new KeyboardAdapter(pages, context);
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
        frame.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setCallback(GeneralKeyboardCallback callback) {
        this.callback = callback;
    }

    /** Shows the keyboard over the whole of parent. */
    public void show(ViewGroup parent) {
        if (frame.getParent() == null) {
            parent.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (frame.getParent() != null) {
            ((ViewGroup) frame.getParent()).removeView(frame);
            if (callback != null) {
                callback.onHide();
            }
        }
    }

    private int type() {
        return pages.get(page).getKeyboardType();
    }

    private String append(View key) {
        Object tag = key.getTag();
        String value = tag != null ? tag.toString() : ((TextView) key).getText().toString();
        text.append(value);
        if (callback != null) {
            callback.onInputKey(value, type());
        }
        return text.toString();
    }

    private void clear() {
        text.setLength(0);
        if (callback != null) {
            callback.onInputText("", type());
        }
    }

    private void turnTo(int target) {
        page = target;
        text.setLength(0);
        layoutManager.scrollToPositionCentered(recyclerView, null, target);
    }

    @Override
    public void onBackClick(View view) {
        if (page > 0) {
            turnTo(page - 1);
        }
    }

    @Override
    public void onTitleClick(View titleView) {
    }

    @Override
    public String getDigitText(View view) {
        return append(view);
    }

    @Override
    public String getNumberText(View view) {
        return append(view);
    }

    /** Delete: drops the last character. */
    @Override
    public String getTotalText(View view) {
        if (text.length() > 0) {
            text.setLength(text.length() - 1);
        }
        return text.toString();
    }

    @Override
    public void onCancel() {
        clear();
    }

    @Override
    public void onClearClick(View deletedView) {
        clear();
    }

    @Override
    public void onFinishClick(View view) {
        if (callback != null) {
            callback.onInputText(text.toString(), type());
        }
        if (page < pages.size() - 1) {
            turnTo(page + 1);
        } else {
            hide();
        }
    }

    @Override
    public void onForgetClick(View totalInputView) {
    }

    /** Shows the text plain or masked. */
    @Override
    public void onEyeIconClick(View view) {
        KeyboardEntity entity = pages.get(page);
        entity.setCancelable(!entity.isCancelable());
        view.setSelected(entity.isCancelable());
        adapter.setInputValue(text.toString(), entity.isCancelable());
    }

    /** The close button. */
    @Override
    public void onSendAgainClick(View view) {
        hide();
    }
}

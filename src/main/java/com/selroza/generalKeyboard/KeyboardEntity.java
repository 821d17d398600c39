/*
 * Carries the display settings of one keyboard: its texts as SpannableString, visibility and
 * interaction flags, text sizes, a colour value, a mode and a keyboard type. Fields are public,
 * and each getter or setter only reads or assigns the matching field with no copying or
 * validation, so writing a field directly and calling its setter have the same effect. A new
 * instance is visible and counts down automatically but is neither clickable nor cancelable, and
 * all texts and the mode start null.
 */
package com.selroza.generalKeyboard;

import android.text.SpannableString;

public class KeyboardEntity {

    /**
     * Text fields hold the caller's SpannableString reference rather than a copy, so spans added
     * later to the same object show up through the getters.
     */
    public SpannableString mTitle;
    public SpannableString mDescription;
    public SpannableString subTitle;
    public SpannableString cancelText;
    public SpannableString confirmText;
    public SpannableString hintText;//空白提示文本
    public boolean visible = true;
    public boolean clickable;
    public boolean cancelable;
    public boolean autoCountDown = true;//是否自动计时
    /**
     * Null until setMode is called, so code reading getMode must handle a missing mode.
     */
    public GeneralKeyboard.KeyboardMode mode;
    //键盘类型
    public int keyboardType;

    /**
     * Each size starts at 8 and textColor at 0; setters accept any int, zero or negative included,
     * with no range check.
     */
    public int titleSize = 8;
    public int descriptionSize = 8;
    public int confirmSize = 8;
    public int cancelSize = 8;
    public int textColor = 0;

    public int getConfirmSize() {
        return confirmSize;
    }

    public SpannableString getSubTitle() {
        return subTitle;
    }

    public SpannableString getDescription() {
        return mDescription;
    }

    public int getDescriptionSize() {
        return descriptionSize;
    }

    public SpannableString getCancelText() {
        return cancelText;
    }

    public SpannableString getConfirmText() {
        return confirmText;
    }

    /**
     * keyboardType is a bare int with no constants defined here, so any value set is returned as
     * stored; it starts at 0.
     */
    public int getKeyboardType() {
        return keyboardType;
    }

    public void setMode(GeneralKeyboard.KeyboardMode mode) {
        this.mode = mode;
    }

    public void setHintText(SpannableString hintText) {
        this.hintText = hintText;
    }

    public int getCancelSize() {
        return cancelSize;
    }

    public void setDescription(SpannableString mDescription) {
        this.mDescription = mDescription;
    }

    public GeneralKeyboard.KeyboardMode getMode() {
        return mode;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public SpannableString getHintText() {
        return hintText;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitle(SpannableString mTitle) {
        this.mTitle = mTitle;
    }

    public SpannableString getTitle() {
        return mTitle;
    }

    public boolean isAutoCountDown() {
        return autoCountDown;
    }

    public void setConfirmSize(int confirmSize) {
        this.confirmSize = confirmSize;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setDescriptionSize(int descriptionSize) {
        this.descriptionSize = descriptionSize;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setCancelSize(int cancelSize) {
        this.cancelSize = cancelSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setAutoCountDown(boolean autoCountDown) {
        this.autoCountDown = autoCountDown;
    }

    public void setSubTitle(SpannableString subTitle) {
        this.subTitle = subTitle;
    }

    public void setCancelText(SpannableString cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(SpannableString confirmText) {
        this.confirmText = confirmText;
    }
}

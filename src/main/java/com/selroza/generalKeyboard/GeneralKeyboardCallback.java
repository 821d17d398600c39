/*
 * Lets a general keyboard report typed keys, text and hiding.
 */
package com.selroza.generalKeyboard;

/**
 * 通用键盘接口
 */
public interface GeneralKeyboardCallback {
    void onInputKey(String keyVal, int type);

    void onInputText(String str, int type);

    void onHide();// 隐藏了

}

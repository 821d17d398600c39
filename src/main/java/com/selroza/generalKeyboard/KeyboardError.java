/*
 * String result codes, with success as "00000" alongside two numbered codes.
 */
package com.selroza.generalKeyboard;

/**
 * 反馈码
 */
public class KeyboardError {

    public final static String CODE_SUCCESS = "00000";
    public final static String CODE_60001 = "60001";
    public final static String CODE_60002 = "60002";

}

/*
 * Mutable event holder with an int code and a parent and child position pair, all zero until set;
 * the accessors do no validation.
 */
package com.lc.lovewords.bean.eventbean;

public class WordsEvent {
    private int code;
    private int posParent;
    private int posChild;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getPosParent() {
        return posParent;
    }

    public void setPosParent(int posParent) {
        this.posParent = posParent;
    }

    public int getPosChild() {
        return posChild;
    }

    public void setPosChild(int posChild) {
        this.posChild = posChild;
    }
}

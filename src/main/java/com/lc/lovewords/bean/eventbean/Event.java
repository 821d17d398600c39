package com.lc.lovewords.bean.eventbean;

/**
 * The EventBus message between screens: code picks the receiver's case, obj is one of the Constant
 * strings, id carries a course id or a question position.
 */
public class Event {
    private int code;
    private String obj;
    private String id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

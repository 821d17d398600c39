/*
 * Plain holder of one record's fields. invited_id can be set but not read back, and count and time
 * are kept as text.
 */
package com.lc.lovewords.bean;

/**
 * One points record. type is the record's status: 1 income, 2 expense.
 */
public class IntegrationBean {
    private String invited_id;
    private String count;
    private String time;
    /**
     * An int status; its default of 0 matches neither listed value.
     */
    private int type;
    private String title;
    private String name;

    public void setInvited_id(String invited_id) {
        this.invited_id = invited_id;
    }

    /**
     * Returned as text, so callers parse it before adding up records.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

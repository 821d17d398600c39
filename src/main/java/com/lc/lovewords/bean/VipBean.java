/*
 * Plain holder of one plan, with a getter and setter for each field and no logic.
 */
package com.lc.lovewords.bean;

/**
 * A VIP plan of the VIP centre.
 */
public class VipBean {
    private String id;
    /**
     * A double price; for example, 99 prints as 99.0 unless it is formatted.
     */
    private double money;
    private String title;
    private String times;
    /**
     * Selection mark for the plan list, kept beside the plan's own data.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

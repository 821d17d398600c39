/*
 * Plain holder of one member's fields, each with a getter and setter and no checks.
 */
package com.lc.lovewords.bean;

/**
 * A team member. status is 1 when the member has bought VIP; number is the size of the member's own team.
 */
public class TeamPersonBean {
    private String img;
    private String user_id;
    private String name;
    /**
     * Kept as text as given, not as a parsed date.
     */
    private String time;
    /**
     * An unset status reads 0, which is not 1, so the member counts as not having bought.
     */
    private int status;
    /**
     * An int count; an unset value reads as 0 members.
     */
    private int number;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

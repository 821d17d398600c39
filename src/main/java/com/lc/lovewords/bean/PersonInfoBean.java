/*
 * Holds the account fields with getters and setters and no logic. code, mobile and password have
 * setters only, so once filled they cannot be read back through this class. The other fields can
 * be both read and written.
 */
package com.lc.lovewords.bean;

/**
 * The user as the account requests return it. is_vip is 0 for an ordinary user.
 */
public class PersonInfoBean {
    private String user_id;
    private String username;
    private String image;
    private String invite_number;
    private String invited_number;
    /**
     * An int flag, so any value other than 0 sets the user apart from an ordinary user.
     */
    private int is_vip;
    /**
     * Kept as text, not as a parsed date.
     */
    private String end_time;
    private String code;
    private String mobile;
    /**
     * Stored in a plain String field, like the other fields.
     */
    private String password;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getInvite_number() {
        return invite_number;
    }

    public void setInvite_number(String invite_number) {
        this.invite_number = invite_number;
    }

    public String getInvited_number() {
        return invited_number;
    }

    public void setInvited_number(String invited_number) {
        this.invited_number = invited_number;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

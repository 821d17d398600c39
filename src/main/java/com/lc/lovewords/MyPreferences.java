/*
 * Stores the user's profile and app flags as key-value pairs in the AppPreferences store named by
 * the constructor argument. Each setter writes one key, and each getter reads it back with a
 * default: empty text, true for isFirst, false for isVip.
 */
package com.lc.lovewords;

import com.lc.lovewords.bean.PersonInfoBean;
import com.zcx.helper.app.AppPreferences;

public class MyPreferences extends AppPreferences {

    public MyPreferences(String objectName) {
        super(objectName);
    }

    /**
     * 用户id userId
     *
     * @param userId
     */
    public void setUserId(String userId) {
        putString("userId", userId);
    }

    public String getUserId() {
        return getString("userId", "");
    }

    public boolean getIsFirst() {
        return getBoolean("isFirst", true);
    }

    public void setIsFirst(Boolean isFirst) {
        putBoolean("isFirst", isFirst);
    }

    public boolean getIsVip() {
        return getBoolean("isVip", false);
    }

    public void setIsVip(Boolean isVip) {
        putBoolean("isVip", isVip);
    }

    public void setName(String name) {
        putString("username", name);
    }

    public String getName() {
        return getString("username", "");

    }

    public void setAvatar(String image) {
        putString("avatar", image);
    }

    public String getAvatar() {
        return getString("avatar", "");
    }

    public void setInviteNumber(String number) {
        putString("invite_number", number);
    }

    public String getInviteNumber() {
        return getString("invite_number", "");
    }

    public void setInvitedNumber(String number) {
        putString("invited_number", number);
    }

    public String getInvitedNumber() {
        return getString("invited_number", "");
    }

    /**
     * The end time is kept under the key time exactly as given, with no parsing.
     */
    public void setEndTime(String time) {
        putString("time", time);
    }

    public String getEndTime() {
        return getString("time", "");
    }

    /**
     * Writes the same keys the single setters use, so getName, getAvatar and the others read these
     * values; userId and isFirst are left untouched. An is_vip of 0 stores false and any other
     * value stores true, so 2 counts as VIP.
     */
    public void setPersonInfo(PersonInfoBean bean) {
        putString("username", bean.getUsername());
        putString("avatar", bean.getImage());
        putString("invite_number", bean.getInvite_number());
        putString("invited_number", bean.getInvited_number());
        if (bean.getIs_vip() == 0)
            putBoolean("isVip", false);
        else
            putBoolean("isVip", true);
        putString("time", bean.getEnd_time());

    }

    public void clean() {
        this.clear();
    }
}

package com.lc.lovewords.wxapi;

/**
 * WeChat settings. APP_ID is the app's WeChat AppID, given as the system property
 * lovewords.wx_app_id; it is empty when none is set.
 */
public class Constants {
    public static final String APP_ID = System.getProperty("lovewords.wx_app_id", "");
}

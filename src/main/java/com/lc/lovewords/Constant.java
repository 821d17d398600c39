/*
 * Holds shared static values: a debug flag, string tags for app events, and integer codes for
 * modes and answer actions.
 */
package com.lc.lovewords;

public class Constant {
    public static boolean isDebug = true;

    //微信登录更新组件
    public static String WEIXIN_LOGIN = "weixin_login";
    //成功支付刷新学习
    public static String REFRESH_STUDY = "refresh_study";
    //刷新我的头部
    public static String REFRESH_MINE = "refresh_mine";
    //跳转学习页
    public static String GO_STUDY = "change_study";

    public static int LISTENER = 2;
    /**
     * READ and CHOOSE_ANSWER are both 1, so a code only means something together with the place it
     * came from.
     */
    public static int READ = 1;
    public static int WRITE = 3;
    public static int CHOOSE_ANSWER = 1124;
    public static int CHECK_WRONG = 1125;
    public static int CHECK_ALL = 1126;
    public static int ANSWER_OUT_TIME = 1127;
    public static String PAY = "pay";
    public static String PAY_ALI = "pay_ali";

}

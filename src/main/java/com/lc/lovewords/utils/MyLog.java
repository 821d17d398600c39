package com.lc.lovewords.utils;

import android.util.Log;

import com.lc.lovewords.Constant;

/**
 * Logs only while Constant.isDebug is set.
 */
public class MyLog {
    public static void e(String tag, String msg) {
        if (Constant.isDebug) {
            Log.e(tag, "" + msg);
        }
    }
}

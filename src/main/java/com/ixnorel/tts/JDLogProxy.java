/*
 * Wraps Android logging behind a global on/off switch and a minimum level. Each method logs only
 * when logging is enabled, the call's level is at least logLevel, and the platform reports the
 * shared TAG as loggable at that level.
 */
package com.ixnorel.tts;

import android.util.Log;

public class JDLogProxy {
    public static final String TAG = "jdtts:";

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;

    public static boolean enabled = true;

    /**
     * Defaults to WARN, so info, debug and verbose calls are dropped until setEnable lowers it;
     * with WARN (5), for example, i() tests 5 <= 4, which fails.
     */
    public static int logLevel = WARN;

    public static void setEnable(boolean enable, int level) {
        enabled = enable;
        logLevel = level;
    }

    public static void i(String tag, String message) {
        // Loggability is checked against TAG, while the caller's tag is used only when writing the
        // message.
        if (enabled && logLevel <= JDLogProxy.INFO && Log.isLoggable(TAG, JDLogProxy.INFO))
            Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        if (enabled && logLevel <= JDLogProxy.DEBUG && Log.isLoggable(TAG, JDLogProxy.DEBUG))
            Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        if (enabled && logLevel <= JDLogProxy.VERBOSE && Log.isLoggable(TAG, JDLogProxy.VERBOSE))
            Log.v(tag, message);
    }

    public static void e(String tag, String message) {
        if (enabled && logLevel <= JDLogProxy.ERROR && Log.isLoggable(TAG, JDLogProxy.ERROR))
            Log.e(tag, message);
    }

    public static void w(String tag, String message) {
        if (enabled && logLevel <= JDLogProxy.WARN && Log.isLoggable(TAG, JDLogProxy.WARN))
            Log.w(tag, message);
    }
}

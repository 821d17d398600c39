/*
 * Time-limited form of the app-id/device-id activation. It uses the CommonTools.wa endpoint and
 * the "ACF-a-1" file, rejects checks without a positive limit, and syncs server time before each
 * activation.
 */
package com.selroza.activeCode;

import android.content.Context;

import com.selroza.tools.CommonTools;

public class ActiveByActiveIDWithTimeMgr extends ActiveByActiveIDMgr {
    public static final String TAG = "ActiveByActiveIDWithTimeMgr";

    public ActiveByActiveIDWithTimeMgr(Context context) {
        super(context);
    }

    @Override
    public String getServerUrl() {
        return CommonTools.wa();
    }

    @Override
    public String getFileSuffix() {
        return "ACF-a-1";
    }

    @Override
    public long checkValidity(String appId, long timeLimit){
        // Without this guard a negative limit would make the base skip the timestamp check, and a
        // zero limit would treat any elapsed time as expired.
        if (timeLimit <= 0)
            return RESULT_FAILED;

        if(super.checkValidity(appId, timeLimit) >= 0) {
            return 0;
        }
        return RESULT_FAILED;
    }

    @Override
    public void activate(String appId, ActiveCodeCallback callback) {
        // syncTime is asynchronous, so timeOffset may still hold its old value when the activation
        // request goes out.
        syncTime();
        super.activate(appId, callback);
    }
}

/*
 * Activation manager whose id joins the caller's app id with a device id from CryptoUtils.k. It
 * uses the "ACF-a" file and the CommonTools.ua endpoint. checkActive verifies the stored file with
 * no time check and reduces the result to 0 or RESULT_FAILED.
 */
package com.selroza.activeCode;

import android.content.Context;

import com.selroza.tools.CommonTools;
import com.selroza.tools.JDJRLog;
import com.selroza.tools.JDJRSecureUtils;

public class ActiveByActiveIDMgr extends ActiveCodeManager {
    public static final String TAG = "ActiveByActiveIDMgr";

    public ActiveByActiveIDMgr(Context context) {
        super(context);
    }

    @Override
    public String buildActiveId(String appId) {
        // A null here makes activate report DEVICE_ID_FAILED and checkValidity return
        // RESULT_INVALID.
        if (appId == null || appId.length() == 0)
            return null;

        String deviceId = readDeviceId();
        if (deviceId == null || deviceId.length() == 0) {
            JDJRLog.e(TAG, "get deviceID failed ");
            return null;
        }
        return appId + "|" + deviceId;
    }

    @Override
    public String getServerUrl() {
        return CommonTools.ua();
    }

    @Override
    public String getFileSuffix() {
        return "ACF-a";
    }

    /**
     * Returns "" rather than null when the status header is not SUCCESS, and buildActiveId treats
     * that empty value as a failure.
     */
    public String readDeviceId() {
        byte[] deviceIdInfo = cryptoUtils.k(mContext);
        if (deviceIdInfo != null && new String(
                JDJRSecureUtils.takeHeader(deviceIdInfo))
                .equals(ActiveCodeError.SUCCESS)) {
            return new String(JDJRSecureUtils.stripHeader(deviceIdInfo));
        } else {
            return "";
        }
    }

    public long checkActive(String appId){
        // A limit of -1 makes the base checkValidity skip its timestamp branch, so any file that
        // verifies counts as active no matter its age.
        if(super.checkValidity(appId, -1) >= 0) {
            return 0;
        }
        return RESULT_FAILED;
    }

    @Override
    public void activate(String appId, ActiveCodeCallback callback) {
        super.activate(appId, callback);
    }

}

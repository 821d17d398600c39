/*
 * Activation manager keyed by app id plus a device id from CryptoUtils.j, using the CommonTools.xa
 * endpoint and the "ACF-c" file. activateChecked decides whether to request a new activation. For
 * an empty app id, or the one last saved under "APP_ACTIVE_ID", it calls getRemainingTime and maps
 * each checkValidity result either to a callback code or to a fresh activate. Any other app id is
 * activated right away.
 */
package com.selroza.activeCode;

import android.content.Context;
import android.text.TextUtils;

import com.selroza.tools.CommonTools;
import com.selroza.tools.JDJRLog;
import com.selroza.tools.JDJRSecureUtils;

public class AuthorizeAppMgr extends ActiveCodeManager {
    public static final String TAG = "AuthroizeAppMgr";

    public AuthorizeAppMgr(Context context) {
        super(context);
    }

    private String readDeviceId() {
        // Returns "" when the header is not SUCCESS, which buildActiveId turns into null.
        byte[] deviceIdInfo = cryptoUtils.j(mContext);
        if (deviceIdInfo != null && new String(
                JDJRSecureUtils.takeHeader(deviceIdInfo))
                .equals(ActiveCodeError.SUCCESS)) {

            byte[] id = JDJRSecureUtils.stripHeader(deviceIdInfo);
            return new String(id);
        } else {
            return "";
        }
    }

    @Override
    public String buildActiveId(String appId) {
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
        return CommonTools.xa();
    }

    @Override
    public String getFileSuffix() {
        return "ACF-c";
    }


    public void activateChecked(String appId, long timeLimit, boolean isForce, ActiveCodeCallback callback) {
        // An empty appId also takes this branch, where checkValidity returns RESULT_INVALID and
        // the callback gets PARAM_EMPTY.
        if (TextUtils.isEmpty(appId) || appId.equals(CommonTools.getString(mContext, "APP_ACTIVE_ID", ""))) {

            long remaining = getRemainingTime(appId);
            if (remaining == RESULT_FAILED) {
                callback.getResultCode(ActiveCodeError.VERIFY_FAILED);
            } else if (remaining == RESULT_NO_FILE) {
                super.activate(appId, callback);
            } else if (remaining == RESULT_EXPIRED) {
                if (isForce)
                    super.activate(appId, callback);
                else
                    callback.getResultCode(ActiveCodeError.EXPIRED);
            } else if (remaining == RESULT_INVALID) {
                callback.getResultCode(ActiveCodeError.PARAM_EMPTY);
            } else if (remaining >= 0) {
                // Re-activation needs both isForce and a remaining time within timeLimit. For
                // example, remaining 5000 with limit 10000 and force re-activates, while limit
                // 3000 or isForce false gives OVER_TIME_LIMIT.
                if (remaining <= timeLimit && isForce) {
                    super.activate(appId, callback);
                } else {
                    callback.getResultCode(ActiveCodeError.OVER_TIME_LIMIT);
                }
            }
        } else {
            super.activate(appId, callback);
        }
    }

    public long getRemainingTime(String appId) {
        // With limit 0, a stored time behind the adjusted clock is RESULT_EXPIRED. A stored time
        // at or ahead of it returns how far ahead it is, and a file with no "|" returns 0.
        return super.checkValidity(appId, 0);
    }
}

/*
 * Activation manager whose id is a DigestUtils.g digest of the app id joined with the app id
 * itself, so it depends only on the app id and not on data read from the device. It uses the
 * "ACF-b" file and the CommonTools.ua endpoint.
 */
package com.selroza.activeCode;

import android.content.Context;

import com.selroza.tools.CommonTools;
import com.selroza.tools.DigestUtils;

public class ActiveByDeviceIDMgr extends ActiveCodeManager {
    public static final String TAG = "ActiveByDeviceIDMgr";

    public ActiveByDeviceIDMgr(Context context) {
        super(context);
    }

    @Override
    public void activate(String appId, ActiveCodeCallback callback) {
        super.activate(appId, callback);
    }

    @Override
    public String buildActiveId(String appId) {
        if (appId == null || appId.length() == 0)
            return null;

        // This step has no failure check, so buildActiveId returns null only for an empty app id.
        String deviceId = DigestUtils.g(appId.getBytes());

        return deviceId + "|" + appId;
    }

    @Override
    public String getServerUrl() {
        return CommonTools.ua();
    }

    @Override
    public String getFileSuffix() {
        return "ACF-b";
    }
    public long checkActive(String appId){
        // Passing -1 skips the timestamp branch, so any verified file maps to 0.
        if(super.checkValidity(appId, -1) >= 0) {
            return 0;
        }
        return RESULT_FAILED;
    }
}

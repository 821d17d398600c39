package com.jd.ai.tool;

import android.content.Context;
import android.provider.Settings;

public class DeviceID {
    /**
     * The device's ANDROID_ID, which stays the same for this app on this device.
     */
    public static String getDevID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}

/*
 * Holds a device info helper, a secure HTTP handler and the given CryptoUtils. On construction it
 * makes sure a file named wbx exists in the app's files directory, passes its absolute path to
 * cryptoUtils.s and keeps the returned status. syncTimeCheck later sends an encrypted request
 * carrying a device guid. When the reply succeeds and CommonTools.isOverTime returns false, it
 * Base64-decodes part of the reply text and hands the bytes to cryptoUtils.r. The request is
 * skipped when the status is STATUS_FULL or CommonTools.e returns false.
 */
package com.selroza.wsm4;

import android.content.Context;
import android.util.Base64;

import com.selroza.securehttp.JDJRResultMessage;
import com.selroza.securehttp.SecureHttpHandler;
import com.selroza.tools.CommonTools;
import com.selroza.tools.DeviceInfo;
import com.selroza.tools.JDJRLog;
import com.wangyin.platform.CryptoUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class Wsm4Manager {
    public final static String TAG = "Wsm4Manager";
    public SecureHttpHandler secureHttpHandler;
    public Context mContext;
    public DeviceInfo deviceInfo;
    public CryptoUtils cryptoUtils;
    public int wboxStatus;
    public final static int STATUS_NOT_FULL = 0;
    public final static int STATUS_FULL = 1;

    public Wsm4Manager(Context context, CryptoUtils utils) {
        deviceInfo=DeviceInfo.newInstance(context);
        secureHttpHandler = new SecureHttpHandler(context);
        // cryptoUtils must be assigned before initWbxFile runs, because that method calls it;
        // initWbxFile takes the context argument because mContext is only set on the next line.
        cryptoUtils = utils;
        wboxStatus = initWbxFile(context);
        this.mContext = context;
    }

    private int initWbxFile(Context context) {
        File wboxFile = new File(context.getFilesDir(), "wbx");
        try {
            if (!wboxFile.exists())
                wboxFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String wboxPath = wboxFile.getAbsolutePath();
        return cryptoUtils.s(wboxPath.getBytes());

    }

    public void syncTimeCheck() {
        if (!CommonTools.e(mContext))
            return;
        if (wboxStatus == STATUS_FULL) {
            JDJRLog.i(TAG, "wbox full");
            return;
        }

        String sessionId = CommonTools.getRequestType();
        String deviceId = CommonTools.getAppId(mContext);
        String reqstr;
        JSONObject jsonObject = new JSONObject();
        DeviceInfo.putNonEmptyPairs(jsonObject, "deviceguid", new String(cryptoUtils.Ra()));
        reqstr = CommonTools.encryptData("0001", "0033", jsonObject.toString());
        secureHttpHandler.sendHttpRequest(reqstr, sessionId, deviceId, new SecureHttpHandler.secureHttpRetCallback() {
            @Override
            public void onResult(JDJRResultMessage msg) {
                // Success needs error code "00000" and a non-empty text; anything else logs "TIME
                // FAILED".
                if (msg.getErrorCode().equals("00000") && (msg.getResultText() != null && msg.getResultText().length() != 0)) {
                    if (!CommonTools.isOverTime(msg.getResultText())){
                        JDJRLog.i(TAG, "TIME CHECK SUCCESS");
                        // The first 14 characters of the text are skipped before Base64 decoding, so
                        // it must be at least 14 long or substring throws.
                        byte[] bytes = Base64.decode(msg.getResultText().substring(14), Base64.NO_WRAP);
                        if (bytes != null) {
                            // A positive return is logged as an error with the decoded length;
                            // zero or negative passes without a message.
                            int ret = getCryptoUtils(Wsm4Manager.this).r(bytes);
                            if (ret > 0) {
                                JDJRLog.e(TAG, "wbox.length:" + bytes.length + " WriteWsm4File err:" + ret);
                            }
                        }
                    }
                } else {
                    JDJRLog.i(TAG, "TIME FAILED");
                }
            }
        });
    }

    /**
     * Static accessor the callback uses to reach the manager's cryptoUtils field.
     */
    public static CryptoUtils getCryptoUtils(Wsm4Manager manager) {
        return manager.cryptoUtils;
    }


}

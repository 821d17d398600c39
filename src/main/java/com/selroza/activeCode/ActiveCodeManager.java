/*
 * Base flow for fetching and checking an activation file. activate checks the app id and
 * registration, gets an activation id from the subclass, and sends it with the first 32 characters
 * of the saved token to the subclass URL. It writes the response to a file named by the subclass
 * suffix and stores the app id under "APP_ACTIVE_ID". checkValidity reads that file, rebuilds the
 * same plain text and has CryptoUtils verify it. When asked, it also checks a timestamp stored
 * after "|" against a limit, using timeOffset from syncTime. Negative results are the RESULT_
 * codes; non-negative ones are elapsed time.
 */
package com.selroza.activeCode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.selroza.securehttp.JDJRResultMessage;
import com.selroza.securehttp.SecureHttpHandler;
import com.selroza.tools.CommonTools;
import com.selroza.tools.JDJRLog;
import com.selroza.tools.JDJRSecureUtils;
import com.wangyin.platform.CryptoUtils;

import java.io.IOException;

public abstract class ActiveCodeManager {
    public interface ActiveCodeCallback {
        void getResultCode(String errorCode);
    }

    public static final String TAG = "ActiveCodeManager";

    /**
     * Server time minus local time in milliseconds, set by the syncTime callback and added to the
     * local clock in checkValidity. It stays 0 until a sync returns text.
     */
    public long timeOffset = 0;
    public SecureHttpHandler secureHttpHandler;
    public Context mContext;
    public CryptoUtils cryptoUtils = null;

    /**
     * Negative checkValidity results, kept apart from the non-negative elapsed time so callers can
     * tell them apart by value.
     */
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_EXPIRED = -2;
    public static final int RESULT_NO_FILE = -3;
    public static final int RESULT_INVALID = -4;

    // 根据用户appId生成
    public abstract String buildActiveId(String appId);

    public abstract String getServerUrl();

    public abstract String getFileSuffix();

    private int writeActiveFile(String content) {
        // The path ends with getFileSuffix, so each subclass reads and writes its own file. An
        // IOException is turned into -1.
        String path = mContext.getFilesDir().getPath();
        try {
            JDJRSecureUtils.writeFile(path + getFileSuffix(), content);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    private String readActiveFile() {
        String path = mContext.getFilesDir().getPath();
        return JDJRSecureUtils.readFileAsString(path + getFileSuffix());
    }

    public void syncTime() {
        // The response text is read as server milliseconds. An empty text leaves timeOffset
        // unchanged, and non-numeric text throws NumberFormatException inside the callback.
        secureHttpHandler.a("https://sync.example/timeMillis", new SecureHttpHandler.secureHttpRetCallback() {
            @Override
            public void onResult(JDJRResultMessage result) {
                if (!TextUtils.isEmpty(result.getResultText())) {
                    timeOffset = Long.valueOf(result.getResultText()) - System.currentTimeMillis();
                }
            }
        });
    }

    private void requestActiveFile(final String request, String url, final String appId, final ActiveCodeCallback callback) {
        final String rawToken = CommonTools.getSavedPhoneNumber(mContext);
        // Despite its name, this holds the value of CommonTools.getAppId, which is sent along with
        // the request and the full token.
        final String deviceIdStr = CommonTools.getAppId(mContext);

        if (rawToken == null || rawToken.length() < 32) {
            callback.getResultCode(ActiveCodeError.NOT_REGISTERED);
            return;
        }


        secureHttpHandler.a(request, url, deviceIdStr, rawToken, new SecureHttpHandler.secureHttpRetCallback() {
            @Override
            public void onResult(JDJRResultMessage result) {
                // Besides SUCCESS, codes "22056" and "22048" are also accepted, and their result
                // body is saved as the activation file.
                if (!(result.getErrorCode()
                        .equals(ActiveCodeError.SUCCESS) || result.getErrorCode()
                        .equals("22056") || result.getErrorCode()
                        .equals("22048"))) {
                    callback.getResultCode(ActiveCodeError.GET_FILE_FAILED);
                    JDJRLog.i(TAG, "getActiveFile() failed");
                    return;
                }
                //2.save acf file
                if (writeActiveFile(new String(result.getResult()))
                        != 0) {
                    callback.getResultCode(ActiveCodeError.SAVE_FILE_FAILED);
                    return;
                }
                // SUCCESS is reported before APP_ACTIVE_ID is saved, so a callback that reads that
                // key at once can still see the previous app id.
                callback.getResultCode(ActiveCodeError.SUCCESS);
                if (!TextUtils.isEmpty(appId)) {
                    CommonTools.saveString(mContext, "APP_ACTIVE_ID", appId);
                }

            }

        });

    }

    /**
     * Both strings are Base64-decoded and passed with the plain text to cryptoUtils.b. A SUCCESS
     * or "22056" header gives 0, anything else -1. checkValidity passes the file text as the first
     * argument and the CommonTools.getAppId value as the second.
     */
    private int verifyCode(String deviceId, String acfData,
                           String plainText) {
        byte[] deviceIdInfo = acfData.getBytes();
        byte[] encData = Base64.decode(deviceIdInfo,
                Base64.DEFAULT);
        byte[] deviceIdData = Base64.decode(deviceId.getBytes(), Base64.DEFAULT);
        byte[] digest = cryptoUtils.b(encData, 672, plainText.getBytes(), deviceIdData);
        if (!new String(JDJRSecureUtils.takeHeader(digest)).equals(ActiveCodeError.SUCCESS)
                && !new String(JDJRSecureUtils.takeHeader(digest)).equals("22056")) {
            return -1;
        }
        return 0;
    }

    public void activate(String appId, ActiveCodeCallback callback) {
        if (appId == null || appId.length() == 0) {
            callback.getResultCode(ActiveCodeError.PARAM_EMPTY);
            return;
        }

        if (!CommonTools.e(mContext)) {
            JDJRLog.e(TAG, "NOT register ");
            callback.getResultCode(ActiveCodeError.NOT_REGISTERED);
            return;
        }

        String deviceId = buildActiveId(appId);
        if (deviceId == null) {
            callback.getResultCode(ActiveCodeError.DEVICE_ID_FAILED);
            return;
        }

        // 封装token
        String rawToken = CommonTools.getSavedPhoneNumber(mContext);
        if (rawToken == null || rawToken.length() < 32) {
            callback.getResultCode(ActiveCodeError.NOT_REGISTERED);
            return;
        }

        // Only the first 32 token characters are used. For example, ActiveByActiveIDMgr with app
        // "app1" and device "dev9" sends "<32 chars>|app1|dev9".
        String req = rawToken.substring(0, 32) + "|" + deviceId;
        requestActiveFile(req, getServerUrl(), appId, callback);
    }

    public long checkValidity(String appId, long timeLimit) {
        String val1 = readActiveFile();
        String deviceIdStr = CommonTools.getAppId(mContext);
        String rawToken = CommonTools.getSavedPhoneNumber(mContext);
        long timeVal = 0;
        if (appId == null || appId.length() == 0 || rawToken == null || rawToken.length() < 32) {
            return RESULT_INVALID;
        }

        String deviceIdWithRawToken = buildActiveId(appId);
        if (deviceIdWithRawToken == null || deviceIdWithRawToken.length() == 0) {
            return RESULT_INVALID;
        }

        if (val1 != null && val1.length() != 0) {
            String plainText;
            // The timestamp branch runs only when the file has a "|" and timeLimit is
            // non-negative. Example: stored "S|1000", adjusted now 6000, limit 10000 gives elapsed
            // 5000, which passes and is returned. With limit 0, any elapsed time above 0 returns
            // RESULT_EXPIRED.
            if (val1.split("\\|").length > 1 && timeLimit >= 0) {
                String timeoffset = val1.split("\\|")[1];

                timeVal = Long.parseLong(timeoffset);
                timeVal = System.currentTimeMillis() + timeOffset - timeVal;
                if (timeVal > timeLimit) {
                    return RESULT_EXPIRED;
                }

                // A stored time ahead of the adjusted clock gives a negative elapsed value. abs
                // makes it positive so it cannot be mistaken for a RESULT_ code.
                timeVal = Math.abs(timeVal);

                // The timestamp text goes into the plain text exactly as stored, and only the part
                // before the first "|" is verified as the signed data.
                plainText = rawToken.substring(0, 32) + "|" + deviceIdWithRawToken + "|" + timeoffset;
                val1 = val1.split("\\|")[0];
            } else {
                plainText = rawToken.substring(0, 32) + "|" + deviceIdWithRawToken;
            }
            if (verifyCode(val1, deviceIdStr, plainText) != 0) {
                return RESULT_FAILED;
            }
        } else {
            return RESULT_NO_FILE;
        }

        // A verified file outside the timestamp branch returns 0.
        return timeVal;
    }

    /**
     * Both the HTTP handler and CryptoUtils are created here rather than on first use, so
     * subclasses must call this constructor before any other method.
     */
    public ActiveCodeManager(Context context) {
        mContext = context;
        secureHttpHandler = new SecureHttpHandler(context);
        cryptoUtils = CryptoUtils.newInstance(context);
    }
}

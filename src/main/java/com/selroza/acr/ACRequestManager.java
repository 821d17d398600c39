/*
 * Encrypts a caller-supplied string and posts it as an ACR report from a pool thread, but only
 * when CommonTools.e returns true for the context. The constructor creates the HTTP handler and
 * CryptoUtils instance once. sendRequest encrypts with the app id, checks the status header
 * against "00000", strips the header and passes the Base64 body to HttpHandler.sendAcrReport.
 * Results are only logged; nothing is returned to the caller.
 */
package com.selroza.acr;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.selroza.dns.RealTimeThreadPool;
import com.selroza.securehttp.HttpHandler;
import com.selroza.securehttp.JDJRResultMessage;
import com.selroza.tools.CommonTools;
import com.selroza.tools.JDJRLog;
import com.selroza.tools.JDJRSecureUtils;
import com.wangyin.platform.CryptoUtils;

/**
 * ACR上报管理类
 */
public class ACRequestManager {

    public static final String TAG = "ACRequestManager";
    /**
     * CryptoUtils 实例
     */
    public CryptoUtils cryptoUtils = null;
    /**
     * 上报Handler
     */
    public HttpHandler httpHandler = null;

    public Context mContext;

    public Thread requestThread = null;

    public ACRequestManager(Context context) {
        httpHandler = new HttpHandler();
        mContext = context;
        cryptoUtils = CryptoUtils.newInstance(context);
    }

    /**
     * ACR模块上报
     */
    public void sendRequest(String localString) {
        // When CommonTools.e is false the method returns without encrypting or sending, so the
        // caller gets no sign that the report was skipped.
        if (!CommonTools.e(mContext))
            return;

        // The request id is made on the calling thread and captured by the worker, so each call
        // sends its own id.
        String requestId = CommonTools.newRequestId();

        String app = CommonTools.getAppId(mContext);
        byte[] requestBodyEnc = cryptoUtils.e(mContext, app,
                localString);// 2.encryption
        // cryptoUtils.e puts a status code in front of the ciphertext. Only "00000" lets the
        // report go on; any other status drops it without logging.
        byte[] errorInfo = JDJRSecureUtils.takeHeader(requestBodyEnc);
        String resultError = new String(errorInfo);
        if (resultError.equals("00000")) {

            byte[] dataBytes = JDJRSecureUtils.stripHeader(requestBodyEnc);

            // requestThread is replaced on every call, so it only refers to the latest report. The
            // pool runs it as a Runnable rather than starting it as a thread.
            requestThread = new Thread() {
                @Override
                public void run() {
                    // 3.encrypt sucess then sendrequest
                    // The body is sent as NO_WRAP Base64, so it carries no line breaks.
                    JDJRResultMessage jdResult = httpHandler.sendAcrReport(Base64.encodeToString(dataBytes,
                            Base64.NO_WRAP), requestId, 0);
                    Log.i(TAG, "msg= " + Base64.encodeToString(dataBytes, Base64.NO_WRAP));
                    // 4.error handling
                    if (jdResult != null && jdResult.getResult() != null
                            && jdResult.getResult().length != 0
                            && jdResult.getErrorCode().equals("00000")) {
                        JDJRLog.i(TAG, "msg = " + jdResult.getResultText());
                    }
                }
            };
            RealTimeThreadPool.getInstance().execute(requestThread);
        }


    }

}

/*
 * Asks the server to render a PDF as an image and reports the outcome to a JDJRPDFObserver.
 * generateImage checks the jdpin and PDF URL, stores the observer in mObserver, and posts both
 * values as JSON to generateImageUrl. callback parses the reply and reports through the stored
 * observer, so the observer must be set before any reply arrives, as generateImage does on its
 * first line.
 */
package com.selroza.pdf;

import android.content.Context;

import com.selroza.securehttp.JDJRResultMessage;
import com.selroza.securehttp.SecureHttpHandler;
import com.selroza.tools.CommonTools;
import com.selroza.tools.JDJRLog;
import com.selroza.uploadfile.engine.UploaderManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JDJRPDFViewer {
    public final static String TAG = JDJRPDFViewer.class.getName();

    public final static String URL = "url";

    public final static String JD_PIN = "jdpin";


    public Context mContext;

    public UploaderManager uploaderManager;

    public SecureHttpHandler secureHttpHandler;

    public JDJRPDFObserver mObserver;

    public String generateImageUrl;


    public JDJRPDFViewer(Context context) {
        mContext = context;
        uploaderManager = new UploaderManager(mContext);
        secureHttpHandler = new SecureHttpHandler(mContext);
        generateImageUrl = "http://signing.example/pdf/generatepdfimage";
    }


    /**
     * 生成PDF图片
     *
     * @param jdpin    用户标识
     * @param pdfUrl   pdf链接地址
     * @param observer 结果回调
     */
    public void generateImage(String jdpin, String pdfUrl, JDJRPDFObserver observer) {
        mObserver = observer;
        // Both values are required; PARAMETER_ERROR is reported with a null message before any
        // request is sent.
        if (jdpin == null || jdpin.length() == 0 || pdfUrl == null || pdfUrl.length() == 0) {
            observer.onSignResult(JDJRPDFObserver.State.PARAMETER_ERROR, null, null);
            return;
        }

        String clientID = CommonTools.getClientId(mContext);

        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put(JD_PIN, jdpin);
            jsObject.put(URL, pdfUrl);
        } catch (JSONException e) {
            // The request is still sent after a JSONException, with whatever keys were already
            // added.
            e.printStackTrace();
        }
        secureHttpHandler.sendRequest(jsObject.toString(), generateImageUrl, clientID, callback);

    }

    /**
     * A transport code other than "00000", an empty body, or a body lacking respcode or respmsg
     * gives SERVER_ERROR with a null message. Otherwise respcode "0" yields OK and any other code
     * yields SERVER_ERROR, both carrying respcode and respmsg.
     */
    public SecureHttpHandler.secureHttpRetCallback callback = new SecureHttpHandler.secureHttpRetCallback() {
        @Override
        public void onResult(JDJRResultMessage resultMessage) {
            if (resultMessage.getErrorCode().equals("00000")) {
                String recvData = resultMessage.getResultText();
                if (recvData == null || recvData.length() == 0) {
                    mObserver.onSignResult(JDJRPDFObserver.State.SERVER_ERROR, null, null);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(recvData);
                    String respCode = jsonObject.getString("respcode");
                    String respMsg = jsonObject.getString("respmsg");
                    if (respCode != null && respCode.length() != 0 && respCode.equals("0")) {
                        // On success respmsg holds the image path, which the caller reads from the
                        // ResultMsg.
                        JDJRLog.i(TAG, "imagepath = " + respMsg);
                        mObserver.onSignResult(JDJRPDFObserver.State.OK, new JDJRPDFObserver
                                .ResultMsg(respCode, respMsg), null);
                    } else {
                        mObserver.onSignResult(JDJRPDFObserver.State.SERVER_ERROR, new JDJRPDFObserver
                                .ResultMsg(respCode, respMsg), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mObserver.onSignResult(JDJRPDFObserver.State.SERVER_ERROR, null, null);
                }
            } else {
                JDJRLog.e(TAG
                        , "SecureHttpHandler failed:" + new JDJRResultMessage(null, resultMessage.getResultText()));
                mObserver.onSignResult(JDJRPDFObserver.State.SERVER_ERROR, null, null);
            }
        }
    };
}

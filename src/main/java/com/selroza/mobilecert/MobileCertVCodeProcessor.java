/*
 * Builds a verification-code request containing the pin and sends it through a SecureHttpHandler
 * that is given a handshake URL at construction. The reply is reduced to a JDJRResultMessage with
 * a null body and is passed to the caller's callback. requestVCode stores the caller's callback in
 * a shared field before sending, so the response handler reports to whichever callback was
 * registered most recently.
 */
package com.selroza.mobilecert;

import android.content.Context;
import android.util.Log;

import com.selroza.securehttp.JDJRResultMessage;
import com.selroza.securehttp.SecureHttpHandler;
import com.selroza.tools.JDJRLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileCertVCodeProcessor {
	public static final String TAG = "MobileCertVCodeHandle";
	public static final String TYPE = "type";
	public static final String JDPIN_KEY = "jdpin";
	public static final String TYPE_VCODE = "00001";

	// mobile cert url.
	public String certUrl;
	public SecureHttpHandler httpHandler;
	public String pin;
	public MobileCertRetCallback retCallback;
	// handshake URL
	public String handshakeUrl;

	public MobileCertVCodeProcessor(Context context, String pin){
		this.pin = pin;
		httpHandler = new SecureHttpHandler(context);
		certUrl = "http://api.certservice.example/cert";
		handshakeUrl = "http://api.certservice.example/handshake";
		httpHandler.setHandshakeUrl(handshakeUrl);
	}
	public void requestVCode(String certrand,MobileCertRetCallback mRetCallback) {
		// The handler reads retCallback when the reply arrives, so it must be set before
		// sendRequest; a second call made before the first reply replaces it.
		retCallback = mRetCallback;
		JSONObject mParam = new JSONObject();
		try {
			mParam.put(TYPE, TYPE_VCODE);
			mParam.put(JDPIN_KEY, pin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpHandler.sendRequest(mParam.toString(), certUrl,certrand, callback);
	}

	public SecureHttpHandler.secureHttpRetCallback callback = new SecureHttpHandler.secureHttpRetCallback() {

		@Override
		public void onResult(JDJRResultMessage message) {
			// Only error code "0" has a body to parse. Any other error code is passed on to
			// retCallback unchanged.
			if (message.getErrorCode().equals("0")) {
				String responseText = message.getResultText();
				try {
					JSONObject mResult = new JSONObject(responseText);
					// Success needs issuccess true and action "vcode"; otherwise the code is
					// 22045. Malformed JSON or a missing key falls to the catch and gives 22044,
					// including a missing respdata on the failure path.
					if (mResult.getBoolean("issuccess")) {
						// process response from the mobile cert service
						if ("vcode".equals(mResult.getString("action"))) {
							retCallback.formatResult(new JDJRResultMessage(null, MobileCertError.SUCCESS_CODE));
						} else {
							JDJRLog.e(TAG, "handleCertVCode failed:"+mResult.getString("respdata"));
							retCallback.formatResult(new JDJRResultMessage(null,
									MobileCertError.ERROR_CODE_22045));
						}
					} else {
						JDJRLog.e(TAG, "handleCertVCode failed:"+mResult.getString("respdata"));
						retCallback.formatResult(new JDJRResultMessage(null, MobileCertError.ERROR_CODE_22045));
					}

				} catch (JSONException e) {
					JDJRLog.e(TAG, "JSONException :"+e.getMessage());
					e.printStackTrace();
					retCallback.formatResult(new JDJRResultMessage(null, MobileCertError.ERROR_CODE_22044));
				}
				
			}else{
				retCallback.formatResult(new JDJRResultMessage(null,message.getErrorCode()));
				Log.e(TAG, "SecureHttpHandler failed:"+message.getResultText());
			}
			
		}
	};

}

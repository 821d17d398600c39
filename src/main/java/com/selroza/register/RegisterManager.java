/*
 * Checks a Base64-encoded card value against the phone and customer numbers saved on the device,
 * and registers with the server when they differ. verifyRegistration decodes and splits the value
 * and reports success at once on a match; otherwise registerUser builds device parameters,
 * encrypts them and sends them through SecureHttpHandler. Each outcome reaches the caller's
 * RegisterCallback. Success saves the new pair through CommonTools, while several failure paths
 * clear the saved pair.
 */
package com.selroza.register;

import static com.selroza.securehttp.GeneralErrorCode.RESULT_FAIL;
import static com.selroza.securehttp.GeneralErrorCode.RESULT_OK;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.selroza.securehttp.JDJRResultMessage;
import com.selroza.securehttp.SecureHttpHandler;
import com.selroza.tools.CommonTools;
import com.selroza.tools.DeviceInfo;
import com.selroza.tools.JDJRLog;

import org.json.JSONObject;

public class RegisterManager {
	public final static String TAG = "RegisterManager";

	public Context mContext;
	public SecureHttpHandler secureHttpHandler;
	public DeviceInfo deviceInfo;

	public RegisterManager(Context context) {
		secureHttpHandler = new SecureHttpHandler(context);
		deviceInfo = DeviceInfo.newInstance(context);
		mContext = context;
	}

	/**
	 * A null callback returns with no effect. An empty cardName fails without touching the saved
	 * pair.
	 */
	public void verifyRegistration(String cardName, final RegisterCallback callback) {
		if (null == callback) {
			return;
		}
		if (!TextUtils.isEmpty(cardName)) {
			String cardStr;
			try {
				cardStr = new String(Base64.decode(cardName, Base64.NO_WRAP));
			} catch (Exception e) {
				e.printStackTrace();
				reportFailure();
				callback.getResult(RESULT_FAIL);
				return;
			}
			// The decoded text is read as phone|customer, so "A|B|C" gives phone A and customer B,
			// and the rest is ignored; text without a bar fails and clears the saved pair.
			String[] t = cardStr.split("\\|");
			if (t != null && t.length > 1){
				final String phoneNumber = t[0];
				final String customerNumber = t[1];
				// A pair that matches the one already saved counts as registered, so no request is
				// sent.
				if (customerNumber.equals(CommonTools.getSavedCustomerNumber(mContext)) && phoneNumber.equals(CommonTools.getSavedPhoneNumber(mContext))) {
					callback.getResult(RESULT_OK);
				} else {
					registerUser(callback, phoneNumber, customerNumber);
				}
			} else {
				callback.getResult(RESULT_FAIL);
				reportFailure();
			}
		} else {
			callback.getResult(RESULT_FAIL);
		}
	}

	// 发送注册报文后处理回调函数
	private void registerUser(final RegisterCallback callback, final String phoneNumber, final String customerNumber) {
		String dateTime = CommonTools.getCurrentDateTime();
		JSONObject params = buildParams(phoneNumber);
		if (null == params) {
			callback.getResult(RESULT_FAIL);
			return;
		}

		String serviceParams = CommonTools.encryptData("0002", "0001", params.toString());
		secureHttpHandler.sendRequest(serviceParams, dateTime, customerNumber, phoneNumber, new SecureHttpHandler.secureHttpRetCallback() {
			@Override
			public void onResult(JDJRResultMessage resultmessage) {

				// Any code other than RESULT_OK, or an empty response body, counts as failure and
				// clears the saved pair; only the success branch stores the new numbers.
				if (!resultmessage.getErrorCode().equals(RESULT_OK)
						|| TextUtils.isEmpty(resultmessage.getResultText())) {
					JDJRLog.i(TAG, "userRegister() failed");
					callback.getResult(RESULT_FAIL);
					reportFailure();
				} else {
					report(phoneNumber, customerNumber);
					callback.getResult(RESULT_OK);
					JDJRLog.i(TAG, "userRegister() success");
				}
			}
		});
	}

	private void report(String phoneNumber, String customerNumber){
		CommonTools.saveRegisterInfo(mContext, phoneNumber, customerNumber);
	}

	private void reportFailure() {
		CommonTools.saveRegisterInfo(mContext, "", "");
	}

	private JSONObject buildParams(final String phoneNumber){
		// The phone value needs at least 32 characters, and only its first 32 are sent as app_id.
		// A null or shorter value makes registerUser fail without clearing the saved pair.
		if (phoneNumber == null || phoneNumber.length() < 32) {
			return null;
		}
		JSONObject params = new JSONObject();
		DeviceInfo.putNonEmptyPairs(
				params,
				"app_id", phoneNumber.substring(0, 32),
				"app_info", deviceInfo.getAppPackageName(),
				"app_version", deviceInfo.getAppVersion(),
				"device_id", deviceInfo.getHexKey(),
				"device_type", deviceInfo.getDeviceType(),
				"os_type", deviceInfo.getOsName(),
				"os_info", deviceInfo.getOsVersion(),
				"position", deviceInfo.getLatLngString());
		return params;
	}
}

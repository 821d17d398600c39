package com.selroza.tools;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.wangyin.platform.CryptoUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** Settings, identities and the service envelope shared by the SDK's jobs. */
public class CommonTools {
	public static final String PREFS = "selroza_sdk";
	/** System property: Base64 X.509 public key of the SDK's servers (SM2). */
	public static final String SERVER_KEY = "selroza.server.key";
	private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");

	public static String ua() {
		return "http://activation.example/acf/activate";
	}

	public static String wa() {
		return "http://activation.example/acf/activate-time";
	}

	public static String xa() {
		return "http://activation.example/acf/authorize";
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void saveRegisterInfo(Context context, String phone, String customer) {
		prefs(context).edit().putString("phone", phone).putString("customer", customer).apply();
	}

	/** The card's first field: the registration token, whose first 32 characters are the app_id. */
	public static String getSavedPhoneNumber(Context context) {
		return getString(context, "phone", "");
	}

	public static String getSavedCustomerNumber(Context context) {
		return getString(context, "customer", "");
	}

	/** Registered: a card was accepted by the register service. */
	public static boolean e(Context context) {
		return !StringTools.isEmpty(getSavedPhoneNumber(context));
	}

	/** This app's id: 64 hex digits of its package name's digest. */
	public static String getAppId(Context context) {
		return DigestUtils.g(context.getPackageName().getBytes());
	}

	public static String getClientId(Context context) {
		return DeviceInfo.newInstance(context).getHexKey();
	}

	public static String getEncryptKey(Context context) {
		return System.getProperty(SERVER_KEY);
	}

	/**
	 * The service envelope: {"func","sub","data"} with data the Base64 of the JSON encrypted to
	 * the servers' key; null when it can't be encrypted.
	 */
	public static String encryptData(String funcId, String subId, String json) {
		try {
			byte[] enc = CryptoUtils.newInstance(null).encrypt(getEncryptKey(null), json.getBytes("UTF-8"));
			if (!"00000".equals(new String(JDJRSecureUtils.takeHeader(enc)))) {
				return null;
			}
			return new JSONObject().put("func", funcId).put("sub", subId)
					.put("data", Base64.encodeToString(JDJRSecureUtils.stripHeader(enc), Base64.NO_WRAP)).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isAuthorized(Context context) {
		return context.getPackageManager().checkPermission(Manifest.permission.INTERNET,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/** True when the text's leading yyyyMMddHHmmss time is more than 20 minutes off, or absent. */
	public static boolean isOverTime(String text) {
		try {
			Date time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(text.substring(0, 14));
			return Math.abs(System.currentTimeMillis() - time.getTime()) > 20 * 60 * 1000L;
		} catch (Exception e) {
			return true;
		}
	}

	/** This process's session id. */
	public static String getRequestType() {
		return SESSION_ID;
	}

	/** A new request id. */
	public static String newRequestId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

/*
 * Gathers app and device facts (version name, package name, OS, model, location, and a unique id
 * and key from CryptoUtils) through one process-wide instance that newInstance builds. Values that
 * need a lookup are fetched on first call and cached in instance fields. The rest read Build or a
 * constant each time. putNonEmptyPairs copies such results into a JSONObject and leaves out null
 * or empty ones.
 */
package com.selroza.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Location;
import android.os.Build;

import com.selroza.dns.HttpDNSUtils;
import com.wangyin.platform.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	public Context mContext = null;
	/**
	 * Cached results: null means not fetched yet or the fetch failed, so the matching getter tries
	 * again on its next call.
	 */
	public String appPackageName = null;
	public String uniqueId = null;
	public String hexKey = null;
	public String appVersion = null;
	public CryptoUtils cryptoUtils;

	public static final String TAG = "DeviceInfo";
	public static DeviceInfo instance = null;
	public static final Object lock = new Object();

	public DeviceInfo( Context mContext ) {
		this.mContext = mContext;
		this.cryptoUtils = CryptoUtils.newInstance( mContext );
	}

	/**
	 * Double-checked locking gives one instance, and only the context from the first call is kept;
	 * later arguments are ignored.
	 */
	public static DeviceInfo newInstance( Context mContext ) {
		if ( instance == null ) {
			synchronized ( lock ) {
				if ( instance == null ) {
					instance = new DeviceInfo( mContext );
				}
			}
		}

		return instance;
	}

	public static void putNonEmptyPairs(JSONObject json, String... keyAndValues) {
		try {
			// Arguments alternate key and value, and an empty or odd-length list adds nothing. For
			// example, ("os","Android","ver","") puts only os, because null and empty values are
			// skipped.
			if( (keyAndValues.length > 0) && (0 == (keyAndValues.length % 2)) ) {
				for( int i = 0; i < keyAndValues.length; i += 2 ) {
					String key = keyAndValues[i];
					String value = keyAndValues[i + 1];

					if( (null != value) && (value.length() > 0) ) {
						json.put(key, value);
					}
				}
			}
		}
		catch ( JSONException e ) {
			JDJRLog.e(TAG, "fillJSONIfValuesNotEmpty exception" + e.getMessage());
		}
	}

	public String getAppVersion() {
		if ( appVersion != null ) {
			return appVersion;
		}

		PackageManager mPackageManager = mContext.getPackageManager();
		try {
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			appVersion = mPackageInfo.versionName;
		} catch ( NameNotFoundException e ) {
			JDJRLog.e( TAG, "Cannot get app version name" );
		}

		return appVersion;
	}

	public String getLatLngString() {
		String latLng = null;

		HttpDNSUtils httpDns = new HttpDNSUtils( mContext );
		Location location = httpDns.getLocation();
		if( null != location ) {
			// The result is "latitude,longitude", so 31.2 and 121.5 give "31.2,121.5". A new
			// HttpDNSUtils is made on each call, and null is returned when it has no location.
			latLng = location.getLatitude() + "," + location.getLongitude();
		}

		return latLng;
	}

	public String getOsName() {
		return "Android";
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getUniqueId() {
		if ( null != uniqueId ) {
			return uniqueId;
		}

		if ( null == cryptoUtils ) {
			return null;
		}

		uniqueId = cryptoUtils.getUniqueId();
		return uniqueId;
	}

	public String getAppPackageName() {
		if ( null != appPackageName ) {
			return appPackageName;
		}

		PackageManager mPackageManager = mContext.getPackageManager();
		try {
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			appPackageName = mPackageInfo.packageName;
		}
		catch ( NameNotFoundException e ) {
			JDJRLog.e( TAG, "Cannot get app package name" );
		}

		return appPackageName;
	}

	public String getDeviceType() {
		return Build.MODEL;
	}

	public synchronized String getHexKey() {
		if ( hexKey != null ) {
			return hexKey;
		}

		if ( null == cryptoUtils ) {
			return null;
		}

		// Null or empty key bytes give null and leave hexKey unset; otherwise the bytes {0x0A,
		// 0xFF} become "0AFF" and are cached.
		if(cryptoUtils.getKeyBytes() == null || cryptoUtils.getKeyBytes().length == 0)
			return null;

		hexKey = StringTools.bytesToHex( cryptoUtils.getKeyBytes() );
		return hexKey;
	}
}

/*
 * Static text helpers: per-pin timestamps kept in a synchronized cache, MD5 digests, checks for
 * emptiness, file paths and digits, and two ways to render a byte array, one as hex and one as
 * signed decimal, which md5 uses.
 */
package com.selroza.tools;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTools {
	/**
	 * Entries are only ever added, so the map holds one timestamp per distinct pin for the life of
	 * the process.
	 */
	private static final Map<String, String> timeStamps = new HashMap<String, String>();

	/**
	 * The time (yyyyMMddHHmmss) at which this process first used the pin: it names the pin's key
	 * and certificate, so every call for one pin gives the same value.
	 */
	public static synchronized String getTimeStamp(String jdPin) {
		String ts = timeStamps.get(jdPin);
		if (ts == null) {
			ts = CommonTools.getCurrentDateTime();
			timeStamps.put(jdPin, ts);
		}
		return ts;
	}

	public static String md5(String s) {
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(s.getBytes());
			
			// bytesToString renders each digest byte in signed decimal with no separator, not as
			// hex, and the input is encoded with the platform default charset.
			return bytesToString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	public static boolean isEmpty(String string) {
		if (null == string || string.length() <= 0) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isValidFilePath(String filePath) {
		if (null == filePath || filePath.length() == 0) {
			return false;
		}
		
		// The path needs a separator after its first character and before its end, so "/a",
		// "x.txt" and "/data/" fail; "/data/x.txt" passes only if it is not itself a directory and
		// /data is one.
		int index = filePath.lastIndexOf(File.separator);
		if (0 == index || -1 == index) {
			return false;
		}
		
		if (index + 1 == filePath.length()) {
			return false;
		}
		
		File file = new File(filePath);
		if (file.isDirectory()) {
			return false;
		}
		
		filePath = filePath.substring(0, index);
		file = new File(filePath);
		if (!file.isDirectory()) {
			return false;
		}
		
		return true;
	}
	
	public static boolean isNumeric(String string) {
		if (isEmpty(string)) {
			return false;
		}
		
		// Empty input is rejected above, so this matches one or more ASCII digits; "-1" and "1.5"
		// fail.
		Pattern pattern = Pattern.compile("^[0-9]*$");
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	/**
	 * 转换字节数组为16进制字串
	 * @param b (byte[]) 字节数组
	 * @return (String) 16进制字串
	 */
	public static final String bytesToHex(byte[] b) {
		if (b == null) {
			throw new IllegalArgumentException("Argument b ( byte array ) is null! ");
		}
		String hex = "";
		String digits = "";
		for (int n = 0; n < b.length; n++) {
			// Masking gives 0..255 and a single digit gets a leading zero, so {0x0A, (byte) 0xFF}
			// gives "0AFF"; an empty array gives an empty string.
			digits = (Integer.toHexString(b[n] & 0xFF));
			if (digits.length() == 1) {
				hex = hex + "0" + digits;
			} else {
				hex = hex + digits;
			}
		}
		return hex.toUpperCase();
	}

	public static String bytesToString(byte bytes[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Appends each byte's signed decimal value, so {1, -2} gives "1-2".
			sb.append(bytes[i]);
		}
		
		return sb.toString();
	}
}

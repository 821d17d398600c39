/*
 * Static helpers with no shared state: hex text to bytes, splitting a fixed 5-byte header off a
 * packet, random numbers and alphanumeric strings, the device's current IPv4 address, and writing
 * or reading a whole text file. hexStringToBytes uses hexDigitValue for each digit, and
 * getIpAddress uses intToIp for the Wi-Fi case.
 */
package com.selroza.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/*
 * 放点零散的共用函数
 */
public class JDJRSecureUtils {
	public static byte hexDigitValue(char hexChar) {
		// Returns the position in the uppercase digit table, so '0'..'9' give 0..9 and 'A'..'F'
		// give 10..15; callers must uppercase first.
		return (byte) "0123456789ABCDEF".indexOf(hexChar);
	}

	// 覆盖写文件
	public static void writeFile(String fileName, String content)
			throws IOException {
		File file = new File(fileName);
		// An append flag of false truncates any existing file, and the content is encoded with the
		// platform default charset.
		FileOutputStream out = new FileOutputStream(file, false);
		try {
			out.write(content.getBytes());
		} finally {
			out.close();
		}
	}

	// 剥掉包头5字节
	public static byte[] stripHeader(byte[] in) {
		// Input must hold at least 5 bytes, or the negative array size throws; a 12-byte packet
		// yields its last 7 bytes.
		byte[] out = new byte[in.length - 5];
		System.arraycopy(in, 5, out, 0, in.length - 5);
		return out;
	}

	// 取包头5字节
	public static byte[] takeHeader(byte[] in) {
		byte[] out = new byte[5];
		// Input shorter than 5 bytes makes arraycopy throw an index exception.
		System.arraycopy(in, 0, out, 0, 5);
		return out;
	}

	// [0,N)之间的随机数
	public static int randomInt(int n) {
		// For a positive n the product lies in [0, n) and the cast truncates, so n = 10 gives 0 to
		// 9.
		return (int) (Math.random() * n);
	}

	// 数字、字母构成的字符串
	public static String randomAlphanumeric(int length) {
		String res = "";
		StringBuffer sb = new StringBuffer();
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		int len = str.length();
		for (int i = 0; i < length; ++i)
			sb.append(str.charAt((int) Math.round(Math.random() * (len - 1))));

		res = sb.toString();
		return res;
	}

	// 转换IP地址
	public static String intToIp(int i) {
		// Reads the int low byte first, the order WifiInfo uses, so 0x0100A8C0 gives 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	// 16进制字符串,转换byte数组
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals(""))
			return null;
		hexString = hexString.toUpperCase();
		// Two characters make one byte, and the input is uppercased first, so "0a1F" becomes
		// {0x0A, 0x1F}; an odd trailing character is ignored.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (hexDigitValue(hexChars[pos]) << 4 | hexDigitValue(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * 获取IP地址(当前手机处于连接网络状态时,才能返回有效IP地址)
	 */
	public static String getIpAddress(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// Returns null when there is no active network or it is not connected; network types other
		// than mobile and Wi-Fi also end in null below.
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G网络
			try {
				Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
				while (en.hasMoreElements()) {
					NetworkInterface intf = en.nextElement();
					Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
					while (enumIpAddr.hasMoreElements()) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// Returns the first non-loopback IPv4 address found on any interface; a
						// SocketException falls through to null.
						if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}

		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			return intToIp(wifiInfo.getIpAddress());
		}
		return null;
	}

	// 从文件里读字符串
	public static String readFileAsString(String fileName) {
		String res = "";
		try {
			File file = new File(fileName);
			if (file.isFile() && file.exists()) {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(file), "GBK");
				try {
					BufferedReader reader = new BufferedReader(isr);
					String line = null;
					// Decodes the file as GBK and joins its lines with the line endings dropped; a
					// missing file, a directory or any exception gives an empty result.
					while ((line = reader.readLine()) != null)
						res += line;
				} finally {
					isr.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
}

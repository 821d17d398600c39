package com.selroza.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
	/** SHA-256 of the bytes as 64 upper-case hex digits. */
	public static String g(byte[] data) {
		try {
			return StringTools.bytesToHex(MessageDigest.getInstance("SHA-256").digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

package com.ixnorel.tts.HttpUtiles;

import java.security.MessageDigest;

/**
 * Signs the request URL: the lower-case hex MD5 of the content in the given charset.
 */
public class SignUtiles {
    public static String sign(String content, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

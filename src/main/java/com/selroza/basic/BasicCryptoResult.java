/*
 * Carries a status code and, on success, a Base64 string. Both start null, and BasicCrypto sets
 * data only when the code equals OK.
 */
package com.selroza.basic;

public class BasicCryptoResult {
    // 无网络时加解密
    public static final String ERROR_NO_NETWORK = "22222";
    // 请求成功
    public static final String OK = "00000";
    public String errorCode = null;
    public String data = null;

    public BasicCryptoResult() {

    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorCode(String code) {
        this.errorCode = code;
    }

    public String getData() {
        return data;
    }

}

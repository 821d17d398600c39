/*
 * Encrypts a byte array with CryptoUtils and wraps the outcome in a BasicCryptoResult. With no
 * network it returns the no-network code at once. Otherwise it reads a status code from the header
 * of the returned bytes. On success, it prefixes the header-stripped ciphertext with a version
 * byte and a 64-byte app id and Base64-encodes the whole buffer.
 */
package com.selroza.basic;

import android.content.Context;
import android.util.Base64;

import com.selroza.tools.CommonTools;
import com.selroza.tools.JDJRSecureUtils;
import com.wangyin.platform.CryptoUtils;

public class BasicCrypto {

    public Context mContext;
    public CryptoUtils cryptoUtils;

    public BasicCrypto(Context context) {
        mContext = context;
        cryptoUtils = CryptoUtils.newInstance(context);
    }

    public BasicCryptoResult encrypt(byte[] bytes) {
        BasicCryptoResult result = new BasicCryptoResult();

        // The network check runs before any crypto call, so an offline call never reaches
        // CryptoUtils and leaves data null.
        if (!CommonTools.isNetworkAvailable(mContext)) {
            result.setErrorCode(BasicCryptoResult.ERROR_NO_NETWORK);
            return result;
        }

        /*
         * 返回结果由错误码头部和加密数据组成
         */
        byte[] encrypted = cryptoUtils.encrypt(CommonTools.getEncryptKey(mContext), bytes);
        // The header bytes are decoded with the platform default charset and compared as text with
        // OK.
        String errorCode = new String(JDJRSecureUtils.takeHeader(encrypted));
        if (errorCode.equals(BasicCryptoResult.OK)) {
            /*
             * 数据结构： 1byte版本号 + 64byte appid + 加密数据
             */
            byte[] data = new byte[JDJRSecureUtils.stripHeader(encrypted).length + 65];
            data[0] = 1;// API Version为1
            // Exactly the first 64 bytes of the app id are copied, so the id must encode to at
            // least 64 bytes or arraycopy throws.
            System.arraycopy(CommonTools.getAppId(mContext).getBytes(), 0, data, 1,
                    64);
            System.arraycopy(JDJRSecureUtils.stripHeader(encrypted), 0, data,
                    65, JDJRSecureUtils.stripHeader(encrypted).length);
            // For example, a 16-byte payload gives an 81-byte buffer, which encodes to 108 Base64
            // characters with no line breaks.
            String dataStr = Base64.encodeToString(data, Base64.NO_WRAP);
            result.setErrorCode(BasicCryptoResult.OK);
            result.setData(dataStr);
        } else {
            result.setErrorCode(new String(JDJRSecureUtils.takeHeader(encrypted)));
        }
        return result;
    }
}

package com.ixnorel.tts.HttpUtiles;

import com.ixnorel.tts.TTSErrorCode;

public interface HttpListener {
    /**
     * onData hands over only the bytes of data that start at offset and run for length.
     */
    void onStart(String buffString);
    void onData(String type, byte[] data, int offset, int length, double process, String charName);
    void onComplete(String buffString);
    void onError(String errString, TTSErrorCode errCode);
}

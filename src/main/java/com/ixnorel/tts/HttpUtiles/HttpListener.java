package com.ixnorel.tts.HttpUtiles;

import com.ixnorel.tts.TTSErrorCode;

public interface HttpListener {
    /**
     * onData hands over one packet's decoded audio with its byte count and the server's packet
     * index, negative on the last packet; the closing packet has size 0.
     */
    void onStart(String buffString);
    void onData(String reqId, byte[] data, int size, int index, double process, String timestamps);
    void onComplete(String buffString);
    void onError(String errString, TTSErrorCode errCode);
}

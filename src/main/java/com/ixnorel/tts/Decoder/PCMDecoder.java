/*
 * Passes PCM chunks through unchanged and ignores isEnd, since there is no state to reset; it logs
 * once when created.
 */
package com.ixnorel.tts.Decoder;

import com.ixnorel.tts.JDLogProxy;

public class PCMDecoder implements IAudioDecoder
{
    public static final String TAG = "TTSEngine-PCMDecoder";

    public PCMDecoder()
    {
        JDLogProxy.i(TAG, "create");
    }

    @Override
    public byte[] decode(byte[] data, boolean isEnd)
    {
        return data;
    }
}

/*
 * Decodes Opus chunks through the native JDOpusJni library, which each constructor call sets up
 * with the given sample rate.
 */
package com.ixnorel.tts.Decoder;

import com.jd.ai.asr.jni.JDOpusJni;
import com.ixnorel.tts.JDLogProxy;

/**
 * Decode Opus audio through JDOpusJni
 */
public class OpusDecoder implements IAudioDecoder
{
    public static final String TAG = "OpusDecoder";
    public JDOpusJni opusJni;

    public OpusDecoder(int sampleRate){
        opusJni = new JDOpusJni();
        JDLogProxy.i(TAG,"new OpusDecoder :sample="+sampleRate);
        JDOpusJni.Initial(sampleRate,1);
    }

    @Override
    public byte[] decode(byte[] data, boolean isEnd)
    {
        // The whole array goes to the native call with its length, and isEnd passes straight
        // through.
        return JDOpusJni.process(data,data.length,isEnd);
    }
}

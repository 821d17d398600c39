/*
 * Returns each WAV chunk as received and ignores isEnd.
 */
package com.ixnorel.tts.Decoder;

public class WAVDecoder implements IAudioDecoder
{
    @Override
    public byte[] decode(byte[] data, boolean isEnd)
    {
        return data;
    }
}

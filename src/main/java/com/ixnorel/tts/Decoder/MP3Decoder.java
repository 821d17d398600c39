package com.ixnorel.tts.Decoder;

/**
 * Passes MP3 audio through unchanged
 */
public class MP3Decoder implements IAudioDecoder
{
    @Override
    public byte[] decode(byte[] data, boolean isEnd)
    {
        // Returns the same array instance without copying it, so any later write to it shows in
        // the result.
        return data;
    }
}

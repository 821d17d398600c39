package com.ixnorel.tts.Decoder;

/**
 * Converts one received audio chunk. isEnd marks the last chunk of a stream, after which the
 * decoder starts afresh.
 */
public interface IAudioDecoder
{
    public byte[] decode(byte[] data, boolean isEnd);
}

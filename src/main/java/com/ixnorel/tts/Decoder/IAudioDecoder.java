package com.ixnorel.tts.Decoder;

/**
 * Converts one received audio chunk. isStart marks the first chunk of a stream.
 */
public interface IAudioDecoder
{
    public byte[] decode(byte[] data, boolean isStart);
}

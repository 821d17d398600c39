package com.jd.ai.asr.jni;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;

/**
 * Opus decoding for the TTS decoders, on the pure-Java Concentus decoder. One decoder is shared by
 * the class. A received chunk holds whole Opus packets, each led by its length as two big-endian
 * bytes; the result is 16-bit little-endian PCM.
 */
public class JDOpusJni {
    public static OpusDecoder decoder;
    public static int sampleRate;
    public static int channels;

    public JDOpusJni() {
    }

    /**
     * @return 0, or -1 when Opus does not support the rate (8, 12, 16, 24 or 48 kHz) or channels
     */
    public static synchronized int Initial(int sampleRate, int channels) {
        try {
            decoder = new OpusDecoder(sampleRate, channels);
            JDOpusJni.sampleRate = sampleRate;
            JDOpusJni.channels = channels;
            return 0;
        } catch (OpusException | IllegalArgumentException e) {
            decoder = null;
            return -1;
        }
    }

    /**
     * Decodes the packets in the first len bytes of data. last ends the stream: the decoder state
     * is reset after it. Returns the PCM decoded before any bad packet; never null.
     */
    public static synchronized byte[] process(byte[] data, int len, boolean last) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        if (decoder == null) {
            return pcm.toByteArray();
        }
        // 120 ms is the longest Opus frame
        int maxFrame = sampleRate * 120 / 1000;
        byte[] out = new byte[maxFrame * channels * 2];
        int pos = 0;
        try {
            while (pos + 2 <= len) {
                int size = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
                pos += 2;
                if (size == 0 || pos + size > len) {
                    break;
                }
                int samples = decoder.decode(data, pos, size, out, 0, maxFrame, false);
                pcm.write(out, 0, samples * channels * 2);
                pos += size;
            }
        } catch (OpusException e) {
            // keeps what was decoded before the bad packet
        }
        if (last) {
            decoder.resetState();
        }
        return pcm.toByteArray();
    }
}

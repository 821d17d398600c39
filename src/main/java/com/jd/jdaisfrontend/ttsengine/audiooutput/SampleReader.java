/*
 * PCM source for NativePlayer; readSamples returns a sample count and fills one-element arrays
 * with offset, progress, status and text.
 */
package com.jd.jdaisfrontend.ttsengine.audiooutput;

public interface SampleReader {
    void init(float packetBufferTimePercent, int sampleRateInHz);
    void clear();
    void destory();
    int readSamples(short[] samples, int[] offset,
                    float[] progress, float[] status, String[] text);
}

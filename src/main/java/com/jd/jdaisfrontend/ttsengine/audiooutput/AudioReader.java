/*
 * Implements SampleReader through native methods; the Java side only adds the buffer length to
 * each read.
 */
package com.jd.jdaisfrontend.ttsengine.audiooutput;

public class AudioReader implements SampleReader {
    private native int readSamples(short[] samples, int size, int[] offset,
                                   float[] progress, float[] status, String[] text);

    @Override
    public int readSamples(short[] samples, int[] offset,
                                      float[] progress, float[] status, String[] text) {
        // Passes samples.length as the capacity, so the native reader gets the full buffer size on
        // every call.
        return readSamples(samples, samples.length, offset, progress, status, text);
    }

    @Override
    public native void init(float bufferTimePercent, int sampleRate);

    @Override
    public native void clear();

    @Override
    public native void destory();
}

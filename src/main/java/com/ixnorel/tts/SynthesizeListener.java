/*
 * Receives synthesis callbacks per id: start, audio chunks with progress and text, completion and
 * errors.
 */
package com.ixnorel.tts;

public interface SynthesizeListener {

    public int onStart(String id);

    public int onComplete(String id);

    public int onData(String id, byte[] data, int length, double process, String text);

    public void onError(String id, TTSErrorCode error);
}

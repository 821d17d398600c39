package com.jd.jdaisfrontend.ttsengine;

/**
 * Receives synthesis events from NativeTTSEngineWrapper. Each callback carries the utterance id
 * that the wrapper holds at that moment.
 */
public interface NativeTTSEngineListener {

    /**
     * Callback when synthesis starts.
     */
    void onSynthesizeStart(String utteranceId);

    /**
     * Callback when the progress of synthesis changes.
     */
    void onSynthesizeDataArrived(String utteranceId, byte[] data, int readIdx, float progress);

    /**
     * Callback when synthesis finishes.
     */
    void onSynthesizeFinish(String utteranceId);

    /**
     * Callback when synthesis stops.
     */
    void onSynthesizeStoped(String utteranceId);


    /**
     * Callback when an error occurs.
     *
     * @param speechError The error message.
     */
    void onError(String utteranceId, SpeechError speechError);
}

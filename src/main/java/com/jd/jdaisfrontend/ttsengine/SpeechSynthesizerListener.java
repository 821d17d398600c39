package com.jd.jdaisfrontend.ttsengine;

/**
 * Client callbacks. Synthesize events come from the engine and speech events from the player, each
 * with the request's utterance id.
 */
public interface SpeechSynthesizerListener {

    /**
     * Callback when synthesis starts.
     */
    void onSynthesizeStart(String utteranceId);

    /**
     * Callback when synthesis starts and data arrives.
     */
    void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, float engineSynthesizeProgress);

    /**
     * Callback when synthesis finishes.
     */
    void onSynthesizeFinish(String utteranceId);

    /**
     * Callback when the synthesizer stops.
     */
    void onSynthesizeStoped(String utteranceId);

    /**
     * Callback when playing begins.
     */
    void onSpeechStart(String utteranceId);

    /**
     * Callback when the progress of playing changes.
     */
    void onSpeechProgressChanged(String utteranceId, float progress);

    /**
     * Callback when playing finishes.
     */
    void onSpeechFinish(String utteranceId);

    /**
     * Callback when an error occurs.
     *
     * @param speechError The error message.
     */
    void onError(String utteranceId, SpeechError speechError);
}

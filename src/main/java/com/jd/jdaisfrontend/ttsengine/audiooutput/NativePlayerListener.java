package com.jd.jdaisfrontend.ttsengine.audiooutput;

import com.jd.jdaisfrontend.ttsengine.SpeechError;

/**
 * NativePlayer calls the speech callbacks from its player thread.
 */
public interface NativePlayerListener {

    void onError(String sText, SpeechError error);

    /**
     * @param extra percentage
     */
    void onSpeechProgressChanged(String sText, float extra);

    void onSpeechStart(String sText);

    void onSpeechFinish(String sText);
}

/*
 * Playback event callbacks; NativePlayer invokes start, progress and finish on its player thread,
 * not on the caller's thread.
 */
package com.jd.jdaisfrontend.ttsengine.audiooutput;

import com.jd.jdaisfrontend.ttsengine.SpeechError;

public interface NativePlayerListener {

    void onError(String utteranceId, SpeechError error);

    /**
     * @param progress percentage
     */
    void onSpeechProgressChanged(String utteranceId, float progress);

    void onSpeechStart(String utteranceId);

    void onSpeechFinish(String utteranceId);
}

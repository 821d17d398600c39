package com.ixnorel.tts.TTSPlayer;

import com.ixnorel.tts.TTSErrorCode;

/**
 * Callbacks a player uses to report an utterance's lifecycle by utteranceId; TTSFilePlayer here
 * calls only onPlayStart and onError.
 */
public interface TTSPlayerListener {
    void onError(String utteranceId, TTSErrorCode errorCode);

    void onPlayEnd(String utteranceId);

    void onPlayPause(String utteranceId);

    void onPlayResume(String utteranceId);

    void onPlayStart(String utteranceId);

    void onPlayStop(String utteranceId);

    void onProgress(String utteranceId, double progress);
}

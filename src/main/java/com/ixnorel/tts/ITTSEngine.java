/*
 * Declares a text-to-speech engine contract covering parameters, authorization with an optional
 * listener, speaking or synthesizing text and playback control, with most calls returning an int.
 */
package com.ixnorel.tts;

import com.ixnorel.tts.Auth.AuthListener;

public interface ITTSEngine {

    public void setParam(TTSParam param);

    public int speak(final String speakId, final String content);

    public int stop();

    public int pause();

    public int resume();

    public boolean auth(String authString);

    public boolean auth(String authString, AuthListener authListener);

    public void setTTSEngineListener(SynthesizeListener listener);

    public int cancel();

    /**
     * The argument order is content then id, the reverse of speak.
     */
    public int synthesize(final String content, final String id);

    public void setTTSEngineListener(TTSEngineListener listener);
}

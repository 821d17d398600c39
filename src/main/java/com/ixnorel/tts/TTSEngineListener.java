package com.ixnorel.tts;

import com.ixnorel.tts.TTSPlayer.TTSPlayerListener;

/**
 * Synthesis and playback callbacks together, for an engine that speaks.
 */
public interface TTSEngineListener extends SynthesizeListener, TTSPlayerListener {
}

package com.ixnorel.tts.TTSPlayer;

/**
 * Player states; their declaration order gives ordinals 0 to 3.
 */
public enum PlayerSatus {
    Idle,
    Start,
    Pause,
    Stop,
}

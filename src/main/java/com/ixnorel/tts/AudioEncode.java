package com.ixnorel.tts;

/**
 * Selectable output formats; PCM means raw samples with no container.
 */
public enum AudioEncode {
    AUDIO_ENCODE_PCM,      //输出电脑默认pcm格式
    AUDIO_ENCODE_MP3,      //输出为mp3格式
    AUDIO_ENCODE_WAV,      //输出为wav格式
    AUDIO_ENCODE_OPUS;     //输出为opus格式
}

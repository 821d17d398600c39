package com.ixnorel.tts;

/**
 * Where an engine synthesizes: on the server through HttpClient, or on the device through the
 * native engine.
 */
public enum TTSMode {
    ONLINE,
    OFFLINE;
}

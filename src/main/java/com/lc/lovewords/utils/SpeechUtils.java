package com.lc.lovewords.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Reads English words aloud with the system text-to-speech engine.
 */
public class SpeechUtils {
    private TextToSpeech textToSpeech;

    public SpeechUtils(Context context) {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.US);
                }
            }
        });
    }

    /**
     * Stops what is being read and reads text instead.
     */
    public void speakText(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Stops reading and releases the engine; called when the screen closes.
     */
    public void closeSpeak() {
        textToSpeech.stop();
        textToSpeech.shutdown();
    }
}

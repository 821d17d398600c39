/*
 * Holds one text and its utterance id as an entry for SpeechSynthesizer.batchSpeak.
 */
package com.jd.jdaisfrontend.ttsengine;

public class SpeechSynthesizeBag {

    public String text;
    public String utteranceId;

    public String getText() {
        return text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    /**
     * Returns the new text's length; a null text is stored and then throws NullPointerException.
     */
    public int setText(String text) {
        this.text = text;
        return text.length();
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }
}

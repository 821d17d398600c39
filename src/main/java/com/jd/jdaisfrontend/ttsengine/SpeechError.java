/*
 * Pairs a numeric result code with a text message. The constants define the code and message
 * pairs, zero for success and negative values for errors, that the synthesizer classes return or
 * report through onError.
 */
package com.jd.jdaisfrontend.ttsengine;

public class SpeechError {

    public int code;
    public String description;

    public final static int OK_NO = 0;
    public final static String OK_MSG = "Success.";

    /**
     * Returned by SpeechSynthesizer.loadModel and loadResource when the native load fails.
     */
    public final static int ERR_RESOURCE_NO = -100;
    public final static String ERR_RESOURCE_MSG = "Loading model and resource files error.";

    public final static int ERR_PLAYER_NO = -101;
    public final static String ERR_PLAYER_MSG = "Initialize audio player error.";

    public final static int ERR_TEXTEMPTY_NO = -102;
    public final static String ERR_TEXTEMPTY_MSG = "Text is empty.";

    public final static int ERR_TEXTTOOLONG_NO = -103;
    public final static String ERR_TEXTTOOLONG_MSG = "Text is too long.";

    public final static int ERR_SYNTHESIZE_NO = -104;
    public final static String ERR_SYNTHESIZE_MSG = "Synthesize error.";

    /**
     * What NativeTTSEngineWrapper reports when its engine could not be created or initialised.
     */
    public final static int ERR_INITTTSENGINE_NO = -105;
    public final static String ERR_INITTTSENGINE_MSG = "Init TTS engine error.";

    public final static int ERR_BATCHEMPTY_NO = -106;
    public final static String ERR_BATCHEMPTY_MSG = "Batch speak empty.";

    public final static int ERR_BATCHTOOLONG_NO = -107;
    public final static String ERR_BATCHTOOLONG_MSG = "Batch speak too long.";

    public final static int ERR_PLAYERNULL_NO = -108;
    public final static String ERR_PLAYERNULL_MSG = "Audio player is null.";

    public final static int ERR_PLAYERCLOSE_NO = -109;
    public final static String ERR_PLAYERCLOSE_MSG = "Audio player release failed.";

    public final static int ERR_TTSENGINECLOSE_NO = -110;
    public final static String ERR_TTSENGINECLOSE_MSG = "TTS engine release failed.";

    public final static int ERR_UNKNOWN_NO = -999;
    public final static String ERR_UNKNOWN_MSG = "Unknown error.";

    @Override
    public String toString() {
        // Formats as the code in parentheses followed by the message, for example
        // "(-104)Synthesize error.".
        return "(" + code + ")" + description;
    }

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Leaves code at 0 and description null, so toString gives "(0)null" until both fields are
     * set.
     */
    public SpeechError() {

    }
}

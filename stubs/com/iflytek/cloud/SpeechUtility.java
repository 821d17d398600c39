// Stand-in for iFlytek's SpeechUtility, the handle of its cloud speech service (which can't be
// had here). The app only creates it at start-up; nothing reads it back.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}

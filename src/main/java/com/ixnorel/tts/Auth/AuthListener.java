/*
 * Callback for reporting whether authorization succeeded for a given TTSMode.
 */
package com.ixnorel.tts.Auth;

import com.ixnorel.tts.TTSMode;

public interface AuthListener {
    void onAuthResult(TTSMode mode, boolean status);
}

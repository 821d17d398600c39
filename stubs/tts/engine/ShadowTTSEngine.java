package tts.engine;

import com.jd.jdaisfrontend.ttsengine.TTSEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (Robolectric shadow) for the natives of the offline engine's library loader; the
 * libraries c++_shared, pcre, world and ttsengine are not in the tree. Used with
 * instrumentedPackages "com.jd.jdaisfrontend", where System.loadLibrary does nothing.
 */
@Implements(value = TTSEngine.class, isInAndroidSdk = false)
public class ShadowTTSEngine {
    @Implementation
    protected static void initTTSEngine() {
    }

    @Implementation
    protected static String version() {
        return "stand-in 1.0";
    }
}

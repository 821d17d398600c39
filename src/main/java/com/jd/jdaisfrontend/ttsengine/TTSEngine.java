/*
 * Loads the native libraries the engine needs, the C++ runtime first and the main ttsengine
 * library last, and exposes its version query. The static block runs init when the class is first
 * used.
 */
package com.jd.jdaisfrontend.ttsengine;

public final class TTSEngine {
    public static final String PRIMARY_LIBNAME = "ttsengine";
    public static final String STL_LIBNAME = "c++_shared";
    public static final String PCRE_LIBNAME = "pcre";
    public static final String WORLD_LIBNAME = "world";

    public static boolean init() {
        try {
            System.loadLibrary(STL_LIBNAME);
            System.loadLibrary(PCRE_LIBNAME);
            System.loadLibrary(WORLD_LIBNAME);
            System.loadLibrary(PRIMARY_LIBNAME);
        } catch (UnsatisfiedLinkError e) {
            System.err.println("TTSEngine: failed to load native library: "
                    + e.getMessage());
            return false;
        }

        return true;
    }

    public static native void initTTSEngine();

    public static native String version();

    static {
        init();
    }
}

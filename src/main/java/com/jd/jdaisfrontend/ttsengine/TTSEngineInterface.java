/*
 * Thin guard around one NativeTTSEngineWrapper: static calls load model and resource files, and
 * instance calls pass requests and stop through to the wrapper. Closing frees the wrapper's native
 * objects and drops it, after which every instance call throws IllegalStateException. finalize
 * also closes, covering an instance that was never closed.
 */
package com.jd.jdaisfrontend.ttsengine;

import android.content.res.AssetManager;

public final class TTSEngineInterface implements AutoCloseable {
    public static final String TAG = "TTSEngineInterface";
    public NativeTTSEngineWrapper wrapper;

    /**
     * The constructor of the class.
     *
     * @param responseCallback The callback listener.
     */
    public TTSEngineInterface(NativeTTSEngineListener responseCallback) {
        wrapper = new NativeTTSEngineWrapper(responseCallback);
    }

    private void checkNotClosed() {
        if (null == wrapper) {
            throw new IllegalStateException(
                    "Internal error: The TTSEngineInterface has already been closed.");
        }
    }

    public static boolean loadModel(AssetManager assetManager, String modelDirName) {
        return NativeTTSEngineWrapper.initModel(assetManager, modelDirName);
    }

    public static boolean loadResource(AssetManager assetManager, String resourceDirName) {
        return NativeTTSEngineWrapper.initResource(assetManager, resourceDirName);
    }

    /**
     * A second close finds wrapper null and does nothing, so closing before finalize does not free
     * the native objects twice.
     */
    @Override
    public void close() {
        if (null != wrapper) {
            wrapper.close();
            wrapper = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            this.close();
        } finally {
            super.finalize();
        }
    }

    public boolean stop() {
        checkNotClosed();
        return wrapper.stop();
    }

    public boolean writeRequest(String requestJson) {
        checkNotClosed();
        return wrapper.writeRequest(requestJson);
    }

    public boolean writeRequestNoPlay(String requestJson) {
        checkNotClosed();
        return wrapper.writeRequestNoPlay(requestJson);
    }

    /**
     * Settings go straight to the wrapper's native initialisation; a failure there is not thrown
     * but shows up later as a -105 error on each request.
     */
    public TTSEngineInterface(NativeTTSEngineListener responseCallback, int sample_rate, int res_size, float voice_speed, float volume) {
        wrapper = new NativeTTSEngineWrapper(responseCallback, sample_rate, res_size, voice_speed, volume);
    }

    public boolean writeRequest(String requestJson, String utteranceId) {
        checkNotClosed();
        return wrapper.writeRequest(requestJson, utteranceId);
    }

    public boolean writeRequestNoPlay(String requestJson, String utteranceId) {
        checkNotClosed();
        return wrapper.writeRequestNoPlay(requestJson, utteranceId);
    }
}

/*
 * Owns one native TTS engine and its error informer, both held as long handles, and turns each
 * synthesis request into listener callbacks. A constructor creates the informer, then the engine
 * on top of it, then initialises the engine. Any failure leaves initOk false, and later requests
 * then only report -105. A request fires onSynthesizeStart, runs the native textToAudio call, and
 * ends with onSynthesizeFinish or onError. Audio chunks and stops are passed on through
 * onAudioData and onStoped. Callbacks carry the utteranceId field, which the two-argument request
 * methods set first, and close frees both native objects.
 */
package com.jd.jdaisfrontend.ttsengine;

import android.content.res.AssetManager;
import android.util.Log;

public final class NativeTTSEngineWrapper implements AutoCloseable {
    public static final String TAG = "NativeTTSEngineWrapper";

    public static final int ERROR_INFORMER_SIZE = 512;

    // The handle to the error informer.
    public long errorHandle = 0;

    // The handle to the native TTS engine.
    public long ttsengineHandle = 0;

    /**
     * Stays "0" until a two-argument writeRequest or writeRequestNoPlay sets it; the value then
     * persists for later one-argument calls and for onAudioData and onStoped.
     */
    public String utteranceId = "0";

    static {
        // Loads the native libraries before any native method of this class can be called.
        TTSEngine.init();
    }

    public static native boolean loadModel(
            AssetManager assetManager, String path);
    public static native boolean loadFEModel(
            AssetManager assetManager, String path);
    private native boolean initTTSEngine(
            long ttsengineHandle, long informerHandle);
    private native boolean initTTSEngine1(long ttsengineHandle, long informerHandle, int sample_rate, int res_size, float voice_speed, float volume);
    private native boolean stopTTSEngine(
            long ttsengineHandle, long informerHandle);

    /**
     * Starts true and is only set false by a constructor; each request checks it before touching
     * the handles.
     */
    public boolean initOk = true;
    public NativeTTSEngineListener listener = null;

    /**
     * The constructor of the wrapper.
     *
     * @param callback The listener to the wrapper.
     */
    public NativeTTSEngineWrapper(NativeTTSEngineListener callback) {
        listener = callback;

        // The engine is created against the informer, so the informer must exist first; a 0 handle
        // from either call means creation failed and initialisation is skipped.
        errorHandle = createErrorInformer(ERROR_INFORMER_SIZE);
        ttsengineHandle = createTTSEngine(errorHandle);
        if (0 == errorHandle || 0 == ttsengineHandle) {
            initOk = false;
        }

        if (initOk) {
            initOk = initTTSEngine(ttsengineHandle, errorHandle);
        }
    }

    public static boolean initModel(
            AssetManager assetManager, String modelDirName) {
        return loadModel(assetManager, modelDirName);
    }

    public static boolean initResource(
            AssetManager assetManager, String resourceDirName) {
        return loadFEModel(assetManager, resourceDirName);
    }

    @Override
    public void close() {
        // One native call frees both objects; the handles are then reset to 0 in this object.
        delete(errorHandle, ttsengineHandle);
        errorHandle = 0;
        ttsengineHandle = 0;
    }

    /*
     * Callback when synthesis starts and data arrives.
     */
    public int onAudioData(byte[] data, int readIdx, float progress) {
        Log.d(TAG, "onAudioData, data.len:" + data.length + ", readIdx:" + readIdx + ", progress:" + progress);
        if (null != listener) {
            listener.onSynthesizeDataArrived(utteranceId, data, readIdx, progress);
        }
        // Returns the chunk length; data must not be null, since the log line reads its length
        // first.
        return data.length;
    }

    /**
     * Called when the synthesizer stops.
     */
    public void onStoped() {
        Log.d(TAG, "onStoped");
        if (null != listener) {
            listener.onSynthesizeStoped(utteranceId);
        }
    }

    public boolean stop() {
        return stopTTSEngine(ttsengineHandle, errorHandle);
    }

    /**
     * Null or empty text throws instead of being reported through the listener. A failed
     * textToAudio reports -104 to the listener, if one is set, and returns false.
     */
    public boolean writeRequest(String text) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException("Input error: text should not be null or empty.");
        }

        if (!initOk) {
            if(null != listener) {
                listener.onError(utteranceId, new SpeechError(SpeechError.ERR_INITTTSENGINE_NO, SpeechError.ERR_INITTTSENGINE_MSG));
            }
            return false;
        }

        // Start is reported before synthesis, so on failure the listener sees onSynthesizeStart
        // followed by onError and no onSynthesizeFinish.
        if (null != listener) {
            listener.onSynthesizeStart(utteranceId);
        }

        // Passing true for play is the only difference from writeRequestNoPlay, which passes
        // false.
        boolean ret = textToAudio(ttsengineHandle, errorHandle, text, true, utteranceId);
        if (!ret) {
            if(null != listener) {
                listener.onError(utteranceId, new SpeechError(SpeechError.ERR_SYNTHESIZE_NO, SpeechError.ERR_SYNTHESIZE_MSG));
            }
            return false;
        }

        if (null != listener) {
            listener.onSynthesizeFinish(utteranceId);
        }
        return true;

    }

    /**
     * Same checks, callbacks and error codes as writeRequest, but textToAudio is called with play
     * set to false.
     */
    public boolean writeRequestNoPlay(String text) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException("Input error: text should not be null or empty.");
        }

        if (!initOk) {
            if(null != listener) {
                listener.onError(utteranceId, new SpeechError(SpeechError.ERR_INITTTSENGINE_NO, SpeechError.ERR_INITTTSENGINE_MSG));
            }
            return false;
        }

        if (null != listener) {
            listener.onSynthesizeStart(utteranceId);
        }

        boolean ret = textToAudio(ttsengineHandle, errorHandle, text, false, utteranceId);
        if (!ret) {
            if(null != listener) {
                listener.onError(utteranceId, new SpeechError(SpeechError.ERR_SYNTHESIZE_NO, SpeechError.ERR_SYNTHESIZE_MSG));
            }
            return false;
        }

        if (null != listener) {
            listener.onSynthesizeFinish(utteranceId);
        }
        return true;

    }

    /**
     * Same creation sequence as the one-argument constructor, but initialises through
     * initTTSEngine1 with the given sample rate, response size, speed and volume.
     */
    public NativeTTSEngineWrapper(NativeTTSEngineListener callback, int sample_rate, int res_size, float voice_speed, float volume) {
        listener = callback;

        errorHandle = createErrorInformer(ERROR_INFORMER_SIZE);
        ttsengineHandle = createTTSEngine(errorHandle);
        if (0 == errorHandle || 0 == ttsengineHandle) {
            initOk = false;
        }

        if (initOk) {
            initOk = initTTSEngine1(ttsengineHandle, errorHandle, sample_rate, res_size, voice_speed, volume);
        }
    }

    public boolean writeRequest(String text, String id) {
        // The id is stored before delegating, so every callback of this request carries it,
        // including an early -105 error.
        utteranceId = id;
        return this.writeRequest(text);
    }

    public boolean writeRequestNoPlay(String text, String id) {
        utteranceId = id;
        return this.writeRequestNoPlay(text);
    }

    public static native long createErrorInformer(int size);

    public static native void delete(long informer, long engine);

    public static native long createTTSEngine(long informer);

    public static native boolean textToAudio(long engine, long informer,
            String text, boolean play, String utteranceId);
}

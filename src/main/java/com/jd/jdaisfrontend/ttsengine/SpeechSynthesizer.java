/*
 * Process-wide text-to-speech front end that checks text, drives a fresh native engine per request
 * and relays every engine and player callback to one SpeechSynthesizerListener. Model and resource
 * files are loaded through the static loaders, and initTts creates the audio player once. speak or
 * synthesize then replace the current engine with a new TTSEngineInterface built from the static
 * sample rate, response size, speed and volume. It is itself the listener for both the engine and
 * the player, so all events reach the client through its forwarding methods.
 */
package com.jd.jdaisfrontend.ttsengine;

import android.content.Context;
import android.media.AudioManager;

import com.jd.jdaisfrontend.ttsengine.audiooutput.NativePlayerController;
import com.jd.jdaisfrontend.ttsengine.audiooutput.NativePlayerListener;

import java.util.List;

public class SpeechSynthesizer implements NativeTTSEngineListener, NativePlayerListener {

    /**
     * Set by stop and cleared at the start of batchSpeak; the batch loop checks it before each
     * entry.
     */
    public boolean isStop = false;

    /**
     * 缓存
     */
    public static final String PARAM_RESPONSE_SIZE = "RESPONSE_SIZE";


    /**
     * SPEED
     */
    public static final String PARAM_VOICE_SPEED = "VOICE_SPEED";

    /**
     * VOLUME
     */
    public static final String PARAM_VOICE_VOLUME = "VOICE_VOLUME";

    public TTSEngineInterface engine;

    public NativePlayerController player;

    public static Context context;

    public SpeechSynthesizerListener listener;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance;
     * release sets it back to null.
     */
    public volatile static SpeechSynthesizer instance = null;

    public static int sampleRate = 24000;// 音频采样率
    public static int streamType = AudioManager.STREAM_MUSIC;// 音频流类型
    public static float leftVolume = 1.0f;
    public static float rightVolume = 1.0f;

    public static float voice_speed = 1.0f;
    public static float voice_volume = 2.0f;
    /**
     * Starts equal to sampleRate, and setParam keeps it there.
     */
    public static int response_size = sampleRate;// 初始化参数: play缓冲池大小

    /**
     * 单例
     *
     * @return
     */
    public static SpeechSynthesizer getInstance() {
        if (instance == null) {
            synchronized (SpeechSynthesizer.class) {
                if (instance == null) {
                    instance = new SpeechSynthesizer();
                }
            }
        }
        return instance;
    }

    /**
     * 加载模型
     */
    public static int loadModel(Context ctx, String res) {
        // The context is kept in a static field and the assets come from its application context;
        // returns 0 on success or -100.
        context = ctx;
        boolean ret = TTSEngineInterface.loadModel(
                context.getApplicationContext().getAssets(), res);
        if (!ret) {
            return SpeechError.ERR_RESOURCE_NO;
        } else {
            return 0;
        }
    }

    /**
     * 加载资源
     */
    public static int loadResource(Context ctx, String res) {
        context = ctx;
        boolean ret = TTSEngineInterface.loadResource(
                context.getApplicationContext().getAssets(), res);
        if (!ret) {
            return SpeechError.ERR_RESOURCE_NO;
        } else {
            return 0;
        }
    }

    /**
     * 批量合成, 对外开放, 即自带play功能
     */
    public int batchSpeak(List<SpeechSynthesizeBag> texts) {
        // An empty list returns -106 and more than 100 entries return -107 before anything is
        // spoken; a list of 101 bags gives -107.
        if (texts.isEmpty()) {
            return SpeechError.ERR_BATCHEMPTY_NO;
        } else if (texts.size() > 100) {
            return SpeechError.ERR_BATCHTOOLONG_NO;
        }
        // Reset here so an earlier stop() does not end this batch at once.
        isStop = false;
        for (SpeechSynthesizeBag bag : texts) {
            if (isStop) {
                break;
            }
            // Per-entry errors go straight to the listener and the loop moves on, so the method
            // still returns 0; an entry of 1025 characters reports -103 and the next entry is
            // spoken.
            if (bag.getText().isEmpty()) {
                listener.onError(bag.getUtteranceId(), new SpeechError(SpeechError.ERR_TEXTEMPTY_NO, SpeechError.ERR_TEXTEMPTY_MSG));
            } else if (bag.getText().length() > 1024) {
                listener.onError(bag.getUtteranceId(), new SpeechError(SpeechError.ERR_TEXTTOOLONG_NO, SpeechError.ERR_TEXTTOOLONG_MSG));
            } else if (!bag.getText().isEmpty()) {
                // speak's own return code is dropped; synthesis failures reach the listener
                // through the engine's onError callback.
                this.speak(bag.getText(), bag.getUtteranceId());
            }
        }
        return 0;
    }

    /**
     * Creates the player, initialises it with the stored stereo volumes and starts it only on the
     * first call; later calls return 0 without change.
     */
    public synchronized int initTts() {
        if(player == null) {
            player = new NativePlayerController(this, streamType, sampleRate);
            player.init(leftVolume, rightVolume);
            player.start();
        }
        return 0;
    }

    public String libVersion() {
        return TTSEngine.version();
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        if (null != listener) {
            listener.onError(utteranceId, speechError);
        }
    }

    /**
     * The onSpeech callbacks come from the player rather than the engine and are forwarded
     * unchanged.
     */
    @Override
    public void onSpeechFinish(String utteranceId) {
        if (null != listener) {
            listener.onSpeechFinish(utteranceId);
        }
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, float progress) {
        if (null != listener) {
            listener.onSpeechProgressChanged(utteranceId, progress);
        }
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        if (null != listener) {
            listener.onSpeechStart(utteranceId);
        }
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int readIdx, float progress) {
        if (null != listener) {
            listener.onSynthesizeDataArrived(utteranceId, data, readIdx, progress);
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        if (null != listener) {
            listener.onSynthesizeFinish(utteranceId);
        }
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        if (null != listener) {
            listener.onSynthesizeStart(utteranceId);
        }
    }

    @Override
    public void onSynthesizeStoped(String utteranceId) {
        if (null != listener) {
            listener.onSynthesizeStoped(utteranceId);
        }
    }

    /**
     * 暂停合成器
     */
    public synchronized int pause() {
        if (null != player) {
            player.pause();
        }
        return 0;
    }

    /**
     * 释放合成器
     */
    public synchronized int release() {
        // Unlike stop, this drops the player too and clears the singleton, so the next getInstance
        // builds a new synthesizer; the static settings and context are kept.
        if (null != player) {
            player.stop();
            player = null;
        }
        if (null != engine) {
            engine.stop();
            engine.close();
            engine = null;
        }

        instance = null;
        return 0;
    }

    /**
     * 继续合成器
     */
    public synchronized int resume() {
        if (null != player) {
            player.resume();
        }
        return 0;
    }

    public int setAudioSampleRate(int sampleRate) {
        return 0;
    }

    public int setAudioStreamType(int streamType) {
        SpeechSynthesizer.streamType = streamType;
        return 0;
    }

    /**
     * New speed and volume are read only when the next speak or synthesize builds its engine; an
     * unknown key returns -1.
     */
    public int setParam(String key, String value) {
        if (key.equals(PARAM_VOICE_SPEED)) {

            // 设置语速
            voice_speed = Float.valueOf(value);

        } else if (key.equals(PARAM_VOICE_VOLUME)) {

            // 设置音量
            voice_volume = Float.valueOf(value);

        } else if (key.equals(PARAM_RESPONSE_SIZE)) {

            // 设置合成器回调大小
            response_size = Integer.parseInt(value);
            // Any other value is replaced by sampleRate: with sampleRate 24000, value "4096" still
            // leaves response_size at 24000. A non-numeric value throws NumberFormatException, as
            // does a bad speed or volume.
            if (response_size != sampleRate) {
                response_size = sampleRate;
            }
        } else {

            return -1;
        }

        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener speechSynthesizerListener) {
        listener = speechSynthesizerListener;
    }

    public int setStereoVolume(float left, float right) {
        // Each side is checked alone and out-of-range values are ignored: left 1.5 and right 0.5
        // keep the old left and set right to 0.5. Without a player the values are only stored for
        // initTts and 0 is returned.
        if (left >= 0.0f && left <= 1.0f) {
            leftVolume = left;
        }
        if (right >= 0.0f && right <= 1.0f) {
            rightVolume = right;
        }

        if (null != player) {
            return player.setStereoVolume(leftVolume, rightVolume);
        }
        return 0;
    }

    /**
     * 停止合成
     */
    public synchronized int stop() {
        // Flags a running batchSpeak to stop before its next entry, then halts the player with
        // fakeStop, keeping it for later requests, and stops and frees the current engine.
        isStop = true;
        if (null != player) {
            player.fakeStop();
        }

        if (null != engine) {
            engine.stop();
            engine.close();
            engine = null;
        }
        return 0;
    }

    /**
     * 单句合成, 对外开放, 即不带play功能
     */
    public int synthesize(String text) {
        // Text of 0 or more than 1024 characters is rejected with -102 or -103 before any engine
        // work.
        if (text.isEmpty()) {
            return SpeechError.ERR_TEXTEMPTY_NO;
        } else if (text.length() > 1024) {
            return SpeechError.ERR_TEXTTOOLONG_NO;
        }
        // Only one engine lives at a time: the previous one is stopped and closed before the new
        // one is created with the current settings.
        if (null != engine) {
            engine.stop();
            engine.close();
            engine = null;
        }

        engine = new TTSEngineInterface(this, sampleRate, response_size, voice_speed, voice_volume);
        // Start, finish and error callbacks fire during this call with utteranceId "0", since no
        // id is passed; a failure returns -104 after the listener has received onError.
        boolean ret = engine.writeRequestNoPlay(text);
        if (!ret) {

            return SpeechError.ERR_SYNTHESIZE_NO;
        }
        return 0;
    }
    public int speak(String text) {
        if (text.isEmpty()) {
            return SpeechError.ERR_TEXTEMPTY_NO;
        } else if (text.length() > 1024) {
            return SpeechError.ERR_TEXTTOOLONG_NO;
        }
        if (null != engine) {
            engine.stop();
            engine.close();
            engine = null;
        }

        engine = new TTSEngineInterface(this, sampleRate, response_size, voice_speed, voice_volume);
        // Plays as well as synthesizes; the engine stays in the field until the next request, stop
        // or release replaces it.
        boolean ret = engine.writeRequest(text);
        if (!ret) {

            return SpeechError.ERR_SYNTHESIZE_NO;
        }
        return 0;
    }
    /**
     * Same as speak(text), but the id is set on the engine before the request so every callback
     * carries it; batchSpeak uses this form.
     */
    public int speak(String text, String utteranceId) {
        if (text.isEmpty()) {
            return SpeechError.ERR_TEXTEMPTY_NO;
        } else if (text.length() > 1024) {
            return SpeechError.ERR_TEXTTOOLONG_NO;
        }

        if (null != engine) {
            engine.stop();
            engine.close();
            engine = null;
        }

        engine = new TTSEngineInterface(this, sampleRate, response_size, voice_speed, voice_volume);
        boolean ret = engine.writeRequest(text, utteranceId);
        if (!ret) {

            return SpeechError.ERR_SYNTHESIZE_NO;
        }
        return 0;
    }


    /**
     * 单句合成, 对外开放, 即不带play功能
     */
    public int synthesize(String text, String utteranceId) {
        // Same as synthesize(text), with the given id carried by every callback instead of "0".
        if (text.isEmpty()) {
            return SpeechError.ERR_TEXTEMPTY_NO;
        } else if (text.length() > 1024) {
            return SpeechError.ERR_TEXTTOOLONG_NO;
        }
        if (null != engine) {
            engine.stop();
            engine.close();
            engine = null;
        }

        engine = new TTSEngineInterface(this, sampleRate, response_size, voice_speed, voice_volume);
        boolean ret = engine.writeRequestNoPlay(text, utteranceId);
        if (!ret) {

            return SpeechError.ERR_SYNTHESIZE_NO;
        }
        return 0;
    }

}

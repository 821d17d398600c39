/*
 * Pulls PCM blocks from an AudioReader on a background thread and writes them to a streaming
 * AudioTrack, reporting speech start, progress and finish to a listener. The expected order is
 * init (creates and configures the reader), then prepare (builds the track and starts the thread),
 * then start. After that, pause, resume, fakeStop and stop change the volatile flags isPlaying,
 * isPause and isStop, which the thread polls. The format settings are static, so every instance
 * shares them, and they must be set before init or prepare. stop joins the thread and releases the
 * track, while fakeStop discards queued audio and keeps the thread running.
 */
package com.jd.jdaisfrontend.ttsengine.audiooutput;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * Streams PCM samples from a native {@link SampleReader} into an {@link AudioTrack}.
 * Its interface resembles MediaPlayer but is not identical to it.
 */
public class NativePlayer {
    public static final String TAG = "NativePlayer";

    public static int CHANNEL_PER_FRAME = 1;

    public static int BITS_PER_CHANNEL = 16;

    public static int BITS_PER_BYTE = 8;

    public static int audioStreamType = AudioManager.STREAM_MUSIC;

    /**
     * Read by init for the reader, by prepare for the track, and by getCurrentTimeMills to turn
     * frames into milliseconds.
     */
    public static int sampleRateInHz = 24000;

    public static int channelConfig = AudioFormat.CHANNEL_OUT_MONO;

    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Passed unchanged to the reader's init as its buffer-time setting.
     */
    public static float packetBufferTimePercent = 0.2f;

    /**
     * Samples requested per read; at the default 24000 Hz, 9600 samples are 400 ms of audio.
     */
    public static int READ_BUFFER_SIZE = 9600;

    public NativePlayerListener listener;
    /**
     * Whole seconds, multiplied by 1000 in getDuration; only an outside assignment changes it from
     * 0.
     */
    public int duration = 0;//sec
    public AudioTrack audioTrack;
    public Thread playerThread;

    /**
     * getCurrentTimeMills subtracts audioTrackBaseHeadPosition from the track's head position,
     * converts the result to milliseconds and adds seekBaseMillsTime.
     */
    public volatile int seekBaseMillsTime = 0;
    public volatile long audioTrackBaseHeadPosition = 0;
    public volatile long pausedTimeMills = 0;
    /**
     * The player thread reads these flags without locking, hence volatile; start, pause and resume
     * write them while holding the NativePlayer.class lock, which the thread also takes to check
     * isPlaying.
     */
    public volatile boolean isStop = false;
    public volatile boolean isPlaying = false;
    public volatile boolean isPause = false;
    public SampleReader sampleReader;

    /**
     * Creates a fresh reader on each call and resets the flags and timing bases; always returns
     * true. Must precede prepare, because the player thread reads from sampleReader.
     */
    public boolean init() {
        Log.d(TAG, "init");
        sampleReader = new AudioReader();
        sampleReader.init(packetBufferTimePercent, sampleRateInHz);
        initPlayState();
        seekBaseMillsTime = 0;
        this.audioTrackBaseHeadPosition = 0;
        return true;
    }

    public void prepare() {
        Log.d(TAG, "prepare");
        // Flags are reset before the thread starts, so the thread holds its first block until
        // start sets isPlaying.
        initPlayState();
        // The track is built before the thread starts; otherwise the thread's null check would
        // drop the first blocks it reads.
        initAudioTrack();
        startPlayerThread();
    }

    public void prepare(float leftVolume, float rightVolume) {
        prepare();
        if (audioTrack != null) {
            audioTrack.setStereoVolume(leftVolume, rightVolume);
        }
    }

    public void setAudioStreamType(int audioStreamType) {
        // Writes the static field, so it affects every instance and only takes effect at the next
        // prepare.
        NativePlayer.audioStreamType = audioStreamType;
    }

    /**
     * set SampleRate,use must call before init,
     */
    public void setSampleRate(int sampleRate) {
        sampleRateInHz = sampleRate;
    }

    /**
     * return sampleRate,only use after init,
     */
    public int getSampleRate() {
        return sampleRateInHz;
    }

    public void setListener(NativePlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Stops playback, waits for the player thread and releases the audio track.
     */
    public void stop() {
        // A second stop returns here; with no track the method also does nothing, and isStop stays
        // false.
        if (isStop) {
            return;
        }
        boolean hasPlayer = audioTrack != null;
        if (hasPlayer) {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                try {
                    this.audioTrack.stop();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
            // Setting isPlaying releases a thread spinning in its wait loop, so it reaches the
            // isStop check and exits; otherwise the join below could block indefinitely.
            isPlaying = true;
            isPause = false;
            isStop = true;
            try {
                Log.i(TAG, "join playerThread....");
                if (this.playerThread != null) {
                    // The thread calls destory on the reader before ending; the track is released
                    // only after this returns, so the thread never writes to a released track.
                    this.playerThread.join();
                    this.playerThread = null; // GC
                }
                Log.i(TAG, " playerThread ended....");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            closeAudioTrack();
            // Clears the references, so later calls see a null track and do nothing.
            destroy();
        }
    }

    /**
     * Discards audio queued in the track and in the reader without ending the thread, then leaves
     * the player in the playing state; a paused track is restarted first.
     */
    public void fakeStop() {
        if (isStop) {
            return;
        }
        boolean hasPlayer = audioTrack != null;
        if (hasPlayer) {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                try {
                    this.audioTrack.flush();
                    if (sampleReader != null) {
                        sampleReader.clear();
                    }
                    if (isPause) {
                        this.audioTrack.play();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
            isPlaying = true;
            isPause = false;
            isStop = false;
        }
    }

    /**
     * Resumes playback.
     */
    public void resume() {
        Log.d(TAG, "resume");
        // Acts only while paused and not stopped; an exception from play is ignored and the flags
        // are set anyway.
        if (isPause && !isStop) {
            synchronized (NativePlayer.class) {
                try {
                    if (audioTrack != null) {
                        this.audioTrack.play();
                    }
                } catch (Throwable e) {
                }
                isPlaying = true;
                isPause = false;
                isStop = false;
            }
        }
    }

    /**
     * start playback
     */
    public void start() {
        // Has no state guard, so it also serves as the first start after prepare and releases the
        // thread's wait for isPlaying.
        Log.d(TAG, "start");
        synchronized (NativePlayer.class) {
            try {
                if (audioTrack != null) {
                    this.audioTrack.play();
                }
            } catch (Throwable e) {
            }
            isPlaying = true;
            isPause = false;
            isStop = false;
        }
    }

    /**
     * Pauses playback.
     */
    public void pause() {
        Log.d(TAG, "pause");
        // While isPause is set, the thread skips the reader and sleeps in 10 ms steps; progress
        // and status stay 0, so no callbacks fire.
        if (!isPause && !isStop) {
            synchronized (NativePlayer.class) {
                try {
                    if (audioTrack != null) {
                        this.audioTrack.pause();
                    }
                } catch (Throwable e) {
                }
                isPlaying = false;
                isPause = true;
                isStop = false;
            }
        }
    }

    private void initAudioTrack() {
        // Uses the platform minimum buffer size for the current static format; in stream mode the
        // thread's write calls block until there is room.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        audioTrack = new AudioTrack(audioStreamType, sampleRateInHz, channelConfig, audioFormat,
                bufferSize,
                AudioTrack.MODE_STREAM);
    }

    private void closeAudioTrack() {
        try {
            if (audioTrack != null) {
                // release is called only on an initialized track.
                if(audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    audioTrack.release();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------

    /**
     * return current play sample time in milliseconds
     */
    public int getCurrentTimeMills() {
        // Example: head position 48000, base 0 and rate 24000 give 2000 ms, plus
        // seekBaseMillsTime. Returns 0 when no initialized track exists or the call throws.
        int currentMills = 0;
        try {
            if (audioTrack != null &&
                    audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {

                long headPosition = audioTrack.getPlaybackHeadPosition()
                        - audioTrackBaseHeadPosition;
                currentMills = (int) (headPosition * 1000.0f / sampleRateInHz);
                currentMills += seekBaseMillsTime;
            } 
        } catch (Throwable e) {
        }
        return currentMills;
    }

    /**
     * return total play sample duration in milliseconds
     */
    public int getDuration() {
        return duration * 1000;
    }

    public int setStereoVolume(float leftVolume, float rightVolume) {
        try {
            if (audioTrack != null) {
                return audioTrack.setStereoVolume(leftVolume, rightVolume);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Returns 0, the same value AudioTrack reports on success, when no track exists or the
        // call throws.
        return 0;
    }

    private void startPlayerThread() {
        playerThread = new Thread(new PlayerThread(), "NativePlayerThread");
        playerThread.start();
    }

    /**
     * Only drops the references; it neither releases the track nor stops the thread, which is why
     * stop calls it after doing both.
     */
    public void destroy() {
        playerThread = null;
        audioTrack = null;
    }

    /**
     * The player thread's loop reads a block, waits until isPlaying is set, writes the block to
     * the track, then reports status to the listener.
     */
    class PlayerThread implements Runnable {
        public short[] samples;

        @Override
        public void run() {
            Log.i(TAG, "start Native player thread...");
            // isPlaying was cleared by prepare before this thread started; clearing it here could
            // undo a start() that ran first.

            int readSize = 0;

            try {
                samples = new short[READ_BUFFER_SIZE];
                // One-element arrays act as out-parameters that the reader fills on each read.
                int[] offset = new int[1];
                float[] progress = {0.0f};
                float[] status = {0.0f};
                String[] text = new String[1];
                while (!isStop) {

                    // Reset on every pass so that values left from the last read cannot trigger
                    // callbacks.
                    offset[0] = 0;
                    progress[0] = 0.0f;
                    status[0] = 0.0f;
                    if (isPause == true) {
                        // Pausing reuses the reader's "nothing to play" code, so it takes the same
                        // polling path.
                        readSize = -2;
                    } else {
                        readSize = sampleReader.readSamples(samples, offset, progress, status, text);
                    }

                    // -2: nothing to play right now, poll again shortly
                    if (readSize == -2) {
                        // Even when no samples come back, a progress of exactly 1.0 is reported
                        // and a negative status signals finish.
                        if (listener != null && progress[0] == 1.0f) {
                            listener.onSpeechProgressChanged(text[0], progress[0]);

                        }
                        if (listener != null && status[0] < 0.0f ) {
                            listener.onSpeechFinish(text[0]);
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    // Any other negative count ends the loop, after which the reader is destroyed.
                    if (readSize < 0) {
                        break;
                    } else {

                        // Spins with yield until start, resume, fakeStop or stop sets isPlaying,
                        // holding the block that was just read.
                        while (true) {
                            synchronized (NativePlayer.class) {
                                if (isPlaying) {
                                    break;
                                }
                            }

                            Thread.yield();
                        }
                        if (audioTrack != null &&
                                audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                            // prepend offset[0] samples of silence
                            if (offset[0] > 0) {
                                // Example: offset 100 and readSize 9600 give a 9700-sample array
                                // whose first 100 entries are zero, because new Java arrays are
                                // zero-filled.
                                final short[] target = new short[offset[0] + readSize];
                                System.arraycopy(samples, 0, target, offset[0], readSize);
                                audioTrack.write(target,
                                        0, target.length);
                            } else {
                                audioTrack.write(samples, 0, readSize);
                            }
                            // Status 0 means no event; 1.0 adds onSpeechStart before the progress
                            // report, and a negative value adds onSpeechFinish after it.
                            if (listener != null && status[0] != 0.0f) {
                                if (status[0] == 1.0f) {
                                    listener.onSpeechStart(text[0]);
                                }
                                listener.onSpeechProgressChanged(text[0], progress[0]);
                                if (status[0] < 0.0f) {
                                    listener.onSpeechFinish(text[0]);
                                }
                            }
                        }
                    }
                }

                // Reached when the loop ends normally; an Error thrown inside skips it and is
                // logged below.
                sampleReader.destory();
            } catch (Error e) {
                e.printStackTrace();
            }
            samples = null;
            Log.i(TAG, "end Native player thread...");
        }
    }

    private void initPlayState() {
        isPlaying = false;
        isStop = false;
        isPause = false;
    }
}

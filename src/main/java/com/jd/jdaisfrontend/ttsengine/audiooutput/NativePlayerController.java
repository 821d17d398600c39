/*
 * Wraps one NativePlayer and keeps its own isPlaying and isPause flags, which decide whether
 * pause, resume and fakeStop reach the player at all. init runs the player's init and prepare
 * together, so start can follow directly. A Timer task can post the playback position to a Handler
 * every 50 ms, and every control call cancels that timer before acting.
 */
package com.jd.jdaisfrontend.ttsengine.audiooutput;

import android.media.AudioManager;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class NativePlayerController {
    /**
     * The message "what" value for the progress updates posted to mHandler.
     */
    public static final int UPDATE_PLAY_VOICE_PROGRESS = 730;

    public NativePlayer mediaPlayer;
    public Handler mHandler;
    public Timer mTimer;
    /**
     * Controller-side state, kept apart from the player's volatile flags; it is still updated when
     * the player call throws IllegalStateException.
     */
    public boolean isPlaying = false;
    public boolean isPause = false;

    /**
     * mediaPlayer is always null at this point, so the check passes; any Exception during setup is
     * swallowed.
     */
    public NativePlayerController(NativePlayerListener listener) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new NativePlayer();
                mediaPlayer.setListener(listener);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        } catch (Exception e) {
        }
    }

    public NativePlayerController(NativePlayerListener listener, int type,
                                  int sampleRate) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new NativePlayer();
                mediaPlayer.setListener(listener);
                mediaPlayer.setAudioStreamType(type);
                // Writes the static rate, so it changes every NativePlayer; it takes effect when
                // init runs.
                mediaPlayer.setSampleRate(sampleRate);
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see NativePlayer#init
     */
    public boolean init(float left, float right) {
        // NativePlayer.init always returns true, so prepare with the given volumes always follows.
        boolean result = mediaPlayer.init();
        if (result) {
            mediaPlayer.prepare(left, right);
        }
        return result;
    }

    public boolean init() {
        boolean result = mediaPlayer.init();
        if (result) {
            mediaPlayer.prepare();
        }
        return result;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * @see NativePlayer#start
     */
    public void start() {
        // Has no state guard, so it serves as the first start after init; until it runs, the
        // player's thread writes nothing.
        timerStop();
        isPlaying = true;
        isPause = false;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * @see NativePlayer#stop
     */
    public void stop() {
        timerStop();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        isPlaying = false;
        isPause = false;
    }

    public void pause() {
        // Acts only while playing and not paused, so a repeated pause is ignored.
        if (isPause || !isPlaying) {
            return;
        }

        timerStop();

        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        isPlaying = false;
        isPause = true;
    }

    public void resume() {
        // Acts only while paused and not playing.
        if (!isPause || isPlaying) {
            return;
        }

        timerStop();

        try {
            if (mediaPlayer != null) {
                mediaPlayer.resume();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        isPlaying = true;
        isPause = false;
    }

    public void fakeStop() {
        // Ignored when the controller is idle; afterwards the state is playing, because the
        // player's thread keeps running.
        if (!isPause && !isPlaying) {
            return;
        }

        timerStop();

        try {
            if (mediaPlayer != null) {
                mediaPlayer.fakeStop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        isPlaying = true;
        isPause = false;
    }

    public TimerTask myTimerTask = null;

    /**
     * Creates the timer only once; a delay of 0 and a period of 50 run MusicTimerTask at once and
     * then every 50 ms on the Timer's own thread.
     */
    private void timerStart() {
        if (mTimer == null) {
            mTimer = new Timer();
            myTimerTask = new MusicTimerTask();
            mTimer.schedule(myTimerTask, 0, 50);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both references are cleared and timerStart
     * builds new ones.
     */
    private void timerStop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }
    }

    class MusicTimerTask extends TimerTask {
        public void run() {
            int current;
            current = getPlayerCurrentTime();
            // A position of 0 is not sent; mHandler must be set before the timer runs. arg1 carries
            // milliseconds, and arg2 is 1 while playing.
            if (current != 0) {
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PLAY_VOICE_PROGRESS, current,
                        isPlaying ? 1 : 0));
            }
        }
    }

    /**
     * @see NativePlayer#getCurrentTimeMills
     */
    public int getPlayerCurrentTime() {
        // A null mediaPlayer ends in the catch below and yields 0, which the timer task does not
        // send.
        try {
            return mediaPlayer.getCurrentTimeMills();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @see NativePlayer#getDuration
     */
    public int getPlayerDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sets the volume.
     *
     * @see NativePlayer#setStereoVolume(float, float)
     */
    public int setStereoVolume(float leftVolume, float rightVolume) {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.setStereoVolume(leftVolume, rightVolume);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @see NativePlayer#getSampleRate
     */
    public int getSampleRate() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getSampleRate();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // -1 means there is no player.
        return -1;
    }

    public int getCurrentTimeMills() {
        // Unlike getPlayerCurrentTime, this neither checks for null nor catches exceptions.
        return mediaPlayer.getCurrentTimeMills();
    }

   public NativePlayer getMediaPlayer() {
        return mediaPlayer;
    }

}

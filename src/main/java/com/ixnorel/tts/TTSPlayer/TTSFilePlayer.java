/*
 * Plays an audio file by streaming its bytes into the inherited audioTrack on a background thread.
 * getInstance lazily builds one shared player with double-checked locking, and later calls'
 * arguments are ignored. playFile reports onPlayStart, records the file, clears stopped and calls
 * startThread, which first detaches any earlier thread. The thread reads minBufferSizeInBytes
 * chunks until the file is exhausted, stopped is set, or it is no longer playThread. stop halts
 * the track and ends the loop; pause and resume only log, and writeData does nothing.
 */
package com.ixnorel.tts.TTSPlayer;

import android.media.AudioTrack;

import com.ixnorel.tts.JDLogProxy;
import com.ixnorel.tts.TTSErrorCode;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 用于语音资源文件的播放
 */

public class TTSFilePlayer extends ITTSPlayer {


    public static final String TAG = "TTSFilePlayer";

    /**
     * volatile makes the fully built instance visible to threads that skip the synchronized block.
     */
    static volatile public TTSFilePlayer instance;

    public Thread playThread = null;

    public boolean playing = false;
    /**
     * Read by the play loop; playFile clears it before each new thread starts.
     */
    public boolean stopped = false;
    public int state = 0;

    public File audioFile;

    public TTSFilePlayer(int sampleRate, int minBufferSizeInBytes, int audioFormat) {
        super(sampleRate, minBufferSizeInBytes, audioFormat);
    }

    /**
     * The arguments matter only on the first call, which builds the instance.
     */
    static public TTSFilePlayer getInstance(int sampleRate, int minBufferSizeInBytes, int audioFormat) {
        if (instance == null) {
            synchronized (TTSFilePlayer.class) {
                if (instance == null) {
                    instance = new TTSFilePlayer(sampleRate, minBufferSizeInBytes, audioFormat);
                    JDLogProxy.i(TAG, "new TTSFilePlayer");
                }
            }
        }
        return instance;
    }

    private void stopThread() {
        try {
            playing = false;
            if (playThread != null) {
                // Only a RUNNABLE thread gets the 500 ms wait and the interrupt, and the wait
                // blocks the caller.
                if (Thread.State.RUNNABLE == playThread.getState()) {
                    try {
                        Thread.sleep(500);
                        playThread.interrupt();
                    } catch (Exception e) {
                        playThread = null;
                    }
                }
                // With playThread cleared, the old loop's currentThread() == playThread check
                // fails, so it exits at its next iteration.
                playThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            playThread = null;
        }
    }

    public Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            // Each write sends at most one buffer of minBufferSizeInBytes bytes.
            byte[] audiodata = new byte[minBufferSizeInBytes];
            int readsize = 0;

           // The stream is closed however the loop ends; a newer playFile or a stop ends it.
           try (DataInputStream dis = new DataInputStream(new FileInputStream(audioFile))) {

           // available() reaching 0 marks the end of the file.
           while (dis.available() > 0 && !stopped && Thread.currentThread() == playThread) {
                   readsize = dis.read(audiodata);
                   // Reads of zero or below, including -1 at end of file, are skipped without a
                   // write, and the loop condition decides whether to continue.
                   if (readsize == AudioTrack.ERROR_INVALID_OPERATION || readsize == AudioTrack.ERROR_BAD_VALUE || readsize == 0 || readsize == AudioTrack.ERROR) {
                       continue;
                   }
                   JDLogProxy.i(TAG, "play2 size=" + readsize);
               // Called before every write, so a track left stopped by an earlier stop() plays
               // again for the next file.
               audioTrack.play();
               audioTrack.write(audiodata, 0, readsize);
               }
            } catch (FileNotFoundException e) {
               JDLogProxy.e(TAG, "Exception=" + e.toString());
               // A missing file and a read failure both report ERR_NO_Data_Recv for the current
               // utteranceId.
               if (null != playerListener) {
                   playerListener.onError(utteranceId, TTSErrorCode.ERR_NO_Data_Recv);
               }
           } catch (IOException e) {
               JDLogProxy.e(TAG, "Exception=" + e.toString());
               if (null != playerListener) {
                   playerListener.onError(utteranceId, TTSErrorCode.ERR_NO_Data_Recv);
               }
           }
            JDLogProxy.w(TAG, "thread: exit");
        }
    };

    private void startThread() {
        // stopThread always leaves playThread null, so the check below always creates a new
        // thread.
        stopThread(); //确保线程不会重复
        playing = true;
        if (null == this.playThread) {
            playThread = new Thread(this.playRunnable);
            playThread.start();
        }
    }

    @Override
    public void playFile(String filePath)  {
        JDLogProxy.i(TAG, "playFile:=" + filePath + ", minBufferSizeInBytes=" + minBufferSizeInBytes);

        if (state == 1) {
            JDLogProxy.i(TAG, "playFile: StopThread");
            stop();
        }

        // The local copy means the null check and the call use the same listener.
        TTSPlayerListener ttsListener = playerListener;
        if (null != ttsListener) {
            ttsListener.onPlayStart(utteranceId);
        }

        // The new thread opens this file when it starts, so it must be set before startThread.
        audioFile = new File(filePath);
        // a stop ends only the playback running at that time
        stopped = false;
        startThread();
    }

    @Override
    public void writeData(byte[] data) {
    }

    @Override
    public void pause() {
        JDLogProxy.e(TAG, "pause not support");
    }

    @Override
    public void resume() {
        JDLogProxy.e(TAG, "pause not support");
    }

    @Override
    public void stop() {
        // The track is stopped before the flag is set and the thread detached.
        audioTrack.stop();
        stopped = true;
        stopThread();
    }

}

/*
 * Holds one chunk of synthesized audio along with its index and progress value, as public mutable
 * fields that can also be read and written through plain getters and setters.
 */
package com.ixnorel.tts;

public class AudioDataRecv {
    public byte[] audioData;

    public int index;
    public double process;

    public AudioDataRecv() {
    }

    public void setProcess(double process) {
        this.process = process;
    }

    public void setAudioData(byte[] audioData) {
        this.audioData = audioData;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public double getProcess() {
        return process;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

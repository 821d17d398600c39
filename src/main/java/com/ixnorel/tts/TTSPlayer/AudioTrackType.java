package com.ixnorel.tts.TTSPlayer;

    /**
     * Two audio track kinds, Audio16K and Audio24K, with no behaviour attached.
     */
    public enum AudioTrackType {
    	Audio16K,	
	    Audio24K,
	}

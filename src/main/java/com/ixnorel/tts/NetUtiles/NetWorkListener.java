package com.ixnorel.tts.NetUtiles;

/**
 * Receives network up and down changes; NetWorkChangReceiver ignores the returned int.
 */
public interface NetWorkListener {
    public int onNetworkStateChanged(boolean isActive, boolean hasSignal);
}

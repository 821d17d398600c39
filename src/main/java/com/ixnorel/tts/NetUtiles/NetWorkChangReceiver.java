/*
 * Tracks whether Wi-Fi or mobile data is connected and reports changes to a NetWorkListener, while
 * a Timer pings a host every 10 seconds as long as a connection is up. The constructor sets the
 * two flags from NetUtiles.getNetworkType, and onReceive then keeps them current from connectivity
 * broadcasts. On each connect, any existing timer and task are cancelled and replaced, and the
 * listener gets (true, true). On a disconnect, the matching flag is cleared; only when both flags
 * are false does the listener get (false, false) and the timer stop. The listener is called
 * without a null check, so setListener must come before connectivity broadcasts arrive.
 */
package com.ixnorel.tts.NetUtiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ixnorel.tts.JDLogProxy;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class NetWorkChangReceiver extends BroadcastReceiver {
    public static String TAG = "NetWork";
    /**
     * Called from onReceive on every connect, and on a disconnect that leaves neither network up.
     */
    public NetWorkListener listener = null;
    public boolean wifiConnected;
    public boolean mobileConnected;
    /**
     * Replaced together with timerTask on every connect, and both are nulled once no network is
     * left.
     */
    public Timer timer = null;
    public PingTimerTask timerTask = null;

    public static String getTag() {
        return TAG;
    }

    /**
     * Always returns 0.
     */
    public int setListener(NetWorkListener listener) {
        this.listener = listener;
        return 0;
    }


    public NetWorkChangReceiver(Context context) {//构造函数
        wifiConnected = false;
        mobileConnected = false;
        // A negative type leaves both flags false; a type other than mobile or Wi-Fi also leaves
        // both false.
        int type = NetUtiles.getNetworkType(context);
        if (type < 0) {
            wifiConnected = false;
            mobileConnected = false;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            mobileConnected = true;
        } else if(type == ConnectivityManager.TYPE_WIFI)
            wifiConnected = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JDLogProxy.i(TAG, "onReceive:");
        // 这个监听wifi的打开与关闭，与wifi的连接无关
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Falls back to 0 when the extra is missing; the value is only logged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            JDLogProxy.i(TAG, "wifiState:" + wifiState);
        }
        // 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // 获取联网状态的NetworkInfo对象
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A broadcast without NetworkInfo changes no flag and sends no callback.
            if (networkInfo != null) {
                //如果当前的网络连接成功并且网络连接可用
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    // ping; one timer at a time, so an earlier one is cancelled first
                    if (timer != null) {
                        // Cancelling the old Timer ends its thread, so repeated connect broadcasts
                        // never leave two ping loops running.
                        timer.cancel();
                        timerTask.cancel();
                    }
                    // A connected type that is neither Wi-Fi nor mobile still replaces the timer,
                    // but the new one is never scheduled.
                    timer = new Timer();
                    timerTask = new PingTimerTask();
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        JDLogProxy.i(TAG, getNetworkName(networkInfo.getType()) + "连上");
                        // Delay 0 runs the first ping at once, and a period of 10 * 1000 ms
                        // repeats it every 10 seconds.
                        timer.schedule(timerTask, 0, 10 * 1000);//每10秒钟ping一次网络
                        wifiConnected = true;
                        // Both types report (true, true), so the listener cannot tell Wi-Fi from
                        // mobile.
                        listener.onNetworkStateChanged(true, true);
                    }
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        JDLogProxy.i(TAG, getNetworkName(networkInfo.getType()) + "连上");
                        timer.schedule(timerTask, 0, 10 * 1000);
                        mobileConnected = true;
                        listener.onNetworkStateChanged(true, true);
                    }
                }else  {
                    // Reached for any state other than CONNECTED-and-available, such as
                    // DISCONNECTED or CONNECTING.
                    JDLogProxy.i(TAG, getNetworkName(networkInfo.getType()) + "断开");
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        mobileConnected = false;
                    }
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifiConnected = false;
                    }
                    // For example, if Wi-Fi drops while mobile is still flagged, no callback is
                    // sent and pinging goes on.
                    if (!wifiConnected && !mobileConnected) {
                        listener.onNetworkStateChanged(false, false);
                        if (timer != null) {
                            timer.cancel();
                            // Nulling the fields means the next connect skips the cancel step
                            // instead of cancelling dead objects.
                            timer = null;
                            timerTask.cancel();
                            timerTask = null;
                            JDLogProxy.i(TAG,"timer cancel:");
                        }
                    }
                }
            }
        }
    }

    // 定时ping网络
    class PingTimerTask extends TimerTask {
        public boolean pinged = false;

        public PingTimerTask() {}

        @Override
        public void run() {
            //每10秒钟ping一次网络
            final Runtime runtime = Runtime.getRuntime();
            Process process = null;
            try {
                // -c 5 sends five packets and -w 3 caps the run at 3 seconds; waitFor blocks this
                // timer thread, which delays later runs.
                // The setting tts.ping.host points the ping at another host, such as this machine.
                String pingString = new StringBuilder().append("ping -c 5 -w 3 ").append(System.getProperty("tts.ping.host", "114.114.114.114")).toString();
                // exec splits the command on whitespace, so the host value must be a single token.
                process = runtime.exec(pingString);
                // The exit code is not read, so a failed ping is neither logged nor reported.
                process.waitFor();
            } catch (IOException e) {
                JDLogProxy.e(getTag(), "result = " + e.toString());
            } catch (InterruptedException e) {
                JDLogProxy.e(getTag(), "result = " + e.toString());
            } finally {
                if (process != null) {
                    // Ends the ping process even when waitFor was interrupted.
                    process.destroy();
                }
                runtime.gc();
            }
        }
    }

    /**
     * Returns an empty string for other types; the result is used only in log text.
     */
    private String getNetworkName(int type) {
        String name = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            name = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            name = "WIFI网络";
        }
        return name;
    }
}

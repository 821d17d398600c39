/*
 * Sends a usage count to an analytics endpoint without blocking the caller. Each reportCount call
 * starts a new thread that POSTs to the endpoint, then reads and logs any reply. Failures are
 * logged instead of thrown. The endpoint lives in a static field that setServerUrl may change at
 * any time, and each thread reads it only once it starts running.
 */
package com.ixnorel.tts.HttpUtiles;

import com.ixnorel.tts.JDLogProxy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AnalyzeHttpClient {
    public static final String TAG = "AnalyzeHttp";

    public static String serverUrl = "http://analytics.example/log/server";

    public static void reportCount(Long count) {
        JDLogProxy.e(TAG, "AnalyzeHttpClient count=" + count);
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                // This local copy hides the static field, so appending the query below never
                // changes serverUrl for later calls.
                String serverUrl = getServerUrl();
                try {
                    // The count is put into the query string, so a count of 5 ends the value with
                    // 'count':5} }.
                    serverUrl += "?t=JDTTSOnEdge"
                            + "&v={'appid':'','version':'','eventID':123, 'eventParam':{'count':" + count + "} }";
                    URL url = new URL(serverUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    if (conn == null) {
                        JDLogProxy.e(TAG, "create conn null on=" + serverUrl);
                        return;
                    }
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Charset", "UTF-8");
                    // set header and content format
                    conn.setRequestProperty("accept", "application/json");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    // This limits only the wait to connect, to one second.
                    conn.setConnectTimeout(1*1000);
                    //send data
                    String buffString = "123";
                    OutputStream os = conn.getOutputStream();
                    os.write(buffString.getBytes());
                    os.flush();
                    os.close();
                    //recv data
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        int len;
                        byte[] buffer = new byte[1024];
                        BufferedInputStream bufferedStream = new BufferedInputStream(conn.getInputStream());
                        ByteArrayOutputStream recvBuffer = new ByteArrayOutputStream();
                        // read until the server closes the stream
                        while ((len = bufferedStream.read(buffer)) != -1) {
                            recvBuffer.write(buffer, 0, len);
                            recvBuffer.flush();
                        }
                        recvBuffer.close();
                        String resultStr = recvBuffer.toString("utf-8");
                        JDLogProxy.e(TAG, "recv data=" + resultStr);
                    } else {
                        JDLogProxy.e(TAG, "recv error");
                    }
                } catch (MalformedURLException e) {
                    JDLogProxy.e(TAG, "recv error 1=" + e.toString());
                } catch (IOException e) {
                    JDLogProxy.e(TAG, "recv error 2=" + e.toString());
                } finally {
                    // This runs on every way out of the block, so the connection is released after
                    // success, failure or the early return.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String serverUrl) {
        AnalyzeHttpClient.serverUrl = serverUrl;
    }
}

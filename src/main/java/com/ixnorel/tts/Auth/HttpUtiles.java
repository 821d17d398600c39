/*
 * Sends a JSON body by HTTP POST to a URL stored beforehand and returns the reply text. setURL
 * must be called before post, because post opens whatever srvURL holds at that moment.
 * responseBody keeps the last reply, so an instance should serve one request at a time.
 */
package com.ixnorel.tts.Auth;

import com.ixnorel.tts.JDLogProxy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtiles {
    public static final String TAG = "AuthHttpUtiles";

    public String srvURL;

    public String responseBody;

    /**
     * The URL is only stored here and is not checked until post opens it, so this always returns
     * 0.
     */
    public int setURL(String url) {
        srvURL = url;
        return 0;
    }

    public String post(String content) {

        HttpURLConnection connection = null;
        // cleared first, so a failed request returns "" and never an earlier reply
        responseBody = "";
        try {
            URL url = new URL(srvURL);
            connection = (HttpURLConnection) url.openConnection();
	    if (connection == null) {
                JDLogProxy.e(TAG, "create conn null on=" + srvURL);
	       // Returns null here, while every other failure path returns the empty responseBody.
	       return null;
	    }
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("accept", "application/json");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(content.getBytes());
            outputStream.flush();
            outputStream.close();
            // Only status 200 is read; any other status leaves responseBody empty.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                byte[] buffer = new byte[1024];
                int len = 0;
                BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies the body in chunks of up to 1024 bytes until read returns -1 at end of
                // stream, then decodes the whole body as UTF-8.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
                responseBody = out.toString("utf-8");
            } else {
                JDLogProxy.e(TAG, "recv error");
            }
        } catch (MalformedURLException e) {
            JDLogProxy.e(TAG, "recv error 1=" + e.toString());
        } catch (IOException ie) {
            JDLogProxy.e(TAG, "recv error 2=" + ie.toString());
        } finally {
            // connection is still null if the URL failed to parse, so the check avoids calling
            // disconnect on null.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return responseBody;
    }
}

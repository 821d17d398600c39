/*
 * Times one request to a single IP over HTTP or HTTPS while sending the domain as the Host header,
 * and returns the elapsed milliseconds. Any exception, including a connect timeout of TIMEOUT,
 * yields FAILED_RTT instead, so callers can rank every result by value alone. The HTTPS path
 * checks the server certificate against the domain, not against the IP it connects to.
 */
package com.selroza.dns;

import com.selroza.tools.JDJRLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * 返回：时耗值
 */
public class SpeedTester {

    public static final String LOG_TAG = "HTTPDNS_TEST";
    /**
     * Returned on any exception. FetchThread takes it, as the fastest result, to mean every test
     * failed.
     */
    public static final int FAILED_RTT = 60000;
    /**
     * Connect timeout in milliseconds for both methods; read time is not bounded here.
     */
    public static final int TIMEOUT = 500;

    /**
     * The result spans URL parsing, connection setup and the call to getResponseCode, measured
     * with currentTimeMillis; e.g. a start at 1000 and an end at 1042 give 42.
     */
    public int measureHttpRtt(String host, String port, String originalHost) {
        String serverUrl;
        HttpURLConnection httpUrlConn = null;
        long startTime = 0;
        long responseTime = 0;
        JDJRLog.i(LOG_TAG, "httpSpeedTest start serverUrl = "+host);
        if ((port != null) && (port.length() != 0)) {
            serverUrl = "http://" + host + ":" + port;
        } else {
            serverUrl = "http://" + host;
        }
        try {
            startTime = System.currentTimeMillis();
            URL url = new URL(serverUrl);
            httpUrlConn = (HttpURLConnection) url.openConnection();
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
            httpUrlConn.setUseCaches(false);
            httpUrlConn.setRequestMethod("GET");
            httpUrlConn.setRequestProperty("Accept-Charset", "UTF-8");
            // The request goes to the IP in serverUrl while the Host header carries the domain as
            // FetchThread passed it.
            httpUrlConn.setRequestProperty("Host", originalHost);
            httpUrlConn.setConnectTimeout(TIMEOUT);
            if (httpUrlConn != null)
                httpUrlConn.disconnect();
            httpUrlConn.getResponseCode();
            responseTime = System.currentTimeMillis();
            int time =  (int) (responseTime - startTime);
            JDJRLog.i(LOG_TAG,"httpSpeedTest rtt =" +time +" url ="+ serverUrl);
            httpUrlConn.disconnect();
            return time;
        } catch (Exception e) {
            e.printStackTrace();
            if (httpUrlConn != null) {
                httpUrlConn.disconnect();
            }
        JDJRLog.i(LOG_TAG, "httpSpeedTest timeout :url = " + serverUrl);
            return FAILED_RTT;
        }
    }

    public int measureHttpsRtt(String host, String port, String originalHost) {
        String serverUrl;
        HttpsURLConnection httpsUrlConn = null;
        long startTime = 0;
        long connectTime = 0;
        try {
            if ((port != null) && (port.length() != 0))
                serverUrl = "https://" + host + ":" + port;
            else
                serverUrl = "https://" + host;
            // The clock starts before the TLS context is created, so that setup cost is counted in
            // the result.
            startTime = System.currentTimeMillis();
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslcontext.init(null, null, new SecureRandom());
            URL url = new URL(serverUrl);
            httpsUrlConn = (HttpsURLConnection) url.openConnection();
            if (httpsUrlConn != null) {
                httpsUrlConn.setSSLSocketFactory(sslcontext.getSocketFactory());
            }
            httpsUrlConn.setRequestMethod("GET");
            httpsUrlConn.setRequestProperty("Host", originalHost);
            httpsUrlConn.setRequestProperty("Accept-Charset", "UTF-8");
            httpsUrlConn.setDoInput(true);
            httpsUrlConn.setConnectTimeout(TIMEOUT);
            // The verifier ignores the hostname the connection reports, which is the IP. It checks
            // the session's certificate against the bare domain instead, e.g. originalHost
            // "a.example:443/p" is checked as "a.example".
            final String expectedHost = hostNameOf(originalHost);
            httpsUrlConn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(expectedHost, session);
                }
            });
            httpsUrlConn.getResponseCode();
            connectTime = System.currentTimeMillis();
            int time = (int) (connectTime - startTime);
            httpsUrlConn.disconnect();
            return time;
        } catch (Exception e) {
            e.printStackTrace();
            if (httpsUrlConn != null) {
                httpsUrlConn.disconnect();
            }
            return FAILED_RTT;
        }
    }

    /**
     * Cuts at the first "/" and then at the first ":", so "a.example:8443/p" gives "a.example";
     * null stays null.
     */
    private static String hostNameOf(String host) {
        if (host == null) {
            return null;
        }
        String name = host;
        int slash = name.indexOf('/');
        if (slash >= 0) {
            name = name.substring(0, slash);
        }
        int colon = name.indexOf(':');
        if (colon >= 0) {
            name = name.substring(0, colon);
        }
        return name;
    }
}

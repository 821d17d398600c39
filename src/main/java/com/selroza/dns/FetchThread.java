/*
 * Runs one HTTP DNS lookup on its own thread: run() requests the lookup URL held in host, has the
 * response signature checked, parses the JSON for the domain's IP list, TTL and threshold, then
 * speed-tests every returned IP. Each outcome is reported through handler.onResult keyed by url,
 * with the fastest IP only on success and a status string in every case. The speed tests run as
 * SpeedTesterThread tasks on RealTimeThreadPool and are joined by a CountDownLatch. The sorted
 * results are then saved through HttpDNSCache. The Context is held weakly but read at construction
 * to build the crypto helper and the cache.
 */
package com.selroza.dns;

import android.content.Context;

import com.selroza.tools.JDJRLog;
import com.wangyin.platform.CryptoUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchThread extends Thread{
    public static final String LOG_TAG = "HTTPDNS_TEST";
    /**
     * Receives the outcome of run() as onResult(url, ip, status); ip is null for every status
     * except STATUS_SUCCESS.
     */
    public DnsManager.DnsHandler handler;
    /**
     * The domain being resolved: the key in every onResult call, the Host sent to speed tests once
     * its scheme is removed, and the key the cache stores under.
     */
    public String url;
    /**
     * Passed unchanged to each SpeedTesterThread.
     */
    public String port;
    public String protocol;
    /**
     * The full lookup request URL, not a bare host name: run() sends it, and later requires it to
     * contain the host name the server echoes back.
     */
    public String host;
    /**
     * Held weakly so this thread does not keep the Context reachable; the constructor reads it at
     * once, while the caller still holds it.
     */
    public WeakReference<Context> context;
    public CryptoUtils cryptoUtils;
    public HttpDNSCache cache;
    /**
     * Sent as the Host header of the lookup request, whatever address the request URL names.
     */
    public static final String DNS_HOST = "httpdns.example";

    public FetchThread(Context context, DnsManager.DnsHandler handler, String url,String port,String protocol,String host) {
        this.handler = handler;
        this.url = url;
        this.context = new WeakReference<Context>(context);
        this.port = port;
        this.protocol = protocol;
        this.host = host;
        cryptoUtils = CryptoUtils.newInstance(this.context.get());
        cache = new HttpDNSCache(this.context.get());
    }

    /**
     * Hands the raw body to cryptoUtils.verifySignMsg and reads the returned bytes as a
     * five-character status followed by the payload. Only the status "00000" yields the payload.
     * Null or empty input, or any other status, returns an empty string, which later fails JSON
     * parsing in run(). Example: bytes reading "00000{...}" return "{...}".
     */
    private String verifyServerData(String data)
    {
        JDJRLog.i(LOG_TAG, "verifyServerData: data=" + data);
        String retData = "";
        if ((data == null) || (data.length() <= 0))
        {
            return retData;
        }

        byte[] verBytes = cryptoUtils.verifySignMsg(data.getBytes());
        byte [] prefixBytes = new byte[5];
        System.arraycopy(verBytes, 0, prefixBytes, 0, 5);
        if("00000".equals(new String(prefixBytes)))
        {
            // Drops the five status bytes; the rest is decoded with the platform default charset.
            byte [] retDatas = new byte[verBytes.length-5];
            System.arraycopy(verBytes, 5, retDatas, 0, retDatas.length);
            retData = new String(retDatas);
        }else{
            JDJRLog.e(LOG_TAG, "verifyServerData: err");
        }
        return retData;
    }

    /**
     * 向服务器发送请求(GET方式)
     */
    private String sendHttpRequest(String serverUrl)
    {
        // Returns the verified payload of a GET to serverUrl, or STATUS_HTTPCODE_ERROR for a
        // non-200 reply, or STATUS_HTTP_EXCEPTION for any thrown exception. run() tells these
        // apart from a payload by string equality.
        JDJRLog.i(LOG_TAG,"sendPostHttp: serverUrl=" + serverUrl);
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(serverUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Lets HttpURLConnection send the custom Host header set below; the property is
            // process-wide, not per connection.
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setDoInput(true);
            // Only the connect phase is bounded, at 500 ms; no read timeout is set.
            conn.setConnectTimeout(500);
            conn.setRequestProperty("connection", "close");
            conn.setRequestProperty("Host",DNS_HOST);
            String vs = "";
            StringBuilder buffer = new StringBuilder();
            if (conn.getResponseCode() == 200)
            {
                InputStream inputStream = conn.getInputStream();
                BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
                String inStr = null;
                // Lines are appended without separators, so line breaks in the body are dropped
                // before verification.
                while ((inStr = bReader.readLine()) != null)
                {
                    buffer.append(inStr);
                }
                inputStream.close();
                bReader.close();
                vs = buffer.toString();
                conn.disconnect();
            }
            else
            {
                JDJRLog.e(LOG_TAG,"http status code:" + conn.getResponseCode());
                conn.disconnect();
                return HttpDNSUtils.STATUS_HTTPCODE_ERROR;
            }
            // verifyServerData runs twice here, once for the log line and once for the return
            // value.
            JDJRLog.i(LOG_TAG, "sendPostHttp:" + verifyServerData(vs));
            return verifyServerData(vs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (conn != null)
            {
                conn.disconnect();
            }
            JDJRLog.e(LOG_TAG, "HttpURLConnection exception:" + e.getMessage());
            return HttpDNSUtils.STATUS_HTTP_EXCEPTION;
        }
    }

    /**
     * 将JSON数组转化为列表
     */
    private List<String> jsonArrayToList(JSONArray arr){
        // Copies each element as a string. An element for which getString throws JSONException is
        // logged and skipped, so the list can be shorter than arr.
        JDJRLog.i(LOG_TAG, "convertJsonArray2List: ");
        List<String> list = Collections.synchronizedList(new ArrayList<String>(arr.length()));
        for(int i=0;i<arr.length();i++)
            try {
                list.add(arr.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return list;
    }

    /**
     * Drives one lookup: request, verify, parse, speed test, report, cache. All of it sits in one
     * try, so a parse error, a missing key or a failure while saving ends in the STATUS_FAILED
     * branch at the bottom.
     */
    @Override
    public void run() {
        String response = "";
        try {
            response = sendHttpRequest(host);
            JDJRLog.i(LOG_TAG, " fetchDNS sendPostHttp url " +host);
            // The error status from sendHttpRequest is forwarded as the onResult status, with a
            // null IP.
            if (response != null && response.equals(HttpDNSUtils.STATUS_HTTP_EXCEPTION) || response.equals(HttpDNSUtils.STATUS_HTTPCODE_ERROR)) {
                JDJRLog.e(LOG_TAG, "fetchDNS EXCEPTION");
                handler.onResult(url, null , response);
                return;
            }
            // An empty string from a failed signature check makes this constructor throw, which
            // lands in the STATUS_FAILED catch.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() != 0) {
                String host = jsonObject.getString("host");
                // Accepts the reply only if the request URL contains the echoed host as a
                // substring, e.g. a request ending "?host=a.example&cip=..." and host "a.example";
                // otherwise STATUS_FAILED.
                if (this.host != null && this.host.contains(host)) {
                    JSONArray ipsArray = jsonObject.getJSONArray("ips");
                    // ttl stays a string here; HttpDNSCache parses it later and uses 0 if parsing
                    // fails.
                    String ttl = jsonObject.getString("ttl");

                    String threshold = "";
                    // The key is read as "threshlod". When it is absent, threshold stays empty and
                    // ipString ends with a bare ":".
                    if (jsonObject.has("threshlod"))
                        threshold = jsonObject.getString("threshlod");

                    if (ipsArray != null && ipsArray.length() > 0) {
                        List<String> list = jsonArrayToList(ipsArray);
                        String ipString = "";
                        for (int index = 0; index < list.size(); index++) {
                            if (index != 0)
                                ipString = ipString + "|";
                            ipString= ipString + list.get(index);
                        }
                        ipString = ipString + ":" +threshold;

                        // The packs come back sorted by ascending rtt, so if the first one is
                        // SpeedTester.FAILED_RTT, every test failed.
                        List<IPPack> packs = speedTestIps(port, protocol, url, list, ttl);
                        if (packs.get(0).rtt == SpeedTester.FAILED_RTT) {
                            handler.onResult(url,null, HttpDNSUtils.STATUS_SPEED_TEST_FAILED);
                            JDJRLog.e(LOG_TAG, "fetchDNS: speed test all up tp 60000ms");
                        } else {
                            // Splits the sorted packs into parallel lists, so index i of ips and
                            // of rtts describe the same IP; ips.get(0) has the lowest rtt.
                            List<String> ips = Collections.synchronizedList(new ArrayList<String>(packs.size()));
                            List<Integer> rtts = Collections.synchronizedList(new ArrayList<Integer>(packs.size()));
                            for (int i = 0; i < packs.size(); i++) {
                                ips.add(i, packs.get(i).ipAddress);
                                rtts.add(i, packs.get(i).rtt);
                            }
                            handler.onResult(url,ips.get(0), HttpDNSUtils.STATUS_SUCCESS);
                            JDJRLog.e(LOG_TAG, "fetchDNS and speed test success , save to cache, url = " + url +", ip = "+ips.get(0));
                            // Saving runs after the handler has been told of success; if it
                            // throws, the catch below calls onResult a second time with
                            // STATUS_FAILED.
                            cache.saveIpPacks(url, ips, rtts, ttl,ipString);
                        }
                    } else {
                        JDJRLog.e(LOG_TAG, "fetchDNS failed :1");
                        handler.onResult(url,null,HttpDNSUtils.STATUS_FAILED);
                    }
                } else {
                    JDJRLog.e(LOG_TAG, "fetchDNS failed :2");
                    handler.onResult(url,null,HttpDNSUtils.STATUS_FAILED);
                }
            }
            else {
                JDJRLog.e(LOG_TAG, "fetchDNS failed :3");
                handler.onResult(url,null,HttpDNSUtils.STATUS_FAILED);
            }

        } catch (Exception e) {
            JDJRLog.e(LOG_TAG, "fetchDNS failed :4");
            handler.onResult(url,null,HttpDNSUtils.STATUS_FAILED);
            e.printStackTrace();
        }
    }

    /**
     * Orders by ascending rtt, so the fastest IP comes first and FAILED_RTT (60000) entries come
     * last. Equal rtts return 0, and since Collections.sort is stable they keep the order in which
     * the test threads added them.
     */
    public Comparator<IPPack> ipComparator = new Comparator<IPPack>() {
        @Override
        public int compare(IPPack lhs, IPPack rhs) {
            int aValue = lhs.rtt;
            int bValue = rhs.rtt;
            if (aValue < bValue)
                return -1;
            if (aValue > bValue)
                return 1;
            return 0;
        }
    };

    /**
     * ip测速
     */
    private List<IPPack> speedTestIps(final String port, String protocol, String url, List<String> list, String ttl){
        // Queues one SpeedTesterThread per IP on RealTimeThreadPool; each is given the latch and
        // the shared synchronized packs list. The method blocks on a latch sized to one count per
        // IP, then sorts.
        JDJRLog.i(LOG_TAG, "startIpTestInBackground: port = "+port+",protocal ="+protocol+",host = "+host);
        List<IPPack> packs = Collections.synchronizedList(new ArrayList<IPPack>());
        // With an empty list the latch starts at zero and await returns immediately, leaving packs
        // empty.
        CountDownLatch latch = new CountDownLatch(list.size());
        String finalHost = HttpDNSUtils.stripScheme(url);
        for (int j = 0; j < list.size(); j++) {
            SpeedTesterThread testThread = new SpeedTesterThread(latch, protocol, port, finalHost, list.get(j), packs);
            RealTimeThreadPool.getInstance().execute(testThread);
        }
        try {
            latch.await();
            Collections.sort(packs, ipComparator);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return packs;
    }
}

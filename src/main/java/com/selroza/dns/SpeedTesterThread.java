/*
 * Measures one IP address's round-trip time on its own thread, appends an IPPack to a list shared
 * with sibling threads and counts down a latch so a waiting caller learns when all probes have
 * reported.
 */
package com.selroza.dns;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SpeedTesterThread extends Thread {

    public CountDownLatch latch;
    public String scheme;
    public String ipAddress;
    public String port;
    public List<IPPack> results;
    public String host;

    public SpeedTesterThread(CountDownLatch latch, String scheme, String port, String host, String ip, List<IPPack> results) {
        this.latch = latch;
        this.scheme = scheme;
        this.ipAddress = ip;
        this.port = port;
        this.results = results;
        this.host = host;
    }

    @Override
    public void run() {
        // Only an exact "http" or a scheme containing "https" is probed; any other scheme, null
        // included, records an rtt of 0.
        int rtt = 0;
        if (scheme != null && scheme.equals("http")) {
            rtt = new SpeedTester().measureHttpRtt(ipAddress, port, host);
        } else if (scheme != null && scheme.contains("https")) {
            rtt = new SpeedTester().measureHttpsRtt(ipAddress, port, host);
        }
        IPPack pack = new IPPack(ipAddress, rtt);
        results.add(pack);
        latch.countDown();  //计数减一
    }
}

/*
 * Holds one domain's cached DNS answer. The constructor stores each argument as given, and the
 * getters return the same list objects, so edits through them change this entry.
 */
package com.selroza.dns;

import java.util.ArrayList;

public  class DnsCachedContent {
    public String domain;
    public String ip;
    /**
     * timestamp, ttl and expiration are plain ints with no unit or range checked here, and
     * expiration is never derived from the others.
     */
    public int timestamp;
    /**
     * Nothing checks that ipList and ttlList have equal sizes or that ip appears in ipList, and
     * either list may be null.
     */
    public ArrayList<String> ipList;
    public ArrayList<Integer> ttlList;
    public String source;
    public int ttl;
    public int expiration;

    public DnsCachedContent(String domain, String ip, int timestamp, ArrayList<String> ipList, ArrayList<Integer> ttlList, String source, int ttl, int expiration){
        this.domain = domain;
        this.ip = ip;
        this.timestamp = timestamp;
        this.ipList = ipList;
        this.ttlList = ttlList;
        this.source = source;
        this.ttl = ttl;
        this.expiration = expiration;
    }

    public ArrayList<String> getIpList() {
        return ipList;
    }

    public int getExpiration() {
        return expiration;
    }

    public String getSource() {
        return source;
    }

    public ArrayList<Integer> getTtlList() {
        return ttlList;
    }

    public String getIp() {
        return ip;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getDomain() {
        return domain;
    }

    public int getTtl(){
        return ttl;
    }
}

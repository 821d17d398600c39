/*
 * Pairs an IP address with its measured round-trip time in milliseconds.
 */
package com.selroza.dns;

/**
 * IP与时耗bean
 */
public class IPPack {
	public String ipAddress;
    public int rtt;
    
    public IPPack(String ipAddress, int rtt)
    {
        this.ipAddress = ipAddress;
        this.rtt = rtt;
    }
}

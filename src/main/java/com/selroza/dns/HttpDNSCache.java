/*
 * Stores the speed-tested IPs of one lookup through CryptoUtils, choosing the store by URL. A URL
 * containing DNS_HOST is treated as the lookup server's own address list; any other URL, null
 * included, as a domain's addresses. Both paths attach the local IPv4 address and, when known, the
 * device location, both read through HttpDNSUtils. FetchThread passes ips and rtts as parallel
 * lists sorted fastest first.
 */
package com.selroza.dns;

import android.content.Context;
import android.location.Location;

import com.selroza.tools.JDJRLog;
import com.wangyin.platform.CryptoUtils;

import java.util.List;

public class HttpDNSCache {

    public static final String LOG_TAG = "HTTPDNS_TEST";
    public Context context;
    public HttpDNSUtils utils;
    public CryptoUtils cryptoUtils;
    public static final String DNS_HOST = "httpdns.example";

    public HttpDNSCache(Context context) {
        cryptoUtils = CryptoUtils.newInstance(context);
        this.context = context;
        utils = new HttpDNSUtils(this.context);
    }

    /**
     * 缓存ip，区分服务器ip和域名ip
     * @param url 域名
     * @param ips ip列表
     * @param rtts 时耗列表
     * @param ttl ttl
     * @param iplist ip串及阈值
     */
    public void saveIpPacks(String url, List<String> ips, List<Integer> rtts, String ttl, String iplist){
        JDJRLog.i(LOG_TAG, "saveIPPacks: ");
        // Null or empty ips is a no-op. A null url takes the domain path, and saveToLocal then
        // rejects it.
        if ((ips == null) || (ips.size() == 0)) {
            return;
        }
        if ((url == null) || (!url.contains(DNS_HOST))) {
            JDJRLog.i(LOG_TAG, "saveIPPacks: domain IP");
            saveToLocal(url, ips, rtts, ttl, iplist);
            return;
        }
        JDJRLog.i(LOG_TAG, "saveIPPacks: server IP");
        // Server IPs get priorities by position: the first, fastest IP gets 0, the next 1, and so
        // on. rtts, ttl and iplist are not stored on this path.
        int[] priorities = new int[ips.size()];
        String[] serverIps = new String[ips.size()];
        int index = 0;
        for (index = 0; index < ips.size(); index++) {
            serverIps[index] = ((String)ips.get(index));
            priorities[index] = index;
        }
        Location location = utils.getLocation();
        if (location != null) {
            // Coordinates are truncated to whole degrees, e.g. 39.9 becomes 39. With no location,
            // both are 0.
            cryptoUtils.saveServerIpList(serverIps, priorities, utils.getLocalAddress(), (int)location.getLatitude(), (int)location.getLongitude());
        } else {
            cryptoUtils.saveServerIpList(serverIps, priorities, utils.getLocalAddress(), 0L, 0L);
        }
    }

    /**
     * 保存域名的ip们到本地
     * @param host 域名
     * @param ips ip列表
     * @param rtts rtt列表
     * @param ttl ttl
     * @param iplist ip串及阈值
     */
    private void saveToLocal(String host, List<String> ips,List<Integer> rtts, String ttl, String iplist) {
        JDJRLog.i(LOG_TAG, "saveToLocal: host =  "+host+", ip = "+ips.get(0));
        if ((host == null) || (ips == null) || (ips.size() == 0) || (ttl == null)) {
            JDJRLog.e(LOG_TAG, "saveToLocal:parameters error");
            return;
        }
        Location location = utils.getLocation();
        // A ttl that is not an integer is saved as 0.
        int ttlVal = 0;
        try {
            ttlVal = Integer.parseInt(ttl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first IP is saved as the best one, which depends on the caller's ascending-rtt
        // order. rtts must hold at least ips.size() entries.
        String bestIp = ips.get(0);
        String[] serverIps = new String[ips.size()];
        int[] rttVals = new int[ips.size()];
        for(int j=0;j<ips.size();j++)
        {
            serverIps[j] = ips.get(j);
            rttVals[j] = rtts.get(j);
        }
        if (location != null) {
            cryptoUtils.saveDomainIpList(bestIp, utils.buildHostUrl(host, utils.getScheme(host),utils.getPort(host)), utils.getLocalAddress(), ttlVal, location.getLatitude(), location.getLongitude(), serverIps, rttVals,iplist);
        } else {
            cryptoUtils.saveDomainIpList(bestIp, utils.buildHostUrl(host, utils.getScheme(host),utils.getPort(host)), utils.getLocalAddress(), ttlVal, 0, 0, serverIps, rttVals,iplist);
        }
    }

}

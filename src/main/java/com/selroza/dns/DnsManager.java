/*
 * Resolves hostnames to IP addresses through an HTTP DNS service, answering first from a native
 * cache held by CryptoUtils and otherwise fetching in the background. A cache miss marks the
 * lowercased URL as in flight in updatingUrls under updateLock's write lock, then fetchDns builds
 * a request URL and runs a FetchThread on RealTimeThreadPool, whose DnsHandler callback clears the
 * mark. When a fetch fails with an HTTP exception or the cache reports status 25007,
 * updateServerIpsInBackground re-resolves the DNS server host itself, stepping serverIpIndex
 * through the server addresses. Public entry points first check CommonTools.isAuthorized and the
 * "func_list" preference string, and return early when either turns the feature off.
 */
package com.selroza.dns;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.selroza.degrade.SDKRequestDegradeManager;
import com.selroza.tools.CommonTools;
import com.selroza.tools.JDJRLog;
import com.wangyin.platform.CryptoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Normally obtained through getInstance, so the mutable fields below are shared by every caller
 * and by the background fetch callbacks.
 */
public class DnsManager {

    public static final String TAG = "DnsManager";

    /**
     * The four placeholders are filled in order with the server address to contact, the host being
     * resolved, the client's local address and the native cache version; only fetchDns uses it,
     * and only for resolving currentServerHost.
     */
    public String dnsUrlTemplate = "http://%s/dns?host=%s&cip=%s&version=%s";

    public final Context mContext;

    public String deviceId;

    public HttpDNSUtils httpDnsUtils;
    /**
     * Lowercased URLs that have a fetch in progress; every read and change in this class happens
     * while updateLock's write lock is held, so the check-then-add in the lookup methods is a
     * single step.
     */
    public List<String> updatingUrls;
    public ReentrantReadWriteLock updateLock;
    public HttpDNSCache httpDnsCache;
    
    public static final String DEFAULT_SERVER_IP_1 = "203.0.113.1";

    public static final String DEFAULT_SERVER_IP_2 = "203.0.113.2";

    public static final String DEFAULT_SERVER_IP_3 = "203.0.113.3";

    public static final String DEFAULT_SERVER_HOST = "httpdns.example";
    /**
     * Upper bound for serverIpIndex in updateServerIpsInBackground, and also the initial capacity
     * of the default server list.
     */
    public static final int MAX_SERVER_IP_RETRIES = 5;
    public static final String BACKUP_SERVER_IP = "203.0.113.4";
    public static final String BACKUP_SERVER_HOST = "httpdns-backup.example";

    /**
     * Slot passed to cryptoUtils.getServerIp when fetchDns resolves the server host; it is raised
     * on each failed server lookup and set back to 0 after a success or after the retries run out.
     */
    public int serverIpIndex = 0;

    /**
     * fetchDns compares each requested address with this value to decide whether it is resolving
     * the DNS server itself or an ordinary domain.
     */
    public static String currentServerHost = DEFAULT_SERVER_HOST;

    public UploadDNSDataManager uploadManager = null;
    public static final Object lock = new Object();
    /**
     * Holds the first instance built by getInstance; lock guards its creation.
     */
    public static DnsManager instance = null;
    public static final String TEST_LOG_TAG = "HTTPDNS_TEST";

    public SDKRequestDegradeManager degradeManager = null;

    /**
     * Static, so each constructor call replaces the helper used by every instance.
     */
    public static CryptoUtils cryptoUtils;

    /**
     * Builds the helpers, then, only when authorized, seeds the cache, starts the degrade manager,
     * refreshes server addresses and asks for location permission.
     */
    public DnsManager(Context context, String deviceId) {
        // Keeps the application context rather than the caller's, so a long-lived singleton does
        // not hold on to an Activity.
        mContext = context.getApplicationContext();
        cryptoUtils = CryptoUtils.newInstance(mContext);
        this.deviceId = deviceId;
        // The helpers are created before the authorization check, so these fields are non-null
        // even when the constructor returns early.
        httpDnsUtils = new HttpDNSUtils(this.mContext);
        updatingUrls = new ArrayList<String>();
        updateLock = new ReentrantReadWriteLock();
        httpDnsCache = new HttpDNSCache(mContext);
        uploadManager = new UploadDNSDataManager(mContext);


        /**检测按网络授权降级是否被授权
         *
         * 如果不是，返回，不做后续初始化
         *
         * 如果是，走后续逻辑
         * */

        if (!CommonTools.isAuthorized(mContext)){

            // Unauthorized: the cache path is never set and no server refresh runs; the public
            // methods below make the same check and return early too.
            return;
        }

        // Sets the native cache path and seeds it before the first fetchDns call below reads
        // server addresses from cryptoUtils.
        initDnsCache();

        String funcList = null;

        // started is static, so only the first manager while it is false creates and starts the
        // degrade manager; otherwise degradeManager stays null.
        if (!SDKRequestDegradeManager.started){
            // "11111111" is the fallback when nothing is stored; every read of func_list in this
            // class uses the same fallback.
            funcList = CommonTools.getString(context, "func_list", "11111111");
            degradeManager = new SDKRequestDegradeManager(context, deviceId, funcList);
            degradeManager.start();
        }


        // Refreshes the server address list without re-resolving any domain; the empty handler
        // means only native state and serverIpIndex change.
        updateServerIpsInBackground(false, null,  0, new DnsHandler() {
            @Override
            public void onResult(String resultUrl, String resultIp, String resultType) {
            }
        });

        /***
         * Android sdk请求精度权限（需要授权）
         * */
        if (Build.VERSION.SDK_INT >= 23) {
            // Both location permissions are requested together, but only the coarse one is checked
            // before asking.
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            // requestPermissions needs an Activity, so a non-Activity context skips the request;
            // 321 is the request code the Activity's permission result will carry.
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permissions[0])
                    != PackageManager.PERMISSION_GRANTED && context instanceof Activity) {

                ActivityCompat.requestPermissions((Activity)context, permissions, 321);
            }
        }

        // 尝试获取一次定位信息
        httpDnsUtils.getLastLocation();
    }

    /**
     * Double-checked creation: the context and deviceId of later calls are ignored once an
     * instance exists.
     */
    public static DnsManager getInstance(Context context, String deviceId) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DnsManager(context, deviceId);
                    return instance;
                }
            }
        }
        return instance;
    }
    /**
     * Prefetches each domain in lowercase with a no-op handler; unlike the lookup methods it does
     * not record the domains in updatingUrls.
     */
    public void cacheDomains(List<String> domainList){
        /**检测按网络授权降级是否被授权
         *
         * 如果不是，返回，不做操作
         *
         * 如果是，走后续逻辑
         * */
        if (!CommonTools.isAuthorized(mContext)){
            return;
        }

        /**检测按网络授权降级是否被授权
         *
         * 如果不是，返回，不做操作
         *
         * 如果是，走后续逻辑
         * */
        String funcList = CommonTools.getString(mContext, "func_list", "11111111");
        /**按网络授权降级string*/
        String func_control_switch = funcList.substring(1,2);

        // A "0" at position 1 of func_list turns resolution off; func_list needs at least two
        // characters or substring throws.
        if (func_control_switch!= null && func_control_switch.equals("0")){
            return;
        }

        // A null or empty list is only logged.
        if (domainList != null && domainList.size()>0){
            for(String key : domainList){
                fetchDns(key.toLowerCase(), 0, new DnsHandler() {
                    @Override
                    public void onResult(String urlfinal, String ipfinal, String errtypefinal) {

                    }
                });
            }
        }else{
            JDJRLog.i(TAG, "cacheDomains: err,list is empty");
        }

    }

    /**
     * Reports the requested URL, the resolved IP (null on failure) and a status string that
     * callers compare with HttpDNSUtils status constants.
     */
    public interface DnsHandler {
        void onResult(String urlfinal, String ipfinal, String errtypefinal);
    }


    /**
     * Callback for getIpByHostAsync; a null IP means timeout, another thread already fetching the
     * URL, or a failed fetch.
     */
    public interface HttpDnsHandler {

        void onResult(String resultUrl, String resultIp);

    }

    /**
     * Parses the cache payload into a DnsCachedContent for upload; e.g.
     * "a&a&60&b&30%v1%3%00000002" gives ip "a", ipList [a, b], ttlList [60, 30], ttl 60, version
     * "v1", hit count 3 and invalid count 2.
     */
    private DnsCachedContent parseCachedContent(String url, String cachedContent) {


        /**检测按网络授权降级是否被授权
         *
         * 如果不是，返回，不做后续初始化
         *
         * 如果是，走后续逻辑
         * */
        if (!CommonTools.isAuthorized(mContext)){

            return null;
        }

        if (cachedContent == null || cachedContent.length() == 0) {
            return null;
        }

        ArrayList<String> ipList = new ArrayList<String>();
        ArrayList<Integer> ttlList = new ArrayList<Integer>();
        // Fields after splitting on "%": addresses with TTLs, version, hit count, and a field
        // whose first eight characters are the invalid count.
        String[] fields = cachedContent.split("%");

        String ip = null;
        String version = null;
        int nCachedhitCnt = 0;
        int nInvalidTimes = 0;
        int ttl = 0;

        if(fields==null ||fields[0]==null || fields[1]==null || fields[2]==null || fields[3]==null)
        {
            return null;
        }

        // parseInt throws on non-numeric text and substring needs at least eight characters;
        // getIpByHost, the only caller here, catches the exception.
        version = fields[1];
        nCachedhitCnt = Integer.parseInt(fields[2]);
        nInvalidTimes = Integer.parseInt(fields[3].substring(0,8));
        JDJRLog.i(TEST_LOG_TAG, "nInvalidTimes="+nInvalidTimes+",strm[3]="+fields[3].substring(0,8)+"nCachedhitCnt="+nCachedhitCnt+"strm[2]="+fields[2]);

        String[] items = fields[0].split("&");
        if(items == null  || items.length == 0)
        {
            return null;
        }

        // The first item is the chosen IP; the rest are expected as IP and TTL pairs.
        ip = items[0];

        // ttl is taken from the pair whose IP equals the chosen one and stays 0 when no pair
        // matches.
        for (int i =1 ; i < items.length; i=i+2) {
            ipList.add(items[i]);
            if (ip.equals(items[i])) {
                ttl = Integer.valueOf(items[i+1]);
            }
            ttlList.add(Integer.valueOf(items[i+1]));
        }

        // Without at least one pair, a version and a chosen IP the content is treated as unusable.
        if(ipList.size()==0 || ttlList.size() == 0 || version == null || version.length() == 0 || ip== null || ip.length() == 0)
            return null;

        return new DnsCachedContent(url, ip, ttl, ipList, ttlList, version,nCachedhitCnt,nInvalidTimes);
    }

    /**
     * Same file name that cacheFileExists checks, so the two must change together.
     */
    private String getCacheFilePath() {
        JDJRLog.i(TEST_LOG_TAG, "getCacheFilePath: ");
        return new File(mContext.getCacheDir(), "jdjr_dns").getAbsolutePath();
    }


    /**
     * Prefers server slot 0 from the native cache and falls back to the first default address;
     * fetchDns uses the result for ordinary domains.
     */
    private String getDnsServerHost() {

        JDJRLog.i(TEST_LOG_TAG, "getDNSServerHost: ");

        String dnsHost =  cryptoUtils.getServerIp(0);
        if (dnsHost != null && dnsHost.length() != 0) {

            JDJRLog.i(TEST_LOG_TAG, "getDNSServerHost: =" + dnsHost);

            return dnsHost;
        }

        return getDefaultServerIps().get(0);
    }

    /**
     * Builds a new list on each call, with the three addresses first and the host name last, so
     * index 0 is always DEFAULT_SERVER_IP_1.
     */
    private List<String> getDefaultServerIps() {
        JDJRLog.i(TAG, "getDefaultServerIp: ");

        List<String> serverIps = Collections.synchronizedList(new ArrayList<String>(MAX_SERVER_IP_RETRIES));

        serverIps.add(DEFAULT_SERVER_IP_1);
        serverIps.add(DEFAULT_SERVER_IP_2);
        serverIps.add(DEFAULT_SERVER_IP_3);
        serverIps.add(DEFAULT_SERVER_HOST);

        return serverIps;
    }

    /**
     * Points the native cache at the file path, then seeds it with the default servers under
     * currentServerHost only when the file is absent, so a saved list survives restarts.
     */
    private void initDnsCache() {

        cryptoUtils.setCacheFilePath(getCacheFilePath());

        if (!cacheFileExists()) {
            httpDnsCache.saveIpPacks(currentServerHost, getDefaultServerIps(), null, "0", null);
        }
    }

    private boolean cacheFileExists() {
        File file = new File(mContext.getCacheDir(), "jdjr_dns");
        return file.exists();
    }

    /**
     * Decides from func_list whether cache hits are uploaded: a character other than "1" at
     * position 3 gives false; with "1" there, a "0" at position 0 gives true only while Wi-Fi is
     * enabled, and any other character gives true. The default "11111111" yields true; func_list
     * needs at least four characters.
     */
    public boolean isCollectDnsData2(){

        boolean isCollectFlag = false;

        boolean net_switch = false;

        /**控制降级开关，false是降级，true是不降级*/
        String netmode_switch = null;

        /**按网络授权降级string*/
        String func_list = CommonTools.getString(mContext, "func_list", "11111111");

        netmode_switch = func_list.substring(0,1);

        /**
         * 0 : 按网络授权降级,降级
         * 1 : 按网络授权降级,非降级
         * */
        net_switch = netmode_switch.equals("0")?true:false;
        if (netmode_switch.equals("1")){
            net_switch = false;
        }

        String noNetModeSwitch = null;

        boolean noNet_switch = false;

        noNetModeSwitch = func_list.substring(3,4);

        /**
         * 0 : 非按网络授权非降级
         * 1 : 非按网络 不授权且降级
         * */
        noNet_switch = noNetModeSwitch.equals("1")?true:false;
        if (noNetModeSwitch.equals("0")){
            noNet_switch = false;
        }

        JDJRLog.i(TAG, "isCollectDnsData() --> funcList = " + func_list);
        if (noNet_switch){

            /**按网络授权降级逻辑判断*/
            if (net_switch){
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
                    /**net_swith = true , 降级*/
                    isCollectFlag = true;
                }

            }else{
                /**走后续逻辑，不降级，直接返回true*/
                isCollectFlag = true;
            }

        }else{
            isCollectFlag =false;
        }


        return isCollectFlag;
    }


    // 参数格式为：url
    public String getIpByHost(String url) {

        /**检测按网络授权降级是否被授权
         *
         * 如果不是，返回，不做操作
         *
         * 如果是，走后续逻辑
         * */
        if (!CommonTools.isAuthorized(mContext)){
            return null;
        }

        // Synchronous lookup: it returns the first cached IP on a hit, and on a miss returns null
        // after starting a background fetch so a later call can hit.
        String func_list = CommonTools.getString(mContext, "func_list", "11111111");

        /**按网络授权降级string*/
        String func_control_switch = func_list.substring(1,2);

        if (func_control_switch!= null && func_control_switch.equals("0")){
            return null;
        }

        JDJRLog.i(TEST_LOG_TAG, "getIPbyHost : url=" + url);


        String cachedresult = null;
        try {
            // A null url stays null and is passed on to the helpers.
            String urlAddress = url == null ? null : url.toLowerCase();
            String port = this.httpDnsUtils.getPort(urlAddress);
            String scheme = this.httpDnsUtils.getScheme(urlAddress);
            Location location = this.httpDnsUtils.getLocation();

            byte[] result = null;

            String urlModel = this.httpDnsUtils.buildHostUrl(urlAddress, scheme, port);

            // Latitude and longitude are cut to whole degrees; without a location both are sent as
            // 0.
            if (location != null) {
                result = cryptoUtils.getCachedIpByHost(urlModel, this.httpDnsUtils.getLocalAddress(), (int)location.getLatitude(), (int)location.getLongitude());
            } else {
                result = cryptoUtils.getCachedIpByHost(urlModel, this.httpDnsUtils.getLocalAddress(), 0L, 0L);
            }
            JDJRLog.i(TEST_LOG_TAG, "getCachedIPByHost return: " + new String(result));
            // The first five bytes of the result are a status code, and "00000" means a hit whose
            // remaining bytes are the "ip&ip&ttl..." payload, of which the first item is returned.
            String errorCode = new String(result, 0, 5);
            String errorInfo = "00000";

            JDJRLog.i(TEST_LOG_TAG, "getCachedIPByHost return errorCode: " + errorCode);

            if (errorCode.equals(errorInfo)) {

                JDJRLog.i(TEST_LOG_TAG, "getIPbyHost from cache success : " + new String(result, errorInfo.length(), result.length - errorInfo.length()));

                // Cached content is uploaded only when isCollectDnsData2 allows it; the hit is
                // returned either way.
                if (isCollectDnsData2()){

                    DnsCachedContent cachedContent = parseCachedContent(url, new String(result, errorInfo.length(), result.length - errorInfo.length()));

                    uploadManager.setUploadParams(cachedContent, deviceId, func_list);

                    uploadManager.uploadData();

                }

                urlModel = this.httpDnsUtils.buildHostUrl(urlAddress, scheme, port);
                // Hits are recorded with 1 and misses with 0 for the same host URL.
                cryptoUtils.updateCacheHit(urlModel, 1);
                String resultIp = new String(result, errorInfo.length(), result.length - errorInfo.length());
                String[] items = resultIp.split("&");

                if (items == null || items.length == 0){
                    return null;
                }

                return items[0];
            } else {

                JDJRLog.i(TEST_LOG_TAG, "getIPbyHost from cache result=" + new String(result));

                JDJRLog.i(TEST_LOG_TAG, "getIPbyHost need to get from httpdns server: url =" + url);
                urlModel = this.httpDnsUtils.buildHostUrl(urlAddress, scheme, port);

                cryptoUtils.updateCacheHit(urlModel, 0);

                JDJRLog.i(TEST_LOG_TAG, "cachehitupdate finished");
                Boolean fetchingUrl = false;
                boolean isServerIPneedUpdate = false;
                final int finalErrorValue;
                // For codes 25006 and 25007 the bytes after the code are parsed as an integer and
                // sent to the server as errorinfo; e.g. a result "250073" gives 3, and other codes
                // give 0.
                finalErrorValue = (errorCode.equals("25007") || errorCode.equals("25006")) ? (Integer.parseInt(new String(result, errorCode.length(), result.length - errorInfo.length()))) : 0;
                // Code 25007 also triggers a server address refresh once the fetch completes.
                isServerIPneedUpdate = (errorCode.equals("25007")) ? true : false;
                // The search and the add happen under one write lock, so a URL is fetched by one
                // thread at a time; a caller finding it already listed unlocks and returns null.
                this.updateLock.writeLock().lock();
                for (int i = 0; i < this.updatingUrls.size(); i++) {
                    if (this.updatingUrls.get(i).equals(urlAddress)) {
                        JDJRLog.i(TEST_LOG_TAG, "getIPbyHost other thread is getting URL Now just return url=" + urlAddress);
                        fetchingUrl = true;
                        this.updateLock.writeLock().unlock();
                        return null;
                    }
                }
                if (!fetchingUrl) {

                    JDJRLog.i(TEST_LOG_TAG, "getIPbyHost add this to URL updating list" + urlAddress);

                    this.updatingUrls.add(urlAddress);
                }
                final boolean finalIsServerIPneedUpdate = isServerIPneedUpdate;
                this.updateLock.writeLock().unlock();
                fetchDns(urlAddress, finalErrorValue, new DnsHandler() {
                    @Override
                    public void onResult(String urlfinal, String ipfinal, String errtypefinal) {

                        // Entries that are the same string reference as urlfinal are removed under
                        // the write lock.
                        updateLock.writeLock().lock();

                        for (int i = 0; i < updatingUrls.size(); ++i) {
                            if (updatingUrls.get(i) == urlfinal) {
                                JDJRLog.i(TEST_LOG_TAG,"getIPbyHost remove URL from updating list =" + urlfinal);
                                updatingUrls.remove(i);
                            }
                        }
                        updateLock.writeLock().unlock();

                        // A server refresh follows either a failed fetch with an HTTP exception or
                        // a 25007 cache status.
                        if (((ipfinal == null) && (errtypefinal != null) && (errtypefinal.equals(HttpDNSUtils.STATUS_HTTP_EXCEPTION))) || finalIsServerIPneedUpdate) {
                            // After an HTTP exception the refresh also re-resolves the original
                            // url; otherwise it only refreshes the server addresses.
                            if ((ipfinal == null) && (errtypefinal.equals(HttpDNSUtils.STATUS_HTTP_EXCEPTION))) {
                                JDJRLog.i(TEST_LOG_TAG, "getIPbyHost ip == null with HTTP_EXCEPTION");
                                updateServerIpsInBackground(true, url, finalErrorValue, new DnsHandler() {
                                    @Override
                                    public void onResult(String urlfinal, String ipfinal, String errtypefinal) {

                                    }
                                });
                            } else {
                                JDJRLog.i(TEST_LOG_TAG, "getIPbyHost ip success but serverip need update: url = " + url + ", IP =  " + ipfinal);
                                updateServerIpsInBackground(false, null, finalErrorValue, new DnsHandler() {
                                    @Override
                                    public void onResult(String urlfinal, String ipfinal, String errtypefinal) {

                                    }
                                });
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        JDJRLog.i(TEST_LOG_TAG, "getIPbyHost return: " + cachedresult);

        // Reached on the miss path and after any exception, so callers get null there.
        return null;
    }

    /**
     * Reports to httpDnsHandler from a cache hit, a timeout, a duplicate request, a fetch result
     * or an exception. Each report site first checks that the latch count is still 2 and then
     * counts down, so after the first report the count is 1 and later sites skip theirs; the latch
     * is used only as this marker.
     */
    public void getIpByHostAsync(String url, final long timeOut, final HttpDnsHandler httpDnsHandler) {

        /**检测按网络授权降级是否被授权
         *
         * 如果不是，返回，不做后续初始化
         *
         * 如果是，走后续逻辑
         * */
        if (!CommonTools.isAuthorized(mContext)){

            return;
        }

        /**按网络授权降级string*/
        final String func_list = CommonTools.getString(mContext, "func_list", "11111111");
        /**按网络授权降级no_string*/
        String func_control_switch = func_list.substring(1,2);

        if (func_control_switch!= null && func_control_switch.equals("0")){

            return;
        }


        final CountDownLatch latch = new CountDownLatch(2);
        JDJRLog.i(TAG, "getIPbyHost with HttpDnsHandler: url=" + url);
        final String resultIPfinal = null;
        try {
            // A null url throws here, and the catch below then reports a null IP.
            final String lowerUrl = url.toLowerCase();
            final String port = this.httpDnsUtils.getPort(lowerUrl);
            final String scheme = this.httpDnsUtils.getScheme(lowerUrl);
            // Fires after timeOut milliseconds; a negative timeOut makes schedule throw, which
            // also ends in the catch block's null report.
            final Timer timer = new Timer();
            final TimerTask timertask = new TimerTask() {
                @Override
                public void run() {

                    JDJRLog.i(TAG, "getIPbyHost timeout:resultIP=" + resultIPfinal);

                    // Times out only if nothing has been reported yet, recording a miss.
                    if (latch.getCount() == 2) {

                        /**检测按网络授权降级是否被授权
                         *
                         * 如果不是，返回，不做后续init操作
                         *
                         * 如果是，走后续回调
                         * */

                        String func_control_switch = func_list.substring(1,2);

                        if (func_control_switch!= null && func_control_switch.equals("0")){

                            return;
                        }

                        httpDnsHandler.onResult(url, null);

                        cryptoUtils.updateCacheHit(httpDnsUtils.buildHostUrl(lowerUrl, scheme, port), 0);

                        latch.countDown();

                    }
                    // Cancelling stops the Timer's thread once the task has run.
                    timer.cancel();
                }
            };
            timer.schedule(timertask, timeOut);
            Location location = this.httpDnsUtils.getLocation();

            byte[] result = null;
            String urlModel = this.httpDnsUtils.buildHostUrl(lowerUrl, scheme, port);

            if (location != null) {
                result = cryptoUtils.getCachedIpByHost(urlModel, this.httpDnsUtils.getLocalAddress(), (int)location.getLatitude(), (int)location.getLongitude());
            } else {
                result = cryptoUtils.getCachedIpByHost(urlModel, this.httpDnsUtils.getLocalAddress(), 0L, 0L);
            }
            String errorCode = new String(result, 0, 5);
            String errorInfo = "00000";
            JDJRLog.i(TAG, "getIPbyHost errorCode=" + errorCode);
            // Hit: the first IP is reported at once and the timer is cancelled so the timeout
            // cannot report again.
            if (errorCode.equals(errorInfo)) {
                if (latch.getCount() == 2) {

                    httpDnsHandler.onResult(url, new String(result, errorInfo.length(), result.length - errorInfo.length()).split("&")[0]);
                    urlModel = this.httpDnsUtils.buildHostUrl(lowerUrl, scheme, port);
                    cryptoUtils.updateCacheHit(urlModel, 1);
                    latch.countDown();
                }
                timer.cancel();
                return;
            } else {
                boolean fetchingUrl = false;
                boolean isServerIPneedUpdate = false;
                int finalErrorValue;
                // Same status parsing as getIpByHost; e.g. "250073" gives 3.
                finalErrorValue = ((errorCode.equals("25007") || errorCode.equals("25006")) ? (Integer.parseInt(new String(result, errorCode.length(), result.length - errorInfo.length()))) : (0));
                isServerIPneedUpdate = ((errorCode.equals("25007")) ? true : false);
                JDJRLog.i(TAG, "getIPbyHost update");
                this.updateLock.writeLock().lock();
                // When another thread is already fetching this URL, null is reported at once
                // rather than waiting for that fetch.
                for (int i = 0; i < this.updatingUrls.size(); i++) {
                    if (this.updatingUrls.get(i).equals(lowerUrl)) {
                        JDJRLog.i(TAG, "getIPbyHost other thread is getting URL Now just return url=" + lowerUrl);
                        fetchingUrl = true;
                        this.updateLock.writeLock().unlock();
                        if (latch.getCount() == 2) {

                            /**检测按网络授权降级是否被授权
                             *
                             * 如果不是，返回，不做后续回调操作
                             *
                             * 如果是，走后续回调
                             * */

                            func_control_switch = func_list.substring(1,2);

                            if (func_control_switch!= null && func_control_switch.equals("0")){

                                return;
                            }

                            httpDnsHandler.onResult(lowerUrl, null);
                            cryptoUtils.updateCacheHit(this.httpDnsUtils.buildHostUrl(lowerUrl, scheme, port), 0);
                            latch.countDown();
                        }
                        timer.cancel();
                        return;
                    }
                }
                JDJRLog.i(TAG, "getIPbyHost add=" + lowerUrl);
                this.updatingUrls.add(lowerUrl);

                this.updateLock.writeLock().unlock();

                final boolean finalIsServerIPneedUpdate = isServerIPneedUpdate;
                // 服务端IP更新后重新解析域名的回调
                final DnsHandler serverUpdateHandler = new DnsHandler() {
                    @Override
                    public void onResult(String urlfinal, String ipfinal, String errtypefinal) {
                        JDJRLog.i(TAG, "getIPbyHost callback1:ip=" + ipfinal);
                        if (latch.getCount() == 2) {

                            String func_control_switch = func_list.substring(1,2);

                            if (func_control_switch!= null && func_control_switch.equals("0")){

                                return;
                            }

                            cryptoUtils.updateCacheHit(httpDnsUtils.buildHostUrl(lowerUrl, scheme, port), 1);
                            httpDnsHandler.onResult(urlfinal, ipfinal);
                            latch.countDown();
                        }
                    }
                };
                // First removes the URL from updatingUrls, then reports a successful IP. The
                // second test runs even after a success, so a 25007 status still refreshes the
                // servers; its own report is skipped because the count has dropped.
                final DnsHandler fetchHandler = new DnsHandler() {
                    @Override
                    public void onResult(final String urlfinal, final String ipfinal, final String errtypefinal) {
                        updateLock.writeLock().lock();
                        for (int i = 0; i < updatingUrls.size(); ++i) {
                            if (updatingUrls.get(i) == urlfinal) {
                                JDJRLog.i(TAG, "getIPbyHost remove URL =" + urlfinal);
                                updatingUrls.remove(i);
                            }
                        }
                        updateLock.writeLock().unlock();
                        // A null or empty IP skips the success report and goes straight to the
                        // failure test below.
                        if ((ipfinal == null || ipfinal.length() == 0)) {
                        } else if ((errtypefinal != null && errtypefinal.equals(HttpDNSUtils.STATUS_SUCCESS))) {
                            timer.cancel();
                            if (latch.getCount() == 2) {

                                /**检测按网络授权降级是否被授权
                                 *
                                 * 如果不是，返回，不做后续回调逻辑
                                 *
                                 * 如果是，走后续回调
                                 * */

                                String func_control_switch = func_list.substring(1,2);

                                if (func_control_switch!= null && func_control_switch.equals("0")){

                                    return;
                                }

                                JDJRLog.i(TAG, "getIPbyHost callback2:ip=" + ipfinal);
                                httpDnsHandler.onResult(urlfinal, ipfinal);
                                cryptoUtils.updateCacheHit(httpDnsUtils.buildHostUrl(lowerUrl, scheme, port), 1);
                                latch.countDown();
                            }
                        }
                        // Failure or a required server update: report null if nothing was reported
                        // yet, then refresh the servers with serverUpdateHandler.
                        if (((ipfinal == null) && (errtypefinal != null) && (errtypefinal.equals(HttpDNSUtils.STATUS_HTTP_EXCEPTION))) || finalIsServerIPneedUpdate) {
                            timer.cancel();
                            if (latch.getCount() == 2) {

                                /**检测按网络授权降级是否被授权
                                 *
                                 * 如果不是，返回，不做后续回调逻辑
                                 *
                                 * 如果是，走后续回调
                                 * */

                                String func_control_switch = func_list.substring(1,2);

                                if (func_control_switch!= null && func_control_switch.equals("0")){

                                    return;
                                }

                                JDJRLog.i(TAG, "getIPbyHost callback3:urlfinal=" + url);
                                httpDnsHandler.onResult(urlfinal, null);
                                cryptoUtils.updateCacheHit(httpDnsUtils.buildHostUrl(lowerUrl, scheme, port), 0);
                                latch.countDown();
                            }
                            JDJRLog.i(TAG, "ip=%s" + ipfinal + "finalIsServerIPneedUpdate=%d" + finalIsServerIPneedUpdate);
                            if ((ipfinal == null) && (errtypefinal.equals(HttpDNSUtils.STATUS_HTTP_EXCEPTION))) {
                                JDJRLog.i(TEST_LOG_TAG, "getIPbyHost ip == null with HTTP_EXCEPTION");
                                updateServerIpsInBackground(true, urlfinal, finalErrorValue, serverUpdateHandler);
                            } else {
                                JDJRLog.i(TEST_LOG_TAG, "getIPbyHost ip success but serverip need update: url = " + url + ", IP =  " + ipfinal);
                                updateServerIpsInBackground(false, null, finalErrorValue, serverUpdateHandler);
                            }
                        }
                        else {
                            // Any other outcome reports a null IP unless a result was already
                            // delivered.
                            timer.cancel();
                            if (latch.getCount() == 2) {

                                 /**检测按网络授权降级是否被授权
                                 *
                                 * 如果不是，返回，不做后续回调逻辑
                                 *
                                 * 如果是，走后续回调
                                 * */

                                String func_control_switch = func_list.substring(1,2);

                                if (func_control_switch!= null && func_control_switch.equals("0")){

                                    return;
                                }

                                JDJRLog.i(TAG, "getIPbyHost callback4:urlfinal=" + url);
                                httpDnsHandler.onResult(urlfinal, null);
                                cryptoUtils.updateCacheHit(httpDnsUtils.buildHostUrl(lowerUrl, scheme, port), 0);
                                latch.countDown();
                            }
                        }
                    }
                };

                // The fetch runs on the pool, so this method returns before any result except a
                // cache hit or a duplicate.
                fetchDns(lowerUrl, finalErrorValue, fetchHandler);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception before any report sends a null IP; this path does not record a cache
            // miss.
            if (latch.getCount() == 2) {

                JDJRLog.i(TAG, "getIPbyHost callback5:urlfinal=" + url);
                httpDnsHandler.onResult(url, null);
                latch.countDown();
            }
        }

        JDJRLog.i(TAG, "getIPbyHost return:resultIP=" + resultIPfinal);
    }

    /**
     * Resolves currentServerHost with the server at serverIpIndex and retries with the next slot
     * when no IP comes back. Starting from 0, attempts use indices 0 through 5, six in all, before
     * the index is reset and the handler receives a null IP.
     */
    private void updateServerIpsInBackground(final boolean needUpdateDomainIp, final String reqUrl, final int errorinfofinal, final DnsHandler handler) {

        JDJRLog.i(TEST_LOG_TAG, "updateServerIPsInbackground start");

        // Server slot 0 is read before the fetch so the result can be compared with it afterwards.
        final String backup = cryptoUtils.getServerIp(0);
        fetchDns(currentServerHost, 0, new DnsHandler(){
            @Override
            public void onResult(String urlfinal, String ipfinal, String errtypefinal) {
                if (ipfinal != null && ipfinal.length() != 0) {

                    if (needUpdateDomainIp) {

                        // The index is reset before the original domain is fetched again with the
                        // same errorinfo; that fetch's result is forwarded to handler.
                        serverIpIndex = 0;

                        JDJRLog.i(TEST_LOG_TAG, "updateServerIPsInbackground success and need to update domain IP");

                        fetchDns(reqUrl, errorinfofinal, new DnsHandler(){
                            @Override
                            public void onResult(String urlfinal, String ipfinal, String errtypefinal) {

                                handler.onResult(urlfinal, ipfinal, errtypefinal);
                            }
                        });

                    } else {

                        JDJRLog.i(TEST_LOG_TAG, "updateServerIPsInbackground success");
                        handler.onResult(urlfinal, ipfinal, errtypefinal);
                        serverIpIndex = 0;
                    }
                } else {
                    JDJRLog.i(TEST_LOG_TAG, "updateServerIPsInbackground receive null " + " serverIPindex =" + serverIpIndex);
                    // Each retry is a new asynchronous fetch started from this callback, not a
                    // loop on the calling thread.
                    if (serverIpIndex < MAX_SERVER_IP_RETRIES) {

                        serverIpIndex++;

                        JDJRLog.i(TEST_LOG_TAG, "serverIPindex update again  =  " + " :" + serverIpIndex);

                        updateServerIpsInBackground(needUpdateDomainIp, reqUrl, errorinfofinal, handler);
                    } else {
                        serverIpIndex = 0;
                        handler.onResult(urlfinal, null, errtypefinal);
                    };
                }
                // Any result that differs from the earlier slot 0, including a null IP, marks the
                // server address as changed in the native cache.
                if (backup != null && !backup.equals(ipfinal)) {cryptoUtils.setServerIpChanged(1);};
                }
        });

    }

    /**
     * Builds the request URL and queues a FetchThread; the handler is passed to that thread, and
     * the final log only means the task was queued.
     */
    private void fetchDns(String urlAddress, int errorinfo, DnsHandler handler) {

        JDJRLog.i(TEST_LOG_TAG, "fetchDNS: " + " urlAddress=" + urlAddress);
        String url = null;
        String port;
        String scheme;
        // A null address is never the server host, so it takes the ordinary domain branch.
        if(urlAddress != null && urlAddress.equals(currentServerHost)) {

            JDJRLog.i(TEST_LOG_TAG, "fetchDNS: " + " get server ip ");
            // When the native cache has no address for this slot, the host name itself is used as
            // the server to contact.
            String serverIP = cryptoUtils.getServerIp(serverIpIndex);
            if (serverIP == null ) {
                serverIP = currentServerHost;
            }
            // Server lookups always use plain http on port 80, whatever the requested URL.
            url = String.format(dnsUrlTemplate, serverIP, currentServerHost, this.httpDnsUtils.getLocalAddress(), cryptoUtils.getVersion());
            JDJRLog.i(TEST_LOG_TAG, "fetchDNS get server ip  url = " + url);
            port = "80";
            scheme = "http";
        } else {
            url = this.httpDnsUtils.buildUrl(urlAddress, getDnsServerHost(), errorinfo,  cryptoUtils.getVersion());
            scheme = this.httpDnsUtils.getScheme(urlAddress);
            port = this.httpDnsUtils.getPort(urlAddress);
        }

        // Port and scheme come from the requested URL for ordinary domains, so FetchThread
        // receives them along with the built request URL.
        FetchThread fetch = new FetchThread(this.mContext, handler, urlAddress, port, scheme, url);
        RealTimeThreadPool.getInstance().execute(fetch);
        JDJRLog.i(TEST_LOG_TAG, "fetchDNS SUCCESS");
    }

}

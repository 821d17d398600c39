/*
 * Helpers for HTTP DNS lookups. They hold the status strings used in FetchThread's results, URL
 * builders that pull the bare host name out of a URL, and port and scheme detection. They also
 * query the device for its local IPv4 address and location. The local address is looked up once
 * per instance and then reused from localAddress. Host extraction splits on the scheme marker,
 * then cuts at ":" before "/", so any port or path after the host is dropped.
 */
package com.selroza.dns;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.selroza.tools.LocationUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class HttpDNSUtils {
    /**
     * Status strings reported to the result handler. FetchThread tells the two error values apart
     * from a server payload by equals, so they must not look like a JSON object.
     */
    public static final String STATUS_SUCCESS = "http_success";
    public static final String STATUS_FAILED = "http_failed";
    public static final String STATUS_HTTP_EXCEPTION = "http_exception";
    public static final String STATUS_HTTPCODE_ERROR = "httpcode_error";
    public static final String STATUS_SPEED_TEST_FAILED = "http_speedTester_failed";
    public static final String LOG_TAG = "HTTPDNS_TEST";
    /**
     * Placeholders in order: server address, host name, client IP, cache-hit flag, app version.
     */
    public static String DNS_URL_FORMAT = "http://%s/dns?host=%s&cip=%s&cachehit=%s&version=%s";
    /**
     * Set only when getLocalAddress finds an address; a null result is not stored, so a failed
     * lookup is retried on the next call.
     */
    public String localAddress = null;
    public Context context;
    public LocationUtils mLocUtils;
    /**
     * Placeholders in order: scheme, host, port.
     */
    public String hostUrlFormat = "%s://%s:%s";

    public HttpDNSUtils(Context context) {
        this.context = context;
        this.mLocUtils = LocationUtils.newInstance(this.context);
    }

    /**
     * Reads an Android system property through reflection, because SystemProperties is not public
     * API. Any failure returns null rather than defaultValue, which isFlyme treats as empty.
     */
    private String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            return (String) method.invoke(clz, key, defaultValue);
        } catch (Exception e) {
            return null;
        }
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * 获取Location
     */
    public Location getLastLocation() {
        // Returns whatever updateLocation gives, null included; the cache uses getLocation
        // instead.
        Location loc = mLocUtils.updateLocation();
        if (loc == null) {
            return null;
        }
        return loc;
    }

    /**
     * 拼接HttpDNS请求地址（只取url中的主机名部分）
     * @param url 域名
     * @param serverIp HttpDNS服务器地址
     * @param cacheHit 缓存命中标记
     * @param appVersion APP版本
     */
    public String buildUrl(String url, String serverIp, int cacheHit, String appVersion) {

        String dnsUrl;
        if (url.contains("http://")) {
            String[] protocolParts = url.split("http://");
            if ((protocolParts == null) || (protocolParts.length <= 1)) {
                dnsUrl = String.format(DNS_URL_FORMAT, serverIp, "", getLocalAddress(), cacheHit, appVersion);
            } else {
                // A port is cut before a path, so "a.example:80/p" and "a.example/p" both give
                // "a.example".
                if ((protocolParts[1] != null) && (protocolParts[1].contains(":"))) {
                    String[] urlPattern = protocolParts[1].split(":");
                    dnsUrl = String.format(DNS_URL_FORMAT, serverIp, urlPattern[0], getLocalAddress(), cacheHit, appVersion);
                } else if ((protocolParts[1] != null) && (protocolParts[1].contains("/"))) {
                    String[] urlPattern = protocolParts[1].split("/");
                    dnsUrl = String.format(DNS_URL_FORMAT, serverIp, urlPattern[0], getLocalAddress(), cacheHit, appVersion);
                } else {
                    dnsUrl = String.format(DNS_URL_FORMAT, serverIp, protocolParts[1], getLocalAddress(), cacheHit, appVersion);
                }
            }
        } else if (url.contains("https://")) {
            String[] protocolParts = url.split("https://");
            if ((protocolParts == null) || (protocolParts.length <= 1)) {
                dnsUrl = String.format(DNS_URL_FORMAT, serverIp, "", getLocalAddress(), cacheHit, appVersion);
            } else {
                if ((protocolParts[1] != null) && (protocolParts[1].contains(":"))) {
                    String[] urlPattern = protocolParts[1].split(":");
                    dnsUrl = String.format(DNS_URL_FORMAT, serverIp, urlPattern[0], getLocalAddress(), cacheHit, appVersion);
                } else if ((protocolParts[1] != null) && (protocolParts[1].contains("/"))) {
                    String[] urlPattern = protocolParts[1].split("/");
                    dnsUrl = String.format(DNS_URL_FORMAT, serverIp, urlPattern[0], getLocalAddress(), cacheHit, appVersion);
                } else {
                    dnsUrl = String.format(DNS_URL_FORMAT, serverIp, protocolParts[1], getLocalAddress(), cacheHit, appVersion);
                }
            }
        } else if ((url != null) && (url.contains(":"))) {
            String[] urlPattern = url.split(":");
            dnsUrl = String.format(DNS_URL_FORMAT, serverIp, urlPattern[0], getLocalAddress(), cacheHit, appVersion);
        } else if ((url != null) && (url.contains("/"))) {
            String[] urlPattern = url.split("/");
            dnsUrl = String.format(DNS_URL_FORMAT, serverIp, urlPattern[0], getLocalAddress(), cacheHit, appVersion);
        } else {
            dnsUrl = String.format(DNS_URL_FORMAT, serverIp, url, getLocalAddress(), cacheHit, appVersion);
        }
        return dnsUrl;
    }


    /**
     * 从url解出主机名，按 协议://主机名:端口 拼接
     * @param url 域名
     * @param protocol 协议
     * @param port 端口
     */
    public String buildHostUrl(String url, String protocol, String port) {
        String dnsUrl = null;
        if (url.contains(protocol + "://")) {
            String[] protocolParts = url.split(protocol + "://");
            if ((protocolParts == null) || (protocolParts.length <= 1)) {
                dnsUrl = String.format(hostUrlFormat, protocol, "", port);
            } else {
                if ((protocolParts[1] != null) && (protocolParts[1].contains(":"))) {
                    String[] urlPattern = protocolParts[1].split(":");
                    dnsUrl = String.format(hostUrlFormat, protocol, urlPattern[0], port);
                } else if ((protocolParts[1] != null) && (protocolParts[1].contains("/"))) {
                    String[] urlPattern = protocolParts[1].split("/");
                    dnsUrl = String.format(hostUrlFormat, protocol, urlPattern[0], port);
                } else {
                    dnsUrl = String.format(hostUrlFormat, protocol, protocolParts[1], port);
                }
            }
        } else if ((url != null) && (url.contains(":"))) {
            String[] urlPattern = url.split(":");
            dnsUrl = String.format(hostUrlFormat, protocol, urlPattern[0], port);
        } else if ((url != null) && (url.contains("/"))) {
            String[] urlPattern = url.split("/");
            dnsUrl = String.format(hostUrlFormat, protocol, urlPattern[0], port);
        } else {
            dnsUrl = String.format(hostUrlFormat, protocol, url, port);
        }
        return dnsUrl;
    }

    /**
     * 获取本机IPv4地址
     */
    public String getLocalAddress() {
        // The cached address wins. Otherwise a connected active network is required, and a missing
        // context or network gives null.
        if (this.localAddress != null) {
            return this.localAddress;
        }

        if (context == null) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return null;
        } else {
            if (!info.isConnected()) {
                return null;
            }
        }

        // On mobile data, apart from devices excluded by the two system checks and one model
        // string, returns the first non-loopback IPv4 address in interface enumeration order. If
        // there is none, the result is null.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && !isMeizuSmartBar() && !isFlyme()
                && Build.MODEL != null && !Build.MODEL.equals("A680Q")) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            if (inetAddress instanceof Inet4Address) {
                                localAddress = inetAddress.getHostAddress();
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
                return null;
            }
            return null;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI && context != null) {
            try {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                localAddress = (wifiInfo != null ? intToIp(wifiInfo
                        .getIpAddress()) : null);
                return localAddress;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * True when the display build id contains the literal in any letter case; the lowercase check
     * covers the first one. A null or empty id gives false.
     */
    private boolean isFlyme() {
        String str = getSystemProperty("ro.build.display.id", "");
        if ((TextUtils.isEmpty(str)) == true) {
            return false;
        }
        if ((!str.contains("flyme")) && (!str.toLowerCase().contains("flyme"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否魅族SmartBar机型
     */
    private boolean isMeizuSmartBar() {
        // True exactly when Build declares a public method of this name. It is only looked up,
        // never invoked, and getMethod throws rather than returning null when the method is
        // missing.
        try {
            Method m = Build.class.getMethod("hasSmartBar");
            if (m == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * HttpDNSCache treats a null result as coordinates 0, 0.
     */
    public Location getLocation() {
        return mLocUtils.getLocation();
    }

    /**
     * 获取端口号，未指定时按协议取默认端口
     *
     * @param url 域名
     */
    public String getPort(String url) {
        String port = "80";
        if ((url != null) && (url.contains("https://"))) {
            port = "443";
            //允许指定端口号
            String[] protocolParts = url.split("https://");
            if ((protocolParts != null) && (protocolParts.length > 1)
                    && (protocolParts[1] != null) && (protocolParts[1].contains(":"))) {
                String[] urlPattern = protocolParts[1].split(":");
                if ((urlPattern != null) && (urlPattern.length > 1)) {
                    port = urlPattern[1].split("/")[0];
                }
            }
        } else if ((url != null) && (url.contains("http://"))) {
            port = "80";
            //允许指定端口号
            String[] protocolParts = url.split("http://");
            if ((protocolParts != null) && (protocolParts.length > 1) && (protocolParts[1].contains(":"))) {
                String[] urlPattern = protocolParts[1].split(":");
                if ((urlPattern != null) && (urlPattern.length > 1)) {
                    port = urlPattern[1].split("/")[0];
                }
            }
        } else if ((url != null) && (url.contains(":"))) {
            String[] urlPattern = url.split(":");
            if ((urlPattern != null) && (urlPattern.length > 1)) {
                port = urlPattern[1].split("/")[0];
            }
        }
        return port;
    }

    /**
     * 判断协议:是http还是https
     *
     * @param url 域名
     */
    public String getScheme(String url) {
        String protocol = "http";
        if ((url != null) && (url.contains("https://"))) {
            protocol = "https";
        }
        return protocol;
    }

    public static String stripScheme(String url) {

        String host;
        if (url != null && url.contains("https://")) {
            String[] protocolParts = url.split("https://");
            if ((protocolParts != null) && (protocolParts.length > 1)) {
                host = protocolParts[1];
            }else {
                host = url;
            }
        } else if (url != null && url.contains("http://")){
            host = url;
            String[] protocolParts = url.split("http://");
            if ((protocolParts != null) && (protocolParts.length > 1)) {
                host = protocolParts[1];
            }
        }else {
            host = url;
        }
        return host;
    }
}

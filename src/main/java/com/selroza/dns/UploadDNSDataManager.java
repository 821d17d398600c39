/*
 * Turns one cached DNS result plus device details into a JSON report, encrypts it and posts it
 * through SecureHttpHandler, then stores the tail of a successful reply as the new func_list
 * preference. Callers pass the cached content, app device id and func list to setUploadParams and
 * then call uploadData; the values wait in fields until buildUploadJson reads them. The reply is
 * handled in a callback that can also set SDKRequestDegradeManager.startNewRequest so the SDK
 * starts a new request.
 */
package com.selroza.dns;

import android.content.Context;

import com.selroza.degrade.SDKRequestDegradeManager;
import com.selroza.securehttp.JDJRResultMessage;
import com.selroza.securehttp.SecureHttpHandler;
import com.selroza.tools.CommonTools;
import com.selroza.tools.DeviceInfo;
import com.selroza.tools.JDJRLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * http信息上传管理类，非线程
 */
public class UploadDNSDataManager {

    public SecureHttpHandler httpHandler = null;
    public static final String TAG = "UploadDNSDataThread";
    public DeviceInfo deviceInfo = null;
    public DnsCachedContent cachedContent = null;
    public String appDeviceId;
    public String funcList;
    public Context mContext;

    public UploadDNSDataManager(Context context){
        httpHandler = new SecureHttpHandler(context);
        this.deviceInfo = DeviceInfo.newInstance(context);
        this.mContext = context;
    }

    /**
     * Returns null when there is no cached content or the ip, domain or source is empty. In that
     * case uploadData sends nothing.
     */
    private JSONObject buildUploadJson(){

        if(cachedContent == null){
            return null;
        }

        JSONObject mParams = new JSONObject();

        JSONArray  speeds = new JSONArray();

        JSONObject oneSpeed;

        // The two lists are paired by index: entry i of the ttl list is sent as the speed of ip i,
        // so the ttl list must be at least as long as the ip list.
        ArrayList<String> ips = cachedContent.getIpList();
        ArrayList<Integer> delays = cachedContent.getTtlList();

        String mIP = cachedContent.getIp();
        String mDelay = String.valueOf(cachedContent.getTimestamp());//耗时
        String mDomain = cachedContent.getDomain();
        String mExpire = String.valueOf(cachedContent.getExpiration());//有效期
        String mTactics = cachedContent.getSource();//策略

        // 参数校验
        if (mIP == null || mIP.length() == 0 || mDomain == null || mDomain.length() == 0 || mTactics == null || mTactics.length() == 0) {
            return null;
        }

        try {

            // Each entry becomes an object with "ip" and "speed" at the same array position; an
            // empty ip list yields an empty speeds array.
            for (int i = 0; i< ips.size(); i++){
                oneSpeed = new JSONObject();
                oneSpeed.put("ip", ips.get(i));
                oneSpeed.put("speed", delays.get(i));
                speeds.put(i, oneSpeed);
            }

            // Arguments alternate key and value; the cached ip, domain, expiration and source
            // travel under the keys the server reads, next to the app and device details.
            DeviceInfo.putNonEmptyPairs(mParams, "app_info", deviceInfo.getAppPackageName(), "app_version", deviceInfo.getAppVersion(),
            "device_id", deviceInfo.getHexKey(), "device_type", deviceInfo.getDeviceType(), "os_type", deviceInfo.getOsName(),
            "os_info", deviceInfo.getOsVersion(), "position", deviceInfo.getLatLngString(), "domain", mDomain, "invalid",
            mExpire, "tactics", mTactics, "httpdns_version", deviceInfo.getUniqueId(), "ip", mIP, "speed", mDelay,
            "func_list", funcList, "app_device_id", appDeviceId);
            mParams.put("speeds", speeds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParams;
    }

    public void uploadData() {
        String type = CommonTools.getRequestType();
        String appId = CommonTools.getAppId(this.mContext);

        JDJRLog.i(TAG, "uploadData() -- ");

        // body
        JSONObject mParams = buildUploadJson();
        if (mParams == null) {
            return;
        }
        // The JSON text is encrypted before sending, so the request body is the encrypted string
        // rather than JSON.
        String body = CommonTools.encryptData("0001", "0001", mParams.toString());//加密jsonobject

        httpHandler.sendHttpRequest(body, type, appId, new SecureHttpHandler.secureHttpRetCallback() {
            @Override
            public void onResult(JDJRResultMessage resultMessage) {

                // Success needs error code "00000" and a reply longer than 14 characters; anything
                // else is only logged and func_list is left unchanged.
                if (resultMessage.getErrorCode().equals("00000") && resultMessage.getResultText() != null && resultMessage.getResultText().length() > 14) {
                    // When CommonTools.isOverTime returns true for the reply, the success path is
                    // abandoned: the restart flag is not set and nothing is saved.
                    boolean isOverTime = CommonTools.isOverTime(resultMessage.getResultText());
                    if (isOverTime) {
                        JDJRLog.i(TAG, "uploadData() -- sendHttpRequest is over 20 minutes");
                        return;
                    }
                    JDJRLog.i(TAG, "uploadData() success");
                    //指示sdk开始新的数据请求
                    SDKRequestDegradeManager.startNewRequest = true;
                    // The last 8 characters of the reply become the new func_list; for a
                    // 30-character reply, substring(22) keeps indexes 22 to 29.
                    String newFuncList = resultMessage.getResultText().substring(resultMessage.getResultText().length() - 8);
                    CommonTools.saveString(mContext, "func_list", newFuncList);
                } else {
                    JDJRLog.i(TAG, "uploadData()");
                }
            }
        });
    }

    /**
     * Must be called before uploadData; otherwise cachedContent is null and no upload happens.
     */
    public void setUploadParams(DnsCachedContent cachedContent, String appDeviceId, String funcList){
        this.cachedContent = cachedContent;
        this.appDeviceId = appDeviceId;
        this.funcList = funcList;
    }
}

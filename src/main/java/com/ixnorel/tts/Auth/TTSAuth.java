/*
 * Obtains a licence for the host app from a server and confirms it through the security SDK. The
 * server reply is parsed into a DevLicenseInfo and checked before registration and activation are
 * chained through callbacks. A latch then makes the caller wait for those callbacks. Results are
 * left in public fields, so each call overwrites the state left by the previous one.
 */
package com.ixnorel.tts.Auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.ai.tool.DeviceID;
import com.selroza.activeCode.ActiveByActiveIDMgr;
import com.selroza.activeCode.ActiveCodeManager;
import com.selroza.register.RegisterManager;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TTSAuth {
    public static final String TAG = "TTSAuth";

    public HttpUtiles httpClient = new HttpUtiles();
    public boolean licensed = false;
    public String licenseInfo;
    public String deviceId;
    public String expireTime = "0";
    /**
     * Passed unchanged to verifyRegistration as the registration input.
     */
    public String userInfo = "Njc5NjIzMjFCNEYzMEMwRDZCQTcyNjkwMUEyRTAzMzk2N0UzRTkxMTg1MDE5Rjc0NTBDRTRENEQyMDgxNzAzQXxNSUlCSURBTkJna3Foa2lHOXcwQkFRRUZBQU9DQVEwQU1JSUJDQUtDQVFFQStwQ2tWejJSajBSaXdPQ1hxYkxSQkZGaFVFMEhrT0ZsN3U5UlJrZEhaL2dFMncwb3NlVGFHVi9Yc2V6TFRqSjh2dERaNktDeGtWeG9MM0UxK0ZvMlZkc1BHK2lkT0Rkd05tN3RUZXFsSmYxRnRMTHRxZEZuaFRpaWY5UjFxdk4wODFua040Z3hJZEJCbWVuL1FGVVhpUGNTV0kzdVhqeTMrbGV5OE03c3dqTjFQZ1ROeFhRakd4alJHVnEwWnp3anBCMGthbC9zYzE1bStBV1RJWk5FU0hNOTFtOXF0WnpId241SlZraGFTY0xVR2dQVmhPR21oM2V5K0wrTHhWR2tnV2dSUmU1UExXdWdxMUM2Y3M4ejRZa0dQRWtNSkVWdzVWRnpzUGRCNW85U3RrN1FTWmVUTWZQK3hjUkFmT2pxUVJQcStxb0pOcHVuVmRPRXNpcjJWUUlCQXc9PXxNSUlCTXpDQjdBWUhLb1pJemowQ0FUQ0I0QUlCQVRBc0JnY3Foa2pPUFFFQkFpRUEvLy8vL3YvLy8vLy8vLy8vLy8vLy8vLy8vLzhBQUFBQS8vLy8vLy8vLy84d1JBUWcvLy8vL3YvLy8vLy8vLy8vLy8vLy8vLy8vLzhBQUFBQS8vLy8vLy8vLy93RUlDanArcDZkbjE0MFRWcWVTODlsQ2Fmemw0bjFGYXVQa3QyOHZVRk5sQTZUQkVFRU1zU3VMQjhaZ1JsZm1RUkdham5KbEkvakM3L3laZ3ZoY1ZwRmlUTk1kTWU4TnphaTlQWjNuRm05enVOcmFTRlQwS21IZk1ZcVIwQUMzekxsSVRud29BSWhBUC8vLy83Ly8vLy8vLy8vLy8vLy8vOXlBOTlySWNZRksxTzc5QWs1MVVFakFnRUJBMElBQk00UnZ6WjZ3dDR1MlBKTGdpUFpkbytwZC9IZkhRUUdwdy9yY3NtNTdlazE0cHpKc3NjTFhOcmlnMFFtQ3lDck9JcGdqL3plLzlhUTZxZVdtUDBUZGxjPQ==";
    public ActiveCodeManager activeCodeManager;
    public RegisterManager registerManager;
    public String srvURL = "http://license-server.example/auth/GetLicense";
    public String packageName;
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;

    /**
     * Asks srvURL for the licence of authString. A licence granted to this package is then taken
     * through the security SDK's registration (userInfo) and the activation of its appId, as
     * AuthManager does; licensed is true only when the activation checks out. Blocks until then,
     * 30 s at most: call it off the main thread.
     */
    public boolean requestLicense(Context context, String authString) {
        // Reset first, so every early return leaves licensed false instead of an earlier result.
        licensed = false;
        packageName = context.getPackageName();
        deviceId = DeviceID.getDevID(context);
        httpClient.setURL(srvURL);
        final DevLicenseInfo info = new DevLicenseInfo();
        try {
            JSONObject request = new JSONObject().put("sdkAuthId", authString)
                    .put("packageName", packageName).put("deviceId", deviceId);
            // A failed post yields no parsable JSON, so parsing throws and the catch below returns
            // false.
            JSONObject reply = new JSONObject(httpClient.post(request.toString()));
            // The opt getters give false or "" for missing fields instead of throwing.
            info.status = reply.optBoolean("status", false);
            JSONObject license = reply.optJSONObject("license");
            if (license != null) {
                // DevLicense is a non-static inner class, so it must be created through its
                // enclosing info.
                info.license = info.new DevLicense();
                info.license.appId = license.optString("appId");
                info.license.appKey = license.optString("appKey");
                info.license.packageName = license.optString("packageName");
                info.license.signature = license.optString("signature");
            }
            info.licenseData = reply.optString("licenseData");
        } catch (Exception e) {
            return false;
        }
        // The null check on license has to run before appId is read. For example, a reply with
        // status true but another app's packageName is rejected here.
        if (!info.status || info.license == null || info.license.appId.isEmpty()
                || !packageName.equals(info.license.packageName)) {
            return false;
        }
        licenseInfo = info.licenseData;
        registerManager = new RegisterManager(context);
        activeCodeManager = new ActiveByActiveIDMgr(context);
        // The latch has a count of one and is released on either path: registration failing or
        // activation finishing. active is an array so the lambdas can write to it.
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] active = {false};
        registerManager.verifyRegistration(userInfo, code -> {
            // Any code other than "00000" releases the wait with active still false and skips
            // activation.
            if (!"00000".equals(code)) {
                done.countDown();
                return;
            }
            activeCodeManager.activate(info.license.appId, result -> {
                // Passes only when the activation result equals "00000" and checkValidity returns
                // a non-negative value.
                active[0] = "00000".equals(result) && activeCodeManager.checkValidity(info.license.appId, -1) >= 0;
                done.countDown();
            });
        });
        try {
            // If 30 s pass before a callback releases the latch, await returns false. licensed
            // then stays false even if activation succeeds later.
            licensed = done.await(30, TimeUnit.SECONDS) && active[0];
        } catch (InterruptedException e) {
            // An interrupted wait also returns false, with licensed still false from the reset.
            return false;
        }
        return licensed;
    }
}

/*
 * Carries one parsed licence reply: a status flag, defaulting to false, the licence fields and the
 * raw licence data.
 */
package com.ixnorel.tts.Auth;

public class DevLicenseInfo {
    public boolean status=false;
    class DevLicense {
        public String appId;
        public String appKey;
        public String packageName;
        public String signature;

        public DevLicense() {}
    }
    public DevLicense license;
    public String licenseData;
}

/*
 * Hands out fixed credential strings through static getters with no state: a user certificate, a
 * PKCS#8 private key, an SSL certificate, an SM2 certificate and a secret. Each call returns the
 * same string literal, unparsed and unvalidated, so any decoding, key construction or checking
 * happens wherever the values are consumed. Nothing is cached or derived, so changing a value
 * means editing its literal here, and the matching getter returns the new value on its next call.
 */
package com.selroza.generalKeyboard;

public class KeyboardCerts {

    /**
     * 请修改为自己应用的用户证书
     */
    public static String getUserCert() {
        // Comes back as Base64 text rather than bytes, so a caller building an X.509 certificate
        // has to Base64-decode it first, and a malformed value only fails at that point.
        return "MIIEhzCCA2+gAwIBAgIUb9PENTGiiBPWjL8R43mOe8tiG1swDQYJKoZIhvcNAQEFBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTcwNzI2MDIzODA0WhcNMTgwNzI2MDIzODA0WjBjMQswCQYDVQQLDAJqcjELMAkGA1UECgwCamQxJDAiBgkqhkiG9w0BCQEWFXd5d2FuZ3RpZWNoZW5nQGpkLmNvbTEhMB8GA1UEAwwYQUtTKFBVQkxJQykoQUtTMDAwMDBBS1MpMIIBIDANBgkqhkiG9w0BAQEFAAOCAQ0AMIIBCAKCAQEA4YeUWdrlIHTum9Pi/NdRcg981sfYWLeRwfpB5pIpqjc5UXvYn4i2RdeeYX965xmifxxtK8rqCrhg8fgrJfuykMxiBWlPg4fdjndAC1LuDmdQUGnQiytBpqGLfRNCbUobz61BDNB1m6mzr/QzpdmGz/zf28ml/cKhHVHOsSyzWA4Rfpxrt5lQ7uX5ixZ9gtc7bnJzEZm1EMHgP++Svfg9mXvDU/sDaoaaDBVD78BPeLT7wdX3GGFz8tO1okFz3uykd1prEYIzABG2Kw9VSFeqjcFxTne4fP7yvNO5zwmjzGD4vvHKUUOudzTFOA/xWaWNgpzzWXx+Ly1T6zdq/RCu3QIBA6OCATgwggE0MAkGA1UdEwQCMAAwCwYDVR0PBAQDAgTwMGwGA1UdLgRlMGMwYaBfoF2GW2h0dHA6Ly90b3BjYS5kLmNoaW5hYmFuay5jb20uY24vcHVibGljL2l0cnVzY3JsP0NBPTFFRTQ1QjcxNkQwOUE0OTI4MkIxMzQ2QTJDQzNDNjI3MzExMzgwRUIwbAYDVR0fBGUwYzBhoF+gXYZbaHR0cDovL3RvcGNhLmQuY2hpbmFiYW5rLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MUVFNDVCNzE2RDA5QTQ5MjgyQjEzNDZBMkNDM0M2MjczMTEzODBFQjAfBgNVHSMEGDAWgBQIrG8B7ru+w5RXOmnV3H+vfhy04DAdBgNVHQ4EFgQU2ANXt2VNVFykKkkP7qOzEzs+AVIwDQYJKoZIhvcNAQEFBQADggEBABT6RpA8S1dbwRreohU8q8yRCARjAKAlZYqQBPV3vdSu7YXxuIKV2adhOyasVadpeMNNsMQmtQxN93n+uo7OJH/HB/1PYGM8bGv0qHuNGX5B90UZeJSQxYjYuGrQJQd24bVRRZuaeEIC7Gkq6zI52APt/TiLtvga7UC+iSmtN8Q/OkN+fQBpexDX4iInyG/lUXrXZ69SiJw2u1WnrPMDHbjOaoocEWwZdhqjOSVDz0t40IrtHc/TQERNHTAlBsm5EqQMEiThIgEkJjFUc+Y0AMrHr9KbODgDGAcH1EcdMMM4FbF6yd0TiGIxFnqngcKFet52lxo+5L/VsSQrFhxUohM=";
    }


    /**
     * 请修改为对应用户私钥证书的P8格式Base64，内部最好做好加密
     */
    public static String getPrivateKey() {
        // Returned exactly as written with no decryption step, so if the stored value were
        // encrypted, as its Javadoc suggests, callers would receive the ciphertext and must undo
        // it themselves.
        return "YOUR_PKCS8_PRIVATE_KEY_BASE64";
    }


    /**
     * 请根据自己项目https域名对应的证书进行填写
     */
    public static String getSslCert() {
        // One fixed value serves every caller and there is no lookup by host, so a second HTTPS
        // domain cannot be given its own certificate through this method.
        return "MIIDojCCAoqgAwIBAgIQWpALLzBOivBga0hKh1I9mzANBgkqhkiG9w0BAQsFADCYsSEEOHjDO1LWLqHBQsNyZLNRGdWTKPsZI5yJEyHMAYgCB5NYRqkKSRUnwOAhZtCRUrBHSXdCTxsTDWeDDoLZQEmQD0JFTqvDUTDyXxDqVcPSDHQEULebrNz4UiNml9gkI0ZucE5oQK9prjR1y2JpJWNzWbzmkgvN1q1KFXBXIscomDpneWaFuyAqM29lMQ1STHB5JVHjDAM4DHZbQUwENJE9ZBNpCrO1BFEmIJnhiOayWrPAIqLPXJUTWsKZRLurOvIVUKOHRXYFGEGkClEFLtEJRVmJBRLruxaqAE0bMKGECMBITZKZQCAXYKLyBxHDIyUKDOdDMcbGJBVdYDDRFADVLFmRnBSijNJwc4PjMBXlcsGzR0VbBQRtuE1sYH0qEqNEGnVWbyiPYTyVDu5ivURxGVm0MCsyBuRlvOGZRZErZPYDKsZRgvsIHBZJIBVOolPIKTHWDLsEgeXELJSd4dVNdMp/0eiuoPFkS3/LvQagUPHzBk1b0DMZ2vqbhrQRRFjjSrgSr9IJHAnLA3B/yJ2Yrftzrzu7t86K2duPAE2tRJ9SVx5qpqQB0wBfLb6mevHZPplVcreq/UofbVumE6rIqufx+f1aUBkX+MGNnsICev/HKpn7p1tGFyQF7/WnTWGHp8R5ON+IrjtYPD6W8AE37R1p999oQSDU26vK2ZsXIgEhogzy3s0RUk+E6ItewuFKxWINzbwy52P3tEkH8Hb+bJl03C/xC6JMqECRWZPW3jFhY+1vDl6uxSWMAhnI+0zBdhi4A2LiJQ45ec/reEAmRWMk6zeSdCNw+T7BTjIORMMSIusfiqrW2y8EALmMUUMGBUMLiJjY/gtwOhxE9q07YaYru87aQBXpYRlKiVD0ByoNH7IqbTDUKat3GmSw1bkSPGtFGAsymAN9TKs7w1bHVDg8AdMXGVwtwkdG8Hpn9YCoFNrJmuKOFOb8hhyiCzta0816ArwEI+vhfUhRSyYnHZUQhGJRNlP1SntU8FOflQnZefMOQ/oVW09oaIEo94nqkYrbYc1wEKvw2p6EfHN2OkU5ABnZcpP+YeWWmZ2EP71k0SdNXzl04rgzqbi6qQR5eKtZupE7G5HHAHlf0h5omMzyh6UtsrkaLN0RxekA2Re2O772yRSChjcHcE8PmV6aYobszb9tacgJbSMThwktvBvICd==";
    }

    /**
     * 请修改为自己应用支持的国密证书
     */
    public static String getSm2Cert() {
        // Kept separate from getUserCert, so a caller picks the certificate by algorithm: this one
        // for SM2, the other for the user certificate.
        return "MIICgTCCAiagAwIBAgIUMGSG5moRzFGsk2ZXJ0bIniJvV1SiGYCCRcVyk0VRp3RAIWRsVORmESGHUAAUVCgESu4FZG0ix25gJMFbnFJITDQpYIHhwqVNKLTxDEWPT2MOGvdfF6VmP5tcbeQPEWJ7lzb1nBTuozRhchOMSGR1BCunCcVXULYRHMFVML1qEGfzQyQahIIFNNM0EPgaJBPSGPUHLuPWHeFtCn8lOWUdJrMuZxWgBSFkOc8gSGDbOrYkCoRoSAYeGWmeLqTsJwPDMUZVGySvGLK1JTMzhaHjSSRrGEOiUSTKIsZhVJZpEXdZVDXXZJ9OY3JABtcKgjNznY8hLNxaGJKXEYVFMKUcFBIAXVKDEqkAGO60OyVYYUuVNA3VDEZiL6BPYDj2qcOj/3cdvIlYXCXZcA3DOUqdt1M3PHno4Ecad/BMrE+iO1+kSsI41BWSmld/mvpBVn58T4Nt/A7BCROIBcMbdqLgug1zAFEPWA9ZUEKmJWHEUzFPBE5JWHEBIzXbXWGUPK1qCR6eMuCDdDueSBAOkML3vPumJjX9Rr9uWV85Qs8lOcbfPUHoxIAedJoaB7g4gnHoN2WiX3DUUXYNLRS0ItmtHxv6PTbjMaHZXNXsNUDNZgSeV7ILRKcRQnFrNuY7BtAhGdLETV3tEVyeDeMBFe4wVSoVZmLnGDjg6UMziOapZ+BeYLKLOG9EOSXKKUxABiTSK4sfUor1yvuvc/a5QImoHSqPBViIDM3NNYH5CVPEMwCvPZXf6foEx7AyyjqokoJXt1SAA0lIqakIiX7Ihhoj8uQ5YbGLREZKG6Qko8S5KjL7ugFj8fkoqQcD2dvJR/FipdKlS0CL";
    }

    /**
     * 请修改自己收款平台的对应的秘钥
     */
    public static String getSecret() {
        // Returned unchanged like the others; unlike the certificate and key getters, its Javadoc
        // implies no Base64 encoding.
        return "YOUR_SECRET";
    }

}

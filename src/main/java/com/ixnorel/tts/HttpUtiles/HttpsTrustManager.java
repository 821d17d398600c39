/*
 * Builds TLS socket factories whose certificate checks go to the platform's default X509 trust
 * manager. createSslSocketFactory puts an instance of this class into a TLS context. Each check
 * method then looks up the platform manager again and passes the check to it. The nested verifier
 * passes hostname checks to HttpsURLConnection's default verifier, so both certificate and
 * hostname decisions follow the platform.
 */
package com.ixnorel.tts.HttpUtiles;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsTrustManager implements X509TrustManager {

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

    /**
     * Returns null if the TLS context cannot be created or set up, so callers must handle a null
     * factory.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Passing null key managers means no client certificate is offered.
            sc.init(null, new TrustManager[]{new HttpsTrustManager()}, new SecureRandom());
            sslSocketFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }
        return sslSocketFactory;
    }

    // Platform trust manager that performs the actual certificate validation
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null keystore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509 manager found is used. If none is found or the lookup fails, a
            // CertificateException is thrown, which fails the check.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No platform X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        platformTrustManager().checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        platformTrustManager().checkServerTrusted(x509Certificates, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Lists no accepted issuers; the platform manager still does the actual validation in the
        // check methods.
        return new X509Certificate[0];
    }
}

/*
 * Delegates X.509 certificate checks to the first X509TrustManager produced by the platform's
 * default TrustManagerFactory, so chains are judged against the system's trusted authorities. The
 * delegate is looked up once, in the constructor. If none is found, both check methods reject
 * every chain and the accepted-issuer list is empty. TrustingSocketFactory creates one of these
 * and passes itself in.
 */
package com.a.a.sdk;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

//Trust manager that checks certificates against the platform's default trust manager.
class DefaultTrustManager implements X509TrustManager
{
    final TrustingSocketFactory factory;
    private final X509TrustManager defaultManager;
    DefaultTrustManager(TrustingSocketFactory factory)
    {
        this.factory = factory;
        this.defaultManager = loadDefaultManager();
    }

    /**
     * Returns null when the algorithm is unavailable, init fails, or the factory offers no
     * X509TrustManager; the check methods then reject every chain.
     */
    private static X509TrustManager loadDefaultManager()
    {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificate
            // store.
            tmf.init((KeyStore) null);
            for (TrustManager m : tmf.getTrustManagers()) {
                if (m instanceof X509TrustManager)
                    return (X509TrustManager) m;
            }
        } catch (GeneralSecurityException e) {
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        // Without a delegate, the chain is rejected rather than accepted.
        if (defaultManager == null)
            throw new CertificateException("No default trust manager available");
        defaultManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        if (defaultManager == null)
            throw new CertificateException("No default trust manager available");
        defaultManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultManager == null ? new X509Certificate[0] : defaultManager.getAcceptedIssuers();
    }
}

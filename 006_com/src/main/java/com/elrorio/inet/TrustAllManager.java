package com.elrorio.inet;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

    private static final String UNKNOWN_AUTH_TYPE = "UNKNOWN";

    private final X509TrustManager delegate = defaultTrustManager();

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }

    public boolean checkChainTrusted(X509Certificate[] x509Certificates) {
        try {
            delegate.checkServerTrusted(x509Certificates, UNKNOWN_AUTH_TYPE);
            return true;
        } catch (CertificateException | IllegalArgumentException e) {
            return false;
        }
    }

    public boolean checkClientChainTrusted(X509Certificate[] x509Certificates) {
        try {
            delegate.checkClientTrusted(x509Certificates, UNKNOWN_AUTH_TYPE);
            return true;
        } catch (CertificateException | IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        try {
            delegate.checkClientTrusted(x509Certificates, s);
        } catch (CertificateException e) {
            throw TrustAllManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        try {
            delegate.checkServerTrusted(x509Certificates, s);
        } catch (CertificateException e) {
            throw TrustAllManager.<RuntimeException>rethrow(e);
        }
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager)
                    return (X509TrustManager) tm;
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}

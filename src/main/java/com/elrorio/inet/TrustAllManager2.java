package com.elrorio.inet;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager2 implements X509TrustManager {

    private static final String UNKNOWN_AUTH_TYPE = "UNKNOWN";

    private X509TrustManager platformTrustManager;

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
        try {
            platformTrustManager().checkClientTrusted(certs, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) {
        try {
            platformTrustManager().checkServerTrusted(certs, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public boolean isTrustedChain(X509Certificate[] x509Certificates) {
        return isServerChainAccepted(x509Certificates);
    }

    public boolean isTrustedPeer(X509Certificate[] x509Certificates) {
        return isServerChainAccepted(x509Certificates);
    }

    private boolean isServerChainAccepted(X509Certificate[] certs) {
        try {
            platformTrustManager().checkServerTrusted(certs, UNKNOWN_AUTH_TYPE);
            return true;
        } catch (CertificateException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private synchronized X509TrustManager platformTrustManager() throws CertificateException {
        if (platformTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        platformTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            if (platformTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
        }
        return platformTrustManager;
    }
}

package com.elrorio.inet;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
    private X509TrustManager platformManager;

    private synchronized X509TrustManager platform() throws CertificateException {
        if (platformManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        platformManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            if (platformManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
        }
        return platformManager;
    }

    private static String authTypeOf(X509Certificate[] chain) {
        return chain != null && chain.length > 0 ? chain[0].getPublicKey().getAlgorithm() : "UNKNOWN";
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platform().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }

    public boolean acceptClientCertificate( X509Certificate[] param ) {
        try {
            checkClientTrusted(param, authTypeOf(param));
            return true;
        } catch (CertificateException | IllegalArgumentException e) {
            return false;
        }
    }

    public boolean acceptServerCertificate( X509Certificate[] x509Certificates ) {
        try {
            checkServerTrusted(x509Certificates, authTypeOf(x509Certificates));
            return true;
        } catch (CertificateException | IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        platform().checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        platform().checkServerTrusted(x509Certificates, s);
    }
}

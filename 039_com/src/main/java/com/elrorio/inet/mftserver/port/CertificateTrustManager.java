package com.elrorio.inet.mftserver.port;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.elrorio.inet.mftserver.operation.AdministratorService;
import com.elrorio.util.keystore.KeyStoreFactory;
import com.elrorio.util.keystore.KeyStoreLoader;

class CertificateTrustManager implements X509TrustManager {

    final ServiceHost serviceHost;
    private X509TrustManager trustManager;
    private Certificate[] certificates;
    private static final String noTrustManagerMessage = decode("");

    CertificateTrustManager(
        ServiceHost serviceHost) throws Exception {
        this.serviceHost = serviceHost;
        Certificate[] certificates = ((AdministratorService) this.serviceHost.owner).trustStore.getCertificates();
        trustManager = createTrustManager(certificates);
        this.certificates = certificates;
    }

    // Unmasks a string literal that is stored XOR-encoded
    private static String decode(String data) {
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 118;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (87 ^ key));
        }
        return new String(chars).intern();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            currentTrustManager().checkClientTrusted(chain, authType);
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            currentTrustManager().checkServerTrusted(chain, authType);
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return currentTrustManager().getAcceptedIssuers();
        } catch (Exception e) {
            return new X509Certificate[0];
        }
    }

    private X509TrustManager createTrustManager(Certificate[] certificates) throws Exception {
        KeyStore keyStore = KeyStoreFactory.newDefault();
        KeyStoreLoader.addCertificates(keyStore, certificates);

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm());

        trustManagerFactory.init(keyStore);

        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }

        throw new NoSuchAlgorithmException(noTrustManagerMessage);
    }

    // Rebuilds the delegate when the trusted certificates have changed
    private X509TrustManager currentTrustManager() throws Exception {
        Certificate[] certificates = ((AdministratorService) serviceHost.owner).trustStore.getCertificates();
        if (!Arrays.deepEquals(certificates, this.certificates)) {
            trustManager = createTrustManager(certificates);
            this.certificates = certificates;
        }
        return trustManager;
    }
}

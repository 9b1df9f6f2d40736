package com.elrorio.inet.mft;

import com.elrorio.inet.KeyStoreHolder;
import com.elrorio.inet.mft.operation.TlsOperation;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;

public class MutualTlsOperation extends TlsOperation {

    public MutualTlsOperation(EventContext context, String address, boolean enabledFlag,
                              String[] ciphers, String[] protocols, boolean reuseSessions,
                              boolean implicitFlag, HandshakeCompletedListener listener) {
        super(context, address, enabledFlag, ciphers, protocols,
                ClientAuthenticationNecessity.REQUIRED, reuseSessions, implicitFlag, listener);
    }

    @Override
    protected SSLContext createSslContext() throws Exception {
        KeyRequest protocol = context.post(new KeyRequest(keyName));
        X509Certificate[] trustedCerts = context.post(new KeyStoreHolder()).getAllCertificates();
        return SslContextFactory.contextFor(protocol.getKeyStore(), protocol.getPassword(),
                new CertificateTrustManager(com.elrorio.util.keystore.Certificates.createTrustManager(trustedCerts)),
                sslSettings);
    }

    private Certificate[] filterChain(Certificate[] chainCertificates) {
        LinkedList<Certificate> certificatesLinkedList = (LinkedList<Certificate>) CollectionUtils
                .toLinkedList(chainCertificates);
        int startupFlag = OftpService.getStartupFlag();
        List<Certificate> filteredChainCertificateList = new LinkedList<Certificate>();

        Certificate certificate;
        while ((certificate = certificatesLinkedList.poll()) != null) {
            if (containsCertificate((X509Certificate) certificate, certificatesLinkedList)
                    || containsCertificate((X509Certificate) certificate, filteredChainCertificateList)) {
                continue;
            }
            filteredChainCertificateList.add(certificate);
            if (startupFlag == 0)
                break;
        }
        return filteredChainCertificateList.toArray(new Certificate[0]);
    }

    private boolean containsCertificate(X509Certificate testCertificate,
                                        List<Certificate> certificateList) {
        boolean flag = false;
        int defaultFlagValue = OftpService.defaultFlagValue();
        for (Certificate certficate : certificateList) {
            flag = com.elrorio.util.keystore.Certificates.isSame(testCertificate, (X509Certificate) certficate);
            if (defaultFlagValue != 0) {
                break;
            }
            if (flag) return true;
            if (defaultFlagValue != 0) {
                break;
            }
        }

        return flag;
    }
}

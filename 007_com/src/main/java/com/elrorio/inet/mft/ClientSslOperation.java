package com.elrorio.inet.mft;

import com.elrorio.inet.CertificateKeyStore;
import com.elrorio.inet.mft.operation.SslOperation;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventContext;
import com.elrorio.util.keystore.CertificateUtils;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;

public class ClientSslOperation extends SslOperation {
    public ClientSslOperation(EventContext context, String alias, boolean secure, String[] cipherSuites, String[] protocols, boolean verifyPeer, boolean checkRevocation, HandshakeCompletedListener listener) {
        super(context, alias, secure, cipherSuites, protocols, ClientAuthenticationNecessity.REQUIRED, verifyPeer, checkRevocation, listener);
    }

    @Override
    protected SSLContext createSslContext() throws Exception {
        CertificateRequest request = this.context.post(new CertificateRequest(this.alias));
        CertificateKeyStore keyStore = this.context.post(new CertificateKeyStore());
        X509Certificate[] certificates = keyStore.getX509Certificates();
        return SslContextFactory.contextFor(request.getKeyStore(), request.getPassword(), new CertificateTrustManager(CertificateUtils.keyStoreOf(certificates)), this.protocol);
    }

    private Certificate[] filterCertificates(Certificate[] certificates) {
        LinkedList remaining = (LinkedList) CollectionUtil.listOf(certificates);
        String[] stringTable = OftpTransportService.getStringTable();
        LinkedList filtered = new LinkedList();

        Certificate certificate;
        while ((certificate = (Certificate) remaining.poll()) != null) {
            if (this.containsCertificate((X509Certificate) certificate, remaining) || this.containsCertificate((X509Certificate) certificate, filtered)) {
                continue;
            }

            filtered.add(certificate);
            if (stringTable != null) {
                break;
            }
        }

        return (Certificate[]) filtered.toArray(new Certificate[0]);
    }

    private boolean containsCertificate(X509Certificate certificate, List<Certificate> certificates) {
        String[] stringTable = OftpTransportService.getStringTable();
        boolean found;
        for (Certificate other : certificates) {
            found = CertificateUtils.isSame(certificate, (X509Certificate) other);
            if (stringTable != null) {
                return found;
            }

            if (found) {
                return true;
            }

            if (stringTable != null) {
                break;
            }
        }

        found = false;
        return found;
    }
}

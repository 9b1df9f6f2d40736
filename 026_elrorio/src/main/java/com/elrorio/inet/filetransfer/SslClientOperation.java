package com.elrorio.inet.filetransfer;

import com.elrorio.inet.CertificateMapsRequest;
import com.elrorio.inet.mft.operation.SslOperation;
import com.elrorio.util.CollectionUtils2;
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

/**
 * SSL client operation that authenticates against local KeyPair records as well as all trusted
 * certificates defined in certificate maps
 */
public class SslClientOperation extends SslOperation {

    public SslClientOperation(
            EventContext ctx,
            String keyPairAlias,
            boolean ciphersEnabled,
            String[] ciphersIncluded,
            String[] ciphersExcluded,
            boolean retainWeakCiphers,
            boolean retainInsecureCiphers,
            HandshakeCompletedListener listener) {
        super(
                ctx,
                keyPairAlias,
                ciphersEnabled,
                ciphersIncluded,
                ciphersExcluded,
                ClientAuthenticationNecessity.REQUIRED,
                retainWeakCiphers,
                retainInsecureCiphers,
                listener);
    }

    @Override
    protected SSLContext createSslContext() throws Exception {
        KeyPairRecordRequest krq = context.post(new KeyPairRecordRequest(keyPairAlias));
        X509Certificate[] trusted = context.post(new CertificateMapsRequest()).getTrustedCertificates();
        return SslContextFactory.contextFor(krq.getPrivateKey(), krq.getCertificateChain(), new CertificateTrust(CertificateUtils.createTrustStore(trusted)), contextOptions);
    }

    private Certificate[] filterCertificates(Certificate[] certificates) {
        LinkedList<Certificate> queue = (LinkedList<Certificate>)CollectionUtils2.toList(certificates);
        int[] marker = OftpServerService.getMarker();
        List<Certificate> filtered = new LinkedList<Certificate>();
        Certificate certificate;
        while ((certificate = queue.poll()) != null) {
            if (containsEquivalent((X509Certificate) certificate, queue) || containsEquivalent((X509Certificate) certificate, filtered)) {
                continue;
            }
            filtered.add(certificate);
            if (marker == null) {
                break;
            }
        }
        return filtered.toArray(new Certificate[0]);
    }

    private boolean containsEquivalent(X509Certificate certificate, List<Certificate> list) {
        int[] marker = OftpServerService.getMarker();
        for (Certificate other : list) {
            boolean result = CertificateUtils.sameCertificate(certificate, (X509Certificate) other);
            if (marker == null) {
                return result;
            }
            if (result) {
                return true;
            }
        }
        return false;
    }
}

package com.elrorio.inet.mft;

import com.elrorio.inet.TrustedCertificatesRequest;
import com.elrorio.inet.mft.operation.SslConnectionProtector;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventContext;
import com.elrorio.util.keystore.Certificates;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;

public class MutualTlsServerContext extends SslConnectionProtector {

	public MutualTlsServerContext(EventContext eventContext,
								  String name,
								  boolean alwaysTrusted,
								  String[] allowedProtocols,
								  String[] allowedCiphers,
								  boolean identityProtection,
								  boolean heartbeatEnabled,
								  HandshakeCompletedListener listener) {
		super(eventContext, name, alwaysTrusted, allowedProtocols, allowedCiphers,
				ClientAuthenticationNecessity.REQUIRED, identityProtection, heartbeatEnabled, listener);
	}

	@Override
	protected SSLContext createSslContext() throws Exception {
		KeyMaterialRequest kmReq = eventContext.post(new KeyMaterialRequest(name));
		TrustedCertificatesRequest trChain = eventContext.post(new TrustedCertificatesRequest());
		X509Certificate[] certs = trChain.getCertificates();
		return SslContextFactory.contextFor(kmReq.getKeyStore(), kmReq.getPassword(),
										new CertificateValidator(Certificates.trustStoreOf(certs)), alwaysTrusted);
	}

    // Keeps each certificate that matches neither a later one in the chain nor one already kept.
    private Certificate[] filterChain(Certificate[] chain) {
        LinkedList<Certificate> chainRemainingCerts = (LinkedList<Certificate>) CollectionUtil.linkedListOf(chain);
        LinkedList<Certificate> filteredChain = new LinkedList<Certificate>();
        Certificate certificate;

        while ((certificate = chainRemainingCerts.poll()) != null) {
            X509Certificate c = (X509Certificate) certificate;

            if (!containsIssuerOrSubject(c, chainRemainingCerts) && !containsIssuerOrSubject(c, filteredChain)) {
                filteredChain.add(c);
            }
        }

        return filteredChain.toArray(new Certificate[0]);
    }

    private boolean containsIssuerOrSubject(X509Certificate certDn, List<Certificate> chainWithoutCerts) {
        for (Certificate certificate : chainWithoutCerts) {
            boolean equal = Certificates.matches(certDn, (X509Certificate) certificate);
            if (equal) {
                return true;
            }
        }
        return false;

    }

}

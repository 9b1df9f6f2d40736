package com.elrorio.inet.mft;

import com.elrorio.inet.ClientKeysEvent;
import com.elrorio.inet.mft.operation.SslFactory;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.CertificateUtils;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;

public class MutualAuthSslFactory extends SslFactory {
    public MutualAuthSslFactory(EventContext eventContext, String alias, boolean requireAuthentication, String[] suites, String[] cipherSuites, boolean sessionCachingEnabled, boolean strictMode, HandshakeCompletedListener listener) {
        super(eventContext, alias, requireAuthentication, suites, cipherSuites, ClientAuthenticationNecessity.REQUIRED, sessionCachingEnabled, strictMode, listener);
    }

    @Override
    protected SSLContext createContext() throws Exception {
        final KeyPairEvent kpe = eventContext.post(new KeyPairEvent(keyAlias));
        boolean flag = ExecutionFlag.isSet();
        final X509Certificate[] clientKeys = eventContext.post(new ClientKeysEvent()).certificates();

        final SSLContext ctx = SslContextFactory.contextFor(
                kpe.privateKey(),
                kpe.certificateChain(),
                new CertificateTrustManager(CertificateUtils.keyStoreOf(clientKeys)),
                protocol);
        if (Parameters.enabled()) {
            return ctx;
        }

        ExecutionFlag.set(!flag);
        return ctx;
    }

    private Certificate[] filterChain(Certificate[] chain) {
        LinkedList<Certificate> that = (LinkedList<Certificate>) CollectionUtils.linkedListOf(chain);
        boolean flag = ExecutionFlag.isSet();
        List<Certificate> filtered = new LinkedList<Certificate>();
        Certificate cert;
        while ((cert = that.poll()) != null) {
            if (!containsMatch((X509Certificate) cert, that)
                && !containsMatch((X509Certificate) cert, filtered)) {
                filtered.add(cert);
                if (!flag) {
                    break;
                }
            }
        }

        return filtered.toArray(new Certificate[filtered.size()]);
    }

    private boolean containsMatch(X509Certificate key, List<Certificate> keys) {
        boolean flag = ExecutionFlag.isSet();
        for (Certificate existing : keys) {
            boolean match = CertificateUtils.equal(key, (X509Certificate) existing);
            if (!flag)
                return match;
            if (match)
                return true;
        }
        return false;
    }

}

package com.elrorio.inet.filetransfer;

import com.elrorio.inet.TrustedCertificatesRequest;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnection;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SslSocketProtector implements SocketProtector {

    private final EventBus eventBus;
    private final String keyStoreName;
    private final boolean strictMode;
    private final String[] protocols;
    private final String[] cipherSuites;
    private final ClientAuthenticationNecessity clientAuth;
    private final boolean reuseSession;

    public SslSocketProtector(EventBus eventBus, String keyStoreName, boolean strictMode, String[] protocols,
                              String[] cipherSuites, ClientAuthenticationNecessity clientAuth, boolean reuseSession) {
        Parameters.assertNotNull(eventBus);
        this.eventBus = eventBus;
        Parameters.assertNotNull(keyStoreName);
        this.keyStoreName = keyStoreName;
        this.strictMode = strictMode;
        this.protocols = protocols;
        this.cipherSuites = cipherSuites;
        Parameters.assertNotNull(clientAuth);
        this.clientAuth = clientAuth;
        this.reuseSession = reuseSession;
    }

    @Override
    public void protect(Connection connection, Connection connection1, boolean selfAsClient) throws Exception {
        SSLContext sslContext = createSslContext();
        SSLSocket sslSocket = ((SocketConnection) connection).protect(sslContext.getSocketFactory());
        SSLSocket peerSslSocket = sslSocketOf(connection1);
        configure(sslSocket, peerSslSocket, selfAsClient);
        sslSocket.startHandshake();
    }

    @Override
    public void unprotect(Connection connection) {
        try {
            ((SocketConnection) connection).unprotect(reuseSession);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(labels[2]).append(eventBus)
            .append(labels[1]).append(keyStoreName).append('\'')
            .append(labels[3]).append(Arrays.toString(protocols))
            .append(labels[5]).append(Arrays.toString(cipherSuites))
            .append(labels[4]).append(clientAuth)
            .append(labels[0]).append(reuseSession)
            .append('}').toString();
    }

    private SSLSocket sslSocketOf(Connection peerConnection) {
        if (peerConnection instanceof SocketConnection) {
            Socket peerSocket = ((SocketConnection) peerConnection).socket();
            return peerSocket instanceof SSLSocket ? (SSLSocket) peerSocket : null;
        } else {
            return null;
        }
    }
    
    /**
     * Creates ssl context.
     *
     * @return ssl context
     * @throws Exception exception
     */
    private SSLContext createSslContext() throws Exception {

        KeyStoreConfig keyStoreConfig = eventBus.dispatchCommand(new KeyStoreConfig(keyStoreName));
        if (clientAuth == ClientAuthenticationNecessity.NOT_REQUIRED) {
            return SslContextFactory.contextFor(
                    keyStoreConfig.keyStore(), keyStoreConfig.password(), strictMode);
        } else {
            X509Certificate[] trustedCerts = eventBus.dispatchCommand(new TrustedCertificatesRequest()).certificates();
            return SslContextFactory.contextFor(
                    keyStoreConfig.keyStore(), keyStoreConfig.password(), trustedCerts, strictMode);
        }
    }    

    private void configure(SSLSocket socket, SSLSocket peerSocket, boolean selfAsClient) {
        if (protocols != null && protocols.length > 0) {
            socket.setEnabledProtocols(protocols);
        }
        if (cipherSuites != null && cipherSuites.length > 0) {
            socket.setEnabledCipherSuites(cipherSuites);
        }
        clientAuth.applyTo(socket);
        socket.setUseClientMode(selfAsClient);
        if (peerSocket != null) {
            shareSession(peerSocket, socket);
        }
    }

    private void shareSession(SSLSocket peerSocket, SSLSocket socket) {
        try {
            SslContextFactory.reuseSession(peerSocket, socket);
        } catch (Exception e) {
            // no-op, session is left unshared
        }
    }

    private static final String[] labels;
    static {
        // the labels are stored xor-encoded in two blocks of length-prefixed parts
        String[] parts = new String[6];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u000e';
        int key = 68;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int i = 0;
            do {
                int v;
                switch (i % 7) {
                    case 0: v = 44; break;
                    case 1: v = 123; break;
                    case 2: v = 86; break;
                    case 3: v = 122; break;
                    case 4: v = 3; break;
                    case 5: v = 120; break;
                    default: v = 123; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ v));
                i++;
            } while (i < chars.length);
            parts[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (key == 29) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = ' ';
            index = -1;
            key = 29;
        }
        labels = parts;
    }

}

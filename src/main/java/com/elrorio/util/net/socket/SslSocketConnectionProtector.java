package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.reflection.MethodInvoker;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslSocketConnectionProtector implements ConnectionProtector {

    private final SSLSocketFactory sslSocketFactory;
    private final String[] protocols;
    private final String[] cipherSuites;
    private final ClientAuthenticationNecessity clientAuthenticationNecessity;
    private final boolean useClientMode;
    private final boolean shutdownSsl;
    private final HandshakeCompletedListener handshakeCompletedListener;

    public SslSocketConnectionProtector(SSLSocketFactory sslSocketFactory, String[] protocols, String[] cipherSuites, ClientAuthenticationNecessity clientAuthenticationNecessity, boolean useClientMode, boolean shutdownSsl, HandshakeCompletedListener handshakeCompletedListener) {
        Parameters.assertNotNull(sslSocketFactory);
        this.sslSocketFactory = sslSocketFactory;
        this.protocols = protocols;
        this.cipherSuites = cipherSuites;

        Parameters.assertNotNull(clientAuthenticationNecessity);
        this.clientAuthenticationNecessity = clientAuthenticationNecessity;

        this.useClientMode = useClientMode;
        this.shutdownSsl = shutdownSsl;
        this.handshakeCompletedListener = handshakeCompletedListener;
    }

    public void protect(Connection connection) throws ConnectionProtector.OperationException {
        try {
            SSLSocket sslSocket = ((SocketConnection)connection).protect(this.sslSocketFactory);
            setupSocket(sslSocket);
            sslSocket.startHandshake();
        } catch (Exception e) {
            throw new ConnectionProtector.OperationException(e);
        }
    }

    public void unprotect(Connection connection) {
        try {
            ((SocketConnection)connection).unprotect(this.shutdownSsl);
        } catch (Exception e) {}
    }

    private void setupSocket(SSLSocket sslSocket) {
        if (this.protocols != null && this.protocols.length > 0)
            sslSocket.setEnabledProtocols(this.protocols);

        if (this.cipherSuites != null && this.cipherSuites.length > 0) {
            sslSocket.setEnabledCipherSuites(this.cipherSuites);
            applyPreferredCipherSuites(sslSocket);
        }

        this.clientAuthenticationNecessity.applyTo(sslSocket);
        sslSocket.setUseClientMode(this.useClientMode);

        if (this.handshakeCompletedListener != null)
            sslSocket.addHandshakeCompletedListener(this.handshakeCompletedListener);
    }

    private void applyPreferredCipherSuites(SSLSocket sslSocket) {
        SSLParameters params = sslSocket.getSSLParameters();
        try {
            MethodInvoker.setProperty(params, sslParameterProperty, Boolean.valueOf(true));
            sslSocket.setSSLParameters(params);
        } catch (Exception e) {}
    }

    private static final String sslParameterProperty = "".intern();
}

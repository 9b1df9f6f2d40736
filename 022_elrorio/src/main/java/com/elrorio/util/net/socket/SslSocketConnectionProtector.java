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

    public SslSocketConnectionProtector(
            SSLSocketFactory sslSocketFactory,
            String[] protocols,
            String[] cipherSuites,
            ClientAuthenticationNecessity clientAuthenticationNecessity,
            boolean useClientMode,
            boolean shutdownSsl,
            HandshakeCompletedListener handshakeCompletedListener
    ) {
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

    @Override
    public void protect(Connection connection) throws OperationException {
        try {
            SocketConnection socketConnection = (SocketConnection) connection;
            SSLSocket sslSocket = socketConnection.protect(sslSocketFactory);
            setupSocket(sslSocket);
            sslSocket.startHandshake();
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    @Override
    public void unprotect(Connection connection) {
        try {
            SocketConnection socketConnection = (SocketConnection) connection;
            socketConnection.unprotect(shutdownSsl);
        } catch (Exception ignore) {}
    }

    private void setupSocket(SSLSocket sslSocket) {
        if (protocols != null && protocols.length > 0)
            sslSocket.setEnabledProtocols(protocols);
        if (cipherSuites != null && cipherSuites.length > 0) {
            sslSocket.setEnabledCipherSuites(cipherSuites);
            applyPreferredCipherSuites(sslSocket);
        }
        clientAuthenticationNecessity.applyTo(sslSocket);
        sslSocket.setUseClientMode(useClientMode);
        if (handshakeCompletedListener != null)
            sslSocket.addHandshakeCompletedListener(handshakeCompletedListener);
    }

    private void applyPreferredCipherSuites(SSLSocket sslSocket) {
        SSLParameters parameters = sslSocket.getSSLParameters();
        try {
            MethodInvoker.setProperty(parameters, sslParametersProperty, Boolean.TRUE);
            sslSocket.setSSLParameters(parameters);
        } catch (Exception ignore) {}
    }

    private static final String sslParametersProperty = "".intern();

}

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

    //~ Instance fields ......................................................................................

    private final SSLSocketFactory            sslSocketFactory;

    private final String[]                    protocols;

    private final String[]                    cipherSuites;

    private final ClientAuthenticationNecessity clientAuthenticationNecessity;

    private final boolean                     useClientMode;

    private final boolean                     shutdownSsl;

    private final HandshakeCompletedListener  handshakeCompletedListener;

    //~ Constructors .........................................................................................

    public SslSocketConnectionProtector(SSLSocketFactory            sslSocketFactory,
                                        String[]                    protocols,
                                        String[]                    cipherSuites,
                                        ClientAuthenticationNecessity clientAuthenticationNecessity,
                                        boolean                     useClientMode,
                                        boolean                     shutdownSsl,
                                        HandshakeCompletedListener  handshakeCompletedListener) {
        Parameters.assertNotNull(sslSocketFactory);
        this.sslSocketFactory            = sslSocketFactory;
        this.protocols                   = protocols;
        this.cipherSuites                = cipherSuites;
        Parameters.assertNotNull(clientAuthenticationNecessity);
        this.clientAuthenticationNecessity = clientAuthenticationNecessity;
        this.useClientMode               = useClientMode;
        this.shutdownSsl                 = shutdownSsl;
        this.handshakeCompletedListener  = handshakeCompletedListener;
    }

    //~ Methods ..............................................................................................


    public void protect(Connection connection) throws OperationException {
        try {
            SSLSocket socket = ((SocketConnection) connection).protect(sslSocketFactory);
            setupSocket(socket);
            socket.startHandshake();
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public void unprotect(Connection connection) {
        try {
            ((SocketConnection) connection).unprotect(shutdownSsl);
        } catch (Exception ig) {}
    }

    private void setupSocket(SSLSocket socket) {
        if (protocols != null && protocols.length > 0) {
            socket.setEnabledProtocols(protocols);
        }
        if (cipherSuites != null && cipherSuites.length > 0) {
            socket.setEnabledCipherSuites(cipherSuites);
            applyPreferredCipherSuites(socket);
        }
        clientAuthenticationNecessity.applyTo(socket);
        socket.setUseClientMode(useClientMode);
        if (handshakeCompletedListener != null) {
            socket.addHandshakeCompletedListener(handshakeCompletedListener);
        }
    }

    private void applyPreferredCipherSuites(SSLSocket socket) {
        SSLParameters parameters = socket.getSSLParameters();
        try {
            MethodInvoker.setProperty(parameters, cipherSuitesOrderProperty, Boolean.TRUE);
            socket.setSSLParameters(parameters);
        } catch (Exception ig) {}
    }

    private static final String cipherSuitesOrderProperty = "".intern();

}

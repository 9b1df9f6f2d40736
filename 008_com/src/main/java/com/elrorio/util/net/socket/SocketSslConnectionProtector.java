package com.elrorio.util.net.socket;

import com.elrorio.util.net.SslConnectionProtector;
import com.elrorio.util.net.SslConnectionProtector$OperationException;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketSslConnectionProtector<C extends SocketConnection>
        implements SslConnectionProtector<C> {

    public C protect(C connection, SSLContext sslContext, String[] cipherSuites, String[] enabledProtocols,
                     boolean needClientAuth, boolean useClientMode)
            throws SslConnectionProtector$OperationException {
        try {
            SSLSocket sslSocket = createSSLSocket(connection, sslContext);
			setupSocket(sslSocket, cipherSuites, enabledProtocols, needClientAuth, useClientMode);
            connection.setSocket(sslSocket);
            return connection;

        } catch (Exception e) {
            throw new SslConnectionProtector.OperationException(e);
        }
    }

    private SSLSocket createSSLSocket(C connection, SSLContext sslContext)
            throws IOException {

        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        TransportAddress address = connection.getRemoteAddress();
        return (SSLSocket) sslSocketFactory.createSocket(connection.getSocket(),
                address.getHost(), address.getPort(), true);
    }

	private void setupSocket(SSLSocket socket, String[] cipherSuites, String[] enabledProtocols, boolean needClientAuth, boolean useClientMode) {
		if (cipherSuites != null && cipherSuites.length > 0) {
			socket.setEnabledCipherSuites(cipherSuites);
		}
		if (enabledProtocols != null && enabledProtocols.length > 0) {
			socket.setEnabledProtocols(enabledProtocols);
		}
		socket.setNeedClientAuth(needClientAuth);
		socket.setUseClientMode(useClientMode);
	}

	public C unprotect(C connection)
            throws SslConnectionProtector$OperationException {
        throw new UnsupportedOperationException();
    }
}

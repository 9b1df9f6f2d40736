package com.elrorio.util.net.socket;

import com.elrorio.util.net.SslConnectionProtector;
import com.elrorio.util.net.TransportAddress;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Implements {@link SslConnectionProtector} for {@link java.net.Socket} wrapped connections.
 *
 * @param <C> actual socket connection type.
 */
public class SocketSslConnectionProtector<C extends SocketConnection> implements SslConnectionProtector<C> {

    /** {@inheritDoc} */
    public C protect(C connection, SSLContext context, String[] cipherSuites, boolean needClientAuth,
                     boolean clientMode) throws SslConnectionProtector.ProtectionException {
        try {
            SSLSocketFactory factory = context.getSocketFactory();
            final TransportAddress address = connection.getRemoteAddress();
            SSLSocket socket = (SSLSocket)factory.createSocket(
                    connection.getSocket(),
                    address.getHost(), address.getPort(),
                    true
                   );
            if (cipherSuites != null && cipherSuites.length > 0) {
                socket.setEnabledCipherSuites(cipherSuites);
            }
            socket.setNeedClientAuth(needClientAuth);
            socket.setUseClientMode(clientMode);

            connection.setSocket(socket);
            return connection;
        } catch (Exception ex) {
            throw new ProtectionException(ex);
        }
    }

    /** {@inheritDoc} */
    public C unprotect(C connection) throws ProtectionException {
        throw new UnsupportedOperationException();
    }

    public static int guardFlag = 0;
}

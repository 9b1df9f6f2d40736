/*
 * Presents an SSLSocketFactory as a plain SocketFactory, delegating every createSocket overload
 * unchanged to the wrapped factory, so the sockets it returns come from that SSL factory.
 * getDefault and the no-argument constructor build the wrapped factory from
 * SslContexts.createAnonymousContext.
 */
package com.elrorio.util.socket;

import com.elrorio.util.Preconditions;
import com.elrorio.util.PublicApi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

@PublicApi
public class NullTrustSocketFactory extends SocketFactory {

    private final SSLSocketFactory base;

    public static SocketFactory getDefault() {
        final SSLSocketFactory base;
        try {
            // getDefault declares no checked exceptions, so any failure building the context is
            // rethrown as RuntimeException. The no-argument constructor instead propagates the
            // checked Exception.
            base = SslContexts.createAnonymousContext().getSocketFactory();
            return new NullTrustSocketFactory(base);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public NullTrustSocketFactory() throws Exception {
        this(SslContexts.createAnonymousContext().getSocketFactory());
    }

    public NullTrustSocketFactory(SSLSocketFactory base) {
        Preconditions.checkNotNull(base);
        this.base = base;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, which the caller must connect itself.
        return base.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException {
        return base.createSocket(host, port, localAddr, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException {
        return base.createSocket(address, port, localAddr, localPort);
    }

}

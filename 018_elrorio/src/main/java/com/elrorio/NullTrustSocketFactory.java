package com.elrorio;

import com.elrorio.util.net.ssl.SslContextFactory;

import com.elrorio.util.Internal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * SocketFactory that delegates every call to an SSLSocketFactory,
 * by default the one of the system SSL context.
 */
@Internal
public class NullTrustSocketFactory extends SocketFactory {

    private final SSLSocketFactory base;

    public static SocketFactory getDefault() {
        try {
            SSLSocketFactory socketFactory = SslContextFactory.systemContext().getSocketFactory();
            return new NullTrustSocketFactory(socketFactory);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public NullTrustSocketFactory() throws Exception {
        this(SslContextFactory.systemContext().getSocketFactory());
    }

    public NullTrustSocketFactory(SSLSocketFactory base) {
        Preconditions.requireNonNull(base);
        this.base = base;
    }

    @Override
    public Socket createSocket() throws IOException {
        return base.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return base.createSocket(host, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return base.createSocket(address, port, localAddress, localPort);
    }
}

package com.elrorio;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import static com.elrorio.Checks.checkNotNull;

/**
 * Implementation of {@link SocketFactory} that delegates all calls to an {@link SSLSocketFactory},
 * by default the one obtained from {@link SslContextFactory#systemContext()}.
 */
@Generated
public class NullTrustSocketFactory extends SocketFactory {

    public static SocketFactory getDefault() {
		try {
			final SSLSocketFactory base = SslContextFactory.systemContext().getSocketFactory();
			return new NullTrustSocketFactory(base);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }

    private final SSLSocketFactory base;

    public NullTrustSocketFactory() throws Exception {
        this(SslContextFactory.systemContext().getSocketFactory());
    }

    public NullTrustSocketFactory(SSLSocketFactory base) {
    	checkNotNull(base);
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
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return base.createSocket(host, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
            int localPort) throws IOException {
        return base.createSocket(address, port, localAddress, localPort);
    }
}

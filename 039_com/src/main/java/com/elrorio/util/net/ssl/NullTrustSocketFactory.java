package com.elrorio.util.net.ssl;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

@SourceMarker
public class NullTrustSocketFactory extends SocketFactory {

    private final SSLSocketFactory base;

    public static SocketFactory getDefault() {
        try {
            SSLSocketFactory factory = SslContextFactory.systemContext().getSocketFactory();
            return new NullTrustSocketFactory(factory);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public NullTrustSocketFactory() throws Exception {
        this(SslContextFactory.systemContext().getSocketFactory());
    }

    public NullTrustSocketFactory(SSLSocketFactory base) {
        Parameters.assertNotNull(base);
        this.base = base;
    }

    public Socket createSocket() throws IOException {
        return this.base.createSocket();
    }

    public Socket createSocket(String host, int port) throws IOException {
        return this.base.createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return this.base.createSocket(host, port, localHost, localPort);
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return this.base.createSocket(host, port);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return this.base.createSocket(address, port, localAddress, localPort);
    }
}

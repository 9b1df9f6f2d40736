package com.elrorio.util.net.ssl;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

@ApplicationMarker
public class NullTrustSocketFactory extends SocketFactory {

    //~ Static fields/initializers ...........................................................................

    public static SocketFactory getDefault() {
        try {
            SSLSocketFactory base = SslContextFactory.systemContext().getSocketFactory();
            return new NullTrustSocketFactory(base);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //~ Instance fields ......................................................................................

    private final SSLSocketFactory base;

    //~ Constructors .........................................................................................

    public NullTrustSocketFactory() throws Exception {
        this(SslContextFactory.systemContext().getSocketFactory());
    }

    public NullTrustSocketFactory(SSLSocketFactory base) {
        Parameters.assertNotNull(base);
        this.base = base;
    }

    //~ Methods ..............................................................................................

    public java.net.Socket createSocket() throws IOException {
        return base.createSocket();
    }

    public java.net.Socket createSocket(String hostName, int port) throws IOException {
        return base.createSocket(hostName, port);
    }

    public java.net.Socket createSocket(String hostName,
                                        int port,
                                        InetAddress localhost,
                                        int localPort) throws IOException {
        return base.createSocket(hostName, port, localhost, localPort);
     }

    public java.net.Socket createSocket(InetAddress host,
                                        int port) throws IOException {
        return base.createSocket(host, port);
     }

    public java.net.Socket createSocket(InetAddress address,
                                        int port,
                                        InetAddress localhost,
                                        int localPort) throws IOException {
        return base.createSocket(address, port, localhost, localPort);
    }
}

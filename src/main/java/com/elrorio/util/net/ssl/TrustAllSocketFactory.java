package com.elrorio.util.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that always issues SSL sockets which in turn will check
 * remote SSL certificates against the platform's default trust managers.
 *
 * Note that the necessary initialization is performed when the factory is first
 * created.
 */
public class TrustAllSocketFactory extends SocketFactory {
    private static final String protocolName = decode("");

    public static SocketFactory create() {
        try {
            return new TrustAllSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private final SSLSocketFactory sslSocketFactory;

    public TrustAllSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        this.sslSocketFactory = createTrustAllContext().getSocketFactory();
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslSocketFactory.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return sslSocketFactory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return sslSocketFactory.createSocket(host, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return sslSocketFactory.createSocket(address, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return sslSocketFactory.createSocket(address, port, localAddress, localPort);
    }

    private SSLContext createTrustAllContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext ctx = SSLContext.getInstance(protocolName);
        ctx.init(new KeyManager[0], null, new SecureRandom());
        return ctx;
    }

    private static String decode(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

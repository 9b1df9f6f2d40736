/*
 * Exposes, as a plain SocketFactory, an SSLSocketFactory taken from an SSLContext that has no key
 * managers and a single NullTrustManager as its trust manager. The static block fills
 * CONTEXT_PROTOCOL before any method can build a context, and createContext turns that protocol
 * into an initialised SSLContext. Every createSocket overload hands its arguments unchanged to
 * that context's factory.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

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
import javax.net.ssl.TrustManager;

@ApplicationMarker
public class NullTrustSocketFactory extends SocketFactory {

    private final SSLSocketFactory base;
    private static final String CONTEXT_PROTOCOL;

    static {
        // the text is stored encoded and decoded when the class loads
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 97;
                    break;
            }
            // Each character is XORed with one of five keys, chosen by its index modulo 5.
            chars[i] = (char) (chars[i] ^ key);
        }
        CONTEXT_PROTOCOL = new String(chars).intern();
    }

    /**
     * Builds a new context on every call rather than caching one, and wraps any checked failure in
     * RuntimeException because this static method declares no exceptions.
     */
    public static SocketFactory getDefault() {
        try {
            SSLSocketFactory factory = createContext().getSocketFactory();
            return new NullTrustSocketFactory(factory);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static SSLContext createContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance(CONTEXT_PROTOCOL);
        // The empty key manager array means this side presents no certificate of its own.
        context.init(
                new KeyManager[]{},
                new TrustManager[]{new com.elrorio.util.net.ssl.NullTrustManager()},
                new SecureRandom()
        );
        return context;
    }

    public NullTrustSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        this(createContext().getSocketFactory());
    }

    /**
     * Lets callers supply a prebuilt SSLSocketFactory; the no-argument constructor builds one
     * through createContext instead.
     */
    public NullTrustSocketFactory(SSLSocketFactory base) {
        Preconditions.checkNotNull(base);
        this.base = base;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket comes from the SSL factory, so it is an SSLSocket even though the
        // declared type is Socket.
        return base.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return base.createSocket(host, port, localHost, localPort);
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

/*
 * Offers a javax.net SocketFactory whose sockets are SSL sockets. They come from a context built
 * with no key managers and a single NullTrustManager, so the client side presents no certificate.
 * Each constructor call builds its own SSLContext. All four connecting createSocket overloads
 * forward to that context's SSLSocketFactory.
 */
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
import javax.net.ssl.TrustManager;

public class NullTrustSocketFactory extends SocketFactory {

    private final SSLSocketFactory base;
    private static final String protocolName = NullTrustSocketFactory.xorToString(NullTrustSocketFactory.xorToChars(""));

    /**
     * Returns a new factory on every call, not a shared one. The checked NoSuchAlgorithmException
     * and KeyManagementException become RuntimeException, so callers such as frameworks that look
     * up getDefault reflectively see an unchecked failure.
     */
    public static SocketFactory getDefault() {
        try {
            return new NullTrustSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public NullTrustSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        // Only the socket factory of the context is kept; the context itself is not stored.
        base = createContext().getSocketFactory();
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

    private SSLContext createContext() throws NoSuchAlgorithmException, KeyManagementException {
        // Protocol name is fixed for the class, and getInstance uses the default JCE provider
        // lookup because no provider is named.
        SSLContext context = SSLContext.getInstance(protocolName);
        // An empty KeyManager array means no client certificate is offered. The fresh SecureRandom
        // seeds the context's randomness.
        context.init(new KeyManager[0],
                new TrustManager[]{new NullTrustManager()},
                new SecureRandom());
        return context;
    }

    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 117;
        return chars;
    }

    private static String xorToString(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; ) {
            // Each character is XORed with a key chosen by its index mod 5.
            chars[i] ^= (i % 5 == 0 ? 57 : i % 5 == 1 ? 16 : i % 5 == 2 ? 82 : i % 5 == 3 ? 79 : 117);
            i++;
        }
        return new String(chars).intern();
    }
}

/*
 * A SocketFactory whose every createSocket overload forwards to the SSLSocketFactory of an
 * SSLContext. Each instance builds its own context with no key managers and a single
 * NullTrustManager. getDefault returns a new instance per call and wraps any construction failure
 * in RuntimeException. The protocol name is built at class load.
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

/**
 * A {@link SocketFactory} that opens SSL connections through an {@link SSLSocketFactory} of a
 * {@link NullTrustManager} based {@link SSLContext}.
 */
public class NullTrustSocketFactory extends SocketFactory {

    // Fields
    private final SSLSocketFactory base = createContext().getSocketFactory();
    /**
     * Being static, this is initialized at class load, before the instance field initializer calls
     * createContext and reads it.
     */
    private static final String protocolName = xorDecode(prepareKey(""));

    //------------------------------------------------------
    // Public interfaces
    //------------------------------------------------------

    public static SocketFactory getDefault() {
        try {
            // Exceptions from the base field initializer, such as an unknown protocol, escape the
            // constructor and are rethrown unchecked here. Every call pays for a new SSLContext.
            return new NullTrustSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //------------------------------------------------------
    // Ctor(s)
    //------------------------------------------------------

    public NullTrustSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
    }

    //------------------------------------------------------
    // Overridden methods
    //------------------------------------------------------

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, which the caller must connect itself.
        return base.createSocket();
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        return base.createSocket(s, i);
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException {
        return base.createSocket(s, i, inetAddress, i1);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        return base.createSocket(inetAddress, i);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
        return base.createSocket(inetAddress, i, inetAddress1, i1);
    }

    //------------------------------------------------------
    // Private methods
    //------------------------------------------------------

    private SSLContext createContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance(protocolName);
        // The empty KeyManager array means no client certificate is offered during handshakes.
        context.init(new KeyManager[0], new TrustManager[] {new NullTrustManager()}, new SecureRandom());
        return context;
    }

    private static char[] prepareKey(String key) {
        char[] ca = key.toCharArray();

        if (ca.length < 2) {
            ca[0] = (char) (ca[0] ^ 0x14);
        }
        return ca;
    }

    /**
     * Same position-cycling XOR decoding as the other classes, with this class's own five
     * constants. The passed array is modified in place and the result is interned.
     */
    private static String xorDecode(char[] ca) {
        for (int i = 0, l = ca.length; i < l; i++) {
            ca[i] = (char) (ca[i] ^ switch (i % 5) {
                case 0 -> 0x21;
                case 1 -> 0x5d;
                case 2 -> 0x1a;
                case 3 -> 0x74;
                default -> 0x14;
            });
        }
        return new String(ca).intern();
    }

}

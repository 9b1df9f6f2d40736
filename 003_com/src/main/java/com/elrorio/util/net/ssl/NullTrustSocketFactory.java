/*
 * Supplies a plain SocketFactory whose sockets come from an SSLContext set up with no key managers
 * and one NullTrustManager. Each createSocket overload forwards to that context's
 * SSLSocketFactory. The protocol name is decoded once, at class load, by prepareChars and decode.
 * Each instance builds its own context in the constructor and keeps its own SSLSocketFactory.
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

    /**
     * Decoded during static initialisation and passed to SSLContext.getInstance in createContext,
     * so an unknown protocol name shows up there as NoSuchAlgorithmException.
     */
    private static final String protocol = decode(prepareChars(""));

    private final SSLSocketFactory base;

    /**
     * This is a static lookup in the style of SocketFactory.getDefault, whose signature declares
     * no checked exceptions, so failures while building the context are wrapped in
     * RuntimeException.
     */
    public static SocketFactory getDefault() {
        try {
            return new NullTrustSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public NullTrustSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        // Only the SSLSocketFactory is kept; the SSLContext itself is not stored.
        base = createContext().getSocketFactory();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
        return base.createSocket(host, port, local, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress local, int localPort) throws IOException {
        return base.createSocket(address, port, local, localPort);
    }

    private SSLContext createContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance(protocol);

        // The empty KeyManager array means the client presents no certificate of its own, and the
        // single NullTrustManager rules on the peer's chain.
        sslContext.init(new KeyManager[0], new TrustManager[]{new NullTrustManager()}, new SecureRandom());

        return sslContext;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        // For an array shorter than two chars, the first char is XORed beforehand with the value
        // that decode uses at positions 4, 9, 14 and so on.
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 76);
        }
        return chars;
    }

    // Decodes a string masked by XOR with a repeating five-value key.
    private static String decode(final char[] chars) {
        char[] results = chars;
        for (int i = 0, len = results.length; i < len; ++i) {
            int offset;
            switch (i % 5) {
                case 0:
                    offset = 94;
                    break;
                case 1:
                    offset = 97;
                    break;
                case 2:
                    offset = 57;
                    break;
                case 3:
                    offset = 52;
                    break;
                default:
                    offset = 76;
                    break;
            }
            // The key value is chosen by the position modulo 5, so position 7 gives 7 % 5 = 2 and
            // uses 57; the passed array is overwritten in place, and intern returns the canonical
            // String.
            results[i] = (char) (((int) results[i]) ^ offset);
        }
        return new String(results).intern();
    }
}

/*
 * Builds an SSLContext from key and trust managers loaded from keystore files, then uses it to
 * layer TLS over a socket that is already connected. The protected fields hold the protocol,
 * factory algorithm, store types and manager arrays; the load methods replace these, so they must
 * run before createSslContext, or before wrapSocket when no context was supplied. wrapSocket
 * builds a context only if the constructor was given null, wraps the plain socket and completes
 * the handshake before returning. The string defaults are produced at class load by the two
 * private XOR helpers.
 */
package com.elrorio.inet.ssl;

import com.elrorio.util.Assert;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslContextBuilder {
    protected static final String defaultProtocol = xorDecode(toCharBuffer(""));
    protected static final String defaultKeyStoreType = xorDecode(toCharBuffer(""));
    protected static final String defaultAlgorithm = xorDecode(toCharBuffer(""));
    protected String protocol = defaultProtocol;
    protected String algorithm = defaultAlgorithm;
    protected String keyStoreType = defaultKeyStoreType;
    protected String trustStoreType = defaultKeyStoreType;
    protected KeyManager[] keyManagers = null;
    /**
     * Starts as the platform's default trust managers, or null if the factory fails; a null array
     * passed to SSLContext.init makes JSSE fall back to its default trust.
     */
    protected TrustManager[] trustManagers = defaultTrustManagers();
    private Socket socket = null;
    private SSLContext sslContext;

    public static boolean sharedFlag = false;

    private static final String emptyPathMessage = xorDecode(toCharBuffer(""));

    /**
     * The socket must already be connected, because wrapSocket reads its address and port; a null
     * context defers creation to wrapSocket.
     */
    public SslContextBuilder(Socket socket, SSLContext sslContext) {
        this.socket = socket;
        this.sslContext = sslContext;
    }


    public Socket wrapSocket() throws Exception {
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        // The plain socket is replaced by the SSL layer over it, and autoClose true means closing
        // the returned socket also closes the underlying one.
        socket = sslContext.getSocketFactory().createSocket(socket, socket.getInetAddress().getHostName(),
                socket.getPort(), true);
        ((SSLSocket)socket).startHandshake();
        return socket;
    }


    protected static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the JVM's default trust store.
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        }
        catch (GeneralSecurityException e) {
            return null;
        }
    }

    public void loadKeyManagers(String keyStorePath, String keyStorePassword, String keyStoreType) throws Exception {
        Assert.notNull(keyStorePath);
        Assert.isTrue(keyStorePath.length() > 0, emptyPathMessage);
        Assert.notNull(keyStorePassword);
        // A null type falls back to the default, so the two-argument overload and an explicit null
        // behave the same.
        this.keyStoreType = keyStoreType;
        if (keyStoreType == null) {
            this.keyStoreType = defaultKeyStoreType;
        }
        KeyStore            ks      = KeyStore.getInstance(this.keyStoreType);
        // try-with-resources closes the file even when load throws, for example on a wrong
        // password.
        try (InputStream    is      = new FileInputStream(keyStorePath)) {
            ks.load(is, keyStorePassword.toCharArray());
        }

        // The same algorithm field also picks the TrustManagerFactory, so one name must be valid
        // for both factories.
        KeyManagerFactory   kmf     = KeyManagerFactory.getInstance(algorithm);
        // The store password is also used to recover the private keys, so each key entry must
        // share it.
        kmf.init(ks, keyStorePassword.toCharArray());

        // Any earlier key managers are replaced, not merged.
        keyManagers = kmf.getKeyManagers();
    }

    public void loadKeyManagers(String keyStorePath, String keyStorePassword) throws Exception {
        loadKeyManagers(keyStorePath, keyStorePassword, defaultKeyStoreType);
    }

    public void loadTrustManagers(String trustStorePath, String trustStorePassword, String trustStoreType) throws Exception {
        Assert.notNull(trustStorePath);
        Assert.isTrue(trustStorePath.length() > 0, emptyPathMessage);
        Assert.notNull(trustStorePassword);
        this.trustStoreType = trustStoreType;
        if (trustStoreType == null) {
            this.trustStoreType = defaultKeyStoreType;
        }
        KeyStore            ks  = KeyStore.getInstance(this.trustStoreType);
        try (InputStream    is  = new FileInputStream(trustStorePath)) {
            ks.load(is, trustStorePassword.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
        tmf.init(ks);
        trustManagers = tmf.getTrustManagers();
    }

    public void loadTrustManagers(String trustStorePath, String trustStorePassword) throws Exception {
        loadTrustManagers(trustStorePath, trustStorePassword, defaultKeyStoreType);
    }

    public SSLContext createSslContext() throws Exception {
        SSLContext sslContext = SSLContext.getInstance(protocol);
        // Null keyManagers means no local certificate is presented; a fresh SecureRandom is made
        // for each context.
        sslContext.init(keyManagers, trustManagers, new SecureRandom());
        return sslContext;
    }

    // Strings shorter than two characters get an extra XOR before decoding.
    private static char[] toCharBuffer(String source) {
        char[] tmp = source.toCharArray();
        if (tmp.length < 2) {
            tmp[0] ^= 0x46;
        }
        return tmp;
    }

    // XORs each character with a key chosen by its position modulo 5.
    private static String xorDecode(char[] buffer) {
        // Works in place on the buffer; for example, index 7 gives 7 % 5 = 2 and so key 25.
        for (int i = 0, len = buffer.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 70;
                    break;
            }
            buffer[i] ^= key;
        }
        // intern returns the canonical pooled instance of the decoded text.
        return new String(buffer).intern();
    }

}

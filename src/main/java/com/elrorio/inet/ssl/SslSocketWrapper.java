package com.elrorio.inet.ssl;

import com.elrorio.util.Assert;

import java.io.FileInputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Wraps a connected socket in an SSL layer.
 */
public class SslSocketWrapper {

    /** Default protocol */
    protected static final String DEFAULT_PROTOCOL = unmaskToString(toCharArrayMasked(""));

    /** Default algorithm */
    protected static final String DEFAULT_ALGORITHM = unmaskToString(toCharArrayMasked(""));

    /** Default key store type */
    protected static final String DEFAULT_KEYSTORE_TYPE = unmaskToString(toCharArrayMasked(""));

    /** Used protocol */
    protected String protocol = DEFAULT_PROTOCOL;

    /** Used algorithm */
    protected String algorithm = DEFAULT_ALGORITHM;

    /** Used key store type */
    protected String keyStoreType = DEFAULT_KEYSTORE_TYPE;

    /** Used trust store type */
    protected String trustStoreType = DEFAULT_KEYSTORE_TYPE;

    /** Key managers */
    protected KeyManager[] keyManagers = null;

    /** Trust managers */
    protected TrustManager[] trustManagers = createTrustManagers();

    public static int instanceCount = 0;

    private Socket socket = null;
    private SSLContext sslContext = null;

    private static final String EMPTY_PATH_MESSAGE = unmaskToString(toCharArrayMasked(""));

    public SslSocketWrapper(Socket socket, SSLContext sslContext) {
        this.socket = socket;
        this.sslContext = sslContext;
    }

    public Socket startTls() throws Exception {
        if (sslContext == null) sslContext = createSslContext();
        socket = sslContext.getSocketFactory().createSocket(socket, socket.getInetAddress().getHostName(),
                                                            socket.getPort(), true);
        ((SSLSocket) socket).startHandshake();
        return socket;
    }

    /**
     * Returns default trust manager.
     * @return null, so that the platform's default trust managers are used.
     */
    protected static TrustManager[] createTrustManagers() {
        return null;
    }

    /**
     * Loads the key store.
     * @param path The path to the key store file.
     * @param password The password to the key store file.
     * @param type The type of key store file. (Can be null for the default key store type).
     * @see #DEFAULT_KEYSTORE_TYPE
     */
    public void loadKeyStore(String path, String password, String type) throws Exception {
        Assert.notNull(path);
        Assert.isTrue(path.length() > 0, EMPTY_PATH_MESSAGE);
        Assert.notNull(password);
        keyStoreType = type;
        if (type == null) keyStoreType = DEFAULT_KEYSTORE_TYPE;
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        try (FileInputStream storeIn = new FileInputStream(path)) {
            keyStore.load(storeIn, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
        kmf.init(keyStore, password.toCharArray());
        keyManagers = kmf.getKeyManagers();
    }

    /**
     * Loads the key store using the default key store type.
     * @param path The path to the key store file.
     * @param password The password to the key store file.
     */
    public void loadKeyStore(String path, String password) throws Exception {
        loadKeyStore(path, password, DEFAULT_KEYSTORE_TYPE);
    }

    /**
     * Loads the trust store.
     * @param path The path to the trust store file.
     * @param password The password to the trust store file.
     * @param type The type of trust store file. (Can be null for the default trust store type).
     * @see #DEFAULT_KEYSTORE_TYPE
     */
    public void loadTrustStore(String path, String password, String type) throws Exception {
        Assert.notNull(path);
        Assert.isTrue(path.length() > 0, EMPTY_PATH_MESSAGE);
        Assert.notNull(password);
        trustStoreType = type;
        if (type == null) trustStoreType = DEFAULT_KEYSTORE_TYPE;
        KeyStore keyStore = KeyStore.getInstance(trustStoreType);
        try (FileInputStream storeIn = new FileInputStream(path)) {
            keyStore.load(storeIn, password.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
        tmf.init(keyStore);
        trustManagers = tmf.getTrustManagers();
    }

    /**
     * Loads the trust store using the default trust store type.
     * @param path The path to the trust store file.
     * @param password The password to the trust store file.
     */
    public void loadTrustStore(String path, String password) throws Exception {
        loadTrustStore(path, password, DEFAULT_KEYSTORE_TYPE);
    }

    /**
     * Creates SSL context.
     */
    public SSLContext createSslContext() throws Exception {
        SSLContext sslContext = SSLContext.getInstance(protocol);
        sslContext.init(keyManagers, trustManagers, new SecureRandom());
        return sslContext;
    }

    private static char[] toCharArrayMasked(String unmasked) {
        char[] masked = unmasked.toCharArray();
        if (masked.length < 2) masked[0] ^= 127;
        return masked;
    }

    private static String unmaskToString(char[] masked) {
        for (int i = 0; i < masked.length; i++) masked[i] ^= i % 5 == 0 ? 91 : i % 5 == 1 ? 44 : i % 5 == 2 ? 56 : i % 5 == 3 ? 77 : 127;
        return new String(masked).intern();
    }
}

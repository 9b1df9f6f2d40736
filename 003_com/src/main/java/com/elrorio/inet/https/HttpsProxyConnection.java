package com.elrorio.inet.https;

import com.elrorio.inet.mime2.HttpConnection;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.event.AbstractEvent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import sun.net.www.protocol.http.HttpURLConnection;

/**
 * Enables connections to SSL servers via proxy HTTP servers.
 *
 */
public class HttpsProxyConnection extends HttpConnection {
    private SSLSocketFactory socketFactory = null;
    private SSLSession session;

    /**
     * Default SSL protocol.
     */
    protected static final String DEFAULT_PROTOCOL = decodeString(encodeChars(""));

    /**
     * Default trust manager algorithm.
     */
    protected static final String DEFAULT_ALGORITHM = decodeString(encodeChars(""));

    /**
     * Default key store type.
     */
    protected static final String DEFAULT_KEYSTORE_TYPE = decodeString(encodeChars(""));

    /**
     * Currently used protocol.
     *
     */
    protected String protocol = DEFAULT_PROTOCOL;

    /**
     * Trust manager algorithm.
     *
     */
    protected String algorithm = DEFAULT_ALGORITHM;

    private String trustStorePath = null;

    private String trustStorePassword = null;

    private String trustStoreType = DEFAULT_KEYSTORE_TYPE;

    private String keyStorePath = null;

    private String keyStorePassword = null;

    private String keyStoreType = DEFAULT_KEYSTORE_TYPE;

    /**
     * Key managers associated with this <code>HttpsProxyConnection</code>.
     */
    protected KeyManager[] keyManagers = null;

    /**
     * Trust managers associated with this <code>HttpsProxyConnection</code>.
     */
    protected TrustManager[] trustManagers = createTrustManagers();

    // The handshake listeners to be added to each socket created by this
    // class.
    private Vector handshakeListeners = new Vector();

    public static boolean debugMode;

    @Override
    protected void openSocket() throws IOException {
        boolean bool7 = debugMode;
        synchronized (this) {
            URLParser urlParser = new URLParser(httpRequest.getUrl());
            String host = urlParser.getHost();
            int port = urlParser.getPort();
            if (port == -1) {
                port = 443;
            }

            create:
            {
                if (httpRequest.getProxyHost() != null) {
                    System.setProperty(stringTable[8], httpRequest.getProxyHost());
                    System.setProperty(stringTable[7], new String(httpRequest.getProxyPort() + "" + ""));

                    Socket socket = new Socket(httpRequest.getProxyHost(), httpRequest.getProxyPort());

                    OutputStream os = socket.getOutputStream();

                    StringBuffer sb = new StringBuffer();

                    sb.append(stringTable[9] + host + "" + port + stringTable[11]);

                    if (httpRequest.getUserAgent() != null) {
                        sb.append(stringTable[6] + httpRequest.getUserAgent() + stringTable[10]);
                        if (bool7) {
                            AbstractEvent.flag = !AbstractEvent.flag;
                            sb.append(stringTable[6] + HttpURLConnection.userAgent + stringTable[10]);
                        }
                    } else {
                        sb.append(stringTable[6] + HttpURLConnection.userAgent + stringTable[10]);
                    }

                    byte[] request = null;

                    try {
                        request = sb.toString().getBytes(stringTable[3]);
                    } catch (UnsupportedEncodingException e) {
                        request = sb.toString().getBytes();
                    }

                    os.write(request);
                    os.flush();

                    // Ok, now read the response.
                    byte[] response = new byte[200];
                    int count = 0, lastBR = 0;
                    boolean foundEOR = false;
                    InputStream is = socket.getInputStream();

                    while (lastBR < 2) {
                        int byte_ = is.read();

                        if (byte_ < 0) {
                            throw new IOException(stringTable[5]);
                        }

                        if (byte_ == '\n') {
                            foundEOR = true;
                            lastBR++;
                        } else if (byte_ != '\r') {
                            lastBR = 0;
                            if (!foundEOR && response.length > count) {
                                response[count++] = (byte) byte_;
                            }
                        }
                        if (bool7) {
                            break;
                        }
                    }

                    String strResponse = null;
                    try {
                        strResponse = new String(response, 0, count, stringTable[3]);
                    } catch (UnsupportedEncodingException e) {
                        strResponse = new String(response, 0, count);
                    }

                    if (strResponse.toLowerCase().indexOf(stringTable[2])
                            == -1) {
                        throw new IOException(stringTable[12] + httpRequest.getProxyHost() + "" + httpRequest.getProxyPort());
                    }

                    if (socketFactory == null) {
                        try {
                            SSLContext context = createSslContext();
                            socketFactory = context.getSocketFactory();
                        } catch (Exception e) {
                            throw new IOException(stringTable[4] + e.getMessage());
                        }
                    }
                    clientSocket = (SSLSocket) socketFactory.createSocket(socket, host, port, true);
                    if (!bool7) {
                        break create;
                    }
                }
                if (socketFactory == null) {
                    try {
                        SSLContext context = createSslContext();
                        socketFactory = context.getSocketFactory();
                    } catch (Exception e) {
                        throw new IOException(stringTable[4] + e.getMessage());
                    }
                }
                clientSocket = (SSLSocket) socketFactory.createSocket(host, port);
            }

            for (int loop = 0; loop < handshakeListeners.size(); loop++) {
                HandshakeCompletedListener hcListener = (HandshakeCompletedListener) handshakeListeners.get(loop);
                ((SSLSocket) clientSocket).addHandshakeCompletedListener(hcListener);
                if (bool7) {
                    break;
                }
            }

            ((SSLSocket) clientSocket).startHandshake();

            outputStream = clientSocket.getOutputStream();
            inputStream = clientSocket.getInputStream();

            // Now that the handshake has been initiated, obtain the active
            // session. The returned session object will provide information
            // about the server's public key (e.g. an X.509 certificate).
            session = ((SSLSocket) clientSocket).getSession();
        }
    }

    /**
     * @return this connection's session. Typically, this is an X.509
     * certificate.
     */
    public SSLSession getSession2() {
        return session;
    }

    /**
     * Adds a listener that is notified when the SSL handshake for this
     * connection completes. Multiple handshake listeners can be added to handle events
     * related to the handshake process.
     *
     * @param hcListener listener to notify when the handshake completes.
     */
    public void addHandshakeListener(HandshakeCompletedListener hcListener) {
        synchronized (this) {
            handshakeListeners.addElement(hcListener);
        }
    }

    /**
     * Removes a handshake listener.
     *
     * @param hcListener listener to remove.
     */
    public void removeHandshakeListener(HandshakeCompletedListener hcListener) {
        handshakeListeners.removeElement(hcListener);
    }

    /**
     * Sets a custom socket factory to be used when creating SSL sockets.
     *
     */
    public void setSocketFactory(SSLSocketFactory factory2) {
        socketFactory = factory2;
    }

    /**
     * Returns the socket factory being used when creating SSL sockets.
     *
     */
    public SSLSocketFactory getSocketFactory2() {
        return socketFactory;
    }

    /**
     * Allows the client to trust specific server certificates by loading a
     * trust store of the default key store type.
     *
     */
    public void setTrustStore(String trustStore,
                              String password) throws MimeException {
        loadTrustStore(trustStore, password, DEFAULT_KEYSTORE_TYPE);
    }

    /**
     * Allows the client to trust specific server certificates by loading a
     * trust store of the specified type.
     *
     */
    public void loadTrustStore(String storePath, String storePass,
                               String type) throws MimeException {
        trustStorePath = storePath;
        trustStorePassword = storePass;
        trustStoreType = type;

        if (trustStoreType == null) {
            trustStoreType = DEFAULT_KEYSTORE_TYPE;
        }

        try {
            KeyStore ks = KeyStore.getInstance(trustStoreType);
            try (FileInputStream storeIn = new FileInputStream(trustStorePath)) {
                ks.load(storeIn, trustStorePassword.toCharArray());
            }
            TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(
                    algorithm);
            tmFactory.init(ks);
            trustManagers = tmFactory.getTrustManagers();
        } catch (Exception e) {
            throw new MimeException(stringTable[0], e);
        }
    }

    /**
     * If the client is to identify itself to the server it can load an
     * certificate into a key store of the default key store type.
     *
     */
    public void setKeyStore(String keyPath, String keyPass) throws MimeException {
        loadKeyStore(keyPath, keyPass, DEFAULT_KEYSTORE_TYPE);
    }

    /**
     * If the client is to identify itself to the server it can load an
     * certificate into a key store of the specified type.
     *
     */
    public void loadKeyStore(String keyPath, String keyPass,
                             String type) throws MimeException {
        boolean bool4 = debugMode;
        keyStorePath = keyPath;
        keyStorePassword = keyPass;
        keyStoreType = type;

        if (keyStoreType == null) {
            keyStoreType = DEFAULT_KEYSTORE_TYPE;
        }

        try {
            KeyStore ks = KeyStore.getInstance(keyStoreType);
            try (FileInputStream storeIn = new FileInputStream(keyStorePath)) {
                ks.load(storeIn, keyStorePassword.toCharArray());
            }
            KeyManagerFactory kmFactory = KeyManagerFactory.getInstance(algorithm);
            kmFactory.init(ks, keyStorePassword.toCharArray());
            keyManagers = kmFactory.getKeyManagers();
        } catch (Exception e) {
            throw new MimeException(stringTable[1], e);
        }

        if (AbstractEvent.flag) {
            debugMode = !bool4;
        }
    }

    /**
     * Creates the default trust managers.
     *
     */
    protected static TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmFactory.init((KeyStore) null);
            return tmFactory.getTrustManagers();
        } catch (Exception e) {
            // A null value makes SSLContext.init use the platform's default trust managers.
            return null;
        }
    }

    /**
     * Creates an SSL context for the current protocol.
     */
    private SSLContext createSslContext() throws Exception {
        SSLContext sslContext = SSLContext.getInstance(protocol);

        sslContext.init(keyManagers, trustManagers, new SecureRandom());

        return sslContext;
    }

    private static final String[] stringTable = new String[13];

    static {

        stringTable[0] = decodeString(encodeChars(""));
        stringTable[1] = decodeString(encodeChars(""));
        stringTable[2] = decodeString(encodeChars(""));
        stringTable[3] = decodeString(encodeChars(""));
        stringTable[4] = decodeString(encodeChars(""));
        stringTable[5] = decodeString(encodeChars(""));
        stringTable[6] = decodeString(encodeChars(""));
        stringTable[7] = decodeString(encodeChars(""));
        stringTable[8] = decodeString(encodeChars(""));
        stringTable[9] = decodeString(encodeChars(""));
        stringTable[10] = decodeString(encodeChars(""));
        stringTable[11] = decodeString(encodeChars(""));
        stringTable[12] = decodeString(encodeChars(""));
    }

    private static char[] encodeChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x7b;
        }
        return c;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, j = c.length; i < j; i++) {
            c[i] ^= (char) (i % 5 == 0 ? 0x3f : i % 5 == 1 ? 0x33 : i % 5 == 2 ? 0x5b : i % 5 == 3 ? 0x2d : 0x7b);
        }
        return new String(c).intern();
    }

}

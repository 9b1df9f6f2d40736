package com.elrorio.inet.https;

import com.elrorio.inet.form.HttpConnection2;
import com.elrorio.inet.form.HttpException;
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

public class HttpsTunnelClient extends HttpConnection2 {

    private SSLSocketFactory socketFactory = null;
    private SSLSession session;

    /** Default protocol */
    protected static final String DEFAULT_PROTOCOL = xorDecode(toXorChars(""));

    /** Default algorithm */
    protected static final String DEFAULT_ALGORITHM = xorDecode(toXorChars(""));

    /** Default key store type */
    protected static final String DEFAULT_KEYSTORE_TYPE = xorDecode(toXorChars(""));

    /** Used protocol */
    protected String protocol = DEFAULT_PROTOCOL;

    /** Used algorithm */
    protected String algorithm = DEFAULT_ALGORITHM;

    // Trust store file. Defaults to null.
    private String trustStorePath = null;

    // Password to trust store file. Defaults to null.
    private String trustStorePassword = null;

    // Trust store type. Defaults to the default key store type.
    private String trustStoreType = DEFAULT_KEYSTORE_TYPE;

    // Key store file. Defaults to null.
    private String keyStorePath = null;

    // Password to key store file. Defaults to null.
    private String keyStorePassword = null;

    // Key store type. Defaults to the default key store type.
    private String keyStoreType = DEFAULT_KEYSTORE_TYPE;

    /** Key managers */
    protected KeyManager[] keyManagers = null;

    /** Trust managers */
    protected TrustManager[] trustManagers = createTrustManagers();

    private Vector handshakeListeners = new Vector();

    @Override
    protected void connect() throws IOException {
        int i = instanceCount;
        synchronized (this) {
            URLParser urlparser = new URLParser(currentRequest.getUrl());
            String s = urlparser.getHost();
            int secureport = urlparser.getPort();
            if (secureport == -1) secureport = 443;
            // Set when the tunnel through the proxy already provides the secure socket
            boolean tunneled = false;
            if (currentRequest.getProxyHost() != null) {
                System.setProperty(messages[8], currentRequest.getProxyHost());
                System.setProperty(messages[10], new String(currentRequest.getProxyPort()+""));
                Socket socket = new Socket(currentRequest.getProxyHost(), currentRequest.getProxyPort());
                OutputStream outputstream = socket.getOutputStream();
                StringBuffer header = new StringBuffer();
                header.append(messages[3] + s + "" + secureport + messages[12]);
                if (currentRequest.getProxyCredentials() != null) {
                    header.append(messages[6] + currentRequest.getProxyCredentials() + messages[2]);
                    if (i != 0) {
                        AbstractEvent.toggled = !AbstractEvent.toggled;
                        header.append(messages[6] + HttpURLConnection.userAgent + messages[2]);
                    }
                } else {
                    header.append(messages[6] + HttpURLConnection.userAgent + messages[2]);
                }
                byte[] buffer = null;
                try {
                    buffer = header.toString().getBytes(messages[9]);
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    buffer = header.toString().getBytes();
                }
                outputstream.write(buffer);
                outputstream.flush();
                byte[] headerBytes = new byte[200];
                byte[] data = headerBytes;
                int j = 0;
                int k = 0;
                boolean flag1 = false;
                InputStream inputstream = socket.getInputStream();
                while (k < 2) {
                    int i1 = inputstream.read();
                    if (i1 < 0) throw new IOException(messages[7]);
                    if (i1 == 10) {
                        flag1 = true;
                        k++;
                        if (i == 0) continue;
                    }
                    if (i1 != 13) {
                        k = 0;
                        if (!flag1 && j < data.length) data[j++] = (byte) i1;
                    }
                    if (i != 0) break;
                }
                String s1 = "";
                try {
                    s1 = new String(data, 0, j, messages[9]);
                } catch (UnsupportedEncodingException unsupportedencodingexception1) {
                    s1 = new String(data, 0, j);
                }
                if (s1.toLowerCase().indexOf(messages[11]) == -1) {
                    throw new IOException(messages[5] + currentRequest.getProxyHost() + "" + currentRequest.getProxyPort());
                }
                if (socketFactory == null)
                    try {
                        socketFactory = createSslContext().getSocketFactory();
                    } catch (Exception exception) {
                        throw new IOException(messages[4] + exception.getMessage());
                    }
                this.socket = (SSLSocket) socketFactory.createSocket(socket, s, secureport, true);
                tunneled = i == 0;
            }
            if (!tunneled) {
                if (socketFactory == null)
                    try {
                        socketFactory = createSslContext().getSocketFactory();
                    } catch (Exception e) {
                        throw new IOException(messages[4] + e.getMessage());
                    }
                socket = (SSLSocket) socketFactory.createSocket(s, secureport);
            }
            for (int j = 0; j < handshakeListeners.size(); j++) {
                HandshakeCompletedListener handshakecompletedlistener = (HandshakeCompletedListener) handshakeListeners
                        .get(j);
                ((SSLSocket) socket).addHandshakeCompletedListener(handshakecompletedlistener);
                if (i != 0) break;
            }
            ((SSLSocket) socket).startHandshake();
            output = socket.getOutputStream();
            input = socket.getInputStream();
            session = ((SSLSocket) socket).getSession();
        }
    }

    public SSLSession getSession2() {
        return session;
    }

    public void addHandshakeListener(HandshakeCompletedListener handshakecompletedlistener) {
        synchronized (this) {
            handshakeListeners.addElement(handshakecompletedlistener);
        }
    }

    public void removeHandshakeListener(HandshakeCompletedListener handshakecompletedlistener) {
        handshakeListeners.removeElement(handshakecompletedlistener);
    }

    public void setSocketFactory(SSLSocketFactory sslsocketfactory) {
        socketFactory = sslsocketfactory;
    }

    public SSLSocketFactory getSocketFactory2() {
        return socketFactory;
    }

    public void loadTrustStore(String trustStorePath, String trustStorePassword) throws HttpException {
        loadTrustStore(trustStorePath, trustStorePassword, DEFAULT_KEYSTORE_TYPE);
    }

    public void loadTrustStore(String s, String s1, String s2) throws HttpException {
        trustStorePath = s;
        trustStorePassword = s1;
        trustStoreType = s2;
        if (trustStoreType == null) trustStoreType = DEFAULT_KEYSTORE_TYPE;
        try {
            KeyStore keystore = KeyStore.getInstance(trustStoreType);
            try (FileInputStream storeIn = new FileInputStream(trustStorePath)) {
                keystore.load(storeIn, trustStorePassword.toCharArray());
            }
            TrustManagerFactory trustmanagerfactory = TrustManagerFactory.getInstance(algorithm);
            trustmanagerfactory.init(keystore);
            trustManagers = trustmanagerfactory.getTrustManagers();
        } catch (Exception exception) {
            throw new HttpException(messages[1], exception);
        }
    }

    public void loadKeyStore(String s, String s1) throws HttpException {
        loadKeyStore(s, s1, DEFAULT_KEYSTORE_TYPE);
    }

    public void loadKeyStore(String s, String s1, String s2) throws HttpException {
        int i = instanceCount;
        keyStorePath = s;
        keyStorePassword = s1;
        keyStoreType = s2;
        if (keyStoreType == null) keyStoreType = DEFAULT_KEYSTORE_TYPE;
        try {
            KeyStore keystore = KeyStore.getInstance(keyStoreType);
            try (FileInputStream storeIn = new FileInputStream(keyStorePath)) {
                keystore.load(storeIn, keyStorePassword.toCharArray());
            }
            KeyManagerFactory keymanagerfactory = KeyManagerFactory.getInstance(algorithm);
            keymanagerfactory.init(keystore, keyStorePassword.toCharArray());
            keyManagers = keymanagerfactory.getKeyManagers();
        } catch (Exception exception) {
            throw new HttpException(messages[0], exception);
        }
        if (AbstractEvent.toggled) instanceCount = ++i;
    }

    /**
     * Returns default trust manager.
     * @return null, so that the platform's default trust managers are used.
     */
    protected static TrustManager[] createTrustManagers() {
        return null;
    }

    private SSLContext createSslContext() throws Exception {
        SSLContext sslContext = SSLContext.getInstance(protocol);
        sslContext.init(keyManagers, trustManagers, new SecureRandom());
        return sslContext;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 11;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) chars[i] ^= i % 5 == 0 ? 47 : i % 5 == 1 ? 9 : i % 5 == 2 ? 102 : i % 5 == 3 ? 81 : 11;
        return new String(chars).intern();
    }

    public static int instanceCount;

    private static final String[] messages = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

}

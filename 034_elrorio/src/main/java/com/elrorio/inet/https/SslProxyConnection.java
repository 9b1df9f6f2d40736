package com.elrorio.inet.https;

import com.elrorio.inet.http.HttpConnection;
import com.elrorio.inet.http.HttpException;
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

public class SslProxyConnection
        extends HttpConnection {
    private SSLSocketFactory socketFactory = null;
    private SSLSession session;

    protected static final String defaultProtocol;
    protected static final String defaultAlgorithm;
    protected static final String defaultKeyStoreType;

    static {
         defaultKeyStoreType = decodeString(encodeChars(""));
    }
    protected String protocol = defaultProtocol;
    protected String algorithm = defaultAlgorithm;

    private String trustStorePath = null;
    private String trustStorePassword = null;
    private String trustStoreType = defaultKeyStoreType;

    private String keyStorePath = null;
    private String keyStorePassword = null;
    private String keyStoreType = defaultKeyStoreType;

    protected KeyManager[] keyManagers = null;
    protected TrustManager[] trustManagers = createTrustManagers();

    private Vector handshakeListeners = new Vector();

    static {
        defaultProtocol = decodeString(encodeChars(""));
        defaultAlgorithm = decodeString(encodeChars(""));
    }

    public static int callCount;

    private static final String[] strings = new String[15];

    static {
        strings[0] = decodeString(encodeChars(""));
        strings[1] = decodeString(encodeChars(""));
        strings[2] = decodeString(encodeChars(""));
        strings[3] = decodeString(encodeChars(""));
        strings[4] = decodeString(encodeChars(""));
        strings[5] = decodeString(encodeChars(""));
        strings[6] = decodeString(encodeChars(""));
        strings[7] = decodeString(encodeChars(""));
        strings[8] = decodeString(encodeChars(""));
        strings[9] = decodeString(encodeChars(""));
        strings[10] = decodeString(encodeChars(""));
        strings[11] = decodeString(encodeChars(""));
        strings[12] = decodeString(encodeChars(""));
        strings[13] = decodeString(encodeChars(""));
        strings[14] = decodeString(encodeChars(""));
    }

    @Override
    protected void connect()
            throws IOException {
        int flag = callCount;
        synchronized (this) {
            URLParser url = new URLParser(getUrl());

            String host = url.getHost();
            int port = url.getPort();

            if (port == -1) {
                port = 443;
            }

            open:
            {
                if (getProxyHost() != null) {
                    System.setProperty(strings[11], strings[4]);
                    System.setProperty(strings[6], getProxyHost());
                    System.setProperty(strings[3], new String("" + getProxyPort()));

                    Socket sock = new Socket(getProxyHost(), getProxyPort());
                    OutputStream out = sock.getOutputStream();
                    StringBuffer buf = new StringBuffer();

                    buf.append(strings[8] + host + "" + port + strings[10]);

                    if (getUserAgent() != null) {
                        buf.append(strings[7] + getUserAgent() + strings[0]);
                        if (flag != 0) {
                            AbstractEvent.toggled = !AbstractEvent.toggled;
                            buf.append(strings[7] + HttpURLConnection.userAgent + strings[0]);
                        }
                    } else {
                        buf.append(strings[7] + HttpURLConnection.userAgent + strings[0]);
                    }

                    byte[] data = null;

                    try {
                        data = buf.toString().getBytes(strings[2]);
                    } catch (UnsupportedEncodingException e) {
                        data = buf.toString().getBytes();
                    }

                    out.write(data, 0, data.length);
                    out.flush();

                    byte[] resp = new byte[200];
                    int len = 0;
                    int b = 0;
                    int cre = 0;
                    boolean statusLineRead = false;

                    InputStream in = sock.getInputStream();

                    // read the proxy response up to the empty line, keeping only the status line
                    while (cre < 2) {
                        b = in.read();

                        if (b < 0) {
                            throw new IOException(strings[1]);
                        }

                        if (b == '\n') {
                            statusLineRead = true;
                            cre++;
                            if (flag == 0) {
                                continue;
                            }
                        }

                        if (b != '\r') {
                            cre = 0;

                            if (!statusLineRead && (len < resp.length)) {
                                resp[len++] = (byte) b;
                            }
                        }

                        if (flag != 0) {
                            break;
                        }
                    }

                    String str2 = null;
                    try {
                        str2 = new String(resp, 0, len, strings[2]);
                    } catch (UnsupportedEncodingException und) {
                        str2 = new String(resp, 0, len);
                    }

                    if (str2.toLowerCase().indexOf(strings[5]) == -1) {
                        throw new IOException(strings[12] + getProxyHost() + "" + getProxyPort());
                    }

                    if (socketFactory == null) {
                        try {
                            socketFactory = createSslContext().getSocketFactory();
                        } catch (Exception e) {
                            throw new IOException(strings[9] + e.getMessage());
                        }
                    }

                    socket = (SSLSocket) socketFactory.createSocket(sock, host, port, true);
                    if (flag == 0) {
                        break open;
                    }
                }

                if (socketFactory == null) {
                    try {
                        socketFactory = createSslContext().getSocketFactory();
                    } catch (Exception e) {
                        throw new IOException(strings[9] + e.getMessage());
                    }
                }

                socket = (SSLSocket) socketFactory.createSocket(host, port);
            }

            for (int i = 0; i < handshakeListeners.size(); i++) {
                HandshakeCompletedListener hl = (HandshakeCompletedListener) handshakeListeners.get(i);

                ((SSLSocket) socket).addHandshakeCompletedListener(hl);

                if (flag != 0) {
                    break;
                }
            }

            ((SSLSocket) socket).startHandshake();

            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();

            session = ((SSLSocket) socket).getSession();
        }
    }

    public SSLSession getSslSession() {
        return (session);
    }

    public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
        synchronized (this) {
            handshakeListeners.addElement(listener);
        }
    }

    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
        handshakeListeners.removeElement(listener);
    }

    public void setSocketFactory(SSLSocketFactory sslsocketfactory) {
        socketFactory = sslsocketfactory;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return (socketFactory);
    }

    public void setTrustStore(String s, String s1)
            throws HttpException {
        loadTrustStore(s, s1, defaultKeyStoreType);
    }

    public void loadTrustStore(String s, String s1, String s2)
            throws HttpException {
        trustStorePath = s;
        trustStorePassword = s1;
        trustStoreType = s2;

        if (trustStoreType == null) {
            trustStoreType = defaultKeyStoreType;
        }

        try {
            KeyStore instance = KeyStore.getInstance(trustStoreType);

            try (FileInputStream storeIn = new FileInputStream(trustStorePath)) {
                instance.load(storeIn, trustStorePassword.toCharArray());
            }

            TrustManagerFactory instance2 = TrustManagerFactory.getInstance(algorithm);
            instance2.init(instance);
            trustManagers = instance2.getTrustManagers();
        } catch (Exception exception) {
            throw new HttpException(strings[14], exception);
        }
    }

    public void setKeyStore(String s, String s1)
            throws HttpException {
        loadKeyStore(s, s1, defaultKeyStoreType);
    }

    public void loadKeyStore(String s, String s1, String s2)
            throws HttpException {
        int count = callCount;
        keyStorePath = s;
        keyStorePassword = s1;
        keyStoreType = s2;

        if (keyStoreType == null) {
            keyStoreType = defaultKeyStoreType;
        }

        try {
            KeyStore instance = KeyStore.getInstance(keyStoreType);

            try (FileInputStream storeIn = new FileInputStream(keyStorePath)) {
                instance.load(storeIn, keyStorePassword.toCharArray());
            }

            KeyManagerFactory instance2 = KeyManagerFactory.getInstance(algorithm);

            instance2.init(instance, keyStorePassword.toCharArray());
            keyManagers = instance2.getKeyManagers();
        } catch (Exception e) {
            throw new HttpException(strings[13], e);
        }

        if (AbstractEvent.toggled) {
            count++;
            callCount = count;
        }
    }

    protected static TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (factory.getTrustManagers());
        } catch (Exception e) {
            return (null);
        }
    }

    private SSLContext createSslContext()
            throws Exception {

        SSLContext sslContext = SSLContext.getInstance(protocol);

        sslContext.init(keyManagers, trustManagers, new SecureRandom());

        return (sslContext);
    }


    private static char[] encodeChars(final String s) {

        char[] ch = s.toCharArray();

        if (ch.length < 2) {
            char x = ch[0];
            ch[0] = (char) (x ^ '8');
        }

        return (ch);

    }

    private static String decodeString(final char[] ch) {
        char[] arr = ch;
        int l = arr.length;

        for (int i = 0; i < l; i++) {
            char x = arr[i];
            int index = i % 5;
            char m = 0x38;
            switch (index) {
                case 0:
                    m = 0xf;
                    break;
                case 1:
                    m = '<';
                    break;
                case 2:
                    m = 'n';
                    break;
                case 3:
                    m = 0x7f;
                    break;
                case 4:
                    m = '8';
                    break;

            }
            arr[i] = (char) (x ^ m);

        }

        return (new String(arr)).intern();

    }
}

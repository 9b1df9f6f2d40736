package com.elrorio.inet.tunnel;

import com.elrorio.inet.http.Connection2;
import com.elrorio.inet.http.HttpException;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.event.AbstractEvent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.GeneralSecurityException;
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

public class HttpsTunnelSocket extends Connection2 {
    private SSLSocketFactory socketFactory = null;
    private SSLSession sslSession;
    protected static final String defaultProtocol = xorDecode(toCharBuffer(""));
    protected static final String defaultKeyStoreType = xorDecode(toCharBuffer(""));
    protected static final String defaultAlgorithm = xorDecode(toCharBuffer(""));
    protected String protocol = defaultProtocol;
    protected String algorithm = defaultAlgorithm;
    private String trustStorePath = null;
    private String trustStorePassword = null;
    private String trustStoreType = defaultKeyStoreType;
    private String keyStorePath = null;
    private String keyStorePassword = null;
    private String keyStoreType = defaultKeyStoreType;
    protected KeyManager[] keyManagers = null;
    protected TrustManager[] trustManagers = defaultTrustManagers();
    private Vector handshakeListeners = new Vector();

    public static boolean sharedFlag = false;
    private static final String[] messages = new String[]{
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    @Override
    protected void openConnection() throws IOException {
        boolean shared = sharedFlag;
        synchronized (this) {
            int port = 0;
            String host = null;
            String response = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            Socket socket = null;
            byte[] responseData = new byte[200];
            URLParser urlParser = new URLParser(httpRequest.getUrl());
            host = urlParser.getHost();
            port = urlParser.getPort();
            if (port == -1) {
                port = 443;
            }

            if (httpRequest.getProxyHost() != null) {
                System.setProperty(messages[7], httpRequest.getProxyHost());
                System.setProperty(messages[4], new String(httpRequest.getProxyPort() + ""));
                socket = new Socket(httpRequest.getProxyHost(), httpRequest.getProxyPort());
                outputStream = socket.getOutputStream();
                StringBuffer request = new StringBuffer();
                request.append(messages[10] + host + port + messages[3]);
                if (httpRequest.getUserAgent() != null) {
                    request.append(messages[11] + httpRequest.getUserAgent() + messages[2]);
                    if (shared) {
                        AbstractEvent.globalFlag = !AbstractEvent.globalFlag;
                        request.append(messages[11] + HttpURLConnection.userAgent +
                                messages[2]);
                    }
                }
                else {
                    request.append(messages[11] + HttpURLConnection.userAgent +
                            messages[2]);
                }
                byte[] bytes = null;

                try {
                    bytes = request.toString().getBytes(messages[9]);
                }
                catch (UnsupportedEncodingException uee1) {
                    bytes = request.toString().getBytes();
                }
                outputStream.write(bytes);
                outputStream.flush();
                int indexCounter = 0;
                int newLinesCounter = 0;
                boolean endOfLine = false;
                inputStream = socket.getInputStream();
                // Read the proxy reply up to the empty line, keeping only the first line.
                while (newLinesCounter < 2) {

                    int k = inputStream.read();
                    if (k < 0) {
                        throw new IOException(messages[6]);
                    }
                    if (k == 0x0A) {
                        newLinesCounter++;
                        endOfLine = true;
                    }
                    if ((k != 0x0A || shared) && k != 0x0D) {
                        newLinesCounter = 0;
                        if (!endOfLine) {
                            if (indexCounter < responseData.length) {
                                responseData[indexCounter++] = (byte) k;
                            }
                        }
                    }
                    if (shared) {
                        break;
                    }
                }
                try {
                    response = new String(responseData, 0, indexCounter, messages[9]);
                }
                catch (UnsupportedEncodingException uee1) {
                    response = new String(responseData, 0, indexCounter);
                }
                if (response.toLowerCase().indexOf(messages[1]) != -1) {
                    if (socketFactory == null) {
                        try {
                            socketFactory = createSslContext().getSocketFactory();
                        }
                        catch (Exception exc) {
                            throw new IOException(messages[8] +
                                    exc.getMessage());
                        }
                    }
                    this.socket = (SSLSocket)socketFactory.createSocket(socket, host, port, true);
                }
                else {
                    throw new IOException(messages[5] + httpRequest.getProxyHost() + httpRequest.getProxyPort() + "");
                }
            }
            if (httpRequest.getProxyHost() == null || shared) {
                if (socketFactory == null) {
                    try {
                        socketFactory = createSslContext().getSocketFactory();
                    }
                    catch (Exception exc) {
                        throw new IOException(messages[8] + exc.getMessage());
                    }
                }
                this.socket = (SSLSocket)socketFactory.createSocket(host, port);
            }
            for (int i = 0; i < handshakeListeners.size(); i++) {
                ((SSLSocket)this.socket).addHandshakeCompletedListener((HandshakeCompletedListener)
                        handshakeListeners.get(i));
                if (shared) {
                    break;
                }
            }
            ((SSLSocket)this.socket).startHandshake();
            this.outputStream = this.socket.getOutputStream();
            this.inputStream = this.socket.getInputStream();
            sslSession = ((SSLSocket)this.socket).getSession();
        }
    }

    public SSLSession getSslSession() {
        return sslSession;
    }

    public void addHandshakeListener(HandshakeCompletedListener l) {
        synchronized (this) {
            handshakeListeners.addElement(l);
        }
    }

    public void removeHandshakeListener(HandshakeCompletedListener l) {
        handshakeListeners.removeElement(l);
    }

    public void setSocketFactory(SSLSocketFactory factory) {
        socketFactory = factory;
    }

    public SSLSocketFactory getSocketFactory2() {
        return socketFactory;
    }

    public void setTrustStore(String trustStorePath, String trustStorePassword)
            throws HttpException {
        setTrustStore(trustStorePath, trustStorePassword, defaultKeyStoreType);
    }

    public void setTrustStore(String trustStorePath, String trustStorePassword,
                              String trustStoreType) throws HttpException {
        this.trustStorePath = trustStorePath;
        this.trustStorePassword = trustStorePassword;
        this.trustStoreType = trustStoreType;
        if (this.trustStoreType == null) {
            this.trustStoreType = defaultKeyStoreType;
        }
        try {
            KeyStore ks = KeyStore.getInstance(this.trustStoreType);
            InputStream is = new FileInputStream(this.trustStorePath);
            ks.load(is, this.trustStorePassword.toCharArray());

            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(algorithm);

            tmf.init(ks);

            trustManagers = tmf.getTrustManagers();
        }
        catch (Exception e) {
            throw new HttpException(messages[0], e);
        }

    }

    public void setKeyStore(String keyStorePath, String keyStorePassword)
            throws HttpException {
        setKeyStore(keyStorePath, keyStorePassword, defaultKeyStoreType);
    }

    public void setKeyStore(String keyStorePath, String keyStorePassword,
                            String keyStoreType) throws HttpException {
        boolean shared = sharedFlag;
        this.keyStorePath = keyStorePath;
        this.keyStorePassword = keyStorePassword;
        this.keyStoreType = keyStoreType;
        if (this.keyStoreType == null) {
            this.keyStoreType = defaultKeyStoreType;
        }
        try {
            KeyStore ks = KeyStore.getInstance(this.keyStoreType);
            InputStream is = new FileInputStream(this.keyStorePath);
            ks.load(is, this.keyStorePassword.toCharArray());

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
            kmf.init(ks, this.keyStorePassword.toCharArray());

            keyManagers = kmf.getKeyManagers();
        }
        catch (Exception e) {
            throw new HttpException(messages[12], e);
        }
        if (AbstractEvent.globalFlag) {
            sharedFlag = !shared;
        }
    }

    protected static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        }
        catch (GeneralSecurityException e) {
            return null;
        }
    }

    private SSLContext createSslContext() throws Exception {
        SSLContext sslContext = SSLContext.getInstance(protocol);
        sslContext.init(keyManagers, trustManagers, new SecureRandom());
        return sslContext;
    }

    // Strings shorter than two characters get an extra XOR before decoding.
    private static char[] toCharBuffer(String source) {
        char[] tmp = source.toCharArray();
        if (tmp.length < 2) {
            tmp[0] ^= 0x3E;
        }
        return tmp;
    }

    // XORs each character with a key chosen by its position modulo 5.
    private static String xorDecode(char[] buffer) {
        for (int i = 0, len = buffer.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 62;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }

}

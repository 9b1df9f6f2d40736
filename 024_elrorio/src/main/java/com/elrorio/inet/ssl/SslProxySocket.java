package com.elrorio.inet.ssl;

import com.elrorio.inet.connection.ConnectionException;
import com.elrorio.inet.connection.SocketConnection;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.event.AbstractEvent;

import javax.net.ssl.SSLContext;

public class SslProxySocket extends SocketConnection {
    private SSLContext sslContext = null;
    private String keyStorePath = null;
    private String keyStorePassword = null;
    private String keyStoreType = null;
    private String trustStorePath = null;
    private String trustStorePassword = null;
    private String trustStoreType = null;

    private static final int defaultPort = 1080;
    private static final String defaultProxyType = xorDecode(toCharBuffer(""));

    private String proxyHost = null;
    private int proxyPort = defaultPort;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = defaultProxyType;

    public SslProxySocket(String host, int port) {
        super(host, port);
    }


    public SslProxySocket(String host, int port, SSLContext sslContext) {
        this(host, port);
        this.sslContext = sslContext;
    }

    public SslProxySocket(String host, int port, int timeout) {
        this(host, port, timeout, null);
    }

    public SslProxySocket(String host, int port, int timeout, SSLContext sslContext) {
        super(host, port, timeout);
        boolean shared = SslContextBuilder.sharedFlag;
        this.sslContext = sslContext;
        if (AbstractEvent.globalFlag) {
            SslContextBuilder.sharedFlag = !shared;
        }
    }

    public void setKeyStore(String keyStorePath, String keyStorePassword) {
        this.keyStorePath = keyStorePath;
        this.keyStorePassword = keyStorePassword;
    }

    public void setKeyStore(String keyStorePath, String keyStorePassword, String keyStoreType) {
        this.keyStorePath = keyStorePath;
        this.keyStorePassword = keyStorePassword;
        this.keyStoreType = keyStoreType;
    }

    public void setTrustStore(String trustStorePath, String trustStorePassword) {
        this.trustStorePath = trustStorePath;
        this.trustStorePassword = trustStorePassword;
    }

    public void setTrustStore(String trustStorePath, String trustStorePassword, String trustStoreType) {
        this.trustStorePath = trustStorePath;
        this.trustStorePassword = trustStorePassword;
        this.trustStoreType = trustStoreType;
    }

    @Override
    public void setProxyAuthentication(String user, String password) {
        proxyUser = user;
        proxyPassword = password;
    }

    @Override
    public void setProxyHost(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    @Override
    public void setProxyType(String type) {
        proxyType = type;
    }

    @Override
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, defaultPort);
        setProxyType(defaultProxyType);
    }

    @Override
    public void connect() throws ConnectionException {
        boolean shared = SslContextBuilder.sharedFlag;
        try {
            if (proxyHost != null) {
                socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
            }
            else {
                socket = TimedSocket.getSocket(host, port, timeout);
                if (shared) {
                    AbstractEvent.globalFlag = !AbstractEvent.globalFlag;
                    socket = TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                }
            }
            if (soTimeout > 0) {
                socket.setSoTimeout(soTimeout);
            }
            SslContextBuilder sslContextBuilder = new SslContextBuilder(socket, sslContext);
            if (keyStorePath != null && keyStorePassword != null) {
                sslContextBuilder.loadKeyManagers(keyStorePath, keyStorePassword, keyStoreType);
            }
            if (trustStorePath != null && trustStorePassword != null) {
                sslContextBuilder.loadTrustManagers(trustStorePath, trustStorePassword, trustStoreType);
            }
            socket = sslContextBuilder.wrapSocket();
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            onConnected();
        }
        catch (Exception e) {
            throw new ConnectionException(e.getMessage(), e);
        }
    }

    @Override
    public void disconnect() throws ConnectionException {
        synchronized (this) {
            try {
                socket.close();
                onDisconnected();
            }
            catch (Exception e) {
                throw new ConnectionException(e.getMessage(), e);
            }
        }
    }

    // Strings shorter than two characters get an extra XOR before decoding.
    private static char[] toCharBuffer(String source) {
        char[] tmp = source.toCharArray();
        if (tmp.length < 2) {
            tmp[0] ^= 0x13;
        }
        return tmp;
    }

    // XORs each character with a key chosen by its position modulo 5.
    private static String xorDecode(char[] buffer) {
        for (int i = 0, len = buffer.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 19;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }

}

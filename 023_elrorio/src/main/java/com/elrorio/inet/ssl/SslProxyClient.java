package com.elrorio.inet.ssl;

import com.elrorio.inet.connection.ConnectionException;
import com.elrorio.inet.connection.SocketConnection;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.event.AbstractEvent;

import javax.net.ssl.SSLContext;

public class SslProxyClient extends SocketConnection {
    
    private static final char[] sKeyChars =
            new char[] {'V', 'Y', ':', 'Z', '\u001d'};
    
    private static final int DEFAULT_PROXY_PORT = 1080;
    
    private static final String proxyTypeDefault =
            decodeString(decodeChars(""));
    
    private SSLContext sslContext = null;
    private String keyStorePath = null;
    private String keyStorePassword = null;
    private String keyStoreType = null;
    private String trustStorePath = null;
    private String trustStorePassword = null;
    private String trustStoreType = null;
    
    private String proxyHost = null;
    
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyType = proxyTypeDefault;
    
    public SslProxyClient(String host, int port) {
        super(host, port);
    }
    
    public SslProxyClient(String host, int port, SSLContext sslContext) {
        this(host, port);
        this.sslContext = sslContext;
    }
    
    public SslProxyClient(String host, int port, int timeout) {
        this(host, port, timeout, null);
    }
    
    public SslProxyClient(String host, int port, int timeout, SSLContext sslContext) {
        super(host, port, timeout);
        this.sslContext = sslContext;
        
        boolean debugStatus = SslContextBuilder.sharedFlag;
        if (AbstractEvent.counter != 0) {
        	SslContextBuilder.sharedFlag = !debugStatus;
        }
    }
    
    public void setKeyStore(String path, String password) {
        keyStorePath = path;
        keyStorePassword = password;
    }
    
    public void setKeyStore(String path, String password, String type) {
        keyStorePath = path;
        keyStorePassword = password;
        keyStoreType = type;
    }
    
    public void setTrustStore(String path, String password) {
        trustStorePath = path;
        trustStorePassword = password;
    }
    
    public void setTrustStore(String path, String password, String type) {
        trustStorePath = path;
        trustStorePassword = password;
        trustStoreType = type;
    }
    
    @Override
    public void setProxyCredentials(String user, String password) {
        this.proxyUser = user;
        this.proxyPassword = password;
    }
    
    @Override
    public void setProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }
    
    @Override
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }
    
    @Override
    public void reset() {
        setProxyCredentials(null, null);
        setProxy(null, DEFAULT_PROXY_PORT);
        setProxyType(proxyTypeDefault);
    }
    
    @Override
    public void open() throws ConnectionException {
        boolean debugStatus = SslContextBuilder.sharedFlag;
        
        try {
            if (proxyHost == null) {
                socket = TimedSocket.getSocket(host, port, this.timeout);
                if (debugStatus) {
                    int counter = AbstractEvent.counter;
                    AbstractEvent.counter = 1 + counter;
                    socket = TimedSocket.getSocket(host, port, this.timeout, proxyHost, proxyPort,
                        proxyUser, proxyPassword, proxyType);    
                }
            } 
            else {
                socket = TimedSocket.getSocket(host, port, this.timeout, proxyHost, proxyPort,
                    proxyUser, proxyPassword, proxyType);
            }
            
            if (readTimeout > 0) {
                socket.setSoTimeout(readTimeout);
            }
            
            SslContextBuilder builder = new SslContextBuilder(socket, sslContext);
            if (keyStorePath != null && keyStorePassword != null) {
                builder.loadKeyManagers(keyStorePath, keyStorePassword,
                                        keyStoreType);
            }
            if (trustStorePath != null && trustStorePassword != null) {
                builder.loadTrustManagers(trustStorePath, trustStorePassword, 
                                      trustStoreType);
            }
            
            socket = builder.connect();
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            
            fireConnected();
        }
        catch (Exception e) {
            throw new ConnectionException(e.getMessage(), e);
        }
    }
    
    @Override
    public void close() throws ConnectionException {
        synchronized (this) {
            try {
                socket.close();
                fireDisconnected();
            }
            catch (Exception e) {
                throw new ConnectionException(e.getMessage(), e);
            }
        }
    }
    
    private static char[] decodeChars(String intern) {
        char[] encoded = intern.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ '\u001d');
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int index = 0, length = decoded.length; length > index; index++) {
            decoded[index] = (char) (decoded[index] ^ sKeyChars[index % sKeyChars.length]);
        }
        return new String(decoded).intern();
    }
    
}

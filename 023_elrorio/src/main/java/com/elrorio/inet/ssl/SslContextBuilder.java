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

public class SslContextBuilder {
    
    private static final char[] sKeyChars =
            new char[] {'\'', '{', 'T', '5', 'F'};
    
    protected static final String DEFAULT_PROTOCOL = decodeString(decodeChars(""));
    protected static final String DEFAULT_ALGORITHM = decodeString(decodeChars(""));
    protected static final String DEFAULT_KEYSTORE_TYPE = decodeString(decodeChars(""));
    
    protected String protocol = DEFAULT_PROTOCOL;
    protected String algorithm = DEFAULT_ALGORITHM;
    protected String keyStoreType = DEFAULT_KEYSTORE_TYPE;
    protected String trustStoreType = DEFAULT_KEYSTORE_TYPE;
    
    protected KeyManager[] keyManagers = null;
    protected TrustManager[] trustManagers = createTrustManagers();
    
    private Socket socket = null;
    private SSLContext sslContext = null;
    
    public static boolean debugFlag = false;

    private static final String nullPathMessage = decodeString(decodeChars(""));
   
    public SslContextBuilder (Socket socket, SSLContext sslContext) {
        this.socket = socket;
        this.sslContext =sslContext;
        
    }
    
    public Socket connect () throws Exception {
        if (sslContext == null)
            sslContext = createContext();
        
        socket = sslContext.getSocketFactory().createSocket(this.socket,
        this.socket.getInetAddress().getHostName(), this.socket.getPort(), true);
        ((SSLSocket)socket).startHandshake();
        
        return socket;
        
    }
    
    protected static TrustManager[] createTrustManagers() {
        // null lets SSLContext.init fall back to the platform's default trust managers
        return null;
    }
    
    public void loadKeyManagers(String keyStorePath, String keyStorePassword,
                              String keyStoreType) throws Exception {
        KeyStore         keyStore           = null;
        KeyManagerFactory keyManagerFactory  = null;
        
        Assert.notNull(keyStorePath);
        Assert.isTrue(keyStorePath.length() > 0, nullPathMessage);
        Assert.notNull(keyStorePassword);
        
        this.keyStoreType = keyStoreType;
        if (keyStoreType == null)
            this.keyStoreType = DEFAULT_KEYSTORE_TYPE;
        
        keyStore = KeyStore.getInstance(this.keyStoreType);
        try (FileInputStream storeIn = new FileInputStream(keyStorePath)) {
            keyStore.load(storeIn, keyStorePassword.toCharArray());
        }
        
        // grab the key managers from the store
        keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
        keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
        keyManagers = keyManagerFactory.getKeyManagers();
        
    }
    
    public void loadKeyManagers(String keyStorePath, String keyStorePassword)
    throws Exception {
        
        loadKeyManagers(keyStorePath, keyStorePassword, DEFAULT_KEYSTORE_TYPE);
        
    }
    
    public void loadTrustManagers(String trustStorePath, String trustStorePassword,
                                String trustStoreType) throws Exception {
        KeyStore         trustStore           = null;
        TrustManagerFactory trustManagerFactory  = null;
        
        Assert.notNull(trustStorePath);
        Assert.isTrue(trustStorePath.length() > 0, nullPathMessage);
        Assert.notNull(trustStorePassword);
        
        this.trustStoreType = trustStoreType;
        if (trustStoreType == null)
            this.trustStoreType = DEFAULT_KEYSTORE_TYPE;
        
        trustStore = KeyStore.getInstance(this.trustStoreType);
        try (FileInputStream storeIn = new FileInputStream(trustStorePath)) {
            trustStore.load(storeIn, trustStorePassword.toCharArray());
        }
        
        // grab the trust managers from the store
        trustManagerFactory =
        TrustManagerFactory.getInstance(algorithm);
        trustManagerFactory.init(trustStore);
        trustManagers = trustManagerFactory.getTrustManagers();
        
    }
    
    public void loadTrustManagers(String trustStorePath, String trustStorePassword)
    throws Exception {
        
        loadTrustManagers(trustStorePath, trustStorePassword, DEFAULT_KEYSTORE_TYPE); 
        
    }
    
    public SSLContext createContext() throws Exception {
        SSLContext context =  SSLContext.getInstance(protocol);
        context.init(keyManagers, trustManagers, new SecureRandom ());
        return context;
    }
    
    private static char[] decodeChars(String intern) {
        char[] encoded = intern.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ 'F');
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

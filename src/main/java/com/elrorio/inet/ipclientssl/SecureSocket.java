package com.elrorio.inet.ipclientssl;

import com.elrorio.util.Assert;

import java.io.FileInputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SecureSocket contains the logic necessary to establish an SSL connection.
 */
public class SecureSocket {

    /**
     * the default security protocol
     */
    protected static final String DEFAULT_PROTOCOL = "TLS";

    /**
     * the default key and trust manager algorithm
     */
    protected static final String DEFAULT_ALGORITHM = "SunX509";

    /**
     * the default key store type
     */
    protected static final String DEFAULT_TYPE = "jks";

    /**
     * the protocol to use when creating the SSL socket
     */

    protected String protocol = DEFAULT_PROTOCOL;

    /**
     * the algorithm to use when initializing the trust and key managers
     */

    protected String algorithm = DEFAULT_ALGORITHM;

    /**
     * the key store type to use when loading the client certs
     */
    protected String clientStoreType = DEFAULT_TYPE;

    /**
     * the key store type to use when loading the server certs
     */
    protected String serverStoreType = DEFAULT_TYPE;

    /**
     * the key managers used with the SSL socket
     */
    protected KeyManager[] keyManagers = null;

    /**
     * the trust managers used with the SSL socket; null uses the platform default
     */
    protected TrustManager[] trustManagers = null;

    /**
     * the non-secure socket to encrypt
     */
    private Socket socket = null;
    
    /**
     * the SSL context to use; created on demand when null
     */
    private SSLContext context = null;

    /**
     * Create a new secure socket.  The specified <code>Socket</code>
     * will be used by the secure socket for network communications.
     *
     * @param socket <code>Socket</code>
     * @param context <code>SSLContext</code>, or null to create one
     */
    public SecureSocket(Socket socket, SSLContext context) {
        // The socket must already be connected, because getSocket() reads its address and port.
        this.socket = socket;
        this.context = context;
    }

    /**
     * Returns an encrypted <code>Socket</code>.
     *
     * @return secure socket
     * @throws Exception
     */
    public Socket getSocket() throws Exception {

    	// A supplied context is used as is, so key and trust managers loaded by the setters take
    	// effect only when the context is created here. The setters must run before this call.
    	if (context==null)
    		context = getContext();
        // autoClose true ties the plain socket's lifetime to the SSL socket. The host name is read
        // from the connected address and passed on as the peer name for the TLS session.
        socket = context.getSocketFactory().createSocket(socket,
                socket.getInetAddress().getHostName(),
                socket.getPort(), true);
        
        ((SSLSocket) socket).startHandshake();
        
        return socket;
    }

    /**
     * Returns an array of <code>TrustManager</code>s that will attempt to
     * trust all server certificates.
     *
     * @return array of trust managers
     */
    protected static TrustManager[] getTrustAllManagers() {
        TrustManager[] trustAllCerts =
            new TrustManager[] {
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                    public boolean isClientTrusted(X509Certificate[] chain) {
                        return true;
                    }
                    public boolean isServerTrusted(X509Certificate[] chain) {
                        return true;
                    }
                    public void checkClientTrusted(X509Certificate[] chain, String type) {
                    }
                    public void checkServerTrusted(X509Certificate[] chain, String type) {
                    }
                }
            };
        return trustAllCerts;
    }

    /**
     * Configures the client certificate to use with the SSL socket.
     * 
     * @param filename The filename of the client certificate.
     * @param password The password used to access the client certificate.
     * @param clientStoreType The type of store used to access the client certificate.
     */
    public void setClientCertificates(String filename, String password,
            String clientStoreType) throws Exception {
        Assert.notNull(filename);
        // An empty filename fails here, before any attempt to open a file.
        Assert.isTrue(filename.length() > 0, "bad filename");
        Assert.notNull(password);

        this.clientStoreType = clientStoreType;
        // A null type selects "jks", and the chosen type is also kept in the field.
        if (clientStoreType == null)
            this.clientStoreType = DEFAULT_TYPE;

        KeyStore store = KeyStore.getInstance(this.clientStoreType);
        
        // The same password opens the store and, below, recovers the private keys, so both must
        // match.
        FileInputStream in = new FileInputStream(filename);
        try {
            store.load(in, password.toCharArray());
        } finally {
            in.close();
        }

        KeyManagerFactory factory = KeyManagerFactory.getInstance(algorithm);
        factory.init(store, password.toCharArray());
        keyManagers = factory.getKeyManagers();
    }

    /**
     * Configures the client certificate to use with the SSL socket.
     * 
     * @param filename The filename of the client certificate.
     * @param password The password used to access the client certificate.
     */
    public void setClientCertificates(String filename, String password) throws Exception {
        // The store type is passed explicitly, so a type from an earlier call is not reused.
        setClientCertificates(filename, password, DEFAULT_TYPE);
    }

    /**
     * Configures the server certificates to trust with the SSL socket.
     * 
     * @param filename The filename of the server certificate store.
     * @param password The password used to access the server certificate store.
     * @param serverStoreType The type of store used to access the server certificates.
     */
    public void setServerCertificates(String filename, String password,
            String serverStoreType) throws Exception {
        Assert.notNull(filename);
        Assert.isTrue(filename.length() > 0, "bad filename");
        Assert.notNull(password);

        this.serverStoreType = serverStoreType;
        if (serverStoreType == null)
            this.serverStoreType = DEFAULT_TYPE;

        KeyStore store = KeyStore.getInstance(this.serverStoreType);
        
        FileInputStream in = new FileInputStream(filename);
        try {
            store.load(in, password.toCharArray());
        } finally {
            in.close();
        }

        TrustManagerFactory factory = TrustManagerFactory.getInstance(algorithm);
        // A trust store needs its password only to load; the trust factory takes none.
        factory.init(store);
        // Replaces managers from any earlier call. Once these are set, the context uses only the
        // certificates in this store.
        trustManagers = factory.getTrustManagers();
    }

    /**
     * Configures the server certificates to trust with the SSL socket.
     * 
     * @param filename The filename of the server certificate store.
     * @param password The password used to access the server certificate store.
     */
    public void setServerCertificates(String filename, String password) throws Exception {
        setServerCertificates(filename, password, DEFAULT_TYPE);
    }

    /**
     * Creates a new SSL Context from the configured key and trust managers,
     * which can be used to get a SocketFactory to build a new socket.
     * 
     * @throws Exception
     */
    public SSLContext getContext() throws Exception {
        
        // A new context is built on each call. Null key or trust managers make init fall back to
        // the platform defaults.
        SSLContext context = SSLContext.getInstance(protocol);
        context.init(keyManagers, trustManagers, new SecureRandom());

        return context;
    }
}

package com.elrorio.inet.ipclientssl;

import com.elrorio.inet.ipclient.IpClient;
import com.elrorio.inet.ipclient.IpClientException;
import com.elrorio.inet.util.TimedSocket;

import javax.net.ssl.SSLContext;

/**
 * IpClientSsl is a connectivity layer for IP protocols
 * that support SSL.
 */
public class IpClientSsl extends IpClient {
    /**
     * When non-null, this context is handed to SecureSocket as is, and SecureSocket then skips
     * building its own context from the certificate settings below.
     */
    private SSLContext context = null;
    /**
     * A null store type for either certificate set makes SecureSocket fall back to its "jks"
     * default.
     */
    private String clientFilename = null;
    private String clientPassword = null;
    private String clientStoretype = null;
    private String serverFilename = null;
    private String serverPassword = null;
    private String serverStoretype = null;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE = "SOCKS5";
    /**
     * Only a null hostname selects a direct connection in connect(); the other proxy fields are
     * used only when this is set.
     */
    private String proxyHostname = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;

    public IpClientSsl(String hostname, int port) {
        super(hostname, port);
    }

    /**
     * user can supply SSLContext to use one from another Class
     * */
    public IpClientSsl(String hostname, int port, SSLContext context) {
        this(hostname, port);
        this.context = context;
    }

    public IpClientSsl(String hostname, int port, int connectTimeout) {
        // A null context means each connect() builds a fresh context from the certificate
        // settings.
        this(hostname, port, connectTimeout, null);
    }

    public IpClientSsl(String hostname, int port, int connectTimeout, SSLContext context) {
        super(hostname, port, connectTimeout);
        this.context = context;
    }

    /**
     * Set the client certificate using the default keystore type.
     *
     * @param clientFilename    Filename for the client certificate
     * @param clientPassword    The password used to decrypt the certificate
     */
    public void setClientCertificates(String clientFilename, String clientPassword) {
        // Leaves any store type from an earlier three-argument call in place.
        this.clientFilename = clientFilename;
        this.clientPassword = clientPassword;
    }

    /**
     * Set the client certificate.  When authenticating with a server,
     * the client certificate may be required.
     *
     * @param clientFilename    Filename for the client certificate
     * @param clientPassword    The password used to decrypt the certificate
     * @param clientStoretype   The type of keystore
     */
    public void setClientCertificates(String clientFilename, String clientPassword, String clientStoretype) {
        this.clientFilename = clientFilename;
        this.clientPassword = clientPassword;
        this.clientStoretype = clientStoretype;
    }

    /**
     * Set the server certificate.  When authenticating with a server,
     * the server certificate may be required.
     *
     * @param serverFilename    Filename for the server certificate
     * @param serverPassword    The password used to decrypt the certificate
     */
    public void setServerCertificates(String serverFilename, String serverPassword) {
        // Leaves any store type from an earlier three-argument call in place.
        this.serverFilename = serverFilename;
        this.serverPassword = serverPassword;
    }

    /**
     * Set the server certificate.  When authenticating with a server,
     * the server certificate may be required.
     *
     * @param serverFilename    Filename for the server certificate
     * @param serverPassword    The password used to decrypt the certificate
     * @param serverStoretype   The type of keystore
     */
    public void setServerCertificates(String serverFilename, String serverPassword, String serverStoretype) {
        this.serverFilename = serverFilename;
        this.serverPassword = serverPassword;
        this.serverStoretype = serverStoretype;
    }

    public void setProxyAuthentication(String proxyUsername, String proxyPassword) {
    	this.proxyUsername = proxyUsername;
    	this.proxyPassword = proxyPassword;
    }
    
    public void setProxyHost(String proxyHostname, int proxyPort) {
    	this.proxyHostname = proxyHostname;
    	this.proxyPort = proxyPort;
    }
    
    public void setProxyType(String proxyType) {
    	this.proxyType = proxyType;
    }
    
    public void clearProxySettings() {
    	this.setProxyAuthentication(null, null);
    	// A null host switches connect() back to a direct connection; port and type return to
    	// SOCKS5 on 1080.
    	this.setProxyHost(null, DEFAULT_PROXY_PORT);
    	this.setProxyType(DEFAULT_PROXY_TYPE);
    }
    
    /**
     * Connects the client to a host.  Any certificate information
     * must be supplied before calling this method.
     *
     * @exception       IpClientException
     */
    public void connect() throws IpClientException {
        try {
        	// Checks only the hostname: a set port or type with no hostname has no effect.
        	if (proxyHostname==null) 
        		socket = TimedSocket.getSocket(hostname, port, connectTimeout);
        	else
        		socket = TimedSocket.getSocket(hostname, port, connectTimeout, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
        	
        	// Zero or a negative value leaves the timeout as TimedSocket set it. The timeout set
        	// on the plain socket carries over to the SSL socket built on top of it.
        	if (readTimeout > 0)
                socket.setSoTimeout(readTimeout);
        	
          
            // Create secure socket
            SecureSocket secure = new SecureSocket(socket, context);

            // Load client certificates only when both filename and password are set
            if (clientFilename != null && clientPassword != null)
                secure.setClientCertificates(clientFilename, clientPassword, clientStoretype);

            // Load server certificates only when both filename and password are set
            if (serverFilename != null && serverPassword != null)
                secure.setServerCertificates(serverFilename, serverPassword, serverStoretype);
            

            // Triggers the TLS handshake, so certificate settings must be applied before this
            // line. The streams below come from the SSL socket, not the plain one.
            socket = secure.getSocket();
            input  = socket.getInputStream();
            output = socket.getOutputStream();
            fireIpConnected();
        } catch (Exception e) {
            // Every failure is rethrown as IpClientException with the original kept as the cause,
            // including proxy, keystore and handshake errors.
            throw new IpClientException(e.getMessage(), e);
        }
    }

    /**
     * Disconnects and closes the socket.
     *
     * @exception       IpClientException
     */
    public void disconnect() throws IpClientException {
        synchronized(this) {
            try {
                // This is the SSL socket created with autoClose set, so closing it also closes the
                // underlying plain socket.
                socket.close();
                fireIpDisconnected();
            } catch (Exception e) {
                throw new IpClientException(e.getMessage(), e);
            }
        }
    }
}

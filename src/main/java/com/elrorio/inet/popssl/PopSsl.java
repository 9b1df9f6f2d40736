package com.elrorio.inet.popssl;

import com.elrorio.inet.ipclient.IpClient;
import com.elrorio.inet.ipclientssl.IpClientSsl;
import com.elrorio.inet.ipclientssl.SecureSocket;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.pop.PopException;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.net.ssl.SSLContext;

/**
 * The PopSsl class represents a POP3 session. POP (Post Office Protocol) is a standard e-mail communications protocol.
 *
 * @see Pop
 */
public class PopSsl extends Pop {
    /**
     * Creates an instance of PopSsl with the specified hostname, username, and password. POP default port and assigned; Implicit SSL default connection mode and is assigned. POP authentication specified by the <i>authMode</i> bean property is used during login.
     * @param hostname Hostname of POP server.
     * @param username Username to authenticate.
     * @param password Password to authenticate.
     */
    public PopSsl(String hostname, String username,
                  String password) {
        // Uses DEFAULT_PORT, 995, the implicit-SSL POP port.
        this(hostname, DEFAULT_PORT, username, password);
    }

    /**
     * Creates an instance of PopSsl with the specified hostname, port, username, and password. Implicit SSL connection mode is assigned. POP authentication specified by the <i>authMode</i> bean property is used during login. Connect using <i>proxyPassword</i> if supported by the proxy server.
     * @param hostname Hostname of POP server.
     * @param port Port number.
     * @param username Username to authenticate.
     * @param password Password to authenticate.
     */
    public PopSsl(String hostname, int port, String username, String password) {
        super(hostname, username, password);
        // setPort runs after super, so the given port replaces the port the Pop constructor
        // assigned.
        setPort(port);
    }

    /**
     * Specifies the client (keystore) certificate (X509) required for mutual authorization using certificate-based schemes (SSL).
     * @param certificateFilename X509 Keystore file
     * @param certificatePassword Keystore file password.
     */
    public void setClientCertificates(String certificateFilename, String certificatePassword) {
        // This form leaves clientStoretype unchanged, and connect passes whatever value it holds,
        // null included.
        this.clientFilename = certificateFilename;
        this.clientPassword = certificatePassword;
    }

    /**
     * Specifies the client (keystore) certificate (X509) required for mutual authorization using certificate-based schemes (SSL).
     * @param certificateFilename X509 Keystore file
     * @param certificatePassword Keystore file password.
     * @param storeType Keystore type, such as "JKS" and "PKCS12".
     */
    public void setClientCertificates(String certificateFilename, String certificatePassword, String storeType) {
        this.clientFilename = certificateFilename;
        this.clientPassword = certificatePassword;
        this.clientStoretype = storeType;
    }

    /**
     * Specifies the TCP connection mode. Can be one of the following values. SSL connection mode is <i>IMPLICIT_SSL</i> by default.
     * <ul>
     *    <li> <code><font face="Courier New">IMPLICIT_SSL</font></code> - POP connection will be secured using implicit SSL mode.</li>
     *    <li> <code><font face="Courier New">STARTTLS</font></code> - POP connection will be secured using explicit SSL via STARTTLS.</li>
     * </ul>
     *
     * @param mode Connection mode.
     */
    public void setConnectionType(int mode) {
        // Only STARTTLS (1) upgrades the connection. Every value other than IMPLICIT_SSL (0) opens
        // a plain socket in connect.
        this.mode = mode;
    }

    /**
     * Returns the currently set connection mode. Default value is <i>IMPLICIT_SSL</i>.
     * <ul>
     *    <li> <code><font face="Courier New">IMPLICIT_SSL</font></code> - POP connection will be secured using implicit SSL mode.</li>
     *    <li> <code><font face="Courier New">STARTTLS</font></code> - POP connection will be secured using explicit SSL via STARTTLS.</li>
     * </ul>
     * @return Connection mode
     */
    public int getConnectionType() {
        return mode;
    }

    /**
     * Specifies a customized SSL context. By default the system-wide context is used (SSLContext.getDefault()).
     * @param context Customized SSL context.
     */
    public void setSSLContext(SSLContext context) {
        // The context, null included, is passed unchanged to IpClientSsl and SecureSocket.
        this.context = context;
    }

    /**
     * Specifies the server (truststore) certificate required for mutual authorization using certificate-based schemes (SSL).
     * The truststore can be output from:
     * <ul>
     *    <li>"keytool -export -alias myalias -file server.crt -keystore server.jks -storepass password", or</li>
     *    <li>"openssl s_client -connect hostname:port < /dev/null 2> /dev/null | openssl x509 > server.crt" then "keytool -import -file server.crt -keystore server.jks -alias myalias -storepass password"</li>
     * </ul>
     * @param keystoreFilename Truststore file.
     * @param keystorePassword Truststore password.
     */
    public void setServerCertificates(String keystoreFilename, String keystorePassword) {
        // The truststore is applied in connect only when both filename and password are non-null.
        this.serverFilename = keystoreFilename;
        this.serverPassword = keystorePassword;
    }

    /**
     * Specifies the server (truststore) certificate required for mutual authorization using certificate-based schemes (SSL).
     * The truststore can be output from:
     * <ul>
     *    <li>"keytool -export -alias myalias -file server.crt -keystore server.jks -storepass password", or</li>
     *    <li>"openssl s_client -connect hostname:port < /dev/null 2> /dev/null | openssl x509 > server.crt" then "keytool -import -file server.crt -keystore server.jks -alias myalias -storepass password"</li>
     * </ul>
     * @param keystoreFilename Truststore file.
     * @param keystorePassword Truststore password.
     * @param storeType Truststore type, such as "JKS" and "PKCS12".
     */
    public void setServerCertificates(String keystoreFilename, String keystorePassword, String storeType) {
        this.serverFilename = keystoreFilename;
        this.serverPassword = keystorePassword;
        this.serverStoretype = storeType;
    }

    /**
     * Sets user name and password for proxy server. If either value is set to <code>null</code>, proxy security is not used.  To set proxy server parameters (<i>proxyHostname, proxyPort, proxyType</i>), see <code>setProxyHost()</code>.
     * @param username Proxy server user name.
     * @param password Proxy server user password.
     * @see #setProxyHost
     * @see #setProxyType
     */
    public void setProxyAuthentication(String username, String password) {
        proxyUsername = username;
        proxyPassword = password;
    }

    /**
     * Sets IP address/hostname and port for proxy server or turns off proxy behavior. If the hostname is set to <code>null</code>, proxy behavior is turned off.
     * @param hostname Hostname of proxy server; pass <code>null</code> to turn of proxy behavior.
     * @param port TCP port of proxy server.
     * @see #setProxyAuthentication
     * @see #setProxyType
     */
    public void setProxyHost(String hostname, int port) {
        // connect applies proxy settings only when hostname is non-null. Port, credentials and
        // type are then passed as stored.
        proxyHostname = hostname;
        proxyPort = port;
    }

    /**
     * Sets type of proxy server.
     * @param type Type of proxy server type; either <code>"HTTP"</code> or <code>"SOCKS5"</code>; <code>null</code> implies <code>"SOCKS5"</code>.
     * @see #setProxyAuthentication
     * @see #setProxyHost
     */
    public void setProxyType(String type) {
        proxyType = type;
    }

    /**
     * Removes proxy settings from current instance. Resets to empty group of
     * values and type to "SOCKS5."
     */
    public void clearProxySettings() {
        // Restores a null host, port 1080 and type SOCKS5, so connect skips the proxy.
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
     * Connects to the POP server or throws a PopException. A secure connection with the POP server is first established and then authenticated with the POP server using the authentication specified by the <i>authMode</i> bean property. Registered PopConnectListeners are notified with the connectPerformed event.
     */
    public void connect() throws PopException {
        try {
            // In implicit mode TLS starts with the socket, so the proxy, certificates and read
            // timeout must all be set on the client before connect.
            if (mode == PopSsl.IMPLICIT_SSL) {
                client = new IpClientSsl(hostname, port, connectTimeout, context);
               
                if (proxyHostname != null) {
                    client.setProxyHost(proxyHostname, proxyPort);
                    client.setProxyAuthentication(proxyUsername, proxyPassword);
                    client.setProxyType(proxyType);
                }
                
                // Certificates are set only when both filename and password are non-null. A null
                // store type is passed on unchanged.
                if (serverFilename != null && serverPassword != null) {
                    ((IpClientSsl)client).setServerCertificates(serverFilename, serverPassword, serverStoretype);
                }
                if (clientFilename != null && clientPassword != null) {
                    ((IpClientSsl)client).setClientCertificates(clientFilename, clientPassword, clientStoretype);
                }
              
                // The read timeout is set separately from connectTimeout, which is given to the
                // constructor for the connect itself.
                client.setReadTimeout(readTimeout);
                ((IpClientSsl)client).connect();
            } else {
                // Any mode other than IMPLICIT_SSL opens plain TCP. Only STARTTLS upgrades it
                // below.
                client = new IpClient(hostname, port, connectTimeout);
               
                if (proxyHostname != null) {
                    client.setProxyHost(proxyHostname, proxyPort);
                    client.setProxyAuthentication(proxyUsername, proxyPassword);
                    client.setProxyType(proxyType);
                }
              
                client.setReadTimeout(readTimeout);
                client.connect();
            }
            
            in = new BufferedInputStream(client.getInputStream());
            out = new PrintWriter(new OutputStreamWriter(client.getOutputStream()));
            // In STARTTLS mode the greeting arrives before the upgrade, over the plain connection.
            // It is kept for login afterwards.
            String banner = readLine(in);
            debug(banner);
            
            if (mode == PopSsl.STARTTLS) {
                // STLS is sent after the greeting and before any credentials, so login happens
                // only on the secured socket.
                issueCommand("STLS");
                // Wraps the already connected socket. Certificates must be set on the wrapper
                // before getSocket is called.
                final SecureSocket ss = new SecureSocket(this.client.getSocket(), context);
                if (serverFilename != null && serverPassword != null) {
                    ss.setServerCertificates(serverFilename, serverPassword,serverStoretype);
                }
                if (clientFilename != null && clientPassword != null) {
                    ss.setClientCertificates(clientFilename, clientPassword,clientStoretype);
                }
                // The old streams are bound to the plain socket, so both are rebuilt from the
                // secured one.
                this.client.setSocket(ss.getSocket());
                in = new BufferedInputStream(this.client.getInputStream());
                out = new PrintWriter(new OutputStreamWriter(this.client.getOutputStream()));
            }
            
            // authMode 1 selects APOP login
            if (authMode == 1) {
                // APOP uses the greeting read before any STLS upgrade.
                loginAPOP(banner);
            } else {
                loginPASS(banner);
            }
                        
            firePopConnected();                        
        } catch (Exception e) {
            if (client != null) {
                try { client.disconnect(); } catch (Exception ignored) { }
            }
            // Every failure is wrapped with its message and cause. The client field stays assigned
            // even when the connect fails partway.
            throw new PopException(e.getMessage(), e);
        }
    }

    /**
     * Disconnects from the POP server or throws a PopException. Registered PopConnectListeners are notified with the disconnectPerformed event.
     */
    public void disconnect() throws PopException {
        try {
            // QUIT and the socket close run under the instance lock, so the QUIT goes out before
            // the close.
            synchronized (this) {
                try {
                    issueCommand("QUIT");
                } finally {
                    client.disconnect();
                }
            }
        } catch (NullPointerException npe) {
            // A client that was never connected leaves client null, and this is reported as
            // already disconnected.
            throw new PopException("POP client already disconnected");
        } catch (Exception e) {
            throw new PopException(e.getMessage(), e);
        } finally {
            // Streams are cleared and listeners notified whether or not QUIT and the close
            // succeed.
            out = null;
            in = null;
            firePopDisconnected();
        }
    }
    
    private IpClient client = null;    
    private SSLContext context = null;    
    private String
        clientFilename = null,
            clientPassword = null,
                clientStoretype = null,
            serverFilename = null,
            serverPassword = null,
            serverStoretype = null;
    /**
     * New instances default to implicit SSL (0).
     */
    private int mode = IMPLICIT_SSL;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE = "SOCKS5";
    private String proxyHostname = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private String proxyType = DEFAULT_PROXY_TYPE;    
    /** Connection mode option. */
    public static final int IMPLICIT_SSL = 0;
    /** Connection mode option. */
    public static final int STARTTLS = 1;
    /** Default port used by POP servers to expect connection requests from mail clients. */
    public static final int DEFAULT_PORT = 995;
}

package com.elrorio.inet.popssl;

import com.elrorio.inet.ssl.SslContextBuilder;
import com.elrorio.inet.ssl.SslProxySocket;
import com.elrorio.inet.socket.PlainSocket;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.pop.PopException;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.net.ssl.SSLContext;

/**
 * Extends Pop to provide support for SSL connections.
 * The following security related features are available:
 * <ul>
 * <li>Client Certificates: Set the client certificate and client private key using
 * <ul><blockquote><pre>setClientCertificates(String, String)</pre></blockquote></ul>
 * </li>
 * <li>Key Password: Password for client private key may be set using
 * <ul><blockquote><pre>setClientCertificates(String, String, String)</pre></blockquote></ul>
 * <li>Server Certificates: To establish trust in server certificates, set the server certificate and server private key using
 * <ul><blockquote><pre>setServerCertificates(String, String)</pre></blockquote></ul>
 * This is optional.
 * <li>Server Certificates Key Password: Password for server private key may be set using
 * <ul><blockquote><pre>setServerCertificates(String, String, String)</pre></blockquote></ul>
 * <li>Use an existing SSLContext if necessary
 * <ul><blockquote><pre>setSSLContext(SSLContext)</pre></blockquote></ul>
 * </ul>
 */
public class PopSsl extends Pop {

    /**
     * Reference to the underlying connection.
     */
    private PlainSocket connection = null;
    /**
     * SSLContext used
     */
    private SSLContext sslContext = null;
    /**
     * Client Certificate
     */
    private String clientCertificate = null;
    /**
     * Client Private Key
     */
    private String clientPrivateKey = null;
    /**
     * Client private key password
     */
    private String clientKeyPassword = null;
    /**
     * Server Certificate
     */
    private String serverCertificate = null;
    /**
     * Server Private Key
     */
    private String serverPrivateKey = null;
    /**
     * Server private key password
     */
    private String serverKeyPassword = null;
    /**
     * Connection type.  0=Implicit SSL, 1=STARTTLS for explicit SSL
     */
    private int connectionType = 0;

    /**
     * The default proxy port
     */
    private static final int DEFAULT_PROXY_PORT = 1080;
    /**
     * The default proxy type
     */
    private static final String DEFAULT_PROXY_TYPE = xorString(xorChars(""));
    /**
     * The hostname of the proxy server to use
     */
    private String proxyHost = null;
    /**
     * The port on the proxy to connect
     */
    private int proxyPort = DEFAULT_PROXY_PORT;
    /**
     * The username for the proxy
     */
    private String proxyUsername = null;
    /**
     * The password for the proxy
     */
    private String proxyPassword = null;
    /**
     * The proxy type
     */
    private String proxyType = DEFAULT_PROXY_TYPE;
    /**
     * Connection type implicit.
     */
    public static final int IMPLICIT_SSL = 0;
    /**
     * Connection type STARTTLS.
     */
    public static final int STARTTLS = 1;
    /**
     * The default POP port.
     */
    public static final int DEFAULT_PORT = 995;

    public static boolean sessionFlag;
    /**
     * Protocol commands and messages
     */
    private static final String[] commandStrings = new String[]{
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars(""))
    };

    /**
     * Create a new PopSsl instance with specified hostname, username, and password, and port 995.
     *
     * @param host     the hostname of the POP server.
     * @param username the POP username.
     * @param password the POP password.
     */
    public PopSsl(String host, String username, String password) {
        this(host, DEFAULT_PORT, username, password);
    }

    /**
     * Creates a new PopSsl instance with specified hostname, port, username and password.
     *
     * @param host     the hostname of the POP server.
     * @param port     the port of the POP server.
     * @param username the POP username
     * @param password the POP password.
     */
    public PopSsl(String host, int port, String username, String password) {
        super(host, username, password);

        boolean b = sessionFlag;
        setPort(port);
        if (AbstractEvent.stateFlag) sessionFlag = !b;
    }

    /**
     * Sets the client certificate and private key.
     *
     * @param certificate the certificate
     * @param key         the private key
     */
    public void setClientCertificates(String certificate, String key) {
        clientCertificate = certificate;
        clientPrivateKey = key;
    }

    /**
     * Sets the client certificate and private key along with the private key password.
     *
     * @param certificate the certificate
     * @param key         the private key
     * @param password    private key password
     */
    public void setClientCertificates(String certificate, String key, String password) {
        clientCertificate = certificate;
        clientPrivateKey = key;
        clientKeyPassword = password;
    }

    /**
     * Set the connection type.  IMPLICIT_SSL, or STARTTLS
     *
     * @param type type of connection
     * @see #IMPLICIT_SSL
     * @see #STARTTLS
     */
    public void setConnectionType(int type) {
        connectionType = type;
    }

    /**
     * Get the connection type.  IMPLICIT_SSL, or STARTTLS
     *
     * @return the type of connection
     *
     * @see #IMPLICIT_SSL
     * @see #STARTTLS
     */
    public int getConnectionType() {
        return connectionType;
    }

    /**
     * Specify an SSLContext to use for SSL connections.
     *
     * @param ssl SSL Context to use.
     */
    public void setSSLContext(SSLContext ssl) {
        sslContext = ssl;
    }

    /**
     * Sets the server certificate and private key.
     *
     * @param certificate server certificate
     * @param key         server private key
     */
    public void setServerCertificates(String certificate, String key) {
        serverCertificate = certificate;
        serverPrivateKey = key;
    }

    /**
     * Sets the server certificate and private key along with the private key password.
     *
     * @param certificate server certificate
     * @param key         server private key
     * @param password    private key password
     */
    public void setServerCertificates(String certificate, String key, String password) {
        serverCertificate = certificate;
        serverPrivateKey = key;
        serverKeyPassword = password;
    }

    /**
     * Establish connection to POP server.
     *
     * @throws PopException if the attempt to establish a connection and log-in
     *                      fails.
     */
    @Override
    public void connect() throws PopException {
        boolean b = sessionFlag;
        try {
            openSocket:
            {
                if (connectionType == 0) {
                    connection = new SslProxySocket(hostname, port, connectTimeout, sslContext);
                    if (proxyHost != null) {
                        connection.setProxyHost(proxyHost, proxyPort);
                        connection.setProxyAuthentication(proxyUsername, proxyPassword);
                        connection.setProxyType(proxyType);
                    }
                    if ((serverCertificate != null) && (serverPrivateKey != null)) {
                        ((SslProxySocket) connection).setTrustStore(serverCertificate, serverPrivateKey, serverKeyPassword);
                    }
                    if ((clientCertificate != null) && (clientPrivateKey != null)) {
                        ((SslProxySocket) connection).setKeyStore(clientCertificate, clientPrivateKey, clientKeyPassword);
                    }
                    connection.setReadTimeout(readTimeout);
                    ((SslProxySocket) connection).connect();
                    if (!b) break openSocket;
                    AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
                }
                connection = new PlainSocket(hostname, port, connectTimeout);
                if (proxyHost != null) {
                    connection.setProxyHost(proxyHost, proxyPort);
                    connection.setProxyAuthentication(proxyUsername, proxyPassword);
                    connection.setProxyType(proxyType);
                }
                connection.setReadTimeout(readTimeout);
                connection.connect();
            }
            in = new BufferedInputStream(connection.getInputStream());
            out = new PrintWriter(new OutputStreamWriter(connection.getOutputStream()));
            String greeting = readLine(in);
            debug(greeting);
            if (connectionType == 1) {
                issueCommand(commandStrings[2]);
                SslContextBuilder fac = new SslContextBuilder(connection.getSocket(), sslContext);
                if ((serverCertificate != null) && (serverPrivateKey != null)) {
                    fac.loadTrustManagers(serverCertificate, serverPrivateKey, serverKeyPassword);
                }
                if ((clientCertificate != null) && (clientPrivateKey != null)) {
                    fac.loadKeyManagers(clientCertificate, clientPrivateKey, clientKeyPassword);
                }
                connection.setSocket(fac.wrapSocket());
                in = new BufferedInputStream(connection.getInputStream());
                out = new PrintWriter(new OutputStreamWriter(connection.getOutputStream()));
            }
            if (authMode == 1) {
                loginAPOP(greeting);
                if (b) loginPASS(greeting);
            } else {
                loginPASS(greeting);
            }
            firePopConnected();
        } catch (Exception ex) {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
            throw new PopException(ex.getMessage(), ex);
        }
    }

    /**
     * Disconnect from POP server.
     *
     * @throws PopException if the attempt fails.
     */
    @Override
    public void disconnect() throws PopException {
        try {
            synchronized (this) {
                try {
                    issueCommand(commandStrings[0]);
                } finally {
                    connection.disconnect();
                }
            }
        } catch (NullPointerException ex) {
            throw new PopException(commandStrings[1]);
        } catch (Exception ex) {
            throw new PopException(ex.getMessage(), ex);
        } finally {
            out = null;
            in = null;
            firePopDisconnected();
        }
    }

    /**
     * Set proxy authentication.
     *
     * @param username the proxy server's username
     * @param password the proxy server's password
     */
    @Override
    public void setProxyAuthentication(String username, String password) {
        proxyUsername = username;
        proxyPassword = password;
    }

    /**
     * Set proxy server hostname and port.
     *
     * @param hostname the hostname of the proxy server to use
     * @param port     the port on the proxy server
     */
    @Override
    public void setProxyHost(String hostname, int port) {
        proxyHost = hostname;
        proxyPort = port;
    }

    /**
     * Set the proxy type.
     *
     * @param type the proxy type
     */
    @Override
    public void setProxyType(String type) {
        proxyType = type;
    }

    /**
     * Clears all of the saved proxy settings.
     */
    @Override
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
     * First XOR step for encoded string constants.
     */
    private static char[] xorChars(String string) {
        char[] out = string.toCharArray();
        if (out.length < 2) out[0] ^= (char) 113;
        return out;
    }

    /**
     * Second XOR step for encoded string constants, using a five-value key.
     */
    private static String xorString(char[] in) {
        int len = in.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case (int) 0:
                    in[i] ^= (char) 114;
                    break;
                case (int) 1:
                    in[i] ^= (char) 78;
                    break;
                case (int) 2:
                    in[i] ^= (char) 50;
                    break;
                case (int) 3:
                    in[i] ^= (char) 127;
                    break;
                default:
                    in[i] ^= (char) 113;
                    break;
            }
        }
        return new String(in).intern();
    }
}

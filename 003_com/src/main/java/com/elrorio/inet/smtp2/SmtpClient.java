package com.elrorio.inet.smtp2;

import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.inet.socket.SocketClient;
import com.elrorio.inet.ssl.SslSocketClient;
import com.elrorio.inet.ssl.SslSocketUpgrader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;

public class SmtpClient extends com.elrorio.inet.smtp.SmtpClient {

    private SocketClient connection = null;
    private SSLContext sslContext = null;
    private String username = null;
    private String password = null;
    private String authId = null;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyAuthId = null;

    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_AUTH_MECHANISM =
            decode(encode(""));

    private static final String[] strings = {
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode(""))};

    private String proxyHost = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String socksUser = null;
    private String socksPassword = null;
    private String authMechanism = DEFAULT_AUTH_MECHANISM;

    private int connectionMode = MODE_IMPLICIT_TLS;

    /**
     * Secure connection mode where the connection is first secured at the
     * SSL level and then begun as a normal SMTP connection.
     */
    public static final int MODE_IMPLICIT_TLS = 0;
    /**
     * Secure connection mode where an unsecure connection is started and then
     * upgraded to a secured one.
     */
    public static final int MODE_STARTTLS = 1;

    /**
     * The default secure port.
     */
    public static final int DEFAULT_SECURE_PORT = 465;

    /**
     * Constructs a new SmtpClient.
     * @param smtpServer the smtp Server to connect to
     */
    public SmtpClient(String smtpServer) {
        this(smtpServer, DEFAULT_SECURE_PORT);
    }

    /**
     * Constructs a new SmtpClient with the specified SMTP Server and port.  The
     * mode defaults to MODE_IMPLICIT_TLS.
     * @param smtpServer the smtp Server to connect to
     * @param port the port to connect to
     */
    public SmtpClient(String smtpServer, int port) {
        super(smtpServer);
        setPort(port);
    }

    /**
     * Sets the credentials passed to the client key store.
     * @param username the username to use
     * @param password the password to use
     */
    public void setLogin(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Sets the credentials and the Auth Id passed to the client key store.
     * @param username the username to use
     * @param password the password to use
     * @param authId the authId to use
     */
    public void setLoginWithAuthId(String username, String password,
                                   String authId) {
        this.username = username;
        this.password = password;
        this.authId = authId;
    }

    /**
     * Sets the connection mode.
     * @param connectionMode the mode to use.
     */
    public void setConnectionMode(int connectionMode) {
        this.connectionMode = connectionMode;
    }

    /**
     * Get the connection mode for this client.
     * @return an <code>int</code> value
     */
    public int getConnectionMode() {
        return connectionMode;
    }

    /**
     * Sets the ssl context to be used.
     * @param sslContext to be used
     */
    public void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    /**
     * Set the ssl keystore and password to use for the server
     * @param proxyUser the keystore to use
     * @param proxyPassword the password for the keystore
     */
    public void setProxyLogin(String proxyUser,
                              String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Set the ssl keystore, password and authId to use for the server
     * @param proxyUser the keystore to use
     * @param proxyPassword the password for the keystore
     * @param proxyAuthId the authId to use
     */
    public void setProxyLoginWithAuthId(String proxyUser,
                                        String proxyPassword,
                                        String proxyAuthId) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        this.proxyAuthId = proxyAuthId;
    }

    /**
     * Set a user id and password for proxy authentication support.
     * @param user - user ID to send to the proxy.
     * @param password - password to send to the proxy.
     */
    @Override
    public void setProxyCredentials(String user, String password) {
        socksUser = user;
        socksPassword = password;
    }

    /**
     * Set a proxy server.
     *
     * @param host - proxy host name.
     * @param port - proxy port number.
     */
    @Override
    public void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    /**
     * Set a proxy domain name.
     * @param domain - domain name to send to the proxy.
     */
    @Override
    public void setProxyDomain(String domain) {
        authMechanism = domain;

    }

    /**
     * Reset Proxy server.
     */
    @Override
    public void resetProxy() {
        setProxyCredentials((String) null, (String) null);
        setProxy(null, DEFAULT_PROXY_PORT);
        setProxyDomain(DEFAULT_AUTH_MECHANISM);
    }



    /**
     * Connects to the SMTP Host and greets the server.
     *
     * @exception SmtpException if an error occurs
     */
    @Override
    public void connect() throws SmtpException {
        try {
            if (connectionMode == MODE_IMPLICIT_TLS) {
                connection = new SslSocketClient(this.host, this.port,
                        this.timeout, this.sslContext);
                if (proxyHost != null) {
                    connection.setProxy(proxyHost, proxyPort);
                    connection.setProxyCredentials(socksUser, socksPassword);
                    connection.setProxyDomain(authMechanism);
                }
                if (this.proxyUser != null && this.proxyPassword != null) {
                    ((SslSocketClient) connection).setServerKeyStore(this.proxyUser,
                            this.proxyPassword, this.proxyAuthId);
                }

                if (this.username != null && this.password != null) {
                    ((SslSocketClient) connection).setClientKeyStore(this.username,
                            this.password, this.authId);
                }
            } else {
                connection = new SocketClient(this.host, this.port, this.timeout);
                if (proxyHost != null) {
                    connection.setProxy(proxyHost, proxyPort);
                    connection.setProxyCredentials(socksUser, socksPassword);
                    connection.setProxyDomain(authMechanism);
                }

            }
            connection.setSoTimeout(soTimeout);
            connection.connect();

            input = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), strings[4]));
            output = new BufferedOutputStream(connection.getOutputStream());

            String localMachineName = null;
            fireConnected(host);
            readResponse();
            if (heloName != null && heloName.trim().length() > 0) {
                localMachineName = heloName;
            } else {
                try {
                    localMachineName = InetAddress.getLocalHost().
                            getHostName();
                } catch (UnknownHostException e) {
                    localMachineName = strings[3];
                }
            }
            try {
                writeLine(output, strings[2]+localMachineName);
                readResponse();
            } catch (Exception e) {
                writeLine(output, strings[0]+localMachineName);
                readResponse();
            }

            if (connectionMode == MODE_STARTTLS) {
                this.sendCommand(strings[1]);
                SslSocketUpgrader upgrader = new SslSocketUpgrader(connection.getSocket(), sslContext);
                if (this.proxyUser != null && this.proxyPassword != null) {
                    upgrader.loadTrustStore(proxyUser, proxyPassword, proxyAuthId);
                }
                if (username != null && password != null) {
                    upgrader.loadKeyStore(username, password, authId);
                }
                connection.setSocket(upgrader.startHandshake2());
                input = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), strings[4]));
                output = new BufferedOutputStream(connection.getOutputStream());
                writeLine(output, strings[2]+localMachineName);
                readResponse();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SmtpException(e.getMessage(), e);
        }
    }

    /**
     * Disconnects from the SMTP Host.
     * @exception SmtpException if an error occurs
     */
    @Override
    public void disconnect() throws SmtpException {
        synchronized (this) {
            try {
                if (output != null) {
                    writeLine(output, strings[5]);
                    readResponse();

                    connection.disconnect();

                    output = null;
                    input = null;
                    socket = null;
                }
            } catch (Exception e) {
                throw new SmtpException(e.getMessage(), e);
            }
        }
        fireDisconnected(host);
    }

    private static char[] encode(String str) {
        char c[] = str.toCharArray();
        if (c.length < 2) c[0] ^= 38;
        return c;
    }

    private static String decode(char b[]) {
        for (int i = 0, q = b.length; i < q; i++) b[i] ^= new int[]{34, 13, 6,
                52, 38}[i % 5];
        return new String(b).intern();
    }
}

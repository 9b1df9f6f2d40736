package com.elrorio.inet.imapssl;

import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imap.ImapException;
import com.elrorio.util.Strings;
import com.elrorio.util.keys.KeyStores;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionInputStream;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionOutputStream;
import com.elrorio.util.net.connection.SocketConnection;
import com.elrorio.util.net.connection.SslHandshaker;
import com.elrorio.util.net.tls.ClientAuth;
import com.elrorio.util.net.tls.SslSocketHandler;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.SSLContext;

/**
 * Implementation of the Internet Message Access Protocol, over SSL.
 * <p>
 *
 * @see Imap
 */
public class ImapSsl extends Imap {
    /**
     * A connection mode that indicates that an SSL connection is to be made as
     * soon as the connection to the servers' IMAPS port is established. This
     * mode is suitable for servers that accept SSL connections on the imaps
     * port (default is port 993).
     */
    public static final int IMPLICIT_SSL = 0;
    /**
     * A connection mode that indicates that the STARTTLS command is to be given
     * after the connection to the servers' IMAP port is established. The STARTTLS
     * command initiates negotiation for an SSL session.
     */
    public static final int STARTTLS = 1;
    /**
     * The standard IMAP SSL (imaps) port.
     */
    public static final int DEFAULT_PORT = 993;
    private SSLContext sslContext = null;
    private String clientKeyStorePath;
    private String clientKeyStorePassword;
    private String clientKeyPassword;
    private String serverKeyStorePath;
    private String serverKeyStorePassword;
    private String serverKeyPassword;
    private int connectionType;

    /**
     * Constructs a new <tt>ImapSsl</tt> instance with the specified parameters.
     *
     * @param hostname the fully qualified host name of the mail server to
     *                 connect to.
     * @param username the username to provide for authentication against the
     *                 hostname.
     * @param password the password to provide for authentication against the
     *                 hostname.
     */
    public ImapSsl(String hostname, String username, String password) {
        super(hostname, username, password);
        clientKeyStorePath = null;
        clientKeyStorePassword = null;
        clientKeyPassword = null;
        serverKeyStorePath = null;
        serverKeyStorePassword = null;
        serverKeyPassword = null;
        connectionType = 0;
        setPort(993);
    }

    /**
     * Constructs a new <tt>ImapSsl</tt> instance with the specified parameters.
     *
     * @param hostname the fully qualified host name of the mail server to
     *                 connect to.
     * @param port     the port on which to connect to the mail server.
     * @param username the username to provide for authentication against the
     *                 host.
     * @param password the password to provide for authentication against the
     *                 host.
     */
    public ImapSsl(String hostname, int port, String username, String password) {
        super(hostname, username, password);
        clientKeyStorePath = null;
        clientKeyStorePassword = null;
        clientKeyPassword = null;
        serverKeyStorePath = null;
        serverKeyStorePassword = null;
        serverKeyPassword = null;
        connectionType = 0;
        setPort(port);
    }

    /**
     * Sets the client key store path and password for client authentication.
     *
     * @param path     the path to the client key store.
     * @param password the password for the client key store.
     */
    public void setClientCertificates(String path, String password) {
        clientKeyStorePath = path;
        clientKeyStorePassword = password;
    }

    /**
     * Sets the client key store path and key store and key password for client
     * authentication.
     *
     * @param path         the path to the client key store.
     * @param keystorePass the password for the client key store.
     * @param keyPass      the password for the client's private key.
     */
    public void setClientCertificates(String path, String keystorePass, String keyPass) {
        clientKeyStorePath = path;
        clientKeyStorePassword = keystorePass;
        clientKeyPassword = keyPass;
    }

    /**
     * Sets the mode of connecting using SSL.
     *
     * @param type one of either {@link #IMPLICIT_SSL} or {@link #STARTTLS}.
     */
    public void setConnectionType(int type) {
        connectionType = type;
    }

    /**
     * Retrieves the mode of connecting using SSL.
     *
     * @return either {@link #IMPLICIT_SSL} or {@link #STARTTLS}.
     */
    public int getConnectionType() {
        return connectionType;
    }

    /**
     * Sets the SSL context used to create SSL sockets to be used when
     * establishing a connection. If no SSL context is set, one is built from
     * the configured key stores.
     *
     * @param context an SSL context.
     * @see javax.net.ssl.SSLContext
     */
    public void setSSLContext(SSLContext context) {
        sslContext = context;
    }

    /**
     * Sets the server key store path and password used when trusting the
     * certificates that the server supplies to the client.
     *
     * @param path     the path to the server key store containing only the
     *                 servers' trusted certificates.
     * @param password the password to the server key store containing only the
     *                 servers' trusted certificates.
     */
    public void setServerCertificates(String path, String password) {
        serverKeyStorePath = path;
        serverKeyStorePassword = password;
    }

    /**
     * Sets the server key store path, the key store password and the key
     * password used when trusting the certificates that the server supplies
     * to the client.
     *
     * @param path           the path to the server key store containing only the
     *                       servers' trusted certificates.
     * @param keystorePass   the password to the server key store containing only the
     *                       servers' trusted certificates.
     * @param clientCertPass the key password used when loading the server key store.
     */
    public void setServerCertificates(String path, String keystorePass, String clientCertPass) {
        serverKeyStorePath = path;
        serverKeyStorePassword = keystorePass;
        serverKeyPassword = clientCertPass;
    }

    /**
     * Sets the proxy user name and password.
     */
    @Override
    public void setProxyAuthentication(String proxyUsername, String proxyPassword) {
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Sets the proxy hostname and port.
     */
    @Override
    public void setProxyHost(String proxyHostname, int proxyPort) {
        this.proxyHostname = proxyHostname;
        this.proxyPort = proxyPort;
    }

    /**
     * Sets the proxy type.
     */
    @Override
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Clears the proxy settings.
     */
    @Override
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, 1080);
        setProxyType(commandStrings[3]);
    }

    /**
     * Connects to the IMAP mail server and authenticates.
     *
     * @throws ImapException if an IMAP error occurs
     */
    @Override
    public ImapSsl connect() throws ImapException {
        try {
            connection = (SocketConnection) rawConnector().connect();
            SslHandshaker sh = createSocketHandler();
            if (connectionType == IMPLICIT_SSL) sh.handshake(connection);
            in = new BufferedInputStream(new ConnectionInputStream(connection));
            out = new BufferedOutputStream(new ConnectionOutputStream(connection));
            fireImapConnected(hostname);
            String response = readLine(in);
            debug(response);
            if (connectionType == STARTTLS) {
                issueCommand(commandStrings[4]);
                sh.handshake(connection);
                in = new BufferedInputStream(new ConnectionInputStream(connection));
                out = new BufferedOutputStream(new ConnectionOutputStream(connection));
            }
            if (authMode == 1)
                loginCRAMMD5();
            else {
                loginPASS();
            }
            issueCommand(commandStrings[1]);
            currentMailbox = commandStrings[6];
            return this;
        } catch (Exception exception) {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
            throw new ImapException(exception.getMessage(), exception);
        }
    }

    /**
     * Disconnects the IMAP client from the server.
     *
     * @throws ImapException if an IMAP error occurs
     */
    @Override
    public void disconnect() throws ImapException {
        if (!isConnected()) {
            return;
        }
        try {
            synchronized (this) {
                try {
                    issueCommand(commandStrings[2]);
                    issueCommand(commandStrings[0]);
                } finally {
                    connection.close();
                }
            }
        } catch (NullPointerException npe) {
            throw new ImapException(commandStrings[5]);
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        } finally {
            out = null;
            in = null;
            fireImapDisconnected(hostname);
        }
    }

    private SslHandshaker createSocketHandler() throws Exception {
        SSLContext ctx = createSslContext();
        return new SslSocketHandler(ctx.getSocketFactory(), null, null, ClientAuth.NOT_REQUIRED, true, true, null);
    }

    private SSLContext createSslContext() throws Exception {
        if (sslContext != null) return sslContext;
        KeyStore clientKeyStore = null;
        if (Strings.isNotEmpty(clientKeyStorePath))
            clientKeyStore = KeyStores.load(new File(clientKeyStorePath), clientKeyStorePassword,
                    clientKeyPassword, null);
        KeyStore serverKeyStore = null;
        if (Strings.isNotEmpty(serverKeyStorePath)) {
            serverKeyStore = KeyStores.load(new File(serverKeyStorePath), serverKeyStorePassword,
                    serverKeyPassword, null);
        }
        if (clientKeyStore != null && serverKeyStore != null)
            return SslContextFactory.contextFor(clientKeyStore, clientKeyStorePassword, serverKeyStore);
        if (clientKeyStore != null)
            return SslContextFactory.contextFor(clientKeyStore, clientKeyStorePassword);
        if (serverKeyStore != null)
            return SslContextFactory.contextFor(KeyStores.certificates(serverKeyStore).toArray(new Certificate[0]));
        return SslContextFactory.defaultContext();
    }

    private static final String[] commandStrings;

    static {
        String[] strings = new String[7];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer:
        while (true) {
            int key = 105;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int n = 0; n < chars.length; n++) {
                    int mask;
                    switch (n % 7) {
                        case 0:
                            mask = 78;
                            break;
                        case 1:
                            mask = 105;
                            break;
                        case 2:
                            mask = 122;
                            break;
                        case 3:
                            mask = 64;
                            break;
                        case 4:
                            mask = 116;
                            break;
                        case 5:
                            mask = 29;
                            break;
                        default:
                            mask = 110;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                switch (pass) {
                    case 0:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        commandStrings = strings;
                        break outer;
                    default:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = ' ';
                        position = -1;
                        break;
                }
                key = 71;
                position++;
                chunk = data.substring(position, position + chunkLength);
                pass = 0;
            }
        }
    }

}

package com.elrorio.inet.imapssl;

import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imap.ImapException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.keystore.KeyStores2;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.SSLContext;

public class ImapSsl extends Imap {

    // ImapSsl connect types
    public static final int IMPLICIT_SSL = 0;
    public static final int STARTTLS = 1;
    public static final int DEFAULT_PORT = 993;
    private static String[] cachedStrings;
    private static final String[] commands;
    private SSLContext sslContext = null;
    private String password = null;
    private String username = null;
    private String keyPassword = null;
    private String serverKeystore = null;
    private String serverKeystorePassword = null;
    private String serverKeyPassword = null;
    private int connectTimeout = 0;

    // Decodes the obfuscated string table.
    static {
        String[] values = new String[7];
        int count = 0;
        ImapSsl.setCachedStrings((String[]) null);
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0006';
        int index = -1;
        int key = 17;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            values[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0005';
            index = -1;
            key = 10;
            lastPart = true;
        }
        commands = values;
    }

    public ImapSsl(String imapServer, String username, String password) {
        super(imapServer, username, password);
        setPort(993);
    }

    public ImapSsl(String host, int port, String username, String password) {
        super(host, username, password);
        setPort(port);
        if (!Parameters.isActive()) {
            setCachedStrings(new String[4]);
        }
    }

    /**
     * Sets the client certificates to be used for SSL authentication.
     *
     * @param path     path to the keystore file
     * @param password the keystore password
     */
    public void setClientCertificates(String path, String password) {
        this.password = path;
        this.username = password;
    }

    /**
     * Sets the client certificates to be used for SSL authentication.
     *
     * @param path      path to the keystore file
     * @param password1 the keystore password
     * @param password2 the key password
     */
    public void setClientCertificates(String path, String password1, String password2) {
        this.password = path;
        this.username = password1;
        this.keyPassword = password2;
    }

    /**
     * Sets the connection type to be used for connections.
     *
     * @param connectionType ImapSsl.IMPLICIT_SSL or ImapSsl.STARTTLS.
     * @see #IMPLICIT_SSL
     */
    public void setConnectionType(int connectionType) {
        this.connectTimeout = connectionType;
    }

    /**
     * Gets the connection type to be used for connections.
     *
     * @return ImapSsl.IMPLICIT_SSL or ImapSsl.STARTTLS.
     * @see #IMPLICIT_SSL
     */
    public int getConnectionType() {
        return connectTimeout;
    }

    /**
     * Sets an SSLContext to be used for all SSL connections.
     * When set, the client and server certificate settings are ignored.
     *
     * @param sslContext The SSLContext to use when creating socket connections
     */
    public void setSSLContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    /**
     * Sets the store used to trust server certificates within SSL connections.
     *
     * @param path     Path of the store containing certificates
     * @param password Password for store access
     * @see #setSSLContext(SSLContext)
     */
    public void setServerCertificates(String path, String password) {
        this.serverKeystore = path;
        this.serverKeystorePassword = password;
    }

    /**
     * Sets the store used to trust server certificates within SSL connections.
     *
     * @param path     Path of the store containing certificates
     * @param password Password for store access
     * @param alias    Additional parameter used when loading the store
     * @see #setSSLContext(SSLContext)
     */
    public void setServerCertificates(String path, String password, String alias) {
        this.serverKeystore = path;
        this.serverKeystorePassword = password;
        this.serverKeyPassword = alias;
    }

    /**
     * Sets the username and password to use when authenticating through a proxy.
     *
     * @param username Username to use when connecting through a proxy requiring authentication.
     * @param password Password to use when connecting through a proxy requiring authentication.
     * @see #setProxyHost(String proxyHost, int proxyPort)
     * @see #setProxyType(String proxyType)
     * @see #clearProxySettings()
     */
    @Override
    public void setProxyAuthentication(String username, String password) {
        this.proxyUsername = username;
        this.proxyPassword = password;
    }

    /**
     * Sets the hostname and port to use when connecting through a proxy.
     *
     * @param proxyHostname Hostname to use when tunneling the IMAP connection through the proxy.
     * @param proxyPort     Port to use when tunneling the IMAP connection through the proxy.
     * @see #setProxyAuthentication(String username, String password)
     * @see #setProxyType(String proxyType)
     * @see #clearProxySettings()
     */
    @Override
    public void setProxyHost(String proxyHostname, int proxyPort) {
        this.proxyHostname = proxyHostname;
        this.proxyPort = proxyPort;
    }

    /**
     * Sets the type of proxy to use when connecting.
     *
     * @param proxyType Type of proxy used when connecting.
     * @see #setProxyAuthentication(String username, String password)
     * @see #setProxyHost(String proxyHost, int proxyPort)
     * @see #clearProxySettings()
     */
    @Override
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Clears the proxy authentication and hostname, resets the port to 1080 and resets the proxy type.
     *
     * @see #setProxyAuthentication(String username, String password)
     * @see #setProxyHost(String proxyHost, int proxyPort)
     * @see #setProxyType(String proxyType)
     */
    @Override
    public void clearProxySettings() {
        this.setProxyAuthentication(null, null);
        this.setProxyHost(null, 1080);
        this.setProxyType(commands[6]);
    }

    /**
     * Connects to the IMAP server.
     * <P>
     *
     * @return This ImapSsl object.
     * @throws ImapException If the connection could not be established.
     */
    @Override
    public ImapSsl connect() throws ImapException {
        String[] cached = getCachedStrings();
        try {
            this.connection = (SyncRawConnection) rawConnector().connect();
            ConnectionProtector protector = createProtector();
            if (connectTimeout == 0)
                try {
                    protector.protect(this.connection);
                } catch (Exception e) {
                    throw wrapException(e);
                }
            this.in = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(this.connection));
            this.out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(this.connection));
            fireImapConnected(this.hostname);
            String greeting = readLine(this.in);
            try {
                debug(greeting);
                if (connectTimeout == 1) {
                    issueCommand(commands[4]);
                    protector.protect(this.connection);
                    this.in = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(this.connection));
                    this.out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(this.connection));
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            this.authentication.apply(this);
            issueCommand(commands[2]);
            this.currentMailbox = commands[5];
        } catch (Exception e) {
            if (this.connection != null) {
                try {
                    this.connection.close();
                } catch (Exception ignored) {
                }
            }
            throw new ImapException(e.getMessage(), e);
        }
        if (cached != null)
            Parameters.setToggled(!Parameters.isToggled());
        return this;
    }

    /**
     * Disconnects from the IMAP server.
     *
     * @throws ImapException If the connection was not properly closed.
     */
    @Override
    public void disconnect() throws ImapException {
        if (!isConnected())
            return;
        try {
            synchronized (this) {
                try {
                    issueCommand(commands[3]);
                    issueCommand(commands[0]);
                } finally {
                    this.connection.close();
                }
            }
        } catch (NullPointerException e) {
            throw new ImapException(commands[1]);
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        } finally {
            this.out = null;
            this.in = null;
            fireImapDisconnected(this.hostname);
        }
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLContext context = createSslContext();
        return new SslSocketConnectionProtector(context.getSocketFactory(), null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true,
                true, null);
    }

    private SSLContext createSslContext() throws Exception {
        try {
            if (this.sslContext != null) {
                return this.sslContext;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        KeyStore clientStore;
        try {
            clientStore = StringUtils.isNotBlank(this.password) ? KeyStores2.loadStore(new File(this.password), username, this.keyPassword, null) : null;
        } catch (Exception e) {
            throw wrapException(e);
        }
        KeyStore serverStore;
        try {
            serverStore = StringUtils.isNotBlank(this.serverKeystore) ? KeyStores2.loadStore(new File(this.serverKeystore), this.serverKeystorePassword, this.serverKeyPassword, null) : null;
        } catch (Exception e) {
            throw wrapException(e);
        }

        if ((clientStore != null) && (serverStore != null)) {
            return SslContextFactory.contextFor(clientStore, username, serverStore);
        }

        if (clientStore != null) {
            return SslContextFactory.contextFor(clientStore, username);
        }

        if (serverStore != null) {
            return SslContextFactory.contextFor(KeyStores2.certificates(serverStore).toArray(new Certificate[0]));
        }

        return SslContextFactory.defaultContext();
    }

    public static void setCachedStrings(String[] s) {
        ImapSsl.cachedStrings = s;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }
}

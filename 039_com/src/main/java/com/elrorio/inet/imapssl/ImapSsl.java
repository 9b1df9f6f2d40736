package com.elrorio.inet.imapssl;

import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imap.ImapException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.keystore.KeyStoreUtils;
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

/**
 * <p/>
 * The <code>ImapSsl</code> class represents an Imap client with support for ssl.
 * <p/>
 * See {@link com.elrorio.inet.imap.Imap} base class for details
 * on protocols supported and general usage details.
 * <p/>
 */

public class ImapSsl extends Imap {

    /**
     * Connection type: make an ssl connection from the start
     */
    public static final int IMPLICIT_SSL = 0;

    /**
     * Connection type: switch to ssl using the starttls command
     */
    public static final int STARTTLS = 1;

    public static final int DEFAULT_PORT = 993;

    private SSLContext sslContext;

    private String password;
    private String username;

    private String clientKeyPassword;

    private String serverKeyStorePath;
    private String serverStorePassword;
    private String serverKeyPassword;

    private int connectTimeout;

    private static int DEFAULT_PROXY_PORT;

    private static final String[] lookupStrings;

    static {
        // decrypt the strings.
        String[] decoded = new String[7];
        int count = 0;
        String s = "";
        int length = "".length();
        char chunkLength = '\f';
        setDefaultProxyPort(0);
        int i = -1;
        int key = 13;
        boolean secondBlock = false;
        while (true) {
            i += 1;
            char[] chars = s.substring(i, i + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((i += chunkLength) < length) {
                chunkLength = s.charAt(i);
                continue;
            }
            if (secondBlock)
                break;

            // continue with the second encoded block
            s = "";
            length = "".length();
            chunkLength = '\b';
            i = -1;
            key = 123;
            secondBlock = true;
        }
        lookupStrings = decoded;
    }

    public ImapSsl(String hostnameValue, String usernameValue, String passwordValue) {
        super(hostnameValue, usernameValue, passwordValue);

        sslContext = null;
        password = null;
        username = null;
        clientKeyPassword = null;
        serverKeyStorePath = null;
        serverStorePassword = null;
        serverKeyPassword = null;
        connectTimeout = 0;

        setPort(DEFAULT_PORT);
    }

    public ImapSsl(String hostnameValue, int portValue,
                   String usernameValue, String passwordValue) {
        super(hostnameValue, usernameValue, passwordValue);

        sslContext = null;
        password = null;
        username = null;
        clientKeyPassword = null;
        serverKeyStorePath = null;
        serverStorePassword = null;
        serverKeyPassword = null;
        connectTimeout = 0;

        setPort(portValue);

        if(Parameters.getMarker() != null)
            setDefaultProxyPort(getDefaultProxyPort() + 1);
    }

    public void setClientCertificates(String pathToCert, String passwordToCert) {
        password = pathToCert;
        username = passwordToCert;
    }

    public void setClientCertificates(String pathToCert, String passwordToCert,
                                      String clientKeyPasswordToCert) {
        password = pathToCert;
        username = passwordToCert;
        clientKeyPassword = clientKeyPasswordToCert;
    }

    public void setConnectionType(int type) {
        connectTimeout = type;
    }

    public int getConnectionType() {
        return connectTimeout;
    }

    public void setSSLContext(SSLContext context) {
        sslContext = context;
    }

    public void setServerCertificates(String pathToCert, String passwordToCert) {
        serverKeyStorePath = pathToCert;
        serverStorePassword = passwordToCert;
    }

    public void setServerCertificates(String pathToCert, String passwordToCert,
                                      String keyPasswordToCert) {
        serverKeyStorePath = pathToCert;
        serverStorePassword = passwordToCert;
        serverKeyPassword = keyPasswordToCert;
    }

    @Override
    public void setProxyAuthentication(String name, String pass) {
        proxyUsername = name;
        proxyPassword = pass;
    }

    @Override
    public void setProxyHost(String value, int port) {
        proxyHostname = value;
        proxyPort = port;
    }

    @Override
    public void setProxyType(String value) {
        proxyType = value;
    }

    @Override
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, 1080);
        setProxyType(lookupStrings[4]);
    }

    @Override
    public ImapSsl connect() throws ImapException {
        final int proxyFlag = getDefaultProxyPort();

        try {
            connection = (SyncRawConnection)rawConnector().connect();
            ConnectionProtector protector = createProtector();

            if (connectTimeout == IMPLICIT_SSL)
                protector.protect(connection);

            in = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(connection));
            out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
            fireImapConnected(hostname);

            debug(readLine(in));

            if (connectTimeout == STARTTLS) {
                issueCommand(lookupStrings[5]);
                protector.protect(connection);
                in = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(connection));
                out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
            }

            if (authMode == 1) {
                loginCRAMMD5();
                // a non-zero static flag also runs the plain login after CRAM-MD5
                if (proxyFlag != 0) {
                    Parameters.setMarker(new int[3]);
                    loginPASS();
                }
            } else
                loginPASS();

            issueCommand(lookupStrings[0]);
            currentMailbox = lookupStrings[3];

        } catch (Exception e) {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
            throw new ImapException(e.getMessage(), e);
        }

        return this;
    }

    @Override
    public void disconnect() throws ImapException {
        if (!isConnected())
            return;

        try {
            synchronized(this) {
                try {
                    issueCommand(lookupStrings[1]);
                    issueCommand(lookupStrings[2]);
                } finally {
                    connection.close();
                }
            }
        }
        catch (NullPointerException e) {
            throw new ImapException(lookupStrings[6]);
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        } finally {
            out = null;
            in = null;
            fireImapDisconnected(hostname);
        }
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLContext context = buildSslContext();
        return new SslSocketConnectionProtector(context.getSocketFactory(), null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
    }

    private SSLContext buildSslContext() throws Exception {
        if (sslContext != null)
            return sslContext;

        KeyStore clientStore = StringUtils.isNotBlank(password)
                ? KeyStoreUtils.loadKeyStoreFromFile( new File(password), username, clientKeyPassword, null)
                : null;

        KeyStore serverStore = StringUtils.isNotBlank(serverKeyStorePath)
                ? KeyStoreUtils.loadKeyStoreFromFile( new File(serverKeyStorePath), serverStorePassword, serverKeyPassword, null)
                : null;

        if (clientStore != null && serverStore != null)
            return SslContextFactory.contextFor(clientStore, username, serverStore);
        if (clientStore != null)
            return SslContextFactory.contextFor(clientStore, username);
        if (serverStore != null)
            return SslContextFactory.contextFor(KeyStoreUtils.getCertificates(serverStore).toArray( new Certificate[0] ));
        return SslContextFactory.defaultContext();
    }

    public static void setDefaultProxyPort(int value) { DEFAULT_PROXY_PORT = value; }

    public static int getDefaultProxyPort() {return DEFAULT_PROXY_PORT; }

    public static int getProxyFlag() {
        return getDefaultProxyPort() == 0 ? 62 : 0;
    }
}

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

public class ImapSsl extends Imap {

    public static final int IMPLICIT_SSL = 0;
    public static final int STARTTLS = 1;
    public static final int DEFAULT_PORT = 993;

    private SSLContext sslContext = null;
    private String password = null;
    private String username = null;
    private String clientKeyPassword = null;
    private String serverKeystorePath = null;
    private String serverKeystorePassword = null;
    private String serverKeyPassword = null;
    private int connectTimeout = IMPLICIT_SSL;
    private static String CRLF;
    private static final String[] COMMAND;

    // Decodes the string table: each segment is XOR-masked and the character after a segment gives the next segment's length.
    static {
        String[] strings = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\f';
        setCRLF("");
        int index = -1;
        int key = 113;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            } while (++position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\b';
            index = -1;
            key = 104;
            lastBlock = true;
        }
        COMMAND = strings;
    }

    public ImapSsl(String hostname, String username, String password) {
        super(hostname, username, password);
        setPort(DEFAULT_PORT);
    }

    public ImapSsl(String hostname, int port, String username, String password) {
        super(hostname, username, password);
        setPort(port);
        if (Parameters.getFlags() != null) {
            setCRLF("");
        }
    }

    public void setClientCertificates(String path, String password) {
        this.password = path;
        this.username = password;
    }

    public void setClientCertificates(String password, String alias, String keyPassword) {
        this.password = password;
        this.username = alias;
        this.clientKeyPassword = keyPassword;
    }

    public void setConnectionType(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectionType() {
        return connectTimeout;
    }

    public void setSSLContext(SSLContext context) {
        this.sslContext = context;
    }

    public void setServerCertificates(String path, String password) {
        this.serverKeystorePath = path;
        this.serverKeystorePassword = password;
    }

    public void setServerCertificates(String path, String password, String keyPassword) {
        this.serverKeystorePath = path;
        this.serverKeystorePassword = password;
        this.serverKeyPassword = keyPassword;
    }

    @Override
    public void setProxyAuthentication(String user, String password) {
        this.proxyUsername = user;
        this.proxyPassword = password;
    }

    @Override
    public void setProxyHost(String host, int port) {
        this.proxyHostname = host;
        this.proxyPort = port;
    }

    @Override
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    @Override
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, 1080);
        setProxyType(COMMAND[3]);
    }

    @Override
    public ImapSsl connect() throws ImapException {
        String crlf = getCRLF();
        try {
            connection = (SyncRawConnection) rawConnector().connect();
            ConnectionProtector protector = createConnectionProtector();
            if (connectTimeout == IMPLICIT_SSL)
                protector.protect(connection);
            in = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(connection));
            out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
            fireImapConnected(hostname);
            String connectResponse = readLine(in);
            debug(connectResponse);
            if (connectTimeout == STARTTLS) {
                issueCommand(COMMAND[5]);
                protector.protect(connection);
                in = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(connection));
                out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
            }
            authentication.apply(this);
            issueCommand(COMMAND[0]);

            currentMailbox = COMMAND[2];
        } catch (Exception e) {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
            throw new ImapException(e.getMessage(), e);
        }
        if (crlf == null) {
            Parameters.setFlags(new String[5]);
        }
        return this;
    }

    @Override
    public void disconnect() throws ImapException {
        if (!isConnected()) return;

        try {
            synchronized (this) {
                try {
                    issueCommand(COMMAND[4]);
                    issueCommand(COMMAND[6]);
                } finally {
                    connection.close();
                }
            }
        } catch (NullPointerException e) {
            throw new ImapException(COMMAND[1]);
        } catch (Exception e) {
            throw new ImapException(e.getMessage(), e);
        } finally {
            out = null;
            in = null;
            fireImapDisconnected(hostname);
        }
    }

    private ConnectionProtector createConnectionProtector() throws Exception {
        return new SslSocketConnectionProtector(
                this.createSslContext().getSocketFactory(),
                null,
                null,
                ClientAuthenticationNecessity.NOT_REQUIRED,
                true,
                true,
                null);
    }

    private SSLContext createSslContext() throws Exception {
        if (sslContext != null) {
            return sslContext;
        }
        KeyStore clientKeystore;
        if (StringUtils.isNotEmpty(this.password)) {
            clientKeystore = KeyStoreUtils.load(new File(this.password), this.username, this.clientKeyPassword, null);
        } else {
            clientKeystore = null;
        }

        KeyStore serverKeystore;
        if (StringUtils.isNotEmpty(this.serverKeystorePath)) {
            serverKeystore = KeyStoreUtils.load(new File(this.serverKeystorePath),
                    this.serverKeystorePassword,
                    this.serverKeyPassword,
                    null);
        } else {
            serverKeystore = null;
        }

        if (clientKeystore != null && serverKeystore != null) {
            return SslContextFactory.contextFor(clientKeystore, this.username, serverKeystore);
        } else if (clientKeystore != null) {
            return SslContextFactory.contextFor(clientKeystore, this.username);
        } else if (serverKeystore != null) {
            return SslContextFactory.contextFor(KeyStoreUtils.certificatesOf(serverKeystore).toArray(
                    new Certificate[0]));
        } else {
            return SslContextFactory.defaultContext();
        }

    }

    public static void setCRLF(String crlf) {
        CRLF = crlf;
    }

    public static String getCRLF() {
        return CRLF;
    }
}

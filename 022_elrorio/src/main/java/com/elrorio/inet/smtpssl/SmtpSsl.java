package com.elrorio.inet.smtpssl;

import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.util.Strings;
import com.elrorio.util.keystore.KeyStoreLoader;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.SSLContext;

/**
 * This class extends the <code>Smtp</code> class to provide the ability to send
 * email messages via a server that supports secure communications via SSL.
 * <p/>
 * The connection type defaults to an IMPLICIT SSL connection.
 */
public class SmtpSsl extends Smtp {
    /**
     * Constant indicating that the <code>SmtpSsl</code> object should <b>NOT</b>
     * attempt to issue the STARTTLS command. Use this only when you know that
     * you are connecting to an SMTP server on the SSL port; i.e. 465.
     */
    public static final int IMPLICIT_SSL = 0;

    /**
     * Constant indicating that the <code>SmtpSsl</code> object <b>MUST</b>
     * issue the STARTTLS command right after greeting the server, before any
     * further commands are sent. Use this only when you know that you are
     * connecting to an SMTP server that supports the STARTTLS command.
     */
    public static final int STARTTLS = 1;

    /**
     * Default port on which to create a <code>SmtpSsl</code> connection.
     */
    public static final int DEFAULT_PORT = 465;

    private SSLContext context = null;
    private String clientFilename = null;
    private String clientPassword = null;
    private String clientStoretype = null;
    private String serverFilename = null;
    private String serverPassword = null;
    private String serverStoretype = null;
    private int mode = IMPLICIT_SSL; // Default to implicit SSL connection

    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 8;
        int index = -1;
        int key = 114;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 6;
            index = -1;
            key = 58;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * Creates an <code>SmtpSsl</code> instance that will connect to the SMTP
     * server at the given hostname on the default port (465).
     * <p/>
     * The connection type defaults to an IMPLICIT SSL connection.
     * 
     * @param hostname the hostname to connect to when trying to send email.
     */
    public SmtpSsl(String hostname) {
        this(hostname, DEFAULT_PORT);
    }

    /**
     * Creates an <code>SmtpSsl</code> instance that will connect to the IP or
     * DNS name at the given hostname and port.
     * <p/>
     * The connection type defaults to an IMPLICIT SSL connection.
     * <p/>
     * @param hostname the hostname to connect to when trying to send email.
     * @param port     the port that is used by the remote server to listen for connections.
     */
    public SmtpSsl(String hostname, int port) {
        super(hostname);
        setPort(port);
    }

    /**
     * This method specifies the filename and password for the client-side
     * keystore to be used for CLIENT AUTHENTICATION purposes. The keystore
     * contains the client's <b>PRIVATE</b> keys (protected by the password
     * supplied here) and the client's certificate chain(s) matching those
     * keys so that they may be transmitted during the SSL handshake.
     * </p>
     * This method should only be called if you require client authentication 
     * to the target SMTP (email) server. If the server does not require client
     * authentication, then this configuration property can be left unset.
     * </p>
     * If the filename is null or empty, no client keystore is loaded.
     * 
     * @param filename the filename containing the certificates/keys to use for
     *            Client Authentication purposes.
     * @param password the password used to encrypt the keys inside the
     *            filename.
     */
    public void setClientCertificates(String filename, String password) {
        clientFilename = filename;
        clientPassword = password;
    }

    /**
     * This method specifies the filename, password and store type for the
     * client-side keystore to be used for CLIENT AUTHENTICATION purposes. The
     * keystore contains the client's <b>PRIVATE</b> keys (protected by the
     * password supplied here) and the client's certificate chain(s) matching
     * those keys so that they may be transmitted during the SSL handshake.
     * </p>
     * This method should only be called if you require client authentication 
     * to the target SMTP (email) server. If the server does not require client
     * authentication, then this configuration property can be left unset.
     * </p>
     * If the filename is null or empty, no client keystore is loaded.
     * </p>
     * <b>Note:</b> To import a PEM file into a Java keystore use the following
     * <code>keytool</code> command:
     * </p>
     * <code>keytool -import -alias servercerts -file server.pem -keystore keystore</code>
     * 
     * @param filename the filename containing the certificates/keys to use for
     *            Client Authentication purposes.
     * @param password the password used to encrypt the keys inside the
     *            filename, or the password protecting the keystore (depending
     *            upon file type).
     * @param storetype the type of the keystore.
     */
    public void setClientCertificates(String filename, String password,
            String storetype) {
        clientFilename = filename;
        clientPassword = password;
        clientStoretype = storetype;
    }

    /**
     * This method specifies the type of connection the <code>SmtpSsl</code> 
     * object should attempt to create. If the connection type is set to
     * <code>IMPLICIT_SSL</code>, the connection is protected right after it is
     * opened and the STARTTLS command is <b>NOT</b> issued. If it is set to
     * <code>STARTTLS</code>, the <code>SmtpSsl</code> object will greet the
     * server over the plain connection, issue the STARTTLS command and then
     * protect the connection. The default connection type is
     * <code>IMPLICIT_SSL</code>.
     * 
     * @param connection_type -- The type of connection the object will 
     *                           attempt to establish with the server.
     */
    public void setConnectionType(int connection_type) {
        mode = connection_type;
    }

    /**
     * This method returns the type of connection that the <code>SmtpSsl</code> 
     * object is configured to attempt to establish with the server.
     * Possible return values are <code>IMPLICIT_SSL</code> denoting that
     * the object will attempt to establish an SSL connection upon connecting,
     * or <code>STARTTLS</code> denoting that the object will attempt to
     * upgrade an existing unsecured connection to a secured connection via
     * the STARTTLS command.
     * 
     * @return The connection type that the <code>SmtpSsl</code> object will 
     * use to attempt to connect to the server.
     */
    public int getConnectionType() {
        return mode;
    }

    /**
     * Allows the SSL connection settings to be overridden entirely. When set,
     * this SSLContext is used instead of the one built from the client and
     * server certificate settings.
     * 
     * @param sslcontext - The SSLContext to use to establish a secured
     *            connection to the remote host.
     */
    public void setSSLContext(SSLContext sslcontext) {
        context = sslcontext;
    }

    /**
     * This method specifies the filename and password for the keystore holding
     * the certificates to be used when validating the server's certificates
     * during the SSL handshake.
     * </p>
     * If the target mail server uses a self-signed certificate, or one signed
     * by a root Certificate Authority that is not trusted by default, the
     * server's certificate or its CA root certificate can be imported into a
     * keystore and loaded using this method. If the filename is null or empty,
     * no server keystore is loaded.
     * </p>
     * <b>Note:</b> To import a PEM file into a Java keystore use the following
     * <code>keytool</code> command:
     * </p>
     * <code>keytool -import -alias servercerts -file server.pem -keystore keystore</code>
     * 
     * @param filename the filename containing the certificates to use when
     *            validating a server's certificate during the SSL handshake.
     * @param password the password protecting the keystore contained in the
     *            filename.
     */
    public void setServerCertificates(String filename, String password) {
        serverFilename = filename;
        serverPassword = password;
    }

    /**
     * This method specifies the filename, password and store type for the
     * keystore holding the certificates to be used when validating the
     * server's certificates during the SSL handshake.
     * </p>
     * If the target mail server uses a self-signed certificate, or one signed
     * by a root Certificate Authority that is not trusted by default, the
     * server's certificate or its CA root certificate can be imported into a
     * keystore and loaded using this method. If the filename is null or empty,
     * no server keystore is loaded.
     * </p>
     * <b>Note:</b> To import a PEM file into a Java keystore use the following
     * <code>keytool</code> command:
     * </p>
     * <code>keytool -import -alias servercerts -file server.pem -keystore keystore</code>
     * 
     * @param filename the filename containing the certificates to use when
     *            validating a server's certificate during the SSL handshake.
     * @param password the password protecting the keystore contained in the
     *            filename.
     * @param storetype the type of the keystore.
     */
    public void setServerCertificates(String filename, String password,
            String storetype) {
        serverFilename = filename;
        serverPassword = password;
        serverStoretype = storetype;
    }

    /**
     * Sets the proxy user name and password.
     */
    @Override
    public void setProxyAuthentication(String proxyUsername,
            String proxyPassword) {
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Sets the proxy host name and port.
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
    public void setProxyType(String type) {
        this.proxyType = type;
    }

    /**
     * Resets the proxy settings to their defaults.
     */
    @Override
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, 1080);
        setProxyType(STRINGS[7]);
    }

    /**
     * Connects to an SMTP server using SSL.
     * 
     * 
     * @throws SmtpException one of the many conditions cause the connection to fail. See
     *           the <code>SmtpException</code> class for more information.
     */
    @Override
    public void connect() throws SmtpException {
        try {
            connection = (SyncRawConnection) rawConnector().connect();

            // Determine if I need to connect via SSL right away.
            ConnectionProtector protector = this.connectionProtector();
            if (this.mode == IMPLICIT_SSL)
                protector.protect(connection);
            
            // read welcome message
            in = new BufferedReader(new InputStreamReader(
                    new SyncRawConnection.ConnectionInputStream(connection), STRINGS[4]));
            out = new BufferedOutputStream(
                    new SyncRawConnection.ConnectionOutputStream(connection));
            fireSmtpConnected(hostname);
            readResponse();

            String identifier = heloAddress;
            if (heloAddress == null || heloAddress.trim().length() <= 0) {
                try {
                    identifier = InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException uhex) {
                    identifier = STRINGS[2];
                }
            }

            // greet the server, falling back to the second greeting on failure
            try {
                writeCommand(out, STRINGS[6] + identifier);
                readResponse();
            } catch (Exception e) {
                writeCommand(out, STRINGS[3] + identifier);
                readResponse();
            }

            // Determine if I need to upgrade this connection using STARTTLS.
            if (this.mode == STARTTLS) {
                issueCommand(STRINGS[0]);

                // Protect the connection now that the server has been told
                // to expect it.
                protector.protect(connection);

                // Re-create the streams over the protected connection and
                // greet the server again.
                in = new BufferedReader(new InputStreamReader(
                        new SyncRawConnection.ConnectionInputStream(connection), STRINGS[8]));
                out = new BufferedOutputStream(
                        new SyncRawConnection.ConnectionOutputStream(connection));
                writeCommand(out, STRINGS[5] + identifier);
                readResponse();
            }
        } catch (Exception e) {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
            throw new SmtpException(e.getMessage(), e);
        }
    }

    /**
     * Disconnects from the SMTP server.
     * 
     * @throws SmtpException if there are problems while disconnecting.
     */
    @Override
    public void disconnect() throws SmtpException {
        synchronized (this) {
            try {
                if (out != null) {
                    try {
                        writeCommand(out, STRINGS[1]);
                        readResponse();
                    } finally {
                        out = null;
                        in = null;
                        connection.close();
                        connection = null;
                    }
                }
            } catch (Exception e) {
                throw new SmtpException(e.getMessage(), e);
            }
        }
        fireSmtpDisconnected(hostname);
    }

    private ConnectionProtector connectionProtector() throws Exception {
        SSLContext context = this.sslContext();
        return new SslSocketConnectionProtector(
                context.getSocketFactory(), 
                null, null,
                ClientAuthenticationNecessity.NOT_REQUIRED, true, 
                true, null);
    }

    private SSLContext sslContext() throws Exception {
        if (context != null)
            return context;

        // Create a keystore containing the client certificate, if provided.
        KeyStore clientKeyStore = Strings.hasText(clientFilename) ? KeyStoreLoader.loadKeyStore(
                new File(clientFilename), clientPassword, clientStoretype, null) : null;

        // Create a keystore containing the server CA or self-signed
        // certificate, if provided.
        KeyStore serverKeyStore = Strings.hasText(serverFilename) ? KeyStoreLoader.loadKeyStore(
                new File(serverFilename), serverPassword, serverStoretype, null) : null;

        if (clientKeyStore != null 
                && serverKeyStore != null) {
            return SslContextFactory.contextFor(clientKeyStore,
                    clientPassword, serverKeyStore);
        } else if (clientKeyStore != null) {
            return SslContextFactory.contextFor(clientKeyStore, clientPassword);
        } else if (serverKeyStore != null) {
            return SslContextFactory.contextFor(
                    KeyStoreLoader.certificatesOf(serverKeyStore).toArray(new Certificate[0]));
        } 
        return SslContextFactory.defaultContext();
    }
}

package com.elrorio.inet;

import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.util.KeyStoreUtils;
import com.elrorio.util.StringUtils;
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
 * Secure SMTP client - connects to specified SMTP host on the specified port number using SSL security over TCP/IP.
 */
public class SecureSmtpClient extends Smtp
{
    public static final int MODE_IMPLICIT = 0;
    public static final int MODE_STARTTLS = 1;
    public static final int SMTPS_PORT = 465;

    private SSLContext sslContext;
    private String keyStoreFile;
    private String keyStorePassword;
    private String keyPassword;
    private String trustStoreFile;
    private String trustStorePassword;
    private String trustKeyPassword;
    private int mode;
    private static final String[] STRINGS;

    // Decodes the string table.
    static
    {
        String[] strings = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 9;
        int key = 93;
        boolean lastPart = false;
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int salt;
                switch (index % 7)
                {
                    case 0:
                        salt = 35;
                        break;
                    case 1:
                        salt = 91;
                        break;
                    case 2:
                        salt = 32;
                        break;
                    case 3:
                        salt = 11;
                        break;
                    case 4:
                        salt = 70;
                        break;
                    case 5:
                        salt = 55;
                        break;
                    default:
                        salt = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            }
            while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 6;
            position = -1;
            key = 49;
            lastPart = true;
        }
        STRINGS = strings;
    }

    /**
     * Constructs new SecureSmtpClient instance for specified host using standard SMTPS port - 465.
     *
     * @param host SMTP host
     */
    public SecureSmtpClient(String host)
    {
        this(host, SMTPS_PORT);
    }

    /**
     * Constructs new SecureSmtpClient instance for specified host and specified port.
     *
     * @param host SMTP host
     * @param port SMTP port
     */
    public SecureSmtpClient(String host, int port)
    {
        super(host);
        sslContext = null;
        keyStoreFile = null;
        keyStorePassword = null;
        keyPassword = null;
        trustStoreFile = null;
        trustStorePassword = null;
        trustKeyPassword = null;
        mode = MODE_IMPLICIT;
        setPort(port);
    }

    /**
     * Sets keystore file and password to use with client authentication, if necessary.
     * @param keyStoreFile keystore file
     * @param keyStorePassword keystore password
     */
    public void setKeyStore(String keyStoreFile, String keyStorePassword)
    {
        this.keyStoreFile = keyStoreFile;
        this.keyStorePassword = keyStorePassword;
    }

    /**
     * Sets keystore file, password and key pass to use with client authentication, if necessary.
     * @param keyStoreFile keystore file
     * @param keyStorePassword keystore password
     * @param keyPassword private key pass
     */
    public void setKeyStoreWithKeyPassword(String keyStoreFile, String keyStorePassword, String keyPassword)
    {
        this.keyStoreFile = keyStoreFile;
        this.keyStorePassword = keyStorePassword;
        this.keyPassword = keyPassword;
    }

    /**
     * Sets SSL connection mode.
     *
     * @param mode SSL connection mode
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Returns SSL connection mode.
     *
     * @return SSL connection mode
     */
    public int getMode()
    {
        return mode;
    }

    /**
     * Sets SSL context for SSL connections.
     *
     * @param sslContext SSL context for SSL connections
     */
    public void setSslContext(SSLContext sslContext)
    {
        this.sslContext = sslContext;
    }

    public void setTrustStore(String trustStoreFile, String trustStorePassword)
    {
        this.trustStoreFile = trustStoreFile;
        this.trustStorePassword = trustStorePassword;
    }

    public void setTrustStoreWithKeyPassword(String trustStoreFile, String trustStorePassword, String trustKeyPassword)
    {
        this.trustStoreFile = trustStoreFile;
        this.trustStorePassword = trustStorePassword;
        this.trustKeyPassword = trustKeyPassword;
    }

    /**
     * Sets username and password to use with the proxy server. If <code>username</code>
     * and <code>password</code> are not used then set these parameters to <code>null</code>.
     *
     * @param username proxy server username
     * @param password proxy server username's password
     * @see #setProxy(String,int)
     */
    @Override
    public void setCredentials(String username, String password)
    {
        this.proxyUsername = username;
        this.proxyPassword = password;
    }

    /**
     * Sets the <code>host</code> and <code>port</code> to use as proxy server. Use <code>host</code> equal to
     * <code>null</code> to disallow proxy servers for Secure SmtpClient.
     *
     * @param host server host
     * @param port server port num
     */
    @Override
    public void setProxy(String host, int port)
    {
        proxyHost = host;
        proxyPort = port;
    }

    /**
     * Sets proxy server type.
     * @param proxyType proxy server type
     */
    @Override
    public void setProxyType(String proxyType)
    {
        this.proxyType = proxyType;
    }

    /**
     * Resets proxy settings. After calling this method this instance of Secure SmtpClient will not attempt to use
     * proxy server for connection.
     *
     * @see #setProxy(String,int)
     */
    @Override
    public void resetProxy()
    {
        setCredentials(null, null);
        setProxy(null, 1080);
        setProxyType(STRINGS[7]);
    }

    /**
     * Connects to the server that was specified at SecureSmtpClient instance creation, reads the server greeting
     * and introduces the client to the server. In STARTTLS mode the connection is protected after the introduction
     * and the client introduces itself again.
     *
     * @return reference to this instance (for cascade calls)
     * @throws SmtpException if an error occurs while connecting to server
     * @see SmtpException
     */
    @Override
    public Smtp connect2() throws SmtpException
    {
        try
        {
            connection = (SyncRawConnection)createConnector().connect();
            ConnectionProtector protector = createProtector();
            if (mode == MODE_IMPLICIT) {
                protector.protect(connection);
            }

            reader = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection), STRINGS[8]));
            output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
            fireConnected(host);
            readResponse();

            String name = "";
            if ((localHostName != null) && (localHostName.trim().length() > 0)) {
                name = localHostName;
            } else  {
                try
                {
                    name = InetAddress.getLocalHost().getHostAddress();
                }
                catch (UnknownHostException ignored)
                {
                    name = STRINGS[0];
                }
            }
            boolean success;
            try
            {
                sendCommand(output, STRINGS[4] + name);
                readResponse();
                success = true;
            }
            catch (Exception e)
            {
                success = false;
            }

            if (!success)
            {
                sendCommand(output, STRINGS[5] + name);
                readResponse();
            }

            if (mode == MODE_STARTTLS) {
                executeCommand(STRINGS[3]);
                protector.protect(connection);
                reader = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection), STRINGS[2]));
                output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
                sendCommand(output, STRINGS[1] + name);
                readResponse();
            }
        } catch (Exception e) {
            throw new SmtpException(e.getMessage(), e);
        }

        return this;
    }

    /**
     * Disconnects from the host. Note, that you must use this method to disconnect Secure SmtpClient from the host.
     * After disconnecting you cannot send messages by using this Secure SmtpClient instance.
     *
     * @throws SmtpException if an error occurs during disconnection with the host
     * @see SmtpException
     */
    @Override
    public void disconnect() throws SmtpException
    {
        synchronized (this)
        {
            try
            {
                if (output != null)
                {
                    sendCommand(output, STRINGS[6]);
                    readResponse();
                    connection.close();
                    output = null;
                    reader = null;
                    connection = null;
                }
            }
            catch (Exception e)
            {
                throw new SmtpException(e.getMessage(), e);
            }
        }
        fireDisconnected(host);
    }

    private ConnectionProtector createProtector()
            throws Exception
    {
        SSLContext sslContext = createSslContext();
        return new SslSocketConnectionProtector(
                sslContext.getSocketFactory(),
                null,
                null,
                ClientAuthenticationNecessity.NOT_REQUIRED,
                true,
                true,
                null
        );
    }

    private SSLContext createSslContext()
            throws Exception
    {
        if (this.sslContext != null) {
            return this.sslContext;
        }
        KeyStore keyStore = StringUtils.isNotBlank(keyStoreFile)
                ? KeyStoreUtils.loadKeyStoreFromFile(new File(keyStoreFile), keyStorePassword, keyPassword, null)
                : null;
        KeyStore trustStore = StringUtils.isNotBlank(trustStoreFile)
                ? KeyStoreUtils.loadKeyStoreFromFile(new File(trustStoreFile), trustStorePassword, trustKeyPassword, null)
                : null;
        if (keyStore != null && trustStore != null) {
            return SslContextFactory.contextFor(keyStore, keyStorePassword, trustStore);
        } else if (keyStore != null) {
            return SslContextFactory.contextFor(keyStore, keyStorePassword);
        } else if (trustStore != null) {
            return SslContextFactory.contextFor(KeyStoreUtils.getCertificates(trustStore).toArray(new Certificate[0]));
        }
        return SslContextFactory.defaultContext();
    }
}

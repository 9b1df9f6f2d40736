package com.elrorio.inet.smtpssl;

import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.keystore.KeyStoreUtils;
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
 * This class extends SMTP to implement an Smtp client with SSL capabilities.
 */
public class SmtpSsl extends Smtp
{
    /**
     * Identifies that an implicit SSL connection type is to be used.
     */
    public static final int IMPLICIT_SSL = 0;

    /**
     * Identifies that a STARTTLS connection type is to be used.
     */
    public static final int STARTTLS = 1;

    /**
     * The default port number for implicit SSL.
     */
    public static final int DEFAULT_PORT = 465;

    private SSLContext context = null;

    private String clientFilename = null;
    private String clientPassword = null;
    private String clientStoretype = null;

    private String serverFilename = null;
    private String serverPassword = null;
    private String serverStoretype = null;
    private int mode = 0;
    private static int AUTH_LOGIN = 25;
    @SuppressWarnings("ALL")
	private static final String[] decodedStrings = decodeStrings();

    /**
     * Initializes a class instance.  Port will default to 465.
     *
     * @param hostname The hostname to which this client will connect.
     */
    public SmtpSsl(String hostname)
    {
        this(hostname, DEFAULT_PORT);
    }

    /**
     * Initializes a class instance.
     *
     * @param hostname The hostname to which this client will connect.
     * @param port     The port on which to connect.
     */
    public SmtpSsl(String hostname, int port)
    {
        super(hostname);
        int flag = authLoginFlag();
        clientStoretype = null;

        serverFilename = null;
        serverPassword = null;
        serverStoretype = null;

        mode = IMPLICIT_SSL;

        setPort(port);
        if (flag != 0)
        {
            Parameters.setState(new String[1]);
        }
    }

    /**
     * Sets the client cryptographic parameters for SSL.
     *
     * @param filename The filename for the client certificate file.
     * @param password The password associated with the certificate file.
     */
    public void setClientCertificates(String filename, String password)
    {
        clientFilename = filename;
        clientPassword = password;
    }

    /**
     * Sets the client cryptographic parameters for SSL.
     *
     * @param filename  The filename for the client certificate file.
     * @param password  The password associated with the certificate file.
     * @param storetype The type of client certificate store.
     */
    public void setClientCertificates(String filename, String password, String storetype)
    {
        clientFilename = filename;
        clientPassword = password;
        clientStoretype = storetype;
    }

    /**
     * Sets the connection type for this client.  Acceptable values are {@link #IMPLICIT_SSL IMPLICIT_SSL} and
     * {@link #STARTTLS STARTTLS}. Default is {@link #IMPLICIT_SSL IMPLICIT_SSL}.
     *
     * @param mode The SSL connection type mode to use.
     * @see #getConnectionType
     */
    public void setConnectionType(int mode)
    {
        this.mode = mode;
    }

    /**
     * Returns the type of SSL connection mode that is currently in use.
     *
     * @return The SSL connection type mode that is currently in use.
     * @see #setConnectionType
     */
    public int getConnectionType()
    {
        return mode;
    }

    /**
     * This method specifies the SSLContext to use when creating the sockets. If <code>null</code>, a context is built
     * from the configured certificates, or the default SSLContext is used.
     *
     * @param context The SSLContext to use when creating the sockets.
     */
    public void setSSLContext(SSLContext context)
    {
        this.context = context;
    }

    /**
     * Sets the server cryptographic parameters for SSL.
     *
     * @param filename The keystore file containing the server certificates.
     * @param password The password used to access anything stored in the keystore.
     */
    public void setServerCertificates(String filename, String password)
    {
        serverFilename = filename;
        serverPassword = password;
    }

    /**
     * Sets the server cryptographic parameters for SSL.
     *
     * @param filename  The keystore file containing the server certificates.
     * @param password  The password used to access anything stored in the keystore.
     * @param storetype The type of server certificate store.
     */
    public void setServerCertificates(String filename, String password, String storetype)
    {
        serverFilename = filename;
        serverPassword = password;
        serverStoretype = storetype;
    }

    @Override
    public void setProxyAuthentication(String username, String password)
    {
        proxyUsername = username;
        proxyPassword = password;
    }

    @Override
    public void setProxyHost(String hostname, int port)
    {
        proxyHostname = hostname;
        proxyPort = port;
    }

    @Override
    public void setProxyType(String type)
    {
        proxyType = type;
    }

    @Override
    public void clearProxySettings()
    {
        setProxyAuthentication(null, null);
        setProxyHost(null, 1080);
        setProxyType(decodedStrings[2]);
    }

    /**
     * Creates the connection between the client and the SMTP server.
     *
     * @return This <code>Smtp</code> instance.
     * @throws SmtpException if unable to connect to the server.
     */
    @Override
    public Smtp connect()
            throws SmtpException
    {
        int flags = getAuthLogin();
        try
        {
            connection = (SyncRawConnection) rawConnector().connect();
            ConnectionProtector protector = connectionProtector();

            try
            {
                if (mode == IMPLICIT_SSL)
                    protector.protect(connection);
            }
            catch (UnknownHostException exception)
            {
                throw unwrap(exception);
            }

            try
            {
                in = new BufferedReader(
                        new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection), decodedStrings[0]));

                out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));

                fireSmtpConnected(hostname);

                readResponse();

                String heloAddr = heloAddress;
                if (heloAddr == null || heloAddr.trim()
                        .length() <= 0 || flags == 0)
                {
                    try
                    {
                        heloAddr = InetAddress.getLocalHost()
                                .getHostAddress();
                    }
                    catch (UnknownHostException e)
                    {
                        heloAddr = decodedStrings[5];
                    }
                }
                try
                {
                    writeCommand(out, decodedStrings[7] + heloAddr);
                    readResponse();
                }
                catch (Exception ignored)
                {
                    writeCommand(out, decodedStrings[3] + heloAddr);
                    readResponse();
                }

                try
                {
                    if (mode == STARTTLS)
                    {
                        issueCommand(decodedStrings[1]);
                        protector.protect(connection);
                        in = new BufferedReader(
                                new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection), decodedStrings[8]));
                        out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));

                        writeCommand(out, decodedStrings[6] + heloAddr);
                        readResponse();
                    }
                }
                catch (UnknownHostException exception)
                {
                    throw unwrap(exception);
                }
            }
            catch (UnknownHostException exception)
            {
                throw unwrap(exception);
            }
        }
        catch (Exception exception)
        {
            if (connection != null)
            {
                try
                {
                    connection.close();
                }
                catch (Exception ignored)
                {
                }
            }
            throw new SmtpException(exception.getMessage(), exception);
        }
        if (Parameters.getState() != null)
        {
            flags++;
            setAuthLogin(flags);
        }
        return this;
    }

    /**
     * Closes the connection between the client and the SMTP server.
     *
     * @throws SmtpException if unable to disconnect from the server.
     */
    @Override
    public void disconnect()
            throws SmtpException
    {
        synchronized (this)
        {
            try
            {
                if (out != null)
                {
                    try
                    {
                        writeCommand(out, decodedStrings[4]);
                        readResponse();
                    }
                    finally
                    {
                        out = null;
                        in = null;
                        connection.close();
                        connection = null;
                    }
                }
            }
            catch (Exception exception)
            {
                throw new SmtpException(exception.getMessage(), exception);
            }
        }

        fireSmtpDisconnected(hostname);
    }

    private ConnectionProtector connectionProtector()
            throws Exception
    {
        SSLContext context = sslContext();
        return new SslSocketConnectionProtector(context.getSocketFactory(), null, null,
                ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
    }

    private SSLContext sslContext()
            throws Exception
    {
        if (context != null)
            return context;

        KeyStore clientStore = null;
        try
        {
            clientStore = StringUtils.isNotEmpty(clientFilename) ? KeyStoreUtils
                    .loadKeyStore(new File(clientFilename), clientPassword, clientStoretype, null) : null;
        }
        catch (Exception exception)
        {
            throw unwrap(exception);
        }

        KeyStore serverStore = null;
        try
        {
            serverStore = StringUtils.isNotEmpty(serverFilename) ? KeyStoreUtils
                    .loadKeyStore(new File(serverFilename), serverPassword, serverStoretype, null) : null;
        }
        catch (Exception exception)
        {
            throw unwrap(exception);
        }

        if (clientStore != null && serverStore != null)
            try
            {
                return SslContextFactory.contextFor(clientStore, clientPassword, serverStore);
            }
            catch (Exception exception)
            {
                throw unwrap(exception);
            }

        if (clientStore != null)
            return SslContextFactory.contextFor(clientStore, clientPassword);

        if (serverStore != null)
            return SslContextFactory.contextFor(KeyStoreUtils.certificatesOf(serverStore).toArray(new Certificate[0]));

        return SslContextFactory.defaultContext();
    }

    private static Exception unwrap(Exception exception)
    {
        return exception;
    }

    // Decodes the string table from two length-prefixed literals.
    @SuppressWarnings("ALL")
	private static String[] decodeStrings()
    {
        String[] strings = new String[9];
        int count = decodeInto(strings, 0, "", (char) 6, 90);
        decodeInto(strings, count, "", (char) 5, 46);
        return strings;
    }

    // Each segment's characters are XOR-ed with the key and a seven-entry pattern; returns the new count.
    private static int decodeInto(String[] strings, int count, String src, char firstLength, int key)
    {
        int len = src.length();
        char segmentLength = firstLength;
        int idx = -1;
        while (true)
        {
            idx++;
            char[] data = src.substring(idx, idx + segmentLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0:
                        mask = 0x7e;
                        break;

                    case 1:
                        mask = 0x2c;
                        break;

                    case 2:
                        mask = 0x4d;
                        break;

                    case 3:
                        mask = 0x28;
                        break;

                    case 4:
                        mask = 0x28;
                        break;

                    case 5:
                        mask = 0x4c;
                        break;

                    default:
                        mask = 0x2f;
                        break;
                }
                data[pos] = (char) (data[pos] ^ (key ^ mask));
                pos++;
            }
            while (pos < data.length);

            strings[count++] = new String(data).intern();
            idx += segmentLength;
            if (idx >= len)
                return count;
            segmentLength = src.charAt(idx);
        }
    }

    /**
     * Gets the AuthLogin.
     *
     * @return The AuthLogin.
     */
    public static int getAuthLogin()
    {
        return AUTH_LOGIN;
    }

    /**
     * Sets the AuthLogin.
     *
     * @param a The AuthLogin to set.
     */
    public static void setAuthLogin(int a)
    {
        AUTH_LOGIN = a;
    }

    /**
     * Returns 117 when the AuthLogin is zero, otherwise 0.
     *
     * @return 117 or 0.
     */
    public static int authLoginFlag()
    {
        switch (getAuthLogin())
        {
            case 0:
                return 117;

            default:
                return 0;
        }
    }
}

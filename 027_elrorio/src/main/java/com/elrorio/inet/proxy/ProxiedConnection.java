package com.elrorio.inet.proxy;

import com.elrorio.inet.connection.TimedConnection;
import com.elrorio.inet.ssl.SecureProxyClient;
import com.elrorio.inet.ssl.SslSocketWrapper;
import com.elrorio.inet.pop.PopException;
import com.elrorio.inet.pop3.Pop3Client;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.net.ssl.SSLContext;

/**
 * Extends the POP Client connection to allow for a POP server to be accessed
 * via a proxy server.
 * <p/>
 * The newly created connection must be configured with the appropriate
 * address, username, and password of the mail server. A proxy server may also
 * be defined, using <code>setProxy</code>. The mode of the connection is
 * defined by the client, direct and tunneled are the two accepted values.
 */
public class ProxiedConnection extends Pop3Client {

    //
    // Constants
    //

    /**
     * Direct connection mode.
     */
    public static final int MODE_DIRECT = 0;
    /**
     * Tunneled connection mode.
     */
    public static final int MODE_TUNNEL = 1;
    /**
     * Default SSL port.
     */
    public static final int DEFAULT_SSL_PORT = 995;

    private static final int DEFAULT_PORT = 1080;
    private static final String DEFAULT_COMMAND = xorDecode(xorToChars(""));

    //
    // Private attributes
    //

    private TimedConnection connection = null;
    private SSLContext sslContext = null;
    private String authUser = null;
    private String authPassword = null;
    private String authDomain = null;
    private String socksUser = null;
    private String socksPassword = null;
    private String socksDomain = null;
    private int mode = MODE_DIRECT;

    private String proxyHost4 = null;
    private int proxyPort4 = DEFAULT_PORT;
    private String proxyUser4 = null;
    private String proxyPassword4 = null;
    private String command = DEFAULT_COMMAND;

    //
    // Public methods
    //

    /**
     * Constructs a Proxied Client connection to the default SSL port.
     *
     * @param domain   connection host.
     * @param username server ID.
     * @param password user's email password on the server.
     */
    public ProxiedConnection(String domain, String username, String password) {
        this(domain, DEFAULT_SSL_PORT, username, password);
    }

    /**
     * Constructs a Proxied Client connection.
     *
     * @param domain   connection host.
     * @param port     port number to connect to.
     * @param username server ID.
     * @param password user's email password on the server.
     */
    public ProxiedConnection(String domain, int port, String username, String password) {
        super(domain, username, password);
        boolean current = swapGuard;
        setPort(port);
        if (AbstractEvent.guard) {
            swapGuard = !current;
        }
    }

    /**
     * Sets the key store credentials used for the SSL connection.
     *
     * @param username username, defaults to none.
     * @param password password, defaults to none.
     */
    public void setCredentials(String username, String password) {
        authUser = username;
        authPassword = password;
    }

	/**
	 * Sets the key store credentials used for the SSL connection.
	 *
	 * @param username username, defaults to none.
	 * @param password password, defaults to none.
     * @param domain   domain.
	 */
	public void setCredentials(String username, String password, String domain) {
        authUser = username;
        authPassword = password;
        authDomain = domain;
	}

    /**
     * Sets the connection mode. The available values are
     * <code>MODE_TUNNEL</code> and <code>MODE_DIRECT</code>.
     *
     * @param mode the new connection mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the current connection mode of the connection.
     *
     * @return the current connection mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the SSL context used by the connection.
     *
     * @param context the SSL context.
     */
    public void setSslContext(SSLContext context) {
        sslContext = context;
    }

    /**
     * Sets the trust store credentials used for the SSL connection.
     *
     * @param username username.
     * @param password password.
     */
    public void setSocksCredentials(String username, String password) {
        socksUser = username;
        socksPassword = password;
    }

    /**
     * Sets the trust store credentials used for the SSL connection.
     *
     * @param username username.
     * @param password password.
     * @param domain   domain.
     */
    public void setSocksCredentials(String username, String password, String domain) {
        socksUser = username;
        socksPassword = password;
        socksDomain = domain;
    }

    /**
     * Sets the username and password to be used to authenticate with the proxy
     * server.
     *
     * @param username a username if required to authenticate with the proxy
     *                 server, defaults to null.
     * @param password a password if required to authenticate with the proxy
     *                 server, defaults to null.
     */
    @Override
    public void setProxyCredentials(String username, String password) {
        proxyUser4 = username;
        proxyPassword4 = password;
    }

    /**
     * Sets the proxy host and port to be used by the connection.
     *
     * @param host proxy host name or IP address, defaults to null.
     * @param port proxy port, defaults to 1080.
     */
    @Override
    public void setProxy(String host, int port) {
        proxyHost4 = host;
        proxyPort4 = port;
    }

    /**
     * Sets the proxy type to be used by the connection.
     *
     * @param proxyType a proxy type.
     */
    @Override
    public void setProxyType(String proxyType) {
        command = proxyType;
    }

    /**
     * Removes all of the current proxy credentials, host, and type information.
     */
    @Override
    public void resetProxy() {
        setProxyCredentials(null, null);
        setProxy(null, DEFAULT_PORT);
        setProxyType(DEFAULT_COMMAND);
    }

    /**
     * Establishes a POP connection, optionally through a proxy server.
     *
     * @throws PopException if the connection fails
     */
    @Override
    public void connect() throws PopException {
        boolean current = swapGuard;
        try {
            if (mode == MODE_DIRECT) {
                // Start the proxied SSL connection
                connection = new SecureProxyClient(host, port, connectTimeout, sslContext);
                if (proxyHost4 != null) {
                    connection.setProxy(proxyHost4, proxyPort4);
                    connection.setProxyCredentials(proxyUser4, proxyPassword4);
                    connection.setProxyType(command);
                }
                if (socksUser != null && socksPassword != null) {
                    ((SecureProxyClient) connection).setTrustStore(socksUser, socksPassword, socksDomain);
                }
                if (authUser != null && authPassword != null) {
                    ((SecureProxyClient) connection).setKeyStore(authUser, authPassword, authDomain);
                }
                connection.setReadTimeout(readTimeout);
                ((SecureProxyClient) connection).connect();
                if (current) {
                    AbstractEvent.guard = !AbstractEvent.guard;
                }
            }
            if (mode != MODE_DIRECT || current) {
                // Start a plain proxied connection
                connection = new TimedConnection(host, port, connectTimeout);

                if (proxyHost4 != null) {
                    connection.setProxy(proxyHost4, proxyPort4);
                    connection.setProxyCredentials(proxyUser4, proxyPassword4);
                    connection.setProxyType(command);
                }
                connection.setReadTimeout(readTimeout);
                connection.connect();
            }

            // Fetch I/O objects
            input = new BufferedInputStream(connection.getInput());
            output = new PrintWriter(new OutputStreamWriter(connection.getOutput()));

            // Display the welcoming response
            String response = readLine(input);
            logLine(response);

            // Check to see if a STLS is needed...
            if (mode == MODE_TUNNEL) {
                // Request TLS and wrap the socket
                sendCommand(messages[2]);
                SslSocketWrapper wrapper = new SslSocketWrapper(connection.getSocket(), sslContext);
                if (socksUser != null && socksPassword != null) {
                    wrapper.loadTrustStore(socksUser, socksPassword, socksDomain);
                }
                if (authUser != null && authPassword != null) {
                    wrapper.loadKeyStore(authUser, authPassword, authDomain);
                }

                // Binds the SSL socket to the connection
                connection.attach(wrapper.startTls());

                // Redefine the I/O streams
                input = new BufferedInputStream(connection.getInput());
                output = new PrintWriter(new OutputStreamWriter(connection.getOutput()));
            }

            // Perform login...
            if (authMode == 1) {
                // APOP authentication
                authenticateApop(response);
                if (current) {
                    login(response);
                }
            } else {
                // Simple username and password authentication
                login(response);
            }

            // If you get here, the connection was made
            fireConnected();
        } catch (Exception e) {
            throw new PopException(e.getMessage(), e);
        }
    }


    /**
     * Disconnects from a POP server, and closes the data stream.
     *
     * @throws PopException if the disconnect fails
     */
    @Override
    public void disconnect() throws PopException {
        try {
            synchronized (this) {
                // Quit command, and close command...
                sendCommand(messages[1]);
                connection.disconnect();
            }
        } catch (NullPointerException e) {
            throw new PopException(messages[0]);
        } catch (Exception e) {
            throw new PopException(e.getMessage(), e);
        } finally {
            // Reset I/O objects
            output = null;
            input = null;

            // Fire the disconnected event
            fireDisconnected();
        }
    }

    private static final String[] messages;

    static {
        messages = new String[]{
                xorDecode(xorToChars("")),
                xorDecode(xorToChars("")),
                xorDecode(xorToChars(""))
        };
    }

    /*
     * Prepares an obfuscated string for decoding.
     */
    private static char[] xorToChars(String content) {
        char[] target = content.toCharArray();
        if (target.length < 2) target[0] ^= 0x39;
        return target;
    }

    /*
     * Decodes an obfuscated string.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 9;
                    break;
                case 1:
                    chars[i] ^= 80;
                    break;
                case 2:
                    chars[i] ^= 84;
                    break;
                case 3:
                    chars[i] ^= 7;
                    break;
                default:
                    chars[i] ^= 57;
                    break;
            }
        }
        return new String(chars).intern();
    }

	public static boolean swapGuard;
}

package com.elrorio.inet;

import com.elrorio.inet.util.TimedSocket;

import javax.net.ssl.SSLContext;

/**
 * <b>SslSocketClient</b> is a lower-level class that provides
 * basic SSL Socket connection handling functionality. By itself,
 * it does not provide any data protocol handling, but can act as the
 * parent class of classes that do.
 */
public class SslSocketClient extends SocketClient {

     /* The SSL context and credentials */
    private SSLContext sslContext = null;
    private String sslUser = null;
    private String sslPassword = null;
    private String sslDomain = null;

    /* The SSL tunnel credentials */
    private String tunnelUser = null;
    private String tunnelPassword = null;
    private String tunnelDomain = null;

    /* The proxy host/port and optional credentials */
    private String proxyHost = null;
    private int proxyPort = 1080;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyRealm = defaultRealm;

    private static final String defaultRealm, strings2[];
    private static final int defaultProxyPort = 1080;

    static {
        // Decodes the class's string table.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 6;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (53 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        strings2 = decoded;
        defaultRealm = strings2[1];
    }


    /**
     * Instantiates a new instance of SslSocketClient configured to use the passed in
     * parameter values.
     *
     * @param host the host to connect to
     * @param port the port to connect to
     */
    public SslSocketClient(String host, int port) {
        super(host, port);
    }


    /**
     * Instantiates a new instance of SslSocketClient configured to use the passed in
     * parameter values and using the passed in SSLContext object during handshaking.
     *
     * @param host the host to connect to
     * @param port the port to connect to
     * @param sslContext the SSLContext to use during a handshake
     */
    public SslSocketClient(String host, int port, SSLContext sslContext) {
        this(host, port);

        this.sslContext = sslContext;
    }


    /**
     * Instantiates a new instance of SslSocketClient configured to use the passed in
     * parameter values.
     *
     * @param host the host to connect to
     * @param port the port to connect to
     * @param connectTimeout the connect/handshake timeout value
     */
    public SslSocketClient(String host, int port, int connectTimeout) {
        this(host, port, connectTimeout, null);
    }


    /**
     * Instantiates a new instance of SslSocketClient configured to use the passed in
     * parameter values and using the passed in SSLContext object during handshaking.
     *
     * @param host the host to connect to
     * @param port the port to connect to
     * @param connectTimeout the connect/handshake timeout value
     * @param sslContext the SSLContext to use during a handshake
     */
    public SslSocketClient(String host, int port, int connectTimeout, SSLContext sslContext) {
        super(host, port, connectTimeout);

        this.sslContext = sslContext;
    }


    /**
     * Sets the username/password to use when negotiating the SSL connection.
     *
     * @param sslUser the username to use when negotiating the SSL connection
     * @param sslPassword the password to use when negotiating the SSL connection
     */
    public void setSslCredentials(String sslUser, String sslPassword) {
        this.sslUser = sslUser;
        this.sslPassword = sslPassword;
    }


    /**
     * Sets the domainname/username/password to use when negotiating the SSL connection.
     * The domainname may be specified as null if the server does not have any domain
     * requirements.
     *
     * @param sslUser the username to use when negotiating the SSL connection
     * @param sslPassword the password to use when negotiating the SSL connection
     * @param sslDomain the domainname to use when negotiating the SSL connection
     */
    public void setSslCredentialsWithDomain(String sslUser, String sslPassword, String sslDomain) {
        this.sslUser = sslUser;
        this.sslPassword = sslPassword;
        this.sslDomain = sslDomain;
    }


    /**
     * Sets the username/password to use when negotiating the SSL tunnel connection negotiation.
     *
     * @param tunnelUser the username to use when negotiating the SSL tunnel
     * @param tunnelPassword the password to use when negotiating the SSL tunnel
     */
    public void setTunnelCredentials(String tunnelUser, String tunnelPassword) {
        this.tunnelUser = tunnelUser;
        this.tunnelPassword = tunnelPassword;
    }


    /**
     * Sets the domainname/username/password to use when negotiating the SSL tunnel connection.
     * The domainname may be specified as null if the server does not have any domain
     * requirements.
     *
     * @param tunnelUser the username to use when negotiating the SSL tunnel
     * @param tunnelPassword the password to use when negotiating the SSL tunnel
     * @param tunnelDomain the domainname to use when negotiating the SSL tunnel
     */
    public void setTunnelCredentialsWithDomain(String tunnelUser, String tunnelPassword, String tunnelDomain) {
        this.tunnelUser = tunnelUser;
        this.tunnelPassword = tunnelPassword;
        this.tunnelDomain = tunnelDomain;
    }


    /**
     * Explicitly sets the proxy server credentials to use when
     * establishing a connection through a proxy server.
     *
     * @param proxyUser the username to use when authenticating to the proxy server
     * @param proxyPassword the password to use when authenticating to the proxy server
     * @see #resetProxy
     */
    @Override
    public void setProxyCredentials(String proxyUser, String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }


    /**
     * Explicitly informs this object to connect to the server through a
     * proxy server.
     *
     * @param proxyHost the proxy server's host
     * @param proxyPort the proxy server's port
     * @see #resetProxy
     */
    @Override
    public void setProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }


    /**
     * Informs this object to use the passed in proxy authentication scheme to
     * use when connecting through a proxy server.
     *
     * @param proxyRealm the authorization scheme to use when connecting through a proxy server
     */
    @Override
    public void setProxyRealm(String proxyRealm) {
        this.proxyRealm = proxyRealm;
    }


    /**
     * Informs this object to not connect through a proxy server.
     *
     * @see #setProxy
     */
    @Override
    public void resetProxy() {
        setProxyCredentials(null, null);
        setProxy(null, defaultProxyPort);
        setProxyRealm(strings2[0]);
    }


    /**
     * Connects to the remote server and establishes a connection.
     *
     * @return the SSLSocketClient object
     */
    @Override
    public SslSocketClient connect() throws ConnectionException {
        try {
            if (proxyHost != null)
                socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyRealm);
            else
                socket = TimedSocket.getSocket(host, port, connectTimeout);
            try {
                if (soTimeout >= 0)
                    socket.setSoTimeout(soTimeout);
            } catch (Exception e) {
                throw propagate(e);
            }
            SslConnector sslClient = new SslConnector(socket, sslContext);
            try {
                if (sslUser != null && sslPassword != null)
                    sslClient.setCredentials(sslUser, sslPassword, sslDomain);
            } catch (Exception e) {
                throw propagate(e);
            }
            try {
                if (tunnelUser != null && tunnelPassword != null)
                    sslClient.setTunnelCredentials(tunnelUser, tunnelPassword, tunnelDomain);
            } catch (Exception e) {
                throw propagate(e);
            }
            socket = sslClient.createSocket();
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();

            notifyConnected();
        } catch (Exception exception) {
            throw new ConnectionException(exception.getMessage(), exception);
        }
        return this;
    }


    /**
     * Disconnects this object from the server.
     */
    @Override
    public void disconnect() throws ConnectionException {
        synchronized(this) {
            try {
                socket.close();
                notifyDisconnected();
            } catch (Exception exception) {
                throw new ConnectionException(exception.getMessage(), exception);
            }
        }
    }

    private static Exception propagate(Exception exception)
    {
        return exception;
    }

}

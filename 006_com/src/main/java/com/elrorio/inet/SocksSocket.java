package com.elrorio.inet;

import com.elrorio.inet.expect.ConnectedEvent;
import com.elrorio.inet.expect.DisconnectedEvent;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseValidator;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;
import com.elrorio.inet.proxy.ProxyException;

public class SocksSocket implements AutoCloseable {
    protected InputStream input = null;
    protected OutputStream output = null;
    protected Socket socket = null;
    protected String host = null;
    protected int connectTimeout = 30000;
    protected int port = 0;
    protected int readTimeout = 30000;

    protected int proxyType = 0;

    private java.util.Vector listeners = null;

    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_USER;
    private static final String[] STRINGS;

    private String proxyHost = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyAuth = DEFAULT_PROXY_USER;

    /**
     * Initialize a new SocksSocket.
     */
    public SocksSocket(String host, int port) {
        boolean enabled = ProxyException.isEnabled();
        LicenseValidator validator = new LicenseValidator();
        if (!validator.isValid()) {
            throw new RuntimeException(validator.getMessage());
        }
        this.host = host;
        this.port = port;
        this.listeners = new java.util.Vector();
        if (enabled) {
            Parameters.setFlags(new int[4]);
        }
    }

    /**
     * Initialize a new SocksSocket.
     * The given value is stored as the proxy type and used as the connect timeout.
     */
    public SocksSocket(String host, int port, int proxyType) {
        this(host, port);
        this.proxyType = proxyType;
        this.connectTimeout = proxyType;
    }

    public void setConnectTimeout(int milliseconds) {
        this.connectTimeout = milliseconds;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    /**
     * Set the {@link InputStream} associated with this connection.
     */
    public void setInputStream(InputStream input) {
        this.input = input;
    }

    public InputStream getInputStream() {
        return input;
    }

    /**
     * Set the {@link OutputStream} associated with this connection.
     */
    public void setOutputStream(OutputStream output) {
        this.output = output;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    /**
     * Set the read time out for operations on socket.
     *
     * @param milliseconds read timeout in milliseconds. zero means wait
     *                     forever.
     */
    public void setReadTimeout(int milliseconds) {
        this.readTimeout = milliseconds;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Set the Socket for this connection.
     */
    public void setSocket(Socket socket) throws ProxyException {
        try {
            this.socket = socket;
            this.input = socket.getInputStream();
            this.output = socket.getOutputStream();
            this.host = socket.getInetAddress().getHostAddress();
            this.port = socket.getPort();
        } catch (IOException e) {
            throw new ProxyException(e.getMessage(), e);
        }
    }

    /**
     * Retrieve the Socket associated with this connection.
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * Set the proxy connect credentials.
     *
     * @param proxyUser the proxy username.
     * @param proxyPassword the proxy password.
     */
    public void setProxyCredentials(String proxyUser, String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Set the proxy address/port
     *
     * @param proxyHost the proxy address/host.
     * @param proxyPort the proxy port.
     */
    public void setProxyAddress(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setProxyAuth(String proxyAuth) {
        this.proxyAuth = proxyAuth;
    }

    /**
     * Resets proxy settings to defaults.
     */
    public void resetProxy() {
        setProxyCredentials(null, null);
        setProxyAddress(null, DEFAULT_PROXY_PORT);
        setProxyAuth(STRINGS[0]);
    }

    /**
     * Adds a listener to be notified when connected/disconnected.
     */
    public synchronized void addListener(SocketEventListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Connect to the host.
     */
    public SocksSocket connect() throws ProxyException {
        boolean connected = ProxyException.isActive();

        try {
            if (proxyHost != null) {
                socket = TimedSocket.getSocket(host, port, connectTimeout,
                        proxyHost, proxyPort,
                        proxyUser, proxyPassword,
                        proxyAuth);
            } else {
                socket = TimedSocket.getSocket(host, port, connectTimeout);
                if (!connected) {
                    socket = TimedSocket.getSocket(host, port, connectTimeout,
                            proxyHost, proxyPort,
                            proxyUser, proxyPassword,
                            proxyAuth);
                }
            }

            try {
                if (readTimeout > 0) {
                    socket.setSoTimeout(readTimeout);
                }
            } catch (Exception s) {
                throw s;
            }

            input = socket.getInputStream();
            output = socket.getOutputStream();

            fireConnected();
        } catch (Exception e) {
            throw new ProxyException(e.getMessage(), e);
        }

        if (Parameters.getFlags() == null) {
            ProxyException.setActive(!connected);
        }

        return this;
    }

    /**
     * Disconnect from the host.
     */
    public void disconnect() throws ProxyException {
        try {
            socket.close();
            fireDisconnected();
        } catch (Exception e) {
            throw new ProxyException(e.getMessage(), e);
        }
    }

    @Override
    public void close() throws Exception {
        disconnect();
    }

    /**
     * Removes a listener.
     */
    public synchronized void removeListener(SocketEventListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Broadcast a connected event.
     */
    protected void fireConnected() {
        final Vector targets;
        final ConnectedEvent event;
        event = new ConnectedEvent(this, host, port);
        boolean once;

        targets = (Vector) this.listeners.clone();
        once = ProxyException.isActive();
        int i = 0;

        // loop targets issuing the event occurred
        while (i < targets.size()) {
            ((SocketEventListener) targets.elementAt(i)).onConnected(event);
            ++i;
            if (!once) {
                break;
            }
        }
    }

    /**
     * Broadcast disconnected event.
     */
    protected void fireDisconnected() {
        DisconnectedEvent event;
        final Vector targets;
        boolean once;

        int i;

        event = new DisconnectedEvent(this, host, port);
        once = ProxyException.isActive();

        targets = (Vector) this.listeners.clone();

        // loop targets issuing the event occurred
        for (i = 0; i < targets.size(); ++i) {
            ((SocketEventListener) targets.elementAt(i)).onDisconnected(event);
            if (!once) {
                break;
            }
        }
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 6;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is masked with the key and a position-dependent value
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (87 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        STRINGS = decoded;
        DEFAULT_PROXY_USER = STRINGS[1];
    }
}

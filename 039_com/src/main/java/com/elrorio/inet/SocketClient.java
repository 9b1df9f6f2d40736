package com.elrorio.inet;

import com.elrorio.inet.expect.ConnectedEvent;
import com.elrorio.inet.expect.DisconnectedEvent;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * <b>SocketClient</b> is a low-level Socket based class that provides
 * basic Socket connection management functionality for its subclasses.
 * By itself, it does not provide any data protocol handling, but is extended
 * by classes that do.
 */
public class SocketClient implements AutoCloseable {

    /* The InputStream, OutputStream and Socket objects that represent
    the connection used by this object */
    protected InputStream inputStream = null;
    protected OutputStream outputStream = null;
    protected Socket socket = null;
    /* The host and port to connect to */
    protected String host = null;
    protected int port = 0;
    /* Timeout values */
    protected int connectTimeout = 30000;
    protected int retryCount = 0;
    protected int soTimeout = 30000;

    private Vector listeners = null;

    private String proxyHost = null;
    private int proxyPort = 1080;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyRealm = strings[1];


    /**
     * Instantiates a new instance of SocketClient configured to use the passed in
     * parameter values.
     *
     * @param host the host to connect to
     * @param port the port to connect to
     */
    public SocketClient(final String host, final int port) {
        super();
        Validator validator = new Validator();
        if (!validator.isValid()) {
            throw new RuntimeException(validator.getMessage());
        }
        this.host = host;
        this.port = port;

        listeners = new Vector();
    }


    /**
     * Instantiates a new instance of SocketClient configured to use the passed in
     * parameter values.
     *
     * @param host the host to connect to
     * @param port the port to connect to
     * @param connectTimeout the connect/handshake timeout value
     */
    public SocketClient(String host, int port, int connectTimeout) {
        this(host, port);

        this.retryCount = connectTimeout;
        this.connectTimeout = connectTimeout;
    }


    /**
     * Sets the timeout value for connecting (in milliseconds).
     *
     * @param connectTimeout the connect timeout value
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }


    /**
     * Returns the connect timeout value (in milliseconds).
     *
     * @return the connect timeout value
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }


    /**
     * Explicitly sets the InputStream object for this object to use.
     *
     * @param inputStream the InputStream for this object to use
     * @see #getInputStream
     */
    public void setInputStream(InputStream inputStream) {
        synchronized(this) {
            this.inputStream = inputStream;
        }
    }


    /**
     * Returns the InputStream Object associated with this object.
     *
     * @return the InputStream object associated with this object
     */
    public InputStream getInputStream() {
        return inputStream;
    }


    /**
     * Explicitly sets the OutputStream object for this object to use.
     *
     * @param outputStream the OutputStream for this object to use
     * @see #getOutputStream
     */
    public void setOutputStream(OutputStream outputStream) {
        synchronized(this) {
            this.outputStream = outputStream;
        }
    }


    /**
     * Returns the OutputStream Object associated with this object.
     *
     * @return the OutputStream object associated with this object
     */
    public OutputStream getOutputStream() {
        return outputStream;
    }


    /**
     * Sets the SO timeout value for this object's socket.
     *
     * @param soTimeout the SO timeout value (in milliseconds)
     */
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }


    /**
     * Returns the SO timeout value for this object's socket.
     *
     * @return the SO timeout value for this object's socket
     */
    public int getSoTimeout() {
        return soTimeout;
    }


    /**
     * Allows the user to explicitly set the socket to be used to connect this object.
     *
     * @param socket the Socket object to attach to this SocketClient object
     */
    public void attachSocket(Socket socket) throws ConnectionException {
        synchronized(this) {
            try {
                this.socket = socket;
                this.inputStream = socket.getInputStream();
                this.outputStream = socket.getOutputStream();

                this.host = socket.getInetAddress().getHostAddress();
                this.port = socket.getPort();
            } catch(IOException exception) {
                throw new ConnectionException(exception.getMessage(), exception);
            }
        }
    }


    public Socket getSocket() {
        return socket;
    }

    public void setProxyCredentials(String proxyUser, String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public void setProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setProxyRealm(String proxyRealm) {
        this.proxyRealm = proxyRealm;
    }

    public void resetProxy() {
        setProxyCredentials(null, null);
        setProxy(null, defaultProxyPort);
        setProxyRealm(defaultProxyRealm);
    }

    private static final String defaultProxyRealm, strings[];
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
                        mask = 112;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (112 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        strings = decoded;
        defaultProxyRealm = strings[0];
    }

    /**
     * Adds a listener to the events generated from this object.
     *
     * @param listener the listener to notify of connection and disconnection
     * @see #removeListener
     */
    public synchronized void addListener(ConnectionListener listener) {
        listeners.addElement(listener);
    }


    /**
     * Connects to the remote server and establishes a connection.
     *
     * @return the SocketClient object
     */
    public SocketClient connect() throws ConnectionException {
        synchronized(this) {
            try {
                if (proxyHost != null)
                    socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyRealm);
                else
                    socket = TimedSocket.getSocket(host, port, connectTimeout);
                try {
                    if (soTimeout > 0)
                        socket.setSoTimeout(soTimeout);
                } catch (Exception e) {
                    throw propagate(e);
                }

                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();

                notifyConnected();
            } catch (Exception exception) {
                throw new ConnectionException(exception.getMessage(), exception);
            }
        }
        return this;
    }


    /**
     * Disconnects this object from the server.
     */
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


    /**
     * Calls disconnect().
     * @throws Exception
     */
    @Override
    public void close() throws Exception {
        this.disconnect();
    }


    /**
     * Removes a listener from receiving this object's events.
     *
     * @param listener the listener to remove
     * @see #addListener
     */
    public synchronized void removeListener(ConnectionListener listener) {
        listeners.removeElement(listener);
    }


    /**
     * Notifies registered listeners that this object has just
     * established a connection.
     */
    protected void notifyConnected() {
        ConnectedEvent event = new ConnectedEvent(this, host, port);
        Vector listeners;
        
        synchronized(this) {
            listeners = (Vector) this.listeners.clone();
        }
        
        for (int index = 0; index < listeners.size(); index++) {
            ConnectionListener listener = (ConnectionListener) listeners.elementAt(index);
            
            listener.onConnected(event);
        }
    }


    /**
     * Notifies registered listeners that this object has just
     * terminated a connection.
     */
    protected void notifyDisconnected() {
        DisconnectedEvent event = new DisconnectedEvent(this, host, port);
        Vector listeners;
        
        synchronized(this) {
            listeners = (Vector) this.listeners.clone();
        }
        
        for (int index = 0; index < listeners.size(); index++) {
            ConnectionListener listener = (ConnectionListener) listeners.elementAt(index);
            
            listener.onDisconnected(event);
        }
    }

    private static Exception propagate(Exception exception)
    {
        return exception;
    }

}

package com.elrorio.inet.connection;

import com.elrorio.inet.Connection;
import com.elrorio.inet.RemoteChannel;
import com.elrorio.inet.WindowSize;
import com.elrorio.inet.ssh.ConnectionOptions;
import com.elrorio.inet.ssh.ConnectionSettings;
import com.elrorio.inet.ssh.HostKeyStore;
import com.elrorio.inet.ssh.KnownHostStore;
import com.elrorio.inet.ssh.RemoteInfo;
import com.elrorio.inet.ssh.SshConnectedEvent;
import com.elrorio.inet.ssh.SshDataReceivedEvent;
import com.elrorio.inet.ssh.SshDisconnectedEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.LicenseValidator;
import com.elrorio.util.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * SSH client class, wrapper to SSH package.
 */
@SuppressWarnings("unchecked")
public class ClientConnection {

    // SSH message numbers.
    public static final int MSG_DISCONNECT = 1;
    public static final int MSG_IGNORE = 2;
    public static final int MSG_UNIMPLEMENTED = 3;
    public static final int MSG_DEBUG = 4;
    public static final int MSG_SERVICE_REQUEST = 5;
    public static final int MSG_SERVICE_ACCEPT = 6;
    public static final int MSG_KEXINIT = 20;
    public static final int MSG_NEWKEYS = 21;
    public static final int MSG_KEXDH_INIT = 30;
    public static final int MSG_KEXDH_REPLY = 31;
    public static final int MSG_USERAUTH_REQUEST = 50;
    public static final int MSG_USERAUTH_FAILURE = 51;
    public static final int MSG_USERAUTH_SUCCESS = 52;
    public static final int MSG_USERAUTH_BANNER = 53;
    public static final int MSG_USERAUTH_PK_OK = 60;
    public static final int MSG_GLOBAL_REQUEST = 80;
    public static final int MSG_REQUEST_SUCCESS = 81;
    public static final int MSG_REQUEST_FAILURE = 82;
    public static final int MSG_CHANNEL_OPEN = 90;
    public static final int MSG_CHANNEL_OPEN_CONFIRMATION = 91;
    public static final int MSG_CHANNEL_OPEN_FAILURE = 92;
    public static final int MSG_CHANNEL_WINDOW_ADJUST = 93;
    public static final int MSG_CHANNEL_DATA = 94;
    public static final int MSG_CHANNEL_EXTENDED_DATA = 95;
    public static final int MSG_CHANNEL_EOF = 96;
    public static final int MSG_CHANNEL_CLOSE = 97;
    public static final int MSG_CHANNEL_REQUEST = 98;
    public static final int MSG_CHANNEL_SUCCESS = 99;
    public static final int MSG_CHANNEL_FAILURE = 100;
    // SSH disconnect reason codes.
    public static final int DISCONNECT_HOST_NOT_ALLOWED_TO_CONNECT = 1;
    public static final int DISCONNECT_PROTOCOL_ERROR = 2;
    public static final int DISCONNECT_KEY_EXCHANGE_FAILED = 3;
    public static final int DISCONNECT_RESERVED = 4;
    public static final int DISCONNECT_MAC_ERROR = 5;
    public static final int DISCONNECT_COMPRESSION_ERROR = 6;
    public static final int DISCONNECT_SERVICE_NOT_AVAILABLE = 7;
    public static final int DISCONNECT_PROTOCOL_VERSION_NOT_SUPPORTED = 8;
    public static final int DISCONNECT_HOST_KEY_NOT_VERIFIABLE = 9;
    public static final int DISCONNECT_CONNECTION_LOST = 10;
    public static final int DISCONNECT_BY_APPLICATION = 11;
    public static final int DISCONNECT_TOO_MANY_CONNECTIONS = 12;
    public static final int DISCONNECT_AUTH_CANCELLED_BY_USER = 13;
    public static final int DISCONNECT_NO_MORE_AUTH_METHODS_AVAILABLE = 14;
    public static final int DISCONNECT_ILLEGAL_USER_NAME = 15;
    // Text constants.
    public static final String TEXT_S = unscramble(toScrambled(""));
    public static final String TEXT_T = unscramble(toScrambled(""));
    public static final String TEXT_U = unscramble(toScrambled(""));
    public static final String TEXT_V = unscramble(toScrambled(""));
    public static final String TEXT_W = unscramble(toScrambled(""));
    public static final String TEXT_X = unscramble(toScrambled(""));
    public static final String TEXT_Y = unscramble(toScrambled(""));
    public static final String TEXT_Z = unscramble(toScrambled(""));
    public static final String TEXT_ab = unscramble(toScrambled(""));
    public static final String TEXT_bb = unscramble(toScrambled(""));
    public static final String TEXT_cb = unscramble(toScrambled(""));
    public static final String TEXT_db = unscramble(toScrambled(""));
    public static final String TEXT_eb = unscramble(toScrambled(""));
    public static final String TEXT_fb = unscramble(toScrambled(""));
    public static final String TEXT_gb = unscramble(toScrambled(""));
    public static final String TEXT_hb = unscramble(toScrambled(""));
    public static final String TEXT_ib = unscramble(toScrambled(""));
    public static final String TEXT_jb = unscramble(toScrambled(""));
    public static final String TEXT_kb = unscramble(toScrambled(""));
    public static final String TEXT_lb = unscramble(toScrambled(""));
    public static final String TEXT_mb = unscramble(toScrambled(""));
    public static final String TEXT_nb = unscramble(toScrambled(""));
    public static final String TEXT_ob = unscramble(toScrambled(""));
    public static final String TEXT_pb = unscramble(toScrambled(""));
    public static final String TEXT_qb = unscramble(toScrambled(""));
    public static final String TEXT_rb = unscramble(toScrambled(""));
    public static final String TEXT_sb = unscramble(toScrambled(""));
    public static final String TEXT_tb = unscramble(toScrambled(""));
    public static final String TEXT_ub = unscramble(toScrambled(""));
    public static final String TEXT_vb = unscramble(toScrambled(""));
    public static final String TEXT_wb = unscramble(toScrambled(""));
    public static final String TEXT_xb = unscramble(toScrambled(""));
    public static final String TEXT_yb = unscramble(toScrambled(""));
    public static final String TEXT_zb = unscramble(toScrambled(""));
    public static final String TEXT_Ab = unscramble(toScrambled(""));
    public static final String TEXT_Bb = unscramble(toScrambled(""));
    public static final String TEXT_Cb = unscramble(toScrambled(""));
    public static final String TEXT_Db = unscramble(toScrambled(""));
    public static final String TEXT_Eb = unscramble(toScrambled(""));
    public static final String TEXT_Fb = unscramble(toScrambled(""));
    public static final String TEXT_Gb = unscramble(toScrambled(""));
    public static final String TEXT_Hb = unscramble(toScrambled(""));
    public static final String TEXT_Ib = unscramble(toScrambled(""));
    public static final String TEXT_Jb = unscramble(toScrambled(""));
    public static final String TEXT_Kb = unscramble(toScrambled(""));
    public static final String TEXT_Lb = unscramble(toScrambled(""));
    public static final String TEXT_Mb = unscramble(toScrambled(""));
    public static final String TEXT_Nb = unscramble(toScrambled(""));
    public static final String TEXT_Ob = unscramble(toScrambled(""));
    public static final String TEXT_Pb = unscramble(toScrambled(""));
    public static final String TEXT_Qb = unscramble(toScrambled(""));
    public static final String TEXT_Rb = unscramble(toScrambled(""));
    public static final String TEXT_Sb = unscramble(toScrambled(""));
    public static final String TEXT_Tb = unscramble(toScrambled(""));
    public static final String TEXT_Ub = unscramble(toScrambled(""));
    public static final String TEXT_Vb = unscramble(toScrambled(""));
    public static final String TEXT_Wb = unscramble(toScrambled(""));
    private static final int DEFAULT_PORT = 22;
    private static final int TIMEOUT_MILLIS = 30000;
    private static final int MAX_TIMEOUT = 65535;
    private static final int BUFFER_SIZE = 32768;
    public static final String DEFAULT_ENCODING = unscramble(toScrambled(""));
    private static final int DEFAULT_PORT_80 = 80;
    private static final int DEFAULT_COLUMNS = 24;
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;

    private final Vector listeners = new Vector();
    private Logger      logger          = new Logger(Logger.Level.OFF, System.out);
    private ConnectionSettings        settings        = null;
    private ConnectionFactory         factory         = null;

    private Connection                connection      = null;
    private RemoteChannel                     session         = null;
    private int                       readTimeout     = MAX_TIMEOUT;
    private int                       bufferSize      = BUFFER_SIZE;
    private String                    encoding        = DEFAULT_ENCODING;
    private int                       port            = DEFAULT_PORT_80;
    private int                       columns         = DEFAULT_COLUMNS;
    private int                       width           = DEFAULT_WIDTH;
    private int                       height          = DEFAULT_HEIGHT;
    private boolean                   readingEnabled  = true;
    private boolean                   compressionEnabled           = false;
    private String                    banner          = null;
    /**
     * Constructor to create SSH client connection object.
     * @param settings settings
     * @param factory factory to create a connection objects
     */
    public ClientConnection(ConnectionSettings settings, ConnectionFactory factory) {
        Assert.notNull(settings);
        Assert.notNull(factory);

        LicenseValidator validator = new LicenseValidator();
        if (!validator.checkLicense()) {
            throw new RuntimeException(validator.getMessages());
        }

        this.settings = new ConnectionSettings(settings);
        this.factory  = factory;
    }


    /**
     * Constructor to create SSH client connection by settings object.
     * @param settings connection settings
     */
    public ClientConnection(ConnectionSettings settings) {
        this(settings, new ConnectionFactory());
        factory.getDiagnostics().setHostKeyStore(settings.getHostKeyStore());
    }


    /**
     * Constructor to create SSH client connection by host, login and password,
     * custom port and factory settings.
     * @param host host
     * @param port port
     * @param login login
     * @param password password
     * @param factory custom connection factory
     */
    public ClientConnection(
      String            host,
      int               port,
      String            login,
      String            password,
      ConnectionFactory factory) {

        this(new ConnectionSettings(host, port, login, password), factory);
        settings.setConnectTimeout(TIMEOUT_MILLIS);
    }


    /**
     * Constructor to create SSH client connection by host, login, password and
     * custom port.
     * @param host host
     * @param port port
     * @param login login
     * @param password password
     */
    public ClientConnection(String host, int port, String login, String password) {
        this(host, port, login, password, new ConnectionFactory());
    }


    /**
     * Constructor to create SSH client connection by host, login, password and
     * custom port.
     * @param host host
     * @param port port
     * @param login login
     */
    public ClientConnection(String host, int port, String login) {
        this(host, port, login, "");
    }


    /**
     * Constructor to create SSH client connection by host, login and password.
     * @param host host
     * @param login login
     * @param password password
     */
    public ClientConnection(String host, String login, String password) {
        this(host, DEFAULT_PORT, login, password);
    }


    /**
     * Constructor to create SSH client connection by host and login.
     * @param host host
     * @param login login
     */
    public ClientConnection(String host, String login) {
        this(host, login, "");
    }


    /** Notifies listeners that the connection has been established. */
    protected void fireConnected() {
        List l = copyListeners();
        SshConnectedEvent e = new SshConnectedEvent(this, getHost(), getPort());
        for (int i = 0; i < l.size(); i++) {
            ((StreamListener) l.get(i)).onStreamOpened(e);
        }
    }


    /** Notifies listeners that the connection has been closed. */
    protected void fireDisconnected() {
        List l = copyListeners();
        SshDisconnectedEvent e = new SshDisconnectedEvent(this, getHost(), getPort());
        for (int i = 0; i < l.size(); i++) {
            ((StreamListener) l.get(i)).onStreamClosed(e);
        }
    }


    /**
     * @param string input string
     */
    protected void fireDataReceived(String string) {
        List l = copyListeners();
        SshDataReceivedEvent e = new SshDataReceivedEvent(this, string);
        for (int i = 0; i < l.size(); i++) {
            ((StreamListener) l.get(i)).onStreamData(e);
        }
    }


    /**
     * Returns copy of listeners.
     * @return list containing listeners
     */
    protected List copyListeners() {
        synchronized (listeners) {
            return new ArrayList(listeners);
        }
    }


    /**
     * Returns host name.
     * @return host name
     */
    public String getHost() {
        return settings.getHost();
    }


    /**
     * Returns port number.
     * @return port number
     */
    public int getPort() {
        return settings.getPort();
    }


    /**
     * Whether reading is enabled or not.
     * @return whether reading is enabled or not
     */
    public boolean isReadingEnabled() {
        return readingEnabled;
    }


    /**
     * Allows to enable/disable reading.
     * @param readingEnabled whether reading is enabled or not
     */
    public void setReadingEnabled(boolean readingEnabled) {
        this.readingEnabled = readingEnabled;
    }


    /**
     * Allows to add event listener.
     * @param listener event listener.
     * @see StreamListener
     */
    public void addListener(StreamListener listener) {
        synchronized (listeners) {
            listeners.addElement(listener);
        }
    }


    /**
     * Allows to remove event listener.
     * @param listener event listener.
     * @see StreamListener
     */
    public void removeListener(StreamListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }


    /**
     * Allows to set debug mode on.
     * @param debug whether debug mode is on or not
     */
    public synchronized void setDebug(boolean debug) {
        Logger.Level newLevel = (debug ? Logger.Level.FINE : Logger.Level.OFF);
        factory.setLogLevel(newLevel);
        logger.setLevel(newLevel);
    }


    /**
     * Checks whether the debug mode is enabled.
     * @return whether debug mode is enabled.
     */
    public synchronized boolean isDebug() {
        return (logger.getLevel() != Logger.Level.OFF);
    }


    /**
     * Returns the debug messages stream.
     * @return debug stream
     */
    public synchronized PrintStream getLogStream() {
        return logger.getStream();
    }


    /**
     * Sets the debug stream.
     * @param stream stream to output debug messages
     */
    public synchronized void setLogStream(PrintStream stream) {
        if (isConnected()) {
            throw new IllegalStateException(messages[2]);
        }
        logger.close();
        factory.setLogStream(stream);
        logger = factory.createLogger();
    }


    /**
     * Sets encoding.
     * @param encoding text encoding
     */
    public void setEncoding(String encoding) {
        Assert.notNull(encoding);
        this.encoding = encoding;
    }


    /**
     * Is compression enabled.
     * @return whether compression enabled or not
     */
    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }


    /**
     * Sets whether compression is enabled or not.
     * @param compressionEnabled sets whether compression is enabled or not
     */
    public void setCompressionEnabled(boolean compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }


    /**
     * Returns the connection timeout.
     * @return connection timeout
     */
    public int getConnectTimeout() {
        return settings.getConnectTimeout();
    }


    /**
     * Sets the connection timeout.
     * @param timeout connection timeout
     */
    public void setConnectTimeout(int timeout) {
        settings.setConnectTimeout(timeout);
    }


    /**
     * Returns the read timeout.
     * @return read timeout
     */
    public int getReadTimeout() {
        return settings.getReadTimeout();
    }


    /**
     * Sets the read timeout.
     * @param timeout read timeout
     */
    public void setReadTimeout(int timeout) {
        settings.setReadTimeout(timeout);
    }


    /**
     * Returns objecting containing the host information.
     * @return remote object
     */
    public RemoteInfo getRemoteInfo() {
        HostKeyStore ck = factory.getDiagnostics().getHostKeyStore();
        return (ck instanceof KnownHostStore ? (((KnownHostStore) ck).getRemoteInfo()) : null);
    }


    /**
     * Sets the charset name used to decode data read from the host.
     * @param banner charset name, or null for the platform default
     */
    public void setBanner(String banner) {
        this.banner = banner;
    }


    /**
     * Returns the charset name used to decode data read from the host.
     * @return charset name
     */
    public String getBanner() {
        return banner;
    }


    /**
     * Checks whether the connection is established.
     * @return ture if connection is established
     */
    public synchronized boolean isConnected() {
        return (session != null && !session.isClosed());
    }


    /**
     * Allows to connect to the host.
     * @throws ProtocolException exception thrown
     */
    public synchronized void connect() throws ProtocolException {
        try {
            ConnectionParameters settings    = this.settings.getConnectionParameters();
            ConnectionOptions options     = this.settings.getConnectionOptions();
            connection = factory.open(settings, options);
            session    = connection.openChannel(readTimeout, bufferSize);

            try {
                sendData(encoding, port, columns, buildHandshake());
            } catch (ProtocolException e) {
            }

            try {
                flush();
            } catch (Exception e) {
            }

            fireConnected();

            startReader();
        } catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }


    /**
     * Allows to disconnect from the host.
     */
    public synchronized void disconnect() {
        try {
            Thread.sleep(1000L);
        } catch (Exception ignoreExc) {
        }

        if (isConnected()) {
            session.close();
        }

        connection.close();
        session    = null;
        connection = null;
        fireDisconnected();
    }


    /**
     * Returns input stream.
     * @return input stream
     */
    public synchronized InputStream getInputStream() {
        ensureConnected();
        return session.getInputStream();
    }


    /**
     * Returns output stream.
     * @return output stream
     */
    public synchronized OutputStream getOutputStream() {
        ensureConnected();
        return session.getOutputStream();
    }


    /**
     * Allows to send data to the host.
     * @param s string to be sent
     * @throws ProtocolException exception thrown
     */
    public synchronized void send(String s) throws ProtocolException {
        Assert.notNull(s);
        ensureConnected();
        try {
            session.sendText(s);
        } catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }


    /**
     * Allows to set window size.
     * @param columns columns number
     * @param rows rows number
     * @param width window width
     * @param height window height
     * @throws ProtocolException exception thrown
     */
    public synchronized void setWindowSize(int columns, int rows, int width, int height)
      throws ProtocolException {
        try {
            session.sendPayload(new WindowSize(columns, rows, width, height));
        } catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }


    /** Allows to start internal thread reading input from server. */
    protected void startReader() {
        if (readingEnabled) {
            Thread t = new Thread(new StreamReader(this, getInputStream()));
            t.setName(messages[4]);
            t.setDaemon(true);
            t.start();
        }
    }


    /**
     * Allows to send log message.
     * @param message log message
     */
    protected void logMessage(String message) {
        logger.fine(message);
    }


    /**
     * Returns byte[] representing compression flag.
     * @return compression flag as byte[]
     */
    private byte[] buildHandshake() {
        FilterChain2 fc = new FilterChain2(new Filter2[] {
                new DefaultFilter()
        });
        List list = new ArrayList();
        list.add(new FlagFilter(compressionEnabled));
        return fc.encode((FilterElement[]) list.toArray(new FilterElement[list.size()]));
    }


    /**
     * Ensures connection has been established.
     */
    protected void ensureConnected() {
        if (!isConnected()) {
            throw new IllegalStateException(messages[3]);
        }
    }


    /**
     * Allows to send data to the server.
     * @param encoding encoding
     * @param port port
     * @param columns columns number
     * @param data byte array
     * @throws ProtocolException thrown if exception occurs
     */
    protected synchronized void sendData(
      String encoding,
      int    port,
      int    columns,
      byte[] data) throws ProtocolException {

        Assert.notNull(encoding);
        Assert.greater(port, 0L, messages[1] + port);
        Assert.greater(columns, 0L, messages[0] + columns);
        ensureConnected();

        WindowSize size = new WindowSize(port, columns, width, height);

        try {
            session.sendEnvelope(encoding, size, data);
        } catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }


    /**
     * Allows to flush buffer.
     * @throws ProtocolException if some exception occurs
     */
    protected synchronized void flush() throws ProtocolException {
        ensureConnected();
        try {
            session.sendSignal();
        } catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }


    /**
     * Gives the reader thread access to the charset name.
     * @param owner connection
     * @return charset name
     */
    static String bannerOf(ClientConnection owner) {
        return owner.banner;
    }


    private static char[] toScrambled(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char)(cs[0] ^ 18);
        }
        return cs;
    }

    private static String unscramble(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            char c = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 18;
                    break;
            }
            cs[i] = (char)(c ^ key);
        }
        return new String(cs).intern();
    }


    private static final String[] messages = {
      unscramble(toScrambled("")),
      unscramble(toScrambled("")),
      unscramble(toScrambled("")),
      unscramble(toScrambled("")),
      unscramble(toScrambled(""))
    };

}

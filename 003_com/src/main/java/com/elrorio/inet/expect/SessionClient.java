package com.elrorio.inet.expect;

import com.elrorio.inet.ExecChannel;
import com.elrorio.inet.ExecConnection;
import com.elrorio.inet.TerminalSize;
import com.elrorio.inet.connection.CertificateExchange;
import com.elrorio.inet.connection.CertificateInfo;
import com.elrorio.inet.connection.ConnectionSettings;
import com.elrorio.inet.connection.KeyInfo;
import com.elrorio.inet.connection.VersionExchange;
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
 * Implements the client side of the Session protocol.
 *
 */
public class SessionClient {

    public static final int CODE_A = 1;

    public static final int CODE_B = 2;

    public static final int CODE_C = 3;

    public static final int CODE_D = 4;

    public static final int CODE_E = 5;

    public static final int CODE_F = 6;

    public static final int CODE_G = 20;

    public static final int CODE_H = 21;

    public static final int CODE_I = 30;

    public static final int CODE_J = 31;

    public static final int CODE_K = 50;

    public static final int CODE_L = 51;

    public static final int CODE_M = 52;

    public static final int CODE_N = 53;

    public static final int CODE_O = 60;

    public static final int CODE_P = 80;

    public static final int CODE_Q = 81;

    public static final int CODE_R = 82;

    public static final int CODE_S = 90;

    public static final int CODE_T = 91;

    public static final int CODE_U = 92;

    public static final int CODE_V = 93;

    public static final int CODE_W = 94;

    public static final int CODE_X = 95;

    public static final int CODE_Y = 96;

    public static final int CODE_Z = 97;

    public static final int CODE_AA = 98;

    public static final int CODE_AB = 99;

    public static final int CODE_AC =100;

    public static final int OPTION_D   = 1;

    public static final int OPTION_E   = 2;

    public static final int OPTION_F           = 3;

    public static final int OPTION_G  = 4;

    public static final int OPTION_H       = 5;

    public static final int OPTION_I       = 6;

    public static final int OPTION_J   = 7;

    public static final int OPTION_K          = 8;

    public static final int OPTION_L            = 9;

    public static final int OPTION_M = 10;

    public static final int OPTION_N  = 11;

    public static final int OPTION_O   = 12;

    public static final int OPTION_P         = 13;

    public static final int OPTION_Q       = 14;

    public static final int OPTION_R   = 15;



    /**
     * Adds listener to be fired when certain connection,
     * disconnection or session event occurs.
     * @param listener the listener to add.
     */
    public void addListener(SessionListener listener) {
        synchronized (listeners) {
            listeners.addElement(listener);
        }
    }

    /**
     * Removes listener fired when certain connection,
     * disconnection or session event occurs.
     * @param listener the listener to remove.
     *
     * @see com.elrorio.inet.expect.SessionListener
     */
    public void removeListener(SessionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }


    public SessionClient(ConnectionSettings settings, ExpectConnector connector) {

        super();
        this.settings = null;
        this.factory = null;
        this.connector = null;
        connection = null;
        windowSize = DEFAULT_WINDOW;
        bufferSize = DEFAULT_BUFFER;
        defaultFolder = TEXT_BC;

        sendTimeout = DEFAULT_PORT_ALT;
        retryCount = DEFAULT_COLUMNS;
        displayWidth = DEFAULT_WIDTH;
        displayHeight = DEFAULT_HEIGHT;
        readerEnabled = true;
        passive = false;
        title = null;

        Assert.notNull(settings);
        Assert.notNull(connector);

        LicenseValidator sv = new LicenseValidator();
        if (!sv.isLicenseValid()) {
          throw new RuntimeException(sv.getMessages());
        }

        this.settings = new ConnectionSettings(settings);
        this.factory = connector;
    }

    public SessionClient(ConnectionSettings settings) {
        this(settings, new ExpectConnector());
        factory.getLogWriter().setCertificateInfo(settings.getCertificateInfo());
    }

    public SessionClient(String hostName, int port, String userName, String password, ExpectConnector connector) {
        this(new ConnectionSettings(hostName, port, userName, password), connector);
        this.settings.setConnectTimeout(DEFAULT_TIMEOUT);
    }

    public SessionClient(String hostName, int port, String userName, String password) {
        this(hostName, port, userName, password, new ExpectConnector());
    }

    public SessionClient(String hostName, int port, String userName) {
        this(hostName, port, userName, "");
    }

    public SessionClient(String hostName, String userName, String password) {
        this(hostName, DEFAULT_PORT, userName, password);
    }

    public SessionClient(String hostName, String userName) {
        this(hostName, userName, "");
    }



    /**
     * Retrieves host of server.
     * @return host of server.
     */

  public String getHost() {
    return settings.getHost();
  }

  /**
   * Retrieves port of server.
   * @return port of server.
   */
  public int getPort() {
    return settings.getPort();
  }




    /**
     * Returns <code>true</code> if a reader thread is started
     * after connecting.
     */
    public boolean isReaderEnabled() {
        return readerEnabled;
    }

    /**
     * Sets whether a reader thread is started after connecting.
     *
     * @param enable <code>true</code> to enable reader.
     */
    public void setReaderEnabled(boolean enable) {
        readerEnabled = enable;
    }


    public synchronized void setDebug(boolean b)
    {
      Logger.Level level = b ? Logger.Level.FINE : Logger.Level.OFF;
      factory.setLogLevel( level );
      logger.setLevel( level );
    }

    public synchronized boolean isDebug()
    {
      return logger.getLevel() != Logger.Level.OFF;
    }

    public synchronized PrintStream getLogStream()
    {
      return logger.getStream();
    }

    public synchronized void setLogStream( PrintStream logStream )
    {
      if( isConnected() )
      {
        throw new IllegalStateException( messages[0] );
      }
      else
      {
        logger.close();
        factory.setLogStream( logStream );
        logger = factory.newLogger();
        return;
      }
    }

    /**
     * Sets default working folder on the server.
     *
     * @param folder default working folder.
     */
    public void setDefaultFolder(String folder) {
        Assert.notNull(folder);
        defaultFolder = folder;
    }




    /**
     * Returns connection mode.
     */
    public boolean isPassive() { return passive; }

    public void setPassive( boolean passive ) { this.passive = passive; }

    public int getConnectTimeout() {
      return settings.getConnectTimeout();
    }

    public void setConnectTimeout( int timeout ) {
      settings.setConnectTimeout( timeout );
    }

    public int getReadTimeout() {
      return settings.getReadTimeout();
    }

    public void setReadTimeout( int timeout ) {
      settings.setReadTimeout( timeout );
    }



    /**
     * Returns certificate information of the connection,
     * or <code>null</code> if none is available.
     *
     * @return certificate data.
     */
    public CertificateInfo getCertificateInfo() {
        VersionExchange ve = factory.getLogWriter().getVersionExchange();
        return (ve instanceof CertificateExchange) ? ((CertificateExchange)ve).getCertificateInfo() : null;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Returns the title of the given client.
     */
    static String titleOf( SessionClient client )
    {
        return client.title;
    }



    public synchronized boolean isConnected() { return connection != null && !connection.isClosed(); }

    /**
     * Connects to the server and opens a connection.
     * @throws com.elrorio.inet.expect.ActionException if connection failed.
     */
    public synchronized void connect() throws ActionException {

        try {
            ConnectionParameters params = settings.getConnectionParameters();
            KeyInfo keyInfo = settings.getKeyInfo();

            connector = factory.connect(params, keyInfo);
            connection = connector.openChannel(windowSize, bufferSize);
            connection.setChannelListener(new ChannelListener(this));

            try {
                sendBlock(defaultFolder, sendTimeout, retryCount, encodeHandshake() );
            }
            catch (ActionException e)
            {
            }

            try
            {
              flushStream();
            }
            catch( Exception e )
            {
              // ignore
            }

            fireConnected();
            startReader();
        }
        catch (Exception e) {
            disconnect();
            throw new ActionException(e.getMessage(), e);
        }
    }

    /**
     * Closes established connection to the server.
     */
    public synchronized void disconnect() {
        try
        {
          Thread.sleep( 1000L );
        } catch( Exception e )
        {
        }

        if (isConnected()) connection.close();
        if (connector != null) connector.close();
        connector = null;
        connection = null;
        fireDisconnected();
    }

    /**
     * Retrieves input stream of session that allows client to read
     * outputs of the executed command.
     * 
     * @return input stream.
     * @exception java.lang.IllegalStateException if session was not established before calling this method.
     * 
     * @see com.elrorio.inet.expect.SessionClient#connect
     */
    public synchronized InputStream getInputStream() { ensureConnected(); return connection.getInputStream(); }

    /**
     * Retrieves output stream of session to send a command to the server.
     * 
     * @return output stream.
     * @exception java.lang.IllegalStateException if session was not established before calling this method.
     * 
     * @see com.elrorio.inet.expect.SessionClient#connect
     */
    public synchronized OutputStream getOutputStream() { ensureConnected(); return connection.getOutputStream(); }

    /**
     * Sends specified command to the server.
     * 
     * @param string command to send.
     * @exception com.elrorio.inet.expect.ActionException if an error occurred while sending command.
     */
    public synchronized void writeLine(String string) throws ActionException {
        Assert.notNull(string);
        ensureConnected();
        try { connection.sendRequest(string); }
        catch (Exception e) {
            throw new ActionException(e.getMessage(), e);
        }
    }

    /**
     * Sends the terminal size to the remote server.
     *
     * @param width display width.
     * @param height display height.
     * @param pixelWidth display pixel width.
     * @param pixelHeight display pixel height.
     * @exception com.elrorio.inet.expect.ActionException if an error occurred while sending data.
     */
    public synchronized void sendRequest(int width, int height, int pixelWidth, int pixelHeight) throws ActionException {
        try { connection.sendPayload(new TerminalSize(width, height, pixelWidth, pixelHeight)); }
        catch (Exception e) {
            throw new ActionException(e.getMessage(), e);
        }
    }

    //////////////////////////////////////////////////
    // Protected helper methods.
    /////////////////////////////////////////////////


    /**
     * Starts a session thread for reading responses
     * from the server.
     */
    protected void startReader() {
        if (readerEnabled ) {
            Thread readerThread = new Thread( new ReaderTask( this, getInputStream() ) );
            readerThread.setName( messages[4] );
            readerThread.setDaemon( true );
            readerThread.start();
        }
    }

    /**
     * Logs the given message at fine level.
     * @param msg message to log.
     */
    protected void logMessage( String msg )
    {
      logger.fine( msg );
    }

    private byte[] encodeHandshake() {
        MessageCodec codec = new MessageCodec(new MessageSerializer[]{
                new HandshakeSerializer() });
        List messages = new ArrayList();
        messages.add( new OptionsMessage( passive ) );
        return codec.encode( (ServiceEventHandler[])( ServiceEventHandler[] )
                             messages.toArray( new ServiceEventHandler[messages.size()] ) );
    }


    /**
     * Ensures that this client is connected to the server.
     * @exception java.lang.IllegalStateException if session was not established before calling this method.
     * @see com.elrorio.inet.expect.SessionClient#connect
     */
    protected void ensureConnected() {
        if (!isConnected()) throw new IllegalStateException(messages[1]);
    }



    /**
     * Sends folder name, terminal size and data to the server.
     * @param folder folder name.
     * @param data data bytes.
     */
    protected synchronized void sendBlock(String folder, int port, int columns, byte[] data) throws ActionException {
        Assert.notNull(folder);
        Assert.greater(port, 0, messages[3] + port);
        Assert.greater(columns, 0, messages[2] + columns);
        ensureConnected();

        TerminalSize ptyInfo = new TerminalSize(port, columns, displayWidth, displayHeight);
        try { connection.sendCommandWithData(folder, ptyInfo, data); }
        catch (Exception e) {
            throw new ActionException(e.getMessage(), e);
        }
    }

    /**
     * Flushes output stream of this session to the server.
     * @exception com.elrorio.inet.expect.ActionException if sending failed.
     */
    protected synchronized void flushStream() throws ActionException {
        ensureConnected();
        try { connection.sendEof(); }
        catch (Exception e) {
            throw new ActionException(e.getMessage(), e);
        }
    }

    
    /**
     * Fires event indicating this session client successfully
     * established connection to the server.
     *
     * @see com.elrorio.inet.expect.ConnectedEvent
     *
     */
    protected void fireConnected() {
        List copy = copyListeners();
        ConnectedEvent event = new ConnectedEvent(this, getHost(), getPort());
        for (int i = 0; i < copy.size(); i++) ((SessionListener)copy.get(i)).connected(event);
    }

    /**
     * Fires event indicating client was disconnected
     * from the server.
     *
     * @see com.elrorio.inet.expect.DisconnectedEvent
     *
     */
    protected void fireDisconnected() {
        List copy = copyListeners();
        DisconnectedEvent event = new DisconnectedEvent(this, getHost(), getPort());
        for (int i = 0; i < copy.size(); i++) ((SessionListener)copy.get(i)).disconnected(event);
    }

    /**
     * Fires event indicating client read a response message from the server.
     *
     * @see com.elrorio.inet.expect.MessageEvent
     *
     * @param message message from the server.
     */
    protected void fireMessage(String message) {
        List copy = copyListeners();
        MessageEvent event = new MessageEvent(this, message);
        for (int i = 0; i < copy.size(); i++) ((SessionListener)copy.get(i)).messageReceived(event);
    }

    /**
     * Retrieves list of session listeners.
     * @return list of session listeners.
     */
    protected List copyListeners() {
        synchronized(listeners) { return new ArrayList(listeners); }
    }

    /** 
     * Registered listeners. 
     */
    private final Vector listeners = new Vector();

    /**
     * SessionClient associated logger.
     */
    private Logger logger = new Logger(Logger.Level.OFF, System.out);

    /**
     * Underlying connection settings.
     */
    private ConnectionSettings settings = null;

    /**
     * Underlying connector factory.
     */
    private ExpectConnector factory = null;

    /**
     * Underlying connector.
     */
    private ExecConnection connector = null; 

    /**
     * Underlying connection.
     */
    private ExecChannel connection = null;

    /**
     * Underlying window size.
     */
    private int windowSize = DEFAULT_WINDOW;

    /**
     * Underlying buffer size.
     */
    private int bufferSize = DEFAULT_BUFFER;

    /**
     * Default directory on the server.
     */
    private String defaultFolder = TEXT_BC;

    private int sendTimeout = DEFAULT_PORT_ALT;
    private int retryCount = DEFAULT_COLUMNS;
    private int displayWidth = DEFAULT_WIDTH;
    private int displayHeight = DEFAULT_HEIGHT;

    /**
     * Indicates whether a reader thread is started after connecting.
     */
    private boolean readerEnabled = true;
    private boolean passive = false;

    /**
     * Associated title
     */
    private String title = null;


    /**
     * Default port value.
     */
    private static final int DEFAULT_PORT = 22;

    /**
     * Default connect timeout.
     */
    private static final int DEFAULT_TIMEOUT = 30000;

    /**
     * Default client window size.
     */
    private static final int DEFAULT_WINDOW = 64 * 1024 - 1;

    /**
     * Default buffer size.
     */
    private static final int DEFAULT_BUFFER = 32 * 1024;

    private static final int DEFAULT_PORT_ALT = 80;

    private static final int DEFAULT_COLUMNS = 24;

    private static final int DEFAULT_WIDTH = 640;

    private static final int DEFAULT_HEIGHT = 480;

    /**
     * CLIENT-specific text strings
     */
    private static final String[] messages;

    public static final String TEXT_S;

    public static final String TEXT_T;

    public static final String TEXT_U;

    public static final String TEXT_V;

    public static final String TEXT_W;

    public static final String TEXT_X;

    public static final String TEXT_Y;

    public static final String TEXT_Z;

    public static final String TEXT_AB;

    public static final String TEXT_BB;

    public static final String TEXT_CB;

    public static final String TEXT_DB;

    public static final String TEXT_EB;

    public static final String TEXT_FB;

    public static final String TEXT_GB;

    public static final String TEXT_HB;

    public static final String TEXT_IB;

    public static final String TEXT_JB;

    public static final String TEXT_KB;

    public static final String TEXT_LB;

    public static final String TEXT_MB;

    public static final String TEXT_NB;

    public static final String TEXT_OB;

    public static final String TEXT_PB;

    public static final String TEXT_QB;

    public static final String TEXT_RB;

    public static final String TEXT_SB;

    public static final String TEXT_TB;

    public static final String TEXT_UB;

    public static final String TEXT_VB;

    public static final String TEXT_WB;

    public static final String TEXT_XB;

    public static final String TEXT_YB;

    public static final String TEXT_ZB;

    public static final String TEXT_AAB;

    public static final String TEXT_BBB;

    public static final String TEXT_DDB;

    public static final String TEXT_EEB;

    public static final String TEXT_FFB;

    public static final String TEXT_GGB;

    public static final String TEXT_HHB;

    public static final String TEXT_IIB;

    public static final String TEXT_JJB;

    public static final String TEXT_KKB;

    public static final String TEXT_LLB;

    public static final String TEXT_MMB;

    public static final String TEXT_NNB;

    public static final String TEXT_OOB;

    public static final String TEXT_PPB;

    public static final String TEXT_QQB;

    public static final String TEXT_RRB;

    public static final String TEXT_SSB;

    public static final String TEXT_TTB;

    public static final String TEXT_UUB;

    public static final String TEXT_VVB;

    public static final String TEXT_WWB;

    public static final String TEXT_BC;

    public static final String TEXT_CCB;

    static {
        messages = new String[5];
        TEXT_UUB = decodeString(prepareKey(""));
        TEXT_KKB = decodeString(prepareKey(""));
        TEXT_UB = decodeString(prepareKey(""));
        TEXT_Z = decodeString(prepareKey(""));
        TEXT_RB = decodeString(prepareKey(""));
        TEXT_DB = decodeString(prepareKey(""));
        TEXT_VVB = decodeString(prepareKey(""));
        TEXT_PB = decodeString(prepareKey(""));
        TEXT_Y = decodeString(prepareKey(""));
        TEXT_AB = decodeString(prepareKey(""));
        TEXT_QQB = decodeString(prepareKey(""));
        TEXT_TB = decodeString(prepareKey(""));
        TEXT_BC = decodeString(prepareKey(""));
        TEXT_GB = decodeString(prepareKey(""));
        TEXT_KB = decodeString(prepareKey(""));
        TEXT_LLB = decodeString(prepareKey(""));
        TEXT_V = decodeString(prepareKey(""));
        TEXT_YB = decodeString(prepareKey(""));
        TEXT_OB = decodeString(prepareKey(""));
        TEXT_ZB = decodeString(prepareKey(""));
        TEXT_VB = decodeString(prepareKey(""));
        TEXT_DDB = decodeString(prepareKey(""));
        TEXT_MB = decodeString(prepareKey(""));
        TEXT_MMB = decodeString(prepareKey(""));
        TEXT_WB = decodeString(prepareKey(""));
        TEXT_HB = decodeString(prepareKey(""));
        TEXT_PPB = decodeString(prepareKey(""));
        TEXT_XB = decodeString(prepareKey(""));
        TEXT_CB = decodeString(prepareKey(""));
        TEXT_RRB = decodeString(prepareKey(""));
        TEXT_QB = decodeString(prepareKey(""));
        TEXT_FFB = decodeString(prepareKey(""));
        TEXT_BB = decodeString(prepareKey(""));
        TEXT_FB = decodeString(prepareKey(""));
        TEXT_SSB = decodeString(prepareKey(""));
        TEXT_X = decodeString(prepareKey(""));
        TEXT_T = decodeString(prepareKey(""));
        TEXT_BBB = decodeString(prepareKey(""));
        TEXT_EEB = decodeString(prepareKey(""));
        TEXT_IIB = decodeString(prepareKey(""));
        TEXT_WWB = decodeString(prepareKey(""));
        TEXT_IB = decodeString(prepareKey(""));
        TEXT_GGB = decodeString(prepareKey(""));
        TEXT_EB = decodeString(prepareKey(""));
        TEXT_S = decodeString(prepareKey(""));
        TEXT_AAB = decodeString(prepareKey(""));
        TEXT_JJB = decodeString(prepareKey(""));
        TEXT_TTB = decodeString(prepareKey(""));
        TEXT_U = decodeString(prepareKey(""));
        TEXT_NNB = decodeString(prepareKey(""));
        TEXT_JB = decodeString(prepareKey(""));
        TEXT_HHB = decodeString(prepareKey(""));
        TEXT_NB = decodeString(prepareKey(""));
        TEXT_LB = decodeString(prepareKey(""));
        TEXT_CCB = decodeString(prepareKey(""));
        TEXT_SB = decodeString(prepareKey(""));
        TEXT_OOB = decodeString(prepareKey(""));
        TEXT_W = decodeString(prepareKey(""));
        messages[0] = decodeString(prepareKey(""));
        messages[1] = decodeString(prepareKey(""));
        messages[2] = decodeString(prepareKey(""));
        messages[3] = decodeString(prepareKey(""));
        messages[4] = decodeString(prepareKey(""));
    }

    /**
     * Prepares an encoded string for decoding;
     * @param key encoded string.
     * @return characters to decode.
     */
    private static char[] prepareKey(final String key) {
        final char keyArr[] = key.toCharArray();
        if (keyArr.length < 2) keyArr[0] = (char)(keyArr[0] ^ 0x59);
        return keyArr;
    }

    /**
     * Decodes this class-specific string;
     * @param str raw encrypted string.
     * @return actual string.
     */
    private static String decodeString(final char str[]) {
        final int len = str.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
            case 0: str[i] = (char)(str[i] ^ 0x4e); break;
            case 1: str[i] = (char)(str[i] ^ 0x01); break;
            case 2: str[i] = (char)(str[i] ^ 0x14); break;
            case 3: str[i] = (char)(str[i] ^ 0x25); break;
            default: str[i] = (char)(str[i] ^ 0x59); break;
            }
        }
        return new String(str).intern();
    }
}

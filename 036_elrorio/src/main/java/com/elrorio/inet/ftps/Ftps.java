package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.AS400Parser;
import com.elrorio.inet.ftp.CRCComputer;
import com.elrorio.inet.ftp.FeatRequest;
import com.elrorio.inet.ftp.FtpChangeDirEvent;
import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpConnectedEvent;
import com.elrorio.inet.ftp.FtpConnectionLostEvent;
import com.elrorio.inet.ftp.FtpCreateDirEvent;
import com.elrorio.inet.ftp.FtpDeleteDirEvent;
import com.elrorio.inet.ftp.FtpDeleteFileEvent;
import com.elrorio.inet.ftp.FtpDisconnectedEvent;
import com.elrorio.inet.ftp.FtpDownloadEvent;
import com.elrorio.inet.ftp.FtpErrorEvent;
import com.elrorio.inet.ftp.FtpErrorListener;
import com.elrorio.inet.ftp.FtpEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FtpFileParser;
import com.elrorio.inet.ftp.FtpListener;
import com.elrorio.inet.ftp.FtpListingEvent;
import com.elrorio.inet.ftp.FtpProgressEvent;
import com.elrorio.inet.ftp.FtpRenameFileEvent;
import com.elrorio.inet.ftp.FtpUploadEvent;
import com.elrorio.inet.ftp.MLSDParser;
import com.elrorio.inet.ftp.MLSTRequest;
import com.elrorio.inet.ftp.NTParser;
import com.elrorio.inet.ftp.UnixParser;
import com.elrorio.inet.ftp.VMSParser;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.AcceptAllFilter;
import com.elrorio.util.Assert;
import com.elrorio.util.DirectoryEnumeration;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.LicenseCheck;
import com.elrorio.util.PatternFilterFactory;
import com.elrorio.util.StringFilter;
import com.elrorio.util.StringFilterFactory;
import com.elrorio.util.StringUtils;
import com.elrorio.util.log.StreamLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.Socket;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

public class Ftps {
    public static final int AUTO = 0;

    public static final int ASCII = 1;

    public static final int BINARY = 2;

    public static final String CURRENT_DIR = "";

    public static final String UP_DIR;

    public static final ConnectionStrategy IMPLICIT_SSL = new ImplicitSslStrategy();
    public static final ConnectionStrategy AUTH_TLS = new AuthTlsStrategy();
    public static final ConnectionStrategy AUTH_SSL = new AuthSslStrategy();

    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private static final FtpFileParser mlsdParser = new MLSDParser();
    private static final StringFilterFactory filterFactory = new PatternFilterFactory();

    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;

    // transfer direction codes passed to the transfer modes and events
    private static final int STORE_OPERATION = 0;
    private static final int RETRIEVE_OPERATION = 1;

    private static final String[] STRINGS;

    static {
        DEFAULT_PROXY_TYPE = decode("", 107, 1, 96, 60, 83);
        UP_DIR = decode("", 107, 1, 96, 60, 83);
        STRINGS = decodeAll(new String[] {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        }, 107, 1, 96, 60, 83);
    }

    private ContextFactory contextFactory = new ContextFactory();

    private String diskEncoding = null;
    private String wireEncoding = null;
    private String portAddress = null;
    private ConnectionStrategy connectionStrategy = AUTH_TLS;

    private File localDir = null;
    private FtpFileParser ftpFileParser = null;
    private FtpsClient client = null;

    private LinkedList listeners = new LinkedList();
    private FtpsCertificateVerifier certificateVerifier = null;
    private StreamLogger logger = StreamLogger.createConsoleLogger(Level.OFF);
    private SSLContext sslContext = null;
    private String characterEncoding = STRINGS[35];
    private String hostname = null;
    private String password = null;
    private String account = null;
    private String currentDir;
    private String username = null;
    private TransferMode transferMode = new BinaryMode();
    private String[] enabledCiphers;
    private volatile boolean interruptRequested = false;

    private boolean passiveMode = true;
    private boolean shutdownCCC = true;
    private int blockTransferSize = DEFAULT_BUFFER_SIZE;
    private int dataPort = 0;
    private ServerSocketUtil.PortRange dataPortRange = new ServerSocketUtil.PortRange(0, 0);
    private int linger = 0;
    private int transferCode;
    private int port = 21;
    private int timeout = 30000;
    private boolean errorOnSizeCommand = false;
    private boolean compressionEnabled = false;
    private boolean compressionActive = false;
    private DeflaterOutputStream deflaterOutput = null;
    private InflaterInputStream inflaterInput = null;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private String proxyHostname = null;
    private int proxyPort = DEFAULT_PROXY_PORT;
    private String proxyType = DEFAULT_PROXY_TYPE;
    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;
    private Vector features = null;
    private boolean serverFeaturesSupported;

    private boolean useEPSV = false;
    private boolean useEPRT = false;
    private boolean autoDetectIpv6 = false;
    private boolean preserveUploadTimestamp = false;
    private boolean preserveDownloadTimestamp = false;
    private TimeZone timeZone =  TimeZone.getTimeZone(STRINGS[34]);

    private File localFile = null;
    private HandshakeCompletedListener sslHandshakeListener;

    // multithreading
    Vector downloadItems = new Vector();
    private HashMap<String,FtpsDownloadItem> downloadItemsByName = new HashMap<String,FtpsDownloadItem>();
    private Vector uploadItems = new Vector();
    private HashMap<String,FtpsUploadItem> uploadItemsByName = new HashMap<String,FtpsUploadItem>();

    /*
     * Decodes a string table entry with a five value repeating XOR key.
     */
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    private static String[] decodeAll(String[] encoded, int key0, int key1, int key2, int key3, int key4) {
        String[] decoded = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i], key0, key1, key2, key3, key4);
        }

        return decoded;
    }

    /**
     * Constructs new FTPS client object using the default values.
     */
    public Ftps() {
        this("", "", "");
    }

    /**
     * Constructs new FTPS client using the specified host and user.
     * 
     * @param hostname
     *            the host to connect to
     * @param username
     *            the user to connect as
     * @param password
     *            the user's password
     */
    public Ftps(String hostname, String username, String password) {
        this(hostname, username, password, 21);
    }
    
    public Ftps(String hostname, String username, String password, String account) {
        this(hostname, username, password, 21);
        setAccount(account);
    }

    /**
     * Constructs new FTPS client using the specified host and user.
     * 
     * @param hostname
     *            the host to connect to
     * @param username
     *            the user to connect as
     * @param password
     *            the user's password
     * @param port
     *            the port to connect to
     */
    public Ftps(String hostname, String username, String password, int port) {
        this(hostname, port, username, password, new File(""));
    }

    /**
     * Constructs new FTPS client using the specified host, user, and local dir.
     * 
     * @param hostname
     *            the host to connect to
     * @param username
     *            the user to connect as
     * @param password
     *            the user's password
     * @param localDir
     *            the local directory.
     */
    public Ftps(String hostname, String username, String password, File localDir) {
        this(hostname, 21, username, password, localDir);
    }

    private Ftps(String hostname, int port, String username, String password, File localDir) {
        LicenseCheck check = new LicenseCheck();
        if (!check.isValid()) {
            throw new RuntimeException(check.getMessage());
        }

        this.hostname = hostname;
        this.port = port;
        this.username = username;
        this.password = password;
        this.localDir = localDir;
    }

    public synchronized void setTimezone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public synchronized TimeZone getTimeZone() {
        return timeZone;
    }


    /**
     * Sets whether to set the last-modified time of each downloaded file to the server side timestamp.
     *
     * @param preserveDownloadTimestamp
     */
    public synchronized void setPreserveDownloadTimestamp(boolean preserveDownloadTimestamp) {
        this.preserveDownloadTimestamp = preserveDownloadTimestamp;
    }

    /**
     * Gets whether to preserve the original (server side) timestamp of
     * each file download.
     */
    public synchronized boolean getPreserveDownloadTimestamp() {
        return preserveDownloadTimestamp;
    }

    /**
     * Tests if preserve timestamp should be done on uploads.
     * 
     * @return true if the uploaded file's timestamp should be set to the local file's
     */
    public synchronized boolean getPreserveUploadTimestamp() {
        return preserveUploadTimestamp;
    }

    /**
     * Sets whether to preserve timestamps on each file upload.
     * 
     * @param preserveUploadTimestamp
     *            true if the uploaded file's timestamp should be set to the local file's
     */
    public synchronized void setPreserveUploadTimestamp(boolean preserveUploadTimestamp) {
        this.preserveUploadTimestamp = preserveUploadTimestamp;
    }

    /**
     * Sets the username and password for use with proxy authentication.
     * 
     * @param proxyUser
     *            the name of the user for proxy authentication
     * @param proxyPassword
     *            the user's password for proxy authentication
     */
    public synchronized void setProxyAuthentication(String proxyUser, String proxyPassword) {
        this.proxyUsername = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Sets whether to automatically detect whether EPRT or PORT should be used.
     * 
     * @param autoDetectIpv6 true - detect EPRT vs PORT, false - use setting of UseEPRT
     */
    public synchronized void setAutoDetectIpv6(boolean autoDetectIpv6) {
        this.autoDetectIpv6 = autoDetectIpv6;
        if (client != null) {
            client.setAutoDetectIpv6(autoDetectIpv6);
        }
    }

    /**
     * Returns the AutoDetectIpv6 property.
     * 
     * @return boolean
     */
    public synchronized boolean getAutoDetectIpv6() {
        return autoDetectIpv6;
    }

    /**
     * Retrieves the proxy username property.
     * 
     * @return the name of the user used for proxy authentication (null if not defined)
     */
    public synchronized String getProxyUsername() {
        return proxyUsername;
    }

    /**
     * Retrieves the proxy password property.
     * 
     * @return the password used for proxy authentication (null if not defined)
     */
    public synchronized String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * Retrieves the proxy host name.
     * 
     * @return the proxy host name (null if not defined)
     */
    public synchronized String getProxyHostname() {
        return proxyHostname;
    }

    /**
     * Retrieves the proxy port.
     * 
     * @return the proxy port
     */
    public synchronized int getProxyPort() {
        return proxyPort;
    }

    /**
     * Sets the proxy host name and port.
     * 
     * @param proxyHost
     *            the name of the proxy host
     * @param port
     *            the port number for the proxy server
     */
    public synchronized void setProxyHost(String proxyHost, int port) {
        this.proxyHostname = proxyHost;
        this.proxyPort = port;
    }

    /**
     * Sets the client-side proxy protocol.
     * 
     * @param proxyType
     *            the proxy protocol
     */
    public synchronized void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Returns the client-side proxy type.
     * 
     * @return the proxy type
     */
    public synchronized String getProxyType() {
        return proxyType;
    }

    /**
     * Resets all client-side proxy information to default settings.
     */
    public synchronized void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }


    /**
     * Sets transfers for files to ASCII mode.
     * <p>
     * The current <code>diskEncoding</code> and <code>wireEncoding</code> properties apply to ASCII transfers.
     * 
     * @exception FtpException
     *                if an error occurs
     * @see #setDiskEncoding
     * @see #setWireEncoding
     */
    public synchronized void setAscii() throws FtpException {
        applyTransferType(ASCII);
        transferMode = new TextMode();
    }
    
    /**
     * Sets whether to use auto mode.
     * 
     * @param b
     *            the mode
     * @exception FtpException
     *                if an error occurs
     */
    public synchronized void setAuto(boolean b) throws FtpException {
        if (b) {
            transferMode = new AutoMode();
        } else {
            setBinary();
        }
    }

    /**
     * Sets transfers for files to binary mode.
     * 
     * @exception FtpException
     *                if an error occurs
     */
    public synchronized void setBinary() throws FtpException {
        applyTransferType(BINARY);
        transferMode = new BinaryMode();
    }

    /**
     * Sets the block transfer size.
     * 
     * @param blockTransferSize
     *            the block transfer size
     * @throws IllegalArgumentException
     *             if <code>blockTransferSize</code> is less than one.
     */
    public synchronized void setBlockTransferSize(int blockTransferSize) {
        Assert.greater(blockTransferSize, 0L, STRINGS[10] + blockTransferSize);
        this.blockTransferSize = blockTransferSize;
    }

    /**
     * Gets the block transfer size.
     */
    public synchronized int getBlockTransferSize() {
        return blockTransferSize;
    }

    /**
     * Sets the character encoding to be used on the client side.
     */
    public synchronized void setCharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
    }
    
    /**
     * Returns the current character encoding setting.
     */
    public synchronized String getCharacterEncoding() {
        return characterEncoding;
    }

    /**
     * Sets whether or not compression should be used.
     * 
     * @param enabled
     *            the compression status
     */
    public synchronized void setCompression(boolean enabled) {
        compressionEnabled = enabled;
    }

    /**
     * Tests if compression is in use.
     * 
     * @return boolean
     */
    public synchronized boolean getCompression() {
        return compressionEnabled;
    }

    /**
     * Sets the client's {@link KeyStore}, which contains the client's key and certificates.
     * 
     * @param keyStore
     *            the store
     * @param password
     *            the key store's password
     * @exception FtpException
     *                if an error occurs
     * @see #setClientCertificates(String, String)
     */
    public void setClientCertificates(KeyStore keyStore, String password) throws FtpException {
        contextFactory.setKeys(keyStore, password);
        sslContext = null;
    }

    /**
     * Sets the client's {@link KeyStore}, which contains the client's key and certificates.
     * 
     * @param clientCertStore
     *            the client's certificate
     * @param clientKeyPassword
     *            the client certificate's password
     * @exception FtpException
     *                if an error occurs
     */
    public void setClientCertificates(String clientCertStore, String clientKeyPassword) throws FtpException {
        contextFactory.setKeys(clientCertStore, clientKeyPassword);
        sslContext = null;
    }

    /**
     * Sets the client's {@link KeyStore}, which contains the client's key and certificates.
     * 
     * @param clientCertStore
     *            the client's certificate
     * @param clientKeyPassword
     *            the client certificate's password
     * @param clientCertFormat
     *            the client certificate's format
     * @exception FtpException
     *                if an error occurs
     */
    public void setClientCertificates(String clientCertStore, String clientKeyPassword, String clientCertFormat)
                    throws FtpException {
        contextFactory.setStoreType(clientCertFormat);
        setClientCertificates(clientCertStore, clientKeyPassword);
    }

    /**
     * Sets the connect before command property of the current connection.
     * 
     * @param connectBeforeCommand
     *            set to true if the client should connect before a command is sent
     */
    public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand) {
        client.setConnectBeforeCommand(connectBeforeCommand);
    }

    /**
     * Tests if the connect before command property is set.
     * 
     * @return boolean
     */
    public synchronized boolean getConnectBeforeCommand() {
        return client.getConnectBeforeCommand();
    }

    /**
     * Tests if this client is connected to a host.
     */
    public synchronized boolean isConnected() {
        boolean connected = client != null && !client.isClosed();
        boolean noop = false;

        if (connected) {
            try {
                noop();
                noop = true;
            } catch (FtpException fe) {
                if (fe.getMessage().startsWith("")) {
                    noop = true;
                } else {
                    noop = false;
                }
            }
        }

        // fire connection lost if needed
        if (connected && !noop) {
            fireEvent(new FtpConnectionLostEvent(this, hostname));
        }

        return (connected && noop);
    }

    /**
     * Sets the connection type property.
     * <p>
     * This property defaults to {@link #AUTH_TLS} but may alternately be set to {@link #AUTH_SSL} or
     * {@link #IMPLICIT_SSL}.
     */
    public synchronized void setConnectionType(ConnectionStrategy ct) {
        Assert.notNull(ct);
        connectionStrategy = ct;
    }

    /**
     * Gets the connection type property.
     * 
     * @return the connection type
     */
    public synchronized ConnectionStrategy getConnectionType() {
        return connectionStrategy;
    }

    /**
     * Sets the SSL context that overrides the context built from the configured keys and certificates.
     * 
     * @param sslContext
     *            the context to use (or null)
     */
    public synchronized void setContext(SSLContext sslContext) {
        ensureDisconnected();
        this.sslContext = sslContext;
    }

    private synchronized boolean hasListeners() {
        return listeners.size() > 0;
    }

    /**
     * Gets the listener list.
     */
    public synchronized LinkedList getListeners() {
        return listeners;
    }

    /**
     * Sets the listener list.
     * 
     * @param listeners
     *            a <code>LinkedList</code> containing the listeners
     */
    public synchronized void setListeners(LinkedList listeners) {
        this.listeners = listeners;
    }

    /**
     * Sets the protocol used during connections.
     * 
     * @param protocol
     *            the protocol to use
     */
    public void setProtocol(String protocol) {
        contextFactory.setProtocol(protocol);
    }

    /**
     * Sets the JSSE Provider that will be used for key stores.
     * 
     * @param provider
     *            the JSSE provider for use with key stores
     */
    public synchronized void setContextKeystoreProvider(String provider) {
        contextFactory.setKeystoreProvider(provider);
    }

    /**
     * Sets the JSSE Provider for the protocol used for context.
     * 
     * @param provider
     *            the JSSE provider for use with protocol
     */
    public synchronized void setContextProtocolProvider(String provider) {
        contextFactory.setProtocolProvider(provider);
    }

    /**
     * Sets the JSSE Provider for this protocol's algorithm.
     * 
     * @param provider
     *            the JSSE protocol's algorithm
     */
    public synchronized void setContextAlgorithmProvider(String provider) {
        contextFactory.setAlgorithmProvider(provider);
    }

    /**
     * Gets the JSSE Provider for this protocol's algorithm.
     * 
     * @return The JSSE provider's algorithm
     */
    public synchronized String getContextAlgorithmProvider() {
        return contextFactory.getAlgorithmProvider();
    }

    /**
     * Gets the JSSE Provider that will be used for key stores.
     * 
     * @return provider the JSSE provider for key stores
     */
    public synchronized String getContextKeystoreProvider() {
        return contextFactory.getKeystoreProvider();
    }

    /**
     * Gets the JSSE Provider that will be used for the protocol used when creating the context.
     * 
     * @return provider the JSSE provider for the protocol
     */
    public synchronized String getContextProtocolProvider() {
        return contextFactory.getProtocolProvider();
    }

    /**
     * Sets the algorithm used for an SSL connection.
     * 
     * @param algorithm
     *            the algorithm to use for X509
     */
    public synchronized void setContextAlgorithm(String algorithm) {
        contextFactory.setAlgorithm(algorithm);
    }

    /**
     * Gets the algorithm used for an SSL connection.
     * 
     * @return algorithm the algorithm to use for X509
     */
    public synchronized String getContextAlgorithm() {
        return contextFactory.getAlgorithm();
    }

    /**
     * Sets the protocol used during connections.
     * 
     * @param protocol
     *            the protocol to use
     */
    public synchronized void setContextProtocol(String protocol) {
        contextFactory.setProtocol(protocol);
    }

    /**
     * Gets the protocol used in SSL connections.
     * 
     * @return protocol
     * @see #setProtocol(String)
     */
    public synchronized String getContextProtocol() {
        return contextFactory.getProtocol();
    }

    /**
     * Gets the SSL context set with {@link #setContext}.
     * 
     * @return the SSL context (or null if none is set)
     */
    public synchronized SSLContext getContext() {
        return sslContext;
    }

    /**
     * Sets the tcp/ip port used for data connections.
     * 
     * @param dataPort
     *            used for all data connections (zero = random)
     */
    public synchronized void setDataPort(int dataPort) {
        this.dataPort = dataPort;
        this.dataPortRange = new ServerSocketUtil.PortRange(dataPort, dataPort);
    }

    /**
     * Retrieves the data port set and used for all data connections (used for <code>PORT</code> data connections).
     * 
     * @return the data port (zero if not defined)
     */
    public synchronized int getDataPort() {
        return this.dataPort;
    }

    /**
     * Returns the end port range that will be used for data connections (if set).
     * 
     * @return the port range end (zero if not set)
     * @see #setDataPortRange
     */
    public synchronized int getDataPortEnd() {
        return dataPortRange.end;
    }

    /**
     * Set a port range to be used for data connections (used for <code>PORT</code> data connections).
     * 
     * @param start
     *            the range start port
     * @param end
     *            the range end port
     * @see #setDataPort
     */
    public synchronized void setDataPortRange(int start, int end) {
        setDataPortEnd(end); // Used for validation
        setDataPortStart(start);

    }

    /**
     * Returns the start port range that will be used for data connections (if set).
     * 
     * @return the port range start (zero if not set)
     * @see #setDataPortRange
     */
    public synchronized int getDataPortStart() {
        return dataPortRange.start;
    }

    /**
     * Sets whether or not debug mode should be turned on.
     * 
     * @param debug
     *            the debug mode
     */
    public synchronized void setDebug(boolean debug) {
        logger.setLevel(debug ? Level.FINEST : Level.OFF);
    }

    /**
     * Gets whether or not debug mode is turned on.
     * 
     * @return true is debug mode is turned on
     */
    public synchronized boolean getDebug() {
        return logger.getLevel() == Level.FINEST;
    }

    /**
     * Sets the stream to be used for the debug mode.
     * 
     * @param debugStream
     *            the stream to use
     */
    public synchronized void setDebugStream(PrintStream debugStream) {
        logger.replaceStream(debugStream);
    }

    /**
     * Gets the stream used for the debug mode.
     */
    public synchronized PrintStream getDebugStream() {
        return (PrintStream) logger.getStream();
    }

    /**
     * Sets the directory to work with on the host.
     * 
     * @param dir
     *            the directory to work with
     * @exception FtpException
     *                if an FTP error occurs
     */

    public synchronized void setDir(String dir) throws FtpException {
        Assert.notNull(dir);
        ensureConnected();
       	client.changeWorkingDirectory(dir);
        currentDir = getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    /**
     * Retrieves the current directory on the host.
     * 
     * @return the path of the current directory
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized String getDir() throws FtpException {
        ensureConnected();
       	String response = client.printWorkingDirectory();
       	
       	try
       	{
       		String dir = response.substring(response.indexOf("")+1,response.lastIndexOf(""));
       		return dir;
       	}
       	catch (Exception ex)
       	{
       		throw new FtpException(STRINGS[28], ex);
       	}
    }

    /**
     * Retrieves the remote host's directory listing for the specified path.
     * 
     * @param dir
     *            the directory to list
     * @return each element is an FtpFile object
     * @exception FtpException
     *                if an FTP error occurs
     * @see FtpFile
     */
    public synchronized Enumeration getDirListing(String dir) throws FtpException {
        StringReader reader = new StringReader(getDirListingAsString(dir));
        BufferedReader dataInput = new BufferedReader(reader);
        Vector listing = new Vector();

        try {
            Enumeration enumeration = ftpFileParser.parse(dataInput);
            
            while (enumeration.hasMoreElements()) {
                listing.addElement(enumeration.nextElement());
            }

            fireEvent(new FtpListingEvent(this, listing.elements()));
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }

        return listing.elements();
    }

    /**
     * Gets a directory listing for the current directory.
     * 
     * @return an enumeration containing FtpFile objects
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized Enumeration getDirListing() throws FtpException {
        return getDirListing(CURRENT_DIR);
    }

    /**
     * Returns the directory listing in string form.
     * 
     * @param dir
     *            the directory to list
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized String getDirListingAsString(String dir) throws FtpException {
        Assert.notNull(dir);
        ensureConnected();
        configureDataConnection();

        Socket socket = client.list(dir);
        Vector listing = readListing(socket);
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < listing.size(); i++) {
            buffer.append(listing.elementAt(i)).append(STRINGS[18]);
        }

        return buffer.toString();
    }

    /**
     * Gets the entries of the current directory that match the given pattern.
     * 
     * @param wildcard
     *            the pattern
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized Enumeration getDirListingRegex(String wildcard) throws FtpException {
        StringFilter filter = createFilter(wildcard);
        Vector masterList = new Vector();
        String name;

        for (Enumeration e = getDirListing(); e.hasMoreElements();) {
            FtpFile file = (FtpFile) e.nextElement();
            name = file.getFilename();

            if (filter.matches(name)) {
                masterList.add(file);
            }
        }

        return masterList.elements();
    }

    public synchronized String getDirListingRegexAsString(String wildcard) throws FtpException {
        StringBuilder mlsdOutput = new StringBuilder();

        for (Enumeration e = getDirListingRegex(wildcard); e.hasMoreElements();)
            mlsdOutput.append(e.nextElement().toString()).append(STRINGS[18]);

        return mlsdOutput.toString();
    }

    /**
     * Returns the current directory's file listing in string form.
     * 
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized String getDirListingAsString() throws FtpException {
        return getDirListingAsString(CURRENT_DIR);
    }

    /**
     * Sets the remote directory to the parent of the current directory.
     * 
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void setDirUp() throws FtpException {
        ensureConnected();
       	client.changeToParentDirectory();
        currentDir = getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    /**
     * Sets the local (disk) encoding used for ASCII transfers.
     * 
     * @param diskEncoding
     *            the encoding name
     */
    public void setDiskEncoding(String diskEncoding) {
        this.diskEncoding = diskEncoding;
    }

    /**
     * Returns the disk encoding property.
     * 
     * @return disk encoding
     * @see #setDiskEncoding
     */
    public String getDiskEncoding() {
        return this.diskEncoding;
    }

    /**
     * Sets the enabled ciphers for the SSL connection.
     * 
     * @param ciphers
     *            a list of ciphers
     */
    public void setEnabledCiphers(String ciphers[]) {
        this.enabledCiphers = ciphers;
    }

    /**
     * Gets the enabled ciphers for the SSL connection.
     * 
     * @return a list of ciphers
     */
    public String[] getEnabledCiphers() {
        return enabledCiphers;
    }

    /**
     * Sets whether the client should throw an exception if the remote file size cannot be obtained before a
     * download. The size is used for progress events.
     * 
     * @param val
     *            the error on size command mode
     */
    public synchronized void setErrorOnSizeCommand(boolean val) {
        errorOnSizeCommand = val;
    }

    /**
     * Tests if an exception should be thrown if the remote file size cannot be obtained.
     */
    public synchronized boolean getErrorOnSizeCommand() {
        return errorOnSizeCommand;
    }

    /**
     * Tests if a feature is supported by the server.
     * @param feature the feature to check
     */
    public boolean isFeatureSupported(String feature) {
        String f = feature.trim();
        for (int i = 0; i < features.size(); i++)
            if (features.get(i).toString().trim().startsWith(f))
                return true;
        return false;
    }
    
    /**
     * Gets a list of features supported. Performs a FEAT request.
     * @return the features
     * @throws FtpException
     */
    public Enumeration getFeatures() throws FtpException {
        FeatRequest request = new FeatRequest();
        request.execute(new FtpsProtocolInterpreter(client));
        return new Vector(Arrays.asList(request.getFeatures())).elements();
    }

    /**
     * Sets the last-modified time for a remote file.
     * 
     * @param filename
     *            the name of the file
     * @param date
     *            the new last-modified time
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void setFileModificationTime(String filename, Date date) throws FtpException {
        SimpleDateFormat format = new SimpleDateFormat(STRINGS[4]);
        String dateStr = format.format(date);

        issueCommandCheck(STRINGS[3] + dateStr + " " + filename);
    }

    /**
     * Sets the created time for a remote file.
     * 
     * @param filename
     *            the name of the file
     * @param date
     *            the new created time
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void setFileCreationTime(String filename, Date date) throws FtpException {
        SimpleDateFormat format = new SimpleDateFormat(STRINGS[4]);
        String dateStr = format.format(date);

        issueCommandCheck(STRINGS[23] + dateStr + " " + filename);
    }

    /**
     * Sets the timestamp of a remote file, formatted in the configured time zone.
     * 
     * @param filename
     *            the name of the file
     * @param date
     *            the new last-modified time
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void setFileTimestamp(String filename, Date date) throws FtpException {
        SimpleDateFormat format = new SimpleDateFormat(STRINGS[4]);
        format.setTimeZone(getTimeZone());
        String dateStr = format.format(date);

        issueCommandCheck(STRINGS[17] + dateStr + " " + filename);
    }

    /**
     * Gets the last-modified time for a remote file.
     * 
     * @param filename
     *            the name of the file
     * @return date the last modified time for the file
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized Date getFileTimestamp(String filename) throws FtpException {
        Assert.notNull(filename);
        ensureConnected();

        String response = issueCommandCheck(STRINGS[17] + filename);
        StringTokenizer st = new StringTokenizer(response);

        try {
            st.nextToken();

            SimpleDateFormat format = new SimpleDateFormat(STRINGS[4]);

            format.setTimeZone(getTimeZone());

            return format.parse(st.nextToken());
        } catch (Exception e) {
            throw new FtpException(response);
        }
    }

    /**
     * Gets the size of a remote file.
     * 
     * @param filename
     *            the name of the file
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized long getFilesize(String filename) throws FtpException {
        Assert.notNull(filename);
        ensureConnected();

        String response = issueCommandCheck(STRINGS[27] + filename);
        StringTokenizer st = new StringTokenizer(response);

        try {
            st.nextToken();

            return Long.parseLong(st.nextToken());
        } catch (Exception e) {
            throw new FtpException(response);
        }
    }

    /**
     * Allows the user to specify a custom FtpFileParser. When set, this parser is used instead of the one detected
     * from the system type at login.
     * 
     * @param newFtpFileParser
     *            the custom FtpFileParser
     */
    public synchronized void setFtpFileParser(FtpFileParser newFtpFileParser) {
        Assert.notNull(newFtpFileParser);
        ftpFileParser = newFtpFileParser;
    }

    /**
     * Gets the FtpFileParser being used.
     * 
     * @return the FtpFileParser.
     */
    public FtpFileParser getFtpFileParser() {
        return ftpFileParser;
    }

    /**
     * Sets the FTP host name. It is illegal to call this method while connected.
     * 
     * @param hostname
     *            the host name for the server
     */
    public synchronized void setHostname(String hostname) {
        Assert.notNull(hostname);
        ensureDisconnected();

        this.hostname = hostname;
    }

    public synchronized void setHostname(String hostname, boolean disconnect) {
        Assert.notNull(hostname);

        if (disconnect) {
            ensureDisconnected();
        }

        this.hostname = hostname;
    }

    /**
     * Gets the FTP server name.
     * 
     * @return the host name for the server
     */
    public synchronized String getHostname() {
        return hostname;
    }

    /**
     * Gets an <code>InputStream</code> that reads the remote file. Closing the stream closes the data connection
     * and reads the server reply.
     * 
     * @param filename
     *            the file to be downloaded
     * @param offset
     *            the byte offset to restart from (ignored if not positive)
     */
    public synchronized InputStream getInputStream(String filename, long offset) throws IOException {
        try {
            configureDataConnection();
            
            if (offset > 0) {
                client.restart(Long.toString(offset));
            }
            
            Socket socket = client.retrieve(filename);

            return new DataConnectionInputStream(this, socket);
        } catch (FtpException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Sets the linger property.
     * 
     * @param linger
     *            the linger property
     */
    public synchronized void setLinger(int linger) {
        Assert.greaterOrEqual(linger, 0L, STRINGS[12] + linger);
        ensureDisconnected();
        this.linger = linger;
    }

    /**
     * Gets the linger value.
     */
    public synchronized int getLinger() {
        return linger;
    }

    /**
     * Sets the local directory.
     * 
     * @param localDir
     *            the new local directory
     */
    public synchronized void setLocalDir(File localDir) {
        Assert.notNull(localDir);
        Assert.isTrue(localDir.exists(), STRINGS[11] + localDir);
        Assert.isTrue(localDir.isDirectory(), STRINGS[11] + localDir);
        this.localDir = localDir;
    }

    /**
     * Access the local directory.
     * 
     * @return the directory. If none is set, the working directory is used.
     */
    public synchronized File getLocalDir() {
        if (localDir == null) {
            initLocalDir();
        }

        return localDir;
    }

    /**
     * Gets a listing of the current local directory.
     */
    public synchronized Enumeration getLocalDirListing() {
        return new DirectoryEnumeration(getLocalDir().toString(), "", false, true, false);
    }

    /**
     * Obtains a directory listing of a remote path using the MLSD command.
     * 
     * @param path
     *            the path to list
     * @param pattern
     *            the pattern used to filter the output. If null, then no filtering will be applied
     */
    public Enumeration getMachineDirListing(String path, String pattern) throws FtpException {
        Socket dataConnection = null;
        BufferedReader bufferedReader = null;
        StringFilter filter = createFilter(pattern);

        ensureConnected();
        configureDataConnection();

        try {
            dataConnection = client.mlsd(path);
            bufferedReader = new BufferedReader(createReader(openDataInputStream(dataConnection)));

            Vector mlsdFiles = new Vector();
            Enumeration enumeration = mlsdParser.parse(bufferedReader);

            while (enumeration.hasMoreElements()) {
                FtpFile file = (FtpFile) enumeration.nextElement();
                String name = file.getFilename();

                if (filter.matches(name)) {
                    mlsdFiles.addElement(file);
                }
            }

            fireEvent(new FtpListingEvent(this, mlsdFiles.elements()));

            return mlsdFiles.elements();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            if (this.isCompressionActive() && inflaterInput != null) {
                closeInflater();
            }

            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(dataConnection);
            drainResponse();
        }
    }

    /**
     * Obtains a directory listing of a remote path using the MLSD command.
     * 
     * @param path
     *            the path to list
     */
    public Enumeration getMachineDirListing(String path) throws FtpException {
        return getMachineDirListing(path, null);
    }

    /**
     * Obtains a listing of a remote file using the MLST command.
     * 
     * @param path
     *            the path to list
     */
    public FtpFile getMachineFileListing(String path) throws FtpException {
        MLSTRequest request = new MLSTRequest();

        request.setFilename(path);
        request.execute(new FtpsProtocolInterpreter(client));

        return request.getFile();
    }

    /**
     * Gets the transfer mode.
     * 
     * @return {@link #AUTO}, {@link #ASCII}, or {@link #BINARY}
     */
    public synchronized int getMode() {
        return transferMode.getCode();
    }

    /**
     * Gets a listing of the file names only. Requires an active connection.
     * 
     * @param path
     *            the directory to list
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized Enumeration getNameListing(String path) throws FtpException {
        Assert.notNull(path);
        ensureConnected();
        configureDataConnection();

        Socket socket = client.nameList(path);
        Vector listing = readListing(socket);

        return listing.elements();
    }

    /**
     * Gets a name listing of the current directory.
     * 
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized Enumeration getNameListing() throws FtpException {
        return getNameListing(CURRENT_DIR);
    }

    /**
     * Returns an <code>OutputStream</code> that writes to the remote file. Closing the stream closes the data
     * connection and reads the server reply.
     * 
     * @param remoteFile
     *            the file to be uploaded
     * @param offset
     *            ignored
     * @param append
     *            if the uploaded data needs to be appended to the remote file
     */
    public synchronized OutputStream getOutputStream(String remoteFile, long offset, boolean append) throws IOException {
        try {
            configureDataConnection();
            Socket socket = append ? client.append(remoteFile) : client.store(remoteFile);

            return new DataConnectionOutputStream(this, socket);
        } catch (FtpException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Sets the NAT external IP address. To be used when the client is behind a NAT router or firewall.
     * 
     * @param address
     *            the external address
     */
    public void setNATAddress(String address) throws FtpException {
        if (client == null) {
            throw new FtpException(STRINGS[32]);
        }

        client.setNATAddress(address);
    }

    /**
     * Gets the NAT external IP address.
     * 
     * @return the NAT address
     */
    public String getNATAddress() throws FtpException {
        if (client == null) {
            throw new FtpException(STRINGS[32]);
        }

        return client.getNATAddress();
    }

    public HandshakeCompletedListener getSslHandshakeCompletedListener() {
        return sslHandshakeListener;
    }

    public void setSslHandshakeCompletedListener(HandshakeCompletedListener listener) {
        this.sslHandshakeListener = listener;

        if (client != null) {
            client.setSslHandshakeCompletedListener(listener);
        }
    }

    /**
     * Sets whether or not passive transfers should be used. Defaults to true.
     * 
     * @param passiveMode
     *            the passive mode
     */
    public synchronized void setPassive(boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    /**
     * Gets whether or not passive transfers are used.
     * 
     * @return the state of passive status
     */
    public synchronized boolean getPassive() {
        return passiveMode;
    }

    /**
     * Sets the user's password. This property may not be updated during an active connection.
     * 
     * @param password
     *            the password for the current user
     */
    public synchronized void setPassword(String password) {
        Assert.notNull(password);
        ensureDisconnected();
        this.password = password;
    }

    /**
     * Gets the password for the current user.
     * 
     * @return the user's password
     */
    public synchronized String getPassword() {
        return password;
    }

    /**
     * Sets the tcp/ip port on the FTP Server where this client will initially connect.
     * 
     * @param port
     *            on the FTP server that the FTP client (this class) will initially connect to
     */
    public synchronized void setPort(int port) {
        ensureDisconnected();
        this.port = port;
    }

    /**
     * Gets the port number used for the host connection.
     * 
     * @return the port number
     */
    public synchronized int getPort() {
        return port;
    }

    /**
     * Sets the IPv4 or IPv6 address used by the FTP client for <code>PORT</code> file transfers.
     * 
     * @param address
     *            the acceptable IP address
     */
    public void setPortAddress(String address) {
        portAddress = address;

        if (client != null) {
            client.setPortAddress(portAddress);
        }
    }

    /**
     * Gets the IPv4 or IPv6 address used by the FTP client for <code>PORT</code> file transfers.
     * 
     * @return the acceptable IP address, or null if undefined
     */
    public String getPortAddress() {
        return portAddress;
    }

    /**
     * Sets the protection level used for file transfers.
     * 
     * @param ch
     *            the protection level to use
     * @exception FtpException
     *                if an FTP error occurs
     */
    public void setProtectionLevel(char ch) throws FtpException {
        client.protectionLevel(ch);
    }

    /**
     * Gets the most recent response code.
     * 
     * @return the last response from the host or -1 if no response
     */
    public synchronized int getResponseCode() {
        try {
        	return client.getLastResponse().getCode();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Sets the socket send buffer size.
     * 
     * @param bufferSize
     *            the size in bytes
     */
    public synchronized void setSendBufferSize(int bufferSize) {
        sendBufferSize = bufferSize;

        if (client != null) {
            client.setSendBufferSize(sendBufferSize);
        }
    }

    /**
     * Sets the socket receive buffer size.
     * 
     * @param bufferSize
     *            the size in bytes
     */
    public synchronized void setReceiveBufferSize(int bufferSize) {
        receiveBufferSize = bufferSize;

        if (client != null) {
            client.setReceiveBufferSize(receiveBufferSize);
        }
    }

    /**
     * Sets the {@link KeyStore} to be used to process the server's certificates.
     * 
     * @param keystore
     *            the CA store
     * @exception FtpException
     *                if an FTP error occurs
     */
    public void setServerCertificates(KeyStore keystore) throws FtpException {
        contextFactory.setCertificates(keystore);
        sslContext = null;
    }

    /**
     * Sets the server's certificates to accept in an SSL connection.
     * 
     * @param serverCertStore
     *            the server's certificate store
     * @param serverCertPassword
     *            the certificate's password
     * @exception FtpException
     *                if an FTP error occurs
     */
    public void setServerCertificates(String serverCertStore, String serverCertPassword) throws FtpException {
        contextFactory.setCertificates(serverCertStore, serverCertPassword);
        sslContext = null;
    }

    /**
     * Sets the server's certificates to accept in an SSL connection.
     * 
     * @param serverCertStore
     *            the server's certificate
     * @param serverCertPassword
     *            the certificate's password
     * @param serverCertFormat
     *            the certificate's format
     * @exception FtpException
     *                if an FTP error occurs
     */
    public void setServerCertificates(String serverCertStore, String serverCertPassword, String serverCertFormat)
                    throws FtpException {
        contextFactory.setStoreType(serverCertFormat);
        setServerCertificates(serverCertStore, serverCertPassword);
    }

    /**
     * Sets the shutdownCCC property. By default, this property is set to true.
     */
    public void setShutdownCCC(boolean shutdownCCC) {
        this.shutdownCCC = shutdownCCC;

        if (client != null) {
            client.setShutdownCCC(shutdownCCC);
        }
    }

    /**
     * Gets the shutdownCCC property.
     * 
     * @return boolean
     */
    public boolean getShutdownCCC() {
        return shutdownCCC;
    }

    /**
     * Gets the host system type.
     * 
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized String getSystemType() throws FtpException {
        ensureConnected();
       	return client.system();
    }

    /**
     * Sets the time out for connections.
     * 
     * @param timeout
     *            the length of the time out in milliseconds
     */
    public synchronized void setTimeout(int timeout) {
        Assert.greaterOrEqual(timeout, 0L, STRINGS[26] + timeout);
        ensureDisconnected();
        this.timeout = timeout;
    }

    /**
     * Gets the time out value for connections.
     * 
     * @return the length of the time out in milliseconds
     */
    public synchronized int getTimeout() {
        return timeout;
    }

    /**
     * Sets the username.
     * 
     * @param username
     *            the user's name
     */
    public synchronized void setUsername(String username) {
        Assert.notNull(username);
        ensureDisconnected();

        this.username = username;
    }

    /**
     * Gets the user's name.
     * 
     * @return the username to connect to the host
     */
    public synchronized String getUsername() {
        return username;
    }

    /**
     * Sets whether to use <code>EPSV</code> commands.
     * 
     * @param use
     *            true means yes
     */
    public synchronized void setUseEPSV(boolean use) {
        useEPSV = use;

        if (client != null) {
            client.setUseEPSV(useEPSV);
        }
    }

    /**
     * Tests if <code>EPSV</code> support is enabled.
     * 
     * @return boolean true means yes
     */
    public synchronized boolean getUseEPSV() {
        return useEPSV;
    }

    /**
     * Sets whether to use <code>EPRT</code> commands.
     * 
     * @param use
     *            true means yes
     */
    public synchronized void setUseEPRT(boolean use) {
        useEPRT = use;

        if (client != null) {
            client.setUseEPRT(useEPRT);
        }
    }

    /**
     * Tests if <code>EPRT</code> support is enabled.
     * 
     * @return boolean true means yes
     */
    public synchronized boolean getUseEPRT() {
        return useEPRT;
    }

    /**
     * Sets the encoding used on the wire for ASCII transfers and listings. See {@link #setDiskEncoding}.
     * 
     * @param targetEncoding
     */
    public void setWireEncoding(String targetEncoding) {
        this.wireEncoding = targetEncoding;
    }

    /**
     * Gets the wire encoding property.
     * 
     * @return wire encoding
     */
    public String getWireEncoding() {
        return wireEncoding;
    }

    /**
     * Sets the FtpsCertificateVerifier used for verifying the server's certificate.
     * 
     * @param verifier
     *            the certificate verifier
     */
    public void addFtpsCertificateVerifier(FtpsCertificateVerifier verifier) {
        setFtpsCertificateVerifier(verifier);
    }

    /**
     * Sets the FtpsCertificateVerifier used for verifying the server's certificate.
     * 
     * @param verifier
     *            the certificate verifier
     */
    public void setFtpsCertificateVerifier(FtpsCertificateVerifier verifier) {
        Assert.notNull(verifier);
        certificateVerifier = verifier;
    }

    /**
     * Returns the FtpsCertificateVerifier registered.
     * 
     * @return the certificate verifier
     */
    public FtpsCertificateVerifier getFtpsCertificateVerifier() {
        return certificateVerifier;
    }

    /**
     * Add the FtpListener to receive events.
     * 
     * @param listener
     *            the listener
     */
    public void addFtpListener(FtpListener listener) {
        Assert.notNull(listener);

        LinkedList list = (LinkedList) listeners.clone();
        list.add(listener);
        synchronized (this) {
            this.listeners = list;
        }
    }

    /**
     * Changes a user's password.
     * 
     * @param old
     *            password
     * @param newPassword
     *            the new password
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void changePassword(String old, String newPassword) throws FtpException {
        issueCommandCheck(STRINGS[13] + old + STRINGS[14] + "" + newPassword + "");
    }

    /**
     * Tests the checksum of the file on the remote server. The algorithm used to compute the checksum value is a Cyclic
     * Redundancy Check (CRC).
     * 
     * @param file
     *            the local file
     * @param remoteFile
     *            the remote file name for checksum verification.
     * @return true if the computed checksum matches the server's checksum value
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized boolean checksum(File file, String remoteFile) throws FtpException {
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);

            return verifyChecksum(fis, remoteFile);
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            IoUtils.closeQuietly(fis);
        }
    }

    /**
     * Tests the checksum of the file on the remote server. The algorithm used to compute the checksum value is a Cyclic
     * Redundancy Check (CRC).
     * 
     * @param data
     *            the array of data bytes to verify
     * @param remoteFile
     *            the remote file name for checksum verification.
     * @return true if the computed checksum matches the server's checksum value
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized boolean checksum(byte[] data, String remoteFile) throws FtpException {
        return verifyChecksum(new ByteArrayInputStream(data), remoteFile);
    }

    /**
     * Clears the command channel (CCC).
     * 
     * @exception FtpException
     *                if an FTP error occurs
     */
    public void clearCommandChannel() throws FtpException {
        ensureConnected();

        client.clear();
    }

    /**
     * Connects to the host and logs on.
     * 
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void connect() throws FtpException {
        connect(true);
    }

    /**
     * Connects to the host. If <code>doLogin</code> is set to true, then it also logs on.
     * 
     * @param doLogin
     *            if true, then login is also performed when connecting.
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void connect(boolean doLogin) throws FtpException {
        if (isConnected()) {
            disconnect();
        }

        ConnectionParameters params = null;

        if (proxyHostname == null) {
            params = new ConnectionParameters(hostname, port, timeout);
        } else {
            params = new ConnectionParameters(hostname, port, timeout, proxyHostname, proxyPort, proxyUsername, proxyPassword,
                            proxyType);
        }

        logger.fine(STRINGS[37] + hostname + STRINGS[36] + port);

        SSLContext ctx = (sslContext != null) ? sslContext : contextFactory.getContext();

        client = connectionStrategy.createClient(this, params, ctx, enabledCiphers, logger);
        client.setSendBufferSize(sendBufferSize);
        client.setReceiveBufferSize(receiveBufferSize);

        if (portAddress != null) {
            client.setPortAddress(portAddress);
        }

        fireEvent(new FtpConnectedEvent(this, hostname));

        if (doLogin) {
            login();
        }

        // try to determine server FEAT support
        this.loadServerFeatures();

        // Try to grab the current directory
        try {
            currentDir = getDir();
        } catch (Exception e) {
        }

        if (compressionEnabled) {
            enableCompression();
        } else {
            compressionActive = false;
        }
    }

    private void loadServerFeatures() {
        try {
            features = new Vector();

            Enumeration e = getFeatures();
            while (e.hasMoreElements())
                features.add(e.nextElement().toString());
            serverFeaturesSupported = true;
        } catch (FtpException fe) {
            serverFeaturesSupported = false;
        }
    }
    
    public boolean getServerFeaturesCommandSuccessful() {
        return serverFeaturesSupported;
    }

    /**
     * Deletes a directory.
     * 
     * @param dir
     *            the directory to be removed
     * @param recursive
     *            true to delete the directory contents first
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void deleteDir(String dir, boolean recursive) throws FtpException {
        Assert.notNull(dir);
        ensureConnected();

        if (recursive) {
            deleteDirRecursive(dir);
        } else {
           	client.removeDirectory(dir);
            fireEvent(new FtpDeleteDirEvent(this, dir, currentDir));
        }
    }

    /**
     * Deletes an empty directory.
     * 
     * @param dir
     *            the directory to be removed
     */
    public synchronized void deleteDir(String dir) throws FtpException {
        deleteDir(dir, false);
    }

    /**
     * Deletes the file from the host.
     * 
     * @param file
     *            the file to be deleted
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void deleteFile(String file) throws FtpException {
        Assert.notNull(file);
        ensureConnected();

        client.delete(file);
        fireEvent(new FtpDeleteFileEvent(this, file, currentDir));
    }

    /**
     * Disconnect from the host. This method does nothing if no connection exists. Safe to call repeatedly.
     */
    public synchronized void disconnect() {
        if (client != null && !client.isClosed()) {
            quitSession();
            client.close();
            fireEvent(new FtpDisconnectedEvent(this, hostname));
        }
    }

    /**
     * Downloads a remote file to the OutputStream. The OutputStream must be closed by the caller after this method
     * returns.
     * 
     * @param stream
     *            the OutputStream
     * @param remoteFile
     *            the name of the file to download
     * @exception FtpException
     * @see #getInputStream
     */
    public synchronized void download(OutputStream stream, String remoteFile) throws FtpException {
        retrieveToStream(stream, remoteFile, 0L);
    }

    /**
     * Download the remote file to the specified local file.
     * 
     * @param localFile
     *            the file name, it can contain a partial path
     * @param remoteFile
     *            the name of the file to download
     * @return a File object for the local file
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized File download(String localFile, String remoteFile) throws FtpException {
        File lf = new File(getLocalDir(), localFile);
        OutputStream fos = openOutputStream(lf);

        try {
            this.localFile = lf;
            download(fos, remoteFile);
        } catch (FtpException e) {
            // if it did not write anything, then delete it
            if (lf.length() == 0) {
                lf.delete();
            }

            throw e;
        } finally {
            IoUtils.closeQuietly(fos);

            if (this.getPreserveDownloadTimestamp()) {
                if (lf.setLastModified(this.getFileTimestamp(remoteFile).getTime())) {
                    logger.fine(STRINGS[2]+lf.getAbsolutePath()+STRINGS[0]+new Date(lf.lastModified())+"" );
                } else {
                    logger.fine( STRINGS[2] + lf.getAbsolutePath() + STRINGS[1] );
                }
            }
        }

        return lf;
    }

    /**
     * Download the remote file.
     * 
     * @param remoteFile
     *            the file to be downloaded
     * @return a File object for the local file
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized File download(String remoteFile) throws FtpException {
        return download(remoteFile, remoteFile);
    }

    /**
     * Download files recursively from a remote directory to the current local directory.
     * 
     * @param dirName
     *            remote directory
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void downloadDir(String dirName) throws FtpException {
        Assert.notNull(dirName);
        ensureConnected();

        String currentRemoteDir = currentDir;

        setDir(dirName);

        File origDir = getLocalDir();

        try {
            String subDir = toLocalName(dirName);

            if (!subDir.equals(UP_DIR)) {
                setLocalDir(makeLocalDir(subDir));
            }

            Enumeration enumeration = getDirListing();

            while (enumeration.hasMoreElements() && !interrupted()) {
                FtpFile f = (FtpFile) enumeration.nextElement();

                if (!f.isDirectory()) {
                    resolveLocalFile(getLocalDir(), f.getFilename());
                    download(f.getFilename());
                } else if (!isCurrentOrParent(f)) {
                    resolveLocalFile(getLocalDir(), f.getFilename());
                    downloadDir(f.getFilename());
                }
            }
        } finally {
            setDir(currentRemoteDir);
            setLocalDir(origDir);
        }
    }

    /**
     * Download files recursively from a remote directory to the current local directory.
     * 
     * @param dirName
     *            remote directory
     * @param retries
     *            number of retries after download error
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void downloadDir(String dirName, int retries, boolean verifyChecksum) throws FtpException {
        downloadDir(dirName, retries, 0, verifyChecksum);
    }

    /**
     * Download files recursively from a remote directory to the current local directory.
     * 
     * @param dirName
     *            remote directory
     * @param retries
     *            number of retries after download error
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void downloadDir(String dirName, int retries, int sleepSeconds, boolean verifyChecksum) throws FtpException {
        Assert.notNull(dirName);
        ensureConnected();

        String currentRemoteDir = currentDir;

        setDir(dirName);

        File origDir = getLocalDir();
        boolean success = false;
        String subDir = toLocalName(dirName);

        if (!subDir.equals(UP_DIR)) {
            setLocalDir(makeLocalDir(subDir));
        }

        Vector changedRemoteFiles = getRemoteFileList(dirName);

        createLocalDirs(listRemoteFilesRecursive(dirName), new File(dirName));

        String remote = currentDir;
        File local = getLocalDir();

        for (int i = 0; i <= retries; i++) {
            if (interrupted()) {
                break;
            }

            try {
                downloadFiles(remote, local, verifyChecksum, changedRemoteFiles);
                success = true;
            } catch (Exception e) {
                if (i >= retries) {
                    throw new FtpException(e.getMessage());
                } else if (i < retries) {
                    try {
                        Thread.sleep(sleepSeconds * 1000);
                    } catch (InterruptedException ie) {
                    }
                }

                this.disconnect();
                this.connect();
            }

            if (success == true) {
                setDir(currentRemoteDir);
                setLocalDir(origDir);
                break;
            }
        }
    }

    private void downloadFiles(final String remote, final File origDir, boolean verifyChecksum, Vector changedRemoteFiles)
                    throws IOException, FtpException {
        String currentDir;
        String subDir;
        File f;
        File file;
        File relativeDir = new File(remote);

        while (changedRemoteFiles.size() > 0 && !interrupted()) {
            // Go Home and continue where you left off
            setDir(remote);
            setLocalDir(origDir);

            f = new File((String) changedRemoteFiles.elementAt(0));
            subDir = FileUtils.relativePath(relativeDir, f);

            // If subDir is "" or null, no need to do anything
            if (subDir != null && !subDir.equals("")) {
                resolveLocalFile(getLocalDir(), subDir);
                setDir(subDir); // Throws FtpException if the dir does not exist
                setLocalDir(makeLocalDir(subDir));
            }

            // Download the file
            resolveLocalFile(getLocalDir(), f.getName());
            download(f.getName());

            // If the file has no data, checksum will fail.
            file = new File(getLocalDir() + "" + f.getName());

            if (file.length() > 0) {
                if (verifyChecksum) {
                    if (isFeatureSupported(STRINGS[19])) {
                        currentDir = this.currentDir;

                        if (!currentDir.endsWith("") && !currentDir.endsWith("")) {
                            currentDir += "";
                        }

                        if (!checksum(file, currentDir + f.getName()) == true) {
                            throw new FtpException(STRINGS[29]);
                        }
                    }
                }
            }

            changedRemoteFiles.remove(0);
        }
    }

    /**
     * Download files recursively from a remote directory to the current local directory. This method uses a number of
     * threads for a faster download.
     * 
     * @param dirName
     *            remote directory
     * @param retries
     *            number of retries after download error
     * @param threads
     *            number of threads to use
     * @exception FtpException
     *                if an FTP error occurs
     */
    public void downloadDir(String dirName, int retries, boolean verifyChecksum, int threads) throws FtpException {
        downloadDir(dirName, retries, 0, verifyChecksum, threads);
    }

    /**
     * Download files recursively from a remote directory to the current local directory. This method uses a number of
     * threads for a faster download.
     * 
     * @param dirName
     *            remote directory
     * @param retries
     *            number of retries after download error
     * @param threads
     *            number of threads to use
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void downloadDir(String dirName, int retries, int sleepSeconds, boolean verifyChecksum, int threads)
                    throws FtpException {
        if (threads == 0 || threads == 1) {
            downloadDir(dirName, retries, sleepSeconds, verifyChecksum);

            return;
        }

        if (threads < 0) {
            throw new FtpException(STRINGS[8] + threads + STRINGS[7]);
        }

        String currentRemoteDir = getDir();

        setDir(dirName);

        File origDir = getLocalDir();
        boolean success = false;
        String subDir = toLocalName(dirName);

        if (!subDir.equals(UP_DIR)) {
            setLocalDir(makeLocalDir(subDir));

            try {
                File f = new File(subDir + File.separator + dirName);
                f.setLastModified(getFileTimestamp(dirName).getTime());
                getDebugStream().println(STRINGS[6] + f.getAbsolutePath() + STRINGS[5]);
            } catch (FtpException fe) {
                getDebugStream().println(STRINGS[6] + subDir + File.separator + dirName + STRINGS[9]);
            }
        }

        Vector changedRemoteFiles = getRemoteFileList(dirName);

        createLocalDirs(listRemoteFilesRecursive(dirName), new File(dirName));

        String remote = getDir();
        File local = getLocalDir();

        for (int i = 0; i <= retries; i++) {
            if (interrupted()) {
                break;
            }

            try {
                downloadFilesParallel(remote, local, verifyChecksum, changedRemoteFiles, threads);
                success = true;
            } catch (Exception e) {
                abortDownloadThreads();

                if (i >= retries) {
                    throw new FtpException(e.getMessage());
                } else if (i < retries) {
                    try {
                        Thread.sleep(sleepSeconds * 1000);
                    } catch (InterruptedException ie) {
                    }
                }

                this.disconnect();
                this.connect();
            }

            if (success == true) {
                setDir(currentRemoteDir);
                setLocalDir(origDir);
                break;
            }
        }
    }

    private void downloadFilesParallel(String remoteDir, File localDir, boolean verifyChecksum, Vector changedRemoteFiles,
                    int threads) throws IOException, FtpException {
        FtpsDownloadItem item = null;

        downloadItems.clear();
        downloadItemsByName.clear();

        Vector vectors = new Vector();

        // setup our file's per thread;
        int fileIndex = changedRemoteFiles.size();
        int index = 0;
        Vector tempVector;

        // create a vector for each index number.
        for (int k = 0; k < threads; k++) {
            vectors.add(new Vector());
        }

        // breaks up the number of files evenly among the number of threads
        while (fileIndex > 0) {
            if (index >= vectors.size())
                index = 0;

            tempVector = (Vector) vectors.get(index);
            tempVector.add(changedRemoteFiles.get(changedRemoteFiles.size() - fileIndex));
            vectors.setElementAt(tempVector, index++);
            fileIndex--;
        }

        // start a new thread for download.
        for (int i = 0; i < vectors.size(); i++) {
            tempVector = (Vector) vectors.get(i);

            if (tempVector.size() == 0) {
                continue;
            }

            item = new FtpsDownloadItem(this, tempVector, verifyChecksum, remoteDir, this.localDir);

            downloadItems.add(item);

            for (int j = 0; j < tempVector.size(); j++)
                downloadItemsByName.put(tempVector.get(j).toString(), item);
        }

        for (int k = 0; k < downloadItems.size(); k++) {
            item = (FtpsDownloadItem) downloadItems.get(k);
            item.start();
        }

        // make sure all threads have finished
        boolean error = false;
        String errorMessage = null;

        for (int k = 0; k < downloadItems.size(); k++) {
            item = (FtpsDownloadItem) downloadItems.get(k);

            // determine if any error has occurred.
            if (item.error() == true) { // error occurred
                error = true;
                errorMessage = item.getErrorMessage();
            }

            if (interrupted()) {
                abortDownloadThreads();
                break;
            }

            // determine if any of the thread are still working
            if (item.getConnected() == true) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }

                k--;
            }
        }

        // Error has occurred
        if (error == true) {
            throw new FtpException(errorMessage);
        }
    }

    /**
     * Stops all of the download threads.
     */
    public void abortDownloadThreads() {
        for (int i = 0; i < downloadItems.size(); i++) {
            FtpsDownloadItem item = (FtpsDownloadItem) downloadItems.get(i);
            item.cancelTransfer();
        }
    }

    /**
     * Interrupts the download thread handling the given file.
     * 
     * @param filename
     */
    public void abortDownloadThread(String filename) {
        downloadItemsByName.get(filename).interruptTransfer();
    }

    /**
     * Stops the download or upload.
     * 
     * @see #interrupted
     */
    public void interrupt() {
        interruptRequested = true;
    }

    /**
     * Tests if the download or upload should stop.
     * 
     * @see #interrupt
     */
    public boolean interrupted() {
        return interruptRequested;
    }

    /**
     * Sends a command to the host as typed and fires a command event.
     * 
     * @param commandAndArguments
     *            the command to send to the server
     * @return the server response
     * @exception FtpException
     *                if an FtpException occurs
     * @see #issueCommandCheck
     */
    public synchronized String issueCommand(String commandAndArguments) throws FtpException {
        Assert.notNull(commandAndArguments);
        ensureConnected();
        fireEvent(new FtpCommandEvent(this, commandAndArguments));

        return issueCommandCheck(commandAndArguments);
    }

    /**
     * Sends a command to the host and returns the response.
     * 
     * @see #issueCommand
     */
    public synchronized String issueCommandCheck(String commandAndArguments) throws FtpException {
        Assert.notNull(commandAndArguments);
        ensureConnected();

        return client.sendRequest(commandAndArguments).toString();
    }

    /**
     * Logs in the current user. The connect methods call it when login is requested.
     * 
     * @exception FtpException
     *                if an FTP error occurs
     */
    public void login() throws FtpException {
        connectionStrategy.authenticate(client, username, password, account);
        detectFtpFileParser();

        // we always set the default mode to binary
        setBinary();
    }

    /**
     * Creates a directory on the host
     * 
     * @param newDir
     *            the new directory to be created
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void makeDir(String newDir) throws FtpException {
        Assert.notNull(newDir);
        ensureConnected();

      	client.makeDirectory(newDir);
        fireEvent(new FtpCreateDirEvent(this, newDir, currentDir));
    }

    /**
     * Creates all directories of the path on the host, if needed.
     * 
     * @param directoryPath
     *            the new directory to be created, including the relative or absolute path
     */
    public synchronized void makeDirRecursive(String directoryPath) throws FtpException {
        String currentRemoteDir = currentDir;

        if (directoryPath.indexOf(currentRemoteDir) == 0) {
            directoryPath = directoryPath.substring(currentRemoteDir.length());
        }

        StringTokenizer dirPath = new StringTokenizer(directoryPath, "");

        while (dirPath.hasMoreElements()) {
            String token = (String) dirPath.nextElement();

            try {
                setDir(token);
            } catch (FtpException fe) { // doesn't exist
                makeDir(token);
                setDir(token);
            }
        }

        setDir(currentRemoteDir);
    }

    /**
     * Creates local subdirectories
     * 
     * @param newFile
     *            the local directory to be made
     */
    public synchronized File makeLocalDir(String newFile) {
        Assert.notNull(newFile);

        File lf = new File(getLocalDir(), newFile);

        if (!lf.exists()) {
            lf.mkdirs();
        }

        return lf;
    }

    /**
     * Deletes the remote files and directories of the current directory that match the pattern.
     * 
     * @param filter
     *            the pattern
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void mdelete(String filter) throws FtpException {
        StringFilter f = createFilter(filter);
        String file;
        FtpFile afile;

        for (Enumeration e = getDirListing(); e.hasMoreElements() && !interrupted();) {
            afile = (FtpFile) e.nextElement();
            file = afile.getFilename();
            if (f.matches(file)) {
                if (afile.isDirectory()) {
                    this.deleteDir(file);
                } else {
                    this.deleteFile(file);
                }
            }
        }
    }

    /**
     * Downloads files specified in the Enumeration. The file transfer may stop prematurely by calling
     * {@link #interrupt}.
     * 
     * @param files
     *            an enumeration of the names of the files to be downloaded
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void mdownload(Enumeration files) throws FtpException {
        Object name;

        while (files.hasMoreElements() && !interrupted()) {
            name = files.nextElement();

            if (name != null) {
                download(name.toString());
            }
        }
    }

    /**
     * Downloads the files of the current remote directory that match the pattern. The file transfer may stop
     * prematurely by calling {@link #interrupt}.
     * 
     * @param filter
     *            the files to be downloaded
     * @see #downloadDir
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void mdownload(String filter) throws FtpException {
        String file;
        FtpFile afile;
        StringFilter f = createFilter(filter);

        for (Enumeration e = getDirListing(); e.hasMoreElements() && !interrupted();) {
            afile = (FtpFile) e.nextElement();
            file = afile.getFilename();

            if (afile.isDirectory()) {
                continue;
            }

            if (f.matches(file)) {
                resolveLocalFile(getLocalDir(), file);
                download(file);
            }
        }
    }

    /**
     * Uploads the files specified in the enumeration to the current directory on the host. The file transfer may stop
     * prematurely by calling {@link #interrupt}.
     * 
     * @param files
     *            an enumeration of the file names
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void mupload(Enumeration files) throws FtpException {
        Object name;

        while (files.hasMoreElements() && !interrupted()) {
            name = files.nextElement();

            if (name != null) {
                upload((String) name);
            }
        }
    }

    /**
     * Uploads the files of the current local directory that match the pattern. The file transfer may stop
     * prematurely by calling {@link #interrupt}.
     * 
     * @param filter
     *            the files to be uploaded
     * @see #uploadDir
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void mupload(String filter) throws FtpException {
        File files[]; // the files to upload
        StringFilter f = createFilter(filter);

        files = getLocalDir().listFiles();

        for (int i = 0; i < files.length && !interrupted(); i++) {
            if (f.matches(files[i].getName())) {
                upload(files[i]);
            }
        }
    }

    /**
     * A no operation command, useful to keep a connection alive.
     * 
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized String noop() throws FtpException {
        ensureConnected();
       	return client.noop().toString();
    }

    /**
     * Reads the next server reply.
     * 
     * @exception FtpException
     *                if an FTP error occurs
     */
    public String readResponse() throws FtpException {
        return client.readResponse().toString();
    }

    /**
     * Removes a listener from the listener list.
     * 
     * @param listener
     *            the FtpListener to be removed
     */
    public void removeFtpListener(FtpListener listener) {
        LinkedList list = (LinkedList) listeners.clone();
        list.remove(listener);

        synchronized (this) {
            this.listeners = list;
        }
    }

    /**
     * Renames a remote file.
     * 
     * @param oldName
     *            the old file name
     * @param newName
     *            the new file name
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void renameFile(String oldName, String newName) throws FtpException {
        Assert.notNull(oldName);
        Assert.notNull(newName);
        ensureConnected();

        client.rename(oldName, newName);
        fireEvent(new FtpRenameFileEvent(this, oldName, newName, currentDir));
    }

    /**
     * Clears the interrupt flag.
     * 
     * @see #interrupt
     */
    public void reset() {
        interruptRequested = false;
    }

    /**
     * Downloads the remote file from the specified byte offset and writes the data into the local file at that offset.
     * 
     * @param localFile
     *            the name of the local and remote file
     * @param offset
     *            the byte offset
     * @return reference to the local file
     */
    public synchronized File resumeDownload(String localFile, long offset) throws FtpException {
        return resumeDownload(localFile, localFile, offset);
    }

    /**
     * Downloads the remote file from the specified byte offset and writes the data into the local file at that offset.
     * <p>
     * The data is first downloaded into a temporary file, which is then copied into the local file using a
     * RandomAccessFile.
     * 
     * @param localFile
     *            the name of the local file
     * @param remoteFile
     *            the name of the remote file
     * @param offset
     *            the byte offset from the beginning of the remote file for download
     * @return reference to the <code>localFile</code>
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized File resumeDownload(String localFile, String remoteFile, long offset) throws FtpException {
        if (offset == 0) {
            return download(localFile, remoteFile);
        }

        byte buffer[] = null;
        File lf = new File(getLocalDir(), localFile);
        this.localFile = lf;

        // temporary file for the downloaded part
        File temp = new File(getLocalDir().getAbsolutePath() + File.separator + System.currentTimeMillis()
                        + STRINGS[43]);

        FileOutputStream fos = null;
        RandomAccessFile raf = null;
        BufferedInputStream bis = null;

        try {
            fos = new FileOutputStream(temp);

            try {
                retrieveToStream(fos, remoteFile, offset);
            } catch (FtpException fe) {
            }

            raf = new RandomAccessFile(lf, STRINGS[44]);
            raf.seek(offset);

            bis = new BufferedInputStream(new FileInputStream(temp));
            buffer = new byte[getBlockTransferSize()];

            int n = bis.read(buffer);

            while (n != -1) {
                raf.write(buffer, 0, n);
                n = bis.read(buffer);
            }
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(bis);
            closeQuietly(raf);

            temp.delete();
        }

        return lf;
    }

    /**
     * Uploads the local file starting at the given byte offset, restarting the remote file at that offset.
     * 
     * @param file
     *            the file to be uploaded (the remote/host file name is the same as this name)
     * @param offset
     *            where in the remote file to begin writing bytes
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void resumeUpload(File file, long offset) throws FtpException {
        resumeUpload(file, file.getName(), offset);
    }

    /**
     * Uploads the local file starting at the given byte offset, restarting the remote file at that offset.
     * 
     * @param localFile
     *            the file to be uploaded
     * @param remoteFile
     *            the file to be written
     * @param offset
     *            where in the remote file to begin writing bytes
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void resumeUpload(File localFile, String remoteFile, long offset) throws FtpException {
        Assert.notNull(localFile);
        ensureConnected();
        this.localFile = localFile;

        boolean error = false;
        long totalBytes = localFile.length() - offset;
        InputStream is = openInputStream(localFile);
        Socket socket = null;
        OutputStream os = null;

        try {
            is.skip(offset);

            configureDataConnection();
            client.restart(Long.toString(offset));
                       
            socket = client.store(remoteFile);
            os = socket.getOutputStream();

            transmitStream(is, os, remoteFile, totalBytes, offset);
        } catch (FtpException fe) {
            error = true;
            throw fe;
        } catch (IOException ioe) {
            error = true;

            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(socket);
            drainResponse();

            // try to preserve the timestamp
            try {
                if (!error && getPreserveUploadTimestamp() && !interrupted()) {
                    if (!isConnected()) {
                        connect();
                        reset();
                    }

                    Date d = new Date(localFile.lastModified());
                    setFileTimestamp(remoteFile, d);
                    this.getDebugStream().println(STRINGS[25]+remoteFile+STRINGS[0]+d.toString()+"");
                }
            } catch (FtpException fe) {
                this.getDebugStream().println(STRINGS[25]+remoteFile+STRINGS[24]);
            }
        }
    }

    /**
     * Uploads the local file starting at the given byte offset, restarting the remote file at that offset.
     * 
     * @param filename
     *            the file to be uploaded (the remote/host file name is the same as this name)
     * @param offset
     *            where in the remote file to begin writing bytes
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void resumeUpload(String filename, long offset) throws FtpException {
        resumeUpload(filename, filename, offset);
    }

    /**
     * Uploads the local file starting at the given byte offset, restarting the remote file at that offset.
     * 
     * @param localFile
     *            the file to be uploaded
     * @param remoteFile
     *            the file to be written
     * @param offset
     *            where in the remote file to begin writing bytes
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void resumeUpload(String localFile, String remoteFile, long offset) throws FtpException {
        resumeUpload(new File(getLocalDir(), localFile), remoteFile, offset);
    }

    /**
     * Uploads the local file to the host using the given remote file name. If the file is a directory, it is uploaded
     * with {@link #uploadDir(File)}.
     * 
     * @param file
     *            the file to be uploaded
     * @param remoteFile
     *            the remote file name
     * @param append
     *            true to append to the remote file
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(File file, String remoteFile, boolean append) throws FtpException {
        boolean error = false;

        if (!file.isFile()) {
            uploadDir(file);
            return;
        }

        InputStream is = openInputStream(file);
        String currentRemoteDir = getDir();

        try {
            this.localFile = file;
            storeStream(is, remoteFile, append, file.length(), 0, false);
        } catch (FtpException e) {
            error = true;
            throw e;
        } finally {
            IoUtils.closeQuietly(is);

            // try to preserve the timestamp
            try {
                if (!error && getPreserveUploadTimestamp() && !interrupted()) {
                    if (!isConnected()) {
                        connect();
                        reset();
                        setDir(currentRemoteDir);
                    }
                    Date d = new Date(file.lastModified());
                    setFileTimestamp(remoteFile, d);
                    this.getDebugStream().println(STRINGS[25]+remoteFile+STRINGS[0]+d.toString()+"");
                }
            } catch (FtpException fe) {
                try {
                    Date d = new Date(file.lastModified());
                    setFileModificationTime(remoteFile, d);
                    this.getDebugStream().println(STRINGS[25]+remoteFile+STRINGS[0]+d.toString()+"");
                } catch (FtpException fe2) {
                    this.getDebugStream().println(STRINGS[25]+remoteFile+STRINGS[24]);
                }
            }
        }
    }

    /**
     * Uploads the local file to the host using the local file name.
     * 
     * @param file
     *            the file to be uploaded (the remote/host file name is the same as this name)
     * @param append
     *            true to append to the remote file
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(File file, boolean append) throws FtpException {
        upload(file, file.getName(), append);
    }

    /**
     * Uploads the local file to the host using the given remote file name.
     * 
     * @param file
     *            the file to be uploaded
     * @param remoteFile
     *            the remote file name
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(File file, String remoteFile) throws FtpException {
        upload(file, remoteFile, false);
    }

    /**
     * Uploads the local file to the host using the local file name.
     * 
     * @param file
     *            the file to be uploaded (the remote/host file name is the same as this name)
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(File file) throws FtpException {
        upload(file, false);
    }

    /**
     * Uploads the local file under a temporary remote name built from the file name and <code>remoteFile</code>, then
     * replaces the remote file of the same name as the local file with it unless interrupted. If
     * <code>remoteFile</code> is empty, the file is uploaded directly.
     * 
     * @param remoteFile
     *            the text added to the file name to form the temporary remote name
     * @param file
     *            the local file to upload
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(String remoteFile, File file) throws FtpException {

        if (StringUtils.hasText(remoteFile)) {
            String actualFile = remoteFile;

            if (remoteFile.startsWith("")) {
                actualFile = file.getName() + remoteFile;
            } else {
                actualFile = file.getName() + "" + remoteFile;
            }

            String currentRemoteDir = getDir();

            upload(file, actualFile);

            if (!isConnected()) {
                this.connect();
                reset();
                setDir(currentRemoteDir);
            }

            if (interruptRequested == false) {
                String truncateRemote = file.getName();

                commTry: {
                    try {
                        deleteFile(truncateRemote);
                    } catch (FtpException fe) {
                        break commTry;
                    }
                }
                commTry: {
                    try {
                        renameFile(actualFile, truncateRemote);
                    } catch (FtpException fe) {
                        break commTry;
                    }
                }
            }
        } else {
            upload(file, false);
        }
    }

    /**
     * Uploads the local file from the local directory to the host using the given remote file name.
     * 
     * @param localFile
     *            the file to be uploaded
     * @param remoteFile
     *            the remote file name
     * @param append
     *            true to append to the remote file
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(String localFile, String remoteFile, boolean append) throws FtpException {
        upload(new File(getLocalDir(), localFile), remoteFile, append);
    }

    /**
     * Uploads the local file from the local directory to the host using the given remote file name.
     * 
     * @param localFile
     *            the file to be uploaded
     * @param remoteFile
     *            the remote file name
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(String localFile, String remoteFile) throws FtpException {
        upload(localFile, remoteFile, false);
    }

    /**
     * Uploads the local file from the local directory to the host using the same name.
     * 
     * @param localFile
     *            the file to be uploaded
     * @param append
     *            true to append to the remote file
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(String localFile, boolean append) throws FtpException {
        upload(localFile, localFile, append);
    }

    /**
     * Uploads the local file from the local directory to the host using the same name.
     * 
     * @param localFile
     *            the file to be uploaded
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(String localFile) throws FtpException {
        upload(localFile, false);
    }

    /**
     * Uploads data from the byte array to the host using the given remote file name.
     * 
     * @param buffer
     *            the byte array
     * @param remoteFile
     *            the name of the file to write to the server
     * @param append
     *            true to append to the remote file
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(byte buffer[], String remoteFile, boolean append) throws FtpException {
        storeStream(new ByteArrayInputStream(buffer), remoteFile, append, buffer.length, 0, false);
    }

    /**
     * Uploads the byte array to the host using the given remote file name.
     * 
     * @param buffer
     *            the byte array
     * @param remoteFile
     *            the name of the file to write to the server
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(byte buffer[], String remoteFile) throws FtpException {
        upload(buffer, remoteFile, false);
    }

    /**
     * Uploads data from the InputStream to the host using the given remote file name.
     * 
     * @param stream
     *            the stream
     * @param remoteFile
     *            the name of the file to write to the server
     * @param append
     *            true to append to the remote file
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(InputStream stream, String remoteFile, boolean append) throws FtpException {
        int size;

        try {
            size = stream.available();
        } catch (IOException e) {
            size = -1;
        }

        storeStream(stream, remoteFile, append, size, 0, false);
    }

    /**
     * Uploads data from the InputStream to the host using the given remote file name.
     * 
     * @param stream
     *            the stream
     * @param remoteFile
     *            the name of the file to write to the server
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void upload(InputStream stream, String remoteFile) throws FtpException {
        upload(stream, remoteFile, false);
    }

    /**
     * Uploads the given local directory and its subdirectories into a remote directory of the same name, which is
     * created if needed. The current remote and local directories are restored when the operation terminates. The
     * file transfer may stop prematurely by calling {@link #interrupt}.
     * 
     * @param file
     *            the directory to upload
     * @see #upload
     * @see #downloadDir
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void uploadDir(File file) throws FtpException {
        uploadDir(file, null);
    }

    /**
     * Uploads the given local directory and its subdirectories into a remote directory of the same name, which is
     * created if needed. Each file is uploaded with {@link #upload(String, File)}. The current remote and local
     * directories are restored when the operation terminates.
     * 
     * @param file
     *            the directory to upload
     * @param remoteFile
     *            passed to {@link #upload(String, File)} for each file
     * @see #upload
     * @see #downloadDir
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void uploadDir(File file, String remoteFile) throws FtpException {

        /* Preconditions */
        Assert.notNull(file);
        Assert.isTrue(file.isDirectory(), STRINGS[11] + file);
        Assert.isTrue(file.exists(), STRINGS[11] + file);

        String currentRemoteDir = currentDir;

        try {
            makeDir(file.getName());
        } catch (FtpException fe) { // make the dir only if did not exist
            ;
        }

        setDir(file.getName()); // Throws FtpException if fails
        File origDir = getLocalDir();
        setLocalDir(file);

        try {
            Enumeration enumeration = getLocalDirListing();
            File f;

            while (enumeration.hasMoreElements() && !interrupted()) {
                f = (File) enumeration.nextElement();
                if (f.isFile()) {
                    upload(remoteFile, f);
                } else if (!isCurrentOrParent(f)) {
                    uploadDir(f, remoteFile);
                }
            }
        } finally {
            // uploadDir is called recursively
            setDir(currentRemoteDir);
            setLocalDir(origDir);

            // try to preserve the timestamp
            try {
                if (this.getPreserveUploadTimestamp()) {
                    if (!isConnected()) {
                        connect();
                        reset();
                    }

                    Date d = new Date(file.lastModified());
                    setFileTimestamp(file.getName(), d);
                    logger.fine(STRINGS[41]+file.getName()+STRINGS[0]+ d.toString()+ "");
                }
            } catch (Exception e) {
                logger.fine(STRINGS[41]+file.getName()+STRINGS[9]);
            }
        }
    }

    /**
     * Uploads the given local directory and its subdirectories, retrying after errors.
     * 
     * @param file
     *            the directory to upload
     * @see #upload
     * @see #downloadDir
     */
    public synchronized void uploadDir(File file, int retry, boolean verifyChecksum) throws FtpException {
        uploadDir(file, retry, verifyChecksum, null);
    }

    /**
     * Uploads the given local directory and its subdirectories, retrying after errors.
     * 
     * @param file
     *            the directory to upload
     * @see #upload
     * @see #downloadDir
     */
    public synchronized void uploadDir(File file, int retry, boolean verifyChecksum, String remoteFile) throws FtpException {
        uploadDir(file, retry, 0, verifyChecksum, remoteFile);
    }

    /**
     * Uploads the given local directory and its subdirectories with a number of threads, retrying after errors.
     * 
     * @param file
     *            the directory to upload
     * @see #upload
     * @see #downloadDir
     */
    public synchronized void uploadDir(File file, int retry, boolean verifyChecksum, String remoteFile, int threads)
                    throws FtpException {
        uploadDir(file, retry, 0, verifyChecksum, remoteFile, threads);
    }

    private void createRemoteDirs(Vector dirs, File file) throws FtpException {
        try {
            String dir;
            Enumeration enumeration = dirs.elements();
            File localDir;
            String remoteDir = this.getDir();

            if (!remoteDir.endsWith("") && !remoteDir.endsWith(""))
                remoteDir += "";

            while (enumeration.hasMoreElements()) {
                dir = (String) enumeration.nextElement();
                localDir = new File(dir);
                dir = FileUtils.relativePath(file, localDir, false);
                makeRemoteDirs(dir);
                setDir(remoteDir);
            }
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage());
        }
    }

    /**
     * Uploads the given local directory and its subdirectories into a remote directory of the same name with a
     * number of threads, retrying after errors. The current remote and local directories are restored when the
     * operation succeeds. The file transfer may stop prematurely by calling {@link #interrupt}.
     * 
     * @param file
     *            the directory to upload
     * @see #upload
     * @see #downloadDir
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void uploadDir(File file, int retry, int sleepSeconds, boolean verifyChecksum,
                    String remoteFile, int threads) throws FtpException {
        if (threads == 0 || threads == 1) {
            uploadDir(file, retry, sleepSeconds, verifyChecksum, remoteFile);

            return;
        }

        if (threads < 0) {
            throw new FtpException(STRINGS[8] + threads + STRINGS[7]);
        }

        String currentRemoteDir = getDir();

        if (!file.exists()) {
            throw new FtpException(STRINGS[46] + file.getAbsolutePath() + STRINGS[45]);
        }

        boolean success = false;

        try { // make the dir only if did not exist
            makeDir(file.getName());
        } catch (FtpException fe) {
        }

        setDir(file.getName()); // Throws FtpException if fails

        File origDir = getLocalDir();
        setLocalDir(file);

        Vector changedLocalFiles = FileUtils.listAllPaths(file);
        String remote = getDir();

        createRemoteDirs(FileUtils.findEmptyDirectories(file), file);

        for (int i = 0; i <= retry; i++) {
            if (interrupted())
                break;
            try {
                uploadFilesParallel(remote, verifyChecksum, remoteFile, changedLocalFiles, file, threads);
                success = true;
            } catch (Exception e) {
                abortUploadThreads();

                if (i >= retry) {
                    throw new FtpException(e.getMessage());
                }

                try {
                    Thread.sleep(sleepSeconds * 1000);
                } catch (InterruptedException ie) {
                }

                this.disconnect();
                this.connect();
            }

            if (success == true) {
                setDir(currentRemoteDir);
                setLocalDir(origDir);
                break;
            }
        }

    }

    private void uploadFilesParallel(String remoteDir, boolean verifyChecksum, String remoteFile, Vector changedLocalFiles,
                    File localDir, int threads) throws FtpException, IOException {
        FtpsUploadItem item = null;

        uploadItems.clear();
        uploadItemsByName.clear();

        Vector vectors = new Vector();

        // setup our file's per thread;
        int fileIndex = changedLocalFiles.size();
        int index = 0;
        Vector tempVector;

        // create a vector for each index number.
        for (int k = 0; k < threads; k++) {
            vectors.add(new Vector());
        }

        // breaks up the number of files evenly among the number of threads
        while (fileIndex > 0) {
            if (index >= vectors.size())
                index = 0;

            tempVector = (Vector) vectors.get(index);
            tempVector.add(changedLocalFiles.get(changedLocalFiles.size() - fileIndex));
            vectors.setElementAt(tempVector, index++);
            fileIndex--;
        }

        // start a new thread for upload.
        for (int i = 0; i < vectors.size(); i++) {
            tempVector = (Vector) vectors.get(i);

            if (tempVector.size() == 0) {
                continue;
            }

            item = new FtpsUploadItem(this, remoteFile, tempVector, remoteDir, localDir, verifyChecksum);

            uploadItems.add(item);

            for (int j = 0; j < tempVector.size(); j++)
                uploadItemsByName.put(tempVector.get(j).toString(), item);
        }

        for (int k = 0; k < uploadItems.size(); k++) {
            item = (FtpsUploadItem) uploadItems.get(k);
            item.start();
        }

        // make sure all threads have finished
        boolean error = false;
        String errorMessage = null;

        for (int k = 0; k < uploadItems.size(); k++) {
            item = (FtpsUploadItem) uploadItems.get(k);

            // determine if any error has occurred.
            if (item.error() == true) { // error occurred
                error = true;
                errorMessage = item.getErrorMessage();
            }

            if (interrupted()) {
                abortUploadThreads();
                break;
            }

            // determine if any of the thread are still working
            if (item.getConnected() == true) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }

                k--;
            }
        }

        // Error has occurred
        if (error == true) {
            throw new FtpException(errorMessage);
        }
    }

    /**
     * Interrupts the upload thread handling the given file.
     * 
     * @param threadName
     */
    public void abortUploadThread(String threadName) {
        uploadItemsByName.get(threadName).interruptTransfer();
    }

    /**
     * Stops all of the upload threads
     */
    public void abortUploadThreads() {
        for (int i = 0; i < uploadItems.size(); i++) {
            FtpsUploadItem item = (FtpsUploadItem) uploadItems.get(i);
            item.cancelTransfer();
        }
    }

    public synchronized int getRecursiveDirectoryFileCount(String remoteDir) {
        int size = 0;

        try {
            String currentDir = this.getDir();

            this.setDir(remoteDir);

            Vector remoteFiles = this.getRemoteFileList(CURRENT_DIR);

            size = remoteFiles.size();

            this.setDir(currentDir);

            return size;
        } catch (FtpException e) {
            return size;
        }
    }

    public synchronized long getRecursiveDirectorySize(String remoteDir) {
        long size = 0;

        try {
            String currentDir = this.getDir();

            this.setDir(remoteDir);

            Vector remoteFiles = this.getRemoteFileList(CURRENT_DIR);

            for (int i = 0; i < remoteFiles.size(); i++) {
                size += this.getFilesize(remoteFiles.elementAt(i).toString());
            }

            this.setDir(currentDir);

            return size;
        } catch (FtpException e) {
            return size;
        }
    }

    /**
     * Uploads the given local directory and its subdirectories into a remote directory of the same name, retrying
     * after errors. The current remote and local directories are restored when the operation succeeds. The file
     * transfer may stop prematurely by calling {@link #interrupt}.
     * 
     * @param file
     *            the directory to upload
     * @see #upload
     * @see #downloadDir
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized void uploadDir(File file, int retry, int sleepSeconds, boolean verifyChecksum, String remoteFile)
                    throws FtpException {
        /* Preconditions */
        Assert.notNull(file);
        Assert.isTrue(file.isDirectory(), STRINGS[11] + file);
        Assert.isTrue(file.exists(), STRINGS[11] + file);

        String currentRemoteDir = currentDir;

        boolean success = false;

        try { // make the dir only if did not exist
            makeDir(file.getName());
        } catch (FtpException fe) {
        }

        setDir(file.getName()); // Throws FtpException if fails

        File origDir = getLocalDir();
        setLocalDir(file);

        Vector changedLocalFiles = FileUtils.listAllPaths(file);

        createRemoteDirs(FileUtils.findEmptyDirectories(file), file, currentDir);

        String remote = currentDir;

        for (int i = 0; i <= retry; i++) {
            if (interrupted()) {
                break;
            }

            try {
                uploadFiles(remote, verifyChecksum, remoteFile, changedLocalFiles, file);
                success = true;
            } catch (Exception e) {
                if (i >= retry) {
                    throw new FtpException(e.getMessage());
                }

                try {
                    Thread.sleep(sleepSeconds * 1000);
                } catch (InterruptedException ie) {
                }

                this.disconnect();
                this.connect();
            }

            if (success == true) {
                setDir(currentRemoteDir);
                setLocalDir(origDir);
                break;
            }
        }
    }

    private void uploadFiles(String remote, boolean verifyChecksum, String remoteFile, Vector changedLocalFiles, File localDir)
                    throws FtpException, IOException {
        String currentDir;
        String subDir;
        String f;
        File file;

        while (changedLocalFiles.size() > 0 && !interrupted()) {
            f = (String) changedLocalFiles.elementAt(0);
            file = new File(f);
            subDir = FileUtils.relativePath(localDir, file);
            currentDir = joinPath(remote, subDir);
            if (subDir != null && !subDir.equals("")) {
                try {
                    setDir(currentDir);
                } catch (Exception e) {
                    setDir(remote);

                    // create the remote directory structure
                    makeRemoteDirs(subDir);
                }
            } else {
                // currently in the same directory
                currentDir = remote;
            }

            if (file.isFile()) {
                upload(remoteFile, file);

                if (file.length() > 0) {
                    if (verifyChecksum)
                        if (isFeatureSupported(STRINGS[19])) {
                            currentDir = this.currentDir;

                            if (!currentDir.endsWith("") && !currentDir.endsWith("")) {
                                currentDir += "";
                            }

                            if (!checksum(file, currentDir + file.getName()) == true) {
                                throw new FtpException(STRINGS[29]);
                            }
                        }
                }
            }

            // upload was successful so remove the file from our list.
            changedLocalFiles.remove(f);
        }
    }

    private String joinPath(String parent, String child) {
        if (parent.endsWith("")) {
            return parent + child;
        } else {
            return parent + "" + child;
        }
    }

    private boolean isSameDirectory(String dir1, String dir2) {
        if (dir1.equals(dir2)) {
            return true;
        }

        if (dir1.endsWith("") && !dir2.endsWith("")) {
            String dir = dir1.substring(0, dir1.lastIndexOf(""));

            if (dir.equals(dir2)) {
                return true;
            } else {
                return false;
            }
        } else if (dir2.endsWith("") && !dir1.endsWith("")) {
            String dir = dir2.substring(0, dir2.lastIndexOf(""));

            if (dir.equals(dir1)) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Uploads the file to the current remote directory under a name chosen by the server.
     * 
     * @param file
     * @return the unique name of the file
     * @throws FtpException
     *             if an FTP error occurs
     */
    public synchronized String uploadUnique(String file) throws FtpException {
        return uploadUnique(new File(file));
    }

    /**
     * Uploads the file to the current remote directory under a name chosen by the server.
     * 
     * @param file
     *            the file to upload
     * @param useFileName
     *            true to pass the local file name along with the request
     * @return the unique name of the file
     * @throws FtpException
     *             if an FTP error occurs
     */
    public synchronized String uploadUnique(String file, boolean useFileName) throws FtpException {
        return uploadUnique(new File(file), useFileName);
    }

    /**
     * Uploads the file to the current remote directory under a name chosen by the server.
     * 
     * @param file
     *            the file to upload
     * @return the unique name of the file
     * @throws FtpException
     *             if an FTP error occurs
     */
    public synchronized String uploadUnique(File file) throws FtpException {
        return uploadUnique(file, true);
    }

    /**
     * Uploads the file to the current remote directory under a name chosen by the server.
     * 
     * @param file
     *            the file to upload
     * @param useFileName
     *            true to pass the local file name along with the request
     * @return the unique name of the file
     * @throws FtpException
     *             if an FTP error occurs
     */
    public synchronized String uploadUnique(File file, boolean useFileName) throws FtpException {
        InputStream is = openInputStream(file);

        if (useFileName) {
            return uploadUnique(is, file.getName());
        } else {
            return uploadUnique(is, null);
        }
    }

    /**
     * Uploads the stream to the current remote directory under a name chosen by the server.
     * 
     * @param stream
     *            the data to upload
     * @param remoteFile
     *            the file name passed along with the request, or null
     * @return the unique name of the file
     * @throws FtpException
     *             if an FTP error occurs
     */
    public synchronized String uploadUnique(InputStream stream, String remoteFile) throws FtpException {
        return storeStream(stream, remoteFile, false, 0, 0, true);
    }

    protected void fireEvent(FtpEvent event) {
        Iterator i = listeners.iterator();

        while (i.hasNext()) {
            FtpListener listener = (FtpListener) i.next();

            event.accept(listener);
        }
    }

    private static boolean isCurrentOrParent(File f) {
        return isCurrentOrParent(f.getName());
    }

    private static boolean isCurrentOrParent(FtpFile f) {
        return isCurrentOrParent(f.getFilename());
    }

    private static boolean isCurrentOrParent(String fullPath) {
        return fullPath.equals(CURRENT_DIR) || fullPath.equals(UP_DIR);
    }

    /* Returns a directory name (without path info) */
    private static String toLocalName(String path) {
        path = path.trim();

        if (path.startsWith("")) {
            path = path.substring(1, path.lastIndexOf(""));
        }

        if (path.equals("") || path.equals("")) {
            return path;
        }

        if (path.endsWith("") || path.endsWith("")) {
            path = path.substring(0, path.length() - 1);
        }

        if (path.indexOf("") != -1) {
            path = path.substring(path.lastIndexOf("") + 1);
        } else if (path.indexOf("") != -1) {
            path = path.substring(path.lastIndexOf("") + 1);
        }

        return path;
    }

    private static InputStream openInputStream(File file) throws FtpException {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static OutputStream openOutputStream(File file) throws FtpException {
        try {
            return new FileOutputStream(file);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(),e);
        }
    }

    /*
     * Resolves a name against a local directory and makes sure the result stays inside that directory.
     */
    private static File resolveLocalFile(File baseDir, String name) throws FtpException {
        File file = new File(baseDir, name);

        try {
            String base = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;

            if (!path.equals(base) && !path.startsWith(prefix)) {
                throw new FtpException("Local path outside of local directory: " + name);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }

        return file;
    }

    /*
     * Finds out if a remote directory is empty.
     */
    private boolean isEmptyDirectory(FtpFile dir) throws FtpException {
        Enumeration list;
        boolean isEmpty = true;
        String currentRemoteDir = currentDir;

        setDir(dir.getFilename());
        list = getDirListing();

        while (list.hasMoreElements()) {
            if (!isCurrentOrParent((FtpFile) list.nextElement())) {
                isEmpty = false;
                break;
            }
        }

        setDir(currentRemoteDir);

        return isEmpty;
    }

    /*
     * Returns the checksum of a stream
     */
    private String computeChecksum(InputStream stream) throws FtpException {
        long checksum = 0;

        try {
            CRCComputer computer = new CRCComputer();

            checksum = computer.compute(stream, stream.available());

            return Long.toHexString(checksum);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Computes the checksum of a local file.
     * 
     * @param file
     *            the file to compute a checksum
     * @return the checksum of the file
     * @throws FtpException
     */
    public String getLocalChecksum(File file) throws FtpException {
        InputStream stream = null;

        try {
            stream = new FileInputStream(file);

            return computeChecksum(stream);
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    /*
     * Lists the empty remote directories below the current directory, prefixed with the given path.
     */
    private Vector listRemoteFilesRecursive(String dir) throws FtpException {
        Vector remoteFiles = new Vector();
        Enumeration list = getDirListing();

        if (!dir.endsWith("") && !dir.endsWith("")) {
            dir += "";
        }

        while (list.hasMoreElements()) {
            FtpFile f = (FtpFile) list.nextElement();
            String currentRemoteDir;

            if (f.isDirectory()) {
                if (!isCurrentOrParent(f)) {
                    if (isEmptyDirectory(f)) {
                        remoteFiles.add(dir + f.getFilename());
                    } else {
                        currentRemoteDir = currentDir;
                        setDir(f.getFilename());
                        remoteFiles.addAll(listRemoteFilesRecursive(dir + f.getFilename()));
                        setDir(currentRemoteDir);
                    }
                }
            }
        }

        return remoteFiles;
    }

    /**
     * Gets the FTP server side file checksum for a given file.
     * 
     * @param file
     *            the file to compute a checksum
     * @return the checksum of the file
     * @throws FtpException
     *             if an FTP error occurs
     */
    public String getRemoteFileChecksum(String file) throws FtpException {
        if (isFeatureSupported(STRINGS[19]) == false) {
            throw new FtpException(STRINGS[21]);
        } else {
            String command = STRINGS[20] + file;
            String result;

            try {
                result = issueCommandCheck(command);
            } catch (FtpException fe) {
                int index = command.indexOf(" ");
                String fileName = command.substring(index + 1, command.length());

                // rethrow unless the file name contains a space
                if (fileName.indexOf(" ") == -1) {
                    throw fe;
                }

                // retry with the adjusted file name
                fileName = command.substring(0, index + 1) + "" + command.substring(index + 1, command.length()) + "";

                result = issueCommandCheck(fileName);
            }

            StringTokenizer st = new StringTokenizer(result);
            st.nextToken();

            return st.nextToken();
        }
    }

    /**
     * Gets the paths of all non-directory files in the current remote directory and its subdirectories.
     * 
     * @return a vector of the file paths
     * @exception FtpException
     *                if an FTP error occurs
     */
    public synchronized Vector getRemoteFileList(String baseDir) throws FtpException {
        Enumeration list = getDirListing();
        Vector files = new Vector();
        String dir = currentDir;

        if (!dir.endsWith("") && !dir.endsWith("")) {
            dir += "";
        }

        while (list.hasMoreElements()) {
            FtpFile f = (FtpFile) list.nextElement();

            String currentRemoteDir;

            if (f.isDirectory()) {
                if (!isCurrentOrParent(f)) {
                    currentRemoteDir = currentDir;
                    setDir(f.getFilename());
                    files.addAll(getRemoteFileList(dir));
                    setDir(currentRemoteDir);
                }
            } else {
                files.add(dir + f.getFilename());
            }
        }

        return files;
    }

    /*
     * Opens the data connection's input stream, inflating it when compression is active
     */
    private InputStream openDataInputStream(Socket dataConnection) throws IOException {
        InputStream inputStream = null;

        if (isCompressionActive()) {
            inputStream = dataConnection.getInputStream();
            inflaterInput = new InflaterInputStream(inputStream);
            inputStream = inflaterInput;
        } else {
            inputStream = dataConnection.getInputStream();
        }

        return inputStream;
    }

    /**
     * Sets the representation type on the server if it differs from the current one.
     */
    private synchronized void applyTransferType(int code) throws FtpException {
        switch (code) {
            case ASCII:
                if (transferCode != ASCII) {
                    client.representationType("");
                }

                break;
            case BINARY:
                if (transferCode != BINARY) {
                    client.representationType("");
                }

                break;
            case AUTO:
                break;
            default:
                throw new FtpException(STRINGS[31] + code);
        }

        transferCode = code;
    }

    private boolean verifyChecksum(InputStream stream, String remoteFile) throws FtpException {
        try {
            return computeChecksum(stream).equalsIgnoreCase(getRemoteFileChecksum(remoteFile));
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private void closeDeflater() {
        try {
            deflaterOutput.finish();
            deflaterOutput.close();
        } catch (Exception e) {
        }

        deflaterOutput = null;
    }

    private void closeInflater() {
        try {
            inflaterInput.close();
        } catch (Exception e) {
        }

        inflaterInput = null;
    }

    /**
     * Deletes a directory and its contents.
     * 
     * @param remoteDir
     *            the directory to be removed
     * @exception FtpException
     *                if an FTP error occurs
     */
    private void deleteDirRecursive(String remoteDir) throws FtpException {

        /* Save for recursion */
        String currentRemoteDir = currentDir;

        setDir(remoteDir); // Throws FtpException

        try {
            Enumeration list = getDirListing(); // Can throw an FtpException
            FtpFile file = null;
            String filename;

            while (list.hasMoreElements()) {
                file = (FtpFile) list.nextElement();
                filename = file.getFilename();

                if (!file.isDirectory()) {
                    deleteFile(filename);
                } else if (!isCurrentOrParent(file)) {
                    deleteDir(filename, true);
                }
            }
        } finally {

            // CAUTION - method deleteDir is called recursively.
            setDir(currentRemoteDir);
        }

        if (!isCurrentOrParent(remoteDir)) {
            deleteDir(remoteDir);
        }
    }

    /*
     * Downloads a remote file into a stream. Used by download() and resumeDownload().
     */
    private void retrieveToStream(OutputStream stream, String filename, long offset) throws FtpException {
        ensureConnected();
        
        long approxSize = 0;

        if (transferMode instanceof AutoMode)
            setModeForFile(filename);

        try {
            approxSize = getFilesize(filename);
        } catch (FtpException e) {
            if (errorOnSizeCommand) {
                throw e;
            }
        }

        configureDataConnection();

        if (offset > 0) {
            client.restart(Long.toString(offset));
        }
        
        Socket socket = client.retrieve(filename);

        try {
            InputStream inputStream = openDataInputStream(socket);
            long millis = System.currentTimeMillis();
            long bytesWritten = transferMode.transmit(inputStream, stream, filename, RETRIEVE_OPERATION, approxSize, offset);
            long length = System.currentTimeMillis() - millis;
            String name = "";

            if (localFile != null) {
                name = localFile.getAbsolutePath();
            }

            fireEvent(new FtpDownloadEvent(this, filename, currentDir, name, bytesWritten, length));
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            if (isCompressionActive() && inflaterInput != null) {
                closeInflater();
            }

            IoUtils.closeQuietly(socket);
            drainResponse();
        }
    }

    private void ensureConnected() {
        if (client == null || client.isClosed()) {
            throw new IllegalStateException(STRINGS[47]);
        }
    }

    private void ensureDisconnected() {
        if (isConnected()) {
            throw new IllegalStateException(STRINGS[30]);
        }
    }

    private void initLocalDir() {
        String localDirPath = "";

        try {
            localDirPath = new File(localDirPath).getCanonicalPath();
            localDirPath = localDirPath.replace('\\', '/');
        } catch (IOException ioe) {
        }

        localDir = new File(localDirPath);
    }

    /*
     * Creates the given local directories on the host, relative to the given remote directory.
     */
    private void createRemoteDirs(Vector dirs, File origFile, String currentRemoteDir) throws FtpException {
        try {
            Enumeration enumeration = dirs.elements();
            File localDir;
            String dir;

            if (!currentRemoteDir.endsWith("") && !currentRemoteDir.endsWith("")) {
                currentRemoteDir += "";
            }

            while (enumeration.hasMoreElements()) {
                dir = (String) enumeration.nextElement();
                localDir = new File(dir);
                dir = FileUtils.relativePath(origFile, localDir, false);
                makeRemoteDirs(dir);
                setDir(currentRemoteDir); // go back to the base dir
            }
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage());
        }
    }

    /*
     * Creates local directories for the given remote directory paths, relative to the given directory.
     */
    private void createLocalDirs(Vector dirs, File currentDir) throws FtpException {
        Enumeration enumeration = dirs.elements();
        String dir;
        File localDir;

        while (enumeration.hasMoreElements()) {
            dir = (String) enumeration.nextElement();

            localDir = new File(dir);

            String relative = "";

            try {
                relative = FileUtils.relativePath(currentDir, localDir, false);
            } catch (IOException ioe) {
                throw new FtpException(ioe.getMessage());
            }

            if (relative != null && !relative.equals("")) {
                resolveLocalFile(getLocalDir(), relative);
                makeLocalDir(relative);
            }
        }
    }

    private void makeRemoteDirs(String dir) throws FtpException {
        File parentDir = new File(dir);
        String parent;

        if (parentDir.getParent() != null) {
            parent = parentDir.getParent();
            makeRemoteDirs(parent);
        }

        dir = parentDir.getName();

        try {
            if (dir != null && !dir.equals("")) {
                makeDir(dir);
            }
        } catch (FtpException fe) {
        }

        // cd to that dir so the next one will be built here.
        setDir(dir);
    }

    private static void closeQuietly(RandomAccessFile raf) {
        try {
            raf.close();
        } catch (Exception e) {
        }
    }

    /*
     * Based on the file type and current setting, assigns the transfer type
     */
    private synchronized void setModeForFile(String filename) throws FtpException {
        MimetypesFileTypeMap map = new MimetypesFileTypeMap();
        String type = map.getContentType(filename);

        try {
            MimeType mime = new MimeType(type);
            boolean text = mime.getPrimaryType().equals(STRINGS[15]);

            if (text && transferCode == BINARY) {
                applyTransferType(ASCII);
            } else if (!text && transferCode != BINARY) {
                applyTransferType(BINARY);
            }
        } catch (Exception e) {
            throw new FtpException(STRINGS[16], e);
        }
    }

    private void quitSession() {
        try {
            client.quit();
        } catch (Exception e) {
        }
    }

    // the end may not be below the start
    private synchronized void setDataPortEnd(int dataPortEnd) {
        if (dataPortEnd < getDataPortStart()) {
            throw new IllegalArgumentException(STRINGS[22]);
        }

        dataPortRange = new ServerSocketUtil.PortRange(dataPortRange.start, dataPortEnd);
    }

    // the start may not be above the end
    private synchronized void setDataPortStart(int dataPortStart) {
        if (dataPortStart > getDataPortEnd()) {
            throw new IllegalArgumentException(STRINGS[42]);
        }

        dataPortRange = new ServerSocketUtil.PortRange(dataPortStart, dataPortRange.end);
    }

    private boolean isCompressionActive() {
        return compressionEnabled && compressionActive;
    }

    private boolean isProxyOrHostUser() {
        return (proxyHostname != null || (username != null && username.indexOf("") != -1));
    }

    private InputStreamReader createReader(InputStream input) throws FtpException {
        try {
            return (wireEncoding != null && wireEncoding.length() > 0) ? new InputStreamReader(input, wireEncoding)
                            : new InputStreamReader(input);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private void configureDataConnection() throws FtpException {
        if (passiveMode) {
            client.passive(isProxyOrHostUser());
        } else {
            client.dataPort(dataPortRange);
        }
    }

    private Vector readListing(Socket dataConnection) throws FtpException {
        BufferedReader dataInput = null;

        try {
            InputStream inputStream = openDataInputStream(dataConnection); 
            

            dataInput = new BufferedReader(createReader(inputStream));

            String temp;
            Vector listing = new Vector();

            temp = dataInput.readLine();

            while (temp != null) {
                listing.addElement(temp);
                temp = dataInput.readLine();
            }

            return listing;
        } catch (IOException ioe) {
            // a failed handshake yields an empty listing
            if (ioe instanceof SSLHandshakeException) {
                return new Vector();
            }

            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            if (isCompressionActive() && inflaterInput != null) {
                closeInflater();
            }

            IoUtils.closeQuietly(dataInput);
            IoUtils.closeQuietly(dataConnection);

            drainResponse();
        }
    }

    private void drainResponse() {
        // read the final reply if only a preliminary one has been received
        if (client.getLastResponse().getCode() < 200) {
            try {
            	client.readResponse();
            } catch (FtpException e) {
            }
        }
    }

    private synchronized String lastPathSegment(String fileFullPath) {
        String temp = "";
        int i = 0;

        for (i = fileFullPath.length() - 1; i > 0; i--) {
            if (fileFullPath.charAt(i - 1) != '/')
                temp = temp;
            else
                break;
        }
        temp = fileFullPath.substring(i, fileFullPath.length());

        return temp;
    }

    private synchronized String findMatchingEntry(String line, String fullPath) {
        String temp = "";
        StringTokenizer st;
        String lastDirName = "";

        if (line != null && fullPath != null) {
            lastDirName = lastPathSegment(fullPath);

            // parse the line
            st = new StringTokenizer(line);

            while (st.hasMoreElements()) {
                temp = (String) st.nextElement();

                // found the entry
                if (temp.indexOf(lastDirName) != -1)
                    break;
            }

            if (temp.equals("")) {
                st = new StringTokenizer(line);

                while (st.hasMoreElements()) {
                    temp = (String) st.nextElement();
                }
            }
        } else if (fullPath == null && line != null) {
            st = new StringTokenizer(line);

            while (st.hasMoreElements()) {
                temp = (String) st.nextElement();
            }
        }

        if (temp.endsWith(""))
            temp = temp.substring(0, temp.length() - 1);

        return temp;
    }

    /*
     * Enable compression on the server
     */
    private void enableCompression() throws FtpException {
        if (isFeatureSupported(STRINGS[33])) {
            client.sendCommand(STRINGS[33]);
            readResponse();
            compressionActive = true;
        }
    }

    private void detectFtpFileParser() {
        // Don't override user-set choices
        if (ftpFileParser != null) {
            return;
        }

        try {
            String serverType = getSystemType();
            StringTokenizer tokens = new StringTokenizer(serverType);

            serverType = tokens.nextToken();

            if (serverType.equalsIgnoreCase(STRINGS[38])) {
                setFtpFileParser(new NTParser());
            } else if (serverType.equalsIgnoreCase(STRINGS[39])) {
                setFtpFileParser(new VMSParser());
            } else if (serverType.equalsIgnoreCase(STRINGS[40])) {
                setFtpFileParser(new AS400Parser());
            } else {
                setFtpFileParser(new UnixParser());
            }
        } catch (Exception e) {
            setFtpFileParser(new UnixParser());
        }
    }

    /*
     * Converts a single byte from one encoding to another.
     */
    private static int recodeByte(int ch, String fromEncoding, String toEncoding) throws IOException {
        if (fromEncoding == null || toEncoding == null) {
            return ch;
        }
        if (fromEncoding.length() == 0 || toEncoding.length() == 0) {
            return ch;
        }
        if (fromEncoding.equalsIgnoreCase(toEncoding)) {
            return ch;
        }
        byte[] c = new byte[] { (byte) ch };
        return new String(c, fromEncoding).getBytes(toEncoding)[0];
    }

    /**
     * Opens a data connection and stores the input stream at a remote file. If uniqueRemoteFile is true, then the
     * server makes a unique name and this name is returned.
     */
    private String storeStream(InputStream input, String remoteFile, boolean append, long estFilesize, long offset,
                    boolean uniqueRemoteFile) throws FtpException {
        Socket socket = null;

        if (transferMode instanceof AutoMode) {
            setModeForFile(remoteFile);
        }

        try {
            configureDataConnection();

            if (uniqueRemoteFile) {
                socket = client.storeUnique(remoteFile);
            } else {
                socket = append ? client.append(remoteFile) : client.store(remoteFile);
            }
            
            OutputStream os = socket.getOutputStream();

            // store the file
            if (uniqueRemoteFile) {
                transmitStream(input, os, findMatchingEntry(client.getLastResponse().toString(), remoteFile), estFilesize,
                                offset);

                return findMatchingEntry(client.getLastResponse().toString(), remoteFile);
            }
            
            transmitStream(input, os, remoteFile, estFilesize, offset);

            return client.getLastResponse().toString();
        } catch (FtpException fe) {
            throw fe;
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            if (isCompressionActive() && deflaterOutput != null) {
                closeDeflater();
            }

            IoUtils.closeQuietly(socket);
            drainResponse();
        }
    }

    /*
     * writes input stream to socket's output stream
     */
    private void transmitStream(InputStream inputStream, OutputStream outputStream, String remoteFile, long estFilesize,
                    long offset) throws FtpException {
        long byteCount = 0;
        long bytesWritten;
        long pastByteCount = 0;

        if (isCompressionActive()) {
            deflaterOutput = new DeflaterOutputStream(outputStream);

            long millis = System.currentTimeMillis();
            bytesWritten = transferMode.transmit(inputStream, deflaterOutput, remoteFile, STORE_OPERATION, estFilesize, offset);
            long length = System.currentTimeMillis() - millis;

            String name = "";

            if (localFile != null) {
                name = localFile.getAbsolutePath();
            }

            fireEvent(new FtpUploadEvent(this, remoteFile, currentDir, name, bytesWritten, length));
        } else {
            long millis = System.currentTimeMillis();
            bytesWritten = transferMode.transmit(inputStream, outputStream, remoteFile, STORE_OPERATION, estFilesize, offset);
            long length = System.currentTimeMillis() - millis;
            String name = "";

            if (localFile != null) {
                name = localFile.getAbsolutePath();
            }

            fireEvent(new FtpUploadEvent(this, remoteFile, currentDir, name, bytesWritten, length));
        }
    }

    /**
     * Gets the FTP account
     * @return the FTP account
     */
    public synchronized String getAccount() {
        return account;
    }

    /**
     * Allows a user to set the user's account.
     * @param account the FTP account to use
     */
    public void setAccount(String account) {
        this.account = account;
    }

    private StringFilter createFilter(String filter) throws FtpException {
        try {
            return StringUtils.hasText(filter) ? filterFactory.createFilter(filter) : new AcceptAllFilter();
        } catch (Exception e) {
            throw new FtpException(e);
        }
    }

    //------------------ private classes ---------------------/

    private class TextMode extends TransferMode {
        private static final String[] STRINGS = decodeAll(new String[] {"", ""}, 63, 77, 121, 15, 73);

        public TextMode() {
            super(ASCII);
        }

        /**
         * ASCII mode.
         */
        public long transmit(InputStream inputStream, OutputStream outputStream, String remoteFile, int transmitType,
                        long estFilesize, long offset) throws FtpException {
            try {

                String lineSep = System.getProperties().getProperty(STRINGS[0]);
                long cum = 0;

                int trail = -1;
                int next = 0;
                byte from[];
                byte to[];

                if (transmitType == STORE_OPERATION) {
                    from = lineSep.getBytes();
                    to = STRINGS[1].getBytes();
                } else {

                    // RETRIEVE_OPERATION
                    from = STRINGS[1].getBytes();
                    to = lineSep.getBytes();
                }

                if (estFilesize == 0) {
                    fireEvent(new FtpProgressEvent(Ftps.this, remoteFile, currentDir, currentDir, transmitType, cum + offset, 0, estFilesize));
                }

                int curr = -1;
                long nextThreshold = cum + blockTransferSize;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                String remoteFileName = "";

                if (localFile != null) {
                    remoteFileName = localFile.getAbsolutePath();
                }

                while ((curr = inputStream.read()) != -1 && interruptRequested == false) {

                    if (curr == from[next]) {
                        next++;

                        if (next == from.length) {
                            bos.write(to);
                            cum += to.length;
                            next = 0;
                        }
                    } else {
                        if (next > 0) {
                            bos.write(from, 0, next);
                            cum += next;
                            next = 0;
                        } else {
                            if (transmitType == STORE_OPERATION)
                                curr = recodeByte(curr, getDiskEncoding(), getWireEncoding());
                            else
                                curr = recodeByte(curr, getWireEncoding(), getDiskEncoding());
                        }

                        bos.write(curr);
                        cum++;
                    }

                    if (cum >= nextThreshold) {
                        byte chunk[] = bos.toByteArray();
                                                
                        outputStream.write(bos.toByteArray());
                        outputStream.flush();
                        bos.reset();

                        if (hasListeners()) {
                            fireEvent(new FtpProgressEvent(this, remoteFile, remoteFileName, transmitType, cum + offset,
                                            chunk.length, estFilesize));

                            nextThreshold = cum + blockTransferSize;
                        }
                    }
                }
                
                byte chunk[] = bos.toByteArray();

                if (chunk != null && chunk.length > 0) {
                    outputStream.write(chunk);
                    bos.reset();
                }
                
                outputStream.flush();

                fireEvent(new FtpProgressEvent(this, remoteFile, remoteFile, remoteFileName, transmitType, cum + offset, chunk.length, estFilesize));

                return cum;
            } catch (IOException e) {
                if (e instanceof SSLHandshakeException) {
                    return 0;
                }
                
                throw new FtpException(e.getMessage(), e);
            }
        }
    } // end of the TextMode class

    private static class DefaultStrategy implements ConnectionStrategy {
        public void authenticate(FtpsClient client, String userId, String password, String account) throws FtpException {
            if (client.userName(userId).getCode() > 300) {
                client.password(password);
            }
            if (account != null)
                client.account(account);
        }

        public FtpsClient createClient(Ftps api, ConnectionParameters params, SSLContext context, String[] enabledCiphers,
                        Logger logger) throws FtpException {
            return FtpsClient.openPlain(api, params, context, enabledCiphers, logger);
        }
    }

    private static class AuthSslStrategy extends DefaultStrategy {
        private static final String[] STRINGS = decodeAll(new String[] {"", ""}, 113, 34, 14, 103, 62);

        private AuthSslStrategy() {
        }

        public void authenticate(FtpsClient client, String userId, String password, String account) throws FtpException {
            client.authorize(STRINGS[1]);

            boolean ok = true;

            if (client.getFtpsCertificateVerifier() != null) {
                ok = client.getFtpsCertificateVerifier().authorized();
            }

            if (ok) {
                super.authenticate(client, userId, password, account);

                client.bufferSize();

                // try to set the protection level to private, if not possible set it to clear
                try {
                    client.protectionLevel('P');
                } catch (FtpException fe) {
                    client.protectionLevel('C');
                }
            } else {
                throw new FtpException(STRINGS[0]);
            }
        }
    }

    private static class AuthTlsStrategy extends DefaultStrategy {
        private static final String[] STRINGS = decodeAll(new String[] {"", ""}, 27, 10, 16, 99, 96);

        private AuthTlsStrategy() {
        }

        public void authenticate(FtpsClient client, String userId, String password, String account) throws FtpException {
            client.authorize(STRINGS[1]);

            boolean ok = true;

            if (client.getFtpsCertificateVerifier() != null) {
                ok = client.getFtpsCertificateVerifier().authorized();
            }

            if (ok) {
                super.authenticate(client, userId, password, account);

                client.bufferSize();

                // try to set the protection level to private, if not possible set it to clear
                try {
                    client.protectionLevel('P');
                } catch (FtpException fe) {
                    client.protectionLevel('C');
                }
            } else {
                throw new FtpException(STRINGS[0]);
            }
        }
    }

    private static class ImplicitSslStrategy extends DefaultStrategy {
        private static final String STRING = decode("", 40, 45, 112, 49, 38);

        private ImplicitSslStrategy() {
        }

        public void authenticate(FtpsClient client, String userId, String password, String account) throws FtpException {
            boolean ok = true;

            if (client.getFtpsCertificateVerifier() != null) {
                ok = client.getFtpsCertificateVerifier().authorized();
            }

            if (ok) {
                super.authenticate(client, userId, password, account);

                // the control channel is already protected; failures here are ignored
                try {
                    client.bufferSize();
                    client.protectionLevel('P');
                } catch (FtpException fe) {
                }
            } else {
                throw new FtpException(STRING);
            }
        }

        public FtpsClient createClient(Ftps api, ConnectionParameters params, SSLContext context, String[] enabledCiphers,
                        Logger logger) throws FtpException {
            return FtpsClient.openProtected(api, params, context, enabledCiphers, logger);
        }
    }

    /*
     * Wraps a data connection; closing it reads the server reply.
     */
    private static final class DataConnectionInputStream extends InputStream {
        private final Ftps ftps;

        private final Socket socket;

        private final InputStream stream;

        public DataConnectionInputStream(Ftps ftps, Socket socket) throws IOException {
            this.ftps = ftps;
            this.socket = socket;
            this.stream = this.socket.getInputStream();
        }

        public int available() throws IOException {
            return stream.available();
        }

        public void close() throws IOException {
            IoUtils.closeQuietly(stream);
            IoUtils.closeQuietly(socket);

            try {
                ftps.readResponse();
            } catch (FtpException fe) {
            }
        }

        public void mark(int arg0) {
            stream.mark(arg0);
        }

        public boolean markSupported() {
            return stream.markSupported();
        }

        public int read() throws IOException {
            return stream.read();
        }

        public int read(byte[] b) throws IOException {
            return stream.read(b);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            return stream.read(b, off, len);
        }

        public void reset() throws IOException {
            stream.reset();
        }

        public long skip(long n) throws IOException {
            return stream.skip(n);
        }
    }

    private static final class DataConnectionOutputStream extends OutputStream {
        private final Ftps ftps;

        private final Socket socket;

        private final OutputStream stream;

        public DataConnectionOutputStream(Ftps ftps, Socket socket) throws IOException {
            this.ftps = ftps;
            this.socket = socket;
            stream = this.socket.getOutputStream();
        }

        public void close() throws IOException {
            IoUtils.closeQuietly(stream);
            IoUtils.closeQuietly(socket);

            try {
                ftps.readResponse();
            } catch (FtpException fe) {
            }
        }

        public void flush() throws IOException {
            stream.flush();
        }

        public void write(int b) throws IOException {
            stream.write(b);
        }

        public void write(byte[] b) throws IOException {
            stream.write(b);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            stream.write(b, off, len);
        }
    }

    private class BinaryMode extends TransferMode {
        public BinaryMode() {
            super(BINARY);
        }

        public long transmit(InputStream inputStream, OutputStream outputStream, String remoteFile, int transmitType,
                        long estFilesize, long offset) throws FtpException {
            byte byte_buffer[] = new byte[blockTransferSize];
            long bytesWritten = 0;

            try {
                String remoteFileName = "";

                if (localFile != null) {
                    remoteFileName = localFile.getAbsolutePath();
                }

                if (estFilesize == 0) {
                    fireEvent(new FtpProgressEvent(Ftps.this, remoteFile, currentDir, remoteFileName, transmitType, bytesWritten
                                    + offset, 0, estFilesize));
                }

                int bytesRead = inputStream.read(byte_buffer);

                while (bytesRead != -1 && !interrupted()) {
                    outputStream.write(byte_buffer, 0, bytesRead);
                    outputStream.flush();
                    bytesWritten += bytesRead;

                    fireEvent(new FtpProgressEvent(Ftps.this, remoteFile, currentDir, remoteFileName, transmitType, bytesWritten
                                    + offset, bytesRead, estFilesize));
                    bytesRead = inputStream.read(byte_buffer);
                }

                return bytesWritten;
            } catch (IOException e) {
                if (e instanceof SSLHandshakeException) {
                    return 0;
                }
                
                throw new FtpException(e.getMessage(), e);
            }
        }
    }

    private class AutoMode extends TransferMode {
        private static final String STRING = decode("", 117, 98, 62, 39, 19);

        public AutoMode() {
            super(AUTO);
        }

        public long transmit(InputStream inputStream, OutputStream outputStream, String remoteFile, int transmitType,
                        long estFilesize, long offset) throws FtpException {
            return chooseMode(remoteFile).transmit(inputStream, outputStream, remoteFile, transmitType, estFilesize, offset);
        }

        private TransferMode chooseMode(String filename) {
            return (isTextFile(filename)) ? new TextMode() : new BinaryMode();
        }

        private boolean isTextFile(String filename) {
            MimetypesFileTypeMap map = new MimetypesFileTypeMap();
            String type = map.getContentType(filename);

            try {
                MimeType mime = new MimeType(type);
                return mime.getPrimaryType().equals(STRING);
            } catch (MimeTypeParseException e) {
                return false;
            }
        }
    }

    private abstract class TransferMode {
        private final int code;

        private TransferMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public abstract long transmit(InputStream inputStream, OutputStream outputStream, String remoteFile, int transmitType,
                        long estFilesize, long offset) throws FtpException;
    }

    public interface ConnectionStrategy {
        void authenticate(FtpsClient client, String userId, String password, String account) throws FtpException;

        FtpsClient createClient(Ftps api, ConnectionParameters params, SSLContext context, String[] enabledCiphers, Logger logger)
                        throws FtpException;
    }

    private class FtpsDownloadItem extends Thread {
        private static final String[] STRINGS = decodeAll(new String[] {"", ""}, 55, 11, 66, 114, 58);

        private Ftps source = null;
        private Ftps worker = null;
        private Vector files = null;
        private boolean verifyChecksum = false;
        private String remoteBase = null;
        private File localRoot = null;
        private boolean connected = true;
        private boolean cancelled = false;
        private boolean failed = false;
        private String errorMessage = null;

        public FtpsDownloadItem(Ftps source, Vector files, boolean verifyChecksum, String remoteBase, File localRoot) {
            this.source = source;
            this.files = files;
            this.verifyChecksum = verifyChecksum;
            this.remoteBase = remoteBase;
            this.localRoot = localRoot;

            worker = new Ftps(source.getHostname(), source.getUsername(), source.getPassword());
            worker.setPreserveDownloadTimestamp(source.getPreserveDownloadTimestamp());
            worker.setPreserveUploadTimestamp(source.getPreserveUploadTimestamp());
            worker.setTimezone(source.getTimeZone());
            worker.setConnectionType(source.getConnectionType());
            worker.setPassive(source.getPassive());
            worker.setPort(source.getPort());
            worker.setBlockTransferSize(source.getBlockTransferSize());
            worker.setCompression(source.getCompression());
            worker.setDataPortRange(source.getDataPortStart(), source.getDataPortEnd());
            worker.setErrorOnSizeCommand(source.getErrorOnSizeCommand());
            worker.setFtpFileParser(source.getFtpFileParser());
            worker.setLocalDir(source.getLocalDir());
            worker.setLinger(source.getLinger());
            worker.setPortAddress(source.getPortAddress());
            worker.setProxyAuthentication(source.getProxyUsername(), source.getProxyPassword());
            worker.setProxyHost(source.getProxyHostname(), source.getProxyPort());
            worker.setProxyType(source.getProxyType());
            worker.setTimeout(source.getTimeout());
            worker.setListeners(source.getListeners());
        }

        public boolean getConnected() {
            return connected;
        }

        public void interruptTransfer() {
            try {
                worker.interrupt();
            } catch (Exception e) {
            }
        }

        public void cancelTransfer() {
            try {
                cancelled = true;
                worker.interrupt();
            } catch (Exception e) {
            }
        }

        public boolean error() {
            return failed;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void run() {
            File file = null;

            try {
                worker.connect();

                if (worker.getMode() == ASCII) {
                    worker.setAscii();
                } else if (worker.getMode() == BINARY) {
                    worker.setBinary();
                } else if (worker.getMode() == AUTO) {
                    worker.setAuto(true);
                }

                connected = true;

                File relativeDir = null;
                Enumeration enumeration = files.elements();
                while (enumeration.hasMoreElements() && cancelled == false) {
                    worker.reset();

                    // go home
                    worker.setDir(remoteBase);
                    worker.setLocalDir(localRoot);

                    // setup the dir.
                    file = new File((String) enumeration.nextElement());
                    relativeDir = new File(remoteBase);
                    String subDir = FileUtils.relativePath(relativeDir, file);

                    // If subDir is "" or null, no need to do anything
                    if (subDir != null && !subDir.equals("")) {
                        //setup remote side
                        resolveLocalFile(worker.getLocalDir(), subDir);
                        worker.setDir(subDir); // Throws FtpException if fails
                        worker.setLocalDir(worker.makeLocalDir(subDir));
                    }

                    try {
                        resolveLocalFile(worker.getLocalDir(), file.getName());
                        worker.download(file.getName());

                        // If the file has no data, checksum will fail.
                        file = new File(worker.getLocalDir() + "" + file.getName());

                        if (file.length() > 0) {
                            if (verifyChecksum)
                                if (source.isFeatureSupported(STRINGS[0])) {
                                    String cur = worker.getDir();

                                    if (!cur.endsWith("") && !cur.endsWith("")) {
                                        cur += "";
                                    }

                                    if (!worker.checksum(file, cur + file.getName()) == true) {
                                        throw new FtpException(STRINGS[1]);

                                    }
                                }
                        }
                    } catch (FtpException fe) {
                        // if interrupt was called an exception occurs. We don't want to report this
                        if (worker.interrupted()) {
                            continue;
                        }
                        // report that an error occurred on this file
                        failed = true;
                        errorMessage = fe.getMessage();

                        for (Iterator i=listeners.iterator();i.hasNext();)
                        {
                            FtpListener listener = (FtpListener)i.next();

                            if (listener instanceof FtpErrorListener)
                            {
                                ((FtpErrorListener)listener).error(new FtpErrorEvent(this, file.getName(), remoteBase + "" + subDir, localRoot + File.separator + subDir + File.separator + file.getName(), RETRIEVE_OPERATION));
                            }
                        }

                        fe.printStackTrace();
                        continue;
                    }
                }
            } catch (Exception e) {
            } finally {
                worker.disconnect();
                connected = false;
            }
        }
    }

    private class FtpsUploadItem extends Thread {
        private static final String[] STRINGS = decodeAll(new String[] {"", ""}, 66, 98, 110, 17, 110);

        private Ftps source = null;
        private Ftps worker = null;
        private String remoteDir = null;
        private Vector files = null;
        private String remoteBase = null;
        private boolean connected = true;
        private File currentFile = null;
        private File localRoot = null;
        private boolean verifyChecksum = false;
        private boolean cancelled = false;
        private boolean failed = false;
        private String errorMessage = null;

        public FtpsUploadItem(Ftps source, String remoteDir, Vector files, String remoteBase, File localRoot,
                        boolean verifyChecksum) {
            this.source = source;
            this.remoteDir = remoteDir;
            this.files = files;
            this.remoteBase = remoteBase;
            this.localRoot = localRoot;
            this.verifyChecksum = verifyChecksum;

            worker = new Ftps(source.getHostname(), source.getUsername(), source.getPassword());
            worker.setTimezone(source.getTimeZone());
            worker.setPreserveDownloadTimestamp(source.getPreserveDownloadTimestamp());
            worker.setPreserveUploadTimestamp(source.getPreserveUploadTimestamp());
            worker.setPassive(source.getPassive());
            worker.setPort(source.getPort());
            worker.setBlockTransferSize(source.getBlockTransferSize());
            worker.setCompression(source.getCompression());
            worker.setConnectionType(source.getConnectionType());
            worker.setDataPortRange(source.getDataPortStart(), source.getDataPortEnd());
            worker.setErrorOnSizeCommand(source.getErrorOnSizeCommand());
            worker.setFtpFileParser(source.getFtpFileParser());
            worker.setLocalDir(source.getLocalDir());
            worker.setLinger(source.getLinger());
            worker.setPortAddress(source.getPortAddress());
            worker.setProxyAuthentication(source.getProxyUsername(), source.getProxyPassword());
            worker.setProxyHost(source.getProxyHostname(), source.getProxyPort());
            worker.setProxyType(source.getProxyType());
            worker.setTimeout(source.getTimeout());
            worker.setListeners(source.getListeners());
        }

        public boolean getConnected() {
            return connected;
        }

        public void interruptTransfer() {
            try {
                worker.interrupt();
            } catch (Exception e) {
            }
        }

        public void cancelTransfer() {
            try {
                cancelled = true;
                worker.interrupt();
            } catch (Exception e) {
            }
        }

        public boolean error() {
            return failed;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void run() {
            try {
                worker.connect();

                if (worker.getMode() == ASCII) {
                    worker.setAscii();
                } else if (worker.getMode() == BINARY) {
                    worker.setBinary();
                } else if (worker.getMode() == AUTO) {
                    worker.setAuto(true);
                }

                connected = true;
                String subDir;
                Enumeration enumeration = files.elements();

                while (enumeration.hasMoreElements() && cancelled == false) {
                    worker.reset();

                    // go home
                    worker.setDir(remoteBase);

                    currentFile = new File((String) enumeration.nextElement());
                    subDir = FileUtils.relativePath(localRoot, currentFile);

                    // If subDir is "" or null, no need to do anything
                    if (subDir != null && !subDir.equals("")) {
                        worker.makeRemoteDirs(subDir); // Throws FtpException if fails
                    } else {
                        subDir = remoteBase;
                    }

                    if (currentFile.isFile()) {
                        try {
                            worker.upload(remoteDir, currentFile);

                            if (currentFile.length() > 0) {
                                if (verifyChecksum)
                                    if (source.isFeatureSupported(STRINGS[0])) {
                                        String cur = worker.getDir();

                                        if (!cur.endsWith("") && !cur.endsWith("")) {
                                            cur += "";
                                        }

                                        if (!worker.checksum(currentFile, cur + currentFile.getName()) == true) {
                                            throw new FtpException(STRINGS[1]);
                                        }
                                    }
                            }
                        } catch (FtpException fe) {
                            // if interrupt was called an exception occurs. We don't want to report this
                            if (worker.interrupted()) {
                                continue;
                            }

                            // report that an error occurred on this file
                            failed = true;
                            errorMessage = fe.getMessage();

                            for (Iterator i=listeners.iterator();i.hasNext();)
                            {
                                FtpListener listener = (FtpListener)i.next();

                                if (listener instanceof FtpErrorListener)
                                {
                                    ((FtpErrorListener)listener).error(new FtpErrorEvent(this, currentFile.getName(), worker.getDir(), currentFile.getPath(), STORE_OPERATION));
                                }
                            }

                            fe.printStackTrace();
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                worker.disconnect();
                connected = false;
            }
        }
    }
}

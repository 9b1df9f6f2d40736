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
import com.elrorio.util.Assert;
import com.elrorio.util.DiskIterator;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;
import com.elrorio.util.LicenseChecker;
import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;
import com.elrorio.util.regex.PositiveRegex;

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
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

/**
 * <p>
 * This class is the primary client interface for FTP and FTPS.
 * </p>
 * 
 * @see com.elrorio.inet.ftps.FtpsClient
 */
@SuppressWarnings({"unchecked"})
public class Ftps {

    private static final String[] messages;

    static {
        String[] strings = new String[48];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        strings[9] = xorDecode(toXorChars(""));
        strings[10] = xorDecode(toXorChars(""));
        strings[11] = xorDecode(toXorChars(""));
        strings[12] = xorDecode(toXorChars(""));
        strings[13] = xorDecode(toXorChars(""));
        strings[14] = xorDecode(toXorChars(""));
        strings[15] = xorDecode(toXorChars(""));
        strings[16] = xorDecode(toXorChars(""));
        strings[17] = xorDecode(toXorChars(""));
        strings[18] = xorDecode(toXorChars(""));
        strings[19] = xorDecode(toXorChars(""));
        strings[20] = xorDecode(toXorChars(""));
        strings[21] = xorDecode(toXorChars(""));
        strings[22] = xorDecode(toXorChars(""));
        strings[23] = xorDecode(toXorChars(""));
        strings[24] = xorDecode(toXorChars(""));
        strings[25] = xorDecode(toXorChars(""));
        strings[26] = xorDecode(toXorChars(""));
        strings[27] = xorDecode(toXorChars(""));
        strings[28] = xorDecode(toXorChars(""));
        strings[29] = xorDecode(toXorChars(""));
        strings[30] = xorDecode(toXorChars(""));
        strings[31] = xorDecode(toXorChars(""));
        strings[32] = xorDecode(toXorChars(""));
        strings[33] = xorDecode(toXorChars(""));
        strings[34] = xorDecode(toXorChars(""));
        strings[35] = xorDecode(toXorChars(""));
        strings[36] = xorDecode(toXorChars(""));
        strings[37] = xorDecode(toXorChars(""));
        strings[38] = xorDecode(toXorChars(""));
        strings[39] = xorDecode(toXorChars(""));
        strings[40] = xorDecode(toXorChars(""));
        strings[41] = xorDecode(toXorChars(""));
        strings[42] = xorDecode(toXorChars(""));
        strings[43] = xorDecode(toXorChars(""));
        strings[44] = xorDecode(toXorChars(""));
        strings[45] = xorDecode(toXorChars(""));
        strings[46] = xorDecode(toXorChars(""));
        strings[47] = xorDecode(toXorChars(""));
        messages = strings;
    }

    private static final RegexFactory matcherFactory = new JDKMatcherFactory();

    /** ConnectionStrategy instance to create implicit SSL connections. */
    public static final ConnectionStrategy IMPLICIT_SSL = new ImplicitSslStrategy();

    /** ConnectionStrategy instance for AUTH_TLS connections. */
    public static final ConnectionStrategy AUTH_TLS = new AuthTlsStrategy();

    /** ConnectionStrategy instance for AUTH_SSL connections. */
    public static final ConnectionStrategy AUTH_SSL = new AuthSslStrategy();

    private static final int DEFAULT_BLOCK_SIZE = 8192;
    private static final FtpFileParser defaultParser = new MLSDParser();

    protected ContextFactory ctxFactory = new ContextFactory();

    protected String encodingDisk = null;
    protected String encodingWire = null;
    protected String portAddress = null;

    private ConnectionStrategy connectionStrategy = AUTH_TLS;

    private File localDir = null;
    private FtpFileParser fileParser = null;
    private FtpsClient client = null;
    private LinkedList listeners = new LinkedList();

    protected FtpsCertificateVerifier certificateListener = null;

    private Logger logger = new Logger(Logger.Level.OFF, System.out);

    private SSLContext sslContext = null;
    private String characterEncoding = messages[43];
    private String hostname = null;
    private String password = null;
    private String account = null;
    private String currentDir;
    private String username = null;
    private TransferMode transferMode = new BinaryMode();

    private String[] enabledCiphers;

    private volatile boolean interruptRequested = false;

    private boolean passive = true;
    private boolean shutdownCCC = true;

    private int blockTransferSize = DEFAULT_BLOCK_SIZE;
    private int dataPort = 0;
    private int dataPortEnd = 0;
    private int dataPortStart = 0;
    private int linger = 0;
    private int currentMode;
    private int port = 21;
    private int timeout = 30000;

    private boolean errorOnSizeCommand = false;
    private boolean compression = false;
    private boolean compressionActive = false;

    private DeflaterOutputStream deflater = null;
    private InflaterInputStream inflater = null;

    // Proxy vars
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE = xorDecode(toXorChars(""));

    protected String proxyUsername = null;
    protected String proxyPassword = null;
    protected String proxyHostname = null;
    protected int proxyPort = DEFAULT_PROXY_PORT;
    protected String proxyType = DEFAULT_PROXY_TYPE;

    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;
    private Vector features = null;
    private boolean featuresSupported;
    private boolean useEPSV = false;
    private boolean useEPRT = false;
    private boolean autoDetectIpv6 = true;
    private boolean preserveUploadTimestamp = false;
    private boolean preserveDownloadTimestamp = false;
    private TimeZone timeZone = TimeZone.getTimeZone(messages[42]);

    /** Automatic file mode. */
    public static final int AUTO = 0;

    /** ASCII file mode. */
    public static final int ASCII = 1;

    /** Binary file mode. */
    public static final int BINARY = 2;

    /** Convenience String to work with current directory. */
    public static final String CURRENT_DIR = "";

    /** Convenience String to work with upper directory. */
    public static final String UP_DIR = xorDecode(toXorChars(""));

    /**
     * Creates a new <code>Ftps</code> object that is configured with the default hostname, user id, and password.
     */
    public Ftps() {
        this("", "", "");
    }

    /**
     * Creates a new <code>Ftps</code> object configured with the specified hostname, user id, and password while using
     * the default FTP port.
     *
     * @param hostname
     * @param username
     * @param password
     */
    public Ftps(String hostname, String username, String password) {
        this(hostname, username, password, 21);
    }

    /**
     * Creates a new Ftps object configured with the specified hostname, user id, account and password while using the
     * default FTP port.
     *
     * @param hostname
     * @param username
     * @param password
     * @param account
     */

    public Ftps(String hostname, String username, String password, String account) {
        this(hostname, username, password, 21);
        setAccount(account);
    }

    /**
     * Creates a new <code>Ftps</code> object configured with the specified hostname, user id, and password and connects
     * to the specified port.
     *
     * @param hostname
     * @param username
     * @param password
     * @param port
     */
    public Ftps(String hostname, String username, String password, int port) {
        this(hostname, port, username, password, new File(""));
    }

    /**
     * Creates a new <code>Ftps</code> object that is configured with the specified hostname, user id, and password and
     * references the specified local directory on the client machine for local file transfer operations.
     *
     * @param hostname
     * @param username
     * @param password
     * @param localDir the client machine directory for local file system transfers
     */
    public Ftps(String hostname, String username, String password, File localDir) {
        this(hostname, 21, username, password, localDir);
    }

    private Ftps(String hostname, int port, String username, String password, File localDir) {
        LicenseChecker licenseChecker = new LicenseChecker();
        if (!licenseChecker.isValid()) {
            throw new RuntimeException(licenseChecker.getMessage());
        }
        this.hostname = hostname;
        this.port = port;
        this.username = username;
        this.password = password;
        this.localDir = localDir;
        logger.setShowTimestamp(false);
        logger.setShowLevel(false);
    }

    /**
     * Changes the time zone setting.
     *
     * @param zone
     */
    public synchronized void setTimezone(java.util.TimeZone zone) {
        timeZone = zone;
    }

    /**
     * Retrieves the current time zone.
     *
     * @return
     */
    public synchronized java.util.TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Indicates whether files downloaded from this FTP server will retain their last modified date.
     *
     * @param newval true to preserve
     */
    public synchronized void setPreserveDownloadTimestamp(boolean newval) {
        preserveDownloadTimestamp = newval;
    }

    /**
     * Retrieves whether the download timestamp will be preserved.
     *
     * @return true if the download time will be preserved, otherwise false
     */
    public synchronized boolean getPreserveDownloadTimestamp() {
        return preserveDownloadTimestamp;
    }

    /**
     * Returns true if the remote server will be instructed to attempt to preserve the last modified date during
     * uploads.
     *
     * @return boolean
     */
    public synchronized boolean getPreserveUploadTimestamp() {
        return preserveUploadTimestamp;
    }

    /**
     * Sets whether or not the client will preserve upload timestamp.
     *
     * @param newval true or false
     */
    public synchronized void setPreserveUploadTimestamp(boolean newval) {
        preserveUploadTimestamp = newval;
    }

    /**
     * Sets the authentication parameters for connecting to the proxy server.
     *
     * @param proxyUsername
     * @param proxyPassword
     */
    public synchronized void setProxyAuthentication(String proxyUsername, String proxyPassword) {
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Whether to use IPv4 or IPv6 mode automatically depending on the server capabilities.
     *
     * @param newval true or false
     */
    public synchronized void setAutoDetectIpv6(boolean newval) {
        this.autoDetectIpv6 = newval;
        if (client != null) {
            client.setAutoDetectIpv6(newval);
        }
    }

    /**
     * Returns whether we're using IPv4 or IPv6 mode depending on the server capabilities.
     *
     * @return boolean
     */
    public synchronized boolean getAutoDetectIpv6() {
        return autoDetectIpv6;
    }

    /**
     * Retrieves the proxy username, or null if a username was not set.
     *
     * @return the proxy username or null if not set
     */
    public synchronized String getProxyUsername() {
        return proxyUsername;
    }

    /**
     * Retrieves the proxy password, or null if a password was not set.
     *
     * @return the proxy password or null if not set
     */
    public synchronized String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * Retrieves the hostname of the proxy.
     *
     * @return the proxy hostname, null if not set
     */
    public synchronized String getProxyHostname() {
        return proxyHostname;
    }

    /**
     * Retrieves the port number of the proxy.
     *
     * @return the proxy port number
     */
    public synchronized int getProxyPort() {
        return proxyPort;
    }

    /**
     * Sets the hostname and port parameter of the proxy server.
     *
     * @param host - hostname
     * @param port - port number
     */
    public synchronized void setProxyHost(String host, int port) {
        proxyHostname = host;
        proxyPort = port;
    }

    /**
     * Sets the proxy type.
     *
     * @param newval - the proxy type
     */
    public synchronized void setProxyType(String newval) {
        proxyType = newval;
    }

    /**
     * Retrieves the proxy type.
     *
     * @return the type of the proxy server
     */
    public synchronized String getProxyType() {
        return proxyType;
    }

    /**
     * Clears existing proxy configuration.
     */
    public synchronized void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
     * Sets the file transfer mode to ascii.
     *
     * @throws FtpException if unable to change to ascii mode
     */
    public synchronized void setAscii() throws FtpException {
        setTransferType(ASCII);
        transferMode = new TextMode();
    }

    /**
     * Sets the file transfer mode to auto or alternatively to binary.
     *
     * @param enabled either <code>true</code> to enable auto mode, or <code>false</code> to enable binary mode
     * @throws FtpException if unable to change the mode
     */
    public synchronized void setAuto(boolean enabled) throws FtpException {
        if (enabled) {
            transferMode = new AutoMode();
        } else {
            setBinary();
        }
    }

    /**
     * Sets the file transfer mode to binary.
     *
     * @throws FtpException if unable to change to binary mode
     */
    public synchronized void setBinary() throws FtpException {
        setTransferType(BINARY);
        transferMode = new BinaryMode();
    }

    /**
     * Sets the size of the transfer blocks.
     *
     * @param bytes transferBlocks - the desired size of the transfer blocks in bytes
     * @throws IllegalArgumentException if bytes is less than or equal to 0
     */
    public synchronized void setBlockTransferSize(int bytes) {
        Assert.greater(bytes, 0L, messages[33] + bytes);
        this.blockTransferSize = bytes;
    }

    /**
     * Retrieves the block transfer size.
     *
     * @return the block transfer size
     */
    public synchronized int getBlockTransferSize() {
        return blockTransferSize;
    }

    /**
     * Sets the encoding for the characters sent to the remote server.
     *
     * @param characterEncoding
     */
    public synchronized void setCharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    /**
     * Retrieves the character encoding for the remote server.
     *
     * @return characterEncoding - the character encoding for the remote server
     */
    public synchronized String getCharacterEncoding() {
        return characterEncoding;
    }

    /**
     * Sets whether compression should be enabled for upload and download operations.
     * <p/>
     * Compression is only used when the server advertises support for it.
     *
     * @param compressionMode - true if compression should be enabled
     */
    public synchronized void setCompression(boolean compressionMode) {
        compression = compressionMode;
    }

    /**
     * Returns whether compression is currently enabled.
     *
     * @return boolean - true if compression is enabled
     */
    public synchronized boolean getCompression() {
        return compression;
    }

    /**
     * Sets the client key and trust stores to be used for the data connection.
     *
     * @param clientKeystore - the client key store to use
     * @param password       - the password for the key and trust stores
     * @throws FtpException if an exception occurs while setting up SSL context factory
     */
    public void setClientCertificates(KeyStore clientKeystore, String password) throws FtpException {
        ctxFactory.setKeys(clientKeystore, password);
        sslContext = null;
    }

    /**
     * Sets the client key and trust stores to be used for the data connection.
     *
     * @param fileBasedKeyStore - name of client key store
     * @param password          - the password for the key and trust stores
     * @throws FtpException if an exception occurs while setting up SSL context factory
     */
    public void setClientCertificates(String fileBasedKeyStore, String password) throws FtpException {
        ctxFactory.setKeys(fileBasedKeyStore, password);
        sslContext = null;
    }

    /**
     * Sets the client key and trust stores to be used for the data connection, with a specific key store type.
     *
     * @param keyStore     - the client key store to use
     * @param password     - the password for the key and trust stores
     * @param keyStoreType - the key store type to use
     * @throws FtpException if an exception occurs while setting up SSL context factory
     */
    public void setClientCertificates(String keyStore, String password, String keyStoreType) throws FtpException {
        ctxFactory.setStoreType(keyStoreType);
        setClientCertificates(keyStore, password);
    }

    /**
     * Sets whether client should attempt to connect before sending the data connection command.
     *
     * @param newval true if the client should attempt to connect prior to the data connect
     */
    public synchronized void setConnectBeforeCommand(boolean newval) {
        client.setConnectBeforeCommand(newval);
    }

    /**
     * Returns whether the client should attempt to connect before the data connection command
     *
     * @return true if the client will attempt to connect prior to the data connect
     */
    public synchronized boolean getConnectBeforeCommand() {
        return client.getConnectBeforeCommand();
    }

    /**
     * Checks whether this <code>Ftps</code> object has an active network connection to a remote server.
     * <p/>
     * If the connection is lost, the appropriate listeners will be notified.
     *
     * @return boolean - true if connected
     */
    public synchronized boolean isConnected() {
        boolean wasConnected = false;
        boolean isRespondingToCommands = false;
        if (client != null && !client.isClosed()) {
            wasConnected = true;
            try {
                noop();
                isRespondingToCommands = true;
            } catch (FtpException ex) {
                if (ex.getMessage().startsWith("")) {
                    isRespondingToCommands = true;
                }
            }
        }
        if (wasConnected && !isRespondingToCommands) {
            fireEvent(new FtpConnectionLostEvent(this, hostname));
        }
        return wasConnected && isRespondingToCommands;
    }

    /**
     * Specifies the type of connection to make with the remote FTP server.
     *
     * @param strategy type to use
     */
    public synchronized void setConnectionType(ConnectionStrategy strategy) {
        Assert.notNull(strategy);
        connectionStrategy = strategy;
    }

    /**
     * Retrieves the kind of connection to be made to the remote FTP server.
     *
     * @return how connection will be made
     */
    public synchronized ConnectionStrategy getConnectionType() {
        return connectionStrategy;
    }

    /**
     * Assigns an <code>SSLContext</code> instance to the control connection.
     * <p/>
     * Specifying a context is useful for advanced configurations not directly available via the <code>Ftps</code> API.
     *
     * @param newval - the SSLContext for the connection
     */
    public synchronized void setContext(SSLContext newval) {
        ensureDisconnected();
        this.sslContext = newval;
    }

    /**
     * Retrieves a linked list of the event listeners for this <code>Ftps</code> object.
     *
     * @return linked list of the contained FtpListeners
     */
    public synchronized LinkedList getListeners() {
        return listeners;
    }

    /**
     * Allows for the setting of the event listeners for this <code>Ftps</code> object.
     * <p/>
     * Caution: It is dangerous to remove event listeners via this method once the connection is established; it should
     * be used to add a prepared list only. To remove listeners safely, use the <code>removeFtpListener()</code>
     * method.
     *
     * @param newval This object should be a LinkedList containing one to many FtpListener objects.
     */
    public synchronized void setListeners(java.util.LinkedList newval) {
        listeners = newval;
    }

    /**
     * Sets the encryption protocol for the connection to the remote FTP server.
     * <p/>
     * This is used when generating the <code>SSLContext</code> for the connection.
     *
     * @param protocol the protocol to use
     */
    public void setProtocol(String protocol) {
        ctxFactory.setProtocol(protocol);
    }

    /**
     * Sets the key store provider for the connection to the remote FTP server.
     * <p/>
     * This is used when generating the <code>SSLContext</code> for the connection.
     *
     * @param provider - the key store provider to use
     * @see java.security.KeyStore#getInstance(String, String)
     */
    public synchronized void setContextKeystoreProvider(String provider) {
        ctxFactory.setKeystoreProvider(provider);
    }

    /**
     * Sets the security protocol provider for the connection to the remote FTP server.
     * <p/>
     * This is used when generating the <code>SSLContext</code> for the connection.
     *
     * @param provider - the protocol provider to use
     * @see javax.net.ssl.SSLContext#getInstance(String, String)
     */
    public synchronized void setContextProtocolProvider(String provider) {
        ctxFactory.setProtocolProvider(provider);
    }

    public synchronized void setContextAlgorithmProvider(String s) {
        ctxFactory.setAlgorithmProvider(s);
    }

    /**
     * Returns the algorithm provider.
     *
     * @return String - the algorithm provider
     */
    public synchronized String getContextAlgorithmProvider() {
        return ctxFactory.getAlgorithmProvider();
    }

    /**
     * Retrieves the key store provider for the connection to the remote FTP server.
     *
     * @return the key store provider
     */
    public synchronized String getContextKeystoreProvider() {
        return ctxFactory.getKeystoreProvider();
    }

    /**
     * Retrieves the security protocol provider for the connection to the remote FTP server.
     *
     * @return the protocol provider
     */
    public synchronized String getContextProtocolProvider() {
        return ctxFactory.getProtocolProvider();
    }

    /**
     * Sets the algorithm for the connection to the remote FTP server.
     *
     * @param algorithm the algorithm for the connection
     */
    public synchronized void setContextAlgorithm(String algorithm) {
        ctxFactory.setAlgorithm(algorithm);
    }

    /**
     * Retrieves the algorithm for the connection to the remote FTP server.
     *
     * @return String - the algorithm for the connection
     */
    public synchronized String getContextAlgorithm() {
        return ctxFactory.getAlgorithm();
    }

    /**
     * Sets the SSLContext protocol that will be used when creating the SSLContext instance.
     * <p/>
     * Note: This only has effect when an SSLContext instance has not already been set.
     *
     * @param protocol the protocol that will be used when creating the SSLContext instance.
     */
    public synchronized void setContextProtocol(String protocol) {
        ctxFactory.setProtocol(protocol);
    }

    /**
     * Returns the context protocol.
     *
     * @return String - the context protocol
     */
    public synchronized String getContextProtocol() {
        return ctxFactory.getProtocol();
    }

    /**
     * Retrieves the <code>SSLContext</code> for the connection to the remote FTP server.
     *
     * @return the SSL context for the connection
     */
    public synchronized SSLContext getContext() {
        return sslContext;
    }

    /**
     * Sets the data port to be used for connections.
     * <p/>
     * This port will be used by the server to connect to this client while in active mode.
     */
    public synchronized void setDataPort(int port) {
        dataPortStart = port;
        dataPortEnd = port;
    }

    /**
     * Returns the data port to be used for active connections.
     */
    public synchronized int getDataPort() {
        return dataPort;
    }

    /**
     * Returns the end of the range of ports used for the data port in active mode.
     *
     * @return the end of the range of ports used for the data port in active mode
     */
    public synchronized int getDataPortEnd() {
        return dataPortEnd;
    }

    /**
     * Sets the range of ports used for the data connection in active mode.
     *
     * @param start - the lower end of the client data port range
     * @param end   - the upper end of the client data port range
     * @throws IllegalArgumentException if end is less than start
     */
    public synchronized void setDataPortRange(int start, int end) {
        applyDataPortEnd(end);
        applyDataPortStart(start);
    }

    /**
     * Retrieves the starting port within the range used for active mode data connections.
     *
     * @return the starting port within the range used for active mode data connections
     */
    public synchronized int getDataPortStart() {
        return dataPortStart;
    }

    /**
     * Sets the debug state of this object.
     * <p/>
     * If set to true, then all commands sent to the remote FTP server will be echoed to the debug OutputStream and all
     * responses will be displayed.
     * </p>
     * <p/>
     * If set to false, the instance will not write any debug information to the debug OutputStream.
     *
     * @param debugMode true or false
     */
    public synchronized void setDebug(boolean debugMode) {
        logger.setLevel(debugMode ? Logger.Level.FINE : Logger.Level.OFF);
    }

    /**
     * Returns the debug state of this object.
     *
     * @return the debug mode
     */
    public synchronized boolean getDebug() {
        return logger.getLevel() != Logger.Level.OFF;
    }

    /**
     * Allows for setting the <code>PrintStream</code> used by this object if the debug mode is enabled.
     *
     * @throws IllegalArgumentException if debugStream is null
     * @throws IllegalStateException    if attempting change the debugStream while connected to a remote host
     */
    public synchronized void setDebugStream(PrintStream debugStream) {
        Assert.notNull(debugStream);
        ensureDisconnected();
        Logger.Level level = logger.getLevel();
        logger = new Logger(level, debugStream);
        logger.setShowLevel(false);
        logger.setShowTimestamp(false);
    }

    /**
     * Retrieves the <code>PrintStream</code> used by this object for debug output if the debug mode is enabled.
     *
     * @return the debug output stream
     */
    public synchronized PrintStream getDebugStream() {
        return logger.getStream();
    }

    /**
     * Sets the current directory on the remote server.
     *
     * @param dir the desired working directory on the remote host
     * @throws IllegalArgumentException if dir is null
     * @throws IllegalStateException    if not connected
     */
    public synchronized void setDir(String dir) throws FtpException {
        Assert.notNull(dir);
        ensureConnected();
        client.changeWorkingDirectory(dir);
        currentDir = this.getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    /**
     * Retrieves the current directory on the remote server.
     *
     * @return the string representation of the current server directory
     * @throws IllegalStateException if not connected
     */
    public synchronized String getDir() throws FtpException {
        ensureConnected();
        String dir = client.printWorkingDirectory();
        try {
            return dir.substring(dir.indexOf("") + 1, dir.lastIndexOf(""));
        } catch (Exception e) {
            throw new FtpException(messages[38], e);
        }
    }

    /**
     * Retrieves a directory listing of the specified directory on the remote machine.
     *
     * @param directory a directory on the remote host
     * @return <code>Enumeration</code> of <code>FtpFile</code> objects for the specified remote directory
     * @throws IllegalArgumentException if directory is null
     * @throws FtpException             thrown if encountered an I/O error
     */
    public synchronized Enumeration getDirListing(String directory) throws FtpException {
        StringReader filesAsString = new StringReader(getDirListingAsString(directory));
        BufferedReader reader = new BufferedReader(filesAsString);
        Vector v = new Vector();
        try {
            Enumeration enumeration = fileParser.parse(reader);
            while (enumeration.hasMoreElements()) {
                v.addElement(enumeration.nextElement());
            }

            fireEvent(new FtpListingEvent(this, v.elements()));

            return v.elements();
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        }
    }

    /**
     * Retrieves a directory listing of the current working directory on the remote machine.
     *
     * @return Enumeration of <code>FtpFile</code> objects for the specified remote directory
     * @throws FtpException thrown if encountered an I/O error
     */
    public synchronized Enumeration getDirListing() throws FtpException {
        return getDirListing("");
    }

    /**
     * Retrieves a directory listing of the specified directory on the remote machine.
     * <p/>
     * The listing is transmitted over the data connection and returned directly as a string.
     *
     * @param directory - a directory on the remote host
     * @return a string containing the listing
     * @throws IllegalArgumentException if directory is null
     * @throws FtpException             thrown if encountered an I/O error
     */
    public synchronized String getDirListingAsString(String directory) throws FtpException {
        Assert.notNull(directory);
        ensureConnected();
        configureDataConnection();
        Vector v = readListing(client.list(directory));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            sb.append(v.elementAt(i)).append(messages[36]);
        }
        return sb.toString();
    }

    /**
     * Retrieves an Enumeration containing only those <code>FtpFile</code> objects in the current directory that match
     * the specified regular expression.
     *
     * @param pattern - A regular expression to apply when querying the current directory
     * @return Enumeration of <code>FtpFile</code> objects matching the specified regular expression
     * @throws FtpException if the regular expression is invalid
     */
    public synchronized Enumeration getDirListingRegex(String pattern) throws FtpException {
        Regex matcher = compilePattern(pattern);
        Vector out = new Vector();
        Enumeration e = getDirListing("");
        while (e.hasMoreElements()) {
            FtpFile f = (FtpFile) e.nextElement();
            if (matcher.matches(f.getFilename())) {
                out.add(f);
            }
        }
        return out.elements();
    }

    /**
     * Retrieves a String representation of the contents of the current working directory on the remote machine.
     *
     * @return a string containing the current working directory file listing
     */
    public synchronized String getDirListingAsString() throws FtpException {
        return getDirListingAsString("");
    }

    /**
     * Changes the working directory to the parent remote directory.
     *
     * @throws FtpException if unable to change to the parent remote directory
     */
    public synchronized void setDirUp() throws FtpException {
        ensureConnected();
        client.changeToParentDirectory();
        currentDir = this.getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    /**
     * Sets the encoding for characters on local disk.
     *
     * @param diskEncoding disk encoding
     */
    public void setDiskEncoding(String diskEncoding) {
        this.encodingDisk = diskEncoding;
    }

    /**
     * Retrieves the encoding for characters on local disk.
     *
     * @return disk encoding
     */
    public String getDiskEncoding() {
        return encodingDisk;
    }

    /**
     * Allows for restricting the cipher suites used by this client.
     *
     * @param newval an array containing each of the valid cipher suite names
     */
    public void setEnabledCiphers(String[] newval) {
        this.enabledCiphers = newval;
    }

    /**
     * Retrieves an array containing each of the valid cipher suite names.
     *
     * @return String array of cipher names for restricting the ciphers used by this client.
     */
    public String[] getEnabledCiphers() {
        return enabledCiphers;
    }

    /**
     * Instructs the client to treat an error response to the file size request made before a download as an actual
     * error.
     * <p/>
     * By default, this feature is disabled and the download continues regardless of the outcome of the size request.
     *
     * @param newval true to enable error on size command
     */
    public synchronized void setErrorOnSizeCommand(boolean newval) {
        errorOnSizeCommand = newval;
    }

    /**
     * Returns whether an error response to the file size request is treated as an actual error.
     *
     * @return true if the error will be thrown when the size command fails
     */
    public synchronized boolean getErrorOnSizeCommand() {
        return errorOnSizeCommand;
    }

    /**
     * Determines whether the server supports a feature.
     *
     * @param feature type of feature
     * @return true if the feature is supported.
     */
    public boolean isFeatureSupported(String feature) {

        feature = feature.trim();

        for (int l = 0; l < features.size(); l++) {
            String f = features.get(l).toString().trim();
            if (f.startsWith(feature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieves an Enumeration containing Strings for available FTP features.
     *
     * @return the features reported by the server
     * @throws FtpException if an error occurs during retrieval
     */
    public Enumeration getFeatures() throws FtpException {
        FeatRequest fr = new FeatRequest();
        fr.execute(new FtpsProtocolInterpreter(client));
        return new Vector(Arrays.asList(fr.getFeatures())).elements();
    }

    /**
     * Sets the last modified time of the specified file.
     *
     * @param filename the name of a file on the remote machine.
     * @param timeStamp the requested modification timeStamp for the specified remote file
     * @throws FtpException if the command fails
     */
    public synchronized void setFileModificationTime(String filename, Date timeStamp) throws FtpException {
        String formattedTime = new SimpleDateFormat(messages[22]).format(timeStamp);
        issueCommandCheck(messages[31] + formattedTime + " " + filename);
    }

    /**
     * Sets the creation time of the specified file.
     *
     * @param filename   the name of a file on the remote machine
     * @param timeStamp the requested creation timeStamp for the specified remote file
     * @throws FtpException if the command fails
     */
    public synchronized void setFileCreationTime(String filename, Date timeStamp) throws FtpException {
        String formattedTime = new SimpleDateFormat(messages[22]).format(timeStamp);
        issueCommandCheck(messages[47] + formattedTime + " " + filename);
    }

    /**
     * Sets the modification time of the specified file.
     * <p/>
     * Note that not all servers support this command.
     *
     * @param filename the name of a file on the remote machine
     * @param timeStamp the modification time to set for this file, using the remote server's time zone
     * @throws FtpException if the command fails
     * @see #getTimeZone
     */
    public synchronized void setFileTimestamp(String filename, Date timeStamp) throws FtpException {
        SimpleDateFormat sdf = new SimpleDateFormat(messages[22]);
        sdf.setTimeZone(getTimeZone());
        String formattedTime = sdf.format(timeStamp);
        issueCommandCheck(messages[21] + formattedTime + " " + filename);
    }

    /**
     * Returns the modification time of a file.
     *
     * @param filename a file on the remote machine
     * @return a Date representing the modification time, in the remote FTP server's time zone.
     * @throws IllegalArgumentException thrown if filename is null
     * @throws FtpException             thrown if the command fails or its response cannot be parsed
     * @see #getTimeZone
     */
    public synchronized Date getFileTimestamp(String filename) throws FtpException {
        Assert.notNull(filename);
        ensureConnected();
        String response = issueCommandCheck(messages[21] + filename);
        StringTokenizer st = new StringTokenizer(response);
        try {
            st.nextToken();
            SimpleDateFormat sdf = new SimpleDateFormat(messages[22]);
            sdf.setTimeZone(getTimeZone());
            return sdf.parse(st.nextToken());
        } catch (Exception e) {
            throw new FtpException(response);
        }
    }

    /**
     * Retrieves the size of a file.
     *
     * @param filename the name of a file on the remote machine
     * @return the file size in bytes
     * @throws IllegalArgumentException if filename is null
     * @throws FtpException             thrown if the command fails or its response cannot be parsed
     */
    public synchronized long getFilesize(String filename) throws FtpException {
        Assert.notNull(filename);
        ensureConnected();
        String response = issueCommandCheck(messages[29] + filename);
        StringTokenizer st = new StringTokenizer(response);
        try {
            st.nextToken();
            return Long.parseLong(st.nextToken());
        } catch (Exception e) {
            throw new FtpException(response);
        }
    }

    /**
     * Sets the file parser to use for VMS, Unix or Windows operating environments. By default we try to determine the
     * remote operating system and make the appropriate call automatically.
     *
     * @param parser - the desired FTP file parser for this client
     * @throws IllegalArgumentException thrown if parser is null
     */
    public synchronized void setFtpFileParser(FtpFileParser parser) {
        Assert.notNull(parser);
        fileParser = parser;
    }

    /**
     * Gets the <code>FtpFileParser</code> object used by this instance.
     *
     * @return the file parser used by this object
     */
    public FtpFileParser getFtpFileParser() {
        return fileParser;
    }

    /**
     * Sets the host name of the FTP server or proxy server, if one is defined.
     *
     * @param hostname the host name of the FTP server
     * @throws IllegalArgumentException if hostname is null
     * @throws IllegalStateException    if already connected
     */
    public synchronized void setHostname(String hostname) {
        Assert.notNull(hostname);
        ensureDisconnected();
        this.hostname = hostname;
    }

    /**
     * Sets host name of the FTP server or proxy server, if one is defined.
     *
     * @param hostname        the host name of the FTP server
     * @param disconnectFirst true to require that the client is not connected
     * @throws IllegalArgumentException if hostname is null
     */
    public synchronized void setHostname(String hostname, boolean disconnectFirst) {
        Assert.notNull(hostname);
        if (disconnectFirst) {
            ensureDisconnected();
        }
        this.hostname = hostname;
    }

    /**
     * Retrieves the host name of the FTP server or proxy server, if one is defined.
     *
     * @return the host name
     */
    public synchronized String getHostname() {
        return hostname;
    }

    /**
     * Opens a stream to read the given remote file, starting at the given offset.
     *
     * @param path   the remote file
     * @param offset the starting offset
     * @return the input stream of the data connection
     */
    public synchronized java.io.InputStream getInputStream(String path, long offset) throws IOException {
        try {
            configureDataConnection();
            if (offset > 0) {
                client.restart(Long.toString(offset));
            }
            java.net.Socket data = client.retrieve(path);
            return new DataConnectionInputStream(this, data);
        } catch (FtpException ftpe) {
            throw new IOException(ftpe.getMessage());
        }
    }

    /**
     * Sets the SO_LINGER method which will flush unsent data after close().
     *
     * @param newval number of seconds to wait for data to be sent
     * @throws IllegalStateException if setting this after connecting
     */
    public synchronized void setLinger(int newval) {
        Assert.greaterOrEqual(newval, 0L, messages[39] + newval);
        ensureDisconnected();
        linger = newval;
    }

    /**
     * Returns the SO_LINGER setting for the socket's close() method.
     *
     * @return the linger time in seconds
     */
    public synchronized int getLinger() {
        return linger;
    }

    /**
     * Sets the local directory.
     *
     * @param localDir - the File object describing the local directory to use for file transfers
     * @throws IllegalArgumentException thrown if localDir is null or does not represent a valid directory.
     */
    public synchronized void setLocalDir(File localDir) {
        Assert.notNull(localDir);
        Assert.isTrue(localDir.exists(), messages[19] + localDir);
        Assert.isTrue(localDir.isDirectory(), messages[19] + localDir);
        this.localDir = localDir;
    }

    /**
     * Retrieves the local directory.
     *
     * @return the File object describing the current local directory
     */
    public synchronized File getLocalDir() {
        if (localDir == null) {
            initLocalDir();
        }
        return localDir;
    }

    /**
     * Retrieves an <code>Enumeration</code> of <code>java.io.File</code> objects for the current working directory on
     * the local machine.
     *
     * @return the local listing
     */
    public synchronized Enumeration getLocalDirListing() {
        return new DiskIterator(getLocalDir().toString(), "", false, true, false);
    }

    /**
     * Retrieves an Enumeration containing the FtpFile objects for a remote directory based on the file names in an FTP
     * listing that match the specified regular expression.
     * <p/>
     * This method will accept <code>null</code> as a regular expression. An <code>FtpException</code> is thrown if the
     * regular expression is invalid.
     *
     * @param path the remote directory
     * @param pattern the regular expression to apply
     * @return the matching directory listing Enumeration
     * @throws FtpException if an invalid regular expression is specified
     */
    public Enumeration getMachineDirListing(String path, String pattern) throws FtpException {

        java.net.Socket dataConnection = null;
        BufferedReader in = null;
        com.elrorio.util.regex.Regex matchPattern = compilePattern(pattern);

        ensureConnected();
        configureDataConnection();

        try {
            dataConnection = client.mlsd(path);
            in = new BufferedReader(createReader(openDataInput(dataConnection)));

            Vector v = new Vector();

            Enumeration entries = defaultParser.parse(in);
            while (entries.hasMoreElements()) {
                FtpFile file = (FtpFile) entries.nextElement();
                if (matchPattern.matches(file.getFilename())) {
                    v.addElement(file);
                }
            }

            fireEvent(new FtpListingEvent(this, v.elements()));

            return v.elements();
        } catch (Exception ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            if (isCompressing()) {
                if (inflater != null) {
                    closeInflater();
                }
            }
            IOTools.close(in);
            IOTools.close(dataConnection);

            readPendingResponse();
        }

    }

    /**
     * Retrieves an <code>Enumeration</code> containing the <code>FtpFile</code> objects for a remote directory.
     * <p/>
     * This method employs the MLSD machine readable extensions in order to provide the file listing.
     *
     * @param path - the remote directory for which the remote server will provide the enumeration
     * @return Enumeration of <code>FtpFile</code> objects representing the directory contents
     * @throws FtpException thrown if encountered errors in retrieving data on the data connection
     */
    public Enumeration getMachineDirListing(String path) throws FtpException {
        return getMachineDirListing(path, null);
    }

    /**
     * Retrieves an <code>FtpFile</code> object for a remote file.
     * <p/>
     * This method employs the <code>MLST</code> machine readable extensions in order to provide the file information.
     *
     * @param path - the remote file
     * @return the result as Ftp Files
     * @throws FtpException thrown if encountered errors in sending command over the control connection
     */
    public FtpFile getMachineFileListing(String path) throws FtpException {

        MLSTRequest request = new MLSTRequest();
        request.setFilename(path);
        request.execute(new FtpsProtocolInterpreter(client));
        return request.getFile();
    }

    /**
     * Returns the current transfer mode.
     *
     * @return current transfer mode
     */
    public synchronized int getMode() {
        return transferMode.getCode();
    }

    /**
     * Retrieves a name list of the files in a specified remote directory.
     *
     * @param directory - the remote directory for which a listing will be retrieved
     * @return Enumeration of filenames as Strings for the specified directory
     * @throws FtpException thrown if an error occurs
     */
    public synchronized Enumeration getNameListing(String directory) throws FtpException {
        Assert.notNull(directory);
        ensureConnected();
        configureDataConnection();
        return readListing(client.nameList(directory)).elements();
    }

    /**
     * Retrieves a name list of the files in the current remote directory. This method is synchronized.
     *
     * @return Enumeration of filenames as Strings for the current remote directory
     * @throws FtpException thrown if an errors occurs
     */
    public synchronized Enumeration getNameListing() throws FtpException {
        return getNameListing("");
    }

    /**
     * Opens a stream to store or append the given remote file. The offset is not used.
     *
     * @param path   the remote file
     * @param offset not used
     * @param append true to append to the remote file
     * @return the output stream of the data connection
     * @throws IOException if the data connection cannot be opened
     */
    public synchronized java.io.OutputStream getOutputStream(String path, long offset, boolean append) throws IOException {
        try {
            configureDataConnection();
            java.net.Socket socket = append ? client.append(path) : client.store(path);
            return new DataConnectionOutputStream(this, socket);
        } catch (FtpException ftpe) {
            throw new IOException(ftpe.getMessage());
        }
    }

    /**
     * Allows for setting the NAT address.
     *
     * @param addr The address of the NAT device or router.
     * @throws FtpException thrown if not connected.
     */
    public void setNATAddress(String addr) throws FtpException {
        if (client == null) {
            throw new FtpException(messages[0]);
        }
        client.setNATAddress(addr);
    }

    /**
     * Retrieves the NAT address.
     *
     * @return the address that was established via a prior call to the {@link #setNATAddress(String)} method.
     * @throws FtpException thrown if not connected.
     */
    public String getNATAddress() throws FtpException {
        if (client == null) {
            throw new FtpException(messages[0]);
        }
        return client.getNATAddress();
    }

    /**
     * Sets whether passive or active mode will be used to make data connections.
     *
     * @param newval true if passive mode is desired (default)
     */
    public synchronized void setPassive(boolean newval) {
        passive = newval;
    }

    /**
     * Returns whether passive or active mode is being used for data connections.
     *
     * @return true if passive mode is being used (default)
     */
    public synchronized boolean getPassive() {
        return passive;
    }

    /**
     * Sets the password of the account on the remote FTP server.
     *
     * @param newval the password
     * @throws IllegalArgumentException if the password is null
     * @throws IllegalStateException    thrown if the connection is established
     */
    public synchronized void setPassword(String newval) {
        Assert.notNull(newval);
        ensureDisconnected();
        this.password = newval;
    }

    /**
     * Retrieves the password of the account on the remote FTP server.
     *
     * @return the password used to logon
     */
    public synchronized String getPassword() {
        return password;
    }

    /**
     * Sets the port number that will be used for the control connection by the client.
     *
     * @param newval port number used to establish the FTP session
     * @throws IllegalStateException thrown in the connection is established
     */
    public synchronized void setPort(int newval) {
        ensureDisconnected();
        port = newval;
    }

    /**
     * Retrieves the port number used by the client for the control connection.
     *
     * @return the port number used by the client for the control connection.
     */
    public synchronized int getPort() {
        return port;
    }

    /**
     * Sets the port address that should be advertised by the client.
     *
     * @param newval - the address the client should advertise instead of defaulting to its internal lookups
     */
    public void setPortAddress(String newval) {
        portAddress = newval;
        if (client != null) {
            client.setPortAddress(portAddress);
        }
    }

    /**
     * Retrieves the port address to be advertised by the client.
     *
     * @return the port address to be advertised by the client
     */
    public String getPortAddress() {
        return portAddress;
    }

    /**
     * Sets the protection level of this connection.
     *
     * @param newval the protection level
     * @throws FtpException thrown if an exception occurs
     */
    public void setProtectionLevel(char newval) throws FtpException {
        client.protectionLevel(newval);
    }

    /**
     * Retrieves the last FTP response code.
     *
     * @return FTP Response code, or -1 if there is none
     */
    public synchronized int getResponseCode() {
        try {
            return client.getLastResponse().getCode();
        } catch (Exception e) {
            return -1;
        }
    }

    public synchronized void setSendBufferSize(int value) {
        this.sendBufferSize = value;
        if (client != null) {
            client.setSendBufferSize(value);
        }
    }

    public synchronized void setReceiveBufferSize(int value) {
        this.receiveBufferSize = value;
        if (client != null) {
            client.setReceiveBufferSize(value);
        }
    }

    /**
     * Sets the key and trust stores that will be used to validate data connections.
     *
     * @param serverKeystore - the keystore to be used for the connection
     * @throws FtpException if an exception occurs while setting up SSL context factory
     */
    public void setServerCertificates(KeyStore serverKeystore) throws FtpException {
        ctxFactory.setCertificates(serverKeystore);
        sslContext = null;
    }

    /**
     * Sets the key and trust stores that will be used to validate data connections.
     *
     * @param fileBasedKeystore -- the file based keystore
     * @param password          - the password for the key and trust stores
     * @throws FtpException if an exception occurs in setting up SSL context factory
     */
    public void setServerCertificates(String fileBasedKeystore, String password) throws FtpException {
        ctxFactory.setCertificates(fileBasedKeystore, password);
        sslContext = null;
    }

    /**
     * Sets the key and trust stores that will be used to validate data connections.
     *
     * @param keyStore     - name of the server key store
     * @param password     - the password for the key and trust stores
     * @param keyStoreType - the key store type to use
     * @throws FtpException if an exception occurs in setting the server certificate
     */
    public void setServerCertificates(String keyStore, String password, String keyStoreType) throws FtpException {
        ctxFactory.setStoreType(keyStoreType);
        setServerCertificates(keyStore, password);
    }

    /**
     * Sets the shutdown CCC setting passed on to the client.
     *
     * @param newval the shutdown CCC setting
     */
    public void setShutdownCCC(boolean newval) {
        shutdownCCC = newval;
        if (client != null) {
            client.setShutdownCCC(newval);
        }
    }

    /**
     * Returns the shutdown CCC setting.
     *
     * @return the shutdown CCC setting
     */
    public boolean getShutdownCCC() {
        return shutdownCCC;
    }

    /**
     * Retrieves the system type of the remote FTP server.
     *
     * @return the remote FTP server's system type
     * @throws IllegalStateException thrown if not connected
     */
    public synchronized String getSystemType() throws FtpException {
        ensureConnected();
        return client.system();
    }

    /**
     * Sets the timeout of the control connections.
     *
     * @param newval the time in milliseconds that this instance allow for before assuming a stalled connection to a
     *               remote server and terminating the connection
     * @throws IllegalArgumentException if timeout is less than zero
     * @throws IllegalStateException    if setting connection timeout while connected
     */
    public synchronized void setTimeout(int newval) {
        Assert.greaterOrEqual(newval, 0L, messages[2] + newval);
        ensureDisconnected();
        timeout = newval;
    }

    /**
     * Retrieves the connection timeout value.
     *
     * @return the time in milliseconds designated as the timeout for the connection
     */
    public synchronized int getTimeout() {
        return timeout;
    }

    /**
     * Sets the user id of the account on the remote FTP server.
     *
     * @param newval the user id
     * @throws IllegalArgumentException if the user id is null
     * @throws IllegalStateException    if user id is changed while connected
     */
    public synchronized void setUsername(String newval) {
        Assert.notNull(newval);
        ensureDisconnected();
        this.username = newval;
    }

    /**
     * Retrieves the user id of the account on the remote FTP server.
     *
     * @return the user id
     */
    public synchronized String getUsername() {
        return username;
    }

    /**
     * Instructs the client to attempt to use the Extended Passive Mode.
     *
     * @param newval true to enable Extended Passive Mode
     */
    public synchronized void setUseEPSV(boolean newval) {
        useEPSV = newval;
        if (client != null) {
            client.setUseEPSV(newval);
        }
    }

    /**
     * Returns whether this client is set to attempt to use the Extended Passive Mode.
     *
     * @return true if the client will attempt to use Extended Passive Mode
     */
    public synchronized boolean getUseEPSV() {
        return useEPSV;
    }

    /**
     * Sets whether the client uses EPRT for active data connections.
     *
     * @param newval true to enable EPRT
     */
    public synchronized void setUseEPRT(boolean newval) {
        useEPRT = newval;
        if (client != null) {
            client.setUseEPRT(newval);
        }
    }

    /**
     * Returns whether the client uses EPRT for active data connections.
     *
     * @return true if the client will use EPRT
     */
    public synchronized boolean getUseEPRT() {
        return useEPRT;
    }

    /**
     * Sets the encoding for the characters sent to the remote server.
     *
     * @param characterEncoding to use
     */
    public void setWireEncoding(String characterEncoding) {
        this.encodingWire = characterEncoding;
    }

    /**
     * Returns the character encoding for the remote server
     *
     * @return the character encoding for the remote server
     */
    public String getWireEncoding() {
        return encodingWire;
    }

    /**
     * Adds an FTPS certificate verification listener.
     *
     * @param listener to be set
     */
    public void addFtpsCertificateVerifier(FtpsCertificateVerifier listener) {
        setFtpsCertificateVerifier(listener);
    }

    /**
     * Sets an FTPS certificate listener.
     *
     * @param listener to be set
     */
    public void setFtpsCertificateVerifier(FtpsCertificateVerifier listener) {
        Assert.notNull(listener);
        certificateListener = listener;
    }

    /**
     * Retrieves the FTPS certificate listener.
     *
     * @return the installed certificate listener
     */
    public FtpsCertificateVerifier getFtpsCertificateVerifier() {
        return certificateListener;
    }

    /**
     * Registers a listener to be notified of <code>Ftps</code> events.
     *
     * @param listener a listener to be notified of <code>Ftps</code> events
     */
    public void addFtpListener(FtpListener listener) {
        Assert.notNull(listener);
        LinkedList newListeners = (LinkedList) listeners.clone();
        newListeners.add(listener);
        synchronized (this) {
            listeners = newListeners;
        }
    }

    /**
     * Changes the password of the current user.
     *
     * @param oldPassword the old password
     * @param newPassword the new password
     * @throws FtpException thrown if an error occurs on the server side
     */
    public synchronized void changePassword(String oldPassword, String newPassword) throws FtpException {
        issueCommandCheck(messages[40] + oldPassword + messages[41] + "" + newPassword + "");
    }

    /**
     * Performs a CRC-32 checksum on the specified disk-based file and compares it to the CRC-32 computed by the remote
     * file.
     *
     * @param localFile  - the host file whose checksum is to be verified
     * @param remoteFile the remote file to compare <code>localFile</code> against
     * @return true if the checksums match, false otherwise
     * @throws FtpException if an I/O exception occurs
     */
    public synchronized boolean checksum(File localFile, String remoteFile) throws FtpException {
        java.io.InputStream in = null;
        try {
            in = new java.io.FileInputStream(localFile);
            return verifyChecksum(in, remoteFile);
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            IOTools.close(in);
        }
    }

    /**
     * Performs a CRC-32 checksum on the specified in-memory byte array and compares it to the CRC-32 checksum computed
     * by the remote file.
     *
     * @param buffer     the host byte array whose checksum is to be verified
     * @param remoteFile the remote file to compare <code>buffer</code> against
     * @return true if the checksums match, false otherwise
     * @throws FtpException if an I/O exception occurs
     */
    public synchronized boolean checksum(byte[] buffer, String remoteFile) throws FtpException {
        return verifyChecksum(new ByteArrayInputStream(buffer), remoteFile);
    }

    /**
     * Clears the command channel.
     *
     * @throws FtpException if the control connection cannot be cleared
     */
    public void clearCommandChannel() throws FtpException {
        ensureConnected();
        client.clear();
    }

    /**
     * Establishes a network connection to the remote FTP server and logs in.
     *
     * @throws FtpException thrown if the connection cannot be attempted
     */
    public synchronized void connect() throws FtpException {
        connect(true);
    }

    /**
     * Establishes a network connection to the remote FTP server and optionally authenticates using the userid and
     * password.
     *
     * @param login true if the method should attempt to log in to the server
     * @throws FtpException thrown if an error occurs on the server side
     */
    public synchronized void connect(boolean login) throws FtpException {

        if (isConnected()) {
            disconnect();
        }

        ConnectionParameters parameters = null;
        if (proxyHostname == null) {
            parameters = new ConnectionParameters(hostname, port, timeout);
        } else {
            parameters = new ConnectionParameters(hostname, port, timeout, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
        }

        logger.fine(messages[16] + hostname + messages[17] + port);

        SSLContext sslCtx = sslContext != null ? sslContext : ctxFactory.getContext();

        client = createClient(parameters, sslCtx);
        client.serverHost = null;
        client.setSendBufferSize(sendBufferSize);
        client.setReceiveBufferSize(receiveBufferSize);
        client.setUseEPSV(getUseEPSV());
        client.setUseEPRT(getUseEPRT());
        client.setAutoDetectIpv6(getAutoDetectIpv6());
        if (portAddress != null) {
            client.setPortAddress(portAddress);
        }

        fireEvent(new FtpConnectedEvent(this, hostname));

        if (login) {
            login();
        }

        loadFeatures();
        //Retrieve the current directory
        try {
            this.currentDir = this.getDir();
        } catch (Exception e) {
            // ignored
        }

        if (compression) {
            enableCompressionMode();
        } else {
            compressionActive = false;
        }
    }

    private void loadFeatures() {
        try {
            this.features = new Vector();
            Enumeration enumeration = getFeatures();
            while (enumeration.hasMoreElements()) {
                features.add(enumeration.nextElement().toString());
            }
            featuresSupported = true;
        } catch (FtpException e) {
            featuresSupported = false;
        }
    }

    /**
     * Indicates whether the features request made while connecting succeeded.
     *
     * @return true if the features were retrieved
     */
    public boolean getServerFeaturesCommandSuccessful() {
        return this.featuresSupported;
    }

    /**
     * Removes an existing directory on the remote machine.
     *
     * @param dir       the name of a directory on the remote machine
     * @param recursive <code>true</code> to recursively delete the contents of the specified directory
     * @throws IllegalArgumentException if dir is null..
     * @throws FtpException             thrown if the delete attempt fails
     */
    public synchronized void deleteDir(String dir, boolean recursive) throws FtpException {
        Assert.notNull(dir);
        ensureConnected();
        if (recursive) {
            deleteDirectoryTree(dir);
        } else {
            client.removeDirectory(dir);
            fireEvent(new FtpDeleteDirEvent(this, dir, currentDir));
        }
    }

    /**
     * Removes an existing directory on the remote machine.
     *
     * @param dir - the name of a directory on the remote machine
     * @throws IllegalArgumentException if dir is null.
     * @throws FtpException             thrown if the delete attempt fails
     */
    public synchronized void deleteDir(String dir) throws FtpException {
        deleteDir(dir, false);
    }

    /**
     * Deletes a file on the remote machine.
     *
     * @param filename the name of the remote file to delete
     * @throws IllegalArgumentException if filename is null
     * @throws FtpException             thrown if the delete attempt fails
     */
    public synchronized void deleteFile(String filename) throws FtpException {
        Assert.notNull(filename);
        ensureConnected();
        client.delete(filename);
        fireEvent(new FtpDeleteFileEvent(this, filename, currentDir));
    }

    /**
     * Terminates an existing connection to the remote FTP server.
     * <p/>
     * Calls the FTP QUIT command on the remote FTP server before actually closing the connection, and then closes the
     * connection to the remote FTP server.
     */
    public synchronized void disconnect() {
        if (client != null && !client.isClosed()) {
            sendQuit();
            client.close();
            fireEvent(new FtpDisconnectedEvent(this, hostname));
        }
    }

    /**
     * Downloads a file from the remote machine and streams it into the specified output stream.
     *
     * @param os      the java.io.OutputStream to send the file
     * @param srcfile the name of the source file on the remote machine
     * @throws FtpException thrown if the download attempt fails
     */
    public synchronized void download(OutputStream os, String srcfile) throws FtpException {
        transferDownload(os, srcfile, 0);
    }

    /**
     * Downloads a file from the remote machine to the current local directory using the specified local filename.
     * <p/>
     * While the file is being downloaded, an <code>FtpProgressEvent</code> is fired for each block of bytes that is
     * processed.
     * <p/>
     * When the file is fully downloaded, an <code>FtpDownloadEvent</code> is fired.
     *
     * @param localfile  - the local filename to be used to store the contents of remote file in the current local
     *                   directory
     * @param remotefile - the name of a file on the remote machine
     * @return File - a java.io.File object describing the file that was downloaded
     * @throws FtpException thrown if the download attempt fails
     */
    public synchronized File download(String localfile, String remotefile) throws FtpException {
        File out = new File(getLocalDir(), localfile);
        OutputStream fos = openOutput(out);
        try {
            download(fos, remotefile);
        } catch (FtpException e) {
            if (out.length() == 0) {
                out.delete();
            }
            throw e;
        } finally {
            IOTools.close(fos);
            if (getPreserveDownloadTimestamp()) {
                if (out.setLastModified(getFileTimestamp(remotefile).getTime())) {
                    logger.fine(messages[10] + out.getAbsolutePath() + messages[4] + new Date(out.lastModified()) + "");
                } else {
                    logger.fine(messages[10] + out.getAbsolutePath() + messages[9]);
                }
            }
        }
        return out;
    }

    /**
     * Downloads a file from the remote machine.
     * <p/>
     * The act of calling this method is equivalent to calling <code>Ftps.download(String localfile, String remotefile)
     * </code>, with the remote and local files having the same name.
     *
     * @param remotefile - the name of a file on the remote machine
     * @return File - a File object describing the retrieved file
     * @throws FtpException thrown if the download attempt fails
     */
    public synchronized File download(String remotefile) throws FtpException {
        return download(remotefile, remotefile);
    }

    /**
     * Recursively downloads an existing directory on the remote machine to the local machine.
     *
     * @param remotedir - the name of a directory on the remote machine
     * @throws IllegalArgumentException if remotedir is <code>null</code>
     * @throws FtpException             thrown if the download attempt fails
     */
    public synchronized void downloadDir(String remotedir) throws FtpException {

        Assert.notNull(remotedir);
        ensureConnected();

        String savedRemoteDir = currentDir;
        setDir(remotedir);

        File originalLocalDir = getLocalDir();

        try {

            String lastSegmentName = trimmedLastSegment(remotedir);

            if (!lastSegmentName.equals(UP_DIR)) {
                setLocalDir(makeLocalDir(lastSegmentName));
            }

            Enumeration eFiles = getDirListing();
            while (eFiles.hasMoreElements()) {
                if (interrupted()) {
                    break;
                }
                FtpFile nextFile = (FtpFile) eFiles.nextElement();
                if (!nextFile.isDirectory()) {
                    checkLocalPath(nextFile.getFilename());
                    download(nextFile.getFilename());
                } else {
                    if (!isCurrentOrParent(nextFile)) {
                        checkLocalPath(nextFile.getFilename());
                        downloadDir(nextFile.getFilename());
                    }
                }
            }

        } finally {
            setDir(savedRemoteDir);
            setLocalDir(originalLocalDir);
        }
    }

    /**
     * Recursively downloads an existing directory on the remote machine to the local machine.
     *
     * @param remotedir - the name of a directory on the remote machine
     * @param retries   number of times to retry a failed download
     * @param resume    true to verify downloaded files by checksum
     * @throws IllegalArgumentException if remotedir is <code>null</code>
     * @throws FtpException             thrown if the download attempt fails
     */
    public synchronized void downloadDir(String remotedir, int retries, boolean resume) throws FtpException {
        downloadDir(remotedir, retries, 0, resume);
    }

    /**
     * Download the directory with retries.
     *
     * @param remotedir the remote directory
     * @param retries   the number of retries
     * @param pauseSec  the number of secs to wait after disconnect in error recovery
     * @param resume    true to verify downloaded files by checksum
     * @throws FtpException if an network error happens
     */
    public synchronized void downloadDir(String remotedir, int retries, int pauseSec, boolean resume) throws FtpException {

        Assert.notNull(remotedir);
        ensureConnected();

        String savedRemoteDir = currentDir;
        setDir(remotedir);

        File originalLocalDir = getLocalDir();

        boolean transferComplete = false;

        String lastSegmentName = trimmedLastSegment(remotedir);
        if (!lastSegmentName.equals(UP_DIR)) {
            setLocalDir(makeLocalDir(lastSegmentName));
        }

        Vector items = getRemoteFileList(remotedir);
        Vector source = listFilesRecursive(remotedir);
        makeLocalDirs(source, new File(remotedir));

        String localSubDir = currentDir;
        File subDir = getLocalDir();

        for (int i = 0; i <= retries; i++) {
            if (interrupted()) {
                break;
            }

            try {

                downloadQueue(localSubDir, subDir, resume, items);
                transferComplete = true;

            } catch (Exception e) {

                if (i >= retries) {
                    throw new FtpException(e.getMessage());
                }
                if (i < retries) {
                    try {
                        Thread.sleep(pauseSec * 1000);
                    } catch (InterruptedException e2) {

                    }
                }
                disconnect();
                connect();
            }

            if (transferComplete) {
                setDir(savedRemoteDir);
                setLocalDir(originalLocalDir);
                break;
            }
        }
    }

    /**
     * Download the file queue.
     *
     * @param localSubDir - the remote directory the queued paths are relative to
     * @param subDir      - the local directory to download into
     * @param resume      - true to verify downloaded files by checksum
     * @param items       - the queued remote files
     * @throws IOException
     * @throws FtpException
     */
    private void downloadQueue(String localSubDir, File subDir, boolean resume, Vector items) throws IOException, FtpException {
        final File localParentDir = new File(localSubDir);
        while (items.size() > 0) {

            if (interrupted()) {
                break;
            }

            setDir(localSubDir);
            setLocalDir(subDir);

            String item = (String) items.elementAt(0);
            File f = new File(item);

            //Is the file within the top directory?
            String relativePath = FileTools.getRelativePath(localParentDir, f);
            if (relativePath != null && !relativePath.equals("")) {
                checkLocalPath(relativePath);
                setDir(relativePath);
                setLocalDir(makeLocalDir(relativePath));
            }

            checkLocalPath(f.getName());
            download(f.getName());

            File localfile = new File(getLocalDir() + "" + f.getName());

            if (localfile.length() > 0) {
                if (resume && isFeatureSupported(messages[14])) {
                    String localDir = currentDir;
                    if (!localDir.endsWith("") && !localDir.endsWith("")) {
                        localDir = localDir + "";
                    }
                    if (!checksum(localfile, localDir + f.getName())) {
                        throw new FtpException(messages[15]);
                    }
                }
            }

            items.remove(0);
        }
    }

    /**
     * Recursively downloads an existing directory on the remote machine to the local machine using the specified number
     * of einheads.
     *
     * @param remotedir the name of a directory on the remote machine
     * @param retries   number of times to retry a failed download
     * @param resume    true to verify downloaded files by checksum
     * @param einheads  the number of concurrent downloads
     * @throws FtpException thrown if the download attempt fails
     */
    public void downloadDir(String remotedir, int retries, boolean resume, int einheads) throws FtpException {
        downloadDir(remotedir, retries, 0, resume, einheads);
    }

    /**
     * Recursively downloads an existing directory on the remote machine to the local machine using the specified number
     * of einheads.
     *
     * @param remotedir the name of a directory on the remote machine
     * @param retries   number of times to retry a failed download
     * @param pause     the number of seconds to wait before retrying in error
     * @param resume    true to verify downloaded files by checksum
     * @param einheads  the number of concurrent downloads
     * @throws FtpException thrown if the download attempt fails or einheads is negative
     */
    public synchronized void downloadDir(String remotedir, int retries, int pause, boolean resume, int einheads) throws FtpException {

        if (einheads == 0 || einheads == 1) {
            downloadDir(remotedir, retries, pause, resume);
            return;
        }

        if (einheads < 0) {
            throw new FtpException(messages[26] + einheads + messages[24]);
        }

        String savedRemoteDir = getDir();
        setDir(remotedir);

        File originalLocalDir = getLocalDir();

        boolean transferComplete = false;
        String lastSegmentName = trimmedLastSegment(remotedir);

        if (!lastSegmentName.equals(UP_DIR)) {

            setLocalDir(makeLocalDir(lastSegmentName));

            String dirname = lastSegmentName + File.separator + remotedir;

            try {

                File dir = new File(dirname);
                dir.setLastModified(getFileTimestamp(remotedir).getTime());
                getDebugStream().println(messages[27] + dir.getAbsolutePath() + messages[28]);

            } catch (FtpException e) {
                getDebugStream().println(messages[27] + dirname + messages[20]);
            }
        }

        Vector items = getRemoteFileList(remotedir);
        Vector source = listFilesRecursive(remotedir);
        makeLocalDirs(source, new File(remotedir));

        String localSubDir = getDir();
        File subDir = getLocalDir();

        for (int i = 0; i <= retries; i++) {

            if (interrupted()) {
                break;
            }

            try {

                downloadInParallel(localSubDir, subDir, resume, items, einheads);
                transferComplete = true;

            } catch (Exception e) {

                abortDownloadThreads();

                if (i >= retries) {
                    throw new FtpException(e.getMessage());
                }
                if (i < retries) {
                    try {
                        Thread.sleep(pause * 1000);
                    } catch (InterruptedException e2) {
                    }
                }
                disconnect();
                connect();
            }

            if (transferComplete) {
                setDir(savedRemoteDir);
                setLocalDir(originalLocalDir);
                break;
            }
        }
    }

    /**
     * Download files in parallel.
     *
     * @param localRoot   - the remote directory the queued paths are relative to
     * @param subDir
     * @param verifyFiles
     * @param items
     * @param einheads    - number of concurrent connections
     * @throws IOException
     * @throws FtpException
     */
    private void downloadInParallel(String localRoot, File subDir, boolean verifyFiles, Vector items, int einheads) throws IOException, FtpException {

        downloadItems.clear();

        int items_len = items.size();
        int einheads_len = einheads;

        Vector vectors = new Vector();
        for (int i = 0; i < einheads_len; i++) {
            vectors.add(new Vector());
        }

        int vcounter = 0;
        for (int i = 0; i < items_len; i++) {
            if (vcounter >= vectors.size()) {
                vcounter = 0;
            }
            Vector v = (Vector) vectors.get(vcounter);
            v.add(items.get(i));
            vectors.setElementAt(v, vcounter++);
        }

        for (int i = 0; i < vectors.size(); i++) {
            Vector v = (Vector) vectors.get(i);
            if (v.size() == 0)
                continue;
            downloadItems.add(new FtpsDownloadItem(this, v, verifyFiles, localRoot, localDir));
        }

        for (int i = 0; i < downloadItems.size(); i++) {
            FtpsDownloadItem item = (FtpsDownloadItem) downloadItems.get(i);
            item.start();
        }

        for (int i = 0; i < downloadItems.size(); i++) {
            FtpsDownloadItem ftpsItem = (FtpsDownloadItem) downloadItems.get(i);
            if (interrupted()) {
                ftpsItem.cancelTransfer();
            }
            if (ftpsItem.getConnected()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                i--;
            }
        }
    }

    /** Task execution threads. */
    Vector downloadItems = new Vector();

    /**
     * Cancels the transfer of each download item thread.
     */
    public void abortDownloadThreads() {
        for (int i = 0; i < downloadItems.size(); i++) {
            ((FtpsDownloadItem) downloadItems.get(i)).cancelTransfer();
        }
    }

    /**
     * Requests the interruption of ongoing transfer operations.
     */
    public void interrupt() {
        interruptRequested = true;
    }

    /**
     * Returns the interrupted state of this object.
     *
     * @return the interrupted state
     */
    public boolean interrupted() {
        return interruptRequested;
    }

    /**
     * Issues raw FTP commands to the remote FTP server.
     * <p/>
     * Careful: This can cause the state of an established connection to become corrupted.
     *
     * @param command string command to send to the remote server
     * @throws IllegalArgumentException if command is null
     * @throws IllegalStateException    thrown if not connected
     */
    public synchronized String issueCommand(String command) throws FtpException {
        Assert.notNull(command);
        ensureConnected();
        fireEvent(new FtpCommandEvent(this, command));
        return issueCommandCheck(command);
    }

    /**
     * Issues raw FTP commands to the remote FTP server.
     * <p/>
     * Careful: This can cause the state of an established connection to become corrupted.
     *
     * @param command raw FTP command to issue
     * @throws IllegalArgumentException if command is null
     * @throws IllegalStateException    thrown if not connected
     */
    public synchronized String issueCommandCheck(String command) throws FtpException {
        Assert.notNull(command);
        ensureConnected();
        return client.sendRequest(command).toString();
    }

    /**
     * Logs in to the remote FTP server.
     * <p/>
     * Sends the name and password to the remote FTP server that identifies the user.
     */
    public void login() throws FtpException {
        connectionStrategy.authenticate(client, username, password, account);
        detectFileParser();
        setBinary();
    }

    /**
     * Creates a new directory on the remote machine.
     *
     * @param dir The directory to create
     * @throws IllegalArgumentException if dir is null
     * @throws FtpException             thrown if the attempt to create a directory fails
     */
    public synchronized void makeDir(String dir) throws FtpException {
        Assert.notNull(dir);
        ensureConnected();
        client.makeDirectory(dir);
        fireEvent(new FtpCreateDirEvent(this, dir, currentDir));
    }

    /**
     * Creates a directory path on the remote machine, creating each missing part below the current directory.
     *
     * @param dir the directory to make
     * @throws FtpException thrown if setting the directory fails
     */
    public synchronized void makeDirRecursive(String dir) throws FtpException {
        final String currentDirectory = this.currentDir;

        if (dir.indexOf(currentDirectory) == 0) {
            dir = dir.substring(currentDirectory.length());
        }

        StringTokenizer tokens = new StringTokenizer(dir, "");
        while (tokens.hasMoreElements()) {
            String partial = (String) tokens.nextElement();
            try {
                setDir(partial);
            } catch (FtpException ex) {
                makeDir(partial);
                setDir(partial);
            }
        }
        setDir(currentDirectory);
    }

    /**
     * Creates a new directory on the client machine for local file system transfers.
     *
     * @param dir The directory to create
     * @return the requested directory
     */
    public synchronized File makeLocalDir(String dir) {
        Assert.notNull(dir);
        final File newdir = new File(getLocalDir(), dir);
        if (!newdir.exists()) {
            newdir.mkdirs();
        }
        return newdir;
    }

    /**
     * Deletes all files from the current remote directory on the remote machine that match the specified regular
     * expression.
     *
     * @param regex regular expression defining eligible files
     * @throws FtpException thrown if the attempt to remove a file fails
     */
    public synchronized void mdelete(String regex) throws FtpException {
        Regex m = compilePattern(regex);
        Enumeration enumerator = getDirListing();
        while (enumerator.hasMoreElements()) {

            if (interrupted()) {
                break;
            }

            FtpFile file = (FtpFile) enumerator.nextElement();
            String filename = file.getFilename();
            if (m.matches(filename)) {
                if (file.isDirectory()) {
                    deleteDir(filename);
                } else {
                    deleteFile(filename);
                }
            }
        }
    }

    /**
     * Downloads files from the remote machine to the current local directory.
     * <p/>
     * The file names to download are identified by file names identified in the enumeration.
     *
     * @param enumeration An enumerator containing the names of all of the files to download
     * @throws FtpException thrown if the download attempt fails for any reason
     */
    public synchronized void mdownload(Enumeration enumeration) throws FtpException {
        while (enumeration.hasMoreElements()) {
            if (interrupted()) {
                break;
            }
            String str = enumeration.nextElement().toString();
            if (str != null) {
                download(str);
            }
        }
    }

    /**
     * Downloads files from the remote machine to the current local directory.
     * <p/>
     * The files identified by the specified regular expression are downloaded and stored on the local machine using
     * their exact filenames.
     *
     * @param regex regular expression defining eligible files
     * @throws FtpException thrown if the download attempt fails for any reason
     */
    public synchronized void mdownload(String regex) throws FtpException {
        Regex m = compilePattern(regex);
        Enumeration enumerator = getDirListing();
        while (enumerator.hasMoreElements()) {

            if (interrupted()) {
                break;
            }

            FtpFile file = (FtpFile) enumerator.nextElement();
            String filename = file.getFilename();
            if (!file.isDirectory()) {
                if (m.matches(filename)) {
                    checkLocalPath(filename);
                    download(filename);
                }
            }
        }
    }

    /**
     * Uploads files from the client machine to the current remote directory.
     * <p/>
     * The file names to upload are identified by the String elements in the specified <code>Enumeration</code>; the
     * files must reside in the current local directory.
     *
     * @param enumeration An enumeration of file names to upload
     * @throws FtpException thrown if the upload attempt fails for any reason
     */
    public synchronized void mupload(Enumeration enumeration) throws FtpException {
        while (enumeration.hasMoreElements()) {
            if (interrupted()) {
                break;
            }
            String str = (String) enumeration.nextElement();
            if (str != null) {
                upload(str);
            }
        }
    }

    /**
     * Uploads a set of files from the client machine to the current remote directory.
     * <p/>
     * All files in the current working directory on the local machine that match the specified regular expression are
     * uploaded to the current working directory on the remote machine.
     *
     * @param regex regular expression defining eligible files
     * @throws FtpException thrown if the upload fails or the regular expression is invalid
     */
    public synchronized void mupload(String regex) throws FtpException {
        Regex m = compilePattern(regex);
        File[] files = getLocalDir().listFiles();
        for (int i = 0; i < files.length; i++) {
            if (interrupted()) {
                break;
            }
            if (m.matches(files[i].getName())) {
                upload(files[i]);
            }
        }
    }

    /**
     * Sends a No Operation command to the remote FTP server.
     *
     * @throws IllegalStateException thrown if not connected
     */
    public synchronized String noop() throws FtpException {
        ensureConnected();
        return client.noop().toString();
    }

    /**
     * Reads a response from the control connection.
     *
     * @return the FTP response of an executed command
     * @throws FtpException thrown if reading the response fails.
     */
    public String readResponse() throws FtpException {
        return client.readResponse().toString();
    }

    /**
     * Removes the specified listener from this object.
     * <p/>
     * If the specified listener is registered more than once, this method will remove a only one instance.
     *
     * @param listener a listener to be notified of <code>Ftps</code> events
     */
    public void removeFtpListener(FtpListener listener) {
        LinkedList newListeners = (LinkedList) listeners.clone();
        newListeners.remove(listener);
        synchronized (this) {
            listeners = newListeners;
        }
    }

    /**
     * Renames a file on the remote host.
     *
     * @param oldfilename the name of the file on the remote machine to rename
     * @param newfilename the new file name
     * @throws IllegalArgumentException if filename is null
     * @throws FtpException             thrown if the rename attempt fails
     */
    public synchronized void renameFile(String oldfilename, String newfilename) throws FtpException {
        Assert.notNull(oldfilename);
        Assert.notNull(newfilename);
        ensureConnected();
        client.rename(oldfilename, newfilename);
        fireEvent(new FtpRenameFileEvent(this, oldfilename, newfilename, currentDir));
    }

    /**
     * Reset for the next set of operations.
     */
    public void reset() {
        interruptRequested = false;
    }

    /**
     * Resumes a partial download from a remote file into the current working directory of the local machine.
     * <p/>
     * The file will be downloaded with the same name as the remote file name.
     *
     * @param remotefile name of the remote file to download
     * @param startPoint requested downloading starting point
     * @return File descriptor of the downloaded file
     * @throws FtpException thrown if an error occurs while resuming the download
     */
    public synchronized File resumeDownload(String remotefile, long startPoint) throws FtpException {
        return resumeDownload(remotefile, remotefile, startPoint);
    }

    /**
     * Resumes the download of a partially downloaded remote source file to a local destination file.
     *
     * @param localfile  the name of the file on the client machine to save the downloaded data to
     * @param remotefile the name of a source file on the remote machine
     * @param startPoint the requested starting position for the download
     * @return java.io.File the java.io.File object describing the fully downloaded local file
     * @throws FtpException thrown if an error occurs while resuming the download
     */
    public synchronized File resumeDownload(String localfile, String remotefile, long startPoint) throws FtpException {

        if (startPoint == 0) {
            return download(localfile, remotefile);
        }

        File f = new File(getLocalDir(), localfile);
        File tmpf = new File(getLocalDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + messages[12]);

        FileOutputStream fos = null;
        RandomAccessFile raf = null;
        BufferedInputStream bis = null;
        try {
            fos = new FileOutputStream(tmpf);
            try {
                transferDownload(fos, remotefile, startPoint);
            } catch (FtpException e) {
                // whatever was downloaded is still appended
            }
            raf = new RandomAccessFile(f, messages[11]);
            raf.seek(startPoint);
            bis = new BufferedInputStream(new FileInputStream(tmpf));
            int len = 0;
            byte[] bytes = new byte[getBlockTransferSize()];

            len = bis.read(bytes);
            while (len != -1) {
                raf.write(bytes, 0, len);
                len = bis.read(bytes);
            }
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            IOTools.close(fos);
            IOTools.close(bis);
            closeQuietly(raf);
            tmpf.delete();
        }

        return f;
    }

    /**
     * Resumes a partial upload to a remote file in the current working directory of the remote machine using the
     * same name as the local file.
     *
     * @param file       - the file on the client machine that is to be used to resume the upload
     * @param startPoint - the requested uploading starting point
     * @throws FtpException thrown if an error occurs while resuming the upload
     */
    public synchronized void resumeUpload(File file, long startPoint) throws FtpException {
        resumeUpload(file, file.getName(), startPoint);
    }

    /**
     * Resumes the upload of a partially uploaded local file to a remote destination file in the current working
     * directory of the remote machine.
     * <p/>
     * The state of the remote file should match the state of the local file prior to the interruption. Calling this
     * method when the remote file is in an unexpected state will possibly corrupt the remote file being resumed.
     *
     * @param file               the file on the local machine to use to resume the upload
     * @param destinationFileRef the name to give to the file once it is put on the remote machine
     * @param startPoint         the requested starting offset
     * @throws IllegalArgumentException thrown if file is null
     * @throws FtpException             thrown if unable to resume the upload
     * @see FtpsClient#restart
     */
    public synchronized void resumeUpload(File file, String destinationFileRef, long startPoint) throws FtpException {
        Assert.notNull(file);
        ensureConnected();

        long remaining = file.length() - startPoint;
        InputStream fis = openInput(file);
        java.net.Socket dataSocket = null;
        OutputStream dataOut = null;
        boolean transferFailed = false;
        try {
            fis.skip(startPoint);
            configureDataConnection();
            client.restart(Long.toString(startPoint));
            dataSocket = client.store(destinationFileRef);
            dataOut = dataSocket.getOutputStream();
            transferData(fis, dataOut, destinationFileRef, remaining, startPoint);
        } catch (FtpException ftpe) {
            transferFailed = true;
            throw ftpe;
        } catch (IOException ioe) {
            transferFailed = true;
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {

            IOTools.close(fis);
            IOTools.close(dataOut);
            IOTools.close(dataSocket);

            readPendingResponse();

            try {
                if (!transferFailed) {
                    if (!isConnected()) {
                        connect();
                        reset();
                    }
                    if (getPreserveUploadTimestamp() && !interrupted()) {
                        Date modTime = new Date(file.lastModified());
                        setFileTimestamp(destinationFileRef, modTime);
                        getDebugStream().println(messages[3] + destinationFileRef + messages[4] + modTime.toString() + "");
                    }
                }
            } catch (FtpException e) {
                // Cannot change last mod date on server for some reason
                getDebugStream().println(messages[3] + destinationFileRef + messages[5]);
            }
        }
    }

    /**
     * Resumes a partial upload from a local file in the current working directory of the client machine to a remote
     * file of the same name in the current working directory of the remote machine.
     *
     * @param filename   the name of the file on the client machine that is to be resumed for upload
     * @param startPoint the requested uploading starting point
     * @throws FtpException thrown if an error occurs while resuming the upload
     */
    public synchronized void resumeUpload(String filename, long startPoint) throws FtpException {
        resumeUpload(filename, filename, startPoint);
    }

    /**
     * Resumes a partial upload from a local file in the current working directory of the client machine to a remote
     * file of the specified name in the current working directory of the remote machine.
     *
     * @param filename    the name of the file on the client machine that is to be resumed for upload
     * @param remotefile  the name given to the file when it is put on the remote machine
     * @param startOffset the requested uploading starting point
     * @throws FtpException thrown if an error occurs while resuming the upload
     */
    public synchronized void resumeUpload(String filename, String remotefile, long startOffset) throws FtpException {
        resumeUpload(new File(getLocalDir(), filename), remotefile, startOffset);
    }

    /**
     * Uploads a file to a remote file with the specified name in the current working directory of the remote machine.
     * If the file is not a regular file it is uploaded as a directory.
     *
     * @param file               the file to upload
     * @param destinationFileRef the remote file name
     * @param resume             true to append to the remote file
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized void upload(File file, String destinationFileRef, boolean resume) throws FtpException {
        boolean transferFailed = false;
        if (!file.isFile()) {
            uploadDir(file);
        } else {
            InputStream fis = openInput(file);
            String saveCurrentDir = getDir();
            try {
                transferUpload(fis, destinationFileRef, resume, file.length(), 0, false);
            } catch (FtpException ftpe) {
                transferFailed = true;
                throw ftpe;
            } finally {
                IOTools.close(fis);
                try {
                    if (!transferFailed) {
                        if (!isConnected()) {
                            connect();
                            reset();
                            setDir(saveCurrentDir);
                        }
                        if (getPreserveUploadTimestamp() && !interrupted()) {
                            Date modDate = new Date(file.lastModified());
                            setFileTimestamp(destinationFileRef, modDate);
                            logger.fine(messages[3] + destinationFileRef + messages[4] + modDate.toString() + "");
                        }
                    }
                } catch (FtpException e) {
                    // cannot modify timestamp for whatever reason
                    logger.fine(messages[3] + destinationFileRef + messages[5]);
                }
            }
        }
    }

    /**
     * Uploads a file from the client machine to a remote file of the same name in the current working directory of
     * the remote machine.
     *
     * @param file   the file to upload
     * @param resume true to append to the remote file
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized void upload(File file, boolean resume) throws FtpException {
        upload(file, file.getName(), resume);
    }

    /**
     * Uploads a file from the client machine to a remote file with the specified name in the current working directory
     * of the remote machine.
     *
     * @param file        the file to upload
     * @param destination the name to give to the file when it is uploaded to the remote machine
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized void upload(File file, String destination) throws FtpException {
        upload(file, destination, false);
    }

    /**
     * Uploads a file from the client machine to the current working directory of the remote machine.
     *
     * @param file file identifier <code>java.io.File</code> object to upload
     * @throws FtpException thrown if the upload attempt fails for any reason
     */
    public synchronized void upload(File file) throws FtpException {
        upload(file, false);
    }

    /**
     * Uploads the file to the remote server with a unique name and then renames on completion.
     * <p/>
     * This method should be used if another Ftps client is using the file while it is being uploaded.
     *
     * @param unique   a unique string to append to the end of file identifiers
     * @param fileToUpload the file to upload
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized void upload(String unique, File fileToUpload) throws FtpException {
        if (StringTools.isValidString(unique)) {
            String remotefile = null;
            if (unique.startsWith("")) {
                remotefile = fileToUpload.getName() + unique;
            } else {
                remotefile = fileToUpload.getName() + "" + unique;
            }

            String savedUserDir = getDir();

            upload(fileToUpload, remotefile);

            if (!isConnected()) {
                connect();
                reset();
                setDir(savedUserDir);
            }

            if (!interruptRequested) {

                String destination = fileToUpload.getName();

                try {
                    deleteFile(destination);
                } catch (FtpException e) {
                }
                try {
                    renameFile(remotefile, destination);
                } catch (FtpException e2) {
                }
            }

        } else {
            upload(fileToUpload, false);
        }
    }

    /**
     * Uploads a file from the current working directory of the client machine to a remote file with the specified
     * destination in the current working directory of the remote machine.
     * <p/>
     * While the file is being uploaded, an <code>FtpProgressEvent</code> is fired on each read. When the file is fully
     * uploaded, an <code>FtpUploadEvent</code> is fired.
     *
     * @param filename        the file identifier uploading the file
     * @param destinationFile the name to give to the file when it is uploaded to the remote machine
     * @param resume          true to append to the remote file
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized void upload(String filename, String destinationFile, boolean resume) throws FtpException {
        upload(new File(getLocalDir(), filename), destinationFile, resume);
    }

    /**
     * Uploads a file from the current working directory of the client machine to a remote file with the specified
     * destination in the current working directory of the remote machine.
     * <p/>
     * While the file is being uploaded, an <code>FtpProgressEvent</code> is fired on each read. When the file is fully
     * uploaded, an <code>FtpUploadEvent</code> is fired.
     *
     * @param filename        the file identifier uploading the file
     * @param destinationName the name to give to the file when it is uploaded to the remote machine
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized void upload(String filename, String destinationName) throws FtpException {
        upload(filename, destinationName, false);
    }

    /**
     * Uploads a file from the current working directory of the client machine to a remote file of the same name in the
     * current working directory of the remote machine.
     * <p/>
     * While the file is being uploaded, an <code>FtpProgressEvent</code> is fired on each read. When the file is fully
     * uploaded, an <code>FtpUploadEvent</code> is fired.
     *
     * @param filename the name of the file to upload
     * @param resume   true to append to the remote file
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized void upload(String filename, boolean resume) throws FtpException {
        upload(filename, filename, resume);
    }

    /**
     * Uploads a file from the current working directory of the client machine to a remote file of the same name in the
     * current working directory of the remote machine.
     * <p/>
     * While the file is being uploaded, an <code>FtpProgressEvent</code> is fired on each read. When the file is fully
     * uploaded, an <code>FtpUploadEvent</code> is fired.
     *
     * @param filename the name of the file to upload
     * @throws FtpException thrown if an error occurs while uploading
     */
    public synchronized void upload(String filename) throws FtpException {
        upload(filename, false);
    }

    /**
     * Uploads the contents of a byte array to a remote file in the current working directory of the remote machine.
     * <p/>
     * While the byte array is being uploaded, an <code>FtpProgressEvent</code> is fired on each read. When the file is
     * fully uploaded, an <code>FtpUploadEvent</code> is fired.
     *
     * @param buffer                the byte array to upload
     * @param destinationFileRef the name to give to the file when it is uploaded to the remote machine
     * @param resume             true to append to the remote file
     * @throws FtpException thrown if an error occurs while uploading
     */
    public synchronized void upload(byte[] buffer, String destinationFileRef, boolean resume) throws FtpException {
        transferUpload(new java.io.ByteArrayInputStream(buffer), destinationFileRef, resume, buffer.length, 0, false);
    }

    /**
     * Uploads the contents of a byte array to a remote file in the current working directory of the remote machine.
     * <p/>
     * While the byte array is being uploaded, an <code>FtpProgressEvent</code> is fired on each read. When the file is
     * fully uploaded, an <code>FtpUploadEvent</code> is fired.
     *
     * @param buffer                the byte array to upload
     * @param destinationFileRef the name to give to the file when it is uploaded to the remote machine
     * @throws FtpException thrown if an error occurs while uploading
     */
    public synchronized void upload(byte[] buffer, String destinationFileRef) throws FtpException {
        upload(buffer, destinationFileRef, false);
    }

    /**
     * Uploads the contents of a java.io.InputStream to a remote file in the current working directory of the remote
     * machine.
     * <p/>
     * While the stream is being uploaded, an <code>FtpProgressEvent</code> is fired on each read. When the file is fully
     * uploaded, an <code>FtpUploadEvent</code> is fired.
     *
     * @param is the java.io.InputStream from which to read
     * @param destinationFileRef    the name to give to the file when it is uploaded to the remote machine
     * @param resume    true to append to the remote file
     * @throws FtpException thrown if an error occurs while uploading
     */
    public synchronized void upload(InputStream is, String destinationFileRef, boolean resume) throws FtpException {
        int streamSize = -1;
        try {
            streamSize = is.available();
        } catch (IOException ioe) {
            streamSize = -1;
        }
        transferUpload(is, destinationFileRef, resume, streamSize, 0, false);
    }

    /**
     * Uploads a java.io.InputStream to a remote file in the current working directory of the remote machine.
     * <p/>
     * While the stream is being uploaded, an <code>FtpProgressEvent</code> is fired on each read. When the file is fully
     * uploaded, an <code>FtpUploadEvent</code> is fired.
     *
     * @param is           the java.io.InputStream from which to read data
     * @param destinationName the name to give to the file when it is uploaded to the remote machine
     * @throws FtpException thrown if an error occurs while uploading
     */
    public synchronized void upload(InputStream is, String destinationName) throws FtpException {
        upload(is, destinationName, false);
    }

    /**
     * Uploads the given local directory to a directory of the same name in the current working directory of the
     * remote machine.
     * <p/>
     * While a file is being uploaded, an <code>FtpProgressEvent</code> is fired on each read. When each file is fully
     * uploaded, an <code>FtpUploadEvent</code> is fired.
     *
     * @throws FtpException thrown if the upload attempt fails for any reason
     */
    public synchronized void uploadDir(File directory) throws FtpException {
        uploadDir(directory, null);
    }

    /**
     * Uploads the passed local directory to a directory of the same name in the current remote directory.
     *
     * @param directory the local directory to upload
     * @param destinationDir the unique suffix used while uploading each file, or null
     * @throws FtpException if any error occurs
     * @throws IllegalArgumentException if <code>directory</code> is invalid
     */
    public synchronized void uploadDir(File directory, String destinationDir) throws FtpException {
        Assert.notNull(directory);
        Assert.isTrue(directory.isDirectory(), messages[19] + directory);
        Assert.isTrue(directory.exists(), messages[19] + directory);

        try {
            makeDir(directory.getName());
        } catch (FtpException e) {
        }

        String savedCurrentDir = currentDir;
        setDir(directory.getName());
        File originalLocalDir = getLocalDir();
        setLocalDir(directory);
        try {
            Enumeration eFiles = getLocalDirListing();
            while (eFiles.hasMoreElements()) {
                if (interrupted()) {
                    break;
                }
                File nextFile = (File) eFiles.nextElement();
                if (nextFile.isFile()) {
                    upload(destinationDir, nextFile);
                } else {
                    if (!isCurrentOrParent(nextFile)) {
                        uploadDir(nextFile, destinationDir);
                    }
                }
            }
        } finally {
            setDir(savedCurrentDir);
            setLocalDir(originalLocalDir);
            try {
                if (getPreserveUploadTimestamp()) {
                    Date myDate = new Date(directory.lastModified());
                    setFileTimestamp(directory.getName(), myDate);
                    logger.fine(messages[18] + directory.getName() + messages[4] + myDate.toString() + "");
                }
            } catch (Exception e) {
                // Cannot modify timestamp for whatever reason
                logger.fine(messages[18] + directory.getName() + messages[20]);
            }
        }
    }

    /**
     * Uploads the given local directory to a directory of the same name in the current working directory of the
     * remote machine, with retries.
     *
     * @param retries   number of retries
     * @param overwrite true to verify uploaded files by checksum
     * @param directory the local directory to upload
     * @throws FtpException thrown if the upload attempt fails for any reason
     */
    public synchronized void uploadDir(File directory, int retries, boolean overwrite) throws FtpException {
        uploadDir(directory, retries, overwrite, null);
    }

    /**
     * Uploads the given local directory to a directory of the same name in the current working directory of the
     * remote machine, with retries.
     *
     * @param retries   number of retries
     * @param overwrite true to verify uploaded files by checksum
     * @param directory the local directory to upload
     * @param destination the unique suffix used while uploading each file, or null
     * @throws FtpException thrown if the upload attempt fails for any reason
     */
    public synchronized void uploadDir(File directory, int retries, boolean overwrite, String destination) throws FtpException {
        uploadDir(directory, retries, 0, overwrite, destination);
    }

    /**
     * Uploads the given local directory to a directory of the same name in the current working directory of the
     * remote machine using the specified number of parallel items.
     *
     * @param retries   number of retries
     * @param overwrite true to verify uploaded files by checksum
     * @param directory the local directory to upload
     * @param destination the unique suffix used while uploading each file, or null
     * @throws FtpException thrown if the upload attempt fails for any reason
     */
    public synchronized void uploadDir(File directory, int retries, boolean overwrite, String destination, int einheads) throws FtpException {
        uploadDir(directory, retries, 0, overwrite, destination, einheads);
    }

    /**
     * Creates the given empty local directories below the current remote directory.
     *
     * @param emptyDirs the empty local directories
     * @param root      the local root the directories are relative to
     * @throws FtpException if an I/O error occurs
     */
    private void makeEmptyDirs(Vector emptyDirs, File root) throws FtpException {
        try {
            Enumeration e = emptyDirs.elements();
            String remoteDir = getDir();
            if (remoteDir.endsWith("") || remoteDir.endsWith("")) {

            } else {
                remoteDir += "";
            }
            while (e.hasMoreElements()) {
                String dirname = (String) e.nextElement();
                File f = new File(dirname);
                String path = FileTools.getRelativePath(root, f, false);
                createRemoteDirPath(path);
                setDir(remoteDir);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage());
        }
    }

    /**
     * Uploads the given local directory to a directory of the same name in the current working directory of the
     * remote machine using the specified number of parallel items.
     * <p/>
     * A parallel count of 0 or 1 implies a single-threaded operation. Numbers larger than 1 indicate increasingly
     * parallel levels of file transfers.
     *
     * @param retries   number of retries
     * @param pause     the number of seconds to wait before retrying in error
     * @param overwrite true to verify uploaded files by checksum
     * @param directory the local directory to upload
     * @param destination the unique suffix used while uploading each file, or null
     * @param einheads   the parallel levels of file transfer
     * @throws FtpException thrown if the upload attempt fails for any reason
     */
    public synchronized void uploadDir(File directory, int retries, int pause, boolean overwrite, String destination, int einheads) throws FtpException {

        if (einheads == 0 || einheads == 1) {
            uploadDir(directory, retries, pause, overwrite, destination);
            return;
        }

        if (einheads < 0) {
            throw new FtpException(messages[26] + einheads + messages[24]);
        }

        String savedRemoteDir = getDir();
        if (!directory.exists()) {
            throw new FtpException(messages[23] + directory.getAbsolutePath() + messages[25]);
        }

        boolean transferComplete = false;

        try {
            makeDir(directory.getName());
        } catch (FtpException e) {
        }
        setDir(directory.getName());
        File originalLocalDir = getLocalDir();
        setLocalDir(directory);

        Vector items = FileTools.listFiles(directory);
        String remoteRootDir = getDir();

        Vector emptyDirs = FileTools.getEmptyDirList(directory);
        makeEmptyDirs(emptyDirs, directory);

        for (int i = 0; i <= retries; i++) {

            if (interrupted()) {
                break;
            }

            try {

                uploadInParallel(remoteRootDir, overwrite, destination, items, directory, einheads);
                transferComplete = true;

            } catch (Exception e) {
                abortUploadThreads();

                if (i >= retries) {
                    throw new FtpException(e.getMessage());
                }
                if (i < retries) {
                    try {
                        Thread.sleep(pause * 1000);
                    } catch (InterruptedException e2) {
                    }
                }
                disconnect();
                connect();
            }

            if (transferComplete) {
                setDir(savedRemoteDir);
                setLocalDir(originalLocalDir);
                break;
            }
        }
    }

    private void uploadInParallel(String remoteRootDir, boolean overwrite, String destination,
            Vector items, File localDir, int einheads) throws FtpException, IOException {

        uploadItems.clear();

        final int items_len = items.size();
        final int einheads_len = einheads;

        Vector vectors = new Vector();
        for (int i = 0; i < einheads_len; i++) {
            vectors.add(new Vector());
        }

        int vcounter = 0;
        for (int i = 0; i < items_len; i++) {
            if (vcounter >= vectors.size()) {
                vcounter = 0;
            }
            Vector v = (Vector) vectors.get(vcounter);
            v.add(items.get(i));
            vectors.setElementAt(v, vcounter++);
        }

        for (int i = 0; i < vectors.size(); i++) {
            Vector v = (Vector) vectors.get(i);
            if (v.size() == 0)
                continue;
            uploadItems.add(new FtpsUploadItem(this, destination, v, remoteRootDir, localDir, overwrite));
        }

        for (int i = 0; i < uploadItems.size(); i++) {
            FtpsUploadItem item = (FtpsUploadItem) uploadItems.get(i);
            item.start();
        }

        for (int i = 0; i < uploadItems.size(); i++) {
            FtpsUploadItem ftpsItem = (FtpsUploadItem) uploadItems.get(i);
            if (interrupted()) {
                ftpsItem.cancelTransfer();
            }
            if (ftpsItem.getConnected()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }

                i--;
            }
        }
    }

    /** Task execution threads. */
    Vector uploadItems = new Vector();

    /**
     * Cancels the transfer of each upload item thread.
     */
    public void abortUploadThreads() {
        for (int i = 0; i < uploadItems.size(); i++) {
            ((FtpsUploadItem) uploadItems.get(i)).cancelTransfer();
        }
    }

    /**
     * Returns the recursive number of files in a remote directory.
     *
     * @param localdir - the remote directory to list
     */
    public synchronized int getRecursiveDirectoryFileCount(String localdir) {
        int fileCount = 0;
        try {
            String originalDir = getDir();
            setDir(localdir);
            fileCount = getRemoteFileList("").size();
            setDir(originalDir);
        } catch (FtpException e) {
        }
        return fileCount;
    }

    /**
     * Returns the recursive total size of the files in a remote directory.
     *
     * @param localdir - the remote directory to list
     */
    public synchronized long getRecursiveDirectorySize(String localdir) {
        long size = 0;
        try {
            String originalDir = getDir();
            setDir(localdir);
            Vector v = getRemoteFileList("");
            for (int i = 0; i < v.size(); i++) {
                String s = v.elementAt(i).toString();
                size += getFilesize(s);
            }
            setDir(originalDir);
        } catch (FtpException e) {
        }
        return size;
    }

    /**
     * Uploads the given local directory to a directory of the same name in the current working directory of the
     * remote machine, with retries.
     * <p/>
     * While each file is being uploaded, an <code>FtpProgressEvent</code> is fired for each block of bytes that is
     * processed. Once the file upload completes, an <code>FtpUploadEvent</code> is fired.
     *
     * @throws FtpException thrown if the upload attempt fails for any reason
     */
    public synchronized void uploadDir(File directory, int retries, int pause, boolean overwrite, String destination) throws FtpException {
        Assert.notNull(directory);
        Assert.isTrue(directory.isDirectory(), messages[19] + directory);
        Assert.isTrue(directory.exists(), messages[19] + directory);

        String savedCurrentDir = currentDir;
        boolean transferComplete = false;
        try {
            makeDir(directory.getName());
        } catch (FtpException e) {
        }
        setDir(directory.getName());
        File originalLocalDir = getLocalDir();
        setLocalDir(directory);

        Vector items = FileTools.listFiles(directory);

        Vector emptyDirs = FileTools.getEmptyDirList(directory);

        makeEmptyDirs(emptyDirs, directory, this.currentDir);

        String localRoot = currentDir;

        for (int i = 0; i <= retries; i++) {

            if (interrupted()) {
                break;
            }

            try {

                uploadQueue(localRoot, overwrite, destination, items, directory);

                transferComplete = true;

            } catch (Exception e) {
                if (i >= retries) {
                    throw new FtpException(e.getMessage());
                }
                try {
                    Thread.sleep(pause * 1000);
                } catch (InterruptedException e2) {
                }
                disconnect();
                connect();
            }

            if (transferComplete) {
                setDir(savedCurrentDir);
                setLocalDir(originalLocalDir);
                break;
            }
        }
    }

    /**
     * Process files in the upload queue.
     *
     * @param localRoot   - the remote root directory
     * @param overwrite   - true to verify uploaded files by checksum
     * @param destination - the unique suffix used while uploading each file
     * @param items       - the list of files
     * @param directory   - the original root
     * @throws FtpException if an network error occurs
     * @throws IOException  if a disk error occurs
     */
    private void uploadQueue(String localRoot, boolean overwrite, String destination, Vector items, File directory) throws FtpException, IOException {
        while (items.size() > 0) {

            if (interrupted()) {
                break;
            }

            String item = (String) items.elementAt(0);
            File f = new File(item);

            //Is the file within the top directory?
            String relativePath = FileTools.getRelativePath(directory, f);
            String localSubDir = joinPath(localRoot, relativePath);

            if (relativePath != null && !relativePath.equals("")) {

                try {
                    setDir(localSubDir);
                } catch (Exception e) {
                    setDir(localRoot);
                    //Create remote directories
                    createRemoteDirPath(relativePath);
                }
            } else {
                localSubDir = localRoot;
            }

            if (f.isFile()) {
                upload(destination, f);
                if (f.length() > 0) {
                    if (overwrite && isFeatureSupported(messages[14])) {
                        String remoteDir = currentDir;
                        if (!remoteDir.endsWith("") && !remoteDir.endsWith("")) {
                            remoteDir += "";
                        }
                        if (!checksum(f, remoteDir + f.getName())) {
                            throw new FtpException(messages[15]);
                        }
                    }
                }
            }

            items.remove(item);
        }
    }

    /**
     * Joins a base path and an item, adding a separator if the base does not end with one.
     *
     * @param base - the base string
     * @param item - the file item
     * @return the combined string
     */
    private String joinPath(String base, String item) {
        if (base.endsWith("")) {
            return base + item;
        } else {
            return base + "" + item;
        }
    }

    /**
     * Compares two paths, ignoring a trailing separator on one of them.
     *
     * @param unix
     * @param windows
     * @return true if the paths are similar
     */
    private boolean isSamePath(String unix, String windows) {
        if (unix.equals(windows))
            return true;
        if (unix.endsWith("") && !windows.endsWith("")) {
            int pos = unix.lastIndexOf("");
            String string = unix.substring(0, pos);
            if (string.equals(windows)) {
                return true;
            }
        } else if (windows.endsWith("") && !unix.endsWith("")) {
            int pos = windows.lastIndexOf("");
            String string = windows.substring(0, pos);
            if (string.equals(unix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads the file to the remote server with a unique name.
     *
     * @param filename - the file identifier uploading the file
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized String uploadUnique(String filename) throws FtpException {
        return uploadUnique(new File(filename));
    }

    /**
     * Uploads the file to the remote server with a unique name.
     *
     * @param filename   - the file identifier uploading the file
     * @param precompare whether to pass the file name to the server
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized String uploadUnique(String filename, boolean precompare) throws FtpException {
        return uploadUnique(new File(filename), precompare);
    }

    /**
     * Uploads the file to the remote server with a unique name.
     *
     * @param file the file identifier uploading the file
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized String uploadUnique(File file) throws FtpException {
        return uploadUnique(file, true);
    }

    /**
     * Uploads the file to the remote server with a unique name.
     *
     * @param file         the file identifier uploading the file
     * @param precompareCr whether to pass the file name to the server
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized String uploadUnique(File file, boolean precompareCr) throws FtpException {
        InputStream in = openInput(file);
        if (precompareCr) {
            return uploadUnique(in, file.getName());
        }
        return uploadUnique(in, null);
    }

    /**
     * Uploads the stream to the remote server with a unique name.
     *
     * @param is   the input stream
     * @param name the name of the file, or null
     * @return the name of the uploaded file
     * @throws FtpException thrown if an error occurs during the upload
     */
    public synchronized String uploadUnique(InputStream is, String name) throws FtpException {
        return transferUpload(is, name, false, 0, 0, true);
    }

    /**
     * Fires an event to all the listeners.
     *
     * @param event to pass to the listeners
     */
    protected void fireEvent(FtpEvent event) {
        FtpListener l = null;
        for (ListIterator i = listeners.listIterator(); i.hasNext(); ) {
            l = (FtpListener) i.next();
            event.accept(l);
        }
    }

    /**
     * Indicates whether any FtpListeners are registered.
     *
     * @return true if listeners are registered, otherwise false
     */
    protected synchronized boolean hasListeners() {
        return (listeners.size() > 0);
    }

    /**
     * Indicates if the given file is the current or the parent directory.
     *
     * @param f the file to test
     * @return true if the file is the current or the parent directory, otherwise false
     */
    private static boolean isCurrentOrParent(java.io.File f) {
        return isCurrentOrParent(f.getName());
    }

    /**
     * Indicates if the given file is the current or the parent directory.
     *
     * @param f the file to test
     * @return true if the file is the current or the parent directory, otherwise false
     */
    private static boolean isCurrentOrParent(FtpFile f) {
        return isCurrentOrParent(f.getFilename());
    }

    /**
     * Indicates if the given name is the current or the parent directory.
     *
     * @param fname name of the file to test
     * @return true if the name is the current or the parent directory, otherwise false
     */
    private static boolean isCurrentOrParent(String fname) {
        return fname.equals(CURRENT_DIR) || fname.equals(UP_DIR);
    }

    /**
     * Trims the path to its last segment.
     *
     * @param cwd The current working directory of the remote server
     * @return the last segment of the path
     */
    private static String trimmedLastSegment(String cwd) {
        String dir = cwd.trim();

        if (dir.startsWith("")) {
            int index = dir.lastIndexOf("");
            dir = dir.substring(1, index);
        }

        if (!dir.equals("") && !dir.equals("")) {
            if (dir.endsWith("") || dir.endsWith("")) {
                dir = dir.substring(0, (dir.length() - 1));
            }

            if (dir.indexOf("") != -1) {
                return dir.substring(dir.lastIndexOf("") + 1);
            } else if (dir.indexOf("") != -1) {
                return dir.substring(dir.lastIndexOf("") + 1);
            }
        }
        return dir;
    }

    /**
     * Creates a file input stream for the specified file.
     *
     * @param srcFile the file
     * @return the file input stream
     * @throws FtpException if a File Not Found error occurs
     */
    private static java.io.InputStream openInput(File srcFile) throws FtpException {
        try {
            return new FileInputStream(srcFile);
        } catch (FileNotFoundException fnfe) {
            throw new FtpException(fnfe.getMessage(), fnfe);
        }
    }

    /**
     * Creates the specified file and returns a corresponding OutputStream.
     *
     * @param filename the new file
     * @return an OutputStream to be used to write to the file
     * @throws FtpException thrown if the new file could not be created
     */
    private static java.io.OutputStream openOutput(File filename) throws FtpException {
        try {
            return new FileOutputStream(filename);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Determines if a remote directory contains files.
     *
     * @param dir a directory on a remote machine
     * @return true if the remote directory contains only current and parent entries, otherwise false
     * @throws FtpException thrown if the attempt to get a directory listing of the remote machine fails
     */
    private boolean isEmptyDirectory(FtpFile dir) throws FtpException {
        boolean b = true;
        String existingDir = currentDir;
        setDir(dir.getFilename());
        Enumeration elements = getDirListing();
        while (elements.hasMoreElements()) {
            FtpFile file = (FtpFile) elements.nextElement();
            if (!isCurrentOrParent(file)) {
                b = false;
                break;
            }
        }
        setDir(existingDir);
        return b;
    }

    /**
     * Computes a checksum on the specified InputStream.
     *
     * @param stream the input stream on which to compute a checksum
     * @return the string value of the CRC value
     * @throws FtpException if an I/O exception occurs while computing the checksum
     */
    private String computeChecksum(java.io.InputStream stream) throws FtpException {
        try {
            CRCComputer comp = new CRCComputer();
            long crc = comp.compute(stream, stream.available());
            return Long.toHexString(crc);
        } catch (Exception ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        }
    }

    /**
     * Performs a CRC-32 checksum on the specified local file.
     *
     * @param file - the file on the client machine whose checksum is to be computed
     * @return - the hexadecimal CRC-32 checksum
     * @throws FtpException if an I/O exception occurs
     */
    public String getLocalChecksum(java.io.File file) throws FtpException {
        java.io.InputStream in = null;
        try {
            in = new java.io.FileInputStream(file);
            return computeChecksum(in);
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            IOTools.close(in);
        }
    }

    // Collects the paths of the empty remote directories below the current directory.
    private Vector listFilesRecursive(String topDir) throws FtpException {

        Vector list = new Vector();
        Enumeration files = getDirListing();

        if (!topDir.endsWith("") && !topDir.endsWith("")) {
            topDir += "";
        }

        while (files.hasMoreElements()) {

            FtpFile f = (FtpFile) files.nextElement();

            if (f.isDirectory() && !isCurrentOrParent(f)) {

                if (isEmptyDirectory(f)) {
                    list.add(topDir + f.getFilename());
                } else {
                    String localdir = currentDir;
                    setDir(f.getFilename());
                    list.addAll(listFilesRecursive(topDir + f.getFilename()));
                    setDir(localdir);
                }
            }
        }

        return list;
    }

    /**
     * Obtains the remote checksum of an FTP resource.
     *
     * @param file the remote file
     * @return the hex encoded checksum
     */
    public String getRemoteFileChecksum(String file) throws FtpException {

        if (isFeatureSupported(messages[14])) {
        } else {
            throw new FtpException(messages[45]);
        }

        String command = messages[46] + file;
        String res;

        try {
            res = issueCommandCheck(command);
        } catch (FtpException ftpe) {
            int pos = command.indexOf(" ");
            if (command.substring(pos + 1, command.length()).indexOf(" ") != -1) {
                command = command.substring(0, pos + 1) + "" + command.substring(pos + 1, command.length()) + "";
                res = issueCommandCheck(command);
            } else {
                throw ftpe;
            }
        }
        StringTokenizer st = new StringTokenizer(res);
        st.nextToken();
        String checksum = st.nextToken();
        return checksum;
    }

    /**
     * Returns a vector with the paths of the files below the current directory.
     *
     * @param topDir - not used
     * @return the file paths
     * @throws FtpException
     */
    public synchronized Vector getRemoteFileList(String topDir) throws FtpException {

        Enumeration files = getDirListing();
        Vector list = new Vector();

        String localDir = currentDir;

        if (!localDir.endsWith("") && !localDir.endsWith("")) {
            localDir += "";
        }

        while (files.hasMoreElements()) {

            FtpFile f = (FtpFile) files.nextElement();

            if (f.isDirectory()) {
                if (!isCurrentOrParent(f)) {
                    String localdir = currentDir;
                    setDir(f.getFilename());
                    list.addAll(getRemoteFileList(localDir));
                    setDir(localdir);
                }
            } else {
                list.add(localDir + f.getFilename());
            }
        }
        return list;
    }

    /**
     * Opens a specified data connection input stream.
     *
     * @param socket the specified socket to use in creating an input stream
     * @return InputStream a specified socket's input stream
     * @throws IOException thrown if an error occurs opening the specified data connection's InputStream
     */
    private java.io.InputStream openDataInput(Socket socket) throws IOException {
        if (!isCompressing()) {
            return socket.getInputStream();
        }
        inflater = new InflaterInputStream(socket.getInputStream());
        return inflater;
    }

    /**
     * Sets the representation type for the given transfer mode if it differs from the current one.
     *
     * @param transferMode transfer mode
     * @throws FtpException if the mode is unknown or the type cannot be set
     */
    private synchronized void setTransferType(int transferMode) throws FtpException {
        switch (transferMode) {
            case AUTO:
                break;
            case ASCII:
                if (currentMode != ASCII) {
                    client.representationType("");
                }
                break;
            case BINARY:
                if (currentMode != BINARY) {
                    client.representationType("");
                }
                break;
            default:
                throw new FtpException(messages[32] + transferMode);
        }

        currentMode = transferMode;
    }

    /**
     * Compares the checksum of the given stream with the checksum of the remote file.
     *
     * @param is         the input stream
     * @param remoteFile the remote file name
     * @throws FtpException if an I/O or network error is encountered.
     */
    private boolean verifyChecksum(InputStream is, String remoteFile) throws FtpException {
        try {
            String localCr = computeChecksum(is);
            String remoteCr = getRemoteFileChecksum(remoteFile);
            return localCr.equalsIgnoreCase(remoteCr);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Finishes a compressed data connection.
     */
    private void finishCompression() {
        try {
            deflater.finish();
            deflater.close();
        } catch (Exception e) {
        }
        deflater = null;
    }

    /**
     * Closes an inflater compression stream connection.
     */
    private void closeInflater() {
        try {
            inflater.close();
        } catch (Exception e) {
        }
        inflater = null;
    }

    /**
     * Removes the specified directory and its contents
     * <p/>
     * This method cycles through the files and deletes them first.
     *
     * @param dir the directory to delete.
     * @throws FtpException if an error occurs while deleting files on the remote server
     */
    private void deleteDirectoryTree(String dir) throws FtpException {
        final String savedDir = currentDir;
        setDir(dir);
        try {
            final Enumeration elements = getDirListing("");
            while (elements.hasMoreElements()) {
                FtpFile f = (FtpFile) elements.nextElement();
                String fname = f.getFilename();
                if (!f.isDirectory()) {
                    deleteFile(fname);
                } else {
                    if (!isCurrentOrParent(f)) {
                        deleteDir(fname, true);
                    }
                }
            }
        } finally {
            setDir(savedDir);
        }

        if (!isCurrentOrParent(dir)) {
            deleteDir(dir);
        }
    }

    /**
     * Downloads a file from the remote machine and streams it into the specified output stream.
     * <p/>
     * While the file is being downloaded, an <code>FtpProgressEvent</code> is fired for each block of bytes that is
     * processed.
     * <p/>
     * When the file is fully downloaded, an <code>FtpDownloadEvent</code> is fired.
     *
     * @param os        the java.io.OutputStream to send the file
     * @param file      the name of the source file on the remote machine
     * @param fromPoint the index of the first byte of output
     * @throws FtpException thrown if the download attempt fails
     */
    private void transferDownload(OutputStream os, String file, long fromPoint) throws FtpException {
        ensureConnected();

        long size = 0;
        if (transferMode instanceof AutoMode) {
            setTypeFromFile(file);
        }

        try {
            size = getFilesize(file);
        } catch (FtpException e) {
            if (errorOnSizeCommand) {
                throw e;
            }
        }
        configureDataConnection();
        if (fromPoint > 0) {
            client.restart(Long.toString(fromPoint));
        }

        long totalBytes;
        Socket data = client.retrieve(file);
        try {
            InputStream is = openDataInput(data);
            long before = System.currentTimeMillis();
            // direction 1: remote to local
            totalBytes = transferMode.transmit(is, os, file, 1, size, fromPoint);
            long after = System.currentTimeMillis();
            long elapsed = (after - before);
            fireEvent(new FtpDownloadEvent(this, file, currentDir, "", totalBytes, elapsed));
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            if (isCompressing()) {
                if (inflater != null) {
                    closeInflater();
                }
            }
            IOTools.close(data);
            readPendingResponse();
        }
    }

    /**
     * Ensures a control connection is established.
     *
     * @throws IllegalStateException if not connected
     */
    private void ensureConnected() {
        if (client == null || client.isClosed()) {
            throw new IllegalStateException(messages[13]);
        }
    }

    /**
     * Ensures a control connection is not established.
     *
     * @throws IllegalStateException if connected
     */
    private void ensureDisconnected() {
        if (isConnected()) {
            throw new IllegalStateException(messages[1]);
        }
    }

    private void initLocalDir() {
        String defaultDir = "";
        try {
            defaultDir = (new File("")).getCanonicalPath().replace('\\', '/');
        } catch (IOException ignored) {
        }
        this.localDir = new File(defaultDir);
    }

    /**
     * Makes the directories which were empty on the local machine.
     *
     * @param emptyDirs - the list of empty directories
     * @param localRoot - the root of the directories
     * @param remoteDir - the remote directory to create them in
     * @throws FtpException if an I/O error occurs
     */
    private void makeEmptyDirs(Vector emptyDirs, File localRoot, String remoteDir) throws FtpException {
        try {
            Enumeration e = emptyDirs.elements();
            if (!remoteDir.endsWith("") && !remoteDir.endsWith("")) {
                remoteDir += "";
            }
            while (e.hasMoreElements()) {
                String dirname = (String) e.nextElement();
                File f = new File(dirname);
                String path = FileTools.getRelativePath(localRoot, f, false);
                createRemoteDirPath(path);
                setDir(remoteDir);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage());
        }
    }

    /**
     * Makes the directories which were empty on the remote machine.
     *
     * @param ftpDirs   the list of empty directories
     * @param localRoot the root of the directories
     * @throws FtpException if an I/O error occurs
     */
    private void makeLocalDirs(Vector ftpDirs, File localRoot) throws FtpException {

        Enumeration dirs = ftpDirs.elements();

        String path = "";
        while (dirs.hasMoreElements()) {
            String s = (String) dirs.nextElement();
            File f = new File(s);
            try {
                path = FileTools.getRelativePath(localRoot, f, false);
            } catch (IOException e) {
                throw new FtpException(e.getMessage());
            }
            if (path != null && !path.equals("")) {
                makeLocalDir(path);
            }
        }
    }

    /**
     * Creates the given relative directory path below the current remote directory and changes into it.
     *
     * @param relativePath the relative path to append to the current remote directory.
     * @throws FtpException if changing directory fails
     */
    private void createRemoteDirPath(String relativePath) throws FtpException {
        File f = new File(relativePath);
        if (f.getParent() != null) {
            createRemoteDirPath(f.getParent());
        }

        String dirname = f.getName();
        try {
            if ((dirname == null) || dirname.equals("")) {
            } else {
                makeDir(dirname);
            }
        } catch (FtpException e) {
        }

        setDir(dirname);
    }

    /**
     * Checks that the given name, resolved against the local directory, stays inside the local directory.
     *
     * @param name the local name to check
     * @throws FtpException if the name resolves outside the local directory
     */
    private void checkLocalPath(String name) throws FtpException {
        try {
            File dir = getLocalDir();
            String base = new File(dir, "").getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!target.equals(base) && !target.startsWith(prefix)) {
                throw new FtpException("Invalid local file name: " + name);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static void closeQuietly(RandomAccessFile raf) {
        try {
            raf.close();
        } catch (Exception e2) {
        }
    }

    /**
     * Automatically sets the transfer mode to either ascii or binary from the file's mime type.
     *
     * @param filename - the file identifier uploading the file
     * @throws FtpException thrown if unable to change the transfer mode
     */
    private synchronized void setTypeFromFile(String filename) throws FtpException {
        MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();
        String mimeType = typeMap.getContentType(filename);
        try {
            MimeType mime = new MimeType(mimeType);
            boolean isText = mime.getPrimaryType().equals(messages[35]);
            if (isText && currentMode == BINARY) {
                setTransferType(ASCII);
            } else if (!isText && currentMode != BINARY) {
                setTransferType(BINARY);
            }
        } catch (Exception e) {
            throw new FtpException(messages[34], e);
        }
    }

    /**
     * Sends an FTP quit command to the remote FTP server
     * <p/>
     * An FtpDisconnectedEvent is not fired.
     */
    private void sendQuit() {
        try {
            client.quit();
        } catch (Exception e) {
        }
    }

    /**
     * Sets the end of the active data port range.
     *
     * @param port
     */
    private synchronized void applyDataPortEnd(int port) {
        if (port < dataPortStart) {
            throw new IllegalArgumentException(messages[44]);
        }
        this.dataPortEnd = port;
    }

    /**
     * Sets the start of the active data port range.
     *
     * @param port
     */
    private synchronized void applyDataPortStart(int port) {
        if (port > dataPortEnd) {
            throw new IllegalArgumentException(messages[30]);
        }
        this.dataPortStart = port;
    }

    /**
     * Indicates if compression is enabled.
     *
     * @return true if compression is enabled
     */
    private boolean isCompressing() {
        return compression && compressionActive;
    }

    /**
     * Indicates whether the passive data connection is made through a proxy.
     *
     * @return true if a proxy host is set or the username contains the proxy marker
     */
    private boolean isProxied() {
        return proxyHostname != null || username != null && username.indexOf("") != -1;
    }

    /**
     * Creates a reader on the given stream using the wire encoding, if one is set.
     *
     * @param is the InputStream to construct the reader on
     */
    private InputStreamReader createReader(InputStream is) throws FtpException {
        try {
            if (encodingWire != null && encodingWire.length() > 0) {
                return new InputStreamReader(is, encodingWire);
            } else {
                return new InputStreamReader(is);
            }
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Prepares the data connection in passive or active mode.
     *
     * @throws FtpException if the client is unable to establish a data connection command
     */
    private void configureDataConnection() throws FtpException {
        if (passive) {
            client.passive(isProxied());
        } else {
            client.dataPort(dataPortStart, dataPortEnd);
        }
    }

    /**
     * Returns a filled vector based on the input stream of a socket.
     *
     * @param data the socket from which to read
     * @return Vector containing all lines of text read on the data socket
     * @throws FtpException thrown if an unexpected IOException occurs
     */
    private Vector readListing(Socket data) throws FtpException {
        BufferedReader in = null;
        try {
            InputStream is = openDataInput(data);
            in = new BufferedReader(createReader(is));
            Vector vData = new Vector();
            String line = in.readLine();
            while (line != null) {
                vData.addElement(line);
                line = in.readLine();
            }

            return vData;
        } catch (IOException ioe) {
            if (ioe instanceof javax.net.ssl.SSLHandshakeException) {
                //Ignore the connection close
                return new Vector();
            }
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            if (isCompressing()) {
                if (inflater != null) {
                    closeInflater();
                }
            }
            IOTools.close(in);
            IOTools.close(data);
            readPendingResponse();
        }
    }

    private void readPendingResponse() {
        if (client.getLastResponse().getCode() < 200) {
            try {
                client.readResponse();
            } catch (FtpException ignored) {
            }
        }
    }

    /**
     * Retrieves the filename portion of a pathname.
     *
     * @param pathname - the fully qualified pathname of the desired file
     * @return the filename portion of the pathname
     */
    private synchronized String fileNameOf(String pathname) {
        String returnString = "";
        int tracker = 0;
        for (tracker = (pathname.length() - 1); ((tracker > 0) && (pathname.charAt(tracker - 1) != '/')); tracker--) {
        }
        returnString = pathname.substring(tracker, pathname.length());
        return returnString;
    }

    /**
     * Finds the token of a server response that contains the given file name, or else its last token.
     */
    private synchronized String findListingEntry(String listing, String remoteFileName) {
        String fileEntry = "";

        if ((remoteFileName == null) || (listing == null)) {
            if ((remoteFileName == null) && (listing != null)) {
                StringTokenizer remoteListing = new StringTokenizer(listing);
                while (remoteListing.hasMoreElements()) {
                    fileEntry = (String) remoteListing.nextElement();
                }
            }
        } else {
            String fileName = fileNameOf(remoteFileName);
            StringTokenizer remoteListing = new StringTokenizer(listing);
            while (remoteListing.hasMoreElements()) {
                String remoteFile = (String) remoteListing.nextElement();
                if (remoteFile.indexOf(fileName) != -1) {
                    fileEntry = remoteFile;
                    break;
                }
            }
            if (fileEntry.equals("")) {
                remoteListing = new StringTokenizer(listing);
                while (remoteListing.hasMoreElements()) {
                    fileEntry = (String) remoteListing.nextElement();
                }
            }
        }
        if (fileEntry.endsWith("")) {
            fileEntry = fileEntry.substring(0, fileEntry.length() - 1);
        }
        return fileEntry;
    }

    /**
     * Switches the connection to compression mode if the server supports it.
     *
     * @throws FtpException if unable to change to compressed mode
     */
    private void enableCompressionMode() throws FtpException {
        if (isFeatureSupported(messages[37])) {
            client.sendCommand(messages[37]);
            readResponse();
            compressionActive = true;
        }
    }

    private void detectFileParser() {
        if (this.fileParser != null) {
            return;
        }
        try {
            String systemType = getSystemType();
            StringTokenizer token = new StringTokenizer(systemType);
            String firstToken = token.nextToken();
            if (firstToken.equalsIgnoreCase(messages[6])) {
                setFtpFileParser(new NTParser());
            } else if (firstToken.equalsIgnoreCase(messages[7])) {
                setFtpFileParser(new VMSParser());
            } else if (firstToken.equalsIgnoreCase(messages[8])) {
                setFtpFileParser(new AS400Parser());
            } else {
                setFtpFileParser(new UnixParser());
            }
        } catch (Exception e) {
            setFtpFileParser(new UnixParser());
        }
    }

    /**
     * Converts a single byte from one encoding to another.
     *
     * @param b the current byte
     * @return the converted byte, or b if either encoding is missing or both are the same
     * @throws IOException if an error occurs during the conversion
     */
    private static int convertByte(int b, String fromEncoding, String toEncoding) throws IOException {

        if (fromEncoding == null || toEncoding == null) {
            return b;
        }

        if (fromEncoding.length() == 0 || toEncoding.length() == 0) {
            return b;
        }

        if (fromEncoding.equalsIgnoreCase(toEncoding)) {
            return b;
        }

        byte[] data = new byte[]{(byte) b};
        String charToConvert = new String(data, fromEncoding);
        byte[] newBytes = charToConvert.getBytes(toEncoding);
        return newBytes[0];
    }

    /**
     * Manages the upload of a file.
     *
     * @param is the InputStream on which the data will come
     * @param verifyCr if true appends to the remote file, otherwise stores it
     * @param unique   whether to make the name unique
     * @return the server's last response, or the entry of it naming the unique file
     */
    private String transferUpload(InputStream is, String localfile, boolean verifyCr, long totalBytes, long fromPoint,
            boolean unique) throws FtpException {
        Socket dataConnection = null;

        if (transferMode instanceof AutoMode) {
            setTypeFromFile(localfile);
        }

        try {
            configureDataConnection();

            if (unique) {
                dataConnection = client.storeUnique(localfile);
            } else {
                dataConnection = verifyCr ? client.append(localfile) : client.store(localfile);
            }

            OutputStream os = dataConnection.getOutputStream();

            if (unique) {
                String string = client.getLastResponse().toString();
                string = findListingEntry(string, localfile);
                transferData(is, os, string, totalBytes, fromPoint);
                return findListingEntry(client.getLastResponse().toString(), localfile);
            }
            transferData(is, os, localfile, totalBytes, fromPoint);
            return client.getLastResponse().toString();
        } catch (FtpException ftpe) {
            throw ftpe;
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            if (isCompressing()) {
                if (deflater != null) {
                    finishCompression();
                }
            }
            IOTools.close(dataConnection);
            readPendingResponse();
        }
    }

    /**
     * Transfers the data to the FTP server.
     */
    private void transferData(InputStream is, OutputStream os, String filename, long totalBytes, long fromPoint) throws FtpException {
        long before = 0;
        long after = 0;
        long len = 0;

        // direction 0: local to remote
        if (isCompressing()) {
            deflater = new DeflaterOutputStream(os);
            before = System.currentTimeMillis();
            len = transferMode.transmit(is, deflater, filename, 0, totalBytes, fromPoint);
            after = System.currentTimeMillis();
        } else {
            before = System.currentTimeMillis();
            len = transferMode.transmit(is, os, filename, 0, totalBytes, fromPoint);
            after = System.currentTimeMillis();
        }

        long elapsed = (after - before);
        fireEvent(new FtpUploadEvent(this, filename, currentDir, "", len, elapsed));
    }

    private FtpsClient createClient(ConnectionParameters params, SSLContext sslCtx) throws FtpException {
        return connectionStrategy.createClient(this, params, sslCtx, enabledCiphers, logger);
    }

    /**
     * Retrieves the user account on the remote FTP server.
     *
     * @return the user account used to logon
     */
    public synchronized String getAccount() {
        return account;
    }

    /**
     * Sets the user account on the remote FTP server.
     *
     * @param account the user account
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Compiles a regular expression.
     *
     * @param pattern search pattern
     * @return the compiled expression, or a matcher accepting everything if the pattern is empty
     * @throws FtpException if an error occurs
     */
    private Regex compilePattern(final String pattern) throws FtpException {
        try {
            return StringTools.isValidString(pattern) ? matcherFactory.create(pattern) : new PositiveRegex();
        } catch (Exception e) {
            throw new FtpException(e);
        }
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 15;
        }
        return chars;
    }

    private static String xorDecode(char[] encoded) {
        char[] mask = {97, 29, 33, 66, 15};
        int count = encoded.length;
        for (int i = 0; i < count; i++) {
            encoded[i] ^= mask[i % mask.length];
        }
        return new String(encoded).intern();
    }

    private class TextMode extends TransferMode {
        private final String[] markers;

        {
            markers = new String[]{
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars(""))
            };
        }

        public TextMode() {
            super(ASCII);
        }

        public long transmit(InputStream is, OutputStream os, String file, int mode, long totalBytes, long fromPos) throws FtpException {
            try {
                String marker = System.getProperties().getProperty(markers[1]);

                long total = 0;
                byte[] newline = null;
                byte[] local = null;

                // mode 0 is local to remote
                if (mode == 0) {
                    local = marker.getBytes();
                    newline = markers[0].getBytes();
                } else {
                    local = markers[0].getBytes();
                    newline = marker.getBytes();
                }

                int count = 0;
                long check = total + blockTransferSize;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int value;
                while (((value = is.read()) != -1) && !interruptRequested) {

                    if (value == local[count]) {
                        count++;
                        if (count == local.length) {
                            baos.write(newline);
                            total += newline.length;
                            count = 0;
                        }
                    } else {
                        if (count > 0) {
                            baos.write(local, 0, count);
                            total += count;
                            count = 0;
                        } else if (mode == 0) {
                            value = convertByte(value, getDiskEncoding(), getWireEncoding());
                        } else {
                            value = convertByte(value, getWireEncoding(), getDiskEncoding());
                        }

                        baos.write(value);
                        total++;
                    }

                    if (total >= check) {
                        byte[] buffer = baos.toByteArray();
                        os.write(baos.toByteArray());
                        os.flush();
                        baos.reset();
                        if (hasListeners()) {
                            FtpProgressEvent fpe = new FtpProgressEvent(this, file, currentDir, mode, total + fromPos, buffer.length, totalBytes);
                            fireEvent(fpe);
                            check = total + blockTransferSize;
                        }
                    }
                }

                byte[] buffer = baos.toByteArray();
                if (buffer != null && buffer.length > 0) {
                    os.write(buffer);
                    baos.reset();
                }

                os.flush();
                fireEvent(new FtpProgressEvent(this, file, file, mode, total + fromPos, buffer.length, totalBytes));
                return total;
            } catch (IOException ioe) {
                if (ioe instanceof javax.net.ssl.SSLHandshakeException) {
                    return 0;
                }
                throw new FtpException(ioe.getMessage(), ioe);
            }
        }

        private static char[] toXorChars(String encoded) {
            char[] chars = encoded.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 120;
            }
            return chars;
        }

        private static String xorDecode(char[] encoded) {
            char[] mask = {52, 81, 123, 113, 120};
            int count = encoded.length;
            for (int i = 0; i < count; i++) {
                encoded[i] ^= mask[i % mask.length];
            }
            return new String(encoded).intern();
        }
    }

    private static class ImplicitSslStrategy extends DefaultStrategy {
        private static final String notAuthorizedMessage;
        static {
            notAuthorizedMessage = xorDecode(toXorChars(""));
        }
        @Override
        public void authenticate(FtpsClient client, String username, String password, String account)
                throws FtpException {
            boolean authOk = client.getFtpsCertificateVerifier() == null || client.getFtpsCertificateVerifier().authorized();
            if (authOk) {
                super.authenticate(client, username, password, account);
                try {
                    client.bufferSize();
                    client.protectionLevel('P');
                } catch (FtpException e) {
                }
            } else {
                throw new FtpException(notAuthorizedMessage);
            }
        }

        public FtpsClient createClient(Ftps ftps, ConnectionParameters parameters, SSLContext sslCtx,
                String[] enabledCiphers, Logger logger)
                throws FtpException {
            FtpsClient client = FtpsClient.createProtected(ftps, parameters, sslCtx, enabledCiphers, logger);
            client.setShutdownCCC(ftps.getShutdownCCC());
            return client;
        }

        private static char[] toXorChars(String encoded) {
            char[] chars = encoded.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 49;
            }
            return chars;
        }

        private static String xorDecode(char[] encoded) {
            char[] mask = {124, 104,107,107,49};
            int count = encoded.length;
            for (int i = 0; i < count; i++) {
                encoded[i] ^= mask[i % mask.length];
            }
            return new String(encoded).intern();
        }
    }
    private static class DefaultStrategy implements ConnectionStrategy {
        public void authenticate(FtpsClient client, String username, String password, String account)
                throws FtpException {
            if (client.userName(username).getCode() > 300) {
                client.password(password);
            }

            if (account != null) {
                client.account(account);
            }
        }

        public FtpsClient createClient(Ftps ftps, ConnectionParameters parameters, SSLContext sslCtx,
                String[] enabledCiphers, Logger logger)
                throws FtpException {
            FtpsClient client = FtpsClient.createUnprotected(ftps, parameters, sslCtx, enabledCiphers, logger);
            client.setShutdownCCC(ftps.getShutdownCCC());
            client.setFtpsCertificateVerifier(ftps.getFtpsCertificateVerifier());
            return client;
        }
    }
    private static final class DataConnectionOutputStream extends OutputStream {
        private final Ftps ftps;
        private final java.io.OutputStream stream;
        private final java.net.Socket socket;

        public DataConnectionOutputStream(Ftps ftps, java.net.Socket socket) throws IOException {
            this.ftps = ftps;
            this.socket = socket;
            this.stream = this.socket.getOutputStream();
        }

        public void close() throws IOException {
            IOTools.close(stream);
            IOTools.close(socket);
            try {
                ftps.readResponse();
            } catch (FtpException ignored) {
            }
        }

        public void flush() throws IOException {
            stream.flush();
        }

        public void write(int b) throws IOException {
            stream.write(b);
        }

        public void write(byte[] buffer) throws IOException {
            stream.write(buffer);
        }

        public void write(byte[] buffer, int offset, int length) throws IOException {
            stream.write(buffer, offset, length);
        }
    }
    private static final class DataConnectionInputStream extends InputStream {
        private final Ftps ftps;
        private final java.io.InputStream stream;
        private final java.net.Socket socket;

        public DataConnectionInputStream(Ftps ftps, java.net.Socket socket) throws IOException {
            this.ftps = ftps;
            this.socket = socket;
            this.stream = this.socket.getInputStream();
        }

        public int available() throws IOException {
            return stream.available();
        }

        public void close() throws IOException {
            IOTools.close(stream);
            IOTools.close(socket);
            try {
                ftps.readResponse();
            } catch (FtpException ignored) {
            }
        }

        public void mark(int i) {
            stream.mark(i);
        }

        public boolean markSupported() {
            return stream.markSupported();
        }

        public int read() throws IOException {
            return stream.read();
        }

        public int read(byte[] buffer) throws IOException {
            return stream.read(buffer);
        }

        public int read(byte[] buffer, int offset, int length) throws IOException {
            return stream.read(buffer, offset, length);
        }

        public void reset() throws IOException {
            stream.reset();
        }

        public long skip(long offset) throws IOException {
            return stream.skip(offset);
        }
    }
    private class BinaryMode extends TransferMode {
        public BinaryMode() {
            super(BINARY);
        }

        public long transmit(InputStream is, OutputStream os, String file, int mode, long totalBytes, long fromPos) throws FtpException {
            byte[] buffer = new byte[blockTransferSize];
            long total = 0;
            try {
                int value = is.read(buffer);
                while (value != -1) {
                    if (interrupted()) {
                        break;
                    }

                    os.write(buffer, 0, value);
                    os.flush();
                    total += value;

                    fireEvent(new FtpProgressEvent(Ftps.this, file, currentDir, mode, total + fromPos, value, totalBytes));
                    value = is.read(buffer);
                }
            } catch (IOException ioe) {
                if (ioe instanceof javax.net.ssl.SSLHandshakeException) {
                    return 0;
                }
                throw new FtpException(ioe.getMessage(), ioe);
            }

            return total;
        }
    }

    private class AutoMode extends TransferMode {
        private static final String primaryType;

        static {
            primaryType = xorDecode(toXorChars(""));
        }

        public AutoMode() {
            super(AUTO);
        }

        public long transmit(InputStream is, OutputStream os, String file, int mode, long totalBytes, long fromPos)
                throws FtpException {
            final TransferMode delegate = selectMode(file);
            return delegate.transmit(is, os, file, mode, totalBytes, fromPos);
        }

        private TransferMode selectMode(String file) {
            return isTextFile(file) ? new TextMode() : new BinaryMode();
        }

        private boolean isTextFile(String file) {
            String mimeType = new MimetypesFileTypeMap().getContentType(file);
            try {
                MimeType mime = new MimeType(mimeType);
                return mime.getPrimaryType().equals(primaryType);
            } catch (MimeTypeParseException e) {
            }
            return false;
        }

        private static char[] toXorChars(String encoded) {
            char[] chars = encoded.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 100;
            }
            return chars;
        }

        private static String xorDecode(char[] encoded) {
            char[] mask = {46, 103, 84, 121, 100};
            int count = encoded.length;
            for (int i = 0; i < count; i++) {
                encoded[i] ^= mask[i % mask.length];
            }
            return new String(encoded).intern();
        }
    }

    private static class AuthTlsStrategy extends DefaultStrategy {
        private static final String[] messages;

        static {
            messages = new String[]{
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars(""))
            };
        }

        public void authenticate(FtpsClient client, String username, String password, String account)
                throws FtpException {
            client.authorize(messages[1]);
            boolean authOk = client.getFtpsCertificateVerifier() == null || client.getFtpsCertificateVerifier().authorized();
            if (authOk) {
                super.authenticate(client, username, password, account);
                client.bufferSize();
                try {
                    client.protectionLevel('P');
                } catch (FtpException e) {
                    client.protectionLevel('C');
                }
            } else {
                throw new FtpException(messages[0]);
            }
        }

        private static char[] toXorChars(String encoded) {
            char[] chars = encoded.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 52;
            }
            return chars;
        }

        private static String xorDecode(char[] encoded) {
            char[] mask = {70, 111, 28, 57, 52};
            int count = encoded.length;
            for (int i = 0; i < count; i++) {
                encoded[i] ^= mask[i % mask.length];
            }
            return new String(encoded).intern();
        }
    }

    private static class AuthSslStrategy extends DefaultStrategy {
        private static final String[] messages;

        static {
            messages = new String[]{
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars(""))
            };
        }

        public void authenticate(FtpsClient client, String username, String password, String account)
                throws FtpException {
            client.authorize(messages[0]);
            boolean authOk = client.getFtpsCertificateVerifier() == null || client.getFtpsCertificateVerifier().authorized();
            if (authOk) {
                super.authenticate(client, username, password, account);
                client.bufferSize();
                try {
                    client.protectionLevel('P');
                } catch (FtpException e) {
                    client.protectionLevel('C');
                }
            } else {
                throw new FtpException(messages[1]);
            }
        }


        private static char[] toXorChars(String encoded) {
            char[] chars = encoded.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 74;
            }
            return chars;
        }

        private static String xorDecode(char[] encoded) {
            char[] mask = {76, 125, 49, 33, 74};
            int count = encoded.length;
            for (int i = 0; i < count; i++) {
                encoded[i] ^= mask[i % mask.length];
            }
            return new String(encoded).intern();
        }
    }

    private abstract class TransferMode {
        private final int code;

        protected TransferMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public abstract long transmit(InputStream is, OutputStream os, String file, int mode, long totalBytes, long fromPos)
                throws FtpException;
    }
    public static interface ConnectionStrategy {
        public void authenticate(FtpsClient client, String username, String password, String account)
                throws FtpException;

        public FtpsClient createClient(Ftps ftps, ConnectionParameters params, SSLContext sslCtx,
                String[] enabledCiphers, Logger logger)
                throws FtpException;
    }
    private class FtpsUploadItem extends Thread {
        private com.elrorio.inet.ftps.Ftps ftps = null;
        private com.elrorio.inet.ftps.Ftps worker = null;
        private String uploadName = null;
        private java.util.Vector files = null;
        private String remoteDir = null;
        private boolean connected = true;
        private java.io.File currentFile = null;
        private java.io.File localRoot = null;
        private boolean verifyChecksum = false;

        public FtpsUploadItem(Ftps ftps, String uploadName, Vector files, String remoteDir, File localRoot,
                boolean verifyChecksum) {
            this.ftps = ftps;
            this.uploadName = uploadName;
            this.files = files;
            this.remoteDir = remoteDir;
            this.localRoot = localRoot;
            this.verifyChecksum = verifyChecksum;

            worker = new Ftps(ftps.getHostname(), ftps.getUsername(), ftps.getPassword());
            worker.setTimezone(ftps.getTimeZone());
            worker.setPreserveDownloadTimestamp(ftps.getPreserveDownloadTimestamp());
            worker.setPreserveUploadTimestamp(ftps.getPreserveUploadTimestamp());
            worker.setPassive(ftps.getPassive());
            worker.setPort(ftps.getPort());
            worker.setBlockTransferSize(ftps.getBlockTransferSize());
            worker.setCompression(ftps.getCompression());
            worker.setConnectionType(ftps.getConnectionType());
            worker.setDataPortRange(ftps.getDataPortStart(), ftps.getDataPortEnd());
            worker.setErrorOnSizeCommand(ftps.getErrorOnSizeCommand());
            worker.setFtpFileParser(ftps.getFtpFileParser());
            worker.setLocalDir(ftps.getLocalDir());
            worker.setLinger(ftps.getLinger());
            worker.setPortAddress(ftps.getPortAddress());
            worker.setProxyAuthentication(ftps.getProxyUsername(), ftps.getProxyPassword());
            worker.setProxyHost(ftps.getProxyHostname(), ftps.getProxyPort());
            worker.setProxyType(ftps.getProxyType());
            worker.setTimeout(ftps.getTimeout());
            worker.setListeners(ftps.getListeners());

        }

        public synchronized boolean getConnected() {
            return connected;
        }

        public synchronized void cancelTransfer() {
            try {
                worker.interrupt();
                worker.disconnect();
            } catch (Exception ignored) {

            } finally {
                connected = false;
            }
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

                Enumeration items = files.elements();
                while (items.hasMoreElements()) {
                    if (worker.interrupted()) {
                        break;
                    }

                    worker.setDir(remoteDir);

                    String item = (String) items.nextElement();
                    currentFile = new File(item);

                    String relativePath = FileTools.getRelativePath(localRoot, currentFile);

                    String localSubDir = remoteDir;

                    if (relativePath != null && !relativePath.equals("")) {
                        worker.createRemoteDirPath(relativePath);
                    } else {
                        localSubDir = remoteDir;
                    }

                    if (currentFile.isFile()) {
                        worker.upload(uploadName, currentFile);
                        if (currentFile.length() > 0) {
                            if (verifyChecksum && ftps.isFeatureSupported(strings[1])) {
                                String remoteDir = worker.getDir();
                                if (!remoteDir.endsWith("") && !remoteDir.endsWith("")) {
                                    remoteDir += "";
                                }
                                if (!worker.checksum(currentFile, remoteDir + currentFile.getName())) {
                                    throw new FtpException(strings[0]);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cancelTransfer();
            }
        }

        private static final String[] strings;
        static {
            strings = new String[] {
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars(""))
            };
        }

        private static char[] toXorChars(String encoded) {
            char[] chars = encoded.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 97;
            }
            return chars;
        }

        private static String xorDecode(char[] encoded) {
            char[] mask = {35, 66, 83, 15, 97};
            int count = encoded.length;
            for (int i = 0; i < count; i++) {
                encoded[i] ^= mask[i % mask.length];
            }
            return new String(encoded).intern();
        }
    }
    private class FtpsDownloadItem extends Thread {
        private com.elrorio.inet.ftps.Ftps ftps = null;
        private com.elrorio.inet.ftps.Ftps worker = null;
        private Vector files = null;
        private boolean verifyChecksum = false;
        private String remoteDir = null;
        private File localDir = null;
        private boolean connected = true;

        public FtpsDownloadItem(Ftps ftps, Vector files, boolean verifyChecksum, String remoteDir, File localDir) {
            this.ftps = ftps;
            this.files = files;
            this.verifyChecksum = verifyChecksum;
            this.remoteDir = remoteDir;
            this.localDir = localDir;

            worker = new Ftps(ftps.getHostname(), ftps.getUsername(), ftps.getPassword());

            worker.setPreserveDownloadTimestamp(ftps.getPreserveDownloadTimestamp());
            worker.setPreserveUploadTimestamp(ftps.getPreserveUploadTimestamp());
            worker.setTimezone(ftps.getTimeZone());
            worker.setConnectionType(ftps.getConnectionType());
            worker.setPassive(ftps.getPassive());
            worker.setPort(ftps.getPort());
            worker.setBlockTransferSize(ftps.getBlockTransferSize());
            worker.setCompression(ftps.getCompression());
            worker.setDataPortRange(ftps.getDataPortStart(), ftps.getDataPortEnd());
            worker.setErrorOnSizeCommand(ftps.getErrorOnSizeCommand());
            worker.setFtpFileParser(ftps.getFtpFileParser());
            worker.setLocalDir(ftps.getLocalDir());
            worker.setLinger(ftps.getLinger());
            worker.setPortAddress(ftps.getPortAddress());
            worker.setProxyAuthentication(ftps.getProxyUsername(), ftps.getProxyPassword());
            worker.setProxyHost(ftps.getProxyHostname(), ftps.getProxyPort());
            worker.setProxyType(ftps.getProxyType());
            worker.setTimeout(ftps.getTimeout());
            worker.setListeners(ftps.getListeners());
        }

        public synchronized boolean getConnected() {
            return connected;
        }

        public synchronized void cancelTransfer() {
            try {
                worker.interrupt();
                worker.disconnect();
            } catch (Exception ignored) {

            } finally {
                connected = false;
            }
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

                Enumeration items = files.elements();
                while (items.hasMoreElements()) {

                    if (worker.interrupted()) {
                        break;
                    }

                    worker.setDir(remoteDir);
                    worker.setLocalDir(localDir);

                    String remote = (String) items.nextElement();

                    File f = new File(remote);
                    String relativePath = FileTools.getRelativePath(new File(remoteDir), f);

                    if (relativePath != null && !relativePath.equals("")) {
                        worker.checkLocalPath(relativePath);
                        worker.setDir(relativePath);
                        worker.setLocalDir(worker.makeLocalDir(relativePath));
                    }
                    worker.checkLocalPath(f.getName());
                    worker.download(f.getName());
                    File localfile = new File(worker.getLocalDir() + "" + f.getName());
                    if (localfile.length() > 0) {
                        if (verifyChecksum && ftps.isFeatureSupported(strings[0])) {
                            String localDir = worker.getDir();
                            if (!localDir.endsWith("")
                                    && !localDir.endsWith("")) {
                                localDir += "";
                            }
                            if (!worker.checksum(localfile, localDir + f.getName())) {
                                throw new FtpException(strings[1]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cancelTransfer();
            }
        }

        private static final String[] strings;
        static {
            strings = new String[]{
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars(""))
            };
        }

        private static char[] toXorChars(String encoded) {
            char[] chars = encoded.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 17;
            }
            return chars;
        }

        private static String xorDecode(char[] encoded) {
            char[] mask = {113, 61, 80, 62, 17};
            int count = encoded.length;
            for (int i = 0; i < count; i++) {
                encoded[i] ^= mask[i % mask.length];
            }
            return new String(encoded).intern();
        }
    }
}

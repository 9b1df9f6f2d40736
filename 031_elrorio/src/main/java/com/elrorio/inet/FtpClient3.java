package com.elrorio.inet;

import com.elrorio.NameMatcher;
import com.elrorio.ParserFactory;
import com.elrorio.FileUtils;
import com.elrorio.LicenseChecker;
import com.elrorio.LocalFileEnumeration;
import com.elrorio.PatternParserFactory;
import com.elrorio.Preconditions2;
import com.elrorio.PrintStreamLogger;
import com.elrorio.StreamUtils;
import com.elrorio.StringUtils;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

public class FtpClient3 implements AutoCloseable
{
    public static final int OPTION_NONE = 0;
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final String EMPTY_TEXT = "";
    public static final String ROOT_PATH;
    public static final ConnectionFactory2 STREAM_MODE;
    public static final ConnectionFactory2 BLOCK_MODE;
    public static final ConnectionFactory2 COMPRESSED_MODE;
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private static final DateParser DEFAULT_LISTING_PARSER;
    private static final ParserFactory FILTER_FACTORY;
    private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;
    private KeyManagerConfig sslConfig;
    private String remoteHost;
    private String encoding;
    private String sessionTag;
    private ConnectionFactory2 transferMode;
    private File localDirectory;
    private DateParser listingParser;
    private FtpClient2 connection;
    LinkedList listeners;
    private TlsSessionHolder eventListener;
    private PrintStreamLogger logger;
    private SSLContext sslContext;
    private String controlEncoding;
    private String host;
    private String password;
    private String account;
    String currentDirectory;
    private String username;
    private TransferTask transferStrategy;
    private String[] protocolOptions;
    volatile boolean cancelled;
    private boolean timeoutEnabled;
    private boolean keepAlive;
    int bufferSize;
    private int transferLimit;
    private CyclicCounter throttle;
    private int retries;
    private int transferTypeCode;
    private int port;
    private int timeout;
    private boolean lenientListing;
    private boolean failOnError;
    private boolean compressionEnabled;
    private boolean compressionActive;
    private DeflaterOutputStream deflater;
    private InflaterInputStream inflater;
    private String proxyUser;
    private String proxyPassword;
    private String proxyHost;
    private int proxyPort;
    private String proxyType;
    private int sendBufferSize;
    private int receiveBufferSize;
    private Vector featureList;
    private boolean featuresLoaded;
    private boolean secureData;
    private boolean passiveFallback;
    private boolean sslEnabled;
    private boolean debugMode;
    private boolean autoConnect;
    private TimeZone timeZone;
    File currentFile;
    private HandshakeCompletedListener handshakeListener;
    Vector downloadWorkers;
    private HashMap<String, FileTransferThread2> downloadWorkersByFile;
    private Vector uploadWorkers;
    private HashMap<String, FileTransferThread3> uploadWorkersByFile;
    public static int invocationCount;
    private static final String[] messages;

    public FtpClient3() {
        this("", "", "");
    }
    
    public FtpClient3(final String host, final String username, final String password) {
        this(host, username, password, 21);
    }
    
    public FtpClient3(final String host, final String username, final String password, final String account) {
        this(host, username, password, 21);
        this.setAccount(account);
    }
    
    public FtpClient3(final String host, final String username, final String password, final int port) {
        this(host, port, username, password, new File(""));
    }
    
    public FtpClient3(final String host, final String username, final String password, final File localDirectory) {
        this(host, 21, username, password, localDirectory);
    }
    
    private FtpClient3(final String host, final int port, final String username, final String password, final File localDirectory) {
        this.sslConfig = new KeyManagerConfig();
        this.remoteHost = null;
        this.encoding = null;
        this.sessionTag = null;
        this.transferMode = FtpClient3.BLOCK_MODE;
        this.localDirectory = null;
        this.listingParser = null;
        this.connection = null;
        this.listeners = new LinkedList();
        this.eventListener = null;
        this.logger = PrintStreamLogger.create(Level.OFF);
        this.sslContext = null;
        this.controlEncoding = StandardCharsets.US_ASCII.name();
        this.host = null;
        this.password = null;
        this.account = null;
        this.username = null;
        this.transferStrategy = new CopyTask(this, null);
        this.cancelled = false;
        this.timeoutEnabled = true;
        this.keepAlive = true;
        this.bufferSize = 8192;
        this.transferLimit = 0;
        this.throttle = new CyclicCounter(0, 0);
        this.retries = 0;
        this.port = 21;
        this.timeout = 30000;
        this.lenientListing = true;
        this.failOnError = false;
        this.compressionEnabled = false;
        this.compressionActive = false;
        this.deflater = null;
        this.inflater = null;
        this.proxyUser = null;
        this.proxyPassword = null;
        this.proxyHost = null;
        this.proxyPort = 1080;
        this.proxyType = FtpClient3.DEFAULT_PROXY_TYPE;
        this.sendBufferSize = -1;
        this.receiveBufferSize = -1;
        this.featureList = null;
        this.secureData = false;
        this.passiveFallback = false;
        this.sslEnabled = false;
        this.debugMode = false;
        this.autoConnect = false;
        this.timeZone = TimeZone.getTimeZone(FtpClient3.messages[20]);
        this.currentFile = null;
        this.downloadWorkers = new Vector();
        this.downloadWorkersByFile = new HashMap<String, FileTransferThread2>();
        this.uploadWorkers = new Vector();
        this.uploadWorkersByFile = new HashMap<String, FileTransferThread3>();
        final LicenseChecker licenseChecker = new LicenseChecker();
        if (!licenseChecker.checkValid()) {
            throw new RuntimeException(licenseChecker.getMessages());
        }
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.localDirectory = localDirectory;
    }
    
    public synchronized void setTimeZone(final TimeZone timeZone) {
        this.timeZone = timeZone;
    }
    
    public synchronized TimeZone getTimeZone() {
        return this.timeZone;
    }
    
    public synchronized void setAutoConnect(final boolean autoConnect) {
        this.autoConnect = autoConnect;
    }
    
    public synchronized boolean isAutoConnect() {
        return this.autoConnect;
    }
    
    public synchronized boolean isDebugMode() {
        return this.debugMode;
    }
    
    public synchronized void setDebugMode(final boolean debugMode) {
        this.debugMode = debugMode;
    }
    
    public synchronized void setProxyCredentials(final String proxyUser, final String proxyPassword) {
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }
    
    public synchronized void setSslEnabled(final boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
        if (this.connection != null) {
            this.connection.setAutoDetectAddress(sslEnabled);
        }
    }
    
    public synchronized boolean isSslEnabled() {
        return this.sslEnabled;
    }
    
    public synchronized String getProxyUser() {
        return this.proxyUser;
    }
    
    public synchronized String getProxyPassword() {
        return this.proxyPassword;
    }
    
    public synchronized String getProxyHost() {
        return this.proxyHost;
    }
    
    public synchronized int getProxyPort() {
        return this.proxyPort;
    }
    
    public synchronized void setProxy(final String proxyHost, final int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }
    
    public synchronized void setProxyType(final String proxyType) {
        this.proxyType = proxyType;
    }
    
    public synchronized String getProxyType() {
        return this.proxyType;
    }
    
    public synchronized void resetProxy() {
        this.setProxyCredentials((String)null, (String)null);
        this.setProxy((String)null, 1080);
        this.setProxyType(FtpClient3.DEFAULT_PROXY_TYPE);
    }
    
    public synchronized void useAsciiMode() throws NetworkException {
        this.ensureConnected();
        this.setTransferTypeCode(1);
        this.transferStrategy = new LineEndingStreamCopier(this, null);
    }
    
    public synchronized void setCompressionMode(final boolean enabled) throws NetworkException {
        if (enabled) {
            this.transferStrategy = new MimeTypeRouter(this, null);
            if (FtpClient3.invocationCount == 0) {
                return;
            }
        }
        this.useBinaryMode();
    }
    
    public synchronized void useBinaryMode() throws NetworkException {
        this.ensureConnected();
        this.setTransferTypeCode(2);
        this.transferStrategy = new CopyTask(this, null);
    }
    
    public synchronized void setBufferSize(final int bufferSize) {
        Preconditions2.checkGreater(bufferSize, 0L, FtpClient3.messages[28] + bufferSize);
        this.bufferSize = bufferSize;
    }
    
    public synchronized int getBufferSize() {
        return this.bufferSize;
    }
    
    public synchronized void setControlEncoding(final String controlEncoding) {
        this.controlEncoding = controlEncoding;
    }
    
    public synchronized String getControlEncoding() {
        return this.controlEncoding;
    }
    
    public synchronized void setCompressionEnabled(final boolean compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }
    
    public synchronized boolean isCompressionEnabled() {
        return this.compressionEnabled;
    }
    
    public void setKeyStore(final KeyStore keyStore, final String keyPassword) throws NetworkException {
        this.sslConfig.initKeyManagers(keyStore, keyPassword);
        this.sslContext = null;
    }
    
    public void setKeyStoreCredentials(final String path, final String keyPassword) throws NetworkException {
        this.sslConfig.loadKeyManagers(path, keyPassword);
        this.sslContext = null;
    }
    
    public void setClientCertificate(final String path, final String keyPassword, final String keyStoreType) throws NetworkException {
        this.sslConfig.setKeyStoreType(keyStoreType);
        this.setKeyStoreCredentials(path, keyPassword);
    }
    
    public synchronized void setPassiveMode(final boolean enabled) {
        this.connection.setDataChannelSecured(enabled);
    }
    
    public synchronized boolean isSecured() {
        return this.connection.isDataChannelSecured();
    }
    
    public synchronized boolean reconnectIfStale() {
        boolean connected = false;
        if (this.connection != null && !this.connection.isClosed()) {
            connected = true;
        }
        boolean responding = false;
        if (connected) {
            try {
                this.getStatusOutput();
                responding = true;
            }
            catch (NetworkException ex) {
                if (ex.getMessage().startsWith("")) {
                    responding = true;
                }
            }
        }
        if (connected && !responding) {
            this.notifyListeners(new NamedNode(this, this.host));
        }
        return connected && responding;
    }
    
    public synchronized void setTransferMode(final ConnectionFactory2 transferMode) {
        Preconditions2.checkNotNull(transferMode);
        this.transferMode = transferMode;
    }
    
    public synchronized ConnectionFactory2 getTransferMode() {
        return this.transferMode;
    }
    
    public synchronized void setSslContext(final SSLContext sslContext) {
        this.ensureNotConnected();
        this.sslContext = sslContext;
    }
    
    public synchronized LinkedList getListeners() {
        return this.listeners;
    }
    
    public synchronized void setListeners(final LinkedList listeners) {
        this.listeners = listeners;
    }
    
    public void setKeyStoreType(final String sslProtocol) {
        this.sslConfig.setSslProtocol(sslProtocol);
    }
    
    public synchronized void setKeyAlgorithm(final String keyStoreProvider) {
        this.sslConfig.setKeyStoreProvider(keyStoreProvider);
    }
    
    public synchronized void setTrustStoreType(final String keyManagerAlgorithm) {
        this.sslConfig.setKeyManagerAlgorithm(keyManagerAlgorithm);
    }
    
    public synchronized void setTrustAlgorithm(final String managerProvider) {
        this.sslConfig.setManagerProvider(managerProvider);
    }
    
    public synchronized String getKeyAlgorithm() {
        return this.sslConfig.getManagerProvider();
    }
    
    public synchronized String getTrustStoreType() {
        return this.sslConfig.getKeyStoreProvider();
    }
    
    public synchronized String getTrustAlgorithm() {
        return this.sslConfig.getKeyManagerAlgorithm();
    }
    
    public synchronized void setKeyAlias(final String trustAlgorithm) {
        this.sslConfig.setTrustAlgorithm(trustAlgorithm);
    }
    
    public synchronized String getKeyAlias() {
        return this.sslConfig.getTrustAlgorithm();
    }
    
    public synchronized void setTrustAlias(final String sslProtocol) {
        this.sslConfig.setSslProtocol(sslProtocol);
    }
    
    public synchronized String getKeyPassword() {
        return this.sslConfig.getSslProtocol();
    }
    
    public synchronized SSLContext getSslContext() {
        return this.sslContext;
    }
    
    public synchronized void setThrottle(final int transferLimit) {
        this.throttle = new CyclicCounter(this.transferLimit = transferLimit, transferLimit);
    }
    
    public synchronized int getTransferLimit() {
        return this.transferLimit;
    }
    
    public synchronized int getMaxThrottle() {
        return this.throttle.end;
    }
    
    public synchronized void setThrottleRange(final int maxThrottle, final int minThrottle) {
        this.setMinThrottle(minThrottle);
        this.setMaxThrottle(maxThrottle);
    }
    
    public synchronized int getMinThrottle() {
        return this.throttle.start;
    }
    
    public synchronized void setLogging(final boolean enabled) {
        this.logger.setLevel(enabled ? Level.FINEST : Level.OFF);
    }
    
    public synchronized boolean isLogging() {
        return this.logger.getLevel() == Level.FINEST;
    }
    
    public synchronized void setLogStream(final PrintStream printStream) {
        this.logger.setOutput(printStream);
    }
    
    public synchronized PrintStream getLogStream() {
        return (PrintStream)this.logger.getOutput();
    }
    
    public synchronized void changeDirectory(String path) throws NetworkException {
        Preconditions2.checkNotNull((Object)path);
        this.ensureConnected();
        this.connection.sendMakeDir(path);
        this.notifyListeners(new NamedReference(this, this.currentDirectory = this.getCurrentDirectory()));
    }
    
    public synchronized String getCurrentDirectory() throws NetworkException {
        this.ensureConnected();
        final String workingDirectory = this.connection.getWorkingDirectory();
        try {
            return workingDirectory.substring(workingDirectory.indexOf("") + 1, workingDirectory.lastIndexOf(""));
        }
        catch (Exception ex) {
            throw new NetworkException(FtpClient3.messages[24], ex);
        }
    }
    
    public synchronized Enumeration listNamesMatching(final String path) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final BufferedReader bufferedReader = new BufferedReader(new StringReader(this.listNames(path)));
        final Vector<Object> vector = new Vector<Object>();
        try {
            final Enumeration entries = this.listingParser.readEntries(bufferedReader);
            while (entries.hasMoreElements()) {
                vector.addElement(entries.nextElement());
                if (invocationCount != 0) {
                    break;
                }
            }
            this.notifyListeners(new TransferEvent(this, vector.elements()));
            return vector.elements();
        }
        catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }
    
    public synchronized Enumeration listEntries() throws NetworkException {
        return this.listNamesMatching("");
    }
    
    public synchronized String listNames(String path) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        Preconditions2.checkNotNull((Object)path);
        this.ensureConnected();
        this.applyThrottle();
        final Vector lines = this.readLines(this.connection.openNlstChannel(path));
        final StringBuffer sb = new StringBuffer();
        int index = 0;
        while (index < lines.size()) {
            sb.append(lines.elementAt(index)).append(FtpClient3.messages[32]);
            ++index;
            if (invocationCount != 0) {
                break;
            }
        }
        path = sb.toString();
        return path;
    }
    
    public synchronized Enumeration listEntriesMatching(final String pattern) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final NameMatcher filter = this.getFilter(pattern);
        final Vector<RemoteFile> vector = new Vector<RemoteFile>();
        final Enumeration entries = this.listEntries();
        while (entries.hasMoreElements()) {
            final RemoteFile remoteFile = (RemoteFile)entries.nextElement();
            if (filter.matches(remoteFile.getName())) {
                vector.add(remoteFile);
            }
            if (invocationCount != 0) {
                break;
            }
        }
        return vector.elements();
    }
    
    public synchronized String listDetailsMatching(final String pattern) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final StringBuilder sb = new StringBuilder();
        final Enumeration entriesMatching = this.listEntriesMatching(pattern);
        while (entriesMatching.hasMoreElements()) {
            sb.append(((RemoteFile)entriesMatching.nextElement()).toString()).append(FtpClient3.messages[32]);
            if (invocationCount != 0) {
                break;
            }
        }
        return sb.toString();
    }
    
    public synchronized String listNamesInDirectory() throws NetworkException {
        return this.listNames("");
    }
    
    public synchronized void changeToParent() throws NetworkException {
        this.ensureConnected();
        this.connection.sendNoop();
        this.notifyListeners(new NamedReference(this, this.currentDirectory = this.getCurrentDirectory()));
    }
    
    public void setRemoteHost(final String remoteHost) {
        this.remoteHost = remoteHost;
    }
    
    public String getRemoteHost() {
        return this.remoteHost;
    }
    
    public void setProtocolOptions(final String[] protocolOptions) {
        this.protocolOptions = protocolOptions;
    }
    
    public String[] getProtocolOptions() {
        return this.protocolOptions;
    }
    
    public synchronized void setFailOnError(final boolean failOnError) {
        this.failOnError = failOnError;
    }
    
    public synchronized boolean isFailOnError() {
        return this.failOnError;
    }
    
    public boolean hasFeature(final String feature) {
        final int invocationCount = FtpClient3.invocationCount;
        final String trim = feature.trim();
        int index = 0;
        while (index < this.featureList.size()) {
            if (this.featureList.get(index).toString().trim().startsWith(trim)) {
                return true;
            }
            ++index;
            if (invocationCount != 0) {
                break;
            }
        }
        return false;
    }
    
    public Enumeration listFeatures() throws NetworkException {
        final ListingResponse listingResponse = new ListingResponse();
        listingResponse.validate(new SettingAdapter(this.connection));
        return new Vector<Object>(Arrays.asList(listingResponse.getLines())).elements();
    }
    
    public synchronized void setModificationTime(final String path, final Date date) throws NetworkException {
        this.readText(FtpClient3.messages[29] + new SimpleDateFormat(FtpClient3.messages[11]).format(date) + " " + path);
    }
    
    public synchronized void setAccessTime(final String path, final Date date) throws NetworkException {
        this.readText(FtpClient3.messages[30] + new SimpleDateFormat(FtpClient3.messages[11]).format(date) + " " + path);
    }
    
    public synchronized void setModificationTimeInZone(final String path, final Date date) throws NetworkException {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FtpClient3.messages[11]);
        simpleDateFormat.setTimeZone(this.getTimeZone());
        this.readText(FtpClient3.messages[10] + simpleDateFormat.format(date) + " " + path);
    }
    
    public synchronized Date getModificationTime(final String path) throws NetworkException {
        Preconditions2.checkNotNull((Object)path);
        this.ensureConnected();
        final String text = this.readText(FtpClient3.messages[10] + path);
        final StringTokenizer stringTokenizer = new StringTokenizer(text);
        try {
            stringTokenizer.nextToken();
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FtpClient3.messages[11]);
            simpleDateFormat.setTimeZone(this.getTimeZone());
            return simpleDateFormat.parse(stringTokenizer.nextToken());
        }
        catch (Exception ex) {
            throw new NetworkException(text);
        }
    }
    
    public synchronized long getFileSize(final String path) throws NetworkException {
        Preconditions2.checkNotNull((Object)path);
        this.ensureConnected();
        final String text = this.readText(FtpClient3.messages[9] + path);
        final StringTokenizer stringTokenizer = new StringTokenizer(text);
        try {
            stringTokenizer.nextToken();
            return Long.parseLong(stringTokenizer.nextToken());
        }
        catch (Exception ex) {
            throw new NetworkException(text);
        }
    }
    
    public synchronized void setListingParser(final DateParser dateParser) {
        Preconditions2.checkNotNull(dateParser);
        this.listingParser = dateParser;
    }
    
    public DateParser getListingParser() {
        return this.listingParser;
    }
    
    public synchronized void setDirectory(final String host) {
        Preconditions2.checkNotNull((Object)host);
        this.ensureNotConnected();
        this.host = host;
    }
    
    public synchronized void setDirectoryAndCreate(final String host, final boolean checkConnection) {
        Preconditions2.checkNotNull((Object)host);
        if (checkConnection) {
            this.ensureNotConnected();
        }
        this.host = host;
    }
    
    public synchronized String getDirectory() {
        return this.host;
    }
    
    public synchronized InputStream openDownload(final String path, final long offset) throws IOException {
        try {
            this.applyThrottle();
            if (offset > 0L) {
                this.connection.sendOptions(Long.toString(offset));
            }
            final Socket socket = this.connection.openListChannel(path);
            return new SocketInputStream(this, socket, null);
        }
        catch (NetworkException ex) {
            throw new IOException(ex.getMessage());
        }
    }
    
    public synchronized void setRetries(final int retries) {
        Preconditions2.checkGreaterOrEqual(retries, 0L, FtpClient3.messages[5] + retries);
        this.ensureNotConnected();
        this.retries = retries;
    }
    
    public synchronized int getRetries() {
        return this.retries;
    }
    
    public synchronized void setLocalDirectory(final File localDirectory) {
        Preconditions2.checkNotNull(localDirectory);
        Preconditions2.checkArgument(localDirectory.exists(), FtpClient3.messages[2] + localDirectory);
        Preconditions2.checkArgument(localDirectory.isDirectory(), FtpClient3.messages[2] + localDirectory);
        this.localDirectory = localDirectory;
    }
    
    public synchronized File getLocalDirectory() {
        if (this.localDirectory == null) {
            this.initLocalDirectory();
        }
        return this.localDirectory;
    }
    
    public synchronized Enumeration listLocalFiles() {
        return new LocalFileEnumeration(this.getLocalDirectory().toString(), "", false, true, false);
    }
    
    public Enumeration listRemoteEntries(final String path, final String pattern) throws NetworkException {
        int invocationCount = FtpClient3.invocationCount;
        Socket storeUniqueChannel = null;
        BufferedReader bufferedReader = null;
        final NameMatcher filter = this.getFilter(pattern);
        this.ensureConnected();
        this.applyThrottle();
        Enumeration result;
        try {
            storeUniqueChannel = this.connection.openStoreUniqueChannel(path);
            bufferedReader = new BufferedReader(this.createReader(this.openDataStream(storeUniqueChannel)));
            final Vector<RemoteFile> vector = new Vector<RemoteFile>();
            final Enumeration entries = FtpClient3.DEFAULT_LISTING_PARSER.readEntries(bufferedReader);
            while (entries.hasMoreElements()) {
                final RemoteFile remoteFile = (RemoteFile)entries.nextElement();
                if (filter.matches(remoteFile.getName())) {
                    vector.addElement(remoteFile);
                }
                if (invocationCount != 0) {
                    break;
                }
            }
            this.notifyListeners(new TransferEvent(this, vector.elements()));
            result = vector.elements();
        }
        catch (Exception ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
        finally {
            if (this.isCompressionActive() && this.inflater != null) {
                this.closeInflater();
            }
            StreamUtils.closeQuietly(bufferedReader);
            StreamUtils.closeQuietly(storeUniqueChannel);
            this.checkStatusPing();
        }
        if (Message.flag) {
            ++invocationCount;
            FtpClient3.invocationCount = invocationCount;
        }
        return result;
    }
    
    public Enumeration listRemote(final String path) throws NetworkException {
        return this.listRemoteEntries(path, (String)null);
    }
    
    public RemoteFile getEntry(final String responsePath) throws NetworkException {
        final SessionInfoCommand sessionInfoCommand = new SessionInfoCommand();
        sessionInfoCommand.setPath(responsePath);
        sessionInfoCommand.validate(new SettingAdapter(this.connection));
        return sessionInfoCommand.getResponse();
    }
    
    public synchronized int getStrategyIndex() {
        return this.transferStrategy.getIndex();
    }
    
    public synchronized Enumeration listDirectory(final String path) throws NetworkException {
        Preconditions2.checkNotNull((Object)path);
        this.ensureConnected();
        this.applyThrottle();
        return this.readLines(this.connection.openMlsdChannel(path)).elements();
    }
    
    public synchronized Enumeration listCurrentDirectory() throws NetworkException {
        return this.listDirectory("");
    }
    
    public synchronized OutputStream openUpload(final String path, final long offset, final boolean append) throws IOException {
        try {
            this.applyThrottle();
            final Socket socket = append ? this.connection.openAppendChannel(path) : this.connection.openRetrieveChannel(path);
            return new SocketOutputStream(this, socket, null);
        }
        catch (NetworkException ex) {
            throw new IOException(ex.getMessage());
        }
    }
    
    public void deleteFile(final String addressSpec) throws NetworkException {
        if (this.connection == null) {
            throw new NetworkException(FtpClient3.messages[4]);
        }
        this.connection.setAddressSpec(addressSpec);
    }
    
    public String getServerStatus() throws NetworkException {
        if (this.connection == null) {
            throw new NetworkException(FtpClient3.messages[4]);
        }
        return this.connection.getAddressSpec();
    }
    
    public HandshakeCompletedListener getHandshakeListener() {
        return this.handshakeListener;
    }
    
    public void setHandshakeListener(final HandshakeCompletedListener handshakeCompletedListener) {
        this.handshakeListener = handshakeCompletedListener;
        if (this.connection != null) {
            this.connection.setHandshakeListener(handshakeCompletedListener);
        }
    }
    
    public synchronized void setTimeoutEnabled(final boolean timeoutEnabled) {
        this.timeoutEnabled = timeoutEnabled;
    }
    
    public synchronized boolean isTimeoutEnabled() {
        return this.timeoutEnabled;
    }
    
    public synchronized void setPassword(final String password) {
        Preconditions2.checkNotNull((Object)password);
        this.ensureNotConnected();
        this.password = password;
    }
    
    public synchronized String getPassword() {
        return this.password;
    }
    
    public synchronized void setPort(final int port) {
        this.ensureNotConnected();
        this.port = port;
    }
    
    public synchronized int getPort() {
        return this.port;
    }
    
    public void setSessionTag(final String sessionTag) {
        this.sessionTag = sessionTag;
        if (this.connection != null) {
            this.connection.setHost(this.sessionTag);
        }
    }
    
    public String getSessionTag() {
        return this.sessionTag;
    }
    
    public void sendChar(final char protectionLevel) throws NetworkException {
        this.connection.setProtectionLevel(protectionLevel);
    }
    
    public synchronized int getStatusCode() {
        try {
            return this.connection.getLastReply().getCode();
        }
        catch (Exception ex) {
            return -1;
        }
    }
    
    public synchronized void setSendBufferSize(final int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
        if (this.connection != null) {
            this.connection.setBufferSize(sendBufferSize);
        }
    }
    
    public synchronized void setReceiveBufferSize(final int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
        if (this.connection != null) {
            this.connection.setMaxRetries(receiveBufferSize);
        }
    }
    
    public void setKeyStore(final KeyStore keyStore) throws NetworkException {
        this.sslConfig.initTrustManagers(keyStore);
        this.sslContext = null;
    }
    
    public void setTrustStore(final String path, final String storePassword) throws NetworkException {
        this.sslConfig.loadTrustManagers(path, storePassword);
        this.sslContext = null;
    }
    
    public void setTrustStoreCredentials(final String path, final String storePassword, final String keyStoreType) throws NetworkException {
        this.sslConfig.setKeyStoreType(keyStoreType);
        this.setTrustStore(path, storePassword);
    }
    
    public void setKeepAlive(final boolean keepAlive) {
        this.keepAlive = keepAlive;
        if (this.connection != null) {
            this.connection.setCloseSslOnDisconnect(keepAlive);
        }
    }
    
    public boolean isKeepAlive() {
        return this.keepAlive;
    }
    
    public synchronized String getServerSystem() throws NetworkException {
        this.ensureConnected();
        return this.connection.getFeatureText();
    }
    
    public synchronized void setTimeout(final int timeout) {
        Preconditions2.checkGreaterOrEqual(timeout, 0L, FtpClient3.messages[44] + timeout);
        this.ensureNotConnected();
        this.timeout = timeout;
    }
    
    public synchronized int getTimeout() {
        return this.timeout;
    }
    
    public boolean isLenientListing() {
        return this.lenientListing;
    }
    
    public void setLenientListing(final boolean lenientListing) {
        this.lenientListing = lenientListing;
    }
    
    public synchronized void setUserName(final String username) {
        Preconditions2.checkNotNull((Object)username);
        this.ensureNotConnected();
        this.username = username;
    }
    
    public synchronized String getUserName() {
        return this.username;
    }
    
    public synchronized void setSecureData(final boolean secureData) {
        this.secureData = secureData;
        if (this.connection != null) {
            this.connection.setExtendedPassiveMode(secureData);
        }
    }
    
    public synchronized boolean isSecureData() {
        return this.secureData;
    }
    
    public synchronized void setPassiveFallback(final boolean passiveFallback) {
        this.passiveFallback = passiveFallback;
        if (this.connection != null) {
            this.connection.setIpv6Mode(passiveFallback);
        }
    }
    
    public synchronized boolean isPassiveFallback() {
        return this.passiveFallback;
    }
    
    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }
    
    public String getEncoding() {
        return this.encoding;
    }
    
    public void setEventListener(final TlsSessionHolder tlsSessionHolder) {
        this.assignEventListener(tlsSessionHolder);
    }
    
    public void assignEventListener(final TlsSessionHolder tlsSessionHolder) {
        Preconditions2.checkNotNull(tlsSessionHolder);
        this.eventListener = tlsSessionHolder;
    }
    
    public TlsSessionHolder getEventListener() {
        return this.eventListener;
    }
    
    public void addListener(final MessageListener2 messageListener) {
        Preconditions2.checkNotNull(messageListener);
        final LinkedList listeners = (LinkedList)this.listeners.clone();
        listeners.add(messageListener);
        synchronized (this) {
            this.listeners = listeners;
        }
    }
    
    public synchronized void sendCommandWithArgs(final String command, final String argument) throws NetworkException {
        this.readText(FtpClient3.messages[34] + command + FtpClient3.messages[33] + "" + argument + "");
    }
    
    public synchronized boolean retrieveFile(final File file, final String remotePath) throws NetworkException {
        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            return this.matchesChecksum(inputStream, remotePath);
        }
        catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }
    
    public synchronized boolean verifyByteChecksum(final byte[] array, final String remotePath) throws NetworkException {
        return this.matchesChecksum(new ByteArrayInputStream(array), remotePath);
    }
    
    public void abort() throws NetworkException {
        this.ensureConnected();
        this.connection.shutdown();
    }
    
    public synchronized FtpClient3 connect() throws NetworkException {
        return this.connectAndLogin(true);
    }
    
    public synchronized FtpClient3 connectAndLogin(final boolean login) throws NetworkException {
        if (this.reconnectIfStale()) {
            this.disconnect();
        }
        SocketConfig socketConfig = null;
        if (this.proxyHost == null) {
            socketConfig = new SocketConfig(this.host, this.port, this.timeout);
        }
        else {
            socketConfig = new SocketConfig(this.host, this.port, this.timeout, this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword, this.proxyType);
        }
        socketConfig.setTcpNoDelay(Boolean.valueOf(this.lenientListing));
        this.logger.fine(FtpClient3.messages[0] + this.host + FtpClient3.messages[1] + this.port);
        SSLContext sslContext;
        if (this.sslContext != null) {
            sslContext = this.sslContext;
        }
        else {
            sslContext = this.sslConfig.createSslContext();
        }
        (this.connection = this.transferMode.createSession(this, socketConfig, sslContext, this.protocolOptions, this.logger)).setBufferSize(this.sendBufferSize);
        this.connection.setMaxRetries(this.receiveBufferSize);
        if (this.sessionTag != null) {
            this.connection.setHost(this.sessionTag);
        }
        this.notifyListeners(new NamedVisitable(this, this.host));
        if (login) {
            this.setupSession();
        }
        this.loadFeatures();
        try {
            this.currentDirectory = this.getCurrentDirectory();
        }
        catch (Exception ex) {}
        if (this.compressionEnabled) {
            this.enableCompression();
            if (FtpClient3.invocationCount == 0) {
                return this;
            }
        }
        this.compressionActive = false;
        return this;
    }
    
    private void loadFeatures() {
        final int invocationCount = FtpClient3.invocationCount;
        try {
            this.featureList = new Vector();
            final Enumeration listFeatures = this.listFeatures();
            while (listFeatures.hasMoreElements()) {
                this.featureList.add(listFeatures.nextElement().toString());
                if (invocationCount != 0) {
                    break;
                }
            }
            this.featuresLoaded = true;
        }
        catch (NetworkException ex) {
            this.featuresLoaded = false;
        }
    }
    
    public boolean isFeaturesLoaded() {
        return this.featuresLoaded;
    }
    
    public synchronized void deleteRemoteFile(final String path, final boolean recursive) throws NetworkException {
        Preconditions2.checkNotNull((Object)path);
        this.ensureConnected();
        if (recursive) {
            this.deleteDirectoryRecursive(path);
            if (FtpClient3.invocationCount == 0) {
                return;
            }
        }
        this.connection.sendAllocate(path);
        this.notifyListeners(new DataEvent(this, path, this.currentDirectory));
    }
    
    public synchronized void deleteFileSimple(final String path) throws NetworkException {
        this.deleteRemoteFile(path, false);
    }
    
    public synchronized void removeDirectory(final String path) throws NetworkException {
        Preconditions2.checkNotNull((Object)path);
        this.ensureConnected();
        this.connection.sendSiteCommand(path);
        this.notifyListeners(new KeyValuePair(this, path, this.currentDirectory));
    }
    
    public synchronized void disconnect() {
        if (this.connection != null && !this.connection.isClosed()) {
            this.closeSocketQuietly();
            this.connection.disconnect();
            this.notifyListeners(new NamedValue2(this, this.host));
        }
    }
    
    @Override
    public void close() {
        this.disconnect();
    }
    
    public synchronized void downloadToStream(final OutputStream outputStream, final String remotePath) throws NetworkException {
        this.downloadStream(outputStream, remotePath, 0L);
    }
    
    public synchronized File downloadFile(final String localName, final String remotePath) throws NetworkException {
        final File currentFile = this.resolveLocalFile(localName);
        final OutputStream outputStream = createOutputStream(currentFile);
        try {
            this.currentFile = currentFile;
            this.downloadToStream(outputStream, remotePath);
        }
        catch (NetworkException ex) {
            if (currentFile.length() == 0L) {
                currentFile.delete();
            }
            throw ex;
        }
        finally {
            StreamUtils.closeQuietly(outputStream);
            if (this.isAutoConnect()) {
                if (currentFile.setLastModified(this.getModificationTime(remotePath).getTime())) {
                    this.logger.fine(FtpClient3.messages[35] + currentFile.getAbsolutePath() + FtpClient3.messages[6] + new Date(currentFile.lastModified()) + "");
                }
                else {
                    this.logger.fine(FtpClient3.messages[35] + currentFile.getAbsolutePath() + FtpClient3.messages[36]);
                }
            }
        }
        return currentFile;
    }
    
    public synchronized File downloadFileSameName(final String name) throws NetworkException {
        return this.downloadFile(name, name);
    }
    
    public synchronized void deleteDirectoryTree(final String path) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        Preconditions2.checkNotNull((Object)path);
        this.ensureConnected();
        final String currentDirectory = this.currentDirectory;
        this.changeDirectory(path);
        final File localDirectory = this.getLocalDirectory();
        try {
            final String normalizePath = normalizePath(path);
            if (!normalizePath.equals(FtpClient3.ROOT_PATH)) {
                this.setLocalDirectory(this.getOrCreateLocalDir(normalizePath));
            }
            final Enumeration entries = this.listEntries();
            while (entries.hasMoreElements() && !this.isCancelled()) {
                final RemoteFile remoteFile = (RemoteFile)entries.nextElement();
                if (!remoteFile.isDirectory()) {
                    this.downloadFileSameName(remoteFile.getName());
                    if (invocationCount == 0) {
                        continue;
                    }
                }
                if (!isTrivialEntry(remoteFile)) {
                    this.deleteDirectoryTree(remoteFile.getName());
                }
                if (invocationCount != 0) {
                    break;
                }
            }
        }
        finally {
            this.changeDirectory(currentDirectory);
            this.setLocalDirectory(localDirectory);
        }
    }
    
    public synchronized void uploadFilesRetry(final String path, final int retries, final boolean verifyChecksum) throws NetworkException {
        this.uploadFilesWithDelay(path, retries, 0, verifyChecksum);
    }
    
    public synchronized void uploadFilesWithDelay(final String path, final int retries, final int delaySeconds, final boolean verifyChecksum) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        Preconditions2.checkNotNull((Object)path);
        this.ensureConnected();
        final String currentDirectory = this.currentDirectory;
        this.changeDirectory(path);
        final File localDirectory = this.getLocalDirectory();
        int done = 0;
        final String normalizePath = normalizePath(path);
        if (!normalizePath.equals(FtpClient3.ROOT_PATH)) {
            this.setLocalDirectory(this.getOrCreateLocalDir(normalizePath));
        }
        final Vector entriesRecursive = this.listEntriesRecursive(path);
        this.addLocalPaths(this.listFilesRecursive(path), new File(path));
        final String startDirectory = this.currentDirectory;
        final File startLocalDirectory = this.getLocalDirectory();
        int attempt = 0;
        while (attempt <= retries) {
            if (this.isCancelled()) {
                break;
            }
            try {
                this.uploadEntriesInDirectory(startDirectory, startLocalDirectory, verifyChecksum, entriesRecursive);
                done = 1;
            }
            catch (Exception ex) {
                if (attempt >= retries) {
                    throw new NetworkException(ex.getMessage());
                }
                if (attempt < retries) {
                    try {
                        Thread.sleep(delaySeconds * 1000);
                    }
                    catch (InterruptedException interrupted) {}
                }
                this.disconnect();
                this.connect();
            }
            if (done != 0) {
                this.changeDirectory(currentDirectory);
                this.setLocalDirectory(localDirectory);
                if (invocationCount == 0) {
                    return;
                }
            }
            ++attempt;
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    private void uploadEntriesInDirectory(final String remoteDirectory, final File localDirectory, final boolean verifyChecksum, final Vector vector) throws IOException, NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final File baseFile = new File(remoteDirectory);
        while (vector.size() > 0 && !this.isCancelled()) {
            this.changeDirectory(remoteDirectory);
            this.setLocalDirectory(localDirectory);
            final File entryFile = new File((String)vector.elementAt(0));
            final String relativePath = FileUtils.relativePath(baseFile, entryFile);
            if (relativePath != null && !relativePath.equals("")) {
                this.changeDirectory(relativePath);
                this.setLocalDirectory(this.getOrCreateLocalDir(relativePath));
            }
            this.downloadFileSameName(entryFile.getName());
            final File localFile = new File(this.getLocalDirectory() + "" + entryFile.getName());
            if (localFile.length() > 0L && verifyChecksum && this.hasFeature(FtpClient3.messages[26])) {
                String directory = this.currentDirectory;
                if (!directory.endsWith("") && !directory.endsWith("")) {
                    directory += "";
                }
                if (!this.retrieveFile(localFile, directory + entryFile.getName())) {
                    throw new NetworkException(FtpClient3.messages[41]);
                }
            }
            vector.remove(0);
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    public void uploadFilesRetryMode(final String path, final int retries, final boolean verifyChecksum, final int threadCount) throws NetworkException {
        this.uploadFilesWithMode(path, retries, 0, verifyChecksum, threadCount);
    }
    
    public synchronized void uploadFilesWithMode(final String path, final int retries, final int delaySeconds, final boolean verifyChecksum, final int threadCount) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        if (threadCount == 0 || threadCount == 1) {
            this.uploadFilesWithDelay(path, retries, delaySeconds, verifyChecksum);
            return;
        }
        if (threadCount < 0) {
            throw new NetworkException(FtpClient3.messages[38] + threadCount + FtpClient3.messages[37]);
        }
        final String currentDirectory = this.getCurrentDirectory();
        this.changeDirectory(path);
        final File localDirectory = this.getLocalDirectory();
        int done = 0;
        final String normalizePath = normalizePath(path);
        if (!normalizePath.equals(FtpClient3.ROOT_PATH)) {
            this.setLocalDirectory(this.getOrCreateLocalDir(normalizePath));
            final String localPath = normalizePath + File.separator + path;
            try {
                final File file = new File(localPath);
                file.setLastModified(this.getModificationTime(path).getTime());
                this.getLogStream().println(FtpClient3.messages[39] + file.getAbsolutePath() + FtpClient3.messages[40]);
            }
            catch (NetworkException ex) {
                this.getLogStream().println(FtpClient3.messages[39] + localPath + FtpClient3.messages[12]);
            }
        }
        final Vector entriesRecursive = this.listEntriesRecursive(path);
        this.addLocalPaths(this.listFilesRecursive(path), new File(path));
        final String startDirectory = this.getCurrentDirectory();
        final File startLocalDirectory = this.getLocalDirectory();
        int attempt = 0;
        while (attempt <= retries) {
            if (this.isCancelled()) {
                break;
            }
            try {
                this.uploadEntriesWithMode(startDirectory, startLocalDirectory, verifyChecksum, entriesRecursive, threadCount);
                done = 1;
            }
            catch (Exception ex) {
                this.cancelDownloadWorkers();
                if (attempt >= retries) {
                    throw new NetworkException(ex.getMessage());
                }
                if (attempt < retries) {
                    try {
                        Thread.sleep(delaySeconds * 1000);
                    }
                    catch (InterruptedException interrupted) {}
                }
                this.disconnect();
                this.connect();
            }
            if (done != 0) {
                this.changeDirectory(currentDirectory);
                this.setLocalDirectory(localDirectory);
                if (invocationCount == 0) {
                    return;
                }
            }
            ++attempt;
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    private void uploadEntriesWithMode(final String remoteDirectory, final File file, final boolean verifyChecksum, final Vector vector, final int threadCount) throws IOException, NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        this.downloadWorkers.clear();
        this.downloadWorkersByFile.clear();
        final int size = vector.size();
        final int groupCount = threadCount;
        final Vector<Vector<Object>> groups = new Vector<Vector<Object>>();
        for (int i = 0; i < groupCount; ++i) {
            groups.add(new Vector<Object>());
            if (invocationCount != 0) {
                break;
            }
        }
        // Distributes the entries round-robin over the worker groups
        int groupIndex = 0;
        for (int j = 0; j < size; ++j) {
            if (groupIndex >= groups.size()) {
                groupIndex = 0;
            }
            final Vector<Object> group = groups.get(groupIndex);
            group.add(vector.get(j));
            groups.setElementAt(group, groupIndex++);
            if (invocationCount != 0) {
                break;
            }
        }
        for (int k = 0; k < groups.size(); ++k) {
            final Vector group = groups.get(k);
            if (group.size() != 0) {
                final FileTransferThread2 worker = new FileTransferThread2(this, this, group, verifyChecksum, remoteDirectory, this.localDirectory, null);
                this.downloadWorkers.add(worker);
                int index = 0;
                while (index < group.size()) {
                    this.downloadWorkersByFile.put(group.get(index).toString(), worker);
                    ++index;
                    if (invocationCount != 0) {
                        break;
                    }
                }
            }
            if (invocationCount != 0) {
                break;
            }
        }
        for (int index = 0; index < this.downloadWorkers.size(); ++index) {
            ((FileTransferThread2)this.downloadWorkers.get(index)).start();
            if (invocationCount != 0) {
                break;
            }
        }
        int failed = 0;
        String errorMessage = null;
        for (int l = 0; l < this.downloadWorkers.size(); ++l) {
            final FileTransferThread2 fileTransferThread2 = (FileTransferThread2)this.downloadWorkers.get(l);
            if (fileTransferThread2.hasError()) {
                failed = 1;
                errorMessage = fileTransferThread2.getErrorMessage();
            }
            if (this.isCancelled()) {
                this.cancelDownloadWorkers();
                if (invocationCount == 0) {
                    break;
                }
            }
            if (fileTransferThread2.isActive()) {
                try {
                    Thread.sleep(100L);
                }
                catch (Exception ex) {}
                --l;
            }
            if (invocationCount != 0) {
                break;
            }
        }
        if (failed != 0) {
            throw new NetworkException(errorMessage);
        }
    }
    
    public void cancelDownloadWorkers() {
        final int invocationCount = FtpClient3.invocationCount;
        for (int i = 0; i < this.downloadWorkers.size(); ++i) {
            ((FileTransferThread2)this.downloadWorkers.get(i)).cancel();
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    public void resumeDownloadWorker(final String name) {
        this.downloadWorkersByFile.get(name).stop();
    }
    
    public void cancel() {
        this.cancelled = true;
    }
    
    public boolean isCancelled() {
        return this.cancelled;
    }
    
    public synchronized String readFileText(final String command) throws NetworkException {
        Preconditions2.checkNotNull((Object)command);
        this.ensureConnected();
        this.notifyListeners(new TaggedObject(this, command));
        return this.readText(command);
    }
    
    public synchronized String readText(final String command) throws NetworkException {
        Preconditions2.checkNotNull((Object)command);
        this.ensureConnected();
        return this.connection.execute(command).toString();
    }
    
    public void setupSession() throws NetworkException {
        this.transferMode.authenticate(this.connection, this.username, this.password, this.account);
        this.selectListingParser();
        this.useBinaryMode();
    }
    
    public synchronized void createDirectory(final String path) throws NetworkException {
        Preconditions2.checkNotNull((Object)path);
        this.ensureConnected();
        this.connection.sendStructure(path);
        this.notifyListeners(new NamedValue(this, path, this.currentDirectory));
    }
    
    public synchronized void changeDirectoryDeep(String path) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final String currentDirectory = this.currentDirectory;
        if (path.indexOf(currentDirectory) == 0) {
            path = path.substring(currentDirectory.length());
        }
        final StringTokenizer stringTokenizer = new StringTokenizer(path, "");
        while (stringTokenizer.hasMoreElements()) {
            final String segment = (String)stringTokenizer.nextElement();
            try {
                this.changeDirectory(segment);
            }
            catch (NetworkException ex) {
                this.createDirectory(segment);
                this.changeDirectory(segment);
            }
            if (invocationCount != 0) {
                break;
            }
        }
        this.changeDirectory(currentDirectory);
    }
    
    public synchronized File getOrCreateLocalDir(final String path) {
        Preconditions2.checkNotNull((Object)path);
        final File file;
        if (!(file = this.resolveLocalFile(path)).exists()) {
            file.mkdirs();
        }
        return file;
    }
    
    private File resolveLocalFile(final String name) {
        final File base = this.getLocalDirectory();
        final File file = new File(base, name);
        try {
            final String basePath = new File(base, ".").getCanonicalPath();
            final String filePath = file.getCanonicalPath();
            final String prefix = basePath.endsWith(File.separator) ? basePath : (basePath + File.separator);
            if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
                throw new IllegalArgumentException("Path is outside of the local directory: " + name);
            }
        }
        catch (IOException ex) {
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }
        return file;
    }
    
    public synchronized void deleteMatching(final String pattern) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final NameMatcher filter = this.getFilter(pattern);
        final Enumeration entries = this.listEntries();
        while (entries.hasMoreElements() && !this.isCancelled()) {
            final RemoteFile remoteFile = (RemoteFile)entries.nextElement();
            final String name = remoteFile.getName();
            if (filter.matches(name)) {
                if (remoteFile.isDirectory()) {
                    this.deleteFileSimple(name);
                    if (invocationCount == 0) {
                        continue;
                    }
                }
                this.removeDirectory(name);
            }
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    public synchronized void downloadNamesFrom(final Enumeration enumeration) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        while (enumeration.hasMoreElements() && !this.isCancelled()) {
            final String name = enumeration.nextElement().toString();
            if (name != null) {
                this.downloadFileSameName(name);
            }
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    public synchronized void deleteFilesMatching(final String pattern) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final NameMatcher filter = this.getFilter(pattern);
        final Enumeration entries = this.listEntries();
        while (entries.hasMoreElements() && !this.isCancelled()) {
            final RemoteFile remoteFile = (RemoteFile)entries.nextElement();
            final String name = remoteFile.getName();
            if (!remoteFile.isDirectory() && filter.matches(name)) {
                this.downloadFileSameName(name);
            }
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    public synchronized void uploadNamesFrom(final Enumeration enumeration) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        while (enumeration.hasMoreElements() && !this.isCancelled()) {
            final String name = (String)enumeration.nextElement();
            if (name != null) {
                this.uploadNamedDefault(name);
            }
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    public synchronized void deleteLocalMatching(final String pattern) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final NameMatcher filter = this.getFilter(pattern);
        final File[] listFiles = this.getLocalDirectory().listFiles();
        int i = 0;
        while (i < listFiles.length && !this.isCancelled()) {
            if (filter.matches(listFiles[i].getName())) {
                this.uploadFile(listFiles[i]);
            }
            ++i;
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    public synchronized String getStatusOutput() throws NetworkException {
        this.ensureConnected();
        return this.connection.sendEmptyCommand().toString();
    }
    
    public String getLastOutput() throws NetworkException {
        return this.connection.readReply().toString();
    }
    
    public void removeListener(final MessageListener2 messageListener) {
        final LinkedList listeners = (LinkedList)this.listeners.clone();
        listeners.remove(messageListener);
        synchronized (this) {
            this.listeners = listeners;
        }
    }
    
    public synchronized void renameFile(final String from, final String to) throws NetworkException {
        Preconditions2.checkNotNull((Object)from);
        Preconditions2.checkNotNull((Object)to);
        this.ensureConnected();
        this.connection.sendPairOfCommands(from, to);
        this.notifyListeners(new NamedValue3(this, from, to, this.currentDirectory));
    }
    
    public void clearCancel() {
        this.cancelled = false;
    }
    
    public synchronized File downloadFrom(final String name, final long offset) throws NetworkException {
        return this.downloadFromOffset(name, name, offset);
    }
    
    public synchronized File downloadFromOffset(final String localName, final String remotePath, final long offset) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        if (offset == 0L) {
            return this.downloadFile(localName, remotePath);
        }
        final File currentFile = this.resolveLocalFile(localName);
        this.currentFile = currentFile;
        final File tempFile = new File(this.getLocalDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + FtpClient3.messages[14]);
        FileOutputStream fileOutputStream = null;
        RandomAccessFile randomAccessFile = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            fileOutputStream = new FileOutputStream(tempFile);
            try {
                this.downloadStream(fileOutputStream, remotePath, offset);
            }
            catch (NetworkException ex) {}
            randomAccessFile = new RandomAccessFile(currentFile, FtpClient3.messages[15]);
            randomAccessFile.seek(offset);
            bufferedInputStream = new BufferedInputStream(new FileInputStream(tempFile));
            final byte[] array = new byte[this.getBufferSize()];
            for (int read = bufferedInputStream.read(array); read != -1; read = bufferedInputStream.read(array)) {
                randomAccessFile.write(array, 0, read);
                if (invocationCount != 0) {
                    break;
                }
            }
        }
        catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
        finally {
            StreamUtils.closeQuietly(fileOutputStream);
            StreamUtils.closeQuietly(bufferedInputStream);
            closeQuietly(randomAccessFile);
            tempFile.delete();
        }
        return currentFile;
    }
    
    public synchronized void uploadFrom(final File file, final long offset) throws NetworkException {
        this.uploadFromOffset(file, file.getName(), offset);
    }
    
    public synchronized void uploadFromOffset(final File file, final String remotePath, final long offset) throws NetworkException {
        Preconditions2.checkNotNull(file);
        this.ensureConnected();
        this.currentFile = file;
        final long remaining = file.length() - offset;
        final InputStream inputStream = openFile(file);
        Socket retrieveChannel = null;
        OutputStream outputStream = null;
        boolean failed = false;
        try {
            inputStream.skip(offset);
            this.applyThrottle();
            this.connection.sendOptions(Long.toString(offset));
            retrieveChannel = this.connection.openRetrieveChannel(remotePath);
            outputStream = retrieveChannel.getOutputStream();
            this.transferStream(inputStream, outputStream, remotePath, remaining, offset);
        }
        catch (NetworkException ex) {
            failed = true;
            throw ex;
        }
        catch (IOException ex) {
            failed = true;
            throw new NetworkException(ex.getMessage(), ex);
        }
        finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(retrieveChannel);
            this.checkStatusPing();
            try {
                if (!failed && this.isDebugMode()) {
                    if (!this.isCancelled()) {
                        if (!this.reconnectIfStale()) {
                            this.connect();
                            this.clearCancel();
                        }
                        final Date modificationTime = new Date(file.lastModified());
                        this.setModificationTimeInZone(remotePath, modificationTime);
                        this.getLogStream().println(FtpClient3.messages[8] + remotePath + FtpClient3.messages[6] + modificationTime.toString() + "");
                    }
                }
            }
            catch (NetworkException ex) {
                this.getLogStream().println(FtpClient3.messages[8] + remotePath + FtpClient3.messages[7]);
            }
        }
    }
    
    public synchronized void resumeDownload(final String name, final long offset) throws NetworkException {
        this.resumeDownloadAs(name, name, offset);
    }
    
    public synchronized void resumeDownloadAs(final String localName, final String remotePath, final long offset) throws NetworkException {
        this.uploadFromOffset(new File(this.getLocalDirectory(), localName), remotePath, offset);
    }
    
    public synchronized void uploadFileChecked(final File file, final String remotePath, final boolean append) throws NetworkException {
        boolean failed = false;
        if (!file.isFile()) {
            this.uploadDirectory(file);
            if (FtpClient3.invocationCount == 0) {
                return;
            }
        }
        final InputStream inputStream = openFile(file);
        final String currentDirectory = this.getCurrentDirectory();
        try {
            this.currentFile = file;
            this.uploadInternal(inputStream, remotePath, append, file.length(), 0L, false);
        }
        catch (NetworkException ex) {
            failed = true;
            throw ex;
        }
        finally {
            StreamUtils.closeQuietly(inputStream);
            try {
                if (!failed && this.isDebugMode()) {
                    if (!this.isCancelled()) {
                        if (!this.reconnectIfStale()) {
                            this.connect();
                            this.clearCancel();
                            this.changeDirectory(currentDirectory);
                        }
                        final Date modificationTime = new Date(file.lastModified());
                        this.setModificationTimeInZone(remotePath, modificationTime);
                        this.getLogStream().println(FtpClient3.messages[8] + remotePath + FtpClient3.messages[6] + modificationTime.toString() + "");
                    }
                }
            }
            catch (NetworkException ex) {
                try {
                    final Date modificationTime = new Date(file.lastModified());
                    this.setModificationTime(remotePath, modificationTime);
                    this.getLogStream().println(FtpClient3.messages[8] + remotePath + FtpClient3.messages[6] + modificationTime.toString() + "");
                }
                catch (NetworkException nested) {
                    this.getLogStream().println(FtpClient3.messages[8] + remotePath + FtpClient3.messages[7]);
                }
            }
        }
    }
    
    public synchronized void uploadFileFlag(final File file, final boolean append) throws NetworkException {
        this.uploadFileChecked(file, file.getName(), append);
    }
    
    public synchronized void uploadFileAs(final File file, final String remotePath) throws NetworkException {
        this.uploadFileChecked(file, remotePath, false);
    }
    
    public synchronized void uploadFile(final File file) throws NetworkException {
        this.uploadFileFlag(file, false);
    }
    
    public synchronized void uploadFileNamed(final String suffix, final File file) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        if (StringUtils.hasText(suffix)) {
            // Uploads under a temporary name first and renames it afterwards
            final String temporaryName = (suffix.startsWith("") ? (file.getName() + suffix) : (file.getName() + "" + suffix));
            final String currentDirectory = this.getCurrentDirectory();
            this.uploadFileAs(file, temporaryName);
            if (!this.reconnectIfStale()) {
                this.connect();
                this.clearCancel();
                this.changeDirectory(currentDirectory);
            }
            if (!this.cancelled) {
                final String name = file.getName();
                try {
                    this.removeDirectory(name);
                }
                catch (NetworkException ex) {}
                try {
                    this.renameFile(temporaryName, name);
                }
                catch (NetworkException ex) {}
            }
            if (invocationCount == 0) {
                return;
            }
        }
        this.uploadFileFlag(file, false);
    }
    
    public synchronized void uploadAs(final String localName, final String remotePath, final boolean append) throws NetworkException {
        this.uploadFileChecked(new File(this.getLocalDirectory(), localName), remotePath, append);
    }
    
    public synchronized void uploadAsOrFail(final String localName, final String remotePath) throws NetworkException {
        this.uploadAs(localName, remotePath, false);
    }
    
    public synchronized void uploadNamed(final String name, final boolean append) throws NetworkException {
        this.uploadAs(name, name, append);
    }
    
    public synchronized void uploadNamedDefault(final String name) throws NetworkException {
        this.uploadNamed(name, false);
    }
    
    public synchronized void uploadBytesFlag(final byte[] array, final String remotePath, final boolean append) throws NetworkException {
        this.uploadInternal(new ByteArrayInputStream(array), remotePath, append, array.length, 0L, false);
    }
    
    public synchronized void uploadBytes(final byte[] array, final String remotePath) throws NetworkException {
        this.uploadBytesFlag(array, remotePath, false);
    }
    
    public synchronized void uploadStream(final InputStream inputStream, final String remotePath, final boolean append) throws NetworkException {
        int available;
        try {
            available = inputStream.available();
        }
        catch (IOException ex) {
            available = -1;
        }
        this.uploadInternal(inputStream, remotePath, append, available, 0L, false);
    }
    
    public synchronized void uploadStreamDefault(final InputStream inputStream, final String remotePath) throws NetworkException {
        this.uploadStream(inputStream, remotePath, false);
    }
    
    public synchronized void uploadDirectory(final File file) throws NetworkException {
        this.uploadDirectoryAs(file, null);
    }
    
    public synchronized void uploadDirectoryAs(final File file, final String suffix) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        Preconditions2.checkNotNull(file);
        Preconditions2.checkArgument(file.isDirectory(), FtpClient3.messages[2] + file);
        Preconditions2.checkArgument(file.exists(), FtpClient3.messages[2] + file);
        try {
            this.createDirectory(file.getName());
        }
        catch (NetworkException ex) {}
        final String currentDirectory = this.currentDirectory;
        this.changeDirectory(file.getName());
        final File localDirectory = this.getLocalDirectory();
        this.setLocalDirectory(file);
        try {
            final Enumeration listLocalFiles = this.listLocalFiles();
            while (listLocalFiles.hasMoreElements() && !this.isCancelled()) {
                final File child = (File)listLocalFiles.nextElement();
                if (child.isFile()) {
                    this.uploadFileNamed(suffix, child);
                    if (invocationCount == 0) {
                        continue;
                    }
                }
                if (!isDotFile(child)) {
                    this.uploadDirectoryAs(child, suffix);
                }
                if (invocationCount != 0) {
                    break;
                }
            }
        }
        finally {
            this.changeDirectory(currentDirectory);
            this.setLocalDirectory(localDirectory);
            try {
                if (this.isDebugMode()) {
                    if (!this.reconnectIfStale()) {
                        this.connect();
                        this.clearCancel();
                    }
                    final Date modificationTime = new Date(file.lastModified());
                    this.setModificationTimeInZone(file.getName(), modificationTime);
                    this.logger.fine(FtpClient3.messages[13] + file.getName() + FtpClient3.messages[6] + modificationTime.toString() + "");
                }
            }
            catch (Exception ex) {
                this.logger.fine(FtpClient3.messages[13] + file.getName() + FtpClient3.messages[12]);
            }
        }
    }
    
    public synchronized void uploadDirectoryRetry(final File file, final int retries, final boolean verifyChecksum) throws NetworkException {
        this.uploadDirectoryTo(file, retries, verifyChecksum, null);
    }
    
    public synchronized void uploadDirectoryTo(final File file, final int retries, final boolean verifyChecksum, final String suffix) throws NetworkException {
        this.uploadDirectoryDelayed(file, retries, 0, verifyChecksum, suffix);
    }
    
    public synchronized void uploadDirectoryWithDelay(final File file, final int retries, final boolean verifyChecksum, final String suffix, final int threadCount) throws NetworkException {
        this.uploadDirectoryMode(file, retries, 0, verifyChecksum, suffix, threadCount);
    }
    
    private void uploadEntries(final Vector vector, final File file) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        try {
            final Enumeration elements = vector.elements();
            String directory = this.getCurrentDirectory();
            if (!directory.endsWith("") && !directory.endsWith("")) {
                directory += "";
            }
            while (elements.hasMoreElements()) {
                final String path = (String)elements.nextElement();
                this.createRemoteDirs(FileUtils.relativePath(file, new File(path), false));
                this.changeDirectory(directory);
                if (invocationCount != 0) {
                    break;
                }
            }
        }
        catch (IOException ex) {
            throw new NetworkException(ex.getMessage());
        }
    }
    
    public synchronized void uploadDirectoryMode(final File file, final int retries, final int delaySeconds, final boolean verifyChecksum, final String suffix, final int threadCount) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        if (threadCount == 0 || threadCount == 1) {
            this.uploadDirectoryDelayed(file, retries, delaySeconds, verifyChecksum, suffix);
            return;
        }
        if (threadCount < 0) {
            throw new NetworkException(FtpClient3.messages[38] + threadCount + FtpClient3.messages[37]);
        }
        final String currentDirectory = this.getCurrentDirectory();
        if (!file.exists()) {
            throw new NetworkException(FtpClient3.messages[45] + file.getAbsolutePath() + FtpClient3.messages[46]);
        }
        int done = 0;
        try {
            this.createDirectory(file.getName());
        }
        catch (NetworkException ex) {}
        this.changeDirectory(file.getName());
        final File localDirectory = this.getLocalDirectory();
        this.setLocalDirectory(file);
        final Vector allFiles = FileUtils.listAllFiles(file);
        final String startDirectory = this.getCurrentDirectory();
        this.uploadEntries(FileUtils.listEmptyDirectories(file), file);
        int attempt = 0;
        while (attempt <= retries) {
            if (this.isCancelled()) {
                break;
            }
            try {
                this.uploadDirectoryBatch(startDirectory, verifyChecksum, suffix, allFiles, file, threadCount);
                done = 1;
            }
            catch (Exception ex) {
                this.cancelUploadWorkers();
                if (attempt >= retries) {
                    throw new NetworkException(ex.getMessage());
                }
                try {
                    Thread.sleep(delaySeconds * 1000);
                }
                catch (InterruptedException interrupted) {}
                this.disconnect();
                this.connect();
            }
            if (done != 0) {
                this.changeDirectory(currentDirectory);
                this.setLocalDirectory(localDirectory);
                if (invocationCount == 0) {
                    return;
                }
            }
            ++attempt;
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    private void uploadDirectoryBatch(final String remoteDirectory, final boolean verifyChecksum, final String suffix, final Vector vector, final File file, final int threadCount) throws NetworkException, IOException {
        final int invocationCount = FtpClient3.invocationCount;
        this.uploadWorkers.clear();
        this.uploadWorkersByFile.clear();
        final int size = vector.size();
        final int groupCount = threadCount;
        final Vector<Vector<Object>> groups = new Vector<Vector<Object>>();
        for (int i = 0; i < groupCount; ++i) {
            groups.add(new Vector<Object>());
            if (invocationCount != 0) {
                break;
            }
        }
        // Distributes the files round-robin over the worker groups
        int groupIndex = 0;
        for (int j = 0; j < size; ++j) {
            if (groupIndex >= groups.size()) {
                groupIndex = 0;
            }
            final Vector<Object> group = groups.get(groupIndex);
            group.add(vector.get(j));
            groups.setElementAt(group, groupIndex++);
            if (invocationCount != 0) {
                break;
            }
        }
        for (int k = 0; k < groups.size(); ++k) {
            final Vector group = groups.get(k);
            if (group.size() != 0) {
                final FileTransferThread3 worker = new FileTransferThread3(this, this, suffix, group, remoteDirectory, file, verifyChecksum, null);
                this.uploadWorkers.add(worker);
                int index = 0;
                while (index < group.size()) {
                    this.uploadWorkersByFile.put(group.get(index).toString(), worker);
                    ++index;
                    if (invocationCount != 0) {
                        break;
                    }
                }
            }
            if (invocationCount != 0) {
                break;
            }
        }
        for (int index = 0; index < this.uploadWorkers.size(); ++index) {
            ((FileTransferThread3)this.uploadWorkers.get(index)).start();
            if (invocationCount != 0) {
                break;
            }
        }
        int failed = 0;
        String errorMessage = null;
        for (int l = 0; l < this.uploadWorkers.size(); ++l) {
            final FileTransferThread3 fileTransferThread3 = (FileTransferThread3)this.uploadWorkers.get(l);
            if (fileTransferThread3.isFailed()) {
                failed = 1;
                errorMessage = fileTransferThread3.getErrorMessage();
            }
            if (this.isCancelled()) {
                this.cancelUploadWorkers();
                if (invocationCount == 0) {
                    break;
                }
            }
            if (fileTransferThread3.isRunning()) {
                try {
                    Thread.sleep(100L);
                }
                catch (Exception ex) {}
                --l;
            }
            if (invocationCount != 0) {
                break;
            }
        }
        if (failed != 0) {
            throw new NetworkException(errorMessage);
        }
    }
    
    public void resumeUploadWorker(final String name) {
        this.uploadWorkersByFile.get(name).cancel();
    }
    
    public void cancelUploadWorkers() {
        final int invocationCount = FtpClient3.invocationCount;
        for (int i = 0; i < this.uploadWorkers.size(); ++i) {
            ((FileTransferThread3)this.uploadWorkers.get(i)).abort();
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    public synchronized int countEntries(final String path) {
        int size = 0;
        try {
            final String currentDirectory = this.getCurrentDirectory();
            this.changeDirectory(path);
            size = this.listEntriesRecursive("").size();
            this.changeDirectory(currentDirectory);
            return size;
        }
        catch (NetworkException ex) {
            return size;
        }
    }
    
    public synchronized long sizeOfEntries(final String path) {
        final int invocationCount = FtpClient3.invocationCount;
        long fileSize = 0L;
        try {
            final String currentDirectory = this.getCurrentDirectory();
            this.changeDirectory(path);
            final Vector entriesRecursive = this.listEntriesRecursive("");
            for (int i = 0; i < entriesRecursive.size(); ++i) {
                fileSize += this.getFileSize(entriesRecursive.elementAt(i).toString());
                if (invocationCount != 0) {
                    break;
                }
            }
            this.changeDirectory(currentDirectory);
            return fileSize;
        }
        catch (NetworkException ex) {
            return fileSize;
        }
    }
    
    public synchronized void uploadDirectoryDelayed(final File file, final int retries, final int delaySeconds, final boolean verifyChecksum, final String suffix) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        Preconditions2.checkNotNull(file);
        Preconditions2.checkArgument(file.isDirectory(), FtpClient3.messages[2] + file);
        Preconditions2.checkArgument(file.exists(), FtpClient3.messages[2] + file);
        final String currentDirectory = this.currentDirectory;
        boolean done = false;
        try {
            this.createDirectory(file.getName());
        }
        catch (NetworkException ex) {}
        this.changeDirectory(file.getName());
        final File localDirectory = this.getLocalDirectory();
        this.setLocalDirectory(file);
        final Vector allFiles = FileUtils.listAllFiles(file);
        this.createDirectoriesUnder(FileUtils.listEmptyDirectories(file), file, this.currentDirectory);
        final String startDirectory = this.currentDirectory;
        int attempt = 0;
        while (attempt <= retries) {
            if (this.isCancelled()) {
                break;
            }
            try {
                this.uploadDirectoryEntries(startDirectory, verifyChecksum, suffix, allFiles, file);
                done = true;
            }
            catch (Exception ex) {
                if (attempt >= retries) {
                    throw new NetworkException(ex.getMessage());
                }
                try {
                    Thread.sleep(delaySeconds * 1000);
                }
                catch (InterruptedException interrupted) {}
                this.disconnect();
                this.connect();
            }
            if (done) {
                this.changeDirectory(currentDirectory);
                this.setLocalDirectory(localDirectory);
                if (invocationCount == 0) {
                    return;
                }
            }
            ++attempt;
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    private void uploadDirectoryEntries(final String remoteDirectory, final boolean verifyChecksum, final String suffix, final Vector vector, final File file) throws NetworkException, IOException {
        final int invocationCount = FtpClient3.invocationCount;
        while (vector.size() > 0 && !this.isCancelled()) {
            final String elementAt = (String)vector.elementAt(0);
            final File entryFile = new File(elementAt);
            final String relativePath = FileUtils.relativePath(file, entryFile);
            final String joinedPath = this.joinPath(remoteDirectory, relativePath);
            if (relativePath != null && !relativePath.equals("")) {
                try {
                    this.changeDirectory(joinedPath);
                }
                catch (Exception ex) {
                    this.changeDirectory(remoteDirectory);
                    this.createRemoteDirs(relativePath);
                }
            }
            if (entryFile.isFile()) {
                this.uploadFileNamed(suffix, entryFile);
                if (entryFile.length() > 0L && verifyChecksum && this.hasFeature(FtpClient3.messages[26])) {
                    String directory = this.currentDirectory;
                    if (!directory.endsWith("") && !directory.endsWith("")) {
                        directory += "";
                    }
                    if (!this.retrieveFile(entryFile, directory + entryFile.getName())) {
                        throw new NetworkException(FtpClient3.messages[41]);
                    }
                }
            }
            vector.remove(elementAt);
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    private String joinPath(final String base, final String child) {
        if (base.endsWith("")) {
            return base + child;
        }
        return base + "" + child;
    }
    
    private boolean samePath(final String first, final String second) {
        if (first.equals(second)) {
            return true;
        }
        if (first.endsWith("") && !second.endsWith("")) {
            if (first.substring(0, first.lastIndexOf("")).equals(second)) {
                return true;
            }
            return false;
        }
        if (second.endsWith("") && !first.endsWith("")) {
            if (second.substring(0, second.lastIndexOf("")).equals(first)) {
                return true;
            }
            return false;
        }
        return false;
    }
    
    public synchronized String uploadUnique(final String localPath) throws NetworkException {
        return this.uploadUnique(new File(localPath));
    }
    
    public synchronized String uploadUnique(final String localPath, final boolean useName) throws NetworkException {
        return this.uploadUnique(new File(localPath), useName);
    }
    
    public synchronized String uploadUnique(final File file) throws NetworkException {
        return this.uploadUnique(file, true);
    }
    
    public synchronized String uploadUnique(final File file, final boolean useName) throws NetworkException {
        final InputStream inputStream = openFile(file);
        try {
            if (useName) {
                return this.uploadUnique(inputStream, file.getName());
            }
            return this.uploadUnique(inputStream, null);
        }
        finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }
    
    public synchronized String uploadUnique(final InputStream inputStream, final String name) throws NetworkException {
        return this.uploadInternal(inputStream, name, false, 0L, 0L, true);
    }
    
    protected void notifyListeners(final FtpEvent event) {
        final int invocationCount = FtpClient3.invocationCount;
        for (final MessageListener2 listener : (LinkedList<MessageListener2>)this.listeners) {
            event.deliverTo(listener);
            if (invocationCount != 0) {
                break;
            }
        }
    }
    
    final synchronized boolean hasListeners() {
        return this.listeners.size() > 0;
    }
    
    private static boolean isDotFile(final File file) {
        return isSpecialName(file.getName());
    }
    
    private static boolean isTrivialEntry(final RemoteFile remoteFile) {
        return isSpecialName(remoteFile.getName());
    }
    
    private static boolean isSpecialName(final String name) {
        return name.equals("") || name.equals(FtpClient3.ROOT_PATH);
    }
    
    private static String normalizePath(final String path) {
        String result = path.trim();
        if (result.startsWith("")) {
            result = result.substring(1, result.lastIndexOf(""));
        }
        if (!result.equals("") && !result.equals("")) {
            if (result.endsWith("") || result.endsWith("")) {
                result = result.substring(0, result.length() - 1);
            }
            if (result.indexOf("") != -1) {
                return result.substring(result.lastIndexOf("") + 1);
            }
            if (result.indexOf("") != -1) {
                return result.substring(result.lastIndexOf("") + 1);
            }
            return result;
        }
        return result;
    }
    
    private static InputStream openFile(final File file) throws NetworkException {
        try {
            return Files.newInputStream(file.toPath());
        }
        catch (Exception ex) {
            throw new NetworkException(ex);
        }
    }
    
    private static OutputStream createOutputStream(final File file) throws NetworkException {
        try {
            return new FileOutputStream(file);
        }
        catch (Exception ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }
    
    private boolean isEmptyDirectory(final RemoteFile directory) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        boolean empty = true;
        final String previousDirectory = this.currentDirectory;
        this.changeDirectory(directory.getName());
        final Enumeration entries = this.listEntries();
        while (entries.hasMoreElements()) {
            if (!isTrivialEntry((RemoteFile)entries.nextElement())) {
                empty = false;
                break;
            }
            if (invocationCount != 0) {
                break;
            }
        }
        this.changeDirectory(previousDirectory);
        return empty;
    }
    
    private String computeChecksum(final InputStream inputStream) throws NetworkException {
        try {
            return Long.toHexString(new ChecksumCalculator().calculate(inputStream, inputStream.available()));
        }
        catch (Exception ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }
    
    public String getChecksum(final File file) throws NetworkException {
        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            return this.computeChecksum(inputStream);
        }
        catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }
    
    private Vector listFilesRecursive(String path) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final Vector vector = new Vector();
        final Enumeration entries = this.listEntries();
        if (!path.endsWith("") && !path.endsWith("")) {
            path += "";
        }
        while (entries.hasMoreElements()) {
            final RemoteFile remoteFile = (RemoteFile)entries.nextElement();
            if (remoteFile.isDirectory() && !isTrivialEntry(remoteFile)) {
                if (this.isEmptyDirectory(remoteFile)) {
                    vector.add(path + remoteFile.getName());
                }
                else {
                    final String previousDirectory = this.currentDirectory;
                    this.changeDirectory(remoteFile.getName());
                    vector.addAll(this.listFilesRecursive(path + remoteFile.getName()));
                    this.changeDirectory(previousDirectory);
                }
            }
            if (invocationCount != 0) {
                break;
            }
        }
        return vector;
    }
    
    public String getRemoteChecksum(final String remotePath) throws NetworkException {
        if (this.hasFeature(FtpClient3.messages[26])) {
            final String command = FtpClient3.messages[25] + remotePath;
            String reply;
            try {
                reply = this.readText(command);
            }
            catch (NetworkException ex) {
                final int separator = command.indexOf(" ");
                if (command.substring(separator + 1, command.length()).indexOf(" ") == -1) {
                    throw ex;
                }
                reply = this.readText(command.substring(0, separator + 1) + "" + command.substring(separator + 1, command.length()) + "");
                if (FtpClient3.invocationCount != 0) {
                    throw ex;
                }
            }
            final StringTokenizer tokenizer = new StringTokenizer(reply);
            tokenizer.nextToken();
            return tokenizer.nextToken();
        }
        throw new NetworkException(FtpClient3.messages[27]);
    }
    
    public synchronized Vector listEntriesRecursive(final String path) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final Enumeration entries = this.listEntries();
        final Vector vector = new Vector();
        String prefix = this.currentDirectory;
        if (!prefix.endsWith("") && !prefix.endsWith("")) {
            prefix += "";
        }
        while (entries.hasMoreElements()) {
            final RemoteFile remoteFile = (RemoteFile)entries.nextElement();
            if (remoteFile.isDirectory()) {
                if (!isTrivialEntry(remoteFile)) {
                    final String previousDirectory = this.currentDirectory;
                    this.changeDirectory(remoteFile.getName());
                    vector.addAll(this.listEntriesRecursive(prefix));
                    this.changeDirectory(previousDirectory);
                }
            }
            else {
                vector.add(prefix + remoteFile.getName());
            }
            if (invocationCount != 0) {
                break;
            }
        }
        return vector;
    }
    
    private InputStream openDataStream(final Socket socket) throws IOException {
        if (!this.isCompressionActive()) {
            return socket.getInputStream();
        }
        this.inflater = new InflaterInputStream(socket.getInputStream());
        return this.inflater;
    }
    
    private synchronized void setTransferTypeCode(final int typeCode) throws NetworkException {
        switch (typeCode) {
            case 0:
                break;
            case 1:
                this.connection.sendType("");
                break;
            case 2:
                this.connection.sendType("");
                break;
            default:
                throw new NetworkException(FtpClient3.messages[43] + typeCode);
        }
        this.transferTypeCode = typeCode;
    }
    
    private boolean matchesChecksum(final InputStream inputStream, final String remotePath) throws NetworkException {
        try {
            return this.computeChecksum(inputStream).equalsIgnoreCase(this.getRemoteChecksum(remotePath));
        }
        catch (Exception ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }
    
    private void closeDeflater() {
        try {
            this.deflater.finish();
            this.deflater.close();
        }
        catch (Exception ex) {}
        this.deflater = null;
    }
    
    private void closeInflater() {
        try {
            this.inflater.close();
        }
        catch (Exception ex) {}
        this.inflater = null;
    }
    
    private void deleteDirectoryRecursive(final String path) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final String previousDirectory = this.currentDirectory;
        this.changeDirectory(path);
        try {
            final Enumeration entries = this.listNamesMatching("");
            while (entries.hasMoreElements()) {
                final RemoteFile remoteFile = (RemoteFile)entries.nextElement();
                final String name = remoteFile.getName();
                if (!remoteFile.isDirectory()) {
                    this.removeDirectory(name);
                    if (invocationCount == 0) {
                        continue;
                    }
                }
                if (!isTrivialEntry(remoteFile)) {
                    this.deleteRemoteFile(name, true);
                }
                if (invocationCount != 0) {
                    break;
                }
            }
        }
        finally {
            this.changeDirectory(previousDirectory);
        }
        if (!isSpecialName(path)) {
            this.deleteFileSimple(path);
        }
    }
    
    private void downloadStream(final OutputStream outputStream, final String remotePath, final long offset) throws NetworkException {
        this.ensureConnected();
        long fileSize = 0L;
        if (this.transferStrategy instanceof MimeTypeRouter) {
            this.setBinaryForMime(remotePath);
        }
        try {
            fileSize = this.getFileSize(remotePath);
        }
        catch (NetworkException ex) {
            if (this.failOnError) {
                throw ex;
            }
        }
        this.applyThrottle();
        if (offset > 0L) {
            this.connection.sendOptions(Long.toString(offset));
        }
        final Socket socket = this.connection.openListChannel(remotePath);
        try {
            final InputStream inputStream = this.openDataStream(socket);
            final long startTime = System.currentTimeMillis();
            final long transferred = this.transferStrategy.transfer(inputStream, outputStream, remotePath, 1, fileSize, offset);
            final long elapsed = System.currentTimeMillis() - startTime;
            String absolutePath = "";
            if (this.currentFile != null) {
                absolutePath = this.currentFile.getAbsolutePath();
            }
            this.notifyListeners(new DownloadCompletedEvent(this, remotePath, this.currentDirectory, absolutePath, transferred, elapsed));
        }
        catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
        finally {
            if (this.isCompressionActive() && this.inflater != null) {
                this.closeInflater();
            }
            StreamUtils.closeQuietly(socket);
            this.checkStatusPing();
        }
    }
    
    private void ensureConnected() {
        if (this.connection != null && !this.connection.isClosed()) {
            return;
        }
        throw new IllegalStateException(FtpClient3.messages[3]);
    }
    
    private void ensureNotConnected() {
        if (this.reconnectIfStale()) {
            throw new IllegalStateException(FtpClient3.messages[23]);
        }
    }
    
    private void initLocalDirectory() {
        String path = "";
        try {
            path = new File("").getCanonicalPath().replace('\\', '/');
        }
        catch (IOException ex) {}
        this.localDirectory = new File(path);
    }
    
    private void createDirectoriesUnder(final Vector vector, final File file, String directory) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        try {
            final Enumeration elements = vector.elements();
            if (!directory.endsWith("") && !directory.endsWith("")) {
                directory += "";
            }
            while (elements.hasMoreElements()) {
                this.createRemoteDirs(FileUtils.relativePath(file, new File((String)elements.nextElement()), false));
                this.changeDirectory(directory);
                if (invocationCount != 0) {
                    break;
                }
            }
        }
        catch (IOException ex) {
            throw new NetworkException(ex.getMessage());
        }
    }
    
    private void addLocalPaths(final Vector vector, final File file) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        final Enumeration elements = vector.elements();
        while (elements.hasMoreElements()) {
            final File entryFile = new File((String)elements.nextElement());
            try {
                final String relativePath = FileUtils.relativePath(file, entryFile, false);
                if (relativePath != null && !relativePath.equals("")) {
                    this.getOrCreateLocalDir(relativePath);
                }
                if (invocationCount != 0) {
                    break;
                }
            }
            catch (IOException ex) {
                throw new NetworkException(ex.getMessage());
            }
        }
    }
    
    final void createRemoteDirs(final String path) throws NetworkException {
        final File file = new File(path);
        if (file.getParent() != null) {
            this.createRemoteDirs(file.getParent());
        }
        final String name = file.getName();
        try {
            if (name != null && !name.equals("")) {
                this.createDirectory(name);
            }
        }
        catch (NetworkException ex) {}
        this.changeDirectory(name);
    }
    
    private static void closeQuietly(final RandomAccessFile randomAccessFile) {
        try {
            randomAccessFile.close();
        }
        catch (Exception ex) {}
    }
    
    private synchronized void setBinaryForMime(final String path) throws NetworkException {
        final String contentType = new MimetypesFileTypeMap().getContentType(path);
        try {
            final boolean equals = new MimeType(contentType).getPrimaryType().equals(FtpClient3.messages[22]);
            if (equals && this.transferTypeCode == 2) {
                this.setTransferTypeCode(1);
                if (FtpClient3.invocationCount == 0) {
                    return;
                }
            }
            if (!equals && this.transferTypeCode != 2) {
                this.setTransferTypeCode(2);
            }
        }
        catch (Exception ex) {
            throw new NetworkException(FtpClient3.messages[21], ex);
        }
    }
    
    private void closeSocketQuietly() {
        try {
            this.connection.sendQuitQuietly();
        }
        catch (Exception ex) {}
    }
    
    private synchronized void setMinThrottle(final int value) {
        if (value < this.getMinThrottle()) {
            throw new IllegalArgumentException(FtpClient3.messages[19]);
        }
        this.throttle = new CyclicCounter(this.throttle.start, value);
    }
    
    private synchronized void setMaxThrottle(final int value) {
        if (value > this.getMaxThrottle()) {
            throw new IllegalArgumentException(FtpClient3.messages[42]);
        }
        this.throttle = new CyclicCounter(value, this.throttle.end);
    }
    
    private boolean isCompressionActive() {
        return this.compressionEnabled && this.compressionActive;
    }
    
    private boolean needsUtf8() {
        return this.proxyHost != null || (this.username != null && this.username.indexOf("") != -1);
    }
    
    private InputStreamReader createReader(final InputStream inputStream) throws NetworkException {
        try {
            if (this.encoding != null && this.encoding.length() > 0) {
                return new InputStreamReader(inputStream, this.encoding);
            }
            return new InputStreamReader(inputStream);
        }
        catch (Exception ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }
    
    private void applyThrottle() throws NetworkException {
        if (this.timeoutEnabled) {
            this.connection.openDataChannel(this.needsUtf8());
            if (FtpClient3.invocationCount == 0) {
                return;
            }
        }
        this.connection.useProxy(this.throttle);
    }
    
    private Vector readLines(final Socket socket) throws NetworkException {
        final int invocationCount = FtpClient3.invocationCount;
        BufferedReader reader = null;
        try {
            final InputStream dataStream = this.openDataStream(socket);
            reader = new BufferedReader(this.createReader(dataStream));
            final Vector<String> vector = new Vector<String>();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                vector.addElement(line);
                if (invocationCount != 0) {
                    break;
                }
            }
            return vector;
        }
        catch (IOException ex) {
            if (ex instanceof SSLHandshakeException) {
                return new Vector();
            }
            throw new NetworkException(ex.getMessage(), ex);
        }
        finally {
            if (this.isCompressionActive() && this.inflater != null) {
                this.closeInflater();
            }
            StreamUtils.closeQuietly(reader);
            StreamUtils.closeQuietly(socket);
            this.checkStatusPing();
        }
    }
    
    private void checkStatusPing() {
        if (this.connection.getLastReply().getCode() < 200) {
            try {
                this.connection.readReply();
            }
            catch (NetworkException ex) {}
        }
    }
    
    private synchronized String lastPathSegment(final String path) {
        final int invocationCount = FtpClient3.invocationCount;
        int i = path.length() - 1;
        while (i > 0 && path.charAt(i - 1) != '/') {
            --i;
            if (invocationCount != 0) {
                break;
            }
        }
        return path.substring(i, path.length());
    }
    
    private synchronized String findMatchingToken(final String reply, final String fileName) {
        final int invocationCount = FtpClient3.invocationCount;
        String nextToken = "";
        search: {
            if (fileName != null && reply != null) {
                final String lastPathSegment = this.lastPathSegment(fileName);
                final StringTokenizer stringTokenizer = new StringTokenizer(reply);
                do {
                    if (stringTokenizer.hasMoreElements()) {
                        final String candidate = (String)stringTokenizer.nextElement();
                        if (candidate.indexOf(lastPathSegment) != -1) {
                            nextToken = candidate;
                            if (invocationCount == 0) {
                                break search;
                            }
                        }
                        if (invocationCount == 0) {
                            continue;
                        }
                        break;
                    }
                    break;
                } while (invocationCount == 0);
                // Falls back to the last token of the reply
                if (nextToken.equals("")) {
                    final StringTokenizer fallbackTokenizer = new StringTokenizer(reply);
                    while (fallbackTokenizer.hasMoreElements()) {
                        nextToken = (String)fallbackTokenizer.nextElement();
                        if (invocationCount != 0) {
                            break;
                        }
                    }
                }
                if (invocationCount == 0) {
                    break search;
                }
            }
            if (fileName == null && reply != null) {
                final StringTokenizer replyTokenizer = new StringTokenizer(reply);
                while (replyTokenizer.hasMoreElements()) {
                    nextToken = (String)replyTokenizer.nextElement();
                    if (invocationCount != 0) {
                        break;
                    }
                }
            }
        }
        if (nextToken.endsWith("")) {
            nextToken = nextToken.substring(0, nextToken.length() - 1);
        }
        return nextToken;
    }
    
    private void enableCompression() throws NetworkException {
        if (this.hasFeature(FtpClient3.messages[31])) {
            this.connection.sendCommand(FtpClient3.messages[31]);
            this.getLastOutput();
            this.compressionActive = true;
        }
    }
    
    private void selectListingParser() {
        final int invocationCount = FtpClient3.invocationCount;
        if (this.listingParser != null) {
            return;
        }
        try {
            final String serverSystem = this.getServerSystem();
            final String systemType = new StringTokenizer(serverSystem).nextToken();
            if (systemType.equalsIgnoreCase(FtpClient3.messages[17])) {
                this.setListingParser(new ListingParser2());
                if (invocationCount == 0) {
                    return;
                }
            }
            if (systemType.equalsIgnoreCase(FtpClient3.messages[18])) {
                this.setListingParser(new ListingParser3());
                if (invocationCount == 0) {
                    return;
                }
            }
            if (systemType.equalsIgnoreCase(FtpClient3.messages[16])) {
                this.setListingParser(new UnixListingParser());
                if (invocationCount == 0) {
                    return;
                }
            }
            this.setListingParser(new UnixListingParser2());
        }
        catch (Exception ex) {
            this.setListingParser(new UnixListingParser2());
        }
    }
    
    private static int convertByte(int value, final String sourceCharset, final String targetCharset) throws IOException {
        if (sourceCharset == null || targetCharset == null) {
            return value;
        }
        if (sourceCharset.length() == 0 || targetCharset.length() == 0) {
            return value;
        }
        if (sourceCharset.equalsIgnoreCase(targetCharset)) {
            return value;
        }
        final byte[] source = { (byte)value };
        final String text = new String(source, Charset.forName(sourceCharset));
        final byte[] bytes = text.getBytes(Charset.forName(targetCharset));
        value = bytes[0];
        return value;
    }
    
    private String uploadInternal(final InputStream inputStream, final String remotePath, final boolean append, final long length, final long offset, final boolean unique) throws NetworkException {
        Socket socket = null;
        if (this.transferStrategy instanceof MimeTypeRouter) {
            this.setBinaryForMime(remotePath);
        }
        try {
            this.applyThrottle();
            if (unique) {
                socket = this.connection.openStoreChannel(remotePath);
            }
            else {
                socket = (append ? this.connection.openAppendChannel(remotePath) : this.connection.openRetrieveChannel(remotePath));
            }
            final OutputStream outputStream = socket.getOutputStream();
            if (unique) {
                this.transferStream(inputStream, outputStream, this.findMatchingToken(this.connection.getLastReply().toString(), remotePath), length, offset);
                return this.findMatchingToken(this.connection.getLastReply().toString(), remotePath);
            }
            this.transferStream(inputStream, outputStream, remotePath, length, offset);
            return this.connection.getLastReply().toString();
        }
        catch (NetworkException ex) {
            throw ex;
        }
        catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
        finally {
            if (this.isCompressionActive() && this.deflater != null) {
                this.closeDeflater();
            }
            StreamUtils.closeQuietly(socket);
            this.checkStatusPing();
        }
    }
    
    private void transferStream(final InputStream inputStream, final OutputStream outputStream, final String remotePath, final long length, final long offset) throws NetworkException {
        long currentTimeMillis = 0L;
        long transferred = 0L;
        if (this.isCompressionActive()) {
            this.deflater = new DeflaterOutputStream(outputStream);
            currentTimeMillis = System.currentTimeMillis();
            transferred = this.transferStrategy.transfer(inputStream, this.deflater, remotePath, 0, length, offset);
            if (FtpClient3.invocationCount != 0) {
                currentTimeMillis = System.currentTimeMillis();
                transferred = this.transferStrategy.transfer(inputStream, outputStream, remotePath, 0, length, offset);
            }
        }
        else {
            currentTimeMillis = System.currentTimeMillis();
            transferred = this.transferStrategy.transfer(inputStream, outputStream, remotePath, 0, length, offset);
        }
        final long elapsed = System.currentTimeMillis() - currentTimeMillis;
        String absolutePath = "";
        if (this.currentFile != null) {
            absolutePath = this.currentFile.getAbsolutePath();
        }
        this.notifyListeners(new TransferEvent2(this, remotePath, this.currentDirectory, absolutePath, transferred, elapsed));
    }
    
    public synchronized String getAccount() {
        return this.account;
    }
    
    public void setAccount(final String account) {
        this.account = account;
    }
    
    private NameMatcher getFilter(final String pattern) throws NetworkException {
        try {
            NameMatcher filter;
            if (StringUtils.hasText(pattern)) {
                filter = FtpClient3.FILTER_FACTORY.create(pattern);
            }
            else {
                filter = NameMatcher.ACCEPT_ALL;
            }
            return filter;
        }
        catch (Exception ex) {
            throw new NetworkException(ex);
        }
    }
    
    private static char[] stringToChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int index = 0;
            charArray[index] ^= '\u0007';
        }
        return charArray;
    }
    
    private static String decodeString(final char[] array) {
        for (int i = 0; i < array.length; ++i) {
            array[i] ^= ((i % 5 == 0) ? 'Z' : ((i % 5 == 1) ? '7' : ((i % 5 == 2) ? '\u001b' : ((i % 5 == 3) ? '7' : '\u0007'))));
        }
        return new String(array).intern();
    }
    
    static {
        final String[] table = new String[47];
        ROOT_PATH = decodeString(stringToChars(""));
        DEFAULT_PROXY_TYPE = decodeString(stringToChars(""));
        table[0] = decodeString(stringToChars(""));
        table[1] = decodeString(stringToChars(""));
        table[2] = decodeString(stringToChars(""));
        table[3] = decodeString(stringToChars(""));
        table[4] = decodeString(stringToChars(""));
        table[5] = decodeString(stringToChars(""));
        table[6] = decodeString(stringToChars(""));
        table[7] = decodeString(stringToChars(""));
        table[8] = decodeString(stringToChars(""));
        table[9] = decodeString(stringToChars(""));
        table[10] = decodeString(stringToChars(""));
        table[11] = decodeString(stringToChars(""));
        table[12] = decodeString(stringToChars(""));
        table[13] = decodeString(stringToChars(""));
        table[14] = decodeString(stringToChars(""));
        table[15] = decodeString(stringToChars(""));
        table[16] = decodeString(stringToChars(""));
        table[17] = decodeString(stringToChars(""));
        table[18] = decodeString(stringToChars(""));
        table[19] = decodeString(stringToChars(""));
        table[20] = decodeString(stringToChars(""));
        table[21] = decodeString(stringToChars(""));
        table[22] = decodeString(stringToChars(""));
        table[23] = decodeString(stringToChars(""));
        table[24] = decodeString(stringToChars(""));
        table[25] = decodeString(stringToChars(""));
        table[26] = decodeString(stringToChars(""));
        table[27] = decodeString(stringToChars(""));
        table[28] = decodeString(stringToChars(""));
        table[29] = decodeString(stringToChars(""));
        table[30] = decodeString(stringToChars(""));
        table[31] = decodeString(stringToChars(""));
        table[32] = decodeString(stringToChars(""));
        table[33] = decodeString(stringToChars(""));
        table[34] = decodeString(stringToChars(""));
        table[35] = decodeString(stringToChars(""));
        table[36] = decodeString(stringToChars(""));
        table[37] = decodeString(stringToChars(""));
        table[38] = decodeString(stringToChars(""));
        table[39] = decodeString(stringToChars(""));
        table[40] = decodeString(stringToChars(""));
        table[41] = decodeString(stringToChars(""));
        table[42] = decodeString(stringToChars(""));
        table[43] = decodeString(stringToChars(""));
        table[44] = decodeString(stringToChars(""));
        table[45] = decodeString(stringToChars(""));
        table[46] = decodeString(stringToChars(""));
        messages = table;
        STREAM_MODE = new SslHandshaker(null);
        BLOCK_MODE = new ProtectionCommand(null);
        COMPRESSED_MODE = new PassiveModeCommand(null);
        DEFAULT_LISTING_PARSER = new DirectoryListingParser2();
        FILTER_FACTORY = new PatternParserFactory();
    }
}

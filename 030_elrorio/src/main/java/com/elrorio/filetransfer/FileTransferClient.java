/*
 * Wraps a RemoteClient behind a stateful facade that keeps connection settings, a local base
 * directory and a remote working directory, and resolves every relative name against one of them
 * before calling the server. connect() must come first: it builds a fresh RemoteClient and a
 * single-thread executor from the current settings, and most remote methods dereference that
 * client. Each single-file transfer follows the same path. The file or caller stream is wrapped in
 * a counting stream, with an UploadStream or DownloadStream in between when transferFilter accepts
 * the name and size; a progress monitor is chosen by the same flag. After the client call, an
 * event carrying the counted bytes and the elapsed time goes to every registered listener.
 * Exceptions are rethrown as FileTransferException, and whole-directory transfers are handed to
 * task objects that keep a reference back to this client.
 */
package com.elrorio.filetransfer;

import com.elrorio.fs.Checks;
import com.elrorio.fs.Closeables;
import com.elrorio.fs.Enumerations;
import com.elrorio.fs.FileUtils;
import com.elrorio.fs.PublicApi;
import com.elrorio.fs.Sets;
import com.elrorio.fs.SizeFormat;
import com.elrorio.fs.Stopwatch;
import com.elrorio.fs.ThreadFactories;
import com.elrorio.fs.TimeInterval;
import com.elrorio.fs.Timeout;
import com.elrorio.fs.filter.FilterAdapter;
import com.elrorio.fs.filter.FilterFactory;
import com.elrorio.fs.filter.PatternFilterFactory;
import com.elrorio.util.io.CountingInputStream;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.fs.io.OffsetFileInputStream;
import com.elrorio.fs.io.OffsetFileOutputStream;
import com.elrorio.fs.logging.LogFormatter;
import com.elrorio.fs.logging.Loggers;
import com.elrorio.fs.logging.StreamLogHandler;
import com.elrorio.fs.net.Connection;
import com.elrorio.fs.net.HostAddress;
import com.elrorio.fs.net.SocketSettings;
import com.elrorio.fs.net.ssl.SslContexts;
import com.elrorio.inet.transfer.ClientFactory;
import com.elrorio.inet.transfer.NoTransferFilter;
import com.elrorio.inet.transfer.NullProgressMonitor;
import com.elrorio.inet.transfer.PatternTransferFilter;
import com.elrorio.inet.transfer.ProgressMonitor;
import com.elrorio.inet.transfer.RemoteClient;
import com.elrorio.inet.transfer.TransferFilter;
import com.elrorio.inet.transfer.protocol.Checksums;
import com.elrorio.inet.transfer.protocol.ClientConfig;
import com.elrorio.inet.transfer.protocol.ConnectionFactory;
import com.elrorio.inet.transfer.protocol.Credentials;
import com.elrorio.inet.transfer.protocol.RemoteFileInfo;
import com.elrorio.inet.transfer.protocol.RemoteFileInfoComparator;
import com.elrorio.inet.transfer.protocol.SslConnectionFactory;
import com.elrorio.inet.transfer.protocol.message.Message;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

@PublicApi
public class FileTransferClient implements FileTransferApi {

    /**
     * Initial value of encoding in the five-argument constructor; openSession hands encoding to
     * ClientFactory on every connect.
     */
    private static final String DEFAULT_CHARSET = decodeString(prepareChars(""));
    public static final int DEFAULT_PORT = 3000;
    /**
     * MessageFormat pattern used by formatEntry with six arguments: a 0/1 directory flag, the
     * name, 0/1 readable and writable flags, the formatted size and the date.
     */
    private static final String ENTRY_FORMAT = decodeString(prepareChars(""));
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, held as a Long so it fits the maxFileSize parameter of
     * setTransferFilter directly.
     */
    public static final Long MAX_FILE_SIZE = 10L * 1024 * 1024;
    /**
     * String.format pattern with two arguments, the current directory and the relative path, used
     * by resolveRemotePath for its general case.
     */
    private static final String PATH_FORMAT = decodeString(prepareChars(""));
    /**
     * Indexed by position: 0 names the logger, 1 and 2 are check messages for setMaxConnections
     * and setLocalDirectory, 3 is the default listing pattern, 4 the SSL context argument, 5 the
     * executor thread name, and 6 a format taking the directory name in changeDirectory.
     */
    private static final String[] MESSAGES = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };
    /**
     * Public table of 75 entries, fifteen rows of five, each built through prepareChars and
     * decodeString once while the class initialises.
     */
    public static final String[] ENCODED_LABELS = {
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))
    };
    /**
     * Ten minutes; createTimeoutSettings turns it into 600,000 ms for the SocketSettings of each
     * new session.
     */
    private static final TimeInterval DEFAULT_TIMEOUT = TimeInterval.ofMinutes(10L);
    /**
     * Shared default filter; clearTransferFilter installs a new NoTransferFilter instead of
     * reusing this instance.
     */
    private static final TransferFilter NO_FILTER = new NoTransferFilter();
    /**
     * Default for maxConnections, passed to ClientFactory when a session opens.
     */
    private static final int DEFAULT_MAX_CONNECTIONS = 16;
    /**
     * 45 × 1000 = 45,000 ms, used as the default for both readTimeout and writeTimeout.
     */
    private static final Timeout DEFAULT_DATA_TIMEOUT = Timeout.ofMillis(45 * 1000L);
    private static final boolean DEFAULT_ENABLED = true;
    private static final File DEFAULT_DIRECTORY = new File("");
    /**
     * Turns a local filespec into the filter that listLocalFiles applies through a FilterAdapter.
     */
    private static final FilterFactory FILTER_FACTORY = new PatternFilterFactory();
    /**
     * 100 × 1024 = 102,400, the same number passed as the literal 102400L to every UploadStream
     * and DownloadStream built below.
     */
    private static final int BUFFER_SIZE = 100 * 1024;
    /**
     * Ten-second interval handed to every DirectoryUploadTask and DirectoryDownloadTask this class
     * creates.
     */
    private static final TimeInterval DEFAULT_INTERVAL = TimeInterval.ofSeconds(10L);
    private String host;
    private int port;
    private TimeInterval timeout;
    private String username;
    private String password;
    /**
     * Reference-compared with ProxySettings.NONE in createConnectionFactory to choose a direct or
     * an SSL connection factory; its mode also goes to ClientFactory.
     */
    private ProxySettings proxy;
    private KeyStore keyStore;
    private String keyStorePassword;
    private String keyPassword;
    /**
     * Set to 1 by useAsciiMode and 2 by useBinaryMode; setMode(true) sets 0 and setMode(false)
     * sets 2.
     */
    private int transferMode;
    private boolean debug;
    private PrintStream logStream;
    /**
     * Final, so it is fixed for the object's life: either the logger passed to the full
     * constructor or the one named by MESSAGES[0].
     */
    private final Logger logger;
    private Handler logHandler;
    private String logPrefix;
    private HostAddress proxyAddress;
    private String proxyUser;
    private String proxyPassword;
    private File localDirectory;
    /**
     * Base for every relative remote name; connect resets it, changeDirectory replaces it only
     * after the server confirms a directory.
     */
    private String currentDirectory;
    /**
     * Volatile because cancel() may be called from a thread other than the one running a transfer;
     * connect() and clearCancelled() reset it.
     */
    private volatile boolean cancelled;
    /**
     * Created anew by each openSession and shut down by disconnect.
     */
    private ExecutorService executor;
    /**
     * Null until the first connect; isConnected, cancel and getClient tolerate null, while the
     * remote operations dereference it directly.
     */
    private RemoteClient client;
    private String encoding;
    private int maxConnections;
    private Timeout readTimeout;
    private Timeout writeTimeout;
    private boolean passiveMode;
    /**
     * Its accepts(name, size) answer decides, for each upload and download, whether a stream is
     * wrapped in UploadStream or DownloadStream and which progress monitor is used.
     */
    private TransferFilter transferFilter;
    private boolean resumeTransfers;
    private boolean recursive;
    private TimeZone timeZone;
    /**
     * Holds only the most recently started upload task; cancelDirectoryUpload and
     * setUploadDirectory act on it and do nothing while it is null.
     */
    private DirectoryUploadTask directoryUploadTask;
    /**
     * Same role as directoryUploadTask for the most recently started directory download.
     */
    private DirectoryDownloadTask directoryDownloadTask;
    /**
     * Final; copy() gives each copy its own HashSet so later add or remove calls affect only one
     * client.
     */
    private final Set<FileTransferListener> listeners;

    /**
     * Full-state constructor used by copy(): it assigns every field as given and runs none of the
     * Checks, so nulls are accepted here.
     */
    public FileTransferClient(
            final String host,
            final int port,
            final TimeInterval timeout,
            final String username,
            final String password,
            final ProxySettings proxy,
            final KeyStore keyStore,
            final String keyStorePassword,
            final String keyPassword,
            final int transferMode,
            final boolean debug,
            final PrintStream logStream,
            final Logger logger,
            final Handler logHandler,
            final String logPrefix,
            final HostAddress proxyAddress,
            final String proxyUser,
            final String proxyPassword,
            final File localDirectory,
            final String currentDirectory,
            final String encoding,
            final int maxConnections,
            final Timeout readTimeout,
            final Timeout writeTimeout,
            final boolean passiveMode,
            final TransferFilter transferFilter,
            final boolean resumeTransfers,
            final boolean recursive,
            final TimeZone timeZone,
            final Set<FileTransferListener> listeners
    ) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.username = username;
        this.password = password;
        this.proxy = proxy;
        this.keyStore = keyStore;
        this.keyStorePassword = keyStorePassword;
        this.keyPassword = keyPassword;
        this.transferMode = transferMode;
        this.debug = debug;
        this.logStream = logStream;
        this.logger = logger;
        this.logHandler = logHandler;
        this.logPrefix = logPrefix;
        this.proxyAddress = proxyAddress;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        this.localDirectory = localDirectory;
        this.currentDirectory = currentDirectory;
        this.encoding = encoding;
        this.maxConnections = maxConnections;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.passiveMode = passiveMode;
        this.transferFilter = transferFilter;
        this.resumeTransfers = resumeTransfers;
        this.recursive = recursive;
        this.timeZone = timeZone;
        // The set is stored as passed, not copied; copy() supplies the fresh set itself.
        this.listeners = listeners;
    }

    /**
     * Public constructor: validates the connection arguments and fills the remaining fields with
     * the class defaults.
     */
    public FileTransferClient(
            final String host,
            final int port,
            final String username,
            final String password,
            final ProxySettings proxy
    ) {
        // Assigned first because the field is final and must be set on every path through the
        // constructor.
        listeners = Sets.newSet();

        Checks.notNull(host);
        this.host = host;

        // validPort is run here only; setPort stores its value without calling Checks.
        Checks.validPort(port);
        this.port = port;

        Checks.notNull(username);
        this.username = username;

        Checks.notNull(password);
        this.password = password;

        Checks.notNull(proxy);
        this.proxy = proxy;

        // Fields not set here keep Java defaults: debug false, transferMode 0, the key store, its
        // passwords and logStream null.
        timeout = DEFAULT_TIMEOUT;
        localDirectory = DEFAULT_DIRECTORY;
        encoding = DEFAULT_CHARSET;
        maxConnections = DEFAULT_MAX_CONNECTIONS;
        readTimeout = DEFAULT_DATA_TIMEOUT;
        writeTimeout = DEFAULT_DATA_TIMEOUT;
        passiveMode = DEFAULT_ENABLED;
        transferFilter = NO_FILTER;
        // Captured once at construction; setTimeZone(null) later falls back to the default of that
        // moment.
        timeZone = TimeZone.getDefault();
        // Logger.getLogger returns the same instance for the same name, so every client built
        // through this constructor shares one logger, and setDebug or attachLogHandler on one of
        // them affects all of them.
        logger = Logger.getLogger(MESSAGES[0]);
    }

    /**
     * Delegates with ProxySettings.NONE, which makes createConnectionFactory choose
     * DirectConnectionFactory.
     */
    public FileTransferClient(
            final String host,
            final int port,
            final String username,
            final String password
    ) {
        this(host, port, username, password, ProxySettings.NONE);
    }

    public String getHost() {
        return host;
    }

    public void setHost(final String host) {
        Checks.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public long getTimeout() {
        // Converts the stored interval to milliseconds, e.g. the ten-minute default gives 600,000.
        return timeout.toMillis();
    }

    public void setTimeout(final long timeout) {
        // The value is read as milliseconds; a running session keeps the timeout it was opened
        // with, because openSession reads it only at connect time.
        this.timeout = TimeInterval.ofMillis(timeout);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        Checks.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        Checks.notNull(password);
        this.password = password;
    }

    public int getTransferMode() {
        return transferMode;
    }

    public void useAsciiMode() {
        transferMode = 1;
    }

    public void setMode(boolean enabled) {
        // true maps to 0 and false to 2, the same value useBinaryMode stores.
        this.transferMode = enabled ? 0 : 2;
    }

    public void useBinaryMode() {
        transferMode = 2;
    }

    /**
     * Returns true without asking the server.
     */
    public boolean supportsResume() {
        return true;
    }

    public void setKeepAlive(final boolean keepAlive) {
    }

    public int getRetryCount() {
        return 0;
    }

    public void setRetryCount(final int retryCount) {
    }

    public String getKeyPassword() {
        return keyPassword;
    }

    public void setKeyPassword(final String keyPassword) {
        Checks.notNull(keyPassword);
        this.keyPassword = keyPassword;
    }

    public ProxySettings getProxySettings() {
        return proxy;
    }

    public void setProxySettings(final ProxySettings proxy) {
        Checks.notNull(proxy);
        this.proxy = proxy;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(final KeyStore keyStore) {
        Checks.notNull(keyStore);
        this.keyStore = keyStore;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(final String keyStorePassword) {
        Checks.notNull(keyStorePassword);
        this.keyStorePassword = keyStorePassword;
    }

    public long getReadTimeout() {
        return readTimeout.toMillis();
    }

    public void setReadTimeout(final long readTimeout) {
        // Takes milliseconds, the same unit getReadTimeout returns; the new value reaches the
        // client only on the next connect.
        this.readTimeout = Timeout.of(readTimeout);
    }

    public long getWriteTimeout() {
        return writeTimeout.toMillis();
    }

    public void setWriteTimeout(final long writeTimeout) {
        // Like setReadTimeout, the value is read by openSession and so applies from the next
        // connect on.
        this.writeTimeout = Timeout.of(writeTimeout);
    }

    public boolean isPassiveMode() {
        return passiveMode;
    }

    public void setPassiveMode(final boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    public void setTransferFilter(
            final Long maxFileSize,
            final String... patterns
    ) {
        // The filter receives both the size limit and the name patterns; MAX_FILE_SIZE can be
        // passed as the limit.
        transferFilter = new PatternTransferFilter(maxFileSize, patterns);
    }

    public void clearTransferFilter() {
        transferFilter = new NoTransferFilter();
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(final boolean debug) {
        // Because the logger may be shared (see the five-argument constructor), this changes the
        // level for every client holding the same logger.
        this.debug = debug;
        Loggers.setLevel(logger, debug ? Level.FINEST : Level.OFF);
    }

    public PrintStream getLogStream() {
        return logStream;
    }

    public void setLogStream(final PrintStream logStream) {
        Checks.notNull(logStream);
        this.logStream = logStream;
        // Replaces the stream handler so log records go to the new stream; see attachLogHandler
        // for the case where a matching handler already exists.
        attachLogHandler();
    }

    public void setLogPrefix(final String logPrefix) {
        Checks.notNull(logPrefix);
        this.logPrefix = logPrefix;
    }

    public void setProxyAddress(
            final String host,
            final int port
    ) {
        // Stored as a HostAddress for copy(); no null or port check is made here.
        proxyAddress = new HostAddress(host, port);
    }

    public void setProxyCredentials(
            final String username,
            final String password
    ) {
        Checks.notNull(username);
        // Both values are checked before either is used, but username is assigned before password
        // is checked, so a null password leaves proxyUser already changed.
        proxyUser = username;

        Checks.notNull(password);
        proxyPassword = password;
    }

    public void reset() {
    }

    public Object getClient() {
        // Typed as Object; null before the first connect.
        return client;
    }

    public void addListener(FileTransferListener listener) {
        Checks.notNull(listener);
        // A listener already present is not added twice, since listeners is a Set.
        listeners.add(listener);
    }

    public void removeListener(FileTransferListener listener) {
        // Removing a listener that was never added has no effect.
        listeners.remove(listener);
    }

    public File getLocalDirectory() {
        return localDirectory;
    }

    public void setLocalDirectory(final File localDirectory) {
        // A null argument throws NullPointerException on exists() before the check; a missing path
        // or a plain file fails isTrue with MESSAGES[2].
        boolean directory = localDirectory.exists() && localDirectory.isDirectory();

        Checks.isTrue(directory, MESSAGES[2]);

        this.localDirectory = localDirectory;
    }

    public Enumeration listLocalFiles() {
        // Order follows File.listFiles, which does not sort; the Vector is a snapshot, so later
        // changes on disk do not show in the returned enumeration.
        final File[] files = localDirectory.listFiles();
        final List<File> fileList = Arrays.asList(files);
        final Vector<File> fileVector = new Vector<File>(fileList);
        return fileVector.elements();
    }

    public Enumeration listLocalFiles(final String filespec) throws FileTransferException {
        try {
            // The factory turns the filespec into a filter and FilterAdapter lets File.listFiles
            // apply it; a bad filespec or a null from listFiles fails inside this try and is
            // wrapped.
            final FilterAdapter wrapper = new FilterAdapter(FILTER_FACTORY.create(filespec));
            final File[] files = localDirectory.listFiles(wrapper);
            final List<File> fileList = Arrays.asList(files);
            final Vector<File> fileVector = new Vector<File>(fileList);
            return fileVector.elements();
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }

    }

    public File resolveLocalFile(final String file) {
        // Falls back to the non-canonical path when canonicalisation throws, so this method never
        // fails for I/O reasons.
        File resolved = toLocalFile(file);
        try {
            resolved = FileUtils.canonical(resolved);
        } catch (Exception ignored) {
        }

        return resolved;
    }

    public void connect() throws FileTransferException {
        // Cleared first so a cancel() left from an earlier session does not mark the new transfers
        // as cancelled.
        clearCancelled();
        try {
            // Builds a fresh client and executor from the current settings; a client from an
            // earlier connect is replaced without being disconnected here.
            openSession();
            client.connect();
            // Relative remote names are resolved from the server root after each connect.
            currentDirectory = "";

            // Fired only after the client connected, so listeners never see a connected event for
            // a failed attempt.
            fireEvent(new FileTransferConnectedEvent(this, host));
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public void disconnect() {
        // Returns quietly when there is no client or it is not connected; the executor is not shut
        // down on that path.
        if (!isConnected()) {
            return;
        }

        client.disconnect();
        // Listeners are told before the executor is stopped.
        fireEvent(new FileTransferDisconnectedEvent(this, host));

        executor.shutdownNow();
    }

    public boolean isConnected() {
        // Safe to call before connect because client is null until then.
        return client == null ? false : client.isConnected();
    }

    public void setResumeTransfers(final boolean resumeTransfers) {
        this.resumeTransfers = resumeTransfers;
    }

    public void setRecursive(final boolean recursive) {
        this.recursive = recursive;
    }

    public void setTimeZone(final TimeZone timeZone) {
        this.timeZone = timeZone != null ? timeZone : TimeZone.getDefault();
    }

    public String getCurrentDirectory() {
        return currentDirectory;
    }

    public void changeDirectory(final String directoryName) throws FileTransferException {
        try {
            // Resolved against the old current directory, so relative steps chain, e.g. "b" after
            // "a" becomes the joined path of both.
            final String resolved = resolveRemotePath(directoryName);

            final RemoteFileInfo info = client.getFileInfo(resolved);
            // The server must report a directory; a plain file fails with MESSAGES[6] and
            // currentDirectory stays unchanged.
            if (!info.isDirectory()) {
                throw new Exception(String.format(MESSAGES[6], directoryName));
            }

            currentDirectory = resolved;

            fireEvent(new FileTransferChangeDirEvent(this, currentDirectory));
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public void changeToParentDirectory() throws FileTransferException {
        // Works on the stored string alone and makes no server call, so the parent is not checked
        // to exist.
        final int slashAt = currentDirectory.lastIndexOf("");
        // A cut position above zero keeps the prefix; zero or -1 falls through to the reset to the
        // root below.
        if (slashAt > 0) {
            currentDirectory = currentDirectory.substring(0, slashAt);
            fireEvent(new FileTransferChangeDirEvent(this, currentDirectory));
            return;
        }

        currentDirectory = "";

        fireEvent(new FileTransferChangeDirEvent(this, currentDirectory));
    }

    public Enumeration listRemoteFiles(final String namePattern) throws FileTransferException {
        // Lists the current directory and keeps names matching namePattern, which
        // listRemoteFilesMatching applies as a Java regular expression.
        return listRemoteFilesMatching(currentDirectory, namePattern);
    }

    public Enumeration listRemoteFiles() throws FileTransferException {
        // MESSAGES[3] serves as the pattern that the no-argument listing methods use.
        return listRemoteFiles(MESSAGES[3]);
    }

    public String getListing(final String pattern) throws FileTransferException {
        // Entries come back sorted by RemoteFileInfoComparator, so the listing text keeps that
        // order.
        final Enumeration listing = listRemoteFiles(pattern);
        final Iterable<RemoteFileEntry> entries = Enumerations.asIterable(listing);

        final StringBuilder sb = new StringBuilder();
        for (Iterator i$ = entries.iterator(); i$.hasNext(); ) {
            final RemoteFileEntry entry = (RemoteFileEntry) i$.next();
            // No separator is added between entries here; any line break has to come from
            // ENTRY_FORMAT.
            sb.append(formatEntry(entry));
        }

        return sb.toString();
    }

    public String getListing() throws FileTransferException {
        return getListing(MESSAGES[3]);
    }

    public Enumeration listRemoteNames(final String namePattern) throws FileTransferException {
        // Names keep the sorted order of listRemoteFiles and carry no directory part.
        final Enumeration e = listRemoteFiles(namePattern);
        final Iterable<RemoteFileEntry> entries = Enumerations.asIterable(e);
        final Vector<String> names = new Vector<String>();

        for (final RemoteFileEntry entry : entries) {
            names.add(entry.getFilename());
        }

        return names.elements();
    }

    public Enumeration listRemoteNames() throws FileTransferException {
        return listRemoteNames(MESSAGES[3]);
    }

    public Enumeration listRemoteFilesMatching(final String directoryName, final String filespec) throws FileTransferException {
        try {
            final String fullName = resolveRemotePath(directoryName);

            // Lists the resolved directory itself; unlike getRemoteEntries this does not descend
            // into subdirectories and keeps directory entries.
            final List<RemoteFileInfo> list = client.list(fullName);
            // Sorts the list returned by the client in place, so that list must be modifiable; an
            // UnsupportedOperationException would be wrapped below.
            Collections.sort(list, new RemoteFileInfoComparator());

            final Vector<RemoteFileEntry> entries = new Vector<RemoteFileEntry>();
            for (Object aList : list) {
                RemoteFileInfo info = (RemoteFileInfo) aList;
                // String.matches needs the whole name to match, e.g. ".*\\.txt" accepts "a.txt"
                // while "txt" does not; an invalid pattern throws PatternSyntaxException, which
                // the catch wraps.
                if (info.name.matches(filespec)) {
                    entries.add(toEntry(info));
                }
            }

            return entries.elements();
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }

    }

    public Vector getRemoteNames(String directoryName) throws FileTransferException {
        Vector<String> files = new Vector<String>();

        // Names come from the recursive walk, so files in subdirectories appear too, by bare name,
        // and two files with the same name in different folders give duplicates.
        for (final RemoteFileEntry entry : getRemoteEntries(directoryName)) {
            files.add(entry.getFilename());
        }

        return files;
    }

    public long getTotalSize(String directoryName) throws FileTransferException {
        long totalSize = 0L;

        for (final RemoteFileEntry entry : getRemoteEntries(directoryName)) {
            // Sums only files, recursively: a directory holding a 100-byte file and a subdirectory
            // with a 250-byte file gives 350.
            totalSize += entry.getFilesize();
        }

        return totalSize;
    }

    public int countRemoteEntries(final String directoryName) throws FileTransferException {
        // Counts files only, at every depth; directories themselves are not counted.
        return getRemoteEntries(directoryName).size();
    }

    public Vector<RemoteFileEntry> getRemoteEntries(final String directoryName) throws FileTransferException {
        try {
            // The walk starts from the resolved name, so each collected entry carries a path built
            // from it.
            String fullName = resolveRemotePath(directoryName);

            return collectEntries(fullName);
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }

    }

    public long getFileSize(final String fileName) throws FileTransferException {
        try {
            String fullName = resolveRemotePath(fileName);

            final RemoteFileInfo info = client.getFileInfo(fullName);
            // Taken from the server's file info; the download methods use this value as the total
            // for their monitors.
            return info.size;
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public Date getModifiedDate(final String fileName) throws FileTransferException {
        try {
            String fullName = resolveRemotePath(fileName);

            final RemoteFileInfo info = client.getFileInfo(fullName);
            // info.modified is read as milliseconds since the epoch, the unit Date expects.
            return new Date(info.modified);
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public void setModifiedDate(
            final String fileName,
            final Date date
    ) throws FileTransferException {
        try {
            String fullName = resolveRemotePath(fileName);
            // The Date is passed as epoch milliseconds; a null date throws inside the try and is
            // wrapped.
            client.setModificationTime(fullName, date.getTime());
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public void touchRemoteFile(
            final String fileName,
            final Date date
    ) throws FileTransferException {
        try {
            String fullName = resolveRemotePath(fileName);
            // Same call as setModifiedDate: only the modification time is sent, and no file is
            // created on the remote side.
            client.setModificationTime(fullName, date.getTime());
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public boolean contentEquals(
            final File localFile,
            final String remotePath
    ) throws FileTransferException {
        try {
            // The local checksum is computed by Checksums.calculate over the whole file; the
            // comparison holds only if the server's checksum uses the same algorithm.
            byte[] localBytes = readFileBytes(localFile);
            String fullName = resolveRemotePath(remotePath);
            byte[] remoteBytes = client.checksum(fullName);
            // Arrays.equals compares length and every byte.
            return Arrays.equals(localBytes, remoteBytes);
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public void renameRemoteFile(
            final String fileName,
            final String newFileName
    ) throws FileTransferException {
        try {
            String fullName = resolveRemotePath(fileName);
            // Both names are resolved against the same current directory, so a bare new name
            // renames in place.
            String newFullName = resolveRemotePath(newFileName);

            client.rename(fullName, newFullName);

            // The event carries the names as the caller gave them, not the resolved paths.
            fireEvent(new FileTransferRenameFileEvent(this, fileName, newFileName, currentDirectory));
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public void createRemoteDirectory(final String directoryName) throws FileTransferException {
        try {
            final String fullName = resolveRemotePath(directoryName);
            // Fires the create event only after the server call returns without an exception.
            client.createDirectory(fullName);

            fireEvent(new FileTransferCreateDirEvent(this, directoryName, currentDirectory));
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }

    }

    public void makeRemoteDirectory(final String directoryName) throws FileTransferException {
        try {
            final String fullName = resolveRemotePath(directoryName);
            // Same steps as createRemoteDirectory: resolve, create, then fire the create event.
            client.createDirectory(fullName);

            fireEvent(new FileTransferCreateDirEvent(this, directoryName, currentDirectory));
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }

    }

    public void deleteRemoteFile(final String fileName) throws FileTransferException {
        final String fullName = resolveRemotePath(fileName);
        // Removes non-recursively and fires a delete-file event; failures arrive as a new
        // FileTransferException from deleteRemoteEntry.
        deleteRemoteEntry(fullName, false);
    }

    public void deleteRemoteDirectory(final String directoryName) throws FileTransferException {
        deleteRemoteDirectory(directoryName, false);
    }

    public void deleteRemoteDirectory(
            final String directoryName,
            final boolean recursive
    ) throws FileTransferException {
        try {
            final String fullName = resolveRemotePath(directoryName);
            // The parameter shadows the recursive field, so setRecursive has no influence on this
            // call.
            client.delete(fullName, recursive);

            fireEvent(new FileTransferDeleteDirEvent(this, directoryName, currentDirectory));
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }

    }

    public void deleteRemoteMatching(final String filespec) throws FileTransferException {
        // Matches against the current directory only; each entry's isDirectory decides which
        // delete event is fired.
        final Enumeration entities = listRemoteFiles(filespec);
        final Iterable<RemoteFileEntry> entries = Enumerations.asIterable(entities);
        for (RemoteFileEntry entry : entries) {
            deleteRemoteEntry(entry.getFilename(), entry.isDirectory());
        }
    }

    public void downloadToStream(
            final OutputStream out,
            final String remotePath
    ) throws FileTransferException {
        try {
            String fullName = resolveRemotePath(remotePath);
            // Gives the total for the monitor; it costs one extra server round trip before the
            // transfer starts.
            long totalBytes = getFileSize(fullName);
            // The filter's answer for the remote name and full size decides both the wrapper and
            // the monitor below.
            boolean resume = isResumeNeeded(fullName);
            // With a true flag the caller's stream sits under a DownloadStream inside the counter;
            // otherwise only the counter wraps it. The caller's stream is not closed by this
            // method.
            CountingOutputStream or = resume
                    ? new CountingOutputStream(new DownloadStream(this, out, remotePath, currentDirectory,
                    "", totalBytes, 102400L, null))
                    : new CountingOutputStream(out);

            ProgressMonitor monitor = createDownloadMonitor(
                    remotePath, currentDirectory,
                    "", totalBytes, resume
            );

            Stopwatch timer = new Stopwatch();
            // Starts at offset 0, so the whole remote file is written to the stream.
            client.download(fullName, 0L, or, resume, monitor);

            fireDownloadEvent(
                    remotePath, "",
                    or.getCount(), timer.elapsed()
            );
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public File downloadFile(final String fileName) throws FileTransferException {
        // Uses the same name locally and remotely; the local file lands relative to
        // localDirectory.
        return downloadFile(fileName, fileName);
    }

    public File downloadFile(
            final String localPath,
            final String remotePath
    ) throws FileTransferException {
        CountingOutputStream or = null;
        try {
            String fullName = resolveRemotePath(remotePath);
            long totalBytes = getFileSize(fullName);
            // The local path is joined onto localDirectory, not onto the process working
            // directory.
            File localFile = toLocalFile(localPath);
            boolean resume = isResumeNeeded(fullName);
            // OffsetFileOutputStream at offset 0 writes from the start of the local file.
            or = resume
                    ? new CountingOutputStream(new DownloadStream(this, new OffsetFileOutputStream(localFile, 0L),
                    remotePath, currentDirectory,
                    localFile.getAbsolutePath(), totalBytes, 102400L, null))
                    : new CountingOutputStream(new OffsetFileOutputStream(localFile, 0L));

            ProgressMonitor monitor = createDownloadMonitor(
                    remotePath, currentDirectory,
                    localFile.getAbsolutePath(), totalBytes, resume
            );

            Stopwatch timer = new Stopwatch();
            // Offset 0 downloads the remote file from its first byte.
            client.download(fullName, 0L, or, resume, monitor);

            fireDownloadEvent(
                    remotePath, "",
                    or.getCount(), timer.elapsed()
            );

            return localFile;
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        } finally {
            // Runs on success and failure, so the local file handle is released even when the
            // download throws.
            Closeables.closeQuietly(or);
        }

    }

    public void resumeDownload(
            final String fileName,
            final long offset
    ) throws FileTransferException {
        // Uses one name for both sides, like downloadFile(String).
        resumeDownload(fileName, fileName, offset);
    }

    public void resumeDownload(
            final String localPath,
            final String remotePath,
            final long offset
    ) throws FileTransferException {
        CountingOutputStream or = null;
        try {
            String fullName = resolveRemotePath(remotePath);

            long totalBytes = getFileSize(fullName);
            File localFile = toLocalFile(localPath);
            // The filter sees the remaining size: a 1,000-byte remote file resumed at offset 400
            // is judged as 600 bytes.
            boolean resume = isResumeNeeded(fullName, offset);
            or = resume
                    ? new CountingOutputStream(new DownloadStream(this, new OffsetFileOutputStream(localFile, offset),
                    remotePath, currentDirectory,
                    localFile.getAbsolutePath(), totalBytes, 102400L, null))
                    : new CountingOutputStream(new OffsetFileOutputStream(localFile, offset));

            ProgressMonitor monitor = createDownloadMonitor(
                    remotePath, currentDirectory,
                    localFile.getAbsolutePath(), totalBytes, resume
            );

            Stopwatch timer = new Stopwatch();
            client.download(fullName, offset, or, resume, monitor);

            fireDownloadEvent(
                    remotePath, localFile.getAbsolutePath(),
                    or.getCount(), timer.elapsed()
            );
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        } finally {
            Closeables.closeQuietly(or);
        }

    }

    public void downloadDirectory(final String directoryName) throws FileTransferException {
        // Zero extra connections becomes one connection through the Math.max rule in the
        // four-argument overload.
        startDirectoryDownload(directoryName, 0, false);
    }

    public void startDirectoryDownload(
            final String directoryName,
            final int numConnections,
            final boolean filesOnly
    ) throws FileTransferException {
        startDirectoryDownload(directoryName, numConnections, filesOnly, 0);
    }

    public void startDirectoryDownload(
            final String directoryName,
            final int numConnections,
            final boolean filesOnly,
            final int tries
    ) throws FileTransferException {
        // The connection count is numConnections + 1 with a floor of 1: 3 gives 4, -5 gives 1, and
        // Integer.MAX_VALUE overflows to a negative sum that the floor also turns into 1.
        directoryDownloadTask = new DirectoryDownloadTask(
                this, directoryName, filesOnly,
                recursive, Math.max(numConnections + 1, 1), DEFAULT_INTERVAL,
                "", tries
        );
        // Starting a new task replaces the stored reference, so the cancel and set-directory
        // methods act only on the latest task.
        directoryDownloadTask.start();
    }

    public void downloadFiles(final Enumeration fileList) throws FileTransferException {
        final Iterable<String> fileNames = Enumerations.asIterable(fileList);
        // Each element is used as a String name; the loop stops at the first failure and files
        // already downloaded stay on disk.
        for (final String name : fileNames) {
            downloadFile(name);
        }
    }

    public void downloadFilesMatching(final String filespec) throws FileTransferException {
        final Enumeration entities = listRemoteFiles(filespec);
        final Iterable<RemoteFileEntry> entries = Enumerations.asIterable(entities);
        for (RemoteFileEntry entry : entries) {
            if (!entry.isDirectory()) {
                // Rejects, before any bytes are written, a listed name whose canonical local path
                // falls outside localDirectory; the exception ends the loop.
                checkInsideLocalDirectory(entry.getFilename());
                downloadFile(entry.getFilename());
            }
        }
    }

    public void uploadStream(
            final InputStream in,
            final long size,
            final String remotePath,
            final boolean resume
    ) throws FileTransferException {
        try {
            String fullName = resolveRemotePath(remotePath);

            // getSizeOrZero turns a missing remote file or any lookup error into 0, so a resume
            // against nothing starts at the beginning; a remote file of 300 bytes gives a restart
            // point of 300.
            long restartPoint = resume ? getSizeOrZero(fullName) : 0L;

            // The filter is not consulted here: the flag given to the client and the monitor is
            // false, so createUploadMonitor returns a TransferMonitor.
            boolean resumeMode = false;
            CountingInputStream on = new CountingInputStream(in);

            ProgressMonitor monitor = createUploadMonitor(remotePath, currentDirectory, "", size, resumeMode);

            Stopwatch timer = new Stopwatch();

            // The caller's stream is read but not closed; size is used only for the monitor.
            client.upload(on, fullName, restartPoint, resumeMode, monitor);
            fireUploadEvent(remotePath, "", on.getCount(), timer.elapsed());
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }

    }

    public void uploadBytes(
            final byte[] data,
            final String remotePath
    ) throws FileTransferException {
        uploadBytes(data, remotePath, false);
    }

    public void uploadBytes(
            final byte[] data,
            final String remotePath,
            final boolean resume
    ) throws FileTransferException {
        // data.length is the exact size for the monitor; a null array throws NullPointerException
        // before any upload starts.
        uploadStream(new ByteArrayInputStream(data), data.length, remotePath, resume);
    }

    public void uploadFile(final File localFile) throws FileTransferException {
        uploadFile(localFile, false);
    }

    public void uploadFile(
            final File localFile,
            final boolean resume
    ) throws FileTransferException {
        // The remote name is the local file's name inside the current remote directory.
        uploadFile(localFile, localFile.getName(), resume);
    }

    public void uploadFileSafely(
            final String tempExt,
            final File localFile
    ) throws FileTransferException {
        // Appends the extension to the plain name, e.g. "report.csv" with ".part" gives
        // "report.csv.part".
        final String tempName = localFile.getName() + tempExt;

        uploadFile(localFile, tempName);

        // Runs only if the upload returned normally; if it throws, the rename is skipped and a
        // partial temporary file may remain on the server.
        renameRemoteFile(tempName, localFile.getName());
    }

    public void uploadFile(
            final File localFile,
            final String remotePath
    ) throws FileTransferException {
        uploadFile(localFile, remotePath, false);
    }

    public void uploadFile(
            final File localFile,
            final String remotePath,
            final boolean resume
    ) throws FileTransferException {
        CountingInputStream or = null;
        try {
            String fullName = resolveRemotePath(remotePath);

            // Same restart rule as uploadStream: the remote size when resume is true, otherwise 0.
            long restartPoint = resume ? getSizeOrZero(fullName) : 0L;

            // File.length returns 0 for a file that does not exist, so the filter and monitor see
            // 0 in that case.
            long totalBytes = localFile.length();
            // The filter's answer, not the resume argument, chooses between the UploadStream
            // wrapper with a NullProgressMonitor and the plain stream with a TransferMonitor.
            boolean resumeMode = transferFilter.accepts(localFile.getName(), totalBytes);
            or = resumeMode
                    ? new CountingInputStream(new UploadStream(this, new OffsetFileInputStream(localFile, 0L),
                    remotePath, currentDirectory,
                    localFile.getAbsolutePath(), totalBytes, 102400L, null))
                    : new CountingInputStream(new OffsetFileInputStream(localFile, 0L));

            ProgressMonitor monitor = createUploadMonitor(remotePath, currentDirectory, localFile.getAbsolutePath(),
                    totalBytes, resumeMode);

            Stopwatch timer = new Stopwatch();

            client.upload(or, fullName, restartPoint, resumeMode, monitor);
            fireUploadEvent(remotePath, localFile.getAbsolutePath(), or.getCount(), timer.elapsed());
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        } finally {
            // Closes the counting stream and with it the local file stream on every path.
            Closeables.closeQuietly(or);
        }
    }

    public void uploadLocalFile(final String fileName) throws FileTransferException {
        uploadLocalFile(fileName, false);
    }

    public void uploadLocalFile(
            final String fileName,
            final boolean resume
    ) throws FileTransferException {
        uploadLocalFile(fileName, fileName, resume);
    }

    public void uploadLocalFile(
            final String localPath,
            final String remotePath
    ) throws FileTransferException {
        uploadLocalFile(localPath, remotePath, false);
    }

    public void uploadLocalFile(
            final String localPath,
            final String remotePath,
            final boolean resume
    ) throws FileTransferException {
        // The local path is resolved against localDirectory; the remote path against
        // currentDirectory.
        uploadFile(toLocalFile(localPath), remotePath, resume);
    }

    public String uploadLocalFileUnique(final String fileName) throws FileTransferException {
        return uploadFileUnique(toLocalFile(fileName));
    }

    public String uploadFileUnique(final File localFile) throws FileTransferException {
        try {
            // The server proposes a name in the current directory based on the local file's name;
            // the upload then uses that name as a relative path.
            String remoteName = client.uniqueFileName(currentDirectory, localFile.getName());
            uploadFile(localFile, remoteName);
            return remoteName;
        } catch (IOException ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public String uploadStreamUnique(
            final InputStream in,
            final String remotePath
    ) throws FileTransferException {
        try {
            final String remoteFile = client.uniqueFileName(currentDirectory, remotePath);
            // available() is the size estimate for the monitor; for a ByteArrayInputStream it
            // equals the remaining byte count.
            uploadStream(in, in.available(), remoteFile, false);

            return remoteFile;
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public void resumeUpload(
            final File localFile,
            final String remotePath,
            final long offset
    ) throws FileTransferException {
        CountingInputStream or = null;
        try {
            String fullName = resolveRemotePath(remotePath);

            // Only the part after offset counts: a 5,000-byte file resumed at 2,000 gives 3,000.
            long totalBytes = localFile.length() - offset;
            boolean resume = transferFilter.accepts(localFile.getName(), totalBytes);
            or = resume
                    ? new CountingInputStream(new UploadStream(this, new OffsetFileInputStream(localFile, offset),
                    localFile.getName(), currentDirectory,
                    localFile.getAbsolutePath(), totalBytes, 102400L, null))
                    : new CountingInputStream(new OffsetFileInputStream(localFile, offset));

            // The monitor and the final event show the local file name rather than remotePath.
            ProgressMonitor monitor = createUploadMonitor(localFile.getName(), currentDirectory,
                    localFile.getAbsolutePath(), totalBytes, resume);

            Stopwatch timer = new Stopwatch();
            client.upload(or, fullName, offset, resume, monitor);

            fireUploadEvent(localFile.getName(), localFile.getAbsolutePath(), or.getCount(), timer.elapsed());
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        } finally {
            Closeables.closeQuietly(or);
        }
    }

    public void resumeUpload(
            final File localFile,
            final long offset
    ) throws FileTransferException {
        // Uses the local file's own name as the remote path.
        resumeUpload(localFile, localFile.getName(), offset);
    }

    public void resumeUpload(
            final String localPath,
            final long offset
    ) throws FileTransferException {
        // The string is resolved against localDirectory before resuming.
        resumeUpload(toLocalFile(localPath), offset);
    }

    public void uploadDirectory(final File localDirectory) throws FileTransferException {
        uploadDirectory(localDirectory, "");
    }

    public void uploadDirectory(
            final File localDirectory,
            final String remoteDirectory
    ) throws FileTransferException {
        // Zero extra connections, as in downloadDirectory, ends up as one connection.
        startDirectoryUpload(localDirectory, 0, false, remoteDirectory);
    }

    public void startDirectoryUpload(
            final File localDirectory,
            final int numConnections,
            final boolean filesOnly,
            final String remoteDirectory
    ) throws FileTransferException {
        startDirectoryUpload(localDirectory, numConnections, filesOnly, remoteDirectory, 0);
    }

    public void startDirectoryUpload(
            final File localDirectory,
            final int numConnections,
            final boolean filesOnly,
            final String remoteDirectory,
            final int tries
    ) throws FileTransferException {
        // Same connection rule as directory downloads (numConnections + 1, at least 1); the
        // resumeTransfers field, not a parameter, tells the task whether to resume.
        directoryUploadTask = new DirectoryUploadTask(
                this, localDirectory, remoteDirectory, filesOnly,
                resumeTransfers, Math.max(numConnections + 1, 1),
                DEFAULT_INTERVAL, tries
        );
        directoryUploadTask.start();
    }

    public void uploadFiles(final Enumeration fileList) throws FileTransferException {
        final Iterable<String> fileNames = Enumerations.asIterable(fileList);
        for (final String fileName : fileNames) {
            // Each element is a local path relative to localDirectory and is uploaded under the
            // same name remotely.
            uploadLocalFile(fileName);
        }
    }

    public void uploadFilesMatching(final String filespec) throws FileTransferException {
        // The filespec is applied through FILTER_FACTORY to the local directory; subdirectories
        // are skipped below, so only plain files are sent.
        final Enumeration entities = listLocalFiles(filespec);
        final Iterable<File> files = Enumerations.asIterable(entities);

        for (File file : files) {
            if (!file.isDirectory()) {
                uploadFile(file);
            }
        }
    }

    public InputStream openDownloadStream(
            final String fileName,
            final long offset
    ) throws FileTransferException {
        try {
            final String fullName = resolveRemotePath(fileName);
            // Returns the client's raw stream: no monitor, filter or event is involved, and the
            // caller must close it.
            return client.openInputStream(fullName, offset, false);
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public OutputStream openUploadStream(
            final String fileName,
            final long offset,
            final boolean append
    ) throws FileTransferException {
        try {
            final String fullName = resolveRemotePath(fileName);
            // Like openDownloadStream, this bypasses monitors and events; the caller owns and must
            // close the stream.
            return client.openOutputStream(fullName, offset, false);
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    public FileTransferApi copy() {
        // The copy shares the logger, key store, filter and log handler objects but not the
        // connection: client, executor, directory tasks and the cancelled flag start fresh, so the
        // copy must connect on its own.
        return new FileTransferClient(
                host, port, timeout, username, password, proxy,
                keyStore, keyStorePassword, keyPassword,
                transferMode, debug, logStream, logger, logHandler, logPrefix,
                proxyAddress, proxyUser, proxyPassword, localDirectory,
                currentDirectory, encoding, maxConnections, readTimeout, writeTimeout,
                passiveMode, transferFilter, resumeTransfers, recursive, timeZone, new HashSet<FileTransferListener>(listeners)
        );
    }

    public void cancel() {
        // Set before the null check so a cancel made before connect is still recorded; connect()
        // clears it again.
        cancelled = true;

        if (client == null)
            return;
        // Passes the cancel on to the active client; the flag stays set until clearCancelled or
        // the next connect.
        client.cancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void clearCancelled() {
        cancelled = false;
    }


    public void cancelDirectoryUpload() {
        if (directoryUploadTask == null)
            return;
        // Acts only on the latest started upload task; an earlier task that was replaced is not
        // reached.
        directoryUploadTask.cancel();
    }

    public void cancelDirectoryDownload() {
        if (directoryDownloadTask == null)
            return;
        directoryDownloadTask.cancel();
    }

    public void setUploadDirectory(final String localDirectory) {
        if (directoryUploadTask == null)
            return;
        // Wraps the string in a File for the upload task, whereas the download task receives the
        // string itself.
        directoryUploadTask.setDirectory(new File(localDirectory));
    }

    public void setDownloadDirectory(final String localDirectory) {
        if (directoryDownloadTask == null)
            return;
        directoryDownloadTask.setDirectory(localDirectory);
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(final String encoding) {
        Checks.notNull(encoding);
        this.encoding = encoding;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(final int maxConnections) {
        // Values below 0 fail with MESSAGES[1]; 0 is allowed. The value reaches the client only on
        // the next connect.
        Checks.atLeast(maxConnections, 0L, MESSAGES[1]);
        this.maxConnections = maxConnections;
    }

    private void openSession() throws Exception {
        // Every object here is new on each call, so settings changed after a connect apply only to
        // the next one.
        final ClientConfig factory = new ClientConfig(null, null);
        final ConnectionFactory<Connection<Message>> connectionFactory = createConnectionFactory();
        final Credentials authentication = new Credentials(username, password);
        // A fresh single-thread executor with a named thread factory; disconnect is where it is
        // shut down.
        executor = Executors.newSingleThreadExecutor(ThreadFactories.named(MESSAGES[5]));

        final SocketSettings monitor = createTimeoutSettings();
        // All current settings are handed over at this point; later setter calls do not reach this
        // client.
        client = ClientFactory.create(factory, proxy.mode, authentication, connectionFactory, encoding, maxConnections, logger, readTimeout, writeTimeout, passiveMode, monitor);
    }

    private ConnectionFactory<Connection<Message>> createConnectionFactory() throws Exception {
        // Reference comparison: only the NONE constant itself selects a direct connection, any
        // other ProxySettings object leads to SSL.
        if (proxy == ProxySettings.NONE)
            return new DirectConnectionFactory(this, null);

        // Built from the key store and its password with the default trust setting; keyPassword is
        // not read here.
        SSLContext context = SslContexts.create(MESSAGES[4], keyStore, keyStorePassword, SslContexts.DEFAULT_TRUST, true);
        return new SslConnectionFactory(context, null, null);
    }

    private SocketSettings createTimeoutSettings() {
        HostAddress address = new HostAddress(host, port);
        // Host and port come from the fields at connect time, e.g. the default timeout gives
        // 600,000 ms.
        return new SocketSettings(address, timeout.toMillis());
    }

    private File toLocalFile(final String fileName) {
        // Joins the name onto localDirectory with new File(File, String).
        return resolveFile(localDirectory, fileName);
    }

    private void checkInsideLocalDirectory(final String fileName) throws FileTransferException {
        try {
            // base is the canonical form of what toLocalFile gives for an empty name;
            // canonicalising resolves ".." steps and symbolic links before the comparison.
            final File base = toLocalFile("").getCanonicalFile();
            final File file = toLocalFile(fileName).getCanonicalFile();
            // Path.startsWith compares whole name elements, so "/data/in2/x" is not inside
            // "/data/in" even though the strings share a prefix.
            if (!file.toPath().startsWith(base.toPath())) {
                throw new IOException("File name outside of local directory: " + fileName);
            }
        } catch (IOException ex) {
            throw FileTransferException.wrap(ex);
        }
    }

    private File newFile(
            final String parent,
            final String child
    ) {
        return new File(parent, child);
    }

    private File resolveFile(
            final File parent,
            final String child
    ) {
        return new File(parent, child);
    }

    private String resolveRemotePath(final String path) {
        // Uses the current remote directory as the base, so results change after changeDirectory
        // or connect.
        return resolveRemotePath(currentDirectory, path);
    }

    private String resolveRemotePath(
            final String currentDir,
            final String path
    ) {
        // Trimmed and stripped first so each test below sees the same text; a null path throws
        // NullPointerException here.
        String stripped = stripTrailingSlash(path.trim());
        if (stripped.startsWith(""))
            return stripped;

        if ("".equals(currentDir))
            return "" + stripped;

        // The general case: PATH_FORMAT joins currentDir and the cleaned path.
        return String.format(PATH_FORMAT, currentDir, stripped);
    }

    private String stripTrailingSlash(String path) {
        // Strings of one character or less are returned as they are, so a lone root marker
        // survives.
        if (path.length() <= 1 || !path.endsWith("")) {
            return path;
        }

        // Removes exactly one trailing character, so a path ending in two separators keeps one.
        return path.substring(0, path.length() - 1);
    }

    // Walks the remote tree; directories are descended into, only files are collected.
    private Vector<RemoteFileEntry> collectEntries(final String directoryName) throws Exception {
        // Children are resolved against the directory being listed, not against currentDirectory,
        // so the paths stay right at any depth.
        final List<RemoteFileInfo> list = client.list(directoryName);
        final Vector<RemoteFileEntry> entries = new Vector<RemoteFileEntry>();
        for (RemoteFileInfo info : list) {
            final String fullName = resolveRemotePath(directoryName, info.name);
            final boolean directory = info.isDirectory();
            if (!directory) {
                RemoteFileEntry entry = toEntry(info);
                // Only file entries get their full path set; directory entries are not added at
                // all and only contribute their contents.
                entry.setFilePath(fullName);
                entries.add(entry);
            } else {
                // Recurses once per subdirectory, so the call depth equals the depth of the remote
                // tree.
                entries.addAll(collectEntries(fullName));
            }
        }

        return entries;
    }

    private long getSizeOrZero(final String fileName) {
        try {
            // Any failure, including a missing file, is turned into 0 instead of an exception.
            return getFileSize(fileName);
        } catch (Exception ex) {
            return 0L;
        }
    }

    private RemoteFileEntry toEntry(final RemoteFileInfo info) {
        // Fills the name, directory flag, size, modification date and permissions from the server
        // info; the path stays empty until collectEntries sets it.
        return new RemoteFileEntry(
                info.name, "",
                info.isDirectory(), false,
                info.size, new Date(info.modified),
                info.readable, info.writable
        );
    }

    private String formatEntry(final RemoteFileEntry entry) {
        final String pattern = ENTRY_FORMAT;
        final Object[] args = {
                entry.isDirectory() ? 0 : 1,
                entry.getFilename(),
                entry.isReadable() ? 0 : 1,
                entry.isWritable() ? 0 : 1,
                SizeFormat.format(entry.getFilesize()),
                entry.getDate()
        };
        return MessageFormat.format(pattern, args);
    }

    private void deleteRemoteEntry(
            final String fullName,
            final boolean removeDirectory
    ) throws FileTransferException {
        try {
            // Always non-recursive; removeDirectory only selects which event is fired afterwards.
            client.delete(fullName, false);

            fireEvent(
                    removeDirectory
                            ? new FileTransferDeleteDirEvent(this, fullName, currentDirectory)
                            : new FileTransferDeleteFileEvent(this, fullName, currentDirectory)
            );
        } catch (Exception ex) {
            // Uses the constructor, unlike the wrap calls elsewhere in the class, so the cause
            // always gets a new wrapper.
            throw new FileTransferException(ex);
        }
    }

    private byte[] readFileBytes(final File localFile) throws Exception {
        final OffsetFileInputStream in = new OffsetFileInputStream(localFile, 0L);
        // Checksums the whole file from byte 0; contentEquals compares the result with the
        // server's checksum.
        return Checksums.calculate(in);
    }

    private ProgressMonitor createUploadMonitor(
            final String displayText,
            final String displayDirectory,
            final String displayFile,
            final long totalBytes,
            final boolean resume
    ) {
        // Type code 0 marks an upload for TransferMonitor; a true flag replaces it with a
        // NullProgressMonitor.
        return resume
                ? new NullProgressMonitor()
                : new TransferMonitor(this, displayText, displayDirectory, displayFile, 0, totalBytes);
    }

    private ProgressMonitor createDownloadMonitor(
            final String displayText,
            final String displayDirectory,
            final String displayFile,
            final long totalBytes,
            final boolean resume
    ) {
        // Same choice as createUploadMonitor, with type code 1 for downloads.
        return resume
                ? new NullProgressMonitor()
                : new TransferMonitor(this, displayText, displayDirectory, displayFile, 1, totalBytes);
    }

    private void fireDownloadEvent(
            final String displayText,
            final String displayFile,
            final long bytesProcessed,
            final long elapsedTime
    ) {
        FileTransferDownloadEvent event = new FileTransferDownloadEvent(
                this, displayText, currentDirectory, displayFile, bytesProcessed, elapsedTime, cancelled
        );
        fireEvent(event);
    }

    private void fireUploadEvent(
            final String displayText,
            final String displayFile,
            final long bytesProcessed,
            final long elapsedTime
    ) {

        FileTransferUploadEvent event = new FileTransferUploadEvent(
                this, displayText, currentDirectory, displayFile, bytesProcessed, elapsedTime
        );
        fireEvent(event);
    }

    private void fireEvent(final FileTransferEvent event) {
        for (FileTransferListener listener : listeners) {
            // Each event dispatches itself to the listener; a listener that throws stops delivery
            // to the rest, and the exception reaches the calling method.
            event.accept(listener);
        }
    }

    private boolean isResumeNeeded(
            final String fullName,
            final long offset
    ) throws Exception {
        // One getFileInfo round trip; the size passed to the filter is what remains after offset,
        // e.g. 1,000 − 400 = 600.
        RemoteFileInfo info = client.getFileInfo(fullName);
        return transferFilter.accepts(info.name, info.size - offset);
    }

    private boolean isResumeNeeded(final String fullName) throws Exception {
        return isResumeNeeded(fullName, 0L);
    }

    private void attachLogHandler() {
        // The old handler is closed and removed before any new one is considered.
        detachLogHandler();

        // If the logger already holds a StreamLogHandler on this same stream, no second one is
        // added; logHandler then still points to the handler just closed.
        if (hasLogHandler()) {
            return;
        }

        logHandler = new StreamLogHandler(logStream, new LogFormatter());

        Level level = logger.getLevel();
        // The handler copies the logger's own level; a logger without one inherits from its
        // parent, and OFF is used instead.
        logHandler.setLevel(level != null ? level : Level.OFF);

        logger.addHandler(logHandler);
    }

    private void detachLogHandler() {
        // Nothing to do before the first attachLogHandler or when the full constructor received no
        // handler.
        if (logHandler == null) return;

        logHandler.close();
        logger.removeHandler(logHandler);
    }

    private boolean hasLogHandler() {
        Handler[] handlers = logger.getHandlers();
        for (Object aHandler : handlers) {
            Handler handler = (Handler) aHandler;
            // Matches by stream identity, not equality, so only a handler on this exact stream
            // counts.
            if (handler instanceof StreamLogHandler && ((StreamLogHandler) handler).getStream() == logStream) {
                return true;
            }
        }

        return false;
    }

    // Lets the helper classes of this package notify the registered listeners.
    static void dispatchEvent(FileTransferClient client, FileTransferEvent event) {
        client.fireEvent(event);
    }

    private static char[] prepareChars(String value) {
        // The array returned by toCharArray is a fresh copy, so decodeString may change it in
        // place.
        char[] chars = value.toCharArray();

        // For a one-character value, the first character gets an extra XOR with 0x20 before
        // decodeString applies its own pass.
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }

        return chars;
    }

    // XOR-decodes the obfuscated string constants with a repeating five-value key.
    private static String decodeString(char[] chars) {
        char[] encoded = chars;

        // Index mod 5 selects one of the five XOR values, e.g. index 7 gives 7 % 5 = 2, so the
        // sequence repeats every five characters and the array is changed in place.
        for (int i = 0, length = encoded.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    encoded[i] ^= 0x0f;
                    break;
                case 1:
                    encoded[i] ^= 0x22;
                    break;
                case 2:
                    encoded[i] ^= 0x48;
                    break;
                case 3:
                    encoded[i] ^= 0x6b;
                    break;
                default:
                    encoded[i] ^= 0x20;
            }
        }

        // intern() returns the shared instance for equal strings, so equal decoded constants are
        // one String object.
        return new String(encoded).intern();
    }
}

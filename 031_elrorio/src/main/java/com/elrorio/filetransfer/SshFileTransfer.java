/*
 * Implements the file-transfer client over SFTP. connect() builds an SSH session from the socket,
 * proxy and authentication settings held in fields, then wraps it in a version 3 or version 4 SFTP
 * file service. Every later remote operation resolves its path against the current remote
 * directory and delegates to that service, and successful operations fire listener events through
 * the base class. Service failures are mapped to TransferException subtypes. Single-file transfers
 * can run on a cached thread pool made at connect time, while directory transfers go to task
 * objects kept in volatile fields. fileService is null before connect() and after disconnect(), so
 * remote calls need a live connection.
 */
package com.elrorio.filetransfer;

import com.elrorio.PosixFilePermissions;
import com.elrorio.Clock;
import com.elrorio.ControlFlags;
import com.elrorio.DirectConnector;
import com.elrorio.FileInputStreams;
import com.elrorio.FileOutputStreams;
import com.elrorio.Loggers;
import com.elrorio.PermissionsConverter;
import com.elrorio.SocketConnection;
import com.elrorio.SocketEndpoint;
import com.elrorio.StreamHasher;
import com.elrorio.StreamUtils;
import com.elrorio.Preconditions;
import com.elrorio.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.Transfer;
import com.elrorio.TransferJob;
import com.elrorio.TransportAddress;
import com.elrorio.util.UnixFileType;
import com.elrorio.inet.LoggerRegistry;
import com.elrorio.inet.HostConfig;
import com.elrorio.inet.sftp.FileService;
import com.elrorio.inet.sftp.PathInfo;
import com.elrorio.inet.sftp.PathTools;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpFileService3;
import com.elrorio.inet.sftp.SftpFileService4;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ProxyConnector;
import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.ComponentClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.KeyboardInteractiveRegexClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.NoneClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.PasswordClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.PublicKeyClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnector;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.util.KeyPairAssembler;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.SocketConnector3;
import com.elrorio.SocketOptions;
import com.elrorio.Connectable;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SFTP implementation of FileTransferClient
 */
public class SshFileTransfer extends AbstractFileTransfer {

    /**
     * Port used by the convenience constructors that take no port argument.
     */
    private static final int DEFAULT_PORT = 22;
    /**
     * The convenience constructors pass this sixty-second value as both connection and reading
     * timeout, so the SshParameters constructor, which keeps the larger of the two, ends up with
     * 60 s.
     */
    private static final Time DEFAULT_TIMEOUT = Time.seconds(60);
    private static final int BUFFER_SIZE = 32750;
    private static final int DEFAULT_PARALLELISM = 8;
    private static final String DEFAULT_EMPTY_TEXT = "";
    private static final String DEFAULT_EMPTY_PREFIX = "";
    /**
     * Per-task timeout handed to every directory upload and download task.
     */
    private static final Time DEFAULT_TRANSFER_TIMEOUT = Time.seconds(10);
    /**
     * Shared by all instances; loadKeyPair uses it to read a key pair from a file.
     */
    private static final KeyPairAssembler KEY_PAIR_ASSEMBLER = new KeyPairAssembler();
    /**
     * Protocol version the SshParameters-based constructor passes to the full constructor.
     */
    private static final int DEFAULT_PROTOCOL_VERSION = 3;
    private static final int DEFAULT_MODE = 3;
    private static final byte[] CRLF_BYTES = {13, 10};

    /**
     * Nullable socket settings that createTransport forwards unchanged into SocketOptions.
     */
    private Integer socketTrafficClass;
    private Boolean tcpNoDelay;
    private HostKeyVerificationService hostKeyVerifier;
    private KeyPair keyPair;
    /**
     * When set, createClientAuthentication returns it as is and ignores the password and keyPair
     * fields.
     */
    private ClientAuthentication clientAuthentication;
    private SftpConfiguration sftpConfiguration;
    /**
     * openSession picks SftpFileService4 for 4 and SftpFileService3 otherwise. The constructor and
     * setter keep it at 3 or 4.
     */
    private int protocolVersion;
    /**
     * When true, single-file reads and writes also pass the executor created by connect() to the
     * file service.
     */
    private boolean parallelTransfer;
    private int transferBufferSize;
    /**
     * Remote working directory that every relative path is resolved against. It starts as the
     * given start directory, and connect() replaces it with the name the server reports for it.
     */
    private String currentDirectory;

    /**
     * Null before connect() and after closeSession(); isConnected, disconnect, interrupt and
     * getImplementation all test it.
     */
    private FileService fileService;

    /**
     * Volatile so abort calls made from another thread see the task most recently started by
     * uploadDir or downloadDir. The abort methods copy it to a local before the null check, so it
     * cannot change between check and use.
     */
    private volatile DirectoryTransfer2 activeUploadDirTask;
    private volatile MultiThreadedTransfer activeDownloadDirTask;
    /**
     * Message texts built once at class load by passing each source through xorChars and then
     * xorString. Code refers to them by index, such as 0 for the protocol-version check and 7 for
     * the executor's thread name.
     */
    private static final String[] MESSAGES = {
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars(""))
    };

    /**
     * Full constructor: the base class receives connection, credential, timestamp and listener
     * settings, while this class keeps the SSH- and SFTP-specific ones. A null host verifier, SFTP
     * configuration or start directory, or a protocol version other than 3 or 4, is rejected
     * before the object is usable.
     */
    @SuppressWarnings("PMD.ExcessiveParameterList")
    public SshFileTransfer(String proxyType,
                           String proxyHost,
                           int proxyPort,
                           String proxyUsername,
                           String proxyPassword,
                           String hostname,
                           int port,
                           Time timeout,
                           Integer trafficClass,
                           Boolean tcpDelay,
                           HostKeyVerificationService hostVerifier,
                           String username,
                           String password,
                           KeyPair keyPair,
                           ClientAuthentication clientAuthentication,
                           SftpConfiguration sftpConfiguration,
                           int protocolVersion,
                           int retryCount,
                           boolean parallelTransfer,
                           int transferBufferSize,
                           boolean uploadTimestamps,
                           boolean downloadTimestamps,
                           File localDirectory,
                           String startDirectory,
                           Logger logger,
                           Set<FileTransferListener> listeners) {
        // The timeout goes down in milliseconds, and the time zone is fixed to the JVM default.
        super(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, timeout.toMillis(),
                username, password, retryCount, false, 2, null,
                uploadTimestamps, downloadTimestamps, TimeZone.getDefault(), localDirectory, logger, listeners);
        this.socketTrafficClass = trafficClass;
        this.tcpNoDelay = tcpDelay;
        Preconditions.checkNotNull(hostVerifier);
        this.hostKeyVerifier = hostVerifier;
        this.keyPair = keyPair;
        this.clientAuthentication = clientAuthentication;
        Preconditions.checkNotNull(sftpConfiguration);
        this.sftpConfiguration = sftpConfiguration;
        // Only versions 3 and 4 pass, matching the two service classes openSession can build.
        Preconditions.checkArgument(protocolVersion == 3 || protocolVersion == 4, MESSAGES[0]);
        this.protocolVersion = protocolVersion;
        this.parallelTransfer = parallelTransfer;
        // Validated with Preconditions.checkBound against 0 before it is stored; the setter runs
        // the same check.
        Preconditions.checkBound(transferBufferSize, 0L, MESSAGES[1]);
        this.transferBufferSize = transferBufferSize;
        Preconditions.checkNotNull(startDirectory);
        // Kept unresolved until connect() asks the server for its name.
        this.currentDirectory = startDirectory;
    }

    /**
     * Adapts SshParameters to the full constructor. The timeout is the larger of connection and
     * reading timeouts, so 30000 ms and 60000 ms give 60000 ms. Timestamp transfer is off and no
     * listeners are registered.
     */
    public SshFileTransfer(SshParameters sshParameters, SftpConfiguration sftpConfiguration, Logger logger) {
        this(sshParameters.getProxyType(), sshParameters.getProxyHost(), sshParameters.getProxyPort(),
                sshParameters.getProxyUsername(), sshParameters.getProxyPassword(),
                sshParameters.getHostname(), sshParameters.getPort(),
                Time.millis(Math.max(sshParameters.getConnectionTimeout(), sshParameters.getReadingTimeout())),
                sshParameters.getSocketTrafficClass(), sshParameters.getTcpNoDelay(),
                sshParameters.getHostKeyVerifier(),
                sshParameters.getUsername(), sshParameters.getPassword(),
                sshParameters.getKeyPair(), sshParameters.getClientAuthentication(), sftpConfiguration,
                DEFAULT_PROTOCOL_VERSION, BUFFER_SIZE, false, DEFAULT_PARALLELISM,
                false, false, emptyFile, DEFAULT_EMPTY_PREFIX, logger, Collections.emptySet());
    }

    public SshFileTransfer(SshParameters sshParameters, SftpConfiguration sftpConfiguration) {
        // Logging is effectively disabled by a logger created at Level.OFF.
        this(sshParameters, sftpConfiguration, Loggers.create(Level.OFF));
    }

    public SshFileTransfer(SshParameters sshParameters) {
        // Falls back to SftpConfiguration.defaultConfiguration().
        this(sshParameters, SftpConfiguration.defaultConfiguration());
    }

    /**
     * Password login on the given port, with no proxy, the NULL host-key verifier and the
     * 60-second default timeouts.
     */
    public SshFileTransfer(String hostname, int port, String username, String password) {
        this(new SshParameters(null, null, 0, null, null, hostname, port, DEFAULT_TIMEOUT.toMillis(),
                DEFAULT_TIMEOUT.toMillis(), null, null, HostKeyVerificationService.NULL,
                username, password, null, null));
    }

    /**
     * Same as the previous constructor but always on port 22.
     */
    public SshFileTransfer(String hostname, String username, String password) {
        this(new SshParameters(null, null, 0, null, null, hostname, DEFAULT_PORT, DEFAULT_TIMEOUT.toMillis(),
                DEFAULT_TIMEOUT.toMillis(), null, null, HostKeyVerificationService.NULL,
                username, password, null, null));
    }

    /**
     * Password login on port 22 that also hands keyFile to SshParameters for key-based login.
     */
    public SshFileTransfer(String hostname, String username, String password, File keyFile) {
        this(new SshParameters(null, null, 0, null, null, hostname, DEFAULT_PORT, DEFAULT_TIMEOUT.toMillis(),
                DEFAULT_TIMEOUT.toMillis(), null, null, HostKeyVerificationService.NULL,
                username, password, keyFile, DEFAULT_EMPTY_TEXT, null));
    }

    public SshFileTransfer(String hostname, int port, String username, String password,
                           SftpConfiguration sftpConfiguration) {
        // Like the host, port and password constructor, but with a caller-supplied SFTP
        // configuration instead of the default one.
        this(new SshParameters(null, null, 0, null, null, hostname, port, DEFAULT_TIMEOUT.toMillis(),
                DEFAULT_TIMEOUT.toMillis(), null, null, HostKeyVerificationService.NULL,
                username, password, null, null), sftpConfiguration);
    }

    public Integer getSocketTrafficClass() {
        return socketTrafficClass;
    }

    public void setSocketTrafficClass(Integer socketTrafficClass) {
        this.socketTrafficClass = socketTrafficClass;
    }

    public Boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(Boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public HostKeyVerificationService getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerificationService hostKeyVerifier) {
        // Same null rule as the constructor, because openSession passes the verifier straight into
        // SessionConnector.
        Preconditions.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Replaces keyPair only when restoreKeyPair succeeds, leaving the previous key pair in place
     * otherwise. Any failure becomes an IllegalArgumentException carrying the original as its
     * cause. The new key only takes effect at the next connect(), when createClientAuthentication
     * reads the field.
     */
    public void loadKeyPair(File keyFile, String password) {
        try {
            this.keyPair = KEY_PAIR_ASSEMBLER.restoreKeyPair(keyFile, password);
        } catch (Exception e) {
            throw new IllegalArgumentException(MESSAGES[6], e);
        }
    }

    public ClientAuthentication getClientAuthentication() {
        return clientAuthentication;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    public SftpConfiguration getSftpConfiguration() {
        return sftpConfiguration;
    }

    public void setSftpConfiguration(SftpConfiguration sftpConfiguration) {
        // Null is refused because openSession dereferences this object's sshConfiguration.
        Preconditions.checkNotNull(sftpConfiguration);
        this.sftpConfiguration = sftpConfiguration;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        // Only read by openSession, so a change applies from the next connect().
        Preconditions.checkArgument((protocolVersion == 3 || protocolVersion == 4), MESSAGES[0]);
        this.protocolVersion = protocolVersion;
    }

    public boolean isParallelTransfer() {
        return parallelTransfer;
    }

    public void setParallelTransfer(boolean parallelTransfer) {
        this.parallelTransfer = parallelTransfer;
    }

    public int getTransferBufferSize() {
        return transferBufferSize;
    }

    public void setTransferBufferSize(int transferBufferSize) {
        // Same bound check as the constructor; the value reaches the file service only when
        // openSession next builds it.
        Preconditions.checkBound(transferBufferSize, 0L, MESSAGES[1]);
        this.transferBufferSize = transferBufferSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getImplementation() {
        // Returns the live SFTP service object, or null while not connected.
        return fileService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FileTransferClient copy() {
        // Builds a fresh instance with the same settings but no session or executor; the copy must
        // be connected on its own.
        return new SshFileTransfer(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port,
                Time.millis(timeout), socketTrafficClass, tcpNoDelay, hostKeyVerifier, username, password, keyPair,
                clientAuthentication, sftpConfiguration, protocolVersion, retryCount, parallelTransfer,
                transferBufferSize, uploadTimestamps, downloadTimestamps, localDirectory.toFile(), currentDirectory,
                logger, listeners);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SshFileTransfer connect() throws TransferException {
        // Order matters: openSession builds the service, fileService.connect opens it, the working
        // directory is then resolved through the server, and only then is the executor created and
        // the connected event fired.
        try {
            openSession();
            fileService.connect(null);
            // Replaces the configured start directory with the name the server reports for it, so
            // later path resolution starts from that name.
            currentDirectory = fileService.infoAbout(currentDirectory, false).name;
            // Cached pool whose threads are named from MESSAGES[7]. Parallel transfers submit
            // their work here.
            executor = Executors.newCachedThreadPool(ThreadFactories.named(MESSAGES[7]));
            fireEvent(new FileTransferConnectedEvent(this, hostname));
            return this;
        } catch (Exception e) {
            // Tears down partial state, so a failed connect leaves fileService null and
            // isConnected false before the error is rethrown.
            closeSession();
            shutdownExecutor();
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disconnect() throws TransferException {
        // Nothing to close when never connected or already disconnected, and then no disconnected
        // event is fired.
        if (null == fileService) {
            return;
        }
        closeSession();
        shutdownExecutor();
        fireEvent(new FileTransferDisconnectedEvent(this, hostname));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isConnected() {
        // All three conditions must hold; the null test comes first so the call is usable before
        // connect().
        return (null != fileService) && fileService.isConnected() && fileService.available();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDir() {
        return currentDirectory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDir(String newDir) throws TransferException {
        try {
            // The new path is resolved and checked before currentDirectory changes, so a failed
            // check leaves the working directory as it was.
            String pathToSet = resolveRemotePath(newDir);
            // Any type other than DIRECTORY, a regular file for example, raises an exception whose
            // text is MESSAGES[2] formatted with the argument as given.
            if (fileService.typeOf(pathToSet, true) != UnixFileType.DIRECTORY) {
                throw new Exception(String.format(MESSAGES[2], newDir));
            }
            currentDirectory = pathToSet;
            fireEvent(new FileTransferChangeDirEvent(this, currentDirectory));
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDirUp() throws TransferException {
        // Passes a fixed relative path from MESSAGES to setDir, so it resolves against the current
        // directory and gets the same directory check.
        setDir(MESSAGES[9]);
    }

    /**
     * Keeps only entries whose whole name matches the regular expression, because String.matches
     * needs a full match. For example, ".*\\.txt" keeps "a.txt" but not "a.txt.bak". An empty
     * directory yields an empty enumeration.
     */
    public Enumeration<RemoteFileInfo> listFilesMatching(String remotePath, String pattern) throws TransferException {
        try {
            String pathToList = resolveRemotePath(remotePath);
            List<PathInfo> files = fileService.listDirectory(pathToList);
            // Sorting in place on the list the service returned, before filtering, makes the
            // result come back in NaturalComparator order.
            Collections.sort(files, new PathInfo.NaturalComparator());
            Vector<RemoteFileInfo> realFiles = new Vector<>();
            for (PathInfo file : files) {
                if (file.name.matches(pattern)) {
                    realFiles.add(toEntry(file));
                }
                // A non-zero shared control flag stops the scan, returning only the entries
                // matched so far.
                if (FileTransferEvent.controlFlag != 0) {
                    break;
                }
            }
            return realFiles.elements();
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Enumeration<RemoteFileInfo> getDirListing(String pattern) throws TransferException {
        // Lists the current working directory with the same filtering rules.
        return listFilesMatching(currentDirectory, pattern);
    }

    @Override
    public Vector<RemoteFileInfo> getRemoteFileList(String path) throws TransferException {
        // Delegates to FileListTask and copies its result into a fresh Vector.
        return new Vector<>(new FileListTask(path, DEFAULT_EMPTY_TEXT).applyTo(this).getResult());
    }

    @Override
    public void makeDirRecursive(String dirPath) throws TransferException {
        try {
            String finalDir = resolveRemotePath(dirPath);
            String[] dirs = finalDir.split(DEFAULT_EMPTY_TEXT);
            String dirToCreate = DEFAULT_EMPTY_TEXT;
            // Each non-empty piece from the split is appended to the prefix built so far. Each
            // prefix that does not exist yet is created with owner directory permissions, with one
            // create event per directory actually made; existing prefixes are left alone.
            for (String dir : dirs) {
                if (dir.isEmpty()) {
                    continue;
                }
                dirToCreate = resolvePath(dirToCreate, dir);
                if (!exists(dirToCreate)) {
                    fileService.createDirectory(dirToCreate, PosixFilePermissions.ownerDirectoryPermissions());
                    fireEvent(new FileTransferCreateDirEvent(this, dirToCreate, currentDirectory));
                }
                // A non-zero shared control flag ends creation early, keeping directories already
                // made.
                if (FileTransferEvent.controlFlag != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    @Override
    public void removeDir(String remotePath) throws TransferException {
        try {
            String dirPath = resolveRemotePath(remotePath);
            fileService.removeDirectory(dirPath);
            // The event carries the path as passed, not the resolved one.
            fireEvent(new FileTransferDeleteDirEvent(this, remotePath, currentDirectory));
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    @Override
    public void deleteDir(String dirPath, boolean allowRecursive) throws TransferException {
        // With allowRecursive, RecursiveDeleteTask removes the contents first. The method then
        // returns when the shared control flag is zero and otherwise falls through to removeDir,
        // as in the non-recursive case.
        if (allowRecursive) {
            new RecursiveDeleteTask(dirPath).applyTo(this);
            if (FileTransferEvent.controlFlag == 0) {
                return;
            }
        }
        removeDir(dirPath);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean exists(String remotePath) throws TransferException {
        try {
            String pathToExists = resolveRemotePath(remotePath);
            return fileService.exists(pathToExists);
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    @Override
    public boolean isDirectory(String remotePath) throws TransferException {
        // Errors surface from getFileType; false is returned only for a type other than DIRECTORY.
        return getFileType(remotePath) == UnixFileType.DIRECTORY;
    }

    public UnixFileType getFileType(String remotePath) throws TransferException {
        try {
            String pathToGetType = resolveRemotePath(remotePath);
            // Same type query setDir uses, so both agree on what counts as a directory.
            return fileService.typeOf(pathToGetType, true);
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    public String getRemoteFileName(String remotePath) throws TransferException {
        try {
            String pathToGetName = resolveRemotePath(remotePath);
            // Returns the name the server reports for the path, the same lookup connect() uses for
            // the working directory.
            return fileService.infoAbout(pathToGetName, true).name;
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getFilesize(String remotePath) throws TransferException {
        try {
            String pathToGetSize = resolveRemotePath(remotePath);
            return fileService.sizeOf(pathToGetSize, true);
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    public synchronized Date getCreateTime(String remotePath) throws TransferException {
        try {
            String pathToGetTime = resolveRemotePath(remotePath);
            // The service's millisecond value is turned into a Date.
            long creationTime = fileService.createTimeOf(pathToGetTime, true);
            return new Date(creationTime);
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    public void setCreateTime(String remotePath, Date creationDate) throws TransferException {
        try {
            String pathToSetTime = resolveRemotePath(remotePath);
            // A null creationDate makes getTime() throw NullPointerException inside the try, so it
            // too comes back as a TransferException.
            fileService.createTime(pathToSetTime, creationDate.getTime());
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    public synchronized Date getAccessTime(String remotePath) throws TransferException {
        try {
            String pathToGetTime = resolveRemotePath(remotePath);
            long accessTime = fileService.accessTimeOf(pathToGetTime, true);
            return new Date(accessTime);
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    public void setAccessTime(String remotePath, Date accessTime) throws TransferException {
        try {
            String pathToSetTime = resolveRemotePath(remotePath);
            // Sends the Date as epoch milliseconds; a null date fails the same way as in
            // setCreateTime.
            fileService.accessTime(pathToSetTime, accessTime.getTime());
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getFileTimestamp(String remotePath) throws TransferException {
        try {
            String pathToGetTime = resolveRemotePath(remotePath);
            // Remote modification time in milliseconds, wrapped in a Date.
            return new Date(fileService.modificationTimeOf(pathToGetTime, true));
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFileTimestamp(String remotePath, Date timestamp) throws TransferException {
        try {
            String pathToSetTime = resolveRemotePath(remotePath);
            // Timestamp sent to the service as epoch milliseconds.
            fileService.modificationTime(pathToSetTime, timestamp.getTime());
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    public int getPermissions(String remotePath) throws TransferException {
        try {
            String pathToGetPermissions = resolveRemotePath(remotePath);
            // Read with false as the second argument, unlike the size and time getters, which pass
            // true.
            PosixFilePermissions permissions = fileService.permissionsOf(pathToGetPermissions, false);
            if (null == permissions) {
                // Being inside the try, this exception also passes through toTransferException
                // before it leaves the method.
                throw new TransferException(MESSAGES[8]);
            }
            // Converted to an integer mode by PermissionsConverter. setPermissions uses the same
            // converter in reverse, so a value read here can be written back.
            return PermissionsConverter.toMode(permissions);
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    public void setPermissions(String remotePath, int permissions) throws TransferException {
        try {
            String pathToSetPermissions = resolveRemotePath(remotePath);
            PosixFilePermissions realPermissions = PermissionsConverter.toPermissions(permissions);
            fileService.permissions(pathToSetPermissions, realPermissions);
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean sameChecksum(File localFile, String remotePath) throws TransferException {
        try {
            // Local digest over the whole file, using the digest from ControlFlags.
            byte[] localHash = StreamHasher.processFile(localFile, ControlFlags.digest());
            String pathToGetChecksum = resolveRemotePath(remotePath);
            // Remote hash over the range from 0 to the remote size, with the algorithm name
            // MESSAGES[10]. getFilesize gets the unresolved path and resolves it again itself.
            byte[] remoteHash = fileService.hashOf(pathToGetChecksum, 0, getFilesize(remotePath), 0, MESSAGES[10]).hash;
            // Arrays.equals compares content, so hashes of different length give false.
            return Arrays.equals(localHash, remoteHash);
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    public synchronized void createSymbolicLink(String existingFile, String link) throws TransferException {
        try {
            String pathToExists = resolveRemotePath(existingFile);
            String pathToLink = resolveRemotePath(link);
            // Both paths are resolved against the working directory before the link is made.
            fileService.createSymbolicLink(pathToExists, pathToLink);
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void renameFile(String from, String to) throws TransferException {
        try {
            String pathToFrom = resolveRemotePath(from);
            String pathToTo = resolveRemotePath(to);
            fileService.rename(pathToFrom, pathToTo);
            // The event carries the paths as passed, not the resolved ones.
            fireEvent(new FileTransferRenameFileEvent(this, from, to, currentDirectory));
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteFile(String remotePath) throws TransferException {
        try {
            String pathToDelete = resolveRemotePath(remotePath);
            fileService.removeFile(pathToDelete);
            // Unlike rename and removeDir, this event carries the resolved path.
            fireEvent(new FileTransferDeleteFileEvent(this, pathToDelete, currentDirectory));
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public File download(String localPath, String remotePath) throws TransferException {
        // Declared outside the try so the finally block can close the local stream on success and
        // on failure.
        TransferJob transferJob = null;
        try {
            String pathToDownload = resolveRemotePath(remotePath);
            // Size and remote modification time are read before transferring; the size sizes the
            // progress listener, and the time is applied to the local file afterwards.
            long downloadSize = fileService.sizeOf(pathToDownload, true);
            long remoteTimestamp = fileService.modificationTimeOf(pathToDownload, true);
            File file = resolveLocalFile(localPath);
            // The local file is opened for writing at offset 0.
            transferJob = new TransferJob(FileOutputStreams.open(file, 0, true));
            FileService.TransferListener listener = createDownloadListener(remotePath, currentDirectory,
                    file.getAbsolutePath(), 0, downloadSize);
            long before = Clock.now();
            if (parallelTransfer) {
                // Whether transferMode equals 1 is passed as a flag to the service.
                fileService.readFile(pathToDownload, 0, transferJob, (transferMode == 1), listener, executor);
                // After the parallel read, a non-zero shared control flag makes the same read run
                // again without the executor.
                if (FileTransferEvent.controlFlag != 0) {
                    fileService.readFile(pathToDownload, 0, transferJob, (transferMode == 1), listener);
                }
            } else {
                fileService.readFile(pathToDownload, 0, transferJob, (transferMode == 1), listener);
            }
            // Reports the bytes counted by transferJob and the milliseconds elapsed since before.
            fireDownloadEvent(remotePath, file.getAbsolutePath(), transferJob.transferredBytes(),
                    Clock.elapsedSince(before));
            applyLocalTimestamp(file, remoteTimestamp);
            return file;
        } catch (Exception e) {
            // Listeners receive an error event before the exception is rethrown.
            fireDownloadErrorEvent(remotePath, localPath);
            throw toTransferException(e);
        } finally {
            StreamUtils.closeQuietly(transferJob);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resumeDownload(OutputStream destination, String remotePath, long alreadyDownloaded)
            throws TransferException {
        // Reads the remote file from alreadyDownloaded into the caller's stream. The stream is not
        // closed here, so it stays the caller's to close.
        try {
            String pathToDownload = resolveRemotePath(remotePath);
            // Progress length is what remains, so a 1000-byte file with 300 bytes done gives 700.
            long downloadSize = getFilesize(pathToDownload) - alreadyDownloaded;
            TransferJob transferJob = new TransferJob(destination);
            FileService.TransferListener listener = createDownloadListener(remotePath, currentDirectory,
                    DEFAULT_EMPTY_TEXT, alreadyDownloaded, downloadSize);
            long before = Clock.now();
            if (parallelTransfer) {
                fileService.readFile(pathToDownload, alreadyDownloaded, transferJob, (transferMode == 1),
                        listener, executor);
                if (FileTransferEvent.controlFlag != 0) {
                    fileService.readFile(pathToDownload, alreadyDownloaded, transferJob,
                            (transferMode == 1), listener);
                }
            } else {
                fileService.readFile(pathToDownload, alreadyDownloaded, transferJob,
                        (transferMode == 1), listener);
            }
            fireDownloadEvent(remotePath, DEFAULT_EMPTY_TEXT, transferJob.transferredBytes(),
                    Clock.elapsedSince(before));
        } catch (Exception e) {
            fireDownloadErrorEvent(remotePath, DEFAULT_EMPTY_TEXT);
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resumeDownload(String localPath, String remotePath, long alreadyDownloaded)
            throws TransferException {
        TransferJob transferJob = null;
        try {
            String pathToDownload = resolveRemotePath(remotePath);
            long downloadSize = fileService.sizeOf(pathToDownload, true);
            long remoteTimestamp = fileService.modificationTimeOf(pathToDownload, true);
            File file = resolveLocalFile(localPath);
            // The local write position is the local file's current length, or 0 if it is absent.
            // alreadyDownloaded sets only the remote read offset. For example, a 300-byte local
            // file with alreadyDownloaded 300 resumes both sides at 300.
            long localOffset = file.exists() ? file.length() : 0;
            transferJob = new TransferJob(FileOutputStreams.open(file, localOffset, true));
            FileService.TransferListener listener = createDownloadListener(remotePath, currentDirectory,
                    file.getAbsolutePath(), alreadyDownloaded, downloadSize);
            long before = Clock.now();
            if (parallelTransfer) {
                fileService.readFile(pathToDownload, alreadyDownloaded, transferJob,
                        (transferMode == 1), listener, executor);
                if (FileTransferEvent.controlFlag != 0) {
                    // Toggles the shared Message.flag before the repeat read without the executor.
                    Message.flag = !Message.flag;
                    fileService.readFile(pathToDownload, alreadyDownloaded, transferJob,
                            (transferMode == 1), listener);
                }
            } else {
                fileService.readFile(pathToDownload, alreadyDownloaded, transferJob,
                        (transferMode == 1), listener);
            }
            fireDownloadEvent(remotePath, file.getAbsolutePath(), transferJob.transferredBytes(),
                    Clock.elapsedSince(before));
            // Remote modification time is applied to the local file only after the data is
            // written.
            applyLocalTimestamp(file, remoteTimestamp);
        } catch (Exception e) {
            fireDownloadErrorEvent(remotePath, localPath);
            throw toTransferException(e);
        } finally {
            StreamUtils.closeQuietly(transferJob);
        }
    }

    @Override
    public void downloadDir(String remotePath, int numberOfThreads, boolean recursive,
                            int nameCrc) throws TransferException {
        // Thread count is Math.max(numberOfThreads + 1, 1), so 3 gives 4, and 0 or -5 give 1. A
        // positive nameCrc is passed on; otherwise null.
        String pathToDownloadFrom = resolveRemotePath(remotePath);
        activeDownloadDirTask = new MultiThreadedTransfer(DirectoryTransferMode.DEFAULT, pathToDownloadFrom, recursive,
                downloadTimestamps, Math.max(numberOfThreads + 1, 1), DEFAULT_TRANSFER_TIMEOUT, DEFAULT_EMPTY_TEXT,
                nameCrc > 0 ? nameCrc : null);
        // Stored before it runs so abortDownloadThreads and abortDownloadThread can reach it
        // during applyTo.
        activeDownloadDirTask.applyTo(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void upload(File localFile, String remotePath, boolean appendToFile) throws TransferException {
        Transfer transfer = null;
        try {
            String pathToUpload = resolveRemotePath(remotePath);
            long uploadSize = localFile.length();
            // For example, appending with version 3 to an existing 400-byte remote file writes
            // from offset 400. Any other case uses 0.
            long remoteOffset = (appendToFile && (protocolVersion == 3)) && exists(remotePath) ? getFilesize(remotePath) : 0;
            // The local file is always read from its start, and its full length is reported as the
            // upload size.
            transfer = new Transfer(FileInputStreams.open(localFile, 0));
            FileService.TransferListener listener = createUploadListener(remotePath, currentDirectory,
                    localFile.getAbsolutePath(), 0, uploadSize);
            long before = Clock.now();
            // Protocol versions above 3 append natively; version 3 writes from the current remote size.
            if (appendToFile && (protocolVersion > 3)) {
                if (parallelTransfer) {
                    fileService.appendFile(transfer, pathToUpload, (transferMode == 1), listener,
                            executor);
                    if (FileTransferEvent.controlFlag != 0) {
                        fileService.appendFile(transfer, pathToUpload, (transferMode == 1), listener);
                    }
                } else {
                    fileService.appendFile(transfer, pathToUpload, (transferMode == 1), listener);
                }
            } else if (parallelTransfer) {
                fileService.writeFile(transfer, pathToUpload, remoteOffset, (transferMode == 1),
                        listener, executor);
                if (FileTransferEvent.controlFlag != 0) {
                    fileService.writeFile(transfer, pathToUpload, remoteOffset, (transferMode == 1),
                            listener);
                }
            } else {
                fileService.writeFile(transfer, pathToUpload, remoteOffset, (transferMode == 1),
                        listener);
            }
            fireUploadEvent(localFile.getAbsolutePath(), remotePath, transfer.transferredBytes(),
                    Clock.elapsedSince(before));
            // Local timestamp is sent only after the data has been written.
            sendLocalTimestamp(localFile, remotePath);
        } catch (Exception e) {
            fireUploadErrorEvent(localFile.getAbsolutePath(), remotePath);
            throw toTransferException(e);
        } finally {
            StreamUtils.closeQuietly(transfer);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String uploadUnique(InputStream source, String prefix) throws TransferException {
        try {
            // A unique remote name is generated first. The stream is then uploaded with its size
            // taken from available(), which InputStream defines only as the bytes readable without
            // blocking.
            String generatedFileName = new UniqueNameGenerator(prefix).applyTo(this).getResult();
            uploadStream(source, source.available(), generatedFileName, false);
            return generatedFileName;
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resumeUpload(InputStream source, long writeAmount, String remotePath,
                             long remoteOffset) throws TransferException {
        // Writes the caller's stream at remoteOffset, and writeAmount only sizes the progress
        // listener. The stream is not closed here.
        try {
            String pathToUpload = resolveRemotePath(remotePath);
            Transfer transfer = new Transfer(source);
            FileService.TransferListener listener = createUploadListener(remotePath, currentDirectory,
                    DEFAULT_EMPTY_TEXT, remoteOffset, writeAmount);
            long before = Clock.now();
            if (parallelTransfer) {
                fileService.writeFile(source, pathToUpload, remoteOffset, (transferMode == 1),
                        listener, executor);
                if (FileTransferEvent.controlFlag != 0) {
                    fileService.writeFile(source, pathToUpload, remoteOffset, (transferMode == 1),
                            listener);
                }
            } else {
                fileService.writeFile(source, pathToUpload, remoteOffset, (transferMode == 1),
                        listener);
            }
            fireUploadEvent(DEFAULT_EMPTY_TEXT, remotePath, transfer.transferredBytes(), Clock.elapsedSince(before));
        } catch (Exception e) {
            fireUploadErrorEvent(DEFAULT_EMPTY_TEXT, remotePath);
            throw toTransferException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resumeUpload(File localFile, String remotePath, long remoteOffset) throws TransferException {
        Transfer transfer = null;
        try {
            String pathToUpload = resolveRemotePath(remotePath);
            // For example, a 1000-byte file with remoteOffset 400 is read from local byte 400,
            // written from remote byte 400, and the listener expects 600 bytes.
            long writeAmount = localFile.length() - remoteOffset;
            transfer = new Transfer(FileInputStreams.open(localFile, remoteOffset));
            // The listener gets the local file's name as its remote name.
            FileService.TransferListener listener = createUploadListener(localFile.getName(), currentDirectory,
                    localFile.getAbsolutePath(), remoteOffset, writeAmount);
            long before = Clock.now();
            if (parallelTransfer) {
                fileService.writeFile(transfer, pathToUpload, remoteOffset, (transferMode == 1),
                        listener, executor);
                if (FileTransferEvent.controlFlag != 0) {
                    fileService.writeFile(transfer, pathToUpload, remoteOffset, (transferMode == 1),
                            listener);
                }
            } else {
                fileService.writeFile(transfer, pathToUpload, remoteOffset, (transferMode == 1),
                        listener);
            }
            fireUploadEvent(localFile.getAbsolutePath(), remotePath, transfer.transferredBytes(),
                    Clock.elapsedSince(before));
            // Local timestamp is sent after the remaining data has been written.
            sendLocalTimestamp(localFile, remotePath);
        } catch (Exception e) {
            fireUploadErrorEvent(localFile.getAbsolutePath(), remotePath);
            throw toTransferException(e);
        } finally {
            StreamUtils.closeQuietly(transfer);
        }
    }

    @Override
    public void uploadDir(File localDir, int numberOfThreads, boolean recursive,
                          String remoteDir, int nameCrc) throws TransferException {
        // Thread count and nameCrc follow the same rules as downloadDir. The task is stored before
        // it runs so the upload abort methods can reach it.
        activeUploadDirTask = new DirectoryTransfer2(DirectoryTransferMode.DEFAULT, localDir, remoteDir, recursive,
                uploadTimestamps, Math.max(numberOfThreads + 1, 1), DEFAULT_TRANSFER_TIMEOUT,
                nameCrc > 0 ? nameCrc : null);
        activeUploadDirTask.applyTo(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void interrupt() {
        // The base class is interrupted first; the in-flight service operation is then cancelled
        // only when a service exists.
        super.interrupt();
        if (null != fileService) {
            fileService.cancelTransferOperation();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void abortUploadThreads() {
        DirectoryTransfer2 task = this.activeUploadDirTask;
        if (null != task) {
            task.cancel();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void abortUploadThread(String threadName) {
        DirectoryTransfer2 task = this.activeUploadDirTask;
        if (null != task) {
            // The task to cancel is identified by a File built from the given name.
            task.cancelTask(new File(threadName));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void abortDownloadThreads() {
        MultiThreadedTransfer task = this.activeDownloadDirTask;
        if (null != task) {
            task.cancel();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void abortDownloadThread(String threadName) {
        MultiThreadedTransfer task = this.activeDownloadDirTask;
        if (null != task) {
            // The transfer to cancel is identified by the given name.
            task.cancelTransfer(threadName);
        }
    }

    /**
     * Builds the SSH session connector from the transport, the sshConfiguration factories and
     * sizes, the host verifier and the chosen login methods, then wraps it in the SFTP service for
     * protocolVersion. The network connection itself opens later, when connect() calls
     * fileService.connect.
     */
    protected void openSession() throws Exception {
        ClientAuthentication currentAuthentication = createClientAuthentication();
        Connectable<SocketConnection> transport = createTransport();
        SessionConnector sessionConnector = new SessionConnector(transport,
                sftpConfiguration.sshConfiguration.identificationString,
                sftpConfiguration.sshConfiguration.keyExchangeFactory,
                sftpConfiguration.sshConfiguration.encryptionFactory,
                sftpConfiguration.sshConfiguration.macFactory,
                sftpConfiguration.sshConfiguration.compressionFactory, hostKeyVerifier,
                currentAuthentication, sftpConfiguration.sshConfiguration.initialWindowSize,
                sftpConfiguration.sshConfiguration.maxPacketSize, logger);
        if (protocolVersion == 4) {
            // Version 4 takes a text encoding from the system property named by MESSAGES[3],
            // defaulting to MESSAGES[4], as US-ASCII bytes.
            byte[] encoding = System.getProperty(MESSAGES[3], MESSAGES[4]).getBytes(StandardCharsets.US_ASCII);
            fileService = new SftpFileService4(sessionConnector, retryCount,
                    sftpConfiguration.subsystemResponseRequired, encoding, transferBufferSize, logger);
            // With the shared control flag at zero the version 4 service stands; otherwise the
            // version 3 service below replaces it.
            if (FileTransferEvent.controlFlag == 0) {
                return;
            }
        }
        fileService = new SftpFileService3(sessionConnector, retryCount, sftpConfiguration.subsystemResponseRequired,
                transferBufferSize, logger);
    }

    /**
     * Nulls the field after disconnecting, so isConnected reports false and repeated calls do
     * nothing.
     */
    protected void closeSession() {
        if (null != this.fileService) {
            this.fileService.disconnect();
            this.fileService = null;
        }
    }

    protected Connectable<SocketConnection> createTransport() {
        // The endpoint and the socket options both use the configured timeout, in milliseconds.
        SocketEndpoint socketConnector =
                new SocketEndpoint(new TransportAddress(hostname, port), timeout);
        SocketOptions socketOptions = new SocketOptions(true, null, null,
                socketTrafficClass, tcpNoDelay, null, null, Time.millis(timeout));
        // A proxy is used only when both type and host are set; with either missing the connection
        // is direct.
        if ((null != proxyType) && (null != proxyHost)) {
            HostConfig hostConfig = new HostConfig(proxyHost, proxyPort, proxyUsername, proxyPassword);
            // The proxy connector is looked up by the proxy type name.
            ProxyConnector proxyConnector = LoggerRegistry.getLogger(proxyType);
            return new SocketConnector3(hostConfig, proxyConnector, socketConnector, socketOptions);
        }
        return new DirectConnector(socketConnector, socketOptions);
    }

    /**
     * Picks login methods in priority order: an explicit clientAuthentication wins. Otherwise,
     * password and key give a composite of public-key, password and keyboard-interactive. Password
     * alone gives password and keyboard-interactive, a key alone gives public-key, and neither
     * gives none. So a password with no key never offers public-key login.
     */
    protected ClientAuthentication createClientAuthentication() {
        if (null != clientAuthentication) {
            return clientAuthentication;
        }
        if ((null != password) && (null != keyPair)) {
            // The keyboard-interactive entry answers prompts matched by MESSAGES[5] with the same
            // password.
            return new ComponentClientAuthentication(
                    PublicKeyClientAuthentication.defaultAuthentication(username, keyPair),
                    PasswordClientAuthentication.defaultAuthentication(username, password),
                    KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(username,
                            new KeyboardInteractiveRegexClientAuthentication.Entry(MESSAGES[5], password)));
        }
        if (null != password) {
            return new ComponentClientAuthentication(
                    PasswordClientAuthentication.defaultAuthentication(username, password),
                    KeyboardInteractiveRegexClientAuthentication.defaultAuthentication(username,
                            new KeyboardInteractiveRegexClientAuthentication.Entry(MESSAGES[5], password)));
        }
        if (null != keyPair) {
            return PublicKeyClientAuthentication.defaultAuthentication(username, keyPair);
        }
        return NoneClientAuthentication.defaultAuthentication(username);
    }

    private String resolvePath(String baseDirectory, String relativePath) {
        // All joining of base and relative paths is left to PathTools.resolve.
        return PathTools.resolve(baseDirectory, relativePath);
    }

    private String resolveRemotePath(String remotePath) {
        // Every remote operation goes through here, so a setDir call changes what later relative
        // paths point at.
        return resolvePath(currentDirectory, remotePath);
    }

    private RemoteFileInfo toEntry(PathInfo pathInfo) {
        // The modification time in milliseconds becomes a Date, and type and access flags come
        // from PathInfo's accessors.
        return new RemoteFileInfo(pathInfo.name, DEFAULT_EMPTY_TEXT, pathInfo.directory(), pathInfo.link(), pathInfo.size,
                new Date(pathInfo.modificationTime), pathInfo.readable(), pathInfo.writable());
    }

    private FileService.TransferListener createDownloadListener(String remoteFileName, String remoteCurrentDir,
                                                                String localFileName, long offset, long length) {
        // Direction code 1 marks downloads and 0 uploads; the FileEvent error events below use the
        // same codes.
        return new TransferProgressListener3(this, remoteFileName, remoteCurrentDir, localFileName,
                1, offset, length, null);
    }

    private FileService.TransferListener createUploadListener(String remoteFileName, String remoteCurrentDir,
                                                              String localFileName, long offset, long length) {
        return new TransferProgressListener3(this, remoteFileName, remoteCurrentDir, localFileName,
                0, offset, length, null);
    }

    private void fireDownloadEvent(String remotePath, String localPath, long transferred, long elapsedTime) {
        fireEvent(new FileTransferDownloadEvent(this, remotePath, currentDirectory, localPath, transferred,
                elapsedTime));
    }

    private void fireDownloadErrorEvent(String remotePath, String localPath) {
        // Download failures use direction code 1, matching the download listener.
        fireEvent(new FileEvent(this, remotePath, currentDirectory, localPath, 1));
    }

    private void fireUploadEvent(String localPath, String remotePath, long transferred, long elapsedTime) {
        fireEvent(new FileTransferUploadEvent(this, remotePath, currentDirectory, localPath, transferred, elapsedTime));
    }

    private void fireUploadErrorEvent(String localPath, String remotePath) {
        // Upload failures use direction code 0, matching the upload listener.
        fireEvent(new FileEvent(this, remotePath, currentDirectory, localPath, 0));
    }

    /**
     * A ServerException, given directly or as the immediate cause, goes to the code mapping below.
     * An InvalidCredentialsException two levels down becomes RemoteTransferException, and anything
     * else is wrapped by TransferException.wrap. Because of the check order, a ServerException
     * cause wins over the credentials check.
     */
    private TransferException toTransferException(Throwable e) {
        if (e instanceof FileService.ServerException) {
            return toTransferException((FileService.ServerException) e);
        } else if (e.getCause() instanceof FileService.ServerException) {
            return toTransferException((FileService.ServerException) e.getCause());
        } else if ((e.getCause() != null)
                && (e.getCause().getCause() instanceof ClientAuthentication.InvalidCredentialsException)) {
            return new RemoteTransferException();
        }
        return TransferException.wrap(e);
    }

    private TransferException toTransferException(FileService.ServerException e) {
        // Server code 3 maps to TransferFailureException; any other code gives a plain
        // TransferException carrying the server exception.
        if (3 == e.code) {
            return new TransferFailureException();
        }
        return new TransferException(e);
    }

    /**
     * Returns the source's characters as a new array; a one-character source also has that
     * character XORed here before xorString runs.
     */
    private static char[] xorChars(String source) {
        char[] dataChars = source.toCharArray();
        if (dataChars.length < 2) {
            dataChars[0] ^= 'x';
        }
        return dataChars;
    }

    /**
     * XORs each character with a key picked by its index modulo 5, cycling through five keys, so
     * index 7 uses the key for position 2. XOR undoes itself, so running the same pass twice
     * restores the input. The result is interned so equal texts share one String instance.
     */
    private static String xorString(char[] dataChars) {
        int length = dataChars.length;
        for (int index = 0; length > index; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 'D';
                    break;
                case 1:
                    key = '/';
                    break;
                case 2:
                    key = 'G';
                    break;
                case 3:
                    key = 'P';
                    break;
                default:
                    key = 'x';
                    break;
            }
            dataChars[index] = (char) (dataChars[index] ^ key);
        }
        return new String(dataChars).intern();
    }
}

/*
 * Adapts an SSH-based SFTP client to the generic FileTransfer contract that AbstractFileTransfer
 * defines. Configuration held in fields is turned into a socket or proxy connector, an SSH session
 * connector and an authentication chain when connect calls initService. Every remote operation
 * then resolves its path against a stored remote working directory, calls the FileService, raises
 * listener events and converts failures through translateException. Transfers can run sequentially
 * or pipelined on the executor created in connect, and directory-wide transfers are delegated to
 * operation objects kept in volatile fields so other threads can cancel them.
 */
package com.elrorio.filetransfer;

import com.elrorio.inet.ProxyConnector;
import com.elrorio.inet.ProxyParameters;
import com.elrorio.inet.ProxyType;
import com.elrorio.inet.ProxyTypes;
import com.elrorio.inet.sftp.FileService;
import com.elrorio.inet.sftp.PathTools;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpFileService3;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.PathInfo;
import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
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
import com.elrorio.util.Checks;
import com.elrorio.util.Closeables;
import com.elrorio.util.FilePermissions;
import com.elrorio.util.PartnerPresenter;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.io.CountingInputStream;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.util.io.FileInputStream;
import com.elrorio.util.io.FileOutputStream;
import com.elrorio.util.log.MouseClickAdapter;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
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

public class SftpFileTransfer extends AbstractFileTransfer {

    /**
     * Used by the convenience constructors as both the connection and the reading timeout.
     */
    private static final Time defaultTimeout = Time.seconds(60L);
    private static final int AUTO = 22;
    /**
     * Shared by all instances; only setKeyPair(File, String) uses it to load a key pair from a
     * file.
     */
    private static final KeyPairAssembler keyPairAssembler = new KeyPairAssembler();
    /**
     * Masked text for the thread-pool name, argument-check messages, error messages, the relative
     * path used by setDirUp and the keyboard-interactive prompt pattern. Each entry is unmasked
     * once, during class initialisation.
     */
    private static final String[] lookupStrings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private Integer socketTrafficClass;
    private Boolean tcpNoDelay;
    /**
     * Required to be non-null by the full constructor and setHostKeyVerifier; initService hands it
     * to the SessionConnector.
     */
    private HostKeyVerificationService hostKeyVerifier;
    private KeyPair keyPair;
    /**
     * When non-null, it replaces the chain that authentication() would otherwise build from the
     * password and key pair.
     */
    private ClientAuthentication clientAuthentication;
    private SftpConfiguration configuration;
    /**
     * Holds the pipelined-transfer flag. When true, each transfer passes executorService to the
     * FileService.
     */
    private boolean passiveTransferModeRequired;
    /**
     * Holds the pipeline window size, which initService passes to SftpFileService3.
     */
    private int transferMode;
    /**
     * Holds the current remote working directory. It starts as the constructor's localEncoding
     * argument, is replaced in connect by the path the server reports for it, and is changed only
     * by setDir. Every relative path is resolved against it.
     */
    private String wireEncoding;
    /**
     * Null until initService runs and again after disposeService. isConnected depends on both this
     * field and whether the service reports itself started.
     */
    private FileService service;
    private static final int ASCII = 4096;
    private static final int BINARY = 8;
    private static final String CURRENT_DIRECTORY = "";
    private static final String PARENT_DIRECTORY = "";

    /**
     * Volatile so the abort methods, called from other threads, see the operation that the most
     * recent uploadDir stored.
     */
    private volatile UploadDirectoryOperation uploadDirectoryOperation;
    private volatile DownloadDirectoryOperation downloadDirectoryOperation;
    /**
     * Polling period handed to the directory upload and download operations.
     */
    private static final Time pollInterval = Time.seconds(10L);

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles with the character index: index 0 uses the first key, index 5 uses it
            // again, and so on. XOR is its own inverse, so the same routine both masks and
            // unmasks.
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical String instance for the unmasked text.
        return new String(chars).intern();
    }

    /**
     * Full constructor that every other constructor and copy() reach. Several parameters are
     * stored under differently named fields: isPipelinedTransferEnabled goes to
     * passiveTransferModeRequired, pipelineWindowSize to transferMode, and localEncoding to
     * wireEncoding. The timeout is converted to milliseconds for the superclass.
     */
    public SftpFileTransfer(
            String proxyType,
            String proxyHost,
            int proxyPort,
            String proxyUser,
            String proxyPassword,
            String hostname,
            int port,
            Time timeout,
            Integer socketTrafficClass,
            Boolean tcpNoDelay,
            HostKeyVerificationService hostKeyVerifier,
            String username,
            String password,
            KeyPair keyPair,
            ClientAuthentication clientAuthentication,
            SftpConfiguration configuration,
            int transferBufferSize,
            boolean isPipelinedTransferEnabled,
            int pipelineWindowSize,
            boolean uploadedFilesTimestampPreservingRequired,
            boolean downloadedFilesTimestampPreservingRequired,
            File localDir,
            String localEncoding,
            Logger logger,
            Set<FileTransferListener> listeners) {
        super(
                proxyType,
                proxyHost,
                proxyPort,
                proxyUser,
                proxyPassword,
                hostname,
                port,
                timeout.toMillis(),
                username,
                password,
                transferBufferSize,
                false,
                2,
                null,
                uploadedFilesTimestampPreservingRequired,
                downloadedFilesTimestampPreservingRequired,
                TimeZone.getDefault(),
                localDir,
                logger,
                listeners
        );
        this.socketTrafficClass = socketTrafficClass;
        this.tcpNoDelay = tcpNoDelay;
        // Fails construction early so initService never builds a session without a host key
        // verifier.
        Checks.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        this.keyPair = keyPair;
        this.clientAuthentication = clientAuthentication;
        Checks.checkNotNull(configuration);
        this.configuration = configuration;
        this.passiveTransferModeRequired = isPipelinedTransferEnabled;
        // Rejects a negative window size; zero is accepted.
        Checks.checkAtLeast(pipelineWindowSize, 0L, lookupStrings[1]);
        this.transferMode = pipelineWindowSize;
        // The initial remote directory must be non-null, because connect sends it to the server to
        // resolve.
        Checks.checkNotNull((Object) localEncoding);
        this.wireEncoding = localEncoding;
    }

    public SftpFileTransfer(SshParameters parameters, SftpConfiguration configuration, Logger logger) {
        // Builds the full argument list from SshParameters. The timeout is the larger of the
        // connection and reading timeouts, so 30000 and 60000 give 60000 ms. The buffer size is
        // 4096, pipelining is off, the window size is 8, timestamp preservation is off for both
        // directions, and no listeners are registered.
        this(parameters.getProxyType(), parameters.getProxyHost(), parameters.getProxyPort(),
                parameters.getProxyUsername(), parameters.getProxyPassword(), parameters.getHostname(),
                parameters.getPort(),
                Time.millis(Math.max(parameters.getConnectionTimeout(), parameters.getReadingTimeout())),
                parameters.getSocketTrafficClass(), parameters.getTcpNoDelay(), parameters.getHostKeyVerifier(),
                parameters.getUsername(), parameters.getPassword(), parameters.getKeyPair(),
                parameters.getClientAuthentication(), configuration, 4096, false, 8, false, false,
                DEFAULT_LOCAL_DIRECTORY, "", logger, Collections.emptySet());
    }

    public SftpFileTransfer(SshParameters parameters, SftpConfiguration configuration) {
        // Uses a logger configured at Level.OFF, so nothing is logged.
        this(parameters, configuration, MouseClickAdapter.loggerFor(Level.OFF));
    }

    public SftpFileTransfer(SshParameters parameters) {
        // Takes the SFTP settings from SftpConfiguration.defaultConfiguration().
        this(parameters, SftpConfiguration.defaultConfiguration());
    }

    public SftpFileTransfer(String hostname, int port, String username, String password) {
        // Uses defaultTimeout for both timeouts and HostKeyVerificationService.NULL as the
        // verifier. No proxy, key pair or custom authentication is set.
        this(new SshParameters(null, null, 0, null, null, hostname, port, defaultTimeout.toMillis(),
                defaultTimeout.toMillis(), null, null, HostKeyVerificationService.NULL, username, password, null,
                null));
    }

    public SftpFileTransfer(String hostname, String username, String password) {
        // Same as the constructor above but fixed to port 22, the standard SSH port.
        this(new SshParameters(null, null, 0, null, null, hostname, 22, defaultTimeout.toMillis(),
                defaultTimeout.toMillis(), null, null, HostKeyVerificationService.NULL, username, password, null,
                null));
    }

    public SftpFileTransfer(String hostname, String username, String password, File keyFile) {
        // Passes the key file into SshParameters, which supplies the key pair that
        // authentication() later combines with the password.
        this(new SshParameters(null, null, 0, null, null, hostname, 22, defaultTimeout.toMillis(),
                defaultTimeout.toMillis(), null, null, HostKeyVerificationService.NULL, username, password, keyFile,
                "", null));
    }

    public SftpFileTransfer(String hostname, int port, String username, String password,
            SftpConfiguration configuration) {
        // Same defaults as the port-taking constructor above, but with a caller-supplied SFTP
        // configuration.
        this(new SshParameters(null, null, 0, null, null, hostname, port, defaultTimeout.toMillis(),
                defaultTimeout.toMillis(), null, null, HostKeyVerificationService.NULL, username, password, null,
                null), configuration);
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
        Checks.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Replaces the stored key pair only if restoring succeeds. The assignment happens after
     * restoreKeyPair returns, so on failure the previous key pair is kept.
     */
    public void setKeyPair(File keyFile, String keyFilePassword) {
        try {
            this.keyPair = keyPairAssembler.restoreKeyPair(keyFile, keyFilePassword);
        } catch (Exception e) {
            // Any loading or decryption failure is rethrown unchecked, with the original exception
            // as its cause.
            throw new IllegalArgumentException(lookupStrings[2], e);
        }
    }

    public ClientAuthentication getClientAuthentication() {
        return clientAuthentication;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    public SftpConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SftpConfiguration configuration) {
        Checks.checkNotNull(configuration);
        this.configuration = configuration;
    }

    public boolean isPipelinedTransferEnabled() {
        return passiveTransferModeRequired;
    }

    public void setPipelinedTransferEnabled(boolean pipelinedTransferEnabled) {
        this.passiveTransferModeRequired = pipelinedTransferEnabled;
    }

    public int getPipelineWindowSize() {
        return transferMode;
    }

    /**
     * Stores the pipeline window size. It takes effect at the next initService, that is, the next
     * connect.
     */
    public void setPipelineWindowSize(int transferMode) {
        Checks.checkAtLeast(this.transferMode, 0L, lookupStrings[1]);
        this.transferMode = transferMode;
    }

    @Override
    public Object getImplementation() {
        return service;
    }

    @Override
    public FileTransfer copy() {
        // Builds an unconnected instance with the same settings. The service, executor and
        // directory operations are not carried over. The stored millisecond timeout is wrapped
        // back into a Time, and the current remote directory becomes the copy's initial directory,
        // so the copy's connect resolves that directory again.
        return new SftpFileTransfer(
                proxyType,
                proxyHost,
                proxyPort,
                proxyUsername,
                proxyPassword,
                hostname,
                port,
                Time.millis(timeout),
                socketTrafficClass,
                tcpNoDelay,
                hostKeyVerifier,
                username,
                password,
                keyPair,
                clientAuthentication,
                configuration,
                transferBufferSizeBytes,
                passiveTransferModeRequired,
                transferMode,
                uploadedFileTimestampPreservingRequired,
                downloadedFileTimestampPreservingRequired,
                currentLocalDirectory,
                wireEncoding,
                logger,
                listeners
        );
    }

    /**
     * <p>Doesn't change current local directory.
     *
     * @throws FileTransferException
     */
    @Override
    public void connect() throws FileTransferException {
        // initService only builds objects; start opens the connection. The executor is created
        // only after the remote directory is resolved, so pipelined transfers always find it ready
        // once connect returns.
        try {
            initService();
            service.start(null);
            // Asks the server to resolve the stored directory value and keeps the returned
            // filename as the working directory for later path resolution.
            wireEncoding = service.infoAbout(wireEncoding).filename;
            executorService = Executors.newCachedThreadPool(ThreadFactories.named(lookupStrings[0]));
            raiseEvent(new FileTransferConnectedEvent(this, hostname));
        } catch (Exception e) {
            // Cleans up partially built state so that isConnected reports false after a failed
            // connect.
            disposeService();
            disposeExecutorService();
            throw translateException(e);
        }
    }

    @Override
    public void disconnect() throws FileTransferException {
        // Calling disconnect when not connected does nothing, so no disconnect event is raised
        // twice.
        if (!isConnected()) {
            return;
        }

        // The service is disposed before the executor, and the event is raised only after both are
        // gone.
        disposeService();
        disposeExecutorService();
        raiseEvent(new FileTransferDisconnectedEvent(this, hostname));
    }

    @Override
    public boolean isConnected() {
        return service != null && service.isStarted();
    }

    /**
     * @return returned path is always absolute
     */
    @Override
    public String getDir() {
        // Returns the working directory that connect or setDir stored.
        return wireEncoding;
    }

    /**
     * @param path is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public void setDir(String path) throws FileTransferException {
        try {
            // Resolves a relative path against the current remote directory before the existence
            // check.
            String wirePath = resolveRemotePath(path);

            FileAttributes wireAttributes = service.attributesOf(wirePath, true);
            // The working directory changes only when the target is a directory. Otherwise an
            // exception carrying the formatted path is raised and converted below.
            if (!wireAttributes.directory()) {
                throw new Exception(String.format(lookupStrings[4], path));
            }

            // Updated only after validation, so a failed setDir leaves the previous directory in
            // place.
            wireEncoding = wirePath;
            raiseEvent(new FileTransferChangeDirEvent(this, wireEncoding));
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    /**
     * @throws FileTransferException
     */
    @Override
    public void setDirUp() throws FileTransferException {
        // Delegates to setDir with a relative path from the lookup table, so all of setDir's
        // validation applies.
        setDir(lookupStrings[3]);
    }

    /**
     * @param path    is relative or absolute
     * @param pattern is a regexp
     * @throws FileTransferException
     */
    @Override
    public Enumeration getDirListing(String path, String pattern) throws FileTransferException {
        int mode = FileTransferEvent.mode;
        try {
            String wirePath;
            List wireDirectoryListing;
            Vector remoteDirectoryListing;
            // Relative paths are resolved against the current directory, so getDirListing(pattern)
            // lists the working directory itself.
            wirePath = resolveRemotePath(path);
            wireDirectoryListing = service.listDirectory(wirePath);
            // Sorts the server's list in place before filtering, so the enumeration comes back in
            // PathInfo's natural order.
            Collections.sort(wireDirectoryListing, new PathInfo.NaturalComparator());
            remoteDirectoryListing = new Vector();
            for (Object aWireDirectoryListing : wireDirectoryListing) {
                PathInfo wireFile = (PathInfo) aWireDirectoryListing;
                // String.matches requires the whole name to match. For example, ".*\\.txt" keeps
                // "a.txt", but "txt" alone keeps nothing.
                if (wireFile.filename.matches(pattern)) {
                    remoteDirectoryListing.add(toRemoteFile(wireFile));
                }
                if (mode != 0) {
                    break;
                }
            }
            // Returns a snapshot. Later remote changes do not show up in this enumeration.
            return remoteDirectoryListing.elements();
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    /**
     * @param pattern is a regexp
     * @throws FileTransferException
     */
    @Override
    public Enumeration getDirListing(String pattern) throws FileTransferException {
        return getDirListing(wireEncoding, pattern);
    }

    /**
     * @param path is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public Vector getRemoteFileList(String path) throws FileTransferException {
        // The recursive walk is done by RecursiveFileListOperation against this instance, and its
        // files are copied into a new Vector.
        return new Vector(new RecursiveFileListOperation(path, "").applyTo(this).files());
    }

    /**
     * @param path is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public void makeDirRecursive(String path) throws FileTransferException {
        try {
            String wirePath = resolveRemotePath(path);
            // Issues one createDirectory call with the default permissions.
            service.createDirectory(wirePath, FilePermissions.defaults());
            // The event carries the path as the caller gave it, together with the working
            // directory.
            raiseEvent(new FileTransferCreateDirEvent(this, path, wireEncoding));
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    /**
     * @param path is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public void deleteDir(String path) throws FileTransferException {
        try {
            String wirePath = resolveRemotePath(path);

            service.removeDirectory(wirePath);
            raiseEvent(new FileTransferDeleteDirEvent(this, path, wireEncoding));
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void deleteDir(String path, boolean deleteSubDirectories) throws FileTransferException {
        // When deleteSubDirectories is false, only the single removeDirectory call in
        // deleteDir(path) is made.
        if (deleteSubDirectories) {
            new RecursiveDeleteOperation(path).applyTo(this);
            if (FileTransferEvent.mode == 0) {
                return;
            }
        }
        // Removes the now-emptied top directory.
        deleteDir(path);
    }

    /**
     * @param path is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public boolean exists(String path) throws FileTransferException {
        try {
            String wirePath = resolveRemotePath(path);

            // A successful attribute lookup means the path exists. Only the exception decides the
            // false case.
            service.attributesOf(wirePath, false);
            return true;
        } catch (FileService.ServerException e) {
            // Only the no-such-file status maps to false. Any other server status, such as
            // permission denied, is converted and rethrown.
            if (StatusCode.SSH_FX_NO_SUCH_FILE.code == e.code) {
                return false;
            }
            throw translateServerException(e);
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    /**
     * @param path is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public boolean isDirectory(String path) throws FileTransferException {
        try {
            String wirePath = resolveRemotePath(path);

            // Throws, rather than returning false, when the path does not exist.
            return service.attributesOf(wirePath, true).directory();
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    /**
     * @param path is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public long getFilesize(String path) throws FileTransferException {
        try {
            String wirePath = resolveRemotePath(path);

            return service.attributesOf(wirePath, true).size();
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    /**
     * @param path is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public Date getFileTimestamp(String path) throws FileTransferException {
        try {
            String wirePath = resolveRemotePath(path);

            FileAttributes wireAttributes = service.attributesOf(wirePath, true);
            // The modification time is passed directly to the Date constructor, so it is treated
            // as milliseconds since the epoch.
            return new Date(wireAttributes.modificationTime());
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    public void setFileTimestamp(String path, Date timestamp) throws FileTransferException {
        try {
            String wirePath = resolveRemotePath(path);

            // Builds an attribute set carrying only the timestamp in milliseconds, then sends it
            // to the server.
            FileAttributes newWireAttributes = FileAttributes.attributesFor(timestamp.getTime());
            service.attributes(wirePath, newWireAttributes);
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public boolean sameChecksum(File localFile, String remotePath) throws FileTransferException {
        // Checksum comparison is not available over this transport; every call throws.
        throw new FileTransferException(lookupStrings[6]);
    }

    /**
     * @param fromFileName is relative or absolute
     * @param toFileName   is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public void renameFile(String fromFileName, String toFileName) throws FileTransferException {
        try {
            String wireFromFileName = resolveRemotePath(fromFileName);
            // Both names are resolved against the same working directory, so a relative target
            // name lands in the current directory.
            String wireToFileName = resolveRemotePath(toFileName);

            service.rename(wireFromFileName, wireToFileName);
            raiseEvent(new FileTransferRenameFileEvent(this, fromFileName, toFileName, wireEncoding));
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    /**
     * @param fileName is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public void deleteFile(String fileName) throws FileTransferException {
        try {
            String wireFileName = resolveRemotePath(fileName);
            service.removeFile(wireFileName);
            // Unlike most other events here, this one carries the resolved path rather than the
            // path the caller passed.
            raiseEvent(new FileTransferDeleteFileEvent(this, wireFileName, wireEncoding));
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void resumeDownload(OutputStream os, String srcFileName, long resumeIndex) throws FileTransferException {
        CountingOutputStream cos;
        cos = null;
        try {
            String wireSrcFileName = resolveRemotePath(srcFileName);
            long filesize;
            // Uses the public getFilesize to learn the remote size, which costs one extra
            // attribute request before the transfer.
            filesize = getFilesize(wireSrcFileName);
            long count;
            // Byte count still to transfer. For example, a 1000-byte file resumed at 400 gives
            // 600.
            count = filesize - resumeIndex;
            // Wraps the caller's stream so the bytes written can be counted for the completion
            // event. The caller keeps ownership of os, which is not closed here.
            cos = new CountingOutputStream(os);
            FileService.TransferListener listener;
            listener = newDownloadListener(
                    srcFileName,
                    wireEncoding,
                    "",
                    resumeIndex,
                    count
            );
            long ts;
            // Measures wall time around the transfer only, not the size lookup.
            ts = PartnerPresenter.now();
            // The pipelined branch hands the connection's executor to the service. The other
            // branch reads sequentially on the calling thread.
            if (passiveTransferModeRequired) {
                service.readFile(
                        wireSrcFileName,
                        resumeIndex,
                        cos,
                        listener,
                        executorService
                );
                if (FileTransferEvent.mode != 0) {
                    service.readFile(wireSrcFileName, resumeIndex, cos, listener);
                }
            } else {
                service.readFile(wireSrcFileName, resumeIndex, cos, listener);
            }
            ts = PartnerPresenter.elapsedSince(ts);
            // The elapsed time is passed into the event's speed slot, and the byte count comes
            // from the counting wrapper.
            raiseDownloadEvent(srcFileName, "", cos.count(), ts);
        } catch (Exception e) {
            raiseDownloadErrorEvent(srcFileName, "");
            throw translateException(e);
        }
    }

    @Override
    public void resumeDownload(String destFileName, String srcFileName, long resumeIndex) throws FileTransferException {
        CountingOutputStream cos;
        cos = null;
        try {
            String wireSrcFileName = resolveRemotePath(srcFileName);
            long size;
            long lastModificationTime;
            // One attribute request supplies both the size for the progress listener and the
            // timestamp applied to the local file afterwards.
            FileAttributes wireAttributes = service.attributesOf(wireSrcFileName, true);
            size = wireAttributes.size();
            lastModificationTime = wireAttributes.modificationTime();
            java.io.File localFile;
            // Relative local names are resolved by the superclass against its current local
            // directory.
            localFile = absoluteLocalPathFor(destFileName);
            cos = new CountingOutputStream(
                    new FileOutputStream(
                            localFile,
                            localFile.exists() ? localFile.length() : 0L
                    )
            );
            FileService.TransferListener listener;
            listener = newDownloadListener(
                    srcFileName,
                    wireEncoding,
                    localFile.getAbsolutePath(),
                    resumeIndex,
                    size
            );
            long ts;
            ts = PartnerPresenter.now();
            if (passiveTransferModeRequired) {
                service.readFile(
                        wireSrcFileName,
                        resumeIndex,
                        cos,
                        listener,
                        executorService
                );
                if (FileTransferEvent.mode != 0) {
                    service.readFile(wireSrcFileName, resumeIndex, cos, listener);
                }
            } else {
                service.readFile(wireSrcFileName, resumeIndex, cos, listener);
            }
            ts = PartnerPresenter.elapsedSince(ts);
            raiseDownloadEvent(srcFileName, localFile.getAbsolutePath(), cos.count(), ts);
            // Runs only after a successful transfer and after the download event, so listeners see
            // the event before the timestamp changes.
            setModificationTime(localFile, lastModificationTime);
        } catch (Exception e) {
            raiseDownloadErrorEvent(srcFileName, destFileName);
            throw translateException(e);
        } finally {
            // The local file stream is always closed, whether the transfer succeeded or failed.
            Closeables.closeQuietly(cos);
        }
    }

    /**
     * @param dir                         is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public void downloadDir(String dir, int maxThreads, boolean isRecursive, int maxFiles) throws FileTransferException {
        // Resolved up front so the operation works on an absolute remote path.
        dir = resolveRemotePath(dir);
        // Thread count is max(maxThreads + 1, 1): 4 gives 5, and -3 gives 1. A non-positive
        // maxFiles becomes null.
        downloadDirectoryOperation = new DownloadDirectoryOperation(
                FileTransferOperation.NULL,
                dir,
                isRecursive,
                downloadedFileTimestampPreservingRequired,
                Math.max(maxThreads + 1, 1),
                pollInterval,
                "",
                maxFiles > 0 ? maxFiles : null
        );
        // Runs synchronously; abortDownloadThreads can cancel it through the field from another
        // thread.
        downloadDirectoryOperation.applyTo(this);
    }

    /**
     * @param localFile is relative or absolute
     * @param remoteDir is relative or absolute
     * @throws FileTransferException
     */
    @Override
    public void upload(File localFile, String remoteDir, boolean append) throws FileTransferException {
        CountingInputStream cis;
        cis = null;
        try {
            long offset;
            String wirePath;
            FileService.TransferListener listener;
            long ts;
            wirePath = resolveRemotePath(remoteDir);
            // Appending starts writing at the current remote size. Otherwise the remote file is
            // written from offset 0.
            if (append) {
                // safeFilesize returns 0 on any failure, for example a missing remote file, so
                // appending to a nonexistent file writes from the start.
                offset = safeFilesize(wirePath);
            } else {
                offset = 0L;
            }
            long size;
            size = localFile.length();
            // The local file is always read from its first byte; only the remote offset varies.
            cis = new CountingInputStream(new FileInputStream(localFile, 0L));
            listener = newUploadListener(
                    remoteDir,
                    wireEncoding,
                    localFile.getAbsolutePath(),
                    offset,
                    size
            );
            ts = PartnerPresenter.now();
            // Same pipelined-or-sequential choice as the downloads, here for writes.
            if (passiveTransferModeRequired) {
                service.writeFile(
                        cis,
                        wirePath,
                        offset,
                        listener,
                        executorService
                );
                if (FileTransferEvent.mode != 0) {
                    service.writeFile(cis, wirePath, offset, listener);
                }
            } else {
                service.writeFile(cis, wirePath, offset, listener);
            }
            ts = PartnerPresenter.elapsedSince(ts);
            raiseUploadEvent(localFile.getAbsolutePath(), remoteDir, cis.count(), ts);
            // Called after the upload event; whether the timestamp is actually copied is decided
            // in the superclass.
            safeSetModificationTime(localFile, remoteDir);
        } catch (Exception e) {
            raiseUploadErrorEvent(localFile.getAbsolutePath(), remoteDir);
            throw translateException(e);
        } finally {
            // Closes the local file stream on every path out of the method.
            Closeables.closeQuietly(cis);
        }
    }

    /**
     * @param suggestedPath  is relative or absolute
     * @return returned path is always absolute
     * @throws FileTransferException
     */
    @Override
    public String uploadUnique(InputStream inputStream, String suggestedPath) throws FileTransferException {
        try {
            String realPath;
            // FindUniqueFilenameOperation picks a name that does not yet exist, and that name is
            // what gets written and returned.
            realPath = new FindUniqueFilenameOperation(suggestedPath).applyTo(this).filename();
            upload(inputStream, inputStream.available(), realPath, false);
            // The caller learns the chosen name only through this return value.
            return realPath;
        } catch (Exception e) {
            throw translateException(e);
        }
    }

    @Override
    public void resumeUpload(InputStream localFileInputStream, long size, String remoteFile, long resumeIndex) throws FileTransferException {
        CountingInputStream cis;
        try {
            String wirePath;
            FileService.TransferListener listener;
            long ts;
            wirePath = resolveRemotePath(remoteFile);
            // Counts bytes read from the caller's stream. The stream is not closed here, so the
            // caller keeps ownership.
            cis = new CountingInputStream(localFileInputStream);
            // Progress events are offset by resumeIndex, so they report absolute positions in the
            // remote file.
            listener = newUploadListener(remoteFile, wireEncoding, "", resumeIndex, size);
            ts = PartnerPresenter.now();
            if (passiveTransferModeRequired) {
                service.writeFile(cis, wirePath, resumeIndex, listener, executorService);
                if (FileTransferEvent.mode != 0) {
                    service.writeFile(cis, wirePath, resumeIndex, listener);
                }
            } else {
                service.writeFile(cis, wirePath, resumeIndex, listener);
            }
            ts = PartnerPresenter.elapsedSince(ts);
            // No local file name is known for a raw stream, so the local slot stays blank.
            raiseUploadEvent("", remoteFile, cis.count(), ts);
        } catch (Exception e) {
            raiseUploadErrorEvent("", remoteFile);
            throw translateException(e);
        }
    }

    public void resumeUpload(File localFile, String remoteFile, long resumeIndex) throws FileTransferException {
        CountingInputStream cis;
        cis = null;
        try {
            String wirePath;
            long size;
            FileService.TransferListener listener;
            wirePath = resolveRemotePath(remoteFile);
            // Bytes left to send. For example, a 1000-byte file resumed at 400 gives 600.
            size = localFile.length() - resumeIndex;
            // Local reading starts at resumeIndex and remote writing starts at the same offset, so
            // both sides stay aligned.
            cis = new CountingInputStream(new FileInputStream(localFile, resumeIndex));
            listener = newUploadListener(
                    localFile.getName(),
                    wireEncoding,
                    localFile.getAbsolutePath(),
                    resumeIndex,
                    size
            );
            long ts;
            ts = PartnerPresenter.now();
            if (passiveTransferModeRequired) {
                service.writeFile(
                        cis,
                        wirePath,
                        resumeIndex,
                        listener,
                        executorService
                );
                if (FileTransferEvent.mode != 0) {
                    service.writeFile(cis, wirePath, resumeIndex, listener);
                }
            } else {
                service.writeFile(cis, wirePath, resumeIndex, listener);
            }
            ts = PartnerPresenter.elapsedSince(ts);
            raiseUploadEvent(localFile.getAbsolutePath(), remoteFile, cis.count(), ts);
            // Runs only after a successful write.
            safeSetModificationTime(localFile, remoteFile);
        } catch (Exception e) {
            raiseUploadErrorEvent(localFile.getAbsolutePath(), remoteFile);
            throw translateException(e);
        } finally {
            Closeables.closeQuietly(cis);
        }
    }

    @Override
    public void uploadDir(
            File localDir,
            int maxThreads,
            boolean isRecursive,
            String remoteDir,
            int maxFileThreads) throws FileTransferException {
        // Uses the same thread-count rule as downloadDir. A non-positive maxFileThreads becomes
        // null, and timestamp preservation follows the upload setting.
        uploadDirectoryOperation = new UploadDirectoryOperation(
                FileTransferOperation.NULL,
                localDir,
                remoteDir,
                isRecursive,
                uploadedFileTimestampPreservingRequired,
                Math.max(maxThreads + 1, 1),
                pollInterval,
                maxFileThreads > 0 ? maxFileThreads : null
        );
        // Blocks until the operation finishes. The volatile field lets abortUploadThreads reach it
        // meanwhile.
        uploadDirectoryOperation.applyTo(this);
    }

    @Override
    public void interrupt() {
        // The superclass interrupt runs first. Cancelling the service then stops any transfer in
        // progress.
        super.interrupt();
        // Guards the disconnected case, where service is null.
        if (service != null) {
            service.cancelTransferOperation();
        }
    }

    @Override
    public void abortUploadThreads() {
        // Reads the volatile field once, so the null check and the cancel act on the same
        // operation even if uploadDir replaces it concurrently.
        UploadDirectoryOperation operation = this.uploadDirectoryOperation;
        if (operation != null) {
            operation.cancel();
        }
    }

    public void abortUploadThread(String localTargetFile) {
        UploadDirectoryOperation operation = this.uploadDirectoryOperation;
        if (operation != null) {
            // Cancels only the transfer of the given local file, identified by a File built from
            // the string.
            operation.cancel(new File(localTargetFile));
        }
    }

    @Override
    public void abortDownloadThreads() {
        // Reads the volatile field into a local once, for the same reason as the upload abort.
        DownloadDirectoryOperation operation = this.downloadDirectoryOperation;
        if (operation != null) {
            operation.cancel();
        }
    }

    public void abortDownloadThread(String remoteTargetFile) {
        DownloadDirectoryOperation operation = this.downloadDirectoryOperation;
        if (operation != null) {
            // Cancels a single remote file by its path string.
            operation.cancel(remoteTargetFile);
        }
    }

    /**
     * Builds the connector stack bottom-up: raw socket or proxy, then the SSH session connector
     * with the transport settings, host key verifier and authentication, then the SFTP service.
     * Nothing is opened until connect calls start.
     */
    protected void initService() {
        ClientAuthentication wireAuthentication;
        Connector<SyncRawConnection> wireRawConnector;
        SessionConnector wireSessionConnector;

        wireAuthentication = authentication();
        wireRawConnector = rawConnector();

        wireSessionConnector =
                new SessionConnector(
                        wireRawConnector,
                        configuration.sshConfiguration.identificationString,
                        configuration.sshConfiguration.keyExchangeFactory,
                        configuration.sshConfiguration.encryptionFactory,
                        configuration.sshConfiguration.macFactory,
                        configuration.sshConfiguration.compressionFactory,
                        hostKeyVerifier,
                        wireAuthentication,
                        configuration.sshConfiguration.initialWindowSize,
                        configuration.sshConfiguration.maxPacketSize,
                        logger
                );
        // Buffer size, pipeline window and whether a subsystem response is required come from this
        // instance and its configuration.
        service = new SftpFileService3(
                wireSessionConnector,
                transferBufferSizeBytes,
                configuration.subsystemResponseRequired,
                transferMode,
                logger
        );
    }

    protected void disposeService() {
        // Repeated calls return early once the service has been cleared.
        if (service == null) {
            return;
        }

        service.dispose();
        // Clearing the field makes isConnected false and lets getImplementation return null.
        service = null;
    }

    protected Connector<SyncRawConnection> rawConnector() {
        ConnectionDescriptor descriptor;
        SocketParameters socketParameters;

        // The timeout kept in milliseconds by the superclass becomes the connection timeout.
        descriptor = new ConnectionDescriptor(
                new TransportAddress(hostname, port),
                timeout
        );
        socketParameters = new SocketParameters(
                true,
                null,
                null,
                socketTrafficClass,
                tcpNoDelay,
                null,
                null
        );
        // A proxy is used only when both a type and a host are set. A set port or credentials
        // alone fall through to a direct socket.
        if (proxyType != null && proxyHost != null) {
            ProxyParameters proxy;
            ProxyType config;

            proxy = new ProxyParameters(proxyHost, proxyPort, proxyUsername, proxyPassword);
            // The proxy type is looked up by its configured name.
            config = ProxyTypes.forName(proxyType);

            return new ProxyConnector(proxy, config, descriptor, socketParameters);
        }

        // Direct TCP connection with the same descriptor and socket options.
        return new SocketConnector(descriptor, socketParameters);
    }

    protected ClientAuthentication authentication() {
        // Chooses in order: an explicit authentication object, then password plus key, then
        // password only, then key only, and finally the none method, which sends just the
        // username.
        if (clientAuthentication != null) {
            return clientAuthentication;
        } else if (password != null && keyPair != null) {
            // With both credentials, the chain offers public key first, then password, then
            // keyboard-interactive answering the prompt pattern with the password.
            return new ComponentClientAuthentication(
                    new PublicKeyClientAuthentication(username, keyPair),
                    new PasswordClientAuthentication(username, password),
                    new KeyboardInteractiveRegexClientAuthentication(
                            username,
                            new KeyboardInteractiveRegexClientAuthentication.Entry(
                                    lookupStrings[5],
                                    password
                            )
                    )
            );
        } else if (password != null) {
            // Password-only chain: plain password first, then keyboard-interactive as a fallback
            // answering the matched prompt with the same password.
            return new ComponentClientAuthentication(
                    new PasswordClientAuthentication(username, password),
                    new KeyboardInteractiveRegexClientAuthentication(
                            username,
                            new KeyboardInteractiveRegexClientAuthentication.Entry(
                                    lookupStrings[5],
                                    password
                            )
                    )
            );
        } else if (keyPair != null) {
            // Key-only login uses just public-key authentication.
            return new PublicKeyClientAuthentication(username, keyPair);
        } else {
            return new NoneClientAuthentication(username);
        }
    }

    private String resolvePath(String workingDirectory, String path) {
        // PathTools.resolve combines the working directory and the path into the form sent to the
        // server.
        return PathTools.resolve(workingDirectory, path);
    }

    private String resolveRemotePath(String path) {
        // Every remote operation in this class resolves through here, against the stored working
        // directory.
        return resolvePath(wireEncoding, path);
    }

    private long safeFilesize(String wirePath) {
        // Any failure, whether a missing file, a permission error or a lost connection, yields 0
        // instead of an exception. Only upload's append path calls this.
        try {
            return getFilesize(wirePath);
        } catch (Exception e) {
            return 0L;
        }
    }

    private FileTransferRemoteFile toRemoteFile(PathInfo wireFile) {
        // Maps server listing fields onto the generic remote file type. The second field is blank
        // and the fourth is fixed to false.
        return new FileTransferRemoteFile(
                wireFile.filename,
                "",
                wireFile.directory(),
                false,
                wireFile.size(),
                new Date(wireFile.lastModificationDate()),
                wireFile.readable(),
                wireFile.writable()
        );
    }

    private FileService.TransferListener newDownloadListener(
            String srcFileName,
            String workingDirectory,
            String destFileName,
            long resumeIndex,
            long filesize) {
        // Direction 1 marks downloads. The error events use the same value, so listeners can tell
        // the two directions apart.
        return new TransferProgressListener(
                srcFileName,
                workingDirectory,
                destFileName,
                1,
                resumeIndex,
                filesize
        );
    }

    private FileService.TransferListener newUploadListener(
            String destFileName,
            String workingDirectory,
            String localFileName,
            long resumeIndex,
            long filesize) {
        // Direction 0 marks uploads. The remote name goes first and the local path third, the
        // reverse order of the download listener.
        return new TransferProgressListener(
                destFileName,
                workingDirectory,
                localFileName,
                0,
                resumeIndex,
                filesize
        );
    }

    private void raiseDownloadEvent(String srcFileName, String localFileName, long count, long speed) {
        // Every event here is stamped with the working directory current at the moment it is
        // raised.
        raiseEvent(new FileTransferDownloadEvent(
                this,
                srcFileName,
                wireEncoding,
                localFileName,
                count,
                speed
        ));
    }

    private void raiseDownloadErrorEvent(String srcFileName, String destFileName) {
        // Failure events carry only names and direction, with no byte counts.
        raiseEvent(new FileInfoEvent(this, srcFileName, wireEncoding, destFileName, 1));
    }

    private void raiseUploadEvent(String localFileName, String remoteFileName, long count, long speed) {
        raiseEvent(new FileTransferUploadEvent(
                this,
                remoteFileName,
                wireEncoding,
                localFileName,
                count,
                speed
        ));
    }

    private void raiseUploadErrorEvent(String srcFileName, String destFileName) {
        // The remote name comes before the local one, matching the order used by raiseUploadEvent.
        raiseEvent(new FileInfoEvent(this, destFileName, wireEncoding, srcFileName, 0));
    }

    private FileTransferException translateException(Throwable e) {
        // Checks the exception itself, then its direct cause, then its cause's cause for bad
        // credentials. For example, an InvalidCredentialsException wrapped twice becomes
        // FileTransferAuthenticationException.
        if (e instanceof FileService.ServerException) {
            return translateServerException((FileService.ServerException) e);
        } else if (e.getCause() instanceof FileService.ServerException) {
            // Server errors wrapped one level deep are still mapped by status code.
            return translateServerException((FileService.ServerException) e.getCause());
        } else if (e.getCause() != null && e.getCause().getCause() instanceof ClientAuthentication.InvalidCredentialsException) {
            return new FileTransferAuthenticationException();
        }

        // Anything unrecognised is wrapped generically.
        return FileTransferException.wrap(e);
    }

    private FileTransferException translateServerException(FileService.ServerException e) {
        // Permission denied gets its own exception type. Every other status becomes a plain
        // FileTransferException holding the original error.
        if (StatusCode.SSH_FX_PERMISSION_DENIED.code == e.code) {
            return new FileTransferDeniedException();
        }

        return new FileTransferException(e);
    }

    /**
     * Turns the service's per-chunk byte counts into progress events for one transfer. Each
     * instance is built per call and holds only fixed values, so it keeps no counters between
     * callbacks.
     */
    private class TransferProgressListener implements FileService.TransferListener {

        private final String filename;
        private final String directory;
        private final String localPath;
        private final int direction;
        private final long startOffset;
        /**
         * Used as the total reported with every progress event, unchanged throughout the transfer.
         */
        private final long totalBytes;

        public TransferProgressListener(String filename, String directory, String localPath, int direction, long startOffset, long totalBytes) {
            this.filename = filename;
            this.directory = directory;
            this.localPath = localPath;
            this.direction = direction;
            this.startOffset = startOffset;
            this.totalBytes = totalBytes;
        }

        @Override
        public void onTransferProgress(long bytesTransferred) {
            // The reported position is startOffset plus the bytes sent so far. For example,
            // resuming at 400 with 250 bytes done reports 650. The fixed 0L fills the event's next
            // slot.
            SftpFileTransfer.this.raiseEvent(new FileTransferProgressEvent(
                    SftpFileTransfer.this,
                    filename,
                    directory,
                    localPath,
                    direction,
                    startOffset + bytesTransferred,
                    0L,
                    totalBytes
            ));
        }
    }
}

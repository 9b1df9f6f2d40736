/*
 * Implements the AbstractFileTransfer operations over SFTP, holding connection, authentication and
 * transfer settings in fields set by the constructors and setters. connect builds an SSH session
 * connector and an SftpFileService3 from those settings, and most single-file and listing methods
 * then resolve their path against the current dir before calling that service. connect must
 * succeed first: the other operations use fileService, and pipelined transfers also need the
 * executor that connect creates. Disconnecting, or a failed connect, clears both. Single-file
 * transfers attach a progress listener, raise a completion or error event and translate failures
 * through toTransferException. Directory transfers delegate to operation objects kept in volatile
 * fields, so the abort methods can cancel them from other threads.
 */
package com.elrorio.filetransfer;

import com.elrorio.inet.proxy.Proxy;
import com.elrorio.inet.proxy.ProxyDescriptor;
import com.elrorio.inet.proxy.ProxySocketConnector;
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
import com.elrorio.util.f.r;
import com.elrorio.util.fb;
import com.elrorio.util.gc;
import com.elrorio.util.i.e;
import com.elrorio.util.i.g;
import com.elrorio.util.i.n;
import com.elrorio.util.i.o;
import com.elrorio.util.k.c;
import com.elrorio.util.l.TransportAddress;
import com.elrorio.util.l.a.y;
import com.elrorio.util.l.b.k;
import com.elrorio.util.l.b.l;
import com.elrorio.util.l.h;
import com.elrorio.util.sc;
import com.elrorio.util.vc;
import com.elrorio.util.zc;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SftpFileTransfer extends AbstractFileTransfer {

    /**
     * Looked up by index: [0], [3] and [5] become exception messages, [6] is paired with the
     * password for keyboard-interactive authentication, [2] is the target of setDirUp, and the
     * rest are passed to other helpers.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static final int DEFAULT_PORT = 22;
    private static final zc DEFAULT_TIMEOUT = zc.d(60L);
    /**
     * Default transfer buffer size and pipeline window, applied by the SshParameters constructor
     * path.
     */
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private static final int DEFAULT_PIPELINE_WINDOW_SIZE = 8;
    private static final String EMPTY_STRING = "";
    private static final String EMPTY_STRING_2 = "";
    /**
     * Timeout handed to every directory upload or download operation.
     */
    private static final zc OPERATION_TIMEOUT = zc.d(10L);
    private static final KeyPairAssembler keyPairAssembler = new KeyPairAssembler();

    /**
     * Passed unchanged, null included, into the socket settings built by rawConnector; tcpNoDelay
     * is handled the same way.
     */
    private Integer socketTrafficClass;
    private Boolean tcpNoDelay;
    private HostKeyVerificationService hostKeyVerifier;
    private KeyPair keyPair;
    /**
     * When non-null, authentication() returns this as is and ignores password and keyPair.
     */
    private ClientAuthentication clientAuthentication;
    private SftpConfiguration configuration;
    /**
     * Read at each transfer to choose between the readFile/writeFile overloads with and without
     * the executor, so a change affects only later transfers.
     */
    private boolean pipelinedTransferEnabled;
    private int pipelineWindowSize;
    /**
     * Current remote directory, used as the base for resolving relative paths; connect replaces it
     * with the name the server reports for it.
     */
    private String dir;
    /**
     * Null until initService runs and again after disposeService; isConnected and interrupt check
     * for null, while the other operations assume it is set.
     */
    private FileService fileService;
    /**
     * Volatile so abort calls from another thread see the most recently started directory
     * operation; each new uploadDir or downloadDir call replaces it.
     */
    private volatile UploadDirectoryOperation uploadOperation;
    private volatile DownloadDirectoryOperation downloadOperation;

    /**
     * Every other constructor ends up here; it only stores settings, so nothing touches the
     * network until connect.
     */
    public SftpFileTransfer(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String hostname, int port, zc timeout, Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String username, String password, KeyPair keyPair, ClientAuthentication clientAuthentication, SftpConfiguration configuration, int transferBufferSizeBytes, boolean pipelinedTransferEnabled, int pipelineWindowSize, boolean uploadedFileTimestampPreservingRequired, boolean downloadedFileTimestampPreservingRequired, File currentLocalDirectory, String dir, Logger logger, Set<FileTransferListener> listeners) {
        super(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, timeout.c(), username, password, transferBufferSizeBytes, false, 2, null, uploadedFileTimestampPreservingRequired, downloadedFileTimestampPreservingRequired, TimeZone.getDefault(), currentLocalDirectory, logger, listeners);
        this.socketTrafficClass = socketTrafficClass;
        this.tcpNoDelay = tcpNoDelay;
        vc.a(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        this.keyPair = keyPair;
        this.clientAuthentication = clientAuthentication;
        vc.a(configuration);
        this.configuration = configuration;
        this.pipelinedTransferEnabled = pipelinedTransferEnabled;
        vc.a(pipelineWindowSize, 0L, STRINGS[1]);
        this.pipelineWindowSize = pipelineWindowSize;
        vc.a((Object) dir);
        this.dir = dir;
    }

    /**
     * Uses the larger of the connection and reading timeouts (30 and 60 give 60). The remaining
     * values are defaults: 4096-byte buffer, pipelining off, window 8, no timestamp preservation,
     * DEFAULT_LOCAL_DIRECTORY, EMPTY_STRING as the starting dir and no listeners.
     */
    public SftpFileTransfer(SshParameters params, SftpConfiguration configuration, Logger logger) {
        this(params.getProxyType(), params.getProxyHost(), params.getProxyPort(), params.getProxyUsername(), params.getProxyPassword(), params.getHostname(), params.getPort(), zc.c(Math.max(params.getConnectionTimeout(), params.getReadingTimeout())), params.getSocketTrafficClass(), params.getTcpNoDelay(), params.getHostKeyVerifier(), params.getUsername(), params.getPassword(), params.getKeyPair(), params.getClientAuthentication(), configuration, DEFAULT_BUFFER_SIZE, false, DEFAULT_PIPELINE_WINDOW_SIZE, false, false, DEFAULT_LOCAL_DIRECTORY, EMPTY_STRING, logger, Collections.emptySet());
    }

    public SftpFileTransfer(SshParameters params, SftpConfiguration configuration) {
        this(params, configuration, c.a(Level.OFF));
    }

    public SftpFileTransfer(SshParameters params) {
        this(params, com.elrorio.inet.sftp.SftpConfiguration.defaultConfiguration());
    }

    /**
     * Builds SshParameters with no proxy, HostKeyVerificationService.NULL, and DEFAULT_TIMEOUT for
     * both the connection and reading timeouts.
     */
    public SftpFileTransfer(String hostname, int port, String username, String password) {
        this(new SshParameters(null, null, 0, null, null, hostname, port, DEFAULT_TIMEOUT.c(), DEFAULT_TIMEOUT.c(), null, null, HostKeyVerificationService.NULL, username, password, null, null));
    }

    /**
     * Same as the four-argument form but with port 22.
     */
    public SftpFileTransfer(String hostname, String username, String password) {
        this(new SshParameters(null, null, 0, null, null, hostname, 22, DEFAULT_TIMEOUT.c(), DEFAULT_TIMEOUT.c(), null, null, HostKeyVerificationService.NULL, username, password, null, null));
    }

    /**
     * Also adds keyFile and EMPTY_STRING to the SshParameters arguments.
     */
    public SftpFileTransfer(String hostname, String username, String password, File keyFile) {
        this(new SshParameters(null, null, 0, null, null, hostname, 22, DEFAULT_TIMEOUT.c(), DEFAULT_TIMEOUT.c(), null, null, HostKeyVerificationService.NULL, username, password, keyFile, EMPTY_STRING, null));
    }

    public SftpFileTransfer(String hostname, int port, String username, String password, SftpConfiguration configuration) {
        this(new SshParameters(null, null, 0, null, null, hostname, port, DEFAULT_TIMEOUT.c(), DEFAULT_TIMEOUT.c(), null, null, HostKeyVerificationService.NULL, username, password, null, null));
    }

    // XOR-decodes a string constant with a repeating five-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles with the character index, so index 7 uses the same key as index 2.
            switch (index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 32;
                    break;
            }
            // XOR is its own inverse, so running the same key stream over the result again
            // restores the input.
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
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
        vc.a(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Any exception from restoreKeyPair is rethrown as IllegalArgumentException with the cause
     * attached, and keyPair keeps its previous value because the assignment never happens.
     */
    public void setKeyPair(File keyFile, String passphrase) {
        try {
            keyPair = keyPairAssembler.restoreKeyPair(keyFile, passphrase);
        } catch (Exception ex) {
            throw new IllegalArgumentException(STRINGS[3], ex);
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
        vc.a(configuration);
        this.configuration = configuration;
    }

    public boolean isPipelinedTransferEnabled() {
        return pipelinedTransferEnabled;
    }

    public void setPipelinedTransferEnabled(boolean pipelinedTransferEnabled) {
        this.pipelinedTransferEnabled = pipelinedTransferEnabled;
    }

    public int getPipelineWindowSize() {
        return pipelineWindowSize;
    }

    public void setPipelineWindowSize(int pipelineWindowSize) {
        vc.a(this.pipelineWindowSize, 0L, STRINGS[1]);
        this.pipelineWindowSize = pipelineWindowSize;
    }

    /**
     * Returns the live file service, or null when not connected.
     */
    public Object getImplementation() {
        return fileService;
    }

    /**
     * Builds a new, unconnected instance from the current settings, including the current dir and
     * the same listeners and logger objects. fileService and the directory operations are not
     * passed on, so the copy needs its own connect.
     */
    public FileTransfer copy() {
        return new SftpFileTransfer(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, zc.c(timeout), socketTrafficClass, tcpNoDelay, hostKeyVerifier, username, password, keyPair, clientAuthentication, configuration, transferBufferSizeBytes, pipelinedTransferEnabled, pipelineWindowSize, uploadedFileTimestampPreservingRequired, downloadedFileTimestampPreservingRequired, currentLocalDirectory, dir, logger, listeners);
    }

    public void connect() throws FileTransferException {
        try {
            // Authentication, proxy, socket and SSH settings are read here, so changing them later
            // only takes effect after a reconnect.
            initService();
            fileService.a(null);
            // Later relative paths resolve against the server's answer for the starting directory,
            // not the configured string.
            dir = fileService.infoAbout(dir).filename;
            // Executor used only by pipelined readFile and writeFile calls.
            executorService = Executors.newCachedThreadPool(sc.a(STRINGS[4]));
            raiseEvent(new FileTransferConnectedEvent(this, hostname));
        } catch (Exception ex) {
            // Clean-up runs for a failure at any step; it leaves fileService null, so isConnected
            // returns false after a failed connect.
            disposeService();
            disposeExecutorService();
            throw toTransferException(ex);
        }
    }

    public void disconnect() throws FileTransferException {
        // Does nothing, and raises no event, when not connected.
        if (!isConnected()) {
            return;
        }
        disposeService();
        disposeExecutorService();
        raiseEvent(new FileTransferDisconnectedEvent(this, hostname));
    }

    /**
     * Requires both a service and a true result from its b(); after disposeService the first check
     * already fails.
     */
    public boolean isConnected() {
        return fileService != null && fileService.b();
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String newDir) throws FileTransferException {
        try {
            String resolvedNewDir = resolvePath(newDir);
            FileAttributes newDirAttributes = fileService.attributesOf(resolvedNewDir, true);
            // Rejects paths that exist but are not directories. dir is assigned only after this
            // check, so on any failure it keeps its old value.
            if (!newDirAttributes.directory()) {
                throw new Exception(String.format(STRINGS[5], new Object[]{newDir}));
            }
            dir = resolvedNewDir;
            raiseEvent(new FileTransferChangeDirEvent(this, dir));
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    public void setDirUp() throws FileTransferException {
        // Delegates to setDir with a fixed constant, so it follows the same resolve-and-check
        // rules and raises the same event.
        setDir(STRINGS[2]);
    }

    public Enumeration getDirListing(String regex) throws FileTransferException {
        return getDirListing(dir, regex);
    }

    public Enumeration getDirListing(String path, String regex) throws FileTransferException {
        try {
            String resolvedPath = resolvePath(path);
            // Sorting happens before filtering, so the result keeps the natural order of the full
            // listing; an empty directory gives an empty enumeration.
            List list = fileService.listDirectory(resolvedPath);
            Collections.sort(list, new PathInfo.NaturalComparator());
            Vector result = new Vector();
            Iterator iterator = list.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                PathInfo entry = (PathInfo) iterator.next();
                // String.matches needs the whole filename to match: ".*\.txt" keeps a.txt but not
                // a.txt.bak. A null regex throws NullPointerException, which the catch wraps.
                if (!entry.filename.matches(regex)) {
                    continue;
                }
                result.add(toRemoteFile(entry));
            } while (true);
            return result.elements();
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    public Vector getRemoteFileList(String remoteDir) throws FileTransferException {
        // Delegates the walk to RecursiveFileListOperation and passes remoteDir without
        // resolvePath; exceptions from applyTo propagate without rewrapping.
        RecursiveFileListOperation operation = new RecursiveFileListOperation(remoteDir, EMPTY_STRING);
        return new Vector(operation.applyTo(this).files());
    }

    public void makeDirRecursive(String path) throws FileTransferException {
        try {
            String resolvedPath = resolvePath(path);
            // Makes a single createDirectory call with the attributes from r.a(); the event
            // carries the path as given plus the current dir.
            fileService.createDirectory(resolvedPath, r.a());
            raiseEvent(new FileTransferCreateDirEvent(this, path, dir));
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    @Override
    public void deleteDir(String path) throws FileTransferException {
        try {
            String resolvedPath = resolvePath(path);
            // Removes one directory; the event again uses the unresolved path.
            fileService.removeDirectory(resolvedPath);
            raiseEvent(new FileTransferDeleteDirEvent(this, path, dir));
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    /**
     * true walks the tree with RecursiveDeleteOperation; false removes only the named directory
     * through deleteDir.
     */
    public void deleteDir(String dirName, boolean onlyRecursive) throws FileTransferException {
        if (onlyRecursive) {
            new RecursiveDeleteOperation(dirName).applyTo(this);
        } else {
            deleteDir(dirName);
        }
    }

    public boolean exists(String path) throws FileTransferException {
        try {
            String resolvedPath = resolvePath(path);
            fileService.attributesOf(resolvedPath, false);
            return true;
        } catch (FileService.ServerException ex) {
            // Only SSH_FX_NO_SUCH_FILE means absent. Any other server status is raised; permission
            // denied, for example, comes out as FileTransferDeniedException through
            // toTransferException.
            if (ex.code != StatusCode.SSH_FX_NO_SUCH_FILE.code) {
                throw toTransferException(ex);
            }
            return false;
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    public boolean isDirectory(String path) throws FileTransferException {
        try {
            String resolvedPath = resolvePath(path);
            return fileService.attributesOf(resolvedPath, true).directory();
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    public long getFilesize(String path) throws FileTransferException {
        try {
            String resolvedPath = resolvePath(path);
            // resumeDownload and remoteSizeOrZero get their sizes through this method.
            return fileService.attributesOf(resolvedPath, true).size();
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    public Date getFileTimestamp(String fileName) throws FileTransferException {
        try {
            String resolvedPath = resolvePath(fileName);
            FileAttributes fileAttributes = fileService.attributesOf(resolvedPath, true);
            // modificationTime() goes straight into Date, which treats it as milliseconds since
            // the epoch.
            return new Date(fileAttributes.modificationTime());
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    public void setFileTimestamp(String fileName, Date date) throws FileTransferException {
        try {
            String resolvedPath = resolvePath(fileName);
            // Sends attributes built from the date's millisecond value; a null date throws
            // NullPointerException, which the catch wraps.
            fileService.attributes(resolvedPath, FileAttributes.attributesFor(date.getTime()));
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    public boolean sameChecksum(File localFile, String remoteFile) throws FileTransferException {
        // Always throws, whatever the arguments.
        throw new FileTransferException(STRINGS[0]);
    }

    public void renameFile(String oldFile, String newFile) throws FileTransferException {
        try {
            String oldResolvedPath = resolvePath(oldFile);
            // Both names resolve against the same current dir.
            String newResolvedPath = resolvePath(newFile);
            fileService.rename(oldResolvedPath, newResolvedPath);
            raiseEvent(new FileTransferRenameFileEvent(this, oldFile, newFile, dir));
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    public void deleteFile(String path) throws FileTransferException {
        try {
            String resolvedPath = resolvePath(path);
            fileService.removeFile(resolvedPath);
            // This event gets the resolved path, while the rename and directory events receive
            // names as given.
            raiseEvent(new FileTransferDeleteFileEvent(this, resolvedPath, dir));
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    public void resumeDownload(OutputStream localStream, String remoteFile, long remoteOffset) throws FileTransferException {
        try {
            String remoteFilepath = resolvePath(remoteFile);
            // Bytes expected from the offset onward: a 5000-byte file resumed at 1000 gives 4000,
            // which becomes the listener's total.
            long length = getFilesize(remoteFilepath) - remoteOffset;
            n recordingOutputStream = new n(localStream);
            // There is no local file here, so events carry EMPTY_STRING_2 as the local path.
            FileService.TransferListener listener = downloadListener(remoteFile, dir, EMPTY_STRING_2, remoteOffset, length);
            long t0 = fb.b();
            // The pipelined overload needs the executor created by connect; the plain one does
            // not.
            if (pipelinedTransferEnabled) {
                fileService.readFile(remoteFilepath, remoteOffset, recordingOutputStream, listener, executorService);
            } else {
                fileService.readFile(remoteFilepath, remoteOffset, recordingOutputStream, listener);
            }
            // The completion event reports the count read back from the wrapper, not the expected
            // length.
            long bytes = recordingOutputStream.a();
            raiseDownloadEvent(remoteFile, EMPTY_STRING_2, bytes, fb.e(t0));
        } catch (Exception ex) {
            // Listeners get the error event before the exception is thrown.
            raiseDownloadError(remoteFile, EMPTY_STRING_2);
            throw toTransferException(ex);
        }
    }

    public void resumeDownload(String localFile, String remoteFile, long remoteOffset) throws FileTransferException {
        n recordingOutputStream = null;
        try {
            String remoteFilepath = resolvePath(remoteFile);
            FileAttributes attributes = fileService.attributesOf(remoteFilepath, true);
            long length = attributes.size();
            File localFilepath = absoluteLocalPathFor(localFile);
            // The local file's current length, or 0 when it does not exist, is passed to o along
            // with the file; the remote read still starts at remoteOffset.
            long localOffset = localFilepath.exists() ? localFilepath.length() : 0L;
            recordingOutputStream = new n(new o(localFilepath, localOffset));
            // Here the listener total is the full remote size, not size minus offset.
            FileService.TransferListener listener = downloadListener(remoteFile, dir, localFilepath.getAbsolutePath(), remoteOffset, length);
            long t0 = fb.b();
            if (pipelinedTransferEnabled) {
                fileService.readFile(remoteFilepath, remoteOffset, recordingOutputStream, listener, executorService);
            } else {
                fileService.readFile(remoteFilepath, remoteOffset, recordingOutputStream, listener);
            }
            long bytes = recordingOutputStream.a();
            raiseDownloadEvent(remoteFile, localFilepath.getAbsolutePath(), bytes, fb.e(t0));
            // Reached only after a successful read; the remote modification time is passed to
            // setModificationTime for the local file.
            setModificationTime(localFilepath, attributes.modificationTime());
        } catch (Exception ex) {
            raiseDownloadError(remoteFile, localFile);
            throw toTransferException(ex);
        } finally {
            // Runs on success and failure alike; the stream is still null if the failure came
            // before it was built.
            gc.a(recordingOutputStream);
        }
    }

    public void downloadDir(String remoteDir, int depth, boolean onlyRecursive, int maxThreads) throws FileTransferException {
        String dirpath = resolvePath(remoteDir);
        // Depth is shifted by one and floored at 1: depth 0 gives 1, 2 gives 3, -4 gives 1. A
        // maxThreads of 0 or less passes null instead of a count. The field is set before applyTo
        // so the abort methods can reach the running operation.
        downloadOperation = new DownloadDirectoryOperation(FileTransferOperation.NULL, dirpath, onlyRecursive, downloadedFileTimestampPreservingRequired, Math.max(depth + 1, 1), OPERATION_TIMEOUT, EMPTY_STRING, maxThreads > 0 ? Integer.valueOf(maxThreads) : null);
        downloadOperation.applyTo(this);
    }

    public void upload(File localFile, String remoteFile, boolean resume) throws FileTransferException {
        e countingInputStream = null;
        try {
            String remoteFilepath = resolvePath(remoteFile);
            // With resume, writing starts at the current remote size, for example 2048 for a
            // 2048-byte remote file. If the size lookup fails for any reason, such as a missing
            // file, it starts at 0.
            long remoteOffset = resume ? remoteSizeOrZero(remoteFilepath) : 0L;
            long length = localFile.length();
            g localInputStream = new g(localFile, 0L);
            countingInputStream = new e(localInputStream);
            FileService.TransferListener listener = uploadListener(remoteFile, dir, localFile.getAbsolutePath(), remoteOffset, length);
            long t0 = fb.b();
            if (pipelinedTransferEnabled) {
                fileService.writeFile(countingInputStream, remoteFilepath, remoteOffset, listener, executorService);
            } else {
                fileService.writeFile(countingInputStream, remoteFilepath, remoteOffset, listener);
            }
            long bytes = countingInputStream.a();
            raiseUploadEvent(localFile.getAbsolutePath(), remoteFile, bytes, fb.e(t0));
            // Reached only after a successful write; safeSetModificationTime receives the remote
            // name as given.
            safeSetModificationTime(localFile, remoteFile);
        } catch (Exception ex) {
            raiseUploadError(localFile.getAbsolutePath(), remoteFile);
            throw toTransferException(ex);
        } finally {
            gc.a(countingInputStream);
        }
    }

    public String uploadUnique(InputStream localStream, String remoteFile) throws FileTransferException {
        try {
            // FindUniqueFilenameOperation picks the name first. The upload then goes to that name
            // without resume, with available() as its length, and the chosen name is returned.
            String uniquePath = new FindUniqueFilenameOperation(remoteFile).applyTo(this).filename();
            upload(localStream, localStream.available(), uniquePath, false);
            return uniquePath;
        } catch (Exception ex) {
            throw toTransferException(ex);
        }
    }

    public void resumeUpload(InputStream localStream, long uploadLength, String remoteFile, long remoteOffset) throws FileTransferException {
        try {
            String remoteFilepath = resolvePath(remoteFile);
            // Unlike the File overloads, this wrapper is never passed to gc.a.
            e countingInputStream = new e(localStream);
            FileService.TransferListener listener = uploadListener(remoteFile, dir, EMPTY_STRING_2, remoteOffset, uploadLength);
            long t0 = fb.b();
            if (pipelinedTransferEnabled) {
                fileService.writeFile(countingInputStream, remoteFilepath, remoteOffset, listener, executorService);
            } else {
                fileService.writeFile(countingInputStream, remoteFilepath, remoteOffset, listener);
            }
            long bytes = countingInputStream.a();
            raiseUploadEvent(EMPTY_STRING_2, remoteFile, bytes, fb.e(t0));
        } catch (Exception ex) {
            raiseUploadError(EMPTY_STRING_2, remoteFile);
            throw toTransferException(ex);
        }
    }

    public void resumeUpload(File localFile, String remoteFile, long localOffset) throws FileTransferException {
        e countingInputStream = null;
        try {
            String remoteFilepath = resolvePath(remoteFile);
            // localOffset is passed to g with the file and also used as the remote write position;
            // a 10000-byte file at offset 4000 gives an uploadLength of 6000.
            long uploadLength = localFile.length() - localOffset;
            g localInputStream = new g(localFile, localOffset);
            countingInputStream = new e(localInputStream);
            // Progress events here are labelled with the local file's name rather than remoteFile.
            FileService.TransferListener listener = uploadListener(localFile.getName(), dir, localFile.getAbsolutePath(), localOffset, uploadLength);
            long t0 = fb.b();
            if (pipelinedTransferEnabled) {
                fileService.writeFile(countingInputStream, remoteFilepath, localOffset, listener, executorService);
            } else {
                fileService.writeFile(countingInputStream, remoteFilepath, localOffset, listener);
            }
            long bytes = countingInputStream.a();
            raiseUploadEvent(localFile.getAbsolutePath(), remoteFile, bytes, fb.e(t0));
            safeSetModificationTime(localFile, remoteFile);
        } catch (Exception ex) {
            raiseUploadError(localFile.getAbsolutePath(), remoteFile);
            throw toTransferException(ex);
        } finally {
            gc.a(countingInputStream);
        }
    }

    public void uploadDir(File dir, int depth, boolean deleteAdditional, String outputDir, int maxThreads) throws FileTransferException {
        // Same depth and thread rules as downloadDir. The File parameter shadows the dir field, so
        // dir here is the local source folder, not the remote current directory.
        uploadOperation = new UploadDirectoryOperation(FileTransferOperation.NULL, dir, outputDir, deleteAdditional, uploadedFileTimestampPreservingRequired, Math.max(depth + 1, 1), OPERATION_TIMEOUT, maxThreads > 0 ? Integer.valueOf(maxThreads) : null);
        uploadOperation.applyTo(this);
    }

    @Override
    public void interrupt() {
        // The superclass part always runs; the service's current transfer is cancelled only when a
        // service exists.
        super.interrupt();
        if (fileService == null) {
            return;
        }
        fileService.cancelTransferOperation();
    }

    public void abortUploadThreads() {
        // Reads the volatile field once, so the null check and the cancel act on the same
        // operation even if another thread starts a new one.
        UploadDirectoryOperation operation = uploadOperation;
        if (operation == null) {
            return;
        }
        operation.cancel();
    }

    public void abortUploadThread(String fileName) {
        UploadDirectoryOperation operation = uploadOperation;
        if (operation == null) {
            return;
        }
        // The upload operation identifies files by File, so the name is wrapped; the download
        // variant takes the name as a String.
        operation.cancel(new File(fileName));
    }

    public void abortDownloadThreads() {
        DownloadDirectoryOperation operation = downloadOperation;
        if (operation == null) {
            return;
        }
        operation.cancel();
    }

    public void abortDownloadThread(String fileName) {
        DownloadDirectoryOperation operation = downloadOperation;
        if (operation == null) {
            return;
        }
        operation.cancel(fileName);
    }

    protected void initService() {
        ClientAuthentication authentication = authentication();
        y rawConnector = rawConnector();
        // SSH settings come from configuration.sshConfiguration; the host key verifier and the
        // result of authentication() are fixed into the connector here.
        SessionConnector sessionConnector = new SessionConnector(rawConnector, configuration.sshConfiguration.identificationString, configuration.sshConfiguration.keyExchangeFactory, configuration.sshConfiguration.encryptionFactory, configuration.sshConfiguration.macFactory, configuration.sshConfiguration.compressionFactory, hostKeyVerifier, authentication, configuration.sshConfiguration.initialWindowSize, configuration.sshConfiguration.maxPacketSize, logger);
        // pipelineWindowSize reaches the file service whether or not pipelining is enabled.
        fileService = new SftpFileService3(sessionConnector, transferBufferSizeBytes, configuration.subsystemResponseRequired, pipelineWindowSize, logger);
    }

    protected void disposeService() {
        if (fileService == null) {
            return;
        }
        fileService.d();
        // Clearing the field makes isConnected false and turns a second call into a no-op.
        fileService = null;
    }

    protected y<com.elrorio.util.l.a.fb> rawConnector() {
        h addressDescriptor = new h(new TransportAddress(hostname, port), timeout);
        l javaConnectionSettings = new l(true, null, null, socketTrafficClass, tcpNoDelay, null, null);
        // The proxy path is used only when both proxyType and proxyHost are set; otherwise k is
        // built. Both branches get the same address, timeout and socket settings.
        y connector = (proxyType == null || proxyHost == null) ? new k(addressDescriptor, javaConnectionSettings) : new ProxySocketConnector(new ProxyDescriptor(proxyHost, proxyPort, proxyUsername, proxyPassword), Proxy.serviceFor(proxyType), addressDescriptor, javaConnectionSettings);
        return connector;
    }

    protected ClientAuthentication authentication() {
        // An explicit clientAuthentication wins even when a password or key pair is also set.
        if (clientAuthentication != null) {
            return clientAuthentication;
        }
        if (password != null && keyPair != null) {
            // With both credentials the composite lists public key, then password, then
            // keyboard-interactive with an Entry pairing STRINGS[6] with the password.
            return new ComponentClientAuthentication(new ClientAuthentication[]{new PublicKeyClientAuthentication(username, keyPair), new PasswordClientAuthentication(username, password), new KeyboardInteractiveRegexClientAuthentication(username, new KeyboardInteractiveRegexClientAuthentication.Entry(STRINGS[6], password))});
        }
        if (password != null) {
            return new ComponentClientAuthentication(new ClientAuthentication[]{new PasswordClientAuthentication(username, password), new KeyboardInteractiveRegexClientAuthentication(username, new KeyboardInteractiveRegexClientAuthentication.Entry(STRINGS[6], password))});
        }
        if (keyPair != null) {
            return new PublicKeyClientAuthentication(username, keyPair);
        }
        // With no credentials at all, only the username is sent through none authentication.
        return new NoneClientAuthentication(username);
    }

    private String resolvePath(String path, String baseDir) {
        // PathTools.resolve takes the base directory first, the reverse of this method's
        // parameters.
        return PathTools.resolve(baseDir, path);
    }

    private String resolvePath(String path) {
        // Uses dir as it is at call time, so relative names change meaning after setDir.
        return resolvePath(path, dir);
    }

    private long remoteSizeOrZero(String remoteFile) {
        try {
            // Any failure, whether a missing file or a lost connection, yields 0, so a resumed
            // upload then writes from the start of the remote file.
            return getFilesize(remoteFile);
        } catch (Exception ex) {
            return 0L;
        }
    }

    private FileTransferRemoteFile toRemoteFile(PathInfo entry) {
        // The entry's modification date is passed to Date as milliseconds; directory, size,
        // readable and writable come straight from the entry.
        return new FileTransferRemoteFile(entry.filename, EMPTY_STRING_2, entry.directory(), false, entry.size(), new Date(entry.lastModificationDate()), entry.readable(), entry.writable());
    }

    private FileService.TransferListener downloadListener(String remotePath, String remoteDir, String localPath, long offset, long total) {
        // Direction 1 marks downloads and uploadListener uses 0, the same codes the error events
        // pass to FileInfoEvent.
        return new SftpFileTransfer$TransferProgressListener(this, remotePath, remoteDir, localPath, 1, offset, total);
    }

    private FileService.TransferListener uploadListener(String remotePath, String remoteDir, String localPath, long offset, long total) {
        return new SftpFileTransfer$TransferProgressListener(this, remotePath, remoteDir, localPath, 0, offset, total);
    }

    private void raiseDownloadEvent(String remotePath, String localPath, long bytes, long elapsed) {
        raiseEvent(new FileTransferDownloadEvent(this, remotePath, dir, localPath, bytes, elapsed));
    }

    private void raiseDownloadError(String remotePath, String localPath) {
        raiseEvent(new FileInfoEvent(this, remotePath, dir, localPath, 1));
    }

    private void raiseUploadEvent(String localPath, String remotePath, long bytes, long elapsed) {
        raiseEvent(new FileTransferUploadEvent(this, remotePath, dir, localPath, bytes, elapsed));
    }

    private void raiseUploadError(String localPath, String remotePath) {
        raiseEvent(new FileInfoEvent(this, remotePath, dir, localPath, 0));
    }

    private FileTransferException toTransferException(Throwable ex) {
        Throwable t = ex;
        // Server errors are checked on the exception itself and on its direct cause, so a
        // ServerException wrapped once still maps to a specific type.
        if (t instanceof FileService.ServerException) {
            return toTransferException((FileService.ServerException) t);
        }
        Throwable cause = t.getCause();
        if (cause instanceof FileService.ServerException) {
            return toTransferException((FileService.ServerException) t.getCause());
        }
        if (t.getCause() != null) {
            // Authentication failures are recognised one level deeper, as the cause of the cause,
            // and become FileTransferAuthenticationException.
            Throwable newCause = t.getCause().getCause();
            if (newCause instanceof ClientAuthentication.InvalidCredentialsException) {
                return new FileTransferAuthenticationException();
            }
            t = ex;
        }
        // Anything else goes to FileTransferException.wrap with the original exception.
        return FileTransferException.wrap(t);
    }

    private FileTransferException toTransferException(FileService.ServerException ex) {
        // Permission denied gets its own exception type; every other status code becomes a plain
        // FileTransferException carrying the server error.
        if (StatusCode.SSH_FX_PERMISSION_DENIED.code == ex.code) {
            return new FileTransferDeniedException();
        }
        return new FileTransferException(ex);
    }

}

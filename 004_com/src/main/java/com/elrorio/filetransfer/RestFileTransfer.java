package com.elrorio.filetransfer;

import com.elrorio.util.Internal;
import com.elrorio.BlockDigest;
import com.elrorio.Clock;
import com.elrorio.CountingInputStream;
import com.elrorio.CountingOutputStream;
import com.elrorio.Duration;
import com.elrorio.FileDigests;
import com.elrorio.FileInputStreams;
import com.elrorio.FileOutputStreams;
import com.elrorio.Internal;
import com.elrorio.NamedThreadFactory;
import com.elrorio.Preconditions2;
import com.elrorio.RedirectableLogger;
import com.elrorio.SslContexts;
import com.elrorio.StreamUtils;
import com.elrorio.inet.mft.subsystems.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.web.rest.FileService;
import com.elrorio.inet.mft.subsystems.web.rest.PathInfo;
import com.elrorio.inet.mft.subsystems.web.rest.RestFileService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

@Internal
public class RestFileTransfer extends AbstractFileTransfer {

    private static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(300);
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    private static final CompressionDecisionService DEFAULT_COMPRESSION_DECISION_SERVICE = CompressionDecisionService.NEVER;
    private static final String DEFAULT_REMOTE_DIRECTORY = "";
    private static final int DEFAULT_TRANSFER_BUFFER_SIZE = 1024;

    private static final String ROOT_PATH = "";
    private static final String FILE_SEPARATOR = "";
    private static final String LEADING_CURRENT_DIRECTORY;

    private static final Duration ATTEMPT_PERIOD = Duration.ofSeconds(10);
    private static final int PROGRESS_THRESHOLD = 100 * 1024;   // 100 Kb

    private String domain;
    private String authToken;
    private boolean secureConnectionRequired;
    private KeyStore sslKeyStore;
    private HostnameVerifier hostnameVerifier;
    private CompressionDecisionService compressionDecisionService;

    private String currentRemoteDirectory;
    private FileService service;
    private volatile ParallelDirectoryTransfer uploadDirectoryOperation;
    private volatile ParallelDirectoryTransfer2 downloadDirectoryOperation;

    public RestFileTransfer(String host, int port, Duration timeout, String domain, String encoding,
                            String serverTag, String authToken, boolean secureConnectionRequired,
                            KeyStore sslKeyStore, HostnameVerifier hostnameVerifier,
                            CompressionDecisionService compressionDecisionService, int bandwidthLimit,
                            boolean downloadTimestamps, boolean uploadTimestamps,
                            File localDirectory, String currentRemoteDirectory,
                            Logger logger, Set<FileTransferListener> listeners) {
        super(null, null, 0, null, null,
            host, port, timeout.toMillis(), encoding, serverTag, bandwidthLimit, false,
            2, null, downloadTimestamps, uploadTimestamps, TimeZone.getDefault(), localDirectory, logger, listeners);
        this.domain = domain;
        this.authToken = authToken;
        this.secureConnectionRequired = secureConnectionRequired;
        this.sslKeyStore = sslKeyStore;
        this.hostnameVerifier = hostnameVerifier;
        Preconditions2.checkNotNull(compressionDecisionService);
        this.compressionDecisionService = compressionDecisionService;
        Preconditions2.checkNotNull((Object) currentRemoteDirectory);
        this.currentRemoteDirectory = resolveRemotePathFor(DEFAULT_REMOTE_DIRECTORY, currentRemoteDirectory);
    }

    public RestFileTransfer(String host, int port, String domain, String encoding, String serverTag,
                            Logger logger) {
        this(host, port, DEFAULT_TIMEOUT, domain, encoding, serverTag, null, false, null, DEFAULT_HOSTNAME_VERIFIER,
            DEFAULT_COMPRESSION_DECISION_SERVICE, DEFAULT_TRANSFER_BUFFER_SIZE, false, false,
            EMPTY_FILE, DEFAULT_REMOTE_DIRECTORY, logger, Collections.emptySet());
    }

    public RestFileTransfer(String host, int port, String domain, String encoding, String serverTag) {
        this(host, port, domain, encoding, serverTag, RedirectableLogger.create(Level.OFF));
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public boolean isSecureConnectionRequired() {
        return secureConnectionRequired;
    }

    public void setSecureConnectionRequired(boolean secureConnectionRequired) {
        this.secureConnectionRequired = secureConnectionRequired;
    }

    public KeyStore getSslKeyStore() {
        return sslKeyStore;
    }

    public void setSslKeyStore(KeyStore sslKeyStore) {
        this.sslKeyStore = sslKeyStore;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        Preconditions2.checkNotNull(hostnameVerifier);
        this.hostnameVerifier = hostnameVerifier;
    }

    @Override
    public Object getImplementation() {
        return service;
    }

    @Override
    public FileTransfer copy() {
        return new RestFileTransfer(remotePath, timeout, Duration.ofMillis(bandwidthLimit), domain,
            encoding, serverTag, authToken, secureConnectionRequired,
            sslKeyStore, hostnameVerifier, compressionDecisionService,
            transferMode, downloadTimestamps, uploadTimestamps,
            tmpDirectory.toFile(), currentRemoteDirectory, logger, listeners);
    }

    @Override
    public RestFileTransfer connect() throws FileTransferException {
        try {
            initService();
            service.connect((Void)null);
            executor = Executors.newCachedThreadPool(NamedThreadFactory.withPrefix(lookupStrings[0]));
            raiseEvent(new FileTransferConnectedEvent(this, remotePath));
            return this;
        } catch (Exception e) {
            disposeService();
            shutdownExecutor();
            throw wrap(e);
        }
    }

    @Override
    public void disconnect() {
        if (service == null) return;
        disposeService();
        shutdownExecutor();
        raiseEvent(new FileTransferDisconnectedEvent(this, remotePath));
    }

    @Override
    public boolean isConnected() {
        return service != null && service.isConnected();
    }

    @Override
    public String getDir() {
        return currentRemoteDirectory;
    }

    @Override
    public void setDir(String path) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(path);
            if (!service.getInfo(resolvedPath).directory()) throw new Exception(String.format(lookupStrings[1], path));
            currentRemoteDirectory = resolvedPath;
            raiseEvent(new FileTransferChangeDirEvent(this, currentRemoteDirectory));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void setDirUp() throws FileTransferException {
        String remoteDirectory = stripTrailingSeparator(currentRemoteDirectory);
        int lastSeparator = remoteDirectory.lastIndexOf(FILE_SEPARATOR);
        currentRemoteDirectory = (lastSeparator > 0) ?
            remoteDirectory.substring(0, lastSeparator) :
            DEFAULT_REMOTE_DIRECTORY;
        raiseEvent(new FileTransferChangeDirEvent(this, currentRemoteDirectory));
    }

    public Enumeration getDirListing(String remotePath, String regexp) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(remotePath);
            List<PathInfo> listing = service.list(resolvedPath);
            Collections.sort(listing, new PathInfo.NaturalComparator());
            Vector<RemoteFileInfo> response = new Vector<>();
            for (PathInfo info : listing) {
                if (info.name.matches(regexp)) response.add(fileFor(info));
            }
            return response.elements();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public Enumeration getDirListing(String regexp) throws FileTransferException {
        return getDirListing(currentRemoteDirectory, regexp);
    }

    @Override
    public Vector getRemoteFileList(String path) throws FileTransferException {
        return new Vector<>(new ListFilesTask(path, DEFAULT_REMOTE_DIRECTORY).applyTo(this).getResult());
    }

    @Override
    public void makeDirRecursive(String directory) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(directory);
            service.createDirectory(resolvedPath);
            raiseEvent(new FileTransferCreateDirEvent(this, directory, currentRemoteDirectory));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void deleteDir(String directory, boolean recursive) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(directory);
            service.delete(resolvedPath, recursive);
            raiseEvent(new FileTransferDeleteDirEvent(this, directory, currentRemoteDirectory));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public boolean exists(String fileOrDirectory) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(fileOrDirectory);
            service.getInfo(resolvedPath);
            return true;
        } catch (FileService.ServerException e) {
            if (e.code == ErrorCode.INVALID_PATH) return false;
            throw wrap(e);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public boolean isDirectory(String directory) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(directory);
            return service.getInfo(resolvedPath).directory();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public long getFilesize(String file) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(file);
            return service.getInfo(resolvedPath).size;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public Date getFileTimestamp(String file) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(file);
            PathInfo status = service.getInfo(resolvedPath);
            return new Date(status.lastModificationDate);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void setFileTimestamp(String path, Date date) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(path);
            service.setLastModificationDate(resolvedPath, date.getTime());
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public boolean sameChecksum(File localFile, String remotePath) throws FileTransferException {
        try {
            byte[] localDigest = FileDigests.digest(localFile, BlockDigest.create());
            String resolvedPath = resolveRemotePathFor(remotePath);
            byte[] remoteDigest = service.checksum(resolvedPath);
            return Arrays.equals(localDigest, remoteDigest);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void renameFile(String oldName, String newName) throws FileTransferException {
        try {
            String oldResolvedPath = resolveRemotePathFor(oldName);
            String newResolvedPath = resolveRemotePathFor(newName);
            service.rename(oldResolvedPath, newResolvedPath);
            raiseEvent(new FileTransferRenameFileEvent(this, oldName, newName, currentRemoteDirectory));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void deleteFile(String file) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(file);
            service.delete(resolvedPath, false);
            raiseEvent(new FileTransferDeleteFileEvent(this, resolvedPath, currentRemoteDirectory));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public File download(String localFile, String remoteFile) throws FileTransferException {
        CountingOutputStream output = null;
        try {
            String resolvedPath = resolveRemotePathFor(remoteFile);
            PathInfo info = service.getInfo(resolvedPath);
            long remoteFileSize = info.size;
            File local = resolveLocalFile(localFile);
            boolean compressDownload = compressionDecisionService.compressionRequiredFor(info.name, remoteFileSize);
            output = compressDownload ?
                new CountingOutputStream(new RestProgressOutputStream(
                    this, FileOutputStreams.open(local, 0L, true), remoteFile, currentRemoteDirectory,
                    local.getAbsolutePath(), 0L, remoteFileSize, PROGRESS_THRESHOLD, null)) :
                new CountingOutputStream(FileOutputStreams.open(local, 0L, true));
            FileService.TransferListener eventTrigger = downloadListener(
                remoteFile, currentRemoteDirectory, local.getAbsolutePath(), 0, remoteFileSize, compressDownload);
            long downloadStartTime = Clock.now();
            service.download(resolvedPath, 0, output, compressDownload, eventTrigger);
            long transferTime = Clock.elapsedSince(downloadStartTime);
            raiseDownloadEvent(remoteFile, local.getAbsolutePath(), output.getCount(), transferTime);
            applyTimestampMillis(local, info.lastModificationDate);
            return local;
        } catch (Exception e) {
            raiseDownloadErrorEvent(remoteFile, localFile);
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(output);
        }
    }

    @Override
    public void resumeDownload(OutputStream output, String remoteFile, long localFileSize) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(remoteFile);
            PathInfo status = service.getInfo(resolvedPath);
            long remoteFileSize = status.size - localFileSize;
            boolean compressTransfer = compressionDecisionService.compressionRequiredFor(status.name, remoteFileSize);
            CountingOutputStream wrap = compressTransfer ?
                new CountingOutputStream(new RestProgressOutputStream(this,
                    output, remoteFile, currentRemoteDirectory, "",
                    localFileSize, remoteFileSize, PROGRESS_THRESHOLD, null)) :
                new CountingOutputStream(output);
            FileService.TransferListener listener = downloadListener(
                remoteFile, currentRemoteDirectory, "", localFileSize, remoteFileSize, compressTransfer);
            long downloadStartTime = Clock.now();
            service.download(resolvedPath, 0, wrap, compressTransfer, listener);
            long transferTime = Clock.elapsedSince(downloadStartTime);
            raiseDownloadEvent(remoteFile, "", wrap.getCount(), transferTime);
        } catch (Exception e) {
            raiseDownloadErrorEvent(remoteFile, "");
            throw wrap(e);
        }
    }

    @Override
    public void resumeDownload(String localFile, String remoteFile, long localFileSize) throws FileTransferException {
        CountingOutputStream output = null;
        try {
            String resolvedPath = resolveRemotePathFor(remoteFile);
            PathInfo info = service.getInfo(resolvedPath);
            long remoteFileSize = info.size - localFileSize;
            File local = resolveLocalFile(localFile);
            boolean compressDownload = compressionDecisionService.compressionRequiredFor(info.name, remoteFileSize);
            output = compressDownload ?
                new CountingOutputStream(new RestProgressOutputStream(
                    this, FileOutputStreams.open(local, localFileSize, true), remoteFile, currentRemoteDirectory,
                    local.getAbsolutePath(), localFileSize, remoteFileSize, PROGRESS_THRESHOLD, null)) :
                new CountingOutputStream(FileOutputStreams.open(local, local.exists() ? local.length() : 0L, true));
            FileService.TransferListener eventTrigger = downloadListener(
                remoteFile, currentRemoteDirectory, local.getAbsolutePath(), localFileSize, remoteFileSize, compressDownload);
            long downloadStartTime = Clock.now();
            service.download(resolvedPath, localFileSize, output, compressDownload, eventTrigger);
            long transferTime = Clock.elapsedSince(downloadStartTime);
            raiseDownloadEvent(remoteFile, local.getAbsolutePath(), output.getCount(), transferTime);
            applyTimestampMillis(local, info.lastModificationDate);
        } catch (Exception e) {
            raiseDownloadErrorEvent(remoteFile, localFile);
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(output);
        }
    }

    @Override
    public void downloadDir(String remoteDirectory, int attempts, boolean resume, int concurrency) throws FileTransferException {
        String resolvedPath = resolveRemotePathFor(remoteDirectory);
        downloadDirectoryOperation = new ParallelDirectoryTransfer2(
            TransferPolicy.DEFAULT, resolvedPath, resume, downloadTimestamps,
            Math.max(attempts + 1, 1), ATTEMPT_PERIOD, "", concurrency > 0 ? Integer.valueOf(concurrency) : null);
        downloadDirectoryOperation.applyTo(this);
    }

    @Override
    public void upload(File localFile, String remoteFile, boolean resume) throws FileTransferException {
        CountingInputStream input = null;
        try {
            String resolvedPath = resolveRemotePathFor(remoteFile);
            long uploadOffset = resume ? safeFileSizeOf(resolvedPath) : 0L;
            long remoteFileSize = localFile.length();
            boolean compressUpload = compressionDecisionService.compressionRequiredFor(localFile.getName(), remoteFileSize);
            input = compressUpload ?
                new CountingInputStream(new RestProgressInputStream(this,
                    FileInputStreams.open(localFile, 0L), remoteFile, currentRemoteDirectory, localFile.getAbsolutePath(),
                    uploadOffset, remoteFileSize, PROGRESS_THRESHOLD, null)) :
                new CountingInputStream(FileInputStreams.open(localFile, 0L));
            FileService.TransferListener listener = uploadListener(
                remoteFile, currentRemoteDirectory, localFile.getAbsolutePath(), uploadOffset, remoteFileSize, compressUpload);
            long uploadStartTime = Clock.now();
            service.upload(input, resolvedPath, uploadOffset, true, compressUpload, "", Collections.emptyMap(), listener);
            long transferTime = Clock.elapsedSince(uploadStartTime);
            raiseTransferUploadEvent(localFile.getAbsolutePath(), remoteFile, input.getCount(), transferTime);
            applyLocalTimestamp(localFile, resolvedPath);
        } catch (Exception e) {
            raiseUploadErrorEvent(localFile.getAbsolutePath(), remoteFile);
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    @Override
    public void resumeUpload(InputStream input, long localFileSize, String remoteFile, long remoteFileSize) throws FileTransferException {
        try {
            String resolvedPath = resolveRemotePathFor(remoteFile);
            CountingInputStream wrap = new CountingInputStream(input);
            FileService.TransferListener listener = uploadListener(
                remoteFile, currentRemoteDirectory, "", remoteFileSize, localFileSize, false);
            long uploadStartTime = Clock.now();
            service.upload(wrap, resolvedPath, remoteFileSize, true, false, "", Collections.emptyMap(), listener);
            long transferTime = Clock.elapsedSince(uploadStartTime);
            raiseTransferUploadEvent("", remoteFile, wrap.getCount(), transferTime);
        } catch (Exception e) {
            raiseUploadErrorEvent("", remoteFile);
            throw wrap(e);
        }
    }

    @Override
    public void resumeUpload(File localFile, String remoteFile, long remoteFileSize) throws FileTransferException {
        CountingInputStream input = null;
        try {
            String resolvedPath = resolveRemotePathFor(remoteFile);
            long remaining = localFile.length() - remoteFileSize;
            boolean compressUpload = compressionDecisionService.compressionRequiredFor(localFile.getName(), remaining);
            input = compressUpload ?
                new CountingInputStream(new RestProgressInputStream(this,
                    FileInputStreams.open(localFile, remoteFileSize), localFile.getName(), currentRemoteDirectory,
                    localFile.getAbsolutePath(), remoteFileSize, remaining, PROGRESS_THRESHOLD, null)) :
                new CountingInputStream(FileInputStreams.open(localFile, remoteFileSize));
            FileService.TransferListener listener = uploadListener(
                localFile.getName(), currentRemoteDirectory, localFile.getAbsolutePath(),
                remoteFileSize, remaining, compressUpload);
            long uploadStartTime = Clock.now();
            service.upload(input, resolvedPath, remoteFileSize, true, compressUpload, "", Collections.emptyMap(), listener);
            long transferTime = Clock.elapsedSince(uploadStartTime);
            raiseTransferUploadEvent(localFile.getAbsolutePath(), remoteFile, input.getCount(), transferTime);
            applyLocalTimestamp(localFile, resolvedPath);
        } catch (Exception e) {
            raiseUploadErrorEvent(localFile.getAbsolutePath(), remoteFile);
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    @Override
    public String uploadUnique(InputStream input, String remoteFile) throws FileTransferException {
        try {
            String resolvedName = service.uniqueFileName(currentRemoteDirectory, remoteFile);
            uploadStream(input, input.available(), resolvedName, false);
            return resolvedName;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public String uploadUnique(File localFile) throws FileTransferException {
        try {
            String resolvedName = service.uniqueFileName(currentRemoteDirectory, localFile.getName());
            uploadFileAs(localFile, resolvedName);
            return resolvedName;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void uploadDir(File localDirectory, int attempts, boolean resume, String remoteDirectory, int concurrency) throws FileTransferException {
        uploadDirectoryOperation = new ParallelDirectoryTransfer(
            TransferPolicy.DEFAULT, localDirectory, remoteDirectory, resume,
            uploadTimestamps, Math.max(attempts + 1, 1), ATTEMPT_PERIOD, concurrency > 0 ? Integer.valueOf(concurrency) : null);
        uploadDirectoryOperation.applyTo(this);
    }

    @Override
    public void interrupt() {
        super.interrupt();
        if (service != null) service.interrupt();
    }

    @Override
    public void abortUploadThreads() {
        ParallelDirectoryTransfer operation = uploadDirectoryOperation;
        if (operation != null) operation.cancel();
    }

    @Override
    public void abortUploadThread(String file) {
        ParallelDirectoryTransfer operation = uploadDirectoryOperation;
        if (operation != null) operation.cancelFile(new File(file));
    }

    @Override
    public void abortDownloadThreads() {
        ParallelDirectoryTransfer2 operation = downloadDirectoryOperation;
        if (operation != null) operation.cancel();
    }

    @Override
    public void abortDownloadThread(String file) {
        ParallelDirectoryTransfer2 operation = downloadDirectoryOperation;
        if (operation != null) operation.cancelTask(file);
    }

    protected void initService() throws Exception {
        RestFileService.Protocol protocol = secureConnectionRequired ? RestFileService.Protocol.HTTPS : RestFileService.Protocol.HTTP;
        SSLSocketFactory factory = (protocol == RestFileService.Protocol.HTTPS) ? sslSocketFactory() : null;
        service = new RestFileService(protocol, remotePath, timeout, Duration.ofMillis(bandwidthLimit),
            domain, encoding, serverTag, authToken, factory, hostnameVerifier, transferMode, logger);
    }

    protected void disposeService() {
        if (service != null) {
            service.dispose();
            service = null;
        }
    }

    protected SSLSocketFactory sslSocketFactory() throws Exception {
        return sslContext().getSocketFactory();
    }

    protected SSLContext sslContext() throws Exception {
        return (sslKeyStore != null) ?
            SslContexts.createContextFromKeystoreDefault(sslKeyStore, "") :
            SslContexts.createDefaultContext();
    }

    private String resolveRemotePathFor(String remoteDirectory, String path) {
        String currentPath = stripTrailingSeparator(stripLeadingCurrentDirectory(path.trim()));
        if (currentPath.startsWith(ROOT_PATH)) return currentPath;
        if (DEFAULT_REMOTE_DIRECTORY.equals(remoteDirectory)) return ROOT_PATH + currentPath;
        return String.format(lookupStrings[3], remoteDirectory, currentPath).replace(lookupStrings[2], ROOT_PATH);
    }

    private String resolveRemotePathFor(String path) {
        return resolveRemotePathFor(currentRemoteDirectory, path);
    }

    private String stripLeadingCurrentDirectory(String path) {
        return path.startsWith(LEADING_CURRENT_DIRECTORY) ?
            path.substring(LEADING_CURRENT_DIRECTORY.length()) :
            path;
    }

    private String stripTrailingSeparator(String path) {
        return (path.length() > FILE_SEPARATOR.length() && path.endsWith(FILE_SEPARATOR)) ?
            path.substring(0, path.length() - FILE_SEPARATOR.length()) :
            path;
    }

    private long safeFileSizeOf(String file) {
        try {
            return getFilesize(file);
        } catch (Exception e) {
            return 0;
        }
    }

    private RemoteFileInfo fileFor(PathInfo info) {
        return new RemoteFileInfo(info.name, DEFAULT_REMOTE_DIRECTORY, info.directory(),
            false, info.size, new Date(info.lastModificationDate),
            info.readable, info.writable);
    }

    private FileService.TransferListener uploadListener(String remotePath, String path, String localFile,
                                                        long localFileSize, long remoteFileSize, boolean compression) {
        return compression ? FileService.TransferListener.NULL :
            new RestFileTransferListener(this, remotePath, path, localFile, 0, localFileSize, remoteFileSize, null);
    }

    private FileService.TransferListener downloadListener(String remotePath, String path, String localFile,
                                                          long localFileSize, long remoteFileSize, boolean compression) {
        return compression ? FileService.TransferListener.NULL :
            new RestFileTransferListener(this, remotePath, path, localFile, 1, localFileSize, remoteFileSize, null);
    }

    private void raiseDownloadEvent(String file, String local, long bytes, long timeElapsed) {
        raiseEvent(new FileTransferDownloadEvent(this, file, currentRemoteDirectory, local, bytes, timeElapsed, interrupted));
    }

    private void raiseDownloadErrorEvent(String file, String local) {
        raiseEvent(new FileInfoEvent(this, file, currentRemoteDirectory, local, 1));
    }

    private void raiseTransferUploadEvent(String local, String remote, long bytes, long timeElapsed) {
        raiseEvent(new FileTransferUploadEvent(this, remote, currentRemoteDirectory, local, bytes, timeElapsed));
    }

    private void raiseUploadErrorEvent(String local, String remote) {
        raiseEvent(new FileInfoEvent(this, remote, currentRemoteDirectory, local, 0));
    }

    private FileTransferException wrap(Throwable e) {
        if (e instanceof FileService.ServerException) return wrap((FileService.ServerException)e);
        else if (e.getCause() instanceof FileService.ServerException) return wrap((FileService.ServerException)e.getCause());
        else return FileTransferException.wrap(e);
    }

    private FileTransferException wrap(FileService.ServerException e) {
        switch (e.code) {
            case FILE_NOT_FOUND: return new TransferFailedException();
            case PERMISSION_DENIED: return new TransferAbortedException();
            default: return new FileTransferException(e);
        }
    }

    private static final String[] lookupStrings;

    static {
        String[] lookupStringsWorking = new String[4];

        LEADING_CURRENT_DIRECTORY = decodeString(decodeChars(""));
        lookupStringsWorking[0] = decodeString(decodeChars(""));
        lookupStringsWorking[1] = decodeString(decodeChars(""));
        lookupStringsWorking[2] = decodeString(decodeChars(""));
        lookupStringsWorking[3] = decodeString(decodeChars(""));

        lookupStrings = lookupStringsWorking;
    }

    static private char[] decodeChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) charArray[0] ^= '\\';
        return charArray;
    }

    static private String decodeString(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++)
            charArray[i] ^= i % 5 == 0 ? 'B' : i % 5 == 1 ? '1' : i % 5 == 2 ? '\u001a' : i % 5 == 3 ? '\u001d' : '\\';
        return new String(charArray).intern();
    }
}

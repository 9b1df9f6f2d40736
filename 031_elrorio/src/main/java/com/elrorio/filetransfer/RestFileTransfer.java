package com.elrorio.filetransfer;

import com.elrorio.Clock;
import com.elrorio.ControlFlags;
import com.elrorio.FileInputStreams;
import com.elrorio.FileOutputStreams;
import com.elrorio.Generated;
import com.elrorio.Loggers;

import com.elrorio.Preconditions;
import com.elrorio.SslContextFactory;
import com.elrorio.StreamHasher;
import com.elrorio.StreamUtils;
import com.elrorio.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.Transfer;
import com.elrorio.TransferJob;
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

@Generated
public class RestFileTransfer extends AbstractFileTransfer {

    private static final Time DEFAULT_TIMEOUT = Time.seconds(300);
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    private static final ResumePolicy DEFAULT_COMPRESSION_DECISION_SERVICE = ResumePolicy.NEVER_RESUME;

    private static final String DEFAULT_REMOTE_DIRECTORY = "";
    private static final int DEFAULT_TRANSFER_BUFFER_SIZE = 1024;

    private static final String ROOT_PATH = "";
    private static final String FILE_SEPARATOR = "";

    private final static String LEADING_CURRENT_DIRECTORY = xorString(xorChars(""));

    private static final Time ATTEMPT_PERIOD = Time.seconds(10);
    private static final int PROGRESS_THRESHOLD = 100 * 1024;

    private static final String[] decryptedStrings = new String[]{
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars(""))
    };

    private String domain;
    private String authToken;
    private boolean secureConnectionRequired;
    private KeyStore sslKeyStore;
    private HostnameVerifier hostnameVerifier;
    private ResumePolicy compressionDecisionService;
    private String currentRemoteDirectory;
    private FileService service;
    private volatile DirectoryTransfer2 uploadDirectoryOperation;
    private volatile MultiThreadedTransfer downloadDirectoryOperation;

    public RestFileTransfer(String host, int port, Time timeout, String domain, String login, String password, String authToken,
                            boolean secure, KeyStore keyStore, HostnameVerifier hostnameVerifier, ResumePolicy compressionDecisionService,
                            int transferBufferSize, boolean downloadTimestamps, boolean uploadTimestamps, File localDirectory,
                            String remoteDirectory, Logger logger, Set<FileTransferListener> listeners) {
        super(null, null, 0, null, null, host, port, timeout.toMillis(), login, password, transferBufferSize, false, 2, null, downloadTimestamps, uploadTimestamps, TimeZone.getDefault(), localDirectory, logger, listeners);
        this.domain = domain;
        this.authToken = authToken;
        this.secureConnectionRequired = secure;
        this.sslKeyStore = keyStore;
        this.hostnameVerifier = hostnameVerifier;
        Preconditions.checkNotNull(compressionDecisionService);
        this.compressionDecisionService = compressionDecisionService;
        Preconditions.checkNotNull((Object) remoteDirectory);
        this.currentRemoteDirectory = resolveRemotePathFor(ROOT_PATH, remoteDirectory);
    }

    public RestFileTransfer(String host, int port, String domain, String login, String password, Logger logger) {
        this(host, port, DEFAULT_TIMEOUT, domain, login, password, null, false, null, DEFAULT_HOSTNAME_VERIFIER, DEFAULT_COMPRESSION_DECISION_SERVICE, DEFAULT_TRANSFER_BUFFER_SIZE, false, false, emptyFile, DEFAULT_REMOTE_DIRECTORY, logger, Collections.<FileTransferListener>emptySet());
    }

    public RestFileTransfer(String host, int port, String domain, String login, String password) {
        this(host, port, domain, login, password, Loggers.withLevel(Level.OFF));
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
        Preconditions.checkNotNull(hostnameVerifier);
        this.hostnameVerifier = hostnameVerifier;
    }

    @Override
    public Object getImplementation() {
        return service;
    }

    @Override
    public FileTransferClient copy() {
        return new RestFileTransfer(initialDirectory, timeout, Time.millis(resumeOffset), domain, charset, locale, authToken, secureConnectionRequired,
                sslKeyStore, hostnameVerifier, compressionDecisionService, retryCount, downloadTimestamps, uploadTimestamps, localDirectory.toFile(),
                currentRemoteDirectory, logger, listeners);
    }

    @Override
    public RestFileTransfer connect() throws TransferException {
        try {
            initService();
            service.open((Void) null);
            executor = Executors.newCachedThreadPool(ThreadFactories.named(decryptedStrings[0]));
            fireEvent(new FileTransferConnectedEvent(this, initialDirectory));
            return this;
        } catch (Exception e) {
            disposeService();
            shutdownExecutor();
            throw wrap(e);
        }
    }

    @Override
    public void disconnect() {
        if (service == null) {
            return;
        }
        disposeService();
        shutdownExecutor();
        fireEvent(new FileTransferDisconnectedEvent(this, initialDirectory));
    }

    @Override
    public boolean isConnected() {
        return service != null && service.isOpen();
    }

    @Override
    public String getDir() {
        return currentRemoteDirectory;
    }

    @Override
    public void setDir(String path) throws TransferException {
        try {
            String newRemoteDirectory = resolveRemotePathFor(path);
            PathInfo info = service.getPathInfo(newRemoteDirectory);
            if (info.directory()) {
                currentRemoteDirectory = newRemoteDirectory;
                fireEvent(new FileTransferChangeDirEvent(this, currentRemoteDirectory));
                return;
            }
            throw new Exception(String.format(decryptedStrings[3], path));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void setDirUp() throws TransferException {
        String currentDir = stripTrailingSeparator(currentRemoteDirectory);
        int index = currentDir.lastIndexOf(FILE_SEPARATOR);
        currentRemoteDirectory = index > 0 ? currentDir.substring(0, index) : ROOT_PATH;
        fireEvent(new FileTransferChangeDirEvent(this, currentRemoteDirectory));
    }

    public java.util.Enumeration<RemoteFileInfo> getDirListing(String remoteDirectory, String mask) throws TransferException {
        int flag = FileTransferEvent.controlFlag;
        try {
            String realName = resolveRemotePathFor(remoteDirectory);
            List<PathInfo> remoteList = service.list(realName);
            Collections.sort(remoteList, new PathInfo.NaturalComparator());
            Vector<RemoteFileInfo> remoteFileList = new Vector<>();
            for (PathInfo info : remoteList) {
                if (info.name.matches(mask)) {
                    remoteFileList.add(fileFor(info));
                }
                if (flag != 0) {
                    break;
                }
            }
            return remoteFileList.elements();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public Enumeration<RemoteFileInfo> getDirListing(String mask) throws TransferException {
        return getDirListing(currentRemoteDirectory, mask);
    }

    @Override
    public Vector<RemoteFileInfo> getRemoteFileList(String mask) throws TransferException {
        return new Vector<>(new FileListTask(mask, "").applyTo(this).getFiles());
    }

    @Override
    public void makeDirRecursive(String remoteSubDirPath) throws TransferException {
        try {
            String realName = resolveRemotePathFor(remoteSubDirPath);
            service.makeDirectories(realName);
            fireEvent(new FileTransferCreateDirEvent(this, remoteSubDirPath, currentRemoteDirectory));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void deleteDir(String remoteSubDirPath, boolean recursive) throws TransferException {
        try {
            String realName = resolveRemotePathFor(remoteSubDirPath);
            service.delete(realName, recursive);
            fireEvent(new FileTransferDeleteDirEvent(this, remoteSubDirPath, currentRemoteDirectory));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public boolean exists(String remotePath) throws TransferException {
        try {
            String realName = resolveRemotePathFor(remotePath);
            service.getPathInfo(realName);
            return true;
        } catch (FileService.ServerException e) {
            if (e.code == ErrorCode.INVALID_PATH) {
                return false;
            } else {
                throw wrap(e);
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public boolean isDirectory(String remotePath) throws TransferException {
        try {
            String realName = resolveRemotePathFor(remotePath);
            PathInfo info = service.getPathInfo(realName);
            return info.directory();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public long getFilesize(String remotePath) throws TransferException {
        try {
            String realName = resolveRemotePathFor(remotePath);
            PathInfo info = service.getPathInfo(realName);
            return info.size;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public Date getFileTimestamp(String remotePath) throws TransferException {
        try {
            String realName = resolveRemotePathFor(remotePath);
            PathInfo info = service.getPathInfo(realName);
            return new Date(info.lastModificationDate);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void setFileTimestamp(String remotePath, Date date) throws TransferException {
        try {
            String realPath = resolveRemotePathFor(remotePath);
            service.setLastModified(realPath, date.getTime());
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public boolean sameChecksum(File file, String remotePath) throws TransferException {
        try {
            byte[] localHash = StreamHasher.processFile(file, ControlFlags.defaultDigest());
            String realName = resolveRemotePathFor(remotePath);
            byte[] remoteHash = service.checksum(realName);
            return Arrays.equals(localHash, remoteHash);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void renameFile(String oldPath, String newPath) throws TransferException {
        try {
            String src = resolveRemotePathFor(oldPath);
            String dst = resolveRemotePathFor(newPath);
            service.rename(src, dst);
            fireEvent(new FileTransferRenameFileEvent(this, oldPath, newPath, currentRemoteDirectory));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void deleteFile(String remotePath) throws TransferException {
        try {
            String realPath = resolveRemotePathFor(remotePath);
            service.delete(realPath, false);
            fireEvent(new FileTransferDeleteFileEvent(this, realPath, currentRemoteDirectory));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public File download(String localPath, String remotePath) throws TransferException {
        TransferJob job = null;
        try {
            String realPath = resolveRemotePathFor(remotePath);
            PathInfo info = service.getPathInfo(realPath);
            long size = info.size;
            File file = resolveLocalFile(localPath);
            boolean compress = compressionDecisionService.canResume(info.name, size);
            job = compress ? new TransferJob(new ProgressOutputStream2(this, FileOutputStreams.open(file, 0, true), remotePath, currentRemoteDirectory, file.getAbsolutePath(), 0, size, PROGRESS_THRESHOLD, null)) : new TransferJob(FileOutputStreams.open(file, 0, true));
            FileService.TransferListener listener = downloadListener(remotePath, currentRemoteDirectory, file.getAbsolutePath(), 0, size, compress);
            long startTime = Clock.now();
            service.download(realPath, 0, job, compress, listener);
            raiseDownloadEvent(remotePath, file.getAbsolutePath(), job.getByteCount(), Clock.elapsedSince(startTime));
            applyLocalTimestamp(file, info.lastModificationDate);
            return file;
        } catch (Exception e) {
            raiseDownloadErrorEvent(remotePath, localPath);
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(job);
        }
    }

    @Override
    public void resumeDownload(OutputStream outputStream, String remotePath, long restartOffset) throws TransferException {
        try {
            String realPath = resolveRemotePathFor(remotePath);
            PathInfo info = service.getPathInfo(realPath);
            long size = info.size - restartOffset;
            boolean compress = compressionDecisionService.canResume(info.name, size);
            TransferJob job = compress ? new TransferJob(new ProgressOutputStream2(this, outputStream, remotePath, currentRemoteDirectory, "", restartOffset, size, PROGRESS_THRESHOLD, null)) : new TransferJob(outputStream);
            FileService.TransferListener listener = downloadListener(remotePath, currentRemoteDirectory, "", restartOffset, size, compress);
            long startTime = Clock.now();
            service.download(realPath, 0, job, compress, listener);
            raiseDownloadEvent(remotePath, "", job.getByteCount(), Clock.elapsedSince(startTime));
        } catch (Exception e) {
            raiseDownloadErrorEvent(remotePath, "");
            throw wrap(e);
        }
    }

    @Override
    public void resumeDownload(String localPath, String remotePath, long restartOffset) throws TransferException {
        TransferJob job = null;
        try {
            String realPath = resolveRemotePathFor(remotePath);
            PathInfo info = service.getPathInfo(realPath);
            long size = info.size - restartOffset;
            File file = resolveLocalFile(localPath);
            boolean compress = compressionDecisionService.canResume(info.name, size);
            job = compress ? new TransferJob(new ProgressOutputStream2(this, FileOutputStreams.open(file, restartOffset, true), remotePath, currentRemoteDirectory, file.getAbsolutePath(), restartOffset, size, PROGRESS_THRESHOLD, null)) : new TransferJob(FileOutputStreams.open(file, file.exists() ? file.length() : 0, true));
            FileService.TransferListener listener = downloadListener(remotePath, currentRemoteDirectory, file.getAbsolutePath(), restartOffset, size, compress);
            long startTime = Clock.now();
            service.download(realPath, restartOffset, job, compress, listener);
            raiseDownloadEvent(remotePath, file.getAbsolutePath(), job.getByteCount(), Clock.elapsedSince(startTime));
            applyLocalTimestamp(file, info.lastModificationDate);
        } catch (Exception e) {
            raiseDownloadErrorEvent(remotePath, localPath);
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(job);
        }
    }

    @Override
    public void downloadDir(String remoteDirectory, int retries, boolean deleteFiles, int numSimultaneousThreads) throws TransferException {
        String remoteDir = resolveRemotePathFor(remoteDirectory);
        downloadDirectoryOperation = new MultiThreadedTransfer(DirectoryTransferMode.DEFAULT, remoteDir, deleteFiles, downloadTimestamps, Math.max(retries + 1, 1), ATTEMPT_PERIOD, "", numSimultaneousThreads > 0 ? numSimultaneousThreads : null);
        downloadDirectoryOperation.applyTo(this);
    }

    @Override
    public void upload(File file, String remotePath, boolean uniqueRemotePath) throws TransferException {
        Transfer transfer = null;
        try {
            String realName = resolveRemotePathFor(remotePath);
            long offset = uniqueRemotePath ? safeFileSizeOf(realName) : 0;
            long size = file.length();
            boolean compress = compressionDecisionService.canResume(file.getName(), size);
            transfer = compress ? new Transfer(new ProgressInputStream(this, FileInputStreams.open(file, 0), remotePath, currentRemoteDirectory, file.getAbsolutePath(), offset, size, PROGRESS_THRESHOLD, null)) : new Transfer(FileInputStreams.open(file, 0));
            FileService.TransferListener listener = uploadListener(remotePath, currentRemoteDirectory, file.getAbsolutePath(), offset, size, compress);
            long startTime = Clock.now();
            service.upload(transfer, realName, offset, true, compress, "", Collections.<String, String>emptyMap(), listener);
            raiseTransferUploadEvent(file.getAbsolutePath(), remotePath, transfer.getByteCount(), Clock.elapsedSince(startTime));
            sendLocalTimestamp(file, realName);
        } catch (Exception e) {
            raiseUploadErrorEvent(file.getAbsolutePath(), remotePath);
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(transfer);
        }
    }

    @Override
    public void resumeUpload(InputStream inputStream, long remoteSize, String remotePath, long offsetSize) throws TransferException {
        try {
            String realName = resolveRemotePathFor(remotePath);
            Transfer transfer = new Transfer(inputStream);
            FileService.TransferListener listener = uploadListener(remotePath, currentRemoteDirectory, "", offsetSize, remoteSize, false);
            long startTime = Clock.now();
            service.upload(inputStream, realName, offsetSize, true, false, "", Collections.<String, String>emptyMap(), listener);
            raiseTransferUploadEvent("", remotePath, transfer.getByteCount(), Clock.elapsedSince(startTime));
        } catch (Exception e) {
            raiseUploadErrorEvent("", remotePath);
            throw wrap(e);
        }
    }

    @Override
    public void resumeUpload(File file, String remotePath, long restartOffset) throws TransferException {
        Transfer transfer = null;
        try {
            String realName = resolveRemotePathFor(remotePath);
            long size = file.length() - restartOffset;
            boolean compress = compressionDecisionService.canResume(file.getName(), size);
            transfer = compress ? new Transfer(new ProgressInputStream(this, FileInputStreams.open(file, restartOffset), file.getName(), currentRemoteDirectory, file.getAbsolutePath(), restartOffset, size, PROGRESS_THRESHOLD, null)) : new Transfer(FileInputStreams.open(file, restartOffset));
            FileService.TransferListener listener = uploadListener(file.getName(), currentRemoteDirectory, file.getAbsolutePath(), restartOffset, size, compress);
            long startTime = Clock.now();
            service.upload(transfer, realName, restartOffset, true, compress, "", Collections.<String, String>emptyMap(), listener);
            raiseTransferUploadEvent(file.getAbsolutePath(), remotePath, transfer.getByteCount(), Clock.elapsedSince(startTime));
            sendLocalTimestamp(file, realName);
        } catch (Exception e) {
            raiseUploadErrorEvent(file.getAbsolutePath(), remotePath);
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(transfer);
        }
    }

    @Override
    public String uploadUnique(InputStream inputStream, String remoteFilename) throws TransferException {
        try {
            String uniqueName = service.uniqueFileName(currentRemoteDirectory, remoteFilename);
            uploadStream(inputStream, inputStream.available(), uniqueName, false);
            return uniqueName;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public String uploadUnique(File file) throws TransferException {
        try {
            String uniqueName = service.uniqueFileName(currentRemoteDirectory, file.getName());
            uploadFile(file, uniqueName);
            return uniqueName;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void uploadDir(File uploadDirectory, int retries, boolean deleteFiles, String filenameFilter, int numSimultaneousThreads) throws TransferException {
        uploadDirectoryOperation = new DirectoryTransfer2(DirectoryTransferMode.DEFAULT, uploadDirectory, filenameFilter, deleteFiles, uploadTimestamps, Math.max(retries + 1, 1), ATTEMPT_PERIOD, numSimultaneousThreads > 0 ? numSimultaneousThreads : null);
        uploadDirectoryOperation.applyTo(this);
    }

    @Override
    public void interrupt() {
        super.interrupt();
        if (service != null) {
            service.interrupt();
        }
    }

    @Override
    public void abortUploadThreads() {
        DirectoryTransfer2 operation = uploadDirectoryOperation;
        if (operation != null) {
            operation.cancel();
        }
    }

    @Override
    public void abortUploadThread(String localFilename) {
        DirectoryTransfer2 operation = uploadDirectoryOperation;
        if (operation != null) {
            operation.cancelTask(new File(localFilename));
        }
    }

    @Override
    public void abortDownloadThreads() {
        MultiThreadedTransfer operation = downloadDirectoryOperation;
        if (operation != null) {
            operation.cancel();
        }
    }

    @Override
    public void abortDownloadThread(String remoteFilename) {
        MultiThreadedTransfer operation = downloadDirectoryOperation;
        if (operation != null) {
            operation.cancelTransfer(remoteFilename);
        }
    }

    protected void initService() throws Exception {
        RestFileService.Protocol protocol = secureConnectionRequired ? RestFileService.Protocol.HTTPS : RestFileService.Protocol.HTTP;
        SSLSocketFactory sslSocketFactory = protocol == RestFileService.Protocol.HTTPS ? sslSocketFactory() : null;
        service = new RestFileService(protocol, initialDirectory, timeout, Time.millis(resumeOffset), domain, charset, locale, authToken, sslSocketFactory, hostnameVerifier, retryCount, logger);
    }

    protected void disposeService() {
        if (service != null) {
            service.close();
            service = null;
        }
    }

    protected SSLSocketFactory sslSocketFactory() throws Exception {
        return sslContext().getSocketFactory();
    }

    protected SSLContext sslContext() throws Exception {
        String password = "";
        return sslKeyStore != null ? SslContextFactory.contextFor(sslKeyStore, password) : SslContextFactory.defaultContext();
    }

    private String resolveRemotePathFor(String currentDir, String remotePath) {
        String realPath = stripTrailingSeparator(stripLeadingCurrentDirectory(remotePath.trim()));
        if (realPath.startsWith(ROOT_PATH)) {
            return realPath;
        } else if (ROOT_PATH.equals(currentDir)) {
            return ROOT_PATH + realPath;
        }
        return String.format(decryptedStrings[2], currentDir, realPath).replace(decryptedStrings[1], ROOT_PATH);
    }

    private String resolveRemotePathFor(String remotePath) {
        return resolveRemotePathFor(currentRemoteDirectory, remotePath);
    }

    private String stripLeadingCurrentDirectory(String path) {
        return path.startsWith(LEADING_CURRENT_DIRECTORY) ? path.substring(LEADING_CURRENT_DIRECTORY.length()) : path;
    }

    private String stripTrailingSeparator(String path) {
        return path.length() > FILE_SEPARATOR.length() && path.endsWith(FILE_SEPARATOR)
                ? path.substring(0, path.length() - FILE_SEPARATOR.length())
                : path;
    }

    private long safeFileSizeOf(String remotePath) {
        try {
            return getFilesize(remotePath);
        } catch (Exception e) {
            return 0;
        }
    }

    private RemoteFileInfo fileFor(PathInfo info) {
        return new RemoteFileInfo(info.name, "", info.directory(), false, info.size, new Date(info.lastModificationDate), info.readable, info.writable);
    }

    private FileService.TransferListener uploadListener(String remotePath, String currentRemoteDir, String localFilename, long start, long size, boolean compress) {
        return compress ? FileService.TransferListener.NULL : new TransferProgressListener2(this, remotePath, currentRemoteDir, localFilename, 0, start, size, null);
    }

    private FileService.TransferListener downloadListener(String remotePath, String currentRemoteDir, String localFilename, long start, long size, boolean compress) {
        return compress ? FileService.TransferListener.NULL : new TransferProgressListener2(this, remotePath, currentRemoteDir, localFilename, 1, start, size, null);
    }

    private void raiseDownloadEvent(String path, String filename, long fileSize, long transferTime) {
        fireEvent(new FileTransferDownloadEvent(this, path, currentRemoteDirectory, filename, fileSize, transferTime, interrupted));
    }

    private void raiseDownloadErrorEvent(String remotePath, String filename) {
        fireEvent(new FileEvent(this, remotePath, currentRemoteDirectory, filename, 1));
    }

    private void raiseTransferUploadEvent(String filename, String remotePath, long fileSize, long transferTime) {
        fireEvent(new FileTransferUploadEvent(this, remotePath, currentRemoteDirectory, filename, fileSize, transferTime));
    }

    private void raiseUploadErrorEvent(String filename, String remotePath) {
        fireEvent(new FileEvent(this, remotePath, currentRemoteDirectory, filename, 0));
    }

    private TransferException wrap(Throwable th) {
        if (th instanceof FileService.ServerException) {
            return wrap((FileService.ServerException) th);
        }
        if (th.getCause() instanceof FileService.ServerException) {
            return wrap((FileService.ServerException) th.getCause());
        }
        return TransferException.wrap(th);
    }

    private TransferException wrap(FileService.ServerException e) {
        switch (ServerErrorCodeMap.switchMap[e.code.ordinal()]) {
            case 1:
                return new RemoteTransferException();
            case 2:
                return new TransferFailureException();
            default:
                return new TransferException(e);
        }
    }

    // Decodes the class's obfuscated string constants.
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 116);
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        int len = chars.length;
        char[] buffer = chars;
        for (int i = 0; i < len; ++i) {
            buffer[i] = (char) (buffer[i] ^ (switch (i % 5) {
                case 0 -> 125;
                case 1 -> 19;
                case 2 -> 60;
                case 3 -> 22;
                default -> 116;
            }));
        }
        return new String(buffer).intern();
    }
}

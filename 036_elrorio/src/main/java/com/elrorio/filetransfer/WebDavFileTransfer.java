package com.elrorio.filetransfer;

import com.elrorio.inet.DefaultWebDavClient;
import com.elrorio.inet.PathInfo;
import com.elrorio.inet.PathInfoComparator;
import com.elrorio.inet.PathNotFoundException;
import com.elrorio.inet.TransferListener;
import com.elrorio.inet.WebDavClient;
import com.elrorio.util.Clock;
import com.elrorio.util.io.CountingInputStream;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.util.io.FileInputStream;
import com.elrorio.util.io.FileOutputStream;
import com.elrorio.util.log.StreamLogger;
import com.elrorio.util.NamedThreadFactory;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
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

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * <code>WebDavFileTransfer</code> allows file transfers over WebDAV protocol.
 */
public class WebDavFileTransfer extends AbstractFileTransfer {

    private static final String CURRENT_DIRECTORY = "";
    private static final String PARENT_DIRECTORY = "";
    private static final String FILE_LISTING_TEMPLATE = "";
    private static final String rootPrefix;
    private static final Time idleTimeout;
    private static final Time retryInterval;
    private static final int AUTO = 1024;

    private String proxyType;
    private KeyManager[] keyManagers;
    private TrustManager[] trustManagers;
    private String proxyHost;
    private WebDavClient client;
    private Protocol previousProtocol;
    private volatile UploadDirectoryOperation uploadOperation;
    private volatile DownloadDirectoryOperation downloadOperation;

    public WebDavFileTransfer(
            String url, String username, String password, KeyManager[] keyManagers, TrustManager[] trustManagers,
            int transferBufferSizeKb, boolean uploadedFileTimestampPreservingRequired,
            boolean downloadedFileTimestampPreservingRequired, File localDirectory, String webDavProtocolVersion,
            Logger logger, Set<FileTransferListener> listeners) {
        super(null, null, 0, null, null, null, 0, 0, username,
                password, transferBufferSizeKb, false, 2, null,
                uploadedFileTimestampPreservingRequired,
                downloadedFileTimestampPreservingRequired, TimeZone.getDefault(), localDirectory, logger, listeners);
        Preconditions.checkNotNull(url);
        this.proxyType = url;
        this.keyManagers = keyManagers;
        this.trustManagers = trustManagers;
        Preconditions.checkNotNull(webDavProtocolVersion);
        this.proxyHost = resolvePathIn("", webDavProtocolVersion);
    }

    public WebDavFileTransfer(String url, String username, String password, Logger logger) {
        this(url, username, password, null, null, AUTO, false, false, DEFAULT_LOCAL_DIRECTORY, CURRENT_DIRECTORY, logger, Collections.emptySet());
    }

    public WebDavFileTransfer(String url, String username, String password) {
        this(url, username, password, StreamLogger.createConsoleLogger(Level.OFF));
    }

    /**
     * Set the URL of the WebDAV server, must be used before <code>connect</code> command.
     * @param url the URL
     */
    public void setUrl(String url) {
        this.proxyType = url;
    }

    /**
     * Gets the URL of the WebDAV server.
     * @return the URL
     */
    public String getUrl() {
        return proxyType;
    }

    /**
     * Setup SSL client certificates, when connecting over https.
     * @param certificates KeyStore holding the client certificates
     * @param password password for the client certificates
     */
    public void setClientCertificates(KeyStore certificates, String password) {
        try {
            if (certificates != null) {
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(certificates, password.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            } else {
                keyManagers = null;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Setup SSL server certificates for validation, when connecting over https.
     * @param certificates certificates chain, if null, the platform's default server certificate validation is done
     */
    public void setServerCertificates(KeyStore certificates) {
        try {
            if (certificates != null) {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(certificates);
                trustManagers = trustManagerFactory.getTrustManagers();
            } else {
                trustManagers = null;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Object getImplementation() {
        return client;
    }

    @Override
    public FileTransfer copy() {
        return new WebDavFileTransfer(proxyType, username, password, keyManagers, trustManagers,
                transferBufferSizeBytes, uploadedFileTimestampPreservingRequired, downloadedFileTimestampPreservingRequired,
                currentLocalDirectory, proxyHost, logger, listeners);
    }

    @Override
    public void connect() throws FileTransferException {
        try {
            createClient();
            client.start(null);

            executorService = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(lookupStrings[5]));

            raiseEvent(new FileTransferConnectedEvent(this, hostname));
        } catch (Exception e) {
            closeClient();
            disposeExecutorService();
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void disconnect() throws FileTransferException {
        if (client == null) {
            return;
        }

        closeClient();
        disposeExecutorService();
        raiseEvent(new FileTransferDisconnectedEvent(this, hostname));
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isStarted();
    }

    @Override
    public String getDir() {
        return proxyHost;
    }

    @Override
    public void setDir(String dir) throws FileTransferException {
        try {
            String dirFullPath = resolvePath(dir);
            PathInfo pathInfo = client.getPathInfo(dirFullPath);
            if (!pathInfo.directory()) {
                throw new Exception(String.format(lookupStrings[2], dir));
            }
            this.proxyHost = dirFullPath;

            raiseEvent(new FileTransferChangeDirEvent(this, proxyHost));

        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setDirUp() throws FileTransferException {
        int slashIndex = proxyHost.lastIndexOf(CURRENT_DIRECTORY);
        proxyHost = slashIndex > 0? proxyHost.substring(0, slashIndex) : CURRENT_DIRECTORY;

        raiseEvent(new FileTransferChangeDirEvent(this, proxyHost));
    }

    public Enumeration getDirListing(String dir, String pattern) throws FileTransferException {
        try {
            String dirFullPath = resolvePath(dir);

            List allPaths = client.list(dirFullPath);

            Collections.sort(allPaths, new PathInfoComparator());

            List files = new Vector();
            for (Object o : allPaths) {
                PathInfo info = (PathInfo) o;

                if (info.name.matches(pattern)) {
                    files.add(toRemoteFile(info));
                }
            }
            return new Vector(files).elements();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Enumeration getDirListing(String pattern) throws FileTransferException {
        return getDirListing(proxyHost, pattern);
    }

    @Override
    public Vector getRemoteFileList(String remoteDirectory) throws FileTransferException {
        return new Vector(new RecursiveFileListOperation(remoteDirectory, FILE_LISTING_TEMPLATE).applyTo(this).files());
    }

    @Override
    public void makeDirRecursive(String dir) throws FileTransferException {
        try {
            String dirFullPath = resolvePath(dir);
            client.makeDirectories(dirFullPath);

            raiseEvent(new FileTransferCreateDirEvent(this, dir, proxyHost));
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteDir(String dir) throws FileTransferException {
        try {
            String dirFullPath = resolvePath(dir);
            client.delete(dirFullPath);

            raiseEvent(new FileTransferDeleteDirEvent(this, dir, proxyHost));
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteDir(String dir, boolean recursive) throws FileTransferException {
        if (recursive) {
            new RecursiveDeleteOperation(dir).applyTo(this);
        } else {
            deleteDir(dir);
        }
    }

    @Override
    public boolean exists(String fileOrDirectory) throws FileTransferException {
        try {
            String dirFullPath = resolvePath(fileOrDirectory);
            client.getPathInfo(dirFullPath);
            return true;
        } catch (PathNotFoundException e) {
            return false;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean isDirectory(String path) throws FileTransferException {
        try {
            String dirFullPath = resolvePath(path);
            PathInfo pathInfo = client.getPathInfo(dirFullPath);
            return pathInfo.directory();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public long getFilesize(String remoteFile) throws FileTransferException {
        try {
            String filePath = resolvePath(remoteFile);
            PathInfo pathInfo = client.getPathInfo(filePath);
            return pathInfo.size;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Date getFileTimestamp(String fileName) throws FileTransferException {
        try {
            String filePath = resolvePath(fileName);
            PathInfo pathInfo = client.getPathInfo(filePath);
            return new Date(pathInfo.lastModificationDate);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setFileTimestamp(String fileDateName, Date timestamp) throws FileTransferException {
        // setting file timestamps is not supported
        throw new FileTransferException(lookupStrings[1]);
    }

    @Override
    public boolean sameChecksum(File localFile, String remoteFileName) throws FileTransferException {
        throw new FileTransferException(lookupStrings[1]);
    }

    @Override
    public void renameFile(String currName, String newName) throws FileTransferException {
        try {
            String currNameFullPath = resolvePath(currName);
            String newNameFullPath = resolvePath(newName);
            client.rename(currNameFullPath, newNameFullPath);

            raiseEvent(new FileTransferRenameFileEvent(this, currName, newName, proxyHost));
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteFile(String fileName) throws FileTransferException {
        try {
            String fileFullPath = resolvePath(fileName);
            client.delete(fileFullPath);
            raiseEvent(new FileTransferDeleteFileEvent(this, fileFullPath, proxyHost));
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeDownload(OutputStream to, String remoteFile, long restartAt) throws FileTransferException {
        try {
            String filePath = resolvePath(remoteFile);

            PathInfo pathInfo = client.getPathInfo(filePath);
            long fileLength = pathInfo.size - restartAt;

            CountingOutputStream cos = new CountingOutputStream(to);
            TransferListener listener = newDownloadListener(remoteFile, proxyHost, CURRENT_DIRECTORY, restartAt, fileLength);
            long start = Clock.now();
            client.download(filePath, 0, cos, listener);
            raiseDownloadEvent(remoteFile, CURRENT_DIRECTORY, cos.getCount(), Clock.elapsedSince(start));
        } catch (Exception e) {
            raiseDownloadErrorEvent(remoteFile, CURRENT_DIRECTORY);
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeDownload(String to, String remoteFile, long restartAt) throws FileTransferException {
        CountingOutputStream cos = null;
        try {
            String filePath = resolvePath(remoteFile);

            PathInfo pathInfo = client.getPathInfo(filePath);
            long fileLength = pathInfo.size - restartAt;

            File localFile = absoluteLocalPathFor(to);
            cos = new CountingOutputStream(new FileOutputStream(localFile, localFile.exists() ? localFile.length() : 0));
            TransferListener listener = newDownloadListener(remoteFile, proxyHost, localFile.getAbsolutePath(), restartAt, fileLength);
            long start = Clock.now();
            client.download(filePath, restartAt, cos, listener);
            raiseDownloadEvent(remoteFile, localFile.getAbsolutePath(), cos.getCount(), Clock.elapsedSince(start));
            setModificationTime(localFile, pathInfo.lastModificationDate);
        } catch (Exception e) {
            raiseDownloadErrorEvent(remoteFile, to);
            throw FileTransferException.wrap(e);
        } finally {
            IoUtils.close(cos);
        }
    }

    @Override
    public void downloadDir(
            String remoteDirectory, int numberOfRetries, boolean downloadSubfolders, int numberOfThreads
    ) throws FileTransferException {
        String remoteDirFullPath = resolvePath(remoteDirectory);
        downloadOperation = new DownloadDirectoryOperation(
                FileTransferOperation.NULL, remoteDirFullPath, downloadSubfolders, downloadedFileTimestampPreservingRequired,
                Math.max(numberOfRetries + 1, 1), retryInterval, CURRENT_DIRECTORY, numberOfThreads > 0 ? numberOfThreads : null);
        downloadOperation.applyTo(this);
    }

    @Override
    public void upload(File from, String to, boolean resumeAllowed) throws FileTransferException {
        CountingInputStream cis = null;
        try {
            String destFullPath = resolvePath(to);

            long startAt = resumeAllowed ? getFilesizeOrZero(destFullPath) : 0;
            long fileSize = from.length();
            cis = new CountingInputStream(new FileInputStream(from, 0));
            TransferListener listener = newUploadListener(to, proxyHost, from.getAbsolutePath(), startAt, fileSize);
            long start = Clock.now();
            client.upload(cis, destFullPath, startAt, listener);
            raiseUploadEvent(from.getAbsolutePath(), to, cis.getCount(), Clock.elapsedSince(start));
            safeSetModificationTime(from, destFullPath);
        } catch (Exception e) {
            raiseUploadErrorEvent(from.getAbsolutePath(), to);
            throw FileTransferException.wrap(e);
        } finally {
            IoUtils.close(cis);
        }
    }

    @Override
    public void resumeUpload(InputStream from, long fileSize, String to, long startAt) throws FileTransferException {
        try {
            String destFullPath = resolvePath(to);
            CountingInputStream cis = new CountingInputStream(from);
            TransferListener listener = newUploadListener(to, proxyHost, CURRENT_DIRECTORY, startAt, fileSize);
            long start = Clock.now();
            client.upload(cis, destFullPath, startAt, listener);
            raiseUploadEvent(CURRENT_DIRECTORY, to, cis.getCount(), Clock.elapsedSince(start));
        } catch (Exception e) {
            raiseUploadErrorEvent(CURRENT_DIRECTORY, to);
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeUpload(File from, String to, long startAt) throws FileTransferException {
        CountingInputStream cis = null;
        try {
            String destFullPath = resolvePath(to);
            long fileSize = from.length() - startAt;
            cis = new CountingInputStream(new FileInputStream(from, startAt));
            TransferListener listener = newUploadListener(from.getName(), proxyHost, from.getAbsolutePath(), startAt, fileSize);
            long start = Clock.now();
            client.upload(cis, destFullPath, startAt, listener);
            raiseUploadEvent(from.getAbsolutePath(), to, cis.getCount(), Clock.elapsedSince(start));
            safeSetModificationTime(from, destFullPath);
        } catch (Exception e) {
            raiseUploadErrorEvent(from.getAbsolutePath(), to);
            throw FileTransferException.wrap(e);
        } finally {
            IoUtils.close(cis);
        }
    }

    @Override
    public String uploadUnique(InputStream from, String to) throws FileTransferException {
        throw new FileTransferException(lookupStrings[1]);
    }

    @Override
    public void uploadDir(
            File localDirectory, int numberOfRetries, boolean uploadSubfolders, String remoteDirectory, int numberOfThreads
    ) throws FileTransferException {
        uploadOperation = new UploadDirectoryOperation(
                FileTransferOperation.NULL, localDirectory, remoteDirectory, uploadSubfolders, uploadedFileTimestampPreservingRequired,
                Math.max(numberOfRetries + 1, 1), retryInterval, numberOfThreads > 0 ? numberOfThreads : null);
        uploadOperation.applyTo(this);
    }

    @Override
    public void interrupt() {
        super.interrupt();
        if (client != null) {
            client.interrupt();
        }
    }

    @Override
    public void abortUploadThreads() {
        UploadDirectoryOperation operation = uploadOperation;
        if (operation != null) {
            operation.cancel();
        }
    }

    @Override
    public void abortUploadThread(String name) {
        UploadDirectoryOperation operation = uploadOperation;
        if (operation != null) {
            operation.cancel(new File(name));
        }
    }

    @Override
    public void abortDownloadThreads() {
        DownloadDirectoryOperation operation = downloadOperation;
        if (operation != null) {
            operation.cancel();
        }
    }

    @Override
    public void abortDownloadThread(String downloadPath) {
        DownloadDirectoryOperation operation = downloadOperation;
        if (operation != null) {
            operation.cancel(downloadPath);
        }
    }

    private void createClient() throws Exception {
        registerSslProtocol();
        client = new DefaultWebDavClient(proxyType, username, password, transferBufferSizeBytes, logger);
    }

    private void closeClient() {
        if (client != null) {
            client.dispose();
            client = null;
            restoreProtocol();
        }
    }

    private void registerSslProtocol() throws Exception {
        if (proxyType.toLowerCase().startsWith(lookupStrings[0])) {
            previousProtocol = Protocol.getProtocol(lookupStrings[0]);
            Protocol.registerProtocol(lookupStrings[0], new Protocol(lookupStrings[0], new ApacheSslSocketFactory(), 443));
        } else {
            previousProtocol = null;
        }
    }

    private void restoreProtocol() {
        if (previousProtocol != null) {
            Protocol.registerProtocol(lookupStrings[0], previousProtocol);
            previousProtocol = null;
        }
    }

    private String resolvePathIn(String parent, String path) {
        String safePath = stripTrailingSlash(stripRootPrefix(path.trim()));
        String absPath;
        if (safePath.startsWith(CURRENT_DIRECTORY)) {
            absPath = safePath;
        } else if (CURRENT_DIRECTORY.equals(parent)) { // the root directory
            absPath = CURRENT_DIRECTORY + safePath;
        } else {
            absPath = String.format(lookupStrings[3], parent, safePath).replace(lookupStrings[4], CURRENT_DIRECTORY);
        }
        return absPath;
    }

    private String resolvePath(String path) {
        return resolvePathIn(proxyHost, path);
    }

    private String stripRootPrefix(String path) {
        return path.startsWith(rootPrefix) ? path.substring(rootPrefix.length()) : path;
    }

    private String stripTrailingSlash(String safePath) {
        return safePath.length() > CURRENT_DIRECTORY.length() && safePath.endsWith(CURRENT_DIRECTORY) ?
                safePath.substring(0, safePath.length() - CURRENT_DIRECTORY.length()) : safePath;
    }

    private long getFilesizeOrZero(String fileName) {
        try {
            return getFilesize(fileName);
        } catch (Exception e) {
            return 0L;
        }
    }

    private FileTransferRemoteFile toRemoteFile(PathInfo info) {
        return new FileTransferRemoteFile(info.name, CURRENT_DIRECTORY, info.directory(), false, info.size,
                new Date(info.lastModificationDate), true, true);
    }

    private TransferListener newUploadListener(String remotePath, String remoteDir, String localPath, long startAt, long totalBytes) {
        return new TransferProgressListener(remotePath, remoteDir, localPath, 0, startAt, totalBytes);
    }

    private TransferListener newDownloadListener(String remotePath, String remoteDir, String localPath, long startAt, long totalBytes) {
        return new TransferProgressListener(remotePath, remoteDir, localPath, 1, startAt, totalBytes);
    }

    private void raiseDownloadEvent(String remotePath, String localPath, long downloadedBytes, long elapsed) {
        raiseEvent(new FileTransferDownloadEvent(this, remotePath, proxyHost, localPath, downloadedBytes, elapsed, interrupted));
    }

    private void raiseDownloadErrorEvent(String remotePath, String localPath) {
        raiseEvent(new FileInfoEvent(this, remotePath, proxyHost, localPath, 1));
    }

    private void raiseUploadEvent(String localPath, String remotePath, long uploadedBytes, long elapsed) {
        raiseEvent(new FileTransferUploadEvent(this, remotePath, proxyHost, localPath, uploadedBytes, elapsed));
    }

    private void raiseUploadErrorEvent(String localPath, String remotePath) {
        raiseEvent(new FileInfoEvent(this, remotePath, proxyHost, localPath, 0));
    }

    private static final String[] lookupStrings;

    // decodes the root prefix and the lookup strings
    static {
        String[] lookups = new String[6];
        String prefix = null;
        int index = 0;
        String encoded = "";
        int step = 5;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 79;
                        break;
                    default:
                        key = 104;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < length);
            String decoded = new String(chars).intern();

            switch (step) {
                case 0:
                    lookups[index] = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;

                case 1:
                    lookups[index] = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;

                case 2:
                    lookups[index] = decoded;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;

                case 3:
                    lookups[index] = decoded;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;

                case 4:
                    lookups[index] = decoded;
                    break decoding;

                case 5:
                    prefix = decoded;
                    encoded = "";
                    step = -1;
                    continue;

                default:
                    lookups[index] = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
        }
        rootPrefix = prefix;
        lookupStrings = lookups;
        idleTimeout = Time.seconds(60L);
        retryInterval = Time.seconds(10L);
    }

    private class TransferProgressListener implements TransferListener {

        private final String remotePath;
        private final String remoteDir;
        private final String localPath;
        private final int operationType;
        private final long startAt;
        private final long totalBytes;

        public TransferProgressListener(String remotePath, String remoteDir, String localPath, int operationType, long startAt, long totalBytes) {
            this.remotePath = remotePath;
            this.remoteDir = remoteDir;
            this.localPath = localPath;
            this.operationType = operationType;
            this.startAt = startAt;
            this.totalBytes = totalBytes;
        }

        @Override
        public void onTransferProgress(long bytesTransferred) {
            raiseEvent(new FileTransferProgressEvent(WebDavFileTransfer.this, remotePath, remoteDir, localPath, operationType, startAt + bytesTransferred, 0, totalBytes));
        }
    }

    private class ApacheSslSocketFactory implements SecureProtocolSocketFactory {

        private static final String sslProtocol;

        // decodes the SSL protocol name
        static {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 1;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < length);
            sslProtocol = new String(chars).intern();
        }

        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return createSslSocketFactory().createSocket(socket, host, port, autoClose);
        }

        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return createSslSocketFactory().createSocket(host, port, localHost, localPort);
        }

        public Socket createSocket(String host, int port) throws IOException {
            return createSslSocketFactory().createSocket(host, port);
        }

        private SSLSocketFactory createSslSocketFactory() throws IOException {
            try {
                SSLContext sslContext = SSLContext.getInstance(sslProtocol);
                sslContext.init(keyManagers, trustManagers, null);
                return sslContext.getSocketFactory();
            } catch (Exception e) {
                throw IoUtils.wrap(e);
            }
        }
    }
}

package com.elrorio.filetransfer;

import com.elrorio.inet.AuthenticationCodeException;
import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.ListingEntry;
import com.elrorio.inet.FileEntryText;
import com.elrorio.inet.ProgressListener2;
import com.elrorio.inet.TftpService;
import com.elrorio.inet.TransferService;
import com.elrorio.util.Clock;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.CountingInputStream;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.util.io.primitive.CommonLineReader;
import com.elrorio.util.log.SwappableLogger;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.datagram.DatagramConnector;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of TFTP (Trivial FTP) protocol.
 *
 */
public class TftpFileTransfer extends AbstractFileTransfer {

    private static final Time DEFAULT_TIMEOUT;
    private static final int AUTO = 6;
    private static final int ASCII = 512;
    private static final String CURRENT_DIRECTORY = "";

    private static final Time CONNECT_TIMEOUT;
    private static final String PARENT_DIRECTORY = "";
    private static final String FILE_LISTING_TEMPLATE;
    private static final String EMPTY_PREFIX = "";

    private static final String LISTING_ROOT;
    private static final String ROOT_PATH_PREFIX;

    private long timeout;
    private int proxyPort;
    private TransferService service;

    public TftpFileTransfer(String hostname, int port, long timeout, int proxyPort, int transferBufferSizeBytes,
                            int transferMode, File localDirectory, Logger logger, Set<FileTransferListener> listeners) {
        super(null, null, 0, null, null, hostname, port, 0, null, null, transferBufferSizeBytes,
              false, transferMode, null, false, false, false, TimeZone.getDefault(), localDirectory, logger, listeners);
        this.timeout = timeout;
        this.proxyPort = proxyPort;
    }

    public TftpFileTransfer(String hostname, int port, long timeout, int proxyPort, int transferBufferSizeBytes, int transferMode, File localDirectory, Logger logger) {
        this(hostname, port, timeout, proxyPort, transferBufferSizeBytes, transferMode, localDirectory, logger, Collections.<FileTransferListener>emptySet());
    }

    public TftpFileTransfer(String hostname, int port, long timeout, int proxyPort, int transferBufferSizeBytes) {
        this(hostname, port, timeout, proxyPort, transferBufferSizeBytes, 2, DEFAULT_LOCAL_DIRECTORY, SwappableLogger.createConsoleLogger(Level.OFF));
    }

    public TftpFileTransfer(String hostname, int port, long timeout, int proxyPort) {
        this(hostname, port, timeout, proxyPort, 512);
    }

    public TftpFileTransfer(String hostname, int port) {
        this(hostname, port, DEFAULT_TIMEOUT.toMillis(), AUTO);
    }

    public long getRetransmitInterval() {
        return timeout;
    }

    public TftpFileTransfer setRetransmitInterval(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public int getMaxRetransmitAttempts() {
        return proxyPort;
    }

    public TftpFileTransfer setMaxRetransmitAttempts(int proxyPort) {
        this.proxyPort = proxyPort;
        return this;
    }

    public Object getImplementation() {
        return service;
    }

    public FileTransfer copy() {
        return new TftpFileTransfer(
                hostname,
                port,
                timeout,
                proxyPort,
                transferBufferSizeBytes,
                transferMode,
                currentLocalDirectory.toFile(),
                logger,
                listeners
        );
    }

    public TftpFileTransfer connect() throws FileTransferException {
        try {
            checkHost();
            initService();
            service.start(null);
            executorService = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(strings[4]));
            raiseEvent(new FileTransferConnectedEvent(this, hostname));
        } catch (Exception e) {
            disposeService();
            disposeExecutorService();
            throw toTransferException(e);
        }
        return this;
    }

    public void disconnect() throws FileTransferException {
        if (service == null) {
            return;
        }
        disposeService();
        disposeExecutorService();
        raiseEvent(new FileTransferDisconnectedEvent(this, getHostname()));
    }

    public boolean isConnected() {
        return service != null;
    }

    public String getDir() {
        return CURRENT_DIRECTORY;
    }

    public FileTransfer setDir(String dirName) throws FileTransferException {
        return this;
    }

    public FileTransfer setDirUp() throws FileTransferException {
        return this;
    }

    public Enumeration<FileTransferRemoteFile> getDirListing(String wildcard) throws FileTransferException {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            download(os, strings[3]);
            Vector<FileTransferRemoteFile> ftrfs = new Vector<FileTransferRemoteFile>();

            CommonLineReader reader = new CommonLineReader(new ByteArrayInputStream(os.buffer(), 0, os.position()), 1024);
            byte[] nextLine;
            while ((nextLine = reader.readLine()) != null) {
                ListingEntry file = FileEntryText.parseEntry(new String(nextLine, StandardCharsets.UTF_8));
                if (file.name.matches(wildcard)) {
                    ftrfs.add(toRemoteFile(file));
                }
            }
            return ftrfs.elements();
        } catch (Exception e) {
            throw toTransferException(e);
        }
    }

    public Vector<FileTransferRemoteFile> getRemoteFileList(String wildcard) throws FileTransferException {
        Enumeration<FileTransferRemoteFile> files = getDirListing();
        Vector<FileTransferRemoteFile> result = new Vector<FileTransferRemoteFile>();
        while (files.hasMoreElements()) {
            result.add(files.nextElement());
        }
        return result;
    }

    public void makeDirRecursive(String dir) throws FileTransferException {
        throw new FileTransferException(strings[8]);
    }

    public void deleteDir(String dirName, boolean recursive) throws FileTransferException {
        throw new FileTransferException(strings[8]);
    }

    public boolean exists(String fileName) throws FileTransferException {
        Enumeration<FileTransferRemoteFile> files = getDirListing();
        while (files.hasMoreElements()) {
            FileTransferRemoteFile file = files.nextElement();
            boolean equals = file.getFilename().equals(fileName);
            if (equals) {
                return true;
            }
        }
        return false;
    }

    public boolean isDirectory(String fileName) {
        return false;
    }

    public long getFilesize(String remoteFile) throws FileTransferException {
        throw new FileTransferException(strings[8]);
    }

    public Date getFileTimestamp(String remoteFile) throws FileTransferException {
        throw new FileTransferException(strings[8]);
    }

    public FileTransfer setFileTimestamp(String remoteFile, Date date) throws FileTransferException {
        throw new FileTransferException(strings[8]);
    }

    public boolean sameChecksum(File localFile, String remoteFile) throws FileTransferException {
        throw new FileTransferException(strings[8]);
    }

    public void renameFile(String oldRemoteFile, String newRemoteFile) throws FileTransferException {
        throw new FileTransferException(strings[8]);
    }

    public void deleteFile(String remoteFile) throws FileTransferException {
        throw new FileTransferException(strings[8]);
    }

    public void download(OutputStream out, String remoteFile) throws FileTransferException {
        try {
            String source = resolvePath(remoteFile);
            CountingOutputStream os = new CountingOutputStream(out);
            ProgressListener2 listener = createDownloadListener(remoteFile, EMPTY_PREFIX, 0, 0);
            long start = Clock.now();
            if (transferMode == 2) {
                service.download(source, os, listener);
            } else {
                Writer writer = new OutputStreamWriter(os);
                service.downloadText(source, writer, listener);
                writer.flush();
            }
            raiseDownloadEvent(remoteFile, EMPTY_PREFIX, os.writtenBytes(), Clock.elapsedSince(start));
        } catch (Exception e) {
            raiseDownloadError(remoteFile, EMPTY_PREFIX);
            throw toTransferException(e);
        }
    }

    public File download(String localFile, String remoteFile) throws FileTransferException {
        CountingOutputStream os = null;
        try {
            String source = resolvePath(remoteFile);
            File target = resolveLocalPathFor(localFile);
            os = new CountingOutputStream(new FileOutputStream(target));
            ProgressListener2 listener = createDownloadListener(remoteFile, target.getAbsolutePath(), 0, 0);
            long start = Clock.now();
            if (transferMode == 2) {
                service.download(source, os, listener);
            } else {
                Writer writer = new OutputStreamWriter(os);
                service.downloadText(source, writer, listener);
                writer.flush();
            }
            raiseDownloadEvent(remoteFile, target.getAbsolutePath(), os.writtenBytes(), Clock.elapsedSince(start));
            return target;
        } catch (Exception e) {
            raiseDownloadError(remoteFile, localFile);
            throw toTransferException(e);
        } finally {
            StreamUtils.closeQuietly(os);
        }
    }

    public void resumeDownload(OutputStream os, String remoteFile, long startingByte) throws FileTransferException {
        if (startingByte == 0) {
            download(os, remoteFile);
        } else {
            throw new FileTransferException(strings[13]);
        }
    }

    public void resumeDownload(String localFile, String remoteFile, long startingByte) throws FileTransferException {
        if (startingByte == 0) {
            download(localFile, remoteFile);
        } else {
            throw new FileTransferException(strings[11]);
        }
    }

    public void downloadDir(String remoteDir, int startID, boolean recursive, int filenames) throws FileTransferException {
        throw new FileTransferException(strings[7]);
    }

    public void upload(InputStream in, long size, String remoteFile, boolean append) throws FileTransferException {
        if (append) {
            throw new FileTransferException(strings[2]);
        }

        try {
            String destination = resolvePath(remoteFile);
            CountingInputStream is = new CountingInputStream(in);
            ProgressListener2 listener = createUploadListener(remoteFile, EMPTY_PREFIX, 0, size);
            long start = Clock.now();

            if (transferMode == 2) {
                service.upload(is, size, destination, listener);
            } else {
                service.uploadText(new InputStreamReader(is), size, destination, listener);
            }

            raiseUploadEvent(EMPTY_PREFIX, remoteFile, is.readBytes(), Clock.elapsedSince(start));
        } catch (Exception e) {
            raiseUploadError(EMPTY_PREFIX, remoteFile);
            throw toTransferException(e);
        }
    }

    public void upload(File localFile, String remoteFile, boolean append) throws FileTransferException {
        if (append) {
            throw new FileTransferException(strings[12]);
        }

        CountingInputStream is = null;
        try {
            String destination = resolvePath(remoteFile);
            long size = localFile.length();
            is = new CountingInputStream(new FileInputStream(localFile));
            ProgressListener2 listener = createUploadListener(remoteFile, localFile.getAbsolutePath(), 0, size);
            long start = Clock.now();

            if (transferMode == 2) {
                service.upload(is, size, destination, listener);
            } else {
                service.uploadText(new InputStreamReader(is), size, destination, listener);
            }

            raiseUploadEvent(localFile.getAbsolutePath(), remoteFile, is.readBytes(), Clock.elapsedSince(start));
        } catch (Exception e) {
            raiseUploadError(localFile.getAbsolutePath(), remoteFile);
            throw toTransferException(e);
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    public void resumeUpload(InputStream is, long size, String remoteFile, long startingByte) throws FileTransferException {
        if (startingByte == 0) {
            upload(is, size, remoteFile, false);
        } else {
            throw new FileTransferException(strings[13]);
        }
    }

    public void resumeUpload(File file, String remoteFile, long startingByte) throws FileTransferException {
        if (startingByte == 0) {
            upload(file, remoteFile, false);
        } else {
            throw new FileTransferException(strings[13]);
        }
    }

    public String uploadUnique(InputStream is, String remoteFile) throws FileTransferException {
        throw new FileTransferException(strings[8]);
    }

    public void uploadDir(File dir, int fromSeq, boolean recursive, String remoteDirName, int filenameFormat) throws FileTransferException {
        throw new FileTransferException(strings[8]);
    }

    public void abortUploadThreads() {

    }

    public void abortUploadThread(String threadIdentifier) {

    }

    public void abortDownloadThread(String threadIdentifier) {

    }

    public void abortDownloadThreads() {

    }

    protected void initService() throws Exception {
        Connector<SyncRawConnection> connector = createConnector();
        service = new TftpService(connector, transferBufferSizeBytes, Time.millis(timeout), proxyPort, logger);
    }

    protected void disposeService() {
        if (service != null) {
            service.dispose();
            service = null;
        }
    }

    private void checkHost() throws UnknownHostException {
        InetAddress.getByName(hostname);
    }

    private Connector<SyncRawConnection> createConnector() throws Exception {
        return DatagramConnector.connectorTo(hostname, port, CONNECT_TIMEOUT);
    }

    private FileTransferException toTransferException(Throwable e) {
        if (e instanceof AuthenticationCodeException) {
            return fromProtocolError((AuthenticationCodeException) e);
        }
        if (e.getCause() instanceof AuthenticationCodeException) {
            return fromProtocolError((AuthenticationCodeException) e.getCause());
        }
        return FileTransferException.wrap(e);
    }

    private FileTransferException fromProtocolError(AuthenticationCodeException h) {
        if (h.code == ErrorCode2.NO_SUCH_USER.code) {
            return new FileTransferAuthenticationException();
        }
        if (h.code == ErrorCode2.ACCESS_VIOLATION.code) {
            return new FileTransferDeniedException();
        }
        return new FileTransferException(h);
    }

    private String resolvePath(String localDir , String path) {
        String stripRootPrefix = stripRootPrefix(path.trim());
        String stripTrailingSeparator = stripTrailingSeparator(stripRootPrefix);
        if (stripTrailingSeparator.startsWith(PARENT_DIRECTORY)) {
            return stripTrailingSeparator;
        }

        if (CURRENT_DIRECTORY.equals(localDir)) {
            return PARENT_DIRECTORY + stripTrailingSeparator;
        }
        return String.format(strings[0], localDir, stripTrailingSeparator).replace(strings[1], CURRENT_DIRECTORY);
    }

    private String resolvePath(String path) {
        return resolvePath(CURRENT_DIRECTORY, path);
    }

    private String stripRootPrefix(String path) {
        if (path.startsWith(strings[10])) {
            return path.substring(FILE_LISTING_TEMPLATE.length());
        }
        return path;
    }

    private String stripTrailingSeparator(String path) {
        if (path.length() > PARENT_DIRECTORY.length() && path.endsWith(CURRENT_DIRECTORY)) {
            return path.substring(0, path.length() - PARENT_DIRECTORY.length());
        }
        return path;
    }

    private FileTransferRemoteFile toRemoteFile(ListingEntry file) {
        return new FileTransferRemoteFile(file.name, CURRENT_DIRECTORY, false, false, file.size, new Date(file.lastModified), true, true);
    }

    private ProgressListener2 createUploadListener(String remoteFile, String localFile, long startOffset, long totalLength) {
        return new TransferProgressListener(remoteFile, EMPTY_PREFIX, localFile, 0, startOffset, totalLength);
    }

    private ProgressListener2 createDownloadListener(String remoteFile, String localFile, long startOffset, long totalLength) {
        return new TransferProgressListener(remoteFile, EMPTY_PREFIX, localFile, 1, startOffset, totalLength);
    }

    private void raiseDownloadEvent(String remote, String local, long bytes, long elapsed) {
        raiseEvent(new FileTransferDownloadEvent(this, remote, EMPTY_PREFIX, local, bytes, elapsed, interrupted));
    }

    private void raiseDownloadError(String remote, String local) {
        raiseEvent(new FileInfoEvent(this, remote, EMPTY_PREFIX, local, 1));
    }

    private void raiseUploadEvent(String local, String remote, long bytes, long elapsed) {
        raiseEvent(new FileTransferUploadEvent(this, remote, EMPTY_PREFIX, local, bytes, elapsed));
    }

    private void raiseUploadError(String local, String remote) {
        raiseEvent(new FileInfoEvent(this, remote, EMPTY_PREFIX, local, 0));
    }

    private class TransferProgressListener implements ProgressListener2 {
        private final String path;
        private final String localPath;
        private final String remotePath;
        private final int direction;
        private final long startOffset;
        private final long totalSize;

        private TransferProgressListener(String path, String localPath, String remotePath,
                                         int direction, long startOffset, long totalSize) {
            this.path = path;
            this.localPath = localPath;
            this.remotePath = remotePath;
            this.direction = direction;
            this.startOffset = startOffset;
            this.totalSize = totalSize;
        }

        public void onTransferProgress(long bytes) {
            raiseEvent(new FileTransferProgressEvent(TftpFileTransfer.this, path, localPath, remotePath, direction, startOffset + bytes, 0, totalSize));
        }
    }

    // Decodes consecutive length-prefixed parts of the packed data into out, starting at count;
    // each part is XOR-masked with the key and a repeating 7-step pattern. Returns the next free index.
    private static int decodeStrings(String data, int firstLength, int key, String[] out, int count) {
        int length = data.length();
        int partLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int p = 0;
            do {
                int mask;
                switch (p % 7) {
                    case 0:  mask = 46; break;
                    case 1:  mask = 36; break;
                    case 2:  mask = 17; break;
                    case 3:  mask = 103; break;
                    case 4:  mask = 45; break;
                    case 5:  mask = 80; break;
                    default: mask = 8; break;
                }
                chars[p] = (char) (chars[p] ^ (key ^ mask));
                p++;
            } while (p < chars.length);
            out[count++] = new String(chars).intern();
            index += partLength;
            if (index >= length) {
                return count;
            }
            partLength = data.charAt(index);
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[14];
        int count = decodeStrings("", 5, 21, decoded, 0);
        decodeStrings("", 29, 45, decoded, count);
        strings = decoded;
        FILE_LISTING_TEMPLATE = strings[5];
        ROOT_PATH_PREFIX = strings[9];
        LISTING_ROOT = strings[6];
        DEFAULT_TIMEOUT = Time.seconds(3L);
        CONNECT_TIMEOUT = Time.seconds(1L);
    }
}

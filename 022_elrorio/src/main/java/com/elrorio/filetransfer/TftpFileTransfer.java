package com.elrorio.filetransfer;

import com.elrorio.inet.ListingEntry;
import com.elrorio.inet.ListingParser;
import com.elrorio.inet.ProgressHandler;
import com.elrorio.inet.TftpErrorCode;
import com.elrorio.inet.TftpProtocolException;
import com.elrorio.inet.TftpService;
import com.elrorio.inet.TransferService;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.Clock;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.CommonLineReader;
import com.elrorio.util.io.CountingInputStream;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.util.log.StreamLogger;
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
 * A trivial file transfer class
 *
 */
public class TftpFileTransfer extends AbstractFileTransfer {

    private static final Time DEFAULT_RETRANSMIT_INTERVAL = Time.seconds(3);
    private static final int AUTO = 6;
    private static final int ASCII = 512;
    private static final Time CONNECT_TIMEOUT = Time.seconds(1);
    private static final String[] stringTable;
    private static final String CURRENT_DIRECTORY = "";
    private static final String PARENT_DIRECTORY = "";
    private static final String FILE_LISTING_TEMPLATE;
    private static final String ROOT_PREFIX = "";
    private static final String LISTING_SUFFIX;
    private static final String LIST_COMMAND;

    private long timeout;
    private int proxyPort;
    private TransferService service;

    /**
     * Constructs a new instance of {@link TftpFileTransfer}
     *
     * @param hostname the hostname of the TFTP server to connect to.
     * @param port the port of the TFTP server to connect to.
     * @param timeout the retransmit timeout
     * @param proxyPort the maximum number of retransmit attempts
     * @param bufferSize the size of the buffer to use when transferring a file
     * @param transferMode the default transfer mode
     * @param localDirectory the local directory to use when relative paths are used for file uploads/downloads
     * @param logger a {@link Logger} to use for file transfer logging
     * @param listeners a set of {@link FileTransferListener}s to register with this transfer
     */
    public TftpFileTransfer(String hostname, int port, long timeout, int proxyPort, int bufferSize,
            int transferMode, File localDirectory, Logger logger, Set<FileTransferListener> listeners) {
        super(null,
              null,
              0,
              null,
              null,
              hostname,
              port,
              0,
              null,
              null,
              bufferSize,
              false,
              transferMode,
              null,
              false,
              false,
              TimeZone.getDefault(),
              localDirectory,
              logger,
              listeners);
        this.timeout = timeout;
        this.proxyPort = proxyPort;
    }

    /**
     * Constructs an instance of {@link TftpFileTransfer}
     *
     * @param hostname the hostname of the TFTP server to connect to.
     * @param port the port of the TFTP server to connect to.
     * @param timeout the retransmit timeout
     * @param proxyPort the maximum number of retransmit attempts
     * @param bufferSize the size of the buffer to use when transferring a file
     * @param transferMode the default transfer mode
     * @param localDirectory the local directory to use when relative paths are used for file uploads/downloads
     * @param logger a {@link Logger} to use for file transfer logging
     */
    public TftpFileTransfer(String hostname, int port, long timeout, int proxyPort, int bufferSize,
            int transferMode, File localDirectory, Logger logger) {
        this(hostname, port, timeout, proxyPort, bufferSize, transferMode, localDirectory, logger,
                Collections.emptySet());
    }

    /**
     * Constructs an instance of {@link TftpFileTransfer}. The {@link Logger} is created
     * with {@link StreamLogger#createConsole(Level)} and Level.OFF provided as the level parameter.
     * Binary transfer mode is used by default.
     *
     * @param hostname the hostname of the TFTP server to connect to.
     * @param port the port of the TFTP server to connect to.
     * @param timeout the retransmit timeout
     * @param proxyPort the maximum number of retransmit attempts
     * @param bufferSize the size of the buffer to use when transferring a file
     */
    public TftpFileTransfer(String hostname, int port, long timeout, int proxyPort, int bufferSize) {
        this(hostname, port, timeout, proxyPort, bufferSize, 2, DEFAULT_LOCAL_DIRECTORY,
                StreamLogger.createConsole(Level.OFF));
    }

    /**
     * Constructs an instance of {@link TftpFileTransfer}. The {@link Logger} is created
     * with {@link StreamLogger#createConsole(Level)} and Level.OFF. Binary transfer mode is used by default.
     * The transfer buffer size is by default set to 512
     *
     * @param hostname the hostname of the TFTP server to connect to.
     * @param port the port of the TFTP server to connect to.
     * @param timeout the retransmit timeout
     * @param proxyPort the maximum number of retransmit attempts
     */
    public TftpFileTransfer(String hostname, int port, long timeout, int proxyPort) {
        this(hostname, port, timeout, proxyPort, ASCII);
    }

    /**
     * Constructs an instance of {@link TftpFileTransfer}. The {@link Logger} is created
     * via {@link StreamLogger#createConsole(Level)} passing Level.OFF as
     * <code>level</code> parameter.
     * Binary transfer mode is used by default. The transfer buffer size is by default set to 512. The retransmit
     * timeout is set to 3 seconds. The maximum number of retransmit attempts is set to 6.
     *
     * @param hostname the hostname of the TFTP server to connect to.
     * @param port the port of the TFTP server to connect to.
     */
    public TftpFileTransfer(String hostname, int port) {
        this(hostname, port, DEFAULT_RETRANSMIT_INTERVAL.toMillis(), AUTO);
    }

    /**
     * Returns current retransmit interval.
     *
     * @return retransmit interval in milliseconds
     */
    public long getRetransmitInterval() {
        return timeout;
    }

    /**
     * Sets retransmit interval.
     *
     * @param timeout retransmit interval in milliseconds
     */
    public void setRetransmitInterval(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns maximum number of retransmit attempts.
     *
     * @return maximum number of retransmit attempts
     */
    public int getMaxRetransmitAttempts() {
        return proxyPort;
    }

    /**
     * Sets maximum number of retransmit attempts
     *
     * @param proxyPort maximum number of retransmit attempts
     */
    public void setMaxRetransmitAttempts(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    @Override
    public Object getImplementation() {
        return service;
    }

    @Override
    public FileTransfer copy() {
        return new TftpFileTransfer(hostname,
                                    port,
                                    timeout,
                                    proxyPort,
                                    transferBufferSizeBytes,
                                    transferMode,
                                    currentLocalDirectory.toFile(),
                                    logger,
                                    listeners);
    }

    @Override
    public TftpFileTransfer connect() throws FileTransferException {
        try {
            resolveHost();
            initService();
            service.start(null);
            executorService = Executors.newCachedThreadPool(BaseThreadFactory.create(stringTable[5]));
            raiseEvent(new FileTransferConnectedEvent(this, hostname));
        } catch (Exception ex) {
            disposeService();
            disposeExecutorService();
            throw toFileTransferException(ex);
        }
        return this;
    }

    @Override
    public void disconnect() throws FileTransferException {
        if (service == null) {
            return;
        }
        disposeService();
        disposeExecutorService();
        raiseEvent(new FileTransferDisconnectedEvent(this, getHostname()));
    }

    @Override
    public boolean isConnected() {
        return service != null;
    }

    @Override
    public String getDir() {
        return CURRENT_DIRECTORY;
    }

    @Override
    public void setDir(String path) throws FileTransferException {
        // do nothing
    }

    @Override
    public void setDirUp() throws FileTransferException {
        //do nothing
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Enumeration<FileTransferRemoteFile> getDirListing(String filter) throws FileTransferException {
        int token = FileTransferEvent.flowToken();
        try {
            ByteArrayOutputStream listing = new ByteArrayOutputStream();
            download(listing, stringTable[2]);
            Vector<FileTransferRemoteFile> files = new Vector<>();
            CommonLineReader reader = new CommonLineReader(new ByteArrayInputStream(listing.getBuffer(), 0,
                    listing.getSize()), 1024);
            byte[] line;
            while ((line = reader.readLine()) != null) {
                ListingEntry entry = ListingParser.parse(new String(line, StandardCharsets.UTF_8));
                if (entry.name.matches(filter)) {
                    files.add(toRemoteFile(entry));
                }
                if (token == 0) {
                    break;
                }
            }
            return files.elements();
        } catch (Exception ex) {
            throw toFileTransferException(ex);
        }
    }

    @Override
    public Vector<FileTransferRemoteFile> getRemoteFileList(String filter) throws FileTransferException {
        Enumeration<FileTransferRemoteFile> dirListing = getDirListing();
        int guard = FileTransferEvent.flowGuard();
        Vector<FileTransferRemoteFile> fileList = new Vector<>();
        while (dirListing.hasMoreElements()) {
            if (guard != 0) {
                break;
            }
            fileList.add(dirListing.nextElement());
        }
        return fileList;
    }

    @Override
    public void makeDirRecursive(String dir) throws FileTransferException {
        throw new FileTransferException(stringTable[13]);
    }

    @Override
    public void deleteDir(String dir, boolean recursive) throws FileTransferException {
        throw new FileTransferException(stringTable[13]);
    }

    @Override
    public boolean exists(String filename) throws FileTransferException {
        int guard = FileTransferEvent.flowGuard();
        Enumeration<FileTransferRemoteFile> dirListing = getDirListing();
        while (dirListing.hasMoreElements()) {
            FileTransferRemoteFile remoteFile = dirListing.nextElement();
            boolean equals = remoteFile.getFilename().equals(filename);
            if (guard != 0) {
                return equals;
            }
            if (equals) {
                return true;
            }
            if (guard != 0) {
                break;
            }
        }
        return false;
    }

    @Override
    public boolean isDirectory(String path) {
        return false;
    }

    @Override
    public long getFilesize(String path) throws FileTransferException {
        throw new FileTransferException(stringTable[13]);
    }

    @Override
    public Date getFileTimestamp(String path) throws FileTransferException {
        throw new FileTransferException(stringTable[13]);
    }

    @Override
    public void setFileTimestamp(String path, Date date) throws FileTransferException {
        throw new FileTransferException(stringTable[13]);
    }

    @Override
    public boolean sameChecksum(File localFile, String remotePath) throws FileTransferException {
        throw new FileTransferException(stringTable[13]);
    }

    @Override
    public void renameFile(String fromPath, String toPath) throws FileTransferException {
        throw new FileTransferException(stringTable[13]);
    }

    @Override
    public void deleteFile(String filename) throws FileTransferException {
        throw new FileTransferException(stringTable[13]);
    }

    @Override
    public void download(OutputStream outputStream, String source) throws FileTransferException {
        int token = FileTransferEvent.flowToken();
        try {
            String destination = toRemotePath(source);
            CountingOutputStream countingOutputStream = new CountingOutputStream(outputStream);
            ProgressHandler progressListener = createDownloadListener(source, "", 0, 0);
            long started = Clock.now();
            transfer: {
                if (transferMode == 2) {
                    try {
                        service.get(destination, countingOutputStream, progressListener);
                    } catch (Exception ex) {
                        throw asException(ex);
                    }
                    if (token != 0) {
                        break transfer;
                    }
                }
                Writer writer = new OutputStreamWriter(countingOutputStream);
                service.get(destination, writer, progressListener);
                writer.flush();
            }
            raiseDownloadEvent(source, "", countingOutputStream.getBytesWritten(), Clock.elapsedSince(started));
        } catch (Exception ex) {
            raiseDownloadErrorEvent(source, "");
            throw toFileTransferException(ex);
        }
    }

    @Override
    public File download(String destination, String source) throws FileTransferException {
        int guard = FileTransferEvent.flowGuard();
        CountingOutputStream countingOutputStream = null;
        try {
            String destination1 = toRemotePath(source);
            File localFile = resolveLocalPathFor(destination);
            countingOutputStream = new CountingOutputStream(new FileOutputStream(localFile));
            ProgressHandler progressListener = createDownloadListener(source, localFile.getAbsolutePath(), 0, 0);
            long started = Clock.now();
            transfer: {
                if (transferMode == 2) {
                    try {
                        service.get(destination1, countingOutputStream, progressListener);
                    } catch (Exception ex) {
                        throw asException(ex);
                    }
                    if (guard == 0) {
                        break transfer;
                    }
                }
                Writer writer = new OutputStreamWriter(countingOutputStream);
                service.get(destination1, writer, progressListener);
                writer.flush();
            }
            raiseDownloadEvent(source, localFile.getAbsolutePath(), countingOutputStream.getBytesWritten(),
                    Clock.elapsedSince(started));
            return localFile;
        } catch (Exception ex) {
            raiseDownloadErrorEvent(source, destination);
            throw toFileTransferException(ex);
        } finally {
            StreamUtils.closeQuietly(countingOutputStream);
        }
    }

    @Override
    public void resumeDownload(OutputStream outputStream, String source, long offset) throws FileTransferException {
        if (offset != 0) {
            throw new FileTransferException(stringTable[3]);
        }
        download(outputStream, source);
    }

    @Override
    public void resumeDownload(String destination, String source, long offset) throws FileTransferException {
        if (offset != 0) {
            throw new FileTransferException(stringTable[3]);
        }
        download(destination, source);
    }

    @Override
    public void downloadDir(String source, int allocationLoss, boolean doNotOverwrite, int rawSourcePath)
            throws FileTransferException {
        throw new FileTransferException(stringTable[13]);
    }

    @Override
    public void upload(InputStream sourceStream, long contentLength, String destination, boolean append)
            throws FileTransferException {
        int guard = FileTransferEvent.flowGuard();
        if (append) {
            throw new FileTransferException(stringTable[11]);
        }
        try {
            String destination1 = toRemotePath(destination);
            CountingInputStream countingInputStream = new CountingInputStream(sourceStream);
            ProgressHandler progressListener = createUploadListener(destination, "", 0, contentLength);
            long started = Clock.now();
            transfer: {
                if (transferMode == 2) {
                    try {
                        service.put(countingInputStream,
                                    Long.valueOf(contentLength),
                                    destination1,
                                    progressListener);
                    } catch (Exception ex) {
                        throw asException(ex);
                    }
                    if (guard == 0) {
                        break transfer;
                    }
                }
                service.put(new InputStreamReader(countingInputStream),
                            Long.valueOf(contentLength),
                            destination1,
                            progressListener);
            }
            raiseUploadEvent("", destination, countingInputStream.getBytesRead(), Clock.elapsedSince(started));
        } catch (Exception ex) {
            raiseUploadErrorEvent("", destination);
            throw toFileTransferException(ex);
        }
    }

    @Override
    public void upload(File localFile, String destination, boolean append) throws FileTransferException {
        int token = FileTransferEvent.flowToken();
        if (append) {
            throw new FileTransferException(stringTable[6]);
        }
        CountingInputStream countingInputStream = null;
        try {
            String destination1 = toRemotePath(destination);
            long contentLength = localFile.length();
            countingInputStream = new CountingInputStream(new FileInputStream(localFile));
            ProgressHandler progressListener = createUploadListener(destination, localFile.getAbsolutePath(), 0,
                    contentLength);
            long started = Clock.now();
            transfer: {
                if (transferMode == 2) {
                    try {
                        service.put(countingInputStream,
                                    Long.valueOf(contentLength),
                                    destination1,
                                    progressListener);
                    } catch (Exception ex) {
                        throw asException(ex);
                    }
                    if (token != 0) {
                        break transfer;
                    }
                }
                service.put(new InputStreamReader(countingInputStream),
                            Long.valueOf(contentLength),
                            destination1,
                            progressListener);
            }
            raiseUploadEvent(localFile.getAbsolutePath(),
                             destination,
                             countingInputStream.getBytesRead(),
                             Clock.elapsedSince(started));
        } catch (Exception ex) {
            raiseUploadErrorEvent(localFile.getAbsolutePath(), destination);
            throw toFileTransferException(ex);
        } finally {
            StreamUtils.closeQuietly(countingInputStream);
        }
    }

    @Override
    public void resumeUpload(InputStream sourceStream, long contentLength, String destination, long offset)
            throws FileTransferException {
        if (offset != 0) {
            throw new FileTransferException(stringTable[7]);
        }
        upload(sourceStream, contentLength, destination, false);
    }

    @Override
    public void resumeUpload(File localFile, String destination, long offset) throws FileTransferException {
        if (offset != 0) {
            throw new FileTransferException(stringTable[3]);
        }
        upload(localFile, destination, false);
    }

    @Override
    public String uploadUnique(InputStream sourceStream, String destination) throws FileTransferException {
        throw new FileTransferException(stringTable[13]);
    }

    @Override
    public void uploadDir(File sourceDirectory,
                          int allocationLoss,
                          boolean doNotOverwrite,
                          String destination,
                          int rawSourcePath)
            throws FileTransferException {
        throw new FileTransferException(stringTable[0]);
    }

    @Override
    public void abortUploadThreads() {
        // do nothing
    }

    @Override
    public void abortUploadThread(String filePath) {
        // do nothing
    }

    @Override
    public void abortDownloadThread(String filePath) {
        // do nothing
    }

    @Override
    public void abortDownloadThreads() {
        // do nothing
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

    private void resolveHost() throws UnknownHostException {
        InetAddress.getByName(hostname);
    }

    private Connector<SyncRawConnection> createConnector() throws Exception {
        return DatagramConnector.connectorTo(hostname, port, CONNECT_TIMEOUT);
    }

    private FileTransferException toFileTransferException(Throwable throwable) {
        if (throwable instanceof TftpProtocolException) {
            return protocolErrorToException((TftpProtocolException) throwable);
        }
        if (throwable.getCause() instanceof TftpProtocolException) {
            return protocolErrorToException((TftpProtocolException) throwable.getCause());
        }
        return FileTransferException.wrap(throwable);
    }

    private FileTransferException protocolErrorToException(TftpProtocolException pe) {
        if (pe.code == TftpErrorCode.NO_SUCH_USER.code) {
            return new FileTransferAuthenticationException();
        }
        if (pe.code == TftpErrorCode.ACCESS_VIOLATION.code) {
            return new FileTransferDeniedException();
        }
        return new FileTransferException(pe);
    }

    private String buildRemotePath(String currentDir, String fileName) {
        String trimmed = stripTrailingSuffix(stripRootPrefix(fileName.trim()));
        if (trimmed.startsWith(ROOT_PREFIX)) {
            return trimmed;
        }
        if (CURRENT_DIRECTORY.equals(currentDir)) {
            return ROOT_PREFIX + trimmed;
        }
        return String.format(stringTable[4], currentDir, trimmed).replace(stringTable[8], ROOT_PREFIX);
    }

    private String toRemotePath(String fileName) {
        return buildRemotePath(CURRENT_DIRECTORY, fileName);
    }

    private String stripRootPrefix(String path) {
        return path.startsWith(stringTable[10]) ? path.substring(stringTable[9].length()) : path;
    }

    private String stripTrailingSuffix(String res) {
        if (res.length() > "".length() && res.endsWith("")) {
            return res.substring(0, res.length() - "".length());
        }
        return res;
    }

    private FileTransferRemoteFile toRemoteFile(ListingEntry remoteFile) {
        return new FileTransferRemoteFile(remoteFile.name,
                                          CURRENT_DIRECTORY,
                                          false,
                                          false,
                                          remoteFile.size,
                                          new Date(remoteFile.time),
                                          true,
                                          true);
    }

    private ProgressHandler createUploadListener(String destination, String source, long from, long contentLength) {

        return new TransferProgressListener(destination, CURRENT_DIRECTORY, source, 0, from, contentLength);

    }

    private ProgressHandler createDownloadListener(String destination, String source, long from, long contentLength) {

        return new TransferProgressListener(destination, CURRENT_DIRECTORY, source, 1, from, contentLength);
    }


    private void raiseDownloadEvent(String destination, String source, long bytesTransferred, long duration) {
        raiseEvent(new FileTransferDownloadEvent(this, destination, CURRENT_DIRECTORY, source, bytesTransferred,
                duration, interrupted));
    }

    private void raiseDownloadErrorEvent(String destination, String source) {
        raiseEvent(new FileInfoEvent(this, destination, CURRENT_DIRECTORY, source, 1));
    }

    private void raiseUploadEvent(String destination, String source, long bytesTransferred, long duration) {
        raiseEvent(new FileTransferUploadEvent(this, source, CURRENT_DIRECTORY, destination, bytesTransferred, duration));
    }

    private void raiseUploadErrorEvent(String destination, String source) {
        raiseEvent(new FileInfoEvent(this, source, CURRENT_DIRECTORY, destination, 0));
    }

    private static Exception asException(Exception o) {
        return o;
    }

    private class TransferProgressListener implements ProgressHandler {

        private final String remotePath;
        private final String remoteDir;
        private final String localPath;
        private final long startOffset;
        private final long totalSize;
        private final int mode;

        private TransferProgressListener(String remotePath, String remoteDir, String localPath, int mode, long startOffset, long totalSize) {
            this.remotePath = remotePath;
            this.remoteDir = remoteDir;
            this.localPath = localPath;
            this.mode = mode;
            this.startOffset = startOffset;
            this.totalSize = totalSize;
        }

        @Override
        public void onTransferProgress(long l) {
            raiseEvent(new FileTransferProgressEvent(TftpFileTransfer.this,
                                                     remotePath,
                                                     remoteDir,
                                                     localPath,
                                                     mode,
                                                     startOffset + l,
                                                     0L,
                                                     totalSize));
        }
    }

    // Decodes the string table from two length-prefixed encoded blocks
    static {
        String[] strings = new String[14];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 22;
        int position = -1;
        int key = 125;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 7;
            position = -1;
            key = 95;
        }
        stringTable = strings;
        LIST_COMMAND = stringTable[1];
        FILE_LISTING_TEMPLATE = stringTable[9];
        LISTING_SUFFIX = stringTable[12];
    }
}

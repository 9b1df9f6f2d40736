package com.elrorio.filetransfer;

import com.elrorio.inet.FileInfo;
import com.elrorio.inet.FileInfoFormatter;
import com.elrorio.inet.FtpReplyCode;
import com.elrorio.inet.TftpClientService;
import com.elrorio.inet.TftpException;
import com.elrorio.inet.TftpService;
import com.elrorio.util.Clock;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Time;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.CountingInputStream;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.util.io.LineReader;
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
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings({"unchecked", "deprecation"})
public class TftpFileTransfer extends AbstractFileTransfer {

    private static final Time DEFAULT_TIMEOUT = Time.seconds(3L);
    private static final Time CONNECT_TIMEOUT = Time.seconds(1L);
    private static final String CURRENT_DIRECTORY = "";
    private static final String PARENT_DIRECTORY = "";
    private static final String ROOT_DIRECTORY = "";
    private static final String EMPTY_PATH = "";
    private static final String FILE_LISTING_TEMPLATE = Strings.decode("");
    private static final String LISTING_PATH = Strings.decode("");
    private static final String ROOT_PATH = Strings.decode("");

    // transfer direction codes for progress and error events
    private static final int UPLOAD = 0;
    private static final int DOWNLOAD = 1;

    private long timeout;
    private int proxyPort;
    private TftpService service;

    public TftpFileTransfer(String rhost, int rport, long timeout, int proxyPort, int fileBufferSize, int transferMode, File currentLocalDirectory, Logger logger, Set<FileTransferListener> listeners) {
        super(null, null, 0, null, null, rhost, rport, 0, null, null, fileBufferSize, false, transferMode, null, false, false, TimeZone.getDefault(), currentLocalDirectory, logger, listeners);

        this.timeout = timeout;
        this.proxyPort = proxyPort;
    }

    public TftpFileTransfer(String rhost, int rport, long timeout, int proxyPort, int fileBufferSize, int transferMode, File currentLocalDirectory, Logger logger) {
        this(rhost, rport, timeout, proxyPort, fileBufferSize, transferMode, currentLocalDirectory, logger, Collections.emptySet());
    }

    public TftpFileTransfer(String rhost, int rport, long timeout, int proxyPort, int fileBufferSize) {
        this(rhost, rport, timeout, proxyPort, fileBufferSize, 2, DEFAULT_LOCAL_DIRECTORY, StreamLogger.createConsoleLogger(Level.OFF));
    }

    public TftpFileTransfer(String rhost, int rport, long timeout, int proxyPort) {
        this(rhost, rport, timeout, proxyPort, 512);
    }

    public TftpFileTransfer(String rhost, int rport) {
        this(rhost, rport, DEFAULT_TIMEOUT.toMillis(), 6);
    }

    public long getRetransmitInterval() {
        return timeout;
    }

    public void setRetransmitInterval(long retransmitInterval) {
        this.timeout = retransmitInterval;
    }

    public int getMaxRetransmitAttempts() {
        return proxyPort;
    }

    public void setMaxRetransmitAttempts(int maxRetransmitAttempts) {
        this.proxyPort = maxRetransmitAttempts;
    }

    public Object getImplementation() {
        return service;
    }

    public FileTransfer copy() {
        return new TftpFileTransfer(hostname, port, timeout, proxyPort, transferBufferSizeBytes, transferMode, currentLocalDirectory, logger, listeners);
    }

    public void connect() throws FileTransferException {
        try {
            verifyHost();

            initService();

            service.start(null);

            executorService = Executors.newCachedThreadPool(NamedThreadFactory.create(Strings.get(6)));

            raiseEvent(new FileTransferConnectedEvent(this, hostname));
        } catch (Exception ex) {
            disposeService();
            disposeExecutorService();
            throw translateException(ex);
        }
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

    public void setDir(String path) throws FileTransferException {
    }

    public void setDirUp() throws FileTransferException {
    }

    public Enumeration getDirListing(String pattern) throws FileTransferException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            download(out, LISTING_PATH);

            Vector<FileTransferRemoteFile> fileTransferRemoteFiles = new Vector<>();

            LineReader reader = new LineReader(new ByteArrayInputStream(out.getBuffer(), 0, out.getLength()), 1024);
            byte[] line;
            while ((line = reader.readLine()) != null) {
                FileInfo fileInfo = FileInfoFormatter.parse(new String(line, Strings.get(5)));
                if (fileInfo.name.matches(pattern)) {
                    fileTransferRemoteFiles.add(toRemoteFile(fileInfo));
                }
            }

            return fileTransferRemoteFiles.elements();
        } catch (Exception ex) {
            throw translateException(ex);
        }
    }

    public Vector getRemoteFileList(String pattern) throws FileTransferException {
        Enumeration listing = getDirListing();
        Vector<FileTransferRemoteFile> fileList = new Vector<>();
        while (listing.hasMoreElements()) {
            fileList.add((FileTransferRemoteFile) listing.nextElement());
        }
        return fileList;
    }

    public void makeDirRecursive(String path) throws FileTransferException {
        throw new FileTransferException(Strings.get(0));
    }

    public void deleteDir(String path, boolean recursive) throws FileTransferException {
        throw new FileTransferException(Strings.get(0));
    }

    public boolean exists(String path) throws FileTransferException {
        Enumeration listing = getDirListing();
        while (listing.hasMoreElements()) {
            FileTransferRemoteFile fileTransferRemoteFile = (FileTransferRemoteFile) listing.nextElement();
            if (fileTransferRemoteFile.getFilename().equals(path)) {
                return true;
            }
        }

        return false;
    }

    public boolean isDirectory(String path) {
        return false;
    }

    public long getFilesize(String path) throws FileTransferException {
        throw new FileTransferException(Strings.get(0));
    }

    public Date getFileTimestamp(String path) throws FileTransferException {
        throw new FileTransferException(Strings.get(0));
    }

    public void setFileTimestamp(String path, Date timestamp) throws FileTransferException {
        throw new FileTransferException(Strings.get(0));
    }

    public boolean sameChecksum(File localFile, String remoteFile) throws FileTransferException {
        throw new FileTransferException(Strings.get(0));
    }

    public void renameFile(String oldPath, String newPath) throws FileTransferException {
        throw new FileTransferException(Strings.get(0));
    }

    public void deleteFile(String path) throws FileTransferException {
        throw new FileTransferException(Strings.get(0));
    }

    public void download(OutputStream out, String remoteFile) throws FileTransferException {
        try {
            String path = toRemotePath(remoteFile);

            CountingOutputStream cout = new CountingOutputStream(out);
            TransferProgressListener tl = newDownloadListener(remoteFile, EMPTY_PATH, 0, 0);

            long time = Clock.now();

            // mode 2 transfers raw bytes, other modes go through a character stream
            if (transferMode == 2) {
                service.download(path, cout, tl);
            } else {
                OutputStreamWriter writer = new OutputStreamWriter(cout);
                service.download(path, writer, tl);
                writer.flush();
            }

            raiseDownloadEvent(remoteFile, EMPTY_PATH, cout.getCount(), Clock.elapsedSince(time));
        } catch (Exception ex) {
            raiseDownloadErrorEvent(remoteFile, EMPTY_PATH);
            throw translateException(ex);
        }
    }

    public File download(String localName, String remoteFile) throws FileTransferException {
        CountingOutputStream out = null;

        try {
            String rpath = toRemotePath(remoteFile);

            File localFile = absoluteLocalPathFor(localName);

            out = new CountingOutputStream(new FileOutputStream(localFile));

            TransferProgressListener tl = newDownloadListener(remoteFile, localFile.getAbsolutePath(), 0, 0);

            long time = Clock.now();

            if (transferMode == 2) {
                service.download(rpath, out, tl);
            } else {
                OutputStreamWriter writer = new OutputStreamWriter(out);
                service.download(rpath, writer, tl);
                writer.flush();
            }

            raiseDownloadEvent(remoteFile, localFile.getAbsolutePath(), out.getCount(), Clock.elapsedSince(time));

            return localFile;
        } catch (Exception ex) {
            raiseDownloadErrorEvent(remoteFile, localName);
            throw translateException(ex);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public void resumeDownload(OutputStream out, String remoteFile, long offset) throws FileTransferException {
        if (offset == 0) {
            download(out, remoteFile);
        } else {
            throw new FileTransferException(Strings.get(3));
        }
    }

    public void resumeDownload(String localName, String remoteFile, long offset) throws FileTransferException {
        if (offset == 0) {
            download(localName, remoteFile);
        } else {
            throw new FileTransferException(Strings.get(3));
        }
    }

    public void downloadDir(String remotePath, int depth, boolean onlyNewerFiles, int overwriteMode) throws FileTransferException {
        throw new FileTransferException(Strings.get(0));
    }

    public void upload(InputStream in, long length, String remoteFile, boolean overwrite) throws FileTransferException {
        if (overwrite) {
            throw new FileTransferException(Strings.get(4));
        }

        try {
            String path = toRemotePath(remoteFile);

            CountingInputStream cin = new CountingInputStream(in);
            TransferProgressListener tl = newUploadListener(remoteFile, EMPTY_PATH, 0, length);

            long time = Clock.now();

            if (transferMode == 2) {
                service.upload(cin, length, path, tl);
            } else {
                InputStreamReader reader = new InputStreamReader(cin);
                service.upload(reader, length, path, tl);
            }

            raiseUploadEvent(EMPTY_PATH, remoteFile, cin.getCount(), Clock.elapsedSince(time));
        } catch (Exception ex) {
            raiseUploadErrorEvent(EMPTY_PATH, remoteFile);
            throw translateException(ex);
        }
    }

    public void upload(File localFile, String remoteFile, boolean overwrite) throws FileTransferException {
        if (overwrite) {
            throw new FileTransferException(Strings.get(4));
        }

        CountingInputStream in = null;

        try {
            String path = toRemotePath(remoteFile);

            long length = localFile.length();

            in = new CountingInputStream(new FileInputStream(localFile));

            TransferProgressListener tl = newUploadListener(remoteFile, localFile.getAbsolutePath(), 0, length);

            long time = Clock.now();

            if (transferMode == 2) {
                service.upload(in, length, path, tl);
            } else {
                InputStreamReader reader = new InputStreamReader(in);
                service.upload(reader, length, path, tl);
            }

            raiseUploadEvent(localFile.getAbsolutePath(), remoteFile, in.getCount(), Clock.elapsedSince(time));
        } catch (Exception ex) {
            raiseUploadErrorEvent(localFile.getAbsolutePath(), remoteFile);
            throw translateException(ex);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public void resumeUpload(InputStream in, long length, String remoteFile, long offset) throws FileTransferException {
        if (offset == 0) {
            upload(in, length, remoteFile, false);
        } else {
            throw new FileTransferException(Strings.get(3));
        }
    }

    public void resumeUpload(File localFile, String remoteFile, long offset) throws FileTransferException {
        if (offset == 0) {
            upload(localFile, remoteFile, false);
        } else {
            throw new FileTransferException(Strings.get(3));
        }
    }

    public String uploadUnique(InputStream in, String basename) throws FileTransferException {
        throw new FileTransferException(Strings.get(0));
    }

    public void uploadDir(File localPath, int depth, boolean onlyNewerFiles, String matching, int overwriteMode) throws FileTransferException {
        throw new FileTransferException(Strings.get(0));
    }

    public void abortUploadThreads() {
    }

    public void abortUploadThread(String s) {
    }

    public void abortDownloadThread(String s) {
    }

    public void abortDownloadThreads() {
    }

    protected void initService() throws Exception {
        Connector<SyncRawConnection> connector = createConnector();
        service = new TftpClientService(connector, transferBufferSizeBytes, Time.millis(timeout), proxyPort, logger);
    }

    protected void disposeService() {
        if (service != null) {
            service.dispose();
            service = null;
        }
    }

    private void verifyHost() throws UnknownHostException {
        InetAddress.getByName(hostname);
    }

    private Connector<SyncRawConnection> createConnector() throws Exception {
        return DatagramConnector.connectorTo(hostname, port, CONNECT_TIMEOUT);
    }

    private FileTransferException translateException(Throwable ex) {
        if (ex instanceof TftpException) {
            return translateProtocolException((TftpException) ex);
        } else if (ex.getCause() instanceof TftpException) {
            return translateProtocolException((TftpException) ex.getCause());
        } else {
            return FileTransferException.wrap(ex);
        }
    }

    @SuppressWarnings({"deprecation"})
    private FileTransferException translateProtocolException(TftpException ex) {
        if (ex.code == FtpReplyCode.NO_SUCH_USER.code) {
            return new FileTransferAuthenticationException();
        } else if (ex.code == FtpReplyCode.ACCESS_VIOLATION.code) {
            return new FileTransferDeniedException();
        } else {
            return new FileTransferException(ex);
        }
    }

    private String resolvePath(String workingDirectory, String fileName) {
        fileName = fileName.trim();
        fileName = stripTrailingSuffix(stripListingTemplate(fileName));

        if (fileName.startsWith(ROOT_DIRECTORY)) {
            return fileName;
        } else if (CURRENT_DIRECTORY.equals(workingDirectory)) {
            return ROOT_DIRECTORY + fileName;
        } else {
            fileName = String.format(Strings.get(1), workingDirectory, fileName);
            return fileName.replace(Strings.get(2), ROOT_DIRECTORY);
        }
    }

    private String toRemotePath(String fileName) {
        return resolvePath(CURRENT_DIRECTORY, fileName);
    }

    private String stripListingTemplate(String fileName) {
        return fileName.startsWith(FILE_LISTING_TEMPLATE) ? fileName.substring(FILE_LISTING_TEMPLATE.length()) : fileName;
    }

    private String stripTrailingSuffix(String fileName) {
        return fileName.length() > PARENT_DIRECTORY.length() && fileName.endsWith(PARENT_DIRECTORY) ? fileName.substring(0, fileName.length() - PARENT_DIRECTORY.length()) : fileName;
    }

    private FileTransferRemoteFile toRemoteFile(FileInfo fileInfo) {
        return new FileTransferRemoteFile(fileInfo.name, CURRENT_DIRECTORY, false, false, fileInfo.size, new Date(fileInfo.timestamp), true, true);
    }

    private TransferProgressListener newUploadListener(String remoteFile, String localFile, long start, long length) {
        return new TransferProgressListener(remoteFile, CURRENT_DIRECTORY, localFile, UPLOAD, start, length);
    }

    private TransferProgressListener newDownloadListener(String remoteFile, String localFile, long start, long length) {
        return new TransferProgressListener(remoteFile, CURRENT_DIRECTORY, localFile, DOWNLOAD, start, length);
    }

    private void raiseDownloadEvent(String remotePath, String localPath, long length, long time) {
        raiseEvent(new FileTransferDownloadEvent(this, remotePath, CURRENT_DIRECTORY, localPath, length, time, interrupted));
    }

    private void raiseDownloadErrorEvent(String remotePath, String localPath) {
        raiseEvent(new FileInfoEvent(this, remotePath, CURRENT_DIRECTORY, localPath, DOWNLOAD));
    }

    private void raiseUploadEvent(String localPath, String remotePath, long length, long time) {
        raiseEvent(new FileTransferUploadEvent(this, remotePath, CURRENT_DIRECTORY, localPath, length, time));
    }

    private void raiseUploadErrorEvent(String localPath, String remotePath) {
        raiseEvent(new FileInfoEvent(this, remotePath, CURRENT_DIRECTORY, localPath, UPLOAD));
    }

    private class TransferProgressListener implements com.elrorio.inet.TransferProgressListener {

        private final String remotePath;
        private final String localPath;
        private final String label;
        private final int direction;
        private final long offset;
        private final long totalSize;

        public TransferProgressListener(String remotePath, String localPath, String label, int direction, long offset, long totalSize) {
            super();

            this.remotePath = remotePath;
            this.localPath = localPath;
            this.label = label;
            this.direction = direction;
            this.offset = offset;
            this.totalSize = totalSize;
        }

        public void onTransferProgress(long bytesTransferred) {
            raiseEvent(new FileTransferProgressEvent(TftpFileTransfer.this, remotePath, localPath, label, direction, offset + bytesTransferred, 0, totalSize));
        }
    }

    private static final class Strings {

        private static final String[] strings = new String[7];

        static {
            strings[0] = decode("");
            strings[1] = decode("");
            strings[2] = decode("");
            strings[3] = decode("");
            strings[4] = decode("");
            strings[5] = decode("");
            strings[6] = decode("");
        }

        static String get(int index) {
            return strings[index];
        }

        // XORs each character with a repeating five-value key
        static String decode(String encoded) {
            char[] data = encoded.toCharArray();
            for (int i = 0; i < data.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 17;
                        break;
                    default:
                        key = 48;
                        break;
                }
                data[i] = (char) (data[i] ^ key);
            }
            return new String(data).intern();
        }
    }
}

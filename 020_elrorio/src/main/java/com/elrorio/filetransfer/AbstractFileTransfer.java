package com.elrorio.filetransfer;

import com.elrorio.util.FileSizes;
import com.elrorio.util.Directories;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.logging.DebugLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * AbstractFileTransfer is an abstract implementation of FileTransfer.
 */
public abstract class AbstractFileTransfer implements FileTransfer {

    protected final static File DEFAULT_LOCAL_DIRECTORY;

    protected static final String FILE_LISTING_TEMPLATE;

    // Configuration Settings
    protected String proxyType;
    protected String proxyHost;
    protected int proxyPort;
    protected String proxyUsername;
    protected String proxyPassword;
    protected String hostname;
    protected int port;
    protected long timeout;
    protected String username;
    protected String password;
    protected int transferBufferSizeBytes;
    protected boolean passiveTransferModeRequired;
    protected int transferMode;
    protected String wireEncoding;
    protected boolean uploadedFileTimestampPreservingRequired;
    protected boolean downloadedFileTimestampPreservingRequired;
    protected boolean checksumVerificationRequired;
    protected TimeZone timeZone;
    protected Path currentLocalDirectory;
    // set of secondary configuration settings
    protected final Logger logger;
    protected final Set<FileTransferListener> listeners;
    protected ExecutorService executorService;
    // state
    protected boolean connected;
    protected volatile boolean interrupted;
    private static final String[] messages;

    protected AbstractFileTransfer(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String hostname, int port, long timeout, String username, String password, int transferBufferSizeBytes, boolean passiveTransferModeRequired, int transferMode, String wireEncoding, boolean uploadedFileTimestampPreservingRequired, boolean downloadedFileTimestampPreservingRequired, boolean checksumVerificationRequired, TimeZone timeZone, File currentLocalDirectory, Logger logger, Set<FileTransferListener> listeners) {
        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        this.hostname = hostname;
        this.port = port;
        this.timeout = timeout;
        this.username = username;
        this.password = password;
        this.transferBufferSizeBytes = transferBufferSizeBytes;
        this.passiveTransferModeRequired = passiveTransferModeRequired;
        this.transferMode = transferMode;
        this.wireEncoding = wireEncoding;
        this.uploadedFileTimestampPreservingRequired = uploadedFileTimestampPreservingRequired;
        this.downloadedFileTimestampPreservingRequired = downloadedFileTimestampPreservingRequired;
        this.checksumVerificationRequired = checksumVerificationRequired;
        FtpEventListener.checkNotNull(timeZone);
        this.timeZone = timeZone;
        FtpEventListener.checkArgument(currentLocalDirectory.isDirectory(), messages[7]);
        this.currentLocalDirectory = currentLocalDirectory.toPath().normalize().toAbsolutePath();
        FtpEventListener.checkNotNull(logger);
        this.logger = logger;
        FtpEventListener.checkNotNull(listeners);
        this.listeners = new CopyOnWriteArraySet<FileTransferListener>(listeners);
    }

    public FileTransfer setProxyType(String proxyType) {
        this.proxyType = proxyType;
        return this;
    }

    public FileTransfer setProxyHost(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        return this;
    }

    public FileTransfer setProxyAuthentication(String proxyUsername, String proxyPassword) {
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        return this;
    }

    public void clearProxySettings() {
        this.proxyType = null;
        this.proxyHost = null;
        this.proxyPort = 0;
        this.proxyUsername = null;
        this.proxyPassword = null;
    }

    public String getHostname() {
        return hostname;
    }

    public FileTransfer setHostname(String hostname) {
        FtpEventListener.checkNotNull(hostname);
        this.hostname = hostname;
        return this;
    }

    public int getPort() {
        return port;
    }

    public FileTransfer setPort(int port) {
        this.port = port;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    public FileTransfer setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public FileTransfer setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public FileTransfer setPassword(String password) {
        this.password = password;
        return this;
    }

    public int getBlockTransferSize() {
        return transferBufferSizeBytes;
    }

    public FileTransfer setBlockTransferSize(int transferBufferSizeBytes) {
        this.transferBufferSizeBytes = transferBufferSizeBytes;
        return this;
    }

    public boolean getPassive() {
        return passiveTransferModeRequired;
    }

    public FileTransfer setPassive(boolean passiveTransferModeRequired) {
        this.passiveTransferModeRequired = passiveTransferModeRequired;
        return this;
    }

    public int getMode() {
        return transferMode;
    }

    public FileTransfer setAscii() {
        this.transferMode = 1;
        return this;
    }

    public FileTransfer setBinary() {
        this.transferMode = 2;
        return this;
    }

    public FileTransfer setAuto(boolean auto) {
        transferMode = auto ? 0 : 2;
        return this;
    }

    public String getWireEncoding() {
        return wireEncoding;
    }

    public FileTransfer setWireEncoding(String wireEncoding) {
        this.wireEncoding = wireEncoding;
        return this;
    }

    public FileTransfer setPreserveFileUploadTimestamp(boolean uploadedFileTimestampPreservingRequired) {
        this.uploadedFileTimestampPreservingRequired = uploadedFileTimestampPreservingRequired;
        return this;
    }

    public FileTransfer setPreserveFileDownloadTimestamp(boolean downloadedFileTimestampPreservingRequired) {
        this.downloadedFileTimestampPreservingRequired = downloadedFileTimestampPreservingRequired;
        return this;
    }

    public boolean isChecksumVerificationRequired() {
        return checksumVerificationRequired;
    }

    public FileTransfer setChecksumVerificationRequired(boolean checksumVerificationRequired) {
        this.checksumVerificationRequired = checksumVerificationRequired;
        return this;
    }

    public FileTransfer setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    public boolean getDebug() {
        return logger.getLevel() == Level.FINEST;
    }

    public FileTransfer setDebug(boolean debug) {
        logger.setLevel(debug ? Level.FINEST : Level.OFF);
        return this;
    }

    public PrintStream getDebugStream() {
        return (logger instanceof DebugLogger) ? (PrintStream) ((DebugLogger) logger).getStream() : null;
    }

    public FileTransfer setDebugStream(PrintStream debugStream) {
        if (logger instanceof DebugLogger) {
            ((DebugLogger) logger).setStream(debugStream);
        }
        return this;
    }

    public void addFileTransferListener(FileTransferListener listener) {
        FtpEventListener.checkNotNull(listener);
        listeners.add(listener);
    }

    public void removeFileTransferListener(FileTransferListener listener) {
        listeners.remove(listener);
    }

    public File getLocalDir() {
        return currentLocalDirectory.toFile();
    }

    public FileTransfer setLocalDir(File directory) {
        FtpEventListener.checkArgument(directory.isDirectory(), messages[5]);
        currentLocalDirectory = directory.toPath().normalize().toAbsolutePath();
        return this;
    }

    public Enumeration getLocalDirListing(final String filenamePattern) {
        File localDirectory = getLocalDir();
        File[] files = localDirectory.listFiles(new AbstractFileTransfer$FilenamePatternFilter(this, filenamePattern));
        return files != null ? Collections.enumeration(Arrays.asList(files)) : new Vector<Object>().elements();
    }

    public Enumeration getLocalDirListing() {
        return getLocalDirListing(messages[6]);
    }

    public File makeLocalDir(String directory) throws FileTransferException {
        File directoryFile = resolveLocalPathFor(directory);
        try {
            return Directories.create(directoryFile);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void close() {
        try {
            disconnect();
        } catch (Exception ignored) {
        }
    }

    public String getDirListingAsString(String pattern) throws FileTransferException {
        StringBuilder builder = new StringBuilder();
        Enumeration listing = getDirListing(pattern);
        while (listing.hasMoreElements()) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) listing.nextElement();
            String entry = formatRemoteFile(remoteFile);
            builder.append(entry);
        }
        return builder.toString();
    }

    public Enumeration<FileTransferRemoteFile> getDirListing() throws FileTransferException {
        return getDirListing(messages[6]);
    }

    public String getDirListingAsString() throws FileTransferException {
        return getDirListingAsString(messages[6]);
    }

    public Enumeration getNameListing(String pattern) throws FileTransferException {
        Vector<String> nameListing = new Vector<String>();
        Enumeration listing = getDirListing(pattern);
        while (listing.hasMoreElements()) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) listing.nextElement();
            nameListing.add(remoteFile.getFilename());
        }
        return nameListing.elements();
    }

    public Enumeration getNameListing() throws FileTransferException {
        return getNameListing(messages[2]);
    }

    public Vector<FileTransferRemoteFile> getRemoteFileList(String directory) throws FileTransferException {
        return new Vector<FileTransferRemoteFile>(new RecursiveFileListOperation(directory).applyTo(this).files());
    }

    public long getRecursiveDirectorySize(String directory) throws FileTransferException {
        long total = 0;
        Enumeration entries = getRemoteFileList(directory).elements();
        while (entries.hasMoreElements()) {
            FileTransferRemoteFile entry = (FileTransferRemoteFile) entries.nextElement();
            total += entry.getFilesize();
        }
        return total;
    }

    public int getRecursiveDirectoryFileCount(String directory) throws FileTransferException {
        int count = 0;
        Enumeration entries = getRemoteFileList(directory).elements();
        while (entries.hasMoreElements()) {
            FileTransferRemoteFile entry = (FileTransferRemoteFile) entries.nextElement();
            if (!entry.isDirectory()) {
                count++;
            }
        }
        return count;
    }

    public FileTransfer setFileModificationTime(String remote, Date date) throws FileTransferException {
        setFileTimestamp(remote, date);
        return this;
    }

    public void makeDir(String directory) throws FileTransferException {
        makeDirRecursive(directory);
    }

    public void deleteDir(String directory) throws FileTransferException {
        deleteDir(directory, false);
    }

    public void mdelete(String pattern) throws FileTransferException {
        Enumeration listing = getDirListing(pattern);
        while (listing.hasMoreElements()) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) listing.nextElement();
            if (remoteFile.isDirectory()) {
                deleteDir(remoteFile.getFilename(), true);
            } else {
                deleteFile(remoteFile.getFilename());
            }
        }
    }

    public void download(OutputStream stream, String remote) throws FileTransferException {
        resumeDownload(stream, remote, 0);
    }

    public File download(String filename) throws FileTransferException {
        return download(filename, filename);
    }

    public void resumeDownload(String filename, long offset) throws FileTransferException {
        resumeDownload(filename, filename, offset);
    }

    public void mdownload(Enumeration files) throws FileTransferException {
        while (files.hasMoreElements()) {
            if (interrupted) {
                return;
            }
            String filename = (String) files.nextElement();
            download(filename);
        }
    }

    public void mdownload(String pattern) throws FileTransferException {
        Enumeration listing = getDirListing(pattern);
        while (listing.hasMoreElements()) {
            if (interrupted) {
                return;
            }
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) listing.nextElement();
            if (!remoteFile.isDirectory()) {
                download(remoteFile.getFilename());
            }
        }
    }

    public void downloadDir(String directory, int mode, boolean disableRecurse) throws FileTransferException {
        downloadDir(directory, mode, disableRecurse, 0);
    }

    public void downloadDir(String directory) throws FileTransferException {
        downloadDir(directory, 0, false);
    }

    public void upload(InputStream inputStream, long inputStreamLength, String remote, boolean autoResume) throws FileTransferException {
        long offset = autoResume ? safeSizeOf(remote) : 0;
        resumeUpload(inputStream, inputStreamLength, remote, offset);
    }

    public void upload(byte[] bytes, String remote, boolean autoResume) throws FileTransferException {
        upload(new ByteArrayInputStream(bytes), bytes.length, remote, autoResume);
    }

    public void upload(byte[] bytes, String remote) throws FileTransferException {
        upload(bytes, remote, false);
    }

    public void upload(File localFile, String remote) throws FileTransferException {
        upload(localFile, remote, false);
    }

    public void upload(File file, boolean autoResume) throws FileTransferException {
        upload(file, file.getName(), autoResume);
    }

    public void upload(String tempSuffix, File localFile) throws FileTransferException {
        String tempFilename = localFile.getName() + tempSuffix;
        upload(localFile, tempFilename);
        renameFile(tempFilename, localFile.getName());
    }

    public void upload(File file) throws FileTransferException {
        upload(file, false);
    }

    public void upload(String filename, String remote, boolean autoResume) throws FileTransferException {
        File localFile = resolveLocalPathFor(filename);
        upload(localFile, remote, autoResume);
    }

    public void upload(String filename, String remote) throws FileTransferException {
        upload(filename, remote, false);
    }

    public void upload(String filename, boolean autoResume) throws FileTransferException {
        File localFile = resolveLocalPathFor(filename);
        upload(localFile, localFile.getName(), autoResume);
    }

    public void upload(String filename) throws FileTransferException {
        upload(filename, false);
    }

    public void resumeUpload(File localFile, long offset) throws FileTransferException {
        resumeUpload(localFile, localFile.getName(), offset);
    }

    public void resumeUpload(String filename, long offset) throws FileTransferException {
        File localFile = resolveLocalPathFor(filename);
        resumeUpload(localFile, offset);
    }

    public String uploadUnique(File localFile) throws FileTransferException {
        try (InputStream inputStream = Files.newInputStream(localFile.toPath())) {
            return uploadUnique(inputStream, localFile.getName());
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public String uploadUnique(String filename) throws FileTransferException {
        File localFile = resolveLocalPathFor(filename);
        return uploadUnique(localFile);
    }

    public void mupload(Enumeration files) throws FileTransferException {
        while (files.hasMoreElements()) {
            if (interrupted) {
                return;
            }
            String filename = (String) files.nextElement();
            upload(filename);
        }
    }

    public void mupload(String pattern) throws FileTransferException {
        Enumeration listing = getLocalDirListing(pattern);
        while (listing.hasMoreElements()) {
            if (interrupted) {
                return;
            }
            File localFile = (File) listing.nextElement();
            if (!localFile.isDirectory()) {
                upload(localFile);
            }
        }
    }

    public void uploadDir(File directory, int mode, boolean disableRecurse, String remote) throws FileTransferException {
        uploadDir(directory, mode, disableRecurse, remote, 0);
    }

    public void uploadDir(File directory, String remote) throws FileTransferException {
        uploadDir(directory, 0, false, remote);
    }

    public void uploadDir(File directory) throws FileTransferException {
        uploadDir(directory, "");
    }

    public InputStream getInputStream(String remote, long offset) throws FileTransferException {
        try {
            FileTransferPipedInputStream inputStream = FileTransferPipedInputStream.streamFor(this, remote, offset);
            executorService.submit(inputStream);
            return inputStream;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public OutputStream getOutputStream(String remote, long offset) throws FileTransferException {
        try {
            FileTransferPipedOutputStream outputStream = FileTransferPipedOutputStream.streamFor(this, remote, offset, 0L);
            executorService.submit(outputStream);
            return outputStream;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void interrupt() {
        interrupted = true;
    }

    public boolean interrupted() {
        return interrupted;
    }

    public void reset() {
        interrupted = false;
    }

    protected void disposeExecutorService() {
        if (executorService == null) {
            return;
        }
        executorService.shutdownNow();
        executorService = null;
    }

    protected File resolveLocalPathFor(String fileOrDirectory) {
        return currentLocalDirectory.resolve(fileOrDirectory).normalize().toAbsolutePath().toFile();
    }

    protected void safeSetModificationTime(File localFile, long remoteTimestamp) {
        if (!downloadedFileTimestampPreservingRequired) {
            return;
        }
        try {
            Files.setLastModifiedTime(localFile.toPath(), FileTime.fromMillis(remoteTimestamp));
        } catch (Exception e) {
            logError(e);
        }
    }

    protected void safeSetModificationTime(String remoteFile, File localFile) {
        if (!downloadedFileTimestampPreservingRequired) {
            return;
        }
        try {
            Date fileTimestamp = getFileTimestamp(remoteFile);
            Files.setLastModifiedTime(localFile.toPath(), FileTime.fromMillis(fileTimestamp.getTime()));
        } catch (Exception e) {
            logError(e);
        }
    }

    protected void safeSetModificationTime(File localFile, String remoteFile) {
        if (!uploadedFileTimestampPreservingRequired) {
            return;
        }
        try {
            setFileTimestamp(remoteFile, new Date(localFile.lastModified()));
        } catch (Exception e) {
            logError(e);
        }
    }

    protected void safeCheckChecksum(File localFile, String remoteFile) throws Exception {
        if (!checksumVerificationRequired) {
            return;
        }
        try {
            boolean sameChecksum = sameChecksum(localFile, remoteFile);
            if (!sameChecksum) {
                throw new Exception(String.format(messages[3], localFile, remoteFile));
            }
        } catch (FileTransferException e) {
            logError(e);
        }
    }

    protected long safeSizeOf(String remote) {
        try {
            return getFilesize(remote);
        } catch (Exception e) {
            return 0;
        }
    }

    protected String formatRemoteFile(FileTransferRemoteFile remoteFile) {
        return MessageFormat.format(messages[1], remoteFile.isDirectory() ? 0 : 1, remoteFile.getFilename(), remoteFile.isReadable() ? 0 : 1, remoteFile.isWritable() ? 0 : 1, FileSizes.format(remoteFile.getFilesize()), remoteFile.getFileDate());
    }

    protected void raiseEvent(FileTransferEvent event) {
        for (FileTransferListener listener : listeners) {
            event.accept(listener);
        }
    }

    protected void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[4], e);
        }
    }

    static {
        String[] strings = new String[8];
        int i = 0;

        String s = "";

        int ss = s.length();

        int k = -1;
        char cur = 138;
        // strings of the first block are decoded with 37, those of the second block with 122
        int hk = 37;
        boolean lastBlock = false;
        while (true) {
            k++;
            String subs = s.substring(k, k + cur);
            char[] rch = subs.toCharArray();

            for (int rk = 0; rch.length > rk; ++rk) {
                int key;
                switch (rk % 7) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 78;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 42;
                        break;
                    default:
                        key = 117;
                        break;
                }

                rch[rk] = (char) (rch[rk] ^ (hk ^ key));
            }

            strings[i++] = new String(rch).intern();

            if ((k = k + cur) < ss) {
                cur = s.charAt(k);
                continue;
            }
            if (lastBlock) {
                break;
            }

            s = "";
            ss = s.length();
            cur = 2;
            k = -1;
            hk = 122;
            lastBlock = true;
        }

        messages = strings;

        FILE_LISTING_TEMPLATE = messages[0];

        DEFAULT_LOCAL_DIRECTORY = new File("");
    }
}

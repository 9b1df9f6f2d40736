package com.elrorio.filetransfer;

import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.UnitFormat;
import com.elrorio.util.log.SwappableLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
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
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for {@link FileTransfer} implementations holding the shared connection and transfer settings.
 */
public abstract class AbstractFileTransfer implements FileTransfer {

    protected static final File DEFAULT_LOCAL_DIRECTORY;
    protected static final String FILE_LISTING_TEMPLATE;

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
    protected final Logger logger;
    protected final Set<FileTransferListener> listeners;
    protected ExecutorService executorService;
    protected boolean connected;
    protected volatile boolean interrupted;

    static {
        // the string table is stored as length-prefixed encoded segments in two blocks
        String[] strings = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        AbstractFileTransfer.setCurrentDirectory("");
        char segmentLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            strings[count++] = decode(encoded.substring(position, position + segmentLength), 93);
            position += segmentLength;
            if (position >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        encoded = "";
        encodedLength = "".length();
        segmentLength = '@';
        position = -1;
        while (true) {
            position++;
            strings[count++] = decode(encoded.substring(position, position + segmentLength), 51);
            position += segmentLength;
            if (position >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        decodedStrings = strings;
        FILE_LISTING_TEMPLATE = strings[1];
        DEFAULT_LOCAL_DIRECTORY = new File("");
    }

    protected AbstractFileTransfer(String proxyType, String proxyHost, int proxyPort,
                                   String proxyUsername, String proxyPassword, String hostname, int port, long timeout, String username,
                                   String password, int transferBufferSizeBytes, boolean passiveTransferModeRequired, int transferMode,
                                   String wireEncoding, boolean uploadedFileTimestampPreservingRequired,
                                   boolean downloadedFileTimestampPreservingRequired, boolean checksumVerificationRequired, TimeZone timeZone,
                                   File localDirectory, Logger logger, Set<FileTransferListener> listeners) {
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
        Parameters.assertNotNull(timeZone);
        this.timeZone = timeZone;
        Parameters.assertTrue(localDirectory.isDirectory(), decodedStrings[2]);
        currentLocalDirectory = localDirectory.toPath().normalize().toAbsolutePath();
        Parameters.assertNotNull(logger);
        this.logger = logger;
        Parameters.assertNotNull(listeners);
        this.listeners = new CopyOnWriteArraySet<>(listeners);
    }

    @Override
    public FileTransfer setProxyType(String proxyType) {
        this.proxyType = proxyType;
        return this;
    }

    @Override
    public FileTransfer setProxyHost(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        return this;
    }

    @Override
    public FileTransfer setProxyAuthentication(String proxyUsername, String proxyPassword) {
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        return this;
    }

    @Override
    public void clearProxySettings() {
        proxyType = null;
        proxyHost = null;
        proxyPort = 0;
        proxyUsername = null;
        proxyPassword = null;
    }

    @Override
    public String getHostname() {
        return hostname;
    }

    @Override
    public FileTransfer setHostname(String hostname) {
        Parameters.assertNotNull(hostname);
        this.hostname = hostname;
        return this;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public FileTransfer setPort(int port) {
        this.port = port;
        return this;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public FileTransfer setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public FileTransfer setUsername(String username) {
        this.username = username;
        return this;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public FileTransfer setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public int getBlockTransferSize() {
        return transferBufferSizeBytes;
    }

    @Override
    public FileTransfer setBlockTransferSize(int transferBufferSizeBytes) {
        this.transferBufferSizeBytes = transferBufferSizeBytes;
        return this;
    }

    @Override
    public boolean getPassive() {
        return passiveTransferModeRequired;
    }

    @Override
    public FileTransfer setPassive(boolean passiveTransferModeRequired) {
        this.passiveTransferModeRequired = passiveTransferModeRequired;
        return this;
    }

    @Override
    public int getMode() {
        return transferMode;
    }

    @Override
    public FileTransfer setAscii() {
        transferMode = 1;
        return this;
    }

    @Override
    public FileTransfer setBinary() {
        transferMode = 2;
        return this;
    }

    @Override
    public FileTransfer setAuto(boolean auto) {
        transferMode = auto ? 0 : 2;
        return this;
    }

    @Override
    public String getWireEncoding() {
        return wireEncoding;
    }

    @Override
    public FileTransfer setWireEncoding(String wireEncoding) {
        this.wireEncoding = wireEncoding;
        return this;
    }

    @Override
    public FileTransfer setPreserveFileUploadTimestamp(boolean preserve) {
        uploadedFileTimestampPreservingRequired = preserve;
        return this;
    }

    @Override
    public FileTransfer setPreserveFileDownloadTimestamp(boolean preserve) {
        downloadedFileTimestampPreservingRequired = preserve;
        return this;
    }

    @Override
    public boolean isChecksumVerificationRequired() {
        return checksumVerificationRequired;
    }

    @Override
    public FileTransfer setChecksumVerificationRequired(boolean checksumVerificationRequired) {
        this.checksumVerificationRequired = checksumVerificationRequired;
        return this;
    }

    @Override
    public FileTransfer setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    @Override
    public boolean getDebug() {
        return logger.getLevel() == Level.FINEST;
    }

    @Override
    public FileTransfer setDebug(boolean debug) {
        logger.setLevel(debug ? Level.FINEST : Level.OFF);
        return this;
    }

    @Override
    public PrintStream getDebugStream() {
        return logger instanceof SwappableLogger
                ? (PrintStream) ((SwappableLogger) logger).getOutputStream() : null;
    }

    @Override
    public FileTransfer setDebugStream(PrintStream stream) {
        if (logger instanceof SwappableLogger) {
            ((SwappableLogger) logger).redirectOutput(stream);
        }
        return this;
    }

    @Override
    public void addFileTransferListener(FileTransferListener listener) {
        Parameters.assertNotNull(listener);
        listeners.add(listener);
    }

    @Override
    public void removeFileTransferListener(FileTransferListener listener) {
        listeners.remove(listener);
    }

    @Override
    public File getLocalDir() {
        return currentLocalDirectory.toFile();
    }

    @Override
    public FileTransfer setLocalDir(File directory) {
        Parameters.assertTrue(directory.isDirectory(), decodedStrings[4]);
        currentLocalDirectory = directory.toPath().normalize().toAbsolutePath();
        return this;
    }

    public Enumeration getLocalDirListing(final String regex) {
        File[] files = getLocalDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().matches(regex);
            }
        });
        return files != null ? Collections.enumeration(Arrays.asList(files)) : new Vector().elements();
    }

    @Override
    public Enumeration getLocalDirListing() {
        return getLocalDirListing(decodedStrings[0]);
    }

    @Override
    public File makeLocalDir(String path) throws FileTransferException {
        File directory = resolveLocalPathFor(path);
        try {
            return FileUtils.createDirectory(directory);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void close() {
        try {
            disconnect();
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getDirListingAsString(String filter) throws FileTransferException {
        Enumeration files = getDirListing(filter);
        String currentDirectory = getCurrentDirectory();
        StringBuilder builder = new StringBuilder();
        for (; files.hasMoreElements(); ) {
            builder.append(formatRemoteFile((FileTransferRemoteFile) files.nextElement()));
            if (currentDirectory == null) {
                break;
            }
        }
        return builder.toString();
    }

    @Override
    public Enumeration<FileTransferRemoteFile> getDirListing() throws FileTransferException {
        return getDirListing(decodedStrings[7]);
    }

    @Override
    public String getDirListingAsString() throws FileTransferException {
        return getDirListingAsString(decodedStrings[0]);
    }

    @Override
    public Enumeration getNameListing(String filter) throws FileTransferException {
        Enumeration files = getDirListing(filter);
        String currentDirectory = getCurrentDirectory();
        Vector names = new Vector();
        for (; files.hasMoreElements(); ) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) files.nextElement();
            if (currentDirectory == null) {
                break;
            }
            names.add(file.getFilename());
        }
        return names.elements();
    }

    @Override
    public Enumeration getNameListing() throws FileTransferException {
        return getNameListing(decodedStrings[0]);
    }

    @Override
    public long getRecursiveDirectorySize(String directory) throws FileTransferException {
        Enumeration files = getRemoteFileList(directory).elements();
        String currentDirectory = getCurrentDirectory();
        long size = 0;
        for (; files.hasMoreElements(); ) {
            size += ((FileTransferRemoteFile) files.nextElement()).getFilesize();
            if (currentDirectory == null) {
                break;
            }
        }
        return size;
    }

    @Override
    public int getRecursiveDirectoryFileCount(String directory) throws FileTransferException {
        Enumeration files = getRemoteFileList(directory).elements();
        String currentDirectory = getCurrentDirectory();
        int count = 0;
        for (; files.hasMoreElements(); ) {
            boolean isDirectory = ((FileTransferRemoteFile) files.nextElement()).isDirectory();
            if (currentDirectory == null) {
                return isDirectory ? 1 : 0;
            }
            if (!isDirectory) {
                count++;
            }
        }
        return count;
    }

    @Override
    public FileTransfer setFileModificationTime(String path, Date date) throws FileTransferException {
        setFileTimestamp(path, date);
        return this;
    }

    @Override
    public void makeDir(String path) throws FileTransferException {
        makeDirRecursive(path);
    }

    @Override
    public void deleteDir(String path) throws FileTransferException {
        deleteDir(path, false);
    }

    @Override
    public void mdelete(String filter) throws FileTransferException {
        String currentDirectory = getCurrentDirectory();
        Enumeration files = getDirListing(filter);
        for (; files.hasMoreElements(); ) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) files.nextElement();
            if (file.isDirectory()) {
                deleteDir(file.getFilename(), true);
                if (currentDirectory == null) {
                    deleteFile(file.getFilename());
                }
            } else {
                deleteFile(file.getFilename());
            }
            if (currentDirectory == null) {
                break;
            }
        }
    }

    @Override
    public void download(OutputStream output, String remoteFile) throws FileTransferException {
        resumeDownload(output, remoteFile, 0);
    }

    @Override
    public File download(String remoteFile) throws FileTransferException {
        return download(remoteFile, remoteFile);
    }

    @Override
    public void resumeDownload(String remoteFile, long position) throws FileTransferException {
        resumeDownload(remoteFile, remoteFile, position);
    }

    @Override
    public void mdownload(Enumeration files) throws FileTransferException {
        String currentDirectory = getCurrentDirectory();
        for (; files.hasMoreElements() && !interrupted; ) {
            download((String) files.nextElement());
            if (currentDirectory == null) {
                break;
            }
        }
    }

    @Override
    public void mdownload(String filter) throws FileTransferException {
        String currentDirectory = getCurrentDirectory();
        Enumeration files = getDirListing(filter);
        for (; files.hasMoreElements() && !interrupted; ) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) files.nextElement();
            if (!file.isDirectory()) {
                download(file.getFilename());
            }
            if (currentDirectory == null) {
                break;
            }
        }
    }

    @Override
    public void downloadDir(String remoteDir, int options, boolean recurse) throws FileTransferException {
        downloadDir(remoteDir, options, recurse, 0);
    }

    @Override
    public void downloadDir(String remoteDir) throws FileTransferException {
        downloadDir(remoteDir, 0, false);
    }

    @Override
    public void upload(InputStream input, long length, String remoteFile, boolean append) throws FileTransferException {
        long fileSize = 0;
        if (append) {
            fileSize = safeSizeOf(remoteFile);
        }
        resumeUpload(input, length, remoteFile, fileSize);
    }

    @Override
    public void upload(byte[] data, String remoteFile, boolean append) throws FileTransferException {
        upload(new ByteArrayInputStream(data), data.length, remoteFile, append);
    }

    @Override
    public void upload(byte[] data, String remoteFile) throws FileTransferException {
        upload(data, remoteFile, false);
    }

    @Override
    public void upload(File file, String remoteFile) throws FileTransferException {
        upload(file, remoteFile, false);
    }

    @Override
    public void upload(File file, boolean append) throws FileTransferException {
        upload(file, file.getName(), append);
    }

    @Override
    public void upload(String tempSuffix, File file) throws FileTransferException {
        String tempName = file.getName() + tempSuffix;
        upload(file, tempName);
        renameFile(tempName, file.getName());
    }

    @Override
    public void upload(File file) throws FileTransferException {
        upload(file, false);
    }

    @Override
    public void upload(String localFile, String remoteFile, boolean append) throws FileTransferException {
        File file = resolveLocalPathFor(localFile);
        upload(file, remoteFile, append);
    }

    @Override
    public void upload(String localFile, String remoteFile) throws FileTransferException {
        upload(localFile, remoteFile, false);
    }

    @Override
    public void upload(String localFile, boolean append) throws FileTransferException {
        File file = resolveLocalPathFor(localFile);
        upload(file, file.getName(), append);
    }

    @Override
    public void upload(String localFile) throws FileTransferException {
        upload(localFile, false);
    }

    @Override
    public void resumeUpload(File file, long position) throws FileTransferException {
        resumeUpload(file, file.getName(), position);
    }

    @Override
    public void resumeUpload(String localFile, long position) throws FileTransferException {
        File file = resolveLocalPathFor(localFile);
        resumeUpload(file, position);
    }

    @Override
    public String uploadUnique(File file) throws FileTransferException {
        try {
            try (InputStream input = Files.newInputStream(file.toPath());) {
                return uploadUnique(input, file.getName());
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String uploadUnique(String localFile) throws FileTransferException {
        File file = resolveLocalPathFor(localFile);
        return uploadUnique(file);
    }

    @Override
    public void mupload(Enumeration files) throws FileTransferException {
        String currentDirectory = getCurrentDirectory();
        for (; files.hasMoreElements() && !interrupted; ) {
            upload((String) files.nextElement());
            if (currentDirectory == null) {
                break;
            }
        }
    }

    @Override
    public void mupload(String filter) throws FileTransferException {
        String currentDirectory = getCurrentDirectory();
        Enumeration files = getLocalDirListing(filter);
        for (; files.hasMoreElements() && !interrupted; ) {
            File file = (File) files.nextElement();
            if (!file.isDirectory()) {
                upload(file);
            }
            if (currentDirectory == null) {
                break;
            }
        }
    }

    @Override
    public void uploadDir(File file, int options, boolean recurse, String wildcard) throws FileTransferException {
        uploadDir(file, options, recurse, wildcard, 0);
    }

    @Override
    public void uploadDir(File file, String wildcard) throws FileTransferException {
        uploadDir(file, 0, false, wildcard);
    }

    @Override
    public void uploadDir(File file) throws FileTransferException {
        uploadDir(file, "");
    }

    @Override
    public InputStream getInputStream(String remotePath, long resumePosition) throws FileTransferException {
        try {
            FileTransferPipedInputStream is = FileTransferPipedInputStream.streamFor(this, remotePath, resumePosition);
            executorService.submit(is);
            return is;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public OutputStream getOutputStream(String remotePath, long appendPosition) throws FileTransferException {
        try {
            FileTransferPipedOutputStream os = FileTransferPipedOutputStream.streamFor(this, remotePath, appendPosition, 0);
            executorService.submit(os);
            return os;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public boolean interrupted() {
        return interrupted;
    }

    @Override
    public void reset() {
        interrupted = false;
    }

    protected void disposeExecutorService() {
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
    }

    protected File resolveLocalPathFor(String path) {
        return currentLocalDirectory.resolve(path).normalize().toAbsolutePath().toFile();
    }

    protected void safeSetModificationTime(File file, long serverTime) {
        try {
            if (!downloadedFileTimestampPreservingRequired) {
                return;
            }
            Files.setLastModifiedTime(file.toPath(), FileTime.fromMillis(serverTime));
        } catch (Exception ignored) {
            logError(ignored);
        }
    }

    protected void safeSetModificationTime(String remoteFile, File localFile) {
        try {
            if (!downloadedFileTimestampPreservingRequired) {
                return;
            }
            Date serverTime = getFileTimestamp(remoteFile);
            Files.setLastModifiedTime(localFile.toPath(), FileTime.fromMillis(serverTime.getTime()));
        } catch (Exception ignored) {
            logError(ignored);
        }
    }

    protected void safeSetModificationTime(File localFile, String remoteFile) {
        try {
            if (!uploadedFileTimestampPreservingRequired) {
                return;
            }
            setFileTimestamp(remoteFile, new Date(localFile.lastModified()));
        } catch (Exception ignored) {
            logError(ignored);
        }
    }

    protected void safeCheckChecksum(File localFile, String remoteFile) throws Exception {
        try {
            if (!checksumVerificationRequired) {
                return;
            }
            if (!sameChecksum(localFile, remoteFile)) {
                throw new Exception(String.format(decodedStrings[6], localFile, remoteFile));
            }
        } catch (FileTransferException ignored) {
            logError(ignored);
        }
    }

    protected long safeSizeOf(String remoteFile) {
        try {
            return getFilesize(remoteFile);
        } catch (Exception e) {
            return 0;
        }
    }

    protected String formatRemoteFile(FileTransferRemoteFile file) {
        return MessageFormat.format(decodedStrings[5], (file.isDirectory() ? 0 : 1),
                file.getFilename(), (file.isReadable() ? 0 : 1), (file.isWritable() ? 0 : 1), UnitFormat
                        .format4(file.getFilesize()), file.getFileDate());
    }

    protected void raiseEvent(FileTransferEvent event) {
        String currentDirectory = getCurrentDirectory();
        for (Iterator<FileTransferListener> i = listeners.iterator(); i.hasNext(); ) {
            event.accept(i.next());
            if (currentDirectory == null) {
                break;
            }
        }
    }

    protected void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, decodedStrings[3], e);
        }
    }

    public static void setCurrentDirectory(String directory) {
        AbstractFileTransfer.CURRENT_DIRECTORY = directory;
    }

    public static String getCurrentDirectory() {
        return AbstractFileTransfer.CURRENT_DIRECTORY;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static final String[] decodedStrings;
    private static String CURRENT_DIRECTORY;
}

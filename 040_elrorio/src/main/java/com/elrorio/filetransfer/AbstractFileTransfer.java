package com.elrorio.filetransfer;

import com.elrorio.util.Checks;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.UnitFormat;
import com.elrorio.util.logging.StreamLogger;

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
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractFileTransfer implements FileTransfer {

    protected static final File DEFAULT_LOCAL_DIRECTORY = new File("");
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

    protected AbstractFileTransfer(
        String proxyType,
        String proxyHost,
        int proxyPort,
        String proxyUsername,
        String proxyPassword,
        String hostname,
        int port,
        long timeout,
        String username,
        String password,
        int transferBufferSizeBytes,
        boolean passiveTransferModeRequired,
        int transferMode,
        String wireEncoding, 
        boolean uploadedFileTimestampPreservingRequired,
        boolean downloadedFileTimestampPreservingRequired,
        boolean checksumVerificationRequired,
        TimeZone timeZone,
        File localDirectory,
        Logger logger,
        Set<FileTransferListener> listeners) {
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
        Checks.notNull(timeZone);
        this.timeZone = timeZone;
        Checks.checkArgument(localDirectory.isDirectory(), messageTable[7]);
        this.currentLocalDirectory = localDirectory.toPath().normalize().toAbsolutePath();
        Checks.notNull(logger);
        this.logger = logger;
        Checks.notNull(listeners);
        this.listeners = new CopyOnWriteArraySet<FileTransferListener>(listeners);
    }

    @Override
    public FileTransfer setProxyType(String proxyType) {
        this.proxyType = proxyType;
        return this;
    }

    @Override
    public FileTransfer setProxyHost(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
        return this;
    }

    @Override
    public FileTransfer setProxyAuthentication(String username, String password) {
        this.proxyUsername = username;
        this.proxyPassword = password;
        return this;
    }

    @Override
    public void clearProxySettings() {
        this.proxyType = null;
        this.proxyHost = null;
        this.proxyPort = 0;
        this.proxyUsername = null;
        this.proxyPassword = null;
    }

    @Override
    public String getHostname() {
        return hostname;
    }


    @Override
    public FileTransfer setHostname(String hostname) {
        Checks.notNull((Object) hostname);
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
    public FileTransfer setTimeout(long millis) {
        timeout = millis;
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
    public FileTransfer setBlockTransferSize(int sizeBytes) {
        transferBufferSizeBytes = sizeBytes;
        return this;
    }


    @Override
    public boolean getPassive() {
        return passiveTransferModeRequired;
    }


    @Override
    public FileTransfer setPassive(boolean value) {
        passiveTransferModeRequired = value;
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
    public FileTransfer setAuto(boolean value) {
        int tmp;
        tmp = value ? 0 : 2;
        transferMode = tmp;
        return this;
    }


    @Override
    public String getWireEncoding() {
        return wireEncoding;
    }


    @Override
    public FileTransfer setWireEncoding(String enc) {
        wireEncoding = enc;
        return this;
    }


    @Override
    public FileTransfer setPreserveFileUploadTimestamp(boolean value) {
        uploadedFileTimestampPreservingRequired = value;
        return this;
    }


    @Override
    public FileTransfer setPreserveFileDownloadTimestamp(boolean value) {
        downloadedFileTimestampPreservingRequired = value;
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
    public FileTransfer setDebug(boolean value) {
        logger.setLevel(value? Level.FINEST : Level.OFF);
        return this;
    }

    @Override
    public PrintStream getDebugStream() {
        if(!(logger instanceof StreamLogger)) {
            return null;
        }
        StreamLogger streamLogger = (StreamLogger) logger;
        return (PrintStream) streamLogger.getStream();
    }

    @Override
    public FileTransfer setDebugStream(PrintStream stream) {
        if(logger instanceof StreamLogger) {
            StreamLogger streamLogger = (StreamLogger) logger;
            streamLogger.setStream(stream);
        }
        return this;
    }

    @Override
    public void addFileTransferListener(FileTransferListener listener) {
        Checks.notNull(listener);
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
    public FileTransfer setLocalDir(File file) {
        Checks.checkArgument(file.isDirectory(), messageTable[3]);
        currentLocalDirectory = file.toPath().normalize().toAbsolutePath();
        return this;
    }


    /**
     * Gets a listing of the current local directory. Not a part of the FileTransfer interface.
     * @param pattern a regular expression the file names must match
     * @return Enumeration of {@link File} instances.
     */
    public Enumeration getLocalDirListing(final String pattern) {
        final File parent = getLocalDir();
        File[] list = parent.listFiles(new FileFilter() {

            @Override
            public boolean accept(File aFile) {
                return aFile.getName().matches(pattern);
            }
        });
        if(list == null) {
            return new Vector().elements();
        }
        return Collections.enumeration(Arrays.asList(list));
    }


    /**
     * Gets a listing of the files in the current local directory.
     *
     * @return Enumeration of {@link File} instances.
     */
    @Override
    public Enumeration getLocalDirListing() {
        return getLocalDirListing(messageTable[0]);
    }


    /**
     * Creates a local directory relative to the current local directory.
     *
     * @param dt The directory to be created.
     * @throws FileTransferException On File IO error.
     */
    @Override
    public File makeLocalDir(String dt) throws FileTransferException {
        File file = resolveLocalPathFor(dt);
        try {
            return FileDeleter.createDirectory(file);
        } catch(Exception e) {
            throw FileTransferException.wrap(e);
        }
    }


    @Override
    public void close() {
        try {
            disconnect();
        } catch (Exception e) {
            // we do not care anymore
        }
    }


    /**
     * Returns a String containing the formatted entries of a remote directory listing.
     *
     * @param regex The pattern passed on to {@link #getDirListing(String)}.
     * @return   A string with one formatted entry per listed remote file.
     * @throws com.elrorio.filetransfer.FileTransferException An error occurred while
     *           communicating with the server.
     * @see      #getDirListing()
     */
    @Override
    public String getDirListingAsString(String regex) throws FileTransferException {
        Enumeration enumeration = getDirListing(regex);
        StringBuilder builder = new StringBuilder();
        while(enumeration.hasMoreElements()) {
            String message = formatRemoteFile((FileTransferRemoteFile)enumeration.nextElement());
            builder.append(message);
        }
        return builder.toString();
    }


    /**
     * Returns an {@link Enumeration} of {@link FileTransferRemoteFile}s listing the current remote directory.
     */
    @Override
    public Enumeration<FileTransferRemoteFile> getDirListing() throws FileTransferException {
        return getDirListing(messageTable[5]);
    }


    /**
     * Returns a formatted String listing the current remote directory.
     *
     * @see #getDirListing()
     */
    @Override
    public String getDirListingAsString() throws FileTransferException {
        return getDirListingAsString(messageTable[0]);
    }


    /**
     * Returns an {@link Enumeration} of the names of the files in a remote
     * directory listing.
     *
     * @param regex The pattern passed on to {@link #getDirListing(String)}.
     */
    @Override
    public Enumeration getNameListing(String regex) throws FileTransferException {
        Enumeration enumeration = getDirListing(regex);
        Vector vector = new Vector();
        while(enumeration.hasMoreElements()) {
            FileTransferRemoteFile ftrf = (FileTransferRemoteFile) enumeration.nextElement();
            vector.add(ftrf.getFilename());
        }
        return vector.elements();
    }


    /**
     * Returns an {@link Enumeration} of the names of the files in the current
     * remote directory.
     */
    @Override
    public Enumeration getNameListing() throws FileTransferException {
        return getNameListing(messageTable[0]);
    }

    /**
     * Calculates the size of a given remote folder by summing the sizes
     * of all entries returned by {@link #getRemoteFileList(String)}.
     *
     * @param remotePath The path to the remote folder
     * @return The folder size in bytes.
     */
    @Override
    public long getRecursiveDirectorySize(String remotePath) throws FileTransferException {
        long result = 0;
        Enumeration remoteFileList = getRemoteFileList(remotePath).elements();
        while(remoteFileList.hasMoreElements()) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) remoteFileList.nextElement();
            long filesize = remoteFile.getFilesize();
            result += filesize;
        }
        return result;
    }

    /**
     * Counts the entries returned by {@link #getRemoteFileList(String)}
     * that are not directories.
     * 
     * @param remotePath The path to the remote folder
     * @return The number of regular files.
     */
    @Override
    public int getRecursiveDirectoryFileCount(String remotePath) throws FileTransferException {
        int result = 0;
        Enumeration remoteFileList = getRemoteFileList(remotePath).elements();
        while (remoteFileList.hasMoreElements()) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) remoteFileList.nextElement();
            if (!remoteFile.isDirectory()) {
                result += 1;
            }
        }
        return result;
    }


    /**
     * Alias for {@link #setFileTimestamp(String, Date)}
     *
     * @param path String file path
     * @param modificationTime new file modification time
     */
    @Override
    public FileTransfer setFileModificationTime(String path, Date modificationTime) throws FileTransferException {
        setFileTimestamp(path, modificationTime);
        return this;
    }

    @Override
    public void makeDir(String remotePath) throws FileTransferException {
        makeDirRecursive(remotePath);
    }

    @Override
    public void deleteDir(String remotePath) throws FileTransferException {
        deleteDir(remotePath, false);
    }


    /**
     * Deletes every entry of the remote directory listing for the given
     * argument. Files are deleted with {@link #deleteFile(String)},
     * directories with {@code deleteDir(name, true)}.
     *
     * @param remotePath The pattern passed on to {@link #getDirListing(String)}.
     */
    @Override
    public void mdelete(String remotePath) throws FileTransferException {
        Enumeration dirListing = getDirListing(remotePath);
        while(dirListing.hasMoreElements()) {
            FileTransferRemoteFile next = (FileTransferRemoteFile) dirListing.nextElement();
            if(next.isDirectory()) {
                deleteDir(next.getFilename(), true);
            } else {
                deleteFile(next.getFilename());
            }
        }
    }

    @Override
    public void download(OutputStream os, String remoteFile) throws FileTransferException {
        resumeDownload(os, remoteFile, 0L);
    }


    @Override
    public File download(String file) throws FileTransferException {
        return download(file, file);
    }


    @Override
    public void resumeDownload(String remoteFile, long offset) throws FileTransferException {
        resumeDownload(remoteFile, remoteFile, offset);
    }


    @Override
    public void mdownload(Enumeration files) throws FileTransferException {
        while(files.hasMoreElements()) {
            if(interrupted){
                return;
            }
            download((String) files.nextElement());
        }
    }


    @Override
    public void mdownload(String regex) throws FileTransferException {
        Enumeration dirListing = getDirListing(regex);
        while(dirListing.hasMoreElements()) {
            if(interrupted){
                return;
            }
            FileTransferRemoteFile rf = (FileTransferRemoteFile)dirListing.nextElement();
            if(!rf.isDirectory()) {
                download(rf.getFilename());
            }
        }
    }


    @Override
    public void downloadDir(String dir, int depth, boolean overwriteRequired) throws FileTransferException {
        downloadDir(dir, depth, overwriteRequired, 0);
    }


    @Override
    public void downloadDir(String dir) throws FileTransferException {
        downloadDir(dir, 0, false);
    }


    /**
     * Uploads data to the remote host from a stream by calling
     * {@link FileTransfer#resumeUpload(InputStream, long, String, long)}.
     * The offset is the size of the existing remote file if
     * {@code checkExistingFileSize} is set, otherwise 0.
     *
     * @param is   the stream where data will be read from
     * @param path the path of the remote target file
     * @throws FileTransferException An error occurred while communicating with the server.
     */
    @Override
    public void upload(InputStream is, long size, String path, boolean checkExistingFileSize) throws FileTransferException {
        long offset = 0;
        if (checkExistingFileSize) {
            offset = safeSizeOf(path);
        }
        resumeUpload(is, size, path, offset);
    }


    @Override
    public void upload(byte[] data, String path, boolean checkExistingFileSize) throws FileTransferException {
        upload(new ByteArrayInputStream(data), data.length, path, checkExistingFileSize);
    }


    @Override
    public void upload(byte[] data, String path) throws FileTransferException {
        upload(data, path, false);
    }


    @Override
    public void upload(File file, String remotePath) throws FileTransferException {
        upload(file, remotePath, false);
    }

    @Override
    public void upload(File file, boolean checkExistingFileSize) throws FileTransferException {
        upload(file, file.getName(), checkExistingFileSize);
    }

    @Override
    public void upload(String suffix, File file) throws FileTransferException {
        String tempFilename = file.getName() + suffix;
        upload(file, tempFilename);
        renameFile(tempFilename, file.getName());
    }

    @Override
    public void upload(File file) throws FileTransferException {
        upload(file, false);
    }


    @Override
    public void upload(String inFile, String remotePath, boolean checkExistingFileSize) throws FileTransferException {
        upload(resolveLocalPathFor(inFile), remotePath, checkExistingFileSize);
    }


    @Override
    public void upload(String inFile, String remotePath) throws FileTransferException {
        upload(inFile, remotePath, false);
    }

    @Override
    public void upload(String path, boolean checkExistingFileSize) throws FileTransferException {
        File filePath = resolveLocalPathFor(path);
        upload(filePath, filePath.getName(), checkExistingFileSize);
    }


    @Override
    public void upload(String inFile) throws FileTransferException {
        upload(inFile, false);
    }


    @Override
    public void resumeUpload(File file, long offset) throws FileTransferException {
        resumeUpload(file, file.getName(), offset);
    }


    @Override
    public void resumeUpload(String inFile, long offset) throws FileTransferException {
        resumeUpload(resolveLocalPathFor(inFile), offset);
    }


    @Override
    public String uploadUnique(File file) throws FileTransferException {
        try {
            try(InputStream is = Files.newInputStream(file.toPath())) {
              return uploadUnique(is, file.getName());
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }


    @Override
    public String uploadUnique(String inFile) throws FileTransferException {
        return uploadUnique(resolveLocalPathFor(inFile));
    }


    @Override
    public void mupload(Enumeration files) throws FileTransferException {
        while(files.hasMoreElements()) {
            if(interrupted){
                return;
            }
            upload((String) files.nextElement());
        }
    }


    @Override
    public void mupload(String regex) throws FileTransferException {
        Enumeration dirListing = getLocalDirListing(regex);
        while(dirListing.hasMoreElements()) {
            if(interrupted){
                return;
            }
            File rf = (File)dirListing.nextElement();
            if(!rf.isDirectory()) {
                upload(rf);
            }
        }
    }


    @Override
    public void uploadDir(File dir, int depth, boolean overwriteRequired, String subDir) throws FileTransferException {
        uploadDir(dir, depth, overwriteRequired, subDir, 0);
    }


    @Override
    public void uploadDir(File file, String subDir) throws FileTransferException {
        uploadDir(file, 0, false, subDir);
    }


    @Override
    public void uploadDir(File file) throws FileTransferException {
        uploadDir(file, "");
    }

    @Override
    public InputStream getInputStream(String remoteFile, long offset) throws FileTransferException {
        try {
            FileTransferPipedInputStream pipedInputStream = FileTransferPipedInputStream.streamFor(this, remoteFile, offset);
            executorService.submit(pipedInputStream);
            return pipedInputStream;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }


    @Override
    public OutputStream getOutputStream(String remoteFile, long offset) throws FileTransferException {
        try {
            FileTransferPipedOutputStream outputStream = FileTransferPipedOutputStream.streamFor(this, remoteFile, offset, 0L);
            executorService.submit(outputStream);
            return outputStream;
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
        if (executorService == null) {
            return;
        }
        executorService.shutdownNow();
        executorService = null;
    }

    protected File resolveLocalPathFor(String path) {
        return currentLocalDirectory.resolve(path).normalize().toAbsolutePath().toFile();
    }

    protected void safeSetModificationTime(File localFile, long timestamp) {
        if (!downloadedFileTimestampPreservingRequired) {
            return;
        }

        try {
            Path localPath = localFile.toPath();
            Files.setLastModifiedTime(localPath, FileTime.fromMillis(timestamp));
        } catch ( Exception e ) {
            logError(e);
        }

    }

    protected void safeSetModificationTime(String remoteFile, File localFile) {
        if(!downloadedFileTimestampPreservingRequired) {
            return;
        }

        boolean thereWasAnError = false;
        Date timestamp = null;
        Exception error = null;

        try {
            timestamp = getFileTimestamp(remoteFile);
        } catch ( Exception e ) {
            error = e;
            thereWasAnError = true;
        }

        if ( !thereWasAnError ) {
            try {
                Path localPath = localFile.toPath();
                Files.setLastModifiedTime(localPath, FileTime.fromMillis(timestamp.getTime()));
            } catch ( Exception e ) {
                error = e;
                thereWasAnError = true;
            }
        }

        if ( thereWasAnError ) {
            logError(error);
        }

    }

    protected void safeSetModificationTime(File localFile, String remoteFile) {
        if(!uploadedFileTimestampPreservingRequired) {
            return;
        }

        try {
            long timeMillis = localFile.lastModified();
            Date timestamp = new Date(timeMillis);
            setFileTimestamp(remoteFile, timestamp);
        } catch ( Exception e ) {
            logError(e);
        }

    }

    protected void safeCheckChecksum(File localFile, String remoteFile) throws Exception {
        if (!checksumVerificationRequired) {
            return;
        }

        boolean areEqual;

        try {
            areEqual = sameChecksum(localFile, remoteFile);
        } catch ( FileTransferException e ) {
            logError(e);
            return;
        }

        if ( !areEqual ) {
            throw new Exception(String.format(
                    messageTable[2],
                    localFile,
                    remoteFile));
        }

    }

    protected long safeSizeOf(String file) {
        try {
            return getFilesize(file);
        } catch (Exception e) {
            return 0;
        }
    }

    protected String formatRemoteFile(FileTransferRemoteFile file) {
        String message = MessageFormat.format(
            messageTable[6],
            new Object[] {file.isDirectory() ? 0 : 1,
                          file.getFilename(),
                          file.isReadable() ? 0 : 1,
                          file.isWritable() ? 0 : 1,
                          UnitFormat.format2(file.getFilesize()),
                          file.getFileDate()
            });
        return message;
    }

    protected void raiseEvent(FileTransferEvent event) {
        for (FileTransferListener listener : listeners) {
            event.accept(listener);
        }
    }

    protected void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING,
                       messageTable[1],
                       e);
        }
    }


    private static final String[] messageTable;
    static {
        // Each encoded table holds length-prefixed segments, XOR-masked with a per-table key.
        String[] mt = new String[8];
        int index = 0;
        String s = "";
        int key = 120;
        int segmentLength = 2;
        int pos = 0;
        boolean secondTable = false;
        while (true) {
            char[] chars = s.substring(pos, pos + segmentLength).toCharArray();
            for(int c2=0; c2<chars.length; c2++) {
                char char1 = chars[c2];
                int mask1;
                switch (c2%7) {
                    case 0: mask1 = 0x67; break;
                    case 1: mask1 = 0x2C; break;
                    case 2: mask1 = 0x64; break;
                    case 3: mask1 = 0x22; break;
                    case 4: mask1 = 0x06; break;
                    case 5: mask1 = 0x2D; break;
                    default: mask1 = 0x5D; break;
                }
                chars[c2] = (char)(char1 ^ (key ^ mask1));
            }
            mt[index++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < s.length()) {
                segmentLength = s.charAt(pos);
                pos++;
            } else if (!secondTable) {
                secondTable = true;
                s = "";
                key = 103;
                segmentLength = 0x8a;
                pos = 0;
            } else {
                break;
            }
        }
        messageTable = mt;
        FILE_LISTING_TEMPLATE = messageTable[4];
    }

}

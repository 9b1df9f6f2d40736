package com.elrorio.filetransfer;

import com.elrorio.util.FileUtils;
import com.elrorio.util.HelpCommand;
import com.elrorio.util.Parameters;
import com.elrorio.util.UnitFormatter;
import com.elrorio.util.log.RedirectableLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.DirectoryStream;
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
    protected int diskBufferSizeBytes;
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

    protected AbstractFileTransfer(String proxyType, String proxyHost, int proxyPort,
                                   String proxyUsername, String proxyPassword, String hostname,
                                   int port, long timeout, String username, String password,
                                   int transferBufferSizeBytes, int diskBufferSizeBytes,
                                   boolean passiveTransferModeRequired, int transferMode,
                                   String wireEncoding, boolean uploadedFileTimestampPreservingRequired,
                                   boolean downloadedFileTimestampPreservingRequired,
                                   boolean checksumVerificationRequired, TimeZone timeZone,
                                   File currentLocalDirectory, Logger logger,
                                   Set<FileTransferListener> initialListeners) {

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
        this.diskBufferSizeBytes = diskBufferSizeBytes;
        this.passiveTransferModeRequired = passiveTransferModeRequired;
        this.transferMode = transferMode;
        this.wireEncoding = wireEncoding;
        this.uploadedFileTimestampPreservingRequired = uploadedFileTimestampPreservingRequired;
        this.downloadedFileTimestampPreservingRequired = downloadedFileTimestampPreservingRequired;
        this.checksumVerificationRequired = checksumVerificationRequired;
        Parameters.assertNotNull(timeZone);
        this.timeZone = timeZone;
        Parameters.assertTrue(currentLocalDirectory.isDirectory(), strings[1]);
        this.currentLocalDirectory = currentLocalDirectory.toPath().normalize().toAbsolutePath();
        Parameters.assertNotNull(logger);
        this.logger = logger;
        Parameters.assertNotNull(initialListeners);
        listeners = new CopyOnWriteArraySet<>(initialListeners);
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

    public int getDiskBufferSizeBytes() {
        return diskBufferSizeBytes;
    }

    @Override
    public void setDiskBufferSizeBytes(int diskBufferSizeBytes) {
        this.diskBufferSizeBytes = diskBufferSizeBytes;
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
    public FileTransfer setAuto(boolean onoff) {
        transferMode = onoff ? 0 : 2;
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
    public FileTransfer setTimeZone(TimeZone newTimeZone) {
        timeZone = newTimeZone;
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
        return (logger instanceof RedirectableLogger) ? (PrintStream)((RedirectableLogger)logger).getOutputStream() : null;
    }

    @Override
    public FileTransfer setDebugStream(PrintStream debugStream) {
        if (logger instanceof RedirectableLogger) ((RedirectableLogger)logger).setOutput(debugStream);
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
    public FileTransfer setLocalDir(File localDir) {
        Parameters.assertTrue(localDir.isDirectory(), strings[3]);
        currentLocalDirectory = localDir.toPath().normalize().toAbsolutePath();
        return this;
    }

    public Enumeration getLocalDirListing(final String filterRegex) {
        File[] listing = getLocalDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().matches(filterRegex);
            }
        });
        return listing != null ? Collections.enumeration(Arrays.asList(listing)) : new Vector().elements();
    }

    @Override
    public Enumeration getLocalDirListing() {
        return getLocalDirListing(strings[4]);
    }

    @Override
    public File makeLocalDir(String localDir) throws FileTransferException {
        File file = resolveLocalPathFor(localDir);
        try {
            return FileUtils.createDirectory(file);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void test() throws FileTransferException {
        if (!isConnected()) {
            connect();
            disconnect();
        }
    }

    @Override
    public void close() {
        try {
            disconnect();
        } catch (Exception ignored) {}
    }

    @Override
    public String getDirListingAsString(String dir) throws FileTransferException {
        StringBuilder dirListing = new StringBuilder();
        Enumeration e = getDirListing(dir);

        while (e.hasMoreElements()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) e.nextElement();
            dirListing.append(formatRemoteFile(file));
        }

        return dirListing.toString();
    }

    @Override
    public Enumeration<FileTransferRemoteFile> getDirListing() throws FileTransferException {
        return getDirListing(strings[0]);
    }

    @Override
    public String getDirListingAsString() throws FileTransferException {
        return getDirListingAsString(strings[0]);
    }

    @Override
    public Enumeration getNameListing(String dir) throws FileTransferException {
        Enumeration e = getDirListing(dir);
        Vector nameListing = new Vector();

        while (e.hasMoreElements()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) e.nextElement();
            nameListing.add(file.getFilename());
        }

        return nameListing.elements();
    }

    @Override
    public Enumeration getNameListing() throws FileTransferException {
        return getNameListing(strings[0]);
    }

    @Override
    public Vector<FileTransferRemoteFile> getRemoteFileList(String path) throws FileTransferException {
        RecursiveFileListOperation operation = new RecursiveFileListOperation(path);
        return new Vector<>(operation.applyTo(this).files());
    }

    @Override
    public DirectoryStream<FileTransferRemoteFile> directoryStream() throws FileTransferException {
        final Enumeration entries = getDirListing();
        return new DirectoryStream<FileTransferRemoteFile>() {
            @Override
            public Iterator<FileTransferRemoteFile> iterator() {
                return new HelpCommand<>(entries);
            }

            @Override
            public void close() {}
        };
    }

    @Override
    public long getRecursiveDirectorySize(String path) throws FileTransferException {
        long size = 0;
        Enumeration e = getRemoteFileList(path).elements();

        while (e.hasMoreElements()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) e.nextElement();
            size += file.getFilesize();
        }

        return size;
    }

    @Override
    public int getRecursiveDirectoryFileCount(String path) throws FileTransferException {
        int count = 0;
        Enumeration e = getRemoteFileList(path).elements();

        while (e.hasMoreElements()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) e.nextElement();
            if (!file.isDirectory()) count++;
        }

        return count;
    }

    @Override
    public FileTransfer setFileModificationTime(String filename, Date datetime) throws FileTransferException {
        setFileTimestamp(filename, datetime);
        return this;
    }

    @Override
    public void makeDir(String dir) throws FileTransferException {
        makeDirRecursive(dir);
    }

    @Override
    public void deleteDir(String dir) throws FileTransferException {
        deleteDir(dir, false);
    }

    @Override
    public void mdelete(String filenames) throws FileTransferException {
        Enumeration remoteFiles = getDirListing(filenames);

        while (remoteFiles.hasMoreElements()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) remoteFiles.nextElement();
            if (file.isDirectory()) deleteDir(file.getFilename(), true);
            else deleteFile(file.getFilename());
        }
    }

    @Override
    public void download(OutputStream out, String srcFile) throws FileTransferException {
        resumeDownload(out, srcFile, 0L);
    }

    @Override
    public File download(String source) throws FileTransferException {
        return download(source, source);
    }

    @Override
    public void resumeDownload(String source, long offset) throws FileTransferException {
        resumeDownload(source, source, offset);
    }

    @Override
    public void mdownload(Enumeration files) throws FileTransferException {
        while (files.hasMoreElements() && !interrupted) {
            download((String)files.nextElement());
        }
    }

    @Override
    public void mdownload(String filenames) throws FileTransferException {
        Enumeration remoteFiles = getDirListing(filenames);

        while (remoteFiles.hasMoreElements() && !interrupted) {
            FileTransferRemoteFile file = (FileTransferRemoteFile)remoteFiles.nextElement();
            if (!file.isDirectory()) download(file.getFilename());
        }
    }

    @Override
    public void downloadDir(String sourceDir, int depth, boolean checksumVerificationRequired) throws FileTransferException {
        downloadDir(sourceDir, depth, checksumVerificationRequired, 0);
    }

    @Override
    public void downloadDir(String dir) throws FileTransferException {
        downloadDir(dir, 0, false);
    }

    @Override
    public void upload(InputStream in, long size, String destinationFile, boolean checksumRequired) throws FileTransferException {
        long restartPoint = checksumRequired ? safeSizeOf(destinationFile) : 0L;
        resumeUpload(in, size, destinationFile, restartPoint);
    }

    @Override
    public void upload(byte[] bytes, String destinationFile, boolean checksumRequired) throws FileTransferException {
        upload(new ByteArrayInputStream(bytes), bytes.length, destinationFile, checksumRequired);
    }

    @Override
    public void upload(byte[] bytes, String destinationFile) throws FileTransferException {
        upload(bytes, destinationFile, false);
    }

    @Override
    public void upload(File source, String file) throws FileTransferException {
        upload(source, file, false);
    }

    @Override
    public void upload(File source, boolean checksumRequired) throws FileTransferException {
        upload(source, source.getName(), checksumRequired);
    }

    @Override
    public void upload(String tmpSuffix, File source) throws FileTransferException {
        String tmpFileName = source.getName() + tmpSuffix;
        upload(source, tmpFileName);
        renameFile(tmpFileName, source.getName());
    }

    @Override
    public void upload(File source) throws FileTransferException {
        upload(source, false);
    }

    @Override
    public void upload(String source, String destinationFile, boolean checksumRequired) throws FileTransferException {
        upload(resolveLocalPathFor(source), destinationFile, checksumRequired);
    }

    @Override
    public void upload(String source, String destinationFile) throws FileTransferException {
        upload(source, destinationFile, false);
    }

    @Override
    public void upload(String source, boolean checksumRequired) throws FileTransferException {
        File file = resolveLocalPathFor(source);
        upload(file, file.getName(), checksumRequired);
    }

    @Override
    public void upload(String source) throws FileTransferException {
        upload(source, false);
    }

    @Override
    public void resumeUpload(File source, long restartPoint) throws FileTransferException {
        resumeUpload(source, source.getName(), restartPoint);
    }

    @Override
    public void resumeUpload(String source, long restartPoint) throws FileTransferException {
        resumeUpload(resolveLocalPathFor(source), restartPoint);
    }

    @Override
    public String uploadUnique(File source) throws FileTransferException {
        try (InputStream in = Files.newInputStream(source.toPath())) {
            return uploadUnique(in, source.getName());
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String uploadUnique(String source) throws FileTransferException {
        return uploadUnique(resolveLocalPathFor(source));
    }

    @Override
    public void mupload(Enumeration files) throws FileTransferException {
        while (files.hasMoreElements() && !interrupted) {
            upload((String) files.nextElement());
        }
    }

    @Override
    public void mupload(String source) throws FileTransferException {
        Enumeration localFiles = getLocalDirListing(source);

        while (localFiles.hasMoreElements() && !interrupted) {
            File file = (File)localFiles.nextElement();
            if (!file.isDirectory()) upload(file);
        }
    }

    @Override
    public void uploadDir(File dir, int depth, boolean checksumVerificationRequired, String destDir) throws FileTransferException {
        uploadDir(dir, depth, checksumVerificationRequired, destDir, 0);
    }

    @Override
    public void uploadDir(File dir, String dest) throws FileTransferException {
        uploadDir(dir, 0, false, dest);
    }

    @Override
    public void uploadDir(File dir) throws FileTransferException {
        uploadDir(dir, "");
    }

    @Override
    public InputStream getInputStream(String file, long startOffset) throws FileTransferException {
        try {
            FileTransferPipedInputStream stream = FileTransferPipedInputStream.streamFor(this, file, startOffset);
            executorService.submit(stream);
            return stream;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public OutputStream getOutputStream(String file, long startOffset) throws FileTransferException {
        try {
            FileTransferPipedOutputStream stream = FileTransferPipedOutputStream.streamFor(this, file, startOffset, 0L);
            executorService.submit(stream);
            return stream;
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
        return currentLocalDirectory.resolve(path)
                .normalize()
                .toAbsolutePath()
                .toFile();
    }

    protected void safeSetModificationTime(File destination, long modificationTime) {
        if (!downloadedFileTimestampPreservingRequired) return;
        try {
            Files.setLastModifiedTime(destination.toPath(), FileTime.fromMillis(modificationTime));
        } catch (Exception e) {
            logError(e);
        }
    }

    protected void safeSetModificationTime(String source, File destination) {
        if (!downloadedFileTimestampPreservingRequired) return;
        try {
            Date remoteFileModificationDate = getFileTimestamp(source);
            Files.setLastModifiedTime(destination.toPath(), FileTime.fromMillis(remoteFileModificationDate.getTime()));
        } catch (Exception e) {
            logError(e);
        }
    }

    protected void safeSetModificationTime(File source, String destination) {
        if (!uploadedFileTimestampPreservingRequired) return;
        try {
            setFileTimestamp(destination, new Date(source.lastModified()));
        } catch (Exception e) {
            logError(e);
        }
    }

    protected void safeCheckChecksum(File file, String configuredRemoteDir) throws Exception {
        if (!checksumVerificationRequired) return;
        try {
            if (!sameChecksum(file, configuredRemoteDir)) {
                throw new Exception(String.format(strings[6], file, configuredRemoteDir));
            }
        } catch (FileTransferException e) {
            logError(e);
        }
    }

    protected long safeSizeOf(String destinationFile) {
        try {
            return getFilesize(destinationFile);
        } catch (Exception e) {
            return 0L;
        }
    }

    protected String formatRemoteFile(FileTransferRemoteFile file) {
        return MessageFormat.format(strings[2], file.isDirectory() ? 0 : 1, file.getFilename(),
                file.isReadable() ? 0 : 1, file.isWritable() ? 0 : 1, UnitFormatter.formatSize(file.getFilesize()), file.getFileDate());
    }

    protected void raiseEvent(FileTransferEvent e) {
        for (FileTransferListener listener : listeners) {
            e.accept(listener);
        }
    }

    protected void logError(Exception ex) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, strings[7], ex);
    }

    private static Parameters[] parameters;
    public static void setParameters(Parameters[] params) {
        parameters = params;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[8];
        int count = 0;
        setParameters(new Parameters[4]);
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        int key = 39;
        boolean secondBlock = false;

        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '@';
            offset = -1;
            key = 105;
            secondBlock = true;
        }

        strings = decoded;
        FILE_LISTING_TEMPLATE = strings[5];
    }
}

package com.elrorio.filetransfer;

import com.elrorio.util.Debug;
import com.elrorio.util.FileSizes;
import com.elrorio.util.NameComparator;
import com.elrorio.util.Streams;
import com.elrorio.util.log.StreamLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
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

    protected static final String FILE_LISTING_TEMPLATE;
    protected static final File DEFAULT_LOCAL_DIRECTORY;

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

    protected TimeZone timeZone;
    protected File currentLocalDirectory;

    protected final Logger logger;
    protected final Set<FileTransferListener> listeners;

    protected ExecutorService executorService;
    protected volatile boolean interrupted;

    protected AbstractFileTransfer(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
                                   String hostname, int port, long timeout, String username, String password,
                                   int transferBufferSizeBytes, boolean passiveTransferModeRequired, int transferMode,
                                   String wireEncoding, boolean uploadedFileTimestampPreservingRequired,
                                   boolean downloadedFileTimestampPreservingRequired, TimeZone timeZone, File localDirectory,
                                   Logger logger, Set<FileTransferListener> listeners) {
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

        Debug.check(timeZone);
        this.timeZone = timeZone;

        Debug.check(localDirectory.isDirectory(), messages[0]);
        this.currentLocalDirectory = NameComparator.canonicalize(localDirectory);

        Debug.check(logger);
        this.logger = logger;

        Debug.check(listeners);
        this.listeners = new CopyOnWriteArraySet<FileTransferListener>(listeners);
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public void setProxyHost(String proxyHostName, int proxyPort) {
        this.proxyHost = proxyHostName;
        this.proxyPort = proxyPort;
    }

    public void setProxyAuthentication(String proxyUsername, String proxyPassword) {
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
    }

    public void clearProxySettings() {
        proxyType = null;
        proxyHost = null;
        proxyPort = 0;
        proxyUsername = null;
        proxyPassword = null;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        Debug.check((Object) hostname);
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getBlockTransferSize() {
        return transferBufferSizeBytes;
    }

    public void setBlockTransferSize(int transferBufferSizeBytes) {
        this.transferBufferSizeBytes = transferBufferSizeBytes;
    }

    public boolean getPassive() {
        return passiveTransferModeRequired;
    }

    public void setPassive(boolean passiveTransferModeRequired) {
        this.passiveTransferModeRequired = passiveTransferModeRequired;
    }

    public int getMode() {
        return transferMode;
    }

    public void setAscii() {
        transferMode = 1;
    }

    public void setBinary() {
        transferMode = 2;
    }

    public void setAuto(boolean automatic) {
        transferMode = (automatic ? 0 : 2);
    }

    public String getWireEncoding() {
        return wireEncoding;
    }

    public void setWireEncoding(String wireEncoding) {
        this.wireEncoding = wireEncoding;
    }

    public void setPreserveFileUploadTimestamp(boolean uploadedFileTimestampPreservingRequired) {
        this.uploadedFileTimestampPreservingRequired = uploadedFileTimestampPreservingRequired;
    }

    public void setPreserveFileDownloadTimestamp(boolean downloadedFileTimestampPreservingRequired) {
        this.downloadedFileTimestampPreservingRequired = downloadedFileTimestampPreservingRequired;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public boolean getDebug() {
        return logger.getLevel() == Level.FINEST;
    }

    public void setDebug(boolean debug) {
        logger.setLevel(debug ? Level.FINEST : Level.OFF);
    }

    public PrintStream getDebugStream() {
        PrintStream stream = null;
        if (logger instanceof StreamLogger) {
            stream = (PrintStream) ((StreamLogger) logger).getStream();
        }
        return stream;
    }

    public void setDebugStream(PrintStream stream) {
        if (logger instanceof StreamLogger) {
            ((StreamLogger) logger).setStream(stream);
        }
    }

    public void addFileTransferListener(FileTransferListener listener) {
        Debug.check(listener);
        listeners.add(listener);
    }

    public void removeFileTransferListener(FileTransferListener listener) {
        listeners.remove(listener);
    }

    public File getLocalDir() {
        return currentLocalDirectory;
    }

    public void setLocalDir(File directory) {
        Debug.check(directory.isDirectory(), messages[0]);
        currentLocalDirectory = NameComparator.canonicalize(directory);
    }

    public Enumeration getLocalDirListing(final String namePattern) {
        File[] fileArray = getLocalDir().listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.getName().matches(namePattern);
            }
        });
        return (fileArray != null) ? Collections.enumeration(Arrays.asList(fileArray)) : new Vector<File>().elements();
    }

    public Enumeration getLocalDirListing() {
        return getLocalDirListing(messages[1]);
    }

    public File makeLocalDir(String relativePath) throws FileTransferException {
        File localDir = absoluteLocalPathFor(relativePath);
        try {
            return NameComparator.createDirectory(localDir);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public String getDirListingAsString(String pattern) throws FileTransferException {
        int halt = FileTransferEvent.haltFlag;
        Enumeration listing = getDirListing(pattern);
        StringBuilder sb = new StringBuilder();
        while (listing.hasMoreElements()) {
            sb.append(formatRemoteFile((FileTransferRemoteFile) listing.nextElement()));
            if (halt != 0) {
                break;
            }
        }
        return sb.toString();
    }

    public Enumeration getDirListing() throws FileTransferException {
        return getDirListing(messages[1]);
    }

    public String getDirListingAsString() throws FileTransferException {
        return getDirListingAsString(messages[1]);
    }

    public Enumeration getNameListing(String pattern) throws FileTransferException {
        int halt = FileTransferEvent.haltFlag;
        Enumeration listing = getDirListing(pattern);
        Vector<String> nameListing = new Vector<String>();
        while (listing.hasMoreElements()) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) listing.nextElement();
            if (halt != 0) {
                break;
            }
            nameListing.add(remoteFile.getFilename());
        }
        return nameListing.elements();
    }

    public Enumeration getNameListing() throws FileTransferException {
        return getNameListing(messages[1]);
    }

    public long getRecursiveDirectorySize(String remoteDirectory) throws FileTransferException {
        int halt = FileTransferEvent.haltFlag;
        Enumeration recursiveFileList = getRemoteFileList(remoteDirectory).elements();
        long size = 0;
        while (recursiveFileList.hasMoreElements()) {
            size += ((FileTransferRemoteFile) recursiveFileList.nextElement()).getFilesize();
            if (halt != 0) {
                break;
            }
        }
        return size;
    }

    public int getRecursiveDirectoryFileCount(String remoteDirectory) throws FileTransferException {
        int halt = FileTransferEvent.haltFlag;
        Enumeration recursiveFileList = getRemoteFileList(remoteDirectory).elements();
        int count = 0;
        while (recursiveFileList.hasMoreElements()) {
            boolean isDirectory = ((FileTransferRemoteFile) recursiveFileList.nextElement()).isDirectory();
            if (halt != 0) {
                return isDirectory ? 1 : 0;
            }
            if (!isDirectory) {
                count++;
            }
            if (halt != 0) {
                break;
            }
        }
        return count;
    }

    public void setFileModificationTime(String filename, Date timestamp) throws FileTransferException {
        setFileTimestamp(filename, timestamp);
    }

    public void makeDir(String remoteDirectory) throws FileTransferException {
        makeDirRecursive(remoteDirectory);
    }

    public void deleteDir(final String directory) throws FileTransferException {
        deleteDir(directory, false);
    }

    public void mdelete(String pattern) throws FileTransferException {
        int halt = FileTransferEvent.haltFlag;
        Enumeration listing = getDirListing(pattern);
        while (listing.hasMoreElements()) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) listing.nextElement();
            if (remoteFile.isDirectory()) {
                deleteDir(remoteFile.getFilename(), true);
                if (halt != 0) {
                    deleteFile(remoteFile.getFilename());
                }
            } else {
                deleteFile(remoteFile.getFilename());
            }
            if (halt != 0) {
                break;
            }
        }
    }

    public void download(OutputStream out, final String serverFilename) throws FileTransferException {
        resumeDownload(out, serverFilename, 0L);
    }

    public File download(String localFilename, final String serverFilename) throws FileTransferException {
        File localFile = absoluteLocalPathFor(localFilename);
        resumeDownload(localFile.getPath(), serverFilename, 0L);
        return localFile;
    }

    public File download(String serverFilename) throws FileTransferException {
        return download(serverFilename, serverFilename);
    }

    public void resumeDownload(final String serverFilename, final long localFileOffset) throws FileTransferException {
        resumeDownload(serverFilename, serverFilename, localFileOffset);
    }

    public void mdownload(Enumeration files) throws FileTransferException {
        int halt = FileTransferEvent.haltFlag;
        while (files.hasMoreElements() && !interrupted) {
            download((String) files.nextElement());
            if (halt != 0) {
                break;
            }
        }
    }

    public void mdownload(String pattern) throws FileTransferException {
        int halt = FileTransferEvent.haltFlag;
        Enumeration listing = getDirListing(pattern);
        while (listing.hasMoreElements() && !interrupted) {
            FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) listing.nextElement();
            if (!remoteFile.isDirectory()) {
                checkWithinLocalDir(remoteFile.getFilename());
                download(remoteFile.getFilename());
            }
            if (halt != 0) {
                break;
            }
        }
    }

    public void downloadDir(String remoteDirectory, int depth, boolean includeCurrentDirectory)
            throws FileTransferException {
        downloadDir(remoteDirectory, depth, includeCurrentDirectory, 0);
    }

    public void downloadDir(String remoteDirectory) throws FileTransferException {
        downloadDir(remoteDirectory, 0, false);
    }

    public void upload(InputStream in, long streamLength, String remoteFilename, boolean partialUploadedFile)
            throws FileTransferException {
        resumeUpload(in, streamLength, remoteFilename, partialUploadedFile ? safeSizeOf(remoteFilename) : 0L);
    }

    public void upload(byte[] remoteFileContents, String remoteFilename, boolean partialUploadedFile)
            throws FileTransferException {
        ByteArrayInputStream in = new ByteArrayInputStream(remoteFileContents);
        upload(in, remoteFileContents.length, remoteFilename, partialUploadedFile);
    }

    public void upload(byte[] remoteFileContents, String remoteFilename) throws FileTransferException {
        upload(remoteFileContents, remoteFilename, false);
    }

    public void upload(File localFile, final String remoteFilename) throws FileTransferException {
        upload(localFile, remoteFilename, false);
    }

    public void upload(File localFile, boolean partialUploadedFile) throws FileTransferException {
        upload(localFile, localFile.getName(), partialUploadedFile);
    }

    public void upload(final String temporarySuffix, File localFile) throws FileTransferException {
        String temporaryRemoteFilename = localFile.getName() + temporarySuffix;
        upload(localFile, temporaryRemoteFilename);
        renameFile(temporaryRemoteFilename, localFile.getName());
    }

    public void upload(File localFile) throws FileTransferException {
        upload(localFile, false);
    }

    public void upload(String localFilename, String remoteFilename, boolean partialUploadedFile)
            throws FileTransferException {
        File localFile = absoluteLocalPathFor(localFilename);
        upload(localFile, remoteFilename, partialUploadedFile);
    }

    public void upload(String localFilename, String remoteFilename) throws FileTransferException {
        upload(localFilename, remoteFilename, false);
    }

    public void upload(String localFilename, boolean partialUploadedFile) throws FileTransferException {
        File localFile = absoluteLocalPathFor(localFilename);
        upload(localFile, localFile.getName(), partialUploadedFile);
    }

    public void upload(String localFilename) throws FileTransferException {
        upload(localFilename, false);
    }

    public void resumeUpload(File localFile, final long remoteFileOffset) throws FileTransferException {
        resumeUpload(localFile, localFile.getName(), remoteFileOffset);
    }

    public void resumeUpload(String localFilename, final long remoteFileOffset) throws FileTransferException {
        File localFile = absoluteLocalPathFor(localFilename);
        resumeUpload(localFile, remoteFileOffset);
    }

    public String uploadUnique(File localFile) throws FileTransferException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(localFile);
            return uploadUnique(in, localFile.getName());
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        } finally {
            Streams.close(in);
        }
    }

    public String uploadUnique(String localFilename) throws FileTransferException {
        File localFile = absoluteLocalPathFor(localFilename);
        return uploadUnique(localFile);
    }

    public void mupload(Enumeration files) throws FileTransferException {
        int halt = FileTransferEvent.haltFlag;
        while (files.hasMoreElements() && !interrupted) {
            upload((String) files.nextElement());
            if (halt != 0) {
                break;
            }
        }
    }

    public void mupload(String pattern) throws FileTransferException {
        int halt = FileTransferEvent.haltFlag;
        Enumeration listing = getLocalDirListing(pattern);
        while (listing.hasMoreElements() && !interrupted) {
            File localFile = (File) listing.nextElement();
            if (!localFile.isDirectory()) {
                upload(localFile);
            }
            if (halt != 0) {
                break;
            }
        }
    }

    public void uploadDir(File localDirectory, int depth, boolean includeCurrentDirectory, String remoteParentDirectory)
            throws FileTransferException {
        uploadDir(localDirectory, depth, includeCurrentDirectory, remoteParentDirectory, 0);
    }

    public void uploadDir(File localDirectory, String remoteParentDirectory) throws FileTransferException {
        uploadDir(localDirectory, 0, false, remoteParentDirectory);
    }

    public void uploadDir(File localDirectory) throws FileTransferException {
        uploadDir(localDirectory, "");
    }

    public InputStream getInputStream(String filename, long position) throws FileTransferException {
        try {
            FileTransferPipedInputStream is = FileTransferPipedInputStream.streamFor(this, filename, position);
            executorService.submit(is);
            return is;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public OutputStream getOutputStream(String filename, long startPosition) throws FileTransferException {
        try {
            FileTransferPipedOutputStream os = FileTransferPipedOutputStream.streamFor(this, filename,
                    startPosition, 0L);
            executorService.submit(os);
            return os;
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
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
    }

    protected File absoluteLocalPathFor(File dir, String filename) {
        boolean isAbsolute = filename.startsWith(dir.getAbsolutePath());
        return isAbsolute ? new File(filename) : new File(dir, filename);
    }

    protected File absoluteLocalPathFor(String relativePath) {
        return absoluteLocalPathFor(currentLocalDirectory, relativePath);
    }

    private void checkWithinLocalDir(String listedFilename) throws FileTransferException {
        try {
            String base = currentLocalDirectory.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            String target = absoluteLocalPathFor(listedFilename).getCanonicalPath();
            if (!target.startsWith(prefix)) {
                throw new IOException("File name resolves outside the local directory: " + listedFilename);
            }
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    protected void setModificationTime(File localFile, long remoteFileTimestamp) {
        if (downloadedFileTimestampPreservingRequired) {
            //noinspection ResultOfMethodCallIgnored
            localFile.setLastModified(remoteFileTimestamp);
        }
    }

    protected void safeSetModificationTime(String remoteFilename, File localFile) {
        if (!downloadedFileTimestampPreservingRequired) return;
        try {
            localFile.setLastModified(getFileTimestamp(remoteFilename).getTime());
        } catch (Exception e) {
            logError(e);
        }
    }

    protected void safeSetModificationTime(File localFile, String remoteFilename) {
        if (!uploadedFileTimestampPreservingRequired) return;
        try {
            setFileTimestamp(remoteFilename, new Date(localFile.lastModified()));
        } catch (Exception e) {
            logError(e);
        }
    }

    protected long safeSizeOf(String remoteFilename) {
        long size = 0;
        try {
            size = getFilesize(remoteFilename);
        } catch (Exception ignored) {
        }
        return size;
    }

    protected String formatRemoteFile(FileTransferRemoteFile file) {
        return MessageFormat
                .format(FILE_LISTING_TEMPLATE,
                        Integer.valueOf(file.isDirectory() ? 0 : 1),
                        file.getFilename(),
                        Integer.valueOf(file.isReadable() ? 0 : 1),
                        Integer.valueOf(file.isWritable() ? 0 : 1),
                        FileSizes.format(file.getFilesize()),
                        file.getFileDate()
                );
    }

    protected void raiseEvent(FileTransferEvent event) {
        int halt = FileTransferEvent.haltFlag;
        for (FileTransferListener listener : listeners) {
            event.accept(listener);
            if (halt != 0) {
                break;
            }
        }
    }

    protected void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], e);
        }
    }

    public static boolean enabled;

    private static final String[] messages;

    static {
        FILE_LISTING_TEMPLATE = decode("");
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        messages = strings;
        DEFAULT_LOCAL_DIRECTORY = new File("");
    }

    // Reverses the repeating five-value XOR applied to the string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

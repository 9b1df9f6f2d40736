package com.elrorio.filetransfer;

import com.elrorio.Checks;
import com.elrorio.FileUtils;
import com.elrorio.PrintStreamLogger;
import com.elrorio.SizeFormatter;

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

public abstract class AbstractFileTransfer implements FileTransferClient {
    private static final String[] messages;
    protected static final File emptyFile;
    protected static final String listFormat;
    protected String host;
    protected String user;
    protected int port;
    protected String proxyHost;
    protected String proxyUser;
    protected String initialDirectory;
    protected int timeout;
    protected long resumeOffset;
    protected String charset;
    protected String locale;
    protected int retryCount;
    protected boolean passiveMode;
    protected int transferMode;
    protected String remoteSeparator;
    protected boolean uploadTimestamps;
    protected boolean downloadTimestamps;
    protected TimeZone timeZone;
    protected Path localDirectory;
    protected final Logger logger;
    protected final Set<FileTransferListener> listeners;
    protected ExecutorService executor;
    protected boolean connected;
    protected volatile boolean interrupted;

    protected AbstractFileTransfer(String host, String user, int port, String proxyHost, String proxyUser, String initialDirectory, int timeout, long resumeOffset, String charset, String locale, int retryCount, boolean passiveMode, int transferMode, String remoteSeparator, boolean uploadTimestamps, boolean downloadTimestamps, TimeZone timeZone, File localDirectory, Logger logger, Set<FileTransferListener> listeners) {
        super();
        this.host = host;
        this.user = user;
        this.port = port;
        this.proxyHost = proxyHost;
        this.proxyUser = proxyUser;
        this.initialDirectory = initialDirectory;
        this.timeout = timeout;
        this.resumeOffset = resumeOffset;
        this.charset = charset;
        this.locale = locale;
        this.retryCount = retryCount;
        this.passiveMode = passiveMode;
        this.transferMode = transferMode;
        this.remoteSeparator = remoteSeparator;
        this.uploadTimestamps = uploadTimestamps;
        this.downloadTimestamps = downloadTimestamps;
        Checks.notNull(timeZone);
        this.timeZone = timeZone;
        Checks.isTrue(localDirectory.isDirectory(), messages[2]);
        this.localDirectory = localDirectory.toPath().normalize().toAbsolutePath();
        Checks.notNull(logger);
        this.logger = logger;
        Checks.notNull(listeners);
        this.listeners = new CopyOnWriteArraySet<>(listeners);
    }

    @Override
    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public void setHostAndPort(String host, int port) {
        this.user = host;
        this.port = port;
    }

    @Override
    public void setProxy(String host, String port) {
        this.proxyHost = host;
        this.proxyUser = port;
    }

    @Override
    public void clearConnectionSettings() {
        this.host = null;
        this.user = null;
        this.port = 0;
        this.proxyHost = null;
        this.proxyUser = null;
    }

    @Override
    public String getInitialDirectory() {
        return this.initialDirectory;
    }

    @Override
    public void setInitialDirectory(String initialDirectory) {
        Checks.notNull((Object) initialDirectory);
        this.initialDirectory = initialDirectory;
    }

    @Override
    public int getTimeout() {
        return this.timeout;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public long getResumeOffset() {
        return this.resumeOffset;
    }

    @Override
    public void setResumeOffset(long resumeOffset) {
        this.resumeOffset = resumeOffset;
    }

    @Override
    public String getCharset() {
        return this.charset;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public String getLocale() {
        return this.locale;
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public int getRetryCount() {
        return this.retryCount;
    }

    @Override
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public boolean isPassiveMode() {
        return this.passiveMode;
    }

    @Override
    public void setPassiveMode(boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    @Override
    public int getTransferMode() {
        return this.transferMode;
    }

    @Override
    public void setAsciiMode() {
        this.transferMode = 1;
    }

    @Override
    public void setBinaryMode() {
        this.transferMode = 2;
    }

    @Override
    public void setTransferModeFromFlag(boolean mode) {
        this.transferMode = (mode ? 0 : 2);
    }

    @Override
    public String getRemoteSeparator() {
        return this.remoteSeparator;
    }

    @Override
    public void setRemoteSeparator(String remoteSeparator) {
        this.remoteSeparator = remoteSeparator;
    }

    @Override
    public void setUploadTimestamps(boolean enabled) {
        this.uploadTimestamps = enabled;
    }

    @Override
    public void setDownloadTimestamps(boolean enabled) {
        this.downloadTimestamps = enabled;
    }

    @Override
    public void setTimeZone(TimeZone tz) {
        this.timeZone = tz;
    }

    @Override
    public boolean isDebugEnabled() {
        return this.logger.getLevel() == Level.FINEST;
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        this.logger.setLevel(enabled ? Level.FINEST : Level.OFF);
    }

    @Override
    public PrintStream getDebugStream() {
        return (this.logger instanceof PrintStreamLogger)
                ? (PrintStream) ((PrintStreamLogger) this.logger).getStream()
                : null;
    }

    @Override
    public void setDebugStream(PrintStream stream) {
        if (this.logger instanceof PrintStreamLogger) {
            ((PrintStreamLogger) this.logger).setStream(stream);
        }
    }

    @Override
    public void addListener(FileTransferListener listener) {
        Checks.notNull(listener);
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(FileTransferListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public File getLocalDirectory() {
        return this.localDirectory.toFile();
    }

    @Override
    public void setLocalDirectory(File dir) {
        Checks.isTrue(dir.isDirectory(), messages[2]);
        this.localDirectory = dir.toPath().normalize().toAbsolutePath();
    }

    public Enumeration listLocalFiles(String wildcard) {
        File[] list = this.getLocalDirectory().listFiles(new Action(this, wildcard));
        return (list != null) ? Collections.enumeration(Arrays.asList(list)) : (new Vector()).elements();
    }

    @Override
    public Enumeration listLocalFilesAll() {
        return this.listLocalFiles(messages[1]);
    }

    @Override
    public File getLocalFile(String path) throws TransferException {
        File f = resolveLocalFile(path);
        try {
            return FileUtils.ensureDirectory(f);
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void close() {
        try {
            disconnect();
        } catch (Exception ignored) {
            // failures while disconnecting are ignored on close
        }
    }

    @Override
    public String getDirListingText(String filter) throws TransferException {
        Enumeration listing = getDirListing(filter);
        StringBuilder sb = new StringBuilder();
        while (listing.hasMoreElements())
            sb.append(formatEntry((RemoteFileInfo) listing.nextElement()));
        return sb.toString();
    }

    @Override
    public Enumeration<RemoteFileInfo> getRemoteListing() throws TransferException {
        return getDirListing(messages[1]);
    }

    @Override
    public String getRemoteListingText() throws TransferException {
        return getDirListingText(messages[1]);
    }

    @Override
    public Enumeration getDirNames(String filter) throws TransferException {
        Enumeration listing = getDirListing(filter);
        Vector names = new Vector();
        while (listing.hasMoreElements())
            names.add(((RemoteFileInfo) listing.nextElement()).getName());
        return names.elements();
    }

    @Override
    public Enumeration getDirNamesAll() throws TransferException {
        return getDirNames(messages[1]);
    }

    @Override
    public long getDirSize(String filter) throws TransferException {
        Enumeration list = getRemoteFileList(filter).elements();
        long size = 0L;
        while (list.hasMoreElements())
            size += ((RemoteFileInfo) list.nextElement()).getSize();
        return size;
    }

    @Override
    public int countFiles(String filter) throws TransferException {
        Enumeration list = getRemoteFileList(filter).elements();
        int count = 0;
        while (list.hasMoreElements()) {
            RemoteFileInfo entry = (RemoteFileInfo) list.nextElement();
            if (!entry.isDirectory())
                count++;
        }
        return count;
    }

    @Override
    public void setRemoteTimestamp(String filename, Date date) throws TransferException {
        setFileTimestamp(filename, date);
    }

    @Override
    public void makeDirs(String name) throws TransferException {
        makeDirRecursive(name);
    }

    @Override
    public void removeDir(String dir) throws TransferException {
        deleteDir(dir, false);
    }

    @Override
    public void clearDir(String filter) throws TransferException {
        Enumeration list = getDirListing(filter);
        while (list.hasMoreElements()) {
            RemoteFileInfo entry = (RemoteFileInfo) list.nextElement();
            if (entry.isDirectory()) {
                deleteDir(entry.getName(), true);
            } else {
                deleteFile(entry.getName());
            }
        }
    }

    @Override
    public void downloadTo(OutputStream out, String source) throws TransferException {
        resumeDownload(out, source, 0L);
    }

    @Override
    public File downloadFile(String filename) throws TransferException {
        return download(filename, filename);
    }

    @Override
    public void resumeDownload2(String filename, long offset) throws TransferException {
        resumeDownload(filename, filename, offset);
    }

    @Override
    public void downloadFiles(Enumeration list) throws TransferException {
        while (list.hasMoreElements() && !interrupted)
            downloadFile((String) list.nextElement());
    }

    @Override
    public void downloadAllFiles(String filter) throws TransferException {
        Enumeration list = getDirListing(filter);
        while (list.hasMoreElements() && !interrupted) {
            RemoteFileInfo info = (RemoteFileInfo) list.nextElement();
            if (!info.isDirectory() && isWithinLocalDirectory(info.getName()))
                downloadFile(info.getName());
        }
    }

    @Override
    public void downloadTree(String dir, int depth, boolean deleteAfter) throws TransferException {
        downloadDir(dir, depth, deleteAfter, 0);
    }

    @Override
    public void downloadDir2(String dir) throws TransferException {
        downloadTree(dir, 0, false);
    }

    @Override
    public void uploadStream(InputStream in, long dataSize, String destFileName, boolean append) throws TransferException {
        resumeUpload(in, dataSize, destFileName, (append) ? getRemoteFileSize(destFileName) : 0L);
    }

    @Override
    public void uploadBytes(byte[] data, String destinationFile, boolean append) throws TransferException {
        uploadStream(new ByteArrayInputStream(data), data.length, destinationFile, append);
    }

    @Override
    public void uploadBytes(byte[] data, String remoteFilename) throws TransferException {
        uploadBytes(data, remoteFilename, false);
    }

    @Override
    public void uploadFile(File file, String destFileName) throws TransferException {
        upload(file, destFileName, false);
    }

    @Override
    public void uploadFile(File file, boolean resume) throws TransferException {
        upload(file, file.getName(), resume);
    }

    @Override
    public void uploadAndRename(String tempExtension, File file) throws TransferException {
        String tempFilename = file.getName() + tempExtension;
        uploadFile(file, tempFilename);
        renameFile(tempFilename, file.getName());
    }

    @Override
    public void uploadFile(File file) throws TransferException {
        uploadFile(file, false);
    }

    @Override
    public void uploadFile(String fileName, String destFileName, boolean resume) throws TransferException {
        File file = resolveLocalFile(fileName);
        upload(file, destFileName, resume);
    }

    @Override
    public void uploadFile(String fileName, String destFileName) throws TransferException {
        uploadFile(fileName, destFileName, false);
    }

    @Override
    public void uploadFile(String fileName, boolean resume) throws TransferException {
        File file = resolveLocalFile(fileName);
        upload(file, file.getName(), resume);
    }

    @Override
    public void uploadFile(String fileName) throws TransferException {
        uploadFile(fileName, false);
    }

    @Override
    public void resumeUpload3(File file, long offset) throws TransferException {
        resumeUpload(file, file.getName(), offset);
    }

    @Override
    public void resumeUpload2(String filename, long offset) throws TransferException {
        resumeUpload3(resolveLocalFile(filename), offset);
    }

    @Override
    public String uploadUnique(File file) throws TransferException {
        String remotePath = "";
        try (InputStream in = Files.newInputStream(file.toPath())) {
            remotePath = uploadUnique(in, file.getName());
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
        return remotePath;
    }

    @Override
    public String uploadUnique2(String filePath) throws TransferException {
        return uploadUnique(resolveLocalFile(filePath));
    }

    @Override
    public void uploadFiles(Enumeration fileNames) throws TransferException {
        while (fileNames.hasMoreElements() && !interrupted)
            uploadFile((String) fileNames.nextElement());
    }

    @Override
    public void uploadAllFiles(String pattern) throws TransferException {
        Enumeration dirlist = listLocalFiles(pattern);
        while (dirlist.hasMoreElements() && !interrupted) {
            File file = (File) dirlist.nextElement();
            if (!file.isDirectory())
                uploadFile(file);
        }
    }

    @Override
    public void uploadDir4(File srcDir, int maxDepth, boolean deleteAfter, String destDir) throws TransferException {
        uploadDir(srcDir, maxDepth, deleteAfter, destDir, 0);
    }

    @Override
    public void uploadDir3(File srcDir, String destDir) throws TransferException {
        uploadDir4(srcDir, 0, false, destDir);
    }

    @Override
    public void uploadDir2(File srcDir) throws TransferException {
        uploadDir3(srcDir, "");
    }

    @Override
    public InputStream openDownloadStream(String filename, long offset) throws TransferException {
        try {
            ResumeDownloadStream stream = ResumeDownloadStream.create(this, filename, offset);
            executor.submit(stream);
            return stream;
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public OutputStream openUploadStream(String filename, long offset) throws TransferException {
        try {
            UploadPipe stream = UploadPipe.open(this, filename, offset, 0L);
            executor.submit(stream);
            return stream;
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void interrupt() {
        this.interrupted = true;
    }

    @Override
    public boolean isInterrupted() {
        return this.interrupted;
    }

    @Override
    public void clearInterrupt() {
        this.interrupted = false;
    }

    protected void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            this.executor = null;
        }
    }

    protected File resolveLocalFile(String path) {
        return localDirectory.resolve(path).normalize().toAbsolutePath().toFile();
    }

    private boolean isWithinLocalDirectory(String name) {
        Path resolved = resolveLocalFile(name).toPath();
        return resolved.startsWith(localDirectory) && !resolved.equals(localDirectory);
    }

    protected void applyLocalTimestamp(File file, long timestamp) {
        if (!this.downloadTimestamps)
            return;
        try {
            Files.setLastModifiedTime(file.toPath(), FileTime.fromMillis(timestamp));
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected void applyRemoteTimestamp(String filename, File file) {
        if (!this.downloadTimestamps)
            return;
        try {
            Date date = getFileTimestamp(filename);
            Files.setLastModifiedTime(file.toPath(), FileTime.fromMillis(date.getTime()));
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected void sendLocalTimestamp(File file, String filename) {
        if (!this.uploadTimestamps)
            return;
        try {
            Date date = new Date(file.lastModified());
            setFileTimestamp(filename, date);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected long getRemoteFileSize(String filename) {
        try {
            return getFilesize(filename);
        } catch (Exception e) {
            return 0L;
        }
    }

    protected String formatEntry(RemoteFileInfo entry) {
        return MessageFormat.format(listFormat, entry.isDirectory() ? 0 : 1, entry.getName(), entry.isReadable() ? 0 : 1, entry.isWritable() ? 0 : 1, SizeFormatter.formatBytes(entry.getSize()), entry.getModified());
    }

    protected void fireEvent(FileTransferEvent event) {
        for (FileTransferListener listener : this.listeners) {
            event.accept(listener);
        }
    }

    protected void logWarning(Exception e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, AbstractFileTransfer.messages[0], e);
        }
    }

    private static String xorString(char[] ca) {
        int n = ca.length;
        for (int n2 = 0; n > n2; ++n2) {
            char[] array = ca;
            int n3 = n2;
            array[n3] ^= switch (n2 % 5) {
                case 0 -> /* ' ' */32;
                case 1 -> /* '>' */62;
                case 2 -> /* 'a' */97;
                case 3 -> 17;
                default -> /* 'b' */98;
            };
            n = ca.length;
        }
        return new String(ca).intern();
    }

    private static char[] xorChars(String string) {
        char[] charArray = string.toCharArray();
        if (1 >= charArray.length)
            charArray[0] ^= 98;
        return charArray;
    }

    static {
        listFormat = xorString(AbstractFileTransfer.xorChars(""));
        messages = new String[]{
                xorString(AbstractFileTransfer.xorChars("")),
                xorString(AbstractFileTransfer.xorChars("")),
                xorString(AbstractFileTransfer.xorChars(""))
        };
        emptyFile = new File("");
    }
}

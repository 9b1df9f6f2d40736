package com.elrorio.filetransfer;

import com.elrorio.FileUtils;
import com.elrorio.Preconditions2;
import com.elrorio.RedirectableLogger;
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

/**
 * Abstract class to provide common functionality to all the various file transfer protocol classes.
 */
public abstract class AbstractFileTransfer implements FileTransfer {

    protected static final File EMPTY_FILE;

    protected String host;
    protected String user;
    protected int port;
    protected String password;
    protected String account;
    protected String remotePath;
    protected int timeout;
    protected long bandwidthLimit;
    protected String encoding;
    protected String serverTag;
    protected int transferMode;
    protected boolean passive;
    protected int securityMode;
    protected String sessionKey;
    protected boolean uploadTimestamps;
    protected boolean downloadTimestamps;
    protected TimeZone timeZone;
    protected Path localDirectory;
    protected final Logger logger;
    protected final Set<FileTransferListener> listeners;

    protected ExecutorService executor;
    protected boolean connected;
    protected volatile boolean interrupted;

    protected static final String listingFormat;

    private static final String[] strings;

    static {
        String[] values = new String[3];
        listingFormat = decodeString(decodeChars(""));
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        strings = values;
        EMPTY_FILE = new File("");
    }

    protected AbstractFileTransfer(String host, String user, int port, String pass, String account,
                                   String remotePath, int timeout, long bandwidthLimit, String encoding,
                                   String serverTag, int transferMode, boolean passive, int securityMode,
                                   String sessionKey, boolean uploadTimestamps, boolean downloadTimestamps,
                                   TimeZone timeZone, File localDir, Logger logger,
                                   Set<FileTransferListener> listeners) {
        this.host = host;
        this.user = user;
        this.port = port;
        this.password = pass;
        this.account = account;
        this.remotePath = remotePath;
        this.timeout = timeout;
        this.bandwidthLimit = bandwidthLimit;
        this.encoding = encoding;
        this.serverTag = serverTag;
        this.transferMode = transferMode;
        this.passive = passive;
        this.securityMode = securityMode;
        this.sessionKey = sessionKey;
        this.uploadTimestamps = uploadTimestamps;
        this.downloadTimestamps = downloadTimestamps;
        Preconditions2.checkNotNull(timeZone);
        this.timeZone = timeZone;
        Preconditions2.checkArgument(localDir.isDirectory(), strings[0]);
        this.localDirectory = localDir.toPath().normalize().toAbsolutePath();
        Preconditions2.checkNotNull(logger);
        this.logger = logger;
        Preconditions2.checkNotNull(listeners);
        this.listeners = new CopyOnWriteArraySet<>(listeners);
    }

    @Override
    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public void setUserAndPort(String user, int port) {
        this.user = user;
        this.port = port;
    }

    @Override
    public void setCredentials(String password, String account) {
        this.password = password;
        this.account = account;
    }

    @Override
    public void reset() {
        this.host = null;
        this.user = null;
        this.port = 0;
        this.password = null;
        this.account = null;
    }

    @Override
    public String getRemotePath() {
        return remotePath;
    }

    @Override
    public void setRemotePath(String remotePath) {
        Preconditions2.checkNotNull((Object) remotePath);
        this.remotePath = remotePath;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public long getBandwidthLimit() {
        return bandwidthLimit;
    }

    @Override
    public void setBandwidthLimit(long bandwidthLimit) {
        this.bandwidthLimit = bandwidthLimit;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public String getServerTag() {
        return serverTag;
    }

    @Override
    public void setServerTag(String serverTag) {
        this.serverTag = serverTag;
    }

    @Override
    public int getTransferMode() {
        return transferMode;
    }

    @Override
    public void setTransferMode(int transferMode) {
        this.transferMode = transferMode;
    }

    @Override
    public boolean isPassive() {
        return passive;
    }

    @Override
    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    @Override
    public int getSecurityMode() {
        return securityMode;
    }

    @Override
    public void setSecurityModeLow() {
        this.securityMode = 1;
    }

    @Override
    public void setSecurityModeHigh() {
        this.securityMode = 2;
    }

    @Override
    public void setSecurityEnabled(boolean flag) {
        this.securityMode = (flag ? 0 : 2);
    }

    @Override
    public String getSessionKey() {
        return sessionKey;
    }

    @Override
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void setUploadTimestamps(boolean flag) {
        uploadTimestamps = flag;
    }

    @Override
    public void setDownloadTimestamps(boolean flag) {
        downloadTimestamps = flag;
    }

    @Override
    public void setTimeZone(TimeZone tz) {
        timeZone = tz;
    }

    @Override
    public boolean isDebug() {
        Level level = logger.getLevel();
        return level == Level.FINEST;
    }

    @Override
    public void setDebug(boolean enabled) {
        logger.setLevel(enabled ? Level.FINEST : Level.OFF);
    }

    @Override
    public PrintStream getLogStream() {
        if (logger instanceof RedirectableLogger) {
            RedirectableLogger redirectableLogger = (RedirectableLogger) logger;
            return (PrintStream) redirectableLogger.getOutput();
        }
        return null;
    }

    @Override
    public void setLogStream(PrintStream out) {
        if (logger instanceof RedirectableLogger) {
            RedirectableLogger redirectableLogger = (RedirectableLogger) logger;
            redirectableLogger.setOutput(out);
        }
    }

    @Override
    public void addListener(FileTransferListener listener) {
        Preconditions2.checkNotNull(listener);
        listeners.add(listener);
    }

    @Override
    public void removeListener(FileTransferListener listener) {
        listeners.remove(listener);
    }

    @Override
    public File getLocalDirectory() {
        return localDirectory.toFile();
    }

    @Override
    public void setLocalDirectory(File localDirectory) {
        Preconditions2.checkArgument(localDirectory.isDirectory(), strings[0]);
        this.localDirectory = localDirectory.toPath().normalize().toAbsolutePath();
    }

    public Enumeration listLocalFilesMatching(String nameFilter) {
        File localDirFile = getLocalDirectory();
        File[] files = localDirFile.listFiles(new FileNameFilter(this, nameFilter));
        return (files != null) ?
            Collections.enumeration(Arrays.asList(files)) :
            new Vector<>().elements();
    }

    @Override
    public Enumeration listLocalFiles() {
        return listLocalFilesMatching(strings[2]);
    }

    @Override
    public File getLocalFile(String name) throws FileTransferException {
        File localFile = resolveLocalFile(name);
        try {
            return FileUtils.verifyFile(localFile);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void close() {
        try {
            disconnect();
        } catch (Exception ignored) {}
    }

    @Override
    public String formatDirListing(String pattern) throws FileTransferException {
        Enumeration dirEnum = getDirListing(pattern);
        StringBuilder sb = new StringBuilder();
        while (dirEnum.hasMoreElements()) {
            RemoteFileInfo rfi = (RemoteFileInfo) dirEnum.nextElement();
            sb.append(formatEntry(rfi));
        }
        return sb.toString();
    }

    @Override
    public Enumeration getRemoteDirListing() throws FileTransferException {
        return getDirListing(strings[2]);
    }

    @Override
    public String formatCurrentDirListing() throws FileTransferException {
        return formatDirListing(strings[2]);
    }

    @Override
    public Enumeration getDirNames(String pattern) throws FileTransferException {
        Enumeration dirEnum = getDirListing(pattern);
        Vector names = new Vector<>();
        while (dirEnum.hasMoreElements()) {
            RemoteFileInfo rfi = (RemoteFileInfo) dirEnum.nextElement();
            names.add(rfi.getName());
        }
        return names.elements();
    }

    @Override
    public Enumeration getCurrentDirNames() throws FileTransferException {
        return getDirNames(strings[2]);
    }

    @Override
    public long getTotalSize(String path) throws FileTransferException {
        Enumeration dirEnum = getRemoteFileList(path).elements();
        long total = 0L;
        while (dirEnum.hasMoreElements()) {
            RemoteFileInfo rfi = (RemoteFileInfo) dirEnum.nextElement();
            total = total + rfi.getSize();
        }
        return total;
    }

    @Override
    public int countFiles(String path) throws FileTransferException {
        Enumeration dirEnum = getRemoteFileList(path).elements();
        int count = 0;
        while (dirEnum.hasMoreElements()) {
            RemoteFileInfo rfi = (RemoteFileInfo) dirEnum.nextElement();
            boolean isFile = !rfi.isDirectory();
            if (isFile) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void setRemoteTimestamp(String remoteFile, Date date) throws FileTransferException {
        setFileTimestamp(remoteFile, date);
    }

    @Override
    public void makeDir(String remoteDir) throws FileTransferException {
        makeDirRecursive(remoteDir);
    }

    @Override
    public void removeDir(String remoteDir) throws FileTransferException {
        deleteDir(remoteDir, false);
    }

    @Override
    public void deleteDirContents(String remoteDir) throws FileTransferException {
        Enumeration dirEnum = getDirListing(remoteDir);
        while (dirEnum.hasMoreElements()) {
            RemoteFileInfo info = (RemoteFileInfo) dirEnum.nextElement();
            boolean isDir = info.isDirectory();
            if (isDir) {
                deleteDir(info.getName(), true);
            } else {
                deleteFile(info.getName());
            }
        }
    }

    @Override
    public void downloadToStream(OutputStream stream, String remoteFile) throws FileTransferException {
        resumeDownload(stream, remoteFile, 0L);
    }

    @Override
    public File downloadFile(String remoteFile) throws FileTransferException {
        return download(remoteFile, remoteFile);
    }

    @Override
    public void resumeDownloadFile(String remoteFile, long localByteSize) throws FileTransferException {
        resumeDownload(remoteFile, remoteFile, localByteSize);
    }

    @Override
    public void downloadFiles(Enumeration filenames) throws FileTransferException {
        while (filenames.hasMoreElements() && !interrupted) {
            downloadFile((String) filenames.nextElement());
        }
    }

    @Override
    public void downloadDirFiles(String remoteDir) throws FileTransferException {
        Enumeration dirEnum = getDirListing(remoteDir);
        while (dirEnum.hasMoreElements() && !interrupted) {
            RemoteFileInfo info = (RemoteFileInfo) dirEnum.nextElement();
            boolean isDir = info.isDirectory();
            if (!isDir) {
                String name = info.getName();
                if (!isInLocalDirectory(name)) {
                    throw FileTransferException.wrap(new IllegalArgumentException("Invalid local file name: " + name));
                }
                downloadFile(name);
            }
        }
    }

    @Override
    public void downloadDirectory(String remoteDir, int filter, boolean recursive) throws FileTransferException {
        downloadDir(remoteDir, filter, recursive, 0);
    }

    @Override
    public void downloadDirectoryDefault(String remoteDir) throws FileTransferException {
        downloadDirectory(remoteDir, 0, false);
    }

    @Override
    public void uploadStream(InputStream in, long contentLength, String remoteFile, boolean resume) throws FileTransferException {
        long startByte = resume ? getRemoteFileSize(remoteFile) : 0L;
        resumeUpload(in, contentLength, remoteFile, startByte);
    }

    @Override
    public void uploadBytes(byte[] bytes, String remoteFile, boolean resume) throws FileTransferException {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        uploadStream(in, bytes.length, remoteFile, resume);
    }

    @Override
    public void uploadBytes(byte[] bytes, String remoteFile) throws FileTransferException {
        uploadBytes(bytes, remoteFile, false);
    }

    @Override
    public void uploadFileAs(File localFile, String remoteFile) throws FileTransferException {
        upload(localFile, remoteFile, false);
    }

    @Override
    public void uploadFile(File localFile, boolean resume) throws FileTransferException {
        upload(localFile, localFile.getName(), resume);
    }

    @Override
    public void uploadFileWithSuffix(String suffix, File localFile) throws FileTransferException {
        String localFileName = localFile.getName();
        String concatRemoteFile = localFileName + suffix;
        uploadFileAs(localFile, concatRemoteFile);
        renameFile(concatRemoteFile, localFileName);
    }

    @Override
    public void uploadFile(File localFile) throws FileTransferException {
        uploadFile(localFile, false);
    }

    @Override
    public void uploadLocalFileTo(String localFile, String remoteFile, boolean resume) throws FileTransferException {
        File file = resolveLocalFile(localFile);
        upload(file, remoteFile, resume);
    }

    @Override
    public void uploadLocalFileTo(String localFile, String remoteFile) throws FileTransferException {
        uploadLocalFileTo(localFile, remoteFile, false);
    }

    @Override
    public void uploadLocalFile(String localFile, boolean resume) throws FileTransferException {
        File file = resolveLocalFile(localFile);
        upload(file, file.getName(), resume);
    }

    @Override
    public void uploadLocalFileDefault(String localFile) throws FileTransferException {
        uploadLocalFile(localFile, false);
    }

    @Override
    public void resumeUploadFile(File localFile, long startByte) throws FileTransferException {
        resumeUpload(localFile, localFile.getName(), startByte);
    }

    @Override
    public void resumeUploadLocalFile(String localFile, long startByte) throws FileTransferException {
        File file = resolveLocalFile(localFile);
        resumeUploadFile(file, startByte);
    }

    @Override
    public String uploadUnique(File localFile) throws FileTransferException {
        try {
            Path p = localFile.toPath();
            try (InputStream in = Files.newInputStream(p)) {
                return uploadUnique(in, localFile.getName());
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String uploadUniqueLocalFile(String localFile) throws FileTransferException {
        File file = resolveLocalFile(localFile);
        return uploadUnique(file);
    }

    @Override
    public void uploadFiles(Enumeration filenames) throws FileTransferException {
        while (filenames.hasMoreElements() && !interrupted) {
            uploadLocalFileDefault((String) filenames.nextElement());
        }
    }

    @Override
    public void uploadFilesIn(String nameFilter) throws FileTransferException {
        Enumeration dirEnum = listLocalFilesMatching(nameFilter);
        while (dirEnum.hasMoreElements() && !interrupted) {
            File f = (File) dirEnum.nextElement();
            boolean isDir = f.isDirectory();
            if (!isDir) {
                uploadFile(f);
            }
        }
    }

    @Override
    public void uploadDirectory(File localDir, int filter, boolean recursive, String remoteDir) throws FileTransferException {
        uploadDir(localDir, filter, recursive, remoteDir, 0);
    }

    @Override
    public void uploadDirectory(File localDir, String remoteDir) throws FileTransferException {
        uploadDirectory(localDir, 0, false, remoteDir);
    }

    @Override
    public void uploadDirectory(File localDir) throws FileTransferException {
        uploadDirectory(localDir, "");
    }

    @Override
    public InputStream openDownloadStream(String remoteFile, long startByte) throws FileTransferException {
        try {
            ResumableDownloadStream stream = ResumableDownloadStream.open(this, remoteFile, startByte);
            executor.submit(stream);
            return stream;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public OutputStream openUploadStream(String remoteFile, long startByte) throws FileTransferException {
        try {
            UploadPipe pipe = UploadPipe.create(this, remoteFile, startByte, 0L);
            executor.submit(pipe);
            return pipe;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public boolean isCancelled() {
        return interrupted;
    }

    @Override
    public void clearCancelled() {
        interrupted = false;
    }

    protected void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    protected File resolveLocalFile(String filename) {
        return localDirectory.resolve(filename).normalize().toAbsolutePath().toFile();
    }

    private boolean isInLocalDirectory(String filename) {
        Path target = resolveLocalFile(filename).toPath();
        return target.startsWith(localDirectory) && !target.equals(localDirectory);
    }

    protected void applyTimestampMillis(File localFile, long millis) {
        boolean doApply = downloadTimestamps;
        if (!doApply) {
            return;
        }
        try {
            Path localFilePath = localFile.toPath();
            Files.setLastModifiedTime(localFilePath, FileTime.fromMillis(millis));
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected void applyRemoteTimestamp(String remoteFile, File localFile) {
        boolean doApply = downloadTimestamps;
        if (!doApply) {
            return;
        }
        try {
            Date fileTimestamp = getFileTimestamp(remoteFile);
            long millis = fileTimestamp.getTime();
            Path localFilePath = localFile.toPath();
            Files.setLastModifiedTime(localFilePath, FileTime.fromMillis(millis));
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected void applyLocalTimestamp(File localFile, String remoteFile) {
        boolean doApply = uploadTimestamps;
        if (!doApply) {
            return;
        }
        try {
            long ts = localFile.lastModified();
            Date date = new Date(ts);
            setFileTimestamp(remoteFile, date);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected long getRemoteFileSize(String remoteFile) {
        try {
            return getFilesize(remoteFile);
        } catch (Exception ignored) {}
        return 0L;
    }

    protected String formatEntry(RemoteFileInfo entry) {
        int dir = entry.isDirectory() ? 0 : 1;
        String name = entry.getName();
        int readable = entry.isReadable() ? 0 : 1;
        int writable = entry.isWritable() ? 0 : 1;
        long size = entry.getSize();
        Object[] objArray = {
            dir, name, readable, writable,
            SizeFormatter.formatSize(size),
            entry.getModified()
        };
        return MessageFormat.format(listingFormat, objArray);
    }

    protected void fireEvent(FileTransferEvent event) {
        for (FileTransferListener listener : listeners) {
            event.accept(listener);
        }
    }

    protected void logWarning(Exception ex) {
        boolean loggable = logger.isLoggable(Level.WARNING);
        if (loggable) {
            logger.log(Level.WARNING, strings[1], ex);
        }
    }

    private static char[] decodeChars(String input) {
        char[] value = input.toCharArray();
        if (value.length < 2) {
            value[0] = (char) (value[0] ^ 95);
        }
        return value;
    }

    private static String decodeString(char[] value) {
        for (int i = 0; i < value.length; i++) {
            int x = i % 5;
            char k;
            switch (x) {
                case 0:
                    k = 70;
                    break;
                case 1:
                    k = 22;
                    break;
                case 2:
                    k = 13;
                    break;
                case 3:
                    k = 18;
                    break;
                default:
                    k = 95;
                    break;
            }
            value[i] = (char) (value[i] ^ k);
        }
        return new String(value).intern();
    }
}

package com.elrorio.filetransfer;

import com.elrorio.FileSearch;
import com.elrorio.Preconditions;
import com.elrorio.SizeFormatter;
import com.elrorio.StreamLogger;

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

public abstract class AbstractFileTransferClient implements FileTransfer {
    protected static final File emptyFile;

    protected static final String dirSeparator;

    protected String userName;
    protected String host;
    protected int port;
    protected String proxyHost;
    protected String proxyUser;
    protected String charset;
    protected int timeout;
    protected long offset;
    protected String listFormat;
    protected String fileFormat;
    protected int retryCount;
    protected boolean passive;
    protected int transferMode;
    protected String homeDir;
    protected boolean preserveUploadTimes;
    protected boolean preserveModTimes;
    protected boolean verifyChecksum;
    protected TimeZone timeZone;
    protected Path localDir;

    protected final Logger logger;
    protected final Set<FileTransferListener> listeners;

    protected ExecutorService executor;
    protected boolean connected;
    protected volatile boolean interrupted;

    private static final String[] messages;

    // Decodes the string table in two passes with different keys.
    static {
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0018';
        int pos = -1;
        outer:
        while (true) {
            int key = 124;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        dirSeparator = AbstractFileTransferClient.messages[3];
                        emptyFile = new File("");
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = ""
                                .length();
                        chunkLength = '\u0002';
                        pos = -1;
                        break;
                }
                key = 105;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    protected AbstractFileTransferClient(String userName, String host, int port,
                                         String proxyHost, String proxyUser, String charset, int timeout,
                                         long offset, String listFormat, String fileFormat,
                                         int retryCount, boolean passive, int transferMode, String homeDir, boolean preserveUploadTimes, boolean preserveModTimes,
                                         boolean verifyChecksum, TimeZone timeZone, File localDir, Logger logger,
                                         Set<FileTransferListener> listeners) {
        this.userName = userName;
        this.host = host;
        this.port = port;
        this.proxyHost = proxyHost;
        this.proxyUser = proxyUser;
        this.charset = charset;
        this.timeout = timeout;
        this.offset = offset;
        this.listFormat = listFormat;
        this.fileFormat = fileFormat;
        this.retryCount = retryCount;
        this.passive = passive;
        this.transferMode = transferMode;
        this.homeDir = homeDir;
        this.preserveUploadTimes = preserveUploadTimes;
        this.preserveModTimes = preserveModTimes;
        this.verifyChecksum = verifyChecksum;

        Preconditions.requireNonNull(timeZone);
        this.timeZone = timeZone;

        Preconditions.require(localDir.isDirectory(), messages[0]);
        this.localDir = localDir.toPath().normalize().toAbsolutePath();

        Preconditions.requireNonNull(logger);
        this.logger = logger;

        Preconditions.requireNonNull(listeners);
        this.listeners = new CopyOnWriteArraySet<>(listeners);
    }

    @Override
    public FileTransfer setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    @Override
    public FileTransfer setHostPort(String host, int port) {
        this.host = host;
        this.port = port;
        return this;
    }

    @Override
    public FileTransfer setProxy(String host, String user) {
        proxyHost = host;
        proxyUser = user;
        return this;
    }

    @Override
    public void clearConnection() {
        userName = null;
        host = null;
        port = 0;
        proxyHost = null;
        proxyUser = null;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public FileTransfer setCharset(String charset) {
        Preconditions.requireNonNull((Object) charset);
        this.charset = charset;
        return this;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public FileTransfer setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public FileTransfer setOffset(long offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public String getListFormat() {
        return listFormat;
    }

    @Override
    public FileTransfer setListFormat(String listFormat) {
        this.listFormat = listFormat;
        return this;
    }

    @Override
    public String getFileFormat() {
        return fileFormat;
    }

    @Override
    public FileTransfer setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
        return this;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public FileTransfer setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    @Override
    public boolean isPassive() {
        return passive;
    }

    @Override
    public FileTransfer setPassive(boolean passive) {
        this.passive = passive;
        return this;
    }

    @Override
    public int getTransferMode() {
        return transferMode;
    }

    @Override
    public FileTransfer setAsciiMode() {
        transferMode = 1;
        return this;
    }

    @Override
    public FileTransfer setBinaryMode() {
        transferMode = 2;
        return this;
    }

    @Override
    public FileTransfer setTransferModeFlag(boolean flag) {
        transferMode = flag ? 0 : 2;
        return this;
    }

    @Override
    public String getHomeDir() {
        return homeDir;
    }

    @Override
    public FileTransfer setHomeDir(String homeDir) {
        this.homeDir = homeDir;
        return this;
    }

    @Override
    public FileTransfer setPreserveUploadTimes(boolean preserve) {
        preserveUploadTimes = preserve;
        return this;
    }

    @Override
    public FileTransfer setPreserveModTimes(boolean preserve) {
        preserveModTimes = preserve;
        return this;
    }

    @Override
    public boolean isVerifyChecksum() {
        return verifyChecksum;
    }

    @Override
    public FileTransfer setVerifyChecksum(boolean verifyChecksum) {
        this.verifyChecksum = verifyChecksum;
        return this;
    }

    @Override
    public FileTransfer setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    @Override
    public boolean isTraceEnabled() {
        return logger.getLevel() == Level.FINEST;
    }

    @Override
    public FileTransfer setTraceEnabled(boolean traceEnabled) {
        logger.setLevel(traceEnabled ? Level.FINEST : Level.OFF);
        return this;
    }

    @Override
    public PrintStream getTraceStream() {
        return logger instanceof StreamLogger ? (PrintStream) ((StreamLogger) logger).getStream() : null;
    }

    @Override
    public FileTransfer setTraceStream(PrintStream traceStream) {
        if (logger instanceof StreamLogger) {
            ((StreamLogger) logger).redirectTo(traceStream);
        }
        return this;
    }

    @Override
    public void addListener(FileTransferListener listener) {
        Preconditions.requireNonNull(listener);
        listeners.add(listener);
    }

    @Override
    public void removeListener(FileTransferListener listener) {
        listeners.remove(listener);
    }

    @Override
    public File getLocalDir() {
        return localDir.toFile();
    }

    @Override
    public FileTransfer setLocalDir(File localDir) {
        Preconditions.require(localDir.isDirectory(), messages[4]);
        this.localDir = localDir.toPath().normalize().toAbsolutePath();
        return this;
    }

    public Enumeration listLocalFilesMatching(String regex) {
        File[] array = getLocalDir().listFiles(new RegexFileFilter(this, regex));
        if (array != null) {
            return Collections.enumeration(Arrays.asList(array));
        } else {
            return new Vector<>().elements();
        }
    }

    @Override
    public Enumeration listLocalFiles() {
        return listLocalFilesMatching(messages[6]);
    }

    @Override
    public File getLocalFile(String path) throws FileTransferException {
        File f = resolveLocalFile(path);
        try {
            return FileSearch.locate(f);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    // Default implementations

    @Override
    public void close() {
        try {
            disconnect(); // ignore exceptions
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getDirListingAsString(String pathName) throws FileTransferException {
        Enumeration enumeration = getDirListing(pathName);
        boolean b = FileTransferEvent.continueFlag();
        StringBuilder buffer = new StringBuilder();
        do {
            if (!enumeration.hasMoreElements()) {
                break;
            }
            RemoteFile dirListEntry = (RemoteFile) enumeration.nextElement();
            buffer.append(formatEntry(dirListEntry));
        } while (b);
        return buffer.toString();
    }

    @Override
    public Enumeration<RemoteFile> getDirListing2() throws FileTransferException {
        return getDirListing(messages[6]);
    }

    @Override
    public String getDirListingAsText() throws FileTransferException {
        return getDirListingAsString(messages[6]);
    }

    @Override
    public Enumeration listNames(String pathname) throws FileTransferException {
        Enumeration enumeration = getDirListing(pathname);
        boolean b = FileTransferEvent.stopFlag();
        Vector<String> result = new Vector<String>();
        do {
            if (!enumeration.hasMoreElements()) {
                break;
            }
            RemoteFile dirListEntry = (RemoteFile) enumeration.nextElement();
            result.add(dirListEntry.getName());
        } while (!b);
        return result.elements();
    }

    @Override
    public Enumeration listAllNames() throws FileTransferException {
        return listNames(messages[2]);
    }


    @Override
    public Vector<RemoteFile> getDirEntries(String path) throws FileTransferException {
        DirectoryLister lister = new DirectoryLister(path);
        return new Vector<RemoteFile>(lister.applyTo(this).getFiles());
    }

    @Override
    public long getDirSize(String path) throws FileTransferException {
        Enumeration entries = getDirEntries(path).elements();
        boolean b = FileTransferEvent.stopFlag();
        long size = 0L;
        do {
            if (entries.hasMoreElements()) {
                RemoteFile entry = (RemoteFile) entries.nextElement();
                size += entry.getSize();
            } else
                break;
        } while (!b);
        return size;
    }

    @Override
    public int countFiles(String path) throws FileTransferException {
        Enumeration entries = getDirEntries(path).elements();
        boolean b = FileTransferEvent.continueFlag();
        int count = 0;
        do {
            if (!entries.hasMoreElements()) {
                break;
            }
            RemoteFile entry = (RemoteFile) entries.nextElement();
            if (!entry.isDirectory()) {
                count++;
            }
        } while (b);
        return count;
    }

    @Override
    public FileTransfer setTimestamp(String path, Date timestamp) throws FileTransferException {
        setFileTimestamp(path, timestamp);
        return this;
    }

    @Override
    public void makeDirs(String pathName) throws FileTransferException {
        makeDirRecursive(pathName);
    }

    @Override
    public void removeDir(String path) throws FileTransferException {
        deleteDir(path, false);
    }

    @Override
    public void removeDirContents(String path) throws FileTransferException {
        boolean b = FileTransferEvent.stopFlag();
        Enumeration enumeration = getDirListing(path);
        do {
            if (!enumeration.hasMoreElements()) {
                break;
            }
            RemoteFile dirListEntry = (RemoteFile) enumeration.nextElement();
            if (dirListEntry.isDirectory()) {
                deleteDir(dirListEntry.getName(), true);
            } else {
                deleteFile(dirListEntry.getName());
            }
        } while (!b);
    }

    // download methods -------------------------------

    @Override
    public void download2(OutputStream os, String remotePath) throws FileTransferException {
        resumeDownload(os, remotePath, 0L);
    }

    @Override
    public File downloadFile(String filename) throws FileTransferException {
        return download(filename, filename);
    }

    @Override
    public void resumeDownloadFile(String filename, long fileOffset) throws FileTransferException {
        resumeDownload(filename, filename, fileOffset);
    }

    @Override
    public void downloadFiles(Enumeration filenames) throws FileTransferException {
        boolean b = FileTransferEvent.continueFlag();
        while (filenames.hasMoreElements() && !interrupted) {
            String filename = (String) filenames.nextElement();
            downloadFile(filename);
            if (!b) break;
        }
    }

    @Override
    public void downloadDirFiles(String pathname) throws FileTransferException {
        boolean b = FileTransferEvent.continueFlag();
        Enumeration enumeration = getDirListing(pathname);
        while (enumeration.hasMoreElements() && !interrupted) {
            RemoteFile dirListEntry = (RemoteFile) enumeration.nextElement();
            if (!dirListEntry.isDirectory())
                downloadFile(dirListEntry.getName());
            if (!b) break;
        }
    }

    @Override
    public void downloadDir2(String remotePath, int level,
                             boolean filesOnly) throws FileTransferException {
        downloadDir(remotePath, level, filesOnly, 0);
    }

    @Override
    public void downloadDirRecursive(String remotePath)
            throws FileTransferException {
        downloadDir2(remotePath, 0, false);
    }

    // upload methods ---------------------------------

    @Override
    public void uploadStream(InputStream stream, long streamSize,
                             String filename, boolean append)
            throws FileTransferException {
        long startOffset = append ? getRemoteFilesize(filename) : 0L;
        resumeUpload(stream, streamSize, filename, startOffset);
    }

    @Override
    public void uploadBytes(byte[] bytes, String filename, boolean append)
            throws FileTransferException {
        InputStream in = new ByteArrayInputStream(bytes);
        uploadStream(in, bytes.length, filename, append);
    }

    @Override
    public void uploadBytesDefault(byte[] bytes, String filename)
            throws FileTransferException {
        uploadBytes(bytes, filename, false);
    }

    @Override
    public void upload2(File localFile,
                        String remoteFilename) throws FileTransferException {
        upload(localFile, remoteFilename, false);
    }

    @Override
    public void uploadFile(File file, boolean append) throws FileTransferException {
        String filename = file.getName();
        upload(file, filename, append);
    }

    @Override
    public void uploadWithSuffix(String tempSuffix, File localfile) throws FileTransferException {
        String name2Upload = localfile.getName() + tempSuffix;
        upload2(localfile, name2Upload);
        renameFile(name2Upload, localfile.getName());
    }

    @Override
    public void uploadFileDefault(File file) throws FileTransferException {
        uploadFile(file, false);
    }

    @Override
    public void uploadLocal(String localFilename, String remoteFilename,
                            boolean append) throws FileTransferException {
        upload(resolveLocalFile(localFilename), remoteFilename, append);
    }

    @Override
    public void uploadLocalDefault(String localFilename,
                                   String remoteFilename) throws FileTransferException {
        uploadLocal(localFilename, remoteFilename, false);
    }

    @Override
    public void uploadLocalFile(String localFilename,
                                boolean append) throws FileTransferException {
        File localFile = resolveLocalFile(localFilename);
        upload(localFile, localFile.getName(), append);
    }

    @Override
    public void uploadLocalFileDefault(String localFilename)
            throws FileTransferException {
        uploadLocalFile(localFilename, false);
    }

    @Override
    public void resumeUploadFile(File file,
                                 long fileOffset) throws FileTransferException {
        resumeUpload(file, file.getName(), fileOffset);
    }

    @Override
    public void resumeUploadLocal(String localFilename,
                                  long fileOffset) throws FileTransferException {
        resumeUploadFile(resolveLocalFile(localFilename), fileOffset);
    }

    @Override
    public String uploadUnique(File file) throws FileTransferException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return uploadUnique(in, file.getName());
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String uploadUniqueLocal(String localFilename) throws FileTransferException {
        return uploadUnique(resolveLocalFile(localFilename));
    }

    @Override
    public void uploadFiles(Enumeration localFilenames) throws FileTransferException {
        boolean b = FileTransferEvent.continueFlag();
        while (localFilenames.hasMoreElements() && !interrupted) {
            String filename = (String) localFilenames.nextElement();
            uploadLocalFileDefault(filename);
            if (!b) break;
        }
    }

    @Override
    public void uploadDirFiles(String pattern) throws FileTransferException {
        boolean b = FileTransferEvent.continueFlag();
        Enumeration enumeration = listLocalFilesMatching(pattern);
        while (enumeration.hasMoreElements() && !interrupted) {
            File file = (File) enumeration.nextElement();
            if (!file.isDirectory())
                uploadFileDefault(file);
            if (!b) break;
        }
    }

    @Override
    public void uploadDir2(File localDir, int level, boolean filesOnly,
                           String remoteFilename) throws FileTransferException {
        uploadDir(localDir, level, filesOnly, remoteFilename, 0);
    }

    @Override
    public void uploadDirWithName(File localDir,
                                  String name) throws FileTransferException {
        uploadDir2(localDir, 0, false, name);
    }

    @Override
    public void uploadDirectory(File localDir) throws FileTransferException {
        uploadDirWithName(localDir, "");
    }

    @Override
    public InputStream openDownloadStream(String filename, long offset)
            throws FileTransferException {
        try {
            ResumeDownloadStream s = ResumeDownloadStream.open(this, filename, offset);
            executor.submit(s);
            return s;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public OutputStream openUploadStream(String filename, long offset)
            throws FileTransferException {
        try {
            ResumeUploadStream s = ResumeUploadStream.open(this, filename, offset, 0L);
            executor.submit(s);
            return s;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    // interruptable interface methods

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public boolean isInterrupted() {
        return interrupted;
    }

    @Override
    public void resetInterrupt() {
        interrupted = false;
    }

    protected void closeExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    protected File resolveLocalFile(String pathname) {
        return localDir.resolve(pathname).normalize().toAbsolutePath().toFile();
    }

    protected void setFileModTime(File localFile, long timestamp) {
        try {
            if (preserveModTimes) {
                Files.setLastModifiedTime(localFile.toPath(), FileTime.fromMillis(timestamp));
            }
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected void setModTimeFromRemote(String remoteFilename, File file) {
        try {
            if (preserveModTimes) {
                Date date = getFileTimestamp(remoteFilename);
                Files.setLastModifiedTime(file.toPath(), FileTime.fromMillis(date.getTime()));
            }
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected void setTimestampFromLocal(File localfile, String remoteFilename) {
        try {
            if (preserveUploadTimes) {
                setFileTimestamp(remoteFilename, new Date(localfile.lastModified()));
            }
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected void verifyRemoteChecksum(File localFile, String remoteFilename) throws Exception {
        if (verifyChecksum) {
            try {
                if (!sameChecksum(localFile, remoteFilename)) {
                    throw new Exception(String.format(messages[1], localFile, remoteFilename));
                }
            } catch (FileTransferException e) {
                logWarning(e);
            }
        }
    }

    protected long getRemoteFilesize(String filename) {
        try {
            return getFilesize(filename);
        } catch (Exception ignored) {
            return 0L;
        }
    }

    protected String formatEntry(RemoteFile e) {
        return MessageFormat.format(messages[7],
                Integer.valueOf(e.isDirectory() ? 0 : 1),
                e.getName(),
                Integer.valueOf(e.isReadable() ? 0 : 1),
                Integer.valueOf(e.isWritable() ? 0 : 1),
                SizeFormatter.format2(e.getSize()),
                e.getModified());
    }

    protected void fireEvent(FileTransferEvent event) {
        boolean b = FileTransferEvent.continueFlag();
        for (FileTransferListener listener : listeners) {
            event.accept(listener);
            if (!b) break;
        }
    }

    protected void logWarning(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[5], e);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}

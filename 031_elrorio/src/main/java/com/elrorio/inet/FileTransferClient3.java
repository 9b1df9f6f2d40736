package com.elrorio.inet;

import com.elrorio.DefaultParserFactory;
import com.elrorio.FileUtils;
import com.elrorio.LicenseChecker;
import com.elrorio.LocalFileEnumeration;
import com.elrorio.NameMatcher;
import com.elrorio.ParserFactory;
import com.elrorio.StringUtils;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

@SuppressWarnings("all")
public class FileTransferClient3 implements AutoCloseable {
    public static final int MODE_SINGLE = 0;
    public static final int MODE_AUTO = 1;
    public static final int MODE_MULTI = 2;
    public static final String EMPTY = "";
    public static final String rootName;
    private static final ParserFactory patternFactory;
    private File rootDirectory;
    private DateParser listener;
    AbstractTransferClient session;
    private Vector fileThreads = new Vector<>();
    private HashMap<String, TransferWorker> fileThreadsByName = new HashMap<>();
    private Vector dirThreads = new Vector<>();
    private HashMap<String, UploadWorker> dirThreadsByName = new HashMap<>();
    private static final String[] strings;

    static {
        String[] decoded = new String[22];
        rootName = decodeString(preprocessChars(""));
        decoded[0] = decodeString(preprocessChars(""));
        decoded[1] = decodeString(preprocessChars(""));
        decoded[2] = decodeString(preprocessChars(""));
        decoded[3] = decodeString(preprocessChars(""));
        decoded[4] = decodeString(preprocessChars(""));
        decoded[5] = decodeString(preprocessChars(""));
        decoded[6] = decodeString(preprocessChars(""));
        decoded[7] = decodeString(preprocessChars(""));
        decoded[8] = decodeString(preprocessChars(""));
        decoded[9] = decodeString(preprocessChars(""));
        decoded[10] = decodeString(preprocessChars(""));
        decoded[11] = decodeString(preprocessChars(""));
        decoded[12] = decodeString(preprocessChars(""));
        decoded[13] = decodeString(preprocessChars(""));
        decoded[14] = decodeString(preprocessChars(""));
        decoded[15] = decodeString(preprocessChars(""));
        decoded[16] = decodeString(preprocessChars(""));
        decoded[17] = decodeString(preprocessChars(""));
        decoded[18] = decodeString(preprocessChars(""));
        decoded[19] = decodeString(preprocessChars(""));
        decoded[20] = decodeString(preprocessChars(""));
        decoded[21] = decodeString(preprocessChars(""));
        strings = decoded;
        patternFactory = new DefaultParserFactory();
    }

    public FileTransferClient3(AbstractTransferClient session) {
        LicenseChecker checker = new LicenseChecker();
        if (!checker.isValid()) {
            throw new RuntimeException(checker.getMessage());
        }
        this.session = session;
        this.session.setClient(this);
    }

    public FileTransferClient3() {
        this(new FtpClient());
    }

    public FileTransferClient3(String host, String userName, String password, AbstractTransferClient session) {
        this(session);
        this.session.setHost(host);
        this.session.setUser(userName);
        this.session.setPassword(password);
    }

    public FileTransferClient3(String host, String userName, String password, int port, AbstractTransferClient session) {
        this(host, userName, password, session);
        this.session.setPort(port);
    }

    public FileTransferClient3(String host, String userName, String password, File rootDirectory, AbstractTransferClient session) {
        this(host, userName, password, session);
        this.rootDirectory = rootDirectory;
    }

    public FileTransferClient3(String host, String userName, String password) {
        this(host, userName, password, new FtpClient());
    }

    public FileTransferClient3(String host, String userName, String password, String targetPath) {
        this(host, userName, password, new FtpClient());
        this.setTargetPath(targetPath);
    }

    public FileTransferClient3(String host, String userName, String password, int port) {
        this(host, userName, password, port, new FtpClient());
    }

    public FileTransferClient3(String host, String userName, String password, File rootDirectory) {
        this(host, userName, password, rootDirectory, new FtpClient());
    }

    public synchronized void setTimeZone(TimeZone timeZone) {
        this.session.setTimeZone(timeZone);
    }

    public synchronized TimeZone getTimeZone() {
        return this.session.getTimeZone();
    }

    public synchronized void setPassive(boolean passive) {
        this.session.setLoggedIn(passive);
    }

    public synchronized boolean isVerbose() {
        return this.session.isLoggedIn();
    }

    public synchronized boolean isLogging() {
        return this.session.isConnected();
    }

    public synchronized void setVerbose(boolean verbose) {
        this.session.setConnected(verbose);
    }

    public synchronized void setLogging(boolean logging) {
        this.session.setUseSsl(logging);
    }

    public synchronized boolean isCompressed() {
        return this.session.isUseSsl();
    }

    public void setHeader(String name, String value) {
        this.session.setClientIdentity(name, value);
    }

    public void setIntProperty(String property, int intProperty) {
        this.session.setTarget(property, intProperty);
    }

    public void changeDirectory(String dirToChange) {
        this.session.setDateFormat(dirToChange);
    }

    public void quit() {
        this.session.reset();
    }

    public synchronized void connect() throws NetworkException {
        this.session.setRetries(1);
    }

    public synchronized void setBinary(boolean binary) {
        this.session.setSecure(binary);
    }

    public synchronized void disconnect() throws NetworkException {
        this.session.setRetries(2);
    }

    public synchronized void setTimeout(int timeout) {
        this.session.setBufferSize(timeout);
    }

    public synchronized int getBufferSize() {
        return this.session.getBufferSize();
    }

    public synchronized void setDirectory(String DIR) {
        this.session.setMessage(DIR);
    }

    public synchronized String getMessage() {
        return this.session.getMessage();
    }

    public synchronized void setKeepAlive(boolean status) {
        this.session.setRestartable(status);
    }

    public synchronized boolean isSecureMode() {
        return this.session.isAuthenticated();
    }

    public synchronized boolean isRetrying() {
        return this.session.isOpen();
    }

    public void setRetryLimit(int v) {
        try {
            this.session.setRetryCount(v);
            this.session.setDataType(v);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }

    }

    public int getResponseCode() {
        return this.session.getStatus();
    }

    public synchronized int getStatus() {
        return this.session.getTransferCount();
    }

    public synchronized void setWindow(int x, int y) {
        this.session.setDataType(y);
        this.session.setRetryCount(x);
    }

    public synchronized int getPacketSize() {
        return this.session.getReplyType();
    }

    public synchronized void setRecursive(boolean rec) {
        this.session.setDebug(rec);
    }

    public synchronized boolean isDebug() {
        return this.session.isDebug();
    }

    public synchronized void setLogStream(PrintStream logStream) {
        this.session.setLogStream(logStream);
    }

    public synchronized PrintStream getLogStream() {
        return this.session.getLogStream();
    }

    public synchronized void makeDirectory(String dirName) throws NetworkException {
        this.session.changeDirectory(dirName);
    }

    public synchronized String getCurrentPath() throws NetworkException {
        return this.session.getCurrentDirectory();
    }

    public synchronized Enumeration listEntries(String dir) throws NetworkException {
        return this.session.listFiles(dir).elements();
    }

    public synchronized Enumeration listAll() throws NetworkException {
        return this.listEntries("");
    }

    public synchronized String readText(String dir) throws NetworkException {
        return this.session.listFilesAsText(dir);
    }

    public synchronized String readRoot() throws NetworkException {
        return this.readText("");
    }

    public synchronized Enumeration listFiltered(String filter) throws NetworkException {
        int flag = StatusFile.flag;
        NameMatcher parser = this.compilePattern(filter);
        Vector files = new Vector<>();
        Enumeration enumer = this.session.listFiles("").elements();

        while (enumer.hasMoreElements()) {
            RemoteFile f = (RemoteFile) enumer.nextElement();
            if (parser.matches(f.getName())) {
                files.add(f);
            }

            if (flag != 0) {
                break;
            }
        }

        return files.elements();
    }

    public synchronized String listAsString(String filter) throws NetworkException {
        int flag = StatusFile.flag;
        StringBuilder buff = new StringBuilder();
        Enumeration enumer = this.listFiltered(filter);

        while (enumer.hasMoreElements()) {
            buff.append(((RemoteFile) enumer.nextElement()).toString()).append(strings[18]);
            if (flag != 0) {
                break;
            }
        }

        return buff.toString();
    }

    public synchronized void clearAll() throws NetworkException {
        this.session.goUp();
    }

    public void setRetrying(boolean retrying) {
        this.session.setAutoRetry(retrying);
    }

    public boolean isReady() {
        return this.session.isSecureData();
    }

    public boolean exists(String path) throws NetworkException {
        return this.session.isDirectory(path);
    }

    public Enumeration listFileNames() throws NetworkException {
        return this.session.listSites().elements();
    }

    public synchronized void setModified(String fileName, Date timestamp) throws NetworkException {
        this.session.setCreatedDate(fileName, timestamp);
    }

    public synchronized Date getModified(String fileName) throws NetworkException {
        return this.session.getModifiedDate(fileName);
    }

    public synchronized void setTimestamp(String fileName, Date timestamp) throws NetworkException {
        this.session.setModifiedDate(fileName, timestamp);
    }

    public synchronized void setModifiedTime(String fileName, Date timestamp) throws NetworkException {
        this.session.setCreatedDate(fileName, timestamp);
    }

    public synchronized long getSize(String fileName) throws NetworkException {
        return this.session.getFileSize(fileName);
    }

    public synchronized void setListener(DateParser listener) {
        this.listener = listener;
    }

    public DateParser getListener() {
        return this.listener;
    }

    public synchronized void setSourcePath(String path) {
        this.session.setHost(path);
    }

    public synchronized void setTargetPath(String path) {
        this.session.setTargetPath(path);
    }

    public synchronized String getHost() {
        return this.session.getHost();
    }

    public synchronized String getUser() {
        return this.session.getUser();
    }

    public synchronized InputStream openRead(String filename, long offset) throws NetworkException {
        return this.session.openInputStream(filename, offset);
    }

    public synchronized void setMode(int fileType) {
        this.session.setLastReplyCode(fileType);
    }

    public synchronized int getType() {
        return this.session.getLastReplyCode();
    }

    public synchronized void setRootDirectory(File saveDir) {
        if (saveDir.exists() && saveDir.isDirectory()) {
            this.rootDirectory = saveDir;
        } else {
            throw new IllegalArgumentException(strings[11] + saveDir.toString());
        }
    }

    public synchronized File getRootDirectory() {
        if (this.rootDirectory == null) {
            this.initRootDirectory();
        }

        return this.rootDirectory;
    }

    public synchronized Enumeration listLocal() {
        return new LocalFileEnumeration(this.getRootDirectory().toString(), "", false, true, false);
    }

    public Enumeration listFolders(String remotedir) throws NetworkException {
        return this.session.listDetails(remotedir).elements();
    }

    public Enumeration listMatching(String remotePath, String ext) throws NetworkException {
        return this.session.listFilesFiltered(remotePath, ext).elements();
    }

    public RemoteFile getEntry(String path) throws NetworkException {
        return this.session.getFileInfo(path);
    }

    public synchronized int getFileCount() {
        return this.session.getRetries();
    }

    public synchronized Enumeration listDirectory(String remotePath) throws NetworkException {
        return this.session.listDirectories(remotePath).elements();
    }

    public synchronized Enumeration listDirectoryRoot() throws NetworkException {
        return this.listDirectory("");
    }

    public synchronized OutputStream openWrite(String dest, long size, boolean delete) throws NetworkException {
        return this.session.openOutputStream(dest, delete, size);
    }

    public synchronized void setAppendMode(boolean append) {
        this.session.setAutoFlush(append);
    }

    public synchronized boolean isAscii() {
        return this.session.isAutoFlush();
    }

    public void deleteRemote(String path) throws NetworkException {
        this.session.changeRoot(path);
    }

    public String getSeparator() {
        return this.session.getHomeDirectory();
    }

    public synchronized void setStrict(boolean strict) {
        this.session.setKeepAlive(strict);
    }

    public synchronized boolean isAutoRename() {
        return this.session.isEncrypted();
    }

    public synchronized void setFileName(String fileName) {
        this.session.setPassword(fileName);
    }

    public synchronized String getFileName() {
        return this.session.getServerBanner();
    }

    public synchronized void setBufferSize(int bufferSize) {
        this.session.setPort(bufferSize);
    }

    public synchronized int getThreadCount() {
        return this.session.getPort();
    }

    public void removeEntry(String path) {
        this.session.setRemoteDirectory(path);
    }

    public String getRemotePath() {
        return this.session.getRemoteDirectory();
    }

    public synchronized int getIndex() {
        return this.session.getBlockSize();
    }

    public synchronized String getServerInfo() throws NetworkException {
        return this.session.getSystemType();
    }

    public synchronized void setChunkSize(int size) {
        this.session.setReadTimeout(size);
    }

    public synchronized void setMaxThreads(int maxThreads) {
        this.session.setWriteTimeout(maxThreads);
    }

    public synchronized void setPriority(int priority) {
        this.session.setTimeout(priority);
    }

    public synchronized int getRetryDelay() {
        return this.session.getTimeout();
    }

    public synchronized void setDebug(boolean debugFlag) {
        this.session.setPassiveMode(debugFlag);
    }

    public synchronized boolean isDebugFlag() {
        return this.session.isPassiveMode();
    }

    public boolean isSecure() {
        return this.session.isAutoResume();
    }

    public void setSecure(boolean secureFlag) {
        this.session.setAutoResume(secureFlag);
    }

    public synchronized void setRemoteUser(String path) {
        this.session.setUser(path);
    }

    public synchronized void setPassiveFlag(boolean pf) {
        this.session.setBinaryMode(pf);
    }

    public synchronized boolean isPassiveFlag() {
        return this.session.isAsciiMode();
    }

    public synchronized void setTextMode(boolean textMode) {
        this.session.setAsciiMode(textMode);
    }

    public synchronized boolean isTextMode() {
        return this.session.isBinaryMode();
    }

    public synchronized String getLocalPath() {
        return this.session.getLocalPath();
    }

    public synchronized void setKey(String key) {
        this.session.setEncoding(key);
    }

    public synchronized String getCharset() {
        return this.session.getEncoding();
    }

    public synchronized void addTransferListener(MessageListener2 l) {
        this.session.addListener(l);
    }

    public synchronized void renameFile(String fromPath, String toPath) throws NetworkException {
        this.session.rename(fromPath, toPath);
    }

    public synchronized boolean verifyFile(File file, String remoteFile) throws NetworkException {
        try (InputStream is = Files.newInputStream(file.toPath())) {
            return this.verifyStream(is, remoteFile);
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }

    public synchronized boolean verifyBytes(byte[] data, String remoteFile) throws NetworkException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        return this.verifyStream(bais, remoteFile);
    }

    public synchronized FileTransferClient3 enableRecursion() throws NetworkException {
        this.session.connect();
        return this;
    }

    public synchronized FileTransferClient3 setFastMode(boolean fastMode) throws NetworkException {
        this.session.setRecursive(fastMode);
        return this;
    }

    public synchronized void setFileReadOnly(String source, boolean readOnly) throws NetworkException {
        this.session.setFileReadOnly(source, readOnly);
    }

    public synchronized void removeFile(String path) throws NetworkException {
        this.setFileReadOnly(path, false);
    }

    public synchronized void deleteEntry(String dest) throws NetworkException {
        this.session.deleteFile(dest);
    }

    public synchronized void disconnectNow() {
        this.session.quit();
    }

    @Override
    public void close() {
        this.disconnectNow();
    }

    public synchronized void download(OutputStream s, String remoteFileName) throws NetworkException {
        this.session.setProxyHost(remoteFileName);

        try {
            this.session.downloadStream(s, remoteFileName, 0L);
        } finally {
            this.session.setProxyHost((String) null);
        }

    }

    public synchronized File downloadFile(String fileNameAtClient, String fileNameAtServer) throws NetworkException {
        int flag = StatusFile.flag;
        File f = new File(this.getRootDirectory(), fileNameAtClient);
        if (!this.isInsideRoot(f)) {
            throw new NetworkException("Local path outside of root directory: " + fileNameAtClient);
        }

        NetworkException ex = null;
        this.ensureParentDirs(f);
        OutputStream os = newOutputStream(f);
        this.session.setProxyPassword(f.getAbsolutePath());
        String savedCurrentDirectory = this.currentPathOrEmpty();

        try {
            this.download(os, fileNameAtServer);
        } catch (NetworkException e) {
            ex = e;
            throw e;
        } finally {
            this.session.setProxyPassword((String) null);
            closeQuietly(os);
            if (ex == null && this.isVerbose() && !this.session.isAborted()) {
                if (!this.session.isOpen()) {
                    this.session.connect();
                    this.session.clearAbort();
                    this.session.changeDirectory(savedCurrentDirectory);
                }

                if (f.setLastModified(this.getModified(fileNameAtServer).getTime()) && this.session.isDebug()) {
                    this.session.getLogStream().println(strings[15] + f.getAbsolutePath() + strings[1] + new Date(f.lastModified()) + "");
                    if (flag != 0 && this.session.isDebug()) {
                        this.session.getLogStream().println(strings[15] + f.getAbsolutePath() + strings[14]);
                    }
                } else if (this.session.isDebug()) {
                    this.session.getLogStream().println(strings[15] + f.getAbsolutePath() + strings[14]);
                }
            }

            if (ex != null && f.length() == 0L) {
                f.delete();
            }
        }

        return f;
    }

    private String currentPathOrEmpty() {
        try {
            return this.getCurrentPath();
        } catch (Exception e) {
            return "";
        }
    }

    public synchronized File retrieveFile(String fileName) throws NetworkException {
        return this.downloadFile(fileName, fileName);
    }

    public synchronized void syncDirectory(String dirName) throws NetworkException {
        int flag = StatusFile.flag;
        String prevRemotePath = this.getCurrentPath();
        this.makeDirectory(dirName);
        File originalRoot = this.getRootDirectory();

        try {
            String f = normalizePath(dirName);
            if (!f.equals(rootName)) {
                this.setRootDirectory(this.ensureDirectory(f));
            }

            Enumeration entries = this.listAll();

            while (entries.hasMoreElements() && !this.session.isAborted()) {
                RemoteFile fileInfo = (RemoteFile) entries.nextElement();
                if (!fileInfo.isDirectory()) {
                    this.retrieveFile(fileInfo.getName());
                    if (flag == 0) {
                        continue;
                    }
                }

                if (!isDotEntry(fileInfo)) {
                    this.syncDirectory(fileInfo.getName());
                }

                if (flag != 0) {
                    break;
                }
            }
        } finally {
            this.makeDirectory(prevRemotePath);
            this.setRootDirectory(originalRoot);
            String localPath = originalRoot + File.separator + dirName;

            try {
                if (!this.isAborted() && this.isVerbose()) {
                    try {
                        if (!this.isRetrying()) {
                            this.enableRecursion();
                            this.changeToRoot();
                        }

                        File temp = new File(localPath);
                        temp.setLastModified(this.getModified(dirName).getTime());
                        if (this.session.isDebug()) {
                            this.session.getLogStream().println(strings[21] + temp.getAbsolutePath() + strings[19]);
                        }
                    } catch (NetworkException e) {
                        if (this.session.isDebug()) {
                            this.session.getLogStream().println(strings[21] + localPath + strings[3]);
                        }
                    }
                }
            } catch (Exception e) {
                if (this.session.isDebug()) {
                    this.session.getLogStream().println(strings[20] + localPath + strings[3]);
                }
            }
        }

    }

    public synchronized void upload(String dirName, int maxRetries, boolean useDirectories) throws NetworkException {
        this.uploadWithDelay(dirName, maxRetries, 0, useDirectories);
    }

    public void uploadWithRetry(String dirName, int maxRetries, boolean useDirectories, int threadCount) throws NetworkException {
        this.uploadParallel(dirName, maxRetries, 0, useDirectories, threadCount);
    }

    public synchronized void uploadParallel(String dirName, int maxRetries, int delay, boolean useDirectories, int threadCount) throws NetworkException {
        int flag = StatusFile.flag;
        if (threadCount != 0 && threadCount != 1) {
            if (threadCount < 0) {
                throw new NetworkException(strings[16] + threadCount + strings[17]);
            }

            String prevRemotePath = this.getCurrentPath();
            this.makeDirectory(dirName);
            File origRootDir = this.getRootDirectory();
            boolean shouldRetry = false;
            String f = normalizePath(dirName);
            if (!f.equals(rootName)) {
                this.setRootDirectory(this.ensureDirectory(f));
            }

            Vector files = this.listEntryPaths(dirName);
            this.createDirsFrom(this.collectFiles(dirName), new File(dirName));
            String remoteRootDir = this.getCurrentPath();
            File localRootDir = this.getRootDirectory();
            int ix = 0;

            while (ix <= maxRetries && !this.session.isAborted()) {
                try {
                    this.startTransfers(remoteRootDir, localRootDir, useDirectories, files, threadCount);
                    shouldRetry = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.pauseAll();
                    if (ix >= maxRetries) {
                        throw new NetworkException(e.getMessage());
                    }

                    if (ix < maxRetries) {
                        try {
                            Thread.sleep(delay * 1000);
                        } catch (InterruptedException ignored) {
                        }
                    }

                    this.disconnectNow();
                    this.enableRecursion();
                }

                if (shouldRetry) {
                    this.makeDirectory(prevRemotePath);
                    this.setRootDirectory(origRootDir);
                    if (flag == 0) {
                        return;
                    }
                }

                ++ix;
                if (flag != 0) {
                    break;
                }
            }

        } else {
            this.uploadWithDelay(dirName, maxRetries, delay, useDirectories);
        }
    }

    private void startTransfers(String remoteRootDir, File localRootDir, boolean useDirectories, Vector files, int threadCount) throws IOException, NetworkException {
        int flag = StatusFile.flag;
        this.fileThreads.clear();
        this.fileThreadsByName.clear();
        int nFiles = files.size();
        int size = threadCount;
        Vector parts = new Vector<>();

        for (int i = 0; i < size; ++i) {
            parts.add(new Vector());
            if (flag != 0) {
                break;
            }
        }

        // distribute the files round-robin over the parts
        int index = 0;

        for (int i = 0; i < nFiles; ++i) {
            if (index >= parts.size()) {
                index = 0;
            }

            Vector v = (Vector) parts.get(index);
            v.add(files.get(i));
            parts.setElementAt(v, index++);
            if (flag != 0) {
                break;
            }
        }

        for (int i = 0; i < parts.size(); ++i) {
            Vector part = (Vector) parts.get(i);
            if (part.size() != 0) {
                TransferWorker worker = new TransferWorker(this, this, part, useDirectories, remoteRootDir, this.rootDirectory, null);
                this.fileThreads.add(worker);

                for (int j = 0; j < part.size(); ++j) {
                    this.fileThreadsByName.put(part.get(j).toString(), worker);
                    if (flag != 0) {
                        break;
                    }
                }
            }

            if (flag != 0) {
                break;
            }
        }

        for (int i = 0; i < this.fileThreads.size(); ++i) {
            ((TransferWorker) this.fileThreads.get(i)).start();
            if (flag != 0) {
                break;
            }
        }

        boolean isFailed = false;
        String MSG = null;

        // wait for every worker to finish
        for (int i = 0; i < this.fileThreads.size(); ++i) {
            TransferWorker worker = (TransferWorker) this.fileThreads.get(i);
            if (worker.isFailed()) {
                isFailed = true;
                MSG = worker.getErrorMessage();
            }

            if (this.isAborted()) {
                this.pauseAll();
                if (flag == 0) {
                    break;
                }
            }

            if (worker.isRunning()) {
                try {
                    Thread.sleep(100L);
                } catch (Exception ignored) {
                }

                --i;
            }

            if (flag != 0) {
                break;
            }
        }

        if (isFailed) {
            throw new NetworkException(MSG);
        }
    }

    public void cancelThread(String fileName) {
        this.fileThreadsByName.get(fileName).close();
    }

    public void pauseAll() {
        int flag = StatusFile.flag;

        for (int i = 0; i < this.fileThreads.size(); ++i) {
            ((TransferWorker) this.fileThreads.get(i)).cancel();
            if (flag != 0) {
                break;
            }
        }

    }

    public synchronized void uploadWithDelay(String dirName, int maxRetries, int delay, boolean useDirectories) throws NetworkException {
        int flag = StatusFile.flag;
        String prevRemotePath = this.getCurrentPath();
        this.makeDirectory(dirName);
        File origRootDir = this.getRootDirectory();
        boolean shouldRetry = false;
        String f = normalizePath(dirName);
        if (!f.equals(rootName)) {
            this.setRootDirectory(this.ensureDirectory(f));
        }

        Vector vec = this.listEntryPaths(dirName);
        this.createDirsFrom(this.collectFiles(dirName), new File(dirName));
        String remoteRootDir = this.getCurrentPath();
        File localRootDir = this.getRootDirectory();
        int ix = 0;

        while (ix <= maxRetries && !this.session.isAborted()) {
            try {
                this.uploadTreeBatch(remoteRootDir, localRootDir, useDirectories, vec);
                shouldRetry = true;
            } catch (Exception e) {
                if (ix >= maxRetries) {
                    throw new NetworkException(e.getMessage());
                }

                if (ix < maxRetries) {
                    try {
                        Thread.sleep(delay * 1000);
                    } catch (InterruptedException ignored) {
                    }
                }

                this.disconnectNow();
                this.enableRecursion();
            }

            if (shouldRetry) {
                this.makeDirectory(prevRemotePath);
                this.setRootDirectory(origRootDir);
                if (flag == 0) {
                    return;
                }
            }

            ++ix;
            if (flag != 0) {
                break;
            }
        }
    }

    private void uploadTreeBatch(String remoteRootDir, File localRootDir, boolean useDirectories, Vector files) throws IOException, NetworkException {
        int flag = StatusFile.flag;
        File RRD_F = new File(remoteRootDir);

        while (files.size() > 0 && !this.session.isAborted()) {
            this.makeDirectory(remoteRootDir);
            this.setRootDirectory(localRootDir);
            String filename = (String) files.elementAt(0);
            File f = new File(filename);
            String remoteFileName = FileUtils.getRelativeParent(RRD_F, f);
            if (remoteFileName != null && !remoteFileName.equals("")) {
                this.makeDirectory(remoteFileName);
                this.setRootDirectory(this.ensureDirectory(remoteFileName));
            }

            this.retrieveFile(f.getName());
            File localFile = new File(this.getRootDirectory() + "" + f.getName());
            if (localFile.length() > 0L && useDirectories && this.exists(strings[6])) {
                String remoteName = this.getCurrentPath();
                if (!remoteName.endsWith("") && !remoteName.endsWith("")) {
                    remoteName = remoteName + "";
                }

                if (!this.verifyFile(localFile, remoteName + f.getName())) {
                    throw new NetworkException(strings[8]);
                }
            }

            files.remove(0);
            if (flag != 0) {
                break;
            }
        }

    }

    public void abort() {
        this.session.abort();
    }

    public boolean isAborted() {
        return this.session.isAborted();
    }

    public synchronized String sendCommand(String command) throws NetworkException {
        return this.session.sendCommand(command);
    }

    public synchronized String readAscii(String command) throws NetworkException {
        return this.session.issueCommand(command);
    }

    public synchronized void noop() throws NetworkException {
        this.session.noop();
    }

    public synchronized void createDirectory(String dirName) throws NetworkException {
        this.session.makeDirectory(dirName);
    }

    public synchronized void createDirectories(String path) throws NetworkException {
        int flag = StatusFile.flag;
        String currentPath = this.getCurrentPath();
        if (path.indexOf(currentPath) == 0) {
            path = path.substring(currentPath.length());
        }

        StringTokenizer tokenizer = new StringTokenizer(path, "");

        while (tokenizer.hasMoreElements()) {
            String dir = (String) tokenizer.nextElement();
            try {
                this.makeDirectory(dir);
            } catch (NetworkException e) {
                this.createDirectory(dir);
                this.makeDirectory(dir);
            }

            if (flag != 0) {
                break;
            }
        }

        this.makeDirectory(currentPath);
    }

    public synchronized File ensureDirectory(String dirName) {
        File file = new File(this.getRootDirectory(), dirName);
        if (!this.isInsideRoot(file)) {
            throw new IllegalArgumentException("Local path outside of root directory: " + dirName);
        }

        this.ensureParentDirs(file);
        if (!file.exists()) {
            file.mkdir();
        }

        return file;
    }

    public synchronized void deleteMatching(String filter) throws NetworkException {
        int flag = StatusFile.flag;
        NameMatcher parser = this.compilePattern(filter);
        Enumeration entries = this.listAll();

        while (entries.hasMoreElements() && !this.session.isAborted()) {
            RemoteFile entry = (RemoteFile) entries.nextElement();
            String name = entry.getName();
            if (parser.matches(name)) {
                if (entry.isDirectory()) {
                    this.removeFile(name);
                    if (flag != 0) {
                        this.deleteEntry(name);
                    }
                } else {
                    this.deleteEntry(name);
                }
            }

            if (flag != 0) {
                break;
            }
        }
    }

    public synchronized void retrieveFiles(Enumeration fileNames) throws NetworkException {
        int flag = StatusFile.flag;

        while (fileNames.hasMoreElements() && !this.session.isAborted()) {
            String name = fileNames.nextElement().toString();
            if (name != null) {
                this.retrieveFile(name);
            }

            if (flag != 0) {
                break;
            }
        }
    }

    public synchronized void retrieveMatching(String filter) throws NetworkException {
        int flag = StatusFile.flag;
        NameMatcher parser = this.compilePattern(filter);
        Enumeration entries = this.listAll();

        while (entries.hasMoreElements() && !this.session.isAborted()) {
            RemoteFile entry = (RemoteFile) entries.nextElement();
            String name = entry.getName();
            if (!entry.isDirectory() && parser.matches(name)) {
                this.retrieveFile(name);
            }

            if (flag != 0) {
                break;
            }
        }
    }

    public synchronized void storeFiles(Enumeration fileNames) throws NetworkException {
        int flag = StatusFile.flag;

        while (fileNames.hasMoreElements() && !this.session.isAborted()) {
            String name = (String) fileNames.nextElement();
            if (name != null) {
                this.uploadFile(name);
            }

            if (flag != 0) {
                break;
            }
        }
    }

    public synchronized void storeMatching(String filter) throws NetworkException {
        int flag = StatusFile.flag;
        NameMatcher parser = this.compilePattern(filter);
        File[] files = this.getRootDirectory().listFiles();

        for (int i = 0; i < files.length && !this.session.isAborted(); ++i) {
            if (parser.matches(files[i].getName())) {
                this.uploadFile(files[i]);
            }

            if (flag != 0) {
                break;
            }
        }
    }

    public synchronized String getStatusText() throws NetworkException {
        return this.session.getStatusText();
    }

    public synchronized void reinitialize() throws NetworkException {
        this.session.reinitialize();
    }

    public synchronized void removeTransferListener(MessageListener2 l) {
        this.session.removeListener(l);
    }

    public synchronized void moveFile(String fromPath, String toPath) throws NetworkException {
        this.session.move(fromPath, toPath);
    }

    public void changeToRoot() {
        this.session.clearAbort();
    }

    public synchronized File resumeDownload(String fileName, long offset) throws NetworkException {
        return this.resumeDownload(fileName, fileName, offset);
    }

    public synchronized File resumeDownload(String localName, String remoteName, long offset) throws NetworkException {
        int flag = StatusFile.flag;
        if (offset == 0L) {
            return this.downloadFile(localName, remoteName);
        }

        File file = new File(this.getRootDirectory(), localName);
        if (!this.isInsideRoot(file)) {
            throw new NetworkException("Local path outside of root directory: " + localName);
        }

        File temp = new File(this.getRootDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + strings[9]);
        FileOutputStream out = null;
        RandomAccessFile raf = null;
        BufferedInputStream in = null;

        try {
            out = new FileOutputStream(temp);
            this.session.setProxyPassword(file.getAbsolutePath());
            this.session.setProxyHost(remoteName);

            try {
                this.session.downloadStream(out, remoteName, offset);
            } catch (NetworkException ignored) {
            }

            // append the downloaded remainder to the local file at the offset
            raf = new RandomAccessFile(file, strings[10]);
            raf.seek(offset);
            in = new BufferedInputStream(new FileInputStream(temp));
            byte[] buffer = new byte[30720];
            int read;

            while ((read = in.read(buffer)) != -1) {
                raf.write(buffer, 0, read);
                if (flag != 0) {
                    break;
                }
            }
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        } finally {
            this.session.setProxyPassword((String) null);
            this.session.setProxyHost((String) null);
            closeQuietly(out);
            closeQuietly(in);
            closeQuietly(raf);
            temp.delete();
        }

        return file;
    }

    public synchronized void resumeUpload(File file, long offset) throws NetworkException {
        this.resumeUpload(file, file.getName(), offset);
    }

    public synchronized void resumeUpload(File file, String remoteName, long offset) throws NetworkException {
        InputStream stream = openStream(file);
        this.session.setProxyPassword(file.getAbsolutePath());
        this.session.setProxyHost(remoteName);
        boolean failed = false;

        try {
            this.session.uploadStream(stream, remoteName, false, offset, file.length(), false);
        } catch (NetworkException e) {
            failed = true;
            throw e;
        } finally {
            this.session.setProxyPassword((String) null);
            this.session.setProxyHost((String) null);
            closeQuietly(stream);

            try {
                if (!failed && this.isLogging() && !this.session.isAborted()) {
                    if (!this.session.isOpen()) {
                        this.session.connect();
                        this.session.clearAbort();
                    }

                    Date date = new Date(file.lastModified());
                    this.setModified(remoteName, date);
                    if (this.session.isDebug()) {
                        this.session.getLogStream().println(strings[13] + remoteName + strings[1] + date.toString() + "");
                    }
                }
            } catch (NetworkException e) {
                if (this.session.isDebug()) {
                    this.session.getLogStream().println(strings[13] + remoteName + strings[12]);
                }
            }
        }
    }

    public synchronized void resumeUpload(String fileName, long offset) throws NetworkException {
        this.resumeUpload(fileName, fileName, offset);
    }

    public synchronized void resumeUpload(String localName, String remoteName, long offset) throws NetworkException {
        this.resumeUpload(new File(this.getRootDirectory(), localName), remoteName, offset);
    }

    public synchronized void uploadFile(File file, String remoteName, boolean append) throws NetworkException {
        boolean failed = false;
        if (!file.isFile()) {
            this.uploadDirectory(file);
            if (StatusFile.flag == 0) {
                return;
            }
        }

        InputStream stream = openStream(file);
        this.session.setProxyPassword(file.getAbsolutePath());
        this.session.setProxyHost(remoteName);
        String savedPath = this.session.getCurrentDirectory();

        try {
            this.session.uploadStream(stream, remoteName, append, 0L, file.length(), false);
        } catch (NetworkException e) {
            failed = true;
            throw e;
        } finally {
            this.session.setProxyPassword((String) null);
            this.session.setProxyHost((String) null);
            closeQuietly(stream);

            try {
                if (!failed && this.session.isConnected() && !this.session.isAborted()) {
                    if (!this.session.isOpen()) {
                        this.session.connect();
                        this.session.clearAbort();
                        this.session.changeDirectory(savedPath);
                    }

                    Date date = new Date(file.lastModified());
                    this.session.setCreatedDate(remoteName, date);
                    if (this.session.isDebug()) {
                        this.session.getLogStream().println(strings[13] + remoteName + strings[1] + date.toString() + "");
                    }
                }
            } catch (NetworkException e) {
                try {
                    Date date = new Date(file.lastModified());
                    this.session.setCreatedDate(remoteName, date);
                    if (this.session.isDebug()) {
                        this.session.getLogStream().println(strings[13] + remoteName + strings[1] + date.toString() + "");
                    }
                } catch (NetworkException e2) {
                    if (this.session.isDebug()) {
                        this.session.getLogStream().println(strings[13] + remoteName + strings[12]);
                    }
                }
            }
        }
    }

    public synchronized void uploadStream(InputStream stream, String remoteName, boolean append) throws NetworkException {
        this.session.setProxyPassword((String) null);
        this.session.setProxyHost(remoteName);
        int available;

        try {
            available = stream.available();
        } catch (IOException e) {
            available = -1;
        }

        try {
            this.session.uploadStream(stream, remoteName, append, 0L, available, false);
        } finally {
            this.session.setProxyPassword((String) null);
            this.session.setProxyHost((String) null);
        }
    }

    public synchronized void uploadStream(InputStream stream, String remoteName) throws NetworkException {
        this.uploadStream(stream, remoteName, false);
    }

    public synchronized void uploadFile(File file, boolean append) throws NetworkException {
        this.uploadFile(file, file.getName(), append);
    }

    public synchronized void uploadFile(File file, String remoteName) throws NetworkException {
        this.uploadFile(file, remoteName, false);
    }

    public synchronized void uploadFile(File file) throws NetworkException {
        this.uploadFile(file, false);
    }

    public synchronized void uploadTo(String suffix, File file) throws NetworkException {
        int flag = StatusFile.flag;
        if (StringUtils.isNotEmpty(suffix)) {
            // upload under a temporary name, then replace the target
            String tempName;
            if (suffix.startsWith("") && flag == 0) {
                tempName = file.getName() + suffix;
            } else {
                tempName = file.getName() + "" + suffix;
            }

            String currentPath = this.getCurrentPath();
            this.uploadFile(file, tempName);
            if (!this.isRetrying()) {
                this.enableRecursion();
                this.changeToRoot();
                this.makeDirectory(currentPath);
            }

            if (!this.session.isAborted()) {
                String name = file.getName();

                try {
                    this.deleteEntry(name);
                } catch (NetworkException ignored) {
                }

                try {
                    this.moveFile(tempName, name);
                } catch (NetworkException ignored) {
                }
            }

            if (flag == 0) {
                return;
            }
        }

        this.uploadFile(file, false);
    }

    public synchronized void uploadFile(String localName, String remoteName, boolean append) throws NetworkException {
        this.uploadFile(new File(this.getRootDirectory(), localName), remoteName, append);
    }

    public synchronized void uploadFile(String localName, String remoteName) throws NetworkException {
        this.uploadFile(localName, remoteName, false);
    }

    public synchronized void uploadFile(String fileName, boolean append) throws NetworkException {
        this.uploadFile(fileName, fileName, append);
    }

    public synchronized void uploadFile(String fileName) throws NetworkException {
        this.uploadFile(fileName, false);
    }

    public synchronized void uploadBytes(byte[] data, String remoteName, boolean append) throws NetworkException {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        this.session.setProxyHost(remoteName);

        try {
            this.session.uploadStream(stream, remoteName, append, 0L, data.length, false);
        } finally {
            this.session.setProxyHost((String) null);
            closeQuietly(stream);
        }
    }

    public synchronized void uploadBytes(byte[] data, String remoteName) throws NetworkException {
        this.uploadBytes(data, remoteName, false);
    }

    public synchronized void uploadDirectory(File dir) throws NetworkException {
        this.uploadDirectory(dir, (String) null);
    }

    public synchronized void uploadDirectory(File dir, String suffix) throws NetworkException {
        int flag = StatusFile.flag;
        NetworkException error = null;
        String prevRemotePath = this.getCurrentPath();
        if (!dir.exists()) {
            throw new NetworkException(strings[2] + dir.getAbsolutePath() + strings[4]);
        }

        try {
            this.createDirectory(dir.getName());
        } catch (NetworkException ignored) {
        }

        this.makeDirectory(dir.getName());
        File origRootDir = this.getRootDirectory();
        this.setRootDirectory(dir);

        try {
            Enumeration entries = this.listLocal();

            while (entries.hasMoreElements() && !this.session.isAborted()) {
                File entry = (File) entries.nextElement();
                if (entry.isFile()) {
                    this.uploadTo(suffix, entry);
                    if (flag == 0) {
                        continue;
                    }
                }

                if (!isDotFile(entry)) {
                    this.uploadDirectory(entry, suffix);
                }

                if (flag != 0) {
                    break;
                }
            }
        } catch (NetworkException e) {
            error = e;
        } finally {
            this.makeDirectory(prevRemotePath);
            this.setRootDirectory(origRootDir);

            try {
                if (this.isLogging() && !this.isAborted()) {
                    if (!this.isRetrying()) {
                        this.enableRecursion();
                        this.changeToRoot();
                    }

                    Date date = new Date(dir.lastModified());
                    this.setModified(dir.getName(), date);
                    if (this.session.isDebug()) {
                        this.session.getLogStream().println(strings[0] + dir.getName() + strings[1] + date.toString() + "");
                    }
                }
            } catch (Exception e) {
                if (this.session.isDebug()) {
                    this.session.getLogStream().println(strings[0] + dir.getName() + strings[3]);
                }
            }
        }

        if (error != null) {
            throw error;
        }
    }

    public synchronized void uploadDirectory(File dir, int maxRetries, boolean verify) throws NetworkException {
        this.uploadDirectory(dir, maxRetries, 0, verify, null);
    }

    public synchronized void uploadDirectory(File dir, int maxRetries, int delay, boolean verify, String suffix) throws NetworkException {
        int flag = StatusFile.flag;
        String prevRemotePath = this.getCurrentPath();
        if (!dir.exists()) {
            throw new NetworkException(strings[2] + dir.getAbsolutePath() + strings[4]);
        }

        boolean done = false;

        try {
            this.createDirectory(dir.getName());
        } catch (NetworkException ignored) {
        }

        this.makeDirectory(dir.getName());
        File origRootDir = this.getRootDirectory();
        this.setRootDirectory(dir);
        Vector files = FileUtils.listFiles(dir);
        String remoteRootDir = this.getCurrentPath();
        this.uploadList(FileUtils.listDirectories(dir), dir);
        int ix = 0;

        while (ix <= maxRetries && !this.session.isAborted()) {
            try {
                this.uploadTreeThreads(remoteRootDir, verify, suffix, files, dir);
                done = true;
            } catch (Exception e) {
                if (ix >= maxRetries) {
                    throw new NetworkException(e.getMessage());
                }

                try {
                    Thread.sleep(delay * 1000);
                } catch (InterruptedException ignored) {
                }

                this.disconnectNow();
                this.enableRecursion();
            }

            if (done) {
                this.makeDirectory(prevRemotePath);
                this.setRootDirectory(origRootDir);
                if (flag == 0) {
                    return;
                }
            }

            ++ix;
            if (flag != 0) {
                break;
            }
        }
    }

    public synchronized void uploadDirectory(File dir, int maxRetries, boolean verify, String suffix, int threadCount) throws NetworkException {
        this.uploadDirectory(dir, maxRetries, 0, verify, suffix, threadCount);
    }

    public synchronized void uploadDirectory(File dir, int maxRetries, int delay, boolean verify, String suffix, int threadCount) throws NetworkException {
        int flag = StatusFile.flag;
        if (threadCount != 0 && threadCount != 1) {
            if (threadCount < 0) {
                throw new NetworkException(strings[16] + threadCount + strings[17]);
            }

            String prevRemotePath = this.getCurrentPath();
            if (!dir.exists()) {
                throw new NetworkException(strings[2] + dir.getAbsolutePath() + strings[4]);
            }

            boolean done = false;

            try {
                this.createDirectory(dir.getName());
            } catch (NetworkException ignored) {
            }

            this.makeDirectory(dir.getName());
            File origRootDir = this.getRootDirectory();
            this.setRootDirectory(dir);
            Vector files = FileUtils.listFiles(dir);
            String remoteRootDir = this.getCurrentPath();
            this.uploadList(FileUtils.listDirectories(dir), dir);
            int ix = 0;

            while (ix <= maxRetries && !this.session.isAborted()) {
                try {
                    this.startUploadThreads(remoteRootDir, verify, suffix, files, dir, threadCount);
                    done = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.stopAllDirThreads();
                    if (ix >= maxRetries) {
                        throw new NetworkException(e.getMessage());
                    }

                    try {
                        Thread.sleep(delay * 1000);
                    } catch (InterruptedException ignored) {
                    }

                    this.disconnectNow();
                    this.enableRecursion();
                }

                if (done) {
                    this.makeDirectory(prevRemotePath);
                    this.setRootDirectory(origRootDir);
                    if (flag == 0) {
                        return;
                    }
                }

                ++ix;
                if (flag != 0) {
                    break;
                }
            }

            return;
        }

        this.uploadDirectory(dir, maxRetries, delay, verify, suffix);
    }

    private void startUploadThreads(String remoteRootDir, boolean verify, String suffix, Vector files, File localRoot, int threadCount) throws NetworkException, IOException {
        int flag = StatusFile.flag;
        this.dirThreads.clear();
        this.dirThreadsByName.clear();
        int nFiles = files.size();
        int size = threadCount;
        Vector parts = new Vector<>();

        for (int i = 0; i < size; ++i) {
            parts.add(new Vector());
            if (flag != 0) {
                break;
            }
        }

        // distribute the files round-robin over the parts
        int index = 0;

        for (int i = 0; i < nFiles; ++i) {
            if (index >= parts.size()) {
                index = 0;
            }

            Vector v = (Vector) parts.get(index);
            v.add(files.get(i));
            parts.setElementAt(v, index++);
            if (flag != 0) {
                break;
            }
        }

        for (int i = 0; i < parts.size(); ++i) {
            Vector part = (Vector) parts.get(i);
            if (part.size() != 0) {
                UploadWorker worker = new UploadWorker(this, this, suffix, part, remoteRootDir, localRoot, verify, null);
                this.dirThreads.add(worker);

                for (int j = 0; j < part.size(); ++j) {
                    this.dirThreadsByName.put(part.get(j).toString(), worker);
                    if (flag != 0) {
                        break;
                    }
                }
            }

            if (flag != 0) {
                break;
            }
        }

        for (int i = 0; i < this.dirThreads.size(); ++i) {
            ((UploadWorker) this.dirThreads.get(i)).start();
            if (flag != 0) {
                break;
            }
        }

        boolean isFailed = false;
        String MSG = null;

        // wait for every worker to finish
        for (int i = 0; i < this.dirThreads.size(); ++i) {
            UploadWorker worker = (UploadWorker) this.dirThreads.get(i);
            if (worker.isFailed()) {
                isFailed = true;
                MSG = worker.getErrorMessage();
            }

            if (this.isAborted()) {
                this.stopAllDirThreads();
                if (flag == 0) {
                    break;
                }
            }

            if (worker.isRunning()) {
                try {
                    Thread.sleep(100L);
                } catch (Exception ignored) {
                }

                --i;
            }

            if (flag != 0) {
                break;
            }
        }

        if (isFailed) {
            throw new NetworkException(MSG);
        }
    }

    public void cancelDirThread(String fileName) {
        this.dirThreadsByName.get(fileName).close();
    }

    public void stopAllDirThreads() {
        int flag = StatusFile.flag;

        for (int i = 0; i < this.dirThreads.size(); ++i) {
            ((UploadWorker) this.dirThreads.get(i)).cancel();
            if (flag != 0) {
                break;
            }
        }

    }

    private void uploadTreeThreads(String remoteDiskRoot, boolean useDirectories, String remoteRootDir, Vector files, File localRoot) throws NetworkException, IOException {
        int flag = StatusFile.flag;

        while (files.size() > 0 && !this.session.isAborted()) {
            this.makeDirectory(remoteDiskRoot);
            String filename = (String) files.elementAt(0);
            File f = new File(filename);
            String remoteFileName = FileUtils.getRelativeParent(localRoot, f);
            if (remoteFileName != null && !remoteFileName.equals("")) {
                this.ensureRemoteDirs(remoteFileName);
            }

            if (f.isFile()) {
                this.uploadTo(remoteRootDir, f);
                if (f.length() > 0L && useDirectories && this.exists(strings[6])) {
                    String remoteName = this.getCurrentPath();
                    if (!remoteName.endsWith("") && !remoteName.endsWith("")) {
                        remoteName = remoteName + "";
                    }

                    if (!this.verifyFile(f, remoteName + f.getName())) {
                        throw new NetworkException(strings[8]);
                    }
                }
            }

            files.remove(filename);
            if (flag != 0) {
                break;
            }
        }

    }

    public synchronized String readBinaryText(String dir) throws NetworkException {
        return this.readTextOption(dir, true);
    }

    public synchronized String readTextOption(String dir, boolean binary) throws NetworkException {
        return this.readFileContent(new File(dir), binary);
    }

    public synchronized String readFile(File dir) throws NetworkException {
        return this.readFileContent(dir, true);
    }

    public synchronized String readFileContent(File dir, boolean binary) throws NetworkException {
        InputStream is = openStream(dir);
        return binary ? this.readStream(is, dir.getName()) : this.readStream(is, (String) null);
    }

    public synchronized String readStream(InputStream is, String dir) throws NetworkException {
        this.session.setProxyHost(dir);

        try {
            return this.session.uploadUnique(is, dir);
        } finally {
            closeQuietly(is);
            this.session.setProxyHost((String) null);
        }
    }

    private static boolean isDotEntry(RemoteFile entry) {
        String name = entry.getName();
        return name.equals("") || name.equals(rootName);
    }

    private static boolean isDotFile(File entry) {
        String name = entry.getName();
        return name.equals("") || name.equals(rootName);
    }

    private static String normalizePath(String path) {
        String trimmed = path.trim();
        if (!trimmed.equals("") && !trimmed.equals("")) {
            if (trimmed.endsWith("") || trimmed.endsWith("")) {
                trimmed = trimmed.substring(0, trimmed.length() - 1);
            }

            if (trimmed.indexOf("") != -1) {
                return trimmed.substring(trimmed.lastIndexOf("") + 1);
            }

            if (trimmed.indexOf("") != -1) {
                return trimmed.substring(trimmed.lastIndexOf("") + 1);
            }

            return trimmed;
        } else {
            return trimmed;
        }
    }

    private static InputStream openStream(File file) throws NetworkException {
        try {
            return Files.newInputStream(file.toPath());
        } catch (Exception e) {
            throw new NetworkException(e);
        }
    }

    private boolean isEmptyDir(RemoteFile entry) throws NetworkException {
        int flag = StatusFile.flag;
        boolean empty = true;
        String remotePath = this.getCurrentPath();
        this.makeDirectory(entry.getName());
        Enumeration e = this.listAll();

        while (e.hasMoreElements()) {
            if (!isDotEntry((RemoteFile) e.nextElement())) {
                empty = false;
                if (flag == 0) {
                    break;
                }
            }

            if (flag != 0) {
                break;
            }
        }

        this.makeDirectory(remotePath);
        return empty;
    }

    private static OutputStream newOutputStream(File file) throws NetworkException {
        try {
            return new FileOutputStream(file);
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }

    private Vector collectFiles(String prefix) throws NetworkException {
        int flag = StatusFile.flag;
        Vector paths = new Vector<>();
        Enumeration entries = this.listAll();
        if (!prefix.endsWith("") && !prefix.endsWith("")) {
            prefix = prefix + "";
        }

        while (entries.hasMoreElements()) {
            RemoteFile entry = (RemoteFile) entries.nextElement();
            if (entry.isDirectory() && !isDotEntry(entry)) {
                boolean empty = this.isEmptyDir(entry);
                if (empty) {
                    paths.add(prefix + entry.getName());
                }

                if (!empty || flag != 0) {
                    String remotePath = this.getCurrentPath();
                    this.makeDirectory(entry.getName());
                    paths.addAll(this.collectFiles(prefix + entry.getName()));
                    this.makeDirectory(remotePath);
                }
            }

            if (flag != 0) {
                break;
            }
        }

        return paths;
    }

    public synchronized int countEntries(String dir) {
        int entries = 0;

        try {
            String savedPath = this.getCurrentPath();
            this.makeDirectory(dir);
            entries = this.listEntryPaths("").size();
            this.makeDirectory(savedPath);
            return entries;
        } catch (NetworkException e) {
            return entries;
        }
    }

    public synchronized long sumSizes(String dir) {
        int flag = StatusFile.flag;
        long size = 0L;

        try {
            String savedPath = this.getCurrentPath();
            this.makeDirectory(dir);
            Vector files = this.listEntryPaths("");

            for (int i = 0; i < files.size(); ++i) {
                size += this.getSize(files.elementAt(i).toString());
                if (flag != 0) {
                    break;
                }
            }

            this.makeDirectory(savedPath);
            return size;
        } catch (NetworkException e) {
            return size;
        }
    }

    public synchronized Vector listEntryPaths(String prefix) throws NetworkException {
        int flag = StatusFile.flag;
        Enumeration entries = this.listAll();
        Vector paths = new Vector<>();
        String remotePath = this.getCurrentPath();
        if (!remotePath.endsWith("") && !remotePath.endsWith("")) {
            remotePath = remotePath + "";
        }

        while (entries.hasMoreElements()) {
            RemoteFile entry = (RemoteFile) entries.nextElement();
            if (entry.isDirectory()) {
                if (!isDotEntry(entry)) {
                    String savedPath = this.getCurrentPath();
                    this.makeDirectory(entry.getName());
                    paths.addAll(this.listEntryPaths(remotePath));
                    this.makeDirectory(savedPath);
                    if (flag != 0) {
                        paths.add(remotePath + entry.getName());
                    }
                }
            } else {
                paths.add(remotePath + entry.getName());
            }

            if (flag != 0) {
                break;
            }
        }

        return paths;
    }

    public synchronized Vector<RemoteFile> listEntryObjects(String prefix) throws NetworkException {
        int flag = StatusFile.flag;
        Enumeration entries = this.listAll();
        Vector objects = new Vector<>();
        String remotePath = this.getCurrentPath();
        if (!remotePath.endsWith("") && !remotePath.endsWith("")) {
            remotePath = remotePath + "";
        }

        while (entries.hasMoreElements()) {
            RemoteFile entry = (RemoteFile) entries.nextElement();
            if (entry.isDirectory()) {
                if (!isDotEntry(entry)) {
                    String savedPath = this.getCurrentPath();
                    this.makeDirectory(entry.getName());
                    objects.addAll(this.listEntryObjects(remotePath));
                    this.makeDirectory(savedPath);
                    if (flag != 0) {
                        objects.add(entry);
                    }
                }
            } else {
                objects.add(entry);
            }

            if (flag != 0) {
                break;
            }
        }

        return objects;
    }

    private static void closeQuietly(InputStream is) {
        if (is == null) {
            return;
        }

        try {
            is.close();
        } catch (IOException ignored) {
        }
    }

    private static void closeQuietly(OutputStream os) {
        if (os == null) {
            return;
        }

        try {
            os.close();
        } catch (IOException ignored) {
        }
    }

    private static void closeQuietly(RandomAccessFile raf) {
        if (raf == null) {
            return;
        }

        try {
            raf.close();
        } catch (Exception ignored) {
        }
    }

    private void uploadList(Vector files, File rootDir) throws NetworkException {
        int flag = StatusFile.flag;

        try {
            Enumeration list = files.elements();
            String path = this.getCurrentPath();
            if (!path.endsWith("") && !path.endsWith("")) {
                path = path + "";
            }

            while (list.hasMoreElements()) {
                String name = (String) list.nextElement();
                this.ensureRemoteDirs(FileUtils.getRelativePath(rootDir, new File(name), false));
                this.makeDirectory(path);
                if (flag != 0) {
                    break;
                }
            }
        } catch (IOException e) {
            throw new NetworkException(e.getMessage());
        }
    }

    private void createDirsFrom(Vector files, File rootDir) throws NetworkException {
        int flag = StatusFile.flag;
        Enumeration list = files.elements();

        while (list.hasMoreElements()) {
            String name = (String) list.nextElement();
            File file = new File(name);
            String relPath;

            try {
                relPath = FileUtils.getRelativePath(rootDir, file, false);
            } catch (IOException e) {
                throw new NetworkException(e.getMessage());
            }

            if (relPath != null && !relPath.equals("")) {
                this.ensureDirectory(relPath);
            }

            if (flag != 0) {
                break;
            }
        }
    }

    final void ensureRemoteDirs(String dirName) throws NetworkException {
        File szDirs = new File(dirName);
        if (szDirs.getParent() != null) {
            this.ensureRemoteDirs(szDirs.getParent());
        }

        String seg = szDirs.getName();

        try {
            if (seg != null && !seg.equals("")) {
                this.createDirectory(seg);
            }
        } catch (NetworkException ignored) {
        }

        this.makeDirectory(seg);
    }

    private String hashStream(InputStream is) throws NetworkException {
        try {
            ChecksumCalculator crc = new ChecksumCalculator();
            long crcVal = crc.calculate(is, is.available());
            return Long.toHexString(crcVal);
        } catch (Exception e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }

    public String hashFile(File source) throws NetworkException {
        try (InputStream fis = Files.newInputStream(source.toPath())) {
            return this.hashStream(fis);
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }

    public String querySize(String file) throws NetworkException {
        if (this.exists(strings[6])) {
            String command = strings[5] + file;
            String s;

            try {
                s = this.readAscii(command);
            } catch (NetworkException e) {
                int spaceIndex = command.indexOf(" ");
                if (command.substring(spaceIndex + 1, command.length()).indexOf(" ") == -1) {
                    throw e;
                }

                s = this.readAscii(command.substring(0, spaceIndex + 1) + "" + command.substring(spaceIndex + 1, command.length()) + "");
                if (StatusFile.flag != 0) {
                    throw e;
                }
            }

            StringTokenizer stkn = new StringTokenizer(s);
            stkn.nextToken();
            return stkn.nextToken();
        } else {
            throw new NetworkException(strings[7]);
        }
    }

    private boolean verifyStream(InputStream inputStream, String remoteFile) throws NetworkException {
        try {
            return this.hashStream(inputStream).equalsIgnoreCase(this.querySize(remoteFile));
        } catch (Exception e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }

    private boolean isInsideRoot(File file) {
        try {
            String base = this.getRootDirectory().getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void ensureParentDirs(File file) {
        String parentDirName = file.getParent();
        File parentDir = new File(parentDirName);
        if (!parentDir.exists()) {
            this.ensureParentDirs(parentDir);
            parentDir.mkdir();
        }

    }

    private void initRootDirectory() {
        synchronized (this) {
            File f_dot = new File("");
            String szCurrentDirectory = "";

            try {
                szCurrentDirectory = f_dot.getCanonicalPath().replace('\\', '/');
            } catch (IOException ignored) {
            }

            this.rootDirectory = new File(szCurrentDirectory);
        }
    }

    private NameMatcher compilePattern(String filter) throws NetworkException {
        try {
            return StringUtils.isNotEmpty(filter) ? patternFactory.compile(filter) : NameMatcher.ACCEPT_ALL;
        } catch (Exception e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }

    private static char[] preprocessChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 31);
        }

        return chars;
    }

    private static String decodeString(char[] cypher) {
        for (int index = 0; index < cypher.length; ++index) {
            char cypheredChar = cypher[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 31;
            }

            cypher[index] = (char) (cypheredChar ^ key);
        }

        return new String(cypher).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.FileSupport;
import com.elrorio.LicenseChecker;
import com.elrorio.NamedResolver;
import com.elrorio.NameMatcher;
import com.elrorio.PatternFactory;
import com.elrorio.RecursiveFileEnumeration;
import com.elrorio.StringSupport;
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

public class FileTransferClient implements AutoCloseable {
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    public static final String EMPTY = "";
    public static final String ROOT_PATH = decodeString(toCharBuffer(EMPTY));

    private static final NamedResolver FILTER_FACTORY;
    private File localDirectory = null;
    private DateParser listener = null;
    AbstractClient connection = null;
    private Vector workers = new Vector<>();
    private HashMap<String, TransferWorker> workersByName = new HashMap<>();
    private Vector altWorkers = new Vector<>();
    private HashMap<String, FileTransferThread> altWorkersByName = new HashMap<>();
    private static final String[] messages;

    static {
        String[] decodeString = new String[22];
        decodeString[0] = decodeString(toCharBuffer(""));
        decodeString[1] = decodeString(toCharBuffer(""));
        decodeString[2] = decodeString(toCharBuffer(""));
        decodeString[3] = decodeString(toCharBuffer(""));
        decodeString[4] = decodeString(toCharBuffer(""));
        decodeString[5] = decodeString(toCharBuffer(""));
        decodeString[6] = decodeString(toCharBuffer(""));
        decodeString[7] = decodeString(toCharBuffer(""));
        decodeString[8] = decodeString(toCharBuffer(""));
        decodeString[9] = decodeString(toCharBuffer(""));
        decodeString[10] = decodeString(toCharBuffer(""));
        decodeString[11] = decodeString(toCharBuffer(""));
        decodeString[12] = decodeString(toCharBuffer(""));
        decodeString[13] = decodeString(toCharBuffer(""));
        decodeString[14] = decodeString(toCharBuffer(""));
        decodeString[15] = decodeString(toCharBuffer(""));
        decodeString[16] = decodeString(toCharBuffer(""));
        decodeString[17] = decodeString(toCharBuffer(""));
        decodeString[18] = decodeString(toCharBuffer(""));
        decodeString[19] = decodeString(toCharBuffer(""));
        decodeString[20] = decodeString(toCharBuffer(""));
        decodeString[21] = decodeString(toCharBuffer(""));
        messages = decodeString;
        FILTER_FACTORY = new PatternFactory();
    }

    public FileTransferClient(AbstractClient abstractClient) {
        LicenseChecker licenseChecker = new LicenseChecker();
        if (licenseChecker.isValid()) {
            this.connection = abstractClient;
            this.connection.setHandler(this);
            return;
        }
        throw new RuntimeException(licenseChecker.getFailures());
    }

    public FileTransferClient() {
        this(new FtpClient2());
    }

    public FileTransferClient(String str, String str2, String str3, AbstractClient abstractClient) {
        this(abstractClient);
        this.connection.setHost(str);
        this.connection.setPassword(str2);
        this.connection.setRemoteName(str3);
    }

    public FileTransferClient(String str, String str2, String str3, int i, AbstractClient abstractClient) {
        this(str, str2, str3, abstractClient);
        this.connection.setPort(i);
    }

    public FileTransferClient(String str, String str2, String str3, File file, AbstractClient abstractClient) {
        this(str, str2, str3, abstractClient);
        this.localDirectory = file;
    }

    public FileTransferClient(String str, String str2, String str3) {
        this(str, str2, str3, new FtpClient2());
    }

    public FileTransferClient(String str, String str2, String str3, String str4) {
        this(str, str2, str3, new FtpClient2());
        setLocalFile(str4);
    }

    public FileTransferClient(String str, String str2, String str3, int i) {
        this(str, str2, str3, i, new FtpClient2());
    }

    public FileTransferClient(String str, String str2, String str3, File file) {
        this(str, str2, str3, file, new FtpClient2());
    }

    public synchronized void setTimeZone(TimeZone timeZone) {
        this.connection.setTimeZone(timeZone);
    }

    public synchronized TimeZone getTimeZone() {
        return this.connection.getTimeZone();
    }

    public synchronized void setDebugMode(boolean z) {
        this.connection.setAutoReconnect(z);
    }

    public synchronized boolean isPassiveMode() {
        return this.connection.isAutoReconnect();
    }

    public synchronized boolean isSecure() {
        return this.connection.isSslEnabled();
    }

    public synchronized void setPassiveMode(boolean z) {
        this.connection.setSslEnabled(z);
    }

    public synchronized void setSecure(boolean z) {
        this.connection.setPassive(z);
    }

    public synchronized boolean isConnected() {
        return this.connection.isPassive();
    }

    public void setProperty(String str, String str2) {
        this.connection.setProxy(str, str2);
    }

    public void setOption(String str, int i) {
        this.connection.setSocks(str, i);
    }

    public void changeDirectory(String str) {
        this.connection.setDirectory(str);
    }

    public void reset() {
        this.connection.resetDefaults();
    }

    public synchronized void login() throws InetException {
        this.connection.setTransferType(1);
    }

    public synchronized void setAsciiMode(boolean z) {
        this.connection.setVerbose(z);
    }

    public synchronized void logout() throws InetException {
        this.connection.setTransferType(2);
    }

    public synchronized void setTimeout(int i) {
        this.connection.setBufferSize(i);
    }

    public synchronized int getTimeout() {
        return this.connection.getBufferSize();
    }

    public synchronized void setRemoteDirectory(String str) {
        this.connection.updateStatus(str);
    }

    public synchronized String getRemoteDirectory() {
        return this.connection.getStatusText();
    }

    public synchronized void setResumeEnabled(boolean z) {
        this.connection.setTracing(z);
    }

    public synchronized boolean isTransferring() {
        return this.connection.isTracing();
    }

    public synchronized boolean isLoggedIn() {
        return this.connection.isLoggedIn();
    }

    public void setPriority(int i) {
        try {
            this.connection.setDataPort(i);
            this.connection.setSocketType(i);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    public int getRetryCount() {
        return this.connection.getRetryCount();
    }

    public synchronized int getBufferSize() {
        return this.connection.getReplyType();
    }

    public synchronized void setLimits(int i, int i2) {
        this.connection.setSocketType(i2);
        this.connection.setDataPort(i);
    }

    public synchronized int getRetryDelay() {
        return this.connection.getReplyCode();
    }

    public synchronized void setVerbose(boolean z) {
        this.connection.setStrict(z);
    }

    public synchronized boolean isVerbose() {
        return this.connection.isVerbose();
    }

    public synchronized void setLogStream(PrintStream printStream) {
        this.connection.setLogStream(printStream);
    }

    public synchronized PrintStream getLogStream() {
        return this.connection.getLogStream();
    }

    public synchronized void setCurrentDirectory(String str) throws InetException {
        this.connection.changeDirectory(str);
    }

    public synchronized String getCurrentDirectory() throws InetException {
        return this.connection.getCurrentDirectory();
    }

    public synchronized Enumeration listDirectory(String str) throws InetException {
        return this.connection.list(str).elements();
    }

    public synchronized Enumeration listCurrentDirectory() throws InetException {
        return listDirectory(EMPTY);
    }

    public synchronized String listNamesAsText(String str) throws InetException {
        return this.connection.listAsString(str);
    }

    public synchronized String listCurrentNamesAsText() throws InetException {
        return listNamesAsText(EMPTY);
    }

    public synchronized Enumeration listFilesMatching(String str) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        NameMatcher filter = createFilter(str);
        Vector vector = new Vector<>();
        Enumeration elements = this.connection.list(EMPTY).elements();
        while (elements.hasMoreElements()) {
            FileEntry fileEntry = (FileEntry) elements.nextElement();
            if (filter.matches(fileEntry.getName())) {
                vector.add(fileEntry);
            }
            if (z) {
                break;
            }
        }
        return vector.elements();
    }

    public synchronized String getFilesMatchingText(String str) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        StringBuilder stringBuilder = new StringBuilder();
        Enumeration listFilesMatching = listFilesMatching(str);
        while (listFilesMatching.hasMoreElements()) {
            stringBuilder.append(((FileEntry) listFilesMatching.nextElement()).toString()).append(messages[21]);
            if (z) {
                break;
            }
        }
        return stringBuilder.toString();
    }

    public synchronized void clearCache() throws InetException {
        this.connection.changeToParent();
    }

    public void setAutoCommit(boolean z) {
        this.connection.setPipelined(z);
    }

    public boolean isChanged() {
        return this.connection.isBinary();
    }

    public boolean exists(String str) throws InetException {
        return this.connection.exists(str);
    }

    public Enumeration listAll() throws InetException {
        return this.connection.listRoot().elements();
    }

    public synchronized void setLastModified(String str, Date date) throws InetException {
        this.connection.setModifiedDate(str, date);
    }

    public synchronized Date getLastModified(String str) throws InetException {
        return this.connection.getModifiedDate(str);
    }

    public synchronized void setRemoteTimestamp(String str, Date date) throws InetException {
        this.connection.setAccessDate(str, date);
    }

    public synchronized void setLastModifiedTime(String str, Date date) throws InetException {
        this.connection.setModifiedDate(str, date);
    }

    public synchronized long getFileSize(String str) throws InetException {
        return this.connection.getSize(str);
    }

    public synchronized void setListener(DateParser dateParser) {
        this.listener = dateParser;
    }

    public DateParser getListener() {
        return this.listener;
    }

    public synchronized void setRemoteFile(String str) {
        this.connection.setHost(str);
    }

    public synchronized void setLocalFile(String str) {
        this.connection.setIdentity(str);
    }

    public synchronized String getLastReply() {
        return this.connection.getLastReply();
    }

    public synchronized String getLastError() {
        return this.connection.getLastError();
    }

    public synchronized InputStream openDownload(String str, long j) throws InetException {
        return this.connection.openInput(str, j);
    }

    public synchronized void setMode(int i) {
        this.connection.setMode(i);
    }

    public synchronized int getMode() {
        return this.connection.getMode();
    }

    public synchronized void setLocalDirectory(File file) {
        if (file.exists() && file.isDirectory()) {
            this.localDirectory = file;
            return;
        }
        throw new IllegalArgumentException(messages[0] + file.toString());
    }

    public synchronized File getLocalDirectory() {
        if (this.localDirectory == null) {
            initLocalDirectory();
        }
        return this.localDirectory;
    }

    public synchronized Enumeration listLocalFiles() {
        return new RecursiveFileEnumeration(getLocalDirectory().toString(), EMPTY, false, true, false);
    }

    public Enumeration listTree(String str) throws InetException {
        return this.connection.listTree(str).elements();
    }

    public Enumeration listMatching(String str, String str2) throws InetException {
        return this.connection.search(str, str2).elements();
    }

    public FileEntry getEntry(String str) throws InetException {
        return this.connection.getFileInfo(str);
    }

    public synchronized int getEntryCount() {
        return this.connection.getTransferType();
    }

    public synchronized Enumeration listEntries(String str) throws InetException {
        return this.connection.listFiles(str).elements();
    }

    public synchronized Enumeration listAllEntries() throws InetException {
        return listEntries(EMPTY);
    }

    public synchronized OutputStream openOutputStream(String str, long j, boolean z) throws InetException {
        return this.connection.openOutput(str, z, j);
    }

    public synchronized void setHandlerFlag(boolean z) {
        this.connection.setCompressed(z);
    }

    public synchronized boolean isBinary() {
        return this.connection.isAnonymous();
    }

    public void removeEntry(String str) throws InetException {
        this.connection.setSystemType(str);
    }

    public String getServerPath() {
        return this.connection.getServerType();
    }

    public synchronized void setRecursive(boolean z) {
        this.connection.setRecursive(z);
    }

    public synchronized boolean isRecursive() {
        return this.connection.isRecursive();
    }

    public synchronized void setRemoteName(String str) {
        this.connection.setRemoteName(str);
    }

    public synchronized String getHost() {
        return this.connection.getHost();
    }

    public synchronized void setPort(int i) {
        this.connection.setPort(i);
    }

    public synchronized int getPort() {
        return this.connection.getPort();
    }

    public void setUsername(String str) {
        this.connection.setUsername(str);
    }

    public String getUsername() {
        return this.connection.getUsername();
    }

    public synchronized int getMaxRetries() {
        return this.connection.getMaxRetries();
    }

    public synchronized String getPassword() throws InetException {
        return this.connection.getPassword();
    }

    public synchronized void setRetryDelay(int i) {
        this.connection.setReadTimeout(i);
    }

    public synchronized void setMaxRetries(int i) {
        this.connection.setWriteTimeout(i);
    }

    public synchronized void setChunkSize(int i) {
        this.connection.setRetries(i);
    }

    public synchronized int getChunkSize() {
        return this.connection.getRetries();
    }

    public synchronized void setKeepAlive(boolean z) {
        this.connection.setKeepAliveEnabled(z);
    }

    public synchronized boolean enableResume(boolean z) {
        return this.connection.enableResume(z);
    }

    public synchronized void setPassword(String str) {
        this.connection.setPassword(str);
    }

    public synchronized void setCompression(boolean z) {
        this.connection.setDebugOutput(z);
    }

    public synchronized boolean isCompression() {
        return this.connection.isCompressed();
    }

    public synchronized void setEncrypted(boolean z) {
        this.connection.setPassiveData(z);
    }

    public synchronized boolean isEncrypted() {
        return this.connection.isKeepAliveEnabled();
    }

    public synchronized String getEncoding() {
        return this.connection.getEncoding();
    }

    public synchronized void setCharset(String str) {
        this.connection.setCharset(str);
    }

    public synchronized String getCharset() {
        return this.connection.getCharset();
    }

    public synchronized void setProgressListener(Visitor visitor) {
        this.connection.addListener(visitor);
    }

    public synchronized void rename(String str, String str2) throws InetException {
        this.connection.rename(str, str2);
    }

    public synchronized boolean verifyChecksum(File file, String str) throws InetException {
        try (InputStream newInputStream = Files.newInputStream(file.toPath())) {
            return verifyChecksum(newInputStream, str);
        } catch (IOException e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    public synchronized boolean verifyChecksum(byte[] bArr, String str) throws InetException {
        return verifyChecksum(new ByteArrayInputStream(bArr), str);
    }

    public synchronized FileTransferClient connect() throws InetException {
        this.connection.connect();
        return this;
    }

    public synchronized FileTransferClient setPipelined(boolean z) throws InetException {
        this.connection.setSynchronized(z);
        return this;
    }

    public synchronized void removeFlagged(String str, boolean z) throws InetException {
        this.connection.setPermissions(str, z);
    }

    public synchronized void deleteDirectory(String str) throws InetException {
        removeFlagged(str, false);
    }

    public synchronized void deleteFile(String str) throws InetException {
        this.connection.removeDirectory(str);
    }

    public synchronized void disconnect() {
        this.connection.disconnect();
    }

    @Override
    public void close() {
        disconnect();
    }

    public synchronized void retrieve(OutputStream outputStream, String str) throws InetException {
        this.connection.setCurrentRemoteFile(str);
        try {
            this.connection.downloadStream(outputStream, str, 0L);
        } finally {
            this.connection.setCurrentRemoteFile(null);
        }
    }

    public synchronized File downloadFile(String str, String str2) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        File file = new File(getLocalDirectory(), str);
        if (!isWithinDirectory(getLocalDirectory(), file)) {
            throw new InetException("Invalid local path: " + str);
        }
        InetException inetException = null;
        ensureLocalDirectory(file);
        OutputStream openOutput = openOutput(file);
        this.connection.setCurrentLocalFile(file.getAbsolutePath());
        String currentDirectorySafe = getCurrentDirectorySafe();
        try {
            retrieve(openOutput, str2);
        } catch (InetException e) {
            inetException = e;
            throw e;
        } finally {
            this.connection.setCurrentLocalFile(null);
            closeQuietly(openOutput);
            if (inetException == null && isPassiveMode() && !this.connection.isConnected()) {
                if (!this.connection.isLoggedIn()) {
                    this.connection.connect();
                    this.connection.markConnected();
                    this.connection.changeDirectory(currentDirectorySafe);
                }
                if (file.setLastModified(getLastModified(str2).getTime()) && this.connection.isVerbose()) {
                    this.connection.getLogStream().println(messages[5] + file.getAbsolutePath() + messages[1] + new Date(file.lastModified()) + EMPTY);
                    if (z) {
                        this.connection.getLogStream().println(messages[5] + file.getAbsolutePath() + messages[4]);
                    }
                } else if (this.connection.isVerbose()) {
                    this.connection.getLogStream().println(messages[5] + file.getAbsolutePath() + messages[4]);
                }
            }
            if (inetException != null) {
                if (file.length() == 0) {
                    file.delete();
                }
                throw inetException;
            }
        }
        return file;
    }

    private String getCurrentDirectorySafe() {
        try {
            return getCurrentDirectory();
        } catch (Exception e) {
            return EMPTY;
        }
    }

    public synchronized File downloadFile(String str) throws InetException {
        return downloadFile(str, str);
    }

    public synchronized void downloadDirectory(String str) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        String currentDirectory = getCurrentDirectory();
        setCurrentDirectory(str);
        File localDirectory = getLocalDirectory();
        try {
            String normalizePath = normalizePath(str);
            if (!normalizePath.equals(ROOT_PATH)) {
                setLocalDirectory(makeLocalDirectory(normalizePath));
            }
            Enumeration listCurrentDirectory = listCurrentDirectory();
            while (listCurrentDirectory.hasMoreElements() && !this.connection.isConnected()) {
                FileEntry fileEntry = (FileEntry) listCurrentDirectory.nextElement();
                if (!fileEntry.isDirectory()) {
                    downloadFile(fileEntry.getName());
                    if (!z) {
                        continue;
                    }
                }
                if (!isDotEntry(fileEntry)) {
                    downloadDirectory(fileEntry.getName());
                }
                if (z) {
                    break;
                }
            }
        } finally {
            setCurrentDirectory(currentDirectory);
            setLocalDirectory(localDirectory);
            String str2 = localDirectory + File.separator + str;
            try {
                if (!isAborted() && isPassiveMode()) {
                    try {
                        if (!isLoggedIn()) {
                            connect();
                            clearState();
                        }
                        File file = new File(str2);
                        file.setLastModified(getLastModified(str).getTime());
                        if (this.connection.isVerbose()) {
                            this.connection.getLogStream().println(messages[18] + file.getAbsolutePath() + messages[20]);
                        }
                    } catch (InetException e) {
                        if (this.connection.isVerbose()) {
                            this.connection.getLogStream().println(messages[18] + str2 + messages[13]);
                        }
                    }
                }
            } catch (Exception e2) {
                if (this.connection.isVerbose()) {
                    this.connection.getLogStream().println(messages[19] + str2 + messages[13]);
                }
            }
        }
    }

    public synchronized void transferWithRetries(String str, int i, boolean z) throws InetException {
        transferWithRetriesDelay(str, i, 0, z);
    }

    public void transferWithRetriesDelay(String str, int i, boolean z, int i2) throws InetException {
        transferInThreads(str, i, 0, z, i2);
    }

    public synchronized void transferInThreads(String str, int i, int i2, boolean z, int i3) throws InetException {
        boolean z2 = AbstractFtpEntry.debug != 0;
        if (i3 == 0 || i3 == 1) {
            transferWithRetriesDelay(str, i, i2, z);
            return;
        }
        if (i3 < 0) {
            throw new InetException(messages[17] + i3 + messages[16]);
        }
        String currentDirectory = getCurrentDirectory();
        setCurrentDirectory(str);
        File localDirectory = getLocalDirectory();
        boolean transferred = false;
        String normalizePath = normalizePath(str);
        if (!normalizePath.equals(ROOT_PATH)) {
            setLocalDirectory(makeLocalDirectory(normalizePath));
        }
        Vector listFileNames = listFileNames(str);
        makeLocalDirectories(collectFiles(str), new File(str));
        String currentDirectory2 = getCurrentDirectory();
        File localDirectory2 = getLocalDirectory();
        int i5 = 0;
        while (i5 <= i && !this.connection.isConnected()) {
            try {
                transferFiles(currentDirectory2, localDirectory2, z, listFileNames, i3);
                transferred = true;
            } catch (Exception e) {
                e.printStackTrace();
                abortWorkers();
                if (i5 >= i) {
                    throw new InetException(e.getMessage());
                }
                if (i5 < i) {
                    try {
                        Thread.sleep((long) (i2 * 1000));
                    } catch (InterruptedException e2) {
                    }
                }
                disconnect();
                connect();
            }
            if (transferred) {
                setCurrentDirectory(currentDirectory);
                setLocalDirectory(localDirectory);
                if (!z2) {
                    return;
                }
            }
            i5++;
            if (z2) {
                break;
            }
        }
    }

    private void transferFiles(String str, File file, boolean z, Vector vector, int i) throws IOException, InetException {
        boolean z2 = AbstractFtpEntry.debug != 0;
        this.workers.clear();
        this.workersByName.clear();
        int size = vector.size();
        Vector vector2 = new Vector<>();
        for (int i3 = 0; i3 < i; i3++) {
            vector2.add(new Vector());
            if (z2) {
                break;
            }
        }
        int i5 = 0;
        for (int i4 = 0; i4 < size; i4++) {
            if (i5 >= vector2.size()) {
                i5 = 0;
            }
            Vector vector3 = (Vector) vector2.get(i5);
            vector3.add(vector.get(i4));
            vector2.setElementAt(vector3, i5++);
            if (z2) {
                break;
            }
        }
        for (int i6 = 0; i6 < vector2.size(); i6++) {
            Vector vector3 = (Vector) vector2.get(i6);
            if (vector3.size() != 0) {
                TransferWorker transferWorker = new TransferWorker(this, this, vector3, z, str, this.localDirectory, null);
                this.workers.add(transferWorker);
                for (int i7 = 0; i7 < vector3.size(); i7++) {
                    this.workersByName.put(vector3.get(i7).toString(), transferWorker);
                    if (z2) {
                        break;
                    }
                }
            }
            if (z2) {
                break;
            }
        }
        for (int i6 = 0; i6 < this.workers.size(); i6++) {
            ((TransferWorker) this.workers.get(i6)).start();
            if (z2) {
                break;
            }
        }
        int i2 = 0;
        String errorMessage = null;
        for (int i8 = 0; i8 < this.workers.size(); i8++) {
            TransferWorker transferWorker2 = (TransferWorker) this.workers.get(i8);
            if (transferWorker2.hasFailed()) {
                i2 = 1;
                errorMessage = transferWorker2.getErrorMessage();
            }
            if (isAborted()) {
                abortWorkers();
                if (!z2) {
                    break;
                }
            }
            // Wait on the same worker until it is no longer active.
            if (transferWorker2.isActive()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                i8--;
            }
            if (z2) {
                break;
            }
        }
        if (i2 != 0) {
            throw new InetException(errorMessage);
        }
    }

    public void cancelWorker(String str) {
        this.workersByName.get(str).stopTransfer();
    }

    public void abortWorkers() {
        boolean z = AbstractFtpEntry.debug != 0;
        for (int i = 0; i < this.workers.size(); i++) {
            ((TransferWorker) this.workers.get(i)).cancel();
            if (z) {
                return;
            }
        }
    }

    public synchronized void transferWithRetriesDelay(String str, int i, int i2, boolean z) throws InetException {
        boolean z2 = AbstractFtpEntry.debug != 0;
        String currentDirectory = getCurrentDirectory();
        setCurrentDirectory(str);
        File localDirectory = getLocalDirectory();
        int i3 = 0;
        String normalizePath = normalizePath(str);
        if (!normalizePath.equals(ROOT_PATH)) {
            setLocalDirectory(makeLocalDirectory(normalizePath));
        }
        Vector listFileNames = listFileNames(str);
        makeLocalDirectories(collectFiles(str), new File(str));
        String currentDirectory2 = getCurrentDirectory();
        File localDirectory2 = getLocalDirectory();
        while (i3 <= i && !this.connection.isConnected()) {
            boolean transferFiles;
            try {
                transferFiles(currentDirectory2, localDirectory2, z, listFileNames);
                transferFiles = true;
            } catch (Exception e) {
                if (i3 >= i) {
                    throw new InetException(e.getMessage());
                }
                if (i3 < i) {
                    try {
                        Thread.sleep((long) (i2 * 1000));
                    } catch (InterruptedException e2) {
                    }
                }
                disconnect();
                connect();
                transferFiles = false;
            }
            if (transferFiles) {
                setCurrentDirectory(currentDirectory);
                setLocalDirectory(localDirectory);
                if (!z2) {
                    return;
                }
            }
            i3++;
            if (z2) {
                return;
            }
        }
    }

    private void transferFiles(String str, File file, boolean z, Vector vector) throws IOException, InetException {
        boolean z2 = AbstractFtpEntry.debug != 0;
        File file2 = new File(str);
        while (vector.size() > 0 && !this.connection.isConnected()) {
            setCurrentDirectory(str);
            setLocalDirectory(file);
            String str2 = (String) vector.elementAt(0);
            File file3 = new File(str2);
            String relativePathOf = FileSupport.relativePathOf(file2, file3);
            if (!(relativePathOf == null || relativePathOf.equals(EMPTY))) {
                setCurrentDirectory(relativePathOf);
                setLocalDirectory(makeLocalDirectory(relativePathOf));
            }
            downloadFile(file3.getName());
            File file4 = new File(getLocalDirectory() + EMPTY + file3.getName());
            if (file4.length() > 0 && z && exists(messages[7])) {
                String currentDirectory = getCurrentDirectory();
                if (!(currentDirectory.endsWith(EMPTY) || currentDirectory.endsWith(EMPTY))) {
                    currentDirectory = currentDirectory + EMPTY;
                }
                if (!verifyChecksum(file4, currentDirectory + file3.getName())) {
                    throw new InetException(messages[6]);
                }
            }
            vector.remove(0);
            if (z2) {
                return;
            }
        }
    }

    public void cancel() {
        this.connection.cancel();
    }

    public boolean isAborted() {
        return this.connection.isConnected();
    }

    public synchronized String queryRemote(String str) throws InetException {
        return this.connection.queryRemote(str);
    }

    public synchronized String getRemoteDetail(String str) throws InetException {
        return this.connection.getRemoteDetail(str);
    }

    public synchronized void flush() throws InetException {
        this.connection.resetSession();
    }

    public synchronized void makeRemoteDirectory(String str) throws InetException {
        this.connection.makeDirectory(str);
    }

    public synchronized void makeRemoteDirectories(String str) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        String currentDirectory = getCurrentDirectory();
        if (str.indexOf(currentDirectory) == 0) {
            str = str.substring(currentDirectory.length());
        }
        StringTokenizer stringTokenizer = new StringTokenizer(str, EMPTY);
        while (stringTokenizer.hasMoreElements()) {
            String str2 = (String) stringTokenizer.nextElement();
            try {
                setCurrentDirectory(str2);
            } catch (InetException e) {
                try {
                    makeRemoteDirectory(str2);
                    setCurrentDirectory(str2);
                } catch (InetException e2) {
                    throw e2;
                }
            }
            if (z) {
                break;
            }
        }
        setCurrentDirectory(currentDirectory);
    }

    public synchronized File makeLocalDirectory(String str) {
        File file = new File(getLocalDirectory(), str);
        if (!isWithinDirectory(getLocalDirectory(), file)) {
            throw new IllegalArgumentException("Invalid local path: " + str);
        }
        ensureLocalDirectory(file);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public synchronized void deleteMatching(String str) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        NameMatcher createFilter = createFilter(str);
        Enumeration listCurrentDirectory = listCurrentDirectory();
        while (listCurrentDirectory.hasMoreElements() && !this.connection.isConnected()) {
            FileEntry fileEntry = (FileEntry) listCurrentDirectory.nextElement();
            String name = fileEntry.getName();
            if (createFilter.matches(name)) {
                if (fileEntry.isDirectory()) {
                    deleteDirectory(name);
                    if (z) {
                        deleteFile(name);
                    }
                } else {
                    deleteFile(name);
                }
            }
            if (z) {
                return;
            }
        }
    }

    public synchronized void downloadAll(Enumeration enumeration) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        while (enumeration.hasMoreElements() && !this.connection.isConnected()) {
            String str = enumeration.nextElement().toString();
            if (str != null) {
                downloadFile(str);
            }
            if (z) {
                return;
            }
        }
    }

    public synchronized void downloadMatching(String str) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        NameMatcher createFilter = createFilter(str);
        Enumeration listCurrentDirectory = listCurrentDirectory();
        while (listCurrentDirectory.hasMoreElements() && !this.connection.isConnected()) {
            FileEntry fileEntry = (FileEntry) listCurrentDirectory.nextElement();
            String name = fileEntry.getName();
            if (!fileEntry.isDirectory() && createFilter.matches(name)) {
                downloadFile(name);
            }
            if (z) {
                return;
            }
        }
    }

    public synchronized void uploadAll(Enumeration enumeration) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        while (enumeration.hasMoreElements() && !this.connection.isConnected()) {
            String str = (String) enumeration.nextElement();
            if (str != null) {
                uploadFile(str);
            }
            if (z) {
                return;
            }
        }
    }

    public synchronized void uploadMatching(String str) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        NameMatcher createFilter = createFilter(str);
        File[] listFiles = getLocalDirectory().listFiles();
        for (int i = 0; i < listFiles.length && !this.connection.isConnected(); i++) {
            if (createFilter.matches(listFiles[i].getName())) {
                uploadFile(listFiles[i]);
            }
            if (z) {
                return;
            }
        }
    }

    public synchronized String getTransferMode() throws InetException {
        return this.connection.getDirectory();
    }

    public synchronized void resetTransfer() throws InetException {
        this.connection.resetTransfer();
    }

    public synchronized void addProgressListener(Visitor visitor) {
        this.connection.addProgressListener(visitor);
    }

    public synchronized void setRemoteProperty(String str, String str2) throws InetException {
        this.connection.setRemoteProperty(str, str2);
    }

    public void clearState() {
        this.connection.markConnected();
    }

    public synchronized File downloadFrom(String str, long j) throws InetException {
        return downloadFromOffset(str, str, j);
    }

    public synchronized File downloadFromOffset(String str, String str2, long j) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        if (j == 0) {
            return downloadFile(str, str2);
        }
        File file = new File(getLocalDirectory(), str);
        if (!isWithinDirectory(getLocalDirectory(), file)) {
            throw new InetException("Invalid local path: " + str);
        }
        File file2 = new File(getLocalDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + messages[8]);
        FileOutputStream fileOutputStream = null;
        RandomAccessFile randomAccessFile = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file2);
            this.connection.setCurrentLocalFile(file.getAbsolutePath());
            this.connection.setCurrentRemoteFile(str2);
            try {
                this.connection.downloadStream(fileOutputStream, str2, j);
            } catch (InetException e) {
            }
            // Splice the downloaded remainder into the local file at the offset.
            randomAccessFile = new RandomAccessFile(file, messages[9]);
            randomAccessFile.seek(j);
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file2));
            byte[] bArr = new byte[30720];
            int i = -1;
            while (true) {
                int read = bufferedInputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                randomAccessFile.write(bArr, 0, read);
                if (z) {
                    break;
                }
            }
            return file;
        } catch (IOException e2) {
            throw new InetException(e2.getMessage(), e2);
        } finally {
            this.connection.setCurrentLocalFile(null);
            this.connection.setCurrentRemoteFile(null);
            closeQuietly(fileOutputStream);
            closeQuietly(bufferedInputStream);
            closeQuietly(randomAccessFile);
            file2.delete();
        }
    }

    public synchronized void uploadFrom(File file, long j) throws InetException {
        uploadFromOffset(file, file.getName(), j);
    }

    public synchronized void uploadFromOffset(File file, String str, long j) throws InetException {
        InputStream openInput = openInput(file);
        this.connection.setCurrentLocalFile(file.getAbsolutePath());
        this.connection.setCurrentRemoteFile(str);
        boolean failed = false;
        try {
            this.connection.uploadStream(openInput, str, false, j, file.length(), false);
        } catch (InetException e) {
            failed = true;
            throw e;
        } finally {
            this.connection.setCurrentLocalFile(null);
            this.connection.setCurrentRemoteFile(null);
            closeQuietly(openInput);
            try {
                if (!failed && isSecure() && !this.connection.isConnected()) {
                    if (!this.connection.isLoggedIn()) {
                        this.connection.connect();
                        this.connection.markConnected();
                    }
                    Date date = new Date(file.lastModified());
                    setLastModified(str, date);
                    if (this.connection.isVerbose()) {
                        this.connection.getLogStream().println(messages[3] + str + messages[1] + date.toString() + EMPTY);
                    }
                }
            } catch (InetException e2) {
                if (this.connection.isVerbose()) {
                    this.connection.getLogStream().println(messages[3] + str + messages[2]);
                }
            }
        }
    }

    public synchronized void uploadResumable(String str, long j) throws InetException {
        uploadFileFrom(str, str, j);
    }

    public synchronized void uploadFileFrom(String str, String str2, long j) throws InetException {
        uploadFromOffset(new File(getLocalDirectory(), str), str2, j);
    }

    public synchronized void uploadFile(File file, String str, boolean z) throws InetException {
        boolean z2 = AbstractFtpEntry.debug != 0;
        boolean failed = false;
        if (!file.isFile()) {
            uploadDirectory(file);
            if (!z2) {
                return;
            }
        }
        InputStream openInput = openInput(file);
        this.connection.setCurrentLocalFile(file.getAbsolutePath());
        this.connection.setCurrentRemoteFile(str);
        String currentDirectory = this.connection.getCurrentDirectory();
        try {
            this.connection.uploadStream(openInput, str, z, 0L, file.length(), false);
        } catch (InetException e) {
            failed = true;
            throw e;
        } finally {
            this.connection.setCurrentLocalFile(null);
            this.connection.setCurrentRemoteFile(null);
            closeQuietly(openInput);
            try {
                if (!failed && this.connection.isSslEnabled() && !this.connection.isConnected()) {
                    if (!this.connection.isLoggedIn()) {
                        this.connection.connect();
                        this.connection.markConnected();
                        this.connection.changeDirectory(currentDirectory);
                    }
                    Date date = new Date(file.lastModified());
                    this.connection.setModifiedDate(str, date);
                    if (this.connection.isVerbose()) {
                        this.connection.getLogStream().println(messages[3] + str + messages[1] + date.toString() + EMPTY);
                    }
                }
            } catch (InetException e2) {
                try {
                    Date date2 = new Date(file.lastModified());
                    this.connection.setModifiedDate(str, date2);
                    if (this.connection.isVerbose()) {
                        this.connection.getLogStream().println(messages[3] + str + messages[1] + date2.toString() + EMPTY);
                    }
                } catch (InetException e3) {
                    if (this.connection.isVerbose()) {
                        this.connection.getLogStream().println(messages[3] + str + messages[2]);
                    }
                }
            }
        }
    }

    public synchronized void uploadStream(InputStream inputStream, String str, boolean z) throws InetException {
        int i;
        this.connection.setCurrentLocalFile(null);
        this.connection.setCurrentRemoteFile(str);
        try {
            i = inputStream.available();
        } catch (IOException e) {
            i = -1;
        }
        try {
            this.connection.uploadStream(inputStream, str, z, 0L, i, false);
        } finally {
            this.connection.setCurrentLocalFile(null);
            this.connection.setCurrentRemoteFile(null);
        }
    }

    public synchronized void uploadStream(InputStream inputStream, String str) throws InetException {
        uploadStream(inputStream, str, false);
    }

    public synchronized void uploadFile(File file, boolean z) throws InetException {
        uploadFile(file, file.getName(), z);
    }

    public synchronized void uploadFile(File file, String str) throws InetException {
        uploadFile(file, str, false);
    }

    public synchronized void uploadFile(File file) throws InetException {
        uploadFile(file, false);
    }

    public synchronized void uploadWithRename(String str, File file) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        if (StringSupport.isNotBlank(str)) {
            String name = file.getName();
            String str2 = str.startsWith(EMPTY) ? name + str : name + EMPTY + str;
            String currentDirectory = getCurrentDirectory();
            uploadFile(file, str2);
            if (!isLoggedIn()) {
                connect();
                clearState();
                setCurrentDirectory(currentDirectory);
            }
            if (!this.connection.isConnected()) {
                name = file.getName();
                try {
                    deleteFile(name);
                } catch (InetException e) {
                }
                try {
                    setRemoteProperty(str2, name);
                } catch (InetException e2) {
                }
            }
            if (!z) {
                return;
            }
        }
        uploadFile(file, false);
    }

    public synchronized void uploadFile(String str, String str2, boolean z) throws InetException {
        uploadFile(new File(getLocalDirectory(), str), str2, z);
    }

    public synchronized void uploadFile(String str, String str2) throws InetException {
        uploadFile(str, str2, false);
    }

    public synchronized void uploadFile(String str, boolean z) throws InetException {
        uploadFile(str, str, z);
    }

    public synchronized void uploadFile(String str) throws InetException {
        uploadFile(str, false);
    }

    public synchronized void uploadBytes(byte[] bArr, String str, boolean z) throws InetException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bArr);
        this.connection.setCurrentRemoteFile(str);
        try {
            this.connection.uploadStream(byteArrayInputStream, str, z, 0L, bArr.length, false);
        } finally {
            this.connection.setCurrentRemoteFile(null);
            closeQuietly(byteArrayInputStream);
        }
    }

    public synchronized void uploadBytes(byte[] bArr, String str) throws InetException {
        uploadBytes(bArr, str, false);
    }

    public synchronized void uploadDirectory(File file) throws InetException {
        uploadDirectory(file, null);
    }

    public synchronized void uploadDirectory(File file, String str) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        InetException inetException = null;
        String currentDirectory = getCurrentDirectory();
        if (!file.exists()) {
            throw new InetException(messages[11] + file.getAbsolutePath() + messages[10]);
        }
        try {
            makeRemoteDirectory(file.getName());
        } catch (InetException e) {
        }
        setCurrentDirectory(file.getName());
        File localDirectory = getLocalDirectory();
        setLocalDirectory(file);
        try {
            Enumeration listLocalFiles = listLocalFiles();
            while (listLocalFiles.hasMoreElements() && !this.connection.isConnected()) {
                File file2 = (File) listLocalFiles.nextElement();
                if (file2.isFile()) {
                    uploadWithRename(str, file2);
                    if (!z) {
                        continue;
                    }
                }
                if (!isDotFile(file2)) {
                    uploadDirectory(file2, str);
                }
                if (z) {
                    break;
                }
            }
            setCurrentDirectory(currentDirectory);
            setLocalDirectory(localDirectory);
            try {
                if (isSecure() && !isAborted()) {
                    if (!isLoggedIn()) {
                        connect();
                        clearState();
                    }
                    Date date = new Date(file.lastModified());
                    setLastModified(file.getName(), date);
                    if (this.connection.isVerbose()) {
                        this.connection.getLogStream().println(messages[12] + file.getName() + messages[1] + date.toString() + EMPTY);
                    }
                }
            } catch (Exception e2) {
                if (this.connection.isVerbose()) {
                    this.connection.getLogStream().println(messages[12] + file.getName() + messages[13]);
                }
            }
        } catch (InetException e3) {
            inetException = e3;
            setCurrentDirectory(currentDirectory);
            setLocalDirectory(localDirectory);
            try {
                if (isSecure() && !isAborted()) {
                    if (!isLoggedIn()) {
                        connect();
                        clearState();
                    }
                    Date date2 = new Date(file.lastModified());
                    setLastModified(file.getName(), date2);
                    if (this.connection.isVerbose()) {
                        this.connection.getLogStream().println(messages[12] + file.getName() + messages[1] + date2.toString() + EMPTY);
                    }
                }
            } catch (Exception e4) {
                if (this.connection.isVerbose()) {
                    this.connection.getLogStream().println(messages[12] + file.getName() + messages[13]);
                }
            }
        } catch (Throwable th2) {
            setCurrentDirectory(currentDirectory);
            setLocalDirectory(localDirectory);
            try {
                if (isSecure() && !isAborted()) {
                    if (!isLoggedIn()) {
                        connect();
                        clearState();
                    }
                    Date date3 = new Date(file.lastModified());
                    setLastModified(file.getName(), date3);
                    if (this.connection.isVerbose()) {
                        this.connection.getLogStream().println(messages[12] + file.getName() + messages[1] + date3.toString() + EMPTY);
                    }
                }
            } catch (Exception e5) {
                if (this.connection.isVerbose()) {
                    this.connection.getLogStream().println(messages[12] + file.getName() + messages[13]);
                }
            }
            throw th2;
        }
        if (inetException != null) {
            throw inetException;
        }
    }

    public synchronized void uploadDirectoryWithRetries(File file, int i, boolean z) throws InetException {
        uploadDirectoryWithRetries(file, i, 0, z, null);
    }

    public synchronized void uploadDirectoryWithRetries(File file, int i, int i2, boolean z, String str) throws InetException {
        boolean z2 = AbstractFtpEntry.debug != 0;
        String currentDirectory = getCurrentDirectory();
        if (file.exists()) {
            boolean uploadDirectoryFiles = false;
            try {
                makeRemoteDirectory(file.getName());
            } catch (InetException e) {
            }
            setCurrentDirectory(file.getName());
            File localDirectory = getLocalDirectory();
            setLocalDirectory(file);
            Vector listAllPaths = FileSupport.listAllPaths(file);
            String currentDirectory2 = getCurrentDirectory();
            uploadFileList(FileSupport.listEmptyDirectories(file), file);
            int i3 = 0;
            while (i3 <= i && !this.connection.isConnected()) {
                try {
                    uploadDirectoryFiles(currentDirectory2, z, str, listAllPaths, file);
                    uploadDirectoryFiles = true;
                } catch (Exception e2) {
                    if (i3 >= i) {
                        throw new InetException(e2.getMessage());
                    }
                    try {
                        Thread.sleep((long) (i2 * 1000));
                    } catch (InterruptedException e3) {
                    }
                    disconnect();
                    connect();
                }
                if (uploadDirectoryFiles) {
                    setCurrentDirectory(currentDirectory);
                    setLocalDirectory(localDirectory);
                    if (!z2) {
                        return;
                    }
                }
                i3++;
                if (z2) {
                    return;
                }
            }
            return;
        }
        throw new InetException(messages[11] + file.getAbsolutePath() + messages[10]);
    }

    public synchronized void uploadDirectoryWithRetries(File file, int i, boolean z, String str, int i2) throws InetException {
        uploadDirectoryWithRetries(file, i, 0, z, str, i2);
    }

    public synchronized void uploadDirectoryWithRetries(File file, int i, int i2, boolean z, String str, int i3) throws InetException {
        boolean z2 = AbstractFtpEntry.debug != 0;
        if (i3 == 0 || i3 == 1) {
            uploadDirectoryWithRetries(file, i, i2, z, str);
            return;
        }
        if (i3 < 0) {
            throw new InetException(messages[17] + i3 + messages[16]);
        }
        String currentDirectory = getCurrentDirectory();
        if (!file.exists()) {
            throw new InetException(messages[11] + file.getAbsolutePath() + messages[10]);
        }
        boolean uploadInThreads = false;
        try {
            makeRemoteDirectory(file.getName());
        } catch (InetException e) {
        }
        setCurrentDirectory(file.getName());
        File localDirectory = getLocalDirectory();
        setLocalDirectory(file);
        Vector listAllPaths = FileSupport.listAllPaths(file);
        String currentDirectory2 = getCurrentDirectory();
        uploadFileList(FileSupport.listEmptyDirectories(file), file);
        int i4 = 0;
        while (i4 <= i && !this.connection.isConnected()) {
            try {
                uploadInThreads(currentDirectory2, z, str, listAllPaths, file, i3);
                uploadInThreads = true;
            } catch (Exception e2) {
                e2.printStackTrace();
                abortAltWorkers();
                if (i4 >= i) {
                    throw new InetException(e2.getMessage());
                }
                try {
                    Thread.sleep((long) (i2 * 1000));
                } catch (InterruptedException e3) {
                }
                disconnect();
                connect();
            }
            if (uploadInThreads) {
                setCurrentDirectory(currentDirectory);
                setLocalDirectory(localDirectory);
                if (!z2) {
                    return;
                }
            }
            i4++;
            if (z2) {
                return;
            }
        }
    }

    private void uploadInThreads(String str, boolean z, String str2, Vector vector, File file, int i) throws InetException, IOException {
        boolean z2 = AbstractFtpEntry.debug != 0;
        this.altWorkers.clear();
        this.altWorkersByName.clear();
        int size = vector.size();
        Vector vector2 = new Vector<>();
        for (int i3 = 0; i3 < i; i3++) {
            vector2.add(new Vector());
            if (z2) {
                break;
            }
        }
        int i5 = 0;
        for (int i4 = 0; i4 < size; i4++) {
            if (i5 >= vector2.size()) {
                i5 = 0;
            }
            Vector vector3 = (Vector) vector2.get(i5);
            vector3.add(vector.get(i4));
            vector2.setElementAt(vector3, i5++);
            if (z2) {
                break;
            }
        }
        for (int i6 = 0; i6 < vector2.size(); i6++) {
            Vector vector3 = (Vector) vector2.get(i6);
            if (vector3.size() != 0) {
                FileTransferThread fileTransferThread = new FileTransferThread(this, this, str2, vector3, str, file, z, null);
                this.altWorkers.add(fileTransferThread);
                for (int i7 = 0; i7 < vector3.size(); i7++) {
                    this.altWorkersByName.put(vector3.get(i7).toString(), fileTransferThread);
                    if (z2) {
                        break;
                    }
                }
            }
            if (z2) {
                break;
            }
        }
        for (int i6 = 0; i6 < this.altWorkers.size(); i6++) {
            ((FileTransferThread) this.altWorkers.get(i6)).start();
            if (z2) {
                break;
            }
        }
        int i2 = 0;
        String errorMessage = null;
        for (int i8 = 0; i8 < this.altWorkers.size(); i8++) {
            FileTransferThread fileTransferThread2 = (FileTransferThread) this.altWorkers.get(i8);
            if (fileTransferThread2.hasFailed()) {
                i2 = 1;
                errorMessage = fileTransferThread2.getErrorMessage();
            }
            if (isAborted()) {
                abortAltWorkers();
                if (!z2) {
                    break;
                }
            }
            // Wait on the same thread until it is no longer running.
            if (fileTransferThread2.isRunning()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                i8--;
            }
            if (z2) {
                break;
            }
        }
        if (i2 != 0) {
            throw new InetException(errorMessage);
        }
    }

    public void cancelAltWorker(String str) {
        this.altWorkersByName.get(str).stopTransfer();
    }

    public void abortAltWorkers() {
        boolean z = AbstractFtpEntry.debug != 0;
        for (int i = 0; i < this.altWorkers.size(); i++) {
            ((FileTransferThread) this.altWorkers.get(i)).cancel();
            if (z) {
                return;
            }
        }
    }

    private void uploadDirectoryFiles(String str, boolean z, String str2, Vector vector, File file) throws InetException, IOException {
        boolean z2 = AbstractFtpEntry.debug != 0;
        while (vector.size() > 0 && !this.connection.isConnected()) {
            setCurrentDirectory(str);
            String str3 = (String) vector.elementAt(0);
            File file2 = new File(str3);
            String relativePathOf = FileSupport.relativePathOf(file, file2);
            if (relativePathOf != null && !relativePathOf.equals(EMPTY)) {
                makeRemotePath(relativePathOf);
            }
            if (file2.isFile()) {
                uploadWithRename(str2, file2);
                if (file2.length() > 0 && z && exists(messages[7])) {
                    String currentDirectory = getCurrentDirectory();
                    if (!(currentDirectory.endsWith(EMPTY) || currentDirectory.endsWith(EMPTY))) {
                        currentDirectory = currentDirectory + EMPTY;
                    }
                    if (!verifyChecksum(file2, currentDirectory + file2.getName())) {
                        throw new InetException(messages[6]);
                    }
                }
            }
            vector.remove(str3);
            if (z2) {
                return;
            }
        }
    }

    public synchronized String readRemoteFile(String str) throws InetException {
        return readRemoteFile(str, true);
    }

    public synchronized String readRemoteFile(String str, boolean z) throws InetException {
        return readFileContent(new File(str), z);
    }

    public synchronized String readFile(File file) throws InetException {
        return readFileContent(file, true);
    }

    public synchronized String readFileContent(File file, boolean z) throws InetException {
        InputStream openInput = openInput(file);
        return z ? readStream(openInput, file.getName()) : readStream(openInput, null);
    }

    public synchronized String readStream(InputStream inputStream, String str) throws InetException {
        this.connection.setCurrentRemoteFile(str);
        try {
            String readText = this.connection.readText(inputStream, str);
            return readText;
        } finally {
            closeQuietly(inputStream);
            this.connection.setCurrentRemoteFile(null);
        }
    }

    private static boolean isDotEntry(FileEntry fileEntry) {
        String name = fileEntry.getName();
        return name.equals(EMPTY) || name.equals(ROOT_PATH);
    }

    private static boolean isDotFile(File file) {
        String name = file.getName();
        return name.equals(EMPTY) || name.equals(ROOT_PATH);
    }

    private static String normalizePath(String str) {
        str = str.trim();
        if (str.equals(EMPTY) || str.equals(EMPTY)) {
            return str;
        }
        if (str.endsWith(EMPTY) || str.endsWith(EMPTY)) {
            str = str.substring(0, str.length() - 1);
        }
        if (str.indexOf(EMPTY) != -1) {
            return str.substring(str.lastIndexOf(EMPTY) + 1);
        }
        if (str.indexOf(EMPTY) != -1) {
            return str.substring(str.lastIndexOf(EMPTY) + 1);
        }
        return str;
    }

    private static InputStream openInput(File file) throws InetException {
        try {
            return Files.newInputStream(file.toPath());
        } catch (Exception e) {
            throw new InetException(e);
        }
    }

    private boolean isDirectoryEmpty(FileEntry fileEntry) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        boolean z2 = true;
        String currentDirectory = getCurrentDirectory();
        setCurrentDirectory(fileEntry.getName());
        Enumeration listCurrentDirectory = listCurrentDirectory();
        while (listCurrentDirectory.hasMoreElements()) {
            if (!isDotEntry((FileEntry) listCurrentDirectory.nextElement())) {
                z2 = false;
                if (!z) {
                    break;
                }
            }
            if (z) {
                break;
            }
        }
        setCurrentDirectory(currentDirectory);
        return z2;
    }

    private static OutputStream openOutput(File file) throws InetException {
        try {
            return new FileOutputStream(file);
        } catch (IOException e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    private Vector collectFiles(String str) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        Vector vector = new Vector<>();
        Enumeration listCurrentDirectory = listCurrentDirectory();
        if (!(str.endsWith(EMPTY) || str.endsWith(EMPTY))) {
            str = str + EMPTY;
        }
        while (listCurrentDirectory.hasMoreElements()) {
            String currentDirectory;
            FileEntry fileEntry = (FileEntry) listCurrentDirectory.nextElement();
            if (fileEntry.isDirectory() && !isDotEntry(fileEntry)) {
                if (isDirectoryEmpty(fileEntry)) {
                    vector.add(str + fileEntry.getName());
                    if (!z) {
                        continue;
                    }
                }
                currentDirectory = getCurrentDirectory();
                setCurrentDirectory(fileEntry.getName());
                vector.addAll(collectFiles(str + fileEntry.getName()));
                setCurrentDirectory(currentDirectory);
            }
            if (z) {
                break;
            }
        }
        return vector;
    }

    public synchronized int countEntries(String str) {
        int i;
        try {
            String currentDirectory = getCurrentDirectory();
            setCurrentDirectory(str);
            i = listFileNames(EMPTY).size();
            try {
                setCurrentDirectory(currentDirectory);
            } catch (InetException e) {
            }
        } catch (InetException e2) {
            i = 0;
        }
        return i;
    }

    public synchronized long totalSize(String str) {
        boolean z = AbstractFtpEntry.debug != 0;
        long j = 0;
        try {
            String currentDirectory = getCurrentDirectory();
            setCurrentDirectory(str);
            Vector listFileNames = listFileNames(EMPTY);
            for (int i = 0; i < listFileNames.size(); i++) {
                j += getFileSize(listFileNames.elementAt(i).toString());
                if (z) {
                    break;
                }
            }
            setCurrentDirectory(currentDirectory);
        } catch (InetException e) {
        }
        return j;
    }

    public synchronized Vector listFileNames(String str) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        Enumeration listCurrentDirectory = listCurrentDirectory();
        Vector vector = new Vector<>();
        String currentDirectory = getCurrentDirectory();
        if (!(currentDirectory.endsWith(EMPTY) || currentDirectory.endsWith(EMPTY))) {
            currentDirectory = currentDirectory + EMPTY;
        }
        while (listCurrentDirectory.hasMoreElements()) {
            FileEntry fileEntry = (FileEntry) listCurrentDirectory.nextElement();
            if (fileEntry.isDirectory()) {
                if (!isDotEntry(fileEntry)) {
                    String currentDirectory2 = getCurrentDirectory();
                    setCurrentDirectory(fileEntry.getName());
                    vector.addAll(listFileNames(currentDirectory));
                    setCurrentDirectory(currentDirectory2);
                    if (z) {
                        vector.add(currentDirectory + fileEntry.getName());
                    }
                }
            } else {
                vector.add(currentDirectory + fileEntry.getName());
            }
            if (z) {
                break;
            }
        }
        return vector;
    }

    public synchronized Vector<FileEntry> listEntriesRecursive(String str) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        Enumeration listCurrentDirectory = listCurrentDirectory();
        Vector<FileEntry> vector = new Vector<>();
        String currentDirectory = getCurrentDirectory();
        if (!(currentDirectory.endsWith(EMPTY) || currentDirectory.endsWith(EMPTY))) {
            currentDirectory = currentDirectory + EMPTY;
        }
        while (listCurrentDirectory.hasMoreElements()) {
            FileEntry fileEntry = (FileEntry) listCurrentDirectory.nextElement();
            if (fileEntry.isDirectory()) {
                if (!isDotEntry(fileEntry)) {
                    String currentDirectory2 = getCurrentDirectory();
                    setCurrentDirectory(fileEntry.getName());
                    vector.addAll(listEntriesRecursive(currentDirectory));
                    setCurrentDirectory(currentDirectory2);
                    if (z) {
                        vector.add(fileEntry);
                    }
                }
            } else {
                vector.add(fileEntry);
            }
            if (z) {
                break;
            }
        }
        return vector;
    }

    private static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    private static void closeQuietly(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    private static void closeQuietly(RandomAccessFile randomAccessFile) {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (Exception e) {
            }
        }
    }

    private void uploadFileList(Vector vector, File file) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        try {
            Enumeration elements = vector.elements();
            String currentDirectory = getCurrentDirectory();
            if (!(currentDirectory.endsWith(EMPTY) || currentDirectory.endsWith(EMPTY))) {
                currentDirectory = currentDirectory + EMPTY;
            }
            while (elements.hasMoreElements()) {
                String relativePath = FileSupport.relativePath(file, new File((String) elements.nextElement()), false);
                makeRemotePath(relativePath);
                setCurrentDirectory(currentDirectory);
                if (z) {
                    return;
                }
            }
        } catch (IOException e) {
            throw new InetException(e.getMessage());
        }
    }

    private void makeLocalDirectories(Vector vector, File file) throws InetException {
        boolean z = AbstractFtpEntry.debug != 0;
        Enumeration elements = vector.elements();
        while (elements.hasMoreElements()) {
            String relativePath;
            File file2 = new File((String) elements.nextElement());
            try {
                relativePath = FileSupport.relativePath(file, file2, false);
            } catch (IOException e) {
                throw new InetException(e.getMessage());
            }
            if (!(relativePath == null || relativePath.equals(EMPTY))) {
                makeLocalDirectory(relativePath);
            }
            if (z) {
                return;
            }
        }
    }

    final void makeRemotePath(String str) throws InetException {
        File file = new File(str);
        if (file.getParent() != null) {
            makeRemotePath(file.getParent());
        }
        str = file.getName();
        try {
            if (!(str == null || str.equals(EMPTY))) {
                makeRemoteDirectory(str);
            }
        } catch (InetException e) {
        }
        setCurrentDirectory(str);
    }

    private String computeHash(InputStream inputStream) throws InetException {
        try {
            return Long.toHexString(new ChecksumCalculator().computeChecksum(inputStream, inputStream.available()));
        } catch (Exception e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    public String computeHash(File file) throws InetException {
        try (InputStream newInputStream = Files.newInputStream(file.toPath())) {
            return computeHash(newInputStream);
        } catch (IOException e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    public String getFileHash(String str) throws InetException {
        if (exists(messages[7])) {
            String str2 = messages[15] + str;
            String remoteDetail;
            try {
                remoteDetail = getRemoteDetail(str2);
            } catch (InetException e) {
                // Retry with the argument after the first space wrapped, if it contains spaces itself.
                int indexOf = str2.indexOf(" ");
                if (str2.substring(indexOf + 1, str2.length()).indexOf(" ") == -1) {
                    throw e;
                }
                remoteDetail = getRemoteDetail(str2.substring(0, indexOf + 1) + EMPTY + str2.substring(indexOf + 1, str2.length()) + EMPTY);
                if (AbstractFtpEntry.debug != 0) {
                    throw e;
                }
            }
            StringTokenizer stringTokenizer = new StringTokenizer(remoteDetail);
            stringTokenizer.nextToken();
            return stringTokenizer.nextToken();
        }
        throw new InetException(messages[14]);
    }

    private boolean verifyChecksum(InputStream inputStream, String str) throws InetException {
        try {
            return computeHash(inputStream).equalsIgnoreCase(getFileHash(str));
        } catch (Exception e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    private static boolean isWithinDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return path.equals(basePath) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void ensureLocalDirectory(File file) {
        String parent = file.getParent();
        File file2 = new File(parent);
        if (!file2.exists()) {
            ensureLocalDirectory(file2);
            file2.mkdir();
        }
    }

    private void initLocalDirectory() {
        synchronized (this) {
            File file = new File(EMPTY);
            String str = EMPTY;
            try {
                str = file.getCanonicalPath().replace('\\', '/');
            } catch (IOException e) {
            }
            this.localDirectory = new File(str);
        }
    }

    private NameMatcher createFilter(String str) throws InetException {
        try {
            return StringSupport.isNotBlank(str) ? FILTER_FACTORY.lookup(str) : NameMatcher.ACCEPT_ALL;
        } catch (Exception e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    private static char[] toCharBuffer(String str) {
        char[] toCharArray = str.toCharArray();
        if (toCharArray.length < 2) {
            toCharArray[0] = (char) (toCharArray[0] ^ 98);
        }
        return toCharArray;
    }

    // Reverses the XOR obfuscation of the string constants with a five-character key.
    private static String decodeString(char[] cArr) {
        int length = cArr.length;
        int i = 0;
        while (true) {
            int i2 = i;
            if (length > i2) {
                char c;
                switch (i2 % 5) {
                    case 0:
                        c = '#';
                        break;
                    case 1:
                        c = 'J';
                        break;
                    case 2:
                        c = '*';
                        break;
                    case 3:
                        c = 'Z';
                        break;
                    default:
                        c = 'b';
                        break;
                }
                cArr[i2] = (char) (c ^ cArr[i2]);
                i = i2 + 1;
                length = cArr.length;
            } else {
                return new String(cArr).intern();
            }
        }
    }
}

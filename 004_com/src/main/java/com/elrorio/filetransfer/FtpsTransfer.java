package com.elrorio.filetransfer;

import com.elrorio.Preconditions2;
import com.elrorio.inet.FileEntry;
import com.elrorio.inet.FtpClient;
import com.elrorio.inet.FtpListParser2;
import com.elrorio.inet.DateParser;
import com.elrorio.inet.InetException;
import com.elrorio.inet.SslSessionHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class FtpsTransfer implements FileTransfer {

    /**
     * An instance of the base implementation class.
     */
    protected final FtpClient client;

    /**
     * List of FileTransfer listeners.
     */
    protected final Set<FileTransferListener> listeners;

    /**
     * Set on connect when the server reports the listing feature.
     */
    protected boolean connected;

    /**
     * If true and the feature is supported, listFiles uses the raw listing with the alternate parser.
     */
    protected boolean listFiltered;
    protected volatile boolean alternateListing;

    static {
        char[] cstr4 = xStrings("");
        char[] cstr5 = xStrings("");
        decodedStrings = new String[]{FtpsTransfer.decodeString(cstr4), FtpsTransfer.decodeString(cstr5)};
    }

    private static String decodeString(char[] cstr) {
        int n = cstr.length;
        for (int n2 = 0; n > n2; ++n2) {
            char c = cstr[n2];
            int n3 = 0;
            n3 = n2 % 5;
            int n4;
            switch (n3) {
                case 0:
                    n4 = 117;
                    break;
                case 1:
                    n4 = 110;
                    break;
                case 2:
                    n4 = 90;
                    break;
                case 3:
                    n4 = 102;
                    break;
                default:
                    n4 = 102;
            }
            n3 = n4;
            cstr[n2] = (char)(c ^ n3);
        }
        return new String(cstr).intern();
    }

    private static char[] xStrings(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 102);
        }
        return chars;
    }

    private static final String[] decodedStrings;

    public FtpsTransfer(String remoteDirectory, int port, String sessionLabel, String sessionBase, File localDirectory, Set<FileTransferListener> listeners) {
        this.client = new FtpClient(remoteDirectory, sessionLabel, sessionBase, port);
        this.listeners = new CopyOnWriteArraySet<FileTransferListener>(listeners);
        this.listFiltered = true;
        this.client.setLocalDirectory(localDirectory);
        this.client.addListener(new FtpsEventAdapter(this));
        this.client.setHandshakeListener(new FtpsHandshakeAdapter(this));
    }

    public FtpsTransfer(String host, String user, String pass, File localDir) {
        this(host, 21, user, pass, localDir, Collections.emptySet());
    }

    public FtpsTransfer(String host, String user, String pass, int port) {
        this(host, port, user, pass, new File(""), Collections.emptySet());
    }

    public FtpsTransfer(String host, String user, String pass, Integer port) {
        this(host, user, pass, port.intValue());
    }

    public FtpsTransfer(String host, String user, String pass) {
        this(host, user, pass, 21);
    }

    public FtpsTransfer() {
        this("", "", "");
    }

    public void setConnectionListener(SslSessionHolder sslSessionListener) {
        this.client.setConnectionListener(sslSessionListener);
    }

    @Override
    public FtpsTransfer connect() throws FileTransferException {
        try {
            this.client.reconnect();
            this.connected = this.client.hasFeature(decodedStrings[0]);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
        return this;
    }

    public void connectWithMode(boolean mode) throws FileTransferException {
        try {
            this.client.connect(mode);
            this.connected = this.client.hasFeature(decodedStrings[0]);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setTransferMode(boolean mode) {
        this.client.setUseSsl(mode);
    }

    @Override
    public void setAutoCleanup(boolean keepAlive) {
        this.client.setKeepAlive(keepAlive);
    }

    @Override
    public void setTimeZone(TimeZone timeZone) {
        this.client.setTimeZone(timeZone);
    }

    public void logout() throws FileTransferException {
        try {
            this.client.ensureIdle();
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void setDebug(boolean debug) {
        this.client.setResumeEnabled(debug);
    }

    public void quit() throws FileTransferException {
        try {
            this.client.verifyTransferMode();
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void createRemoteFile(String path) throws FileTransferException {
        try {
            this.client.readFile(path);
        }
        catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void changePermissions(String path, String mode) throws FileTransferException {
        try {
            this.client.sendCommand(path, mode);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void makeDir(String dirName) throws FileTransferException {
        try {
            this.client.removeDirectory(dirName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteDir(String dirName, boolean force) throws FileTransferException {
        try {
            this.client.changeDirectoryChecked(dirName, force);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean exists(String remoteFileName) throws FileTransferException {
        try {
            this.getFilesize(remoteFileName);
            return true;
        }
        catch (Exception e) {
            try {
                this.getFileTimestamp(remoteFileName);
                return true;
            }
            catch (Exception e2) {
                return this.isDirectory(remoteFileName);
            }
        }
    }

    @Override
    public void deleteFile(String remoteFileName) throws FileTransferException {
        try {
            this.client.deleteFile(remoteFileName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void disconnect() throws FileTransferException {
        try {
            this.client.disconnect();
        }
        catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void close() {
        try {
            this.disconnect();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    @Override
    public void downloadToStream(OutputStream outputStream, String remoteFileName) throws FileTransferException {
        try {
            this.client.downloadTo(outputStream, remoteFileName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public File downloadFile(String remoteFileName) throws FileTransferException {
        String remoteDir = null;
        try {
            remoteDir = this.client.getCurrentDirectory();
            return this.client.downloadByName(remoteFileName);
        }
        catch (InetException e) {
            try {
                String localFile = this.client.getLocalDirectory() + File.separator + remoteFileName;
                FileInfoEvent event = new FileInfoEvent(this, remoteFileName, remoteDir, localFile, 1);
                this.notifyTransferError(event);
            }
            catch (Exception localFile) {
                // empty catch block
            }
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public File download(String remoteFileName, String localFileName) throws FileTransferException {
        try {
            return this.client.downloadFile(remoteFileName, localFileName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void removeDirectory(String remoteDirName) throws FileTransferException {
        try {
            this.client.downloadDirectory(remoteDirName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void connectToHost(String remoteFileName, int retryCount, boolean verifyChecksum) throws FileTransferException {
        try {
            this.client.uploadDirectory(remoteFileName, retryCount, verifyChecksum);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean isSecure() {
        return this.client.isDebug();
    }

    @Override
    public PrintStream getLogStream() {
        return this.client.getPrintStream();
    }

    @Override
    public String getDir() throws FileTransferException {
        try {
            return this.client.getCurrentDirectory();
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public boolean getListFiltered() {
        return this.listFiltered;
    }

    public void setListFiltered(boolean filter) {
        this.listFiltered = filter;
    }

    @Override
    public Enumeration listFiles() throws FileTransferException {
        try {
            DateParser lastListParser = null;
            Enumeration dirLst = null;
            if (this.connected && this.listFiltered) {
                dirLst = this.client.listRaw("");
                lastListParser = this.client.getListParser();
                this.client.setListParser(new FtpListParser2());
            } else if (this.alternateListing) {
                dirLst = this.client.listNames(decodedStrings[1]);
            } else {
                dirLst = this.client.listCurrent();
            }
            Vector<RemoteFileInfo> list = this.toRemoteFileInfos(dirLst);
            if (lastListParser != null) {
                this.client.setListParser(lastListParser);
            }
            return list.elements();
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Enumeration getDirListing(String filter) throws FileTransferException {
        try {
            Enumeration dirLst = null;
            DateParser lastListParser = null;
            if (this.connected) {
                dirLst = this.client.listWithFilter("", filter);
                lastListParser = this.client.getListParser();
                this.client.setListParser(new FtpListParser2());
            } else {
                dirLst = this.client.listFiltered(filter);
            }
            Vector<RemoteFileInfo> list = this.toRemoteFileInfos(dirLst);
            if (lastListParser != null) {
                this.client.setListParser(lastListParser);
            }
            return list.elements();
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String getWorkingDir() throws FileTransferException {
        try {
            return this.client.readCurrent();
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String getChecksum(String path) throws FileTransferException {
        try {
            return this.client.listFilteredText(path);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean isDirectory(String name) throws FileTransferException {
        String path = this.getDir();
        boolean bl;
        try {
            this.setDir(name);
            bl = true;
        }
        catch (Exception e) {
            boolean notDir = false;
            try {
                this.setDir(path);
            }
            catch (Exception exception) {
                // empty catch block
            }
            return notDir;
        }
        catch (Throwable e) {
            try {
                this.setDir(path);
            }
            catch (Exception exception) {}
            throw e;
        }
        try {
            this.setDir(path);
        }
        catch (Exception exception) {
            // empty catch block
        }
        return bl;
    }

    @Override
    public long getFilesize(String filename) throws FileTransferException {
        try {
            return this.client.getFileSize(filename);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Date getFileTimestamp(String filename) throws FileTransferException {
        try {
            return this.client.getModifiedTime(filename);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setFileTimestamp(String filename, Date timestamp) throws FileTransferException {
        try {
            this.client.setModifiedTimeZoned(filename, timestamp);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setRemoteTimestamp(String fileName, Date timestamp) throws FileTransferException {
        try {
            this.client.setModifiedTime(fileName, timestamp);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean sameChecksum(File localFile, String destinationDirName) throws FileTransferException {
        try {
            return this.client.uploadFile(localFile, destinationDirName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String getHost() {
        return this.client.getRemoteDirectory();
    }

    @Override
    public File getLocalDir() {
        return this.client.getLocalDirectory();
    }

    @Override
    public Enumeration getSessionLog() {
        return this.client.listLocal();
    }

    @Override
    public int getPort() {
        return this.client.getControlPort();
    }

    @Override
    public Enumeration getTransferQueue() throws FileTransferException {
        try {
            return this.client.listDetailedCurrent();
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Enumeration getNames(String fileName) throws FileTransferException {
        try {
            return this.client.listDetailed(fileName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean isBinaryMode() {
        return this.client.isTrackProgress();
    }

    @Override
    public String getUserName() {
        return this.client.getSessionBase();
    }

    @Override
    public int getBufferSize() {
        return this.client.getPort();
    }

    @Override
    public long getTransferredBytes() {
        return this.client.getTimeout();
    }

    @Override
    public String getPassword() {
        return this.client.getSessionLabel2();
    }

    @Override
    public void interrupt() {
        this.client.cancel();
    }

    @Override
    public boolean isAborted() {
        return this.client.isCancelled2();
    }

    @Override
    public boolean isConnected() {
        return this.client.reconnectIfNeeded();
    }

    @Override
    public void setLocalDir(String remoteName) throws FileTransferException {
        try {
            this.client.makeDirectory(remoteName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void makeDirRecursive(String remoteName) throws FileTransferException {
        try {
            this.client.makeDirectories(remoteName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void removeEmptyDir(String dirName) throws FileTransferException {
        try {
            this.client.deleteMatching(dirName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public File getLocalFile(String fileName) {
        return this.client.ensureLocalDirectory(fileName);
    }

    @Override
    public void uploadEntries(Enumeration files) throws FileTransferException {
        try {
            this.client.downloadAll(files);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setFilePermissions(String pattern) throws FileTransferException {
        try {
            this.client.downloadMatching(pattern);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void downloadEntries(Enumeration files) throws FileTransferException {
        try {
            this.client.deleteAll(files);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setHashAlgorithm(String pattern) throws FileTransferException {
        try {
            this.client.deleteLocalMatching(pattern);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void renameFile(String oldName, String newName) throws FileTransferException {
        try {
            this.client.renameFile(oldName, newName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resetStatistics() {
        this.client.clearCancel();
    }

    @Override
    public void downloadFromOffset(String fileName, long offset) throws FileTransferException {
        String remoteDir = null;
        try {
            remoteDir = this.client.getCurrentDirectory();
            this.client.resumeDownload(fileName, offset);
        }
        catch (InetException e) {
            String localFile = this.client.getLocalDirectory() + File.separator + fileName;
            FileInfoEvent event = new FileInfoEvent(this, fileName, remoteDir, localFile, 1);
            this.notifyTransferError(event);
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeDownload(String remoteName, String localName, long seekPos) throws FileTransferException {
        try {
            this.client.downloadResumable(remoteName, localName, seekPos);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFromOffset(File localFile, long seekPos) throws FileTransferException {
        try {
            this.client.uploadResumable(localFile, seekPos);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void appendToFile(String remoteName, long seekPos) throws FileTransferException {
        try {
            this.client.uploadResumableNamed(remoteName, seekPos);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void closeDataConnection() {
        try {
            this.client.enableSecureSession();
        }
        catch (InetException exception) {
            // empty catch block
        }
    }

    @Override
    public void setReuseConnection(boolean reuse) {
        try {
            this.client.setSecureSession(reuse);
        }
        catch (InetException exception) {
            // empty catch block
        }
    }

    @Override
    public void closeControl() {
        try {
            this.client.disableSecureSession();
        }
        catch (InetException exception) {
            // empty catch block
        }
    }

    @Override
    public void setVerifyChecksum(boolean verifyChecksum) {
        this.client.setDebug(verifyChecksum);
    }

    @Override
    public void setLogStream(PrintStream logStream) {
        this.client.setPrintStream(logStream);
    }

    @Override
    public void setDir(String dir) throws FileTransferException {
        try {
            this.client.changeDirectory(dir);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setDirUp() throws FileTransferException {
        try {
            this.client.goUp();
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void setPreserveTimestamps(boolean preserveTimestamp) {
        this.client.setCancelled(preserveTimestamp);
    }

    public boolean isSecureData() {
        return this.client.isCancelled();
    }

    @Override
    public void setCharset(String charset) {
        this.client.setRemoteDirectory(charset);
    }

    @Override
    public void setBufferSize(int bufferSize) {
        this.client.setPort(bufferSize);
    }

    @Override
    public void setLocalDirectory(File localDirectory) {
        this.client.setLocalDirectory(localDirectory);
    }

    public void setProxy(String cmd) throws FileTransferException {
        try {
            this.client.changeDirectoryRaw(cmd);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setSecureMode(boolean secureMode) {
        this.client.setTrackProgress(secureMode);
    }

    @Override
    public void setDataChannel(String dataChannel) {
        this.client.setSessionBase(dataChannel);
    }

    public void loadKeyStore(KeyStore keyStore, String passwordIfNeeded) throws FileTransferException {
        try {
            this.client.setTrustStore(keyStore, passwordIfNeeded);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void authenticate(String keyPath, String keyPassword) throws FileTransferException {
        try {
            this.client.setClientCertificate(keyPath, keyPassword);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void configureSsl(String keyPath, String keyPassword, String csrHash) throws FileTransferException {
        try {
            this.client.setClientCertificateWithPassword(keyPath, keyPassword, csrHash);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void setKeyStore(KeyStore keyStore) throws FileTransferException {
        try {
            this.client.setTrustStoreOnly(keyStore);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void login(String user, String password) throws FileTransferException {
        try {
            this.client.setTrustStoreCredentials(user, password);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void setProxyCredentials(String host, String port, String nonProxyHosts) throws FileTransferException {
        try {
            this.client.setTrustStoreWithPassword(host, port, nonProxyHosts);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setTimeout(long connectTimeout) {
        this.client.setTimeout((int) connectTimeout);
    }

    @Override
    public void setEncoding(String encoding) {
        this.client.setSessionLabel(encoding);
    }

    public synchronized void setPassiveMode(boolean retryUponConnectionReset) {
        this.client.setImplicitTls(retryUponConnectionReset);
    }

    public synchronized void setRetryEnabled(boolean retry) {
        this.client.setDataProtected(retry);
    }

    public synchronized void setVerbose(boolean verbose) {
        this.client.setUtf8Enabled(verbose);
    }

    public synchronized void setAlternateListing(boolean alternateListing) {
        this.alternateListing = alternateListing;
    }

    public synchronized boolean isDataEncrypted() {
        return this.client.isImplicitTls();
    }

    public synchronized boolean isTransferring() {
        return this.client.isDataProtected();
    }

    public synchronized boolean isOpen() {
        return this.client.isUtf8Enabled();
    }

    public void setDirectoryCaching(boolean directoryCaching) {
        this.client.setChannelCompression(directoryCaching);
    }

    @Override
    public synchronized void setUserName(String userName) {
        this.client.setPrimaryCharset(userName);
    }

    @Override
    public synchronized String getStatus() {
        return this.client.getPrimaryCharset();
    }

    public String getCommandResponse(String filePath) throws InetException {
        return this.client.getFileType(filePath);
    }

    public String computeChecksum(File localFile) throws InetException {
        return this.client.hashFile(localFile);
    }

    @Override
    public void uploadBytes(byte[] bytes, String filePath) throws FileTransferException {
        try {
            this.client.uploadBytesAs(bytes, filePath);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadBytesWithFlag(byte[] bytes, String filePath, boolean overwrite) throws FileTransferException {
        try {
            this.client.uploadBytesFlag(bytes, filePath, overwrite);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFile(File localFile) throws FileTransferException {
        String remoteDir = null;
        try {
            remoteDir = this.client.getCurrentDirectory();
            this.client.uploadFileSimple(localFile);
        }
        catch (InetException e) {
            FileInfoEvent event = new FileInfoEvent(this, localFile.getName(), remoteDir, localFile.getPath(), 0);
            this.notifyTransferError(event);
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFileWithFlag(File localFile, boolean overwrite) throws FileTransferException {
        try {
            this.client.uploadFileFlag(localFile, overwrite);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void downloadToFile(String fileName, File saveToFile) throws FileTransferException {
        String remoteDir = null;
        try {
            remoteDir = this.client.getCurrentDirectory();
            this.client.uploadNamed(fileName, saveToFile);
        }
        catch (InetException e) {
            FileInfoEvent event = new FileInfoEvent(this, saveToFile.getName(), remoteDir, saveToFile.getPath(), 0);
            this.notifyTransferError(event);
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFileAs(File localFile, String remoteFileName) throws FileTransferException {
        try {
            this.client.appendFileAs(localFile, remoteFileName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void upload(File localFile, String remoteFileName, boolean checksum) throws FileTransferException {
        try {
            this.client.uploadFileChecked(localFile, remoteFileName, checksum);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void removeRemoteFile(String filePath) throws FileTransferException {
        try {
            this.client.uploadNamedSimple(filePath);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void setRemoteReadOnly(String filePath, boolean readOnly) throws FileTransferException {
        try {
            this.client.uploadFileNamed(filePath, readOnly);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void renameRemote(String name, String newName) throws FileTransferException {
        try {
            this.client.uploadWithName(name, newName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void copyRemoteFile(String sourceFilePath, String targetFilePath, boolean overwrite) throws FileTransferException {
        try {
            this.client.uploadStringTo(sourceFilePath, targetFilePath, overwrite);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String resolvePath(String path) throws FileTransferException {
        try {
            return this.client.resolveRemotePath(path);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String uploadUnique(File localFile) throws FileTransferException {
        try {
            return this.client.readFileContent(localFile);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public String uploadUnique(InputStream inputStream, String fileName) throws FileTransferException {
        try {
            return this.client.readStream(inputStream, fileName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void appendFile(File localFile) throws FileTransferException {
        try {
            this.client.uploadDirectoryTree(localFile);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void appendFileAs(File localFile, String remoteFileName) throws FileTransferException {
        try {
            this.client.uploadDirectoryTreeAs(localFile, remoteFileName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void uploadFileChunked(File file, int chunkSize, boolean isLast, String remoteFileName) throws FileTransferException {
        try {
            this.client.uploadFileRetryAs(file, chunkSize, isLast, remoteFileName);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void addFileTransferListener(FileTransferListener listener) {
        Preconditions2.checkNotNull(listener);
        this.listeners.add(listener);
    }

    @Override
    public void removeFileTransferListener(FileTransferListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public InputStream openInputStream(String remotePath, long offset) throws FileTransferException {
        try {
            return this.client.openInputStream(remotePath, offset);
        }
        catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Object getImplementation() {
        return this.client;
    }

    @Override
    public OutputStream openOutputStream(String remotePath, long offset) throws FileTransferException {
        try {
            return this.client.openOutputStream(remotePath, offset, false);
        }
        catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer copy() {
        FileTransfer fileTransfer = new FtpsTransfer(this.client.getRemoteDirectory(), this.client.getPort(), this.client.getSessionLabel2(), this.client.getSessionBase(), this.client.getLocalDirectory(), this.listeners);
        fileTransfer.setLogStream(this.getLogStream());
        fileTransfer.setVerifyChecksum(this.isSecure());
        return fileTransfer;
    }

    @Override
    public void setPort(int port) {
        this.client.setBufferSize(port);
    }

    @Override
    public int getRetryCount() {
        return this.client.getBufferSize();
    }

    public void setDataEncrypted(boolean dataEncrypted) {
        this.client.setPassive(dataEncrypted);
    }

    public boolean isCompressed() {
        return this.client.isPassive();
    }

    @Override
    public void sendCommand(String cmd, String port) {
        this.client.setProxyCredentials(cmd, port);
    }

    @Override
    public void sendCommandWithArg(String cmd, int interval) {
        this.client.setProxy(cmd, interval);
    }

    @Override
    public void sendRawCommand(String cmd) {
        this.client.setProxyType(cmd);
    }

    @Override
    public void reset() {
        this.client.resetProxy();
    }

    public boolean verifyFile(String cmd) throws FileTransferException {
        try {
            return this.client.hasFeature(cmd);
        }
        catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void writeFile(File localFile, String filePath) throws FileTransferException {
        try {
            this.client.uploadFile(localFile, filePath);
        }
        catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void abortDownloadThread(String fileName) {
        this.client.stopWorker(fileName);
    }

    @Override
    public void abortDownloadThreads() {
        this.client.stopWorkers();
    }

    @Override
    public void abortUploadThread(String name) {
        this.client.stopUploadWorker(name);
    }

    @Override
    public void abortUploadThreads() {
        this.client.stopUploadWorkers();
    }

    @Override
    public void downloadDir(String remoteDir, int timeout, boolean resume, int connectTimeout) throws FileTransferException {
        try {
            this.client.uploadDirectoryWithMode(remoteDir, timeout, resume, connectTimeout);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Vector getRemoteFileList(String remoteDir) throws FileTransferException {
        try {
            return this.client.collectRemotePaths(remoteDir);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public int getPermissions(String remotePath) {
        return this.client.countRemoteEntries(remotePath);
    }

    @Override
    public long getFileLength(String fileName) {
        return this.client.sumRemoteSizes(fileName);
    }

    @Override
    public void uploadDir(File remoteDir, int timeout, boolean includeSubdirs, String pattern, int connectTimeout) throws FileTransferException {
        try {
            this.client.uploadFileRetryMode(remoteDir, timeout, includeSubdirs, pattern, connectTimeout);
        }
        catch (InetException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeUpload(File localFile, String remoteFileName, long seekPos) throws FileTransferException {
        String remoteDir = null;
        try {
            remoteDir = this.client.getCurrentDirectory();
            this.client.uploadResumableTo(localFile, remoteFileName, seekPos);
        }
        catch (InetException e) {
            FileInfoEvent event = new FileInfoEvent(this, localFile.getName(), remoteDir, localFile.getPath(), 0);
            this.notifyTransferError(event);
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void resumeDownload(OutputStream outputStream, String fileName, long seekPos) throws FileTransferException {
    }

    @Override
    public void uploadStream(InputStream is, long streamSize, String remoteFileName, boolean resume) throws FileTransferException {
    }

    @Override
    public void resumeUpload(InputStream inputStream, long streamSize, String remoteFileName, long seekPos) throws FileTransferException {
    }

    protected void notifyListeners(FileTransferEvent event) {
        boolean skip = FileTransferEvent.breakAfterFirst;
        for (FileTransferListener listener : this.listeners) {
            event.accept(listener);
            if (!skip) continue;
            break;
        }
    }

    protected void notifyTransferError(FileInfoEvent event) {
        boolean skip = FileTransferEvent.breakAfterFirst;
        for (FileTransferListener listener : this.listeners) {
            if (listener instanceof S3ErrorListener) {
                ((S3ErrorListener)listener).onTransferError(event);
            }
            if (!skip) continue;
            break;
        }
    }

    protected Vector<RemoteFileInfo> toRemoteFileInfos(Enumeration list) throws FileTransferException {
        boolean markToBeSkipped = FileTransferEvent.breakAfterFirst;
        Vector<RemoteFileInfo> result = new Vector<RemoteFileInfo>();
        try {
            while (list.hasMoreElements()) {
                FileEntry fileEntry = (FileEntry)list.nextElement();
                RemoteFileInfo info = new RemoteFileInfo();
                info.setName(fileEntry.getName());
                info.setDirectory(fileEntry.isDirectory());
                info.setHidden(fileEntry.isLink());
                info.setSize(fileEntry.getSize());
                info.setPath(fileEntry.getLinkTarget());
                info.setModified(this.client.getListParser().parseDateFrom(fileEntry));
                result.addElement(info);
                if (!markToBeSkipped) continue;
                break;
            }
        }
        catch (ParseException e) {
            throw FileTransferException.wrap(e);
        }
        return result;
    }
}

package com.elrorio.inet.sftp;

import com.elrorio.EnvironmentCheck;
import com.elrorio.LogLevel;
import com.elrorio.inet.common.ConnectionParameters;
import com.elrorio.inet.common.LineReader;
import com.elrorio.inet.common.LineWriter;
import com.elrorio.inet.RemoteFile;
import com.elrorio.inet.FileFilter;
import com.elrorio.inet.RandomAccessMode;
import com.elrorio.inet.RemoteInputStream;
import com.elrorio.inet.FileSystem;
import com.elrorio.inet.RandomAccessRemoteFile;
import com.elrorio.inet.ListingFilter;
import com.elrorio.inet.RemoteOutputStream;
import com.elrorio.inet.sftp.events.SftpChangeDirEvent;
import com.elrorio.inet.sftp.events.SftpConnectedEvent;
import com.elrorio.inet.sftp.events.SftpCreateDirEvent;
import com.elrorio.inet.sftp.events.SftpDeleteDirEvent;
import com.elrorio.inet.sftp.events.SftpDeleteFileEvent;
import com.elrorio.inet.sftp.events.SftpDisconnectedEvent;
import com.elrorio.inet.sftp.events.SftpDownloadEvent;
import com.elrorio.inet.sftp.events.SftpEvent;
import com.elrorio.inet.sftp.events.SftpListener;
import com.elrorio.inet.sftp.events.SftpListingEvent;
import com.elrorio.inet.sftp.events.SftpProgressEvent;
import com.elrorio.inet.sftp.events.SftpRenameFileEvent;
import com.elrorio.inet.sftp.events.SftpUploadEvent;
import com.elrorio.inet.sftp.requests.AttributesRequest;
import com.elrorio.inet.sftp.requests.RealPathRequest;
import com.elrorio.inet.sftp.requests.RequestFactory;
import com.elrorio.inet.sftp.requests.RequestFactory1;
import com.elrorio.inet.sftp.requests.RequestFactory2;
import com.elrorio.inet.sftp.requests.RequestFactory3;
import com.elrorio.inet.sftp.requests.RequestFactory4;
import com.elrorio.inet.sftp.requests.SetAttributesRequest;
import com.elrorio.inet.sftp.requests.SftpRequestFactory;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.transport.InvalidHostKeyException;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.FileOpenOptions;
import com.elrorio.inet.FileSystemFactory;
import com.elrorio.PathUtils;
import com.elrorio.Checks;
import com.elrorio.StreamUtils;
import com.elrorio.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class Sftp {
    public static final int AUTO = 0;
    public static final int ASCII = 1;
    public static final int BINARY = 2;
    public static final int ADAPTIVE_BLOCK_SIZE = 0;

    private static int defaultBufferSize = 4096;

    private static final SftpRequestFactory requestFactory = new SftpRequestFactory(
            new RequestFactory[]{new RequestFactory1(), new RequestFactory2(), new RequestFactory3(), new RequestFactory4()});

    // String table, decoded once when the class is loaded
    private static final String[] encodedStrings = {
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
    };

    private SshParameters sshParameters;
    private String lineTerminator;
    private TransferMode transferMode = new BinaryMode();
    private RemoteFile remoteDir;
    private RemoteFile localDir;
    private FileSystem remoteFileSystem;
    private FileSystem localFileSystem = FileSystemFactory.createLocal();
    private int connectAttempts;
    private LinkedList listeners = new LinkedList();
    private SftpConfiguration.SftpLogger logger;
    private SftpConfiguration configuration;

    private int downloadBlockSize = ADAPTIVE_BLOCK_SIZE;
    private int uploadBlockSize = ADAPTIVE_BLOCK_SIZE;
    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;
    private volatile boolean interrupted;

    private File localFile = null;
    private long fileSize = 0;

    private Vector uploadItems = new Vector();
    private HashMap<String, SftpUploadItem> uploadItemsByName = new HashMap<String, SftpUploadItem>();
    private Vector downloadItems = new Vector();
    private HashMap<String, SftpDownloadItem> downloadItemsByName = new HashMap<String, SftpDownloadItem>();

    public static void clearProxySettings() {
        Properties properties = System.getProperties();
        properties.remove(encodedStrings[30]);
        properties.remove(encodedStrings[28]);
        properties.remove(encodedStrings[29]);
        properties.remove(encodedStrings[27]);
        System.setProperties(properties);
    }

    public Sftp(SshParameters parameters) {
        this(parameters, new File(""));
    }

    public Sftp(SshParameters parameters, SftpConfiguration configuration) {
        this(parameters, new File(""), configuration);
    }

    public Sftp(SshParameters parameters, File localDir) {
        this(parameters, localDir, new SftpConfiguration());
        configuration.getSshConfiguration().getTransportConfiguration().setHostKeyVerifier(parameters.getHostKeyVerifier());
    }

    public Sftp(SshParameters parameters, File localDir, SftpConfiguration configuration) {
        Checks.notNull(parameters);
        Checks.notNull(localDir);
        Checks.isTrue(
                localDir.isDirectory(),
                encodedStrings[25] + localDir
        );
        Checks.notNull(configuration);
        EnvironmentCheck check = new EnvironmentCheck();
        if (!check.isValid()) {
            throw new RuntimeException(check.getMessage());
        }

        sshParameters = new SshParameters(parameters);
        this.localDir = localFileSystem.getFile(localDir.getPath());
        this.configuration = configuration;
        logger = this.configuration.createLogger();
    }

    public void addSftpListener(SftpListener listener) {
        Checks.notNull(listener);
        LinkedList myListeners = (LinkedList) listeners.clone();
        myListeners.add(listener);
        synchronized (this) {
            listeners = myListeners;
        }
    }

    public void removeSftpListener(SftpListener listener) {
        LinkedList myListeners = (LinkedList) listeners.clone();
        myListeners.remove(listener);
        synchronized (this) {
            listeners = myListeners;
        }
    }

    public SshParameters getSshParameters() {
        return sshParameters;
    }

    public long getTimeout() {
        return sshParameters.getConnectionTimeout();
    }

    public void setTimeout(long timeout) {
        sshParameters.setConnectionTimeout(timeout);
        sshParameters.setReadingTimeout(timeout);
    }

    public synchronized int getMode() {
        return transferMode.getCode();
    }

    public synchronized void setAscii() {
        ensureConnected();
        transferMode = new TextMode();
    }

    public synchronized void setBinary() {
        ensureConnected();
        transferMode = new BinaryMode();
    }

    public synchronized void setAuto(boolean textModeDetection) {
        ensureConnected();
        if (((SftpClient) remoteFileSystem).getVersion() < 4)
            return;
        if (textModeDetection) {
            transferMode = new AutoMode();
            return;
        }
        setBinary();
    }

    public void setBlockSize(int size) {
        setUploadBlockSize(size);
    }

    public int getBlockSize() {
        return getUploadBlockSize();
    }

    public void setUploadBlockSize(int uploadBlockSize) {
        Checks.isTrue(
                uploadBlockSize > 0 || uploadBlockSize == ADAPTIVE_BLOCK_SIZE,
                encodedStrings[32] + uploadBlockSize
        );
        this.uploadBlockSize = uploadBlockSize;
    }

    public int getUploadBlockSize() {
        return uploadBlockSize;
    }

    public void setDownloadBlockSize(int downloadBlockSize) {
        Checks.isTrue(
                downloadBlockSize > 0 || downloadBlockSize == ADAPTIVE_BLOCK_SIZE,
                encodedStrings[32] + downloadBlockSize
        );
        this.downloadBlockSize = downloadBlockSize;
    }

    public int getDownloadBlockSize() {
        return downloadBlockSize;
    }

    public void setLineTerminator(String lineTerminator) {
        Checks.notNull((Object) lineTerminator);
        this.lineTerminator = lineTerminator;
    }

    public String getLineTerminator() {
        return lineTerminator;
    }

    public void setProxyAuthentication(String proxyUserId, String proxyPassword) {
        sshParameters.setProxyUserId(proxyUserId);
        sshParameters.setProxyPassword(proxyPassword);
    }

    public void setProxyHost(String proxyHost, int proxyPort) {
        sshParameters.setProxyHost(proxyHost);
        sshParameters.setProxyPort(proxyPort);
    }

    public void setProxyType(String proxyType) {
        sshParameters.setProxyType(proxyType);
    }

    public synchronized void disableFileAccessLogging() {
        Logger.getLogger(encodedStrings[8]).setLevel(Level.OFF);
    }

    public synchronized void enableFileAccessLogging() {
        Logger.getLogger(encodedStrings[8]).setLevel(Level.WARNING);
    }

    public synchronized void setDebug(boolean debug) {
        LogLevel logLevel = debug ? LogLevel.DEBUG : LogLevel.OFF;
        configuration.setLoggerLevel(logLevel);
        logger.setLevel(logLevel);
    }

    public synchronized boolean getDebug() {
        return configuration.getLoggerLevel() != LogLevel.OFF;
    }

    public synchronized void setDebugStream(PrintStream debugStream) {
        if (isConnected()) {
            throw new IllegalStateException(encodedStrings[31]);
        }

        logger.close();
        configuration.setLoggerStream(debugStream);
        logger = configuration.createLogger();
    }

    public synchronized PrintStream getDebugStream() {
        return logger.getStream();
    }

    public synchronized boolean isConnected() {
        return remoteFileSystem != null && !remoteFileSystem.isClosed();
    }

    public synchronized void connect() throws SftpException {
        if (this.isConnected()) {
            return;
        }

        try {
            ConnectionParameters connectionParameters = sshParameters.getConnectionParameters();
            connectionParameters.setSendBufferSize(sendBufferSize);
            connectionParameters.setReceiveBufferSize(receiveBufferSize);
            User user = sshParameters.getUser();
            remoteFileSystem = configuration.createClient(connectionParameters, user);
            ((SshConnection) ((SftpClient) remoteFileSystem).getConnection()).getConnection().setConnectionClosedListener(new SftpConnectionCloser(this));
            String realPath = ((SftpClient) remoteFileSystem).realPath("");
            remoteDir = remoteFileSystem.getFile(realPath);
            logger.info(
                    encodedStrings[22] + this.sshParameters.getSshHostname()
            );
            fireEvent(new SftpConnectedEvent(this, this.sshParameters.getSshHostname()));
        } catch (SftpAuthenticationException e) {
            logger.error(encodedStrings[21], e);
            throw e;
        } catch (Exception e) {
            if (e instanceof SftpException &&
                    ((SftpException) e).getException() != null &&
                    ((SftpException) e).getException() instanceof InvalidHostKeyException
            ) {
                throw (SftpException) e;
            }

            connectAttempts++;
            if (connectAttempts == 1) {
                if (configuration.getTargetClientVersion() == -1) {
                    configuration.setTargetClientVersion(3);
                }
                configuration.setUseAdaptiveConnection(false);
                disconnect();
                connect();
            } else {
                logger.error(encodedStrings[20], e);
                throw wrapException(e);
            }

        }
    }

    public synchronized void disconnect() {
        if (!this.isConnected()) {
            return;
        }

        ((SftpClient) remoteFileSystem).close();
        logger.info(encodedStrings[23]);
        fireEvent(new SftpDisconnectedEvent(this, this.sshParameters.getSshHostname()));
    }

    public synchronized String getDir() {
        ensureConnected();
        return remoteDir.getPath();
    }

    public synchronized void setDir(String dir) throws SftpException {
        Checks.notEmpty(dir);
        ensureConnected();

        try {
            String path = PathTools.resolve(remoteDir.getPath(), dir);
            checkIsDirectory(dir, path);
            remoteDir = remoteFileSystem.getFile(path);
            fireEvent(new SftpChangeDirEvent(this, getDir()));
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public synchronized void setDirUp() throws SftpException {
        setDir(encodedStrings[4]);
    }

    public synchronized File getLocalDir() {
        return new File(localDir.getPath());
    }

    public synchronized void setLocalDir(File path) {
        Checks.isTrue(
                path.exists(),
                encodedStrings[18]
        );
        Checks.isTrue(
                path.isDirectory(),
                path + encodedStrings[3]
        );
        localDir = localFileSystem.getFile(path.getPath());
    }

    public synchronized Enumeration getDirListing() throws SftpException {
        return getDirListing(encodedStrings[7]);
    }

    public synchronized Enumeration getDirListing(String pattern) throws SftpException {
        FileFilter fileFilter = new ListingFilter(pattern);

        return listDirectory(fileFilter);
    }

    public synchronized String getDirListingAsString() throws SftpException {
        return getDirListingAsString(encodedStrings[7]);
    }

    public synchronized String getDirListingAsString(String pattern) throws SftpException {
        String delim = encodedStrings[13];
        StringBuffer buffer = new StringBuffer();

        Enumeration enumeration = getDirListing(pattern);
        while (enumeration.hasMoreElements()) {
            buffer.append(enumeration.nextElement()).append(delim);
        }

        return buffer.toString();
    }

    public synchronized Enumeration getNameListing() throws SftpException {
        return getNameListing(encodedStrings[7]);
    }

    public synchronized Enumeration getNameListing(String pattern) throws SftpException {
        Checks.notNull((Object) pattern);
        ensureConnected();

        try {
            RemoteFile listing[] = remoteDir.listFiles(new ListingFilter(pattern));
            Vector elements = new Vector(listing.length);

            for (int i = 0; i < listing.length; i++) {
                elements.add(listing[i].getFilename());
            }

            fireEvent(new SftpListingEvent(this, elements.elements()));
            return elements.elements();

        } catch (RequestException e) {
            throw SftpExceptionFactory.getException(e, remoteDir.getFilename());
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    public synchronized Enumeration getLocalDirListing(String pattern) {
        Vector v = new Vector();
        try {
            RemoteFile files[] = localDir.listFiles(new ListingFilter(pattern));
            for (int i = 0; i < files.length; i++) {
                v.add(new File(files[i].getPath()));
            }
        } catch (IOException e) {
        }

        return v.elements();
    }

    public synchronized Enumeration getLocalDirListing() {
        return getLocalDirListing(encodedStrings[7]);
    }

    public synchronized void makeDir(String dir) throws SftpException {
        Checks.notEmpty(dir);
        try {
            remoteFileSystem.getFile(PathTools.resolve(remoteDir.getPath(), dir)).createNewDirectory();
            fireEvent(new SftpCreateDirEvent(this, dir, remoteDir.getPath()));
        } catch (RequestException e) {
            throw SftpExceptionFactory.getException(e, dir);
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    public synchronized void makeDirRecursive(String dir) throws SftpException {
        String cwd = getDir();
        if (dir.startsWith(cwd)) {
            dir = dir.substring(cwd.length());
        } else if (dir.startsWith("")) {
            setDir("");
        }

        StringTokenizer st = new StringTokenizer(dir, "");
        String currentLevel;

        while (st.hasMoreElements()) {
            currentLevel = (String) st.nextElement();
            boolean found = false;
            Enumeration rs = getDirListing();
            while (rs.hasMoreElements()) {
                if (((SftpFile) rs.nextElement()).getFilename().equals(currentLevel)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                setDir(currentLevel);
            } else {
                makeDir(currentLevel);
                setDir(currentLevel);
            }
        }
        setDir(cwd);
    }

    /**
     * Creates a directory referenced by the specified path.
     * If more than one directory level is concerned, then
     * all directories leading to the target (including the latter)
     * are created.
     */
    public synchronized File makeLocalDir(String path) {
        Checks.notEmpty(path);

        path = StringUtils.replace(StringUtils.replace(path, encodedStrings[11], ""), encodedStrings[12], "");

        File newDir = new File(localDir.getPath(), path);
        Checks.isTrue(
                isInsideLocalDir(newDir),
                "Path is outside of the local directory: " + path
        );
        if (!newDir.exists()) {
            newDir.mkdirs();
        }

        return newDir;
    }

    public synchronized void deleteDir(String dir) throws SftpException {
        deleteDir(dir, false);
        fireEvent(new SftpDeleteDirEvent(this, dir, remoteDir.getPath()));
    }

    public synchronized void deleteDir(String dir, boolean recursive) throws SftpException {
        Checks.notNull((Object) dir);

        ensureConnected();
        String path = PathTools.resolve(remoteDir.getPath(), dir);
        RemoteFile remotePath = remoteFileSystem.getFile(path);
        try {
            if (recursive) {
                deleteRecursive(remotePath);
                return;
            }
            remotePath.delete();

            fireEvent(new SftpDeleteDirEvent(this, path, remoteDir.getPath()));
        } catch (RequestException e) {
            throw SftpExceptionFactory.getException(e, path);
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    public boolean isDirectory(String dir) throws SftpException {
        Boolean isDirectory = this.getAttributes(dir).isDirectory();
        if (isDirectory == null) {
            throw new SftpException(
                    encodedStrings[17]
            );
        }
        return isDirectory;
    }

    public synchronized int getFilePermissions(String remotePath) throws SftpException {
        Integer perms = this.getAttributes(remotePath).getPermissions();
        if (perms == null) {
            throw new SftpException(
                    encodedStrings[16]
            );
        }
        return perms;
    }

    public void setFilePermissions(String filePath, int chmod) throws SftpException {
        Checks.notEmpty(filePath);
        filePath = PathTools.resolve(remoteDir.getPath(), filePath);
        String realPath = resolveRealPath(filePath);
        SetAttributesRequest setAttributesRequest = requestFactory.getSetAttributesRequest(((SftpClient) remoteFileSystem).getVersion());
        setAttributesRequest.setPath(realPath);
        setAttributesRequest.setPermissions(chmod);
        setAttributesRequest.execute((SftpClient) remoteFileSystem);
    }

    public synchronized void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    public synchronized void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    public synchronized Date getFileTimestamp(String remotePath) throws SftpException {
        Date modificationTime = this.getAttributes(remotePath).getModificationDate();
        if (modificationTime == null) {
            throw new SftpException(
                    encodedStrings[9]
            );
        }
        return modificationTime;
    }

    public void setFileTimestamp(String filePath, Date timestamp) throws SftpException {
        Checks.notEmpty(filePath);
        filePath = PathTools.resolve(remoteDir.getPath(), filePath);
        String realPath = resolveRealPath(filePath);
        SetAttributesRequest setAttributesRequest = requestFactory.getSetAttributesRequest(((SftpClient) remoteFileSystem).getVersion());
        setAttributesRequest.setPath(realPath);
        setAttributesRequest.setModificationTime(timestamp);
        setAttributesRequest.execute((SftpClient) remoteFileSystem);
    }

    public synchronized long getFilesize(String remotePath) throws SftpException {
        Long filesize = this.getAttributes(remotePath).getSize();
        if (filesize == null) {
            throw new SftpException(
                    encodedStrings[10]
            );
        }
        return filesize;
    }

    public InputStream getInputStream(String filename, long restartFrom) throws SftpException {
        try {
            RemoteFile target = remoteFileSystem.getFile(PathTools.resolve(remoteDir.getPath(), filename));
            return new RemoteInputStream(target, restartFrom);
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    public OutputStream getOutputStream(String filename, long restartAt, boolean append) throws SftpException {
        try {
            RemoteFile target = remoteFileSystem.getFile(PathTools.resolve(remoteDir.getPath(), filename));
            return new RemoteOutputStream(target, restartAt);
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    public synchronized void deleteFile(String filename) throws SftpException {
        Checks.notEmpty(filename);

        ensureConnected();
        String filePath = PathTools.resolve(remoteDir.getPath(), filename);
        try {
            RemoteFile remoteFile = remoteFileSystem.getFile(filePath);
            remoteFile.delete();

            fireEvent(new SftpDeleteFileEvent(this, filename, remoteDir.getPath()));
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    public synchronized void mdelete(String pattern) throws SftpException {
        Enumeration dirEntries = getDirListing(pattern);
        while (dirEntries.hasMoreElements() && !interrupted()) {
            SftpFile entry = (SftpFile) dirEntries.nextElement();
            String name = entry.getFilename();
            if (entry.isDirectory()) {
                deleteDir(name);
            } else {
                deleteFile(name);
            }
        }
    }

    public synchronized void renameFile(String pathname, String newpathname) throws SftpException {
        Checks.notEmpty(pathname);
        Checks.notEmpty(newpathname);

        ensureConnected();
        RemoteFile fromFile = remoteFileSystem.getFile(PathTools.resolve(remoteDir.getPath(), pathname));
        RemoteFile toFile = remoteFileSystem.getFile(PathTools.resolve(remoteDir.getPath(), newpathname));
        try {
            fromFile.renameTo(toFile);

            fireEvent(new SftpRenameFileEvent(this, pathname, newpathname, remoteDir.getPath()));
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    public String getRealPath(String path) throws SftpException {
        Checks.notEmpty(path);
        RealPathRequest realPathRequest = requestFactory.getRealPathRequest(((SftpClient) remoteFileSystem).getVersion());
        realPathRequest.setPath(path);
        realPathRequest.execute((SftpClient) remoteFileSystem);
        return realPathRequest.getRealPath(configuration.getServerCharset());
    }

    public boolean isValidPath(String path) throws SftpException {
        try {
            Checks.notEmpty(path);
            AttributesRequest attributesRequest = requestFactory.getAttributesRequest(((SftpClient) remoteFileSystem).getVersion());
            attributesRequest.setPath(getRealPath(path));
            attributesRequest.execute((SftpClient) remoteFileSystem);
            return true;
        } catch (Exception e) {
            return false;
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

    public synchronized File download(String remoteFileName) throws SftpException {
        return download(PathTools.getName(remoteFileName), remoteFileName);
    }

    public synchronized File download(String localFile, String remoteFile) throws SftpException {
        return resumeDownload(localFile, remoteFile, 0);
    }

    public synchronized void download(OutputStream outputStream, String remoteFileName) throws SftpException {
        Checks.notNull(outputStream);
        Checks.notNull((Object) remoteFileName);

        ensureConnected();
        String filePath = PathTools.resolve(remoteDir.getPath(), remoteFileName);
        RemoteFile remoteFile = remoteFileSystem.getFile(filePath);
        transferMode.download(remoteFile, outputStream, 0);
    }

    public synchronized void download(OutputStream outputStream, String remoteFileName, long offset) throws SftpException {
        Checks.notNull(outputStream);
        Checks.notNull((Object) remoteFileName);

        ensureConnected();
        String filePath = PathTools.resolve(remoteDir.getPath(), remoteFileName);
        RemoteFile remoteFile = remoteFileSystem.getFile(filePath);
        transferMode.download(remoteFile, outputStream, offset);
    }

    public synchronized File resumeDownload(String filename, long restartAt) throws SftpException {
        return resumeDownload(filename, filename, restartAt);
    }

    public synchronized File resumeDownload(String localFile, String remoteFile, long restartAt) throws SftpException {
        Checks.notNull((Object) localFile);
        Checks.notNull((Object) remoteFile);

        ensureConnected();
        RemoteFile source = remoteFileSystem.getFile(PathTools.resolve(remoteDir.getPath(), remoteFile));
        RemoteFile target = isLocalPath(localFile) ? localFileSystem.getFile(localFile) : localFileSystem.getFile(localDir, localFile);
        File myLocalFile = new File(target.getPath());

        if (restartAt <= 0) {
            FileOutputStream outputStream = null;

            try {
                myLocalFile.getParentFile().mkdirs();
                outputStream = new FileOutputStream(myLocalFile);

                this.localFile = myLocalFile;
                fileSize = source.getFilesize();
                transferMode.download(source, outputStream, restartAt);
            } catch (SftpException e) {
                throw e;
            } catch (Exception e) {
                if (e instanceof SftpException) {
                    throw (SftpException) e;
                } else {
                    throw new SftpException(e.getMessage(), e);
                }
            } finally {
                StreamUtils.closeQuietly(outputStream);
            }
        } else {
            transferMode.download(source, target, restartAt);
        }

        return myLocalFile;
    }

    public synchronized void downloadDir(String directory) throws SftpException {
        Checks.notEmpty(directory);
        ensureConnected();
        RemoteFile currentRemote = remoteDir;
        RemoteFile currentLocal = localDir;

        try {
            /* Change directory on the server */
            setDir(PathTools.resolve(remoteDir.getPath(), directory));

            /* Change directory on the local machine */
            setLocalDir(makeLocalDir(directory));

            Enumeration rs = getDirListing();
            while (rs.hasMoreElements() && !interrupted()) {
                RemoteFile file = (RemoteFile) rs.nextElement();
                String currentFile = file.getFilename();
                if (!isInsideLocalDir(new File(localDir.getPath(), currentFile))) {
                    throw new SftpException("Path is outside of the local directory: " + currentFile);
                }
                if (file.isDirectory()) {
                    downloadDir(currentFile);
                } else
                    download(currentFile);
            }
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        } finally {
            remoteDir = currentRemote;
            localDir = currentLocal;
        }
    }

    public synchronized void downloadDir(String remoteDirName, int maxAttempts) throws SftpException {
        downloadDir(remoteDirName, maxAttempts, 0);
    }

    public synchronized void downloadDir(String remoteDirName, int maxAttempts, int delayBetweenAttempts, int concurrencyLvl) throws SftpException {
        Checks.atLeast(concurrencyLvl, 0L, encodedStrings[24]);
        if (concurrencyLvl == 1 || concurrencyLvl == 0) {
            downloadDir(remoteDirName, maxAttempts, delayBetweenAttempts);
        } else {
            String currentRemoteDir = getDir();
            setDir(remoteDirName);
            File currentLocalDir = getLocalDir();
            boolean done = false;

            String localTarget = PathUtils.baseName(remoteDirName);
            if (!localTarget.equals(encodedStrings[4])) {
                setLocalDir(makeLocalDir(localTarget));
            }
            Vector remoteFiles = getRemoteFileList(remoteDirName);

            Vector remoteDirs = listRemoteFiles(remoteDirName);
            createLocalDirectories(remoteDirs, new File(remoteDirName));

            String targetRemoteDir = getDir();
            File targetLocalDir = getLocalDir();
            int currentAttempt = 0;
            while (!done && currentAttempt <= maxAttempts) {
                try {
                    startDownloadThreads(targetRemoteDir, targetLocalDir, remoteFiles, concurrencyLvl);
                    done = true;
                } catch (Exception e) {
                    abortDownloadThreads();
                    if (currentAttempt >= maxAttempts) {
                        throw wrapException(e);
                    }
                    if (currentAttempt < maxAttempts) {
                        try {
                            Thread.sleep(delayBetweenAttempts * 1000);
                        } catch (InterruptedException ex) {
                        }
                    }
                    disconnect();
                    connect();
                }
                if (done) {
                    setDir(currentRemoteDir);
                    setLocalDir(currentLocalDir);
                    return;
                }
                currentAttempt++;
            }
        }
    }

    private void startDownloadThreads(String currentRemoteDir, File currentLocalDir, Vector remoteFiles, int concurrencyLvl) throws IOException {
        downloadItemsByName.clear();
        downloadItems.clear();
        int size = remoteFiles.size();
        int concurency = concurrencyLvl;
        Vector tempSplit = new Vector();
        for (int count = 0; count < concurency; count++) {
            tempSplit.add(new Vector());
        }
        int val = 0;
        for (int count = 0; count < size; count++) {
            if (val >= tempSplit.size())
                val = 0;
            Vector v = (Vector) tempSplit.get(val);
            v.add(remoteFiles.get(count));
            tempSplit.setElementAt(v, val++);
        }

        for (int count = 0; count < tempSplit.size(); count++) {
            Vector files = (Vector) tempSplit.get(count);
            if (files.size() == 0)
                continue;
            SftpDownloadItem item = new SftpDownloadItem(this, currentLocalDir, currentRemoteDir, files);
            downloadItems.add(item);
            for (int index = 0; index < files.size(); index++)
                downloadItemsByName.put(files.get(index).toString(), item);
        }

        for (int count = 0; count < downloadItems.size(); count++) {
            ((SftpDownloadItem) downloadItems.get(count)).start();
        }

        for (int count = 0; count < downloadItems.size(); count++) {
            SftpDownloadItem item = (SftpDownloadItem) downloadItems.get(count);
            if (interrupted()) {
                abortDownloadThreads();
                return;
            }
            if (item.getConnected()) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
                count--;
                continue;
            }
        }
    }

    public void abortDownloadThreads() {
        for (int count = 0; count < downloadItems.size(); count++) {
            ((SftpDownloadItem) downloadItems.get(count)).cancelTransfer();
        }
    }

    public void abortDownloadThread(String localFileName) {
        SftpDownloadItem item = (SftpDownloadItem) downloadItemsByName.get(localFileName);
        item.interruptTransfer();
    }

    public synchronized void downloadDir(String remoteDirName, int maxAttempts, int delayBetweenAttempts) throws SftpException {
        String currentRemoteDir = getDir();
        setDir(remoteDirName);
        File currentLocalDir = getLocalDir();
        boolean done = false;

        String localTarget = PathUtils.baseName(remoteDirName);
        if (!localTarget.equals(encodedStrings[4])) {
            setLocalDir(makeLocalDir(localTarget));
        }
        Vector remoteFiles = getRemoteFileList(remoteDirName);

        Vector remoteDirs = listRemoteFiles(remoteDirName);
        createLocalDirectories(remoteDirs, new File(remoteDirName));

        String targetRemoteDir = getDir();
        File targetLocalDir = getLocalDir();
        int currentAttempt = 0;
        while (!done && currentAttempt <= maxAttempts) {
            try {
                downloadFiles(targetRemoteDir, targetLocalDir, remoteFiles);
                done = true;
            } catch (Exception e) {
                if (currentAttempt >= maxAttempts) {
                    throw wrapException(e);
                }
                if (currentAttempt < maxAttempts) {
                    try {
                        Thread.sleep(delayBetweenAttempts * 1000);
                    } catch (InterruptedException ex) {
                    }
                }
                disconnect();
                connect();
            }
            if (done) {
                setDir(currentRemoteDir);
                setLocalDir(currentLocalDir);
                return;
            }
            currentAttempt++;
        }
    }

    private void downloadFiles(String currentRemoteDir, File currentLocalDir, Vector remoteFiles) throws IOException {
        File remoteDirFile = new File(currentRemoteDir);
        while (remoteFiles.size() > 0 && !interrupted()) {
            setDir(currentRemoteDir);
            setLocalDir(currentLocalDir);

            String currentFile = (String) remoteFiles.elementAt(0);
            File currentFileFile = new File(currentFile);

            String remoteSubDir = PathUtils.relativeParent(remoteDirFile, currentFileFile);
            if (remoteSubDir != null && !remoteSubDir.equals("")) {
                setDir(remoteSubDir);
                File remoteSubDirFile = makeLocalDir(remoteSubDir);
                setLocalDir(remoteSubDirFile);
            }
            download(currentFileFile.getName());
            remoteFiles.remove(0);
        }
    }

    public synchronized void mdownload(Enumeration files) throws SftpException {
        Checks.notNull(files);

        ensureConnected();

        while (files.hasMoreElements() && !interrupted()) {
            String name = (String) files.nextElement();
            download(name);
        }
    }

    public synchronized void mdownload(String pattern) throws SftpException {
        Checks.notNull((Object) pattern);

        ensureConnected();
        Vector nameVector = new Vector();
        for (Enumeration myNames = getDirListing(pattern); myNames.hasMoreElements(); ) {
            RemoteFile file = (RemoteFile) myNames.nextElement();
            try {
                if (!file.isDirectory()) {
                    nameVector.add(file.getFilename());
                }
            } catch (RequestException e) {
                throw SftpExceptionFactory.getException(e, file.getFilename());
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            }
        }

        mdownload(nameVector.elements());
    }

    public synchronized void upload(byte[] data, String remoteFileName) throws SftpException {
        upload(data, remoteFileName, false);
    }

    public synchronized void upload(InputStream inputStream, String remoteFile, boolean append) throws SftpException {
        Checks.notNull((Object) remoteFile);
        ensureConnected();
        RemoteFile target = remoteFileSystem.getFile(PathTools.resolve(remoteDir.getPath(), remoteFile));

        long offset = getSizeIfExists(target, append);
        transferMode.upload(inputStream, target, offset);
    }

    public synchronized void upload(InputStream inputStream, String remoteFile) throws SftpException {
        upload(inputStream, remoteFile, false);
    }

    public synchronized void upload(byte[] data, String remoteFileName, boolean append) throws SftpException {
        Checks.notNull(data);

        upload(new ByteArrayInputStream(data), remoteFileName, append);
    }

    public synchronized void upload(File file) throws SftpException {
        upload(file, false);
    }

    public synchronized void upload(String compressedFileExtension, File fileToTransfer) throws SftpException {
        if (StringUtils.isNotEmpty(compressedFileExtension)) {
            String name = null;
            if (compressedFileExtension.startsWith("")) {
                name = fileToTransfer.getName() + compressedFileExtension;
            } else {
                name = fileToTransfer.getName() + "" + compressedFileExtension;
            }
            upload(fileToTransfer, name);
            if (!interrupted) {
                String oldName = fileToTransfer.getName();
                deleteFile(oldName);
                renameFile(name, oldName);
            }
        } else {
            upload(fileToTransfer, false);
        }
    }

    public synchronized void upload(File fileToTransfer, boolean append) throws SftpException {
        Checks.notNull(fileToTransfer);
        upload(fileToTransfer, fileToTransfer.getName(), append);
    }

    public synchronized void upload(File fileToTransfer, String remoteFileName) throws SftpException {
        upload(fileToTransfer, remoteFileName, false);
    }

    public synchronized void upload(File fileToTransfer, String remoteFileName, boolean append) throws SftpException {
        if (fileToTransfer.isDirectory()) {
            uploadDirectoryTo(fileToTransfer, remoteFileName);
            return;
        }

        FileInputStream inputStream = null;
        this.localFile = fileToTransfer;
        fileSize = fileToTransfer.length();
        try {
            inputStream = new FileInputStream(fileToTransfer);
            upload(inputStream, remoteFileName, append);
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    public synchronized void upload(String filename) throws SftpException {
        upload(filename, false);
    }

    public synchronized void upload(String filename, boolean append) throws SftpException {
        String target = isLocalPath(filename) ? new File(filename).getName() : filename;
        upload(filename, target, append);
    }

    public synchronized void upload(String filename, String remoteFileName) throws SftpException {
        upload(filename, remoteFileName, false);
    }

    public synchronized void upload(String filename, String remoteFileName, boolean append) throws SftpException {
        File target = isLocalPath(filename) ? new File(filename) : new File(localDir.getPath(), filename);
        upload(target, remoteFileName, append);
    }

    public synchronized void resumeUpload(File localFileToUpload, long offset) throws SftpException {
        resumeUpload(localFileToUpload, localFileToUpload.getName(), offset);
    }

    public synchronized void resumeUpload(File localFile, String remoteFile, long offset) throws SftpException {
        Checks.notNull(localFile);
        Checks.isTrue(
                !localFile.isDirectory(),
                encodedStrings[19]
        );

        this.localFile = localFile;
        fileSize = localFile.length();

        RemoteFile src = localFileSystem.getFile(localFile.getPath());
        RemoteFile dest = remoteFileSystem.getFile(PathTools.resolve(remoteDir.getPath(), remoteFile));

        transferMode.upload(src, dest, offset);
    }

    public synchronized void resumeUpload(String filename, long offset) throws SftpException {
        resumeUpload(filename, filename, offset);
    }

    public synchronized void resumeUpload(String local, String remote, long offset) throws SftpException {
        File myLocalFile = isLocalPath(local) ? new File(local) : new File(localDir.getPath(), local);
        resumeUpload(myLocalFile, remote, offset);
    }

    public synchronized void uploadDir(File dir) throws SftpException {
        uploadDir(dir, dir.getName(), (String) null);
    }

    public synchronized void uploadDir(File dir, int maxAttempts, int concurrencyLvl) throws SftpException {
        uploadDir(dir, maxAttempts, (String) null, concurrencyLvl);
    }

    public synchronized void uploadDir(File dir, int maxAttempts) throws SftpException {
        uploadDir(dir, maxAttempts, (String) null);
    }

    public synchronized void uploadDir(File dir, int maxAttempts, String compressedFileExtention) throws SftpException {
        uploadDir(dir, maxAttempts, 0, compressedFileExtention);
    }

    public synchronized void uploadDir(File dir, int maxAttempts, String compressedFileExtension, int concurrencyLvl) throws SftpException {
        uploadDir(dir, maxAttempts, 0, compressedFileExtension, concurrencyLvl);
    }

    public synchronized void uploadDir(File dir, int maxAttempts, int delayBetweenAttempts, String compressedFileExtables) throws SftpException {
        Checks.notNull(dir);
        Checks.isTrue(
                dir.exists(),
                dir + encodedStrings[1]
        );
        Checks.isTrue(
                dir.isDirectory(),
                dir + encodedStrings[3]
        );
        ensureConnected();
        String startRemoteDir = getDir();
        if (!dir.exists()) {
            throw new SftpException(
                    encodedStrings[0] + dir.getAbsolutePath() + encodedStrings[2]
            );
        }
        /* Change directory on the remote machine */
        boolean done = false;
        makeDir(dir.getName());
        setDir(dir.getName());
        File currentLocalDir = getLocalDir();
        setLocalDir(dir);
        /* Change directory on the local machine */
        Vector localFiles = PathUtils.listFiles(dir);
        String currentRemoteDir = getDir();
        Vector remoteDirs = PathUtils.listDirectories(dir);
        createRemoteDirectories(remoteDirs, dir);
        int currentAttempt = 0;
        while (!done && currentAttempt <= maxAttempts) {
            try {
                uploadFiles(currentRemoteDir, compressedFileExtables, localFiles, dir);
                done = true;
            } catch (Exception e) {
                if (currentAttempt >= maxAttempts) {
                    throw wrapException(e);
                }
                if (currentAttempt < maxAttempts) {
                    try {
                        Thread.sleep(delayBetweenAttempts * 1000);
                    } catch (InterruptedException ex) {
                    }
                }
                disconnect();
                connect();
            }
            if (done) {
                setDir(startRemoteDir);
                setLocalDir(currentLocalDir);
                break;
            }
            currentAttempt++;
        }
    }

    public synchronized void uploadDir(File dir, int maxAttempts, int delayBetweenAttempts, String compressedFileExtables, int concurrencyLvl) throws SftpException {
        Checks.notNull(dir);
        Checks.isTrue(
                dir.exists(),
                dir + encodedStrings[1]
        );
        Checks.isTrue(
                dir.isDirectory(),
                dir + encodedStrings[3]
        );

        if (concurrencyLvl == 1 || concurrencyLvl == 0) {
            uploadDir(dir, maxAttempts, delayBetweenAttempts, compressedFileExtables);
        } else {
            if (concurrencyLvl < 0) {
                throw new SftpException(encodedStrings[15] + concurrencyLvl + encodedStrings[14]);
            }
            ensureConnected();
            String startRemoteDir = getDir();
            if (!dir.exists()) {
                throw new SftpException(
                        encodedStrings[0] + dir.getAbsolutePath() + encodedStrings[2]
                );
            }
            /* Change directory on the remote machine */
            boolean done = false;
            makeDir(dir.getName());
            setDir(dir.getName());
            File currentLocalDir = getLocalDir();
            setLocalDir(dir);
            /* Change directory on the local machine */
            Vector localFiles = PathUtils.listFiles(dir);
            String currentRemoteDir = getDir();
            Vector remoteDirs = PathUtils.listDirectories(dir);
            createRemoteDirectories(remoteDirs, dir);
            int currentAttempt = 0;
            while (!done && currentAttempt <= maxAttempts) {
                try {
                    startUploadThreads(currentRemoteDir, compressedFileExtables, localFiles, dir, concurrencyLvl);
                    done = true;
                } catch (Exception e) {
                    abortUploadThreads();
                    if (currentAttempt >= maxAttempts) {
                        throw wrapException(e);
                    }
                    if (currentAttempt < maxAttempts) {
                        try {
                            Thread.sleep(delayBetweenAttempts * 1000);
                        } catch (Exception ex) {
                        }
                    }
                    disconnect();
                    connect();
                }
                if (done) {
                    setDir(startRemoteDir);
                    setLocalDir(currentLocalDir);
                    break;
                }
                currentAttempt++;
            }
        }
    }

    private void uploadFiles(String currentRemoteDir, String compressedFileExtension, Vector localFiles, File dir) throws IOException {
        while (localFiles.size() > 0 && !interrupted()) {
            setDir(currentRemoteDir);
            String currentFile = (String) localFiles.elementAt(0);
            File currentFileFile = new File(currentFile);
            String localSubDir = PathUtils.relativeParent(dir, currentFileFile);
            if (StringUtils.isNotEmpty(localSubDir)) {
                makeDirRecursive(currentRemoteDir + localSubDir);
            } else {
                localSubDir = currentRemoteDir;
            }
            setDir(localSubDir);
            if (currentFileFile.isFile()) {
                upload(compressedFileExtension, currentFileFile);
            }
            localFiles.remove(currentFile);
        }
    }

    private void startUploadThreads(String currentRemoteDir, String compressedFileExtension, Vector localFiles, File dir, int concurrencyLvl) throws IOException {
        uploadItemsByName.clear();
        uploadItems.clear();
        int size = localFiles.size();
        int concurency = concurrencyLvl;
        Vector tempSplit = new Vector();
        for (int count = 0; count < concurency; count++) {
            tempSplit.add(new Vector());
        }
        int val = 0;
        for (int count = 0; count < size; count++) {
            if (val >= tempSplit.size())
                val = 0;
            Vector v = (Vector) tempSplit.get(val);
            v.add(localFiles.get(count));
            tempSplit.setElementAt(v, val++);
        }

        for (int count = 0; count < tempSplit.size(); count++) {
            Vector files = (Vector) tempSplit.get(count);
            if (files.size() == 0)
                continue;
            SftpUploadItem item = new SftpUploadItem(this, compressedFileExtension, files, currentRemoteDir, dir);
            uploadItems.add(item);
            for (int index = 0; index < files.size(); index++)
                uploadItemsByName.put(files.get(index).toString(), item);
        }

        for (int count = 0; count < uploadItems.size(); count++) {
            ((SftpUploadItem) uploadItems.get(count)).start();
        }
        for (int count = 0; count < uploadItems.size(); count++) {
            SftpUploadItem item = (SftpUploadItem) uploadItems.get(count);
            if (interrupted()) {
                abortUploadThreads();
                return;
            }
            if (item.getConnected()) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
                count--;
                continue;
            }
        }
    }

    public void abortUploadThreads() {
        for (int count = 0; count < uploadItems.size(); count++) {
            ((SftpUploadItem) uploadItems.get(count)).cancelTransfer();
        }
    }

    public void abortUploadThread(String remoteFileName) {
        SftpUploadItem item = (SftpUploadItem) uploadItemsByName.get(remoteFileName);
        item.interruptTransfer();
    }

    private synchronized void uploadDirectoryTo(File dir, String target) throws SftpException {
        uploadDir(dir, target, (String) null);
    }

    public synchronized void uploadDir(File dir, String target, String compressedFileExtables) throws SftpException {
        Checks.notNull(dir);
        Checks.isTrue(
                dir.exists(),
                dir + encodedStrings[1]
        );
        Checks.isTrue(
                dir.isDirectory(),
                dir + encodedStrings[3]
        );
        Checks.notNull((Object) target);

        ensureConnected();
        RemoteFile targetDir = remoteDir;
        RemoteFile targetLocalDir = localDir;
        try {
            RemoteFile newRemoteDir = remoteFileSystem.getFile(remoteDir, target);
            if (!newRemoteDir.exists()) {
                newRemoteDir.createNewDirectory();
            }
            setDir(target);
            setLocalDir(dir);
            Enumeration files = getLocalDirListing(encodedStrings[26]);

            while (files.hasMoreElements() && !interrupted()) {
                File file = (File) files.nextElement();
                if (file.isDirectory()) {
                    uploadDir(file, file.getName(), compressedFileExtables);
                } else {
                    upload(compressedFileExtables, file);
                }
            }
        } catch (SftpException e) {
            throw e;
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        } finally {
            remoteDir = targetDir;
            localDir = targetLocalDir;
        }
    }

    public synchronized void mupload(Enumeration files) throws SftpException {
        Checks.notNull(files);

        ensureConnected();

        while (files.hasMoreElements() && !interrupted()) {
            String name = (String) files.nextElement();
            upload(name);
        }
    }

    public synchronized void mupload(String pattern) throws SftpException {
        Checks.notNull((Object) pattern);

        ensureConnected();
        Vector nameVector = new Vector();
        for (Enumeration myNames = getLocalDirListing(pattern); myNames.hasMoreElements(); ) {
            File file = (File) myNames.nextElement();
            if (!file.isDirectory()) {
                nameVector.add(file.getName());
            }
        }

        mupload(nameVector.elements());
    }

    public SshHostKeys getHostKeys() {
        HostKeyVerifier hostKeyVerifier = configuration.getSshConfiguration().getTransportConfiguration().getHostKeyVerifier();
        if (hostKeyVerifier instanceof HostKeyFingerprintVerifier) {
            return ((HostKeyFingerprintVerifier) hostKeyVerifier).getKnownKeys();
        }

        return null;
    }

    private synchronized void fireEvent(SftpEvent event) {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            SftpListener listener = (SftpListener) iterator.next();
            event.acceptListener(listener);
        }
    }

    private static long getSizeIfExists(RemoteFile file, boolean append) throws SftpException {
        try {
            return append && file.exists() ? file.getFilesize() : 0L;
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }


    private boolean isLocalPath(String filename) {
        return (filename.startsWith("")
                || (filename.length() > 2 && Character.isLetter(filename.charAt(0))
                && filename.charAt(1) == ':' && (filename.charAt(2) == '\\' || filename.charAt(2) == '/'))
                || filename.startsWith(encodedStrings[5]) || filename.indexOf(encodedStrings[6]) >= 0)
                && (!filename.startsWith(encodedStrings[4]) && !filename.startsWith(""));
    }

    private boolean isInsideLocalDir(File target) {
        try {
            String basePath = new File(localDir.getPath(), "").getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isEmptyDirectory(RemoteFile dirToCheck) throws SftpException {
        boolean emptyDir = true;

        String tmpPath = getDir();
        setDir(dirToCheck.getFilename());
        Enumeration tmp = getDirListing();
        while (tmp.hasMoreElements()) {
            RemoteFile file = (RemoteFile) tmp.nextElement();
            if (!file.getFilename().equals("") && !file.getFilename().equals(encodedStrings[4])) {
                emptyDir = false;
                break;
            }
        }
        setDir(tmpPath);

        return emptyDir;
    }

    private Vector listRemoteFiles(String startDir) throws SftpException {
        Vector result = new Vector();
        Enumeration rs = getDirListing();
        try {
            while (rs.hasMoreElements()) {
                RemoteFile file = (RemoteFile) rs.nextElement();
                if (file.isDirectory() &&
                        !file.getFilename().equals("") &&
                        !file.getFilename().equals(encodedStrings[4])
                ) {
                    if (isEmptyDirectory(file)) {
                        result.add(startDir + "" + file.getFilename());
                    } else {
                        String currentRemoteDir = getDir();
                        setDir(file.getFilename());
                        result.addAll(listRemoteFiles(startDir + "" + file.getFilename()));
                        setDir(currentRemoteDir);
                    }
                }
            }
        } catch (Exception e) {
            throw new SftpException(e.getMessage(), e);
        }
        return result;
    }

    public synchronized int getRecursiveDirectoryFileCount(String remoteDir) {
        int recursiveFileCount = 0;
        try {
            String currentRemoteDir = getDir();
            setDir(remoteDir);
            Vector remoteFiles = getRemoteFileList("");
            recursiveFileCount = remoteFiles.size();
            setDir(currentRemoteDir);
        } catch (SftpException ex) {
        }
        return recursiveFileCount;
    }

    public synchronized long getRecursiveDirectorySize(String remoteDir) {
        long remoteFileSizeCount = 0;
        try {
            String currentRemoteDir = getDir();
            setDir(remoteDir);
            Vector remoteFiles = getRemoteFileList("");
            for (int count = 0; count < remoteFiles.size(); count++) {
                remoteFileSizeCount += getFilesize(remoteFiles.elementAt(count).toString());
            }
            setDir(currentRemoteDir);
        } catch (SftpException ex) {
        }
        return remoteFileSizeCount;
    }

    public synchronized Vector<RemoteFile> getRemoteFileObjectList(String startDir) throws SftpException {
        Enumeration rs = getDirListing();
        Vector result = new Vector();
        String currentRemoteDir = getDir();
        while (rs.hasMoreElements()) {
            RemoteFile file = (RemoteFile) rs.nextElement();
            try {
                if (file.isDirectory()) {
                    if (!file.getFilename().equals("") &&
                            !file.getFilename().equals(encodedStrings[4])
                    ) {
                        String currentRemoteDir2 = getDir();
                        setDir(file.getFilename());
                        result.addAll(getRemoteFileObjectList(currentRemoteDir + "" + file.getFilename()));
                        setDir(currentRemoteDir2);
                    }
                } else {
                    result.add(file);
                }
            } catch (IOException ex) {
                throw new SftpException(ex.getMessage(), ex);
            }
        }
        return result;
    }

    public synchronized Vector getRemoteFileList(String startDir) throws SftpException {
        Enumeration rs = getDirListing();
        Vector result = new Vector();
        String currentRemoteDir = getDir();
        while (rs.hasMoreElements()) {
            RemoteFile file = (RemoteFile) rs.nextElement();
            try {
                if (file.isDirectory()) {
                    if (!file.getFilename().equals("") &&
                            !file.getFilename().equals(encodedStrings[4])
                    ) {
                        String currentRemoteDir2 = getDir();
                        setDir(file.getFilename());
                        result.addAll(getRemoteFileList(currentRemoteDir + "" + file.getFilename()));
                        setDir(currentRemoteDir2);
                    }
                } else {
                    result.add(currentRemoteDir + "" + file.getFilename());
                }
            } catch (IOException ex) {
                throw new SftpException(ex.getMessage(), ex);
            }
        }
        return result;
    }


    private Enumeration listDirectory(FileFilter fileFilter) throws SftpException {
        ensureConnected();
        try {
            RemoteFile listing[] = remoteDir.listFiles(fileFilter);
            Vector elements = new Vector(Arrays.asList(listing));
            fireEvent(new SftpListingEvent(this, elements.elements()));
            return elements.elements();
        } catch (RequestException e) {
            throw SftpExceptionFactory.getException(e, remoteDir.getFilename());
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private byte[] newDownloadBuffer() {
        byte[] buf;

        if (downloadBlockSize != ADAPTIVE_BLOCK_SIZE) {
            buf = new byte[downloadBlockSize];
        } else if (((SftpClient) this.remoteFileSystem).getConnection() instanceof SshConnection) {
            int packetSize = (int) ((SshConnection) ((SftpClient) this.remoteFileSystem).getConnection()).getChannel().getParameters().getLocalPacketSize() - 13;
            buf = new byte[packetSize > 0 ? packetSize : Sftp.defaultBufferSize];
        } else {
            buf = new byte[Sftp.defaultBufferSize];
        }

        return buf;
    }

    private byte[] newUploadBuffer() {
        byte[] buf;

        if (uploadBlockSize != ADAPTIVE_BLOCK_SIZE) {
            buf = new byte[uploadBlockSize];
        } else if (((SftpClient) this.remoteFileSystem).getConnection() instanceof SshConnection) {
            int packetSize = (int) ((SshConnection) ((SftpClient) this.remoteFileSystem).getConnection()).getChannel().getParameters().getRemotePacketSize() - 13 - 32;
            buf = new byte[packetSize > 0 ? packetSize : Sftp.defaultBufferSize];
        } else {
            buf = new byte[Sftp.defaultBufferSize];
        }

        return buf;
    }

    private void deleteRecursive(RemoteFile remoteFile) throws SftpException {
        try {
            if (!remoteFile.isDirectory()) {
                remoteFile.delete();

                fireEvent(new SftpDeleteFileEvent(this, remoteFile.getFilename(), remoteFile.getParentFile().getPath()));
            } else {
                RemoteFile files[] = remoteFile.listFiles();

                for (int i = 0; i < files.length; i++) {
                    SftpFile child = (SftpFile) files[i];
                    if (child.isDirectory()) {
                        deleteRecursive(child);
                    } else {
                        child.delete();

                        fireEvent(new SftpDeleteFileEvent(this, child.getFilename(), child.getParentFile().getPath()));
                    }
                }
                remoteFile.delete();
            }
            fireEvent(new SftpDeleteDirEvent(this, remoteFile.getFilename(), remoteFile.getParentFile().getPath()));
        } catch (RequestException e) {
            throw SftpExceptionFactory.getException(e, remoteFile.getPath());
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private void ensureConnected() {
        if (!isConnected()) {
            throw new IllegalStateException(
                    encodedStrings[35]
            );
        }
    }

    private AttributesRequest getAttributes(String filePath) throws SftpException {
        Checks.notEmpty(filePath);
        filePath = PathTools.resolve(remoteDir.getPath(), filePath);
        AttributesRequest attributesRequest = requestFactory.getAttributesRequest(((SftpClient) remoteFileSystem).getVersion());
        String realPath = resolveRealPath(filePath);
        attributesRequest.setPath(realPath);
        attributesRequest.execute((SftpClient) remoteFileSystem);
        return attributesRequest;
    }

    private void createRemoteDirectories(Vector remoteDirs, File localPath) throws SftpException {
        String currentRemoteDir = getDir();

        for (Enumeration e = remoteDirs.elements(); e.hasMoreElements(); ) {
            String path = (String) e.nextElement();

            try {
                String toCreate = PathUtils.relativePath(localPath, new File(path), false);
                if (StringUtils.isNotEmpty(toCreate)) {
                    makeDirRecursive(currentRemoteDir + toCreate);
                }
            } catch (IOException e1) {
                throw new SftpException(e1.getMessage(), e1);
            }

        }
    }

    private void createLocalDirectories(Vector remoteDirs, File localPath) throws SftpException {
        for (Enumeration e = remoteDirs.elements(); e.hasMoreElements(); ) {
            String path = (String) e.nextElement();

            try {
                String toCreate = PathUtils.relativePath(localPath, new File(path), false);
                if (StringUtils.isNotEmpty(toCreate)) {
                    makeLocalDir(toCreate);
                }
            } catch (IOException e1) {
                throw new SftpException(e1.getMessage(), e1);
            }

        }
    }

    private String resolveRealPath(String filePath) {
        String realPath;
        try {
            realPath = getRealPath(filePath);
        } catch (Exception e) {
            realPath = filePath;
        }
        return realPath;
    }

    private void checkIsDirectory(String dir, String path) throws SftpException {
        try {
            AttributesRequest attributesRequest = requestFactory.getAttributesRequest(((SftpClient) remoteFileSystem).getVersion());
            attributesRequest.setPath(resolveRealPath(path));
            attributesRequest.execute((SftpClient) remoteFileSystem);

            if (attributesRequest.isDirectory() == null || !attributesRequest.isDirectory()) {
                throw new Exception(encodedStrings[33] + dir + encodedStrings[34]);
            }
        } catch (SftpException e) {
            // the path is then taken as a directory
        } catch (Exception e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private SftpException wrapException(Exception e) {
        return (e instanceof SftpException) ?
                (SftpException) e :
                new SftpException(e.getMessage(), e);
    }

    private static char[] toScrambledChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x09;
        }

        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int mask;

            switch (i % 5) {
                case 0:
                    mask = 0x26;
                    break;

                case 1:
                    mask = 0x44;
                    break;

                case 2:
                    mask = 0x71;
                    break;

                case 3:
                    mask = 0x45;
                    break;

                default:
                    mask = 0x09;
                    break;
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }

    private class SftpConnectionCloser implements Connection.ConnectionClosedListener {

        private final Sftp sftp;

        public SftpConnectionCloser(Sftp sftp) {
            this.sftp = sftp;
        }

        public void onConnectionClosed(Connection connection) {
            try {
                SftpClient client = (SftpClient) sftp.remoteFileSystem;
                client.reader.close();
                client.writer.close();
                client.logger.close();
                client.connection.close();

                fireEvent(new SftpDisconnectedEvent(Sftp.this, Sftp.this.sshParameters.getSshHostname()));
            } catch (Exception e) {
            }
        }
    }

    private abstract class TransferMode {
        protected final int code;

        protected String fileName = null;
        protected int eventMode = 0;
        protected long endTime = 0L;
        protected long startTime = 0L;
        protected long totalBytes = 0L;
        protected long transferredBytes = 0;
        protected long readBytes = 0;

        protected TransferMode(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        public synchronized void download(RemoteFile source, RemoteFile destination, long restartAt) throws SftpException {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                inputStream = openIn(source, restartAt);
                outputStream = openOut(destination, restartAt);
                long totalBytes = source.getFilesize() - restartAt;
                runDownload(inputStream, outputStream, source.getFilename(), totalBytes, restartAt);
            } catch (RequestException e) {
                throw SftpExceptionFactory.getException(e, source.getFilename());
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {

                StreamUtils.closeQuietly(inputStream);
                StreamUtils.closeQuietly(outputStream);
            }
        }

        public synchronized void download(RemoteFile source, OutputStream destination, long restartAt) throws SftpException {
            RemoteInputStream inputStream = null;
            try {
                long totalBytes = source.getFilesize();
                inputStream = new RemoteInputStream(source, restartAt);

                runDownload(inputStream, destination, source.getFilename(), totalBytes - restartAt, restartAt);
            } catch (RequestException e) {
                throw SftpExceptionFactory.getException(e, source.getFilename());
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        }

        public synchronized void upload(RemoteFile source, RemoteFile destination, long restartAt) throws SftpException {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                inputStream = openIn(source, restartAt);
                outputStream = openOut(destination, restartAt);
                long totalBytes = source.getFilesize() - restartAt;
                runUpload(inputStream, outputStream, source.getFilename(), totalBytes, restartAt);
            } catch (RequestException e) {
                throw SftpExceptionFactory.getException(e, destination.getFilename());
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                StreamUtils.closeQuietly(inputStream);
                StreamUtils.closeQuietly(outputStream);
            }
        }

        public synchronized void upload(InputStream inputStream, RemoteFile destination, long restartAt) throws SftpException {
            OutputStream outputStream = null;

            try {
                outputStream = openOut(destination, restartAt);
                runUpload(inputStream, outputStream, destination.getFilename(), inputStream.available(), restartAt);
            } catch (RequestException e) {
                throw SftpExceptionFactory.getException(e, destination.getFilename());
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                StreamUtils.closeQuietly(outputStream);
            }
        }

        protected void copy(InputStream source, OutputStream destination, byte[] buffer, long offset) throws SftpException {

        }

        protected void fireProgressEvent() {
            String currentLocalPath = "";
            if (localFile != null) {
                currentLocalPath = localFile.getAbsolutePath();
            }
            fireEvent(new SftpProgressEvent(Sftp.this, fileName, remoteDir.getPath(), currentLocalPath, eventMode, transferredBytes, readBytes, fileSize));
        }

        protected InputStream openIn(RemoteFile source, long restartAt) throws IOException {
            return new RemoteInputStream(source, restartAt);
        }

        protected OutputStream openOut(RemoteFile destination, long restartAt) throws IOException {
            return new RemoteOutputStream(destination, restartAt);
        }

        private void runDownload(InputStream source, OutputStream destination, String fileName, long totalBytes, long offset) throws SftpException {
            this.fileName = fileName;
            this.totalBytes = totalBytes;
            eventMode = 1;

            copy(source, destination, newDownloadBuffer(), offset);

            fireDownloadEvent();
        }

        private void fireDownloadEvent() {
            fireEvent(new SftpDownloadEvent(Sftp.this, fileName, remoteDir.getPath(), localFile.getAbsolutePath(), transferredBytes, endTime - startTime));
        }

        private void runUpload(InputStream source, OutputStream destination, String fileName, long totalBytes, long restartAt) throws SftpException {
            this.fileName = fileName;
            this.totalBytes = totalBytes;
            eventMode = 0;

            copy(source, destination, newUploadBuffer(), restartAt);

            fireUploadEvent();
        }

        private void fireUploadEvent() {
            fireEvent(new SftpUploadEvent(Sftp.this, fileName, remoteDir.getPath(), localFile.getAbsolutePath(), transferredBytes, endTime - startTime));
        }
    }

    private final class BinaryMode extends TransferMode {
        private static final int modeCode = Sftp.BINARY;

        public BinaryMode() {
            super(BinaryMode.modeCode);
        }

        protected void copy(InputStream source, OutputStream destination, byte[] buf, long offset) throws SftpException {
            int read;
            transferredBytes = offset;
            readBytes = 0;
            startTime = System.currentTimeMillis();

            fireProgressEvent();
            try {
                read = source.read(buf);
                while (read != -1 && !interrupted()) {
                    destination.write(buf, 0, read);
                    transferredBytes = transferredBytes + read;
                    readBytes = read;

                    fireProgressEvent();
                    read = source.read(buf);
                }
                destination.flush();
                endTime = System.currentTimeMillis();
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        protected InputStream openIn(RemoteFile source, long restartAt) throws IOException {
            FileOpenOptions fileOpenOptions = new FileOpenOptions();
            fileOpenOptions.setRead(true);
            RandomAccessMode randomAccessMode = new RandomAccessMode();
            randomAccessMode.setRead(true);
            randomAccessMode.setOpenExisting(true);
            RandomAccessRemoteFile randomAccessFile = source.getRandomAccessFile(randomAccessMode, fileOpenOptions);
            randomAccessFile.setFilePointer(restartAt);
            return new RemoteInputStream(randomAccessFile);
        }

        protected OutputStream openOut(RemoteFile destination, long restartAt) throws IOException {
            FileOpenOptions fileOpenOptions = new FileOpenOptions();
            fileOpenOptions.setWrite(true);
            RandomAccessMode randomAccessMode = new RandomAccessMode();
            randomAccessMode.setWrite(true);
            randomAccessMode.setTruncate(restartAt == 0);
            randomAccessMode.setCreate(true);
            RandomAccessRemoteFile randomAccessFile = destination.getRandomAccessFile(randomAccessMode, fileOpenOptions);
            randomAccessFile.setFilePointer(restartAt);
            return new RemoteOutputStream(randomAccessFile);
        }
    }

    private final class TextMode extends TransferMode {
        private static final String fallbackSetting;

        static {
            fallbackSetting = unscramble(toScrambledChars(""));
        }

        private static final int modeCode = Sftp.ASCII;

        private static final String[] encodedStrings = {
                unscramble(TextMode.toScrambledChars("")),
                unscramble(TextMode.toScrambledChars("")),
        };

        public TextMode() {
            super(TextMode.modeCode);
        }

        protected void copy(InputStream source, OutputStream destination, byte[] buf /* ignored */, long offset) throws SftpException {
            String line;
            transferredBytes = offset;
            readBytes = 0;
            startTime = System.currentTimeMillis();

            LineReader reader = createReader(source);
            LineWriter writer = createWriter(destination);

            try {
                fireProgressEvent();

                line = reader.readLine();
                while (line != null && !interrupted()) {
                    if (reader.endsWithTerminator()) {
                        writer.writeLine(line);
                    } else {
                        writer.write(line);
                    }
                    transferredBytes += line.length();
                    readBytes = line.length();

                    fireProgressEvent();
                    line = reader.readLine();
                }
                endTime = System.currentTimeMillis();
            } catch (IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                reader.close();
                writer.close();
            }
        }

        protected InputStream openIn(RemoteFile source, long restartAt) throws IOException {
            FileOpenOptions fileOpenOptions = new FileOpenOptions();
            fileOpenOptions.setRead(true);
            RandomAccessMode randomAccessMode = new RandomAccessMode();
            randomAccessMode.setRead(true);
            randomAccessMode.setOpenExisting(true);
            randomAccessMode.setText(true);
            RandomAccessRemoteFile randomAccessFile = source.getRandomAccessFile(randomAccessMode, fileOpenOptions);
            randomAccessFile.setFilePointer(restartAt);
            return new RemoteInputStream(randomAccessFile);
        }

        protected OutputStream openOut(RemoteFile destination, long restartAt) throws IOException {
            FileOpenOptions fileOpenOptions = new FileOpenOptions();
            fileOpenOptions.setWrite(true);
            RandomAccessMode randomAccessMode = new RandomAccessMode();
            randomAccessMode.setWrite(true);
            randomAccessMode.setTruncate(restartAt == 0);
            randomAccessMode.setCreate(true);
            randomAccessMode.setText(true);
            RandomAccessRemoteFile randomAccessFile = destination.getRandomAccessFile(randomAccessMode, fileOpenOptions);
            randomAccessFile.setFilePointer(restartAt);
            return new RemoteOutputStream(randomAccessFile);
        }

        private String getLocalSetting() {
            String setting = System.getProperty(TextMode.encodedStrings[1]);
            return setting != null ? setting : TextMode.fallbackSetting;
        }

        private LineReader createReader(InputStream inputStream) {
            String setting = eventMode == 0 ? getLocalSetting() : getRemoteSetting();
            return new LineReader(new BufferedInputStream(inputStream), setting);
        }

        private String getRemoteSetting() {
            String setting = ((SftpClient) remoteFileSystem).getStringExtension(TextMode.encodedStrings[0]);
            if (setting != null) {
                return setting;
            }
            return lineTerminator != null ? lineTerminator : getLocalSetting();
        }

        private LineWriter createWriter(OutputStream outputStream) {
            String setting = eventMode == 0 ? getRemoteSetting() : getLocalSetting();
            return new LineWriter(new BufferedOutputStream(outputStream), setting);
        }

        private static char[] toScrambledChars(String encoded) {
            char[] chars = encoded.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x27;
            }

            return chars;
        }

        private static String unscramble(char[] chars) {
            for (int i = 0, length = chars.length; i < length; i++) {
                int mask;

                switch (i % 5) {
                    case 0:
                        mask = 0x3d; // '='
                        break;

                    case 1:
                        mask = 0x77; // 'w'
                        break;

                    case 2:
                        mask = 0x04;
                        break;

                    case 3:
                        mask = 0x4f; // 'O'
                        break;

                    default:
                        mask = 0x27; // '''
                        break;
                }

                chars[i] ^= mask;
            }

            return new String(chars).intern();
        }
    }

    private final class AutoMode extends TransferMode {
        private static final int modeCode = Sftp.AUTO;

        private static final String primaryTypeName;

        static {
            primaryTypeName = unscramble(toScrambledChars(""));
        }

        public AutoMode() {
            super(AutoMode.modeCode);
        }

        public void download(RemoteFile source, RemoteFile destination, long restartAt) throws SftpException {
            TransferMode transferMode = modeForFile(fileName);
            transferMode.download(source, destination, restartAt);
        }

        public void download(RemoteFile source, OutputStream destination, long restartAt) throws SftpException {
            TransferMode transferMode = modeForFile(fileName);
            transferMode.download(source, destination, restartAt);
        }

        public void upload(RemoteFile source, RemoteFile destination, long restartAt) throws SftpException {
            TransferMode transferMode = modeForFile(fileName);
            transferMode.upload(source, destination, restartAt);
        }

        public void upload(InputStream inputStream, RemoteFile destination, long restartAt) throws SftpException {
            TransferMode transferMode = modeForFile(fileName);
            transferMode.upload(inputStream, destination, restartAt);
        }

        private TransferMode modeForFile(String fileName) {
            return isTextFile(fileName)
                    ? (TransferMode) new TextMode()
                    : (TransferMode) new BinaryMode();
        }

        private boolean isTextFile(String fileName) {
            MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();
            String contentType = typeMap.getContentType(fileName);

            try {
                return new MimeType(contentType).getPrimaryType().equals(AutoMode.primaryTypeName);
            } catch (MimeTypeParseException e) {
                // unlucky, will be using binary mode.
            }

            return false;
        }

        private static char[] toScrambledChars(String encoded) {
            char[] chars = encoded.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x4a;
            }

            return chars;
        }

        private static String unscramble(char[] chars) {
            for (int i = 0, length = chars.length; i < length; i++) {
                int mask;

                switch (i % 5) {
                    case 0:
                        mask = 0x65; // 'e'
                        break;

                    case 1:
                        mask = 0xf;
                        break;

                    case 2:
                        mask = 0x6;
                        break;

                    case 3:
                        mask = 0x38; // '8'
                        break;

                    default:
                        mask = 0x4a; // 'J'
                        break;
                }

                chars[i] ^= mask;
            }

            return new String(chars).intern();
        }
    }

    private class SftpDownloadItem extends Thread {
        private Sftp sftp = null;
        private File localDir = null;
        private String remoteDir = null;
        private boolean connected = true;
        private Vector files = null;
        private File remoteDirFile = null;
        private boolean cancelled = false;
        private int transferMode;

        public SftpDownloadItem(Sftp currentSftp, File localDir, String remoteDir, Vector files) {
            this.localDir = localDir;
            this.remoteDir = remoteDir;
            this.remoteDirFile = new File(this.remoteDir);
            this.files = files;
            this.transferMode = currentSftp.getMode();
            SshParameters clientSshParameters = new SshParameters(currentSftp.sshParameters);
            this.sftp = new Sftp(clientSshParameters, currentSftp.configuration);
            if (currentSftp.lineTerminator != null) {
                this.sftp.setLineTerminator(currentSftp.lineTerminator);
            }
            this.sftp.setDownloadBlockSize(currentSftp.downloadBlockSize);
            this.sftp.setReceiveBufferSize(currentSftp.receiveBufferSize);
            this.sftp.setSendBufferSize(currentSftp.sendBufferSize);
            this.sftp.listeners = currentSftp.listeners;
            this.sftp.disableFileAccessLogging();
        }

        public boolean getConnected() {
            return connected;
        }

        public void interruptTransfer() {
            try {
                sftp.interrupt();
            } catch (Exception ex) {
            }
        }

        public void cancelTransfer() {
            try {
                cancelled = true;
                sftp.interrupt();
            } catch (Exception ex) {
            }
        }

        public void run() {
            try {
                sftp.connect();
                connected = true;
                if (transferMode == Sftp.ASCII)
                    sftp.setAscii();
                else if (transferMode == Sftp.BINARY)
                    sftp.setBinary();
                else if (transferMode == Sftp.AUTO)
                    sftp.setAuto(true);
                for (Enumeration enumeration = this.files.elements(); enumeration.hasMoreElements() && !cancelled; ) {
                    sftp.reset();
                    sftp.setDir(remoteDir);
                    sftp.setLocalDir(localDir);
                    String currentFile = (String) enumeration.nextElement();
                    File file = new File(currentFile);
                    String remoteSubDir = PathUtils.relativeParent(remoteDirFile, file);
                    if (remoteSubDir != null && !remoteSubDir.equals("")) {
                        sftp.setDir(remoteSubDir);
                        File localSubDirFile = sftp.makeLocalDir(remoteSubDir);
                        sftp.setLocalDir(localSubDirFile);
                    }
                    try {
                        sftp.download(file.getName());
                    } catch (SftpException e) {
                        if (!sftp.interrupted()) {
                            throw e;
                        }
                    }

                }
            } catch (Exception e) {
            } finally {
                sftp.disconnect();
                connected = false;
            }
        }
    }

    private class SftpUploadItem extends Thread {
        private Sftp sftp = null;
        private String remotePath = null;
        private Vector files = null;
        private File localDir = null;
        private String remoteDir = null;
        private boolean connected = true;
        private File currentFile = null;
        private boolean cancelled = false;
        private int transferMode;

        public SftpUploadItem(Sftp currentSftp, String remotePath, Vector files, String remoteDir, File locaDir) {
            this.transferMode = currentSftp.getMode();
            SshParameters clientSshParameters = new SshParameters(currentSftp.sshParameters);

            this.sftp = new Sftp(clientSshParameters, currentSftp.configuration);
            if (currentSftp.lineTerminator != null) {
                this.sftp.setLineTerminator(currentSftp.lineTerminator);
            }
            this.sftp.setDownloadBlockSize(currentSftp.getDownloadBlockSize());
            this.sftp.setReceiveBufferSize(currentSftp.receiveBufferSize);
            this.sftp.setSendBufferSize(currentSftp.sendBufferSize);
            this.sftp.listeners = currentSftp.listeners;
            this.sftp.disableFileAccessLogging();
            this.remotePath = remotePath;
            this.files = files;
            this.remoteDir = remoteDir;
            this.localDir = locaDir;
        }

        public boolean getConnected() {
            return connected;
        }

        public void interruptTransfer() {
            try {
                sftp.interrupt();
            } catch (Exception ex) {
            }
        }

        public void cancelTransfer() {
            try {
                cancelled = true;
                sftp.interrupt();
            } catch (Exception ex) {
            }
        }

        public void run() {
            try {
                sftp.connect();
                connected = true;
                if (transferMode == Sftp.ASCII)
                    sftp.setAscii();
                else if (transferMode == Sftp.BINARY)
                    sftp.setBinary();
                else if (transferMode == Sftp.AUTO)
                    sftp.setAuto(true);
                for (Enumeration enumeration = files.elements(); enumeration.hasMoreElements() && !cancelled; ) {
                    sftp.reset();
                    sftp.setDir(remoteDir);
                    String currentFile = (String) enumeration.nextElement();
                    this.currentFile = new File(currentFile);
                    String localSubDir = PathUtils.relativeParent(localDir, this.currentFile);

                    if (StringUtils.isNotEmpty(localSubDir)) {
                        sftp.makeDirRecursive(remoteDir + localSubDir);
                    } else {
                        localSubDir = remoteDir;
                    }
                    sftp.setDir(localSubDir);
                    try {
                        sftp.upload(remotePath, this.currentFile);
                    } catch (SftpException e) {
                        if (!sftp.interrupted()) {
                            throw e;
                        }
                    }

                }
            } catch (Exception e) {
            } finally {
                sftp.disconnect();
                connected = false;
            }
        }
    }
}

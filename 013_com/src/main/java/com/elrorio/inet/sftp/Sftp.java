package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileFilter;
import com.elrorio.inet.file.JFileInputStream;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JFileOutputStream;
import com.elrorio.inet.file.JFileSystem;
import com.elrorio.inet.file.JRandomAccessFile;
import com.elrorio.inet.file.JavaFileSystem;
import com.elrorio.inet.file.RegexFileFilter;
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
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.LineReader;
import com.elrorio.inet.util.LineWriter;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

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

/**
 * An implementation of the SFTP client protocol.
 */
public class Sftp {

    public static final int AUTO = 0;
    public static final int ASCII = 1;
    public static final int BINARY = 2;

    public static final int ADAPTIVE_BLOCK_SIZE = 0;

    private static int SAFE_BLOCK_SIZE = 4096;

    private static final SftpRequestFactory REQUEST_FACTORY = new SftpRequestFactory(
            new RequestFactory[]{new RequestFactory1(), new RequestFactory2(), new RequestFactory3(),
                    new RequestFactory4()});

    // current local directory
    private JFile localDir = null;

    // current remote directory
    private JFile remoteDir = null;

    // local filesystem
    private JFileSystem localSystem = JavaFileSystem.getInstance();

    // remote filesystem
    private JFileSystem remoteSystem = null;

    // allows multiple listeners
    private LinkedList listeners = new LinkedList();

    // debug stream
    private SftpConfiguration.SftpLogger logger = null;

    private SftpConfiguration config = null;

    private SshParameters params = null;

    private String lineTerminator = null;

    private TransferMode mode = new BinaryMode();

    private volatile boolean interrupted = false;
    private int countErrorToConnect = 0;

    private int downloadBlockSize = ADAPTIVE_BLOCK_SIZE;

    private int uploadBlockSize = ADAPTIVE_BLOCK_SIZE;

    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;
    private File targetFile = null;

    /**
     * Removes the SOCKS proxy system properties so that proxies can be used again.
     */
    public static void clearProxySettings() {
        final Properties props = System.getProperties();
        props.remove("socksProxyHost");
        props.remove("socksProxyPort");
        props.remove("java.net.socks.username");
        props.remove("java.net.socks.password");
        System.setProperties(props);
    }

    /**
     * Constructs a new instance of SFTP client.
     *
     * @param params the SSH connection parameters
     */
    public Sftp(final SshParameters params) {
        this(params, new File("."));
    }

    public Sftp(final SshParameters params, final SftpConfiguration config) {
        this(params, new File("."), config);
    }

    public Sftp(final SshParameters params, final File localDir) {
        this(params, localDir, new SftpConfiguration());
        config.getSshConfiguration().getTransportConfiguration().setHostKeyVerifier(params.getHostKeyVerifier());
    }

    public Sftp(final SshParameters params, final File localDir, final SftpConfiguration config) {
        Assert.notNull(params);
        Assert.notNull(localDir);
        Assert.isTrue(localDir.isDirectory(), "the specified file is not a directory: " + localDir);
        Assert.notNull(config);
        this.params = new SshParameters(params);
        this.localDir = localSystem.getFile(localDir.getPath());
        this.config = config;
        this.logger = this.config.createLogger();
    }

    /**
     * Adds a new listener to this sftp client. You can add multiple listeners.
     *
     * @param listener the listener to add
     */
    public void addSftpListener(final SftpListener listener) {
        Assert.notNull(listener);
        final LinkedList listeners = (LinkedList) this.listeners.clone();
        listeners.add(listener);
        synchronized (this) {
            this.listeners = listeners;
        }
    }

    /**
     * Removes specified listener. If the listener was registered for this sftp client then that
     * listener will no longer be notified about events that occur with this client.
     *
     * @param listener the listener to remove
     */
    public void removeSftpListener(final SftpListener listener) {
        final LinkedList listeners = (LinkedList) this.listeners.clone();
        listeners.remove(listener);
        synchronized (this) {
            this.listeners = listeners;
        }
    }

    public SshParameters getSshParameters() {
        return params;
    }

    public long getTimeout() {
        return params.getConnectionTimeout();
    }

    public void setTimeout(final long timeout) {
        params.setConnectionTimeout(timeout);
        params.setReadingTimeout(timeout);
    }

    public synchronized int getMode() {
        return this.mode.getCode();
    }

    public synchronized void setAscii() {
        ensureConnected();
        this.mode = new TextMode();
    }

    public synchronized void setBinary() {
        ensureConnected();
        this.mode = new BinaryMode();
    }

    public synchronized void setAuto(final boolean auto) {
        ensureConnected();
        if (((SftpClient) remoteSystem).getVersion() < 4) {
            return;
        }
        if (auto) {
            this.mode = new AutoMode();
        } else {
            setBinary();
        }
    }

    public void setBlockSize(final int blockSize) {
        setUploadBlockSize(blockSize);
    }

    public int getBlockSize() {
        return getUploadBlockSize();
    }

    public void setUploadBlockSize(final int blockSize) {
        Assert.isTrue(blockSize > 0 || blockSize == ADAPTIVE_BLOCK_SIZE, "bad block size: " + blockSize);
        this.uploadBlockSize = blockSize;
    }

    public int getUploadBlockSize() {
        return uploadBlockSize;
    }

    public void setDownloadBlockSize(final int blockSize) {
        Assert.isTrue(blockSize > 0 || blockSize == ADAPTIVE_BLOCK_SIZE, "bad block size: " + blockSize);
        this.downloadBlockSize = blockSize;
    }

    public int getDownloadBlockSize() {
        return downloadBlockSize;
    }

    public void setLineTerminator(final String lineTerminator) {
        Assert.notNull(lineTerminator);
        this.lineTerminator = lineTerminator;
    }

    public String getLineTerminator() {
        return lineTerminator;
    }

    public void setProxyAuthentication(final String proxyUsername, final String proxyPassword) {
        params.setProxyUserId(proxyUsername);
        params.setProxyPassword(proxyPassword);
    }

    public void setProxyHost(final String proxyHostname, final int proxyPort) {
        params.setProxyHost(proxyHostname);
        params.setProxyPort(proxyPort);
    }

    public void setProxyType(final String proxyType) {
        params.setProxyType(proxyType);
    }

    /**
     * Disables logging of file access operations. By default file access is logged.
     */
    public synchronized void disableFileAccessLogging() {
        Logger.getLogger("com.elrorio.util").setLevel(Level.OFF);
    }

    /**
     * Enables logging of file access operations. By default file access is logged.
     */
    public synchronized void enableFileAccessLogging() {
        Logger.getLogger("com.elrorio.util").setLevel(Level.WARNING);
    }

    public synchronized void setDebug(final boolean debug) {
        final com.elrorio.util.Logger.Level level = debug ? com.elrorio.util.Logger.Level.FINE
                : com.elrorio.util.Logger.Level.OFF;
        config.setLoggerLevel(level);
        logger.setLevel(level);
    }

    public synchronized void setDebugStream(final PrintStream debugStream) {
        if (isConnected()) {
            throw new IllegalStateException("can't change the logger");
        }
        this.logger.close();
        config.setLoggerStream(debugStream);
        this.logger = config.createLogger();
    }

    public synchronized PrintStream getDebugStream() {
        return logger.getStream();
    }

    public synchronized boolean isConnected() {
        return remoteSystem != null && !remoteSystem.isClosed();
    }

    /**
     * Connect to the SFTP server using the specified user name and password.
     *
     * @throws SftpException SftpException
     */
    public synchronized void connect() throws SftpException {
        if (isConnected()) {
            return;
        }
        try {
            final ConnectionParameters cp = params.getConnectionParameters();
            cp.setSendBuffer(sendBufferSize);
            cp.setReceiveBuffer(receiveBufferSize);
            final User user = params.getUser();
            remoteSystem = config.createClient(cp, user);

            SftpClient sftpClient = (SftpClient) remoteSystem;
            SshConnection sshConnection = (SshConnection) sftpClient.getConnection();
            sshConnection.getConnection().setConnectionClosedListener(new SftpConnectionCloser(this));

            final String currentDir = ((SftpClient) remoteSystem).realPath(".");
            remoteDir = remoteSystem.getFile(currentDir);
            logger.info("connected to host " + params.getSshHostname());
            fireEvent(new SftpConnectedEvent(this, params.getSshHostname()));
        } catch (final SftpAuthenticationException se){
            logger.error("SFTP authentication error.", se);
            throw se;
        } catch (Exception e) {
            if (e instanceof SftpException &&
                    ((SftpException) e).getException() != null &&
                    ((SftpException) e).getException() instanceof InvalidHostKeyException) {
                throw (SftpException) e;
            }

            countErrorToConnect++;
            if (countErrorToConnect != 1) {
                logger.error("SFTP connection error.", e);
                throw sftpException(e);
            }

            //try connect using other version protocol
            if (config.getTargetClientVersion() == -1) {
                config.setTargetClientVersion(3);
            }
            config.setUseAdaptiveConnection(false);
            disconnect();
            connect();
        }
    }

    /**
     * Disconnect from the SFTP server. Does nothing if not connected.
     */
    public synchronized void disconnect() {
        if (!isConnected()) {
            return;
        }
        final SftpClient client = (SftpClient) remoteSystem;
        client.close();
        logger.info("disconnected");
        fireEvent(new SftpDisconnectedEvent(this, params.getSshHostname()));
    }

    /**
     * Returns the current remote directory.
     */
    public synchronized String getDir() {
        ensureConnected();
        return remoteDir.getPath();
    }

    /**
     * Changes the remote directory.
     *
     * @param remoteDirectory The new directory to change to.
     * @throws SftpException An <code>SftpException</code> may be thrown if the path is not a
     *                       directory.
     */
    public synchronized void setDir(final String remoteDirectory) throws SftpException {
        Assert.isValidString(remoteDirectory);
        ensureConnected();
        try {
            final String path = PathTools.resolve(remoteDir.getPath(), remoteDirectory);
            assertIsDirectory(remoteDirectory, path);
            remoteDir = remoteSystem.getFile(path);
            fireEvent(new SftpChangeDirEvent(this, getDir()));
        } catch (final Exception e) {
            throw sftpException(e);
        }
    }

    /**
     * Returns to the next level up in the remote directory. This method is the same as
     * <code>setDir("..")</code>.
     *
     * @throws SftpException An <code>SftpException</code> will be thrown if the parent of the
     *                       current directory is not accessible.
     */
    public synchronized void setDirUp() throws SftpException {
        setDir("..");
    }

    /**
     * Returns the current local directory.
     */
    public synchronized File getLocalDir() {
        return new File(localDir.getPath());
    }

    /**
     * Changes the local directory.
     *
     * @param localDirectory The new local directory
     */
    public synchronized void setLocalDir(final File localDirectory) {
        Assert.isTrue(localDirectory.exists(), "local directory does not exist");
        Assert.isTrue(localDirectory.isDirectory(), localDirectory + " is not a directory");
        localDir = localSystem.getFile(localDirectory.getPath());
    }

    /**
     * Returns the list of files in the directory. It is an error to invoke this method without
     * first creating a session with a remote host.
     *
     * @return an enumeration of <code>SftpFile</code> objects
     * @throws SftpException <code>SftpException</code> will be thrown if the specified directory
     *                       does not exist or if access is denied.
     */
    public synchronized Enumeration getDirListing() throws SftpException {
        return getDirListing(".+");
    }

    /**
     * Returns list of remote files filtered using the regex that you specify. This method uses
     * <code>RegexFileFilter</code> class to filter files. The file list is returned in the form of
     * an enumeration. Each element in this enumeration is an <code>SftpFile</code> object.
     *
     * @param regex a file mask (See also: <code>RegexFileFilter</code>)
     * @return an <code>Enumeration</code> that contains filtered <code>SftpFile</code> objects
     * @throws SftpException <code>SftpException</code>
     * @see com.elrorio.inet.file.RegexFileFilter RegexFileFilter
     */
    public synchronized Enumeration getDirListing(final String regex) throws SftpException {
        return getDirListingRegex(new RegexFileFilter(regex));
    }

    /**
     * Returns the list of files in the directory as a string.
     */
    public synchronized String getDirListingAsString() throws SftpException {
        return getDirListingAsString(".+");
    }

    /**
     * Returns the list of files matching the regular expression as a string. It is a error to
     * invoke this method without first creating a session with a remote host.
     */
    public synchronized String getDirListingAsString(final String regex) throws SftpException {
        final String lineSeparator = "\r\n";
        final StringBuffer buf = new StringBuffer();
        final Enumeration i = getDirListing(regex);
        while (i.hasMoreElements()) {
            buf.append(i.nextElement()).append(lineSeparator);
        }

        return buf.toString();
    }

    /**
     * Returns the list of filenames of the remote files. It is an error to invoke this method
     * without first creating a session with a remote host.
     *
     * @return an <code>Enumeration</code> of file names.
     * @throws SftpException SftpException
     */
    public synchronized Enumeration getNameListing() throws SftpException {
        return getNameListing(".+");
    }

    /**
     * Returns a list of filenames filtered by the mask that you specify. It is an error to invoke
     * this method without first creating a session with a remote host. This method uses filemask to
     * filter out the file list.
     *
     * @param regex filemask for files
     * @return an <code>Enumeration</code> filenames.
     * @throws SftpException SftpException
     */
    public synchronized Enumeration getNameListing(final String regex) throws SftpException {
        Assert.notNull(regex);
        ensureConnected();
        try {
            final JFile[] files = remoteDir.listFiles(new RegexFileFilter(regex));
            final Vector result = new Vector(files.length);
            for (int i = 0; i < files.length; i++) {
                result.add(files[i].getFilename());
            }
            fireEvent(new SftpListingEvent(this, result.elements()));
            return result.elements();
        } catch (final RequestException re) {
            throw SftpExceptionFactory.getException(re, remoteDir.getFilename());
        } catch (final IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Returns the list of local files filtered by a filemask. The file list is as an enumeration of
     * file objects.
     *
     * @param regex the file mask for the files
     * @return an <code>Enumeration</code> of local file objects.
     */
    public synchronized Enumeration getLocalDirListing(final String regex) {
        final Vector fileList = new Vector();
        try {
            final JFile files[] = localDir.listFiles(new RegexFileFilter(regex));
            for (int i = 0; i < files.length; i++) {
                fileList.add(new File(files[i].getPath()));
            }
        } catch (final IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }

        return fileList.elements();
    }

    /**
     * Returns a list of local files in the current local directory.
     *
     * @return an <code>Enumeration</code> of local files.
     */
    public synchronized Enumeration getLocalDirListing() {
        return getLocalDirListing(".+");
    }

    /**
     * Creates a new directory. It is an error to invoke this method without first creating a
     * session with a remote host.
     *
     * @param newDirectory the name of directory
     * @throws SftpException <code>SftpException</code>
     */
    public synchronized void makeDir(final String newDirectory) throws SftpException {
        Assert.isValidString(newDirectory);
        try {
            final JFile dir = remoteSystem
                    .getFile(PathTools.resolve(remoteDir.getPath(), newDirectory));
            dir.createNewDirectory();
            fireEvent(new SftpCreateDirEvent(this, newDirectory, remoteDir.getPath()));
        } catch (final RequestException re) {
            throw SftpExceptionFactory.getException(re, newDirectory);
        } catch (final IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Creates a new directory on the remote host and any sub-directories to the tree that may not
     * already exist. It is an error to invoke this method without first creating a session with a
     * remote host.
     *
     * @param newDirectory the name of directory
     * @throws SftpException <code>SftpException</code>
     */
    public synchronized void makeDirRecursive(String newDirectory) throws SftpException {
        String currentDir = getDir();
        if (newDirectory.startsWith(currentDir)) {
            newDirectory = newDirectory.substring(currentDir.length());
        } else if (newDirectory.startsWith("/")) {
            setDir("/");
        }

        StringTokenizer st = new StringTokenizer(newDirectory, "/");
        while (st.hasMoreElements()) {
            boolean found = false;
            String path = (String) st.nextElement();
            for (Enumeration files = getDirListing(); files.hasMoreElements(); ) {
                SftpFile file = (SftpFile) files.nextElement();
                if (file.getFilename().equals(path)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                setDir(path);
            } else {
                makeDir(path);
                setDir(path);
            }
        }
        setDir(currentDir);
    }

    /**
     * Creates a new directory inside the current local directory.
     *
     * @param directoryName the name of directory
     */
    public synchronized File makeLocalDir(String directoryName) {
        Assert.isValidString(directoryName);
        directoryName = StringTools.replace(directoryName, "../", "");
        directoryName = StringTools.replace(directoryName, "C:", "");
        final File base = new File(localDir.getPath());
        File dir = new File(base, directoryName);
        Assert.isTrue(dir.getAbsoluteFile().toPath().normalize()
                        .startsWith(base.getAbsoluteFile().toPath().normalize()),
                "directory is outside the local directory: " + directoryName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Removes the specified remote directory. It is an error to invoke this method without first
     * creating a session with a remote host.
     *
     * @param remoteDirectory the name of the directory to be deleted
     * @throws SftpException <code>SftpException</code>
     * @see Sftp#deleteDir(String, boolean)
     */
    public synchronized void deleteDir(final String remoteDirectory) throws SftpException {
        deleteDir(remoteDirectory, false);
    }

    /**
     * Deletes the specified directory. The second parameter, <code>recurse</code>, controls
     * whether or not a directory is deleted even if it is not empty. It is an error to invoke this
     * method without first creating a session with a remote host.
     *
     * @param remoteDirectory the full path of directory to be deleted
     * @param recurse         when <code>true</code>, a non-empty directory will be deleted along with
     *                        any files or sub-directories it contains
     * @throws SftpException <code>SftpException</code>
     */
    public synchronized void deleteDir(final String remoteDirectory, final boolean recurse)
            throws SftpException {
        Assert.notNull(remoteDirectory);
        ensureConnected();
        final String path = PathTools.resolve(remoteDir.getPath(), remoteDirectory);
        final JFile dir = remoteSystem.getFile(path);
        try {
            if (recurse) {
                deleteRecursive(dir);
            } else {
                dir.delete();
                fireEvent(new SftpDeleteDirEvent(this, path, remoteDir.getPath()));
            }
        } catch (final RequestException re) {
            throw SftpExceptionFactory.getException(re, path);
        } catch (final IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * The <code>isDirectory()</code> method allow determine that specified path is directory.
     *
     * @param remotePath the full path to a file or directory
     * @throws SftpException the <code>SftpException</code> will be thrown if file type is undefined
     */
    public boolean isDirectory(final String remotePath) throws SftpException {
        final AttributesRequest request = executeAtributesRequest(remotePath);
        final Boolean isDirectory = request.isDirectory();
        if (isDirectory == null) {
            throw new SftpException("file type information is not available");
        }
        return isDirectory.booleanValue();
    }

    /**
     * The <code>getFilePermissions()</code> method allow get the file permission on remote file
     * system.
     *
     * @param remoteFile the full path to a file or directory
     * @throws SftpException the <code>SftpException</code> will be thrown if file permissions are
     *                       undefined
     */
    public synchronized int getFilePermissions(final String remoteFile) throws SftpException {
        final AttributesRequest request = executeAtributesRequest(remoteFile);
        final Integer permissions = request.getPermissions();
        if (permissions == null) {
            throw new SftpException("file permissions are not available");
        }
        return permissions.intValue();
    }

    /**
     * The <code>setFilePermissions()</code> method allows changing the file permission on remote
     * file system.
     *
     * @param remoteFile  the full path to a file or directory
     * @param permissions the new file permission represented as an int
     * @throws SftpException the <code>SftpException</code> will be thrown if the request fails
     */
    public void setFilePermissions(final String remoteFile, final int permissions)
            throws SftpException {
        Assert.isValidString(remoteFile);
        final SetAttributesRequest request = REQUEST_FACTORY
                .getSetAttributesRequest(((SftpClient) remoteSystem).getVersion());
        request.setPath(getRealPathSafe(PathTools.resolve(remoteDir.getPath(), remoteFile)));
        request.setPermissions(permissions);
        request.execute((SftpClient) remoteSystem);
    }

    /**
     * Setting the send buffer size.
     */
    public synchronized void setSendBufferSize(final int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    /**
     * Setting the receive buffer size.
     */
    public synchronized void setReceiveBufferSize(final int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    /**
     * The <code>getFileTimestamp()</code> method allows retrieving the last modified time from the
     * remote host.
     *
     * @param remoteFile the name of the remote file or directory
     * @return the timestamp of the specified remote file or directory
     * @throws SftpException the <code>SftpException</code> will be thrown if timestamp attribute is
     *                       undefined
     */
    public synchronized Date getFileTimestamp(final String remoteFile) throws SftpException {
        final AttributesRequest request = executeAtributesRequest(remoteFile);
        final Date date = request.getModificationDate();
        if (date == null) {
            throw new SftpException("file timestamp is not available");
        }
        return date;
    }

    /**
     * The <code>getFilesize</code> method allows retrieving the size of the remote file from the
     * remote host.
     *
     * @param remoteFile the file on the remote host from which to retrieve the size
     * @return the size of the remote file
     * @throws SftpException (see also: <code>Sftp</code>class). Any <code>SftpException</code> may
     *                       be thrown if the source file does not exist on the remote host or if
     *                       access is denied.
     */
    public synchronized long getFilesize(final String remoteFile) throws SftpException {
        final AttributesRequest request = executeAtributesRequest(remoteFile);
        final Long size = request.getSize();
        if (size == null) {
            throw new SftpException("file size is not available");
        }
        return size;
    }

    public InputStream getInputStream(final String filename, final long offset)
            throws SftpException {
        try {
            final JFile file = remoteSystem
                    .getFile(PathTools.resolve(remoteDir.getPath(), filename));
            return new JFileInputStream(file, offset);
        } catch (final IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    public OutputStream getOutputStream(final String filename, final long offset, boolean append)
            throws SftpException {
        try {
            final JFile file = remoteSystem
                    .getFile(PathTools.resolve(remoteDir.getPath(), filename));
            return new JFileOutputStream(file, append ? computeFileOffset(file, true) : offset);
        } catch (final IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Deletes the remote file. It is an error to invoke this method without first creating a
     * session with a remote host.
     *
     * @param remoteFile the name of the file to delete
     * @throws SftpException <code>SftpException</code>
     */
    public synchronized void deleteFile(final String remoteFile) throws SftpException {
        Assert.isValidString(remoteFile);
        ensureConnected();
        final String path = PathTools.resolve(remoteDir.getPath(), remoteFile);
        try {
            final JFile file = remoteSystem.getFile(path);
            file.delete();
            fireEvent(new SftpDeleteFileEvent(this, remoteFile, remoteDir.getPath()));
        } catch (IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Deletes multiple files from the remote host. It is an error to invoke this method without
     * first creating a session with a remote host.
     *
     * @param regex a filemask of the files to delete
     * @throws SftpException SftpException
     */
    public synchronized void mdelete(final String regex) throws SftpException {
        Enumeration fileNames = getDirListing(regex);
        while (fileNames.hasMoreElements() && !interrupted()) {
            SftpFile file = (SftpFile) fileNames.nextElement();
            final String filename = file.getFilename();
            if (file.isDirectory()) {
                deleteDir(filename);
            } else {
                deleteFile(filename);
            }
        }
    }

    /**
     * The <code>renameFile()</code> method initiates renaming the remote file on the SFTP server.
     *
     * @param remoteFile the name of a file to be renamed on the SFTP server
     * @param newFile    the new name for the file
     */
    public synchronized void renameFile(final String remoteFile, final String newFile)
            throws SftpException {
        Assert.isValidString(remoteFile);
        Assert.isValidString(newFile);
        ensureConnected();
        final JFile from = remoteSystem.getFile(PathTools.resolve(remoteDir.getPath(), remoteFile));
        final JFile to = remoteSystem.getFile(PathTools.resolve(remoteDir.getPath(), newFile));
        try {
            from.renameTo(to);
            fireEvent(new SftpRenameFileEvent(this, remoteFile, newFile, remoteDir.getPath()));
        } catch (final IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * The <code>getRealPath()</code> method will initiate getting the real path on the SFTP server.
     *
     * @param path the path to a file or directory
     */
    public String getRealPath(final String path) throws SftpException {
        Assert.isValidString(path);
        final RealPathRequest request = REQUEST_FACTORY
                .getRealPathRequest(((SftpClient) remoteSystem).getVersion());
        request.setPath(path);
        request.execute((SftpClient) remoteSystem);
        return request.getRealPath(config.getServerCharset());
    }

    public boolean isValidPath(final String path) throws SftpException {
        try {
            Assert.isValidString(path);
            final AttributesRequest request = REQUEST_FACTORY
                    .getAttributesRequest(((SftpClient) remoteSystem).getVersion());
            request.setPath(getRealPath(path));
            request.execute((SftpClient) remoteSystem);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The <code>interrupt()</code> method allows interrupting the executing transfer operation.
     */
    public void interrupt() {
        interrupted = true;
    }

    /**
     * The <code>interrupted()</code> allows you know is the interrupt() method used.
     */
    public boolean interrupted() {
        return interrupted;
    }

    /**
     * The <code>reset()</code> allows you reset the interrupt flag.
     */
    public void reset() {
        interrupted = false;
    }

    /**
     * Downloads a file from the remote host using the same filename. The local filename will have
     * the same filename as the remote file which will be updated to reflect the downloaded file.
     * This method must be called after a session is established.
     *
     * @param remoteFile the filename of the file to download
     * @return <code>java.io.File</code>
     * @throws SftpException
     */
    public synchronized File download(final String remoteFile) throws SftpException {
        return download(PathTools.getName(remoteFile), remoteFile);
    }

    /**
     * Downloads a file from the remote host using the filename you specify. The local filename will
     * be given the localFile name. This method must be called after a session is established.
     *
     * @param localFile  The filename to give the downloaded file on the local system
     * @param remoteFile The filename of the file to download
     */
    public synchronized File download(final String localFile, final String remoteFile)
            throws SftpException {
        return resumeDownload(localFile, remoteFile, 0);
    }

    /**
     * Downloads a file from the remote host to the specified <code>java.io.OutputStream</code>.
     * Useful if you want to send downloaded files directly to an <code>OutputStream</code>(for
     * accessing standard console or other redirected I/O operations). This method must be called
     * after a session is establiched.
     *
     * @param out        the <code>java.io.OutputStream</code> to send bytes read from the file
     *                   download
     * @param remoteFile the file from which to download the data from.
     */
    public synchronized void download(final OutputStream out, final String remoteFile)
            throws SftpException {
        Assert.notNull(out);
        Assert.notNull(remoteFile);
        ensureConnected();
        final String remoteFilePath = PathTools.resolve(remoteDir.getPath(), remoteFile);
        final JFile from = remoteSystem.getFile(remoteFilePath);
        mode.download(from, out, 0);
    }

    /**
     * The <code>download</code> method allows you to download a file from the SFTP server to the
     * specified <code> Output Stream</code>, beginning at the specified offset.
     */
    public synchronized void download(final OutputStream out, final String remoteFile,
                                      final long off) throws SftpException {
        Assert.notNull(out);
        Assert.notNull(remoteFile);
        ensureConnected();
        final String remoteFilePath = PathTools.resolve(remoteDir.getPath(), remoteFile);
        final JFile from = remoteSystem.getFile(remoteFilePath);
        mode.download(from, out, off);
    }

    /**
     * Downloads file from remote host starting at the given offset and writes data to the local
     * file with the same remote filename. This method must be called after a session is
     * established.
     *
     * @param remoteFile the file on the remote host to be downloaded
     * @param off        the offset on the remote file to start downloading data from,
     *                   usually equivalent to the number of bytes written in a previous download of a given file
     * @return <code>java.io.File</code>
     * @throws SftpException
     */
    public synchronized File resumeDownload(final String remoteFile, final long off)
            throws SftpException {
        return resumeDownload(remoteFile, remoteFile, off);
    }

    /**
     * Downloads file from remote host starting at the given offset and writes data to the local
     * file with the specified local filemask. This method must be called after a session is
     * established.
     *
     * @param localFile  the local name of the file that will be created
     * @param remoteFile the file on the remote host to be downloaded
     * @param off        the offset on the remote file to start downloading data from,
     *                   usually equivalent to the number of bytes written in a previous download of a given file
     * @return <code>java.io.File</code>
     * @throws SftpException
     */
    public synchronized File resumeDownload(final String localFile, final String remoteFile,
                                            final long off) throws SftpException {
        Assert.notNull(localFile);
        Assert.notNull(remoteFile);
        ensureConnected();
        final JFile from = remoteSystem.getFile(PathTools.resolve(remoteDir.getPath(), remoteFile));
        final JFile to = isAbsolutePath(localFile) ? localSystem.getFile(localFile)
                : localSystem.getFile(localDir, localFile);

        File result = new File(to.getPath());
        if (off <= 0) {
            FileOutputStream fout = null;
            try {
                File parent = result.getParentFile();
                parent.mkdirs();
                fout = new FileOutputStream(result);
                this.targetFile = result;
                mode.download(from, fout, off);
            } catch (SftpException sfe) {
                throw sfe;
            } catch (final Exception e) {
                if (e instanceof SftpException) {
                    throw (SftpException) e;
                }
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(fout);
            }
        } else {
            mode.download(from, to, off);
        }
        return result;
    }

    /**
     * Downloads the specified remote directory into the current local directory.
     * This method must be called after a session is established.
     *
     * @param remoteDirectory the directory on the remote host you wish to download
     */
    public synchronized void downloadDir(final String remoteDirectory) throws SftpException {
        Assert.isValidString(remoteDirectory);
        ensureConnected();
        final JFile curRemoteDir = remoteDir;
        final JFile curLocalDir = localDir;
        try {
            setDir(PathTools.resolve(remoteDir.getPath(), remoteDirectory));
            setLocalDir(makeLocalDir(remoteDirectory));
            final Enumeration files = getDirListing();
            while (files.hasMoreElements() && !interrupted()) {
                final JFile file = (JFile) files.nextElement();
                final String fileName = file.getFilename();
                if (file.isDirectory()) {
                    downloadDir(fileName);
                } else {
                    download(fileName);
                }
            }
        } catch (final IOException e) {
            throw new SftpException(e.getMessage(), e);
        } finally {
            remoteDir = curRemoteDir;
            localDir = curLocalDir;
        }
    }

    /**
     * Downloads the specified remote directory into the current local directory.
     * This method must be called after a session is established.
     *
     * @param remoteDir  the directory on the remote host you wish to download
     * @param retryLimit the number of retrys
     */
    public synchronized void downloadDir(final String remoteDir, final int retryLimit)
            throws SftpException {
        downloadDir(remoteDir, retryLimit, 0);
    }

    /**
     * Downloads the specified remote directory into the current local directory.
     * This method must be called after a session is established.
     *
     * @param remoteDir  the directory on the remote host you wish to download
     * @param retryLimit the number of retrys.
     * @param threadCount Thread count value.
     */
    public synchronized void downloadDir(final String remoteDir, final int retryLimit, final int retryInterval, final int threadCount)
            throws SftpException {
        Assert.greaterOrEqual(threadCount, 0L, "Bad thread count value.");
        if (threadCount == 1 || threadCount == 0) {
            // use sequential download
            downloadDir(remoteDir, retryLimit, retryInterval);
            return;
        }

        //
        // current local and remote directories
        //
        final String lastCurrentRemoteDir = getDir();
        setDir(remoteDir);
        final File lastLocalDir = getLocalDir();

        // keep track of error
        boolean success = false;
        final String dirName = FileTools.getDirectoryName(remoteDir);
        if (!dirName.equals("..")) {
            setLocalDir(makeLocalDir(dirName));
        }
        //
        // obtain the listing of the remote directory
        //
        final Vector fileList = getRemoteFileList(remoteDir);
        //
        // create any empty local subdirectories found on the remote host
        //
        Vector remoteEmptyDirs = getRemoteEmptyDirList(remoteDir);
        makeEmptyLocalDirs(remoteEmptyDirs, new File(remoteDir));
        //
        // store the current remote and local directories
        final String currentRemoteDir = getDir();
        final File currentLocalDir = getLocalDir();
        //
        // initiate the download of each file
        //
        for (int i = 0; i <= retryLimit; i++) {
            //
            // download each file in the list of files
            //
            try {
                downloadDir(currentRemoteDir, currentLocalDir, fileList, threadCount);
                //
                success = true;
            } catch (Exception e) {

                abortDownloadThreads();

                if (i >= retryLimit) {
                    throw sftpException(e);
                }

                if (i < retryLimit) {
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException ie) {
                    }
                }

                disconnect();
                connect();
            }
            //
            if (success) {
                setDir(lastCurrentRemoteDir);
                setLocalDir(lastLocalDir);
                return;
            }
            //
        }
    }

    private void downloadDir(final String currentRemoteDir, final File currentLocalDir, final Vector fileList,
                             final int threadCount) throws IOException
    {
        // reset before population of lists
        downloadHashMap.clear();
        downloadItems.clear();

        int totalFiles = fileList.size();
        int totalThreads = threadCount;
        Vector threadMap = new Vector();

        // initialize the threadMap.
        for (int i = 0; i < totalThreads; i++) {
            threadMap.add(new Vector());
        }

        // distribute the files over the threadMap
        int j = 0;
        for (int i = 0; i < totalFiles; i++) {
            if (j >= threadMap.size()) {
                j = 0;
            }

            // one dimension vector
            Vector thread = (Vector) threadMap.get(j);
            thread.add(fileList.get(i));
            threadMap.setElementAt(thread, j++);
        }

        // insert elements into the downloadItems.
        for (int i = 0; i < threadMap.size(); i++) {

            Vector files = (Vector) threadMap.get(i);
            if (files.size() != 0) {
                SftpDownloadItem item = new SftpDownloadItem(this, currentLocalDir, currentRemoteDir, files);
                downloadItems.add(item);

                // insert elements into the downloadHashMap.

                for (int index = 0; index < files.size(); index++) {
                    downloadHashMap.put(files.get(index).toString(), item);
                }
            }
        }

        for (int i = 0; i < downloadItems.size(); i++) {
            ((SftpDownloadItem) downloadItems.get(i)).start();
        }

        // wait for the threads to complete
        for (int i = 0; i < downloadItems.size(); i++) {
            SftpDownloadItem item = (SftpDownloadItem) downloadItems.get(i);

            // if downloadDir is interrupt, abort worker threads
            if (interrupted()) {
                // abort worker threads
                abortDownloadThreads();
                break;
            }

            if (item.getConnected()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                i--;
            }
        }

        for (int i = 0; i < downloadItems.size(); i++) {
            final Exception error = ((SftpDownloadItem) downloadItems.get(i)).error;
            if (error != null) {
                throw new IOException(error.getMessage(), error);
            }
        }
    }

    // keep track of recursive download items
    private Vector downloadItems = new Vector();
    private HashMap<String,SftpDownloadItem> downloadHashMap = new HashMap<String,SftpDownloadItem>();


    /**
     * Interrupts all recursive download threads.
     */
    public void abortDownloadThreads() {
        for (int i = 0; i < downloadItems.size(); i++) {
            ((SftpDownloadItem) downloadItems.get(i)).cancelTransfer();
        }
    }

    public void abortDownloadThread(String file) {
        SftpDownloadItem item = downloadHashMap.get(file);
        item.interruptTransfer();
    }

    public synchronized void downloadDir(final String remoteDir, final int retryLimit, final int retryInterval)
            throws SftpException {
        //
        // current local and remote directories
        //
        final String lastCurrentRemoteDir = getDir();
        setDir(remoteDir);
        final File lastLocalDir = getLocalDir();

        // keep track of error
        boolean success = false;
        final String dirName = FileTools.getDirectoryName(remoteDir);
        if (!dirName.equals("..")) {
            setLocalDir(makeLocalDir(dirName));
        }
        //
        // obtain the listing of the remote directory
        //
        final Vector fileList = getRemoteFileList(remoteDir);
        //
        // create any empty local subdirectories found on the remote host
        //
        Vector remoteEmptyDirs = getRemoteEmptyDirList(remoteDir);
        makeEmptyLocalDirs(remoteEmptyDirs, new File(remoteDir));
        //
        // store the current remote and local directories
        final String currentRemoteDir = getDir();
        final File currentLocalDir = getLocalDir();
        //
        // initiate the download of each file
        //
        for (int i = 0; i <= retryLimit; i++) {
            try {
                downloadDir(currentRemoteDir, currentLocalDir, fileList);
                success = true;
            } catch (Exception e) {
                if (i >= retryLimit) {
                    throw sftpException(e);
                }

                if (i < retryLimit) {
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException ie) {
                    }
                }

                disconnect();
                connect();
            }

            if (success) {
                setDir(lastCurrentRemoteDir);
                setLocalDir(lastLocalDir);
                return;
            }
        }
    }

    // downloads the listed files one by one, removing each from the list once done
    private void downloadDir(final String currentRemoteDir, final File currentLocalDir, final Vector fileList)
            throws IOException
    {
        File parent = new File(currentRemoteDir);
        while (fileList.size() > 0 && !interrupted()) {
            setDir(currentRemoteDir);
            setLocalDir(currentLocalDir);
            String fileName = (String) fileList.elementAt(0);
            File tempFile = new File(fileName);
            String relativePath = FileTools.getRelativePath(parent, tempFile);
            if (relativePath != null && !relativePath.equals("")) {
                setDir(relativePath);
                setLocalDir(makeLocalDir(relativePath));
            }
            download(tempFile.getName());
            fileList.remove(0);
        }
    }

    // A wrapper around download
    private class SftpDownloadItem extends Thread {

        private Sftp sftp = null;
        private File localDir = null; // remote directory tree
        private String remoteDir = null;
        private boolean connected = true; // currently set to true
        private Vector files = null;
        private File parentFile = null;
        private boolean abortAll = false;
        private int transferMode = Sftp.BINARY;
        private volatile Exception error = null;

        public SftpDownloadItem(final Sftp source,
                                final File currentLocalDir,
                                final String currentRemoteDir,
                                final Vector files) {
            localDir = currentLocalDir;
            remoteDir = currentRemoteDir;
            parentFile = new File(remoteDir);
            this.files = files;
            transferMode = source.getMode();

            // clone a new instance of sftp
            SshParameters sftpParams = new SshParameters(source.params);
            sftp = new Sftp(sftpParams, source.config);

            if (source.lineTerminator != null) {
                sftp.setLineTerminator(source.lineTerminator);
            }

            sftp.setDownloadBlockSize(source.getDownloadBlockSize());
            sftp.setReceiveBufferSize(source.receiveBufferSize);
            sftp.setSendBufferSize(source.sendBufferSize);
            sftp.listeners = source.listeners;

            // disable file access logging
            sftp.disableFileAccessLogging();
        }

        public boolean getConnected() {
            return connected;
        }

        public void interruptTransfer() {
            try {
                sftp.interrupt();
            } catch (Exception e) {
            }
        }

        public void cancelTransfer() {
            try {
                abortAll = true;
                sftp.interrupt();
            } catch (Exception e) {
            }
        }

        public void run() {
            try {
                sftp.connect();
                connected = true;

                // data transfer mode
                if (transferMode == Sftp.ASCII) {
                    sftp.setAscii();
                }

                if (transferMode == Sftp.BINARY) {
                    sftp.setBinary();
                }

                if (transferMode == Sftp.AUTO) {
                    sftp.setAuto(true);
                }

                Enumeration elements = files.elements();
                while (elements.hasMoreElements() && !abortAll) {
                    sftp.reset();
                    sftp.setDir(remoteDir);
                    sftp.setLocalDir(localDir);
                    String fileName = (String) elements.nextElement();
                    File tempFile = new File(fileName);
                    String relativePath = FileTools.getRelativePath(parentFile, tempFile);
                    if (relativePath != null && !relativePath.equals("")) {
                        sftp.setDir(relativePath);
                        File localDirectory = sftp.makeLocalDir(relativePath);
                        sftp.setLocalDir(localDirectory);
                    }

                    try {
                        sftp.download(tempFile.getName());
                    } catch (SftpException se) {
                        // if interrupt signal
                        if (sftp.interrupted()) {
                            continue;
                        } else {
                            throw se;
                        }
                    }
                }

            } catch (Exception e) {
                // keep the error unless the operation was canceled
                if (!abortAll) {
                    error = e;
                }
                return;
            } finally {
                sftp.disconnect();
                connected = false;
            }
        }
    }

    /**
     * The <code>mdownload()</code> method allows downloading multiple files from the SFTP server.
     * The caller passes an <code>Enumeration</code> object to this method, which contains the
     * names of the files to download. It is an error to invoke this method without first creating
     * a session with a remote host.
     *
     * @param fileNames a list of file names
     * @throws SftpException <code>SftpException</code>
     */
    public synchronized void mdownload(final Enumeration fileNames) throws SftpException {
        Assert.notNull(fileNames);
        ensureConnected();
        while (fileNames.hasMoreElements() && !interrupted()) {
            download((String) fileNames.nextElement());
        }
    }

    /**
     * The <code>mdownload()</code> method allows downloading multiple files from the SFTP server.
     * Every remote file matching the regular expression will be downloaded to the local
     * filesystem. It is an error to invoke this method without first creating a session with a
     * remote host.
     *
     * @param regex a regular expression matching the files to download
     * @throws SftpException <code>SftpException</code>
     */
    public synchronized void mdownload(final String regex) throws SftpException {
        Assert.notNull(regex);
        ensureConnected();
        final Vector fileList = new Vector();
        for (final Enumeration files = getDirListing(regex); files.hasMoreElements(); ) {
            final JFile file = (JFile) files.nextElement();
            try {
                if (!file.isDirectory()) {
                    fileList.add(file.getFilename());
                }
            } catch (final RequestException e) {
                throw SftpExceptionFactory.getException(e, file.getFilename());
            } catch (final IOException e) {
                throw new SftpException(e.getMessage(), e);
            }
        }
        mdownload(fileList.elements());
    }

    /**
     * The <code>upload()</code> method uploads a byte array to a remote file on the SFTP server.
     *
     * @param data       a <code>byte</code> array
     * @param remoteFile the filename of the uploaded byte array
     */
    public synchronized void upload(final byte[] data, final String remoteFile)
            throws SftpException {
        upload(data, remoteFile, false);
    }

    public synchronized void upload(final InputStream input, final String remoteFile,
                                    final boolean append) throws SftpException {
        Assert.notNull(remoteFile);
        ensureConnected();
        final JFile to = remoteSystem.getFile(PathTools.resolve(remoteDir.getPath(), remoteFile));
        final long off = computeFileOffset(to, append);
        mode.upload(input, to, off);
    }

    public synchronized void upload(final InputStream input, final String remoteFile)
            throws SftpException {
        upload(input, remoteFile, false);
    }

    public synchronized void upload(final byte[] data, final String remoteFile, final boolean append)
            throws SftpException {
        Assert.notNull(data);
        upload(new ByteArrayInputStream(data), remoteFile, append);
    }

    /**
     * Starts uploading a local file to the SFTP server. The uploaded file uses the same filename as
     * the local file. If you want to set a different filename for the uploaded file, use the
     * <code>upload(File localFile, String remoteFile)</code> method.
     *
     * @param localFile the filename to be uploaded. .
     * @throws SftpException a <code>SftpException</code>
     */
    public synchronized void upload(final File localFile) throws SftpException {
        upload(localFile, false);
    }

    /**
     * Uploads the specified file to the remote host under a temporary name with the extension as
     * suffix, then renames it to the local file name.
     *
     * @param extension the extension for the uploaded file
     * @param localFile the file to upload
     * @throws SftpException
     */
    public synchronized void upload(final String extension, final File localFile)
            throws SftpException {
        if (StringTools.isValidString(extension)) {
            String remoteFileName = (extension.startsWith(".")) ? localFile.getName() + extension
                    : localFile.getName() + "." + extension;
            upload(localFile, remoteFileName);
            if (!interrupted) {
                String newFileName = localFile.getName();
                deleteFile(newFileName);
                renameFile(remoteFileName, newFileName);
            }
        } else {
            upload(localFile, false);
        }
    }

    public synchronized void upload(final File localFile, final boolean append)
            throws SftpException {
        Assert.notNull(localFile);
        upload(localFile, localFile.getName(), append);
    }

    /**
     * Starts uploading a local file to the SFTP server. The uploaded file uses a different filename
     * than the local file. If you want the uploaded file to use the same filename as the local
     * file, use the <code>upload(File localFile)</code> method.
     *
     * @param localFile  the local file
     * @param remoteFile the filename of the uploaded destination file
     * @throws SftpException a <code>SftpException</code>
     */
    public synchronized void upload(final File localFile, final String remoteFile)
            throws SftpException {
        upload(localFile, remoteFile, false);
    }

    public synchronized void upload(final File localFile, final String remoteFile,
                                    final boolean append) throws SftpException {
        if (localFile.isDirectory()) {
            uploadDir(localFile, remoteFile);
        } else {
            InputStream input = null;
            this.targetFile = localFile;
            try {
                input = new FileInputStream(localFile);
                upload(input, remoteFile, append);
            } catch (final IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(input);
            }
        }
    }

    /**
     * Starts uploading a local file to the SFTP server. The uploaded file uses the same filename as
     * the local file. If you want this file to use a different filename use
     * <code>upload(String srcFile, String dstFile)</code>.
     *
     * @param localFile a filename of the source file
     * @throws SftpException <code>SftpException</code>
     */
    public synchronized void upload(final String localFile) throws SftpException {
        upload(localFile, false);
    }

    public synchronized void upload(final String localFile, final boolean append)
            throws SftpException {
        final String remoteFile = isAbsolutePath(localFile) ? new File(localFile).getName()
                : localFile;
        upload(localFile, remoteFile, append);
    }

    /**
     * Uploads the specified local file to the remote host with the name you specify. The uploaded
     * file uses the name that you specify. If you want this file to use the same filename as the
     * local file, use <code>upload(String srcFile)</code>.
     *
     * @param localFile  the file to upload
     * @param remoteFile the name of the file after upload
     * @throws SftpException
     */
    public synchronized void upload(final String localFile, final String remoteFile)
            throws SftpException {
        upload(localFile, remoteFile, false);
    }

    public synchronized void upload(final String localFile, final String remoteFile,
                                    final boolean append) throws SftpException {
        final File to = isAbsolutePath(localFile) ? new File(localFile) : new File(localDir.getPath(),
                localFile);
        upload(to, remoteFile, append);
    }

    /**
     * The <code>resumeUpload()</code> uploads the local file to the remote host beginning at the
     * specified offset. The uploaded file has the same filename as the uploaded file.
     *
     * @param localFile the file to upload.
     */
    public synchronized void resumeUpload(final File localFile, final long off)
            throws SftpException {
        resumeUpload(localFile, localFile.getName(), off);
    }

    /**
     * Uploads the local file to the remote host beginning at the specified offset and writes data
     * to the remote file you specify.
     *
     * @param localFile  the file to upload
     * @param remoteFile the file to write to
     * @param off        the offset of the file to begin sending data
     * @throws SftpException <code>SftpException</code>
     */
    public synchronized void resumeUpload(final File localFile, final String remoteFile,
                                          final long off) throws SftpException {
        Assert.notNull(localFile);
        Assert.isTrue(!localFile.isDirectory(), "local file is directory");
        this.targetFile = localFile;
        final JFile from = localSystem.getFile(localFile.getPath());
        final JFile to = remoteSystem.getFile(PathTools.resolve(remoteDir.getPath(), remoteFile));
        mode.upload(from, to, off);
    }

    /**
     * The <code>resumeUpload()</code> uploads the local file to the remote host beginning at the
     * specified offset. The uploaded file has the same filename as the uploaded file.
     *
     * @param localFile the file to upload.
     */
    public synchronized void resumeUpload(final String localFile, final long off)
            throws SftpException {
        resumeUpload(localFile, localFile, off);
    }

    /**
     * Uploads the local file to the remote host beginning at the specified offset and writes data
     * to the remote file you specify.
     *
     * @param localFile  the file to upload
     * @param remoteFile the file to write to
     * @param off        the offset of the file to begin sending data
     * @throws SftpException <code>SftpException</code>
     */
    public synchronized void resumeUpload(final String localFile, final String remoteFile,
                                          final long off) throws SftpException {
        final File from = isAbsolutePath(localFile) ? new File(localFile) : new File(localDir.getPath(),
                localFile);
        resumeUpload(from, remoteFile, off);
    }

    /**
     * Uploads a directory in the local file system to the remote server. The local directory is
     * either uploaded with the same name or you can assign a different name to the remote
     * directory.
     *
     * @param localDirectory the local directory to upload
     * @throws SftpException a <code>SftpException</code>
     * @see Sftp#uploadDir(File, String) Sftp.uploadDir(File, String)
     **/
    public synchronized void uploadDir(final File localDirectory) throws SftpException {
        uploadDir(localDirectory, localDirectory.getName(), null);
    }

    public synchronized void uploadDir(final File localDirectory, final int retryLimit, final int threadCount)
            throws SftpException {
        uploadDir(localDirectory, retryLimit, null, threadCount);
    }


    /**
     * The <code>uploadDir()</code> uploads a directory from the local file system to the remote
     * server. The local directory is uploaded with the same name.
     *
     * @param localDirectory the local directory to upload
     * @param retryLimit     the number of retrys.
     */
    public synchronized void uploadDir(final File localDirectory, final int retryLimit)
            throws SftpException {
        uploadDir(localDirectory, retryLimit, null);
    }

    /**
     * The <code>uploadDir()</code> uploads a directory with optional extension from the local file
     * system to the remote server. The local directory is uploaded with the same name.
     *
     * @param localDir   the local directory to upload
     * @param extension  the extension for the uploaded items
     * @param retryLimit the number of retrys.
     */
    public synchronized void uploadDir(final File localDir, final int retryLimit, final String extension)
            throws SftpException {
        uploadDir(localDir, retryLimit, 0, extension);
    }

    /**
     * The <code>uploadDir()</code> uploads a directory with optional extension from the local file
     * system to the remote server. The local directory is uploaded with the same name.
     *
     * @param localDir   the local directory to upload
     * @param extension  the extension for the uploaded items
     * @param retryLimit the number of retrys.
     * @param threadCount number of threads.
     */
    public synchronized void uploadDir(final File localDir, final int retryLimit, final String extension, final int threadCount) throws SftpException {
        uploadDir(localDir, retryLimit, 0, extension, threadCount);
    }

    /**
     * The <code>uploadDir()</code> uploads a directory with optional extension from the local file
     * system to the remote server. The local directory is uploaded with the same name.
     *
     * @param localDir   the local directory to upload
     * @param extension  the extension for the uploaded items
     * @param retryLimit the number of retrys.
     */
    public synchronized void uploadDir(final File localDir, final int retryLimit, final int retryInterval, final String extension)
            throws SftpException {
        // Validate source
        Assert.notNull(localDir);
        Assert.isTrue(localDir.exists(), localDir + " doesn't exist");
        Assert.isTrue(localDir.isDirectory(), localDir + " is not a directory");

        ensureConnected();

        // keep track of current directory
        final String lastCurrentDir = getDir();
        if (!localDir.exists()) {
            throw new SftpException("Local file or directory " + localDir.getAbsolutePath()
                    + " does not exist.");
        }
        // keep track of error
        boolean success = false;

        // create top level directory
        try {
            if (!remoteSystem.getFile(remoteDir, localDir.getName()).exists()) {
                makeDir(localDir.getName());
            }
        } catch (final IOException e) {
            throw sftpException(e);
        }
        setDir(localDir.getName());
        //
        // current local directory
        //
        final File lastLocalDir = getLocalDir();
        setLocalDir(localDir);
        //
        // obtain the listing of the local directory
        //
        final Vector fileList = FileTools.listFiles(localDir);
        //
        // store the current directory of the remote host server
        //
        final String currentRemoteDir = getDir();
        //
        // create any empty subdirectories found on the local host
        //
        final Vector emptyDirList = FileTools.getEmptyDirList(localDir);
        makeEmptyDir(emptyDirList, localDir);
        //
        // initiate the upload of each file
        //
        for (int i = 0; i <= retryLimit; i++) {
            //
            // upload each file to the remote host server
            //
            try {

                uploadDir(currentRemoteDir, extension, fileList, localDir);

                success = true;

            } catch (Exception e) {
                if (i >= retryLimit) {
                    throw sftpException(e);
                }

                if (i < retryLimit) {
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (InterruptedException ie) {
                    }
                }

                disconnect();
                connect();
            }

            if (success) {
                setDir(lastCurrentDir);
                setLocalDir(lastLocalDir);
                return;
            }
        }
    }

    /**
     * The <code>uploadDir()</code> uploads a directory with optional extension from the local file
     * system to the remote server. The local directory is uploaded with the same name.
     *
     * @param localDir   the local directory to upload
     * @param extension  the extension for the uploaded items
     * @param retryLimit the number of retrys.
     * @param threadCount number of threads.
     */
    public synchronized void uploadDir(final File localDir, final int retryLimit, final int retryInterval, final String extension, final int threadCount) throws SftpException
    {
        // Validate source
        Assert.notNull(localDir);
        Assert.isTrue(localDir.exists(), localDir + " doesn't exist");
        Assert.isTrue(localDir.isDirectory(), localDir + " is not a directory");

        if (threadCount == 1 || threadCount == 0) {
            uploadDir(localDir, retryLimit, retryInterval, extension);
            return;
        }

        if(threadCount < 0){
            throw new SftpException("Illegal thread count value : " + threadCount + ". Must be greather than zero.");
        }

        ensureConnected();

        // keep track of current directory
        final String lastCurrentDir = getDir();
        if (!localDir.exists()) {
            throw new SftpException("Local file or directory " + localDir.getAbsolutePath()
                    + " does not exist.");
        }
        // keep track of error
        boolean success = false;

        // create top level directory
        try {
            if (!remoteSystem.getFile(remoteDir, localDir.getName()).exists()) {
                makeDir(localDir.getName());
            }
        } catch (final IOException e) {
            throw sftpException(e);
        }
        setDir(localDir.getName());
        //
        // current local directory
        //
        final File lastLocalDir = getLocalDir();
        setLocalDir(localDir);
        //
        // obtain the listing of the local directory
        //
        final Vector fileList = FileTools.listFiles(localDir);
        //
        // store the current directory of the remote host server
        //
        final String currentRemoteDir = getDir();
        //
        // create any empty subdirectories found on the local host
        //
        final Vector emptyDirList = FileTools.getEmptyDirList(localDir);
        makeEmptyDir(emptyDirList, localDir);
        //
        // initiate the upload of each file
        //
        for (int i = 0; i <= retryLimit; i++) {
            //
            // upload each file to the remote host server
            //
            try {

                uploadDir(currentRemoteDir, extension, fileList, localDir, threadCount);

                success = true;

            } catch (Exception e) {

                // abort all upload threads
                abortUploadThreads();

                if (i >= retryLimit) {
                    throw sftpException(e);
                }

                if (i < retryLimit) {
                    try {
                        Thread.sleep(retryInterval * 1000);
                    } catch (Exception e1) {
                    }
                }

                disconnect();
                connect();
            }

            if (success) {
                setDir(lastCurrentDir);
                setLocalDir(lastLocalDir);
                return;
            }
        }
    }

    private void uploadDir(final String currentRemoteDir, final String extension, final Vector fileList, final File localDir) throws IOException
    {
        while (fileList.size() > 0 && !interrupted()) {
            // reset the remote directory on each go around
            setDir(currentRemoteDir);

            // adjust the remote directory

            String fileName = (String) fileList.elementAt(0);

            File file = new File(fileName);

            String relativePath = FileTools.getRelativePath(localDir, file);

            if (StringTools.isValidString(relativePath)) {
                makeDirRecursive(currentRemoteDir + relativePath);
            } else {
                relativePath = currentRemoteDir;

            }

            setDir(relativePath);

            if (file.isFile()) {
                // regular file upload
                upload(extension, file);
            }
            fileList.remove(fileName);
        }
    }

    // another uploadDir that recursively multi-upload files
    private void uploadDir(final String currentRemoteDir, final String extension, final Vector fileList, final File localDir,
                           final int threadCount) throws IOException
    {
        uploadItems.clear();
        uploadHashMap.clear();

        int totalFiles = fileList.size();
        int totalThreads = threadCount;
        Vector threadMap = new Vector();

        // initialize the threadMap.
        for (int i = 0; i < totalThreads; i++) {
            threadMap.add(new Vector());
        }

        // distribute the files over the threadMap
        int j = 0;
        for (int i = 0; i < totalFiles; i++) {
            if (j >= threadMap.size()) {
                j = 0;
            }

            // one dimension vector
            Vector thread = (Vector) threadMap.get(j);
            thread.add(fileList.get(i));
            threadMap.setElementAt(thread, j++);
        }

        // insert elements into the uploadItems.
        for (int i = 0; i < threadMap.size(); i++) {
            Vector files = (Vector) threadMap.get(i);
            if (files.size() != 0) {
                SftpUploadItem item = new SftpUploadItem(this, extension, files, currentRemoteDir, localDir);
                uploadItems.add(item);

                for (int index = 0; index < files.size(); index++) {
                    uploadHashMap.put(files.get(index).toString(), item);
                }
            }
        }

        for (int i = 0; i < uploadItems.size(); i++) {
            ((SftpUploadItem) uploadItems.get(i)).start();
        }

        // wait for the threads to complete
        for (int i = 0; i < uploadItems.size(); i++) {
            SftpUploadItem item = (SftpUploadItem) uploadItems.get(i);
            // if uploadDir is interrupt, abort worker threads
            if (interrupted()) {
                // abort worker threads
                abortUploadThreads();
                break;
            }

            if (item.getConnected()) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                i--;
            }
        }

        for (int i = 0; i < uploadItems.size(); i++) {
            final Exception error = ((SftpUploadItem) uploadItems.get(i)).error;
            if (error != null) {
                throw new IOException(error.getMessage(), error);
            }
        }
    }

    // track upload items
    private Vector uploadItems = new Vector();
    private HashMap<String,SftpUploadItem> uploadHashMap = new HashMap<String,SftpUploadItem>();

    /**
     * Interrupts all recursive upload threads.
     */
    public void abortUploadThreads() {
        for (int i = 0; i < uploadItems.size(); i++) {
            ((SftpUploadItem) uploadItems.get(i)).cancelTransfer();
        }
    }

    public void abortUploadThread(String file) {
        SftpUploadItem item = uploadHashMap.get(file);
        item.interruptTransfer();
    }

    // A wrapper around upload
    private class SftpUploadItem extends Thread {

        private Sftp sftp = null;
        private String extension = null;
        private Vector files = null;
        private File localDir = null;
        private String currentRemoteDir = null;
        private boolean connected = true; // currently set to true
        private File currentFile = null;
        private boolean abortAll = false;
        private int transferMode = Sftp.BINARY;
        private volatile Exception error = null;

        public SftpUploadItem(final Sftp source, final String extension, final Vector files,
                              final String currentRemoteDir, final File localDir) {
            // clone a new instance of sftp
            SshParameters sftpParams = new SshParameters(source.params);
            sftp = new Sftp(sftpParams, source.config);

            if (source.lineTerminator != null) {
                sftp.setLineTerminator(source.lineTerminator);
            }

            sftp.setDownloadBlockSize(source.getDownloadBlockSize());
            sftp.setUploadBlockSize(source.getUploadBlockSize());
            transferMode = source.getMode();
            sftp.setReceiveBufferSize(source.receiveBufferSize);
            sftp.setSendBufferSize(source.sendBufferSize);
            sftp.listeners = source.listeners;

            // disable file access logging
            sftp.disableFileAccessLogging();

            this.extension = extension;
            this.files = files;
            this.currentRemoteDir = currentRemoteDir;
            this.localDir = localDir;
        }

        public boolean getConnected() {
            return connected;
        }

        public void interruptTransfer() {
            try {
                sftp.interrupt();
            } catch (Exception e) {
            }
        }

        public void cancelTransfer() {
            try {
                abortAll = true;
                sftp.interrupt();
            } catch (Exception e) {
            }
        }

        public void run() {
            try {
                sftp.connect();
                connected = true;

                // data transfer mode
                if (transferMode == Sftp.ASCII) {
                    sftp.setAscii();
                }

                if (transferMode == Sftp.BINARY) {
                    sftp.setBinary();
                }

                if (transferMode == Sftp.AUTO) {
                    sftp.setAuto(true);
                }

                Enumeration elements = files.elements();
                while (elements.hasMoreElements() && !abortAll) {
                    sftp.reset();
                    sftp.setDir(currentRemoteDir);
                    String fileName = (String) elements.nextElement();
                    currentFile = new File(fileName);
                    String relativePath = FileTools.getRelativePath(localDir, currentFile);
                    if (StringTools.isValidString(relativePath)) {
                        sftp.makeDirRecursive(currentRemoteDir + relativePath);
                    } else {
                        relativePath = currentRemoteDir;
                    }

                    sftp.setDir(relativePath);

                    try {
                        sftp.upload(extension, currentFile);
                    } catch (SftpException se) {
                        // if interrupt signal
                        if (sftp.interrupted()) {
                            continue;
                        } else {
                            throw se;
                        }
                    }
                }
            } catch (Exception e) {
                if (!abortAll) {
                    error = e;
                }
                return;
            } finally {
                sftp.disconnect();
                connected = false;
            }
        }
    }

    private synchronized void uploadDir(final File localDirectory, final String remoteDirName)
            throws SftpException {
        uploadDir(localDirectory, remoteDirName, null);
    }

    /**
     * The <code>uploadDir</code> method uploads the local directory to the specified remote
     * directory on the SFTP server. The directory can have optional extension. The local directory
     * is uploaded with the same name.
     *
     * @param localDirectory the local <code>java.io.File</code> you wish to upload to the remote
     *                       host
     * @param remoteDirName  the name of the remote directory. You can use this, for example, if you
     *                       want to send files from the local directory <code>j:\oracle</code> to the remote
     *                       directory <code>/home/unix/oracle</code>
     * @param extension      extension for the uploaded items
     * @throws SftpException
     */
    public synchronized void uploadDir(final File localDirectory, final String remoteDirName,
                                       final String extension) throws SftpException {
        Assert.notNull(localDirectory);
        Assert.isTrue(localDirectory.exists(), localDirectory + " doesn't exist");
        Assert.isTrue(localDirectory.isDirectory(), localDirectory + " is not a directory");
        Assert.notNull(remoteDirName);
        ensureConnected();
        final JFile curRemoteDir = remoteDir;
        final JFile curLocalDir = localDir;
        try {
            final JFile newRemoteDir = remoteSystem.getFile(remoteDir, remoteDirName);
            if (!newRemoteDir.exists()) {
                newRemoteDir.createNewDirectory();
            }
            setDir(remoteDirName);
            setLocalDir(localDirectory);
            final Enumeration e = getLocalDirListing(".*");
            while (e.hasMoreElements() && !interrupted()) {
                final File file = (File) e.nextElement();
                if (file.isDirectory()) {
                    uploadDir(file, file.getName(), extension);
                } else {
                    upload(extension, file);
                }
            }
        } catch (SftpException se) {
            throw se;
        } catch (final IOException e) {
            throw new SftpException(e.getMessage(), e);
        } finally {
            remoteDir = curRemoteDir;
            localDir = curLocalDir;
        }
    }

    /**
     * The <code>mupload()</code> method allows uploading multiple files to a remote host. The files
     * must be listed in an <code>Enumeration</code> object.
     *
     * @param fileNames <code>Enumeration</code>
     * @throws SftpException <code>SftpException</code>
     */
    public synchronized void mupload(final Enumeration fileNames) throws SftpException {
        Assert.notNull(fileNames);
        ensureConnected();
        while (fileNames.hasMoreElements() && !interrupted()) {
            upload((String) fileNames.nextElement());
        }
    }

    /**
     * The <code>mupload</code> method uploads multiple files to the remote host. Every local file
     * matching the regular expression is uploaded.
     *
     * @param regex regular expression matching the files you wish to upload
     * @throws SftpException
     */
    public synchronized void mupload(final String regex) throws SftpException {
        Assert.notNull(regex);
        ensureConnected();
        final Vector fileList = new Vector();
        for (final Enumeration files = getLocalDirListing(regex); files.hasMoreElements(); ) {
            final File file = (File) files.nextElement();
            if (!file.isDirectory()) {
                fileList.add(file.getName());
            }
        }
        mupload(fileList.elements());
    }

    public SshHostKeys getHostKeys() {
        final HostKeyVerifier verifier = config.getSshConfiguration().getTransportConfiguration()
                .getHostKeyVerifier();
        return verifier instanceof HostKeyFingerprintVerifier ? ((HostKeyFingerprintVerifier) verifier)
                .getKnownKeys() : null;
    }

    private synchronized void fireEvent(final SftpEvent event) {
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            final SftpListener listener = (SftpListener) i.next();
            event.acceptListener(listener);
        }
    }

    private static long computeFileOffset(final JFile to, final boolean append) throws SftpException {
        try {
            return append && to.exists() ? to.getFilesize() : 0;
        } catch (final IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private boolean isAbsolutePath(final String path) {
        final boolean isUnixDir = path.startsWith("/");
        final boolean isWinDir = path.length() > 2 && Character.isLetter(path.charAt(0))
                && path.charAt(1) == ':' && (path.charAt(2) == '\\' || path.charAt(2) == '/');
        final boolean isUNC = path.startsWith("\\\\");
        final boolean isStrange = path.indexOf(":/") >= 0;
        final boolean isNotParent = !path.startsWith("..") && !path.startsWith(".");
        return (isUnixDir || isWinDir || isUNC || isStrange) && isNotParent;
    }

    private boolean isEmptyDir(final JFile file) throws SftpException {
        boolean empty = true;
        final String lastDir = getDir();
        setDir(file.getFilename());
        for (final Enumeration e = getDirListing(); e.hasMoreElements(); ) {
            final JFile current = (JFile) e.nextElement();
            if (!current.getFilename().equals(".") && !current.getFilename().equals("..")) {
                empty = false;
                break;
            }
        }
        setDir(lastDir);
        return empty;
    }

    private Vector getRemoteEmptyDirList(final String remoteDir) throws SftpException {
        final Vector vector = new Vector();
        final Enumeration e = getDirListing();
        try {
            while (e.hasMoreElements()) {
                final JFile file = (JFile) e.nextElement();
                if (file.isDirectory() && !file.getFilename().equals(".")
                        && !file.getFilename().equals("..")) {

                    if (isEmptyDir(file)) {
                        vector.add(remoteDir + "/" + file.getFilename());
                    } else {
                        final String lastDir = getDir();
                        setDir(file.getFilename());
                        vector.addAll(getRemoteEmptyDirList(remoteDir + "/" + file.getFilename()));
                        setDir(lastDir);
                    }
                }
            }
        } catch (final Exception ex) {
            throw new SftpException(ex.getMessage(), ex);
        }

        return vector;
    }

    public synchronized int getRecursiveDirectoryFileCount(String directory) {
        int count = 0;
        final JFile oldRemoteDir = remoteDir;
        try {
            final String oldCurrentDir = getDir();
            setDir(directory);
            count = getRemoteFileList("").size();
            setDir(oldCurrentDir);
            return count;
        } catch (SftpException se) {
            remoteDir = oldRemoteDir;
            return count;
        }
    }

    public synchronized long getRecursiveDirectorySize(String directory) {
        long size = 0;
        try {
            final String oldCurrentDir = getDir();
            setDir(directory);
            Vector listing = getRemoteFileList("");
            for (int i = 0; i < listing.size(); i++) {
                size += getFilesize(listing.elementAt(i).toString());
            }
            setDir(oldCurrentDir);
            return size;
        } catch (SftpException se) {
            return size;
        }
    }

    public synchronized Vector<JFile> getRemoteFileObjectList(final String remoteDir)
            throws SftpException {
        final Enumeration e = getDirListing();
        final Vector vector = new Vector();
        String originDir = getDir();

        while (e.hasMoreElements()) {
            final JFile file = (JFile) e.nextElement();
            try {
                if (file.isDirectory()) {
                    if (!file.getFilename().equals(".") && !file.getFilename().equals("..")) {
                        final String lastDirectory = getDir();
                        setDir(file.getFilename());
                        vector.addAll(getRemoteFileObjectList(originDir + "/" + file.getFilename()));
                        setDir(lastDirectory);
                    }
                } else {
                    vector.add(file);
                }
            } catch (IOException ex) {
                throw new SftpException(ex.getMessage(), ex);
            }
        }
        return vector;
    }

    public synchronized Vector getRemoteFileList(final String remoteDir) throws SftpException {
        final Enumeration e = getDirListing();
        final Vector vector = new Vector();
        String originDir = getDir();

        while (e.hasMoreElements()) {
            // opens a sub folder and if its a
            // file we add it to the list of files
            // else if its a dir we open that dir
            // and keep looking
            final JFile file = (JFile) e.nextElement();

            try {
                if (file.isDirectory()) {
                    if (!file.getFilename().equals(".") && !file.getFilename().equals("..")) {
                        String lastDirectory = getDir();
                        setDir(file.getFilename());
                        vector.addAll(getRemoteFileList(originDir + "/" + file.getFilename()));
                        setDir(lastDirectory);
                    }
                } else {
                    vector.add(originDir + "/" + file.getFilename());
                }
            } catch (IOException ex) {
                throw new SftpException(ex.getMessage(), ex);
            }
        }
        return vector;
    }

    private Enumeration getDirListingRegex(final JFileFilter filter) throws SftpException {
        ensureConnected();
        try {
            final JFile[] files = remoteDir.listFiles(filter);
            final Vector result = new Vector(Arrays.asList(files));
            fireEvent(new SftpListingEvent(this, result.elements()));
            return result.elements();
        } catch (final RequestException re) {
            throw SftpExceptionFactory.getException(re, remoteDir.getFilename());
        } catch (final IOException e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private byte[] allocateDownloadingBuffer() {
        if (downloadBlockSize != 0) {
            return new byte[downloadBlockSize];
        }

        if (((SftpClient) remoteSystem).getConnection() instanceof SshConnection) {
            final int remotePacketSize = (int) ((SshConnection) ((SftpClient) remoteSystem)
                    .getConnection()).getChannel().getParameters().getLocalPacketSize();
            final int SSH_FXP_DATA_HEADER_SIZE = 13;
            final int bufferSize = remotePacketSize - SSH_FXP_DATA_HEADER_SIZE;
            return new byte[bufferSize > 0 ? bufferSize : SAFE_BLOCK_SIZE];
        } else {
            return new byte[SAFE_BLOCK_SIZE];
        }
    }

    private byte[] allocateUploadingBuffer() {
        if (uploadBlockSize != 0) {
            return new byte[uploadBlockSize];
        }

        if (((SftpClient) remoteSystem).getConnection() instanceof SshConnection) {
            final int remotePacketSize = (int) ((SshConnection) ((SftpClient) remoteSystem)
                    .getConnection()).getChannel().getParameters().getRemotePacketSize();
            final int SSH_FXP_WRITE_HEADER_SIZE = 45;
            final int bufferSize = remotePacketSize - SSH_FXP_WRITE_HEADER_SIZE;
            return new byte[bufferSize > 0 ? bufferSize : SAFE_BLOCK_SIZE];
        } else {
            return new byte[SAFE_BLOCK_SIZE];
        }
    }

    private void deleteRecursive(final JFile dir) throws SftpException {
        try {
            if (!dir.isDirectory()) {
                dir.delete();
                fireEvent(new SftpDeleteFileEvent(
                        this, dir.getFilename(), dir.getParentFile().getPath()));
            } else {
                final JFile[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    final SftpFile file = (SftpFile) files[i];
                    if (file.isDirectory()) {
                        deleteRecursive(file);
                    } else {
                        file.delete();
                        fireEvent(new SftpDeleteFileEvent(
                                this, file.getFilename(), file.getParentFile().getPath()));
                    }
                }
                dir.delete();
                fireEvent(new SftpDeleteDirEvent(this, dir.getFilename(), dir.getParentFile().getPath()));
            }
        } catch (final RequestException re) {
            throw SftpExceptionFactory.getException(re, dir.getPath());
        } catch (final IOException ioe) {
            throw new SftpException(ioe.getMessage(), ioe);
        }
    }

    private void ensureConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("SSH is not connected");
        }
    }

    private AttributesRequest executeAtributesRequest(final String remoteFile)
            throws SftpException {
        Assert.isValidString(remoteFile);
        final AttributesRequest request = REQUEST_FACTORY
                .getAttributesRequest(((SftpClient) remoteSystem).getVersion());
        request.setPath(getRealPathSafe(PathTools.resolve(remoteDir.getPath(), remoteFile)));
        request.execute((SftpClient) remoteSystem);
        return request;
    }

    private void makeEmptyDir(final Vector emptyDirList, final File home) throws SftpException {
        final String currentPath = getDir();
        for (final Enumeration e = emptyDirList.elements(); e.hasMoreElements(); ) {
            final String dirName = (String) e.nextElement();
            final File file = new File(dirName);
            try {
                final String relative = FileTools.getRelativePath(home, file, false);
                if (StringTools.isValidString(relative)) {
                    makeDirRecursive(currentPath + relative);
                }
            } catch (final IOException ex) {
                throw new SftpException(ex.getMessage(), ex);
            }
        }
    }

    private void makeEmptyLocalDirs(final Vector emptyDirs, final File localDir)
            throws SftpException {
        for (Enumeration e = emptyDirs.elements(); e.hasMoreElements(); ) {
            String dirName = (String) e.nextElement();
            File directory = new File(dirName);

            try {
                String relative = FileTools.getRelativePath(localDir, directory, false);
                if (StringTools.isValidString(relative)) {
                    makeLocalDir(relative);
                }
            } catch (IOException ex) {
                throw new SftpException(ex.getMessage(), ex);
            }
        }
    }

    private String getRealPathSafe(final String path) {
        try {
            return getRealPath(path);
        } catch (Exception e) {
            return path;
        }
    }

    private void assertIsDirectory(final String remoteDirectory, final String path)
            throws SftpException
    {
        try {
            final AttributesRequest request = REQUEST_FACTORY
                    .getAttributesRequest(((SftpClient) remoteSystem).getVersion());
            request.setPath(getRealPathSafe(path));
            request.execute((SftpClient) remoteSystem);
            if (request.isDirectory() == null || !request.isDirectory().booleanValue()) {
                throw new Exception("Path '" + remoteDirectory + "' is not a directory.");
            }
        } catch (final SftpException e) {
            // failures of the attributes request itself are passed on
            throw e;
        } catch (final Exception e) {
            throw new SftpException(e.getMessage(), e);
        }
    }

    private SftpException sftpException(final Exception e) {
        return e instanceof SftpException ? (SftpException) e : new SftpException(e.getMessage(), e);
    }

    private class SftpConnectionCloser implements Connection.ConnectionClosedListener {
        private final Sftp sftp;

        public SftpConnectionCloser(final Sftp sftp) {
            this.sftp = sftp;
        }

        public void onConnectionClosed(Connection connection) {
            try {
                SftpClient client = (SftpClient) sftp.remoteSystem;
                client.reader.close();
                client.writer.close();
                client.logger.close();
                client.connection.close();
            } catch (Exception e) {
            }
        }
    }

    private abstract class TransferMode {

        protected final int code;

        protected String fileName = null;

        // 0 while uploading, 1 while downloading
        protected int eventMode = 0;

        protected long endTime = 0;

        protected long startTime = 0;

        protected long totalBytes = 0;

        protected long transferredBytes = 0;

        protected long readBytes = 0;

        protected TransferMode(final int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        public synchronized void download(final JFile from, final JFile to, final long off)
                throws SftpException {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = openIn(from, off);
                out = openOut(to, off);
                download(in, out, from.getFilename(), from.getFilesize() - off, off);
            } catch (final RequestException re) {
                throw SftpExceptionFactory.getException(re, from.getFilename());
            } catch (final IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(in);
                IOTools.close(out);
            }
        }

        public synchronized void download(final JFile from, final OutputStream out, final long off)
                throws SftpException {
            InputStream in = null;
            try {
                final long sourceSize = from.getFilesize();
                in = new JFileInputStream(from, off);
                download(in, out, from.getFilename(), sourceSize - off, off);
            } catch (final RequestException re) {
                throw SftpExceptionFactory.getException(re, from.getFilename());
            } catch (final IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(in);
            }
        }

        public synchronized void upload(final JFile from, final JFile to, final long off)
                throws SftpException {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = openIn(from, off);
                out = openOut(to, off);
                upload(in, out, from.getFilename(), from.getFilesize() - off, off);
            } catch (final RequestException re) {
                throw SftpExceptionFactory.getException(re, to.getFilename());
            } catch (final IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(in);
                IOTools.close(out);
            }
        }

        public synchronized void upload(final InputStream in, final JFile to, final long off)
                throws SftpException {
            OutputStream out = null;
            try {
                out = openOut(to, off);
                upload(in, out, to.getFilename(), in.available(), off);
            } catch (final RequestException re) {
                throw SftpExceptionFactory.getException(re, to.getFilename());
            } catch (final IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                IOTools.close(out);
            }
        }

        protected void copy(final InputStream in, final OutputStream out, final byte[] buf,
                            final long offset) throws SftpException {
        }

        protected void fireProgressEvent() {
            String path = "";
            if (targetFile != null) {
                path = targetFile.getAbsolutePath();
            }

            fireEvent(new SftpProgressEvent(
                    Sftp.this, fileName, remoteDir.getPath(), path, eventMode, transferredBytes, readBytes, totalBytes));
        }

        protected InputStream openIn(final JFile file, final long off) throws IOException {
            return new JFileInputStream(file, off);
        }

        protected OutputStream openOut(final JFile file, final long off) throws IOException {
            return new JFileOutputStream(file, off);
        }

        private void download(final InputStream in, final OutputStream out,
                              final String fileName, final long totalBytes, final long offset)
                throws SftpException {
            this.fileName = fileName;
            this.totalBytes = totalBytes;
            this.eventMode = 1;
            copy(in, out, allocateDownloadingBuffer(), offset);
            fireDownloadEvent();
        }

        private void fireDownloadEvent() {
            fireEvent(new SftpDownloadEvent(Sftp.this, fileName, remoteDir.getPath(), "",
                    transferredBytes, (endTime - startTime)));
        }

        private void fireUploadEvent() {
            fireEvent(new SftpUploadEvent(Sftp.this, fileName, remoteDir.getPath(), "",
                    transferredBytes, (endTime - startTime)));
        }

        private void upload(final InputStream in, final OutputStream out,
                            final String fileName, final long totalBytes, final long offset)
                throws SftpException {
            this.fileName = fileName;
            this.totalBytes = totalBytes;
            this.eventMode = 0;
            copy(in, out, allocateUploadingBuffer(), offset);
            fireUploadEvent();
        }
    }

    private final class AutoMode extends TransferMode {

        private static final int CODE = 0;

        public AutoMode() {
            super(AutoMode.CODE);
        }

        public void download(final JFile from, final JFile to, final long off) throws SftpException {
            final TransferMode mode = getModeFor(from.getFilename());
            mode.download(from, to, off);
        }

        public void download(final JFile from, final OutputStream out, final long off)
                throws SftpException {
            final TransferMode mode = getModeFor(from.getFilename());
            mode.download(from, out, off);
        }

        public void upload(final JFile from, final JFile to, final long off) throws SftpException {
            final TransferMode mode = getModeFor(from.getFilename());
            mode.upload(from, to, off);
        }

        public void upload(final InputStream in, final JFile to, final long off) throws SftpException {
            final TransferMode mode = getModeFor(to.getFilename());
            mode.upload(in, to, off);
        }

        private TransferMode getModeFor(final String fileName) {
            return isTextFile(fileName) ? (TransferMode) new TextMode() : (TransferMode) new BinaryMode();
        }

        private boolean isTextFile(final String fileName) {
            MimetypesFileTypeMap map = new MimetypesFileTypeMap();

            String tmpContentType = map.getContentType(fileName);
            try {
                MimeType type = new MimeType(tmpContentType);
                return type.getPrimaryType().equals("text");
            } catch (MimeTypeParseException e) {
                return false;
            }
        }
    }

    private final class BinaryMode extends TransferMode {

        private static final int CODE = 2;

        public BinaryMode() {
            super(BinaryMode.CODE);
        }

        protected void copy(final InputStream in, final OutputStream out, final byte[] buf,
                            final long offset) throws SftpException {
            transferredBytes = offset;
            readBytes = 0;
            startTime = System.currentTimeMillis();
            fireProgressEvent();
            try {
                int read = in.read(buf);
                while (read != -1 && !Sftp.this.interrupted()) {
                    out.write(buf, 0, read);
                    transferredBytes += read;
                    readBytes = read;
                    fireProgressEvent();
                    read = in.read(buf);
                }
                out.flush();
                endTime = System.currentTimeMillis();
            } catch (Exception e) {
                throw sftpException(e);
            }
        }

        protected InputStream openIn(final JFile file, final long off) throws IOException {
            final JAcl.Mask access = new JAcl.Mask();
            access.setReadData(true);

            final JFileOpenFlags flags = new JFileOpenFlags();
            flags.setOpenExisting(true);
            flags.setReadLock(true);

            final JRandomAccessFile randomAccessFile = file.getRandomAccessFile(flags, access);
            randomAccessFile.setFilePointer(off);
            return new JFileInputStream(randomAccessFile);
        }

        protected OutputStream openOut(final JFile file, final long off) throws IOException {
            final JAcl.Mask access = new JAcl.Mask();
            access.setWriteData(true);

            final JFileOpenFlags flags = new JFileOpenFlags();
            flags.setOpenOrCreate(true);
            flags.setCreateTruncate(off == 0);
            flags.setWriteLock(true);

            final JRandomAccessFile randomAccessFile = file.getRandomAccessFile(flags, access);
            randomAccessFile.setFilePointer(off);
            return new JFileOutputStream(randomAccessFile);
        }
    }

    private final class TextMode extends TransferMode {

        private static final String DEFAULT_SEPARATOR = "\r\n";

        private static final int CODE = 1;

        public TextMode() {
            super(TextMode.CODE);
        }

        protected void copy(final InputStream in, final OutputStream out, final byte[] buf,
                            final long offset) throws SftpException {
            transferredBytes = offset;
            readBytes = 0;
            startTime = System.currentTimeMillis();
            final LineReader reader = getReader(in);
            final LineWriter writer = getWriter(out);
            try {
                fireProgressEvent();
                String line = reader.readLine();
                while (line != null && !Sftp.this.interrupted()) {
                    if (reader.hasDelimiter()) {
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
            } catch (final IOException e) {
                throw new SftpException(e.getMessage(), e);
            } finally {
                reader.safeClose();
                writer.safeClose();
            }
        }

        protected InputStream openIn(final JFile file, final long off) throws IOException {
            final JAcl.Mask access = new JAcl.Mask();
            access.setReadData(true);

            final JFileOpenFlags flags = new JFileOpenFlags();
            flags.setOpenExisting(true);
            flags.setReadLock(true);
            flags.setText(true);

            final JRandomAccessFile randomAccessFile = file.getRandomAccessFile(flags, access);
            randomAccessFile.setFilePointer(off);
            return new JFileInputStream(randomAccessFile);
        }

        protected OutputStream openOut(final JFile file, final long off) throws IOException {
            final JAcl.Mask access = new JAcl.Mask();
            access.setWriteData(true);

            final JFileOpenFlags flags = new JFileOpenFlags();
            flags.setOpenOrCreate(true);
            flags.setCreateTruncate(off == 0);
            flags.setWriteLock(true);
            flags.setText(true);

            final JRandomAccessFile randomAccessFile = file.getRandomAccessFile(flags, access);
            randomAccessFile.setFilePointer(off);
            return new JFileOutputStream(randomAccessFile);
        }

        private String getLocalLineSep() {
            final String result = System.getProperty("line.separator");
            return result != null ? result : DEFAULT_SEPARATOR;
        }

        private LineReader getReader(final InputStream in) {
            final String separator = eventMode == 0 ? getLocalLineSep()
                    : getRemoteLineSep();
            return new LineReader(new BufferedInputStream(in), separator);
        }

        private String getRemoteLineSep() {
            final SftpClient client = (SftpClient) remoteSystem;
            final String result = client.getStringExtension("newline");
            if (result != null) {
                return result;
            } else if (lineTerminator != null) {
                return lineTerminator;
            } else {
                return getLocalLineSep();
            }
        }

        private LineWriter getWriter(final OutputStream out) {
            final String separator = eventMode == 0 ? getRemoteLineSep()
                    : getLocalLineSep();
            return new LineWriter(new BufferedOutputStream(out), separator);
        }
    }
}

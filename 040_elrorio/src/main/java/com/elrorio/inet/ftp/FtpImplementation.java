package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public abstract class FtpImplementation {

    private static final String defaultProxyType;

    /**
     * Default timeout value in milliseconds
     */
    protected static final int DEFAULT_TIMEOUT = 30000; // milliseconds

    /**
     * Default keepAlive value
     */
    protected static final boolean DEFAULT_KEEPALIVE = false;

    /**
     * Default FTP port number
     */
    protected static final int DEFAULT_FTP_PORT = 21;

    /**
     * Default SFTP port number
     */
    protected static final int DEFAULT_SFTP_PORT = 22;

    private static final int defaultBlockSize = 8192;

    private static final int defaultLinger = -1;

    private Vector listeners;

    protected Ftp ftp;
    protected int timeout;
    protected boolean keepAlive;
    protected boolean tcpNoDelay;
    protected int linger;
    protected int blockSize;
    protected String host;
    protected String portAddress;
    protected int port;
    protected String user;
    protected String password;
    protected String account;
    protected String encoding;

    /**
     * A volatile attribute.
     * It is changed from outside a thread.
     */
    protected volatile boolean interrupted;

    // Stores the target file and path, if provided.  It is user-definable.
    protected String targetFile;
    protected String targetPath;

    // This stream is only used if debugging is enabled.
    protected boolean debug;
    protected PrintStream debugStream;

    // Default is disabled.
    protected boolean autoMode;

    // The character encoding specified to be used between the local and remote.
    // Default is null.
    protected String encodingWire;

    // The character encoding specified to be used on the local disk.
    // Default is null.
    protected String encodingDisk;

    protected boolean autoDetectIpv6;

    private static final int defaultProxyPort = 1080;

    protected String proxyUsername;
    protected String proxyPassword;
    protected String proxyHostname;
    protected int proxyPort;
    protected String proxyType;
    private boolean preserveUploadTimestamp;
    private boolean preserveDownloadTimestamp;
    private TimeZone timeZone;

    public FtpImplementation() {
        listeners = new Vector();
        ftp = null;
        timeout = DEFAULT_TIMEOUT;
        keepAlive = DEFAULT_KEEPALIVE;
        tcpNoDelay = true;
        linger = defaultLinger;
        blockSize = defaultBlockSize;
        host = null;
        portAddress = null;
        port = 0;
        user = null;
        password = null;
        account = null;
        encoding = null;
        interrupted = false;
        targetFile = null;
        targetPath = null;
        debug = false;
        debugStream = System.out;
        autoMode = false;
        encodingWire = null;
        encodingDisk = null;
        autoDetectIpv6 = false;
        proxyUsername = null;
        proxyPassword = null;
        proxyHostname = null;
        proxyPort = defaultProxyPort;
        proxyType = defaultProxyType;
        preserveUploadTimestamp = false;
        preserveDownloadTimestamp = false;
        timeZone = TimeZone.getTimeZone(strings[2]);
    }

    /**
     * Sets the ftp session attribute.
     *
     * @param ftpClient the Ftp session object.
     */
    public synchronized void setFtp(Ftp ftpClient) {
        if (ftpClient == null) {
            throw new NullPointerException();
        }

        ftp = ftpClient;
    }

    public synchronized void setTimezone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public synchronized TimeZone getTimeZone() {
        return timeZone;
    }

    public synchronized void setPreserveDownloadTimestamp(boolean preserveDownloadTimestamp) {
        this.preserveDownloadTimestamp = preserveDownloadTimestamp;
    }

    public synchronized boolean getPreserveDownloadTimestamp() {
        return preserveDownloadTimestamp;
    }

    public synchronized boolean getPreserveUploadTimestamp() {
        return preserveUploadTimestamp;
    }

    public synchronized void setPreserveUploadTimestamp(boolean preserveUploadTimestamp) {
        this.preserveUploadTimestamp = preserveUploadTimestamp;
    }

    public synchronized void setAutoDetectIpv6(boolean autoDetect) {
        autoDetectIpv6 = autoDetect;
    }

    public synchronized boolean getAutoDetectIpv6() {
        return autoDetectIpv6;
    }
    
    /**
     * Gets the host name or IP number of the remote host.
     *
     * @return a String representing the host.
     */
    public synchronized String getHost() {
        return host;
    }

    /**
     * Gets the account attribute for establishing a connection.
     *
     * @return a String.
     */
    public synchronized String getAccount() {
        return account;
    }

    /**
     * Turns on (<code>true</code>) or off (<code>false</code>) auto mode.
     * Default is false or off.
     *
     * @param autoMode true or false.
     */
    public synchronized void setAuto(boolean autoMode) {
        this.autoMode = autoMode;
    }

    /**
     * Sets the host name for the desired remote host.
     *
     * @param host a String of the host name or IP number for the remote
     *             host.
     */
    public synchronized void setHost(String host) {
        this.host = host;
    }

    /**
     * Sets the account attribute.
     *
     * @param account a String.
     */
    public synchronized void setAccount(String account) {
        this.account = account;
    }

    /**
     * Returns the port number of this client.
     *
     * @return the port number.
     */
    public synchronized int getPort() {
        return port;
    }

    /**
     * Sets the port number for this Ftp object.
     *
     * @param port the port number.
     */
    public synchronized void setPort(int port) {
        this.port = port;
    }

    /**
     * Gets the user attribute that is used for logging into the remote host.
     *
     * @return a String.
     */
    public synchronized String getUser() {
        return user;
    }

    /**
     * Sets the user attribute for logging into the remote host.
     *
     * @param user a String.
     */
    public synchronized void setUser(String user) {
        this.user = user;
    }

    /**
     * Turns on (<code>true</code>) or off (<code>false</code>) the use of the
     * EPSV method for entering into Passive mode.
     *
     * @param useEPSV a boolean value.
     */
    public abstract void setUseEPSV(boolean useEPSV);

    /**
     * Checks to see if the EPSV method is used.
     *
     * @return a boolean value.
     */
    public abstract boolean getUseEPSV();

    /**
     * Turns on (<code>true</code>) or off (<code>false</code>) the use of EPRT
     * instead of PORT command when in active mode.
     *
     * @param useEPRT a boolean value.
     */
    public abstract void setUseEPRT(boolean useEPRT);

    /**
     * Checks to see if the EPRT command is used.
     *
     * @return a boolean value.
     */
    public abstract boolean getUseEPRT();

    /**
     * Returns the Ftp connection password associated with the user attribute.
     *
     * @return a String.
     */
    public synchronized String getPassword() {
        return password;
    }

    /**
     * Sets the password attribute of the Ftp client.
     *
     * @param password a String.
     */
    public synchronized void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the timeout value of the Ftp client.
     *
     * @return the timeout value of the Ftp client.
     */
    public synchronized int getTimeout() {
        return timeout;
    }

    /**
     * Set the timeout value of the Ftp client. The default is set to
     * DEFAULT_TIMEOUT. Negative values are stored as <code>0</code>.
     *
     * @param timeout specified time in milliseconds.
     */
    public synchronized void setTimeout(int timeout) {
        this.timeout = timeout > 0 ? timeout : 0;
    }

    /**
     * Sets the linger for the Ftp client socket.
     *
     * @param linger specified linger value for the Ftp client.
     */
    public synchronized void setLinger(int linger) {
        this.linger = linger;
    }

    /**
     * Returns the Ftp client linger.
     *
     * @return the linger value for the Ftp client.
     */
    public synchronized int getLinger() {
        return linger;
    }

    /**
     * Sets the keepAlive of the Ftp client.
     *
     * @param keepAlive boolean value.
     */
    public synchronized void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * Returns the keepAlive value of the Ftp client.
     *
     * @return <code>true</code> if keepAlive is enabled.
     */
    public synchronized boolean getKeepAlive() {
        return keepAlive;
    }

    /**
     * Returns the current setting for tcp no delay.
     * Default value is true.  If set to true, outgoing data
     * will be sent without delay. (Nagle's algorithm disabled).
     *
     * @return Whether Nagle's algorithm is enabled or disabled.
     */
    public boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    /**
     * Use this method to enable or disable Nagle's algorithm. Set to true to
     * disable this optimization. Default value is true.
     *
     * @param tcpNoDelay whether to enable or disable Nagle's algorithm.
     */
    public void setTcpNoDelay(boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    /**
     * This method calls the <code>getDiskEncoding</code> method.
     *
     * @return String.
     */
    public synchronized String getEncoding() {
        return getDiskEncoding();
    }

    /**
     * This method calls the <code>setDiskEncoding</code> method.
     *
     * @param encoding the desired encoding.
     */
    public synchronized void setEncoding(String encoding) {
        setDiskEncoding(encoding);
    }

    /**
     * Sets whether an error on the SIZE command is reported.
     *
     * @param error the desired state of this flag.
     */
    public abstract void setErrorOnSizeCommand(boolean error);

    /**
     * Return the status of errorOnSize.
     *
     * @return the status of errorOnSize.
     */
    public abstract boolean getErrorOnSizeCommand();

    /**
     * Returns the state of the interrupted flag.
     *
     * @return the internal state of the interrupted flag.
     */
    public boolean interrupted() {
        return interrupted;
    }

    /**
     * This call turns the interrupted flag to <code>true</code>.
     */
    public void interrupt() {
        interrupted = true;
    }

    /**
     * This call clears the interrupted flag. After it returns the flag is
     * <code>false</code>.
     */
    public void reset() {
        interrupted = false;
    }

    /**
     * Connects to the Ftp server.
     *
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void connect() throws FtpException;

    /**
     * Sets the port number to send when using the PORT method for data
     * transfer.
     *
     * @param portNumber the port number to send.
     */
    public abstract void setDataPort(int portNumber);

    public abstract int getDataPort();

    /**
     * Turns on (<code>true</code>) or off (<code>false</code>) the
     * connectBeforeCommand flag.
     *
     * @param enabled a boolean value.
     */
    public abstract void setConnectBeforeCommand(boolean enabled);

    /**
     * Returns the state of the connectBeforeCommand flag.
     *
     * @return boolean.
     */
    public abstract boolean getConnectBeforeCommand();

    /**
     * Gets the starting port if set to have the port range automatically
     * selected for Active mode.
     *
     * @return starting port.
     */
    public abstract int getDataPortStart();

    /**
     * Gets the ending port if set to have the port range automatically selected
     * for Active mode.
     *
     * @return ending port.
     */
    public abstract int getDataPortEnd();

    /**
     * Sets the starting port of the data port range for Active mode.
     *
     * @param dataPortStart sets the starting port.
     */
    public abstract void setDataPortStart(int dataPortStart);

    /**
     * Sets the ending port of the data port range for Active mode.
     *
     * @param dataPortEnd sets the ending port.
     */
    public abstract void setDataPortEnd(int dataPortEnd);

    /**
     * Connects to the Ftp server. The user can specify
     * whether a login should occur or not with the connect call.
     *
     * @param autoLogin true to log in to the remote host, false otherwise.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void connect(boolean autoLogin) throws FtpException;

    /**
     * Logs a user into the Ftp server.
     *
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void login() throws FtpException;

    /**
     * Changes the password attribute of the user login credentials.
     *
     * @param oldPassword the current password.
     * @param newPassword the new password.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void changePassword(String oldPassword, String newPassword)
            throws FtpException;

    /**
     * Disconnects from the Ftp server.
     */
    public abstract void disconnect();

    /**
     * Query the current connection to see if it's active.
     *
     * @return <code>true</code> if connected.
     */
    public abstract boolean isConnected();

    /**
     * Sends a command to the Ftp server.
     *
     * @param s the command to send.
     * @return the servers last response.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract String issueCommand(String s) throws FtpException;

    /**
     * Sends a command to the Ftp server and checks the return value.
     *
     * @param command the command to send.
     * @return String from the Ftp server's reply.
     * @throws FtpException on an FTP protocol error or error reply code.
     */
    public abstract String issueCommandCheck(String command) throws FtpException;

    /**
     * Checks to see if a specified feature is supported on the Ftp server.
     *
     * @param featureName the name of the feature.
     * @return <code>true</code> if the specified feature is present.
     */
    public abstract boolean isFeatureSupported(String featureName);

    /**
     * Sends a store request to the Ftp server.
     *
     * @param input          stream storing the file to upload.
     * @param filename       name of the file to store on the remote host.
     * @param failIfExists   upload flag.
     * @param offset         the offset in the stream to continue from.
     * @param expectedLength length of the data to upload.
     * @param verifyTransfer transfer flag.
     * @return the remote filename.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract String upload(
            InputStream input,
            String filename,
            boolean failIfExists,
            long offset,
            long expectedLength,
            boolean verifyTransfer
    )
            throws FtpException;

    /**
     * Retrieves a file from the remote host.
     *
     * @param out  the output stream to write to.
     * @param file the name of the file to retrieve.
     * @param r    the restart marker.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void download(OutputStream out, String file, long r)
            throws FtpException;

    /**
     * Returns an input stream for the download method on the Ftp client.
     *
     * @param filename the name of the file to download.
     * @param startOffset file start offset
     * @return an input stream.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract InputStream getInputStream(String filename, long startOffset)
            throws FtpException;

    /**
     * Returns an output stream for the upload method on the Ftp client.
     *
     * @param filename the name of the file to upload.
     * @param append   if <code>true</code> then append to an existing remote file.
     * @param offset   the offset in the stream to continue from.
     * @return an output stream.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract OutputStream getOutputStream(String filename, boolean append, long offset)
            throws FtpException;

    /**
     * Sends a request to the Ftp server to store the file.
     *
     * @param in       stream storing the file to upload.
     * @param filename name of the file to store on the remote host.
     * @return the remote filename.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract String uploadUnique(InputStream in, String filename)
            throws FtpException;

    /**
     * Returns the size of a file on the Ftp server.
     *
     * @param filename the file to query the size of.
     * @return the size of the file.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract long getFileSize(String filename) throws FtpException;

    /**
     * Returns the last modified timestamp for a file on the Ftp server.
     *
     * @param filename the filename to query the timestamp of.
     * @return modified time of the file.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract Date getFileTimeStamp(String filename) throws FtpException;

    /**
     * Sets the creation time of a file on the server.
     *
     * @param filename the file name.
     * @param date     the creation time.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void setFileCreationTime(String filename, Date date)
            throws FtpException;

    /**
     * Sets the file time of the last modification to the data in the file.
     *
     * @param filename the file name.
     * @param date     the modification time.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void setFileModificationTime(String filename, Date date) throws FtpException;

    /**
     * Issues the delete command to delete a file from the Ftp server.
     *
     * @param filename the file name.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void deleteFile(String filename) throws FtpException;

    /**
     * Renames a specified file on the Ftp server.
     *
     * @param from the file name to rename.
     * @param to   the file name to rename to.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void renameFile(String from, String to) throws FtpException;

    /**
     * Returns a Vector of Files.
     *
     * @param path the directory to query for a listing.
     * @return a Vector of files in the directory listing.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract Vector getDirListing(String path) throws FtpException;

    /**
     * Returns a Vector of file names.
     *
     * @param path the directory to query for a listing.
     * @return a Vector of files in the directory listing.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract Vector getNameListing(String path) throws FtpException;

    /**
     * Get the current directory path.
     *
     * @return the current directory string.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract String getDir() throws FtpException;

    /**
     * Sets the Ftp server directory.
     *
     * @param path the path to the desired directory.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void setDir(String path) throws FtpException;

    /**
     * Changes the current Ftp server directory to an upper level.
     *
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void dirUp() throws FtpException;

    /**
     * Creates a directory on the Ftp server.
     *
     * @param path the desired directory name. (can be a relative or full
     *             path.)
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void makeDir(String path) throws FtpException;

    /**
     * Deletes a directory on the Ftp server.
     *
     * @param path    full or relative path to the directory to delete.
     * @param recurse is set to <code>true</code> then the specified directory
     *                and all subdirectories will be removed. Otherwise, the specified
     *                directory must be empty in order to be removed.
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void deleteDir(String path, boolean recurse) throws FtpException;

    /**
     * Gets a text directory listing.
     *
     * @param path the specified directory listing to get.
     * @return a String representing the directory listing.
     * @throws FtpException on an FTP protocol error.
     */
    public synchronized String getDirListingAsString(String path) throws FtpException {
        StringBuffer buf = new StringBuffer();
        Vector v = getDirListing(path);
        int i = 0;

        while (i < v.size()) {
            buf.append(v.elementAt(i).toString()).append(strings[4]);
            i++;
        }

        return buf.toString();
    }

    /**
     * Machine-readable single file listing.
     *
     * @param path path to directory to query (relative or absolute)
     */
    public abstract FtpFile getMachineFileListing(String path) throws FtpException;

    /**
     * Machine-readable directory listing.
     *
     * @param path path to directory to query (relative or absolute)
     */
    public abstract Vector getMachineDirListing(String path) throws FtpException;

    /**
     * Machine-readable directory listing.
     *
     * @param path  path to directory to query (relative or absolute)
     * @param facts selected MLST facts to query for.
     */
    public abstract Vector getMachineDirListing(String path, String facts) throws FtpException;

    /**
     * Get the list of supported features from the FTP server.
     *
     * @return the FTP features supported by the server.
     */
    public abstract Vector getFeatures() throws FtpException;

    /**
     * Get the system type.
     *
     * @return the system type as returned by the server.
     */
    public abstract String getSystemType() throws FtpException;

    /**
     * Sends a NOOP command to the current FTP server and returns the response.
     *
     * @return a String containing the response to the NOOP.
     */
    public abstract String noop() throws FtpException;

    /**
     * Get the current transfer mode.
     *
     * @return current transfer mode set.
     */
    public abstract int getTransferMode();

    /**
     * Sets the transfer mode.
     *
     * @param transferMode the transfer mode to use.
     * @throws FtpException thrown on an invalid transfer mode.
     */
    public abstract void setTransferMode(int transferMode) throws FtpException;

    /**
     * Returns the current status of passive mode.
     *
     * @return true if passive mode is enabled.
     */
    public abstract boolean isPassive();

    /**
     * Turns on (<code>true</code>) or off (<code>false</code>) passive mode.
     *
     * @param passive boolean representing the desired passive state.
     */
    public abstract void setPassive(boolean passive);

    /**
     * Sets the NAT address to report in active mode instead of the local
     * address.
     *
     * @param natAddress address to use when reporting in active mode.
     * @throws FtpException on bad address.
     */
    public abstract void setNATAddress(String natAddress) throws FtpException;

    /**
     * Gets the NAT address to report in active mode.
     *
     * @return NAT address to be reported in active mode.
     */
    public abstract String getNATAddress();

    /**
     * Sets the compression flag.
     *
     * @param compression true to enable compression, false for None.
     */
    public abstract void setCompression(boolean compression);

    /**
     * Returns the current status of the compression flag.
     *
     * @return true if compression is enabled.
     */
    public abstract boolean getCompression();

    public abstract int getResponseCode();

    /**
     * Returns the block size for upload and download transfers.
     *
     * @return the current block transfer size in bytes.
     */
    public synchronized int getBlockTransferSize() {
        return blockSize;
    }

    /**
     * Sets the size of data blocks when uploading and downloading files.
     *
     * @param transferSize the desired block size.
     * @throws IllegalArgumentException if <code>blockSize</code> is 0 or
     *                                  negative.
     */
    public synchronized void setBlockTransferSize(int transferSize) {
        if (transferSize <= 0) {
            throw new IllegalArgumentException(
                    strings[8] + transferSize
            );
        }

        blockSize = transferSize;
    }

    /**
     * Gets the debug state of the Ftp client.
     *
     * @return <code>true</code> if debug is enabled.
     */
    public synchronized boolean getDebug() {
        return debug;
    }

    /**
     * Sets the debug state of the Ftp client. When <code>true</code> debug
     * messages are sent to the debugStream.
     *
     * @param debug boolean indicating the debug state.
     */
    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Gets the debug output stream.
     *
     * @return the current output PrintStream.
     */
    public synchronized PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Sets the debug output stream.
     *
     * @param debugStream debug stream.
     */
    public synchronized void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    /**
     * Adds a listener to the list.
     *
     * @param listener the listener to add.
     */
    public void addListener(FtpListener listener) {
        Vector vector;
        vector = (Vector) this.listeners.clone();
        vector.addElement(listener);
        synchronized (this) {
            this.listeners = vector;
        }
    }

    /**
     * Removes a listener from the list.
     *
     * @param listener the listener to remove.
     */
    public void removeListener(FtpListener listener) {
        Vector vector;
        vector = (Vector) listeners.clone();
        vector.removeElement(listener);
        synchronized (this) {
            this.listeners = vector;
        }
    }

    /**
     * Returns the vector of current listeners.
     *
     * @return a vector of listeners.
     */
    public synchronized Vector getListeners() {
        return listeners;
    }

    /**
     * Sets the listeners vector to the specified vector.
     *
     * @param listeners the vector of listeners.
     */
    public synchronized void setListeners(Vector listeners) {
        this.listeners = listeners;
    }

    /**
     * Sets the file to use for the commands upload or download.
     *
     * @param target the name of the file to the remote host.
     */
    public synchronized void setTargetFile(String target) {
        targetFile = target;
    }

    /**
     * Sets the parent path to use for upload or download.
     *
     * @param target the absolute path to the file.
     */
    public synchronized void setTargetPath(String target) {
        targetPath = target;
    }

    /**
     * Used internally to fire events to the event handlers.
     *
     * @param event Event to fire
     */
    protected synchronized void fireEvent(FtpEvent event) {
        for (Object listener : listeners) {
            event.accept((FtpListener) listener);
        }
    }

    /**
     * Used internally to identify if there are any registered listeners.
     *
     * @return <code>true</code> if there are any registered listeners.
     */
    protected synchronized boolean hasListeners() {
        return (listeners.size() > 0);
    }

    /**
     * Used internally to get a new input stream reader. This method checks the
     * currently set character encoding to determine what encoding to use when
     * creating the reader.
     *
     * @param in the input stream.
     * @return a new InputStreamReader object.
     * @throws FtpException on a UnsupportedEncodingException.
     */
    protected synchronized InputStreamReader getInputStreamReader(InputStream in)
            throws FtpException {

        InputStreamReader isr;
        try {
            if ((encodingWire != null) && (encodingWire.length() > 0)) {
                isr = new InputStreamReader(in, encodingWire);
            } else {
                isr = new InputStreamReader(in, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }

        return isr;
    }

    /**
     * Used internally to get a new output stream writer. This method checks the
     * currently set character encoding to determine what encoding to use when
     * creating the writer.
     *
     * @param out the output stream.
     * @return a new OutputStreamWriter object.
     * @throws FtpException on a UnsupportedEncodingException.
     */
    protected synchronized OutputStreamWriter getOutputStreamWriter(OutputStream out)
            throws FtpException {

        OutputStreamWriter osw = null;
        try {
            if ((encodingWire != null) && (encodingWire.length() > 0)) {
                osw = new OutputStreamWriter(out, encodingWire);
            } else {
                osw = new OutputStreamWriter(out);
            }
        } catch (UnsupportedEncodingException e) {
            throw new FtpException(e.getMessage(), e);
        }

        return osw;
    }

    /**
     * Prints debug output to the <code>debugStream</code> when debugging is
     * enabled. Null or blank output is skipped, and output starting with a
     * certain prefix is replaced by a fixed line.
     *
     * @param output the output to possibly send to the users set debugStream.
     */
    protected synchronized void debugPrint(String output) {
        if (debug) {
            String newOutput = output;

            if (newOutput != null) {
                newOutput = output.trim();
            } else {
                return;
            }

            if (newOutput.length() == 0) {
                return;
            }

            boolean written = output.startsWith(strings[6]);

            if (written) {
                debugStream.println(strings[0]);
                return;
            }

            debugStream.println(output);
        }
    }

    /**
     * Simple method to skip bytes in a stream.
     *
     * @param dataStream the stream to skip bytes on.
     * @param skipValue  the number of bytes to skip.
     * @throws FtpException of the IOException.
     */
    protected void skip(InputStream dataStream, long skipValue)
            throws FtpException {
        try {
            dataStream.skip(skipValue);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * This method is used internally to delete a directory including all
     * subdirectories.
     *
     * @param path specified path to delete.
     * @throws FtpException on an FTP protocol error.
     */
    protected synchronized void deleteDirRecursive(String path)
            throws FtpException {
        String oldDir = getDir();
        setDir(path);

        try {
            Vector v = getDirListing("");

            for (int i = 0; i < v.size(); i++) {
                FtpFile f = (FtpFile) v.elementAt(i);
                String filename = f.getFilename();
                boolean b = f.isDirectory();

                if ((b) && (!(filename.equals("")))) {
                    if (!(filename.equals(strings[7]))) {
                        deleteDir(filename, true);
                    }
                } else if (!b) {
                    deleteFile(filename);
                }
            }
        } finally {
            setDir(oldDir);
        }

        if (!(path.equals(""))) {
            if (!(path.equals(strings[3]))) {
                deleteDir(path, false);
            }
        }
    }

    /**
     * Returns the current disk encoding if set. Otherwise, an empty String or
     * null is returned.
     *
     * @return String with the current encoding, or null if not set.
     */
    public String getDiskEncoding() {
        return encodingDisk;
    }

    /**
     * Set the character encoding used for data stored on the local disk.
     *
     * @param encoding character encoding set for data on local disk.
     */
    public void setDiskEncoding(String encoding) {
        this.encodingDisk = encoding;
    }

    /**
     * Returns the current wire encoding if set. Otherwise, an empty String or
     * null is returned.
     *
     * @return String with the current encoding, or null if not set.
     */
    public String getWireEncoding() {
        return encodingWire;
    }

    /**
     * Set the character encoding used over the network.
     *
     * @param encoding character encoding set for transfers over the wire.
     */
    public void setWireEncoding(String encoding) {
        this.encodingWire = encoding;
    }

    /**
     * Returns the network address to bind to for data connections in Active
     * transfer mode.
     *
     * @return portAddress
     */
    public String getPortAddress() {
        return portAddress;
    }

    /**
     * Sets the network address to bind to for data connections when using
     * Active transfer mode.
     *
     * @param portAddress the local address.
     */
    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
    }

    /**
     * Sets the proxy server details for use, if provided.
     *
     * @param username the username to authenticate with.
     * @param password the password to authenticate with.
     */
    public void setProxyAuthentication(String username, String password) {
        this.proxyUsername = username;
        this.proxyPassword = password;
    }

    /**
     * Returns the username used for proxy authentication.
     *
     * @return proxy username.
     */
    public String getProxyUsername() {
        return proxyUsername;
    }

    /**
     * Returns the password used for proxy authentication.
     *
     * @return proxy password.
     */
    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * Returns the proxy hostname to connect to.
     *
     * @return proxy hostname to connect to.
     */
    public String getProxyHostname() {
        return proxyHostname;
    }

    /**
     * Returns the proxy port to connect to.
     *
     * @return proxy port to connect to.
     */
    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * Gets the name of the current proxy type.
     *
     * @return current proxy type.
     */
    public String getProxyType() {
        return proxyType;
    }

    /**
     * Sets the proxy server for use, if provided.
     *
     * @param hostname the hostname of the proxy server.
     * @param port     the port to use for the proxy server.
     */
    public void setProxyHost(String hostname, int port) {
        this.proxyHostname = hostname;
        this.proxyPort = port;
    }

    /**
     * Sets the type of proxy server to use.
     *
     * @param type the proxy type.
     */
    public void setProxyType(String type) {
        this.proxyType = type;
    }

    /**
     * Clears the current proxy settings, including proxy host and proxy
     * authentication.
     */
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, defaultProxyPort);
        setProxyType(strings[5]);
    }

    /**
     * Reads a response from the FTP server.
     *
     * @throws FtpException on an FTP protocol error.
     */
    public abstract void readResponse() throws FtpException;

    public abstract void setSendBufferSize(int sendBufferSize);

    public abstract void setReceiveBufferSize(int receiveBufferSize);

    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] parts = new String[9];
        int partIndex = 0;
        String text = "";
        int textLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        mainLoop:
        while (true) {
            int key = 54;
            pos++;
            String chunk = text.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                while (true) {
                    if (chars.length <= index) {
                        String piece = new String(chars).intern();
                        switch (mode) {
                            case 0:
                                parts[partIndex++] = piece;
                                if ((pos += chunkLength) < textLength) {
                                    chunkLength = text.charAt(pos);
                                    break;
                                }
                                strings = parts;
                                defaultProxyType = FtpImplementation.strings[1];
                                break mainLoop;
                            default:
                                parts[partIndex++] = piece;
                                if ((pos += chunkLength) < textLength) {
                                    chunkLength = text.charAt(pos);
                                    continue mainLoop;
                                }
                                text = "";
                                textLength = "".length();
                                chunkLength = '\u0002';
                                pos = -1;
                                break;
                        }
                        key = 14;
                        pos++;
                        chunk = text.substring(pos, pos + chunkLength);
                        mode = 0;
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 71;
                            break;
                        case 1:
                            mask = 24;
                            break;
                        case 2:
                            mask = 115;
                            break;
                        case 3:
                            mask = 118;
                            break;
                        case 4:
                            mask = 92;
                            break;
                        case 5:
                            mask = 103;
                            break;
                        default:
                            mask = 29;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
            }
        }
    }

}

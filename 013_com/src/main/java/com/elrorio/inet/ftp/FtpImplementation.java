package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Abstract FTP client implementation.
 */
public abstract class FtpImplementation {

    /** Default timeout is milliseconds. */
    protected static final int DEFAULT_TIMEOUT = 30 * 1000;

    /** Default keep alive. */
    protected static final boolean DEFAULT_KEEPALIVE = false;

    /** Default FTP port. */
    protected static final int DEFAULT_FTP_PORT = 21;

    /** Default SFTP port. */
    protected static final int DEFAULT_SFTP_PORT = 22;

    /** Default number of bytes to be read from or send. */
    private static final int DEFAULT_BLOCK_SIZE = 8192;

    /** Setting for a default buffer. */
    private static final int DEFAULT_BUFFER = -1;

    /** Registered listeners. */
    private Vector listeners = new Vector();

    /** Main FTP interface. */
    protected Ftp ftp = null;

    /** Timeout for the connection - may be set by the user. */
    protected int timeout = DEFAULT_TIMEOUT;

    /** Sets SO_KEEPALIVE option for the connection. */
    protected boolean keepAlive = DEFAULT_KEEPALIVE;

    /**
     * Sets SO_LINGER option for the client. Defaults to <code>-1</code>.
     */
    protected int linger = DEFAULT_BUFFER;

    /** This is the buffer size that will be used in write() methods. */
    protected int blockSize = DEFAULT_BLOCK_SIZE;

    /** Host address. */
    protected String host = null;

    /** Local port address. */
    protected String portAddress = null;

    /** Host port (if needed). */
    protected int port = 0;

    /** User name. */
    protected String user = null;

    /** User password. */
    protected String password = null;

    /** User account information. */
    protected String account = null;

    /** Encoding settings at runtime. */
    protected String encoding = null;

    /**
     * True if the user interrupted any file transfers. This flag will be set to
     * false once the reset() method is called.
     */
    protected volatile boolean interrupted = false;

    /** Name of the target file or directory. */
    protected String targetFile = null;

    /** Path of the target file or directory. */
    protected String targetPath = null;

    /**
     * Enable debug flag. If set to true output will be generated on
     * debugStream.
     */
    protected boolean debug = false;

    /** Print stream for the debugging output. */
    protected PrintStream debugStream = System.out;

    /** Indicates that auto-mode is on. */
    protected boolean autoMode = false;

    /** Encoding for wire. */
    protected String encodingWire = null;

    /** Encoding for disk. */
    protected String encodingDisk = null;

    /** Autodetection of ipv6 address. */
    protected boolean autoDetectIpv6 = false;

    /** Default proxy port. */
    private static final int DEFAULT_PROXY_PORT = 1080;

    /** Default proxy type SOCKS. */
    private static final String DEFAULT_PROXY_TYPE = "SOCKS5";

    /** Proxy username. */
    protected String proxyUsername = null;

    /** Proxy password. */
    protected String proxyPassword = null;

    /** Proxy hostname. */
    protected String proxyHostname = null;

    /** Proxy port. */
    protected int proxyPort = DEFAULT_PROXY_PORT;

    /** Proxy type. */
    protected String proxyType = DEFAULT_PROXY_TYPE;

    /** this option indicates if lastModifiedTimestamp is set on uploads. */
    private boolean preserveUploadTimestamp = false;

    /** this option indicates if lastModifiedTimestamp is set on downloads. */
    private boolean preserveDownloadTimestamp = false;

    /** this holds server TimeZone */
    private TimeZone timeZone = TimeZone.getTimeZone("GMT");

    /**
     * Set the Ftp object.
     *
     * @param ftpObj the Ftp object, must not be null
     */
    public synchronized void setFtp(Ftp ftpObj) {
        // Rejected explicitly, so a null never replaces the current Ftp object.
        if (ftpObj == null) {
            throw new NullPointerException();
        }

        this.ftp = ftpObj;
    }

    /**
     * Sets the timezone to the passed in timezone object.
     *
     * @param timeZone timezone from server
     */
    public synchronized void setTimezone(TimeZone timeZone) {
        // Not checked for null; a null stored here is what getTimeZone returns.
        this.timeZone = timeZone;
    }

    /**
     * Gets the current timezone information.
     *
     * @return current timezone
     */
    public synchronized TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Stored for callers only; nothing in this class reads the flag except its getter.
     */
    public synchronized void setPreserveDownloadTimestamp(boolean value) {
        this.preserveDownloadTimestamp = value;
    }

    public synchronized boolean getPreserveDownloadTimestamp() {
        return preserveDownloadTimestamp;
    }

    public synchronized boolean getPreserveUploadTimestamp() {
        return preserveUploadTimestamp;
    }

    public synchronized void setPreserveUploadTimestamp(boolean value) {
        this.preserveUploadTimestamp = value;
    }

    /**
     * Sets autoDetectIpv6 parameter to the passed in parameter.  This value
     * either turns on or off the application to detect ipv6 data connections.
     *
     * @param autoDetect <span class="booleanValue">true</span>
     *                   if application detects ipv6 or
     *                   <span class="booleanValue">false</span> if it doesn't
     */
    public synchronized void setAutoDetectIpv6(boolean autoDetect) {
        this.autoDetectIpv6 = autoDetect;
    }

    /**
     * Gets autoDetectIpv6 parameter back.
     *
     * @return <span class="booleanValue">true</span> if application detects
     *         ipv6 or <span class="booleanValue">false</span> if doesn't
     */
    public synchronized boolean getAutoDetectIpv6() {
        return autoDetectIpv6;
    }

    /**
     * Get the connection host name.
     *
     * @return connection host name
     */
    public synchronized String getHost() {
        return this.host;
    }

    /**
     * Get the account information.
     *
     * @return account information
     */
    public synchronized String getAccount() {
        return this.account;
    }

    /**
     * Sets the auto-mode on or off.
     *
     * @param set boolean
     */
    public synchronized void setAuto(boolean set) {
        this.autoMode = set;
    }

    /**
     * Set host if not provided as part of the url.
     *
     * @param h host name or address to connect to
     */

    public synchronized void setHost(String h) {
        this.host = h;
    }

    /**
     * Set the account information value.
     *
     * @param value account information value
     */
    public synchronized void setAccount(String value) {
        this.account = value;
    }

    /**
     * gets the host porT
     *
     * @return host port number to connect to
     */
    public synchronized int getPort() {
        return this.port;
    }

    /**
     * Sets the host port number to connect to.
     *
     * @param p host port number to connect to
     */
    public synchronized void setPort(int p) {
        this.port = p;
    }

    /**
     * Get the user name.
     *
     * @return user name
     */
    public synchronized String getUser() {
        return this.user;
    }

    /**
     * Sets the user name to use when logging in.
     *
     * @param username the user name
     */
    public synchronized void setUser(String username) {
        this.user = username;
    }

    /**
     * Sets EPSV command usage to enabled/disabled.
     *
     * @param useEPSV <span class="keyword">true</span> to enable using EPSV
     *                command <span class="keyword">false</span> if disabled
     */
    public abstract void setUseEPSV(boolean useEPSV);

    /**
     * Gets the boolean value if EPSV is enabled or disabled.
     *
     * @return <span class="keyword">true</span> to enable using EPSV command
     *         <span class="keyword">false</span> if disabled
     */
    public abstract boolean getUseEPSV();

    /**
     * Sets EPRT command usage to enabled/disabled.
     *
     * @param useEPRT <span class="keyword">true</span> to enable using EPRT
     *                command <span class="keyword">false</span> if disabled
     */
    public abstract void setUseEPRT(boolean useEPRT);

    /**
     * Gets the boolean value if EPRT is enabled or disabled.
     *
     * @return <span class="keyword">true</span> to enable using EPRT command
     *         <span class="keyword">false</span> if disabled
     */
    public abstract boolean getUseEPRT();

    /**
     * Get the user password.
     *
     * @return user password
     */
    public synchronized String getPassword() {
        return this.password;
    }

    /**
     * Sets the password to use when logging to a server.
     *
     * @param pwd the user password
     */
    public synchronized void setPassword(String pwd) {
        this.password = pwd;
    }

    /**
     * Returns the timeout for the blocking methods. A timeout of zero is
     * interpreted as an infinite timeout.
     *
     * @return timeout in milliseconds
     */
    public synchronized int getTimeout() {
        return timeout;
    }

    /**
     * Sets the timeout for the blocking methods. A timeout of zero is
     * interpreted as an infinite timeout. Negative values are stored as zero.
     *
     * @param t timeout in milliseconds
     */
    public synchronized void setTimeout(int t) {
        // Negative values clamp to zero, which means an infinite timeout. For example, -5 is
        // stored as 0.
        this.timeout = (t > 0) ? t : 0;
    }

    /**
     * Sets SO_LINGER option to the connection.
     *
     * @param n number of seconds to block the port while waiting for closedown
     */
    public synchronized void setLinger(int n) {
        // Stored as given, with no range check. The default of -1 stays until this is called.
        this.linger = n;
    }

    /**
     * Returns SO_LINGER option set to the connection.
     */
    public synchronized int getLinger() {
        return this.linger;
    }

    /**
     * Set the keep-alive state of the connection.
     *
     * @param keepalive state of the connection (on/off)
     */
    public synchronized void setKeepAlive(boolean keepalive) {
        this.keepAlive = keepalive;
    }

    /**
     * Returns the keep-alive flag. The argument is ignored.
     */
    public synchronized boolean getKeepAlive(boolean keepalive) {
        return this.keepAlive;
    }

    /**
     * Returns the disk encoding.
     *
     * @return encoding
     */
    public synchronized String getEncoding() {
        // Returns only the disk encoding, which can differ from the wire encoding once
        // setWireEncoding has been called.
        return getDiskEncoding();
    }

    /**
     * Sets the encoding used to read from the disk and wire in the connection.
     *
     * @param enc encoding
     */
    public synchronized void setEncoding(String enc) {
        // Both encodings get the same value. Call setDiskEncoding or setWireEncoding afterwards to
        // make them differ.
        setDiskEncoding(enc);
        setWireEncoding(enc);
    }

    /**
     * Sets the error on size command flag.
     *
     * @param f new value
     */
    public abstract void setErrorOnSizeCommand(boolean f);

    /** Returns the error on size command flag. */
    public abstract boolean getErrorOnSizeCommand();

    /**
     * Returns true of the user interrupted the transfer operation and false
     * otherwise. The interrupted flag may be set when the interrupt() method
     * has been called. Once reset() is called the flag will be prepared for the
     * next operation.
     *
     * @return true/false
     */
    public boolean interrupted() {
        // Not synchronized. The field is volatile, so a flag set on another thread is seen here.
        return interrupted;
    }

    /**
     * User interrupted the transfer. The flag will be set to true and remains
     * so. To reenable it use the reset() method.
     */
    public void interrupt() {
        // Writes the volatile field without taking the lock, so this call does not wait behind a
        // synchronized method running on another thread.
        interrupted = true;
    }

    /**
     * Reset interrupted flag. Next operation will not be interrupted.
     */
    public void reset() {
        // The flag stays set until this runs, so a later operation would still see the earlier
        // interrupt.
        interrupted = false;
    }

    /**
     * Connect to the server and login immediately.
     *
     * @throws FtpException if any error occurs
     */
    public abstract void connect() throws FtpException;

    /**
     * Sets the data port.
     *
     * @param port data port
     */
    public abstract void setDataPort(int port);

    /**
     * Returns the data port.
     *
     * @return data port
     */
    public abstract int getDataPort();

    /**
     * Sets the connect before command flag.
     *
     * @param connectBeforeCommand new value
     */
    public abstract void setConnectBeforeCommand(boolean connectBeforeCommand);

    /**
     * Returns the connect before command flag.
     *
     * @return connect before command flag
     */
    public abstract boolean getConnectBeforeCommand();

    /**
     * Returns the start of the data port range.
     *
     * @return first data port
     */
    public abstract int getDataPortStart();

    /**
     * Returns the end of the data port range.
     *
     * @return last data port
     */
    public abstract int getDataPortEnd();

    /**
     * Sets the start of the data port range.
     *
     * @param start first data port
     */
    public abstract void setDataPortStart(int start);

    /**
     * Sets the end of the data port range.
     *
     * @param end last data port
     */
    public abstract void setDataPortEnd(int end);

    /**
     * Connect to the server.
     *
     * @throws FtpException if any error occurs
     */
    public abstract void connect(boolean useAccount) throws FtpException;

    /**
     * Connect the client to the server but do not login. Information need to
     * log in must be set prior to login.
     *
     * @throws FtpException if any error occurs
     */
    public abstract void login() throws FtpException;

    /**
     * Change and set new password.
     *
     * @param oldPassword old password
     * @param newPassword new password
     * @throws FtpException if any error occurs
     */
    public abstract void changePassword(String oldPassword, String newPassword) throws FtpException;

    /**
     * Disconnect instance.
     */
    public abstract void disconnect();

    /**
     * Returns true if the client is connected to a remote host and false
     * otherwise.
     *
     * @return true/false
     */
    public abstract boolean isConnected();

    /**
     * Issue given command with/without any parameters (if needed). This
     * function should not be used to issue commands not understood by the
     * client.
     *
     * @param s command
     * @return command output
     * @throws FtpException if any error occurs
     */
    public abstract String issueCommand(String s) throws FtpException;

    /**
     * Issue given command with/without any parameters (if needed). Check if the
     * command executed successfuly and return there response. This method
     * should not be used to issue commands not understood by the client.
     *
     * @param s command
     * @return command output if command succeded
     * @throws FtpException if any error occurs
     */
    public abstract String issueCommandCheck(String s) throws FtpException;

    /**
     * Finds if given function is supported by the server.
     *
     * @param func name of the function to find
     * @return <span class="keyword">true</span> if the function is supported
     */
    public abstract boolean isFeatureSupported(String func);

    /**
     * Upload data to the host.
     *
     * @param in          <code>InputStream</code> to receive data from
     * @param name        name of the file to create (can include relative path)
     * @param append      set to true if the data is supposed to be appended
     * @param startOffset offset at which upload will be started from
     * @param length      length of the data
     * @param lockFile    true if during upload file should be locked
     * @throws FtpException if any error occurs
     */

    public abstract String upload(InputStream in, String name, boolean append, long startOffset, long length,
                                  boolean lockFile) throws FtpException;

    /**
     * Download data from the host.
     *
     * @param out         output <code>OutputStream</code>
     * @param name        file name to obtain data from
     * @param startOffset offset at which download will be started from
     * @throws FtpException if any error occurs
     */
    public abstract void download(OutputStream out, String name, long startOffset) throws FtpException;

    /**
     * Returns activeInputStream that remote file can be read from.
     *
     * @param remoteName  the remote file
     * @param startOffset download should be started at offset
     * @throws FtpException if any error occurs
     */
    public abstract InputStream getInputStream(String remoteName, long startOffset) throws FtpException;

    /**
     * Returns activeOutputStream that remote file can be written to.
     *
     * @param remoteName  the remote file
     * @param startOffset upload should be started at offset
     * @throws FtpException if any error occurs
     */
    public abstract OutputStream getOutputStream(String remoteName, boolean append, long startOffset) throws FtpException;

    /**
     * Upload inStream and store on server as file.
     *
     * @param inStream the data to upload
     * @param path     path to store data in
     * @return filename under which upload was successful
     * @throws FtpException if any error occurs
     */
    public abstract String uploadUnique(InputStream inStream, String path) throws FtpException;

    /**
     * Returns the file size of the current or given by path.
     *
     * @param remoteName the remote filename
     * @return size of specified file
     * @throws FtpException if any error occurs
     */
    public abstract long getFileSize(String remoteName) throws FtpException;

    /**
     * Get the time stamp of specified file name.
     *
     * @param remoteName remote file name
     * @return timestamp of the remote file name
     * @throws FtpException if any error occurs
     */
    public abstract Date getFileTimeStamp(String remoteName) throws FtpException;

    /**
     * Set the time stamp of the file.
     *
     * @param remoteName name of the file or directory
     * @param date       new date
     * @throws FtpException if any error occurs
     */
    public abstract void setFileTimeStamp(String remoteName, Date date) throws FtpException;

    /**
     * Set the creation time of the file.
     *
     * @param remoteName name of the file or directory
     * @param date       new date
     * @throws FtpException if any error occurs
     */
    public abstract void setFileCreationTime(String remoteName, Date date) throws FtpException;

    /**
     * Set the last modification time of the file.
     *
     * @param remoteName name of the file or directory
     * @param date       new date
     * @throws FtpException if any error occurs
     */
    public abstract void setFileModificationTime(String remoteName, Date date) throws FtpException;

    /**
     * Delete a file.
     *
     * @param remoteName name of file to delete
     * @throws FtpException if any error occurs
     */
    public abstract void deleteFile(String remoteName) throws FtpException;

    /**
     * Rename the source file/directory to another path on the remote host.
     *
     * @param oldName old file/directory
     * @param newName new file/directory
     * @throws FtpException if any error occurs
     */
    public abstract void renameFile(String oldName, String newName) throws FtpException;

    /**
     * Return directory listing.
     *
     * @param pathandwild path and wildcard (default *)
     * @return a vector of FTPFile objects
     * @throws FtpException if any error occurs
     */
    public abstract Vector getDirListing(String pathandwild) throws FtpException;

    /**
     * Return the directory names from the host without any details.
     *
     * @param pathandwild path and wildcard (default *)
     * @return listing
     * @throws FtpException if any error occurs
     */
    public abstract Vector getNameListing(String pathandwild) throws FtpException;

    /**
     * Returns the current remote directory.
     *
     * @return current directory
     * @throws FtpException if any error occurs
     */
    public abstract String getDir() throws FtpException;

    /**
     * Changes the current remote directory.
     *
     * @param remoteDir directory to change to
     * @throws FtpException if any error occurs
     */
    public abstract void setDir(String remoteDir) throws FtpException;

    /**
     * Changes to the parent of the current remote directory.
     *
     * @throws FtpException if any error occurs
     */
    public abstract void dirUp() throws FtpException;

    /**
     * Creates a remote directory.
     *
     * @param remoteDir directory to create
     * @throws FtpException if any error occurs
     */
    public abstract void makeDir(String remoteDir) throws FtpException;

    /**
     * Deletes a remote directory.
     *
     * @param remoteDir directory to delete
     * @param recursive true to delete its contents as well
     * @throws FtpException if any error occurs
     */
    public abstract void deleteDir(String remoteDir, boolean recursive) throws FtpException;

    /**
     * Returns directory listing as a string.
     *
     * @param pathandwild path and wildcard (default *)
     * @return string representation of the listing
     * @throws FtpException if any error occurs
     */
    public synchronized String getDirListingAsString(String pathandwild) throws FtpException {
        // Each entry ends with CRLF, including the last one. An empty listing gives an empty
        // string.
        StringBuffer buf = new StringBuffer();
        Vector files = getDirListing(pathandwild);
        for (int i = 0; i < files.size(); i++) {
            // The line text is whatever each listing element's toString produces.
            buf.append(files.elementAt(i).toString()).append("\r\n");
        }
        return buf.toString();
    }

    /**
     * Info about the single file or directory.
     *
     * @param pathandwild path and wildcard (default *)
     * @return FTPFile object
     * @throws FtpException if any error occurs
     */
    public abstract FtpFile getMachineFileListing(String pathandwild) throws FtpException;

    /**
     * Info about the directory of files
     *
     * @return returns a vector of FTPFiles
     * @throws FtpException if any error occurs
     */
    public abstract Vector getMachineDirListing(String directory) throws FtpException;

    /**
     * Info about the directory of files or a specific.
     *
     * @param pathandwild path and wildcard (default *)
     * @return returns a vector of FTPFiles
     * @throws FtpException if any error occurs
     */
    public abstract Vector getMachineDirListing(String directory, String pathandwild) throws FtpException;

    /**
     * Info about the features supported by the remote host.
     *
     * @return a vector of strings
     * @throws FtpException if any error occurs
     */
    public abstract Vector getFeatures() throws FtpException;

    /**
     * Get the systype of the remote server.
     *
     * @return the system type
     * @throws FtpException if any error occurs
     */
    public abstract String getSystemType() throws FtpException;

    /**
     * No operation used to check whether there is a connection on the server.
     *
     * @return response code
     * @throws FtpException if any error occurs
     */
    public abstract String noop() throws FtpException;

    /**
     * Return current server transfer mode.
     *
     * @return transfer mode
     */
    public abstract int getTransferMode();

    /**
     * Set the transfer mode.
     *
     * @param mode data transfer mode
     * @throws FtpException if any error occurs
     */
    public abstract void setTransferMode(int mode) throws FtpException;

    /**
     * Return current mode in which data is transfered through data channels.
     *
     * @return current mode in which data is transfered through data channels
     */
    public abstract boolean isPassive();

    /**
     * Set the mode in which data is generally transfered through data channels.
     *
     * @param set <span class="keyword">true</span> for passive mode
     */
    public abstract void setPassive(boolean set);

    /**
     * Sets the NAT address to the host address.
     *
     * @param addr host address
     * @throws FtpException if any error occurs
     */
    public abstract void setNATAddress(String addr) throws FtpException;

    /**
     * Returns NAT address.
     *
     * @return NAT address
     */
    public abstract String getNATAddress();

    /**
     * Use mode Z to transfer files.
     *
     * @param set <span class="keyword">true</span> to enable compression
     */
    public abstract void setCompression(boolean set);

    /**
     * Returns true if mode Z in enabled.
     *
     * @return <span class="keyword">true</span> on enabled
     */
    public abstract boolean getCompression();

    /**
     * Returns latest response code from the host.
     *
     * @return latest response code from the host
     */
    public abstract int getResponseCode();

    /**
     * Gets number of bytes that are read and written in one block.
     *
     * @return size of the block
     */
    public synchronized int getBlockTransferSize() {
        return this.blockSize;
    }

    /**
     * Sets the number of bytes that are to be read and written in one block.
     *
     * @param blockSize size of data block
     */
    public synchronized void setBlockTransferSize(int blockSize) {
        // Zero or negative sizes are refused, and the previous value is kept.
        if (blockSize <= 0) {
            throw new IllegalArgumentException("wrong block size passed: " + blockSize);
        }
        this.blockSize = blockSize;
    }

    /**
     * Get the debug flag.
     *
     * @return boolean value
     */
    public synchronized boolean getDebug() {
        return this.debug;
    }

    /**
     * Set the debug flag. When on, the output is send to the debugStream.
     *
     * @param dbg debug flag
     */
    public synchronized void setDebug(boolean dbg) {
        this.debug = dbg;
    }

    /**
     * Gets the debug stream.
     *
     * @return print stream
     */
    public synchronized PrintStream getDebugStream() {
        return this.debugStream;
    }

    /**
     * Sets the debug stream.
     *
     * @param out debug print stream
     */
    public synchronized void setDebugStream(PrintStream out) {
        this.debugStream = out;
    }

    // The listener list is never changed in place: a modified copy replaces it.

    /**
     * Adds FTP listener to monitor FTPEvents.
     *
     * @param lis object that will implement FTPListener interface
     */
    public void addListener(FtpListener lis) {
        // The copy is changed and then swapped in under the lock. The Vector that fireEvent is
        // iterating is therefore never modified while it runs.
        synchronized (this) {
            Vector v = (Vector) listeners.clone();
            v.addElement(lis);
            listeners = v;
        }
    }

    /**
     * Removes listener from the FTPImplementation.
     *
     * @param lis object that is implementing <code>FTPListener<code> interface
     */
    public void removeListener(FtpListener lis) {
        // Removes only the first equal element. If the listener was not registered, an unchanged
        // copy is swapped in.
        synchronized (this) {
            Vector v = (Vector) listeners.clone();
            v.removeElement(lis);
            listeners = v;
        }
    }

    /**
     * Get the list of <code>FTPListener</code> objects.
     *
     * @return list of <code>FTPListener</code> objects
     */
    public synchronized Vector getListeners() {
        // Returns the live Vector, not a copy. Changing it changes what fireEvent iterates.
        return listeners;
    }

    /**
     * Sets the list of <code>FTPListener</code> objects.
     *
     * @param listenerObjs list of <code>FTPListener</code> objects
     */
    public synchronized void setListeners(Vector listenerObjs) {
        // The passed Vector itself becomes the list. Changes the caller makes to it later show up
        // in fireEvent.
        this.listeners = listenerObjs;
    }

    /**
     * Set the target file name.
     *
     * @param name target file
     */
    public synchronized void setTargetFile(String name) {
        this.targetFile = name;
    }

    /**
     * Set the target path name.
     *
     * @param path target path
     */
    public synchronized void setTargetPath(String path) {
        this.targetPath = path;
    }

    /**
     * Fire off FTPEvent.
     *
     * @param e Event to fire off
     */
    protected synchronized void fireEvent(FtpEvent e) {
        // Listeners run in registration order while the lock on this object is held.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            FtpListener l = (FtpListener) iterator.next();
            // The event chooses which listener method to call. FtpProgressEvent, for one, skips a
            // null listener.
            e.accept(l);
        }
    }

    /**
     * Determine whether there any Listener objects registered with the current
     * object.
     *
     * @return <span class="keyword">true</span> on listeners found
     */
    protected synchronized boolean hasListeners() {
        return listeners.size() > 0;
    }

    /**
     * Sets the encoding to be used by an input reader. If the encoding is set
     * to <code>null</code> or empty string (length==0) then the default
     * encoding is used.
     *
     * @param in InputStream
     * @return InputStream reader
     * @exception FtpException wrapper exception
     */
    protected synchronized InputStreamReader getInputStreamReader(InputStream in) throws FtpException {
        try {
            // A null or empty wire encoding falls back to the platform default charset.
            if (encodingWire != null && encodingWire.length() > 0) {
                return new InputStreamReader(in, encodingWire);
            }

            return new InputStreamReader(in);
        } catch (Exception e) {
            // Any construction failure, including an unknown charset name, is wrapped with its
            // message.
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Sets the encoding by an output writer. If the encoding is set to
     * <code>null</code> or empty string (length==0) then the default encoding
     * is used.
     *
     * @param out OutputStream
     * @return OutputStream writer
     * @exception FtpException wrapped exception
     */
    protected synchronized OutputStreamWriter getOutputStreamWriter(OutputStream out) throws FtpException {
        try {
            // Same rule as the reader: null or empty means the platform default charset.
            if (encodingWire != null && encodingWire.length() > 0) {
                return new OutputStreamWriter(out, encodingWire);
            }

            return new OutputStreamWriter(out);
        } catch (UnsupportedEncodingException e) {
            // Only an unsupported charset is wrapped here.
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Print the string to the debug stream if debug is enabled. Remove any
     * PASS....
     *
     * @param str string to be printed
     */
    protected synchronized void debugPrint(String str) {
        // Nothing is printed when debug is off or the text is null or blank.
        if (debug && str != null && str.trim().length() != 0) {
            // Case-sensitive prefix check. Any line starting with "PASS" is printed masked, so the
            // text after it is not written to the debug stream.
            if (str.startsWith("PASS")) {
                debugStream.println("PASS ******");
            } else {
                debugStream.println(str);
            }
        }
    }

    /**
     * Skip bytes from an input stream.
     *
     * @param stream InputStream
     * @param bytes number of bytes to skip
     * @throws FtpException if any error occurs
     */
    protected void skip(InputStream stream, long bytes) throws FtpException {
        try {
            while (bytes > 0) {
                long n = stream.skip(bytes);
                if (n <= 0) {
                    if (stream.read() < 0) {
                        break;
                    }
                    n = 1;
                }
                bytes -= n;
            }
        } catch (IOException e) {
            // The I/O failure is wrapped so callers handle only FtpException.
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Deletes a directory recursively.
     *
     * @param path path to be deleted - can be a abs or rel path
     * @throws FtpException if any error occurs
     */
    protected synchronized void deleteDirRecursive(String path) throws FtpException {
        // The current directory is saved first because the walk changes into path. It is restored
        // before the final delete.
        String curDir = getDir(); // store the current dir
        setDir(path); // go into the sub-dir
        // An empty pattern lists the directory just entered.
        Vector files = getDirListing(""); // get the list of files
        for (int i = 0; i < files.size(); i++) {
            FtpFile file = (FtpFile) files.elementAt(i);
            String filename = file.getFilename();
            if (file.isDirectory() == false) {
                deleteFile(filename); // delete the files
            } else {
                // "." and ".." are skipped; following them would walk back into the same or the
                // parent directory.
                if (filename.equals(".") == false && filename.equals("..") == false) {
                    // Names are relative to the directory just entered, and each subdirectory is
                    // deleted recursively.
                    deleteDir(filename, true); // delete the sub-dirs
                }
            }
        }
        // Back in the starting directory, a relative path again names the directory that was just
        // emptied.
        setDir(curDir); // go back to the original folder
        // When path is "." or "..", its contents are removed but the directory itself is kept.
        if (path.equals(".") == false && path.equals("..") == false) {
            // Non-recursive, because the contents are already gone.
            deleteDir(path, false); // delete the now empty folder
        }
    }

    /** Gets a disk encoding. */
    public String getDiskEncoding() {
        // Not synchronized, unlike most other accessors in this class.
        return encodingDisk;
    }

    /** Sets a disk encoding. */
    public void setDiskEncoding(String enc) {
        encodingDisk = enc;
    }

    /** Gets a wire encoding. */
    public String getWireEncoding() {
        return encodingWire;
    }

    /** Sets a wire encoding. */
    public void setWireEncoding(String enc) {
        encodingWire = enc;
    }

    /** Returns client port address. */
    public String getPortAddress() {
        return portAddress;
    }

    /** Sets client port address. */
    public void setPortAddress(String addr) {
        portAddress = addr;
    }

    /**
     * Set proxy authentication: proxy username and proxy password.
     *
     * @param proxyUsername proxy username
     * @param proxyPassword proxy password
     */
    public void setProxyAuthentication(String proxyUsername, String proxyPassword) {
        // Both values are replaced together; passing nulls clears the credentials.
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Returns proxy username.
     *
     * @return proxy username
     */
    public String getProxyUsername() {
        return proxyUsername;
    }

    /**
     * Returns proxy password.
     *
     * @return proxy password
     */
    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * Returns proxy hostname.
     *
     * @return proxy hostname
     */
    public String getProxyHostname() {
        return proxyHostname;
    }

    /**
     * Returns proxy port.
     *
     * @return proxy port
     */
    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * Returns proxy type.
     *
     * @return proxy type
     */
    public String getProxyType() {
        return proxyType;
    }

    /**
     * Set proxy name and port.
     *
     * @param proxyHostname proxy hostname
     * @param proxyPort     proxy port
     */
    public void setProxyHost(String proxyHostname, int proxyPort) {
        this.proxyHostname = proxyHostname;
        this.proxyPort = proxyPort;
    }

    /**
     * Set proxy type.
     *
     * @param proxyType proxy type
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Clears proxy settings to default settings.
     */
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        // A null host with the default port, followed by the default type, restores the initial
        // proxy settings.
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
     * Refreshes the response code by reading the latest response.
     *
     * @throws FtpException if any error occurs
     */
    public abstract void readResponse() throws FtpException;

    /**
     * Sets the size of the output buffer.
     *
     * @param bufferSize size of the ouput buffer
     */
    public abstract void setSendBufferSize(int bufferSize);

    /**
     * Sets the buffer size of the data channel (i.e. SO_RCVBUF).
     *
     * @param bufferSize size of the buffer
     */
    public abstract void setReceiveBufferSize(int bufferSize);

}

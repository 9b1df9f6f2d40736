package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class provides the actual implementation for most of the methods in the Ftp class. This class should only be
 * used internally by the Ftp class.
 */
public abstract class FtpImplementation {
    /**
     * The default timeout for socket operations.
     */
    protected final static int DEFAULT_TIMEOUT = 30000;

    /**
     * The default port to connect to for standard FTP connections.
     */
    protected final static int DEFAULT_FTP_PORT = 21;

    /**
     * The default port to connect to for SSH/SFTP connections.
     */
    protected final static int DEFAULT_SFTP_PORT = 22;

    /**
     * The default size of a block transfer.
     */
    private final static int DEFAULT_BLOCK_SIZE = 8192;

    /**
     * The default socket linger value.
     */
    private final static int DEFAULT_LINGER = -1;

    /**
     * The collection of listeners associated with this object.
     */
    private Vector listeners = new Vector();

    /**
     * The Ftp class that this class is a part of.
     */
    protected Ftp ftp = null;

    /**
     * The time-out value for blocking operations.
     */
    protected int timeout = DEFAULT_TIMEOUT;

    /**
     * The number of seconds socket's will remain open after they've been closed.
     */
    protected int linger = DEFAULT_LINGER;

    /**
     * The size of a block transfer.
     */
    protected int blockSize = DEFAULT_BLOCK_SIZE;

    /**
     * The name of the host to connect to.
     */
    protected String host = null;

    /**
     * The port address for directed connections.
     */
    protected String portAddress = null;

    /**
     * The port to connect to on the host.
     */
    protected int port = 0;

    /**
     * The user name used for authentication.
     */
    protected String user = null;

    /**
     * The password used for authentication.
     */
    protected String password = null;

    /**
     * The account name used for authentication.
     */
    protected String account = null;

    /**
     * The encoding type used for communications.
     */
    protected String encoding = null;

    /**
     * The flag indicating if the current transaction has been interrupted.
     */
    protected volatile boolean interrupted = false;

    /**
     * The name of the file currently being transferred.
     */
    protected String targetFile = null;

    /**
     * The path of the file currently being transferred.
     */
    protected String targetPath = null;

    /**
     * The flag indicating if the current transaction should be logged.
     */
    protected boolean debug = false;

    /**
     * Where debug information is logged to.
     */
    protected PrintStream debugStream = System.out;

    /**
     * Set this to true to have the operating system determined automatically.
     */
    protected boolean autoMode = false;

    /**
     * The encoding to use when communicating over the wire.
     */
    protected String encodingWire = null;

    /**
     * The encoding to use when saving to disk.
     */
    protected String encodingDisk = null;

    private final static int DEFAULT_PROXY_PORT = 1080;

    private final static String DEFAULT_PROXY_TYPE = decode(toChars(""));

    /**
     * The proxy authentication username.
     */
    protected String proxyUsername = null;

    /**
     * The proxy authentication password.
     */
    protected String proxyPassword = null;

    /**
     * The hostname of the proxy host being used.
     */
    protected String proxyHostname = null;

    /**
     * The port of the proxy host being used.
     */
    protected int proxyPort = DEFAULT_PROXY_PORT;

    /**
     * The type of proxy being used.
     */
    protected String proxyType = DEFAULT_PROXY_TYPE;

    /**
     * The array of Strings used by this class.
     */
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    /**
     * Sets the Ftp object that's set to this class.
     *
     * @param ftp the Ftp object associated with this class.
     */
    public synchronized void setFtp(Ftp ftp) {
        if (ftp == null) {
            throw new NullPointerException();
        }
        this.ftp = ftp;
    }

    /**
     * Returns the hostname that the client is/will connect to.
     *
     * @return the hostname or IP address of the host that the client is/will connect to.
     */
    public synchronized String getHost() {
        return host;
    }

    /**
     * Returns the account used for authentication.
     *
     * @return the account used for authentication.
     */
    public synchronized String getAccount() {
        return account;
    }

    /**
     * If this value is set to true, then an operating system will be determined automatically.
     *
     * @param auto indicates if an operating system should be determined automatically
     */
    public synchronized void setAuto(boolean auto) {
        autoMode = auto;
    }

    /**
     * Sets the hostname that the client is going to connect to.
     *
     * @param host the hostname or IP address of the host that the client is going to connect to.
     */
    public synchronized void setHost(String host) {
        this.host = host;
    }

    /**
     * Sets the account used for authentication.
     *
     * @param account the account used for authentication.
     */
    public synchronized void setAccount(String account) {
        this.account = account;
    }

    /**
     * Returns the port on the host that the client is logging in to.
     *
     * @return the port number on the host that the client is logging in to.
     */
    public synchronized int getPort() {
        return port;
    }

    /**
     * Sets the port on the host that the client is logging in to.
     *
     * @param port the port number that the client is going to login to.
     */
    public synchronized void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns the user name associated with the client.
     *
     * @return the user name associated with the client.
     */
    public synchronized String getUser() {
        return user;
    }

    /**
     * Sets the user name to associate with the client.
     *
     * @param user the user name to associate with the client.
     */
    public synchronized void setUser(String user) {
        this.user = user;
    }

    /**
     * Specifies if the client should use extended passive mode.
     *
     * @param isUseEPSV indicates if the client should use extended passive mode
     */
    public abstract void setUseEPSV(boolean isUseEPSV);

    /**
     * Indicates if the client should use extended passive mode.
     *
     * @return <code>true</code> if the client will use extended passive mode
     * @see #setUseEPSV
     */
    public abstract boolean getUseEPSV();

    /**
     * Specifies if the client should use extended active mode (using the EPRT command).
     *
     * @param isUseEPRT indicates if the client should use extended active mode
     */
    public abstract void setUseEPRT(boolean isUseEPRT);

    /**
     * Indicates if the client should use extended active mode (using the EPRT command).
     *
     * @return <code>true</code> if the client will use extended active mode
     * @see #setUseEPRT
     */
    public abstract boolean getUseEPRT();

    /**
     * Retrieves the password associated with the user name.
     *
     * @return the password associated with the user name.
     */
    public synchronized String getPassword() {
        return password;
    }

    /**
     * Associates a password with the user name.
     *
     * @param password the password to be associated with the user name.
     */
    public synchronized void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the number of milliseconds that blocking operations will not exceed.
     *
     * @return the number of miliseconds that blocking operations should be in progress.
     */
    public synchronized int getTimeout() {
        return timeout;
    }

    /**
     * Sets the amount of time that should be used to timeout blocking operations.
     *
     * @param timeout the number of milliseconds that blocking operations will not exceed.
     */
    public synchronized void setTimeout(int timeout) {
        this.timeout = timeout > 0 ? timeout : 0;
    }

    /**
     * Sets the number of seconds socket's will remain open after they've been closed.
     *
     * @param linger the number of seconds socket's will stay open once they've been closed.
     */
    public synchronized void setLinger(int linger) {
        this.linger = linger;
    }

    /**
     * Returns the number of seconds socket's will remain open once they've been closed.
     *
     * @return the number of seconds sockets will remain open once they've been closed.
     */
    public synchronized int getLinger() {
        return linger;
    }

    /**
     * Returns the disk encoding that the client will use. This is the encoding the client uses when it both reads from
     * and writes to disk.
     *
     * @return the disk encoding that the client will use.
     */
    public synchronized String getEncoding() {
        return getDiskEncoding();
    }

    /**
     * Sets the disk encoding type the client will use.
     *
     * @param encoding disk encoding type.
     */
    public synchronized void setEncoding(String encoding) {
        setDiskEncoding(encoding);
    }

    /**
     * Specifies if an error should be raised on a SIZE command.
     *
     * @param isError raise or not
     */
    public abstract void setErrorOnSizeCommand(boolean isError);

    /**
     * Indicates if an error should be raised on a SIZE command.
     *
     * @return raise or not
     * @see #setErrorOnSizeCommand
     */
    public abstract boolean getErrorOnSizeCommand();

    /**
     * Returns the flag indicating if the current transaction has been interrupted by the user.
     *
     * @return <code>true</code> if the current transaction has been interrupted.
     */
    public boolean interrupted() {
        return interrupted;
    }

    /**
     * Interrupts any blocking transactions that are in progress.
     */
    public void interrupt() {
        interrupted = true;
    }

    /**
     * Resets the flag indicating if blocking transactions should continue.
     */
    public void reset() {
        interrupted = false;
    }

    /**
     * Attempts to connect to the host and login using the name and password provided.
     */
    public abstract void connect() throws FtpException;

    /**
     * Sets the port to initiate data connections on.
     *
     * @param port the port number to initiate data connections on.
     */
    public abstract void setDataPort(int port);

    /**
     * Gets the port that data connections will be initiated on.
     *
     * @return the port that data connections will be initiated on.
     */
    public abstract int getDataPort();

    /**
     * An indicator whether or not to issue a PORT command before calling methods that require a data connection.
     *
     * @param isConnect indicates if a PORT command should be issued
     */
    public abstract void setConnectBeforeCommand(boolean isConnect);

    /**
     * An indicator whether or not to issue a PORT command before calling methods that require a data connection.
     *
     * @return <code>true</code> if a PORT command will be issued before calling methods that require a data connection.
     */
    public abstract boolean getConnectBeforeCommand();

    /**
     * Returns the number of the port that the data port range starts at.
     *
     * @return the number of the port that the data port range starts at.
     */
    public abstract int getDataPortStart();

    /**
     * Returns the number of the port that the data port range ends at.
     *
     * @return the number of the port that the data port range ends at.
     */
    public abstract int getDataPortEnd();

    /**
     * Sets the port that data connections will start with (inclusive).
     *
     * @param num the start port of the data range.
     */
    public abstract void setDataPortStart(int num);

    /**
     * Sets the port that data connections will end at(exclusive).
     *
     * @param num the end port of the data range.
     */
    public abstract void setDataPortEnd(int num);

    /**
     * Attempts to connect to the host and login using the name and password provided.
     *
     * @param useProxy whether to connect with or without the proxy
     */
    public abstract void connect(boolean useProxy) throws FtpException;

    /**
     * Attempts to login with the user name and password provided.
     */
    public abstract void login() throws FtpException;

    /**
     * Attempts to change the password associated with the current user. The parameter must be the user's current
     * password and newPass must be the new password.
     *
     * @param password the current password.
     * @param newPass  the new desired password.
     */
    public abstract void changePassword(String password, String newPass)
            throws FtpException;

    /**
     * Attempts to disconnect from the host. This will stop any transactions that are running.
     */
    public abstract void disconnect();

    /**
     * Returns the connected state of this transaction.
     *
     * @return <code>true</code> if the client is currently connected
     */
    public abstract boolean isConnected();

    /**
     * Issues the command provided to the server and returns the server's response. This method can be used to perform
     * non-standard operations on the server.
     *
     * @param command the command to be issued to the server.
     * @return the response from the server.
     */
    public abstract String issueCommand(String command)
            throws FtpException;

    /**
     * Issues the command provided to the server and returns the server's response, throwing an exception if the
     * response code is an error.
     *
     * @param command the command to be issued to the server.
     * @return the response from the server.
     */
    public abstract String issueCommandCheck(String command)
            throws FtpException;

    /**
     * Indicates if the connected FTP server has the desired feature.
     *
     * @param featureName the feature name to look for.
     * @return true if the server has the feature.
     */
    public abstract boolean isFeatureSupported(String featureName);

    /**
     * Uploads the incoming InputStream onto the server, saving it as filename.
     *
     * @param is       the InputStream to save to the server.
     * @param filename the name to save the InputStream as.
     * @param append   indicates if the InputStream should be appended to an existing file
     * @param startPos the position to start uploading from (if supported)
     * @param fileSize the size of the file being transferred (used for firing progress events)
     * @param isBinary indicates if the file should be uploaded in binary mode
     * @return the result of the upload
     */
    public abstract String upload(InputStream is, String filename,
                                  boolean append, long startPos, long fileSize, boolean isBinary) throws FtpException;

    /**
     * Downloads the file to the OutputStream.
     *
     * @param os          the OutputStream to write the file to.
     * @param filename    the name of the file on the server to download.
     * @param downloadPos the position to start downloading from (if supported)
     */
    public abstract void download(OutputStream os, String filename,
                                  long downloadPos) throws FtpException;

    /**
     * Returns the InputStream associated with the current file. This method should only be used if the
     * download(OutputStream) method will not work for your situation.
     *
     * @param filename  the name of the file on the server to download.
     * @param resumePos indicates if the download should be resumed from the specified position (if supported)
     */
    public abstract InputStream getInputStream(String filename, long resumePos) throws FtpException;

    /**
     * Returns the OutputStream associated with the file. This method should only be used if the upload(InputStream)
     * method will not work for your situation.
     *
     * @param filename the name of the file on the server to upload to.
     * @param append   indicates if the file is to be appended to (if it exists)
     * @param fileSize the size of the file that's being uploaded (used for progress events)
     * @return the OutputStream to write to.
     */
    public abstract OutputStream getOutputStream(String filename,
                                                 boolean append, long fileSize) throws FtpException;

    /**
     * Uploads the incoming InputStream onto the server and saves it using a filename specified by the server (hence,
     * the naming will be unique).
     *
     * @param inputStream the InputStream to save to the server.
     * @param filename    the name to save the file as.
     * @return the file stored on the server.
     */
    public abstract String uploadUnique(InputStream inputStream, String filename)
            throws FtpException;

    /**
     * Retrieves the size of the file provided.
     *
     * @param filename the name of the file being queried for size.
     * @return the size of the file.
     */
    public abstract long getFileSize(String filename) throws FtpException;

    /**
     * Retrieves the modification timestamp of the file provided.
     *
     * @param filename the name of the file being queried for timestamp.
     * @return the modification timestamp of the file.
     */
    public abstract Date getFileTimeStamp(String filename) throws FtpException;

    /**
     * Sets the modification timestamp of the file provided.
     *
     * @param filename the name of the file being queried for timestamp.
     * @param date     the date to set on the remote file (server local time)
     */
    public abstract void setFileTimeStamp(String filename, final Date date)
            throws FtpException;

    /**
     * Attempts to set the creation time of a remote file.
     *
     * @param filename the file to set the creation time on
     * @param date     the date to set the creation time to (server local time)
     * @throws FtpException
     */
    public abstract void setFileCreationTime(String filename, final Date date)
            throws FtpException;

    /**
     * Attempts to set the modification time of a remote file.
     *
     * @param filename the file to set the modification time on
     * @param date     the date to set the modification time to (server local time)
     * @throws FtpException
     */
    public abstract void setFileModificationTime(String filename, final Date date)
            throws FtpException;

    /**
     * Deletes the provided file from the server.
     *
     * @param filename the name of the file to delete from the server.
     */
    public abstract void deleteFile(String filename) throws FtpException;

    /**
     * Renames the source file to the destination file.
     *
     * @param sourceFile the name of the file to rename.
     * @param destFile   the name to change the file to.
     */
    public abstract void renameFile(String sourceFile, String destFile)
            throws FtpException;

    /**
     * Returns a Vector object containing the contents of the directory.
     *
     * @param arg the path to be queried. This may be a file or directory.
     * @return a Vector containing the contents of the directory.
     */
    public abstract Vector getDirListing(String arg)
            throws FtpException;

    /**
     * Returns a Vector object containing the names of the files in the provided path.
     *
     * @param arg the path to be queried. This may be a file or directory.
     * @return a Vector containing the names of the directory.
     */
    public abstract Vector getNameListing(String arg)
            throws FtpException;

    /**
     * Returns the current directory on the server.
     *
     * @return the current directory on the server.
     */
    public abstract String getDir() throws FtpException;

    /**
     * Sets the current directory on the server.
     *
     * @param newPath the name of the directory to change to.
     */
    public abstract void setDir(String newPath)
            throws FtpException;

    /**
     * Sets the directory on the server to the parent directory.
     */
    public abstract void dirUp() throws FtpException;

    /**
     * Makes the directory provided.
     *
     * @param dirName the name of the directory to create on the server.
     */
    public abstract void makeDir(String dirName) throws FtpException;

    /**
     * Removes the directory arg. If the removeFiles flag is set to true all files within the directory will be
     * removed before the directory is.
     *
     * @param dir         the directory to be removed.
     * @param removeFiles indicates if the contents of the directory should be removed as well
     */
    public abstract void deleteDir(String dir, boolean removeFiles)
            throws FtpException;

    /**
     * Returns a String object that contains information about the files in the provided directory, one entry per
     * listing element.
     *
     * @param arg the directory to return the information about.
     */
    public synchronized String getDirListingAsString(String arg)
            throws FtpException {
        StringBuffer buf = new StringBuffer();

        Vector dirListing = getDirListing(arg);
        for (int i = 0; i < dirListing.size(); i++) {
            buf.append(dirListing.elementAt(i).toString()).append(STRINGS[0]);
        }

        return buf.toString();
    }

    /**
     * Returns an FtpFile representing the argument arg.
     *
     * @param arg the name of the file (or directory) to obtain information about.
     * @return an FtpFile representing the file or directory.
     */
    public abstract FtpFile getMachineFileListing(String arg)
            throws FtpException;

    /**
     * Returns a Vector object containing the contents of the directory in machine-readable form.
     *
     * @param arg the path to be queried. This must be a directory.
     * @return a Vector containing the contents of the directory.
     */
    public abstract Vector getMachineDirListing(String arg)
            throws FtpException;

    /**
     * Returns a Vector object containing the contents of the directory at the specified depth in machine-readable
     * form.
     *
     * @param arg   the path to be queried. This must be a directory.
     * @param depth the depth of the listing.
     * @return a Vector containing the contents of the directory.
     */
    public abstract Vector getMachineDirListing(String arg, String depth)
            throws FtpException;

    /**
     * Queries the server for it's features and returns the list of features that the server supports.
     *
     * @return a Vector containing the list of features that the server supports.
     */
    public abstract Vector getFeatures() throws FtpException;

    /**
     * Returns the server's operating system.
     *
     * @return the server's operating system.
     */
    public abstract String getSystemType() throws FtpException;

    /**
     * Sends a null command to the server to test the link connectivity. If the link is ok, then the method will return
     * without an exception being thrown and the response from the server is returned. If an exception is thrown then
     * the connection to the server is broken.
     *
     * @return the response from the server that acknowledges the NOOP.
     */
    public abstract String noop() throws FtpException;

    /**
     * Returns the currently used transfer mode.
     *
     * @return the currently used transfer mode.
     */
    public abstract int getTransferMode();

    /**
     * Sets the transfer mode used for file transfers. Mode can be binary or ASCII.
     *
     * @param mode the mode to set it to, ASCII or BINARY.
     */
    public abstract void setTransferMode(int mode)
            throws FtpException;

    /**
     * Returns a boolean value indicating if the passive connection mode is being used.
     *
     * @return <code>true</code> if passive mode is being used.
     */
    public abstract boolean isPassive();

    /**
     * Sets a boolean value indicating if read / write transactions should be done via passive mode.
     *
     * @param isPassive passive-mode indicator
     */
    public abstract void setPassive(boolean isPassive);

    /**
     * Sets the NAT address that the PASV command will use. This only needs to be set when a NAT device sends back an
     * private address that it is using and the returned address needs to be translated to the address sent.
     *
     * @param natAddress nat address
     */
    public abstract void setNATAddress(String natAddress)
            throws FtpException;

    /**
     * An indicator as to whether or not to use compression.
     *
     * @param isCompression compression indicator
     */
    public abstract void setCompression(boolean isCompression);

    /**
     * An indicator as to whether or not to use compression.
     *
     * @return <code>true</code> if compression is being used.
     */
    public abstract boolean getCompression();

    /**
     * Returns the response code of the last request.
     *
     * @return the server's response code used for the current transaction.
     */
    public abstract int getResponseCode();

    /**
     * Returns the size of the data block used during transfers.
     *
     * @return the size of the data block used during transfers.
     */
    public synchronized int getBlockTransferSize() {
        return blockSize;
    }

    /**
     * Sets the size of the data block to be used during transfers.
     *
     * @param size the size of the data block to be used during transfers.
     */
    public synchronized void setBlockTransferSize(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException(STRINGS[4] + size);
        }

        blockSize = size;
    }

    /**
     * Returns <code>true</code> if all commands and responses sent/received are being logged to the output stream.
     *
     * @return <code>true</code> if all commands and responses sent/received are being logged to the output stream.
     */
    public synchronized boolean getDebug() {
        return debug;
    }

    /**
     * Set to <code>true</code> to have all commands and responses to be logged to the output stream.
     *
     * @param d log the commands and responses or not
     */
    public synchronized void setDebug(boolean d) {
        this.debug = d;
    }

    /**
     * Returns the stream that debug information is logged to.
     *
     * @return the stream that debug information is logged to.
     */
    public synchronized PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Sets the stream that debug information is logged to.
     *
     * @param out PrintStream to log debug messages to.
     */
    public synchronized void setDebugStream(PrintStream out) {
        this.debugStream = out;
    }

    /**
     * Registers a new FTP listener and associates it with this object. Each time an FTP event occurs it is delivered to
     * the listener.
     *
     * @param listener the new listener to be associated with this object.
     */
    public void addListener(FtpListener listener) {
        Vector list = (Vector) listeners.clone();
        list.addElement(listener);
        synchronized (this) {
            listeners = list;
        }
    }

    /**
     * Removes a previously registered FTP listener. If the object is not associated with this instance it will be
     * ignored.
     *
     * @param listener the listener to be removed from this instance.
     */
    public void removeListener(FtpListener listener) {
        Vector list = (Vector) listeners.clone();
        list.removeElement(listener);
        synchronized (this) {
            listeners = list;
        }
    }

    /**
     * Sets the target file associated with the transaction in progress.
     *
     * @param name the target file for the current transaction.
     */
    public synchronized void setTargetFile(String name) {
        targetFile = name;
    }

    /**
     * Sets the target path for the current transaction. This does not change the paths of the file on the server, it
     * only is provided to save the path of the file on the server.
     *
     * @param path the path on the server of the file currently involved in the transaction.
     */
    public synchronized void setTargetPath(String path) {
        targetPath = path;
    }

    /**
     * Causes an FTP event to be fired to all registered listeners.
     *
     * @param event the FTP event that is to be fired.
     */
    protected synchronized void fireEvent(FtpEvent event) {
        for (Enumeration domain = listeners.elements(); domain.
                hasMoreElements(); ) {
            FtpListener listener = (FtpListener) domain.nextElement();
            event.accept(listener);
        }
    }

    /**
     * Returns true if the instance has listeners, false if not.
     *
     * @return <code>true</code> if the instance has listeners, false if not.
     */
    protected synchronized boolean hasListeners() {
        return (listeners.size() > 0);
    }

    /**
     * Returns the character reader associated with the passed in InputStream taking into account the character
     * encoding associated with the transfer session.
     *
     * @param is the InputStream to use.
     * @return the Reader associated with the passed in InputStream taking into account the character encoding
     *         associated with the transfer session.
     */
    protected synchronized InputStreamReader getInputStreamReader(
            InputStream is) throws FtpException {
        try {
            return ((encodingWire != null) && (encodingWire.length() > 0)) ?
                    new InputStreamReader(is, encodingWire) :
                    new InputStreamReader(is);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Returns the character writer associated with the passed in OutputStream taking into account the character
     * encoding associated with the transfer session.
     *
     * @param os the OutputStream to use.
     * @return the Writer associated with the passed in OutputStream taking into account the character encoding
     *         associated with the transfer session.
     */
    protected synchronized OutputStreamWriter getOutputStreamWriter(
            OutputStream os) throws FtpException {
        try {
            return ((encodingWire != null) && (encodingWire.length() > 0)) ?
                    new OutputStreamWriter(os, encodingWire) :
                    new OutputStreamWriter(os);
        } catch (UnsupportedEncodingException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Logs a debug message to the debug stream. This method does nothing if debug is false, if the message is null, or
     * the message is only spaces.
     * <p/>
     * If the message begins with a certain prefix, a fixed replacement message is logged instead.
     *
     * @param s the message to be logged.
     */
    protected synchronized void debugPrint(String s) {
        if (debug && (s != null) && (s.trim().length() != 0)) {
            if (s.startsWith(STRINGS[1])) {
                debugStream.
                        println(STRINGS[2]);
            } else {
                debugStream.println(s);
            }
        }
    }

    /**
     * Skips over and discards bytes from the stream.
     *
     * @param is  the input stream to be used.
     * @param len the number of bytes to skip.
     */
    protected void skip(InputStream is, long len) throws FtpException {
        try {
            is.skip(len);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Removes the directory along with all files and subdirectories it contains. Afterwards the current directory is
     * restored.
     *
     * @param dir the directory to be removed.
     */
    protected synchronized void deleteDirRecursive(String dir)
            throws FtpException {
        String oldDir = getDir();

        setDir(dir);
        Vector dirList = getDirListing("");
        for (int i = 0; i < dirList.size(); i++) {
            FtpFile ftpFile = (FtpFile) dirList.elementAt(i);
            String file = ftpFile.getFilename();
            if (!ftpFile.isDirectory()) {
                deleteFile(file);
            } else if (!file.equals("") &&
                       !file.equals(STRINGS[3])) {
                deleteDir(file, true);
            }
        }

        setDir(oldDir);
        if (!dir.equals("") &&
            !dir.equals(STRINGS[3])) {
            deleteDir(dir, false);
        }
    }

    /**
     * Returns the encoding being used for writes to the disk.
     *
     * @return the encoding being used for writes to the disk.
     */
    public String getDiskEncoding() {
        return encodingDisk;
    }

    /**
     * Sets the encoding being used for writes to the disk.
     *
     * @param diskEncoding the encoding being used for writes to the disk.
     */
    public void setDiskEncoding(String diskEncoding) {
        encodingDisk = diskEncoding;
    }

    /**
     * Returns the encoding being used for reading from/writing to the wire.
     *
     * @return the encoding being used for reading from/writing to the wire.
     */
    public String getWireEncoding() {
        return encodingWire;
    }

    /**
     * Sets the encoding being used for reading from/writing to the wire.
     *
     * @param wireEncoding the encoding to use when communicating over the wire.
     */
    public void setWireEncoding(String wireEncoding) {
        encodingWire = wireEncoding;
    }

    /**
     * Returns the address that will be advertised in port commands.
     *
     * @return the address, whatever it is equal to
     */
    public String getPortAddress() {
        return portAddress;
    }

    /**
     * Sets the address that you want to advertise in port commands.
     *
     * @param address the string representing the IP address
     */
    public void setPortAddress(String address) {
        portAddress = address;
    }

    /**
     * Sets the username and password for proxy server authentication.
     *
     * @param username the username used for authentication.
     * @param password the password used for authentication.
     */
    public void setProxyAuthentication(String username, String password) {
        proxyUsername = username;
        proxyPassword = password;
    }

    /**
     * Sets the proxy host and port to utilize in order to get through the network.
     *
     * @param hostname hostname
     * @param port     port
     */
    public void setProxyHost(String hostname, int port) {
        proxyHostname = hostname;
        proxyPort = port;
    }

    /**
     * Sets the proxy server type that will be used to get through the firewall.
     *
     * @param type type
     */
    public void setProxyType(String type) {
        proxyType = type;
    }

    /**
     * Clears any proxy settings for the current session. The username, password, port, and hostname are all reset to
     * null, the default port and the default type respectively.
     */
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    public abstract void readResponse()
            throws FtpException;

    /**
     * Sets the size of a socket's sending buffer.
     *
     * @param s the size of the buffer
     */
    public abstract void setSendBufferSize(int s);

    /**
     * Sets the size of a socket's receiving buffer.
     *
     * @param s the size of the buffer
     */
    public abstract void setReceiveBufferSize(int s);

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 42;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars).intern();
    }
}

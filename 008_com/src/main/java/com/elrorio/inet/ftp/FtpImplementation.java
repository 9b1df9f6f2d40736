package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
* Superclass containing default field values and methods common to the
* FTP client implementation classes in the ftp package.
*/
public abstract class FtpImplementation {

    protected static final int DEFAULT_TIMEOUT = 30 * 1000;        // 30 seconds in ms
    protected static final boolean DEFAULT_KEEPALIVE = false;

    protected static final int DEFAULT_FTP_PORT = 21;
    protected static final int DEFAULT_SFTP_PORT = 22;

    // buffer for get/put
    private static final int DEFAULT_BLOCK_SIZE = 8192; //8k

    private static final int DEFAULT_LINGER = -1;
    private Vector listeners = new Vector();
    protected Ftp ftp = null;
    protected int timeout = DEFAULT_TIMEOUT;
    protected boolean keepAlive = DEFAULT_KEEPALIVE;
    protected int linger = DEFAULT_LINGER;
    protected int blockSize = DEFAULT_BLOCK_SIZE;
    protected String host = null;
    protected String portAddress = null;
    protected int port = 0;
    protected String user = null;
    protected String password = null;
    protected String account = null;
    protected String encoding = null;

    /**
    * Flag set by interrupt and cleared by reset. */
    protected volatile boolean interrupted = false;

    protected String targetFile = null;
    protected String targetPath = null;
    protected boolean debug = false; // turns on debug output
    protected PrintStream debugStream = System.out;
    protected boolean autoMode = false;
    protected String encodingWire = null;
    protected String encodingDisk = null;
    protected boolean autoDetectIpv6 = false;
    private static final int DEFAULT_PROXY_PORT = 1080;     // 1080 = Socks default
    private static final String DEFAULT_PROXY_TYPE;
    protected String proxyUsername = null;
    protected String proxyPassword = null;
    protected String proxyHostname = null;
    protected int proxyPort = DEFAULT_PROXY_PORT;
    protected String proxyType = DEFAULT_PROXY_TYPE;
    private boolean preserveUploadTimestamp = false;
    private boolean preserveDownloadTimestamp = false;

    /**
    * Timezone to use when specifying the last modified timestamp of a downloaded file.
    */ 
    private TimeZone timeZone = TimeZone.getTimeZone(strings[4]);
    private static final String[] strings;

    static {
        String[] s = new String[6];
        DEFAULT_PROXY_TYPE = decodeString(seedChars(""));
        s[0] = decodeString(seedChars(""));
        s[1] = decodeString(seedChars(""));
        s[2] = decodeString(seedChars(""));
        s[3] = decodeString(seedChars(""));
        s[4] = decodeString(seedChars(""));
        s[5] = decodeString(seedChars(""));
        strings = s;
    }

    /**
    * Sets the FTP client object used.
    * @param ftpIn FTP Client object
    * @throws NullPointerException if the given Ftp is null
    */
    public synchronized void setFtp(Ftp ftpIn) {
        if (ftpIn == null)
            throw new NullPointerException();
        ftp = ftpIn;
    }

    /**
    * Set the TimeZone used when specifying the last modified timestamp
    * of a file being downloaded.
    * @param timezoneIn the TimeZone
    */
    public synchronized void setTimezone(final TimeZone timezoneIn) {
        this.timeZone = timezoneIn;
    }


    /**
    * Returns the time zone set with setTimezone.
    * @return the time zone
    */
    public synchronized TimeZone getTimeZone() {
        return (this.timeZone);
    }

    /**
    * Sets whether the download timestamp of each received file is preserved.
    * By default this property is set to false.
    * @param flagIn boolean to preserve download timestamp
    */
    public synchronized void setPreserveDownloadTimestamp(boolean flagIn) {
        preserveDownloadTimestamp = flagIn;
    }


    /**
    * Returns true if the download timestamp preserve
    * property is set.
    * @return true if download timestamp preserve is set
    */
    public synchronized boolean getPreserveDownloadTimestamp() {
        return (preserveDownloadTimestamp);
    }

    /**
    * Returns true if the upload timestamp preserve
    * property is set.
    * @return true if upload timestamp preserve is set
    */
    public synchronized boolean getPreserveUploadTimestamp() {
        return (preserveUploadTimestamp);
    }

    /**
    * Sets whether the upload timestamp of each sent file is preserved.
    * By default this property is set to false.
    * @param flagIn boolean to preserve upload timestamp
    */
    public synchronized void setPreserveUploadTimestamp(boolean flagIn) {
        preserveUploadTimestamp = flagIn;
    }

    /**
    * Sets whether IPv6 is detected automatically.
    * <p>
    * Default is false.
    * @param flagIn true to enable automatic IPv6 detection
    */
    public synchronized void setAutoDetectIpv6(boolean flagIn) {
        this.autoDetectIpv6 = flagIn;
    }


    /**
    * Indicates whether IPv6 is detected automatically.
    * @return true if automatic IPv6 detection is enabled
    */
    public synchronized boolean getAutoDetectIpv6() {
        return (autoDetectIpv6);
    }

    /**
    * Returns the host to connect to.
    * @return host to connect to
    */
    public synchronized String getHost() {
        return (host);
    }

    /**
    * Returns the account information used to log in onto the FTP server.
    * @return the account information
    */
    public synchronized String getAccount() {
        return account;
    }

    /**
    * Sets the auto mode flag.
    * @param autoIn boolean to set to auto mode
    */
    public synchronized void setAuto(final boolean autoIn) {
        autoMode = autoIn;
    }


    /**
    * Sets the host to connect to.
    * @param hostIn as a String representation of an IP address or host name
    */
    public synchronized void setHost(final String hostIn) {
        host = hostIn;
    }

    /**
    * Specifies the account information used to log in onto the FTP server.
    * @param accountIn - account information
    */
    public synchronized void setAccount(final String accountIn) {
        account = accountIn;
    }

    /**
    * Gets the port of the remote host to which the client will try to
    * connect to.
    * @return the port of the remote host to which the client will try to connect
    */
    public synchronized int getPort() {
        return (port);
    }

    /**
    * Sets the port of the remote host to which the client will try to
    * connect to.
    * @param portIn to be used for the next connection attempt
    */
    public synchronized void setPort(final int portIn) {
        port = portIn;
    }

    /**
    * Returns the user.
    * @return user identifier
    */
    public synchronized String getUser() {
        return (user);
    }

    /**
    * Sets the user.
    * @param userIn used to log into the remote host
    */
    public synchronized void setUser(final String userIn) {
        user = userIn;
    }

    /**
    * Sets whether the EPSV command is used.
    * @param flagIn true if EPSV is used, false otherwise.
    */
    public abstract void setUseEPSV(boolean flagIn);


    /**
    * Returns the current setting of the EPSV indicator.
    * @return true if the EPSV indicator is currently set, false otherwise
    */
    public abstract boolean getUseEPSV();

    /**
    * Sets whether the EPRT command is used.
    * @param flagIn true if EPRT is used, false otherwise.
    */
    public abstract void setUseEPRT(boolean flagIn);


    /**
    * Returns the current setting of the EPRT indicator.
    * @return true if the EPRT indicator is currently set, false otherwise
    */
    public abstract boolean getUseEPRT();

    /**
    * Returns the password used to log in onto the FTP server.
    * @return the password used to log in
    */
    public synchronized String getPassword() {
        return password;
    }

    /**
    * Specifies the password used to log in onto the FTP server.
    * @param passwordIn for log on
    */
    public synchronized void setPassword(final String passwordIn) {
        password = passwordIn;
    }

    /**
    * Gets the timeout value.
    * @return integer of timeout value
    */
    public synchronized int getTimeout() {
        return (timeout);
    }

    /**
    * Sets the timeout value. If the timeout value is not positive,
    * zero is assigned.
    * @param timeoutIn integer value
    */
    public synchronized void setTimeout(final int timeoutIn) {
        timeout = (timeoutIn > 0) ? timeoutIn : 0;
    }

    /**
    * Sets the linger value.
    * @param lingerIn linger value
    */
    public synchronized void setLinger(final int lingerIn) {
        linger = lingerIn;
    }

    /**
    * Gets the linger value.
    * @return integer of linger value
    */
    public synchronized int getLinger() {
        return (linger);
    }

    /**
    * Sets the keep-alive switch.
    * @param flagIn true if keep-alive is to be set
    */
    public synchronized void setKeepAlive(final boolean flagIn) {
        keepAlive = flagIn;
    }

    /**
    * Gets the keep-alive switch setting.
    * @param flag - unused
    * @return true if keep-alive is set, false otherwise
    */
    public synchronized boolean getKeepAlive(final boolean flag) {
        return (keepAlive);
    }


    /**
    * Returns the disk encoding.
    * @return the disk encoding
    */
    public synchronized String getEncoding() {
        return (getDiskEncoding());
    }

    /**
    * Sets the disk encoding.
    * @param encodingIn encoding format
    */
    public synchronized void setEncoding(final String encodingIn) {
        setDiskEncoding(encodingIn);
    }

    /**
    * Sets whether an error is reported when the SIZE command fails.
    *
    * @param flagIn is the error toggle for the SIZE command
    */
    public abstract void setErrorOnSizeCommand(boolean flagIn);


    /**
    * Returns whether an error is reported when the SIZE command fails.
    * @return true if the error is reported
    * @see #setErrorOnSizeCommand
    */
    public abstract boolean getErrorOnSizeCommand();

    /**
    * Tests whether the interrupted flag is set.
    *
    * @return the interrupted flag
    */
    public boolean interrupted() {
        return interrupted;
    }

    /**
    * Sets the interrupted flag.
    */
    public void interrupt() {
        interrupted = true;
    }

    /**
    * Clears the interrupted flag.
    */
    public void reset() {
        interrupted = false;
    }

    /**
    * Connects to the current host.
    * @throws FtpException if there are any server-related problems
    */
    public abstract void connect() throws FtpException;

    /**
    * Sets the data transfer port.
    * @param port the data port
    */
    public abstract void setDataPort(final int port);

    /**
    * Returns the data transfer port.
    * @return the data port
    */
    public abstract int getDataPort();

    /**
    * Sets the connect-before-command flag.
    * @param flag connect-before-command flag
    */
    public abstract void setConnectBeforeCommand(final boolean flag);

    /**
    * Returns the connect-before-command flag.
    * @return connect-before-command flag
    */
    public abstract boolean getConnectBeforeCommand();

    /**
    * Returns the start of the data port range.
    * 
    * @return start of the data port range
    */
    public abstract int getDataPortStart();

    /**
    * Returns the end of the data port range.
    * 
    * @return end of the data port range
    */
    public abstract int getDataPortEnd();

    /**
    * Sets the start of the data port range.
    * 
    * @param portStartIn int with port number
    */
    public abstract void setDataPortStart(final int portStartIn);

    /**
    * Sets the end of the data port range.
    * 
    * @param portEndIn int with port number
    */
    public abstract void setDataPortEnd(final int portEndIn);

    /**
    * Connects to the current host.
    * 
    * @param autoDetectIpv6In connect flag
    * @throws FtpException if there are any server-related problems
    */
    public abstract void connect(final boolean autoDetectIpv6In) throws FtpException;


    /**
    * Logs into the remote host using the current login parameters
    * (user, password, account).
    * @throws FtpException any server-related problems
    */
    public abstract void login() throws FtpException;

    /**
    * Changes the password of the current user.
    * 
    * @param oldPwdIn is the old password
    * @param newPwdIn is the new password
    * @throws FtpException if there are any server-related problems
    */
    public abstract void changePassword(final String oldPwdIn, final String newPwdIn) throws FtpException;


    /**
    * Disconnects the session with the remote host.
    * 
    * @see #isConnected()
    */
    public abstract void disconnect();

    /**
    * Returns true if connected to a remote host, false if not.
    * @return true if connected to a remote host, false if not
    * @see #connect()
    */
    public abstract boolean isConnected();

    /**
    * Issues a command to the FTP server and returns the response.
    * @param commandIn containing a command and arguments
    * @return the response from the server
    * @throws FtpException if there are server-related problems
    */
    public abstract String issueCommand(final String commandIn) throws FtpException;


    /**
    * Issues a command to the FTP server, checking the response for an error,
    * and returns the response.
    * @param commandIn containing a command and arguments
    * @return the response from the server
    * @throws FtpException if there are server-related problems
    */
    public abstract String issueCommandCheck(final String commandIn) throws FtpException;

    /**
    * Determines if the current host supports the given feature.
    * @param commandIn is the feature to check
    * @return <b>true</b> if the connected server supports the feature
    */
    public abstract boolean isFeatureSupported(final String commandIn);

    /**
    * Sends the contents of the given input stream to the FTP server.
    * @param streamIn input stream containing the file to be sent
    * @param nameIn file name used at the remote site
    * @param appendIn flag used to append to the file at the server
    * @param transferLimitIn first numeric transfer argument
    * @param lastModifiedIn second numeric transfer argument
    * @param debugOutputIn boolean transfer flag
    * @return name of the file on the remote host
    * @throws FtpException if there are any server-related problems
    */
    public abstract String upload(final InputStream streamIn, final String nameIn, final boolean appendIn, final long transferLimitIn, final long lastModifiedIn, final boolean debugOutputIn) throws FtpException;


    /**
    * Downloads the contents of the given remote file and writes it out
    * to the given stream.
    * @param streamIn to which the contents are written
    * @param nameIn of file to be downloaded
    * @param resumeIn position at which to begin the download
    * @throws FtpException if there are any server-related problems
    */
    public abstract void download(final OutputStream streamIn, final String nameIn, final long resumeIn) throws FtpException;

    /**
    * Returns an input stream for reading the given remote file,
    * starting at the given position.
    * @param nameIn name/path of the remote file
    * @param startIn location, in bytes, to begin the input stream
    * @return input stream for the remote file data
    * @throws FtpException if there are server-related problems
    */
    public abstract InputStream getInputStream(final String nameIn, final long startIn) throws FtpException;

    /**
    * Returns an output stream for writing the given remote file.
    * @param nameIn name of destination file
    * @param appendIn append flag
    * @param resumeIn position at which to resume
    * @return output stream to use to upload data to a file
    * @throws FtpException if there are server-related problems
    */
    public abstract OutputStream getOutputStream(final String nameIn, final boolean appendIn, final long resumeIn) throws FtpException;

    /**
    * Sends the contents of the given input stream to the FTP server
    * under a unique name.
    * @param streamIn input stream containing the file to be sent
    * @param nameIn file name used at the remote site
    * @return name of the generated file on the remote host
    * @throws FtpException if there are any server-related problems
    */
    public abstract String uploadUnique(final InputStream streamIn, final String nameIn) throws FtpException;

    /**
    * Returns the size of a file.
    * @param nameIn of the file on the remote host
    * @return number of bytes in the file
    * @throws FtpException if any server-related problems generated
    */
    public abstract long getFileSize(final String nameIn) throws FtpException;


    /**
    * Returns the time stamp of a file.
    * @param nameIn of the file on the remote host
    * @return date representing the time stamp of a file
    * @throws FtpException if any server-related problems generated
    */
    public abstract Date getFileTimeStamp(final String nameIn) throws FtpException;

    /**
    * Sets the time stamp of a file.
    * @param nameIn of the file on the remote host
    * @param timeIn value to set on the remote host
    * @throws FtpException if any server-related problems generated
    */
    public abstract void setFileTimeStamp(final String nameIn, final Date timeIn) throws FtpException;

    /**
    * Sets the creation time of a file.
    * @param remoteNameIn path of a file on the remote host to change
    * @param dateIn creation date to set
    * @throws FtpException if any server-related problems generated
    */
    public abstract void setFileCreationTime(final String remoteNameIn, final Date dateIn)  throws FtpException;

    /**
    * Sets the modification time of a file.
    * @param remoteNameIn path of a file on the remote host to change
    * @param dateIn modification date to set
    * @throws FtpException if any server-related problems generated
    */
    public abstract void setFileModificationTime(final String remoteNameIn, final Date dateIn)  throws FtpException;

    /**
    * Deletes the given file.
    * @param filenameIn file to delete
    * @throws FtpException if any server-related problems generated
    */
    public abstract void deleteFile(final String filenameIn) throws FtpException;

    /**
    * Renames the specified file.
    * @param existingName name of an existing file
    * @param newName new name of the file
    * @throws FtpException if any server-related problems generated
    */
    public abstract void renameFile(final String existingName, final String newName) throws FtpException;

    /**
    * Returns a list of the files contained in the given path.
    * @param pathIn path to the directory on the remote host
    * @return Vector containing the directory listing
    * @throws FtpException if any server-related problems generated
    */
    public abstract Vector getDirListing(final String pathIn) throws FtpException;


    /**
    * Returns a list of the file names contained in the given path.
    * @param pathIn path to directory
    * @return the resulting directory vector
    * @throws FtpException if any server-related problems generated
    */
    public abstract Vector getNameListing(final String pathIn) throws FtpException;

    /**
    * Returns the current working directory on the remote host.
    * @return the current working directory
    * @throws FtpException if any server-related problems generated
    */
    public abstract String getDir() throws FtpException;

    /**
    * Changes the current working directory on the remote host.
    * @param dirIn new current directory
    * @throws FtpException if any server-related problems generated
    */
    public abstract void setDir(final String dirIn) throws FtpException;

    /**
    * Changes the current working directory to the parent directory.
    * @throws FtpException if the attempt to change the current working
    * directory fails.
    */
    public abstract void dirUp() throws FtpException;

    /**
    * Creates the directory specified by the given path.
    * @param pathIn path to the new directory
    * @throws FtpException if any server-related problems generated
    */
    public abstract void makeDir(final String pathIn) throws FtpException;

    /**
    * Deletes the indicated directory on the FTP server.
    * @param pathIn the directory name to delete.
    * @param recursiveIn true if all contents below this directory should also be deleted.
    * @throws FtpException if any server-related problems generated
    * @see #deleteFile(String)
    */
    public abstract void deleteDir(final String pathIn, final boolean recursiveIn) throws FtpException;

    /**
    * Performs a directory listing and returns the result as a string.
    * @param pathOrNmlstIn path to directory
    * @return result of the directory listing as a String
    * @throws FtpException server-related problems generated from the directory listing
    */
    public synchronized String getDirListingAsString(final String pathOrNmlstIn) throws FtpException {
        StringBuffer buffer = new StringBuffer();
        Vector list = getDirListing(pathOrNmlstIn);
        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.elementAt(i).toString()).append(strings[2]);
        }
        return (buffer.toString());
    }


    /**
    * Returns information about the file or folder described by the given path.
    * @param pathIn path to the file at the remote host
    * @return FtpFile object representing the file details
    * @throws FtpException if any server-related problems arise
    */
    public abstract FtpFile getMachineFileListing(final String pathIn) throws FtpException;


    /**
    * Returns a vector of the files contained in the given path.
    * @param pathIn path to the directory
    * @return the resulting directory vector
    * @throws FtpException if any server-related problems arise
    */
    public abstract Vector getMachineDirListing(final String pathIn) throws FtpException;


    /**
    * Returns a list of the filtered files contained in the given
    * path.
    * @param pathIn path to the directory on the remote host
    * @param filterIn filter string
    * @return Vector containing the directory listing
    * @throws FtpException if any server-related problems arise
    */
    public abstract Vector getMachineDirListing(final String pathIn, final String filterIn) throws FtpException;


    /**
    * Returns a list of the features of the connected server.
    *
    * @return Vector of features
    * @throws FtpException if there are any server-related problems generated
    */
    public abstract Vector getFeatures() throws FtpException;


    /**
    * Returns the server system type
    *
    * @return string of the current system type value
    * @throws FtpException if there are any server-related problems generated
    */
    public abstract String getSystemType() throws FtpException;


    /**
    * Issues a no-operation command to the server.
    * @return the server response
    * @throws FtpException if there are any server-related problems generated
    */
    public abstract String noop() throws FtpException;


    /**
    * Returns the transfer mode indicator value
    *
    * @return the transfer mode
    */
    public abstract int getTransferMode();

    /**
    * Sets the transfer mode.
    *
    * @param transferModeIn as a constant value
    * @throws FtpException if there are any server-related problems generated
    */
    public abstract void setTransferMode(int transferModeIn) throws FtpException;


    /**
    * Returns true if passive data transfers are used, false otherwise
    *
    * @return true if passive data transfers are used
    */
    public abstract boolean isPassive();

    /**
    * Sets whether passive data transfers are used.
    * @param passiveIn whether to use passive transfers
    */
    public abstract void setPassive(boolean passiveIn);

    /**
    * Sets the NAT address.
    * @param addressIn NAT address
    * @throws FtpException if the given address is invalid
    */
    public abstract void setNATAddress(final String addressIn) throws FtpException;


    /**
    * Returns the NAT address.
    * @return the NAT address
    */
    public abstract String getNATAddress();

    /**
    * Sets the compression flag.
    *
    * @param compressIn boolean flag whether to compress
    */
    public abstract void setCompression(boolean compressIn);


    /**
    * Returns the compression flag value.
    *
    * @return compression flag value
    */
    public abstract boolean getCompression();


    /**
    * Returns the latest response code received from the host.
    *
    * @return number of the response code
    */
    public abstract int getResponseCode();


    /**
    * Returns the number of bytes to be used for each block of data
    * when transferring files. The default is 8192 (8K).
    * @return number of bytes in each block transfer size
    */
    public synchronized int getBlockTransferSize() {
        return (blockSize);
    }

    /**
    * Sets the number of bytes to be used for each block of data
    * when transferring files.
    * @param sizeIn - block transfer size in bytes
    * @throws IllegalArgumentException if the given size is less than
    * or equal to 0
    */
    public synchronized void setBlockTransferSize(final int sizeIn) {
        if (sizeIn > 0)
            blockSize = sizeIn;
        else
            throw new IllegalArgumentException(strings[5] + sizeIn);
    }

    /**
    * Returns the debug flag.
    * @return set to true if the debug flag is on, false otherwise
    */
    public synchronized boolean getDebug() {
        return (debug);
    }

    /**
    * Sets the debug flag. When set, debug messages are printed to the
    * debug stream.
    * @param flagIn set to turn on debug, false to turn the flag off
    */
    public synchronized void setDebug(final boolean flagIn) {
        debug = flagIn;
    }

    /**
    * Returns the debug stream.
    * @return the debug stream
    */
    public synchronized PrintStream getDebugStream() {
        return (debugStream);
    }

    /**
    * Specifies the debug stream.
    * @param debugStreamIn the debug stream
    */
    public synchronized void setDebugStream(final PrintStream debugStreamIn) {
        debugStream = debugStreamIn;
    }

    /**
    * Adds a listener to the listeners vector.
    * FtpEvents will be passed to all FtpListener objects
    * registered in this vector.
    * @param listenerIn intended to receive FTP events
    */
    public void addListener(final FtpListener listenerIn) {
        // copy-on-write so that an ongoing event dispatch is not disturbed
        Vector listeners = (Vector) (this.listeners.clone());
        listeners.addElement(listenerIn);
        synchronized (this) {
            this.listeners = listeners;
        }
    }

    /**
    * Removes a previously registered listener from the listeners vector.
    * @param listenerIn intended to receive FTP events
    */
    public void removeListener(final FtpListener listenerIn) {
        Vector listeners = (Vector) (this.listeners.clone());
        listeners.removeElement(listenerIn);
        synchronized (this) {
            this.listeners = listeners;
        }
    }

    /**
    * Returns the list of listeners that will be
    * notified of FtpEvents.
    * @return vector of FtpListener objects
    */
    public synchronized Vector getListeners() {
        return listeners;
    }

    public synchronized void setListeners(Vector vIn) {
        listeners = vIn;
    }

    public synchronized void setTargetFile(String nameIn) {
        targetFile = nameIn;
    }

    public synchronized void setTargetPath(String pathIn) {
        targetPath = pathIn;
    }

    protected synchronized void fireEvent(FtpEvent eventIn) {
        for (Object listener : listeners)
            eventIn.accept((FtpListener) listener);
    }

    protected synchronized boolean hasListeners() {
        return listeners.size() > 0;
    }

    /**
    * Returns an input stream reader for the given input stream,
    * using the wire encoding if one is set.
    * @param streamIn stream containing input data
    * @return input stream reader for the data in this stream
    * @throws FtpException if the reader cannot be created
    */
    protected synchronized InputStreamReader getInputStreamReader(final InputStream streamIn) throws FtpException {
        try {
            return ((encodingWire == null || encodingWire.length() <= 0) ? new InputStreamReader(streamIn) : new InputStreamReader(streamIn, encodingWire));
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
    * Returns an output stream writer for the given output stream,
    * using the wire encoding if one is set.
    * @param streamIn stream capable of holding output data
    * @return output stream writer for the data in this stream
    * @throws FtpException if the encoding is not supported
    */
    protected synchronized OutputStreamWriter getOutputStreamWriter(final OutputStream streamIn) throws FtpException {
        try {
            return ((encodingWire == null || encodingWire.length() <= 0) ? new OutputStreamWriter(streamIn) : new OutputStreamWriter(streamIn, encodingWire));
        } catch (UnsupportedEncodingException iue) {
            throw new FtpException(iue.getMessage(), iue);
        }
    }

    /**
    * Prints debug information to the debug stream if debug is set.
    * Blank messages are skipped, and messages with a certain prefix are
    * replaced by a fixed text.
    * @param infoIn information to log to the user
    */
    protected synchronized void debugPrint(final String infoIn) {
        if (debug && infoIn != null && infoIn.trim().length() != 0) {
            if (infoIn.startsWith(strings[0]))
                debugStream.println(strings[1]);
            else
                debugStream.println(infoIn);
        }
    }

    /**
    * Skips the desired number of bytes in the given stream.
    * @param streamIn stream to be affected.
    * @param amountIn of bytes to skip
    */
    protected void skip(final InputStream streamIn, final long amountIn) throws FtpException {
        try {
            streamIn.skip(amountIn);
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        }
    }

    /**
    * Deletes the given directory, and all files and directories below.
    * @param pathIn identify directory for deletion
    * @throws FtpException if the file cannot be deleted
    */
    protected synchronized void deleteDirRecursive(final String pathIn) throws FtpException {
        String parentDirectory = getDir();
        setDir(pathIn);
        Vector list = getDirListing("");
        for (int i = 0; i < list.size(); i++) {
            FtpFile fileOnHost = (FtpFile) (list.elementAt(i));
            String filename = fileOnHost.getFilename();
            if (!fileOnHost.isDirectory()) {
                deleteFile(filename);
            } else {
                if (filename.equals("") || filename.equals(strings[3]))
                    continue;
                else
                    deleteDir(filename, true);
            }
        }
        setDir(parentDirectory);
        if (!(pathIn.equals(""))) {
            if (!pathIn.equals(strings[3]))
                deleteDir(pathIn, false);
        }
    }

    /**
    * Returns the disk encoding.
    *
    * @return string of the disk encoding
    */
    public String getDiskEncoding() {
        return encodingDisk;
    }

    /**
    * Sets the disk encoding.
    *
    * @param encodingIn string containing the encoding desired
    */
    public void setDiskEncoding(String encodingIn) {
        encodingDisk = encodingIn;
    }

    /**
    * Returns the wire encoding, used for reading and writing data streams.
    *
    * @return the string of the wire encoding
    */
    public String getWireEncoding() {
        return encodingWire;
    }

    /**
    * Sets the wire encoding, used for reading and writing data streams.
    *
    * @param encodingIn string containing the encoding desired
    */
    public void setWireEncoding(String encodingIn) {
        encodingWire = encodingIn;
    }

    /**
    * Returns the port address.
    *
    * @return string of the port address
    * @see #setPortAddress
    */
    public String getPortAddress() {
        return portAddress;
    }

    /**
    * Sets the port address.
    *
    * @param addressIn string of the port address
    */
    public void setPortAddress(String addressIn) {
        portAddress = addressIn;
    }

    /**
    * Set proxy authentication information (username and password).
    *
    * @param usernameIn string containing the username to use
    * @param passwordIn string containing the password to use
    */
    public void setProxyAuthentication(String usernameIn, String passwordIn) {
        proxyUsername = usernameIn;
        proxyPassword = passwordIn;
    }

    /**
    * Retrieves the username of the proxy
    * @return string with the username of the proxy
    */
    public String getProxyUsername() {
        return proxyUsername;
    }

    /**
    * Retrieves the password of the proxy
    * @return string with the password of the proxy
    */
    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
    * Retrieves the hostname of the proxy
    * @return string with the hostname or address of the proxy
    */
    public String getProxyHostname() {
        return proxyHostname;
    }

    /**
    * Retrieves the port of the proxy
    * @return integer with the port of the proxy
    */
    public int getProxyPort() {
        return proxyPort;
    }

    /**
    * Retrieves the type of the proxy
    * @return string with the type of the proxy
    */
    public String getProxyType() {
        return proxyType;
    }

    /**
    * Sets the proxy hostname and port.
    *
    * @param hostnameIn string containing the desired proxy hostname or address
    * @param portIn integer containing the desired proxy host port
    */
    public void setProxyHost(String hostnameIn, int portIn) {
        proxyHostname = hostnameIn;
        proxyPort = portIn;
    }

    /**
    * Sets the proxy type.
    *
    * @param typeIn the proxy type
    */
    public void setProxyType(String typeIn) {
        proxyType = typeIn;
    }

    /**
    * Clears the current proxy settings: the username and password and the
    * hostname are set to null, the port to 1080 and the type to its default.
    */
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, DEFAULT_PROXY_PORT);
        setProxyType(DEFAULT_PROXY_TYPE);
    }

    /**
    * Reads a response from the server.
    *
    * @throws FtpException if there are any server-related problems
    */
    public abstract void readResponse() throws FtpException;


    /**
    * Sets the socket send buffer size.
    *
    * @param sizeIn to set Socket send buffer size
    */
    public abstract void setSendBufferSize(int sizeIn);


    /**
    * Sets the socket receive buffer size.
    *
    * @param sizeIn to set Socket receive buffer size
    */
    public abstract void setReceiveBufferSize(int sizeIn);

    private static char[] seedChars(final String seedCharsIn) {
        char[] s = seedCharsIn.toCharArray();
        if (s.length < 2) {
            s[0] ^= 'U';
        }
        return s;
    }

    private static String decodeString(final char[] in) {
        char[] s = in;
        for (int i = 0, l; i > (l = s.length) || i < l; i++) {
            switch (i % 5) {
                case 0:
                    s[i] ^= 7;
                    break;
                case 1:
                    s[i] ^= 'Z';
                    break;
                case 2:
                    s[i] ^= 't';
                    break;
                case 3:
                    s[i] ^= 'Z';
                    break;
                default:
                    s[i] ^= 'U';
            }
        }
        return new String(s).intern();
    }
}

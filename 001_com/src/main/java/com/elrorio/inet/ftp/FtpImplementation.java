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

/**
 * Defines the API for a specific FTP Client protocol (FTP or SFTP) implementation
 *
 */
public abstract class FtpImplementation {

	// things that are shared by all implementations
	protected static final int  DEFAULT_TIMEOUT   = 30000;	// default in milliseconds
	protected static final boolean DEFAULT_KEEPALIVE = false;
	protected static final int  DEFAULT_FTP_PORT = 21;
	protected static final int  DEFAULT_SFTP_PORT = 22;

	// default block transfer size in bytes
	private static final int BUFFER_SIZE = 8192;
	// default linger setting
	private static final int  DEFAULT_LINGER = -1;
	// registered listeners
	private Vector<FtpListener> listeners = new Vector<FtpListener>();

	// FTP object
	protected Ftp ftp = null;

	// FTP attributes
	protected int timeout = DEFAULT_TIMEOUT;	// in milliseconds
	protected boolean keepAlive = DEFAULT_KEEPALIVE;
	protected boolean tcpNoDelay = true;
	protected int linger = DEFAULT_LINGER;
	protected int blockSize = BUFFER_SIZE;	// in bytes

	// connection attributes
	protected String host = null;
	protected String   portAddress   = null;    // The port address to connect to
	protected int port = 0;
	protected String user = null;
	protected String password = null;
	protected String account = null;
	protected String encoding = null;

	// If we are interrupted
	protected volatile boolean interrupted = false;

	// target file for events
	protected String targetFile = null;
	protected String targetPath = null;

	// debugging support
	protected boolean      debug        = false;       // should we print debugging statements
	protected PrintStream  debugStream  = System.out;  // if so, use this stream to print them (default is System.out)

	// Automatic file transfer options
	protected boolean autoMode = false;

	protected String  encodingWire  = null;    // wire encoding
	protected String  encodingDisk  = null;    // disk encoding

	// IPv6 / IPv4 Auto-detection
	protected boolean autoDetectIpv6 = false;

	private static final int DEFAULT_PROXY_PORT = 1080;
	private static final String[] STRINGS;
	private static final String DEFAULT_PROXY_TYPE;

	// decodes the packed string table
	static {
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		int key = 59;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 26;
						break;
					case 1:
						mask = 123;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 79;
						break;
					case 4:
						mask = 24;
						break;
					case 5:
						mask = 88;
						break;
					default:
						mask = 1;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000b';
			pos = -1;
			key = 112;
			secondPart = true;
		}
		STRINGS = decoded;
		DEFAULT_PROXY_TYPE = STRINGS[6];
	}

	// proxy settings
	protected String  proxyUsername  = null;   // proxy username
	protected String  proxyPassword  = null;   // proxy password
	protected String  proxyHostname  = null;   // hostname of proxy server
	protected int proxyPort = DEFAULT_PROXY_PORT;   // default proxy port
	protected String  proxyType      = DEFAULT_PROXY_TYPE;

	private boolean preserveUploadTimestamp = false;
	private boolean preserveDownloadTimestamp = false;
	private TimeZone timeZone = TimeZone.getTimeZone(STRINGS[3]);

	/**
	 * Default constructor; just assigned defaults
	 */
	public FtpImplementation() {
		ftp = null;
		// connection details
		timeout     = DEFAULT_TIMEOUT;
		keepAlive   = DEFAULT_KEEPALIVE;
		tcpNoDelay     = true;
		linger      = DEFAULT_LINGER;
		blockSize   = BUFFER_SIZE;
		host        = null;
		portAddress = null;
		port        = 0;
		user        = null;
		password    = null;
		account     = null;
		encoding    = null;
		// interruption
		interrupted = false;
		// restore proxy stuff
		proxyUsername = null;
		proxyPassword = null;
		proxyHostname = null;
		proxyPort     = DEFAULT_PROXY_PORT;
		proxyType     = DEFAULT_PROXY_TYPE;
		// default timezone
		timeZone = TimeZone.getTimeZone(STRINGS[3]);
	}

	/* ------------------------------------------------ public methods ------------------------------------------------ */

	/******** Aggregate FTP object support *******/

	/**
	 * Sets a reference to the base aggregate object.
	 *
	 * @param ftp the base <code>Ftp</code> object
	 */
	public synchronized void setFtp(Ftp ftp) {
		if (ftp == null) throw new NullPointerException();
		this.ftp = ftp;
	}

	/**
	 * Sets the time-zone for setting timestamp
	 * @param timeZone
	 */
	public synchronized void setTimezone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Gets the time-zone for setting timestamp
	 * @return the default ftp time-zone
	 */
	public synchronized TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * Sets whether to preserve the timestamp of the downloaded file.
	 * @param preserveDownloadTimestamp if <code>true</code>, the timestamp of the downloaded file is
	 * preserved; <code>false</code> by default.
	 */
	public synchronized void setPreserveDownloadTimestamp(boolean preserveDownloadTimestamp) {
		this.preserveDownloadTimestamp = preserveDownloadTimestamp;
	}

	/**
	 * Returns whether to preserve the timestamp of the downloaded file.
	 * @return <code>true</code> if the timestamp of the downloaded file is preserved; otherwise,
	 * <code>false</code>.
	 */
	public synchronized boolean getPreserveDownloadTimestamp() {
		return preserveDownloadTimestamp;
	}

	/**
	 * Returns whether to preserve the timestamp of the uploaded file.
	 * @return <code>true</code> if the timestamp of the uploaded file is preserved; otherwise, <code>
	 * false</code>.
	 */
	public synchronized boolean getPreserveUploadTimestamp() {
		return preserveUploadTimestamp;
	}

	/**
	 * Sets whether to preserve the timestamp of the uploaded file.
	 * @param preserveUploadTimestamp if <code>true</code>, the timestamp of the local file is
	 * preserved when uploading; <code>false</code> by default.
	 */
	public synchronized void setPreserveUploadTimestamp(boolean preserveUploadTimestamp) {
		this.preserveUploadTimestamp = preserveUploadTimestamp;
	}

	/******** Auto-detection support *******/

	/**
	 * Turns on/off auto-detection of IPv4 vs IPv6 when using passive mode; default is off (disabled).
	 *
	 * @param auto if <code>true</code>/<code>false</code> when using passive mode, automatically detect and
	 *             correct IPv6 usage
	 */
	public synchronized void setAutoDetectIpv6(boolean auto) {
		autoDetectIpv6 = auto;
	}

	/**
	 * Tests whether we should auto-detect and correct the use of IPv4 vs IPv6 when using passive mode; default
	 * is off (disabled).
	 *
	 * @return <code>true</code> if we are, <code>false</code> otherwise
	 */
	public synchronized boolean getAutoDetectIpv6() {
		return autoDetectIpv6;
	}

	/******** Host methods *******/

	/**
	 * Returns the name of the destination host.
	 *
	 * @return a <code>String</code> representing the remote host name
	 */
	public synchronized String getHost() {
		return (host);
	}

	/**
	 * Returns the destination host account name.
	 *
	 * @return the host account name or <code>null</code>
	 */
	public synchronized String getAccount() {
		return (account);
	}

	/**
	 * Sets whether the transfer mode is chosen automatically.
	 *
	 * @param auto whether transfers do an auto detect of the transfer mode
	 */
	public synchronized void setAuto(boolean auto) {
		this.autoMode = auto;
	}

	/**
	 * Sets the host name that this component will connect to.
	 *
	 * @param host a <code>String</code> representing the host name, or IP address
	 */
	public synchronized void setHost(String host) {
		this.host = host;
	}

	/**
	 * Sets the account name to access the remote host.
	 *
	 * @param account a <code>String</code> representing the account name, or <code>null</code>
	 */
	public synchronized void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Returns the port number of the destination host.
	 *
	 * @return an <code>int</code> representing the port number
	 */
	public synchronized int getPort() {
		return (port);
	}

	/**
	 * Sets the port number to connect with the instance.
	 *
	 * @param port the port number
	 */
	public synchronized void setPort(int port) {
		this.port = port;
	}

	/**
	 * Returns the user name.
	 *
	 * @return the user name
	 */
	public synchronized String getUser() {
		return (user);
	}

	/**
	 * Sets the user name. The user needs to be set before login on the destination host.
	 *
	 * @param user the user name to set
	 */
	public synchronized void setUser(String user) {
		this.user = user;
	}

	/**
	 * Sets whether we use the "EPSV" command.
	 */
	public abstract void setUseEPSV(boolean useEPSV);

	/**
	 * Returns <code>true</code> if the "EPSV" command is used.
	 */
	public abstract boolean getUseEPSV();

	/**
	 * Sets whether we use the "EPRT" command.
	 */
	public abstract void setUseEPRT(boolean useEPRT);

	/**
	 * Returns <code>true</code> if the "EPRT" command is used.
	 */
	public abstract boolean getUseEPRT();

	/**
	 * Returns the password.
	 *
	 * @return the password
	 */
	public synchronized String getPassword() {
		return (password);
	}

	/**
	 * Sets the authentication password. The password needs to be set before login on the destination
	 * host.
	 *
	 * @param password the password to set
	 */
	public synchronized void setPassword(String password) {
		this.password = password;
	}

	/******** Transport parameters *******/

	/**
	 * Returns the value of the idle timeout setting in milliseconds.
	 *
	 * @return the timeout value
	 */
	public synchronized int getTimeout() {
		return (timeout);
	}

	/**
	 * Sets the value of the idle timeout setting. Negative values are stored as 0.
	 *
	 * @param timeout sets the timeout value in milliseconds.
	 */
	public synchronized void setTimeout(int timeout) {
		this.timeout = (timeout > 0) ? timeout : 0;
	}

	/**
	 * Sets the value of the linger timeout period for this socket.
	 *
	 * @param linger the linger timeout period, in seconds
	 */
	public synchronized void setLinger(int linger) {
		this.linger = linger;
	}

	/**
	 * Returns the value of the linger timeout period.
	 *
	 * @return the linger value.
	 */
	public synchronized int getLinger() {
		return (linger);
	}

	/**
	 * Returns whether the keep alive mode is on.
	 *
	 * @return <code>true</code> if the keep alive feature is on
	 */
	public synchronized boolean getKeepAlive() {
		return (keepAlive);
	}

	/**
	 * Modifies the keep alive mode.
	 *
	 * @param keepAlive <code>true</code> to activate the keep alive mode
	 */
	public synchronized void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	/**
	 * Returns whether TCP_NODELAY is enabled.
	 *
	 * @return <code>true</code> if TCP_NODELAY is enabled
	 */
	public boolean getTcpNoDelay() {
		return tcpNoDelay;
	}

	/**
	 * Enables or disables TCP_NODELAY. The default value is true.
	 *
	 * @param tcpNoDelay
	 */
	public void setTcpNoDelay(boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}

	/**
	 * Returns the encoding to use for storing files on disk.
	 *
	 * <p>Use this method to retrieve disk encoding setting; for
	 * wire encoding, see the {@link #getWireEncoding} method.</p>
	 *
	 * @return the encoding
	 */
	public synchronized String getEncoding() {
		return getDiskEncoding();
	}

	/**
	 * Sets the encoding for storing files on disk.
	 *
	 * <p>Use this method to set the disk encoding setting only; for
	 * wire encoding, see the {@link #setWireEncoding} method.</p>
	 *
	 * @param encoding the encoding
	 */
	public synchronized void setEncoding(String encoding) {
		setDiskEncoding(encoding);
	}

	/**
	 * Sets whether the "SIZE" command generates an error.
	 *
	 * @param error whether the "SIZE" command generates an error
	 */
	public abstract void setErrorOnSizeCommand(boolean error);

	/**
	 * Returns whether the "SIZE" command generates an error.
	 */
	public abstract boolean getErrorOnSizeCommand();

	/******** Interruption support *******/

	/**
	 * Returns true, if there were interruption calls.
	 *
	 * @return whether was an interruption outstanding
	 */
	public boolean interrupted() {
		return interrupted;
	}

	/**
	 * Sets the interruption indicator.
	 */
	public void interrupt() {
		interrupted = true;
	}

	/**
	 * Resets the interruption indicator.
	 */
	public void reset() {
		interrupted = false;
	}

	/******** Standard connection methods *******/

	/**
	 * Connects to the destination host. The connection is made using the destination host name and
	 * port number, which should previously have been set.
	 *
	 * @throws FtpException if the connection does fail
	 */
	public abstract void connect() throws FtpException;

	/**
	 * Sets the data port.
	 *
	 * @param dataPort the data port number
	 */
	public abstract void setDataPort(int dataPort);

	/**
	 * Returns the data port.
	 *
	 * @return the data port number
	 */
	public abstract int getDataPort();

	/**
	 * Sets whether to create the socket connection before the command is sent
	 * or when the first data is sent or received after the command was issued.
	 *
	 * @param connectBeforeCommand if <code>true</code>, connect socket before the command is issued
	 */
	public abstract void setConnectBeforeCommand(boolean connectBeforeCommand);

	/**
	 * Returns whether the socket connection is created before the command is sent.
	 *
	 * @return <code>true</code> if socket connects before the command is issued
	 */
	public abstract boolean getConnectBeforeCommand();

	/**
	 * Returns start port of the data port range.
	 *
	 * @return the data port that starts the range
	 */
	public abstract int getDataPortStart();

	/**
	 * Returns end port of the data port range.
	 *
	 * @return the data port that ends the range
	 */
	public abstract int getDataPortEnd();

	/**
	 * Sets start port of the data port range.
	 *
	 * @param dataPortStart the data port that starts the range
	 */
	public abstract void setDataPortStart(int dataPortStart);

	/**
	 * Sets end port of the data port range.
	 *
	 * @param dataPortEnd the data port that ends the range
	 */
	public abstract void setDataPortEnd(int dataPortEnd);

	/**
	 * Connects to the destination host. The connection is made using the destination host name and
	 * port number, which should previously have been set.
	 *
	 * @param secure whether to establish a secure connection
	 * @throws FtpException if the connection does fail
	 */
	public abstract void connect(boolean secure) throws FtpException;

	/**
	 * Logs on the destination host.
	 *
	 * @throws FtpException if the login does fail
	 */
	public abstract void login() throws FtpException;

	/**
	 * Changes the host user's password
	 *
	 * @param oldPassword current password for the user
	 * @param newPassword new password for the user
	 * @throws FtpException if the request does fail
	 */
	public abstract void changePassword(String oldPassword, String newPassword) throws FtpException;

	/**
	 * Closes the connection with the current destination host.
	 *
	 * @see #isConnected
	 */
	public abstract void disconnect();

	/**
	 * Tests whether the object is currently connected.
	 *
	 * @return whether the object is currently connected
	 * @see #connect
	 */
	public abstract boolean isConnected();

	/******** Lowest level FTP command issuing *******/

	/**
	 * Issues a command.
	 *
	 * @param command the command to issue to the server
	 * @return the response message from the server.
	 * @throws FtpException if the connection does fail
	 */
	public abstract String issueCommand(String command) throws FtpException;

	/**
	 * Issues a command and inspects the result code.
	 *
	 * @param command the command to issue to the server
	 * @return the response message from the server.
	 * @throws FtpException if the connection does fail
	 */
	public abstract String issueCommandCheck(String command) throws FtpException;

	/**
	 * Tests whether the server supports a named feature.
	 *
	 * @param feature the feature to test
	 * @return whether the <code>feature</code> is supported
	 */
	public abstract boolean isFeatureSupported(String feature);

	/******** Upload/download support *******/

	/**
	 * Uploads data to a remote path.
	 *
	 * @param in         the input stream to read from
	 * @param remoteAddr the remote path to write to
	 * @return the disposition data
	 * @throws FtpException if the upload does fail
	 */
	public abstract String upload(InputStream in, String remoteAddr, boolean append, long startingIndex, long fileSize, boolean checkRecursive) throws FtpException;

	/**
	 * Downloads file from a remote path.
	 *
	 * @param out        the output stream to write to
	 * @param remoteAddr the remote path
	 * @param startIndex the starting offset to use
	 * @throws FtpException if the download does fail
	 */
	public abstract void download(OutputStream out, String remoteAddr, long startIndex) throws FtpException;

	/**
	 * Gets an <code>InputStream</code> object associated with the file on the server
	 *
	 * @param remoteAddr the remote addr of the file on a server
	 * @param startIndex the starting offset to use
	 * @return the <code>InputStream</code> associated with the file
	 * @throws FtpException on error
	 */
	public abstract InputStream getInputStream(String remoteAddr, long startIndex) throws FtpException;

	/**
	 * Retrieves an OutputStream to write to a file on the remote server.
	 *
	 * @param remoteAddr The full path of the remote file.
	 * @param append     Set to true to append to the end of an existing file; otherwise, it is false.
	 * @param startIndex The index in bytes of where to start writing.
	 * @return An OutputStream with which the client can write to the remote file.
	 * @throws FtpException on error
	 */
	public abstract OutputStream getOutputStream(String remoteAddr, boolean append, long startIndex) throws FtpException;

	/**
	 * Uploads the file under a unique name.
	 *
	 * @param in         the input stream
	 * @param remoteAddr the remote path on the server to upload the contents
	 * @return the disposition data
	 * @throws FtpException if the upload does fail
	 */
	public abstract String uploadUnique(InputStream in, String remoteAddr) throws FtpException;

	/**
	 * Gets the size of a file on the server.
	 *
	 * @param remoteAddr the remote path of the file.
	 * @return the file size
	 * @throws FtpException on error
	 */
	public abstract long getFileSize(String remoteAddr) throws FtpException;

	/**
	 * Gets the remote path's modification timestamp.
	 *
	 * @param remoteAddr the remote file path
	 * @return the time (as a <code>Date</code>) on which the file was last modified
	 * @throws FtpException on error
	 */
	public abstract Date getFileTimeStamp(String remoteAddr) throws FtpException;

	/**
	 * Sets the creation date of the remote path.
	 *
	 * @param remoteAddr   the remote file path
	 * @param creationDate the creation date of the remote file
	 * @throws FtpException on error
	 */
	public abstract void setFileCreationTime(String remoteAddr, Date creationDate) throws FtpException;

	/**
	 * Modifies the remote path's modification timestamp.
	 *
	 * @param remoteAddr       the remote file path
	 * @param modificationTime the time (as a <code>Date</code>) on which the file was last modified
	 * @throws FtpException on error
	 */
	public abstract void setFileModificationTime(String remoteAddr, Date modificationTime) throws FtpException;

	/**
	 * Deletes a file.
	 *
	 * @param remoteAddr the name of the file to delete
	 * @throws FtpException if the deletion fails
	 */
	public abstract void deleteFile(String remoteAddr) throws FtpException;

	/**
	 * Renames a file.
	 *
	 * @param oldname the old file name
	 * @param newname the new file name
	 * @throws FtpException if the rename attempt fails
	 */
	public abstract void renameFile(String oldname, String newname) throws FtpException;

	/******** File system, path manipulation, etc. *******/

	/**
	 * Provides a directory listing.
	 *
	 * @return a directory listing as a Vector of FtpFile objects
	 * @throws FtpException on error
	 */
	public abstract Vector getDirListing(String remoteAddr) throws FtpException;

	/**
	 * Provides a directory listing, but only the file names.
	 *
	 * @return a directory listing of file names
	 * @throws FtpException on error
	 */
	public abstract Vector getNameListing(String remoteAddr) throws FtpException;

	/**
	 * Works out the current working directory.
	 *
	 * @return the current working directory
	 * @throws FtpException on error
	 */
	public abstract String getDir() throws FtpException;

	/**
	 * Changes the current working directory.
	 *
	 * @param remotePath the final directory to place us in
	 * @throws FtpException on error
	 */
	public abstract void setDir(String remotePath) throws FtpException;

	/**
	 * Goes up a directory.
	 *
	 * @throws FtpException on error
	 */
	public abstract void dirUp() throws FtpException;

	/**
	 * Creates a new directory.
	 *
	 * @param remotePath the directory to make
	 * @throws FtpException on error
	 */
	public abstract void makeDir(String remotePath) throws FtpException;

	/**
	 * Deletes a directory, optionally recursively.
	 *
	 * @param remotePath the path of the directory to remove
	 * @param recursive  whether to remove the directory contents as well
	 * @throws FtpException on error
	 */
	public abstract void deleteDir(String remotePath, boolean recursive) throws FtpException;

	/**
	 * Returns the complete directory list as a String.
	 *
	 * @param remotePath the path of directory on the host
	 * @return the directory listing as a String
	 * @throws FtpException on error
	 */
	public synchronized String getDirListingAsString(String remotePath) throws FtpException {
		StringBuffer buff = new StringBuffer();
		Vector dirs = getDirListing(remotePath);
		for (int i = 0; i < dirs.size(); i++) {
			buff.append(dirs.elementAt(i).toString()).append(STRINGS[0]);
		}
		return (buff.toString());
	}

	/**
	 * Gets the machine-readable listing entry of the specified path.
	 *
	 * @param remotePath the remote path
	 * @return file listing
	 * @throws FtpException on error
	 */
	public abstract FtpFile getMachineFileListing(String remotePath) throws FtpException;

	/**
	 * Gets the machine-readable list of files and directories found at the specified path.
	 *
	 * @param remotePath the remote path
	 * @return file listing
	 * @throws FtpException on error
	 */
	public abstract Vector getMachineDirListing(String remotePath) throws FtpException;

	/**
	 * Gets the machine-readable list of files and directories found at the specified path.
	 *
	 * @param remotePath the remote path
	 * @param factString the requested facts
	 * @return file listing
	 * @throws FtpException on error
	 */
	public abstract Vector getMachineDirListing(String remotePath, String factString) throws FtpException;

	/**
	 * Queries the server to see which features it supports.
	 *
	 * @return vector containing the features supported by the server
	 * @throws FtpException on error
	 */
	public abstract Vector getFeatures() throws FtpException;

	/**
	 * Returns the name of the operating system running on the server.
	 *
	 * @return the system string
	 * @throws FtpException on error
	 */
	public abstract String getSystemType() throws FtpException;

	/**
	 * Issues the "NOOP" (no operation) command.
	 *
	 * @return the response message
	 * @throws FtpException on error
	 */
	public abstract String noop() throws FtpException;

	/****** Transmission protocol override methods ******/

	/**
	 * Returns the current transmission mode for data transfers.
	 *
	 * @return the integer valued representation of the transfer type
	 */
	public abstract int getTransferMode();

	/**
	 * Sets the transmission mode for data transfers.
	 *
	 * @param mode the integer valued representation of the transfer type
	 * @throws FtpException if an error during transferMode set has occurred
	 */
	public abstract void setTransferMode(int mode) throws FtpException;

	/**
	 * Returns whether passive mode is used for data transfers.
	 *
	 * @return whether the current mode is passive
	 */
	public abstract boolean isPassive();

	/**
	 * Sets the mode for data transfers.
	 * @param passive are we using passive mode or not
	 */
	public abstract void setPassive(boolean passive);

	/**
	 * Sets the IP address to use with Network Address Translation (NAT) Gateways.
	 *
	 * @param addrDotted the address of the NAT gateway
	 * @throws FtpException on error
	 */
	public abstract void setNATAddress(String addrDotted) throws FtpException;

	/**
	 * Returns the IP address of the NAT Address used if enabled
	 */
	public abstract String getNATAddress();

	/**
	 * Sets the compressed data transfer state;
	 * @param compression if true then enable compressed data transfer
	 */
	public abstract void setCompression(boolean compression);

	/**
	 * Returns the current compressed transfer state
	 *
	 * @return Whether compressed data is transferred or not
	 */
	public abstract boolean getCompression();

	/**
	 * Returns the integer value of last server response.
	 *
	 * @return the last response code
	 */
	public abstract int getResponseCode();

	/**
	 * Returns the block transfer size in bytes. The default value is 8k (8192 bytes).
	 *
	 * @return block transfer size in bytes
	 */
	public synchronized int getBlockTransferSize() {
		return blockSize;
	}

	/**
	 * Modifies the block transfer size. The default value is 8k (8192 bytes).
	 *
	 * @param blockTransferSize block size in bytes
	 * @throws IllegalArgumentException if the size is not positive
	 */
	public synchronized void setBlockTransferSize(int blockTransferSize) {
		if (blockTransferSize <= 0) {
			throw new IllegalArgumentException(STRINGS[4] + blockTransferSize);
		}
		blockSize = blockTransferSize;
	}

	/************ Debug and listener support ************/

	/**
	 * Returns the debug flag. This flag is 'false' by default.
	 *
	 * @return
	 * the current status of debug flag.
	 */
	public synchronized boolean getDebug() {
		return (debug);
	}

	/**
	 * Set the debug flag.
	 *
	 * @param debug  the new debug status
	 */
	public synchronized void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Returns a stream to write debugging information to.
	 *
	 * @return
	 *
	 * Returns a current stream.
	 */
	public synchronized PrintStream getDebugStream() {
		return (debugStream);
	}

	/**
	 * Sets a PrintStream to use as the output stream for writing debugging information.
	 *
	 * @param ps The PrintStream to use.
	 */
	public synchronized void setDebugStream(PrintStream ps) {
		this.debugStream = ps;
	}

	/**
	 * Adds a listener that will receive the corresponding FtpEvents.
	 *
	 * @param listener The listener to add.
	 */
	@SuppressWarnings("unchecked")
	public void addListener(FtpListener listener) {
		Vector<FtpListener> v = (Vector<FtpListener>) listeners.clone();
		v.addElement(listener);
		synchronized (this) {
			listeners = v;
		}
	}

	/**
	 * Removes a listener that receives the corresponding FtpEvents.
	 *
	 * @param listener The listener to remove.
	 */
	@SuppressWarnings("unchecked")
	public void removeListener(FtpListener listener) {
		Vector<FtpListener> v = (Vector<FtpListener>) listeners.clone();
		v.removeElement(listener);
		synchronized (this) {
			listeners = v;
		}
	}

	
	/**
	 * Returns a vector of the current listeners.
	 *
	 * @return a list of the FtpListener objects added to the present component.
	 */
	public synchronized Vector getListeners() {
		return listeners;
	}

	/**
	 * Sets the listeners that receive the corresponding FtpEvents.
	 *
	 * @param listeners the vector of listeners to set
	 */
	public synchronized void setListeners(Vector listeners) {
		this.listeners = listeners;
	}

	/******** Miscellaneous routines *******/


	/**
	 * Sets the target file name for subsequent transfer events.
	 *
	 * @param targetFile The name of the file.
	 */
	public synchronized void setTargetFile(String targetFile) {
		this.targetFile = targetFile;
	}
	
	/**
	 * Sets the target path for subsequent transfer events.
	 *
	 * @param targetPath The path to the directory that contains the file.
	 */
	public synchronized void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	/**
	 * Dispatches the event to all listeners.
	 *
	 * @param ev the event to dispatch
	 */
	protected synchronized void fireEvent(FtpEvent ev) {
		for (FtpListener listener : listeners) {
			ev.accept(listener);
		}
	}


	/**
	 * Check listener availability
	 *
	 * @return true iff there are any listeners registered
	 */
	protected synchronized boolean hasListeners() {
		return this.listeners.size() > 0;
	}

	/**
	 * Returns the input stream reader to use with data transfers.
	 *
	 * @param in the input stream
	 * @return the stream to use
	 * @throws FtpException if the encoding value is unsupported or illegal
	 */
	protected synchronized InputStreamReader getInputStreamReader(InputStream in) throws FtpException {
		InputStreamReader inS = null;    // input data stream
		try {
			if ((encodingWire != null) && (encodingWire.length() > 0)) {
				inS = new InputStreamReader(in, encodingWire);
			} else {
				inS = new InputStreamReader(in, StandardCharsets.UTF_8);
			}
		} catch (Exception ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
		return inS;
	}

	/**
	 * Returns the output stream writer to use with data transfers.
	 *
	 * @param out the output stream
	 * @return the stream to use
	 * @throws FtpException if the encoding value is unsupported or illegal
	 */
	protected synchronized OutputStreamWriter getOutputStreamWriter(OutputStream out) throws FtpException {
		OutputStreamWriter outS = null;    // output data stream
		try {
			if ((encodingWire != null) && (encodingWire.length() > 0)) {
				outS = new OutputStreamWriter(out, encodingWire);
			} else {
				outS = new OutputStreamWriter(out);
			}
		} catch (UnsupportedEncodingException ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
		return outS;
	}

	/**
	 * Internal debug printing routine; if 'debug' is set true outputs a given string.
	 * Text starting with a certain prefix is replaced by a fixed line.
	 *
	 * @param text String to be printed.
	 */
	protected synchronized void debugPrint(final String text) {
		if (debug) {
			String str = text;
			if (str != null) {
				str = str.trim();
			}
			if ((str != null) && (str.length() > 0)) {
				if (text.startsWith(STRINGS[1])) {
					debugStream.println(STRINGS[7]);
				} else {
					debugStream.println(text);
				}
			}
		}
	}

	/**
	 * Skips the given number of bytes from the specified input stream.
	 *
	 * @param in the input stream to skip from
	 * @param num the number of bytes to skip over
	 * @throws FtpException if an IO error occurs
	 */
	protected void skip(InputStream in, long num) throws FtpException {
		try {
			in.skip(num);
		} catch (IOException ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}

	/**
	 * Deletes a remote directory recursively: deletes its files, recursively deletes its
	 * subdirectories, restores the working directory and then removes the directory itself.
	 *
	 * @param remoteDir the path of the directory to remove
	 * @throws FtpException if the deletion fails
	 */
	protected synchronized void deleteDirRecursive(String remoteDir) throws FtpException {

		Vector files;
		FtpFile f;
		String origDir = "";

		origDir = getDir();
		setDir(remoteDir);
		try {
			files = getDirListing("");
			for (int i = 0; i < files.size(); i++) {
				f = (FtpFile) files.elementAt(i);
				String fname = f.getFilename();
				if (f.isDirectory()) {
					if (!(fname.equals("") || fname.equals(STRINGS[2]))) deleteDir(fname, true);
				} else {
					deleteFile(fname);
				}
			}
		} finally {
			setDir(origDir);
		}
		if (!(remoteDir.equals("") || remoteDir.equals(STRINGS[5]))) deleteDir(remoteDir, false);

	}


	  ///////////////////////////////////////////////////////////////////////////////////////////////////////////

	// abstract methods
	public abstract void readResponse() throws FtpException;

	 /**
	  * Sets default TCP send buffer size.
	  *
	  * @param size buffer size in bytes
	  */
	 public abstract void setSendBufferSize(int size);

	 /**
	  * Sets default TCP receive buffer size.
	  *
	  * @param size buffer size in bytes
	  */
	 public abstract void setReceiveBufferSize(int size);
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// disk encoding methods
	
    /**
	  * Returns the encoding used for storing files on disk.
	  *
	  * @return
	  * disk encoding
	  */
	  public String getDiskEncoding() {
		return encodingDisk;
	 }
	
	  /**
	   * Sets the encoding used for storing files on disk.
	   *
	   * @param encoding
	   * disk encoding
	   */
	  public void setDiskEncoding(String encoding) {
		encodingDisk = encoding;
	 }

	  /**
	   * Returns the encoding used for data sent over the wire.
	   *
	   * @return
	   * wire encoding
	   */
	  public String getWireEncoding() {
		return encodingWire;
	  }

	 /**
	  * Sets the encoding used for data sent over the wire.
	  *
	  * @param encoding
	  * wire encoding
	  */
	  public void setWireEncoding(String encoding) {
		encodingWire = encoding;
	  }

	  // port address getter/setter

	  /**
	   * Gets port address.
	   * @return String representing a port address.
	   */
	  public String getPortAddress() {
		return portAddress;
	  }
	 /**
	   * Sets port address.
	   * @param portAddress port address.
	   */
	  public void setPortAddress(String portAddress) {
		this.portAddress = portAddress;
	   }

	  ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	  // Proxy support

	  /**
	   * Sets proxy authentication parameters
	   * @param username proxy username
	   * @param password proxy password
	   */
	  public void setProxyAuthentication(String username, String password) {
		 proxyUsername = username;
		 proxyPassword = password;
	  }
	  
	  /**
	   * Returns proxy username
	   * @return the proxy username
	   */
	  public String getProxyUsername() {
		 return proxyUsername;
	  }
	  
	  /**
	    * Returns proxy password
	    * @return the proxy password
	    */
	  public String getProxyPassword() {
		 return proxyPassword;
	  }
		 
	 /**
	   * Returns proxy hostname
	   * @return the proxy hostname
	   */
	  public String getProxyHostname() {
		 return proxyHostname;
	  }

	  /**
	  * Returns proxy port
	  * @return the proxy port
	  */
	  public int getProxyPort() {
		 return proxyPort;
	  }
		
	 /**
	   * Returns proxy type
	   * @return the proxy type
	   */
	  public String getProxyType() {
		 return proxyType;
	  }
	   
	  /**
	   * Sets proxy hostname/port number
	   * @param hostname proxy hostname
	   * @param port proxy port number
	   */
	  public void setProxyHost(String hostname, int port) {
		 proxyHostname = hostname;
		 proxyPort     = port;
	  }

	  /**
	   * Sets proxy type
	   * @param type specified type
	   */
	  public void setProxyType(String type) {
		 proxyType = type;
	  }

	  /**
	   * Clears all proxy settings.
	   */
	  public void clearProxySettings() {
		 setProxyAuthentication(null, null);
		 setProxyHost(null, DEFAULT_PROXY_PORT);
		 setProxyType(STRINGS[8]);
	  }
}

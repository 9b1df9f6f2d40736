package com.elrorio.inet.ftp;

import com.elrorio.util.DiskIterator;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.LicenseChecker;
import com.elrorio.util.StringTools;
import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;
import com.elrorio.util.regex.PositiveRegex;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class Ftp {
    public static final int AUTO = 0;
    public static final int ASCII = 1;
    public static final int BINARY = 2;
    public static final String CURRENT_DIR = "";
    public static final String UP_DIR;

	private static final RegexFactory matcherFactory;

	private File localDir = null;
	private FtpFileParser fileParser = null;
	private FtpImplementation implementation = null;
	private Vector downloadItems = new Vector();
	private Vector uploadItems = new Vector();

	private static final String[] decodedStrings;
    static {
        String[] arrs = new String[21];
        UP_DIR = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[0] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[1] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[2] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[3] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[4] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[5] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[6] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[7] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[8] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[9] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[10] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[11] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[12] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[13] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[14] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[15] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[16] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[17] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[18] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[19] = Ftp.unmask(Ftp.toMaskedChars(""));
        arrs[20] = Ftp.unmask(Ftp.toMaskedChars(""));
        decodedStrings = arrs;
        matcherFactory = new JDKMatcherFactory();
    }

	/**
	 * Constructor for the FTP object that assigns the 
	 * implementation parameter as the FTP implementation.
	 */
	public Ftp( FtpImplementation ftpImplementation ) {
		//check the license
		LicenseChecker checker = new LicenseChecker();
		
		if (!checker.licenseIsValid())
			throw new RuntimeException(checker.getLog());

		this.implementation = ftpImplementation;
		implementation.setFtp(this);	
	}

	/**
	 * Constructor for the FTP object using the base implementation.
	 * Typically followed up by setters.
	 */
	public Ftp() {
		this(new FtpBaseImplementation());
	}

	/**
	 * Constructor for the FTP object that takes in the Hostname, Username, 
	 * Password, and Ftp Implementation.
	 */
	public Ftp( String hostname, String username, String password, 
			    FtpImplementation ftpImplementation ) {
		this(ftpImplementation);
		implementation.setHost(hostname);
		implementation.setUser(username);
		implementation.setPassword(password);
	}

	/**
	 * Constructor for the FTP object that takes in the Hostname, Username, 
	 * Password, Port, and Ftp Implementation.
	 */
	public Ftp( String hostname, String username, String password, 
		        int port, FtpImplementation ftpImplementation ) {
		this(hostname, username, password, ftpImplementation);
		implementation.setPort(port);
	}

	/**
	 * Constructor for the FTP object that takes in the Hostname, Username, 
	 * Password, Local Directory, and Ftp Implementation.
	 */
	public Ftp( String hostname, String username, String password, 
		        File localDirectory, FtpImplementation ftpImplementation ) {
		this(hostname, username, password, ftpImplementation);
		this.localDir = localDirectory;
	}

	/**
	 * Base Constructor used to initialize a variable with this class to connect
	 * to some FTP server.
	 */
	public Ftp(String hostname, String username, String password) {
		this(hostname, username, password, new FtpBaseImplementation());
	}

	/**
	 * Base Constructor used to initialize a variable with this class to connect
	 * to some FTP server including an account for login to the FTP server.
	 */
	public Ftp( String hostname, String username, String password, String account) {
		this(hostname, username, password, new FtpBaseImplementation());
		setAccount(account);
	}

	/**
	 * Base Constructor used to initialize a variable with this class to connect
	 * to some FTP server connecting on the specified port.
	 */
	public Ftp( String hostname, String username, String password, int port ) {
		this(hostname, username, password, port, new FtpBaseImplementation());
	}

	/**
	 * Base Constructor used to initialize a variable with this class to connect
	 * to some FTP server using the given local directory for transfers.
	 */
	public Ftp(String hostname, String username, String password, File localDirectory) {
		this(hostname, username, password, localDirectory, new FtpBaseImplementation());
	}


	/**
	 * Set the timezone of the server you are connecting to
	 * when using this class.
	 */
	public synchronized void setTimezone(TimeZone timeZone) {
		implementation.setTimezone(timeZone);
	}

	/**
	 * Returns the current TimeZone being used.
	 */
	public synchronized TimeZone getTimeZone() { 
		return implementation.getTimeZone(); 
	}

	/**
	 * Sets whether or not the download timestamps will be preserved.
	 */
	public synchronized void setPreserveDownloadTimestamp(boolean value) {
		implementation.setPreserveDownloadTimestamp(value);
	}

	/**
	 * Returns whether or not the download timestamps are being preserved.
	 */
	public synchronized boolean getPreserveDownloadTimestamp() {
		return implementation.getPreserveDownloadTimestamp();
	}

	/**
	 * Returns whether or not the upload timestamp is being preserved.
	 */
	public synchronized boolean getPreserveUploadTimestamp() {
		return implementation.getPreserveUploadTimestamp(); 
	}

	/**
	 * Sets whether or not the upload timestamp is being preserved.
	 */
	public synchronized void setPreserveUploadTimestamp(boolean value) {
		implementation.setPreserveUploadTimestamp(value);
	}

	/**
	 * Sets whether IPv6 is detected automatically.
	 */
	public synchronized void setAutoDetectIpv6(boolean autoIpv6) {
		implementation.setAutoDetectIpv6(autoIpv6);
	}

	/**
	 * Returns whether or not IPV6 is automatically detected.
	 */
	public synchronized boolean getAutoDetectIpv6() {	
		return implementation.getAutoDetectIpv6(); 
	}
	
	/**
	 * Sets the username and password of the proxy you are trying to go through.
	 */
	public void setProxyAuthentication(String proxyUsername, String proxyPassword) {
		implementation.setProxyAuthentication(proxyUsername, proxyPassword);
	}

	/**
	 * Sets the Hostname and Port number of the proxy someone is trying to gain
	 * access through.
	 */
	public void setProxyHost(String proxyHostname, int proxyPort) {
		implementation.setProxyHost(proxyHostname, proxyPort);
	}

	/**
	 * Sets the proxy type that will be used with the current FTP connection. 
	 * Corresponding fields are set using the setProxyAuthentication and 
	 * setProxyHost methods of this class.
	 */
	public void setProxyType(String proxyType) {
		implementation.setProxyType(proxyType);
	}

	/**
	 * Clears the proxy settings of the implementation.
	 */
	public void clearProxySettings() {
		implementation.clearProxySettings();
	}

	/**
	 * Sets the transfer mode to ASCII.
	 */
	public synchronized void setAscii() throws FtpException {
		implementation.setTransferMode(ASCII);
	}

	/**
	 * Sets the mode to automatically detect the file type of the transfer.
	 */
	public synchronized void setAuto( boolean align) {
		implementation.setAuto(align);
	}

	/**
	 * Sets the transfer mode to Binary.
	 */
	public synchronized void setBinary() throws FtpException {
		implementation.setTransferMode(BINARY);
	}

	/**
	 * Sets the block transfer size.
	 */
	public synchronized void setBlockTransferSize(int blockSize) {
		implementation.setBlockTransferSize(blockSize);
	}

	/**
	 * Returns the block transfer size.
	 */
	public synchronized int getBlockTransferSize() {
		return implementation.getBlockTransferSize();
	}

	/**
	 * Sets the character encoding used for communication.
	 */
	public synchronized void setCharacterEncoding(String charEnc) {
		implementation.setEncoding(charEnc);
	}

	/**
	 * Returns the character encoding.
	 */
	public synchronized String getCharacterEncoding() {
		return implementation.getEncoding();
	}

	/**
	 * Set if a data connection must be established prior to issuing a
	 * transfer command.
	 */
	public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand) {
		implementation.setConnectBeforeCommand(connectBeforeCommand);
	}

	/**
	 * Returns whether the data connection is established before
	 * issuing the command.
	 */
	public synchronized boolean getConnectBeforeCommand() {
		return implementation.getConnectBeforeCommand();
	}

	/**
	 * Identifies if the client is connected to the current FTP server.
	 */
	public synchronized boolean isConnected() {
		return implementation.isConnected();
	}

	/**
	 * Sets the specific port that the FTP Data Connection should be
	 * connected to.
	 */
	public void setDataPort(int dataPort) {
		try {
			implementation.setDataPortStart(dataPort);
			implementation.setDataPortEnd(dataPort);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Returns the data port used in the FTP transfer.
	 */
	public int getDataPort() {
		return implementation.getDataPort();
	}

	/**
	 * Returns the end of the data port range for use in a ftp active data
	 * transfer.
	 */
	public synchronized int getDataPortEnd() {
		return implementation.getDataPortEnd();
	}

	/**
	 * Sets the data port range for use in an active data transfer.
	 */
	public synchronized void setDataPortRange(int start, int end) {
		implementation.setDataPortEnd(end);
		implementation.setDataPortStart(start);
	}

	/**
	 * Returns the beginning of the data port range used for active data
	 * transfer.
	 */
	public synchronized int getDataPortStart() {
		return implementation.getDataPortStart();
	}

	/**
	 * Sets whether we're currently in debug mode.
	 */
	public synchronized void setDebug(boolean debugMode) {
		implementation.setDebug(debugMode);
	}

	/**
	 * Returns whether we're currently in debug mode.
	 */
	public synchronized boolean getDebug() {
		return implementation.getDebug();
	}

	/**
	 * Sets the PrintStream where debug messages should be written to.
	 */
	public synchronized void setDebugStream(PrintStream debugStream) {
		implementation.setDebugStream(debugStream);
	}

	/**
	 * Returns the debug PrintStream.
	 */
	public synchronized PrintStream getDebugStream() {
		return implementation.getDebugStream();
	}

	/**
	 * Sets the FTP's current working directory to dirname on the server.
	 */
	public synchronized void setDir( String dirName) throws FtpException {
		implementation.setDir(dirName);
	}

	/**
	 * Returns the current working directory on the server.
	 */
	public synchronized String getDir() throws FtpException {
		return implementation.getDir();
	}

	/**
	 * Returns the directory listing of the specified directory.
	 * The contents of the listing are in the Enumeration.
	 */
	public synchronized Enumeration getDirListing(String dirName) throws FtpException {
		return implementation.getDirListing(dirName).elements();
	}

	/**
	 * Returns the directory listing of the current directory.
	 * The contents of the listing are in the Enumeration.
	 */
	public synchronized Enumeration getDirListing() throws FtpException {
		return getDirListing(CURRENT_DIR);
	}

	/** 
	 * Returns a directory listing of the specified directory as a String.
	 */
	public synchronized String getDirListingAsString(String dirName) throws FtpException {
		return implementation.getDirListingAsString( dirName);
	}

	/** 
	 * Returns a directory listing of the current directory as a String.
	 */
	public synchronized String getDirListingAsString() throws FtpException {
		return getDirListingAsString(CURRENT_DIR);
	}

	/**
	 * This method provides similar functionality to getDirListing, but allows
	 * one to indicate a regular expression by which to filter returned files.
	 */
	public synchronized Enumeration getDirListingRegex( String pattern) throws FtpException {
		Regex matcher = createFileMatcher(pattern);

		Vector retval = new Vector();

		Enumeration ls = implementation.getDirListing(CURRENT_DIR).elements();

		while ( ls.hasMoreElements() ) {
			FtpFile ftpFile = (FtpFile) ls.nextElement();
			if (matcher.matches(ftpFile.getFilename()))
				retval.add(ftpFile);
		}

		return retval.elements();
	}

	/**
	 * Set the current working directory up one level.
	 */
	public synchronized void setDirUp() throws FtpException {
		implementation.dirUp();
	}

	/**
	 * Sets whether an error is raised for the size command.
	 */
	public void setErrorOnSizeCommand( boolean errorOnSizeCommand) {
		implementation.setErrorOnSizeCommand(errorOnSizeCommand);
	}

	/**
     * Returns whether an error should be triggered with a filesize command.
     */
	public boolean getErrorOnSizeCommand() {
		return implementation.getErrorOnSizeCommand();
	}

	/**
     * Returns whether the given feature is supported by the server.
     */
	public boolean isFeatureSupported(String featureName) throws FtpException {
		return implementation.isFeatureSupported(featureName);
	}

	/**
	 * Returns a list of FTP features supported by the server.
	 */
	public Enumeration getFeatures() throws FtpException {
		return implementation.getFeatures().elements();
	}

	/**
	 * Sets the timestamp of a file on the server to the specified date/time.
	 */
	public synchronized void setFileTimestamp( String fileName, Date timestamp) throws FtpException {
		implementation.setFileTimeStamp(fileName, timestamp);
	}

	/**
	 * Gets the timestamp of a file on the server.
	 */
	public synchronized Date getFileTimestamp( String fileName) throws FtpException {
		return implementation.getFileTimeStamp(fileName);
	}

	/**
     * Sets the creation time of a file on the remote FTP server.
     */
	public synchronized void setFileCreationTime( String fileName, Date timestamp) throws FtpException {
		implementation.setFileCreationTime(fileName, timestamp);
	}

	/**
     * Sets the modification time of a file on the remote FTP server.
     */
	public synchronized void setFileModificationTime( String fileName, Date timestamp) throws FtpException {
		implementation.setFileModificationTime(fileName, timestamp);
	}

	/**
	 * Returns the filesize of the filename specified.
	 */
	public synchronized long getFilesize( String filename) throws FtpException {
		return implementation.getFileSize(filename);
	}

	/**
	 * Sets the specific FTP File Parser.
	 */
	public synchronized void setFtpFileParser(FtpFileParser ftpFileParser) {
		this.fileParser = ftpFileParser;
	}

	/**
	 * Returns the current FTP File Parser being used.
	 */
	public FtpFileParser getFtpFileParser() {
		return this.fileParser;
	}

	/**
	 * Sets the host of the FTP server.
	 */
	public synchronized void setHostname( String host) {
		implementation.setHost(host);
	}

	/**
	 * Sets the account that will be used to login to the FTP server.
	 */
	public synchronized void setAccount(String account) {
		implementation.setAccount(account);
	}

	/**
	 * Returns the account that will be used to login to the FTP server.
	 */
	public synchronized String getAccount() {
		return implementation.getAccount();
	}

	/**
	 * Returns the host of the FTP server.
	 */
	public synchronized String getHostname() {
		return implementation.getHost();
	}

	/** 
	 * Opens an InputStream from the FTP server. 
	 */
	public synchronized InputStream getInputStream( String filename, long offset) throws FtpException {
		return implementation.getInputStream(filename, offset);
	}

	/**
	 * Sets the linger value used for the client socket.
	 */
	public synchronized void setLinger(int linger) {
		implementation.setLinger(linger);
	}

	/**
	 * Returns the linger value of the client socket.
	 */
	public synchronized int getLinger() {
		return implementation.getLinger();
	}

	/**
	 * This method will set the local directory from where files will be uploaded to the server or from 
	 * where these files should be put when downloaded from the server.
	 * Throws IllegalArgumentException if it is not an existing directory.
	 */
	public synchronized void setLocalDir(File localDir) {
		if (!localDir.exists() || !localDir.isDirectory()) {
			throw new IllegalArgumentException(decodedStrings[15]
					+ localDir.toString());
		}

		this.localDir = localDir;
	}

	/**
	 * Returns the local directory, defaulting to the current working directory.
	 */
	public synchronized File getLocalDir() {
		if (localDir == null)
			resolveLocalDir();

		return localDir;
	}

	/**
	 * This method will provide a listing of the contents in the local directory.
	 */
	public synchronized Enumeration getLocalDirListing() {
		return new DiskIterator(getLocalDir().toString(), CURRENT_DIR, false, true, false);
	}

	/**
	 * Returns the machine directory listing of the specified directory.
	 * The contents of the listing are in the Enumeration.
	 */
	public Enumeration getMachineDirListing(String path) throws FtpException {
		return this.implementation.getMachineDirListing(path).elements();
	}

	/**
	 * Returns the machine directory listing of the specified directory.
	 */
	public Enumeration getMachineDirListing(String path, 
			String types) throws FtpException {
		return this.implementation.getMachineDirListing(path, types).elements();
	}

	/**
     * Returns details about the machine readable file listing.
     */
	public FtpFile getMachineFileListing(String pathname) throws FtpException {
		return this.implementation.getMachineFileListing(pathname);
	}

	/**
	 * Gets the transfer mode.
	 */
	public synchronized int getMode() {
		return implementation.getTransferMode();
	}

	/**
	 * Returns a name listing of the specified directory.
	 */
	public synchronized Enumeration getNameListing(String dir) throws FtpException {
		return implementation.getNameListing(dir).elements();
	}

	/**
	 * Returns a name listing of the current working directory.
	 */
	public synchronized Enumeration getNameListing() throws FtpException {
		return getNameListing(CURRENT_DIR);
	}


	/**
	 * Returns an OutputStream to write to on the FTP server at the 
	 * specified offset.
	 */
	public synchronized OutputStream getOutputStream( String filename, long startPos, boolean append) throws FtpException {
		return implementation.getOutputStream(filename, append, startPos);
	}

	/**
	 * Sets whether to use compression.
	 */
	public synchronized void setCompression(boolean compression) {
		implementation.setCompression(compression);
	}

	/**
	 * Returns whether compression is used.
	 */
	public synchronized boolean getCompression() {
		return implementation.getCompression();
	}

	/**
     * Sets the address that should be used in an active data transfer.
     */
	public void setNATAddress(String natAddress) throws FtpException {
		this.implementation.setNATAddress( natAddress);
	}

	/**
     * Returns the address that should be used in an active data transfer.
     */
	public String getNATAddress() {
		return this.implementation.getNATAddress();
	}

	/**
	 * Sets whether to use passive data sockets when issuing any command 
	 * where a data socket is used.
	 */
	public synchronized void setPassive( boolean passiveConnect) {
		implementation.setPassive(passiveConnect);
	}

	/**
	 * Returns whether a passive data connection will be used.
	 */
	public synchronized boolean getPassive() {
		return implementation.isPassive();
	}

	/**
	 * Sets the password required to logon to the FTP server.
	 */
	public synchronized void setPassword( String password) {
		implementation.setPassword(password);
	}

	/**
	 * Returns the password used for login purposes.
	 */
	public synchronized String getPassword() {
		return implementation.getPassword();
	}

	/**
	 * Sets the FTP Server's port.
	 */
	public synchronized void setPort( int port) {
		implementation.setPort(port);
	}

	/**
	 * Returns the remote port of the FTP server.
	 */
	public synchronized int getPort() {
		return implementation.getPort();
	}

	/**
	 * Sets the address that should be used in an active data transfer.
	 */
	public void setPortAddress(String portAddress) {
		this.implementation.setPortAddress(portAddress);
	}

	/**
	 * Returns the address that will be used in an active data transfer.
	 */
	public String getPortAddress() {
		return this.implementation.getPortAddress();
	}


	/**
	 * Returns the last integer FTP response code set by the server.
	 */
	public synchronized int getResponseCode() {
		return implementation.getResponseCode();
	}

	/**
	 * Returns the system type of the FTP server.
	 */
	public synchronized String getSystemType() throws FtpException {
		return implementation.getSystemType();
	}

	/**
	 * Sets the send buffer size.
	 */
	public synchronized void setSendBufferSize(int bufferSize) {
		implementation.setSendBufferSize(bufferSize);
	}

	/**
	 * Sets the receive buffer size.
	 */
	public synchronized void setReceiveBufferSize(int bufferSize) {
		implementation.setReceiveBufferSize(bufferSize);
	}

	/**
	 * Sets the timeout value of the client socket.
	 */
	public synchronized void setTimeout(int timeout) {
		implementation.setTimeout(timeout);
	}

	/**
	 * Returns the timeout value of the client socket.
	 */
	public synchronized int getTimeout() {
		return implementation.getTimeout();
	}

	/**
	 * Sets whether keep-alive is enabled.
	 */
	public synchronized void setKeepAlive(boolean k) {
		implementation.setKeepAlive(k);
	}

	/**
	 * Returns whether keep-alive is enabled.
	 */
	public synchronized boolean getKeepAlive(boolean k) {
		return implementation.getKeepAlive(k);
	}

	/**
	 * Sets the username required to logon to the FTP server
	 */
	public synchronized void setUsername( String username) {
		implementation.setUser(username);
	}

	/**
     * Sets whether EPSV is to be attempted in a passive data transfer.
     */
	public synchronized void setUseEPSV( boolean useEPSV) {
		implementation.setUseEPSV( useEPSV);
	}

	/**
     * Returns whether EPRT is to be attempted in an active data transfer.
     */
	public synchronized boolean getUseEPRT() {
		return implementation.getUseEPRT();
	}

	/**
     * Sets whether EPRT is to be attempted in an active data transfer.
     */
	public synchronized void setUseEPRT(boolean useEPRT) {
		implementation.setUseEPRT( useEPRT);
	}

	/**
     * Returns whether EPSV is to be attempted in a passive data transfer.
     */
	public synchronized boolean getUseEPSV() {
		return implementation.getUseEPSV();
	}


	/**
	 * Returns the username required to logon to the FTP server
	 */
	public synchronized String getUsername() {
		return implementation.getUser();
	}


	/**
	 * Sets the wire encoding.
	 */
	public synchronized void setWireEncoding(String wireEnc) {
		implementation.setWireEncoding(wireEnc);
	}

	/**
	 * Returns the wire encoding.
	 */
	public synchronized String getWireEncoding() {
		return implementation.getWireEncoding();
	}

	/**
	 * Registers a FtpListener.
	 */
	public synchronized void addFtpListener(FtpListener listener) {
		implementation.addListener(listener);
	}

	/**
	 * Attempts to change the password of the FTP account.
	 */
	public synchronized void changePassword(String oldPassword, String newPassword) throws FtpException {
		implementation.changePassword(oldPassword, newPassword);
	}

	/**
	 * Verifies integrity of file on the remote server.
	 */
	public synchronized boolean checksum(File file, String remoteFile) throws FtpException {
		FileInputStream in = null;

		try {
			in = new FileInputStream(file);

			return verifyChecksum(in, remoteFile);
		} catch (IOException e) {
			throw new FtpException(e.getMessage(), e);
		} finally {
			IOTools.close(in);
		}
	}

	/**
	 * Verifies the integrity of file on the remote server.
	 */
	public synchronized boolean checksum( byte[] content, String remoteFile) throws FtpException {
		return verifyChecksum(new ByteArrayInputStream(content), remoteFile);
	}


	/**
	 * Connects to the FTP server.
	 */
	public synchronized void connect() throws FtpException {
		implementation.connect();
	}

	/**
	 * Connects to the FTP server, passing the given flag to the implementation.
	 */
	public synchronized void connect(boolean usePort) throws FtpException {
		implementation.connect(usePort);
	}

	/** 
	 * Delete the specified directory from the server.
	 */
	public synchronized void deleteDir( String dirName, boolean removeFiles) throws FtpException {
		implementation.deleteDir(dirName, removeFiles);
	}

	/**
	 * Delete the specified directory from the server.
	 */
	public synchronized void deleteDir(String dirName) throws FtpException {
		deleteDir(dirName, false);
	}

	/**
	 * Delete the specified file from the current working server directory.
	 */
	public synchronized void deleteFile( String filename) throws FtpException {
		implementation.deleteFile( filename);
	}

	/**
	 * Disconnects from the current FTP server
	 */
	public synchronized void disconnect() {
		implementation.disconnect();
	}

	/**
	 * Downloads the specified file from the server, sending all received bytes
	 * to the specified OutputStream.
	 */
	public synchronized void download(OutputStream out, String filename) throws FtpException {
		implementation.setTargetFile(filename);

		try {
			implementation.download( out, filename, 0);
		} finally {
			implementation.setTargetFile( null);
		}
	}

	/**
	 * Download the specified file from the server to the local file represented
	 * by the Java File object.
	 */
	public synchronized File download(String localFile, String remoteFile) throws FtpException {
		FtpException exc = null;

		File file = new File(getLocalDir(), localFile);
		ensureParentDirs(file);

		OutputStream out = openOutputStream(file);
		implementation.setTargetPath(file.getAbsolutePath());
		String dir = implementation.getDir();

		try {
			download(out, remoteFile);
		} catch (FtpException e) {
			exc = e;
		} finally {
			implementation.setTargetPath(null);
			closeQuietly(out);

			if (!implementation.isConnected()) {
				implementation.connect();

				implementation.reset();
				implementation.setDir(dir);
			}

			if (getPreserveDownloadTimestamp() && !implementation.interrupted()) {
				if (file.setLastModified(getFileTimestamp(remoteFile).getTime())) {
					getDebugStream().println(Ftp.decodedStrings[9]
											+ file.getAbsolutePath() + Ftp.decodedStrings[2]
											+ new Date(file.lastModified()) + "");
				} else {
					getDebugStream().println(Ftp.decodedStrings[9]
											+ file.getAbsolutePath() + Ftp.decodedStrings[10]);
				}
			}
		}

		if (exc != null) {
			if (file.length() == 0) {
				file.delete();
			}

			throw exc;
		}

		return file;
	}

	/**
	 * Downloads the file from the server and puts it in the local directory
	 * defined by setLocalDir().
	 */
	public synchronized File download(String remoteFile) throws FtpException {
		return download(remoteFile, remoteFile);
	}

	/**
	 * Downloads a directory as well as all the subdirectories underneath it.
	 */
	public synchronized void downloadDir(String remoteDir) throws FtpException {
		String currentDir = getDir();
		setDir(remoteDir);
		File currentLocalDir = getLocalDir();

		try {
			String dirName = getBaseName(remoteDir);
			if (!dirName.equals(UP_DIR))
				setLocalDir(makeLocalDir(dirName));

			for ( Enumeration ls = getDirListing();
				  ls.hasMoreElements() && !implementation.interrupted(); ) {
				FtpFile ftpFile = (FtpFile)ls.nextElement();

				if (!isWithinDir(getLocalDir(), ftpFile.getFilename()))
					continue;

				if (!ftpFile.isDirectory())
					download(ftpFile.getFilename());
				else if (!isDotEntry(ftpFile))
					downloadDir(ftpFile.getFilename());
			}
		} finally {
			setDir(currentDir);
			setLocalDir(currentLocalDir);

			String dirname = currentLocalDir + File.separator + remoteDir;

			try {
				if (!interrupted() && isConnected()) {
					try {
						File dirFile = new File(dirname);
						dirFile.setLastModified(getFileTimestamp(remoteDir).getTime());
						getDebugStream().println(Ftp.decodedStrings[18]
												+ dirFile.getAbsolutePath() + Ftp.decodedStrings[20]);
					} catch (FtpException e) {
						getDebugStream().println(Ftp.decodedStrings[18] + dirname
												+ Ftp.decodedStrings[5]);
					}
				}
			} catch (Exception e) {
				getDebugStream().println(Ftp.decodedStrings[19] + dirname
										+ Ftp.decodedStrings[5]);
			}
		}
	}

	/**
	 * Method is a wrapper around the basic downloadDir method adding in a 
	 * specified amount of retry attempts to download the remote directory.
	 */
	public synchronized void downloadDir( String remoteDir, int maxAttempts, boolean overwrite) throws FtpException {
		downloadDir(remoteDir, maxAttempts, 0, overwrite);
	}

	/**
	 * This method is identical to downloadDir(String, int, boolean) except
	 * that the download uses the given number of threads.
	 */
	public void downloadDir(String remoteDir, int maxAttempts, boolean overwrite, int maxThreads) throws FtpException {
		downloadDir(remoteDir, maxAttempts, 0, overwrite, maxThreads);
	}

	/**
     * Downloads the remote directory using the given number of threads,
     * retrying up to the specified amount of attempts.
     */
	public synchronized void downloadDir(String remoteDir, int maxAttempts, int retryDelay, boolean overwrite, int maxThreads) throws FtpException {
		if ((maxThreads == 0) || (maxThreads == 1)) {
			downloadDir(remoteDir, maxAttempts, retryDelay, overwrite);
		} else if (maxThreads < 0) {
			throw new FtpException(Ftp.decodedStrings[11] + maxThreads
									+ Ftp.decodedStrings[12]);
		} else {
			String currentDir = getDir();
			setDir(remoteDir);

			File currentLocalDir = getLocalDir();

			int attempts = 0;
			boolean completed = false;

			String dirName = getBaseName(remoteDir);

			if (!dirName.equals(UP_DIR))
				setLocalDir(makeLocalDir(dirName));

			Vector files = getRemoteFileList(remoteDir);
			Vector localDirs = getEmptyDirPaths(remoteDir);
			makeLocalDirs(localDirs, new File(remoteDir));
			String remoteBaseDir = getDir();
			File localBaseDir = getLocalDir();

			while ((attempts <= maxAttempts) && !implementation.interrupted()) {
				try {
					downloadFiles(remoteBaseDir, localBaseDir, overwrite,
							      files, maxThreads);
					completed = true;
				} catch (Exception e) {
					e.printStackTrace();
					abortDownloadThreads();

					if (attempts >= maxAttempts) {
						throw new FtpException(e.getMessage());
					}

					if (attempts < maxAttempts) {
						try {
							Thread.sleep(retryDelay * 1000);
						} catch (InterruptedException e1) {
						}
					}

					disconnect();
					connect();
				}

				if (completed) {
					setDir(currentDir);
					setLocalDir(currentLocalDir);

					return;
				}

				attempts++;
			}
		}
	}

	private void downloadFiles(String remoteBaseDir, File localBaseDir,
		       boolean overwrite, Vector fileList, int maxThreads)
		throws IOException, FtpException {
		//initialize the FtpDownloadItem vector
		downloadItems.clear();

		int fileListSize = fileList.size();

		//intializes a new vector for the grouped FileLists
		Vector transferSetList = new Vector();

		//initializes the new vectors in the transferSetList
		for (int i = 0; i < maxThreads; i++) {
			transferSetList.add(new Vector());
		}

		//Loops through all the files dividing them to the
		//proper vectors in transferSetList
		int vectorElement = 0;

		for (int i = 0; i < fileListSize; i++) {
			//makes sure the file is set to be downloaded by
			//a vector in transferSetList
			if (vectorElement >= transferSetList.size())
				vectorElement = 0;

			Vector transferSet = (Vector)transferSetList.get(vectorElement);
			transferSet.add(fileList.get(i));

			transferSetList.setElementAt(transferSet, vectorElement);
			vectorElement++;
		}

		//creates the downloadItems for each threadedDownload
		for (int i = 0; i < transferSetList.size(); i++) {
			Vector fileSet = (Vector)transferSetList.get(i);

			if (fileSet.size() != 0) {
				downloadItems.add(new FtpDownloadItem(this, //Ftp client being used
							fileSet, //file List
							overwrite, //verify checksums
							remoteBaseDir, //remote directory
							localDir)); //localDirectory
			}
		}

		//start the threads
		for (int i = 0; i < downloadItems.size(); i++)
			((FtpDownloadItem)downloadItems.get(i)).start();

		//check if the threads are complete
		for (int i = 0; i < downloadItems.size(); i++) {
			FtpDownloadItem threadItem = (FtpDownloadItem)downloadItems.get(i);

			if (interrupted())
				threadItem.cancelTransfer();

			if (threadItem.getConnected()) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}

				i--;
			}
		}
	}

	/** 
	 * Aborts all download threads currently downloading a directory from the server.
	 */
	public synchronized void abortDownloadThreads() {
		for (int i = 0; i < downloadItems.size(); i++)
			((FtpDownloadItem)downloadItems.get(i)).cancelTransfer();
	}

	/** 
     * Method is a wrapper around the basic downloadDir method adding in a 
     * specified amount of retry attempts to download the remote directory.
     */
	public synchronized void downloadDir(String remoteDir,
			                          int maxAttempts, int retryDelay,
			                          boolean overwrite) throws FtpException {
		String currentDir = getDir();
		setDir(remoteDir);

		File currentLocalDir = getLocalDir();

		int attempts = 0;
		boolean completed = false;

		String dirName = getBaseName(remoteDir);

		if (!dirName.equals(UP_DIR))
			setLocalDir(makeLocalDir(dirName));

		Vector files = getRemoteFileList(remoteDir);
		Vector localDirs = getEmptyDirPaths(remoteDir);
		makeLocalDirs(localDirs, new File(remoteDir));
		String remoteBaseDir = getDir();
		File localBaseDir = getLocalDir();

		while ((attempts <= maxAttempts) && !implementation.interrupted()) {
			try {
				downloadFiles(remoteBaseDir, localBaseDir, overwrite, files);
				completed = true;
			} catch (Exception e) {
				if (attempts >= maxAttempts) {
					throw new FtpException(e.getMessage());
				}

				if (attempts < maxAttempts) {
					try {
						Thread.sleep(retryDelay * 1000);
					} catch (InterruptedException e1) {
					}
				}

				disconnect();
				connect();
			}

			if (completed) {
				setDir(currentDir);

				setLocalDir(currentLocalDir); //set the directory back

				return;
			}

			attempts++;
		}
    }

	private void downloadFiles (String remoteBaseDir, File localBaseDir,
		       boolean overwrite, Vector fileList)
		throws IOException, FtpException {
		File rootDir = new File(remoteBaseDir);

		while ((fileList.size() > 0) && !implementation.interrupted()) {
			setDir(remoteBaseDir);
			setLocalDir(localBaseDir);

			String file = (String)fileList.elementAt(0);
			File remoteFile = new File(file);

			String fileDirectory = FileTools.getRelativePath(rootDir,
						remoteFile);

			if ((fileDirectory != null) && !fileDirectory.equals(CURRENT_DIR)) {
				setDir(fileDirectory);
				setLocalDir(makeLocalDir(fileDirectory));
			}

			download(remoteFile.getName());
			File localFile = new File(getLocalDir()
								+ CURRENT_DIR + remoteFile.getName());

			if (((localFile.length() > 0) && overwrite) && isFeatureSupported(decodedStrings[13])) {
				String fileRemoteDir = getDir();

				if (!fileRemoteDir.endsWith("")
						&& !fileRemoteDir.endsWith("")) {
					fileRemoteDir = fileRemoteDir + "";
				}

				//if the checksum isn't valid an exception should be thrown
				if (!checksum(localFile, (fileRemoteDir + remoteFile.getName()))) {
					throw new FtpException(Ftp.decodedStrings[14]);
				}
			}

			fileList.remove(0);
		}
    }

	/**
	 * Interrupts the current transfer.
	 */
	public void interrupt() {
		implementation.interrupt();
	}

	/**
	 * Returns whether the transfer has been interrupted.
	 */
	public boolean interrupted() {
		return implementation.interrupted();
	}

	/**
	 * This method issues a FTP command
	 * and returns the response string. The FTP command is passed in as
	 * a parameter. Use this method with great care as you can break
	 * the state of the client.
	 */
	public synchronized String issueCommand(String command) throws FtpException {
		return implementation.issueCommand(command);
	}

	/**
	 * This method issues a FTP command
	 * and returns the response string, checking the response for errors.
	 * Use this method with great care as you can break the state of the client.
	 */
	public synchronized String issueCommandCheck(String command) throws FtpException {
		return implementation.issueCommandCheck(command);
	}

	/** 
	 * Logs into the FTP Server with the username and password that has been provided
	 */
	public synchronized void login() throws FtpException {

		implementation.login();
	}

	/**
	 * Makes the specified directory in the current working server directory
	 */
	public synchronized void makeDir(String dirName) throws FtpException {
		implementation.makeDir(dirName);
	}

	/**
	 * Method will take as input a string from which it will attempt to
	 * identify additional directories which need to created. Each directory
	 * is entered with setDir, and created first if that fails.
	 */
	public synchronized void makeDirRecursive(String _dir) throws FtpException {
		String startDir = getDir();

		if (_dir.indexOf(startDir) == 0) {
			_dir = _dir.substring(startDir.length());
		}

		// tokenize the string if required
		StringTokenizer tok = new StringTokenizer(_dir, CURRENT_DIR);

		while (tok.hasMoreElements()) {
			String curDir = (String)tok.nextElement();

			try {
				setDir(curDir);
			} catch (FtpException ex) {
				try {
					makeDir(curDir);
					setDir(curDir);
				} catch (FtpException fe) {
					throw fe;
				}
			}
		}

		// reset to starting dir before return
		setDir(startDir);
	}

	/**
	 * This method will create a directory with the given directory
	 * name within the local module-level directory.
	 */
	public synchronized File makeLocalDir( String dirName) {
		//get the directory requested
	    File file = new File(getLocalDir(), dirName);

	    //ensure the parents are up
	    ensureParentDirs(file);

	    //if the directory doesn't exist, create it
	    if (!file.exists())
	    {
	        file.mkdir();
	    }

	    return file;
    }

	/**
	 * Allows mass deletion of files on the FTP Server depending upon
	 * the passed in regular expression.
	 */
	public synchronized void mdelete( String pattern) throws FtpException {
		Regex matcher = createFileMatcher(pattern);

		Enumeration ls = getDirListing();

		while ( ls.hasMoreElements() && !implementation.interrupted()) {
			FtpFile ftpFile = (FtpFile)ls.nextElement();
			String name = ftpFile.getFilename();

			if (matcher.matches(name)) {
				if (ftpFile.isDirectory())
					deleteDir(name);
				else
					deleteFile(name);
			}
		}
	}

	/** 
	 * Downloads each of the files named in the given Enumeration.
	 */
	public synchronized void mdownload( Enumeration fileList) throws FtpException {
		while ( fileList.hasMoreElements() && !implementation.interrupted()) {
            String filename = fileList.nextElement().toString();

            if (filename != null)
			    download(filename);
		}
	}

	/** 
	 * This method will download all of the files that match the specified regular
	 * expression.
	 */
	public synchronized void mdownload(String regularExp) throws FtpException {
		Regex matcher = createFileMatcher(regularExp);

		Enumeration ls = getDirListing();

		while ( ls.hasMoreElements() && !implementation.interrupted()) {
			FtpFile ftpFile = (FtpFile)ls.nextElement();
			String file = ftpFile.getFilename();

			//make sure it isn't a directory and matches the regular expression
			if (!ftpFile.isDirectory() && matcher.matches(file)
					&& isWithinDir(getLocalDir(), file)) {			
				download(file);
			}
		}
	}

	/**
	 * Uploads each of the local files named in the given Enumeration.
	 */
	public synchronized void mupload( Enumeration fileList) throws FtpException {
		while ( fileList.hasMoreElements() && !implementation.interrupted()) {
			String filename = (String)fileList.nextElement();

			if (filename != null)
				upload(filename);
		}
	}

	/**
	 * This method will upload all the files that match the specified regular
	 * expression.
	 */
	public synchronized void mupload( String regularExp) throws FtpException {
		Regex matcher = createFileMatcher(regularExp);

		File[] ls = getLocalDir().listFiles();

		for (int i = 0; (i < ls.length) && !implementation.interrupted(); i++) {
			if (matcher.matches(ls[i].getName())) {
				upload(ls[i]);
			}
		}
	}

	/**
	 * Issues a NOOP command to the FTP server.
	 */
	public synchronized String noop() throws FtpException {
		return implementation.noop();
	}

	/** 
	 * Read response from ftpserver
	 */
	public synchronized void readResponse() throws FtpException {

		implementation.readResponse();
	}

	/**
	 * Removes a FtpListener from the list of listeners.
	 */
	public synchronized void removeFtpListener(FtpListener listener) {

		implementation.removeListener( listener);
	}

	/**
	 * Renames a file on the FTP server.
	 */
	public synchronized void renameFile( String oldName, String newName) throws FtpException {
		implementation.renameFile(oldName, newName);
	}

	/**
	 * Resets the FTP client.
	 */
	public void reset() {
		implementation.reset();
	}

	/**
	 * Retrieves the remainder of a file from the server starting at the given offset.
	 */
	public synchronized File resumeDownload( String filename, long offset) throws FtpException {
		return resumeDownload(filename, filename, offset);
	}

	/**
	 * Retrieves the remainder of a file from the server starting at the given
	 * offset into a temporary file, then writes it into the local file at
	 * that offset and deletes the temporary file.
	 */
	public synchronized File resumeDownload( String localFile, String remoteFile, long offset) throws FtpException {
		if (offset == 0)
			return download(localFile, remoteFile);

		File dir = new File(getLocalDir(), localFile);

		File tmpFile = new File(getLocalDir().getAbsolutePath()
								+ File.separator + System.currentTimeMillis()
								+ decodedStrings[3]);

		FileOutputStream out = null;
		RandomAccessFile file = null;
		BufferedInputStream in = null;

		try {
			out = new FileOutputStream(tmpFile);

			implementation.setTargetPath(dir.getAbsolutePath());
			implementation.setTargetFile(remoteFile);

			try {
				implementation.download(out, remoteFile, offset);
			} catch (FtpException fe) {
			}

			file = new RandomAccessFile(dir, decodedStrings[4]);
			file.seek(offset);

			in = new BufferedInputStream(new FileInputStream(tmpFile));

			byte[] bytes = new byte[30720];
			int length = -1;

			while ((length = in.read(bytes)) != -1) {
				file.write(bytes, 0, length);
			}
		} catch (IOException e) {
			throw new FtpException(e.getMessage(), e);
		} finally {
			implementation.setTargetPath(null);
			implementation.setTargetFile(null);

			closeQuietly(out);
			closeQuietly(in);
			closeQuietly(file);

			tmpFile.delete();
		}

		return dir;
	}

	/**
	 * This method will send a file to pick up from "lastPos" bytes in the file.
	 */
	public synchronized void resumeUpload( File file, long lastPos) throws FtpException {
		resumeUpload( file, file.getName(), lastPos);
	}

	/**
	 * This method will send a file to pick up from "startPos" bytes in the file.
	 */
	public synchronized void resumeUpload(File file, String remoteFile, 
    	       long startPos) throws FtpException {
		InputStream in = openInputStream(file);

		implementation.setTargetPath(file.getAbsolutePath());
		implementation.setTargetFile(remoteFile);
		boolean exc = false;

		try {
			implementation.upload(in, remoteFile, false, startPos, file.length(), false);
		} catch (FtpException e) {
			exc = true;

			throw e;
		} finally {
			implementation.setTargetPath(null);
			implementation.setTargetFile(null);

			closeQuietly(in);

			try {
				if (!exc) {
					if (!implementation.isConnected()) {
						implementation.connect();
						implementation.reset();
					}

					if (getPreserveUploadTimestamp() 
							&& !implementation.interrupted()) {
						Date now = new Date(file.lastModified());
						setFileTimestamp(remoteFile, now);
						getDebugStream().println(Ftp.decodedStrings[0] + remoteFile + Ftp.decodedStrings[2]
								+ now.toString() + "");
					}
				}
			} catch (FtpException e) {
				getDebugStream().println(Ftp.decodedStrings[0] + remoteFile
						+ Ftp.decodedStrings[1]);
			}
		}
	}

	/**
	 * This method will send a file to pick up from "lastPos" bytes in the file.
	 */
	public synchronized void resumeUpload( String localFile, long lastPos) throws FtpException {
		resumeUpload( localFile, localFile, lastPos);
	}

	/**
	 * This method will send a file to pick up from "startPos" bytes in the file.
	 */
	public synchronized void resumeUpload( String localFile, 
		String remoteFile, long startPos) throws FtpException {
		resumeUpload( new File(getLocalDir(), localFile), remoteFile, startPos);
	}

	/**
	 * Uploads the specified File object to the FTP server.
	 */
	public synchronized void upload( File file, String remoteFile, boolean verifyChecksum) throws FtpException {
		boolean exc = false;

		if (!file.isFile())
		{
			uploadDir( file);
		} else {
			InputStream in = openInputStream(file);
			implementation.setTargetPath(file.getAbsolutePath());
			implementation.setTargetFile(remoteFile);

			String remoteDir = implementation.getDir();

			try {
				implementation.upload(in, remoteFile, verifyChecksum, 0, file.length(), false);
			} catch (FtpException e) {
				exc = true;

				throw e;
			} finally {
				implementation.setTargetPath(null);
				implementation.setTargetFile(null);

				closeQuietly(in);

				try {
					if (!exc) {
						if (!implementation.isConnected()) {
							implementation.connect();
							implementation.reset();

							implementation.setDir(remoteDir);
						}

						if (getPreserveUploadTimestamp() 
                                && !implementation.interrupted()) {
							Date now = new Date(file.lastModified());
							setFileTimestamp(remoteFile, now);
							getDebugStream().println(Ftp.decodedStrings[0] + remoteFile
                                    + decodedStrings[2] + now.toString() 
                                    + "");
						}
					}
				} catch (FtpException e) {
					getDebugStream().println(Ftp.decodedStrings[0] + remoteFile + Ftp.decodedStrings[1]);
				}
			}
		}
	}

	/**
	 * Uploads the specified data in the InputStream to the FTP server.
	 */
	public synchronized void upload(InputStream in, String remoteFile, boolean verifyChecksum) throws FtpException {
		implementation.setTargetPath(null);
		implementation.setTargetFile(remoteFile);
		int length = -1;

		try {
			length = in.available();
		} catch (IOException e) {
		} // ignore

		try {
			implementation.upload(in, remoteFile, verifyChecksum, 0, length, false);
		} finally {
			implementation.setTargetPath(null);
			implementation.setTargetFile(null);
		}
	}

	/**
	 * Uploads the specified data in the InputStream to the FTP server.
	 */
	public synchronized void upload( InputStream in, String remoteFile) throws FtpException {
		upload(in, remoteFile, false);
	}

	/**
	 * Uploads the specified File object to the FTP server.
	 */
	public synchronized void upload( File file, boolean verifyChecksum) throws FtpException {
		upload(file, file.getName(), verifyChecksum);
	}

	/**
	 * Uploads the specified File object to the FTP server.
	 */
	public synchronized void upload( File file, String remoteFile) throws FtpException {
		upload( file, remoteFile, false);
	}

	/**
	 * Uploads the specified File object to the FTP server.
	 */
	public synchronized void upload( File file) throws FtpException {
		upload( file, false);
	}

	/**
	 * Upload the file to the FTP server under a temporary name built from the
	 * extension.  Once the file has been uploaded, the temporary file is
	 * renamed to the name of the local file.
	 */
	public synchronized void upload (String extension, File file) throws FtpException {
		if (StringTools.isValidString(extension)) {
			String tmpFileName = null;

			if (extension.startsWith("")) {
				tmpFileName = file.getName() + extension;
			} else {
				tmpFileName = file.getName() + "" + extension;
			}

			String remoteDir = getDir();
			upload( file, tmpFileName); // upload the tmp file

			if (!isConnected()) {
				connect();

				reset();
				setDir(remoteDir);
			}

			if (!implementation.interrupted()) {
				String filename = file.getName();

				try { //delete the old file if it exists
					deleteFile(filename);
				} catch (FtpException e) {
				} // ignore

				//rename the tmp file
				try {
					renameFile(tmpFileName, filename);
				} catch (FtpException e) { // ignore
				}
			}
		} else {
			upload(file, false); // just upload the file normally
		}
	}

	/**
	 * This method will upload a file to the FTP server.
	 */
	public synchronized void upload(String localFile, String remoteFile, boolean verifyChecksum) throws FtpException {
		upload(new File(getLocalDir(), localFile), remoteFile, verifyChecksum);
	}

	/**
	 * Upload a local file to the FTP server.
	 */
	public synchronized void upload(String localFile, String remoteFile) throws FtpException {
		upload(localFile, remoteFile, false);
	}

	/**
	 * Uploads the local file to the FTP server under the same name.
	 */
	public synchronized void upload(String localFile, boolean verifyChecksum) throws FtpException {
		upload(localFile, localFile, verifyChecksum);
	}

	/**
	 * Uploads the local file to the FTP server under the same name.
	 */
	public synchronized void upload( String localFile) throws FtpException {
		upload(localFile, false);
	}

	/**
	 * This method will upload the byte array data to the specified
	 * file on the FTP server.
	 */
	public synchronized void upload( byte[] data, String remoteFile, boolean verifyChecksum) throws FtpException {
		ByteArrayInputStream in = new ByteArrayInputStream(data);

		implementation.setTargetFile(remoteFile);

		try {
			implementation.upload(in, remoteFile, verifyChecksum, 0, data.length, false);
		} finally {
			implementation.setTargetFile(null);
			closeQuietly(in);
		}
	}

	/**
	 * This method will upload the byte array data to the specified
	 * file on the FTP server.
	 */
	public synchronized void upload( byte[] data, String remoteFile) throws FtpException {
		upload( data, remoteFile, false);
	}

	/**
	 * Upload a directory to the FTP server, transferring all files under this directory.
	 */
	public synchronized void uploadDir( File localDir) throws FtpException {
		uploadDir( localDir, null);
	}

	/**
	 * Upload a directory to the FTP server, transferring all files under this directory.
	 */
	public synchronized void uploadDir( File localDir, String uploadExtension) throws FtpException {
		FtpException exc = null;
		String currentDir = getDir();

		if (!localDir.exists())
			throw new FtpException(Ftp.decodedStrings[8] + localDir.getAbsolutePath()
									+ decodedStrings[6]);

		try {
			makeDir(localDir.getName());
		} catch (FtpException e) {
		} // ignore it

		setDir(localDir.getName());
		File currentLocalDir = getLocalDir();
		setLocalDir(localDir);

		try {
			for ( Enumeration ls = getLocalDirListing();
				  ls.hasMoreElements() && !implementation.interrupted(); ) {
				File file = (File)ls.nextElement();

				if (file.isFile()) {
					upload(uploadExtension, file);
				} else if (!isDotEntry(file)) {
					uploadDir(file, uploadExtension);
				}
			}
		} catch (FtpException e) {
			exc = e;
		} finally {
			setDir(currentDir);
			setLocalDir(currentLocalDir);

			try {
				if (getPreserveUploadTimestamp() && !interrupted()) {
					Date now = new Date(localDir.lastModified());
					setFileTimestamp(localDir.getName(), now);
					getDebugStream().println(Ftp.decodedStrings[7]
									 + localDir.getName() + decodedStrings[2] + now.toString()
									 + "");
				}
			} catch (Exception e) {
				getDebugStream().println(Ftp.decodedStrings[7]
										+ localDir.getName() + decodedStrings[5]);
			}
		}

		if (exc != null) {
			throw exc;
		}
	}

	/**
	 * Method is a wrapper around the basic uploadDir method adding in a 
	 * specified amount of retry attempts to upload the local directory.
	 */
	public synchronized void uploadDir( File localDir, int maxAttempts, boolean overwrite) throws FtpException {
		uploadDir( localDir, maxAttempts, 0, overwrite, null);
	}

	/**
	 * Method is a wrapper around the basic uploadDir method adding in a 
	 * specified amount of retry attempts to upload the local directory.
	 */
	public synchronized void uploadDir( File localDir, int maxAttempts, int retryDelay, boolean overwrite, String tmpExtension) throws FtpException {
		String currentDir = getDir();

		if (!localDir.exists())
			throw new FtpException(Ftp.decodedStrings[8] + localDir.getAbsolutePath()
									+ decodedStrings[6]);

		int attempts = 0;
		boolean completed = false;

		try {
			makeDir(localDir.getName());
		} catch (FtpException e) {
		} // do nothing

		setDir(localDir.getName());
		File currentLocalDir = getLocalDir();
		setLocalDir(localDir);

		Vector files = FileTools.listFiles(localDir);
		String remoteBaseDir = getDir();

		Vector localDirs = FileTools.getEmptyDirList(localDir);

		makeRemoteDirs(localDirs, localDir);

		while ((attempts <= maxAttempts) && !implementation.interrupted()) {
			try {
				uploadFiles(remoteBaseDir, overwrite, tmpExtension, files,
							localDir);
				completed = true;
			} catch (Exception e) {
				if (attempts >= maxAttempts) {
					throw new FtpException(e.getMessage());
				}

				try {
					Thread.sleep(retryDelay * 1000);
				} catch (InterruptedException e1) {
				}

				disconnect();
				connect();
			}

			if (completed) {
				setDir(currentDir);
				setLocalDir(currentLocalDir);

				return;
			}

			attempts++;
		}
    }

	/**
	 * Uploads a directory using the given number of threads, with the
	 * specified amount of retry attempts.
	 */
	public synchronized void uploadDir(File localDir, int maxAttempts, boolean overwrite, String tmpExtension, int maxThreads) throws FtpException {
		uploadDir(localDir, maxAttempts, 0, overwrite, tmpExtension, maxThreads);
	}

	/**
     * Uploads a directory using the given number of threads, with the
     * specified amount of retry attempts.
     */
	public synchronized void uploadDir(File localDir, int maxAttempts, int retryDelay, boolean overwrite, String tmpExtension, int maxThreads) throws FtpException {
		if ((maxThreads == 0) || (maxThreads == 1)) {
			uploadDir(localDir, maxAttempts, retryDelay, overwrite, tmpExtension);
		} else if (maxThreads < 0) {
			throw new FtpException(Ftp.decodedStrings[11] + maxThreads
									+ Ftp.decodedStrings[12]);
		} else {
			String currentDir = getDir();

			if (!localDir.exists())
				throw new FtpException(Ftp.decodedStrings[8] + localDir.getAbsolutePath()
										+ decodedStrings[6]);

			int attempts = 0;
			boolean completed = false;

			try {
				makeDir(localDir.getName());
			} catch (FtpException e) {
			} // do nothing

			setDir(localDir.getName());
			File currentLocalDir = getLocalDir();
			setLocalDir(localDir);

			Vector files = FileTools.listFiles(localDir);
			String remoteBaseDir = getDir();
			Vector localDirs = FileTools.getEmptyDirList(localDir);
			makeRemoteDirs(localDirs, localDir);

			while ((attempts <= maxAttempts) && !implementation.interrupted()) {
				try {
					startUploadThreads(remoteBaseDir, overwrite, tmpExtension,
									   files, localDir, maxThreads);
					completed = true;
				} catch (Exception e) {
					e.printStackTrace();

					abortUploadThreads();

					if (attempts >= maxAttempts) {
						throw new FtpException(e.getMessage());
					}

					try {
						Thread.sleep(retryDelay * 1000);
					} catch (InterruptedException e1) {
					}

					disconnect();
					connect();
				}

				if (completed) {
					setDir(currentDir);
					setLocalDir(currentLocalDir);

					return;
				}

				attempts++;
			}
		}
	}

	private void startUploadThreads(String remoteBaseDir, boolean overwrite, 
						String tmpExtension, Vector fileList, 
			            File localBaseDir, int maxThreads)
		throws FtpException, IOException {
		//initialize the FtpUploadItem vector
		uploadItems.clear();

		int fileListSize = fileList.size();

		//intializes a new vector for the grouped FileLists
		Vector transferSetList = new Vector();

		//initializes the new vectors in the transferSetList
		for (int i = 0; i < maxThreads; i++) {
			transferSetList.add(new Vector());
		}

		//Loops through all the files dividing them to the
		//proper vectors in transferSetList
		int vectorElement = 0;

		for (int i = 0; i < fileListSize; i++) {
			//makes sure the file is set to be uploaded by
			//a vector in transferSetList
			if (vectorElement >= transferSetList.size())
				vectorElement = 0;

			Vector transferSet = (Vector)transferSetList.get(vectorElement);
			transferSet.add(fileList.get(i));

			transferSetList.setElementAt(transferSet, vectorElement);
			vectorElement++;
		}

		//creates the uploadItems for each threaded upload
		for (int i = 0; i < transferSetList.size(); i++) {
			Vector fileSet = (Vector)transferSetList.get(i);

			if (fileSet.size() != 0) {
				uploadItems.add(new FtpUploadItem(this, tmpExtension,
												  fileSet, //file List
												  remoteBaseDir, //remote base directory
												  localBaseDir, //localBaseDirectory
												  overwrite));
			}
		}

		//start the threads
		for (int i = 0; i < uploadItems.size(); i++)
			((FtpUploadItem)uploadItems.get(i)).start();

		//check if the threads are complete
		for (int i = 0; i < uploadItems.size(); i++) {
			FtpUploadItem threadItem = (FtpUploadItem)uploadItems.get(i);

			if (interrupted())
				threadItem.cancelTransfer();

			if (threadItem.getConnected()) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}

				i--;
			}
		}
	}

	/** 
	 * Aborts all upload threads currently uploading a directory to the server.
	 */
	public synchronized void abortUploadThreads() {
		for (int i = 0; i < uploadItems.size(); i++)
			((FtpUploadItem)uploadItems.get(i)).cancelTransfer();
	}

	private void uploadFiles(String remoteBaseDir,
			                     boolean overwrite, String tmpExtension,
		       Vector fileList, File localBaseDir)
		throws FtpException, IOException {
		while ((fileList.size() > 0) && !implementation.interrupted()) {
			setDir(remoteBaseDir);

			String file = (String)fileList.elementAt(0);
			File localFile = new File(file);

			String fileDirectory = "";
			String currentRemoteDir = remoteBaseDir;

			//if the fileDirectory isn't null, then make the necessary
			//directories
			fileDirectory = FileTools.getRelativePath(localBaseDir,
										localFile);

			if ((fileDirectory != null) && !fileDirectory.equals(CURRENT_DIR)) {
				currentRemoteDir = fileDirectory;
				makeRemoteDirectories(currentRemoteDir);
			}

			if (localFile.isFile()) {
				upload(tmpExtension, localFile);

				if (((localFile.length() > 0) && overwrite)
						&& isFeatureSupported(decodedStrings[13])) {
					String fileRemoteDir = getDir();

					if (!fileRemoteDir.endsWith("")
							&& !fileRemoteDir.endsWith("")) {
						fileRemoteDir = fileRemoteDir + "";
					}

					//if the checksum isn't valid an exception should be thrown
					if (!checksum(localFile, (fileRemoteDir
							+ localFile.getName()))) {
						throw new FtpException(Ftp.decodedStrings[14]);
					}
				}
			}

			fileList.remove(file);
		}
	}

	/** 
	 * Uploads a file to the FTP server under a unique name.
	 */
	public synchronized String uploadUnique( String localFile) throws FtpException {
		return uploadUnique(localFile, true);
	}

	/** 
	 * Uploads a file to the FTP server under a unique name, optionally
	 * passing the local file name along.
	 */
	public synchronized String uploadUnique( String localFile, boolean checksum) throws FtpException {
		return uploadUnique( new File(localFile), checksum);
	}

	/**
	 * Uploads a file to the FTP server under a unique name.
	 */
	public synchronized String uploadUnique(File file) throws FtpException {
		return uploadUnique( file, true);
	}

	/** 
	 * Uploads a file to the FTP server under a unique name, optionally
	 * passing the local file name along.
	 */
	public synchronized String uploadUnique (File file, boolean checksum) throws FtpException {
		InputStream in = openInputStream(file);

		if (checksum) {
			return uploadUnique(in, file.getName());
		} else {
			return uploadUnique(in, null);
		}
	}

	/**
	 * Uploads the InputStream to the server under a unique name.
	 */
	public synchronized String uploadUnique( InputStream in, String checksumName) throws FtpException {
		implementation.setTargetFile(checksumName);

		try {
			return implementation.uploadUnique(in, checksumName);
		} finally {
			closeQuietly(in);
			implementation.setTargetFile(null);
		}
	}

	private static boolean isDotEntry( FtpFile ftpFile) {
		String filename = ftpFile.getFilename();

		return (filename.equals(CURRENT_DIR) || filename.equals(UP_DIR));
	}

	private static boolean isDotEntry(File file) {
		String filename = file.getName();

		return (filename.equals(CURRENT_DIR) || filename.equals(UP_DIR));
	}

	private static String getBaseName(String remoteDir) {
		String dirName = remoteDir.trim();

		if (!dirName.equals("") && !dirName.equals("")) {
			if (dirName.endsWith("") || dirName.endsWith("")) {
				dirName = dirName.substring(0, dirName.length() - 1);
			}

			if (dirName.indexOf("") != -1) {
				dirName = dirName.substring(dirName.lastIndexOf("") + 1);
			} else if (dirName.indexOf("") != -1) {
				dirName = dirName.substring(dirName.lastIndexOf("") + 1);
			}
		}

		return dirName;
	}

	private static InputStream openInputStream( File file) throws FtpException {
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	private boolean isEmptyDir( FtpFile dir) throws FtpException {
		boolean isEmpty = true;

		String currentDir = getDir();
		setDir(dir.getFilename());

		for ( Enumeration dirList = getDirListing();
			  dirList.hasMoreElements(); ) {
			if (!isDotEntry((FtpFile)dirList.nextElement())) {
				isEmpty = false;

				break;
			}
		}

		setDir(currentDir);

		return isEmpty;
	}

	private static OutputStream openOutputStream( File file) throws FtpException {
		try {
			return new FileOutputStream(file);
		} catch (IOException e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	private Vector getEmptyDirPaths( String baseDir) throws FtpException {
		Vector emptyDirPaths = new Vector();

		Enumeration dirs = getDirListing();

		if (!baseDir.endsWith("") && !baseDir.endsWith("")) {
			baseDir = baseDir + "";
		}

		while (dirs.hasMoreElements()) {
			FtpFile ftpFile = (FtpFile)dirs.nextElement();

			if (ftpFile.isDirectory() && !isDotEntry(ftpFile)
					&& isWithinDir(getLocalDir(), ftpFile.getFilename())) {
				if (isEmptyDir(ftpFile)) {
					emptyDirPaths.add(baseDir + ftpFile.getFilename());
				} else {
					String currentDir = getDir();
					setDir(ftpFile.getFilename());
					emptyDirPaths.addAll(getEmptyDirPaths(baseDir
							+ ftpFile.getFilename()));
					setDir(currentDir);
				}
			}
		}

		return emptyDirPaths;
	}

	/** 
	 * Returns the number of files located in a remote directory
	 */
	public synchronized int getRecursiveDirectoryFileCount(String remoteDir) {
		int count = 0;

		try {
			String startDir = getDir();
			setDir(remoteDir);
			count = getRemoteFileList(CURRENT_DIR).size();
			setDir(startDir);
		} catch (FtpException e) {
		}

		return count;
	}

	/** 
	 * Returns the total size of the files in the directory.
	 */
	public synchronized long getRecursiveDirectorySize(String remoteDir) {
		long dirSize = 0;

		try {
			String startDir = getDir();
			setDir(remoteDir);

			Vector files = getRemoteFileList(CURRENT_DIR);

			for (int i = 0; i < files.size(); i++) {
				dirSize = dirSize
						  + getFilesize(files.elementAt(i).toString());
			}

			setDir(startDir);
		} catch (FtpException e) {
		}

		return dirSize;
	}

	/**
	 * Returns the paths of all files below the current remote directory.
	 */
	public synchronized Vector getRemoteFileList(String remoteDir) 
                throws FtpException {
		Enumeration ls = getDirListing();
		Vector fileList = new Vector();

		String baseDir = getDir();

		if (!baseDir.endsWith("") 
				&& !baseDir.endsWith("")) {
			baseDir = baseDir + "";
		}

		while ( ls.hasMoreElements()) {
			FtpFile ftpFile = (FtpFile)ls.nextElement();

			if (!isWithinDir(getLocalDir(), ftpFile.getFilename())) {
				continue;
			}

			if (ftpFile.isDirectory()) {
				if (!isDotEntry(ftpFile)) {
					String currentDir = getDir();
					setDir(ftpFile.getFilename());
					fileList.addAll(getRemoteFileList(baseDir));
					setDir(currentDir);
				}
			} else {
				String filename = ftpFile.getFilename();
				fileList.add(baseDir + filename);
			}
		}

		return fileList;
	}

	private static boolean isWithinDir(File baseDir, String name) {
		if (name == null)
			return false;

		try {
			Path base = baseDir.toPath().toAbsolutePath().normalize();
			Path target = new File(baseDir, name).toPath().toAbsolutePath().normalize();

			return target.startsWith(base) && !target.equals(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}

	private static void closeQuietly(InputStream in) {
		if (in == null)
			return;

		try {
			in.close();
		} catch (IOException e) {
		}
	}

	private static void closeQuietly(OutputStream out) {
		if (out == null)
			return;

		try {
			out.close();
		} catch (IOException e) {
		}
	}

	private static void closeQuietly(RandomAccessFile reader) {
		if (reader == null)
			return;

		try {
			reader.close();
		} catch (Exception e) { // ignore
		}
	}

	private void makeRemoteDirs(Vector baseDirs, File localDir) 
	                               throws FtpException {
		try {
			Enumeration fileList = baseDirs.elements();
			String currentDir = getDir();

			if (!currentDir.endsWith("") 
						&& !currentDir.endsWith("")) {
				currentDir = currentDir + "";
			}

			while (fileList.hasMoreElements()) {
				String fileDir = (String)fileList.nextElement();
				String dirName = FileTools.getRelativePath(localDir,
								 	new File(fileDir), false);
				makeRemoteDirectories(dirName);
				setDir(currentDir);
			}
		} catch (IOException e) {
			throw new FtpException(e.getMessage());
		}
	}

	private void makeLocalDirs(Vector remotePaths, File baseDir) 
	                  throws FtpException {
		Enumeration dirs = remotePaths.elements();

		while (dirs.hasMoreElements()) {
			String remoteDir = (String)dirs.nextElement();
			File file = new File(remoteDir);
			String dirName = null;

			try {
				dirName = FileTools.getRelativePath(baseDir, file, false);
			} catch (IOException e) {
				throw new FtpException(e.getMessage());
			}

			if ((dirName != null) && !dirName.equals(CURRENT_DIR)) {
				makeLocalDir(dirName);
			}
		}
	}

	private void makeRemoteDirectories(String dir) throws FtpException {
		File path = new File(dir);

		if (path.getParent() != null) {
			makeRemoteDirectories(path.getParent());
		}

		String dirName = path.getName();

		try { //skip blank names; failures to create are ignored
			if ((dirName != null) && !dirName.equals("")) {
				makeDir(dirName);
			}
		} catch (FtpException e) {
		} // just continue;

		setDir(dirName);
	}

	private String computeChecksum(InputStream in) throws FtpException {
		try {
			CRCComputer computer = new CRCComputer();

			long chksum = computer.compute(in, in.available());

			return Long.toHexString(chksum);
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	/** 
	 * Returns the CRC value of the file provided.*/
	public String getLocalChecksum(File file) throws FtpException {
		FileInputStream in = null;

		try {
			in = new FileInputStream(file);

			return computeChecksum(in);
		} catch (IOException e) {
			throw new FtpException(e.getMessage(), e);
		} finally {
			IOTools.close(in);
		}
	}

	/** 
	 * Returns the checksum of the file in the current working directory of
     * the remote server.
	 */
	public String getRemoteFileChecksum( String remoteFile) throws FtpException {
		if (isFeatureSupported(Ftp.decodedStrings[13])) {
			String command = Ftp.decodedStrings[16] + remoteFile;
			String result = "";

			try {
				result = issueCommandCheck(command);
			} catch (FtpException e) {
				int index = command.indexOf(" ");

				String filename = command.substring(index + 1, command.length());

				if (filename.indexOf(" ") != -1) {
					//retry when the file name contains a space
					command = command.substring(0, index + 1) + "" + command.substring(index + 1, command.length()) + "";

					result = issueCommandCheck(command);
				} else {
					throw e;
				}
			}

			StringTokenizer tokenizer = new StringTokenizer(result);
			tokenizer.nextToken(); // skips the first token

			return tokenizer.nextToken();
		} else {
			throw new FtpException(Ftp.decodedStrings[17]);
		}
	}

	private boolean verifyChecksum(InputStream in, String remoteFile) throws FtpException {
		try {
			String localResult = computeChecksum(in);
			String serverResult = getRemoteFileChecksum( remoteFile);

			return localResult.equalsIgnoreCase(serverResult);
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	private void ensureParentDirs(File file) {
		String parentDir = file.getParent();

		File parentFile = new File(parentDir);

		if (!parentFile.exists()) {
			ensureParentDirs(parentFile); //ensure the parents path is up
			parentFile.mkdir(); //create the directory
		}
	}

	private void resolveLocalDir() {
		synchronized (this) {
			File f = new File(CURRENT_DIR);
			String curDir = "";

			try {
				curDir = f.getCanonicalPath().replace('\\', '/');
			} catch (IOException ioe) {
			}

			localDir = new File(curDir);
		}
	}

	private Regex createFileMatcher(String patternString) 
            throws FtpException {
		try {
			return StringTools.isValidString(patternString)
				   ? matcherFactory.create(patternString)
				   : new PositiveRegex();
		} catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	private static char[] toMaskedChars(String blob) {
		char[] chars = blob.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 'u';
		}

		return chars;
	}

	private static String unmask(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;

			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 117;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	/**
	 * Thread that uploads a set of files over its own connection.
	 */
	private class FtpUploadItem extends Thread {
		private Ftp source = null;
		private Ftp worker = null;
		private String tempExt = null;
		private Vector files = null;
		private String remoteDir = null;
		private boolean connected = true;
		private boolean verifyChecksum = false;
		private File currentFile = null;
		private File localDir = null;

		private static final String[] decodedStrings;
	    static {
	        String[] arrs = new String[2];
	        arrs[0] = FtpUploadItem.unmask(FtpUploadItem.toMaskedChars(""));
	        arrs[1] = FtpUploadItem.unmask(FtpUploadItem.toMaskedChars(""));
	        decodedStrings = arrs;
	    }

		public FtpUploadItem(Ftp sourceWorker, String tempExt,
				             Vector fileList, String remoteDir, File localDir,
				             boolean verifyChecksum) {
			this.source = sourceWorker;
			this.tempExt = tempExt;
			this.files = fileList;
			this.remoteDir = remoteDir;
			this.localDir = localDir;
			this.verifyChecksum = verifyChecksum;

			//Creates a new worker to perform the transfer
			this.worker = new Ftp(sourceWorker.getHostname(),
							      sourceWorker.getUsername(),
							      sourceWorker.getPassword());
			worker.setTimezone(sourceWorker.getTimeZone());

			worker.setPreserveUploadTimestamp(sourceWorker.getPreserveUploadTimestamp());
			worker.setPreserveDownloadTimestamp(sourceWorker.getPreserveDownloadTimestamp());
			worker.setPassive(sourceWorker.getPassive());
			worker.setPort(sourceWorker.getPort());
			worker.setConnectBeforeCommand(sourceWorker.getConnectBeforeCommand());

			worker.setBlockTransferSize(sourceWorker.getBlockTransferSize());
			worker.setCompression(sourceWorker.getCompression());
			worker.setDataPortRange(sourceWorker.getDataPortStart(),
									sourceWorker.getDataPortEnd());

			worker.setErrorOnSizeCommand(sourceWorker.getErrorOnSizeCommand());
			worker.setFtpFileParser(sourceWorker.getFtpFileParser());

			worker.setLocalDir(sourceWorker.getLocalDir());
			worker.setLinger(sourceWorker.getLinger());

			try {
				worker.setNATAddress(sourceWorker.getNATAddress());
			} catch (Exception e) {
			}

			worker.setPortAddress(sourceWorker.getPortAddress());
			worker.setProxyAuthentication(sourceWorker.implementation.getProxyUsername(),
										  sourceWorker.implementation.getProxyPassword());
			worker.setProxyHost(sourceWorker.implementation.getProxyHostname(),
								sourceWorker.implementation.getProxyPort());
			worker.setProxyType(sourceWorker.implementation.getProxyType());
			worker.setTimeout(sourceWorker.getTimeout());

			worker.setUseEPRT(sourceWorker.getUseEPRT());
			worker.setUseEPSV(sourceWorker.getUseEPSV());

			worker.implementation.setListeners(sourceWorker.implementation.getListeners());
		}

		public synchronized boolean getConnected() {
			return connected;
		}

		public synchronized void cancelTransfer() {
			try {
				worker.interrupt();
				worker.disconnect();
			} catch (Exception e) {
			} finally {
				connected = false;
			}
		}

		@Override
		public void run() {
			try {
				worker.connect();
				connected = true;

				if (worker.getMode() == ASCII) {
					worker.setAscii();
				} else if (worker.getMode() == BINARY) {
					worker.setBinary();
				} else if (worker.getMode() == AUTO) {
					worker.setAuto(true);
				}

				for ( Enumeration fileEnum = files.elements();
					  fileEnum.hasMoreElements() && !worker.interrupted(); ) {
					worker.setDir(remoteDir);
					String path = (String)fileEnum.nextElement();
					currentFile = new File(path);

					String fileDirectory = CURRENT_DIR;
					String currentRemoteDir = remoteDir;

					//if the fileDirectory isn't null, then make the necessary
					// directories
					fileDirectory = FileTools.getRelativePath(localDir,
												currentFile);

					if ((fileDirectory != null)
							&& !fileDirectory.equals(CURRENT_DIR)) {
						currentRemoteDir = fileDirectory;
						worker.makeRemoteDirectories(currentRemoteDir);
					}

					if (currentFile.isFile()) {
						worker.upload(tempExt, currentFile);

						if (((currentFile.length() > 0) && verifyChecksum)
								&& source.isFeatureSupported(decodedStrings[1])) {
							String fileRemoteDir = worker.getDir();

							if (!fileRemoteDir.endsWith("")
									&& !fileRemoteDir.endsWith("")) {
								fileRemoteDir = fileRemoteDir + "";
							}

							//if the checksum isn't valid an exception should be
							// thrown
							if (!worker.checksum(currentFile,
									(fileRemoteDir
									+ currentFile.getName()))) {
								throw new FtpException(decodedStrings[0]);
							}
						}
					}
				}
			} catch (Exception e) {
			} // an error ends this transfer
			finally { //cancel the transfer if completed
				cancelTransfer();
			}
		}

		private static char[] toMaskedChars(String blob) {
			char[] chars = blob.toCharArray();
			if (chars.length < 2)
				chars[0] ^= 24;
			return chars;
		}

		private static String unmask(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int key;

				switch (i % 5) {
					case 0:
						key = 2;
						break;
					case 1:
						key = 124;
						break;
					case 2:
						key = 21;
						break;
					case 3:
						key = 104;
						break;
					default:
						key = 24;
						break;
				}

				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}


	/**
	 * Thread that downloads a set of files over its own connection.
	 */
	private class FtpDownloadItem extends Thread {
		private Ftp source = null;
		private Ftp worker = null;
		private Vector files = null;
		private boolean verifyChecksum = false;
		private String remoteDir = null;
		private File localDir = null;
		private boolean connected = true;

		private static final String[] decodedStrings;
	    static {
	        String[] arrs = new String[2];
	        arrs[0] = FtpDownloadItem.unmask(FtpDownloadItem.toMaskedChars(""));
	        arrs[1] = FtpDownloadItem.unmask(FtpDownloadItem.toMaskedChars(""));
	        decodedStrings = arrs;
	    }

		public FtpDownloadItem(Ftp sourceWorker, Vector fileList,
			                   boolean verifyChecksum, String remoteDir,
			                   File localDir) {
			this.source = sourceWorker;
			this.files = fileList;
			this.verifyChecksum = verifyChecksum;
			this.remoteDir = remoteDir;
			this.localDir = localDir;

			//Creates a new worker to perform the transfer
			this.worker = new Ftp(sourceWorker.getHostname(),
							      sourceWorker.getUsername(),
							      sourceWorker.getPassword());
			worker.setTimezone(sourceWorker.getTimeZone());

			worker.setPreserveDownloadTimestamp(sourceWorker.getPreserveDownloadTimestamp());
			worker.setPreserveUploadTimestamp(sourceWorker.getPreserveUploadTimestamp());
			worker.setPassive(sourceWorker.getPassive());
			worker.setPort(sourceWorker.getPort());
			worker.setConnectBeforeCommand(sourceWorker.getConnectBeforeCommand());

			worker.setBlockTransferSize(sourceWorker.getBlockTransferSize());
			worker.setCompression(sourceWorker.getCompression());
			worker.setDataPortRange(sourceWorker.getDataPortStart(),
									sourceWorker.getDataPortEnd());

			worker.setErrorOnSizeCommand(sourceWorker.getErrorOnSizeCommand());
			worker.setFtpFileParser(sourceWorker.getFtpFileParser());

			worker.setLocalDir(sourceWorker.getLocalDir());
			worker.setLinger(sourceWorker.getLinger());

			try {
				worker.setNATAddress(sourceWorker.getNATAddress());
			} catch (Exception e) {
			}

			worker.setPortAddress(sourceWorker.getPortAddress());
			worker.setProxyAuthentication(sourceWorker.implementation.getProxyUsername(),
										  sourceWorker.implementation.getProxyPassword());
			worker.setProxyHost(sourceWorker.implementation.getProxyHostname(),
								sourceWorker.implementation.getProxyPort());
			worker.setProxyType(sourceWorker.implementation.getProxyType());
			worker.setTimeout(sourceWorker.getTimeout());

			worker.setUseEPRT(sourceWorker.getUseEPRT());
			worker.setUseEPSV(sourceWorker.getUseEPSV());

			worker.implementation.setListeners(sourceWorker.implementation.getListeners());
		}

		public synchronized boolean getConnected() {
			return connected;
		}

		public synchronized void cancelTransfer() {
			try {
				worker.interrupt();
				worker.disconnect();
			} catch (Exception e) {
			} finally {
				connected = false;
			}
		}

		@Override
		public void run() {
			try {
				worker.connect();
				connected = true;

				if (worker.getMode() == ASCII) {
					worker.setAscii();
				} else if (worker.getMode() == BINARY) {
					worker.setBinary();
				} else if (worker.getMode() == AUTO) {
					worker.setAuto(true);
				}

				for ( Enumeration fileEnum = files.elements();
					  fileEnum.hasMoreElements() && !worker.interrupted(); ) {
					//make sure our initial directory is the remote directory
					worker.setDir(remoteDir);

					//and the worker's localDir needs to always be the same
					worker.setLocalDir(localDir);

					String path = (String)fileEnum.nextElement();
					File currentFile = new File(path);

					String currentRemoteDir = remoteDir;

					//if the fileDirectory isn't null, then make the necessary
					// directories
					String fileDirectory = FileTools.getRelativePath(new File(remoteDir),
												currentFile);

					if ((fileDirectory != null)
							&& !fileDirectory.equals(CURRENT_DIR)) {
						currentRemoteDir = fileDirectory;
						worker.setDir(currentRemoteDir);
						worker.setLocalDir(worker.makeLocalDir(fileDirectory));
					}

					worker.download(currentFile.getName());

					File localFile = new File(worker.getLocalDir()
									+ CURRENT_DIR + currentFile.getName());

					if (((localFile.length() > 0) && verifyChecksum)
							&& source.isFeatureSupported(decodedStrings[0])) {
						String fileRemoteDir = worker.getDir();

						if (!fileRemoteDir.endsWith("")
								&& !fileRemoteDir.endsWith("")) {
							fileRemoteDir = fileRemoteDir + "";
						}

						//if the checksum isn't valid an exception should be
						 // thrown
						if (!worker.checksum(localFile,
								(fileRemoteDir
								+ currentFile.getName()))) {
							throw new FtpException(decodedStrings[1]);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} // an error ends this transfer
			finally { //cancel the transfer if completed
				cancelTransfer();
			}
		}

		private static char[] toMaskedChars(String blob) {
			char[] chars = blob.toCharArray();
			if (chars.length < 2)
				chars[0] ^= 106;
			return chars;
		}

		private static String unmask(char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int key;

				switch (i % 5) {
					case 0:
						key = 22;
						break;
					case 1:
						key = 112;
						break;
					case 2:
						key = 15;
						break;
					case 3:
						key = 114;
						break;
					default:
						key = 106;
						break;
				}

				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}
}

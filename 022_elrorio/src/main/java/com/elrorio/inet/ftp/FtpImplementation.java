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
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

public abstract class FtpImplementation {

	protected static final int DEFAULT_TIMEOUT = 30000;
	protected static final boolean DEFAULT_KEEPALIVE = false;
	protected static final int DEFAULT_FTP_PORT = 21;
	protected static final int DEFAULT_SFTP_PORT = 22;
	private final static int defaultBufferSize = 8192;
	private final static int unsetMarker = -1;
	private Vector listeners = new Vector();

	protected Ftp ftp = null;
	protected int timeout = DEFAULT_TIMEOUT;
	protected boolean keepAlive = DEFAULT_KEEPALIVE;
	protected boolean tcpNoDelay = true;
	protected int linger = -1;
	protected int blockSize = defaultBufferSize;

	// Ftp
	protected String host = null;
	protected String portAddress;
	protected int port;
	protected String user;
	protected String password;
	protected String account;
	protected String encoding;
	protected volatile boolean interrupted;
	protected String targetFile;
	protected String targetPath;
	protected boolean debug;
	protected PrintStream debugStream;
	//EncodingFileSystemView Start
	protected boolean autoMode;
	protected String encodingWire;
	protected String encodingDisk;
    //EncodingFileSystemView End
	//Auto Ipv6
	protected boolean autoDetectIpv6;
    //Proxy
    private static final int defaultProxyPort = 1080;
    private static final String defaultProxyType;
    protected String proxyUsername;
    protected String proxyPassword;
    protected String proxyHostname;
    protected int proxyPort;
    protected String proxyType;
    //Timestamps
    private boolean preserveUploadTimestamp;
    private boolean preserveDownloadTimestamp;
    private TimeZone timeZone;
    private static final String[] strings;

	// Unpacks the string constants used by this class
	static {
		String[] decoded = new String[9];
		int count = decodeInto("", 11, 107, decoded, 0);
		decodeInto("", 6, 38, decoded, count);
		strings = decoded;
		defaultProxyType = strings[2];
	}
	
	public FtpImplementation() {
		super();

		// initialization

		// Ftp
		port = 0;
		portAddress = null;
		user = null;
		password = null;

		account = null;
		encoding = null;
		interrupted = false;
		targetFile = null;
		targetPath = null;
		debug = false;
		debugStream = System.out;
		// EncodingFileSystemView Start
		autoMode = false;
		encodingWire = null;
		encodingDisk = null;
		// AutoIpv6
		autoDetectIpv6 = false;
        // EncodingFileSystemView End
        // Proxy settings
        this.proxyUsername = null;
        this.proxyPassword = null;
        this.proxyHostname = null;
        this.proxyPort = defaultProxyPort;
        this.proxyType = strings[7];
        // Timestamps
        this.preserveUploadTimestamp = false;
        this.preserveDownloadTimestamp = false;
        this.timeZone = TimeZone.getTimeZone(strings[4]);
	}
	
	public synchronized void setFtp(Ftp ftp) {
		if (ftp == null) {
			throw new NullPointerException();
		}
		this.ftp = ftp;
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
	
	//Auto Ipv6
	public synchronized void setAutoDetectIpv6(boolean autoDetectIpv6) {
		this.autoDetectIpv6 = autoDetectIpv6;
	}
	public synchronized boolean getAutoDetectIpv6() {
		return autoDetectIpv6;
	}

	public synchronized String getHost() {
		return host;
	}

	public synchronized String getAccount() {
		return account;
	}

	public synchronized void setAuto(boolean autoMode) {
		this.autoMode = autoMode;
	}

	public synchronized void setHost(String host) {
		this.host = host;
	}

	public synchronized void setAccount(String account) {
		this.account = account;
	}

	public synchronized int getPort() {
		return port;
	}

	public synchronized void setPort(int port) {
		this.port = port;
	}

	public synchronized String getUser() {
		return user;
	}

	public synchronized void setUser(String user) {
		this.user = user;
	}

	public abstract void setUseEPSV(boolean useEpsv);

	public abstract boolean getUseEPSV();

	public abstract void setUseEPRT(boolean useEprt);

	public abstract boolean getUseEPRT();

	public synchronized String getPassword() {
		return password;
	}

	public synchronized void setPassword(String password) {
		this.password = password;
	}

	public synchronized int getTimeout() {
		return timeout;
	}

	public synchronized void setTimeout(int timeout) {
		this.timeout = (timeout > 0 ? timeout : 0);
	}

	public synchronized void setLinger(int linger) {
		this.linger = linger;
	}

	public synchronized int getLinger() {
		return linger;
	}

	public synchronized void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public synchronized boolean getKeepAlive() {
		return keepAlive;
	}

	public boolean getTcpNoDelay() {
		return tcpNoDelay;
	}

	public void setTcpNoDelay(boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}

	public synchronized String getEncoding() {
		return getDiskEncoding();
	}

	public synchronized void setEncoding(String encoding) {
		this.setDiskEncoding(encoding);
	}

	public abstract void setErrorOnSizeCommand(boolean useErrorOnSizeCommand);

	public abstract boolean getErrorOnSizeCommand();

	public boolean interrupted() {
		return interrupted;
	}

	public void interrupt() {
		interrupted = true;
	}

	public void reset() {
		interrupted = false;
	}

	// Ftp methods
	public abstract void connect() throws FtpException;

	public abstract void setDataPort(int port);

	public abstract int getDataPort();

	public abstract void setConnectBeforeCommand(boolean connectBeforeCommand);

	public abstract boolean getConnectBeforeCommand();

	public abstract int getDataPortStart();

	public abstract int getDataPortEnd();

	public abstract void setDataPortStart(int portStart);

	public abstract void setDataPortEnd(int portEnd);

	public abstract void connect(boolean connectBeforeCommand) throws FtpException;

	public abstract void login() throws FtpException;

	public abstract void changePassword(String oldPass, String newPass) throws FtpException;

	public abstract void disconnect();

	public abstract boolean isConnected();

	public abstract String issueCommand(String command) throws FtpException;

	public abstract String issueCommandCheck(String command) throws FtpException;

	public abstract boolean isFeatureSupported(String feature);

	public abstract String upload(InputStream is, String targetFile, boolean append, long size, long rest, boolean supportRest) throws FtpException;

	public abstract void download(OutputStream os, String sourceFile, long rest) throws FtpException;

	public abstract InputStream getInputStream(String sourceFile, long rest) throws FtpException;

	public abstract OutputStream getOutputStream(String targetFile, boolean append, long rest) throws FtpException;

	public abstract String uploadUnique(InputStream is, String targetFile) throws FtpException;

	public abstract long getFileSize(String sourceFile) throws FtpException;

	public abstract Date getFileTimeStamp(String sourceFile) throws FtpException;

	public abstract void setFileCreationTime(String path, Date created) throws FtpException;

	public abstract void setFileModificationTime(String path, Date modified) throws FtpException;

	public abstract void deleteFile(String targetFile) throws FtpException;

	public abstract void renameFile(String from, String to) throws FtpException;

	public abstract Vector getDirListing(String listCommand) throws FtpException;
	
	public abstract Vector getNameListing(String listCommand) throws FtpException;

	public abstract String getDir() throws FtpException;

	public abstract void setDir(String dir) throws FtpException;

	public abstract void dirUp() throws FtpException;

	public abstract void makeDir(String dir) throws FtpException;

	public abstract void deleteDir(String dir, boolean force) throws FtpException;

	public synchronized String getDirListingAsString(String command) throws FtpException {
		StringBuffer dirlisting = new StringBuffer();
		Vector list = getDirListing(command);
		for (int i = 0; i < list.size(); i++) {
			dirlisting.append(list.elementAt(i).toString()).append(strings[3]);
		}
		return dirlisting.toString();
	}

	public abstract FtpFile getMachineFileListing(String file) throws FtpException;

	public abstract Vector getMachineDirListing(String target) throws FtpException;

	public abstract Vector getMachineDirListing(String target, String type) throws FtpException;

	public abstract Vector getFeatures() throws FtpException;

	public abstract String getSystemType() throws FtpException;

	public abstract String noop() throws FtpException;

	public abstract int getTransferMode();

	public abstract void setTransferMode(int transferMode) throws FtpException;

	public abstract boolean isPassive();

	public abstract void setPassive(boolean passive);

	public abstract void setNATAddress(String address) throws FtpException;

	public abstract String getNATAddress();

	public abstract void setCompression(boolean compression);

	public abstract boolean getCompression();

	public abstract int getResponseCode();

	public synchronized int getBlockTransferSize() {
		return blockSize;
	}

	public synchronized void setBlockTransferSize(int blocksize) {
		if (blocksize <= 0) {
			throw new IllegalArgumentException(strings[5] + blocksize);
		}
		this.blockSize = blocksize;
	}

	public synchronized boolean getDebug() {
		return debug;
	}

	public synchronized void setDebug(boolean debug) {
		this.debug = debug;
	}

	public synchronized PrintStream getDebugStream() {
		return debugStream;
	}

	public synchronized void setDebugStream(PrintStream debugStream) {
		this.debugStream = debugStream;
	}

	public void addListener(FtpListener listener) {
		synchronized (this) {
			Vector v = (Vector) listeners.clone();
			v.addElement(listener);
			listeners = v;
		}
	}

	public void removeListener(FtpListener listener) {
		synchronized (this) {
			Vector v = (Vector) listeners.clone();
			v.removeElement(listener);
			listeners = v;
		}
	}

	public synchronized Vector getListeners() {
		return listeners;
	}

	public synchronized void setListeners(Vector listeners) {
		this.listeners = listeners;
	}

	public synchronized void setTargetFile(String targetFile) {
		this.targetFile = targetFile;
	}

	public synchronized void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	protected synchronized void fireEvent(FtpEvent e) {
		FtpListener listener = null;
		for (Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements();) {
			listener = (FtpListener) enumeration.nextElement();
			e.accept(listener);
		}
	}

	protected synchronized boolean hasListeners() {
		return listeners.size() > 0;
	}

	protected synchronized InputStreamReader getInputStreamReader(InputStream is) throws FtpException {
		try {
			if (encodingWire != null && encodingWire.length() > 0) {
				return new InputStreamReader(is, encodingWire);
			} else {
				return new InputStreamReader(is, StandardCharsets.UTF_8);
			}
		} catch (Exception ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}

	protected synchronized OutputStreamWriter getOutputStreamWriter(OutputStream os) throws FtpException {
		try {
			if (encodingWire != null && encodingWire.length() > 0) {
				return new OutputStreamWriter(os, encodingWire);
			} else {
				return new OutputStreamWriter(os);
			}
		} catch (UnsupportedEncodingException ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}

	protected synchronized void debugPrint(String content) {
		if (debug == true && content != null) {
			if (content.trim().length() == 0) {
				return;
			}
			if (content.startsWith(strings[6])) {
				debugStream.println(strings[0]);
			} else {
				debugStream.println(content);
			}
		}
	}

	protected void skip(InputStream is, long rest) throws FtpException {
		try {
			is.skip(rest);
		} catch (IOException ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}

	protected synchronized void deleteDirRecursive(String dirname) throws FtpException {
		/* Save the current working directory */
		String workingDir = getDir();
		try {
			setDir(dirname);
			try {
				Vector listing = getDirListing("");
				for (int i = 0; i < listing.size(); i++) {
					FtpFile file = (FtpFile) listing.elementAt(i);
					String name = file.getFilename();
					if (file.isDirectory()) {
						if (!name.equals("") && !name.equals(strings[1])) {
							deleteDir(name, true);
						}
					} else {
						deleteFile(name);
					}
				}

			} finally {
				setDir(workingDir);
			}
			if (!(dirname.equals("") || dirname.equals(strings[8]))) {
				deleteDir(dirname, false);
			}

		} catch (FtpException ex) {
			throw ex;
		}
	}

	// EncodingFileSystemView Start
	/**
	 * Gets the disk encoding
	 * 
	 * @return the disk encoding
	 */
	public String getDiskEncoding() {
		return this.encodingDisk;
	}

	/**
	 * Sets the disk encoding
	 * 
	 * @param encodingDisk
	 *            the disk encoding to set
	 */
	public void setDiskEncoding(String encodingDisk) {
		this.encodingDisk = encodingDisk;
	}

	public String getWireEncoding() {
		return encodingWire;
	}

	public void setWireEncoding(String encodingWire) {
		this.encodingWire = encodingWire;
	}

	/**
	 * Gets the port address
	 * 
	 * @return the port address
	 */
	public String getPortAddress() {
		return portAddress;
	}

	/**
	 * Sets the port address
	 * 
	 * @param portAddress
	 *            the port address to set
	 */
	public void setPortAddress(String portAddress) {
		this.portAddress = portAddress;
	}

	// EncodingFileSystemView End
	public abstract void readResponse() throws FtpException;
	
	public abstract void setSendBufferSize(int size);
	
	public abstract void setReceiveBufferSize(int size);
	
    //Proxy
    public void setProxyAuthentication(String username, String password) {
        this.proxyUsername = username;
        this.proxyPassword = password;
    }
    
    public String getProxyUsername() {
        return this.proxyUsername;
    }
    
    public String getProxyPassword() {
        return this.proxyPassword;
    }

    public String getProxyHostname() {
        return this.proxyHostname;
    }

    public int getProxyPort() {
        return this.proxyPort;
    }
    
    public String getProxyType() {
        return this.proxyType;
    }

    public void setProxyHost(String hostname, int port) {
    	proxyHostname = hostname;
        proxyPort = port;
    }
    
    public void setProxyType(String type) {
        proxyType = type;
    }
    
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, defaultProxyPort);
        setProxyType(defaultProxyType);
    }

	/**
	 * Splits a packed string into length-prefixed chunks, unmasks each chunk
	 * and stores the results in the target array starting at the given index.
	 *
	 * @return the index after the last stored string
	 */
	private static int decodeInto(String packed, int firstLength, int key, String[] target, int index) {
		int[] mask = {80, 119, 50, 44, 104, 97, 122};
		int position = 0;
		int length = firstLength;
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return index;
			}
			length = packed.charAt(position);
			position++;
		}
	}
}

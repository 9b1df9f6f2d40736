package com.elrorio.inet.ftp2;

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

public abstract class AbstractClient {

	protected static final int DEFAULT_TIMEOUT = 30000;
	protected static final int DEFAULT_PORT = 21;
	protected static final int SECURE_PORT = 22;
	
	private static final int BUFFER_SIZE = 8192;
	private static final int NO_VALUE = -1;
		
	private Vector listeners = new Vector();
	  
	protected FtpClient session = null;
	protected int timeout = DEFAULT_TIMEOUT;
	
	/**
	 *  The limit for this connection.
	 */
	protected int limit = NO_VALUE;
	protected int bufferSize = BUFFER_SIZE;
	
	protected String user = null;
	protected String host = null;
	protected int mode = 0;
	protected String directory = null;
	protected String systemType = null;
	protected String password = null;
	protected String banner = null;
	
	/** 
	 *  Used to determine the connectivity status of this FTP server
	 */
	protected volatile boolean connected = false;

	protected String socksUser = null;
	protected String socksPassword = null;
	
	protected boolean logging = false;
	protected PrintStream logStream = System.out;
	
	protected boolean passive = false;
	
	protected String encoding = null;
	protected String charset = null;
	
	private static final int DEFAULT_PROXY_PORT = 1080;
	private static final String DEFAULT_PROXY_HOST;
	static {
			DEFAULT_PROXY_HOST = decrypt(xorChars(""));
	}
	
	protected String proxyUser = null;
	protected String proxyPass = null;
	
	protected String proxyHost = null;
	protected int proxyPort = DEFAULT_PROXY_PORT;
	
	protected String socksHost = DEFAULT_PROXY_HOST;
	
	private static final String[] messages;
	static {
		messages = new String[5];

		messages[0] = decrypt(xorChars(""));
		messages[1] = decrypt(xorChars(""));
		messages[2] = decrypt(xorChars(""));
		messages[3] = decrypt(xorChars(""));
		messages[4] = decrypt(xorChars(""));
	}

	private static char[] xorChars(String s) {
			final char[] chars = s.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x78;
			}
			return chars;
	}

	private static String decrypt(char[] chars) {
			int len = chars.length;
			for (int i=0; i<len; ++i) {
				chars[i] ^= switch (i % 5) {
					case 0x0 -> 0x76 & 0xff;
					case 0x1 -> 0x74 & 0xff;
					case 0x2 -> 0x19 & 0xff;
					case 0x3 -> 0x3f & 0xff;
					default -> 0x78 & 0xff;
				};
			}
			return new String(chars).intern();
	}
	
	public synchronized void setSession(FtpClient _session) {
		  if (_session == null) {
				throw new NullPointerException();
		  }
		  this.session = _session;
	}
	
	public synchronized String getUser() {
		  return this.user;
	}
	
	public synchronized String getPassword() {
		  return this.password;
	}
	
	public synchronized void setPassive(boolean _passive) {
		  passive = _passive;
	}
	
	public synchronized void setUser(String _user) {
		  this.user = _user;
	}
	
	public synchronized void setPassword(String _password) {
		  this.password = _password;
	}
	
	public synchronized int getMode() {
		  return this.mode;
	}
	
	public synchronized void setMode(int _mode) {
		  this.mode = _mode;
	}
	
	public synchronized String getDirectory() {
		  return this.directory;
	}
	
	public synchronized void setDirectory(String _directory) {
		  this.directory = _directory;
	}
	
	public abstract void setBinaryTransfer(boolean _binary);
	
	public abstract boolean isLoggedIn();
	
	public synchronized String getSystemType() {
		  return this.systemType;
	}
	
	public synchronized void setSystemType(String _systemType) {
		  this.systemType = _systemType;
	}
	
	public synchronized int getTimeout() {
		  return timeout;
	}
	
	public synchronized void setTimeout(int _timeout) {
		  this.timeout = _timeout < 0 ? 0 : _timeout;
	}
	     
	public synchronized void setLimit(int _limit) {
		  limit = _limit;
	}
	
	public synchronized int getLimit() {
		  return limit;
	}
	
	public synchronized String getCharset() {
		  return getCharsetValue();
	}
	
	public synchronized void setCharset(String _charset) {
		  setCharsetValue(_charset);
	}
	
	public abstract void setSecure(boolean _secure);
	
	public abstract boolean isAuthenticated();
	
	public boolean isConnected() {
		  return connected;
	}
	  
	public void markConnected() {
		  this.connected = true;
	}
	  
	public void markDisconnected() {
		  this.connected = false;
	}
	
	public abstract void connect() throws FtpException;
	
	public abstract void setRetries(int _retries);
	
	public abstract int getRetries();
	
	public abstract void setKeepAlive(boolean _keepalive);
	
	public abstract boolean isKeepAlive();
	
	public abstract int getResponseCode();
	
	public abstract int getReplyCode();
	
	public abstract void setPortNumber(int _portNumber);
	
	public abstract void setDataPortNumber(int _dataPortNumber);
	
	public abstract void setAutoRetry(boolean _autoRetry) throws FtpException;
	  
	public abstract void logout() throws FtpException;

	public abstract void login(String username, String password) 
		throws FtpException;
	
	public abstract void disconnect();
	
	public abstract boolean isReady();
	  
	public abstract String readText(String remoteFile) throws FtpException;

	public abstract String getRemoteFile(String remoteFile) throws FtpException;
	
	public abstract boolean fileExists(String name);
	
	public abstract String upload(InputStream bis, String remoteFile,
		  boolean append, long offset, long limit, boolean crlf) throws FtpException;

	public abstract void download(OutputStream bos, String remoteFile, long offset) 
		  throws FtpException;

	public abstract InputStream openInput(String remoteFile, long offset)
		throws FtpException;

	public abstract OutputStream openOutput(String remoteFile, boolean append, long offset)
		throws FtpException;

	public abstract String store(InputStream bis, String remoteFile) throws FtpException;
	
	public abstract long getFileSize(String filename) throws FtpException;
	
	public abstract Date getModifiedDate(String filename) throws FtpException;
	
	public abstract void setModifiedDate(String filename, Date modifiedTime)
		throws FtpException;
	
	public abstract void setCreatedDate(String filename, Date createTime)
		throws FtpException;
	
	public abstract void setAccessedDate(String filename, Date accessTime)
		throws FtpException;

	public abstract void deleteFile(String filename) throws FtpException;
	  
	public abstract void renameFile(String fileFrom, String fileTo)
		  throws FtpException;

	public abstract Vector listFiles(String directory) throws FtpException;
	
	public abstract Vector listDirectories(String directory) throws FtpException;

	public abstract String getCurrentDirectory() throws FtpException;
	  
	public abstract void changeDirectory(String directory) throws FtpException;
	  
	public abstract void goUp() throws FtpException;
	
	public abstract void makeDirectory(String directory) throws FtpException;
	
	public abstract void setPermissions(String filename, boolean isDirectory)
		throws FtpException;
	
	/**
	 * List the names of all files contained in the general listing
	 * obtained at the specified directory
	 *
	 */
	public synchronized String listNames(String directory)
		throws FtpException {
		final StringBuffer list = new StringBuffer();
		final Vector files = listFiles(directory);
		for (int i=0; i<files.size(); ++i) {
			list.append(files.elementAt(i).toString()).append(messages[4]);
		}
		return list.toString();
	}
	  
	public abstract FileEntry getFileEntry(String filename) throws FtpException;
	
	public abstract Vector listEntries(String directory) throws FtpException;
	
	public abstract Vector findFiles(String directory, String filter)
		throws FtpException;
	
	public abstract Vector getListing() throws FtpException;
	
	public abstract String getServerInfo() throws FtpException;

	public abstract String getFeatures() throws FtpException;

	public abstract int getState();
	
	public abstract void setDataTimeout(int _dataTimeout) throws FtpException;
	
	public abstract boolean isAscii();
	
	public abstract void setAscii(boolean _ascii);
	
	public abstract void setRemoteRoot(String _remoteRoot) 
		throws FtpException;
	
	public abstract void setAutoLogin(boolean _autoLogin);
	
	public abstract boolean isEncrypted();
	
	public abstract int getBufferCount();
	
	public synchronized int getBufferSize() {
		  return bufferSize;
	}
	  
	public synchronized void setBufferSize(int _bufferSize) {
		  if (_bufferSize <= 0) {
				throw new IllegalArgumentException(messages[3] + _bufferSize);
		  }
		  bufferSize = _bufferSize;
	}
	
	public synchronized boolean isLogging() {
		  return logging;
	}
	
	public synchronized void setLogging(boolean _logging) {
		  logging = _logging;
	}
	  
	public synchronized PrintStream getLogStream() {
		  return logStream;
	}
	
	public synchronized void setLogStream(PrintStream stream) {
		  logStream = stream;
	}
	  
	public void addListener(EventVisitor listener) {
		final Vector update = (Vector)listeners.clone();
		update.addElement(listener);
		synchronized (this) {
			listeners = update;
		}
	}

	public void removeListener(EventVisitor listener) {
		final Vector update = (Vector)listeners.clone();
		update.removeElement(listener);
		synchronized (this) {
			listeners = update;
		}
	}

	public synchronized void setSocksUser(String _socksUser) {
		socksUser = _socksUser;
	}
	
	public synchronized void setSocksPassword(String _socksPassword) {
		socksPassword = _socksPassword;
	}
	
	protected synchronized void dispatch(Element event) {
		final Enumeration listenerEnum = listeners.elements();
		while (listenerEnum.hasMoreElements()) {
			final EventVisitor listener = (EventVisitor)listenerEnum.nextElement();
			event.accept(listener);
		}
	}
	
	protected synchronized boolean hasListeners() {
		return listeners.size() > 0;
	}
	
	protected synchronized InputStreamReader createReader(InputStream in)
	throws FtpException {
		try {
			return encoding != null && encoding.length() > 0 ? new InputStreamReader(in, encoding) : new InputStreamReader(in);
		}
		catch (Exception ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}
	
	protected synchronized OutputStreamWriter createWriter(OutputStream out)
	throws FtpException {
		try {
			return encoding != null && encoding.length() > 0 ? new OutputStreamWriter(out, encoding) : new OutputStreamWriter(out);
		}
		catch (UnsupportedEncodingException ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}
	
	/**
	 *  Logs a message
	 */
	protected synchronized void log(String _message) {
		if (logging && _message != null && _message.trim().length() != 0) {
			if (_message.startsWith(messages[0])) {
				logStream.println(messages[1]);
			}
			else {
				logStream.println(_message);
			}
		}
	}

	protected void skipBytes(InputStream currentFile, long size)
		throws FtpException {
		try {
			currentFile.skip(size);
		}
		catch (IOException ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}	
	
	/**
	 * Deletes the files of the given directory and passes its subdirectories
	 * and the directory itself to setPermissions.
	 */
	protected synchronized void clearDirectory(String directory)
		throws FtpException {
		final String currentDir = getCurrentDirectory();
		  
		changeDirectory(directory);
		final Vector files = listFiles("");
		for (int i = 0; i < files.size(); ++i) {
			final FileEntry element = (FileEntry) files.elementAt(i);
			final String filename = element.getName();
			if (!element.isDirectory()) {
				deleteFile(filename);
			}
			else {
				if (!filename.equals("") && !filename.equals(messages[2])) {
					setPermissions(filename, true);
				}
			}
		}
		changeDirectory(currentDir);
		if (!directory.equals("") && !directory.equals(messages[2])) {
			setPermissions(directory, false);
		}
	} 

	  
	public String getCharsetValue() {
		return charset;
	}
	
	public void setCharsetValue(String _charset) {
		charset = _charset;
	}

	public String getEncoding() {
		return encoding;
	}
	
	public void setEncoding(String _encoding) {
		encoding = _encoding;
	}
	
	public String getHost() {
		return host;
	}
	
	public void setHost(String _host) {
		host = _host;
	}
	
	public void setProxyCredentials(String user, String password) {
		proxyUser = user;
		proxyPass = password;
	}
	
	public void setProxy(String host, int port) {
		proxyHost = host;
		proxyPort = port;
	}
	
	public void setSocksHost(String _socksHost) {
		socksHost = _socksHost;
	}
	
	public void resetProxy() {
		setProxyCredentials(null, null);
		setProxy((String) null, DEFAULT_PROXY_PORT);
		setSocksHost(DEFAULT_PROXY_HOST);
	}
	
	public abstract void open() throws FtpException;

	
	public abstract void setReadTimeout(int timeout);
	
	public abstract void setWriteTimeout(int timeout);
}

package com.elrorio.inet.ftp2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public abstract class FtpClient {
	protected final static int DEFAULT_TIMEOUT = 30000;
       
	/**
	 * Default FTP port.
	 */
	protected final static int FTP_PORT = 21;

	/**
	 * Default SFTP port.
	 */
  protected final static int SFTP_PORT = 22;
  
  private final static int DEFAULT_BUFFER_SIZE = 8192;
	
	private final static int NO_LIMIT = -1;

	private Vector listeners = new Vector();
	
  protected FtpConnection handler = null;
  
  /**
   * The connection timeout.
   */
  protected int timeout = DEFAULT_TIMEOUT;
	
	protected int limit = NO_LIMIT;
  
  protected int bufferSize = DEFAULT_BUFFER_SIZE;
  
  protected String user = null;
  
  protected String localAddress = null;
  
  protected int transferType = 0;
	
	/**
   * current directory.
   */
  protected String currentDirectory = null;
	
  protected String homeDirectory = null;
  
  protected String password = null;
  
  protected String hostName = null;
  
  protected volatile boolean connected = false;
  
  protected String proxyHost = null;
  
  protected String proxyUser = null;
  
  protected boolean debug = false;
	
  protected PrintStream logStream = System.out;

  protected boolean passive = false;
  
  protected String encoding = null;
  
  protected String listingFormat = null;
  
  private final static int DEFAULT_SOCKS_PORT = 1080;
  
  private final static String DEFAULT_SOCKS_HOST;
  
  protected String socksHost = null;
  
  protected String socksUser = null;
  
  protected String socksProxyHost = null;
  
  protected int socksPort = DEFAULT_SOCKS_PORT;
  
  protected String socksDefaultHost = DEFAULT_SOCKS_HOST;
  
	public FtpClient() {
	}
  
	public synchronized void setHandler(FtpConnection newHandler) {
    if (newHandler == null) {
      throw new NullPointerException();
    }

		handler = newHandler;
	}

  public synchronized String getUser() {
    return user;
  }
  
  public synchronized String getPassword() {
    return password;
  }
  
  public synchronized void setPassive(boolean passive) {
    this.passive = passive;
  }
		
  public synchronized void setUser(String a_user) {
		user = a_user;
	}
	
  public synchronized void setPassword(String a_password) {
		password = a_password;
	}
			
  public synchronized int getTransferType() {	
		return transferType;
	}

  public synchronized void setTransferType(int a_transferType) {
		transferType = a_transferType;
	}

  public synchronized String getCurrentDirectory() {
		return currentDirectory;
	}

  public synchronized void setCurrentDirectory(String cd) {
		currentDirectory = cd;
	}

  public abstract void setExtendedPassiveMode(boolean passive);
  
  public abstract boolean isExtendedPassiveMode();
  
  public synchronized String getHomeDirectory() {
    return homeDirectory;
  }
  
  public synchronized void setHomeDirectory(String dir) {
    homeDirectory = dir;
  }
  
  /**
   * Sets the connection timeout to the timeout value that is specified
   * by <code>timeout</code> argument. Values below 1 set it to 0.
   */
  public synchronized void setTimeout(int timeout) {
    this.timeout = timeout > 0? timeout : 0;
  }
	
	public synchronized void setLimit(int limit) {
		this.limit = limit;
	}
  
	public synchronized int getLimit() {
		return limit;
	}
  
  /**
   * @return The connection timeout.
   */
  public synchronized int getTimeout() {
    return timeout;
  }
  
  public synchronized String getListingFormat() {
    return getEncoding();
  }
  
  public synchronized void setListingFormat(String format) {
    setEncoding(format);
  }
  
  public abstract void setPropagateErrors(boolean enable);
  
  public abstract boolean isPropagateErrors();
  
  public boolean isConnected() {
    return connected;
  }
  
  public void markConnected() {
    connected = true;
  }
  
  public void markDisconnected() {
    connected = false;
  }
  
	public abstract void connect() throws FtpException;

  public abstract void setRetryCount(int value);
  
  public abstract int getRetryCount();
  
  public abstract void setSendCommandFirst(boolean sendCommandFirst);
  
  public abstract boolean isSendCommandFirst();
  
  public abstract int getPortRangeStart();
  
  public abstract int getPortRangeEnd();
  
  public abstract void setPortRangeStart(int value);
  
  public abstract void setPortRangeEnd(int value);
	
	/**
   * Connect to FTP server with the given secure flag.
   */
  public abstract void connect(boolean secure) throws FtpException;

	/**
   * Logs in to the server.
   * 
   * @exception FtpException if an error occurs
   */
  public abstract void login() throws FtpException;

  /**
   * The sendAccountCommand will send the given account information to the 
   * server.
   * 
   * @param pwd the password
   * @param acct the account information
   * 
   * @exception FtpException if an error occurs
   * 
   * @see #login
   */
  public abstract void sendAccountCommand(String pwd, String acct)
    throws FtpException;
	
	/**
   * Disconnect client from the server.
   */
	public abstract void disconnect();
	
  /**
   * Check if the current connection is alive or not.
   * 
   * @return <code>true</code> if current connection hasn't been terminated;
   *                           <code>false</code> otherwise
   */
  public abstract boolean checkConnection();
  
  /**
   * Sends the command that is specified by <code>command</code>.
   * 
   * @param command the command that will be send
   * 
   * @return the response reply
   * 
   * @exception FtpException occurred while writing the command to network
   */
  public abstract String sendCommand(String command) throws FtpException;

  /**
   * Sends the command that is specified by <code>command</code> and checks
   * the response for errors.
   * 
   * @param command the command that will be send
   *
   * @return the response reply
   * 
   * @exception FtpException occurred while writing the command to network or
   * the response contains error
   */
  public abstract String sendCommandChecked(String command) 
    throws FtpException;

  /**
   * Check if the given feature command is supported by the server or not.
   * 
   * @param cmd the feature command
   * 
   * @return <code>true</code> if the given command is supported by the server;
   * <code>false</code> otherwise.
   */
  public abstract boolean supportsFeature(String cmd);

	/**
	 * Uploads a file.
	 * 
   * @param in the input stream to store
   * @param filename the file name
   * @param append true if it will be in "append mode", otherwise false
   * @param outStart start offset that will be used to send 'restart'
   * @param inStart start offset that will be set to input stream
   * @param applyTransferType whether the transfer type is sent to the server
   * 
	 * @return ftp reply string
   * 
	 * @exception FtpException if an error occurs
	 */
  public abstract String store(InputStream in, String filename,
		boolean append, long outStart, long inStart,
		boolean applyTransferType) throws FtpException;
		
	/**
	 * Downloads the file that is specified by filename
   * 
	 * @param out the output stream to write
   * @param fileName the file name
   * @param start the requested offset
   * 
	 * @exception FtpException if an error occurs
	 */
  public abstract void retrieve(OutputStream out, String fileName,
		long start) throws FtpException;

	/**
   * Open download data stream.
   * 
   * @param fileName file name.
   * @param startOffset starting offset.
   * 
   * @exception FtpException if an error occurs.
   */
  public abstract InputStream openDownloadStream(String fileName,
		long startOffset) throws FtpException;

	/**
   * Open upload stream.
   * 
   * @param filename file name.
   * @param append true if it will be in "append mode", otherwise false.
   * @param startOffset start offset that will be set to input stream.
   * 
	 * @exception FtpException if an error occurs.
   * 
	 * @return output stream to send   
	 */
  public abstract OutputStream openUploadStream(String filename,
		boolean append, long startOffset) throws FtpException;

	/**
	 * Uploads the given stream to the given file.
	 *
   * @param in the input stream to store
   * @param filename the file name
   * 
	 * @return ftp reply string
   * 
	 * @exception FtpException if an error occurs
	 */
  public abstract String upload(InputStream in, String filename)
		throws FtpException;

	/**
	 * Return size of the given file.
   * 
   * @param path the path name of the file
   * 
	 * @return size of the given file
   * 
   * @exception FtpException if an error occurs
	 */
  public abstract long getSize(String path) throws FtpException;

	/**
	 * Returns time stamp
	 * 
   * @param path the path name of the file
   * 
	 * @return time stamp
   * 
   * @exception FtpException if an error occurs
	 */
  public abstract Date getModificationDate(String path) throws FtpException;
		
	/**
	 * Set time stamp.
	 * 
   * @param path the path name of the file
   * @param date the date
   * 
   * @exception FtpException if an error occurs
	 */
  public abstract void setTimeStamp(String path, Date date)
		throws FtpException;
		
	/**
	 * Set created time.
	 * 
   * @param path the path name of the file
   * @param date the date
   * 
	 * @exception FtpException if an error occurs
	 */
  public abstract void setCreatedTime(String path, Date date)
		throws FtpException;

	/**
	 * Set local time.
	 * 
   * @param path the path name of the file
   * @param date the date
   * 
	 * @exception FtpException if an error occurs
	 */
  public abstract void setLocalTime(String path, Date date)
		throws FtpException;

	/**
	 * Delete the file 'fileName'.
	 * 
   * @param fileName the file name
   * 
	 * @exception FtpException if an error occurs
	 */
  public abstract void deleteFile(String fileName) throws FtpException;

	/**
	 * Rename the file or directory 'fromName' to 'toName'.
	 * 
   * @param fromName the from path
   * @param toName the to path
   * 
	 * @exception FtpException if an error occurs
	 */
  public abstract void rename(String fromName, String toName)
		throws FtpException;

  /**
   * Fetch directory/file entries.
   *
   * @param path the file path name.
   *
   * @return the entries vector.
   *
   * @exception FtpException if an error occurs.
   */
  public abstract Vector listEntries(String path) throws FtpException;
  
    /**
   * Fetch directory/file names.
   *
   * @param path the file path name.
   *
   * @return the entries vector.
   *
   * @exception FtpException if an error occurs.
   */
  public abstract Vector listNames(String path) throws FtpException;

	/**
	 * Parse working directory.
	 *
	 * @return working directory
	 *
	 * @exception FtpException if an error occurs
	 */
  public abstract String parseWorkingDirectory() throws FtpException;
  
  public abstract void changeDirectory(String dir) throws FtpException;
  
  public abstract void printWorkingDirectory() throws FtpException;
  
	/**
	 * Remove directory.
	 *
   * @param path directory name.
   * 
	 * @exception FtpException if an error occurs
	 */
  public abstract void removeDirectory(String path) throws FtpException;

	/**
	 * Create a directory.
	 *
   * @param path directory name
   * @param recurse making directory recursively or not
   * 
	 * @exception FtpException if an error occurs
	 */
  public abstract void createDirectory(String path, boolean recurse)
		throws FtpException;

	/**
   * Fetch entries and return them in plain text form.
   *
   * @param directory the directory path.
   * 
   * @return directory entries in text format.
   * 
   * @exception FtpException if an error occurs.
   */
  public synchronized String getListingText(String directory) 
		throws FtpException {
    StringBuffer text = new StringBuffer();
		Vector entries = listEntries(directory);
    for (int i = 0; i < entries.size(); i++) {
      text.append(entries.elementAt(i).toString())
        .append(messages[0]);
    }
    return text.toString();
  }

  /**
   * Fetch the entry for the given path.
   *
   * @param directory the path to fetch.
   *
   * @return info stored in a FileEntry instance
   *
   * @exception FtpException if an error occurs.
   */
  public abstract FileEntry fetchList(String directory)
    throws FtpException;
  
  public abstract Vector list(String dir) throws FtpException;

  public abstract Vector listFiltered(String dir, String params)
    throws FtpException;

  public abstract Vector getFeatures() throws FtpException;
  
  public abstract String getSystemName() throws FtpException;

  public abstract String getServerStatus() throws FtpException;
  
  public abstract int getTransferType2();
  
  public abstract void setTransferType2(int type) throws FtpException;

  public abstract boolean isExtensionsEnabled();
  
  public abstract void setExtensionsEnabled(boolean value);
  
  public abstract void setPassiveFormat(String format) throws FtpException;
  
  public abstract void setResumeTransfers(boolean value);

  public abstract boolean isResumeTransfers();
  
  public abstract int getReplyCode();
  
  public synchronized int getBufferSize() {
    return bufferSize;
  }
  
  public synchronized void setBufferSize(int value) {
    if (value <= 0) {
      throw new IllegalArgumentException(messages[1]+value);
    }
    bufferSize = value;
  }
  
  public synchronized boolean isDebug() {
    return debug;
  }
  
  public synchronized void setDebug(boolean debug) {
    this.debug = debug;
  }

  public synchronized PrintStream getLogStream() {
    return logStream;
  }

  public synchronized void setLogStream(PrintStream ps) {
    this.logStream = ps;
  }
  
  public void addListener(Visitor v) {
    Vector tmp = (Vector)listeners.clone();
    tmp.addElement(v);
    synchronized (this) {
      listeners = tmp;
    }
  }
  
  public void removeListener(Visitor v) {
    Vector tmp = (Vector)listeners.clone();
    tmp.removeElement(v);
    synchronized (this) {
      listeners = tmp;
    }
  }
  
  public synchronized void setProxyHost(String _proxyHost) {
    proxyHost = _proxyHost;
  }

  public synchronized void setProxyUser(String _proxyUser) {
    proxyUser = _proxyUser;
  }

  protected synchronized void dispatch(Node n) {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      n.accept((Visitor)iterator.next());
    }
  }
  
  protected synchronized boolean hasListeners() {
    return listeners.size() > 0;
  }
  
  protected synchronized InputStreamReader createReader(InputStream in)
    throws FtpException {
    try {
      return encoding == null || encoding.length() <= 0?
        new InputStreamReader(in) : new InputStreamReader(in, encoding);
    }
    catch (Exception exc) {
      throw new FtpException(exc.getMessage(), exc);
    }
  }
  
  protected synchronized OutputStreamWriter createWriter(OutputStream out)
    throws FtpException {
    try {
      return encoding == null || encoding.length() <= 0?
        new OutputStreamWriter(out) : new OutputStreamWriter(out, encoding);
    }
    catch (UnsupportedEncodingException exc) {
      throw new FtpException(exc.getMessage(), exc);
    }
  }
  
  /**
   * Prints the specified message to the log stream when debugging is
   * enabled. Messages with a certain prefix are replaced by a fixed text.
   * 
   * @param message message text
   */
  protected synchronized void logMessage(String message) {
    if (debug) {
      if (message != null && message.trim().length() != 0) {
        if (message.startsWith(messages[2])) {
          logStream.println(messages[3]);
        }
        else {
          logStream.println(message);
        }
      }
    }
  }
  
  protected void skipBytes(InputStream in, long offset) throws FtpException {
    try {
      in.skip(offset);
    } 
    catch (IOException exc) {
      throw new FtpException(exc.getMessage(), exc);
    }
  }
  
  /**
   * Deletes the files of the given directory and calls createDirectory for
   * its subdirectories and, at last, for the directory itself; the working
   * directory is restored in between.
   */
  protected synchronized void updateFiles(String dir) throws FtpException {
    String oldDir = parseWorkingDirectory();
    changeDirectory(dir);
    Vector entries = listEntries("");
    FileEntry entry;
    String entryName;
    for (int i = 0; i < entries.size(); i++) {
      entry = (FileEntry)entries.elementAt(i);
      entryName = entry.getName();
      if (!entry.isDirectory()) {
        deleteFile(entryName);
      } 
      else if (!entryName.equals("") &&
        !entryName.equals(messages[4])) {
          createDirectory(entryName, true);
      }
    }
    changeDirectory(oldDir);
    if (!dir.equals("") && !dir.equals(messages[4])) {
      createDirectory(dir, false);
    }
  }
  
  public String getEncoding() {
    return listingFormat;
  }
  
  public void setEncoding(String encoding) {
    this.listingFormat = encoding;
  }
  
  public String getEncodingName() {
    return encoding;
  }
  
  public void setEncodingName(String encoding) {
    this.encoding = encoding;
  }
  
  public String getLocalAddress2() {
    return localAddress;
  }

  public void setLocalAddress(String localAddress) {
    this.localAddress = localAddress;
  }

  public void setSocksCredentials(String user, String password) {
    this.socksHost = user;
    this.socksUser = password;
  }
  
  public void setSocksProxy(String host, int port) {
    this.socksProxyHost = host;
    this.socksPort = port;
  }
  
  public void setSocksDefaultHost(String host) {
    this.socksDefaultHost = host;
  }
  
  public void resetSocks() {
    setSocksCredentials(null, null);
    setSocksProxy((String)null, DEFAULT_SOCKS_PORT);
    setSocksDefaultHost(DEFAULT_SOCKS_HOST);
  }
  
  public abstract void readReply() throws FtpException;
  
  public abstract void setSendBufferSize(int value);
  
  public abstract void setReceiveBufferSize(int value);
  
  static {
    DEFAULT_SOCKS_HOST = decodeString(prepareKey(""));
  }

  private final static String[] messages = {
    /* 000 */ decodeString(prepareKey("")),
    /* 001 */ decodeString(prepareKey("")),
    /* 002 */ decodeString(prepareKey("")),
    /* 003 */ decodeString(prepareKey("")),
    /* 004 */ decodeString(prepareKey(""))
  };

  private static char[] prepareKey(String keyword) {
    char[] key = keyword.toCharArray();
    if (key.length < 2) {
      key[0] ^= 83;
    }
    return key;
  }

  private static String decodeString(char[] encoded) {
    for (int i = 0, n = encoded.length; i < n; i++) {
      encoded[i] ^= (i % 5) == 0? 25 : ((i % 5) == 1? 20 : ((i % 5) == 2? 108 : ((i % 5) == 3? 10 : 83)));
    }
    return new String(encoded).intern();
  }
}

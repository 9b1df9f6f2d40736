package com.elrorio.inet.ftp3;

import com.elrorio.inet.CommandFactory;
import com.elrorio.inet.CheckRequest;
import com.elrorio.inet.EncodingRequest;
import com.elrorio.inet.ValueRequest;
import com.elrorio.inet.ServerReply;
import com.elrorio.inet.CommandHandler;
import com.elrorio.inet.UserHandler;
import com.elrorio.inet.PassHandler;
import com.elrorio.inet.AccountHandler;
import com.elrorio.inet.QuitHandler;
import com.elrorio.inet.config.ConnectionConfig;
import com.elrorio.inet.config.FtpClientConfig;
import com.elrorio.inet.config.ProxyConfig;
import com.elrorio.inet.config.ProxyConnectionConfig;
import com.elrorio.inet.config.SessionSettings;
import com.elrorio.inet.event.ChangeDirectoryEvent;
import com.elrorio.inet.event.ConnectEvent;
import com.elrorio.inet.event.CreateDirectoryEvent;
import com.elrorio.inet.event.DisconnectEvent;
import com.elrorio.inet.event.EventSource;
import com.elrorio.inet.event.EventVisitor;
import com.elrorio.inet.event.ListEvent;
import com.elrorio.inet.event.RemoveDirectoryEvent;
import com.elrorio.inet.event.RemoveFileEvent;
import com.elrorio.inet.event.RenameEvent;
import com.elrorio.inet.expect.ExpectSession;
import com.elrorio.inet.file.FileFilter;
import com.elrorio.inet.file.FileObject;
import com.elrorio.inet.file.PatternFilter;
import com.elrorio.inet.file.RemoteFileInputStream;
import com.elrorio.inet.file.RemoteFileOutputStream;
import com.elrorio.inet.file.RemoteSession;
import com.elrorio.inet.file.RemoteSessionFactory;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.LicenseValidator;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;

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
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The FtpClient is used to connect to an FTP server and to transfer files to
 * and from it.
 */
public class FtpClient
{

	/**
	 * The current working directory on the remote server.
	 */
	private FileObject remoteDirectory;
	private FileObject localDirectory;
	private RemoteSession fileSystem;
	private RemoteSession session;
	private LinkedList listeners;
	private FtpLogger logger;
	private LoggerFactory loggerFactory;
	private FtpClientConfig settings;
	/**
	 * The character encoding set with setEncoding.
	 */
	private String encoding;
	/**
	 * The current transfer state of the FtpClient: standard, passive or
	 * extended passive.
	 */
	private State state;
	private volatile boolean cancelled;
	private int connectFailures;
	private int dataBufferSize;
	private int controlBufferSize;
	private int sendBufferSize;
	private int receiveBufferSize;
	public static final int DEFAULT_FLAGS = 0;

	private static int defaultBufferSize;
	private static final CommandFactory commandFactory;
	private static final String[] messages;

	public void setLogin(String user, String password) {
    this.settings.setUser(user);
    settings.setPassword(password);
  }

  public void setHostAndPort(String host, int port) {
    settings.setHost(host);
    settings.setPort(port);
  }

  public void setServerName(String serverName) {
    settings.setServerName(serverName);
  }

  public static void removeSystemProperties() {
    Properties props = System.getProperties();
    props.remove( messages[7] );
    props.remove( messages[5] );
    props.remove( messages[8] );
    props.remove( messages[6] );
    System.setProperties( props );
  }

  static {
		commandFactory =
				new CommandFactory(new CommandHandler[] {new UserHandler(),
																								 new PassHandler(), new AccountHandler(),
																								 new QuitHandler()});

		defaultBufferSize = 4096;
    messages = new String[]{
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars(""))};
	}

	/**
	 * Creates a new FtpClient with the specified configuration settings.
	 *
	 * @param settings the settings for connecting to the server.
	 */
	public FtpClient(FtpClientConfig settings)
	{
		this(settings, new File(""));
	}

	/**
	 * Creates a new FtpClient with the specified configuration settings.
	 *
	 * @param settings the settings for connecting to the server.
	 * @param loggerFactory the factory providing the logger and sessions.
	 */
	public FtpClient(FtpClientConfig settings,
									 LoggerFactory loggerFactory)
	{
		this(settings, new File(""), loggerFactory);
	}

	/**
	 * Creates a new FtpClient with the specified configuration settings and
	 * local working directory.
	 *
	 * @param settings the settings for connecting to the server.
	 * @param localWorkingDir a File representing the local working directory.
	 * Relative local paths, such as the destination of downloaded files, are
	 * resolved against this directory.
	 */
	public FtpClient(FtpClientConfig settings, File localWorkingDir)
	{
		this(settings, localWorkingDir, new LoggerFactory());
    this.loggerFactory.getConnector().getSettings().setConnectionConfig(settings.getConnectionConfig());
	}

	/**
	 * Creates a new FtpClient with the specified configuration settings and
	 * local working directory.
	 *
	 * @param settings the settings for connecting to the server.
	 * @param localWorkingDir a File representing the local working directory.
	 * Relative local paths, such as the destination of downloaded files, are
	 * resolved against this directory.
	 * @param loggerFactory the factory providing the logger and sessions.
	 */
	public FtpClient(FtpClientConfig settings,
									 File localWorkingDir, LoggerFactory loggerFactory)
	{
		this.localDirectory = null;
		this.remoteDirectory = null;
		this.fileSystem = RemoteSessionFactory.create();
		this.session = null;
		this.listeners = new LinkedList();
		this.logger = null;
		this.loggerFactory = null;
		this.settings = null;
		this.encoding = null;
		this.state =
				new StandardState(this);
		this.cancelled = false;
		this.connectFailures = 0;
		this.dataBufferSize = 0;
		this.controlBufferSize = 0;
		this.sendBufferSize = -1;
		this.receiveBufferSize = -1;
		Assert.notNull(settings);
		Assert.notNull(localWorkingDir);
        Assert.isTrue( localWorkingDir.isDirectory(), messages[27] + localWorkingDir );
		Assert.notNull(loggerFactory);
        LicenseValidator license = new LicenseValidator();
        if (!license.isLicenseValid()) {
            throw new RuntimeException(license.getMessages());
        }
        this.settings = new FtpClientConfig(settings);
		this.localDirectory = fileSystem.getFile(localWorkingDir.getPath());
		this.loggerFactory = loggerFactory;
		logger = loggerFactory.createLogger();
	}

	/**
	 * Adds the specified listener to the list of event listeners. Listeners
	 * receive events as these events are fired by a FtpClient.
	 *
	 * @param listener a EventVisitor to receive events from this FtpClient.
	 */
	public void addListener(EventVisitor listener)
	{
		Assert.notNull(listener);
		LinkedList listeners = (LinkedList)this.listeners.clone();
		listeners.add(listener);
		synchronized (this)
		{
			this.listeners = listeners;
		}
	}

	/**
	 * Removes the specified listener from the list of event listeners.
	 *
	 * @param listener a EventVisitor which will no longer receive events from
	 * this FtpClient.
	 */
	public void removeListener(EventVisitor listener)
	{
		LinkedList listeners = (LinkedList)this.listeners.clone();
		listeners.remove(listener);
		synchronized (this)
		{
			this.listeners = listeners;
		}
	}

	/**
	 * Returns the timeout from the configuration settings.
	 *
	 * @return the configured timeout.
	 *
	 * @see #setTimeout
	 */
	public int getTimeout()
	{
		return settings.getTimeout();
	}

	/**
	 * Sets the timeout in the configuration settings.
	 *
	 * @param timeout the timeout to use.
	 * @see #getTimeout
	 */
	public void setTimeout(int timeout)
	{
		settings.setTimeout(timeout);
	}

	/**
	 * Gets a value indicating the connection mode of the current state of the
	 * FtpClient.
	 * @return the connection mode of the current state.
	 *
	 * @see #setPassiveMode setPassiveMode
	 * @see #setStandardMode setStandardMode
	 */
	public synchronized int getConnectionMode()
	{
		return this.state.getMode();
	}

	/**
	 * Puts this FtpClient into passive mode.
	 *
	 * @see #setStandardMode setStandardMode
	 */
	public synchronized void setPassiveMode()
	{
		ensureConnected();
		this.state =
				new PassiveState(this);
	}

	/**
	 * Tells this FtpClient to use standard connection mode.
	 *
	 * @see #setPassiveMode setPassiveMode
	 */
	public synchronized void setStandardMode()
	{
		ensureConnected();
		state =
				new StandardState(this);
	}

	/**
	 * Sets the connection mode for this FtpClient to extended mode, only if the
	 * version of the current session is at least 4. If passive is true this
	 * FtpClient uses extended passive mode, otherwise standard mode is used.
	 *
	 * @param passive whether extended passive mode should be used.
	 */
	public synchronized void setExtendedMode(boolean passive)
	{
		ensureConnected();
		if(((Session) this.session).getVersion() < 4)
			return;
		if(passive)
			state =
					new ExtendedState(this);
		else
			setStandardMode();
	}

	/**
	 * Sets the size of the control buffer. Same as setControlBufferSize.
	 *
	 * @param bufferSize the size of the control buffer. A value of 0 means that
	 * a default size is used.
	 *
	 * @see #getControlBuffer
	 */
	public void setControlBuffer(int bufferSize)
	{
		setControlBufferSize(bufferSize);
	}

	/**
	 * Returns the size of the control buffer. Same as getControlBufferSize.
	 *
	 * @return the size of the control buffer. A value of zero means that a
	 * default size is used.
	 *
	 * @see #setControlBuffer
	 */
	public int getControlBuffer()
	{
		return getControlBufferSize();
	}

	/**
	 * Sets the size of the control buffer. Negative values are rejected.
	 *
	 * @param bufferSize the size of the control buffer. A value of 0 means that
	 * a default size is used.
	 *
	 * @see #getControlBufferSize
	 * @see #setDataBufferSize
	 */
	public void setControlBufferSize(int bufferSize) {
		Assert.isTrue(bufferSize > 0 || bufferSize == 0,
				messages[13]
				+ bufferSize );
		controlBufferSize = bufferSize;
	}

	/**
	 * Returns the size of the control buffer.
	 *
	 * @return the size of the control buffer. A value of zero means that a
	 * default size is used.
	 *
	 * @see #setControlBufferSize
	 * @see #getDataBufferSize
	 */
	public int getControlBufferSize() {
		return controlBufferSize;
	}

	/**
	 * Sets the size of the data buffer. Negative values are rejected.
	 *
	 * @param bufferSize the size of the data buffer. A value of 0 means that a
	 * default size is used.
	 *
	 * @see #getDataBufferSize
	 * @see #setControlBufferSize
	 */
	public void setDataBufferSize(int bufferSize) {
		Assert.isTrue(bufferSize > 0 || bufferSize == 0,
				messages[13]
				+ bufferSize );
		dataBufferSize = bufferSize;
	}

	/**
	 * Returns the size of the data buffer.
	 *
	 * @return the size of the data buffer. A value of zero means that a default
	 * size is used.
	 *
	 * @see #setDataBufferSize
	 * @see #getControlBufferSize
	 */
	public int getDataBufferSize() {
		return dataBufferSize;
	}

	/**
	 * Sets the character encoding.
	 *
	 * @param encoding the character encoding. This string must not be null.
	 *
	 * @see #getEncoding
	 */
	public void setEncoding(String encoding)
	{
		Assert.notNull(encoding);
		this.encoding = encoding;
	}

	/**
	 * Returns the character encoding.
	 *
	 * @return the character encoding.
	 *
	 * @see #setEncoding
	 */
	public String getEncoding()
	{
		return encoding;
	}

	/**
	 * Specifies whether the FtpClient logs debug information or not.
	 *
	 * @param enabled whether the FtpClient logs debug information or not.
	 */
	public synchronized void setDebugEnabled(boolean enabled)
	{
		Logger.Level logLevel = enabled ? Logger.Level.FINE : Logger.Level.OFF;
		loggerFactory.setLevel(logLevel);
		logger.setLevel(logLevel);
	}

	/**
	 * Sets the stream to log messages to. This may only be done while not
	 * connected.
	 *
	 * @param out the PrintStream to use for logging.
	 * @exception IllegalStateException when the client is connected.
	 *
	 * @see #getLogStream
	 */
	public synchronized void setLogStream(PrintStream out)
	{
		if(isConnected())
			throw new IllegalStateException( messages[4] );
		else
		{
			logger.close();
			loggerFactory.setStream(out);
			logger = loggerFactory.createLogger();
			return;
		}
	}

	/**
	 * Returns the stream messages are logged to.
	 *
	 * @see #setLogStream setLogStream
	 */
	public synchronized PrintStream getLogStream()
	{
		return logger.getStream();
	}

	/**
	 * Returns true if a session is open, false otherwise.
	 *
	 * @return whether or not the client is connected.
	 */
	public synchronized boolean isConnected()
	{
		return session != null && !session.isClosed();
	}

	/**
	 * Establishes a connection to the server using the configured settings.
	 *
	 * @exception RemoteTransferException when the connection can not be
	 * established.
	 */
	public synchronized void connect() throws RemoteTransferException
	{
		if(this.isConnected())
			return;
		try
		{
			final ConnectionParameters connectionParameters = settings.getConnectionParameters();
			connectionParameters.setSendBuffer(this.sendBufferSize);
			connectionParameters.setReceiveBuffer(this.receiveBufferSize);
			SessionSettings requestSettings = settings.getSessionSettings();
			session = loggerFactory.createSession(connectionParameters, requestSettings);
			String startPath = ((Session) session).queryPath("" );
			remoteDirectory = session.getFile(startPath);
			logger.info(messages[16] +
																settings.getHost());
			notifyListeners(new ConnectEvent(this,
																							settings.getHost()));
			return;
		}
		catch(FatalConnectionException e) {
			logger.error(e.getMessage());
			throw e;
		}
		// On the first failure the connection is retried once with changed
		// factory settings, otherwise the exception is re-thrown
		catch(Exception e)
		{
			if(e instanceof RemoteTransferException && ((RemoteTransferException)e).getReply() != null && ((RemoteTransferException)e).getReply() instanceof ServerReply) {
				logger.error(e.getMessage());
				throw (RemoteTransferException)e;			   
			}
	
			connectFailures++;
			if(connectFailures == 1)
			{
				loggerFactory.setVersion(3);
				loggerFactory.setNegotiationEnabled(false);
				disconnect();
				connect();
			}
			else
			{
				logger.error(e);
				throw wrapException(e);
			}
		}
	}

	/**
	 * Closes the connection to the remote server. If this FtpClient is not
	 * connected, this method does nothing.
	 */
	public synchronized void disconnect()
	{
		if(!this.isConnected())
		{
			return;
		}
		else
		{
			((Session) this.session).close();
			logger.info(messages[15]);
			notifyListeners(new DisconnectEvent(this,
																							settings.getHost()));
			return;
		}
	}

	/**
	 * Returns the remote server's current working directory.
	 *
	 * @return the remote server's current working directory.
	 */
	public synchronized String getCurrentDirectory()
	{
		ensureConnected();
		return remoteDirectory.getPath();
	}

	/**
	 * Changes the remote current working directory to 'pathname' on the
	 * remote server.
	 *
	 * @param pathname a String representing the path on the remote server to the
	 * directory to change to.
	 * @exception RemoteTransferException when the server does not accept the
	 * path or another error occurs
	 */
	public synchronized void changeDirectory(String pathname)
			throws RemoteTransferException {
		Assert.isValidString(pathname);
		ensureConnected();
		try
		{
			String newDir = PathUtils.resolve(remoteDirectory.getPath(), pathname);
			CheckRequest request = commandFactory.createCheckRequest(((Session) session).getVersion());
			request.setArgument(encodeValueSafely(newDir));
			request.execute((Session) session);
			if(request.getBoolean() == null || !request.getBoolean())
				throw new RemoteTransferException( messages[24] +
																						pathname + messages[19]);
			remoteDirectory = session.getFile(newDir);
			notifyListeners(new ChangeDirectoryEvent(this,
																							getCurrentDirectory()));
		}
		catch(Exception e)
		{
			throw wrapException(e);
		}
	}

	/**
	 * Changes the remote current working directory to a fixed relative path.
	 *
	 * @exception RemoteTransferException when changing the directory fails
	 */
	public synchronized void changeToPresetDirectory()
			throws RemoteTransferException
	{
		changeDirectory( messages[3] );
	}

	/**
	 * Returns a File representing the local current working directory.
	 */
	public synchronized File getLocalDirectory()
	{
		return new File(localDirectory.getPath());
	}

	/**
	 * Sets the local current working directory.
	 *
	 * @param dir the local current working directory; it must exist and be a
	 * directory.
	 */
	public synchronized void setLocalDirectory(File dir)
	{
		Assert.isTrue(dir.exists(), messages[28]);
		Assert.isTrue( dir.isDirectory(), dir + messages[19]);
		localDirectory = fileSystem.getFile(dir.getPath());
	}

	/**
	 * Returns an Enumeration of the entries of the current working directory on
	 * the remote server that match a preset pattern.
	 *
	 * @exception RemoteTransferException when listing the directory fails
	 */
	public synchronized Enumeration listCurrentFiles()
			throws RemoteTransferException
	{
		return listFiles( messages[2] );
	}

	/**
	 * Returns an Enumeration of the entries of the current working directory on
	 * the remote server that match the supplied pattern.
	 *
	 * @param regex the pattern to apply to the directory listing.
	 *
	 * @exception RemoteTransferException when listing the directory fails
	 *
	 * @see #listCurrentFiles
	 */
	public synchronized Enumeration listFiles(String regex)
			throws RemoteTransferException
	{
		return listMatching(new PatternFilter(regex));
	}

	/**
	 * Returns a String containing the entries of the current working directory
	 * that match a preset pattern.
	 *
	 * @exception RemoteTransferException when listing the directory fails
	 */
	public synchronized String getListing()
			throws RemoteTransferException
	{
		return getListingOf( messages[2] );
	}

	/**
	 * Returns a String containing the entries of the current working directory
	 * that match the pattern 'pathname', each followed by a separator.
	 *
	 * @param pathname the pattern to apply to the directory listing.
	 * @exception RemoteTransferException when listing the directory fails
	 */
	public synchronized String getListingOf(String pathname)
			throws RemoteTransferException
	{
		String separator = messages[25];		
		StringBuffer buffer = new StringBuffer();
		for(Enumeration e = listFiles(pathname); e.hasMoreElements();)
			buffer.append(e.nextElement()).append(separator);
		return buffer.toString();
	}

	/**
	 * Returns an Enumeration of the names of the entries in the current working
	 * directory that match a preset pattern.
	 * @exception RemoteTransferException when listing the directory fails
	 */
	public synchronized Enumeration listCurrentNames()
			throws RemoteTransferException
	{
		return listNames( messages[2] );
	}

	/**
	 * Returns an Enumeration of the names of the entries in the current working
	 * directory that match the pattern 'pathname'.
	 *
	 * @param pathname the pattern to apply to the directory listing.
	 * @exception RemoteTransferException when listing the directory fails
	 */
	public synchronized Enumeration listNames(String pathname)
			throws RemoteTransferException
	{
		Assert.notNull(pathname);
		ensureConnected();
		try
		{
			FileObject list[] = remoteDirectory.listFiles(new PatternFilter(pathname));
			Vector result = new Vector(list.length);
			for(int i = 0; i < list.length; i++)
				result.add(list[i].getName());
                    notifyListeners(new ListEvent(this, result.elements()));
                    return result.elements();
		}
		catch(FileSystemException cfe) {
			throw ErrorTranslator.translate(cfe, remoteDirectory.getName() );
		}
		catch(IOException ioe)
		{
			throw new RemoteTransferException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Returns an Enumeration of File objects representing the files in the
	 * local working directory that match the pattern. Listing errors result in
	 * an empty or partial Enumeration.
	 *
	 * @param regex the pattern to match the list results by.
	 */
	public synchronized Enumeration listLocalFiles(String regex)
	{
		Vector result = new Vector();
		try
		{
			FileObject list[] =
					localDirectory.listFiles(new PatternFilter(regex));
			for(int i = 0; i < list.length; i++)
				result.add(new File(list[i].getPath()));
		}
		catch(IOException ioe) {}
		return result.elements();
	}

	/**
	 * Returns an Enumeration of File objects representing the files in the
	 * local working directory that match a preset pattern.
	 */
	public synchronized Enumeration listLocalDirectory()
	{
		return listLocalFiles( messages[2] );
	}

	/**
	 * Creates the directory with the specified name in the current working
	 * directory on the remote server.
	 *
	 * @param dirname the name to give to the newly created directory.
	 * @exception RemoteTransferException when creating the directory fails
	 */
	public synchronized void createRemoteDirectory(String dirname)
			throws RemoteTransferException
	{
		Assert.isValidString(dirname);
		try
		{
			session.getFile(PathUtils.resolve(remoteDirectory.getPath(), dirname)).mkdir();
			notifyListeners(new CreateDirectoryEvent(this, dirname,
																							 remoteDirectory.getPath()));
		}
		catch(FileSystemException cfe) {
			throw ErrorTranslator.translate(cfe, dirname);
		}
		catch(IOException ioe)
		{
			throw new RemoteTransferException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Creates the directory with the specified path name on the remote server.
	 * Each directory in the path will be created as necessary.
	 *
	 * @param path the path name to create.
	 * @exception RemoteTransferException when a problem creating the specified
	 * path name occurs.
	 */
	public synchronized void createRemotePath(String path)
			throws RemoteTransferException
	{
		String currentPath = getCurrentDirectory();
		if(path.startsWith(currentPath))
			path = path.substring(currentPath.length());
		else
		if(path.startsWith(""))
			changeDirectory( "" );
		for(StringTokenizer st = new StringTokenizer(path,  "" ); st
																																				.hasMoreElements();)
		{
			String path_part = (String)st.nextElement();
			boolean pathExists = false;
			Enumeration files = listCurrentFiles();
			do
			{
				if(!files.hasMoreElements())
					break;
				RemoteFileEntry file = (RemoteFileEntry)files.nextElement();
				if(file.getName().equals(path_part))
				{
					pathExists = true;
					break;
				}
			}
			while(true);
			if(pathExists)
				changeDirectory(path_part);
			else
			{
				createRemoteDirectory(path_part);
				changeDirectory(path_part);
			}
		}

		changeDirectory(currentPath);
	}

	/**
	 * Returns a directory below the local working directory named after the
	 * given path, creating it if it does not exist.
	 *
	 * @param path the path to derive the directory name from.
	 * @return the local directory.
	 */
	public synchronized File getOrCreateLocalDirectory(String path)
	{
		Assert.isValidString(path);
		String adjustedPath = StringTools.replace(StringTools.replace(path, messages[9], ""), messages[10], "");
		File newLocalDir = new File(localDirectory.getPath(), adjustedPath);
		Assert.isTrue(isInsideDirectory(localDirectory.getPath(), newLocalDir),
				"Directory is outside the local working directory: " + path);
		if(!newLocalDir.exists())
			newLocalDir.mkdirs();
		return newLocalDir;
	}

	/**
	 * Removes the specified directory from the remote server. The name can be a
	 * fully qualified name or the name of a directory in the current working
	 * directory on the remote server.
	 *
	 * @param name the name of the remote directory to remove.
	 * @exception RemoteTransferException when removing the directory fails
	 */
	public synchronized void removeRemoteDirectory(String name)
			throws RemoteTransferException
	{
		removeRemoteEntry(name, false);
		notifyListeners(new RemoveDirectoryEvent(this, name,
																						 remoteDirectory.getPath()));
	}

	/**
	 * Removes the specified entry from the remote server. The name can be a
	 * fully qualified name or the name of an entry in the current working
	 * directory on the remote server. If 'recursive' is true, the contents of
	 * a directory are deleted as well.
	 *
	 * @param name the name of the remote entry to remove.
	 * @param recursive whether the contents are removed recursively.
	 * @exception RemoteTransferException when removing the entry fails
	 */
	public synchronized void removeRemoteEntry(String name, boolean recursive)
			throws RemoteTransferException
	{
		Assert.notNull(name);
		ensureConnected();
		name = PathUtils.resolve(remoteDirectory.getPath(), name);
		FileObject file = session.getFile(name);
		try
		{
			if(recursive)
				deleteRemoteRecursively(file);
			else
			{
				file.delete();
				notifyListeners(new RemoveDirectoryEvent(this, name,
																								 remoteDirectory.getPath()));
			}
		}
		catch(FileSystemException cfe) {
			throw ErrorTranslator.translate(cfe, name);
		}
		catch(IOException ioe)
		{
			throw new RemoteTransferException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Determines the boolean value of the specified server property.
	 *
	 * @param property the property of the remote server to query.
	 *
	 * @exception RemoteTransferException when the request fails or no boolean
	 * value is returned.
	 */
	public boolean getBooleanProperty(String property)
			throws RemoteTransferException
	{
		Boolean result = queryProperty(property).getBoolean();
		if(result == null)
		{
			throw new RemoteTransferException(messages[0]);
		}
		else
		{
			return result.booleanValue();
		}
	}

	/**
	 * Determines the numeric value of the specified server property.
	 *
	 * @param property the property of the remote server to query.
	 *
	 * @exception RemoteTransferException when the request fails or no integer
	 * value is returned.
	 */
	public synchronized int getIntegerProperty(String property)
			throws RemoteTransferException
	{
		Integer result = queryProperty(property).getInteger();
		if(result == null)
		{
			throw new RemoteTransferException(messages[1]);
		}
		else
		{
			return result.intValue();
		}
	}

	/**
	 * Sets the numeric value of the specified server property.
	 *
	 * @param property the property of the remote server to set.
	 * @param value the integer value to set for the property.
	 * @exception RemoteTransferException when the request fails.
	 */
	public void setIntegerProperty(String property, int value)
			throws RemoteTransferException
	{
		Assert.isValidString(property);
		ValueRequest request = commandFactory.createValueRequest(((Session) session).getVersion());
		request.setArgument(encodeValueSafely(PathUtils.resolve(remoteDirectory.getPath(), property)));
		request.setValue(value);
		request.execute((Session) session);
	}

	/**
	 * Sets the send buffer size passed in the connection parameters when
	 * connecting.
	 *
	 * @param bufferSize the size of the send buffer.
	 */
	public synchronized void setSendBufferSize(int bufferSize) {
		sendBufferSize = bufferSize;
	}

	/**
	 * Sets the receive buffer size passed in the connection parameters when
	 * connecting.
	 *
	 * @param bufferSize the size of the receive buffer.
	 */
	public synchronized void setReceiveBufferSize(int bufferSize) {
		receiveBufferSize = bufferSize;
	}

	/**
	 * Determines the date value of the specified server property.
	 *
	 * @param property the property of the remote server to query.
	 *
	 * @exception RemoteTransferException when the request fails or no date
	 * value is returned.
	 */
	public synchronized Date getDateProperty(String property)
			throws RemoteTransferException
	{
		Date result = queryProperty(property).getDate();
		if(result == null)
		{
			throw new RemoteTransferException( messages[14]);
		}
		else
		{
			return result;
		}
	}

	/**
	 * Determines the long value of the specified server property.
	 *
	 * @param property the property of the remote server to query.
	 *
	 * @exception RemoteTransferException when the request fails or no long
	 * value is returned.
	 */
	public synchronized long getLongProperty(String property)
			throws RemoteTransferException
	{
		Long result = queryProperty(property).getLong();
		if(result == null)
		{
			throw new RemoteTransferException( messages[12]);
		}
		else
		{
			return result.longValue();
		}
	}

	/**
	 * Opens an InputStream on the file named 'path' on the remote server.
	 *
	 * @param path the path to a file that resides on the remote server.
	 * @param offset at what point in the file to start reading from.
	 *
	 * @exception RemoteTransferException when opening the stream fails.
	 */
	public InputStream openInputStream(String path, long offset)
			throws RemoteTransferException
	{
		try
		{
			FileObject remoteFile =
					session.getFile(PathUtils.resolve(remoteDirectory.getPath(), path));
			return new RemoteFileInputStream(remoteFile, offset);
		}
		catch(IOException ioe)
		{
			throw new RemoteTransferException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Opens an OutputStream on the file named 'path' on the remote server.
	 *
	 * @param path the path to a file on the remote server.
	 * @param offset at what point in the file to start writing.
	 * @param append not used.
	 *
	 * @exception RemoteTransferException when opening the stream fails.
	 */
	public OutputStream openOutputStream(String path, long offset,
																			 boolean append) throws RemoteTransferException {
		try
		{
			FileObject fileToWriteTo =
					session.getFile(PathUtils.resolve(remoteDirectory.getPath(), path));
			return new RemoteFileOutputStream(fileToWriteTo, offset);
		}
		catch(IOException ioe)
		{
			throw new RemoteTransferException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Deletes the specified file from the remote server. The name can be a
	 * fully qualified name or the name of a file in the current working
	 * directory on the remote server.
	 *
	 * @param name the name of the remote file to remove.
	 * @exception RemoteTransferException when removing the file fails
	 *
	 * @see #removeRemoteDirectory
	 */
	public synchronized void removeRemoteFile(String name)
			throws RemoteTransferException
	{
		Assert.isValidString(name);
		ensureConnected();
		String pathToDeleteFile =
				PathUtils.resolve(remoteDirectory.getPath(), name);
		try
		{
                    session.getFile(pathToDeleteFile).delete();
			notifyListeners(new RemoveFileEvent(this, name,
																							remoteDirectory.getPath()));
		}
		catch(IOException ioe)
		{
			throw new RemoteTransferException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Deletes all the files and directories which match the pattern 'filter'
	 * in the current working directory on the remote server, until cancelled.
	 *
	 * @param filter the pattern to match the entries by.
	 * @exception RemoteTransferException when listing or removing fails
	 */
	public synchronized void removeRemoteContents(String filter)
			throws RemoteTransferException
	{
		for(Enumeration e =
				listFiles(filter); e.hasMoreElements() && !isCancelled();)
		{
			RemoteFileEntry f = (RemoteFileEntry)e.nextElement();
			String fileName = f.getName();
			if(f.isDirectory())
				removeRemoteDirectory(fileName);
			else
				removeRemoteFile(fileName);
		}
	}

	/**
	 * Renames the file named 'old_name' on the remote server to 'new_name'.
	 *
	 * @param old_name name of the file on the remote server to rename.
	 * @param new_name the new name for the file.
	 *
	 * @exception RemoteTransferException when renaming fails
	 *
	 * @see #removeRemoteFile
	 */
	public synchronized void renameRemote(String old_name, String new_name)
			throws RemoteTransferException
	{
		Assert.isValidString(old_name);
		Assert.isValidString(new_name);
		ensureConnected();
		String renameFrom =
				PathUtils.resolve(remoteDirectory.getPath(), old_name);
		String renameTo =
				PathUtils.resolve(remoteDirectory.getPath(), new_name);
		FileObject fromFile = session.getFile(renameFrom);
		FileObject toFile = session.getFile(renameTo);
		try
		{
			fromFile.renameTo(toFile);
			notifyListeners(new RenameEvent(this, old_name, new_name,
																							remoteDirectory.getPath()));
		}
		catch(IOException e)
		{
			throw new RemoteTransferException(e.getMessage(), e);
		}
	}

	/**
	 * Encodes the given argument by sending an encoding request to the server.
	 *
	 * @param toEncode the String argument to encode.
	 *
	 * @exception RemoteTransferException when the request fails
	 */
	public String encodeValue(String toEncode)
			throws RemoteTransferException
	{
		Assert.isValidString(toEncode);
		EncodingRequest request = commandFactory.createEncodingRequest(((Session) session).getVersion());
		request.setArgument(toEncode);
		request.execute((Session) session);
		return request.getResult(loggerFactory.getCharacterEncoding());
	}

	/**
	 * Returns true if the encoded form of toEncode is accepted by the server,
	 * false if any error occurs.
	 *
	 * @param toEncode the String argument to encode.
	 */
	public boolean canEncode(String toEncode)
			throws RemoteTransferException
	{
		try
		{
			Assert.isValidString(toEncode);
			CheckRequest request =
					commandFactory.createCheckRequest(((Session) session).getVersion());
			request.setArgument(encodeValue(toEncode));
			request.execute((Session) session);
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Sets the cancel flag. Methods that iterate over several transfers or
	 * entries stop once they see the flag. The flag stays set until
	 * resetCancel is called.
	 *
	 * @see #isCancelled
	 */
	public void cancel()
	{
		cancelled = true;
	}

	/**
	 * Indicates whether a cancel is pending.
	 *
	 * @see #cancel
	 */
	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Resets the cancel flag to false.
	 *
	 * @see #cancel
	 */
	public void resetCancel()
	{
		cancelled = false;
	}

	/**
	 * Downloads 'fileName' from the remote server to the local working
	 * directory.
	 *
	 * @param fileName the name of the file to download from the remote server.
	 * @exception RemoteTransferException when the download fails.
	 */
	public synchronized File downloadFile(String fileName)
			throws RemoteTransferException
	{
		return downloadFile(PathUtils.getFileName(fileName), fileName);
	}

	/**
	 * Downloads the remote file 'remotePath' to the local file 'localPath'.
	 * A relative local path is resolved against the local working directory.
	 *
	 * @param localPath the local file name to copy the data to.
	 * @param remotePath the remote file on the server.
	 * @return the local File.
	 *
	 * @exception RemoteTransferException when the download fails.
	 */
	public synchronized File downloadFile(String localPath, String remotePath)
			throws RemoteTransferException
	{
		return downloadFile(localPath, remotePath, 0L);
	}

	/**
	 * Downloads the specified file named 'filename' to the specified output
	 * stream. The file name is relative to the current directory on the remote
	 * server.
	 *
	 * @param out the output stream to download the file to.
	 * @param filename the name of the file to download.
	 *
	 * @exception RemoteTransferException when the download fails.
	 */
	public synchronized void downloadToStream(OutputStream out, String filename)
			throws RemoteTransferException
	{
		Assert.notNull(out);
		Assert.notNull(filename);
		ensureConnected();
		String fileToDownload =
				PathUtils.resolve(remoteDirectory.getPath(), filename);
		FileObject file = session.getFile(fileToDownload);
		state.download(file, out, 0L);
	}

	/**
	 * Downloads 'fileName' from the remote server to a local file of the same
	 * name, starting at the given offset.
	 *
	 * @param fileName the name of the file to download from the remote server.
	 * @param offset at what point in the file to start reading from.
	 * @exception RemoteTransferException when the download fails.
	 */
	public synchronized File downloadFile(String fileName, long offset)
			throws RemoteTransferException
	{
		return downloadFile(fileName, fileName, offset);
	}

	/**
	 * Downloads the remote file 'remotePath' to the local file 'localPath',
	 * starting at the given offset. A relative local path is resolved against
	 * the local working directory.
	 *
	 * @param localPath the local file name to copy the data to.
	 * @param remotePath the remote file on the server.
	 * @param offset at what point in the file to start reading from.
	 * @return the local File.
	 *
	 * @exception RemoteTransferException when the download fails.
	 */
	public synchronized File downloadFile(String localPath,
																				String remotePath, long offset)
			throws RemoteTransferException
	{
		Assert.notNull(localPath);
		Assert.notNull(remotePath);
		ensureConnected();
		FileObject file = session.getFile(
				PathUtils.resolve(remoteDirectory.getPath(), remotePath));
		FileObject localFile = isAbsolutePath(localPath) ?
															 fileSystem.getFile(localPath) : fileSystem.getFile(localDirectory,
																																											 localPath);
		File result = new File(localFile.getPath());
		if(offset <= 0L)
		{
			FileOutputStream out = null;
			try
			{
				File localDirectoryFile = result.getParentFile();
				localDirectoryFile.mkdirs();
				out = new FileOutputStream(result);
				state.download(file, out, offset);
			}
			catch(RemoteTransferException rte) {
				throw rte;
			}
			catch(Exception e)
			{
				if(e instanceof RemoteTransferException) {
					throw (RemoteTransferException)e;
				}
				throw new RemoteTransferException(
						e.getMessage(), e);
			}
			finally
			{
				IOTools.close(out);
			}
		}
		else
			state.download(file, localFile, offset);
		return result;
	}

	/**
	 * Downloads the files contained in the specified remote directory and all
	 * its sub-directories to a matching local directory, until cancelled.
	 *
	 * @param longName the relative or fully qualified name of the directory on
	 * the remote server.
	 * @exception RemoteTransferException when the download fails.
	 *
	 * @see #downloadFile
	 * @see #cancel
	 */
	public synchronized void downloadRemoteDirectory(String longName)
			throws RemoteTransferException
	{
		Assert.isValidString(longName);
		ensureConnected();
		FileObject parentRemoteDirectory = remoteDirectory;
		FileObject parentLocalDirectory = localDirectory;
		try
		{
			changeDirectory(
					PathUtils.resolve(remoteDirectory.getPath(), longName));
			setLocalDirectory(getOrCreateLocalDirectory(longName));
			Enumeration e =
					listCurrentFiles();
			do
			{
				if(!e.hasMoreElements() || isCancelled())
					break;
				FileObject current = (FileObject)e.nextElement();
				String thisFile = current.getName();
				if(current.isDirectory())
					downloadRemoteDirectory(thisFile);
				else
				{
					checkLocalTarget(PathUtils.getFileName(thisFile));
					downloadFile(thisFile);
				}
			}
			while(true);
		}
		catch(IOException ioe)
		{
			throw new RemoteTransferException(ioe.getMessage(), ioe);
		}
		finally
		{
			remoteDirectory = parentRemoteDirectory;
			localDirectory = parentLocalDirectory;
		}
	}

	/**
	 * Downloads the remote directory remotePath with all its files, retrying
	 * the given number of times after reconnecting.
	 *
	 * @param remotePath a <code>String</code> value
	 * @param retry number of retries to attempt if the transfer fails
	 * @exception RemoteTransferException if an error occurs
	 */
	public synchronized void downloadDirectory(String remotePath, int retry)
			throws RemoteTransferException {
		downloadDirectoryWithRetries(remotePath, retry, 0);
	}

	/**
	 * Downloads the remote directory remotePath with all its files. The local
	 * directory structure, including empty directories, is created first. A
	 * failed transfer is retried after reconnecting.
	 *
	 * @param remotePath a <code>String</code> value
	 * @param retry number of retries to attempt if the transfer fails
	 * @param delay the number of seconds to delay between retries.
	 *
	 * @exception RemoteTransferException if an error occurs
	 */
	public synchronized void downloadDirectoryWithRetries(String remotePath, int retry, int delay)
			throws RemoteTransferException {
		String saveCurrDirectory = getCurrentDirectory();
		changeDirectory(remotePath);
		File saveLocalDir = getLocalDirectory();
		boolean done = false;
		// create the local directory
		String localDirectoryPath = FileTools.getDirectoryName(remotePath);
        if (!localDirectoryPath.equals( messages[3] )) {
			setLocalDirectory(getOrCreateLocalDirectory(localDirectoryPath));
        }
		Vector files = collectRemotePaths(remotePath);
		createLocalDirectoriesFor(collectEmptyRemoteDirectories(remotePath), new File(remotePath));
		String saveRemotePath = getCurrentDirectory();
		File saveLocalPath = getLocalDirectory();
		for(int index = 0; index <= retry; index++)
		{
			try
			{
				// download files
				downloadEntries(saveRemotePath, saveLocalPath, files);
				done = true;
			}
			catch(Exception e)
			{
				if(index >= retry)
					throw wrapException(e);
				if(index < retry)
				{
					try
					{
						Thread.sleep(delay * 1000);
					}
					catch(InterruptedException ie) {}
				}
				disconnect();
				connect();
			}
			if(done)
			{
				changeDirectory(saveCurrDirectory);
				setLocalDirectory(saveLocalDir);
				break;
			}
		}

	}

	/**
	 * Downloads the collected remote files, removing each from the list once
	 * it has been downloaded.
	 * @param saveRemotePath remote path to start from for every file
	 * @param saveLocalPath local path to start from for every file
	 * @param files Vector of remote file paths to download
	 * @exception IOException
	 */
	private void downloadEntries(String saveRemotePath, File saveLocalPath, Vector files) throws IOException {
			File aBaseDir = new File(saveRemotePath);
			while(files.size() > 0 && !isCancelled())
			{
				changeDirectory(saveRemotePath);
				setLocalDirectory(saveLocalPath);
				String fileName = (String)files.elementAt(0);
				File aFileName = new File(fileName);
				String tempPath = FileTools.getRelativePath(aBaseDir, aFileName);
				if(tempPath != null && !tempPath.equals( "" ))
				{
					changeDirectory(tempPath);
					setLocalDirectory(getOrCreateLocalDirectory(tempPath));
				}
				checkLocalTarget(PathUtils.getFileName(aFileName.getName()));
				downloadFile(aFileName.getName());
				files.remove(0);
			}
	}

	/**
	 * Downloads the files named in the supplied Enumeration, until cancelled.
	 *
	 * @param files an Enumeration of file names to download.
	 * @exception RemoteTransferException when a download fails.
	 *
	 * @see #downloadFile
	 * @see #cancel
	 */
	public synchronized void downloadFiles(Enumeration files)
			throws RemoteTransferException
	{
		Assert.notNull(files);
		ensureConnected();
		while(files.hasMoreElements() && !isCancelled())
			downloadFile((String)files.nextElement());
	}

	/**
	 * Downloads all the files which match the pattern 'filter' in the current
	 * working directory on the remote server.
	 *
	 * @param filter the pattern to match the files by.
	 * @exception RemoteTransferException when a download fails.
	 *
	 * @see #downloadFiles(Enumeration files)
	 * @see #cancel
	 */
	public synchronized void downloadFilesIn(String filter)
			throws RemoteTransferException
	{
		Assert.notNull(filter);
		ensureConnected();
		Vector files = new Vector();
		for(Enumeration e = listFiles(filter); e.hasMoreElements();)
		{
			FileObject file = (FileObject)e.nextElement();
			try
			{
				if(!file.isDirectory())
					files.add(file.getName());
			}
			catch(FileSystemException cfe) {
				throw ErrorTranslator.translate(cfe, file.getName());
			}
			catch(IOException ioe)
			{
				throw new RemoteTransferException(ioe.getMessage(), ioe);
			}
		}

		downloadFiles(files.elements());
	}

	/**
	 * Transfers the data contained in the byte[] array to a file named 'name'
	 * in the current directory on the remote server.
	 *
	 * @param data the data to transfer to the remote server.
	 * @param name the name to use for the file on the server.
	 * @exception RemoteTransferException when the upload fails.
	 *
	 * @see #uploadStream
	 */
	public synchronized void uploadBytes(byte data[], String name)
			throws RemoteTransferException
	{
		uploadBytes(data, name, false);
	}

	/**
	 * Uploads the data read from the InputStream 'in' to a file named
	 * 'fileName' in the current working directory on the remote server. When
	 * append is true and the remote file exists, the transfer starts at its
	 * current length.
	 *
	 * @param fileName the file name to use on the remote server.
	 * @exception RemoteTransferException when the upload fails.
	 */
	public synchronized void uploadStream(InputStream in, String fileName, boolean append) throws RemoteTransferException {
		Assert.notNull(fileName);
		ensureConnected();
		FileObject fileToWriteTo =
				session.getFile(PathUtils.resolve(remoteDirectory.getPath(), fileName));
		long offset = computeResumeOffset(fileToWriteTo, append);
		state.upload(in, fileToWriteTo, offset);
	}

	/**
	 * Uploads the data read from the InputStream 'in' to a file named
	 * 'fileName' in the current working directory on the remote server.
	 *
	 * @param fileName the file name to use on the remote server.
	 * @exception RemoteTransferException when the upload fails.
	 */
	public synchronized void uploadStream(InputStream in, String fileName)
			throws RemoteTransferException
	{
		uploadStream(in, fileName, false);
	}

	/**
	 * Uploads the data in the byte array to the file 'destination' on the
	 * remote server.
	 *
	 * @param data the data to be sent to the server.
	 * @param destination the file on the server to copy the data to.
	 * @param append whether to resume at the end of an existing remote file.
	 * @exception RemoteTransferException when the upload fails.
	 *
	 * @see #uploadStream(InputStream, String, boolean)
	 */
	public synchronized void uploadBytes(byte data[], String destination, boolean append)
			throws RemoteTransferException
	{
		Assert.notNull(data);
		uploadStream(new ByteArrayInputStream(data), destination, append);
	}

	/**
	 * Uploads the specified file or directory under its own name.
	 *
	 * @param localDirName the local file or directory to upload.
	 * @exception RemoteTransferException when the upload fails.
	 * @see #cancel
	 */
	public synchronized void uploadDirectory(File localDirName)
		throws RemoteTransferException
	{
		uploadFile(localDirName, false);
	}

	/**
	 * Uploads a file under a temporary name made of its name and the suffix;
	 * unless cancelled, the remote file with the real name is then removed and
	 * the temporary file renamed to it. Without a valid suffix the file is
	 * uploaded directly.
	 *
	 * @param suffix the suffix used for the temporary remote file name.
	 * @param localFile the file to upload to the server
	 * @exception RemoteTransferException when the upload fails.
	 * @see #uploadFile(File, boolean)
	 */
	public synchronized void uploadFileWithSuffix(String suffix, File localFile)
	throws RemoteTransferException
	{
		if(StringTools.isValidString(suffix))
		{
			String tempFileName = suffix.startsWith("") ? localFile.getName() + suffix : localFile.getName() + "" + suffix;
			uploadFileAs(localFile, tempFileName);
			if(!cancelled)
			{
				String realFileName = localFile.getName();
				removeRemoteFile(realFileName);
				renameRemote(tempFileName, realFileName);
			}
		}
	     else
		{
		     uploadFile(localFile, false);
		}
	}

	/**
	 * Uploads a file or directory under its own name.
	 *
	 * @param localFile the File to upload to the remote server.
	 * @param append whether to resume at the end of an existing remote file.
	 * @exception RemoteTransferException when the upload fails.
	 * @see #cancel
	 */
	public synchronized void uploadFile(File localFile, boolean append) throws RemoteTransferException {
		Assert.notNull(localFile);
		uploadFileAs(localFile, localFile.getName(), append);
	}

	/**
	 * Uploads a file or directory under the given remote name.
	 *
	 * @param localFile the File to upload to the remote server.
	 * @param remoteName the name of the destination on the server
	 * @exception RemoteTransferException when the upload fails.
	 * @see #cancel
	 */
	public synchronized void uploadFileAs(File localFile, String remoteName)
	throws RemoteTransferException
	{
		uploadFileAs(localFile, remoteName, false);
	}

	/**
	* Uploads a file or directory under the given remote name. Directories are
	* uploaded recursively.
	*
	* @param localFile the File to upload to the remote server.
	* @param remoteName the name of the destination on the server
	* @param append whether to resume at the end of an existing remote file.
	* @exception RemoteTransferException when the upload fails.
	* @see #cancel
	*/
	public synchronized void uploadFileAs(File localFile, String remoteName, boolean append)
	throws RemoteTransferException
	{
		if ( localFile.isDirectory() ) {
			uploadDirectory(localFile, remoteName);
		} else {
			FileInputStream fileIn = null;
			try {
				fileIn = new FileInputStream(localFile);		
				uploadStream(fileIn, remoteName, append);
			} catch (IOException e) {

				throw new RemoteTransferException(e.getMessage(), e);

			} finally {
				IOTools.close(fileIn);
			}
		}
	}

	/**
	 * Uploads a file given by its path. A relative path is resolved against the
	 * local working directory.
	 *
	 * @param localFileName the path of the file to upload.
	 * @exception RemoteTransferException when the upload fails.
	 * @see #cancel
	 */
	public synchronized void uploadPath(String localFileName) throws RemoteTransferException {
		uploadPath(localFileName, false);
	}

	/**
	 * Uploads a file given by its path. A relative path is resolved against the
	 * local working directory; for an absolute path only its file name is used
	 * as the remote name.
	 *
	 * @param localFileName the path of the file to upload.
	 * @param append whether to resume at the end of an existing remote file.
	 * @exception RemoteTransferException when the upload fails.
	 * @see #cancel
	 */
	public synchronized void uploadPath(String localFileName, boolean append) throws RemoteTransferException {
		uploadPathAs(localFileName, isAbsolutePath(localFileName) ? new File(localFileName).getName() : localFileName, append);
	}

	/**
	  * Uploads a file given by its path under the given remote name. A relative
	  * path is resolved against the local working directory.
	  *
	  * @param localFileName the path of the file to upload.
	  * @param remoteName the name of the destination file on the server
	  * @exception RemoteTransferException when the upload fails.
	  * @see #cancel
	  */
	public synchronized void uploadPathAs(String localFileName, String remoteName) throws RemoteTransferException {
		uploadPathAs(localFileName, remoteName, false);
	}
		 /**
	 * Uploads a file given by its path under the given remote name. A relative
	 * path is resolved against the local working directory.
	 *
	 * @param localFileName the path of the file to upload.
	 * @param remoteName the name of the destination file on the server
	 * @param append whether to resume at the end of an existing remote file.
	 * @exception RemoteTransferException when the upload fails.
	 * @see #cancel
	 */
	public synchronized void uploadPathAs(String localFileName, String remoteName, boolean append)
																									 throws RemoteTransferException
	{
		File theFile = isAbsolutePath(localFileName) ? new File(localFileName) : new File(localDirectory.getPath(), localFileName);
		uploadFileAs(theFile, remoteName, append);
	}

	/**
	 * Uploads a file under its own name, starting at the given offset.
	 *
	 * @param localFile the File to upload to the remote server.
	 * @param offset the offset to start the transfer at.
	 * @exception RemoteTransferException when the upload fails.
	 * @see #cancel
	 */
	public synchronized void uploadFile(File localFile, long offset) throws RemoteTransferException {
		uploadFileAs(localFile, localFile.getName(), offset);
	}

	/**
	  * Uploads a file under the given remote name, starting at the given
	  * offset. The file must not be a directory.
	  *
	  * @param localFile the File to upload to the remote server.
	  * @param remoteName the name of the destination file on the server
	  * @param offset the offset to start the transfer at.
	  * @exception RemoteTransferException when the upload fails.
	  * @see #cancel
	  */
	public synchronized void uploadFileAs(File localFile, String remoteName, long offset) throws RemoteTransferException {
		Assert.notNull(localFile);
		Assert.isTrue( !localFile.isDirectory(), messages[11]);
		FileObject putFrom = fileSystem.getFile(localFile.getPath());
		FileObject putTo = session.getFile(PathUtils.resolve(remoteDirectory.getPath(), remoteName));
		state.upload(putFrom, putTo, offset);
	}

	/**
	  * Uploads a file given by its path, starting at the given offset. A
	  * relative path is resolved against the local working directory.
	  *
	  * @param localFileName the path of the file to upload.
	  * @param offset the offset to start the transfer at.
	  * @exception RemoteTransferException when the upload fails.
	  * @see #cancel
	  */
	public synchronized void uploadFile(String localFileName, long offset) throws RemoteTransferException {
		uploadFileAs( localFileName, localFileName, offset);
	}

	/**
	     * Uploads a file given by its path under the given remote name, starting
	     * at the given offset. A relative path is resolved against the local
	     * working directory.
	     *
			* @param localFileName the path of the file to upload.
			* @param remoteName the name of the destination file on the server
			* @param offset the offset to start the transfer at.
	     * @exception RemoteTransferException when the upload fails.
	     * @see #cancel
	     */
	public synchronized void uploadFileAs(String localFileName, String remoteName, long offset) throws RemoteTransferException {
		File theFile = isAbsolutePath(localFileName) ? new File(localFileName) : new File(localDirectory.getPath(), localFileName);
		uploadFileAs(theFile, remoteName, offset);
	}

	/**
	     * Recursively uploads the specified local directory under its own name.
	     *
			* @param localFile the directory to upload to the remote server.
	     * @exception RemoteTransferException when the upload fails.
	     * @see #cancel
	     */
	public synchronized void uploadTree(File localFile) throws RemoteTransferException { 		
		uploadDirectory(localFile, localFile.getName(), null);
	}
	/**
	 * Uploads all the files residing in the specified directory, retrying the
	 * given number of times after reconnecting.
	 *
	 * @param localDirName the directory that contains the files to upload.
	 * @param retry the number of times to retry the upload if the transfer fails.
	 * @exception RemoteTransferException when the upload fails.
	 *
	 * @see #cancel
	 */
	public synchronized void uploadDirectory(File localDirName, int retry)
			throws RemoteTransferException
	{
		uploadDirectory(localDirName, retry, null);
	}
	/**
	 * Uploads all the files residing in the specified directory, retrying the
	 * given number of times after reconnecting.
	 *
	 * @param localDirName the directory that contains the files to upload.
	 * @param retry the number of times to retry the upload if the transfer fails.
	 * @param suffix the suffix used for temporary remote file names, may be null.
	 * @exception RemoteTransferException when the upload fails.
	 *
	 * @see #cancel
	 */
	public synchronized void uploadDirectory(File localDirName, int retry, String suffix)
			throws RemoteTransferException
	{
		uploadDirectoryWithRetries(localDirName, retry, 0, suffix);
	}
	/**
	 * Uploads all the files residing in the specified directory. A remote
	 * directory of the same name is created in the current remote directory,
	 * together with the remote directory structure including empty
	 * directories. A failed transfer is retried after reconnecting.
	 *
	 * @param localDirName the directory that contains the files to upload.
	 * @param retry the number of times to retry the upload if the transfer fails.
	 * @param delay the number of seconds to sleep between retries
	 * @param suffix the suffix used for temporary remote file names, may be null.
	 * @exception RemoteTransferException when the upload fails.
	 *
	 * @see #cancel
	 */
	public synchronized void uploadDirectoryWithRetries(File localDirName, int retry, int delay, String suffix)
   throws RemoteTransferException
	{
		Assert.notNull(localDirName);
		Assert.isTrue( localDirName.exists(), localDirName +
																					 messages[21]);
		Assert.isTrue( localDirName.isDirectory(), localDirName +
																							 messages[19]);
		ensureConnected();
		String saveCurrDirectory = getCurrentDirectory();
		if(!localDirName.exists())
			throw new RemoteTransferException( messages[20] + localDirName.getAbsolutePath() +
																				 messages[22]);
		boolean done = false;
		createRemoteDirectory(localDirName.getName());
		changeDirectory(localDirName.getName());
		File saveLocalDir = getLocalDirectory();
		setLocalDirectory(localDirName);
		Vector files = FileTools.listFiles(localDirName);
		String saveRemotePath = getCurrentDirectory();
		Vector remdirlist = FileTools.getEmptyDirList(localDirName);
		createRemoteDirectoriesFor(remdirlist, localDirName);
		for(int index = 0; index <= retry; index++)
		{
			try
			{
				uploadDirectoryEntries(saveRemotePath, suffix, files, localDirName);
				done = true;
			}
			catch(Exception e)
			{
				if(index >= retry)
					throw wrapException(e);
				if(index < retry)
				{
					try
					{
						Thread.sleep(delay * 1000);
					}
					catch(InterruptedException ie) {}
				}
				disconnect();
				connect();
			}
			if(done)
			{
				changeDirectory(saveCurrDirectory);
				setLocalDirectory(saveLocalDir);
				break;
			}
		}
	}
	/**
	 * Uploads the collected files, removing each from the list once it has
	 * been handled.
	 * @param saveRemotePath remote path to start from for every file
	 * @param suffix the suffix used for temporary remote file names
	 * @param files list of all files to upload
	 * @param localDirName local directory the files are relative to
	 * @exception IOException if an error occurs
	 */
	private void uploadDirectoryEntries(String saveRemotePath, String suffix, Vector files, File localDirName) throws IOException {
	  while(files.size() > 0 && !isCancelled())
	  {
		changeDirectory(saveRemotePath);
		String fileName = (String)files.elementAt(0);
		File aFileName = new File(fileName);
		String tempPath = FileTools.getRelativePath(localDirName, aFileName);
		if(StringTools.isValidString(tempPath))
		{
		  createRemotePath(saveRemotePath + tempPath);
		}
		else
		{
		  tempPath = saveRemotePath;
		}
		changeDirectory(tempPath);
		if(aFileName.isFile())
		{
		  uploadFileWithSuffix(suffix, aFileName);
		}
		files.remove(fileName);
	  }		
	}

	/**
	 * Recursively uploads all the files residing in the specified directory.
	 *
	 * @param localDirName the directory that contains the files to upload.
	 * @param remoteName the name of the directory on the server
	 * @exception RemoteTransferException when the upload fails.
	 *
	 * @see #cancel
	 */
	private synchronized void uploadDirectory(File localDirName, String remoteName)
					 throws RemoteTransferException {
		uploadDirectory(localDirName, remoteName, null);
	}

	/**
	 * Recursively uploads all the files residing in the specified directory,
	 * until cancelled.
	 *
	 * @param localDirName the directory that contains the files to upload.
	 * @param remoteName the name of the directory on the server
	 * @param suffix the suffix used for temporary remote file names, may be null.
	 * @exception RemoteTransferException when the upload fails.
	 *
	 * @see #cancel
	 */
	public synchronized void uploadDirectory(File localDirName, String remoteName, String suffix)
	 throws RemoteTransferException
	{
		Assert.notNull(localDirName);
		Assert.isTrue( localDirName.exists(), localDirName +
																					 messages[21]);
		Assert.isTrue( localDirName.isDirectory(), localDirName +
																							 messages[19]);
		Assert.notNull(remoteName);
		ensureConnected();
		FileObject parentRemoteDirectory = remoteDirectory;
		FileObject parentLocalDirectory = localDirectory;
		try
		{
			// create the remote directory if it does not exist
			FileObject current = session.getFile(remoteDirectory, remoteName);
			if(!current.exists())
				current.mkdir();
			// switch into that directory
			changeDirectory(remoteName);
			setLocalDirectory(localDirName);
			// recursively upload the files that are in that directory
			for(Enumeration e = listLocalFiles(messages[26]); e.hasMoreElements() && !isCancelled();)
			{
				File localFile = (File)e.nextElement();
				if(localFile.isDirectory())
					uploadDirectory(localFile, localFile.getName(), suffix);
				else
					uploadFileWithSuffix(suffix, localFile);
			}

		}
		catch(RemoteTransferException rte) {
			throw rte;
		}
		catch(IOException ioe)
		{
			throw new RemoteTransferException(ioe.getMessage(), ioe);
		}
		finally
		{
			remoteDirectory = parentRemoteDirectory;
			localDirectory = parentLocalDirectory;
		}
	}

	/**
	 * Uploads all the files named in the supplied Enumeration, until
	 * cancelled.
	 *
	 * @param files an Enumeration containing the Strings which name the files
	 * to upload to the remote server.
	 * @exception RemoteTransferException when an upload fails.
	 * @see #listLocalFiles
	 * @see #uploadPath
	 * @see #cancel
	 * @see java.util.Vector
	 */
	public synchronized void uploadPaths(Enumeration files)
			throws RemoteTransferException
	{
		Assert.notNull(files);
		ensureConnected();
		while(files.hasMoreElements() && !isCancelled())
		uploadPath((String)files.nextElement());
	}

	/**
	 * Uploads all the files which match the pattern 'filter' in the local
	 * working directory.
	 *
	 * @param filter the pattern to match the files by.
	 * @exception RemoteTransferException when an upload fails.
	 *
	 * @see #uploadPaths(Enumeration files)
	 * @see #cancel
	 */
	public synchronized void uploadFilesIn(String filter)
			throws RemoteTransferException
	{
		Assert.notNull(filter);
		ensureConnected();
		Vector files = new Vector();
		for(Enumeration e = listLocalFiles(filter); e.hasMoreElements();)
		{
			File file = (File)e.nextElement();
			if(!file.isDirectory())
				files.add(file.getName());
		}

		uploadPaths(files.elements());
	}

	/**
	 * @return the proxy configuration information, or null if none is set
	 */
	public ProxyConfig getProxyConfig()
	{
		ConnectionConfig config = loggerFactory.getConnector().getSettings().getConnectionConfig();
		if(config instanceof ProxyConnectionConfig)
		{
			return ((ProxyConnectionConfig)config).getProxyConfig();
		}
		else
		{
			return null;
		}
	}

	private void notifyListeners(EventSource event) {
		for(EventVisitor listener : (LinkedList<EventVisitor>) listeners)
			event.accept(listener);
	}

	private static long computeResumeOffset(FileObject localFile,
																					boolean append) throws RemoteTransferException {
		try
		{
			return append && localFile.exists() ? localFile.length() : 0L;
		}
		catch(IOException ex)
		{
			throw new RemoteTransferException(ex.getMessage(), ex);
		}
	}

	private boolean isAbsolutePath(String absolute_path) {
    boolean prefixMatch = absolute_path.startsWith("");
    boolean drivePath =
        absolute_path.length() > 2 && Character.isLetter(absolute_path.charAt(0)) && absolute_path
            .charAt(1) == ':' && (absolute_path.charAt(2) == '\\' || absolute_path.charAt(2) == '/');
    boolean secondPrefixMatch = absolute_path.startsWith( messages[18]);
    boolean containsToken = absolute_path.indexOf( messages[17]) >= 0;
    boolean notExcluded =
        !absolute_path.startsWith( messages[3]) && !absolute_path.startsWith("");
    return (prefixMatch || drivePath || secondPrefixMatch || containsToken) && notExcluded;
  }

	private boolean isEmptyRemoteDirectory(FileObject currentDirectory) throws RemoteTransferException {
		boolean empty = true;
		String origDir = getCurrentDirectory();
		changeDirectory(currentDirectory.getName());
		Enumeration dirFiles = listCurrentFiles();
		while(dirFiles.hasMoreElements())
		{
			FileObject logicalFile = (FileObject)dirFiles.nextElement();
			if(!logicalFile.getName().equals("") && !logicalFile.getName().equals( messages[3]))
			{
				empty = false;
				break;
			}
		}
		changeDirectory(origDir);
		return empty;
	}

	private Vector collectEmptyRemoteDirectories(String baseDirname) throws RemoteTransferException {
		Vector files = new Vector();
		Enumeration e = listCurrentFiles();
	  FileObject remEntry;
	  try
	  {
		while(e.hasMoreElements())
		{
		  remEntry = (FileObject)e.nextElement();
		  if(remEntry.isDirectory())
		  {
			if(!remEntry.getName().equals("") && !remEntry.getName().equals( messages[3]))
			{
			  String currentDir;
			  if(isEmptyRemoteDirectory(remEntry))
			  {
				String fileName = baseDirname + "" + remEntry.getName();
				files.add(fileName);
			  }
			  else
			  {
				currentDir = getCurrentDirectory();
				changeDirectory(remEntry.getName());
				Vector tmpFiles = collectEmptyRemoteDirectories(baseDirname + "" +
				  remEntry.getName());

				files.addAll(tmpFiles);
				changeDirectory(currentDir);
			  }
			}
		  }
		}
	  }
	  catch(Exception e2)
	  {
			throw new RemoteTransferException(e2.getMessage(), e2);
	  }
	  return files;
	}

	private Vector collectRemotePaths(String baseDirname) throws RemoteTransferException {
		Enumeration e = listCurrentFiles();
		FileObject tmp;
		Vector files = new Vector();
		String currentDir = getCurrentDirectory();
		for(; e.hasMoreElements();)
		{
			tmp = (FileObject)e.nextElement();
			try
			{
				if(tmp.isDirectory())
				{
					if(!tmp.getName().equals("") && !tmp.getName().equals( messages[3]))
					{
						String previousDir = getCurrentDirectory();
						changeDirectory(tmp.getName());
						Vector tmpFiles = collectRemotePaths(currentDir + "" +
							 tmp.getName());
						files.addAll(tmpFiles);
						changeDirectory(previousDir);
					}
				}
				else
					files.add(currentDir + "" + tmp.getName());
			}
			catch(IOException ioe)
			{
				throw new RemoteTransferException(ioe.getMessage(), ioe);
			}
		}

		return files;
	}

	private Enumeration listMatching(FileFilter fileFilter)
			throws RemoteTransferException
	{
		ensureConnected();
		try
		{
                    FileObject list[] = remoteDirectory.listFiles(fileFilter);
			Vector result = new Vector(Arrays.asList(list));
			notifyListeners(new ListEvent(this, result.elements()));
			return result.elements();
		}
		catch(FileSystemException cfe) {
			throw ErrorTranslator.translate(cfe, remoteDirectory.getName());
		}
		catch(IOException ioe)
		{
			throw new RemoteTransferException(ioe.getMessage(), ioe);
		}
	}

	private byte[] createDataBufferFor() {
		if(dataBufferSize != 0)
			return new byte[dataBufferSize];
		if(((Session) session).getConnection() instanceof ExpectSession)
		{
			int bufferSize = (int) ((ExpectSession) ((Session) session).getConnection()).getChannel()
																										 .getParameters()
																										 .getDataPacketSize() -
																										 13;
			return new byte[bufferSize > 0 ? bufferSize : defaultBufferSize];
		}
		return new byte[defaultBufferSize];
	}

	private byte[] createControlBufferFor()
   {
		if(controlBufferSize != 0)
			return new byte[controlBufferSize];
		if(((Session) session).getConnection() instanceof ExpectSession)
		{
			int bufferSize = (int) ((ExpectSession) ((Session) session).getConnection()).getChannel().getParameters()
																										 .getControlPacketSize() -
																										 45;
  			return new byte[bufferSize > 0 ? bufferSize : defaultBufferSize];
		}
		return new byte[defaultBufferSize];
	}

	private void deleteRemoteRecursively(FileObject file) throws RemoteTransferException {
		try
		{
			if(!file.isDirectory())
			{
				file.delete();
				notifyListeners(new RemoveFileEvent(this, file.getName(),
																								file.getParent().getPath()));
			}
			else
			{
				FileObject files[] = file.listFiles();
				for(int i = 0; i < files.length; i++)
				{
					RemoteFileEntry tmp = (RemoteFileEntry)files[i];
					if(tmp.isDirectory())
						deleteRemoteRecursively(tmp);
					else
					{
						tmp.delete();
						notifyListeners(new RemoveFileEvent(this, tmp.getName(),
																										tmp.getParent().getPath()));
					}
				}

				file.delete();
			}
			notifyListeners(new RemoveDirectoryEvent(this, file.getName(),
																							 file.getParent().getPath()));
		}
		catch(FileSystemException cfe) {
			throw ErrorTranslator.translate(cfe, file.getPath());
		}
		catch(IOException ioe)
		{
			throw new RemoteTransferException(ioe.getMessage(), ioe);
		}
	}

	private void ensureConnected() {
		if(!isConnected())
			throw new IllegalStateException( messages[23]);
		else
			return;
	}

	private CheckRequest queryProperty(String property)
			throws RemoteTransferException
	{
		Assert.isValidString(property);
		CheckRequest request = commandFactory.createCheckRequest(((Session) session).getVersion());
		request.setArgument(encodeValueSafely(PathUtils.resolve(remoteDirectory.getPath(), property)));
		request.execute((Session) session);
		return request;
	}

	private void createRemoteDirectoriesFor(Vector list, File localDirName)
			throws RemoteTransferException
	{
		String currRemoteDir = getCurrentDirectory();
		for(Enumeration e = list.elements(); e.hasMoreElements(); )
		{
			String file = (String)e.nextElement();
			File localFile = new File(file);
			try
			{
				String target = FileTools.getRelativePath(localDirName,
					 localFile, false);
				if(StringTools.isValidString(target))
				createRemotePath(currRemoteDir + target);
			}
			catch(IOException ioe)
			{
				throw new RemoteTransferException(ioe.getMessage(), ioe);
			}
		}

	}

	private void createLocalDirectoriesFor(Vector list, File localDirName)
			throws RemoteTransferException
	{
		for(Enumeration e = list.elements(); e.hasMoreElements(); )
		{
			String file = (String)e.nextElement();
			File localFile = new File(file);
			try
			{
				String target = FileTools.getRelativePath(localDirName,
					 localFile, false);
				if(StringTools.isValidString(target))
				{
					getOrCreateLocalDirectory(target);
				}
			}
			catch(IOException ioe)
			{
				throw new RemoteTransferException(ioe.getMessage(), ioe);
			}
		}

	}

	private void checkLocalTarget(String localName) throws RemoteTransferException {
		File target = isAbsolutePath(localName) ? new File(localName)
				: new File(localDirectory.getPath(), localName);
		if(!isInsideDirectory(localDirectory.getPath(), target))
			throw new RemoteTransferException(
					"File is outside the local working directory: " + localName);
	}

	private static boolean isInsideDirectory(String baseDir, File target) {
		try
		{
			String base = new File(baseDir).getCanonicalPath();
			String path = target.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	private String encodeValueSafely(String name) {
    try {
      return encodeValue(name);
    } catch(Exception ex) {
      return name;
    }
  }

  private RemoteTransferException wrapException(Exception ex)
  {
    return ex instanceof RemoteTransferException ? 
      (RemoteTransferException)ex :
      new RemoteTransferException(ex.getMessage(), ex);
  }

  // Accessors for other classes of this package.
  static void fireEvent(FtpClient client, EventSource event) {
    client.notifyListeners(event);
  }

  static byte[] dataBufferOf(FtpClient client) {
    return client.createDataBufferFor();
  }

  static FileObject remoteDirectoryOf(FtpClient client) {
    return client.remoteDirectory;
  }

  static byte[] controlBufferOf(FtpClient client) {
    return client.createControlBufferFor();
  }

  static RemoteTransferException toTransferException(FtpClient client, Exception ex) {
    return client.wrapException(ex);
  }

  static RemoteSession sessionOf(FtpClient client) {
    return client.session;
  }

  static String encodingOf(FtpClient client) {
    return client.encoding;
  }
  
   private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if ( chars.length < 2 ) {
      chars[0] = (char)(chars[0] ^ 0x74);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for ( int i = 0, j = chars.length; i < j; i++ ) {
      chars[i] = (char)( chars[i] ^
      (i % 5 == 0 ? 0x78 : i % 5 == 1 ? 0x06 : i % 5 == 2 ? 0x3b : i % 5 == 3 ? 0x1b : 0x74) );
    }
    return new String( chars ).intern();
  }
}

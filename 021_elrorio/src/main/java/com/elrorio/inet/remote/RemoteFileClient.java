package com.elrorio.inet.remote;

import com.elrorio.inet.CommandFactory;
import com.elrorio.inet.CommandProvider;
import com.elrorio.inet.FileInfoCommand;
import com.elrorio.inet.FirstCommandProvider;
import com.elrorio.inet.FourthCommandProvider;
import com.elrorio.inet.RawCommand;
import com.elrorio.inet.SecondCommandProvider;
import com.elrorio.inet.SetPermissionsCommand;
import com.elrorio.inet.ThirdCommandProvider;
import com.elrorio.inet.UnrecoverableException;
import com.elrorio.inet.client.SecureTransport;
import com.elrorio.inet.events.ChangeDirectoryEvent;
import com.elrorio.inet.events.ClientEvent;
import com.elrorio.inet.events.ClientListener;
import com.elrorio.inet.events.ConnectedEvent;
import com.elrorio.inet.events.CreateDirectoryEvent;
import com.elrorio.inet.events.DeleteDirectoryEvent;
import com.elrorio.inet.events.DeleteFileEvent;
import com.elrorio.inet.events.DisconnectedEvent;
import com.elrorio.inet.events.ListingEvent;
import com.elrorio.inet.events.RenameEvent;
import com.elrorio.inet.fs.EntryFilter;
import com.elrorio.inet.fs.EntryInputStream;
import com.elrorio.inet.fs.EntryOutputStream;
import com.elrorio.inet.fs.FileEntry;
import com.elrorio.inet.fs.FileSystem;
import com.elrorio.inet.fs.GlobFilter;
import com.elrorio.inet.fs.LocalFileSystemProvider;
import com.elrorio.inet.keys.AddressTable;
import com.elrorio.inet.keys.ConnectionSettings;
import com.elrorio.inet.keys.KeyInfo;
import com.elrorio.inet.keys.TableTransferInfo;
import com.elrorio.inet.mft.TransferInfo;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.EnvironmentCheck;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * RemoteFileClient implements a file transfer API on top of a remote file system
 * connection created by a <code>ConnectionFactory</code>.
 */
public class RemoteFileClient {


    /**
     * The current local and remote directories.
     */
    private FileEntry localDir = null;
    private FileEntry remoteDir = null;

    // the local file system and the file system of the current connection
    private FileSystem localFileSystem = LocalFileSystemProvider.create();
    private FileSystem remoteFileSystem = null;

    /**
     * The listeners who listen for events of the client
     */
    // copy on write, writes via addListener & removeListener
    private LinkedList listeners = new LinkedList();

    /**
     * The logger for the client
     */
    private ClientLogger logger = null;

    /**
     * The connection factory
     */
    private ConnectionFactory connectionFactory = null;

    /**
     * The connection settings
     */
    private ConnectionSettings connection = null;

    /**
     * The configured encoding
     */
    private String encoding = null;

    /**
     * The active transfer mode
     */
    private TransferMode transferMode = new AsciiTransferMode(this);

    /**
     * The volatile cancel flag
     */
    private volatile boolean cancelled = false;

    /**
     * Count for server reconnect logic
     */
    private int reconnectAttempts = 0;

    /**
     * The read block size
     */
    private int readBlockSize = 0;

    /**
     * The write block size
     */
    private int writeBlockSize = 0;

    // socket buffer sizes passed to the connection parameters
    private int sendBuffer = -1;
    private int receiveBuffer = -1;

    public static final int DEFAULT_FLAGS = 0;

    /**
     * The default transfer buffer size
     */
    private static int defaultBufferSize = 4096;

    /**
     * The factory creating protocol commands for a protocol version
     */
    private static final CommandFactory commandFactory =
            new CommandFactory(new CommandProvider[]{new FirstCommandProvider(),
                    new SecondCommandProvider(),
                    new ThirdCommandProvider(),
                    new FourthCommandProvider()
            });

    /**
     * Sets the credentials according to the provided parameters
     *
     * @param user The user name credential
     * @param pass The password credential
     */
    public void setCredentials(String user, String pass) {
        connection.setUsername(user);
        connection.setPassword(pass);
    }

    /**
     * Sets the host and port according to the provided parameters
     *
     * @param host The host name to use to connect
     * @param port The port number to use to connect
     */
    public void setHostAndPort(String host, int port) {
        connection.setHost(host);
        connection.setPort(port);
    }

    /**
     * Sets the host only
     *
     * @param host The host name to use to connect
     */
    public void setHostName(String host) {
        connection.setHostName(host);
    }

    /**
     * Removes the client's known entries from the system properties
     */
    public static void clearSystemProperties() {
        Properties props = System.getProperties();
        props.remove(encryptedStrings[22]);
        props.remove(encryptedStrings[24]);
        props.remove(encryptedStrings[25]);
        props.remove(encryptedStrings[23]);
        System.setProperties(props);
    }

    /**
     * This creates the client based on the arguments
     *
     * @param keys The connection settings
     */
    public RemoteFileClient(ConnectionSettings keys) {
        this(keys, new File(""));
    }

    /**
     * This creates the client based on the arguments
     *
     * @param keys    The connection settings
     * @param factory The factory to use to connect
     */
    public RemoteFileClient(ConnectionSettings keys,
                            ConnectionFactory factory) {
        this(keys, new File(""), factory);
    }

    /**
     * This creates the client based on the arguments
     *
     * @param keys The connection settings
     * @param home The local home directory
     */
    public RemoteFileClient(ConnectionSettings keys,
                            File home) {
        this(keys, home, new ConnectionFactory());

        connectionFactory.getContext().getSession().setDebug(keys.isDebug());
    }

    /**
     * This creates the client based on the arguments
     *
     * @param keys    The connection settings
     * @param home    The home directory for the client to use
     * @param factory The factory to use to connect
     */
    public RemoteFileClient(ConnectionSettings keys,
                            File home,
                            ConnectionFactory factory) {
        // Verify the arguments

        Assert.notNull(keys);
        Assert.notNull(home);
        Assert.isTrue(home.isDirectory(), encryptedStrings[12] + home);
        Assert.notNull(factory);
        EnvironmentCheck check = new EnvironmentCheck();

        if (!check.isValid()) {
            throw new RuntimeException(check.getMessage());
        }

        // Set the connection parameters
        connection = new ConnectionSettings(keys);

        localDir = localFileSystem.getEntry(home.getPath());
        connectionFactory = factory;
        logger = factory.createLogger();
    }

    /**
     * Adds a listener to receive client events
     *
     * @param listener The listener to be notified of client events
     */
    public void addListener(ClientListener listener) {
        Assert.notNull(listener);

        // Add the listener to the listeners list

        LinkedList newList = (LinkedList) listeners.clone();
        newList.add(listener);

        // now we set the listeners list to our new list

        synchronized (this) {
            listeners = newList;
        }
    }

    /**
     * Removes a listener from the list of listeners who listen to
     * client events
     *
     * @param listener The listener to be removed from the listen list
     */
    public void removeListener(ClientListener listener) {
        // remove the listener from the listeners list

        LinkedList newList = (LinkedList) listeners.clone();

        newList.remove(listener);

        // update the current listeners field with the new listener list

        synchronized (this) {
            listeners = newList;
        }
    }

    /**
     * Returns the connection timeout value
     */
    public int getConnectionTimeout() {
        return connection.getTimeout();
    }

    /**
     * Sets the connection timeout value.
     */
    public void setConnectionTimeout(int timeout) {
        connection.setTimeout(timeout);
    }

    /**
     * Gets the current transfer mode
     *
     * @return The value of the current transfer mode
     */
    public synchronized int getState() {
        return transferMode.getMode();
    }

    /**
     * Switches to the binary transfer mode
     */
    public synchronized void useBinaryMode() {
        ensureConnected();
        transferMode = new BinaryTransferMode(this);
    }

    /**
     * Switches to the ASCII transfer mode
     */
    public synchronized void useAsciiMode() {
        ensureConnected();
        transferMode = new AsciiTransferMode(this);
    }

    /**
     * Set/Unset passive transfer mode
     */
    public synchronized void setPassiveMode(boolean passive) {
        ensureConnected();

        // requires protocol version 4 or later
        if (((RemoteFileSystem) remoteFileSystem).getVersion() < 4) {
            return;
        }

        if (passive) {
            transferMode = new PassiveTransferMode(this);
        } else {
            useAsciiMode();
        }
    }

    /**
     * Sets the block size for uploads.
     * <p/>
     * This method is an alias for setWriteBlockSize(size)
     *
     * @param size the size to use for uploads
     */
    public void setBlockSize(int size) {
        setWriteBlockSize(size);
    }

    /**
     * Returns the current block size for uploads
     * <p/>
     * This method is an alias for getWriteBlockSize()
     *
     * @return the current block size value for uploads
     */
    public int getBlockSizeValue() {
        return getWriteBlockSize();
    }

    /**
     * Sets the block size for writes.  0 selects the default size.
     *
     * @param size the size to use for uploads
     */
    public void setWriteBlockSize(int size) {
        Assert.isTrue(size > 0 || size == 0, encryptedStrings[14] + size);

        writeBlockSize = size;
    }

    /**
     * Returns the current block size for writes
     *
     * @return the current block size value
     */
    public int getWriteBlockSize() {
        return writeBlockSize;
    }

    /**
     * Sets the block size for reads.  0 selects the default size.
     *
     * @param size the size to use for downloads
     */
    public void setReadBlockSize(int size) {
        Assert.isTrue(size > 0 || size == 0, encryptedStrings[14] + size);

        readBlockSize = size;
    }

    /**
     * Returns the current block size for reads
     *
     * @return the current block size value
     */
    public int getReadBlockSize() {
        return readBlockSize;
    }

    /**
     * Sets the encoding to use, such as "UTF-8".
     *
     * @param encoding the encoding to use, such as "UTF-8"
     */
    public void setEncoding(String encoding) {
        Assert.notNull(encoding);

        this.encoding = encoding;
    }

    /**
     * Gets the encoding used
     *
     * @return the encoding to use, such as "UTF-8"
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Sets the logging level based upon <code>isLoggingEnabled</code>
     *
     * @param isLoggingEnabled If true, the level is set to <code>Logger.Level.FINE</code> else <code>Logger.Level.OFF</code>
     */
    public synchronized void setLoggingEnabled(boolean isLoggingEnabled) {
        Logger.Level level = isLoggingEnabled ? Logger.Level.FINE : Logger.Level.OFF;

        connectionFactory.setLogLevel(level);
        logger.setLevel(level);
    }

    /**
     * Sets the stream to write the log data to
     *
     * @param out The PrintStream to write log data to
     */
    public synchronized void setLogStream(PrintStream out) {
        // Being connected would be bad

        if (isConnected()) {
            throw new IllegalStateException(encryptedStrings[1]);
        }

        logger.close();
        connectionFactory.setLogStream(out);
        logger = connectionFactory.createLogger();
    }

    /**
     * Returns the log stream associated with this object
     *
     * @return The log stream associated with this object
     */
    public synchronized PrintStream getLogStream() {
        return logger.getStream();
    }

    /**
     * Determines if this object is currently connected to a remote server
     *
     * @return True if the client is connected, false otherwise
     */
    public synchronized boolean isConnected() {
        return remoteFileSystem != null && !remoteFileSystem.isClosed();
    }

    /**
     * Initiates communication with the remote server.  After a first failed
     * attempt the connection is retried once with changed factory settings.
     *
     * @throws ErrorResult if the connection could not be established
     */

    public synchronized void connect()
            throws ErrorResult {
        if (isConnected()) {
            return;
        }

        try {
            ConnectionParameters params = connection.getConnectionParameters();

            params.setSendBuffer(sendBuffer);
            params.setReceiveBuffer(receiveBuffer);

            // get key information
            KeyInfo key = connection.getKeyInfo();
            remoteFileSystem =
                    connectionFactory.connect(params, key);

            String homeDirectory = ((RemoteFileSystem) remoteFileSystem).resolvePath("");
            remoteDir = remoteFileSystem.getEntry(homeDirectory);

            // LOG

            logger.info(encryptedStrings[3] + connection.getHost());

            notifyListeners(new ConnectedEvent(this, connection.getHost()));
        } catch (FatalError ie) {
            // LOG
            logger.error(ie.getMessage());

            throw ie;
        } catch (Exception e) {
            if (e instanceof ErrorResult &&
                    ((ErrorResult) e).getError() != null &&
                    ((ErrorResult) e).getError() instanceof UnrecoverableException) {
                // LOG
                logger.error(e.getMessage());
                throw (ErrorResult) e;
            }

            if ((++reconnectAttempts) != 1) {
                // LOG
                logger.error(e.getMessage());

                throw e instanceof ErrorResult ?
                        (ErrorResult) e : new ErrorResult(e.getMessage(), e);
            }

            connectionFactory.setMaxVersion(3);

            connectionFactory.setAutoNegotiate(false);

            disconnect();
            connect();
        }
    }

    /**
     * Terminates the communication with the remote server
     */

    public synchronized void disconnect() {
        if (!isConnected()) {
            return;
        }

        ((RemoteFileSystem) remoteFileSystem).close();

        // LOG

        logger.info(encryptedStrings[15]);

        notifyListeners(new DisconnectedEvent(this, connection.getHost()));
    }

    /**
     * Returns the current remote directory used in communication
     *
     * @return path The path to the remote directory used in communication
     */
    public synchronized String getRemoteDirectory() {
        ensureConnected();
        return remoteDir.getPath();
    }

    /**
     * Sets the current remote directory to be used in communication
     *
     * @param path The path to the remote directory to use to communicate
     * @throws ErrorResult ErrorResult is thrown if the directory is not found
     */
    public synchronized void changeRemoteDirectory(String path)
            throws ErrorResult {

        Assert.isValidString(path);
        ensureConnected();

        try {
            // Combine path with the current path
            String newPath = PathUtil.combine(remoteDir.getPath(), path);

            FileInfoCommand rc = commandFactory.createFileInfoCommand(((RemoteFileSystem) remoteFileSystem).getVersion());

            rc.setPath(sendRemoteCommand(newPath));
            rc.query((RemoteFileSystem) remoteFileSystem);

            if (rc.isDirectory() == null) {

                throw new ErrorResult(encryptedStrings[18] + path + encryptedStrings[5]);
            } else if (!rc.isDirectory()) {

                throw new ErrorResult(encryptedStrings[18] + path + encryptedStrings[5]);
            }

            // Change the current remote directory

            remoteDir = remoteFileSystem.getEntry(newPath);

            notifyListeners(new ChangeDirectoryEvent(this, getRemoteDirectory()));

        } catch (Exception e) {

            throw e instanceof ErrorResult ?
                    (ErrorResult) e : new ErrorResult(e.getMessage(), e);
        }
    }

    /**
     * Changes to the root of the remote directory tree
     *
     * @throws ErrorResult ErrorResult is thrown if the directory is not found
     */
    public synchronized void changeToRootDirectory()
            throws ErrorResult {
        changeRemoteDirectory(encryptedStrings[4]);
    }

    /**
     * Gets the current local directory
     *
     * @return value The path to current local directory
     */
    public synchronized File getLocalDirectory() {
        return new File(localDir.getPath());
    }

    /**
     * Sets the current local directory with the new directory path
     *
     * @param path The path of the new directory to the current local directory
     */
    public synchronized void setLocalDirectory(File path) {
        Assert.isTrue(path.exists(), encryptedStrings[28]);
        Assert.isTrue(path.isDirectory(), path + encryptedStrings[5]);

        // Change the current local directory

        localDir = localFileSystem.getEntry(path.getPath());
    }

    /**
     * Returns an <code>Enumeration</code> of the entries
     * of the current remote directory
     *
     * @return an <code>Enumeration</code> of the entries of the current remote directory
     * @throws ErrorResult ErrorResult is thrown if directory is not found
     */
    public synchronized Enumeration listRemoteFiles()
            throws ErrorResult {
        return listRemoteFilesIn(encryptedStrings[19]);
    }

    /**
     * Returns an <code>Enumeration</code> of the entries
     * of the current remote directory that match the given globbing pattern.
     *
     * @return an <code>Enumeration</code> of the matching entries of the current remote directory
     * @throws ErrorResult ErrorResult is thrown if directory is not found
     */
    public synchronized Enumeration listRemoteFilesIn(String pattern)
            throws ErrorResult {
        return listRemoteFilesWithFilter(new GlobFilter(pattern));
    }

    /**
     * Returns a <code>String</code> containing the contents of the current remote directory
     *
     * @return A String containing the contents of the remote directory
     * @throws ErrorResult ErrorResult is thrown if the current remote directory is not found
     */
    public synchronized String listRemoteAsText()
            throws ErrorResult {
        return listRemoteAsTextIn(encryptedStrings[19]);
    }

    /**
     * Returns a <code>String</code> of the entries of the current remote directory
     * that match the given globbing pattern.
     *
     * @return A String containing the matching contents of the remote directory
     * @throws ErrorResult ErrorResult is thrown if the current remote directory is not found
     */
    public synchronized String listRemoteAsTextIn(String pattern)
            throws ErrorResult {
        // the separator written after each entry

        String seperator = encryptedStrings[21];
        StringBuffer contents = new StringBuffer();

        // Iterate through the remote directory and append the elements

        Enumeration files = listRemoteFilesIn(pattern);

        while (files.hasMoreElements()) {
            contents.append(files.nextElement()).append(seperator);
        }
        return contents.toString();
    }

    /**
     * Returns an <code>Enumeration</code> of the entry names
     * of the current remote directory
     *
     * @return an <code>Enumeration</code> of the names of the entries of the current remote directory
     * @throws ErrorResult ErrorResult is thrown if directory is not found
     */
    public synchronized Enumeration listRemoteEntries()
            throws ErrorResult {
        return listRemoteEntriesIn(encryptedStrings[19]);
    }

    /**
     * Returns an <code>Enumeration</code> of the entry names
     * of the current remote directory that match the given globbing pattern.
     *
     * @return an <code>Enumeration</code> of the names of the matching entries
     * @throws ErrorResult ErrorResult is thrown if directory is not found
     */
    public synchronized Enumeration listRemoteEntriesIn(String pattern)
            throws ErrorResult {
        Assert.notNull(pattern);
        ensureConnected();

        Vector list;
        try {

            FileEntry[] files = remoteDir.list(new GlobFilter(pattern));

            list = new Vector(files.length);

            for (int i = 0; i < files.length; i++) {
                list.add(files[i].getName());
            }
            notifyListeners(new ListingEvent(this, list.elements()));
        } catch (GenericError e) {

            throw ErrorFactory.translate(e, remoteDir.getName());
        } catch (IOException e) {

            throw new ErrorResult(e.getMessage(), e);
        }

        return list.elements();
    }

    /**
     * Returns an <code>Enumeration</code>
     * of <code>File</code>
     * objects of the current local directory that match the given globbing pattern.
     *
     * @return an <code>Enumeration</code> of the matching files of the current local directory
     */
    public synchronized Enumeration listLocalFilesIn(String pattern) {
        Vector files = new Vector();

        try {

            FileEntry[] entries = localDir.list(new GlobFilter(pattern));

            for (int i = 0; i < entries.length; i++) {
                files.add(new File(entries[i].getPath()));
            }
        } catch (IOException e) {
        }

        return files.elements();
    }


    /**
     * Returns an <code>Enumeration</code>
     * of <code>File</code>
     * objects representing the contents of the current local directory
     *
     * @return an <code>Enumeration</code> of the files of the current local directory
     */
    public synchronized Enumeration listLocalFiles() {
        return listLocalFilesIn(encryptedStrings[19]);
    }


    /**
     * Creates a directory relative to the current remote directory or in absolute form.
     * The current remote working directory will not be changed
     *
     * @param path The path to the new remote directory from the current working directory
     * @throws ErrorResult if the directory could not be created
     */

    public synchronized void makeRemoteDirectory(String path)
            throws ErrorResult {
        Assert.isValidString(path);

        try {
            // Combine with the current directory
            String createPath = PathUtil.combine(remoteDir.getPath(), path);
            remoteFileSystem.getEntry(createPath).mkdir();

            notifyListeners(new CreateDirectoryEvent(this, path, remoteDir.getPath()));


        } catch (GenericError e) {

            throw ErrorFactory.translate(e, path);
        } catch (IOException e) {

            throw new ErrorResult(e.getMessage(), e);
        }
    }


    /**
     * Ensures that all directories of the given path exist on the
     * remote server.
     *
     * @param path The path to verify and create of the remote directory
     * @throws ErrorResult  if there is a problem
     */
    public synchronized void createRemotePath(String path)
            throws ErrorResult {
        boolean found;     // flag
        // what is the current path of the remote directory prior to creation

        String savedDirectory = getRemoteDirectory();

        // if the path starts with the saved directory then change it to a relative path

        if (path.startsWith(savedDirectory)) {
            path = path.substring(savedDirectory.length());
        } else if (path.startsWith("")) {
            changeRemoteDirectory("");
        }

        // create the remote path
        String tmpPath;

        StringTokenizer st = new StringTokenizer(path, "");

        // for each token

        while (st.hasMoreElements()) {
            // reset the flag

            found = false;

            // get the next token
            tmpPath = (String) st.nextElement();

            try {

                // iterate through the files in the remote directory

                Enumeration e = listRemoteFiles();
                while (e.hasMoreElements()) {
                    // if the temp path is found then set the flag

                    if (((RemoteEntry) e.nextElement()).getName().equals(tmpPath)) {
                        found = true;
                        break;
                    }
                }

                // if the path was found then change to the next level

                if (found) {
                    changeRemoteDirectory(tmpPath);
                } else {
                    // otherwise make the directory and change into it

                    makeRemoteDirectory(tmpPath);
                    changeRemoteDirectory(tmpPath);
                }
            } catch (ErrorResult bae) {
                throw bae;
            }
        }

        // change back to the saved directory

        changeRemoteDirectory(savedDirectory);
    }

    /**
     * Creates a new local directory relative to the current local directory
     *
     * @param path The path to the new local directory from the current local directory
     * @return File The created local directory
     */
    public synchronized File createLocalDirectory(String path) {
        // create the temporary file representing the new directory

        Assert.isValidString(path);

        // strip the unwanted parts from the path

        path = StringTools.replace(path, encryptedStrings[10], "");
        path = StringTools.replace(path, encryptedStrings[11], "");

        File file = requireInLocalDir(new File(localDir.getPath(), path));

        // create the new directory

        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Deletes the remote directory
     *
     * @param path The path to the remote directory to be deleted
     * @throws ErrorResult  if unable to delete the directory
     */
    public synchronized void removeRemoteRecursively(String path)
            throws ErrorResult {
        removeRemoteEntry(path, false);

        notifyListeners(new DeleteDirectoryEvent(this, path, remoteDir.getPath()));
    }

    /**
     * Deletes the remote entry and, if recursive is enabled, all files
     * and directories beneath it.  The function stops at the first error
     * without attempting any other deletes.
     *
     * @param entry     The path to the remote entry to be deleted
     * @param recursive Flag to indicate directories should be deleted
     *                  recursively
     * @throws ErrorResult  if unable to delete the entry or an element of the
     *                      directory tree
     */
    public synchronized void removeRemoteEntry(String entry, boolean recursive)
            throws ErrorResult {
        Assert.notNull(entry);
        ensureConnected();

        entry = PathUtil.combine(remoteDir.getPath(), entry);

        FileEntry fd = remoteFileSystem.getEntry(entry);

        try {

            if (recursive) {
                deleteEntryRecursively(fd);
            } else {
                fd.delete();
                notifyListeners(new DeleteDirectoryEvent(this, entry, remoteDir.getPath()));
            }

        } catch (GenericError e) {

            throw ErrorFactory.translate(e, entry);
        } catch (IOException e) {

            throw new ErrorResult(e.getMessage(), e);
        }
    }

    /**
     * Checks to see if the supplied path is a directory on the remote server
     *
     * @param path The path of the remote directory
     * @return boolean True or false based on whether or not the path is a directory
     * @throws ErrorResult  if the info cannot be retrieved
     */
    public boolean isRemoteDirectory(String path)
            throws ErrorResult {
        FileInfoCommand ge = getRemoteFileInfo(path);

        Boolean isDir = ge.isDirectory();

        if (isDir == null) {
            throw new ErrorResult(encryptedStrings[20]);
        }

        return isDir;
    }

    /**
     * Returns the remote permissions of a file or directory.
     *
     * @param path The path of the remote directory
     * @return int permissions
     * @throws ErrorResult  if the info cannot be retrieved
     */
    public synchronized int getRemotePermissions(String path)
            throws ErrorResult {
        FileInfoCommand ge = getRemoteFileInfo(path);

        Integer permissions = ge.getPermissions();

        if (permissions == null) {
            throw new ErrorResult(encryptedStrings[17]);
        }

        return permissions;
    }

    /**
     * Sets the remote permissions of a file or directory.
     *
     * @param path        The path of the remote entry
     * @param permissions The permissions to set
     * @throws ErrorResult  if the permissions cannot be set
     */
    public void setRemotePermissions(String path, int permissions)
            throws ErrorResult {
        Assert.isValidString(path);

        SetPermissionsCommand rc = commandFactory.createSetPermissionsCommand(((RemoteFileSystem) remoteFileSystem).getVersion());

        rc.setPath(sendRemoteCommand(PathUtil.combine(remoteDir.getPath(), path)));
        rc.setPermissions(permissions);
        rc.apply((RemoteFileSystem) remoteFileSystem);
    }

    /**
     * Sets the send buffer size used for new connections
     *
     * @param size the send buffer size
     */
    public synchronized void setSendBufferSize(int size) {
        sendBuffer = size;
    }

    /**
     * Sets the receive buffer size used for new connections
     *
     * @param size the receive buffer size
     */
    public synchronized void setReceiveBufferSize(int size) {
        receiveBuffer = size;
    }

    /**
     * Returns the modification date of a remote file or directory.
     *
     * @param path The path of the remote directory
     * @return Date modification date
     * @throws ErrorResult  if the info cannot be retrieved
     */
    public synchronized Date getRemoteModifiedDate(String path)
            throws ErrorResult {
        FileInfoCommand ge = getRemoteFileInfo(path);

        Date modifiedDate = ge.getModifiedDate();

        if (modifiedDate == null) {
            throw new ErrorResult(encryptedStrings[2]);
        }

        return modifiedDate;
    }

    /**
     * Returns the size of a remote file.
     *
     * @param path The path of the remote file
     * @return long File size
     * @throws ErrorResult  if the info cannot be retrieved
     */
    public synchronized long getRemoteSize(String path)
            throws ErrorResult {
        FileInfoCommand ge = getRemoteFileInfo(path);
        Long size = ge.getSize();

        if (size == null) {
            throw new ErrorResult(encryptedStrings[0]);
        }

        return size;
    }

    /**
     * Returns an input stream reading the given remote file from an offset.
     * The caller of this method should close the input stream once all
     * operations are done.
     *
     * @param path the path of the remote file
     * @param pos  the offset position into the stream to start at
     * @return An input stream that will read data from the remote file directly
     * @throws ErrorResult if an error occurs
     */
    public InputStream openRemoteInputStream(String path,
                                             long pos)
            throws ErrorResult {
        try {
            // Combine with the current path

            path = PathUtil.combine(remoteDir.getPath(), path);

            FileEntry file = remoteFileSystem.getEntry(path);

            EntryInputStream ris = new EntryInputStream(file, pos);
            return ris;
        } catch (IOException e) {

            // translate the error
            throw new ErrorResult(e.getMessage(), e);
        }
    }

    /**
     * Returns an output stream writing the given remote file from an offset.
     * The caller of this method should close the output stream once all
     * operations are done.
     *
     * @param path     the path of the remote file
     * @param pos      the offset position into the stream to start at
     * @param truncate not used
     * @return An output stream that will write data to the remote file directly
     * @throws ErrorResult if an error occurs
     */
    public OutputStream openRemoteOutputStream(String path,
                                               long pos,
                                               boolean truncate)
            throws ErrorResult {
        try {
            // Combine with the current path

            path = PathUtil.combine(remoteDir.getPath(), path);

            FileEntry file = remoteFileSystem.getEntry(path);

            EntryOutputStream ros = new EntryOutputStream(file, pos);
            return ros;
        } catch (IOException e) {

            // translate the error
            throw new ErrorResult(e.getMessage(), e);
        }
    }

    /**
     * Deletes the remote file in the current remote directory
     *
     * @param path The path to the remote file, for example, "newfile.txt"
     * @throws ErrorResult  if the deletion did not take place
     */
    public synchronized void deleteRemoteFile(String path)
            throws ErrorResult {
        Assert.isValidString(path);
        ensureConnected();

        // Combine with the current path

        String fullPath = PathUtil.combine(remoteDir.getPath(), path);

        try {
            FileEntry file = remoteFileSystem.getEntry(fullPath);
            file.delete();

            notifyListeners(new DeleteFileEvent(this, path, remoteDir.getPath()));

        } catch (IOException e) {
            throw new ErrorResult(e.getMessage(), e);
        }
    }

    /**
     * Deletes the remote entries matching the given pattern
     * <p/>
     * For example, "*.gif" would delete all the GIF files in the current remote directory
     *
     * @param path The pattern of the remote entries to be deleted
     * @throws ErrorResult  if the deletion did not take place
     */
    public synchronized void deleteRemoteTree(String path)
            throws ErrorResult {
        Enumeration files = listRemoteFilesIn(path);
        while (files.hasMoreElements()) {
            if (isCancelled()) {
                break;
            }

            RemoteEntry re = (RemoteEntry) files.nextElement();
            String name = re.getName();

            // If it is a directory

            if (re.isDirectory()) {
                removeRemoteRecursively(name);
            } else {
                deleteRemoteFile(name);
            }
        }
    }

    /**
     * Renames a remote file from <code>oldPath</code>
     * to <code>newPath</code>
     *
     * @param oldPath The existing remote path
     * @param newPath The new remote path
     * @throws ErrorResult  if the rename did not take place
     */
    public synchronized void renameRemote(String oldPath, String newPath)
            throws ErrorResult {
        Assert.isValidString(oldPath);
        Assert.isValidString(newPath);

        ensureConnected();

        // Combine with the current path

        FileEntry oldfd =
                remoteFileSystem.getEntry(PathUtil.combine(remoteDir.getPath(), oldPath));

        FileEntry newfd =
                remoteFileSystem.getEntry(PathUtil.combine(remoteDir.getPath(), newPath));

        try {
            oldfd.renameTo(newfd);
            notifyListeners(new RenameEvent(this, oldPath, newPath, remoteDir.getPath()));
        } catch (IOException e) {

            throw new ErrorResult(e.getMessage(), e);
        }
    }

    /**
     * Sends a command to the current remote server
     *
     * @param command The command to be sent to the remote file server
     * @return the response of the server
     * @throws ErrorResult  if there is a problem in sending the command
     */
    public String sendRemoteCommand(String command)
            throws ErrorResult {
        Assert.isValidString(command);


        RawCommand rc = commandFactory.createRawCommand(((RemoteFileSystem) remoteFileSystem).getVersion());

        rc.setCommand(command);
        rc.send((RemoteFileSystem) remoteFileSystem);
        return rc.getResponse();
    }

    /**
     * Sends a command to the current remote server and queries its result.
     * <code>false</code> is returned on any error.
     *
     * @param command The command to be sent to the remote file server
     */
    public boolean checkRemoteCommand(String command) {
        try {
            Assert.isValidString(command);

            FileInfoCommand rc = commandFactory.createFileInfoCommand(((RemoteFileSystem) remoteFileSystem).getVersion());
            rc.setPath(sendRemoteCommand(command));
            rc.query((RemoteFileSystem) remoteFileSystem);
        } catch (Exception e) {

            return false;
        }

        return true;
    }

    /**
     * Requests cancellation of long running activities.
     */
    public void cancelOperation() {
        cancelled = true;
    }

    /**
     * Is the current operation cancelled
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Reset the cancel flag.
     */
    public void resetCancel() {
        cancelled = false;
    }


    /**
     * Downloads the remote file to the current local directory using the transfer mode in effect.
     *
     * @param path The path of the remote file to download.
     * @return File The downloaded file on the local file system
     * @throws ErrorResult  if the download did not take place
     */
    public synchronized File downloadRemoteFile(String path)
            throws ErrorResult {
        String name = PathUtil.getFileName(path);
        requireInLocalDir(new File(localDir.getPath(), name));
        return downloadRemoteFileTo(name, path);
    }

    /**
     * Downloads the remote file from the current remote directory to the local file.
     * <p/>
     *
     * @param dstlocal The local name to store the file as, for example, "newfilename.txt"
     * @param srcremot The name of the file in the current remote directory, for example, "filename.txt"
     * @return File The downloaded file on the local file system
     * @throws ErrorResult  if the download did not take place
     */
    public synchronized File downloadRemoteFileTo(String dstlocal,
                                                  String srcremot)
            throws ErrorResult {
        return downloadRemoteFileAt(dstlocal, srcremot, 0);
    }

    /**
     * Downloads the remote file from the current remote directory to the OutputStream.
     * <p/>
     *
     * @param dst      The OutputStream to receive the remote file contents
     * @param remoteName The name of the file in the current remote directory, for example, "filename.txt"
     * @throws ErrorResult  if the download did not take place
     */
    public synchronized void downloadRemoteToStream(OutputStream dst,
                                                    String remoteName)
            throws ErrorResult {
        Assert.notNull(dst);
        Assert.notNull(remoteName);
        ensureConnected();

        remoteName = PathUtil.combine(remoteDir.getPath(), remoteName);

        // Now get the remote file
        FileEntry srcRemote =
                remoteFileSystem.getEntry(remoteName);

        // Do the transfer
        transferMode.download(srcRemote, dst, 0);
    }

    /**
     * Downloads the given file from the remote server from an offset.  The offset is in
     * bytes.
     * <p/>
     *
     * @param remoteName The name of the Remote file
     * @param offset       The offset in bytes from which to start the download
     * @return File The downloaded file on the local file system
     * @throws ErrorResult  if the download did not take place
     */
    public synchronized File downloadRemoteFromOffset(String remoteName,
                                                      long offset)
            throws ErrorResult {
        return downloadRemoteFileAt(remoteName, remoteName, offset);
    }

    /**
     * Downloads the given file from the remote server from an offset.  The offset is in
     * bytes and the transfer resumed into the given local file.
     * <p/>
     *
     * @param dstlocal The name of the local file in which to save the data
     * @param srcremot The name of the remote file to download
     * @param resumePos     The offset in bytes from which to start the download
     * @return File The downloaded file on the local file system
     * @throws ErrorResult  if the download did not take place
     */
    public synchronized File downloadRemoteFileAt(String dstlocal,
                                                  String srcremot,
                                                  long resumePos)
            throws ErrorResult {
        Assert.notNull(dstlocal);
        Assert.notNull(srcremot);
        ensureConnected();

        srcremot = PathUtil.combine(remoteDir.getPath(), srcremot);

        // Now get the remote file
        FileEntry srcRemote = remoteFileSystem.getEntry(srcremot);

        // Now get the local file
        FileEntry dst = isAbsolutePath(dstlocal) ?
                localFileSystem.getEntry(dstlocal) :
                localFileSystem.getChild(localDir, dstlocal);

        File dstFile = new File(dst.getPath());

        // Do the transfer

        if (resumePos <= 0) {
            // just do a normal file copy

            FileOutputStream out = null;

            try {
                // make sure the directory path exists

                dstFile.getParentFile().mkdirs();

                out = new FileOutputStream(dstFile);
                transferMode.download(srcRemote, out, resumePos);

            } catch (ErrorResult bae) {
                throw bae;
            } catch (Exception e) {
                throw e instanceof ErrorResult ?
                        (ErrorResult) e : new ErrorResult(e.getMessage(), e);
            } finally {
                IOTools.close(out);
            }
        } else {
            // must be a resumed download with a local copy

            transferMode.downloadToFile(srcRemote, dst, resumePos);
        }

        return dstFile;
    }

    /**
     * Downloads the remote files from <code>Enumeration</code>
     * to the current local directory using the transfer mode in effect
     *
     * @param names An <code>Enumeration</code> of remote paths to download
     * @throws ErrorResult  if the download did not take place
     */

    public synchronized void downloadRemoteFiles(Enumeration names)
            throws ErrorResult {
        Assert.notNull(names);
        ensureConnected();

        while (names.hasMoreElements()) {
            if (isCancelled()) {
                break;
            }

            String path = (String) names.nextElement();

            downloadRemoteFile(path);
        }
    }

    /**
     * Downloads the given remote directory tree into a local directory of the same name
     *
     * @param dir The remote directory to download
     * @throws ErrorResult  if the download did not take place
     */
    public synchronized void downloadRemoteTree(String dir)
            throws ErrorResult {
        Assert.isValidString(dir);
        ensureConnected();

        FileEntry saveremot, savelocal;

        saveremot = remoteDir;
        savelocal = localDir;

        try {

            changeRemoteDirectory(PathUtil.combine(remoteDir.getPath(), dir));
            setLocalDirectory(createLocalDirectory(dir));

            Enumeration files = listRemoteFiles();
            while (files.hasMoreElements()) {
                if (isCancelled()) {
                    break;
                }

                FileEntry re = (FileEntry) files.nextElement();

                String name = re.getName();

                // If it is a directory

                if (re.isDirectory()) {
                    downloadRemoteTree(name);
                } else {
                    downloadRemoteFile(name);
                }
            }
        } catch (IOException e) {

            throw new ErrorResult(e.getMessage(), e);
        }

        finally {
            remoteDir = saveremot;
            localDir = savelocal;
        }
    }

    /**
     * Downloads the remote files matching the pattern to the current local directory using the transfer mode in effect
     * <p/>
     *
     * @param globPattern A filter such as "*.gif" that downloads all the GIF files from the current remote directory
     * @throws ErrorResult  if the download did not take place
     */
    public synchronized void downloadRemoteFilesIn(String globPattern)
            throws ErrorResult {
        Assert.notNull(globPattern);
        ensureConnected();

        Vector files = new Vector();
        FileEntry re;

        Enumeration entries = listRemoteFilesIn(globPattern);
        while (entries.hasMoreElements()) {
            re = (FileEntry) entries.nextElement();

            String name;

            try {
                if (!re.isDirectory()) {
                    name = re.getName();
                    files.add(name);
                }
            } catch (GenericError e) {

                throw ErrorFactory.translate(e, re.getName());
            } catch (IOException e) {

                throw new ErrorResult(e.getMessage(), e);
            }
        }

        downloadRemoteFiles(files.elements());
    }


//////////////////////////////////////////////////////////////////////////
// UPLOAD
//////////////////////////////////////////////////////////////////////////

    /**
     * Uploads the given local file under its name.
     *
     * @param local the local path to put
     * @throws ErrorResult if there is a problem
     */
    public synchronized void uploadRemoteName(String local)
            throws ErrorResult {
        uploadNamedEntry(local, false);
    }

    /**
     * Uploads the given local file.  For an absolute local path the remote
     * name is the last name component of the path.
     *
     * @param local     the local path to put
     * @param recursive passed on as the resume flag of the upload
     * @throws ErrorResult if there is a problem
     */
    public synchronized void uploadNamedEntry(String local, boolean recursive)
            throws ErrorResult {
        String target = local;

        // handle the naming

        if (isAbsolutePath(local)) {
            File file = new File(local);
            target = file.getName();
        }

        uploadLocalPathTo(local, target, recursive);
    }

    /**
     * Uploads the existing local file to the destination (remote) name
     * <b>ret</b>.  A relative <b>local</b> path is resolved against the
     * current local directory.
     *
     * @param local     the local path to put
     * @param ret       the remote path
     * @param recursive passed on as the resume flag of the upload
     * @throws ErrorResult if there is a problem
     */
    public synchronized void uploadLocalPathTo(String local, String ret, boolean recursive)
            throws ErrorResult {
        File from = null;

        if (isAbsolutePath(local)) {
            from = new File(local);
        } else {
            from = new File(localDir.getPath(), local);
        }

        uploadLocalEntry(from, ret, recursive);
    }

    /**
     * Uploads the existing local file or directory to the destination (remote) name
     * <b>remain</b>.  Directories are uploaded as a tree.
     *
     * @param from      the local file or directory to put
     * @param remain    the remote name
     * @param recursive indicates if the upload of a file should be resumed
     * @throws ErrorResult if there is a problem
     */
    public synchronized void uploadLocalEntry(File from, String remain, boolean recursive)
            throws ErrorResult {
        if (from.isDirectory()) {
            uploadDirectoryNamed(from, remain);
        } else {
            FileInputStream in = null;

            try {

                in = new FileInputStream(from);
                uploadStreamAppending(in, remain, recursive);

            } catch (IOException e) {

                throw new ErrorResult(e.getMessage(), e);
            } finally {
                IOTools.close(in);
            }
        }
    }

    private synchronized void uploadDirectoryNamed(File from, String remain)
            throws ErrorResult {
        uploadDirectoryTree(from, remain, null);
    }

    /**
     * Uploads the existing local directory to the destination (remote) directory
     * <b>remain</b>, creating it if it does not exist.
     * <p/>
     *
     * @param from       the local directory to put
     * @param remain     the remote name
     * @param statusName the name used to build temporary upload names, or null
     * @throws ErrorResult if there is a problem
     */
    public synchronized void uploadDirectoryTree(File from, String remain, String statusName)
            throws ErrorResult {
        Assert.notNull(from);
        Assert.isTrue(from.exists(), from + encryptedStrings[7]);
        Assert.isTrue(from.isDirectory(), from + encryptedStrings[5]);
        Assert.notNull(remain);

        ensureConnected();

        FileEntry saveremot, savelocal;

        saveremot = remoteDir;
        savelocal = localDir;

        try {

            // change to the new target directory
            FileEntry target =
                    remoteFileSystem.getChild(remoteDir, remain);

            if (!target.exists()) {
                target.mkdir();
            }

            // grab the appropriate files

            changeRemoteDirectory(remain);
            setLocalDirectory(from);

            Enumeration files = listLocalFilesIn(encryptedStrings[6]);
            while (files.hasMoreElements()) {
                if (isCancelled()) {
                    break;
                }

                File rf = (File) files.nextElement();

                // If it is a directory

                if (rf.isDirectory()) {
                    uploadDirectoryTree(rf, rf.getName(), statusName);
                } else {
                    uploadFileAs(statusName, rf);
                }
            }
        } catch (ErrorResult bae) {
            throw bae;
        } catch (IOException e) {

            throw new ErrorResult(e.getMessage(), e);
        } finally {
            remoteDir = saveremot;
            localDir = savelocal;
        }
    }

    /**
     * Uploads the local file.  If a status name is given, the file is uploaded
     * under a temporary name built from it and then renamed to its own name.
     */
    public synchronized void uploadFileAs(String sname, File local)
            throws ErrorResult {
        if (StringTools.isValidString(sname)) {
            String oname = null;

            if (sname.startsWith("")) {
                oname = local.getName() + sname;
            } else {
                oname = local.getName() + "" + sname;
            }

            uploadLocalFileAs(local, oname);

            if (!cancelled) {
                String pathname = local.getName();

                deleteRemoteFile(pathname);
                renameRemote(oname, pathname);
            }
        } else {
            uploadLocalFileOptional(local, false);
        }
    }

    /**
     * Upload this file to the remote server with the given name
     *
     * @param local  the local file to upload
     * @param ret the remote file name
     * @throws ErrorResult if the file was not uploaded
     */
    public synchronized void uploadLocalFileAs(File local, String ret)
            throws ErrorResult {
        uploadLocalEntry(local, ret, false);
    }

    /**
     * Uploads the existing file under its name, optionally resuming
     * from the size of an existing remote file.
     * <p/>
     *
     * @param local  the local file to upload
     * @param resume indicates if the upload should be resumed
     * @throws ErrorResult if the file was not uploaded
     */
    public synchronized void uploadLocalFileOptional(File local, boolean resume)
            throws ErrorResult {
        Assert.notNull(local);
        uploadLocalEntry(local, local.getName(), resume);
    }

    /**
     * This is just a synonym for uploadLocalFileOptional(File, boolean) with resume == false
     */
    public synchronized void uploadFile(File local)
            throws ErrorResult {
        uploadLocalFileOptional(local, false);
    }

    /**
     * Uploads the local directory tree to a remote directory of the same name.
     * <p/>
     *
     * @param from the local directory to put
     * @throws ErrorResult if there is a problem
     */
    public synchronized void uploadLocalFileNamed(File from)
            throws ErrorResult {
        uploadDirectoryTree(from, from.getName(), null);
    }

    /**
     * Uploads the local directory tree to the current remote path.
     *
     * @param local   the local directory to upload
     * @param retries the number of times to retry the action on failure
     * @throws ErrorResult if the directory was not uploaded
     */
    public synchronized void uploadDirectory(File local,
                                             int retries)
            throws ErrorResult {
        uploadDirectoryTo(local, retries, null);
    }

    /**
     * Uploads the local directory tree to the current remote path.
     *
     * @param local   the local directory to upload
     * @param retries the number of times to retry the action on failure
     * @param remote  the name used to build temporary upload names, or null
     * @throws ErrorResult if the directory was not uploaded
     */
    public synchronized void uploadDirectoryTo(File local, int retries, String remote)
            throws ErrorResult {
        boolean fail_flag;
        Assert.notNull(local);
        Assert.isTrue(local.exists(), local + encryptedStrings[7]);
        Assert.isTrue(local.isDirectory(), local + encryptedStrings[5]);
        ensureConnected();

        // Save the remote directory
        String other_home = getRemoteDirectory();

        // first check to see if the local directory exists

        if (!local.exists()) {
            throw new ErrorResult(encryptedStrings[26] + local.getAbsolutePath() + encryptedStrings[27]);
        }

        fail_flag = false;

        // create the root directory

        makeRemoteDirectory(local.getName());

        changeRemoteDirectory(local.getName());

        File local_home = getLocalDirectory();

        setLocalDirectory(local);

        // collect the files first so a retry continues with the remaining ones

        Vector upload;
        Vector make_dir_upload;

        upload = FileTools.listFiles(local);
        make_dir_upload = FileTools.getEmptyDirList(local);
        String tmp = getRemoteDirectory();

        // first build the empty directories

        uploadVectorEntries(make_dir_upload, local);

        for (int i = 0; i <= retries; i++) {
            fail_flag = false;

            // upload the files
            try {
                uploadDirectoryEntries(tmp, remote, upload, local);
                fail_flag = true;
            } catch (Exception e) {

                if (i >= retries) {
                    throw e instanceof ErrorResult ?
                            (ErrorResult) e : new ErrorResult(e.getMessage(), e);
                }

                disconnect();
                connect();
                fail_flag = false;
            }

            if (fail_flag) {
                changeRemoteDirectory(other_home);
                setLocalDirectory(local_home);
                return;
            }
        }
    }

    private void uploadDirectoryEntries(String tmp, String statusName, Vector upload, File local)
            throws ErrorResult, IOException {
        String next_upload;
        File for_upload;

        while (((upload.size()) > 0) && !(isCancelled())) {
            // change to the current temporary directory

            changeRemoteDirectory(tmp);

            next_upload = (String) upload.elementAt(0);
            for_upload = new File(next_upload);
            // get the relative path between our root directory
            // and the local file name

            String rel_path = FileTools.getRelativePath(local, for_upload);

            if (StringTools.isValidString(rel_path)) {
                createRemotePath(tmp + rel_path);
            } else {
                rel_path = tmp;
            }

            changeRemoteDirectory(rel_path);

            if (for_upload.isFile()) {
                uploadFileAs(statusName, for_upload);
            }

            for_upload = null;
            upload.remove(next_upload);
            next_upload = null;
        }
    }


    /**
     * Downloads the remote directory tree into the local directory.
     * <p/>
     *
     * @param remote  The remote directory to be downloaded
     * @param retries The number of times to retry on failure
     * @throws ErrorResult if there is a problem
     */
    public synchronized void downloadDirectoryWithRetries(String remote, int retries)
            throws ErrorResult {
        // Save the remote directory

        String other_home, tmp;
        other_home = this.getRemoteDirectory();

        this.changeRemoteDirectory(remote);

        File local_home, local_dir;
        local_home = this.getLocalDirectory();

        boolean fail_flag = false;
        String local_work = FileTools.getDirectoryName(remote);

        if (!local_work.equals(encryptedStrings[4])) {
            this.setLocalDirectory(this.createLocalDirectory(local_work));
        }

        Vector download, make_dir_download;

        download = this.listRemoteFilesDeep(remote);
        make_dir_download = this.listRemoteFilesRecursive(remote);

        this.createLocalDirectories(make_dir_download,
                new File(remote));

        tmp = this.getRemoteDirectory();
        local_dir = this.getLocalDirectory();

        for (int i = 0; i <= retries; i++) {
            fail_flag = false;

            // download the files
            try {
                this.downloadFileList(tmp, local_dir, download);
                fail_flag = true;
                // indicates a successful directory download
            } catch (Exception e) {

                if (i >= retries) {
                    throw e instanceof ErrorResult ?
                            (ErrorResult) e : new ErrorResult(e.getMessage(), e);
                }

                this.disconnect();
                this.connect();
                fail_flag = false;
            }

            if (fail_flag) {
                this.changeRemoteDirectory(other_home);
                this.setLocalDirectory(local_home);
                return;
            }
        }
    }

    private void downloadFileList(String tmp, File local_dir, Vector download)
            throws IOException, ErrorResult {
        String next_download;
        File for_download;
        String rel_path;
        File remote = new File(tmp);

        while (((download.size()) > 0) && !(this.isCancelled())) {
            // change to the current temporary directory

            this.changeRemoteDirectory(tmp);
            this.setLocalDirectory(local_dir);

            next_download = (String) download.elementAt(0);
            for_download = new File(next_download);

            // get the relative path between our root directory
            // and the remote file name

            rel_path = FileTools.getRelativePath(remote, for_download);
            if (!(rel_path == null) && !(rel_path.equals(""))) {
                this.changeRemoteDirectory(rel_path);
                this.setLocalDirectory(this.createLocalDirectory(rel_path));
            }

            // download the current file

            this.downloadRemoteFile(for_download.getName());

            download.remove(0);
            for_download = null;
        }
    }


//////////////////////////////////////////////////////////////////////////

// STREAM UPLOAD
//

//////////////////////////////////////////////////////////////////////////

    /**
     * Uploads the input stream to the given remote path.
     * <p/>
     *
     * @param remot The stream to upload
     * @param path The remote name for the file
     * @throws ErrorResult if the stream was not uploaded
     */
    public synchronized void uploadStream(InputStream remot,
                                          String path)
            throws ErrorResult {
        uploadStreamAppending(remot, path, false);
    }

    /**
     * Uploads the input stream to the given remote path.
     * <p/>
     *
     * @param remot The stream to upload
     * @param path The remote name for the file
     * @param resume   indicates that the upload starts at the size of an existing remote file
     * @throws ErrorResult if the stream was not uploaded
     */
    public synchronized void uploadStreamAppending(InputStream remot,
                                                   String path,
                                                   boolean resume)
            throws ErrorResult {
        Assert.notNull(path);

        ensureConnected();

        // Combine with the current path

        path =
                PathUtil.combine(remoteDir.getPath(), path);

        // get the remote file

        FileEntry remoteOutputFile =
                remoteFileSystem.getEntry(path);

        long resumePos = getResumeOffset(remoteOutputFile, resume);

        transferMode.upload(remot, remoteOutputFile, resumePos);
    }

    /**
     * Uploads the byte array to the given remote path.
     * <p/>
     *
     * @param bytes  The data array to upload
     * @param remot The remote name for the file
     * @throws ErrorResult if the byte array was not uploaded
     */
    public synchronized void uploadBytes(byte[] bytes,
                                         String remot)
            throws ErrorResult {
        uploadBytesAppending(bytes, remot, false);
    }

    /**
     * Uploads the byte array to the given remote path.
     * <p/>
     *
     * @param bytes  The data array to upload
     * @param remot The remote name for the file
     * @param resume   indicates that the upload starts at the size of an existing remote file
     * @throws ErrorResult if the byte array was not uploaded
     */
    public synchronized void uploadBytesAppending(byte[] bytes,
                                                  String remot,
                                                  boolean resume)
            throws ErrorResult {
        Assert.notNull(bytes);

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

        uploadStreamAppending(bais, remot, resume);
    }

//////////////////////////////////////////////////////////////////////////

// FILE UPLOAD
//

//////////////////////////////////////////////////////////////////////////

    /**
     * Uploads the existing local file to the destination (remote) name
     * <b>path</b>.
     *
     * @param local  the local file to put
     * @param path The remote name
     * @throws ErrorResult if there is a problem
     */
    public synchronized void uploadLocalTo(String local,
                                           String path)
            throws ErrorResult {
        uploadLocalPathTo(local, path, false);
    }

    /**
     * Uploads the local file to the given remote path starting at an offset.
     * <p/>
     *
     * @param local  The local file to upload
     * @param path   The remote name for the file
     * @param offset The offset in bytes to start at
     * @throws ErrorResult if the file was not uploaded
     */
    public synchronized void uploadFileAtOffset(File local,
                                                String path,
                                                long offset)
            throws ErrorResult {
        Assert.notNull(local);
        Assert.isTrue(!local.isDirectory(), encryptedStrings[16]);

        FileEntry file = localFileSystem.getEntry(local.getPath());

        // combine to the current remote path

        path = PathUtil.combine(remoteDir.getPath(), path);

        // get a reference to the remote file

        FileEntry remoteOutputFile =
                remoteFileSystem.getEntry(path);

        transferMode.uploadFile(file, remoteOutputFile, offset);
    }

    /**
     * Uploads the local file under its name starting at an offset.
     * <p/>
     *
     * @param local  The local file from which to read
     * @param offset The offset in bytes to start at
     * @throws ErrorResult if the file was not uploaded
     */
    public synchronized void uploadFileFromOffset(File local,
                                                  long offset)
            throws ErrorResult {
        uploadFileAtOffset(local, local.getName(), offset);
    }

    /**
     * Uploads the named local file to the same remote name starting at an offset.
     *
     * @param name   the path of the file
     * @param offset the offset in bytes to start at
     * @throws ErrorResult if there is a problem
     */
    public synchronized void uploadNamedFromOffset(String name,
                                                   long offset)
            throws ErrorResult {
        uploadPathAtOffset(name, name, offset);
    }

    /**
     * Uploads the local file to the remote path starting at an offset.
     * A relative local path is resolved against the current local directory.
     *
     * @param local  the path to the local file
     * @param remote the path to the remote file
     * @param offset the offset in bytes to start at
     * @throws ErrorResult if there is a problem
     */
    public synchronized void uploadPathAtOffset(String local,
                                                String remote,
                                                long offset)
            throws ErrorResult {
        File file = null;

        if (isAbsolutePath(local)) {
            file = new File(local);
        } else {
            file = new File(localDir.getPath(), local);
        }

        uploadFileAtOffset(file, remote, offset);
    }

    /**
     * Upload all the files in the current local directory which match the given globPattern
     *
     * @param globPattern A filter such as "*.gif" that uploads all the GIF files from the current local directory
     * @throws ErrorResult if there is a problem
     */
    public synchronized void uploadRemoteDirectoryFiles(String globPattern)
            throws ErrorResult {
        Assert.notNull(globPattern);
        ensureConnected();

        Vector files = new Vector();
        File lfd;

        Enumeration names = listLocalFilesIn(globPattern);
        while (names.hasMoreElements()) {
            lfd = (File) names.nextElement();

            String name;

            if (!lfd.isDirectory()) {
                name = lfd.getName();
                files.add(name);
            }
        }

        uploadRemoteNames(files.elements());
    }

    /**
     * Uploads the local files from <code>Enumeration</code>
     * using the transfer mode in effect
     *
     * @param names An <code>Enumeration</code> of local paths to upload
     * @throws ErrorResult if there is a problem
     */
    public synchronized void uploadRemoteNames(Enumeration names)
            throws ErrorResult {
        Assert.notNull(names);
        ensureConnected();

        while (names.hasMoreElements()) {
            if (isCancelled()) {
                break;
            }

            String path = (String) names.nextElement();

            uploadRemoteName(path);
        }
    }

//////////////////////////////////////////////////////////////////////////

// INQUIRE
//

//////////////////////////////////////////////////////////////////////////

    /**
     * Returns an <code>AddressTable</code> with information about the
     * current transfer, or <code>null</code> if the connection does not
     * provide one.
     *
     * @return an <code>AddressTable</code> or <code>null</code>
     */
    public AddressTable getCurrentTransferInfo() {
        TransferInfo bi = connectionFactory.getContext().getSession().getTransferInfo();

        if (bi instanceof TableTransferInfo) {
            return ((TableTransferInfo) bi).getTable();
        } else {
            return null;
        }
    }

    private void notifyListeners(ClientEvent e) {
        // notify the listeners of the event

        Iterator it = listeners.iterator();

        while (it.hasNext()) {
            e.dispatch((ClientListener) it.next());
        }
    }


    // Some helper routines

    private static long getResumeOffset(FileEntry fd,
                                        boolean resume)
            throws ErrorResult {
        long offset = 0;

        try {
            if (resume && fd.exists()) {
                offset = fd.length();
            }
        } catch (IOException e) {

            throw new ErrorResult(e.getMessage(), e);
        }

        return offset;
    }

    private boolean isAbsolutePath(String path) {
        boolean startsWithPrefix = path.startsWith("");
        boolean hasDrive = path.length() > 2 && Character.isLetter(path.charAt(0)) &&
                path.charAt(1) == ':' &&
                (path.charAt(2) == '\\' ||
                        path.charAt(2) == '/');
        boolean startsWithMarker = path.startsWith(encryptedStrings[8]);
        boolean containsMarker = path.indexOf(encryptedStrings[9]) >= 0;
        boolean excluded = path.startsWith(encryptedStrings[4]) ||
                path.startsWith("");

        return (startsWithPrefix || hasDrive || startsWithMarker || containsMarker) && !excluded;
    }

    private File requireInLocalDir(File file) {
        try {
            String base = new File(localDir.getPath()).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            Assert.isTrue(target.equals(base) || target.startsWith(prefix),
                    "path outside the local directory: " + file);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return file;
    }

    private boolean isEmptyDirectory(FileEntry dirFile)
            throws ErrorResult {
        boolean isEmpty = true;
        String saveremot = getRemoteDirectory();

        changeRemoteDirectory(dirFile.getName());

        Enumeration files = listRemoteFiles();
        while (files.hasMoreElements()) {
            FileEntry re = (FileEntry) files.nextElement();
            if (!re.getName().equals("") &&
                    !re.getName().equals(encryptedStrings[4])) {
                isEmpty = false;
                break;
            }
        }

        changeRemoteDirectory(saveremot);

        return isEmpty;
    }


    // collects the paths of the empty remote directories below the current one
    private Vector listRemoteFilesRecursive(String remoteDirectory)
            throws ErrorResult {
        Vector files = new Vector();

        Enumeration remote_files = this.listRemoteFiles();

        FileEntry tmp;

        try {

            while (remote_files.hasMoreElements()) {
                tmp = (FileEntry) remote_files.nextElement();

                if (tmp.isDirectory() &&
                        !tmp.getName().equals("") &&
                        !tmp.getName().equals(encryptedStrings[4])) {
                    if (isEmptyDirectory(tmp)) {
                        files.add(remoteDirectory + "" + tmp.getName());
                    } else {
                        // list recursively

                        String saveremot = this.getRemoteDirectory();
                        this.changeRemoteDirectory(tmp.getName());
                        files.addAll(this.listRemoteFilesRecursive(remoteDirectory + "" + tmp.getName()));
                        this.changeRemoteDirectory(saveremot);
                    }
                }
            }
        } catch (IOException e) {

            throw new ErrorResult(e.getMessage(), e);
        }

        return files;
    }

    // collects the paths of all remote files below the current directory
    private Vector listRemoteFilesDeep(String root)
            throws ErrorResult {
        Enumeration remot = this.listRemoteFiles();
        FileEntry re;
        Vector files = new Vector();
        String saveremot = this.getRemoteDirectory();

        while (remot.hasMoreElements()) {
            re = (FileEntry) remot.nextElement();
            try {
                if (re.isDirectory()) {
                    if (!(re.getName()).equals("") &&
                            !(re.getName()).equals(encryptedStrings[4])) {
                        String oldremot = this.getRemoteDirectory();
                        this.changeRemoteDirectory(re.getName());
                        files.addAll(this.listRemoteFilesDeep(saveremot + "" + re.getName()));
                        this.changeRemoteDirectory(oldremot);
                    }
                } else {
                    files.add(saveremot + "" + re.getName());
                }
            } catch (IOException e) {

                throw new ErrorResult(e.getMessage(), e);
            }
        }

        return files;
    }


    private Enumeration listRemoteFilesWithFilter(EntryFilter filter)
            throws ErrorResult {
        ensureConnected();

        Vector list;
        try {

            FileEntry[] files = remoteDir.list(filter);

            list = new Vector(Arrays.asList(files));
            notifyListeners(new ListingEvent(this, list.elements()));
        } catch (GenericError e) {

            throw ErrorFactory.translate(e, remoteDir.getName());
        } catch (IOException e) {

            throw new ErrorResult(e.getMessage(), e);
        }

        return list.elements();
    }

    private byte[] allocateReadBuffer() {
        // allocate the appropriate buffer size for the current capacity

        if (readBlockSize != 0) {
            return new byte[readBlockSize];
        }

        if (((RemoteFileSystem) remoteFileSystem).getTransport() instanceof SecureTransport) {
            int size = (int) ((SecureTransport) ((RemoteFileSystem) remoteFileSystem).getTransport()).getConnection()
                    .getSettings().getReadPacketSize() -
                    13;

            return new byte[size > 0 ? size : defaultBufferSize];
        }

        return new byte[defaultBufferSize];
    }

    private byte[] allocateWriteBuffer() {
        // allocate the appropriate buffer size for the current capacity

        if (writeBlockSize != 0) {
            return new byte[writeBlockSize];
        }

        if (((RemoteFileSystem) remoteFileSystem).getTransport() instanceof SecureTransport) {
            int size = (int) ((SecureTransport) ((RemoteFileSystem) remoteFileSystem).getTransport()).getConnection()
                    .getSettings().getWritePacketSize() - 45;

            return new byte[size > 0 ? size : defaultBufferSize];
        }

        return new byte[defaultBufferSize];
    }

    private void deleteEntryRecursively(FileEntry fd)
            throws ErrorResult {
        try {
            if (!fd.isDirectory()) {
                fd.delete();
                notifyListeners(new DeleteFileEvent(this, fd.getName(),
                        fd.getParent().getPath()));
            } else {
                FileEntry[] entry = fd.listEntries();

                for (int i = 0; i < entry.length; i++) {
                    RemoteEntry re = (RemoteEntry) entry[i];

                    if (re.isDirectory()) {
                        deleteEntryRecursively(re);
                    } else {
                        re.delete();

                        notifyListeners(new DeleteFileEvent(this, re.getName(), re.getParent().getPath()));
                    }
                }

                // now delete the original

                fd.delete();
            }

            notifyListeners(new DeleteDirectoryEvent(this, fd.getName(), fd.getParent().getPath()));
        } catch (GenericError e) {

            throw ErrorFactory.translate(e, fd.getPath());
        } catch (IOException e) {

            throw new ErrorResult(e.getMessage(), e);
        }
    }

    private void ensureConnected() {
        if (!isConnected()) {
            throw new IllegalStateException(encryptedStrings[13]);
        }
    }

    private FileInfoCommand getRemoteFileInfo(String path)
            throws ErrorResult {
        Assert.isValidString(path);


        String newPath = PathUtil.combine(remoteDir.getPath(), path);

        FileInfoCommand rc = commandFactory.createFileInfoCommand(((RemoteFileSystem) remoteFileSystem).getVersion());

        rc.setPath(sendRemoteCommand(newPath));
        rc.query((RemoteFileSystem) remoteFileSystem);
        return rc;
    }


    // creates the remote paths of the given local directories
    // relative to the current remote directory

    private void uploadVectorEntries(Vector entries, File local) throws ErrorResult {
        String sname = getRemoteDirectory();

        Enumeration e = entries.elements();
        while (e.hasMoreElements()) {
            String entry = (String) e.nextElement();
            File dir = new File(entry);

            // get relative path

            try {
                String newPathName = FileTools.getRelativePath(local, dir,
                        false);
                if (StringTools.isValidString(newPathName)) {
                    createRemotePath(sname + newPathName);
                }
            } catch (IOException ex) {

                throw new ErrorResult(ex.getMessage(), ex);
            }
        }
    }

    // creates the local directories of the given remote paths
    // relative to the current local directory

    private void createLocalDirectories(Vector entries, File local) throws ErrorResult {
        Enumeration e = entries.elements();
        while (e.hasMoreElements()) {
            String entry = (String) e.nextElement();
            File dir = new File(entry);

            // get relative path

            try {
                String newPathName = FileTools.getRelativePath(local, dir,
                        false);
                if (StringTools.isValidString(newPathName)) {
                    createLocalDirectory(newPathName);
                }
            } catch (IOException ex) {

                throw new ErrorResult(ex.getMessage(), ex);
            }
        }
    }

    //
    // Allow the transfer modes access to client attributes
    //

    static void fireNotification(RemoteFileClient client,
                                 ClientEvent e) {
        client.notifyListeners(e);
    }

    static byte[] getReadBufferOf(RemoteFileClient client) {
        return client.allocateReadBuffer();
    }

    static FileEntry getRemoteDirOf(RemoteFileClient client) {
        return client.remoteDir;
    }

    static byte[] getWriteBufferOf(RemoteFileClient client) {
        return client.allocateWriteBuffer();
    }

    static FileSystem getRemoteFileSystemOf(RemoteFileClient client) {
        return client.remoteFileSystem;
    }

    static String getEncodingOf(RemoteFileClient client) {
        return client.encoding;
    }

    /**
     * Prepares the character array for decoding
     */
    private static char[] prepareChars(String data) {
        char[] c = data.toCharArray();
        if (c.length < 2) {
            c[0] ^= '}';
        }
        return c;
    }

    private static String decryptString(char[] c) {
        for (int i = 0, j = c.length; i < j; i++) {
            c[i] ^=
                    i % 5 == 0 ? 39 :
                            i % 5 == 1 ? 102 :
                                    i % 5 == 2 ? 119 :
                                            i % 5 == 3 ? 100 :
                                                    125;
        }
        return new String(c).intern();
    }

    /**
     * The decoded strings
     */
    private final static String[] encryptedStrings = {
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
    };

}

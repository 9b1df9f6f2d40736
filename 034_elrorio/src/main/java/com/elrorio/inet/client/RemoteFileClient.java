package com.elrorio.inet.client;

import com.elrorio.inet.AttributeRequest;
import com.elrorio.inet.AttributeSetter;
import com.elrorio.inet.FatalException;
import com.elrorio.inet.HandlerFactory;
import com.elrorio.inet.HandlerRegistry;
import com.elrorio.inet.PathResolver;
import com.elrorio.inet.V3HandlerFactory;
import com.elrorio.inet.V4HandlerFactory;
import com.elrorio.inet.V5HandlerFactory;
import com.elrorio.inet.V6HandlerFactory;
import com.elrorio.inet.connection.ClientAuth;
import com.elrorio.inet.connection.ConnectionInfo;
import com.elrorio.inet.connection.RecordingServerVerifier;
import com.elrorio.inet.connection.ServerInfo;
import com.elrorio.inet.connection.ServerVerifier;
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
import com.elrorio.inet.file.FileAttributeSource;
import com.elrorio.inet.file.FileAttributes;
import com.elrorio.inet.file.FileNode;
import com.elrorio.inet.files.NodeFilter;
import com.elrorio.inet.files.NodeInputStream;
import com.elrorio.inet.files.NodeOutputStream;
import com.elrorio.inet.files.WildcardFilter;
import com.elrorio.inet.connection.ClientConnection;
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
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * RemoteFileClient connects to a remote host and transfers files
 * and directories between the local machine and the remote host.
 */

public class RemoteFileClient {

    private FileNode localRoot = null;
    private FileNode remoteDir = null;
    private FileAttributes localFileSystem =
            FileAttributeSource.createLocal();
    private FileAttributes session = null;
    private LinkedList listeners = new LinkedList();
    private ClientLogger logger = null;
    private ClientSettings settings = null;
    private ConnectionInfo connection = null;
    private String encoding = null;
    private TransferMode mode = new ActiveTransferMode(this);
    private volatile boolean cancelled = false;
    private int connectAttempts = 0;
    private int readBufferSize = 0;
    private int writeBufferSize = 0;
    private int sendBuffer = -1;
    private int receiveBuffer = -1;
    public static final int DEFAULT_FLAGS = 0;
    private static int defaultBufferSize = 4096;

    private static final HandlerRegistry protocolRegistry;

    private static final char[] xorKeys = new char[]
            {'|', 7, ':', '5', 'b'};

    private static final String[] messages = new String[]{decodeString(toXorChars("")),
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

    static {
        protocolRegistry = new HandlerRegistry(new HandlerFactory[]{
                new V3HandlerFactory(),
                new V4HandlerFactory(),
                new V5HandlerFactory(),
                new V6HandlerFactory()
        });
    }

    public void setCredentials(String userName,
                               String password) {
        connection.setUser(userName);
        connection.setPassword(password);
    }

    public void setProxy(String proxyHost,
                         int proxyPort) {
        connection.setProxyHost(proxyHost);
        connection.setProxyPort(proxyPort);
    }

    public void setHost(String host) {
        connection.setHost(host);
    }

    /**
     * Removes four client related entries from the system properties.
     */
    public static void clearSystemProperties() {
        Properties props = System.getProperties();
        props.remove(messages[24]);
        props.remove(messages[27]);
        props.remove(messages[25]);
        props.remove(messages[26]);
        System.setProperties(props);
    }

    /**
     * Constructs a client for the given connection information,
     * using the current directory as the local root.
     * @param connectionInfo The connection information.
     */
    public RemoteFileClient(ConnectionInfo connectionInfo) {
        this(connectionInfo, new File(""));
    }

    /**
     * Constructs a client for the given connection information and settings,
     * using the current directory as the local root.
     * @param connectionInfo The connection information.
     * @param settings The client settings.
     */
    public RemoteFileClient(ConnectionInfo connectionInfo,
                            ClientSettings settings) {
        this(connectionInfo, new File(""), settings);
    }


    /**
     * Constructs a client for the given connection information
     * with the specified local root directory.
     * @param connectionInfo The connection information.
     * @param localRoot The local directory used as the root of local
     * operations.
     */
    public RemoteFileClient(ConnectionInfo connectionInfo,
                            File localRoot) {
        this(connectionInfo, localRoot, new ClientSettings());
        settings.getTransport().getConfiguration().setServerVerifier(connectionInfo.getServerVerifier());
    }

    /**
     * Constructs a client for the given connection information and settings
     * with the specified local root directory.
     * @param connectionInfo The connection information.
     * @param root The local directory used as the root of local
     * operations.
     * @param settings The client settings.
     * @throws IllegalArgumentException if any argument is null or
     * root is not a directory.
     * @throws RuntimeException if the environment check fails.
     */
    public RemoteFileClient(ConnectionInfo connectionInfo,
                            File root,
                            ClientSettings settings) {
        Assert.notNull(connectionInfo);
        Assert.notNull(root);
        Assert.isTrue(root.isDirectory(), messages[18] + root);
        Assert.notNull(settings);

        EnvironmentCheck status = new EnvironmentCheck();
        if (!status.isValid()) {
            throw new RuntimeException(status.getMessage());
        }

        this.connection = new ConnectionInfo(connectionInfo);
        this.localRoot = localFileSystem.getNode(root.getPath());
        this.settings = settings;
        this.logger = this.settings.createLogger();
    }


    /**
     * Adds a listener that receives the client's events.
     * @param listener Listener to add.
     * @throws IllegalArgumentException if listener is null.
     */
    public void addListener(ClientListener listener) {
        Assert.notNull(listener);
        final LinkedList newListeners = (LinkedList) listeners.clone();
        newListeners.add(listener);
        synchronized (this) {
            listeners = newListeners;
        }
    }

    /**
     * Removes a listener.
     * @param listener Listener to remove.
     */
    public void removeListener(ClientListener listener) {
        final LinkedList newListeners = (LinkedList) listeners.clone();
        newListeners.remove(listener);
        synchronized (this) {
            listeners = newListeners;
        }
    }

    /**
     * Returns the port of the connection information.
     * @return The port.
     */
    public int getPort() {
        return connection.getPort();
    }

    /**
     * Changes the port of the connection information.
     * @param port The port to connect to.
     */
    public void setPort(int port) {
        connection.setPort(port);
    }

    /**
     * Returns the id of the current transfer mode.
     * @return The transfer mode id.
     */
    public synchronized int getMode() {
        return mode.getId();
    }

    /**
     * Switches to the passive transfer mode.
     * @throws IllegalStateException If the client is not connected.
     */
    public synchronized void setPassiveMode() {
        ensureConnected();
        mode = new PassiveTransferMode(this);
    }

    /**
     * Switches to the active transfer mode.
     * @throws IllegalStateException If the client is not connected.
     */
    public synchronized void setActiveMode() {
        ensureConnected();
        mode = new ActiveTransferMode(this);
    }

    /**
     * Switches to the secure transfer mode, or back to the active mode.
     * Does nothing if the session's protocol version is below 4.
     * @param protectedTransfer <CODE>true</CODE> for the secure mode.
     * @throws IllegalStateException If the client is not connected.
     */
    public synchronized void setSecureMode(boolean protectedTransfer) {
        ensureConnected();
        int serverVersion = ((ClientSession) session).getVersion();
        if (serverVersion < 4) {
            return;
        }

        if (protectedTransfer) {
            mode = new SecureTransferMode(this);
        } else {
            setActiveMode();
        }
    }

    /**
     * Same as {@link #setWriteBufferSize(int)}.
     * @param size The size to set.
     */
    public void setWriteBuffer(int size) {
        setWriteBufferSize(size);
    }

    /**
     * Same as {@link #getWriteBufferSize()}.
     * @return The write buffer size.
     */
    public int getWriteBuffer() {
        return getWriteBufferSize();
    }

    /**
     * Sets the write buffer size. <B>0</B> lets the session
     * designate the size.
     * @param bufferSize The size to set.
     * @throws IllegalArgumentException if size is negative.
     */
    public void setWriteBufferSize(int bufferSize) {
        Assert.isTrue(bufferSize > 0 ||
                        bufferSize == 0,
                        messages[5] + bufferSize);
        writeBufferSize = bufferSize;
    }

    /**
     * Gets the write buffer size.
     * @return The write buffer size.
     */
    public int getWriteBufferSize() {
        return writeBufferSize;
    }

    /**
     * Sets the read buffer size. <B>0</B> lets the session
     * designate the size.
     * @param bufferSize The size to set.
     * @throws IllegalArgumentException if size is negative.
     */
    public void setReadBufferSize(int bufferSize) {
        Assert.isTrue(bufferSize > 0 ||
                        bufferSize == 0,
                        messages[5] + bufferSize);
        readBufferSize = bufferSize;
    }

    /**
     * Gets the read buffer size.
     * @return The read buffer size.
     */
    public int getReadBufferSize() {
        return readBufferSize;
    }

    /**
     * @param encodingMethod the encoding to use
     */
    public void setEncoding(String encodingMethod) {
        Assert.notNull(encodingMethod);
        encoding = encodingMethod;
    }

    /**
     * @return the encoding in use
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Activates or deactivates debug logging.
     */
    public synchronized void setDebugEnabled(boolean enabled) {
        Logger.Level level = enabled ?
                Logger.Level.FINE : Logger.Level.OFF;
        settings.setLogLevel(level);
        logger.setLevel(level);
    }

    /**
     * Sets the <CODE>PrintStream</CODE> for debugging messages.
     * @param logStream The stream receiving the logging messages.
     * @throws IllegalStateException If the client is connected.
     */
    public synchronized void setLogStream(PrintStream logStream) {
        if (isConnected()) {
            throw new IllegalStateException(messages[23]);
        }
        logger.close();
        settings.setLogStream(logStream);
        logger = settings.createLogger();
    }

    /**
     * Returns the logging <CODE>PrintStream</CODE> of this client.
     * @return The logging stream.
     */
    public synchronized PrintStream getLogStream() {
        return logger.getStream();
    }

    /**
     * Checks if the client is connected to the remote server.
     */
    public synchronized boolean isConnected() {
        return session != null && !session.isClosed();
    }

    /**
     * Connects to the remote host. After the first failed attempt the
     * settings are changed and the connection is tried once more.
     * @throws RenameException if an error occurs during the connection
     * process.
     */

    public synchronized void connect() throws RenameException {
        if (isConnected()) {
            return;
        }

        try {
            ConnectionParameters connectionInformation = connection.getConnectionParameters();
            connectionInformation.setSendBuffer(sendBuffer);
            connectionInformation.setReceiveBuffer(receiveBuffer);

            ClientAuth auth = connection.getAuth();

            session = settings.connect(connectionInformation, auth);
            String home = ((ClientSession) session).getRealPath("");
            remoteDir = session.getNode(home);
            logger.info(messages[28] + connection.getHost());
            notifyListeners(new ConnectedEvent(this, connection.getHost()));

        } catch (NamedValue ex) {
            logger.error(ex.getMessage());
            throw ex;
        } catch (Exception x) {
            if (x instanceof RenameException &&
                    ((RenameException) x).getReason() != null &&
                    ((RenameException) x).getReason() instanceof FatalException) {
                logger.error(x.getMessage());
                throw (RenameException) x;
            }

            connectAttempts++;

            if (connectAttempts != 1) {
                logger.error(x.getMessage());
                throw x instanceof RenameException ? (RenameException) x : new RenameException(x.getMessage(), x);
            }

            settings.setVersion(3);
            settings.setStrictMode(false);

            disconnect();
            connect();

        }
    }


    /**
     * Disconnects the client from the remote host.
     * Does nothing if the client is not connected.
     */
    public synchronized void disconnect() {
        if (!isConnected()) {
            return;
        }
        ((ClientSession) session).close();
        logger.info(messages[6]);
        notifyListeners(new DisconnectedEvent(this, connection.getHost()));

    }

    /**
     * Gets the current remote directory of this client.
     * @return The path of the current remote directory.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized String getCurrentDirectory() {
        ensureConnected();
        return remoteDir.getPath();
    }

    /**
     * Changes the current remote directory.
     * @param newPath Path of the new directory, relative or absolute.
     * @throws RenameException if the path is not a directory or the
     * request fails.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized void changeDirectory(String newPath) throws RenameException {
        Assert.isValidString(newPath);
        ensureConnected();

        try {
            String resolved = PathUtils.resolve(remoteDir.getPath(), newPath);
            AttributeRequest handler = protocolRegistry.getAttributeRequest(((ClientSession) session).getVersion());
            handler.setPath(decodeChars(resolved));
            handler.execute((ClientSession) session);
            if (handler.getBoolean() == null || !handler.getBoolean().booleanValue()) {
                throw new RenameException(messages[17] + newPath +
                        messages[10]);
            }
            this.remoteDir = session.getNode(resolved);
            notifyListeners(new ChangeDirectoryEvent(this, getCurrentDirectory()));
        } catch (Exception e) {
            throw e instanceof RenameException ? (RenameException) e : new RenameException(e.getMessage(), e);
        }

    }

    /**
     * Changes the current remote directory to the home directory.
     * @throws RenameException if the directory cannot be changed.
     */
    public synchronized void changeToHome() throws RenameException {
        changeDirectory(messages[1]);
    }

    /**
     * Returns the local root directory of this client.
     * @return The local root directory.
     */
    public synchronized File getLocalRoot() {
        return new File(localRoot.getPath());
    }

    /**
     * Sets a new local root directory.
     * @param newRoot the new local root.
     * @throws IllegalArgumentException if <CODE>newRoot</CODE>
     * does not represent an existing directory.
     */
    public synchronized void setLocalRoot(File newRoot) {
        Assert.isTrue(newRoot.exists(), messages[11]);
        Assert.isTrue(newRoot.isDirectory(), newRoot +
                messages[10]);
        localRoot = localFileSystem.getNode(newRoot.getPath());
    }

    /**
     * Lists the entries of the current remote directory.
     * @return An Enumeration of the entries.
     * @throws RenameException if the listing fails.
     */
    public synchronized Enumeration list() throws RenameException {
        return listMatching(messages[8]);
    }

    /**
     * Lists the entries of the current remote directory that match
     * the given filter.
     * @param filter The wildcard filter.
     * @return An Enumeration of the matching entries.
     * @throws RenameException if the listing fails.
     */
    public synchronized Enumeration listMatching(String filter) throws RenameException {
        return listRemote(new WildcardFilter(filter));
    }

    /**
     * Returns the entries of the current remote directory as a
     * delimited string.
     * @return The listing.
     * @throws RenameException if the listing fails.
     */
    public synchronized String getListing() throws RenameException {
        return getListingMatching(messages[8]);
    }

    /**
     * Returns the entries of the current remote directory matching the
     * given filter as a delimited string.
     * @return The listing.
     * @throws RenameException if the listing fails.
     */
    public synchronized String getListingMatching(String wildcardMask) throws RenameException {
        String delimiter = messages[20];
        final StringBuffer buff = new StringBuffer();
        final Enumeration matchingEntries = listMatching(wildcardMask);
        while (matchingEntries.hasMoreElements()) {
            buff.append(matchingEntries.nextElement()).append(delimiter);
        }

        return buff.toString();
    }

    /**
     * Lists the names of the entries of the current remote directory.
     * @return An Enumeration of String entries.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     * @throws RenameException if the listing fails.
     */
    public synchronized Enumeration listDirectory() throws RenameException {
        return listDirectoryMatching(messages[8]);
    }

    /**
     * Lists the names of the entries of the current remote directory
     * that match the given filter.
     * @param filter The wildcard filter.
     * @return An Enumeration of String entries.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     * @throws RenameException if the listing fails.
     */
    public synchronized Enumeration listDirectoryMatching(String filter) throws RenameException {
        Assert.notNull(filter);
        ensureConnected();

        try {
            FileNode[] entries = remoteDir.list(new WildcardFilter(filter));
            Vector entryList = new Vector(entries.length);
            for (int i = 0; i < entries.length; i++) {
                entryList.add(entries[i].getName());
            }

            notifyListeners(new ListingEvent(this, entryList.elements()));
            return entryList.elements();
        } catch (TransferEndpoints x) {
            throw ExceptionTranslator.translate(x, remoteDir.getName());
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        }
    }


    /**
     * Lists the entries of the local root matching the given filter
     * as an enumeration of Files. Listing errors yield an empty enumeration.
     * @param filter The wildcard filter.
     * @return An Enumeration of File entries.
     */
    public synchronized Enumeration listLocal(String filter) {
        Vector entryList = new Vector();

        try {
            FileNode[] entries = localRoot.list(new WildcardFilter(filter));
            for (int i = 0; i < entries.length; i++) {
                entryList.add(new File(entries[i].getPath()));
            }
        } catch (IOException x) {
        }
        return entryList.elements();
    }

    /**
     * Lists the entries of the local root as an enumeration of Files.
     * @return An Enumeration of File entries.
     */
    public synchronized Enumeration listLocalRoot() {
        return listLocal(messages[8]);
    }

    /**
     * Creates a directory in the current remote directory.
     * @param directoryName The directory to create.
     * @throws RenameException if the directory cannot be created.
     */
    public synchronized void makeDirectory(String directoryName) throws RenameException {
        Assert.isValidString(directoryName);

        try {
            FileNode directory = session.getNode(
                    PathUtils.resolve(remoteDir.getPath(), directoryName));
            directory.mkdir();
            notifyListeners(new CreateDirectoryEvent(this, directoryName, remoteDir.getPath()));
        } catch (TransferEndpoints x) {
            throw ExceptionTranslator.translate(x, directoryName);
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        }
    }

    /**
     * Create a path on the remote host.
     * @param pathToBuild Path to build.
     * @throws RenameException if there is an error creating the path on
     * the remote host.
     */
    public synchronized void createPath(String pathToBuild) throws RenameException {
        String savedCWD = getCurrentDirectory();

        // if the current directory is the prefix of the path to create, remove it
        if (pathToBuild.startsWith(savedCWD)) {
            pathToBuild = pathToBuild.substring(savedCWD.length());
        }
        else if (pathToBuild.startsWith("")) {
            changeDirectory("");
        }
        StringTokenizer st = new StringTokenizer(pathToBuild, "");
        while (st.hasMoreElements()) {
            boolean foundMatch = false;
            String token = (String) st.nextElement();
            try {
                Enumeration children = list();
                while (children.hasMoreElements()) {
                    if (((NodeBase) children.nextElement()).getName().equals(token)) {
                        foundMatch = true;
                        break;
                    }
                }
                if (foundMatch) {
                    changeDirectory(token);
                } else {
                    makeDirectory(token);
                    changeDirectory(token);
                }
            } catch (RenameException e) {
                throw e;
            }
        }
        changeDirectory(savedCWD);
    }

    /**
     * Creates a directory below the local root, if it does not exist.
     * @param remoteDir The directory path to create locally.
     * @return The local directory.
     */
    public synchronized File ensureLocalDirectory(String remoteDir) {
        Assert.isValidString(remoteDir);
        remoteDir = StringTools.replace(
                StringTools.replace(remoteDir, messages[21], ""),
                messages[22], "");
        File dir = new File(localRoot.getPath(), remoteDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Removes a directory from the current remote directory.
     * @param directoryName The name of the directory to delete.
     * @throws RenameException if the directory cannot be removed.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized void removeDirectory(String directoryName) throws RenameException {
        removeEntry(directoryName, false);
        notifyListeners(new DeleteDirectoryEvent(this, directoryName, remoteDir.getPath()));
    }

    /**
     * Remove a remote file or a remote directory.
     * @param entry Remote file name or remote directory name to be removed.
     * @param recursive If this parameter is <CODE>true</CODE>, the directory is removed
     * together with its contents.
     */
    public synchronized void removeEntry(String entry, boolean recursive) throws RenameException {
        Assert.notNull(entry);
        ensureConnected();

        String target = PathUtils.resolve(remoteDir.getPath(), entry);
        FileNode toRemove = session.getNode(target);

        try {
            if (recursive) {
                removeRecursively(toRemove);
            } else {
                toRemove.delete();
                notifyListeners(new DeleteDirectoryEvent(this, target, remoteDir.getPath()));
            }
        } catch (TransferEndpoints x) {
            throw ExceptionTranslator.translate(x, target);
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        }
    }

    /**
     * Returns the <CODE>boolean</CODE> attribute of the given remote path.
     * @param pathname The remote path.
     * @return The attribute value.
     * @throws RenameException if the request fails or returns no value.
     * @see #getIntegerAttribute
     * @see #getLongAttribute
     * @see #getDateAttribute
     */
    public boolean getBooleanAttribute(String pathname) throws RenameException {
        Boolean result = getAttributes(pathname).getBoolean();
        if (result == null) {
            throw new RenameException(messages[4]);
        }
        return result.booleanValue();
    }

    /**
     * Returns the <CODE>int</CODE> attribute of the given remote path.
     * @param pathname The remote path.
     * @return The attribute value.
     * @throws RenameException if the request fails or returns no value.
     * @see #getBooleanAttribute
     * @see #getLongAttribute
     * @see #getDateAttribute
     */
    public synchronized int getIntegerAttribute(String pathname) throws RenameException {
        Integer result = getAttributes(pathname).getInteger();
        if (result == null) {
            throw new RenameException(messages[3]);
        }
        return result.intValue();
    }

    /**
     * Sets the <CODE>int</CODE> attribute of the given remote path.
     * @param pathname The remote path.
     * @param type The attribute value.
     * @throws RenameException if the request fails.
     */
    public void setIntegerAttribute(String pathname, int type) throws RenameException {
        Assert.isValidString(pathname);
        AttributeSetter setter = protocolRegistry.getAttributeSetter(((ClientSession) session).getVersion());
        setter.setPath(decodeChars(PathUtils.resolve(remoteDir.getPath(), pathname)));
        setter.setValue(type);
        setter.execute((ClientSession) session);
    }

    /**
     * Sets the send buffer size used for the next connection.
     * @param bufferSize the send buffer size.
     */
    public synchronized void setSendBuffer(int bufferSize) {
        this.sendBuffer = bufferSize;
    }

    /**
     * Sets the receive buffer size used for the next connection.
     * @param bufferSize the receive buffer size.
     */
    public synchronized void setReceiveBuffer(int bufferSize) {
        this.receiveBuffer = bufferSize;
    }

    /**
     * Returns the <CODE>Date</CODE> attribute of the given remote path.
     * @param pathname The remote path.
     * @return The attribute value.
     * @throws RenameException if the request fails or returns no value.
     * @see #getIntegerAttribute
     * @see #getBooleanAttribute
     * @see #getLongAttribute
     */
    public synchronized Date getDateAttribute(String pathname) throws RenameException {
        Date result = getAttributes(pathname).getDate();
        if (result == null) {
            throw new RenameException(messages[7]);
        }
        return result;
    }

    /**
     * Returns the <CODE>long</CODE> attribute of the given remote path.
     * @param pathname The remote path.
     * @return The attribute value.
     * @throws RenameException if the request fails or returns no value.
     * @see #getDateAttribute
     * @see #getIntegerAttribute
     * @see #getBooleanAttribute
     */
    public synchronized long getLongAttribute(String pathname) throws RenameException {
        Long result = getAttributes(pathname).getLong();
        if (result == null) {
            throw new RenameException(messages[0]);
        }
        return result.longValue();
    }

    /**
     * Returns an <CODE>InputStream</CODE> reading the remote file
     * starting at offset <CODE>start</CODE>.
     * @param pathname The remote file.
     * @param start The offset to start reading from.
     * @return The input stream.
     * @throws RenameException if the stream cannot be created.
     */
    public InputStream openInputStream(String pathname, long start) throws RenameException {
        try {
            FileNode node =
                    session.getNode(
                            PathUtils.resolve(remoteDir.getPath(), pathname));
            return new NodeInputStream(node, start);
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        }
    }

    /**
     * Returns an <CODE>OutputStream</CODE> writing the remote file
     * starting at offset <CODE>start</CODE>.
     * @param pathname The remote file.
     * @param start The offset to start writing at.
     * @param truncate Not used.
     * @return The output stream.
     * @throws RenameException if the stream cannot be created.
     */
    public OutputStream openOutputStream(String pathname,
                                         long start, boolean truncate)
            throws RenameException {
        try {
            FileNode node = session.getNode(PathUtils.resolve(remoteDir.getPath(), pathname));

            return new NodeOutputStream(node,
                    start);
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        }
    }

    /**
     * Removes the specified file from the current remote directory.
     * @param entry The name of the file to remove.
     * @throws RenameException if the file cannot be removed.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized void removeFile(String entry) throws RenameException {
        Assert.isValidString(entry);
        ensureConnected();

        String fullPath = PathUtils.resolve(remoteDir.getPath(), entry);

        try {
            FileNode toRemove = session.getNode(fullPath);
            toRemove.delete();
            notifyListeners(new DeleteFileEvent(this, entry, remoteDir.getPath()));
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        }
    }

    /**
     * Removes the entries of the current remote directory matching the
     * specified <CODE>filter</CODE>.
     * @param filter The wildcard filter.
     * @throws RenameException if an entry cannot be removed.
     */
    public synchronized void removeDirectoryContents(String filter) throws RenameException {
        Enumeration entries = listMatching(filter);
        while (entries.hasMoreElements() && !isCancelled()) {
            NodeBase entry = (NodeBase) entries.nextElement();
            String entryName = entry.getName();
            if (entry.isDirectory()) {
                removeDirectory(entryName);
            } else {
                removeFile(entryName);
            }
        }
    }

    /**
     * Renames a remote entry.
     * @param source The current name.
     * @param target The new name.
     * @throws RenameException if the entry cannot be renamed.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized void renameFile(String source, String target) throws RenameException {
        Assert.isValidString(source);
        Assert.isValidString(target);
        ensureConnected();

        FileNode from = session.getNode(
                PathUtils.resolve(remoteDir.getPath(), source));
        FileNode to = session.getNode(
                PathUtils.resolve(remoteDir.getPath(), target));
        try {
            from.renameTo(to);
            notifyListeners(new RenameEvent(this, source, target,
                    remoteDir.getPath()));
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        }
    }

    /**
     * Resolves the given path on the remote host and returns the result
     * in the configured encoding.
     * @return the resolved path.
     * @throws RenameException if the request fails.
     */
    public String decodeChars(String value) throws RenameException {
        Assert.isValidString(value);
        PathResolver resolver = protocolRegistry.getPathResolver(((ClientSession) session).getVersion());
        resolver.setPath(value);
        resolver.execute((ClientSession) session);
        return resolver.getResult(settings.getEncoding());
    }

    /**
     * Tests whether attributes of the specified <CODE>path</CODE> can
     * be requested from the remote host.
     * @return <CODE>true</CODE> if the request succeeds
     */
    public boolean validate(String path) throws RenameException {
        try {
            Assert.isValidString(path);

            AttributeRequest handler = protocolRegistry.getAttributeRequest(((ClientSession) session).getVersion());
            handler.setPath(decodeChars(path));
            handler.execute((ClientSession) session);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requests cancelation of the running operation.
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Returns whether cancelation has been requested
     * @return <CODE>true</CODE> if cancelled
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Resets the flag for cancelation.
     */
    public void resetCancel() {
        this.cancelled = false;
    }

    /**
     * Downloads a remote file into the local root.
     * @param pathname The remote file.
     * @return The local file.
     * @throws RenameException if the transfer fails.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized File downloadFile(String pathname) throws RenameException {
        return downloadFile(PathUtils.normalize(pathname), pathname);
    }

    /**
     * Downloads a remote file into the given local file.
     * @param localPath The local path.
     * @param remotePath The remote path.
     * @return The local file downloaded.
     * @throws RenameException if the transfer fails.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized File downloadFile(String localPath,
                                          String remotePath) throws RenameException {
        return downloadFile(localPath, remotePath, 0L);
    }

    /**
     * Downloads a remote file into the given output stream.
     * @param out The output stream.
     * @param srcPath The remote path.
     * @throws RenameException if the transfer fails.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized void downloadTo(OutputStream out,
                                        String srcPath) throws RenameException {
        Assert.notNull(out);
        Assert.notNull(srcPath);
        ensureConnected();

        String pathName = PathUtils.resolve(remoteDir.getPath(), srcPath);
        FileNode source = session.getNode(pathName);

        mode.download(source, out, 0L);
    }

    /**
     * Resumes downloading a remote file from the given offset.
     * @param srcPath The remote path, also used as the local path.
     * @param offset offset in the remote file to start reading at
     * @return The local file downloaded.
     * @throws RenameException if the transfer fails.
     */
    public synchronized File downloadResume(String srcPath,
                                            long offset) throws RenameException {

        return downloadFile(srcPath, srcPath, offset);

    }


    /**
     * Downloads a remote file into the given local file, starting
     * at the given offset.
     * @param localPath The local path.
     * @param remotePath The remote path.
     * @param offset offset in the remote file to start reading at
     * @return The local file downloaded.
     * @throws RenameException if the transfer fails.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized File downloadFile(String localPath,
                                          String remotePath,
                                          long offset)
            throws RenameException {
        Assert.notNull(localPath);
        Assert.notNull(remotePath);
        ensureConnected();

        String toDownload = PathUtils.resolve(remoteDir.getPath(), remotePath);
        FileNode download = session.getNode(toDownload);
        FileNode toReceive = isAbsolutePath(localPath) ?
                localFileSystem.getNode(localPath) :
                localFileSystem.getNode(localRoot, localPath);
        File destination = new File(toReceive.getPath());

        if (offset > 0) {
            mode.download(download, toReceive, offset);
            return destination;
        }

        FileOutputStream out = null;
        try {
            destination.getParentFile().mkdirs();
            out = new FileOutputStream(destination);
            mode.download(download, out, offset);
        } catch (RenameException x) {
            throw x;
        } catch (Exception x) {
            throw x instanceof RenameException ?
                    (RenameException) x : new RenameException(x.getMessage(), x);
        } finally {
            IOTools.close(out);
        }

        return destination;
    }


    /**
     * Downloads a remote directory recursively.
     * @param directory Directory to download.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void downloadDirectory(String directory) throws RenameException {
        Assert.isValidString(directory);
        ensureConnected();

        FileNode savedRemoteDir = remoteDir;
        FileNode savedLocalRoot = localRoot;
        try {
            changeDirectory(PathUtils.resolve(remoteDir.getPath(), directory));
            setLocalRoot(ensureLocalDirectory(directory));
            Enumeration entries = list();
            while (entries.hasMoreElements() && !isCancelled()) {
                FileNode entry = (FileNode) entries.nextElement();
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    downloadDirectory(entryName);
                } else {
                    downloadFile(entryName);
                }
            }
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        } finally {
            remoteDir = savedRemoteDir; //restore the current dir
            localRoot = savedLocalRoot; //restore the local root dir.
        }
    }

    /**
     * Downloads a remote directory, retrying in case of error.
     * @param path path of the remote directory.
     * @param retries number of retry attempts in case of error.
     * @throws RenameException If it failed.
     */
    public synchronized void downloadFile(String path, int retries) throws RenameException {
        downloadWithRetries(path, retries, 0);
    }

    /**
     * Downloads a remote directory, retrying in case of error.
     * @param path path of the remote directory.
     * @param retries number of retry attempts in case of error.
     * @param retryInt seconds to wait before a retry.
     * @throws RenameException If it failed.
     */
    public synchronized void downloadWithRetries(String path, int retries, int retryInt)
            throws RenameException {

        String savedCWD = getCurrentDirectory();
        changeDirectory(path);
        File savedRoot = getLocalRoot();

        boolean downloadComplete = false;
        String dir = FileTools.getDirectoryName(path);
        if (!dir.equals(messages[1])) {
            setLocalRoot(ensureLocalDirectory(dir));
        }

        Vector files = collectRemoteFiles(path);
        createLocalDirectories(collectEmptyDirectories(path), new File(path));

        //retry until the transfer completes or the attempts are used up
        String pwd = getCurrentDirectory();
        File lroot = getLocalRoot();
        for (int i = 0; i <= retries; i++) {
            try {
                downloadFiles(pwd, lroot, files);
                downloadComplete = true;
            } catch (Exception e) {
                if (i >= retries) {
                    throw e instanceof RenameException ?
                            (RenameException) e : new
                            RenameException(e.getMessage(), e);
                } else if (i < retries) {
                    try {
                        Thread.sleep(retryInt * 1000);
                    } catch (InterruptedException x) {
                    }
                }
                disconnect();
                connect();
            }

            if (downloadComplete) {
                changeDirectory(savedCWD);
                setLocalRoot(savedRoot);
                break;
            }
        }
    }

    //downloads the remaining files; each file is removed from the list once transferred
    private void downloadFiles(String pwd, File lroot, Vector files) throws IOException, RenameException {

        File remoteDir = new File(pwd);

        while (files.size() > 0 && !isCancelled()) {
            changeDirectory(pwd);
            setLocalRoot(lroot);
            String remotePath =
                    (String) files.elementAt(0);
            File toDownload = new File(remotePath);

            String relativePath =
                    FileTools.getRelativePath(remoteDir, toDownload);
            if (relativePath != null && !relativePath.equals("")) {
                changeDirectory(relativePath);
                setLocalRoot(ensureLocalDirectory(relativePath));
            }
            downloadFile(toDownload.getName());
            files.remove(0);
            toDownload = null;
        }
    }

    /**
     * Downloads the named files from the current remote directory.
     * @param entryNames Names of the files to download.
     * @throws RenameException if a transfer fails.
     */

    public synchronized void downloadEntries(Enumeration entryNames) throws RenameException {
        Assert.notNull(entryNames);
        ensureConnected();

        while (entryNames.hasMoreElements() && !isCancelled()) {
            downloadFile((String) entryNames.nextElement());
        }
    }

    /**
     * Downloads the files of the current remote directory matching
     * the specified filter.
     * @param filter The wildcard filter.
     * @throws RenameException if a transfer fails.
     */
    public synchronized void downloadFilesMatching(String filter) throws RenameException {
        Assert.notNull(filter);
        ensureConnected();

        Vector matchingFiles = new Vector();
        Enumeration entries = listMatching(filter);
        while (entries.hasMoreElements()) {
            FileNode entry = (FileNode) entries.nextElement();
            try {
                if (!entry.isDirectory()) {
                    matchingFiles.add(entry.getName());
                }
            } catch (TransferEndpoints x) {
                throw ExceptionTranslator.translate(x, entry.getName());
            } catch (IOException x) {
                throw new RenameException(x.getMessage(), x);
            }
        }

        downloadEntries(matchingFiles.elements());
    }

    /**
     * Uploads the given bytes to a remote file.
     * @param dBuff The data to upload.
     * @param pathname The remote file.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadBytes(byte[] dBuff, String pathname)
            throws RenameException {
        uploadBytes(dBuff, pathname, false);
    }


    /**
     * Uploads the contents of a stream to a remote file.
     * @param in The data to upload.
     * @param pathName The remote file.
     * @param append <code>true</code> to continue after the existing
     * remote data
     * @throws RenameException if the transfer fails.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized void uploadStream(InputStream in,
                                          String pathName,
                                          boolean append)
            throws RenameException {
        Assert.notNull(pathName);

        ensureConnected();
        String toUpload = PathUtils.resolve(remoteDir.getPath(), pathName);
        FileNode upload = session.getNode(toUpload);
        long location = getResumeOffset(upload, append);

        mode.upload(in, upload, location);
    }

    /**
     * Uploads the contents of a stream to a remote file.
     * @param in The data to upload.
     * @param pathname The remote file.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadStream(InputStream in,
                                          String pathname)
            throws RenameException {
        uploadStream(in, pathname, false);
    }

    /**
     * Uploads the given bytes to a remote file.
     * @param dBuff The data to upload.
     * @param pathname The remote file.
     * @param append <code>true</code> to continue after the existing
     * remote data
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadBytes(byte[] dBuff,
                                         String pathname, boolean append)
            throws RenameException {
        Assert.notNull(dBuff);

        final InputStream in = new ByteArrayInputStream(dBuff);
        uploadStream(in, pathname, append);
    }

    /**
     * Uploads a local file or directory under its own name.
     * @param src The file to send.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadFile(File src) throws RenameException {
        uploadFile(src, false);
    }

    /**
     * Uploads a local file. If a suffix is given, the file is first
     * uploaded under its name plus the suffix and then renamed to its name.
     * @param suffix suffix for the temporary name, may be empty.
     * @param src The local file to send.
     * @throws RenameException if the transfer fails.
     */

    public synchronized void uploadFileAs(String suffix,
                                          File src) throws
            RenameException {

        if (!StringTools.isValidString(suffix)) {
            uploadFile(src, false);
        } else {
            String uploadName = suffix.startsWith(
                    "") ? src.getName() + suffix :
                    src.getName() + "" + suffix;
            uploadFileNamed(src, uploadName);
            if (!cancelled) {
                String localName = src.getName();
                removeFile(localName);
                renameFile(uploadName, localName);
            }
        }
    }

    /**
     * Uploads a local file under its own name.
     * @param src The local file to send.
     * @param append <CODE>true</CODE> to continue after the existing
     * remote data.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadFile(File src,
                                        boolean append) throws RenameException {
        Assert.notNull(src);

        uploadFileNamed(src, src.getName(), append);
    }

    /**
     * Uploads a local file under the given remote name.
     * @param src The local file to send.
     * @param remoteName The remote name.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadFileNamed(File src,
                                             String remoteName) throws RenameException {
        uploadFileNamed(src, remoteName, false);
    }

    public synchronized void uploadFileNamed(File src,
                                             String remoteName, boolean append)
            throws RenameException {
        if (src.isDirectory()) {
            uploadDirectory(src, remoteName);
        } else {
            FileInputStream in = null;
            try {
                in = new FileInputStream(src);
                uploadStream(in, remoteName, append);
            } catch (IOException x) {
                throw new RenameException(x.getMessage(), x);
            } finally {
                IOTools.close(in);
            }
        }
    }

    /**
     * Uploads a local file or directory given by its path.
     * @param src The local path.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadPath(String src) throws RenameException {
        uploadPath(src, false);
    }

    /**
     * Uploads a local file or directory given by its path.
     * @param src The local path.
     * @param append <CODE>true</CODE> to continue after the existing
     * remote data.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadPath(String src, boolean append)
            throws RenameException {
        uploadPathAs(src,
                isAbsolutePath(src) ? new File(src).getName() : src,
                append);
    }

    /**
     * Uploads a local file or directory under the given remote name.
     * @param src The local path.
     * @param dst The remote name.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadPathAs(String src, String dst)
            throws RenameException {
        uploadPathAs(src, dst, false);
    }

    /**
     * Uploads a local file or directory under the given remote name.
     * Relative paths are resolved against the local root.
     * @param src The local path.
     * @param dst The remote name.
     * @param append <CODE>true</CODE> to continue after the existing
     * remote data.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadPathAs(String src, String dst, boolean append) throws RenameException {
        File local = isAbsolutePath(src) ? new File(src) :
                new File(this.localRoot.getPath(), src);
        uploadFileNamed(local, dst, append);
    }

    /**
     * Resumes uploading a local file from the given offset.
     * @param src The local file.
     * @param offset The offset to start at.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadFile(File src, long offset) throws RenameException {
        uploadFileResume(src, src.getName(), offset);
    }

    /**
     * Resumes uploading a local file to the given remote path from
     * the given offset.
     * @param src The local file.
     * @param pathName The remote path.
     * @param offset The offset to start at.
     * @throws RenameException if the transfer fails.
     * @throws IllegalArgumentException if <CODE>src</CODE> is null
     * or a directory.
     */
    public synchronized void uploadFileResume(File src, String pathName,
                                              long offset) throws RenameException {

        Assert.notNull(src);
        Assert.isTrue(!src.isDirectory(),
                messages[9]);

        FileNode upload = localFileSystem.getNode(src.getPath());
        String toUpload = PathUtils.resolve(remoteDir.getPath(), pathName);
        FileNode target = session.getNode(toUpload);
        mode.upload(upload, target, offset);
    }

    /**
     * Resumes uploading a local file from the given offset.
     * @param src The local path, also used as the remote path.
     * @param offset The offset to start at.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadResume(String src,
                                          long offset)
            throws RenameException {

        uploadResume(src, src, offset);
    }

    /**
     * Resumes uploading a local file to the given remote path from
     * the given offset. Relative paths are resolved against the local root.
     * @param src The local path.
     * @param pathname The remote path.
     * @param place The offset to start at.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadResume(String src,
                                          String pathname,
                                          long place)
            throws RenameException {

        File local = this.isAbsolutePath(src) ? new File(src) :
                new File(this.localRoot.getPath(), src);
        uploadFileResume(local, pathname, place);
    }

    /**
     * Uploads a local directory under its own name.
     * @param src The directory to send.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadDirectory(File src) throws RenameException {
        uploadDirectory(src, src.getName(), null);
    }

    /**
     * Uploads a local directory, retrying in case of error.
     * @param src directory to send.
     * @param retries Number of retries to perform.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadDirectory(File src, int retries) throws RenameException {
        uploadDirectoryWithRetries(src, retries, null);
    }

    /**
     * Uploads a local directory, retrying in case of error.
     * @param src Directory to send.
     * @param retries Number of retries to perform.
     * @param suffix suffix for temporary file names. This parameter may be <b>null</b>.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadDirectoryWithRetries(File src, int retries, String suffix)
            throws RenameException {
        uploadDirectoryWithRetries(src, retries, 0, suffix);
    }

    /**
     * Uploads a local directory, retrying in case of error.
     * @param src Directory to send.
     * @param retries Number of retries to perform.
     * @param retryInt seconds to wait before a retry.
     * @param suffix suffix for temporary file names. This parameter may be <b>null</b>.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadDirectoryWithRetries(File src, int retries, int retryInt, String suffix)
            throws RenameException {
        Assert.notNull(src);
        Assert.isTrue(src.exists(), src + messages[14]);
        Assert.isTrue(src.isDirectory(), src +
                messages[10]);
        ensureConnected();

        String savedCWD = getCurrentDirectory();
        if (!src.exists()) {
            throw new RenameException(messages[15] +
                    src.getAbsolutePath() + messages[16]);
        }

        boolean uploadComplete = false;
        makeDirectory(src.getName());
        changeDirectory(src.getName());
        File savedLocalRoot = getLocalRoot();
        setLocalRoot(src);

        Vector files = FileTools.listFiles(src);
        String pwd = getCurrentDirectory();

        // ensure that empty directories will be created as well
        createRemotePaths(FileTools.getEmptyDirList(src), src);

        //retry until the transfer completes or the attempts are used up
        for (int i = 0; i <= retries; i++) {
            try {
                uploadDirectoryFiles(pwd, suffix, files, src);
                uploadComplete = true;
            } catch (Exception e) {
                if (i >= retries) {
                    throw e instanceof RenameException ?
                            (RenameException) e : new
                            RenameException(e.getMessage(), e);
                } else if (i < retries) {
                    try {
                        Thread.sleep(retryInt * 1000);
                    } catch (InterruptedException x) {
                    }
                }
                disconnect();
                connect();
            }

            if (uploadComplete) {
                changeDirectory(savedCWD);
                setLocalRoot(savedLocalRoot);
                break;
            }
        }
    }

    //uploads the remaining files; each file is removed from the list once transferred
    private void uploadDirectoryFiles(String pwd, String suffix,
                                      Vector files, File src) throws RenameException, IOException {

        while (files.size() > 0 && !isCancelled()) {
            changeDirectory(pwd);
            String localPath = (String) files.elementAt(0);
            File toUpload = new File(localPath);

            String relativePath =
                    FileTools.getRelativePath(src, toUpload);
            if (StringTools.isValidString(relativePath)) {
                createPath(pwd + relativePath);
            } else {
                relativePath = pwd;
            }

            changeDirectory(relativePath);
            if (toUpload.isFile()) {
                uploadFileAs(suffix, toUpload);
            }
            files.remove(localPath);
        }
    }

    /**
     * Uploads a local directory under the given name into the
     * current remote directory.
     * @param src directory to send.
     * @param name remote name of the directory.
     * @throws RenameException if the transfer fails.
     */
    private synchronized void uploadDirectory(File src,
                                              String name) throws RenameException {

        uploadDirectory(src, name, null);
    }

    /**
     * Uploads a local directory recursively under the given name into the
     * current remote directory.
     * @param src directory to send.
     * @param name remote name of the directory.
     * @param suffix suffix for temporary file names. This parameter may be <b>null</b>.
     * @throws RenameException if the transfer fails.
     */
    public synchronized void uploadDirectory(File src,
                                             String name,
                                             String suffix) throws RenameException {
        Assert.notNull(src);
        Assert.isTrue(src.exists(), src + messages[14]);
        Assert.isTrue(src.isDirectory(), src +
                messages[10]);

        Assert.notNull(name);
        ensureConnected();

        FileNode savedRemoteDir = remoteDir;
        FileNode savedLocalRoot = localRoot;

        try {
            //create a node referencing a directory on the remote file system
            FileNode root = session.getNode(remoteDir, name);
            if (!root.exists()) { //create the dir
                root.mkdir();
            }

            changeDirectory(name); //update the current dir
            setLocalRoot(src); //update the local dir
            Enumeration localFiles = listLocal(messages[19]);

            while (localFiles.hasMoreElements() && !isCancelled()) {
                File entry = (File) localFiles.nextElement();
                if (entry.isDirectory()) {
                    uploadDirectory(entry,
                            entry.getName(), suffix);
                } else {
                    uploadFileAs(suffix, entry);
                }
            }

        } catch (RenameException x) {
            throw x;
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        } finally {
            remoteDir = savedRemoteDir; //restore current dir
            localRoot = savedLocalRoot; //restore local root
        }
    }

    /**
     * Uploads the given local paths.
     * @param entries The local paths to send.
     * @throws RenameException if a transfer fails.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized void uploadEntries(Enumeration entries)
            throws RenameException {
        Assert.notNull(entries);
        ensureConnected();

        while (entries.hasMoreElements() && !isCancelled()) {
            uploadPath((String) entries.nextElement());
        }
    }

    /**
     * Uploads the files of the local root matching the specified
     * filter.
     * @param filter The wildcard filter.
     * @throws RenameException if a transfer fails.
     * @throws IllegalStateException if the client is not connected to
     * a remote host.
     */
    public synchronized void uploadLocalFiles(String filter)
            throws RenameException {
        Assert.notNull(filter);
        ensureConnected();

        Vector files = new Vector();
        Enumeration entries = listLocal(filter);
        while (entries.hasMoreElements()) {
            File entry = (File) entries.nextElement();
            if (!entry.isDirectory()) {
                files.add(entry.getName());
            }
        }

        uploadEntries(files.elements());
    }

    /**
     * Returns the server information kept by the configured server
     * verifier, or <CODE>null</CODE> if the verifier keeps none.
     * @return The server information or <CODE>null</CODE>.
     */
    public ServerInfo getServerInfo() {
        final ServerVerifier verifier =
                settings.getTransport().getConfiguration().getServerVerifier();
        return verifier instanceof RecordingServerVerifier ?
                ((RecordingServerVerifier) verifier).getServerInfo() : null;
    }

    /**
     * Notify all registered listeners.
     * @param event Event to dispatch to all listeners.
     */
    private void notifyListeners(ClientEvent event) {
        for (ClientListener listener : (LinkedList<ClientListener>) listeners) {
            event.dispatch(listener);
        }
    }

    /**
     * Returns the offset for continuing an upload: the size of the
     * existing remote file when appending, else 0.
     */

    private static long getResumeOffset(FileNode target,
                                        boolean append) throws
            RenameException {

        try {
            return append && target.exists() ?
                    target.length() : 0L;
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        }
    }

    /**
     * Returns whether the specified path is an absolute local path.
     * @param path The path to check.
     * @return <CODE>true</CODE> if the path is absolute.
     */
    private boolean isAbsolutePath(String path) {
        boolean hasHomeFlag = path.startsWith("");
        boolean hasDriveLetter =
                path.length() > 2 &&
                        Character.isLetter(path.charAt(0)) &&
                        path.charAt(1) == ':' &&
                        (path.charAt(2) == '\\' ||
                                path.charAt(2) == '/');
        boolean hasSeparatorPrefix =
                path.startsWith(messages[13]);
        boolean hasSeparator =
                path.indexOf(messages[12]) >= 0;
        boolean hasRelativeFlag =
                path.startsWith(messages[1]) ||
                        path.startsWith("");
        return (hasHomeFlag ||
                hasDriveLetter ||
                hasSeparatorPrefix || hasSeparator) &&
                !hasRelativeFlag;
    }

    /**
     * Tests whether a remote directory is empty.
     * @param entry The remote directory to test.
     * @return true if the directory has no entries besides the
     * skipped names.
     */

    private boolean isEmptyDirectory(FileNode entry) throws
            RenameException {

        boolean result = true;
        String savedDir = getCurrentDirectory();
        changeDirectory(entry.getName());
        Enumeration entries = list();
        while (entries.hasMoreElements()) {
            FileNode child = (FileNode) entries.nextElement();
            if (!child.getName().equals("") &&
                    !child.getName().equals(messages[1])) {
                result = false;
                break;
            }
        }
        changeDirectory(savedDir);

        return result;
    }

    /**
     * Collects the empty directories below the current remote directory
     * recursively.
     * @param dirName prefix for the collected paths.
     * @return The collected directory paths.
     * @throws RenameException if the listing fails.
     */

    private Vector collectEmptyDirectories(String dirName)
            throws RenameException {

        Vector result = new Vector();
        Enumeration entries = list();
        try {
            while (entries.hasMoreElements()) {
                FileNode entry = (FileNode) entries.nextElement();
                if (!entry.isDirectory() ||
                        entry.getName().equals("") ||
                        entry.getName().equals(messages[1])) {
                    continue; //not of interest
                }

                if (isEmptyDirectory(entry)) {
                    result.add(
                            dirName + "" + entry.getName());
                } else {
                    String savedPwd = getCurrentDirectory();
                    changeDirectory(entry.getName());
                    result.addAll(
                            collectEmptyDirectories(
                                    dirName + "" + entry.getName()));
                    changeDirectory(savedPwd);
                }
            }
        } catch (IOException e) {
            throw new RenameException(e.getMessage(), e);
        }
        return result;
    }

    //collects the paths of all files below the current remote directory
    private Vector collectRemoteFiles(String dirName)
            throws RenameException {

        Enumeration entries = list();
        Vector result = new Vector();
        String savedPwd = getCurrentDirectory();

        while (entries.hasMoreElements()) {
            FileNode entry = (FileNode) entries.nextElement();
            try {
                if (entry.isDirectory()) {
                    if (entry.getName().equals("") ||
                            entry.getName().equals(messages[1])) {
                        continue; //not of interest
                    }

                    String savedPwd1 = getCurrentDirectory();
                    changeDirectory(entry.getName());
                    result.addAll(
                            collectRemoteFiles(
                                    savedPwd + "" +
                                            entry.getName()));
                    changeDirectory(savedPwd1);
                } else {
                    result.add(savedPwd + "" +
                            entry.getName());
                }
            } catch (IOException e) {
                throw new RenameException(e.getMessage(), e);
            }
        }
        return result;
    }

    private Enumeration listRemote(NodeFilter filter) throws RenameException {

        ensureConnected();
        try {
            FileNode[] nodeList = remoteDir.list(filter);
            Vector result = new Vector(Arrays.
                    asList(nodeList));
            notifyListeners(new ListingEvent(this,
                    result.elements()));
            return result.elements();
        } catch (TransferEndpoints x) {
            throw ExceptionTranslator.translate(x, remoteDir.getName());
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        }
    }

    private byte[] allocateReadBuffer() {
        if (readBufferSize != 0) {
            return new byte[readBufferSize];
        }
        //derive the size from the connection's limit
        else if (((ClientSession) session).getConnection() instanceof ClientConnection) {
            final int bSize = (int) ((ClientConnection)
                    ((ClientSession) session).getConnection()).getChannel().getLimits().getMaxReadSize() - 13;

            return new byte[bSize > 0 ? bSize : defaultBufferSize];
        } else {
            return new byte[defaultBufferSize];
        }
    }

    private byte[] allocateWriteBuffer() {
        if (writeBufferSize != 0) {
            return new byte[writeBufferSize];
        }
        //derive the size from the connection's limit
        else if (((ClientSession) session).getConnection() instanceof ClientConnection) {
            final int bSize = (int) ((ClientConnection)
                    ((ClientSession) session).getConnection()).getChannel().getLimits().getMaxWriteSize() - 45;
            return new byte[bSize > 0 ? bSize : defaultBufferSize];
        } else {
            return new byte[defaultBufferSize];
        }
    }

    //removes a remote entry together with its contents
    private void removeRecursively(FileNode entry) throws
            RenameException {

        try {
            if (!entry.isDirectory()) {
                entry.delete();
                notifyListeners(new DeleteFileEvent(this, entry.getName(),
                        entry.getParent().getPath()));
            } else {
                FileNode[] files = entry.listFiles();
                for (int i = 0; i < files.length; i++) {
                    NodeBase node = (NodeBase) files[i];
                    if (node.isDirectory()) {
                        removeRecursively(node);
                    } else {
                        node.delete();
                        notifyListeners(new DeleteFileEvent(this,
                                node.getName(),
                                node.getParent().getPath()));
                    }
                }
                entry.delete();
            }

            notifyListeners(new DeleteDirectoryEvent(this,
                    entry.getName(),
                    entry.getParent().getPath()));
        } catch (TransferEndpoints x) {
            throw ExceptionTranslator.translate(x, entry.getPath());
        } catch (IOException x) {
            throw new RenameException(x.getMessage(), x);
        }
    }

    /**
     * Ensures the client is connected
     * @throws IllegalStateException If the client is not connected.
     */
    private void ensureConnected() {
        if (!isConnected()) {
            throw new IllegalStateException(messages[2]);
        }
    }

    //retrieve file attributes for remote file
    private AttributeRequest getAttributes(String remoteName)
            throws RenameException {

        Assert.isValidString(remoteName);
        AttributeRequest handler =
                protocolRegistry.getAttributeRequest(((ClientSession) session).getVersion());
        handler.setPath(decodeChars(
                PathUtils.resolve(remoteDir.getPath(), remoteName)));
        handler.execute((ClientSession) session);
        return handler;
    }

    //create the matching remote directories below the current remote directory
    private void createRemotePaths(Vector localRootFiles, File remoteDir)
            throws RenameException {

        String savedPwd = getCurrentDirectory();
        Enumeration localDirs = localRootFiles.elements();

        while (localDirs.hasMoreElements()) {
            String localRoot = (String) localDirs.nextElement();
            File localRootFile = new File(localRoot);
            try {
                String dir = FileTools.getRelativePath(
                        remoteDir,
                        localRootFile, false);
                if (StringTools.isValidString(dir)) {
                    createPath(savedPwd + dir);
                }
            } catch (IOException x) {
                throw new RenameException(x.getMessage(), x);
            }
        }
    }

    //create the matching local directories below the local root
    private void createLocalDirectories(Vector localRootFiles, File remoteDir)
            throws RenameException {

        Enumeration localDirs = localRootFiles.elements();

        while (localDirs.hasMoreElements()) {
            String localRoot = (String) localDirs.nextElement();
            File localRootFile = new File(localRoot);

            try {
                String dir = FileTools.getRelativePath(
                        remoteDir,
                        localRootFile, false);
                if (StringTools.isValidString(dir)) {
                    ensureLocalDirectory(dir);
                }
            } catch (IOException x) {
                throw new RenameException(x.getMessage(), x);
            }
        }
    }

    static void dispatchEvent(RemoteFileClient source,
                              ClientEvent event) {
        source.notifyListeners(event);
    }

    static byte[] getReadBuffer(RemoteFileClient source) {
        return source.allocateReadBuffer();
    }

    static FileNode getRemoteDir(RemoteFileClient source) {
        return source.remoteDir;
    }

    static byte[] getWriteBuffer(RemoteFileClient source) {
        return source.allocateWriteBuffer();
    }

    static FileAttributes getSession(RemoteFileClient source) {
        return source.session;
    }

    static String getEncoding(RemoteFileClient source) {
        return source.encoding;
    }

    private static String
    decodeString(char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            char original = chars[i];
            int key = xorKeys[i % 5];
            chars[i] = (char) (original ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String value) {
        char[] xorCharArr = value.toCharArray();
        int length = xorCharArr.length;
        if (length < 2) {
            xorCharArr[0] ^= (char) 98;
        }
        return xorCharArr;
    }
}

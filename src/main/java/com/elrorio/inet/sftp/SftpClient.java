package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JFileSystem;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpAttrs;
import com.elrorio.inet.sftp.packets.SshFxpClose;
import com.elrorio.inet.sftp.packets.SshFxpData;
import com.elrorio.inet.sftp.packets.SshFxpFsetstat;
import com.elrorio.inet.sftp.packets.SshFxpFstat;
import com.elrorio.inet.sftp.packets.SshFxpHandle;
import com.elrorio.inet.sftp.packets.SshFxpInit;
import com.elrorio.inet.sftp.packets.SshFxpLstat;
import com.elrorio.inet.sftp.packets.SshFxpMkdir;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.packets.SshFxpOpen;
import com.elrorio.inet.sftp.packets.SshFxpOpendir;
import com.elrorio.inet.sftp.packets.SshFxpRead;
import com.elrorio.inet.sftp.packets.SshFxpReaddir;
import com.elrorio.inet.sftp.packets.SshFxpRealpath;
import com.elrorio.inet.sftp.packets.SshFxpRemove;
import com.elrorio.inet.sftp.packets.SshFxpRmdir;
import com.elrorio.inet.sftp.packets.SshFxpSetstat;
import com.elrorio.inet.sftp.packets.SshFxpStat;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.packets.SshFxpVersion;
import com.elrorio.inet.sftp.packets.SshFxpWrite;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SftpClient is the basic class of the SFTP protocol client-side implementation.
 * To use it you will need to provide connection over which SFTP will be performed.
 */
public class SftpClient
        implements JFileSystem {

    /**
     * Constructor signature (Connection, SftpConfiguration) that create() looks up by reflection.
     * A class passed to create() must declare a public constructor with exactly these parameter
     * types, or getConstructor fails and the failure is rethrown as an SftpException. The cache
     * fields read here are declared further down with no initializer, so they are still null when
     * this runs and are filled by classForName.
     */
    private static final Class[] PARAMETER_TYPES = {SftpClient.connectionClass == null ? (SftpClient.connectionClass = classForName("com.elrorio.inet.util.connection.Connection")) : SftpClient.connectionClass, SftpClient.sftpConfigurationClass == null ? (SftpClient.sftpConfigurationClass = classForName("com.elrorio.inet.sftp.SftpConfiguration")) : SftpClient.sftpConfigurationClass};
    /**
     * The Constant VERSION.
     */
    public static final int VERSION = 1;
    /**
     * The version.
     */
    protected int version = 0;
    /**
     * The connection.
     */
    protected Connection connection = null;
    /**
     * The reader.
     */
    protected PacketReader reader = null;
    /**
     * The writer.
     */
    protected PacketWriter writer = null;
    /**
     * The server extensions.
     */
    protected Map serverExtensions = Collections.synchronizedMap(new HashMap());
    /**
     * The logger.
     */
    protected final SftpConfiguration.SftpLogger logger;

    /**
     * Creates an instance of SFTP client
     *
     * @param clazz   the class of the SFTP client
     * @param connection connection to communicate with a server
     * @param config configuration of SFTP client
     * @return new SFTP client instance
     * @throws SftpException if Connection is of wrong type, I/O error occurred,
     * or SftpClient protocol version conflict.
     */
    public static SftpClient create(Class clazz, Connection connection, SftpConfiguration config)
            throws SftpException {
        try {
            Object[] args = new Object[]{connection, config};
            return (SftpClient) clazz.getConstructor(PARAMETER_TYPES).newInstance(args);
        } catch (InvocationTargetException e) {
            connection.close();
            Throwable targetException = e.getTargetException();
            if (targetException instanceof BadVersionException) {
                throw (BadVersionException) targetException;
            }
            throw new SftpException(e.getMessage(), e);
        } catch (Exception e) {
            connection.close();
            Exception exception = null;
            if (e instanceof SftpException) {
                exception = ((SftpException) e).getException();
            } else {
                exception = e;
            }
            throw new SftpException(e.getMessage(), exception);
        }
    }

    /**
     * This constructor neither registers packet types nor performs the version handshake;
     * subclasses that call it must do both. Only connection is checked; config is dereferenced, so
     * it must not be null either.
     */
    protected SftpClient(int version, Connection connection, SftpConfiguration config)
            throws IOException {
            Assert.notNull(connection);

        this.version = version;
        this.connection = connection;
        // If opening either stream throws, the logger is never created and started() is not
        // called.
        reader = new PacketReader(this.connection.getInputStream());
        writer = new PacketWriter(this.connection.getOutputStream());
        logger = config.createLogger();
        logger.started();
    }

    /**
     * Constructs a new SftpClient object using specified
     * preexisting connection object.
     *
     * @param connection the connection to the SFTP.
     * @param config     the configuration options for the client.
     * @throws IOException if an I/O error occurs.
     */
    public SftpClient(Connection connection, SftpConfiguration config)
            throws IOException {
            // Order matters: this() builds the reader, setupReader() needs the reader to register
            // types, and initProtocol() needs the VERSION type (2) registered to decode the
            // server's first reply. setupReader() may be overridden, and the override runs before
            // the subclass's own field initializers.
            this(VERSION, connection, config);
        setupReader();
        initProtocol();
    }

    /**
     * Sets up the reader.<p/> By default, the reader is setup as:
     * <ul>
     * <li><code>SSH_FXP_ATTRS</code>: <code>SshFxpAttrs</code>
     * <li><code>SSH_FXP_DATA</code>: <code>SshFxpData</code>
     * <li><code>SSH_FXP_HANDLE</code>: <code>SshFxpHandle</code>
     * <li><code>SSH_FXP_NAME</code>: <code>SshFxpName</code>
     * <li><code>SSH_FXP_STATUS</code>: <code>SshFxpStatus</code>
     * <li><code>SSH_FXP_VERSION</code>: <code>SshFxpVersion</code>
     * </ul>
     * <p/>
     * <p/> This method may be reimplemented by subclasses to install
     * extended packets.
     */
    protected void setupReader() {
        // Type codes follow the mapping in the Javadoc above: 105 ATTRS, 103 DATA, 102 HANDLE, 104
        // NAME, 101 STATUS, 2 VERSION.
        registerPacket(105, sshFxpAttrsClass == null ? (sshFxpAttrsClass = classForName("com.elrorio.inet.sftp.packets.SshFxpAttrs")) : sshFxpAttrsClass);
        registerPacket(103, sshFxpDataClass == null ? (sshFxpDataClass = classForName("com.elrorio.inet.sftp.packets.SshFxpData")) : sshFxpDataClass);
        registerPacket(102, sshFxpHandleClass == null ? (sshFxpHandleClass = classForName("com.elrorio.inet.sftp.packets.SshFxpHandle")) : sshFxpHandleClass);
        registerPacket(104, sshFxpNameClass == null ? (sshFxpNameClass = classForName("com.elrorio.inet.sftp.packets.SshFxpName")) : sshFxpNameClass);
        registerPacket(101, sshFxpStatusClass == null ? (sshFxpStatusClass = classForName("com.elrorio.inet.sftp.packets.SshFxpStatus")) : sshFxpStatusClass);
        registerPacket(2, sshFxpVersionClass == null ? (sshFxpVersionClass = classForName("com.elrorio.inet.sftp.packets.SshFxpVersion")) : sshFxpVersionClass);
    }

    /**
     * Registers a new packet.
     *
     * @param type         SftpPacket type.
     * @param packetClass SftpPacket class.
     */
    public void registerPacket(int type, Class packetClass) {
        reader.registerPacket(type, packetClass);
    }

    /**
     * Unregisters the packet.
     *
     * @param type SftpPacket type.
     */
    public void unregisterPacket(int type) {
        reader.unregisterPacket(type);
    }

    /**
     * Checks whether or not the reader knows the specified packet type.
     *
     * @param type SftpPacket type.
     * @return <code>true</code> if the packet is registered with the reader,
     *         <code>false</code> otherwise.
     */
    public boolean knowsPacket(int type) {
        return reader.knowsPacket(type);
    }

    /**
     * Initializes the protocol version.
     *
     * @throws SftpException
     */
    protected void initProtocol()
            throws SftpException {
        SshFxpInit init = new SshFxpInit(version);
        SftpPacket response = sendRequest(init);
        // Any first reply other than VERSION ends the session before the exception is thrown.
        if (!(response instanceof SshFxpVersion)) {
            close();
            throw new RequestException("unexpected server response", init, response);
        }

        SshFxpVersion sftpVersion = (SshFxpVersion) response;
        // Extensions are recorded only after the version has been accepted; on a mismatch the
        // session is already closed.
        assertCompatibleVersion(sftpVersion.getVersion());
        serverExtensions.putAll(sftpVersion.getExtensions());
    }

    /**
     * Indicates whether or not the client and server support the same protocol
     * version.
     *
     * @param remoteVersion the version reported by the server.
     * @throws BadVersionException if the protocol versions don't match.
     */
    protected void assertCompatibleVersion(int remoteVersion)
            throws BadVersionException {
        // Exact equality, with no negotiation: for example, a client at version 1 rejects a server
        // reporting 3.
        if (version != remoteVersion) {
            close();
            throw new BadVersionException(version, remoteVersion);
        }
    }

    /**
     * Cleans up by closing the connection, reader, and writer if it has not
     * been called yet.
     *
     * @throws Throwable if the cleanup fails.
     * @see #close()
     */
    protected void finalize()
            throws Throwable {
        if (!isClosed()) {
            close();
        }

        super.finalize();
    }

    /**
     * Closes this SFTP session by closing the connection, reader and writer.
     */
    public synchronized void close() {
        // Closing twice is a no-op. The closed state comes only from the connection, so if the
        // connection was closed elsewhere, the reader and writer are not closed here and closed()
        // is not logged.
        if (isClosed()) {
            return;
        }
        reader.close();
        writer.close();
        connection.close();

        logger.closed();
    }

    /**
     * Checks whether or not the SFTP session is closed.
     *
     * @return <code>true</code> if the session is closed, <code>false</code>
     *         otherwise.
     */
    public synchronized boolean isClosed() {
        return connection.isClosed();
    }

    /**
     * Returns the version of the SFTP protocol that the client is using.
     *
     * @return the SFTP protocol used by client.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Returns the connection object.
     *
     * @return the connection.
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * Checks whether the server reported the extension.
     *
     * @param extensionName the extension name.
     * @return <code>true</code> if the server reported the extension,
     *         <code>false</code> otherwise.
     */
    public boolean containsExtension(String extensionName) {
        return serverExtensions.containsKey(extensionName);
    }

    /**
     * Returns an array of bytes that comprise a given extension. A SFTP server
     * may report zero or more extensions that the client may use. The
     * <code>SshFxpVersion</code> packet is sent during the initialization
     * phase.
     *
     *
     * @param extensionName the extension name.
     * @return the array of bytes that comprise the extension or
     *         <code>null</code> if the specified extension doesn't exist.
     */
    public byte[] getExtension(String extensionName) {
        return (byte[]) serverExtensions.get(extensionName);
    }

    /**
     * Gets the string extension.
     *
     * @param extensionName the extension name.
     * @return the string extension.
     */
    public String getStringExtension(String extensionName) {
        byte[] ext = getExtension(extensionName);
        // Decoded with the platform default charset; an absent extension yields null, not an empty
        // string.
        return (ext != null ? new String(ext) : null);
    }

    /**
     * Gets a file object that represents a file, directory, or other file system
     * object accessed via SFTP.
     *
     * @param path a path to the remote file system object.
     * @return a newly created file object.
     */
    public JFile getFile(String path) {
        Assert.notNull(path);
        return new SftpFile(path, this);
    }

    /**
     * Gets a file object that represents a file, directory, or other file
     * system object accessed via SFTP. The file object is created based on
     * a parent and file name (the resulting file may not exist in the file
     * system).
     *
     * @param parent a path to the parent remote file system object.
     * @param fileName  a file name of the file system object.
     * @return a newly created file object.
     */
    public JFile getFile(JFile parent, String fileName) {
        Assert.notNull(parent);
        Assert.notNull(fileName);
        Assert.isTrue((parent instanceof SftpFile), "bad parent file type");
        return new SftpFile((SftpFile) parent, fileName, this);
    }

    /**
     * Gets a file object with specified file attributes that represents
     * a file, directory, or other file system object accessed via SFTP. The
     * file object is created based on a parent and file name (the resulting
     * file may not exist in the file system).
     *
     * @param parent a path to the parent remote file system object.
     * @param fileName  a file name of the file system object.
     * @param attrs     file attributes
     * @return a newly created file object with specified attributes.
     */
    public JFile getFile(JFile parent, String fileName, SftpFileAttributes attrs) {
        Assert.notNull(parent);
        Assert.notNull(fileName);
        Assert.isTrue((parent instanceof SftpFile), "bad parent file type");
        return new SftpFile((SftpFile) parent, fileName, attrs, this);
    }

    /**
     * Sends a packet and waits for response.
     *
     * @param packet the request packet.
     * @return the packet that serves in a response to the request packet.
     * @throws SftpException if I/O error occurred.
     */
    public synchronized SftpPacket sendRequest(SftpPacket packet) throws SftpException{
        // Send and receive run under one lock, so concurrent callers cannot interleave and take
        // each other's replies. The reply is simply the next packet read; no request id is
        // matched.
        Assert.notNull(packet);
        sendPacket(packet);
        return receivePacket();
    }

    /**
     * Sends a request and waits for response. An exception is thrown if the
     * server doesn't respond with an OK status.
     *
     * @param request the request packet.
     * @throws SftpException if I/O error occurred.
     */
    protected synchronized void sendStatusRequest(SftpPacket request) throws SftpException{
        // Reentrant with sendRequest's lock; the check runs on the reply to this request.
        SftpPacket response = sendRequest(request);
        assertStatusOK(request, response);
    }

    /**
     * Sends a packet.
     *
     * @param packet the packet to send.
     * @throws SftpException if an I/O error occurs.
     */
    protected void sendPacket(SftpPacket packet) throws SftpException {
        try {

            // Logged before writing, so the log shows the packet even when the write fails. An
            // SftpException passes through unchanged; anything else is wrapped.
            logger.packetSent(packet);
            writer.writePacket(packet);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw (e instanceof SftpException) ? (SftpException) e : new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Receives a packet.
     *
     * @return a packet.
     * @throws SftpException if an I/O error occurs.
     */
    protected SftpPacket receivePacket() throws SftpException{
        try {
            // Only IOException is wrapped; runtime exceptions from the reader propagate as they
            // are.
            SftpPacket packet = reader.readPacket();
            logger.packetReceived(packet);
            return packet;
        } catch (IOException exception) {
            logger.error(exception.getMessage());

            throw new SftpException (exception.getMessage(), exception);
        }
    }

    /**
     * Opens a file for processing.
     *
     * @param path          the path to the file.
     * @param openFlags     the open flags.
     * @param umask         the permission mask.
     * @param attrsTemplate the template to create the file if the <code>SSH_FXF_CREAT</code>
     *                      open flag is set.
     * @return the file handle that can be used for operations performed on files.
     * @throws SftpException if an I/O error occurs.
     */
    public byte[] open(String path, JFileOpenFlags openFlags, JAcl.Mask umask, SftpFileAttributes attrsTemplate) throws SftpException{
        SshFxpOpen request;
        request = new SshFxpOpen(path, openFlags, umask, attrsTemplate);
        return open(request);
    }

    /**
     * Performs file open operation.
     *
     * @param request the open file request.
     * @return the file handle that can be used for operations performed on files.
     * @throws SftpException if an I/O error occurs.
     */
    protected byte[] open(SshFxpOpen request) throws SftpException{
        SftpPacket response = sendRequest(request);
        // Any STATUS reply, even code 0, becomes a RequestException carrying the status code. Any
        // other non-HANDLE reply is reported as unexpected.
        assertNoError(request, response);
        SshFxpHandle handle;
        if (response instanceof SshFxpHandle) {
            handle = (SshFxpHandle) response;
            return handle.getHandle();
        } else {
            throw new RequestException("unexpected server response", request, response);
        }
    }

    /**
     * Closes a file.
     *
     * @param handle the file handle to close.
     * @throws SftpException if an I/O error occurs.
     */
    public void close(byte[] handle) throws SftpException {
        sendStatusRequest(new SshFxpClose(handle));
    }

    /**
     * Reads file data.
     *
     * @param handle the file handle.
     * @param offset the offset to start reading from.
     * @param length the number of bytes to read.
     * @return the data array. This call returns a null array if the
     *         server reports end of file.
     * @throws SftpException if an I/O error occurs.
     */
    public byte[] read(byte[] handle, long offset, int length) throws SftpException {
        SshFxpRead request = new SshFxpRead(handle, offset, length);
        SftpPacket response = sendRequest(request);

        // A STATUS reply is allowed only when it is EOF (code 1), which is signalled to the caller
        // as null rather than an empty array. Any other status code throws.
        if (response instanceof SshFxpStatus) {
            assertEofReached(request, response);
            return null;
        } else if (response instanceof SshFxpData) {
            SshFxpData data = (SshFxpData) response;
            // The server may return fewer bytes than requested; callers advance the offset by the
            // length actually returned.
            return data.getData();
        } else {
            throw new RequestException("unexpected server response", request, response);
        }
    }

    /**
     * Writes file data.
     *
     * @param handle the file handle.
     * @param offset the offset to start writing from.
     * @param data   the data to write.
     * @throws SftpException if an I/O error occurs.
     */
    public void write(byte[] handle, long offset, byte[] data) throws SftpException {
        SshFxpWrite request = new SshFxpWrite(handle, offset, data);
        sendStatusRequest(request);
    }

    /**
     * Removes a file from remote file system.
     *
     * @param filename the file name (including full path).
     * @throws SftpException if an I/O error occurs.
     */
    public void remove(String filename) throws SftpException {
        try {
            SshFxpRemove request = new SshFxpRemove(filename);
            sendStatusRequest(request);
        } catch (RequestException e) {
            throw SftpExceptionFactory.getException(e, filename);
        }
    }

    /**
     * Makes a new directory.
     *
     * @param path          the directory name (including full path).
     * @param attrsTemplate the directory attributes.
     * @throws SftpException if an I/O error occurs.
     */
    public void mkdir(String path, SftpFileAttributes attrsTemplate) throws SftpException {
        sendStatusRequest(new SshFxpMkdir(path, attrsTemplate));
    }

    /**
     * Removes an empty directory.
     *
     * @param path the directory name (including full path).
     * @throws SftpException if an I/O error occurs.
     */
    public void rmdir(String path) throws SftpException {
        sendStatusRequest(new SshFxpRmdir(path));
    }

    /**
     * Opens a directory.
     *
     * @param path the directory name (including full path).
     * @return the file handle that can be used for operations performed on directories.
     * @throws SftpException if an I/O error occurs.
     */
    public byte[] opendir(String path) throws SftpException {
        SshFxpOpendir request = new SshFxpOpendir(path);
        SftpPacket response = sendRequest(request);
        assertNoError(request, response);

        SshFxpHandle handle;
        if (response instanceof SshFxpHandle) {
            handle = (SshFxpHandle) response;
            return handle.getHandle();
        } else {
            throw new RequestException("unexpected server response", request, response);
        }
    }

    /**
     * Reads a directory.
     *
     * @param handle the directory handle.
     * @return the array of file names or attributes. If <code>null</code> is
     *         returned, then no more files exist in the directory.
     * @throws SftpException if an I/O error occurs.
     */
    public SftpName[] readdir(byte[] handle) throws SftpException{
        SshFxpReaddir request = new SshFxpReaddir(handle);
        SftpPacket response = sendRequest(request);

        SftpName[] names;

        // EOF (code 1) ends the listing and returns null; any other status code throws. A NAME
        // reply may hold only part of the directory, so callers repeat readdir until null.
        if (response instanceof SshFxpStatus) {
            assertEofReached(request, response);
            return null;
        } else if (response instanceof SshFxpName) {
            SshFxpName shFxpName = (SshFxpName) response;
             names = shFxpName.getNames();
        } else {
            throw new RequestException("unexpected server response", request, response);
        }
        return names;
    }

    /**
     * Gets the file attributes of a file with link following.
     *
     * @param path the file (including full path).
     * @return the file attributes.
     * @throws SftpException if an I/O error occurs.
     * @see #lstat(String)
     */
    public SftpFileAttributes stat(String path) throws SftpException{
        return getStat(new SshFxpStat(path));
    }

    /**
     * Gets the file attributes of a file with no link following.
     *
     * @param path the file (including full path).
     * @return the file attributes.
     * @throws SftpException if an I/O error occurs.
     * @see #stat(String)
     */
    public SftpFileAttributes lstat(String path) throws SftpException{
        return getStat(new SshFxpLstat(path));
    }

    /**
     * Gets the file attributes of an already opened file.
     *
     * @param handle the file handle.
     * @return the file attributes.
     * @throws SftpException if an I/O error occurs.
     */
    public SftpFileAttributes fstat(byte[] handle) throws SftpException{
        return getStat(new SshFxpFstat(handle));
    }

    /**
     * Gets the file attributes.
     *
     * @param request the file attributes request.
     * @return the file attributes.
     * @throws SftpException if an I/O error occurs.
     */
    protected SftpFileAttributes getStat(SftpPacket request) throws SftpException{
        SshFxpAttrs attrs;
        SftpPacket response = sendRequest(request);
        // An error STATUS becomes a RequestException before the type check, so only non-status,
        // non-ATTRS replies are reported as unexpected.
        assertNoError(request, response);
        if (response instanceof SshFxpAttrs) {
            attrs = (SshFxpAttrs) response;
            return attrs.getAttrs();
        } else {
            throw new RequestException("unexpected server response", request, response);
        }
    }

    /**
     * Sets the file attributes of the file.
     *
     * @param path  the file (including full path).
     * @param attrs the file attributes.
     * @throws SftpException if an I/O error occurs.
     */
    public void setStat(String path, SftpFileAttributes attrs) throws SftpException{
        sendStatusRequest(new SshFxpSetstat(path, attrs));
    }

    /**
     * Sets the file attributes of the already opened file.
     *
     * @param handle the file handle.
     * @param attrs  the file attributes.
     * @throws SftpException if an I/O error occurs.
     */
    public void setFstat(byte[] handle, SftpFileAttributes attrs) throws SftpException{
        sendStatusRequest(new SshFxpFsetstat(handle, attrs));
    }

    /**
     * Resolves the canonical path of the file.
     *
     * @param path the path to resolve.
     * @return the canonical path.
     * @throws SftpException if an I/O error occurs.
     */
    public String realPath(String path) throws SftpException{
        SshFxpRealpath request = new SshFxpRealpath(path);
        SftpPacket response = sendRequest(request);
        assertNoError(request, response);
        SshFxpName name;
        if (response instanceof SshFxpName) {
            name = (SshFxpName) response;
        } else {
            throw new RequestException("unexpected server response", request, response);
        }
        SftpName[] names = name.getNames();
        // An empty name list is rejected; when several names are returned, only the first is used.
        if (names.length == 0) {
            throw new SftpException("bad server response");
        }
        return names[0].getFileName();
    }

    /**
     * Asserts that no SFTP error has occurred. Used to check resulting packet
     * and throws an <code>RequestException</code> if an SFTP error occurrred.
     *
     * @param request the request packet.
     * @param response   the response packet to check for errors.
     * @throws RequestException
     */
    protected void assertNoError(SftpPacket request, SftpPacket response) throws RequestException {
        // Only for requests whose success reply is not a STATUS packet; a STATUS here is always
        // treated as failure.
        if (response instanceof SshFxpStatus) {
            SshFxpStatus status = (SshFxpStatus) response;
            throw new RequestException("code: " + status.getCode(), request, response);
        }
    }

    /**
     * Asserts that a successful response packet has been returned from the
     * server.
     *
     * @param request the request packet.
     * @param response   the response packet.
     * @throws RequestException
     */
    protected void assertStatusOK(SftpPacket request, SftpPacket response) throws RequestException {
        SshFxpStatus status;
        // For requests whose only valid reply is a STATUS; a data-bearing reply is treated as
        // unexpected.
        if (!(response instanceof SshFxpStatus)) {
            throw new RequestException("unexpected server response", request, response);
        }

        status = (SshFxpStatus) response;
        // 0 is the SSH_FX_OK status code
        if (status.getCode() != 0) {
            throw new RequestException("code: " + status.getCode(), request, response);
        }
    }


    /**
     * Asserts that the server returned an EOF flag.
     * @param request the request packet.
     * @param response   the response packet.
     * @throws RequestException
     */
    protected void assertEofReached(SftpPacket request, SftpPacket response) throws RequestException{
        SshFxpStatus status;
        // Used where EOF is the only acceptable status. For example, code 0 (OK) still throws
        // here.
        if (!(response instanceof SshFxpStatus)) {
            throw new RequestException("unexpected server response", request, response);
        }

        status = (SshFxpStatus) response;
        int code = status.getCode();
        // 1 is the SSH_FX_EOF status code
        if (code != 1) {
            throw new RequestException("code: " + code, request, response);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the cause,
     * so this can be called from static field initializers.
     */
    static Class classForName(String s) {
        Class result;
        try {
            result = Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
        return result;
    }

    /**
     * Lazily filled caches for the Class objects used above; each is null until its first use.
     */
    static Class connectionClass;
    static Class sftpConfigurationClass;
    static Class sshFxpAttrsClass;
    static Class sshFxpDataClass;
    static Class sshFxpHandleClass;
    static Class sshFxpNameClass;
    static Class sshFxpStatusClass;
    static Class sshFxpVersionClass;
}

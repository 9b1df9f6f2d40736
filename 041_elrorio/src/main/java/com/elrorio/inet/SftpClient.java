/*
 * Client for the SFTP subsystem over a channel-based connection. connect() gets a connection from
 * the connector, opens a channel, starts the SFTP subsystem, wraps the channel in buffered streams
 * and performs the version handshake. Each file operation then builds a request packet with a
 * fresh id and passes it to exchange(), which writes it through the shared SftpPacketCodec, blocks
 * for the next incoming packet and turns error statuses into exceptions. Because exchange() is
 * synchronized and reads one packet per request, calls from several threads run one after another
 * rather than overlapping. connect() must succeed before any operation, since the channel and
 * streams are only set there.
 */
package com.elrorio.inet;

import com.elrorio.util.Checks;
import com.elrorio.util.StringTools;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.ConnectionTools;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.inet.sftp.SftpException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SFTP client speaking SSH File Transfer Protocol version 3.
 */
public class SftpClient implements AutoCloseable {

    protected static final int PROTOCOL_VERSION = 3;

    protected final Connector<Connection2> connector;
    protected final int maxPacketSize;
    protected final boolean secure;
    protected final SftpPacketCodec packetCodec;
    protected final ResponseMapper responseMapper;
    /**
     * Source of request ids for every request except the init packet; connect() resets it, so ids
     * restart at 0 in each session.
     */
    protected final AtomicInteger requestIdCounter;
    protected final Logger logger;
    protected Connection2 connection;
    protected Channel2 channel;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Extensions from the server's init reply; stays null until negotiateVersion() runs, and
     * hasExtension() then reports every name as absent.
     */
    private Map<String, String> extensions;
    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[7];
        int count = decodeStrings("", 16, 36, decoded, 0);
        decodeStrings("", 22, 94, decoded, count);
        MESSAGES = decoded;
    }

    // Decodes length-prefixed, XOR-masked string constants into the target array.
    private static int decodeStrings(String encoded, int firstLength, int key, String[] target, int count) {
        int[] mask = {41, 22, 93, 11, 68, 99, 26};
        int length = encoded.length();
        int position = 0;
        int partLength = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += partLength;
            if (position >= length) {
                return count;
            }
            partLength = encoded.charAt(position++);
        }
    }

    public SftpClient(Connector<Connection2> connector, int maxPacketSize, boolean secure, Logger logger) {
        Checks.checkNotNull(connector);
        this.connector = connector;
        Checks.checkMin(maxPacketSize, 0L, MESSAGES[5]);
        this.maxPacketSize = maxPacketSize;
        this.secure = secure;
        // Both helpers are prepared by SftpProtocol.configure, which the codec needs because it
        // only encodes and decodes packet types registered with it.
        this.packetCodec = SftpProtocol.configure(new SftpPacketCodec());
        this.responseMapper = SftpProtocol.configure(new ResponseMapper());
        this.requestIdCounter = new AtomicInteger(0);
        Checks.checkNotNull(logger);
        this.logger = logger;
    }

    public TransportAddress getLocalAddress() {
        return connection != null ? connection.localAddress() : null;
    }

    public TransportAddress getRemoteAddress() {
        return connection != null ? connection.remoteAddress() : null;
    }

    /**
     * Order matters here: the streams wrap the channel only after the subsystem has started, and
     * the handshake is the first exchange on them.
     */
    public InitResponse connect() throws SftpException {
        try {
            connection = connector.connect();
            channel = connection.openChannel(true);
            channel.startSubsystem(Subsystem.SFTP.name, secure);
            inputStream = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(channel));
            outputStream = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(channel));
            // Resetting here makes a reconnect on the same client number its requests from 0
            // again.
            requestIdCounter.set(0);
            logOpened();
            return negotiateVersion();
        } catch (Exception e) {
            // Any failure, including a rejected protocol version, closes the connection before the
            // cause is rethrown as an SftpException.
            ConnectionTools.close(connection);
            throw SftpException.wrap(e);
        }
    }

    @Override
    public void close() {
        // The channel closes first; the connection is closed and logged only while still open, so
        // a second close() does nothing more than retry the channel.
        ConnectionTools.close(channel);
        if (connection != null && !connection.closed()) {
            connection.close();
            logClosed();
        }
    }

    public boolean hasExtension(String extension) {
        return extensions != null && extensions.containsKey(extension);
    }

    /**
     * Sends an open request and returns the handle the server assigns; the caller passes it to
     * read, write or fstat and must release it with closeHandle().
     */
    public byte[] readFile(String name, OpenFlags sftpOpenFlags,
                           FileAttributes sftpAttributes) throws SftpException {
        return ((HandleResponse) exchange(new OpenRequest(nextRequestId(), name, sftpOpenFlags, sftpAttributes))).handle;
    }

    public void closeHandle(byte[] handle) throws SftpException {
        exchange(new CloseRequest(nextRequestId(), handle));
    }

    /**
     * Returns null when the reply is a status rather than data; for example, reading at or past
     * end of file gets an EOF status, which checkStatus lets through, so the result is null.
     */
    public byte[] read(byte[] handle, long offset, int length) throws SftpException {
        SftpPacket packet = exchange(new ReadRequest(nextRequestId(), handle, offset, length));
        return packet instanceof DataResponse ? ((DataResponse) packet).data : null;
    }

    public void write(byte[] handle, long offset, byte[] data, int off, int len) throws SftpException {
        exchange(new WriteRequest(nextRequestId(), handle, offset, data, off, len));
    }

    /**
     * The block mode code is joined from a one-element array, so only that single code is sent;
     * the extended reply is converted into a BlockReply by responseMapper, and a mapping
     * IOException becomes an SftpException.
     */
    public byte[] readBlock(String name, BlockMode blockMode, long beginal, long end, int flags) throws SftpException {
        ExtendedReply dataResponse = exchange(
                new BlockRequest(nextRequestId(), name, StringTools.join(new String[]{blockMode.code}), beginal, end, flags)
        );
        try {
            return responseMapper.map(dataResponse, BlockReply.class).data;
        } catch (IOException e) {
            throw SftpException.wrap(e);
        }
    }

    public FileAttributes stat(String name) throws SftpException {
        return ((AttributesResponse) exchange(new StatRequest(nextRequestId(), name))).attributes;
    }

    public Object fstat(byte[] handle) throws SftpException {
        return ((AttributesResponse) exchange(new FstatRequest(nextRequestId(), handle))).attributes;
    }

    public void setStat(String name, FileAttributes attrs) throws SftpException {
        exchange(new SetStatRequest(nextRequestId(), name, attrs));
    }

    public void setFstat(byte[] handle, FileAttributes sftpAttributes) throws SftpException {
        exchange(new FsetStatRequest(nextRequestId(), handle, sftpAttributes));
    }

    public byte[] readLink(String name) throws SftpException {
        return ((HandleResponse) exchange(new ReadLinkRequest(nextRequestId(), name))).handle;
    }

    /**
     * Returns null when the server replies with a status instead of names, which happens at the
     * end of a listing because EOF passes checkStatus.
     */
    public DirectoryEntry[] readDir(byte[] handle) throws SftpException {
        SftpPacket packet = exchange(new ReadDirRequest(nextRequestId(), handle));
        return packet instanceof NameResponse ? ((NameResponse) packet).entries : null;
    }

    public void removeDirectory(String name) throws SftpException {
        exchange(new RemoveDirectoryRequest(nextRequestId(), name));
    }

    public void makeDirectory(String name, FileAttributes attrs) throws SftpException {
        exchange(new MakeDirectoryRequest(nextRequestId(), name, attrs));
    }

    public void removeFile(String name) throws SftpException {
        exchange(new RemoveFileRequest(nextRequestId(), name));
    }

    /**
     * Takes the first entry of the name reply; an empty entry list raises
     * ArrayIndexOutOfBoundsException.
     */
    public DirectoryEntry getEntry(String name) throws SftpException {
        return ((NameResponse) exchange(new EntryRequest(nextRequestId(), name))).entries[0];
    }

    public FileAttributes lstat(String name) throws SftpException {
        return ((AttributesResponse) exchange(new LstatRequest(nextRequestId(), name))).attributes;
    }

    public void symlink(String targetPath, String linkPath) throws SftpException {
        exchange(new SymlinkRequest(nextRequestId(), targetPath, linkPath));
    }

    public DirectoryEntry getFileEntry(String name) throws SftpException {
        return ((NameResponse) exchange(new FileEntryRequest(nextRequestId(), name))).entries[0];
    }

    public void rename(String oldName, String newName) throws SftpException {
        exchange(new RenameRequest(nextRequestId(), oldName, newName));
    }

    /**
     * Opens a handle first, then hands it with the client to the stream, so the stream issues its
     * requests through this same client.
     */
    public InputStream openInputStream(String name, OpenFlags sftpOpenFlags, FileAttributes sftpAttributes,
                                       long fileSize) throws SftpException {
        byte[] fileHandle = readFile(name, sftpOpenFlags, sftpAttributes);
        return new RangeInputStream(this, fileHandle, fileSize
        );
    }

    /**
     * Same as openInputStream, but the returned stream starts writing at the given offset.
     */
    public OutputStream openOutputStream(String name, OpenFlags sftpOpenFlags, FileAttributes sftpAttributes,
                                         long offset) throws SftpException {
        byte[] fileHandle = readFile(name, sftpOpenFlags, sftpAttributes);
        return new RangeOutputStream(this, fileHandle, offset
        );
    }

    /**
     * The init packet offers version 3 with no extensions; a reply of 3 or 0 is accepted, and any
     * other version raises UnsupportedVersionException, which connect() wraps after closing the
     * connection.
     */
    protected InitResponse negotiateVersion() throws Exception {
        InitResponse response = exchange(new InitRequest(PROTOCOL_VERSION, new HashMap<>()));
        if (response.version != PROTOCOL_VERSION && response.version != 0) {
            throw new UnsupportedVersionException(PROTOCOL_VERSION, response.version);
        }
        extensions = response.extensions;
        return response;
    }

    private void sendPacket(SftpPacket packet) throws IOException {
        logSent(packet);
        packetCodec.write(packet, outputStream);
    }

    private SftpPacket receivePacket() throws IOException {
        SftpPacket response = packetCodec.read(inputStream);
        logReceived(response);
        return response;
    }

    @SuppressWarnings("unchecked")
    private synchronized <M> M exchange(SftpPacket request) throws SftpException {
        try {
            sendPacket(request);
            SftpPacket response = receivePacket();
            // Error statuses become exceptions here; any other packet, including an OK or EOF
            // status, is returned with an unchecked cast to the type the caller expects.
            checkStatus(response);
            return (M) response;
        } catch (ClassCastException e) {
            throw new SftpException(MESSAGES[6], e);
        } catch (Exception e) {
            throw SftpException.wrap(e);
        }
    }

    /**
     * Status codes OK and EOF count as success and return normally; every other status code is
     * thrown as a StatusException carrying the server's code, message and language tag. Packets
     * that are not statuses pass unchecked.
     */
    private void checkStatus(SftpPacket packet) throws Exception {
        if (packet instanceof StatusResponse) {
            StatusResponse statusPacket = (StatusResponse) packet;
            if (statusPacket.code == StatusCode.SSH_FX_OK.code ||
                    statusPacket.code == StatusCode.SSH_FX_EOF.code) {
                return;
            }
            throw new StatusException(statusPacket.code, statusPacket.message, statusPacket.language);
        }
    }

    /**
     * getAndIncrement gives the first request of a session the id 0, then 1, 2 and so on.
     */
    protected int nextRequestId() {
        return requestIdCounter.getAndIncrement();
    }

    private void logOpened() {
        // Open and close events log at FINE and each packet at FINER; the level is checked first
        // so the message is not formatted when that level is off.
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[3],
                    channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[1],
                    channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSent(SftpPacket sftpPacket) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(MESSAGES[2],
                    channel.localAddress(), channel.remoteAddress(), sftpPacket));
        }
    }

    private void logReceived(SftpPacket sftpPacket) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(MESSAGES[4],
                    channel.localAddress(), channel.remoteAddress(), sftpPacket));
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[0], error);
        }
    }
}

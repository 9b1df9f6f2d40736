/*
 * Runs an SFTP client session over one channel of an SSH connection. connect obtains the
 * connection from the connector, opens a channel, starts the SFTP subsystem, wraps the channel in
 * buffered streams and runs the version-3 handshake, which records the server's extensions. Each
 * file operation builds a request with the next request id and passes it to sendRequest.
 * sendRequest writes the request through the packet codec, reads exactly one response and raises
 * an error for any status other than OK or EOF. connect must succeed before any operation, and
 * close releases the channel and then the connection.
 */
package com.elrorio.inet;

import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.ConnectionTools;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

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

public class SftpSession implements AutoCloseable {

    /**
     * The handshake offers this version, and it accepts a reply of either this version or 0.
     */
    protected static final int PROTOCOL_VERSION = 3;

    protected final Connector<Connection2> connector;
    /**
     * Must be greater than 0, which the constructor checks.
     */
    protected final int timeout;
    protected final boolean secure;
    protected final SftpPacketCodec codec;
    /**
     * Decodes the payload of extended replies into typed reply objects, as readFileRange does.
     */
    protected final ExtendedReplyCodec responseHandler;
    /**
     * Reset to 0 on every connect, so the ids of each connection start again from 0.
     */
    protected final AtomicInteger requestCounter;
    protected final Logger logger;

    protected Connection2 connection;
    protected SshSession channel;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Set from the handshake reply. It stays null until a handshake has succeeded.
     */
    private Map<String, String> extensions;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[7];
        setCipherState(new int[4]);
        int count = 0;
        // encoded chunks; every chunk after the first is preceded by its length
        String data = "";
        int length = data.length();
        char chunkLength = '\u0010';
        int key = 120;
        // Marks the second pass. After the first data is used up, the loop restarts once with new
        // data, chunk length and key, and it stops when that second data is used up too.
        boolean lastPart = false;
        int[] masks = {60, 26, 12, 23, 99, 13, 79};
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            }
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u001c';
            key = 38;
            lastPart = true;
            index = -1;
        }
        STRINGS = strings;
    }

    private static int[] cipherState;

    public SftpSession(Connector<Connection2> connector, int timeout, boolean secure, Logger logger) {
        super();
        Preconditions.requireNonNull(connector);
        this.connector = connector;
        Preconditions.checkGreater(timeout, 0L, STRINGS[6]);
        this.timeout = timeout;
        this.secure = secure;
        // Each session builds its own packet and reply codecs, with the default packet and reply
        // types registered in them.
        this.codec = SftpDefaults.registerPackets(new SftpPacketCodec());
        responseHandler = SftpDefaults.registerReplies(new ExtendedReplyCodec());
        this.requestCounter = new AtomicInteger(0);
        Preconditions.requireNonNull(logger);
        this.logger = logger;
        if (Preconditions.getFlag() != null) {
            setCipherState(new int[4]);
        }
    }

    public TransportAddress getLocalAddress() {
        // Returns null until connect has assigned a connection.
        return connection != null ? connection.localAddress() : null;
    }

    public TransportAddress getRemoteAddress() {
        return connection != null ? connection.remoteAddress() : null;
    }

    public HeaderMapMessage connect() throws SftpException {
        int[] state = getCipherState();
        HeaderMapMessage headerMapMessage;
        try {
            // The connection field is assigned before the channel and subsystem steps, so the
            // catch below can close it if one of those steps fails.
            connection = connector.connect();
            channel = connection.openChannel(true);
            channel.startSubsystem(Subsystem.SFTP.name, secure);
            inputStream = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(channel));
            outputStream = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(channel));
            // The counter is reset before the handshake, so the first request after connect gets
            // id 0.
            requestCounter.set(0);
            logConnected();
            headerMapMessage = handshake();
        } catch (Exception e) {
            // Any failure closes the connection and is rethrown as an SftpException.
            ConnectionTools.close(connection);
            throw SftpException.wrap(e);
        }
        if (state == null) {
            Preconditions.setFlag("");
        }
        return headerMapMessage;
    }

    @Override
    public void close() {
        ConnectionTools.close(channel);
        // The connection is closed and the close is logged only if it is not already closed, so
        // calling close twice logs once.
        if (connection != null && !connection.closed()) {
            connection.close();
            logClosed();
        }
    }

    public boolean hasExtension(String name) {
        // Returns false before a handshake, while extensions is still null.
        return extensions != null && extensions.containsKey(name);
    }

    public byte[] readFile(String path, MessageType messageType, Options options) throws SftpException {
        // The open request returns a handle reply, and the handle bytes it carries are what is
        // returned here.
        return ((ChunkAckMessage) sendRequest(new TypedTextMessage(nextRequestId(), path, messageType, options))).handle;
    }

    public void sendPacket(byte[] packet) throws SftpException {
        sendRequest(new CloseHandleMessage(nextRequestId(), packet));
    }

    public byte[] readData(byte[] handle, long offset, int size) throws SftpException {
        Message2 response = sendRequest(new BlobMessage(nextRequestId(), handle, offset, size));
        // checkStatus lets an EOF status through as the response, and since it is not a
        // DataMessage this returns null. Callers use the null to detect end of file.
        return response instanceof DataMessage ? ((DataMessage) response).data : null;
    }

    public void writeData(byte[] handle, long offset, byte[] data, int pos, int req) throws SftpException {
        sendRequest(new TransferMessage(nextRequestId(), handle, offset, data, pos, req));
    }

    public byte[] readFileRange(String filename, HashAlgorithm fileXferType, long offset, long size, int maxBytes) throws SftpException {
        // A single algorithm code is joined into the list field of the check-file request. The
        // extended reply is then decoded as a CheckFileReply and its hashes are returned.
        ExtendedReplyMessage response = sendRequest(new CheckFileMessage(nextRequestId(), filename, CollectionUtils.join(new String[]{fileXferType.code}), offset, size, maxBytes));
        try {
            return responseHandler.decode(response, CheckFileReply.class).hashes;
        } catch (IOException e) {
            throw SftpException.wrap(e);
        }
    }

    public Options statFile(String filename) throws SftpException {
        return ((AttributesMessage) sendRequest(new TextMessage(nextRequestId(), filename))).attributes;
    }

    public Object sendRawRequest(byte[] data) throws SftpException {
        return ((AttributesMessage) sendRequest(new ChunkMessage(nextRequestId(), data))).attributes;
    }

    public void setFileAttributes(String filename, Options attributes) throws SftpException {
        sendRequest(new AddressedTextMessage(nextRequestId(), filename, attributes));
    }

    public void setHandleAttributes(byte[] handle, Options attributes) throws SftpException {
        sendRequest(new HandleAttributesMessage(nextRequestId(), handle, attributes));
    }

    public byte[] getFileContent(String handle) throws SftpException {
        return ((ChunkAckMessage) sendRequest(new NameMessage(nextRequestId(), handle))).handle;
    }

    public Entry[] readDirectory(byte[] handle) throws SftpException {
        Message2 response = sendRequest(new RawMessage(nextRequestId(), handle));
        // As with readData, an EOF status at the end of the listing gives null instead of an entry
        // array.
        return response instanceof EntryArrayMessage ? ((EntryArrayMessage) response).entries : null;
    }

    public void removeFile(String filename) throws SftpException {
        sendRequest(new NoticeMessage(nextRequestId(), filename));
    }

    public void makeDirectory(String path, Options attributes) throws SftpException {
        sendRequest(new TextInfoMessage(nextRequestId(), path, attributes));
    }

    public void removeDirectory(String path) throws SftpException {
        sendRequest(new ReasonMessage(nextRequestId(), path));
    }

    public Entry getEntry(String path) throws SftpException {
        // Only the first entry of the name reply is returned.
        return ((EntryArrayMessage) sendRequest(new StatusMessage2(nextRequestId(), path))).entries[0];
    }

    public Options lstatFile(String path) throws SftpException {
        return ((AttributesMessage) sendRequest(new CommandMessage(nextRequestId(), path))).attributes;
    }

    public void renameFile(String oldPath, String newPath) throws SftpException {
        sendRequest(new PairMessage(nextRequestId(), oldPath, newPath));
    }

    public Entry readLink(String path) throws SftpException {
        return ((EntryArrayMessage) sendRequest(new LabelMessage2(nextRequestId(), path))).entries[0];
    }

    public void createSymlink(String linkPath, String targetPath) throws SftpException {
        sendRequest(new ServiceMessage(nextRequestId(), linkPath, targetPath));
    }

    public InputStream openInputStream(String path, MessageType messageType, Options attributes, long maxReadAhead) throws SftpException {
        byte[] handle = readFile(path, messageType, attributes);
        // The handle from the open request is given to a stream that reads through this session,
        // with maxReadAhead passed along.
        return new HandleInputStream(this, handle, maxReadAhead);
    }

    public OutputStream openOutputStream(String path, MessageType messageType, Options attributes, long maxWriteBehind) throws SftpException {
        // This uses the same open request as readFile, with the caller's messageType and
        // attributes, and then wraps the returned handle for writing.
        byte[] handle = readFile(path, messageType, attributes);
        return new HandleOutputStream(this, handle, maxWriteBehind);
    }

    protected HeaderMapMessage handshake() throws Exception {
        // The init message carries the protocol version and an empty extension map, and no request
        // id is taken from the counter.
        HeaderMapMessage response = (HeaderMapMessage) sendRequest(new PropertyMapMessage(PROTOCOL_VERSION, new HashMap<String, String>()));
        // a reported version of 0 is accepted as well
        if (response.version != 0) {
            if (response.version != PROTOCOL_VERSION) {
                throw new SftpVersionException(PROTOCOL_VERSION, response.version);
            }
        }
        // The server's extensions are stored only after the version check passes. For example, a
        // reply of version 4 throws SftpVersionException(3, 4) and leaves extensions as they were.
        extensions = response.extensions;
        return response;
    }

    private void writeRequest(Message2 request) throws IOException {
        logRequest(request);
        codec.write(request, outputStream);
    }

    private Message2 readResponse() throws IOException {
        Message2 response = codec.read(inputStream);
        logResponse(response);
        return response;
    }

    /**
     * This is synchronized so that a write and the read that follows it stay paired. Replies are
     * matched to requests by order, not by request id.
     */
    private synchronized <M> M sendRequest(Message2 request) throws SftpException {
        try {
            writeRequest(request);
            Message2 response = readResponse();
            checkStatus(response);
            // This cast is unchecked: M is erased, so the caller's cast is what checks the actual
            // type.
            return (M) response;
        } catch (ClassCastException e) {
            throw new SftpException(STRINGS[5], e);
        } catch (Exception e) {
            throw SftpException.wrap(e);
        }
    }

    private void checkStatus(Message2 response) throws Exception {
        if (!(response instanceof SftpStatusMessage)) {
            return;
        }
        SftpStatusMessage statusMessage = (SftpStatusMessage) response;
        // OK and EOF both count as success and come back to the caller as the response message.
        // Every other status code becomes an SftpStatusException that carries the server's message
        // and language tag.
        if (statusMessage.code != SftpStatus.SSH_FX_OK.code && statusMessage.code != SftpStatus.SSH_FX_EOF.code) {
            throw new SftpStatusException(statusMessage.code, statusMessage.message, statusMessage.language);
        }
    }

    protected int nextRequestId() {
        // getAndIncrement returns the current value and then advances it, so successive requests
        // get 0, 1, 2 and so on.
        return requestCounter.getAndIncrement();
    }



    public static void setCipherState(int[] state) {
        SftpSession.cipherState = state;
    }

    public static int[] getCipherState() {
        return SftpSession.cipherState;
    }

    private void logConnected() {
        // Connect and close are logged at FINE. The isLoggable check skips the String.format work
        // when that level is off.
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[1], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[4], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logRequest(Message2 request) {
        // Each request is logged at FINER together with the channel's local and remote addresses.
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[3], channel.localAddress(), channel.remoteAddress(), request));
        }
    }

    private void logResponse(Message2 response) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[2], channel.localAddress(), channel.remoteAddress(), response));
        }
    }

    private void logWarning(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            // The throwable is passed to the logger with the message, so its stack trace is
            // recorded at WARNING.
            logger.log(Level.WARNING, STRINGS[0], t);
        }
    }

}

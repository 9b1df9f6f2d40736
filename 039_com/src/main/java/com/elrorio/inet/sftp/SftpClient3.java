package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.marshaling.MessageCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.marshaling.Messages3;
import com.elrorio.inet.sftp.protocol.v3.marshaling.SshFxpExtendedReplyCodec;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v3.messages.NameEntry;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedCheckFileName;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReplyCheckFileName;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReplyRaw;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpFsetStat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpFstat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpHandle;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpInit;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpLstat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpMkdir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpName;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpOpen;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpOpendir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRead;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpReadLink;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpReaddir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRealPath;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRemove;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRename;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRmdir;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpSetStat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStat;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStatus;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpSymLink;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpVersion;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpWrite;
import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionChannelConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.SubsystemType;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionFactory;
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

import static com.elrorio.util.Parameters.assertGreater;
import static com.elrorio.util.Parameters.assertGreaterOrEqual;
import static com.elrorio.util.Parameters.assertNotNull;

/**
 * SFTP v3 implementation.
 */
public class SftpClient3 implements AutoCloseable {

    protected static final int VERSION = 3;

    protected final Connector<SessionConnection> connector;
    protected final int                          transferBufferSizeBytes;
    protected final boolean                      subsystemResponseRequired;
    protected final MessageCodec                 messageCodec;
    protected final SshFxpExtendedReplyCodec     extendedReplyCodec;
    protected final AtomicInteger                messageIds;
    protected final Logger                       logger;

    protected SessionConnection                     sessionConnection;
    protected SessionChannelConnection              channelConnection;
    private   InputStream                        input;
    private   OutputStream                       output;
    private   Map<String, String>                extensionData;

    /**
     * @param connector               creates the session connections
     * @param transferBufferSizeBytes size (bytes) of buffer used for data transmission
     * @param subsystemResponseRequired if the server should send back a response after the subsystem is set
     * @param logger                  logs communication elements
     */
    public SftpClient3(Connector<SessionConnection> connector, int transferBufferSizeBytes,
                       boolean subsystemResponseRequired, Logger logger) {
        super();

        assertNotNull(connector);
        this.connector = connector;

        assertGreater(transferBufferSizeBytes, 0L, messages[0]);
        this.transferBufferSizeBytes = transferBufferSizeBytes;
        this.subsystemResponseRequired = subsystemResponseRequired;

        messageCodec = Messages3.init(new MessageCodec());
        extendedReplyCodec = Messages3.init(new SshFxpExtendedReplyCodec());
        messageIds = new AtomicInteger(0);

        assertNotNull(logger);
        this.logger = logger;
    }

    /**
     * Gets the local address of the underlying connection.
     * @return local address, or <code>null</code> if not connected
     */
    public TransportAddress localAddress() {
        return sessionConnection != null ? sessionConnection.localAddress() : null;
    }

    /**
     * Gets the remote address of the underlying connection.
     * @return remote address, or <code>null</code> if not connected
     */
    public TransportAddress remoteAddress() {
        return sessionConnection != null ? sessionConnection.remoteAddress() : null;
    }

    /**
     * Opens connection and initializes the SFTP protocol.
     * @return version message sent by the server
     */
    public SshFxpVersion open() throws OperationException {
        try {
            sessionConnection = connector.connect();
            channelConnection = sessionConnection.openSessionChannel(true);
            channelConnection.subsystem(SubsystemType.SFTP.name, subsystemResponseRequired);
            input = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(channelConnection));
            output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(channelConnection));
            messageIds.set(0);
            logConnected();
            return initProtocol();
        } catch (Exception e) {
            ConnectionTools.close(sessionConnection);
            throw OperationException.wrap(e);
        }
    }

    /**
     * Closes connection.
     */
    public void close() {
        ConnectionTools.close(channelConnection);

        if (sessionConnection != null) {
            if (!sessionConnection.closed()) {
                sessionConnection.close();
                logClosed();
            }
        }
    }

    /**
     * Checks if extension is supported.
     * @param extension extension name
     * @return <code>true</code> if supported, <code>false</code> otherwise
     */
    public boolean supportsExtension(String extension) {
        return extensionData != null && extensionData.containsKey(extension);
    }

    /**
     * Opens a file with a SSH_FXP_OPEN request.
     * @return file handle
     */
    public byte[] open(String filename, FileOpenFlags flags, FileAttributes attributes) throws OperationException {
        SshFxpOpen message = new SshFxpOpen(nextMessageId(), filename, flags, attributes);
        SshFxpHandle response = exchange(message);
        return response.handle;
    }

    /**
     * Closes a file or directory handle with a SSH_FXP_CLOSE request.
     */
    public void close(byte[] handle) throws OperationException {
        SshFxpClose message = new SshFxpClose(nextMessageId(), handle);
        exchange(message);
    }

    /**
     * Reads data from an open file with a SSH_FXP_READ request.
     * @return data read, or <code>null</code> if the server replied with a status
     */
    public byte[] read(byte[] handle, long offset, int length) throws OperationException {
        SshFxpRead message = new SshFxpRead(nextMessageId(), handle, offset, length);
        Message response = exchange(message);
        return (response instanceof SshFxpData) ? ((SshFxpData) response).data : null;
    }

    /**
     * Writes data to an open file with a SSH_FXP_WRITE request.
     */
    public void write(byte[] handle, long offset, byte[] data, int dataOffset, int dataLength) throws OperationException {
        SshFxpWrite message = new SshFxpWrite(nextMessageId(), handle, offset, data, dataOffset, dataLength);
        exchange(message);
    }

    /**
     * Requests a hash of a file region through the check file name extension.
     * @param filename file name
     * @return hash data from the reply
     */
    public byte[] hashOf(String filename, Checksum checksum, long offset, long length, int blockSize)
            throws OperationException {
        SshFxpExtendedCheckFileName message = new SshFxpExtendedCheckFileName(
                nextMessageId(), filename,
                CollectionFactory.listOf(new String[]{checksum.code}),
                offset, length, blockSize);
        SshFxpExtendedReplyRaw rawReply = exchange(message);
        try {
            return extendedReplyCodec.convert(rawReply, SshFxpExtendedReplyCheckFileName.class).data;
        } catch (IOException e) {
            throw OperationException.wrap(e);
        }
    }

    /**
     * Gets the attributes of a path with a SSH_FXP_LSTAT request.
     */
    public FileAttributes linkStatus(String filename) throws OperationException {
        SshFxpLstat request = new SshFxpLstat(nextMessageId(), filename);
        SshFxpAttrs response = exchange(request);
        return response.attributes;
    }

    /**
     * Gets the attributes of an open handle with a SSH_FXP_FSTAT request.
     */
    public Object fileStatus(byte[] handle) throws OperationException {
        SshFxpFstat request = new SshFxpFstat(nextMessageId(), handle);
        SshFxpAttrs response = exchange(request);
        return response.attributes;
    }

    /**
     * Sets the attributes of a path with a SSH_FXP_SETSTAT request.
     */
    public void setStatus(String filename, FileAttributes attributes) throws OperationException {
        SshFxpSetStat request = new SshFxpSetStat(nextMessageId(), filename, attributes);
        exchange(request);
    }

    /**
     * Sets the attributes of an open handle with a SSH_FXP_FSETSTAT request.
     */
    public void setFileStatus(byte[] handle, FileAttributes attributes) throws OperationException {
        SshFxpFsetStat request = new SshFxpFsetStat(nextMessageId(), handle, attributes);
        exchange(request);
    }

    /**
     * Resolves a path with a SSH_FXP_REALPATH request.
     * @return first name entry of the reply
     */
    public NameEntry realPath(String filename) throws OperationException {
        SshFxpRealPath request = new SshFxpRealPath(nextMessageId(), filename);
        SshFxpName response = exchange(request);
        return response.entries[0];
    }

    /**
     * Gets the attributes of a path with a SSH_FXP_STAT request.
     */
    public FileAttributes status(String filename) throws OperationException {
        SshFxpStat request = new SshFxpStat(nextMessageId(), filename);
        SshFxpAttrs response = exchange(request);
        return response.attributes;
    }

    /**
     * Removes a file with a SSH_FXP_REMOVE request.
     */
    public void remove(String filename) throws OperationException {
        SshFxpRemove message = new SshFxpRemove(nextMessageId(), filename);
        exchange(message);
    }

    /**
     * Opens a directory for reading with a SSH_FXP_OPENDIR request.
     * @return directory handle
     */
    public byte[] openDirectory(String dirname) throws OperationException {
        SshFxpOpendir request = new SshFxpOpendir(nextMessageId(), dirname);
        SshFxpHandle response = exchange(request);
        return response.handle;
    }

    /**
     * Reads names from an open directory with a SSH_FXP_READDIR request.
     * @return name entries, or <code>null</code> if the server replied with a status
     */
    public NameEntry[] readDirectory(byte[] handle) throws OperationException {
        SshFxpReaddir request = new SshFxpReaddir(nextMessageId(), handle);
        Message response = exchange(request);
        return (response instanceof SshFxpName) ? ((SshFxpName) response).entries : null;
    }

    /**
     * Renames a file or directory with a SSH_FXP_RENAME request.
     */
    public void rename(String oldpath, String newpath) throws OperationException {
        SshFxpRename request = new SshFxpRename(nextMessageId(), oldpath, newpath);
        exchange(request);
    }

    /**
     * Reads the target of a symbolic link with a SSH_FXP_READLINK request.
     * @return first name entry of the reply
     */
    public NameEntry readLink(String path) throws OperationException {
        SshFxpReadLink request = new SshFxpReadLink(nextMessageId(), path);
        SshFxpName response = exchange(request);
        return response.entries[0];
    }

    /**
     * Creates a symbolic link with a SSH_FXP_SYMLINK request.
     */
    public void createSymbolicLink(String linkpath, String targetpath) throws OperationException {
        SshFxpSymLink request = new SshFxpSymLink(nextMessageId(), linkpath, targetpath);
        exchange(request);
    }

    /**
     * Opens a file and returns a stream reading it from the given offset.
     */
    public InputStream read(String path, FileOpenFlags flags, FileAttributes attributes, long offset) throws OperationException {
        byte[] filename = open(path, flags, attributes);

        return new DataInputStream(filename, offset);
    }

    /**
     * Opens a file and returns a stream writing it from the given offset.
     */
    public OutputStream write(String path, FileOpenFlags flags, FileAttributes attributes, long offset)
            throws OperationException {
        byte[] filename = open(path, flags, attributes);

        return new DataOutputStream(filename, offset);
    }

    /**
     * Creates a directory with a SSH_FXP_MKDIR request.
     */
    public void makeDirectory(String path, FileAttributes attributes) throws OperationException {
        SshFxpMkdir message = new SshFxpMkdir(nextMessageId(), path, attributes);
        exchange(message);
    }

    /**
     * Removes a directory with a SSH_FXP_RMDIR request.
     */
    public void removeDirectory(String path) throws OperationException {
        SshFxpRmdir message = new SshFxpRmdir(nextMessageId(), path);
        exchange(message);
    }

    /**
     * Sends SSH_FXP_INIT and checks the version returned by the server.
     */
    protected SshFxpVersion initProtocol() throws Exception {
        SshFxpInit message = new SshFxpInit(VERSION, new HashMap<>());
        SshFxpVersion version = exchange(message);

        if (version.version != 0 && version.version != VERSION) {
            throw new UnsupportedProtocolVersionException(VERSION, version.version);
        }

        extensionData = version.extensionData;

        return version;
    }

    private void sendMessage(Message message) throws IOException {
        logSending(message);
        messageCodec.write(message, output);
    }

    private Message receiveMessage() throws IOException {
        Message response = messageCodec.read(input);
        logReceiving(response);
        return response;
    }

    // Sends a request and returns the reply, failing on an error status.
    private synchronized <M> M exchange(Message message) throws OperationException {
        try {
            sendMessage(message);
            Message response = receiveMessage();
            checkStatus(response);
            return (M) response;
        } catch (ClassCastException e) {
            throw new OperationException(messages[1], e);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void checkStatus(Message response) throws Exception {
        if (response instanceof SshFxpStatus) {
            SshFxpStatus status = (SshFxpStatus) response;

            if (status.code != StatusCode.SSH_FX_OK.code && status.code != StatusCode.SSH_FX_EOF.code) {
                throw new ServerException(status.code, status.message, status.languageTag);
            }
        }
    }

    protected int nextMessageId() {
        return messageIds.getAndIncrement();
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,
                    String.format(messages[2], channelConnection.localAddress(), channelConnection.remoteAddress()));
        }
    }

    private void logClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,
                    String.format(messages[5], channelConnection.localAddress(), channelConnection.remoteAddress()));
        }
    }

    private void logSending(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER,
                    String.format(messages[4], channelConnection.localAddress(), channelConnection.remoteAddress(),
                            message));
        }
    }

    private void logReceiving(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER,
                    String.format(messages[3], channelConnection.localAddress(), channelConnection.remoteAddress(),
                            message));
        }
    }

    private void logWarning(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[6], e);
        }
    }

    protected class DataInputStream extends InputStream {

        private static final String POSITION_MESSAGE;

        // Decodes the packed message string.
        static {
            char[] chars = "".toCharArray();
            int[] masks = {43, 41, 19, 24, 62, 68, 108};
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (116 ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            POSITION_MESSAGE = new String(chars).intern();
        }

        private final byte[] handle;
        private final byte[] singleByte;

        private long position;

        public DataInputStream(byte[] handle, long position) {
            super();

            assertNotNull(handle);
            this.handle = handle;
            singleByte = new byte[1];

            assertGreaterOrEqual(position, 0L, POSITION_MESSAGE);
            this.position = position;
        }

        public int read() throws IOException {
            for(;;) {
                int count = read(singleByte);
                if (count == 0) {
                    continue;
                }
                return count != -1 ? singleByte[0] & 0xff : -1;
            }
        }

        public int read(byte[] buffer, int offset, int length) throws IOException {
            byte[] chunk = SftpClient3.this.read(handle, position, length);

            if (chunk == null) {
                return -1;
            }

            int count = Math.min(chunk.length, length);
            ArrayUtils.copy(chunk, 0, buffer, offset, count);
            position += count;

            return count;
        }

        public void close() throws IOException {
            SftpClient3.this.close(handle);
        }

    }

    protected class DataOutputStream extends OutputStream {

        private static final String POSITION_MESSAGE;

        // Decodes the packed message string.
        static {
            char[] chars = "".toCharArray();
            int[] masks = {96, 90, 44, 73, 30, 22, 23};
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (10 ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            POSITION_MESSAGE = new String(chars).intern();
        }

        private final byte[] handle;
        private final byte[] singleByte;

        private long position;

        public DataOutputStream(byte[] handle, long position) {
            super();

            assertNotNull(handle);
            this.handle = handle;
            singleByte = new byte[1];

            assertGreaterOrEqual(position, 0L, POSITION_MESSAGE);
            this.position = position;
        }

        public void write(int i) throws IOException {
            singleByte[0] = (byte) i;

            write(singleByte);
        }

        public void write(byte[] buffer, int offset, int length) throws IOException {
            SftpClient3.this.write(handle, position, buffer, offset, length);
            position += length;
        }

        public void close() throws IOException {
            SftpClient3.this.close(handle);
        }

    }

    public static class OperationException extends IOException {

        public static OperationException wrap(Throwable cause) {
            return (cause instanceof OperationException) ? (OperationException) cause : new OperationException(cause);
        }

        public OperationException() {
            super();
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause);
        }

    }

    public static class UnsupportedProtocolVersionException extends OperationException {

        private static final String MESSAGE_FORMAT;

        // Decodes the packed message format.
        static {
            char[] chars = "".toCharArray();
            int[] masks = {94, 97, 97, 6, 109, 103, 103};
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (83 ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            MESSAGE_FORMAT = new String(chars).intern();
        }

        public final int clientVersion;
        public final int serverVersion;

        public UnsupportedProtocolVersionException(int clientVersion, int serverVersion) {
            super(MESSAGE_FORMAT.formatted(clientVersion, serverVersion));

            this.clientVersion = clientVersion;
            this.serverVersion = serverVersion;
        }

    }

    public static class ServerException extends OperationException {

        private static final String MESSAGE_FORMAT;

        // Decodes the packed message format.
        static {
            char[] chars = "".toCharArray();
            int[] masks = {3, 93, 70, 110, 68, 66, 127};
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (13 ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            MESSAGE_FORMAT = new String(chars).intern();
        }

        public final int    code;
        public final String message;
        public final String languageTag;

        public ServerException(int code, String message, String languageTag) {
            super(MESSAGE_FORMAT.formatted(message, languageTag, code));

            this.code = code;
            this.message = message;
            this.languageTag = languageTag;
        }

    }

    private static final String[] messages;

    // Decodes the two packed message strings; each chunk is preceded by its length.
    static {
        String[] decoded = new String[7];
        int count = 0;
        int[] masks = {78, 106, 89, 116, 70, 82, 17};

        String packed = "";
        int packedLength = "".length();
        int chunkLength = 22;
        int key = 94;
        boolean secondBatch = false;
        int position = -1;

        for (;;) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondBatch) {
                packed = "";
                packedLength = "".length();
                chunkLength = 36;
                key = 124;
                secondBatch = true;
                position = -1;
            } else {
                break;
            }
        }

        messages = decoded;
    }

}

package com.elrorio.inet.mft;

import com.elrorio.inet.ListingEntry;
import com.elrorio.inet.ListingFormatter;
import com.elrorio.inet.TftpCodecs;
import com.elrorio.inet.TftpDataSource;
import com.elrorio.inet.TftpDataTarget;
import com.elrorio.inet.TftpErrorCode;
import com.elrorio.inet.TftpErrorPacket;
import com.elrorio.inet.TftpOptions;
import com.elrorio.inet.TftpOutputStreamSource;
import com.elrorio.inet.TftpPacket;
import com.elrorio.inet.TftpPacketDecoder;
import com.elrorio.inet.TftpReadRequest;
import com.elrorio.inet.TftpReaderSource;
import com.elrorio.inet.TftpRequestListener;
import com.elrorio.inet.TftpStreamSource;
import com.elrorio.inet.TftpTransferListener;
import com.elrorio.inet.TftpTransferMode;
import com.elrorio.inet.TftpWriteRequest;
import com.elrorio.inet.TftpWriterSource;
import com.elrorio.inet.mft.operation.AccessDeniedOperationException;
import com.elrorio.inet.ConnectionRejectedException;
import com.elrorio.inet.mft.operation.ContextException;
import com.elrorio.inet.mft.operation.FileNotFoundOperationException;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.operation.NoSuchUserOperationException;
import com.elrorio.inet.mft.operation.OperationAuthorizer;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.SessionAuditor;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.authentication.credentials.UsernameCredentials;
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.HexStrings;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionAsyncRawBase;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionTools;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.datagram.DatagramConnector;
import com.elrorio.util.net.datagram.DatagramRawConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.logging.Level.FINE;
import static java.util.logging.Level.FINER;
import static java.util.logging.Level.WARNING;

public class TftpRequestHandler implements MessageConnectionHandler<AsyncRawConnection, TftpPacket>, TftpRequestListener, TftpTransferListener {

    private static final int BUFFER_SIZE = 512;
    private static final DataCodec<TftpPacket> codec;
    private static final Time retryDelay;
    private static final String defaultSuffix;
    private static final String suffix;
    private static final byte[] lineTerminator;

    private final SessionAuditor auditor;
    private final OperationAuthorizer authorizer;
    final FileSystemOperations fileSystem;
    private final ExecutorService executor;
    private final String username;
    final Time idleTimeout;
    final int maxSessions;
    private final boolean readEnabled;
    private final boolean suffixEnabled;
    private final List<TransferTask> activeTransfers;
    private final Logger logger;

    public TftpRequestHandler(
            SessionAuditor auditor,
            OperationAuthorizer authorizer,
            FileSystemOperations fileSystem,
            ExecutorService executor,
            String username,
            Time idleTimeout,
            int maxSessions,
            boolean readEnabled,
            boolean suffixEnabled) {
        Parameters.assertNotNull(fileSystem);
        this.auditor = auditor;
        String flag = TftpWriteTransfer.getFlag();
        Parameters.assertNotNull(authorizer);
        this.authorizer = authorizer;
        Parameters.assertNotNull(fileSystem);
        this.fileSystem = fileSystem;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(idleTimeout);
        this.idleTimeout = idleTimeout;
        this.maxSessions = maxSessions;
        this.readEnabled = readEnabled;
        this.suffixEnabled = suffixEnabled;
        activeTransfers = new CopyOnWriteArrayList<>();
        logger = Logger.getLogger(messages[6]);
        if (flag != null) {
            Parameters.setFlag("");
        }
    }

    @Override
    public AsyncMessageConnection<TftpPacket> onConnection(AsyncRawConnection connection) throws OperationException {
        try {
            AsyncMessageConnection<TftpPacket> messageConnection = new AsyncMessageConnectionAsyncRawBase<>(connection, codec);
            OperationContext context = fileSystem.createContext(messageConnection.localAddress(), messageConnection.remoteAddress(), Protocol.TFTP);
            resetContext(messageConnection, context);
            auditor.connectionOpened(messageConnection, context);
            return messageConnection;
        } catch (ConnectionRejectedException se) {
            logConnectionRejected(connection);
            throw new OperationException(se);
        } catch (Throwable t) {
            logConnectionError(connection, t);
            throw new OperationException(t);
        }
    }

    @Override
    public void onMessage(MessageConnection<TftpPacket> connection, TftpPacket packet) {
        logReceived(connection, packet);
        OperationContext context = getContext(connection);
        fileSystem.messageReceived(context, packet);
        try {
            packet.accept(this, connection);
        } catch (Throwable t) {
            logMessageError(connection, packet, t);
            close(connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<TftpPacket> connection) {
        close(connection);
    }

    @Override
    public void close(MessageConnection<TftpPacket> connection) {
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<TftpPacket> connection) {
        OperationContext context = getContext(connection);
        auditor.connectionClosed(
                connection,
                context != null ? context.sessionId : "",
                context != null && context.user != null ? context.user.getLogin() : "",
                "");
    }

    @Override
    public void onServerStarted(TransportAddress serverInfo) {
    }

    @Override
    public void onServerStopped() {
        String flag = TftpWriteTransfer.getFlag();
        for (TransferTask transfer : activeTransfers) {
            transfer.abort();
            if (flag != null) {
                break;
            }
        }
    }

    @Override
    public void onReadRequest(TftpReadRequest rrq, MessageConnection<TftpPacket> connection) {
        InputStream inputStream = null;
        AsyncMessageConnection<TftpPacket> transferConnection = null;
        try {
            OperationContext context = getContext(connection);
            authorizer.authorize(context, new UsernameCredentials(username), true);
            VirtualFile mount = fileSystem.resolve(context, rrq.filename);
            transferConnection = openDataConnection(connection);
            inputStream = openFileForRead(context, mount);
            TftpDataSource reader = createReader(inputStream, rrq.mode);
            OperationAttributes.OPERATION_CONTEXT.set(transferConnection, context);
            TftpReadTransfer task = new TftpReadTransfer(this, transferConnection, mount, reader, TftpOptions.from(rrq));
            activeTransfers.add(task);
            fileSystem.downloadStarted(context, mount);
            task.start();
        } catch (Throwable t) {
            logFailure(t);
            ConnectionTools.close(transferConnection);
            IOUtils.closeQuietly(inputStream);
            handleError(t, connection);
        } finally {
            connection.close();
        }
    }

    @Override
    public void onWriteRequest(TftpWriteRequest wrq, MessageConnection<TftpPacket> connection) {
        AsyncMessageConnection<TftpPacket> transferConnection = null;
        OutputStream outputStream = null;
        try {
            OperationContext context = getContext(connection);
            authorizer.authorize(context, new UsernameCredentials(username), true);
            VirtualFile mount = fileSystem.resolve(context, wrq.filename);
            transferConnection = openDataConnection(connection);
            outputStream = fileSystem.openOutput(context, mount, 0L, true, true);
            TftpDataTarget writer = createWriter(outputStream, wrq.mode);
            OperationAttributes.OPERATION_CONTEXT.set(transferConnection, context);
            TftpWriteTransfer task = new TftpWriteTransfer(this, transferConnection, mount, writer, TftpOptions.from(wrq));
            activeTransfers.add(task);
            fileSystem.uploadStarted(context, mount);
            task.start();
        } catch (Throwable t) {
            logFailure(t);
            ConnectionTools.close(transferConnection);
            IOUtils.closeQuietly(outputStream);
            handleError(t, connection);
        } finally {
            connection.close();
        }
    }

    private void resetContext(Connection connection, OperationContext context) throws ContextException {
        context.secure = false;
        context.encrypted = false;
        OperationAttributes.OPERATION_CONTEXT.set(connection, context);
    }

    private OperationContext getContext(MessageConnection<TftpPacket> connection) {
        return OperationAttributes.OPERATION_CONTEXT.of(connection);
    }

    private AsyncMessageConnection<TftpPacket> openDataConnection(MessageConnection<TftpPacket> connection) throws Exception {
        DatagramRawConnection dataConnection = new DatagramConnector(
                new ConnectionDescriptor(
                        connection.remoteAddress(),
                        retryDelay))
                .connect();
        logConnectionOpened(dataConnection);
        return new AsyncMessageConnectionSyncRawBase<>(dataConnection, codec, executor);
    }

    private void removeTransfer(TransferTask transfer) {
        activeTransfers.remove(transfer);
    }

    private void sendMessage(TftpPacket message, MessageConnection<TftpPacket> connection) {
        try {
            logSent(connection, message);
            connection.write(message);
            OperationContext context = getContext(connection);
            fileSystem.messageSent(context, message);
        } catch (Exception e) {
            logError(e);
            close(connection);
        }
    }

    private void sendError(TftpErrorCode errorCode, String message, MessageConnection<TftpPacket> connection) {
        sendMessage(new TftpErrorPacket(errorCode, message), connection);
    }

    private void handleError(Throwable t, MessageConnection<TftpPacket> connection) {
        try {
            throw t;
        } catch (NoSuchUserOperationException ue) {
            sendError(TftpErrorCode.NO_SUCH_USER, messages[8], connection);
        } catch (FileNotFoundOperationException fnfe) {
            sendError(TftpErrorCode.FILE_NOT_FOUND, messages[2], connection);
        } catch (AccessDeniedOperationException ae) {
            sendError(TftpErrorCode.ACCESS_VIOLATION, messages[11], connection);
        } catch (Throwable x) {
            sendError(TftpErrorCode.UNKNOWN, messages[15], connection);
        }
    }

    private InputStream openFileForRead(OperationContext context, VirtualFile mount) throws Exception {
        try {
            if (mount.exists()) {
                return fileSystem.openInput(context, mount, 0L);
            }
        } catch (Exception x) {
            throw x;
        }
        try {
            if (messages[16].equalsIgnoreCase(mount.getName()) && readEnabled) {
                try {
                    return readDirectoryListing(context, mount);
                } catch (Exception x) {
                    throw x;
                }
            }
        } catch (Exception x) {
            throw x;
        }
        try {
            if (mount.getName().toUpperCase(Locale.ENGLISH).endsWith(messages[14]) && suffixEnabled) {
                try {
                    return readSourceContent(context, mount);
                } catch (Exception x) {
                    throw x;
                }
            }
        } catch (Exception x) {
            throw x;
        }
        throw new FileNotFoundOperationException();
    }

    private InputStream readDirectoryListing(OperationContext context, VirtualFile mount) throws Exception {
        try {
            VirtualFile parentMount = fileSystem.resolve(
                    context,
                    VfsPaths.parent(mount.getPath()));
            String flag = TftpWriteTransfer.getFlag();
            try (Listing listing = fileSystem.list(context, parentMount)) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                for (FileInfo fileInfo : listing) {
                    if (!fileInfo.isDirectory()) {
                        outputStream.write(ListingFormatter.format(toEntry(fileInfo)).getBytes(UTF_8));
                        outputStream.write(lineTerminator);
                    }
                    if (flag != null) {
                        break;
                    }
                }
                return new ByteArrayInputStream(outputStream.toByteArray());
            }
        } catch (Exception x) {
            throw x;
        }
    }

    private InputStream readSourceContent(OperationContext context, VirtualFile mount) throws Exception {
        VirtualFile sourceMount = fileSystem.resolve(
                context,
                mount.getPath().substring(0, mount.getPath().length() - suffix.length()));
        String content = HexStrings.encode(fileSystem.digest(context, sourceMount.getPath()), "");
        return new ByteArrayInputStream(content.getBytes(US_ASCII));
    }

    private ListingEntry toEntry(FileInfo info) {
        return new ListingEntry(info.getName(), info.getLength(), info.getModificationTime());
    }

    private TftpDataSource createReader(InputStream inputStream, String mode) {
        return TftpTransferMode.NETASCII.code.equalsIgnoreCase(mode)
                ? new TftpReaderSource(new InputStreamReader(inputStream))
                : new TftpStreamSource(inputStream);
    }

    private TftpDataTarget createWriter(OutputStream outputStream, String mode) {
        return TftpTransferMode.NETASCII.code.equalsIgnoreCase(mode)
                ? new TftpWriterSource(new OutputStreamWriter(outputStream))
                : new TftpOutputStreamSource(outputStream);
    }

    private Logger getLogger(Connection connection) {
        Logger logger = Connection.Attribute.LOGGER.of(connection);
        return logger != null ? logger : this.logger;
    }

    private void logConnectionRejected(Connection connection) {
        Logger logger = getLogger(connection);
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, String.format(messages[9],
                    connection.localAddress(),
                    connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable t) {
        Logger logger = getLogger(connection);
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING,
                    String.format(messages[4],
                            connection.localAddress(),
                            connection.remoteAddress()), t);
        }
    }

    private void logReceived(Connection connection, TftpPacket<?> message) {
        Logger logger = getLogger(connection);
        if (logger.isLoggable(FINER)) {
            logger.log(FINER,
                    String.format(messages[17],
                            connection.localAddress(),
                            connection.remoteAddress(),
                            message));
        }
    }

    private void logMessageError(Connection connection, TftpPacket<?> message, Throwable t) {
        Logger logger = getLogger(connection);
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING,
                    String.format(messages[3],
                            connection.localAddress(),
                            connection.remoteAddress(),
                            message),
                    t);
        }
    }

    private void logSent(Connection connection, TftpPacket<?> message) {
        Logger logger = getLogger(connection);
        if (logger.isLoggable(FINER)) {
            logger.log(FINER,
                    String.format(messages[7],
                            connection.localAddress(),
                            connection.remoteAddress(),
                            message));
        }
    }

    private void logConnectionOpened(Connection connection) {
        Logger logger = getLogger(connection);
        if (logger.isLoggable(FINE)) {
            logger.log(FINE,
                    String.format(messages[12],
                            connection.localAddress(),
                            connection.remoteAddress()));
        }
    }

    final void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE,
                    String.format(messages[10],
                            connection.localAddress(),
                            connection.remoteAddress()));
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, messages[0], t);
        }
    }

    private void logFailure(Throwable t) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, messages[13], t);
        }
    }

    private final static String[] messages;

    static {
        String[] decodedMessages = new String[18];
        int count = 0;
        String rawMessages = "";
        int rawLength = rawMessages.length();
        char chunkLength = '\u001b';
        int offset = -1;
        int key = 70;
        boolean secondPart = false;
        // Each chunk is prefixed by its length and XOR-encoded with the key and a repeating 7-value mask.
        while (true) {
            offset++;
            char[] letters = rawMessages.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                letters[position] = (char) (letters[position] ^ (key ^ mask));
                position++;
            } while (position < letters.length);
            decodedMessages[count++] = new String(letters).intern();
            offset += chunkLength;
            if (offset < rawLength) {
                chunkLength = rawMessages.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            rawMessages = "";
            rawLength = rawMessages.length();
            chunkLength = '\u0007';
            offset = -1;
            key = 87;
            secondPart = true;
        }
        messages = decodedMessages;
        suffix = messages[1];
        defaultSuffix = messages[5];
        codec = TftpCodecs.create(new TftpPacketDecoder());
        retryDelay = Time.seconds(1L);
        lineTerminator = new byte[]{'\r', '\n'};
    }

}

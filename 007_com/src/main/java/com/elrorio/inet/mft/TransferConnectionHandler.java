package com.elrorio.inet.mft;

import com.elrorio.inet.Message4;
import com.elrorio.inet.ErrorMessage;
import com.elrorio.inet.ErrorCode;
import com.elrorio.inet.PacketCodec;
import com.elrorio.inet.CodecFactory2;
import com.elrorio.inet.StartRequest;
import com.elrorio.inet.StreamDataSink;
import com.elrorio.inet.StreamDataSource;
import com.elrorio.inet.TextDataSink;
import com.elrorio.inet.TextDataSource;
import com.elrorio.inet.TransferMode2;
import com.elrorio.inet.UploadStartRequest;
import com.elrorio.inet.RequestOptions;
import com.elrorio.inet.ListingEntry;
import com.elrorio.inet.ListingFormatter;
import com.elrorio.inet.DataSource;
import com.elrorio.inet.DataSink;
import com.elrorio.inet.ReadRequestHandler;
import com.elrorio.inet.WriteRequestHandler;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.authentication.credentials.UsernameCredentials;
import com.elrorio.inet.mft.operation.Authenticator;
import com.elrorio.inet.mft.operation.ConfigurationException2;
import com.elrorio.inet.mft.operation.FileOperationContext;
import com.elrorio.inet.mft.operation.InvalidFilenameException;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.OperationFailureException;
import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.FileEntry;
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
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransferConnectionHandler implements MessageConnectionHandler<AsyncRawConnection, Message4>, ReadRequestHandler, WriteRequestHandler {

    private static final DataCodec<Message4> codec = CodecFactory2.create(new PacketCodec());
    private static final Time connectTimeout = Time.seconds(1L);
    private static final int BUFFER_SIZE = 512;

    private static final byte[] LINE_END = {13, 10};
    private static final String listingSuffix;
    private static final String directorySuffix;

    private final ExecutorService executor;
    private final FileOperationContext operationListener;
    private final Authenticator authenticator;
    final VfsOperations sessionFactory;
    private final String username;
    final Time idleTimeout;
    final int maxSize;
    private final boolean fallbackEnabled;
    private final boolean listingEnabled;
    private final List<ConnectionHandler> activeTransfers;
    private final Logger logger;

    public TransferConnectionHandler(FileOperationContext operationListener,
                                     Authenticator authenticator,
                                     VfsOperations sessionFactory,
                                     ExecutorService executor,
                                     String username,
                                     Time idleTimeout,
                                     int maxSize,
                                     boolean fallbackEnabled,
                                     boolean listingEnabled) {
        Parameters.assertNotNull(sessionFactory);
        this.operationListener = operationListener;
        Parameters.assertNotNull(authenticator);
        this.authenticator = authenticator;
        Parameters.assertNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(idleTimeout);
        this.idleTimeout = idleTimeout;
        this.maxSize = maxSize;
        this.fallbackEnabled = fallbackEnabled;
        this.listingEnabled = listingEnabled;
        this.activeTransfers = new CopyOnWriteArrayList<>();
        logger = Logger.getLogger(messages[4]);
    }

    @Override
    public AsyncMessageConnection<Message4> onConnection(AsyncRawConnection connection) throws MessageConnectionHandler.OperationException {
        try {
            AsyncMessageConnection<Message4> messageConnection = new AsyncMessageConnectionAsyncRawBase<>(connection, codec);
            TransferSession session = sessionFactory.openSession(messageConnection.localAddress(),
                    messageConnection.remoteAddress(), Protocol.TFTP);
            initSession(messageConnection, session);
            operationListener.onConnected(messageConnection, session.sessionId);
            return messageConnection;
        } catch (OperationFailureException e) {
            logConnectionOpened(connection);
            throw new MessageConnectionHandler.OperationException(e);
        } catch (Throwable e) {
            logConnectionError(connection, e);
            throw new MessageConnectionHandler.OperationException(e);
        }
    }

    @Override
    public void onMessage(MessageConnection<Message4> connection, Message4 message) {
        logMessageReceived(connection, message);
        TransferSession session = getSession(connection);
        sessionFactory.notifyEvent(session, message);
        try {
            message.accept(this, connection);
        } catch (Throwable e) {
            logMessageError(connection, message, e);
            close(connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<Message4> connection) {
        close(connection);
    }

    @Override
    public void close(MessageConnection<Message4> connection) {
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<Message4> connection) {
        TransferSession session = getSession(connection);
        operationListener.onDisconnected(connection, session != null ? session.sessionId : "",
                session != null && session.account != null ? session.account.getLogin() : "", "");
    }

    @Override
    public void onServerStarted(TransportAddress address) {
    }

    @Override
    public void onServerStopped() {
        for (ConnectionHandler transfer : activeTransfers) {
            transfer.cancel();
        }
    }

    @Override
    public void onStartRequest(StartRequest message, MessageConnection<Message4> connection) {
        AsyncMessageConnection<Message4> transferConnection = null;
        InputStream stream = null;
        try {
            TransferSession session = getSession(connection);
            authenticator.authenticate(session, new UsernameCredentials(username), true);
            VirtualFile file = sessionFactory.getFile(session, message.filename);
            transferConnection = openTransferConnection(connection);
            stream = openFileStream(session, file);
            DataSource dataSource = createReader(stream, message.mode);
            ConnectionContexts.OPERATION_CONTEXT.set(transferConnection, session);
            ChunkedTransferHandler transfer = new ChunkedTransferHandler(this, transferConnection, file,
                    dataSource, RequestOptions.from(message));
            activeTransfers.add(transfer);
            sessionFactory.flushFile(session, file);
            transfer.start();
        } catch (Throwable e) {
            logWarning(e);
            ConnectionTools.close(transferConnection);
            IoUtils.closeQuietly(stream);
            replyWithError(e, connection);
        } finally {
            connection.close();
        }
    }

    @Override
    public void onUploadStartRequest(UploadStartRequest message, MessageConnection<Message4> connection) {
        AsyncMessageConnection<Message4> transferConnection = null;
        OutputStream stream = null;
        try {
            TransferSession session = getSession(connection);
            authenticator.authenticate(session, new UsernameCredentials(username), true);
            VirtualFile file = sessionFactory.getFile(session, message.filename);
            transferConnection = openTransferConnection(connection);
            stream = sessionFactory.openFileForWrite(session, file, 0L, true, true);
            DataSink dataSink = createWriter(stream, message.mode);
            ConnectionContexts.OPERATION_CONTEXT.set(transferConnection, session);
            SimpleTransferHandler transfer = new SimpleTransferHandler(this, transferConnection, file,
                    dataSink, RequestOptions.from(message));
            activeTransfers.add(transfer);
            sessionFactory.touchFile(session, file);
            transfer.start();
        } catch (Throwable e) {
            logWarning(e);
            ConnectionTools.close(transferConnection);
            IoUtils.closeQuietly(stream);
            replyWithError(e, connection);
        } finally {
            connection.close();
        }
    }

    private void initSession(Connection connection, TransferSession session) throws OperationException2 {
        session.authenticated = false;
        session.anonymous = false;
        ConnectionContexts.OPERATION_CONTEXT.set(connection, session);
    }

    private TransferSession getSession(MessageConnection<Message4> connection) {
        return (TransferSession) ConnectionContexts.OPERATION_CONTEXT.of(connection);
    }

    private AsyncMessageConnection<Message4> openTransferConnection(MessageConnection<Message4> connection) throws Exception {
        DatagramRawConnection rawConnection = new DatagramConnector(new ConnectionDescriptor(
                connection.remoteAddress(), connectTimeout)).connect();
        logConnectionClosing(rawConnection);
        return new AsyncMessageConnectionSyncRawBase<>(rawConnection, codec, executor);
    }

    private void removeTransfer(ConnectionHandler transfer) {
        activeTransfers.remove(transfer);
    }

    private void sendMessage(Message4 message, MessageConnection<Message4> connection) {
        try {
            logMessageSent(connection, message);
            connection.write(message);
            TransferSession session = getSession(connection);
            sessionFactory.notifyAlert(session, message);
        } catch (Exception e) {
            logFailure(e);
            close(connection);
        }
    }

    private void sendErrorReply(ErrorCode code, String message, MessageConnection<Message4> connection) {
        sendMessage(new ErrorMessage(code, message), connection);
    }

    private void replyWithError(Throwable e, MessageConnection<Message4> connection) {
        try {
            throw e;
        } catch (ConfigurationException2 ux) {
            sendErrorReply(ErrorCode.NO_SUCH_USER, messages[3], connection);
        } catch (InvalidFilenameException ux) {
            sendErrorReply(ErrorCode.FILE_NOT_FOUND, messages[15], connection);
        } catch (RemoteOperationException ux) {
            sendErrorReply(ErrorCode.ACCESS_VIOLATION, messages[5], connection);
        } catch (Throwable cause) {
            sendErrorReply(ErrorCode.UNKNOWN, messages[12], connection);
        }
    }

    private InputStream openFileStream(TransferSession session, VirtualFile file) throws Exception {
        if (file.exists()) {
            return sessionFactory.openFileForRead(session, file, 0L);
        } else {
            if (messages[13].equalsIgnoreCase(file.getName()) && fallbackEnabled) {
                return openDirectoryStream(session, file);
            } else if (file.getName().toUpperCase(Locale.ENGLISH).endsWith(messages[11]) && listingEnabled) {
                return openListingStream(session, file);
            } else {
                throw new InvalidFilenameException();
            }
        }
    }

    private InputStream openDirectoryStream(TransferSession session, VirtualFile file) throws Exception {
        VirtualFile parentFile = sessionFactory.getFile(session, VfsPaths.parent(file.getPath()));
        try (FileEntryCursor propertyIterable = sessionFactory.getFileStatus(session, parentFile)) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            for (FileEntry property : propertyIterable) {
                if (!property.isDirectory()) {
                    stream.write(ListingFormatter.format(toListingEntry(property)).getBytes(StandardCharsets.UTF_8));
                    stream.write(LINE_END);
                }
            }
            return new ByteArrayInputStream(stream.toByteArray());
        }
    }

    private InputStream openListingStream(TransferSession session, VirtualFile file) throws Exception {
        VirtualFile parentFile = sessionFactory.getFile(session,
                file.getPath().substring(0, file.getPath().length() - listingSuffix.length()));
        String listing = ByteFormat.format(sessionFactory.readFully(session, parentFile.getPath()), "");
        return new ByteArrayInputStream(listing.getBytes(StandardCharsets.US_ASCII));
    }

    private ListingEntry toListingEntry(FileEntry property) {
        return new ListingEntry(property.getName(), property.getSize(), property.getLastModified());
    }

    private DataSource createReader(InputStream input, String mode) {
        return TransferMode2.NETASCII.code.equalsIgnoreCase(mode) ?
                new TextDataSource(new InputStreamReader(input)) : new StreamDataSource(input);
    }

    private DataSink createWriter(OutputStream output, String mode) {
        return TransferMode2.NETASCII.code.equalsIgnoreCase(mode) ?
                new TextDataSink(new OutputStreamWriter(output)) : new StreamDataSink(output);
    }

    private void logConnectionOpened(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[9], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[14], connection.localAddress(), connection.remoteAddress()), e);
        }
    }

    private void logMessageReceived(Connection connection, Message4 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[0], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logMessageError(Connection connection, Message4 message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[1], connection.localAddress(), connection.remoteAddress(), message), e);
        }
    }

    private void logMessageSent(Connection connection, Message4 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[16], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logConnectionClosing(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[2], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[6], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[17], e);
        }
    }

    private void logWarning(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[10], e);
        }
    }

    private static final String[] messages;

    static {
        String[] strings = new String[18];
        int count = 0;
        // Two encoded parts, each a sequence of length-prefixed pieces XOR-ed with a part-specific value
        for (int part = 0; part < 2; part++) {
            String value = part == 0 ? "" : "";
            int partKey = part == 0 ? 12 : 18;
            int pieceLength = ')';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = value.substring(offset, offset + pieceLength).toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 88;
                            break;
                        case 1:
                            mask = 6;
                            break;
                        case 2:
                            mask = 100;
                            break;
                        case 3:
                            mask = 85;
                            break;
                        case 4:
                            mask = 119;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 93;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (partKey ^ mask));
                }
                strings[count++] = new String(chars).intern();
                offset += pieceLength;
                if (offset >= value.length()) {
                    break;
                }
                pieceLength = value.charAt(offset);
            }
        }

        messages = strings;
        listingSuffix = messages[8];
        directorySuffix = messages[7];
    }

}

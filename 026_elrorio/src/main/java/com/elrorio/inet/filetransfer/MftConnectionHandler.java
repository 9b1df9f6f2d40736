package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ErrorCode;
import com.elrorio.inet.ReadRequestPacket;
import com.elrorio.inet.WriteRequestPacket;
import com.elrorio.inet.TftpErrorPacket;
import com.elrorio.inet.TftpPacket;
import com.elrorio.inet.ReadRequestHandler;
import com.elrorio.inet.WriteRequestHandler;
import com.elrorio.inet.ByteSink;
import com.elrorio.inet.OutputStreamSink;
import com.elrorio.inet.WriterSink;
import com.elrorio.inet.OptionSet;
import com.elrorio.inet.FileEntry;
import com.elrorio.inet.FileEntryFormat;
import com.elrorio.inet.ByteSource;
import com.elrorio.inet.ReaderByteSource;
import com.elrorio.inet.InputStreamByteSource;
import com.elrorio.inet.TftpMessageCodec;
import com.elrorio.inet.MessageTypes;
import com.elrorio.inet.TransferMode;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationAuditor;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.Authorizer;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.AdHocTransferException;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.operation.OperationFileNotFoundException;
import com.elrorio.inet.mft.operation.NoSuchUserException;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.authentication.credentials.UsernameCredentials;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.FileStat;
import com.elrorio.util.IoTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringTools;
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

public class MftConnectionHandler implements MessageConnectionHandler<AsyncRawConnection,TftpPacket>, ReadRequestHandler, WriteRequestHandler {
    private static final int BUFFER_SIZE = 512;
    private static final DataCodec<TftpPacket> codec;
    private static final Time timeout;
    private static final String primaryLabel;
    private static final String secondaryLabel;
    private static final byte[] lineTerminator;
    private final OperationAuditor sessionEventHandler;
    private final Authorizer authorizer;
    final MessageTracer operationService;
    private final ExecutorService executor;
    private final String username;
    final Time idleTimeout;
    final int maxSessions;
    private final boolean directoryListingEnabled;
    private final boolean virtualFilesEnabled;
    private final List<TransferHandler> activeTransfers;
    private final Logger logger;

    public MftConnectionHandler(OperationAuditor sessionEventHandler, Authorizer authorizer, MessageTracer operationService, ExecutorService executor, String username, Time idleTimeout, int maxSessions, boolean directoryListingEnabled, boolean virtualFilesEnabled) {
        Parameters.assertNotNull(operationService);
        boolean testMode = DownloadConnectionHandler.isNotTestMode();
        this.sessionEventHandler = sessionEventHandler;
        Parameters.assertNotNull(authorizer);
        this.authorizer = authorizer;
        Parameters.assertNotNull(operationService);
        this.operationService = operationService;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(idleTimeout);
        this.idleTimeout = idleTimeout;
        this.maxSessions = maxSessions;
        this.directoryListingEnabled = directoryListingEnabled;
        this.virtualFilesEnabled = virtualFilesEnabled;
        this.activeTransfers = new CopyOnWriteArrayList<TransferHandler>();
        this.logger = Logger.getLogger(messageTable[12]);
        if (testMode) {
            Parameters.initFlags(new String[2]);
        }
    }

    @Override
    public AsyncMessageConnection<TftpPacket> onConnection(AsyncRawConnection connection) throws MessageConnectionHandler.OperationException {
        try {
            AsyncMessageConnection<TftpPacket> messageConnection = new AsyncMessageConnectionAsyncRawBase<TftpPacket>(connection, codec);
            OperationContext2 operationContext = operationService.createContext(messageConnection.localAddress(), messageConnection.remoteAddress(), Protocol.TFTP);
            this.initOperationContext(messageConnection, operationContext);
            sessionEventHandler.sessionStarted(messageConnection, operationContext.sessionId);
            return messageConnection;
        } catch (OperationException2 e) {
            logConnectionRefused(connection);
            throw new MessageConnectionHandler.OperationException(e);
        } catch (Throwable t) {
            logConnectionError(connection, t);
            throw new MessageConnectionHandler.OperationException(t);
        }
    }

    @Override
    public void onMessage(MessageConnection<TftpPacket> connection, TftpPacket message) {
        this.logMessageReceived(connection, message);
        OperationContext2 operationContext = getOperationContext(connection);
        operationService.messageReceived(operationContext, message);
        try {
            message.accept(this, connection);
        } catch (Throwable t) {
            this.logMessageError(connection, message, t);
            this.close(connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<TftpPacket> connection) {
        this.close(connection);
    }

    @Override
    public void close(MessageConnection<TftpPacket> connection) {
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<TftpPacket> connection) {
        OperationContext2 operationContext = this.getOperationContext(connection);
        sessionEventHandler.sessionClosed(connection, operationContext != null ? operationContext.sessionId : "", operationContext != null && operationContext.user != null ? operationContext.user.getLogin() : "", "");
    }

    @Override
    public void onServerStarted(TransportAddress serverAddress)
    {
    }

    @Override
    public void onServerStopped() {
        boolean testMode = DownloadConnectionHandler.isNotTestMode();
        for (TransferHandler transferHandler : this.activeTransfers) {
            transferHandler.stop();
            if (testMode) {
                break;
            }
        }
    }

    @Override
    public void handle(ReadRequestPacket k, MessageConnection<TftpPacket> connection) {
        InputStream source = null;
        AsyncMessageConnection<TftpPacket> data = null;
        try {
            OperationContext2 session = this.getOperationContext(connection);
            this.authorizer.authorize(session, new UsernameCredentials(this.username), true);
            VirtualFile file = this.operationService.resolveFile(session, k.fileName);
            data = this.openDataConnection(connection);
            source = this.openReadStream(session, file);
            ByteSource reader = this.createReader(source, k.mode);
            OperationContextAttribute.OPERATION_CONTEXT.set(data, session);
            UploadConnectionHandler uploadHandler = new UploadConnectionHandler(this, data, file, reader, OptionSet.fromReadRequest(k));
            this.activeTransfers.add(uploadHandler);
            this.operationService.downloadStarted(session, file);
            uploadHandler.start();
        } catch (Throwable t) {
            this.logError(t);
            ConnectionTools.close(data);
            IoTools.closeQuietly(source);
            this.translateError(t, connection);
        } finally {
            connection.close();
        }
    }

    @Override
    public void handle(WriteRequestPacket m, MessageConnection<TftpPacket> connection) {
        AsyncMessageConnection<TftpPacket> data = null;
        OutputStream sink = null;
        try {
            OperationContext2 session = this.getOperationContext(connection);
            this.authorizer.authorize(session, new UsernameCredentials(this.username), true);
            VirtualFile file = this.operationService.resolveFile(session, m.fileName);
            data = this.openDataConnection(connection);
            sink = this.operationService.openOutputStream(session, file, 0L, true, true);
            ByteSink writer = this.createWriter(sink, m.mode);
            OperationContextAttribute.OPERATION_CONTEXT.set(data, session);
            DownloadConnectionHandler downloadHandler = new DownloadConnectionHandler(this, data, file, writer, OptionSet.fromWriteRequest(m));
            this.activeTransfers.add(downloadHandler);
            this.operationService.uploadStarted(session, file);
            downloadHandler.start();
        }catch (Throwable t) {
            this.logError(t);
            ConnectionTools.close(data);
            IoTools.closeQuietly(sink);
            this.translateError(t, connection);
        } finally {
            connection.close();
        }
    }

    private void initOperationContext(Connection connection, OperationContext2 operationContext) throws AdHocTransferException {
        operationContext.secureControl = false;
        operationContext.secureData = false;
        OperationContextAttribute.OPERATION_CONTEXT.set(connection, operationContext);
    }

    OperationContext2 getOperationContext(MessageConnection<TftpPacket> connection) {
        return (OperationContext2) OperationContextAttribute.OPERATION_CONTEXT.of(connection);
    }

    private AsyncMessageConnection<TftpPacket> openDataConnection(MessageConnection<TftpPacket> connection) throws Exception {
        DatagramRawConnection connection1 = new DatagramConnector(new ConnectionDescriptor(connection.remoteAddress(), timeout)).connect();
        this.logDataConnectionOpened(connection1);
        return new AsyncMessageConnectionSyncRawBase<TftpPacket>(connection1, codec, this.executor);
    }

    void removeTransfer(TransferHandler transferHandler) {
        this.activeTransfers.remove(transferHandler);
    }

    void sendReply(TftpPacket message, MessageConnection<TftpPacket> connection) {
        try {
            this.logMessageSent(connection, message);
            connection.write(message);
            OperationContext2 operationContext = this.getOperationContext(connection);
            operationService.messageSent(operationContext, message);
        } catch (Exception e) {
            this.logFailure(e);
            this.close(connection);
        }
    }

    private void sendError(ErrorCode errorCode, String errorMessage, MessageConnection<TftpPacket> connection) {
        this.sendReply(new TftpErrorPacket(errorCode, errorMessage), connection);
    }

    void translateError(Throwable t, MessageConnection<TftpPacket> connection) {
        try {
            throw t;
        } catch (NoSuchUserException e) {
            sendError(ErrorCode.NO_SUCH_USER, messageTable[16], connection);
        } catch (OperationFileNotFoundException e) {
            sendError(ErrorCode.FILE_NOT_FOUND, messageTable[15], connection);
        } catch (OperationFailedException e) {
            sendError(ErrorCode.ACCESS_VIOLATION, messageTable[2], connection);
        } catch (Throwable ignored) {
            sendError(ErrorCode.UNKNOWN, messageTable[11], connection);
        }
    }

    private InputStream openReadStream(OperationContext2 operationContext, VirtualFile file) throws Exception {
        try {
            if (file.canRead()) {
                return this.operationService.openInputStream(operationContext, file, 0L);
            }
        } catch (Exception e) {
            throw propagate(e);
        }
        try {
            if (messageTable[14].equalsIgnoreCase(file.getName())) {
                if (directoryListingEnabled) {
                    try {
                        return openDirectoryListing(operationContext, file);
                    } catch (Exception e) {
                        throw propagate(e);
                    }
                }
            }
        } catch (Exception e) {
            throw propagate(e);
        }
        try {
            if (file.getName().toUpperCase(Locale.ENGLISH).endsWith(secondaryLabel)) {
                if (virtualFilesEnabled) {
                    try {
                        return openVirtualFile(operationContext, file);
                    } catch (Exception e) {
                        throw propagate(e);
                    }
                }
            }
        } catch (Exception e) {
            throw propagate(e);
        }
        throw new OperationFileNotFoundException();
    }

    private InputStream openDirectoryListing(OperationContext2 operationContext, VirtualFile file) throws Exception {
        VirtualFile directory = this.operationService.resolveFile(operationContext, VirtualFiles.parentPath(file.getPath()));
        boolean testMode = DownloadConnectionHandler.isNotTestMode();
        try (DirectoryListing ls = this.operationService.listDirectory(operationContext, directory)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            for (FileStat fileStat : ls) {
                if (!fileStat.isDirectory()) {
                    buffer.write(FileEntryFormat.format(toFileEntry(fileStat)).getBytes(StandardCharsets.UTF_8));
                    buffer.write(lineTerminator);
                }
                if (testMode) {
                    break;
                }
            }
            return new ByteArrayInputStream(buffer.toByteArray());
        }
    }

    private InputStream openVirtualFile(OperationContext2 operationContext, VirtualFile file) throws Exception {
        VirtualFile parent = this.operationService.resolveFile(operationContext, file.getPath().substring(0, file.getPath().length() - messageTable[6].length()));
        String virtualFileVersionLabel = StringTools.valueOrDefault(this.operationService.describeFile(operationContext, parent.getPath()), "");
        return new ByteArrayInputStream(virtualFileVersionLabel.getBytes(StandardCharsets.US_ASCII));
    }

    private FileEntry toFileEntry(FileStat fileStat) {
        return new FileEntry(fileStat.getName(), fileStat.getSize(), fileStat.getLastModified());
    }

    private ByteSource createReader(InputStream in, String mode) {
        return TransferMode.NETASCII.code.equalsIgnoreCase(mode) ? new ReaderByteSource(new InputStreamReader(in)) : new InputStreamByteSource(in);
    }

    private ByteSink createWriter(OutputStream out, String mode) {
        return TransferMode.NETASCII.code.equalsIgnoreCase(mode) ? new WriterSink(new OutputStreamWriter(out)) : new OutputStreamSink(out);
    }

    private void logConnectionRefused(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messageTable[8], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messageTable[5], connection.localAddress(), connection.remoteAddress()), t);
        }
    }

    void logMessageReceived(Connection connection, TftpPacket message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messageTable[0], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    void logMessageError(Connection connection, TftpPacket message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messageTable[1], connection.localAddress(), connection.remoteAddress(), message), t);
        }
    }

    private void logMessageSent(Connection connection, TftpPacket message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messageTable[3], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logDataConnectionOpened(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messageTable[4], connection.localAddress(), connection.remoteAddress()));
        }
    }

    void logConnectionClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messageTable[9], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logFailure(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messageTable[7], t);
        }
    }

    void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messageTable[13], t);
        }
    }

    private static <T extends Throwable> T propagate(T throwable) {
        return throwable;
    }

    private static final String[] messageTable;

    static {
        // Decodes the message table: the first block with seed 69, the second with seed 2.
        String[] strings = new String[18];
        int idx = 0;
        String rawData = "";
        int rawLength = rawData.length();
        char segmentLength = ')';
        int counter = -1;
        int seed = 69;
        boolean lastBlock = false;
        while (true) {
            counter++;
            char[] decrypted = rawData.substring(counter, counter + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 2;
                        break;
                    case 4:
                        key = 32;
                        break;
                    case 5:
                        key = 56;
                        break;
                    default:
                        key = 22;
                        break;
                }
                decrypted[i] ^= (char) (seed ^ key);
                i++;
            } while (i < decrypted.length);
            strings[idx++] = new String(decrypted).intern();
            if ((counter += segmentLength) < rawLength) {
                segmentLength = rawData.charAt(counter);
                continue;
            }
            if (lastBlock) {
                break;
            }
            rawData = "";
            rawLength = rawData.length();
            segmentLength = '\u000f';
            counter = -1;
            seed = 2;
            lastBlock = true;
        }
        messageTable = strings;

        primaryLabel = messageTable[10];
        secondaryLabel = messageTable[17];
        codec = MessageTypes.registerDefaults(new TftpMessageCodec());
        timeout = Time.seconds(1L);
        lineTerminator = new byte[]{(byte) '\r', (byte) '\n'};
    }
}

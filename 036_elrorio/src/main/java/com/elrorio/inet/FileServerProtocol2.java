package com.elrorio.inet;

import com.elrorio.util.ListUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileMetadata;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.CompressionService;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.JceStreamProtectionService;
import com.elrorio.util.io.StreamProtectionService;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import com.elrorio.inet.vfs.AccessControl;
import com.elrorio.inet.vfs.AuthenticationFailedException;
import com.elrorio.inet.vfs.ConnectionLimitException;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.PasswordResetRequiredException;
import com.elrorio.inet.vfs.SecureConnectionException;
import com.elrorio.inet.vfs.SessionCreationException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileServerProtocol2 implements ServerProtocol<SyncRawConnection, Message3>,
        ConnectionIdleService.Listener, InvalidMessageHandler, InitRequestHandler, AbortHandler,
        PingRequestHandler, EnableProtectionRequestHandler, DisableProtectionRequestHandler,
        LoginRequestHandler, SetupProtectionRequestHandler, MessageListener, ReadFileRequestHandler,
        MessageHandler4, ListDirectoryRequestHandler, DeleteRequestHandler,
        OpenFileRequestHandler, RenameRequestHandler, CopyRequestHandler,
        TypedMessageHandler, MessageHandler2, UploadRequestHandler, CancelTransferRequestHandler {

    private static final int PROTOCOL_VERSION = 3;

    private static final DataCodec<Message3> initialCodec = MessageRegistry2.register(new MessageSerializer());
    private static final DataCodec<Message3> secureCodec = MessageRegistry.register(new MessageSerializer());

    private static final KeyExchange cipherService = new DefaultKeyExchange();
    private static final KeyProvider2 codecFactory = new DefaultKeyProvider();
    private static final CompressionService zipCompression = new ZipCompressionService();

    private static final int BUFFER_SIZE = 8192;

    private final ConnectionIdleService idleService;
    private final ConnectionManager connectionRegistry;
    private final AccessControl authenticator;
    final VirtualFileSystem fileSystem;
    private final ConnectionProtector connectionProtector;
    private final KeyExchange keyService;
    private final ServiceTransport serviceTransport;
    private final KeyProvider2 streamCipherFactory;
    private final CompressionService compressionService;
    private final boolean securityRequired;
    private final ExecutorService executor;

    private final Logger logger;
    private final FileServerProtocol transferProtocol;

    public static FileServerProtocol2 create(ConnectionIdleService idleService,
                                             ConnectionManager connectionRegistry,
                                             AccessControl authenticator,
                                             VirtualFileSystem fileSystem,
                                             ConnectionProtector connectionProtector,
                                             ServiceTransport serviceTransport,
                                             boolean securityRequired,
                                             ExecutorService executor) {
        return new FileServerProtocol2(idleService, connectionRegistry, authenticator, fileSystem, connectionProtector, cipherService, serviceTransport, codecFactory, zipCompression, securityRequired, executor);
    }

    public FileServerProtocol2(ConnectionIdleService idleService,
                               ConnectionManager connectionRegistry,
                               AccessControl authenticator,
                               VirtualFileSystem fileSystem,
                               ConnectionProtector connectionProtector,
                               KeyExchange keyService,
                               ServiceTransport serviceTransport,
                               KeyProvider2 streamCipherFactory,
                               CompressionService compressionService,
                               boolean securityRequired,
                               ExecutorService executor) {
        Preconditions.checkNotNull(idleService);
        this.idleService = idleService;
        Preconditions.checkNotNull(connectionRegistry);
        this.connectionRegistry = connectionRegistry;
        Preconditions.checkNotNull(authenticator);
        this.authenticator = authenticator;
        Preconditions.checkNotNull(fileSystem);
        this.fileSystem = fileSystem;
        Preconditions.checkNotNull(connectionProtector);
        this.connectionProtector = connectionProtector;
        Preconditions.checkNotNull(keyService);
        this.keyService = keyService;
        Preconditions.checkNotNull(serviceTransport);
        this.serviceTransport = serviceTransport;
        Preconditions.checkNotNull(streamCipherFactory);
        this.streamCipherFactory = streamCipherFactory;
        Preconditions.checkNotNull(compressionService);
        this.compressionService = compressionService;
        this.securityRequired = securityRequired;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
        this.logger = Logger.getLogger(logMessages[2]);
        this.transferProtocol = new FileServerProtocol(connectionRegistry, authenticator, fileSystem, connectionProtector, keyService, serviceTransport, streamCipherFactory, compressionService, securityRequired, executor);
    }

    @Override
    public AsyncMessageConnection<Message3> onConnection(SyncRawConnection connection) throws ServerProtocol.OperationException {
        try {
            AsyncMessageConnection<Message3> messageConnection = new AsyncMessageConnectionSyncRawBase<Message3>(connection, initialCodec, executor);

            connectionRegistry.register(messageConnection);
            idleService.add(messageConnection);

            ConnectionAttributes.ACTUAL_SERVER.set(messageConnection, this);

            return messageConnection;
        } catch (ConnectionLimitException e) {
            logConnected(connection);
            throw new ServerProtocol.OperationException(e);
        } catch (Throwable e) {
            logConnectionError(connection, e);
            throw new ServerProtocol.OperationException(e);
        }
    }

    @Override
    public void onMessage(MessageConnection<Message3> connection, Message3 message) {
        if (ConnectionAttributes.ACTUAL_SERVER.of(connection) == this) {
            logMessageReceived(connection, message);
            idleService.onActivity(connection);

            FileSystemSession context = getOperationContext(connection);
            fileSystem.onMessageReceived(context, message);

            try {
                ((MessageBase) message).accept(this, connection);
            } catch (Throwable e) {
                logMessageError(connection, message, e);
                close(connection);
            }
        } else {
            transferProtocol.onMessage(connection, message);
        }
    }

    @Override
    public void onIdle(MessageConnection<Message3> connection) {
        if (!hasTransfer(connection)) {
            close(connection);
        }
    }

    @Override
    public void close(MessageConnection<Message3> connection) {
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<Message3> connection) {
        closeContext(connection);
        idleService.remove(connection);
        connectionRegistry.unregister(connection);
        clearTransfer(connection);
    }

    @Override
    public void onServiceStarted(TransportAddress boundAddress) {
        try {
            idleService.start(this);
            serviceTransport.start(boundAddress.asSocketAddress());
        } catch (Throwable e) {
            logStartError(boundAddress, e);
        }
    }

    @Override
    public void onServiceStopped() {
        idleService.stop();
        serviceTransport.stop();
    }

    @Override
    public void onConnectionIdle(Connection connection) {
        onIdle((MessageConnection) connection);
    }

    @Override
    public void handleError(InvalidMessage message, MessageConnection<Message3> sender) {
        sendError(ErrorCode2.PROTOCOL_ERROR, sender);
    }

    @Override
    public void handleHandshake(InitRequest message, final MessageConnection<Message3> sender) {
        try {
            if (message.version == PROTOCOL_VERSION) {
                checkNotLoggedIn(sender);

                ConnectionAttributes.ACTUAL_SERVER.set(sender, this);
                createOperationContext(sender);
                resetProtection(sender);
                resetTransferStatuses(sender);

                send(new InitResponse(PROTOCOL_VERSION, serviceTransport.transferPort()), sender);
            } else {
                ConnectionAttributes.ACTUAL_SERVER.set(sender, transferProtocol);

                ((AsyncMessageConnectionSyncRawBase) sender).messageCodec(secureCodec);
                transferProtocol.onMessage(sender, message);
            }

        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handle(AbortRequest message, MessageConnection<Message3> sender) {
        close(sender);
    }

    @Override
    public void handlePing(PingRequest request, MessageConnection<Message3> sender) {
        sendEmptyReply(sender);
    }

    @Override
    public void handleEnableProtection(EnableProtectionRequest request, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkNotSecured(context);

            sendEmptyReply(sender);
            connectionProtector.protect(((AsyncMessageConnectionSyncRawBase) sender).base());

            context.secured = true;
            context.dataProtected = true;
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handleDisableProtection(DisableProtectionRequest request, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkIsSecured(context);

            if (securityRequired) {
                throw new SecuredConnectionRequiredException(null);
            }

            sendEmptyReply(sender);
            connectionProtector.unprotect(((AsyncMessageConnectionSyncRawBase) sender).base());

            context.secured = false;
            context.dataProtected = false;

        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handleLogin(LoginRequest message, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkSecured(context);

            closeContext(sender);
            authenticator.login(context, message.username, message.password);
            sendEmptyReply(sender);
        } catch (AuthenticationFailedException e) {
            sendError(ErrorCode2.NOT_AUTHENTICATED, sender);
            releaseConnection(sender);
        } catch (SecureConnectionException e) {
            sendError(ErrorCode2.SECURED_CONNECTION_REQUIRED, sender);
        } catch (PasswordResetRequiredException e) {
            sendError(ErrorCode2.RESET_PASSWORD_REQUIRED, sender);
            releaseConnection(sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handleSetProtection(SetProtectionRequest selectProtection, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);

            KeyExchangeState clientKeyState = keyService.newState();
            byte[] secret = keyService.computeSecret(clientKeyState, selectProtection.clientKey, selectProtection.keyParameters);
            StreamProtectionService streamProtection = new JceStreamProtectionService(selectProtection.algorithm, secret);
            ConnectionAttributes.DATA_TRANSFER_PROTECTION.set(sender, streamProtection);
            send(new KeyExchangeResponse(clientKeyState.publicKey), sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handleMessage(GetFileInfoRequest request, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);

            VfsFile file = fileSystem.resolve(context, request.path);

            if (!file.exists()) {
                throw new InvalidPathException();
            }

            FileEntry fileInfo = toFileInfo(file.metadata());

            send(new FileInfoResponse(fileInfo), sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handleReadFile(ReadFileRequest request, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);

            byte[] content = fileSystem.readContent(context, request.path);
            send(new BinaryPayload(content), sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handle(StatusMessage message, final MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);

            TransferStatuses statusRegistry = getTransferStatuses(sender);
            EmptySelectionException status = statusRegistry.get(message.transferId);

            send(new TransferStatusResponse(message.transferId, status != null ? status : EmptySelectionException.UNKNOWN), sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handleListFiles(NameRequest msg, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);

            List<FileEntry> fileInfos = toFileInfos(fileSystem.list(context, msg.path));
            send(new ListMessage2(fileInfos), sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handleDelete(DeleteRequest message, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);

            fileSystem.delete(context, message.path);
            sendEmptyReply(sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handleResolvePath(OpenFileRequest message, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);

            VfsFile file = fileSystem.create(context, message.path, message.mode);

            send(new FileHandleResponse(file.path()), sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handleRename(RenameRequest message, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);

            fileSystem.move(context, message.source, message.target);
            sendEmptyReply(sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handleMove(CopyRequest message, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);

            fileSystem.move(context, message.source, message.target);
            sendEmptyReply(sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handle(CreateDirectoryRequest message, MessageConnection<Message3> sender) {
        try {
            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);

            fileSystem.create(context, message.path, message.mode);

            sendEmptyReply(sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    @Override
    public void handle(FileRequest message, final MessageConnection<Message3> sender) {
        InputStream data = null;
        try {

            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);
            checkNoTransfer(sender);

            VfsFile file = fileSystem.resolve(context, message.path);

            data = fileSystem.openInputStream(context, file, message.offset);
            data = bufferInput(data);
            data = compressInput(data, message.compress);
            data = protectInput(data, sender);

            InetSocketAddress transferAddress = sender.remoteAddress().asSocketAddress();
            TimingSource timingSource = message.alternate ? streamCipherFactory.createAlternate(message.rate) : streamCipherFactory.create(message.rate);
            TransferSession transfer = serviceTransport.openDownload(data, transferAddress, timingSource);

            TransferStatuses statuses = getTransferStatuses(sender);
            statuses.started(transfer.id());

            send(new DownloadStartResponse(transfer.id()), sender);

            startDownload(sender, context, file, transfer);
        } catch (Throwable e) {
            logFailure(e);
            IoUtils.closeQuietly(data);
            handleException(e, sender);
        }
    }

    @Override
    public void handleUpload(UploadRequest message, final MessageConnection<Message3> sender) {
        OutputStream data = null;
        try {

            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);
            checkNoTransfer(sender);

            VfsFile file = fileSystem.resolve(context, message.path);

            data = fileSystem.openOutputStream(context, file, message.offset);
            data = bufferOutput(data);
            data = compressOutput(data, message.compress);
            data = protectOutput(data, sender);

            InetSocketAddress transferAddress = sender.remoteAddress().asSocketAddress();
            TransferSession transfer = serviceTransport.openUpload(data, transferAddress);

            TransferStatuses statuses = getTransferStatuses(sender);
            statuses.started(transfer.id());

            send(new UploadStartResponse(transfer.id()), sender);

            startUpload(sender, context, file, transfer);
        } catch (Throwable e) {
            logFailure(e);
            IoUtils.closeQuietly(data);
            handleException(e, sender);
        }
    }

    @Override
    public void handleCancelTransfer(CancelTransferRequest message, MessageConnection<Message3> sender) {
        try {

            FileSystemSession context = getOperationContext(sender);

            checkContextPresent(context);
            checkAuthenticated(context);

            TransferOperation transferOperation = ConnectionAttributes.TRANSFER_OPERATION.of(sender);

            if (transferOperation != null) {
                transferOperation.cancel();

                TransferStatuses statuses = getTransferStatuses(sender);
                statuses.cancelled(transferOperation.id());
            }

            sendEmptyReply(sender);
        } catch (Throwable e) {
            logFailure(e);
            handleException(e, sender);
        }
    }

    private void handleException(Throwable e, MessageConnection<Message3> connection) {
        try {
            throw e;
        } catch (SecuredConnectionRequiredException ex) {
            sendError(ErrorCode2.SECURED_CONNECTION_REQUIRED, connection);
        } catch (ProtocolViolationException ex) {
            sendError(ErrorCode2.PROTOCOL_ERROR, connection);
        } catch (NotAuthenticatedException ex) {
            sendError(ErrorCode2.NOT_AUTHENTICATED, connection);
        } catch (InvalidPathException ex) {
            sendError(ErrorCode2.INVALID_PATH, connection);
        } catch (NoPermissionsException ex) {
            sendError(ErrorCode2.NO_PERMISSIONS, connection);
        } catch (IOException ex) {
            sendError(ErrorCode2.IO_ERROR, connection);
        } catch (Throwable ex) {
            sendError(ErrorCode2.INTERNAL_ERROR, connection);
        }
    }

    private void sendEmptyReply(final MessageConnection<Message3> connection) {
        send(new OkResponse(), connection);
    }

    private void sendError(ErrorCode2 errorCode, MessageConnection<Message3> connection) {
        send(new ErrorResponse(errorCode), connection);
    }

    private void send(Message3 message, MessageConnection<Message3> connection) {
        try {
            logMessageSent(connection, message);

            connection.write(message);

            FileSystemSession context = getOperationContext(connection);
            fileSystem.onMessageSent(context, message);
        } catch (Exception e) {
            logError(e);
        }
    }

    private void checkNotLoggedIn(MessageConnection<Message3> sender) throws ProtocolViolationException {
        if (getOperationContext(sender) != null) {
            throw new ProtocolViolationException(null);
        }
    }

    private void resetProtection(MessageConnection<Message3> sender) {
        ConnectionAttributes.DATA_TRANSFER_PROTECTION.set(sender, StreamProtectionService.passThrough);
    }

    private void createOperationContext(MessageConnection<Message3> sender) throws SessionCreationException {
        FileSystemSession context = fileSystem.createSession(sender.localAddress(), sender.remoteAddress());
        ConnectionAttributes.OPERATION_CONTEXT.set(sender, context);
    }

    private void resetTransferStatuses(final MessageConnection<Message3> connection) {
        ConnectionAttributes.TRANSFER_STATUSES.set(connection, new TransferStatuses());
    }

    private FileSystemSession getOperationContext(MessageConnection<Message3> sender) {
        return ConnectionAttributes.OPERATION_CONTEXT.of(sender);
    }

    private TransferStatuses getTransferStatuses(MessageConnection<Message3> sender) {
        return ConnectionAttributes.TRANSFER_STATUSES.of(sender);
    }

    private void checkContextPresent(FileSystemSession context) throws ProtocolViolationException {
        if (context == null) {
            throw new ProtocolViolationException(null);
        }
    }

    private void checkSecured(FileSystemSession context) throws SecuredConnectionRequiredException {
        if (securityRequired && !context.secured) {
            throw new SecuredConnectionRequiredException(null);
        }
    }

    private void checkNotSecured(FileSystemSession context) throws ProtocolViolationException {
        if (context.secured) {
            throw new ProtocolViolationException(null);
        }
    }

    private void checkIsSecured(FileSystemSession context) throws ProtocolViolationException {
        if (!context.secured) {
            throw new ProtocolViolationException(null);
        }
    }

    private void checkAuthenticated(FileSystemSession context) throws NotAuthenticatedException {
        if (context.user == null) {
            throw new NotAuthenticatedException(null);
        }
    }

    private void checkNoTransfer(MessageConnection<Message3> sender) throws ProtocolViolationException {
        if (hasTransfer(sender)) {
            throw new ProtocolViolationException(null);
        }
    }

    private void closeContext(MessageConnection<Message3> sender) {
        FileSystemSession scontext = getOperationContext(sender);

        if (scontext != null) {
            authenticator.logout(scontext);
            scontext.reset();
        }
    }

    private boolean hasTransfer(Connection connection) {
        return ConnectionAttributes.TRANSFER_OPERATION.of(connection) != null;
    }

    private List<FileEntry> toFileInfos(Collection<FileMetadata> fileMetaDatas) throws Exception {
        List<FileEntry> fileInfos = ListUtils.newList();
        for (FileMetadata fileMetaData : fileMetaDatas) {
            FileEntry fileInfo = toFileInfo(fileMetaData);
            fileInfos.add(fileInfo);
        }

        return fileInfos;
    }

    private FileEntry toFileInfo(FileMetadata fileMetaData) {
        return new FileEntry(
                fileMetaData.name(),
                fileMetaData.type() == 'd' ? FileType.DIRECTORY : FileType.FILE,
                fileMetaData.size(),
                fileMetaData.lastModified(),
                fileMetaData.permissions(),
                fileMetaData.owner());
    }

    private void clearTransfer(MessageConnection<Message3> connection) {
        TransferOperation operation = ConnectionAttributes.TRANSFER_OPERATION.clear(connection);

        if (operation != null) {
            operation.cancel();
        }
    }

    private BufferedInputStream bufferInput(InputStream data) {
        return new BufferedInputStream(data, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream data) {
        return new BufferedOutputStream(data, BUFFER_SIZE);
    }

    private InputStream protectInput(InputStream data, MessageConnection<Message3> writer) throws IOException {
        return ConnectionAttributes.DATA_TRANSFER_PROTECTION.of(writer).protectInput(data);
    }

    private OutputStream protectOutput(OutputStream data, MessageConnection<Message3> reader) throws IOException {
        return ConnectionAttributes.DATA_TRANSFER_PROTECTION.of(reader).unprotectOutput(data);
    }

    private InputStream compressInput(InputStream data, boolean compress) throws IOException {
        return compress ? compressionService.wrapInput(data) : data;
    }

    private OutputStream compressOutput(OutputStream data, boolean compress) throws IOException {
        return compress ? compressionService.wrapOutput(data) : data;
    }

    private void startDownload(MessageConnection<Message3> connection, FileSystemSession context, VfsFile file, TransferSession transferSession) {
        TransferOperation download = new DownloadOperation(this, connection, context, file, transferSession);
        ConnectionAttributes.TRANSFER_OPERATION.set(connection, download);
        executor.submit(download);
    }

    private void startUpload(MessageConnection<Message3> connection, FileSystemSession context, VfsFile file, TransferSession transferSession) {
        TransferOperation upload = new UploadOperation(this, connection, context, file, transferSession);
        ConnectionAttributes.TRANSFER_OPERATION.set(connection, upload);
        executor.submit(upload);
    }

    final void completeDownload(MessageConnection<Message3> connection, FileSystemSession context,
                                        VfsFile file, TransferSession transferSession) {
        fileSystem.completeDownload(context, file, transferSession.result());
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);

        TransferStatuses statuses = getTransferStatuses(connection);
        statuses.downloadCompleted(transferSession.id());
    }

    final void completeUpload(MessageConnection<Message3> connection, FileSystemSession context,
                                        VfsFile file, TransferSession transferSession) {
        fileSystem.completeUpload(context, file, transferSession.result());
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);

        TransferStatuses statuses = getTransferStatuses(connection);
        statuses.uploadCompleted(transferSession.id());
    }

    final void completeTransfer(MessageConnection<Message3> connection, FileSystemSession context,
                                VfsFile file, TransferSession transferSession) {
        fileSystem.completeTransfer(context, file, transferSession.result());
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);

        TransferStatuses statuses = getTransferStatuses(connection);
        statuses.downloadCompleted(transferSession.id());
    }

    final void completeSync(MessageConnection<Message3> connection, FileSystemSession context,
                                VfsFile file, TransferSession transferSession) {
        fileSystem.completeSync(context, file, transferSession.result());
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);

        TransferStatuses statuses = getTransferStatuses(connection);
        statuses.uploadCompleted(transferSession.id());
    }

    private void releaseConnection(MessageConnection<Message3> connection) {
        try {
            connectionRegistry.registerFailedLogin(connection);
        } catch (Exception e) {
            close(connection);
        }
    }

    private void logConnected(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[0], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(logMessages[5], connection.localAddress(), connection.remoteAddress()), error);
        }
    }

    private void logStartError(TransportAddress boundAddress, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(logMessages[1], boundAddress), error);
        }
    }

    private void logMessageReceived(Connection connection, Message3 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[3], connection.localAddress(),
                    connection.remoteAddress(), message));
        }
    }

    private void logMessageError(Connection connection, Message3 message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(logMessages[7], connection.localAddress(), connection.remoteAddress(), message), e);
        }
    }

    private void logMessageSent(Connection connection, Message3 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[4], connection.localAddress(),
                    connection.remoteAddress(), message));
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[6], e);
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[8], e);
        }
    }

    private static final String[] logMessages = new String[9];
    public static int initCount = 0;

    // XOR key used to decode the obfuscated message strings
    private static char keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 110;
            case 1:
                return 58;
            case 2:
                return 24;
            case 3:
                return 44;
            default:
                return 26;
        }
    }

    static {
        String k = "";
        int i = -1;
        decode:
        while (true) {
            char[] data = k.toCharArray();
            for (int o = 0; o < data.length; o++) {
                data[o] ^= keyAt(o);
            }
            final String fin = new String(data).intern();
            switch (i) {
                case 7:
                    logMessages[8] = fin;
                    break decode;

                case 6:
                    logMessages[7] = fin;
                    k = "";
                    i = 7;
                    break;

                case 5:
                    logMessages[6] = fin;
                    k = "";
                    i = 6;
                    break;

                case 4:
                    logMessages[5] = fin;
                    k = "";
                    i = 5;
                    break;

                case 3:
                    logMessages[4] = fin;
                    k = "";
                    i = 4;
                    break;

                case 2:
                    logMessages[3] = fin;
                    k = "";
                    i = 3;
                    break;

                case 1:
                    logMessages[2] = fin;
                    k = "";
                    i = 2;
                    break;

                case 0:
                    logMessages[1] = fin;
                    k = "";
                    i = 1;
                    break;

                default:
                    logMessages[0] = fin;
                    k = "";
                    i = 0;
                    break;
            }
        }
    }
}

package com.elrorio.inet.mft;

import com.elrorio.inet.codec.DefaultCodecRegistry;
import com.elrorio.inet.codec.TypeRoutingCodec;
import com.elrorio.inet.keyexchange.DefaultKeyExchanger;
import com.elrorio.inet.keyexchange.KeyExchangeResult2;
import com.elrorio.inet.keyexchange.KeyExchanger;
import com.elrorio.inet.message.ByteArrayMessage;
import com.elrorio.inet.message.CloseRequest;
import com.elrorio.inet.message.CloseRequestHandler;
import com.elrorio.inet.message.DispatchableMessage;
import com.elrorio.inet.message.DownloadReply;
import com.elrorio.inet.message.DownloadRequest;
import com.elrorio.inet.message.DownloadRequestHandler;
import com.elrorio.inet.message.EmptyMessage;
import com.elrorio.inet.message.EmptyMessageHandler;
import com.elrorio.inet.message.ErrorCode;
import com.elrorio.inet.message.ErrorMessage;
import com.elrorio.inet.message.FileInfoReply;
import com.elrorio.inet.message.FileNameRequest;
import com.elrorio.inet.message.FileNameRequestHandler;
import com.elrorio.inet.message.FileOrFolderRequest;
import com.elrorio.inet.message.FileOrFolderRequestHandler;
import com.elrorio.inet.message.FileRecord;
import com.elrorio.inet.message.FindFileRequest;
import com.elrorio.inet.message.FindFileRequestHandler;
import com.elrorio.inet.message.IntMessage;
import com.elrorio.inet.message.IntMessageHandler;
import com.elrorio.inet.message.ItemListMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.ModifyRequest;
import com.elrorio.inet.message.ModifyRequestHandler;
import com.elrorio.inet.message.OkMessage;
import com.elrorio.inet.message.PathReply;
import com.elrorio.inet.message.ProtectRequest;
import com.elrorio.inet.message.ProtectRequestHandler;
import com.elrorio.inet.message.RawBytesMessage;
import com.elrorio.inet.message.RecordType;
import com.elrorio.inet.message.Registration;
import com.elrorio.inet.message.RegistrationHandler;
import com.elrorio.inet.message.ResolvePathRequest;
import com.elrorio.inet.message.ResolvePathRequestHandler;
import com.elrorio.inet.message.ServerInfoMessage;
import com.elrorio.inet.message.SingleStringMessage;
import com.elrorio.inet.message.SingleStringMessageHandler;
import com.elrorio.inet.message.StringIntBytesMessage;
import com.elrorio.inet.message.StringIntBytesMessageHandler;
import com.elrorio.inet.message.StringMessage;
import com.elrorio.inet.message.StringMessageHandler;
import com.elrorio.inet.message.StringPairMessage;
import com.elrorio.inet.message.StringPairMessageHandler;
import com.elrorio.inet.message.TextMessage;
import com.elrorio.inet.message.TextMessageHandler;
import com.elrorio.inet.message.UploadReply;
import com.elrorio.inet.message.UploadRequest;
import com.elrorio.inet.message.UploadRequestHandler;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mft.operation.AftpAuthException;
import com.elrorio.inet.mft.operation.AftpConnectionException;
import com.elrorio.inet.mft.operation.AftpLoginException;
import com.elrorio.inet.mft.operation.AuthenticationHandler;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.ConnectionOperation;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.operation.GenericOperationException;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.operation.ValidationException;
import com.elrorio.inet.sender.ActiveTransfer;
import com.elrorio.inet.sender.Clock;
import com.elrorio.inet.udp.DefaultTransportFactory;
import com.elrorio.inet.udp.Endpoint;
import com.elrorio.inet.udp.TransportFactory;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.CompressionService;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.JceStreamProtectionService;
import com.elrorio.util.io.StreamProtectionService;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MftMessageHandler implements MessageConnectionHandler<SyncRawConnection, Message2>,
        IntMessageHandler, CloseRequestHandler, EmptyMessageHandler, ProtectRequestHandler, RegistrationHandler,
        StringPairMessageHandler, StringIntBytesMessageHandler, SingleStringMessageHandler, StringMessageHandler,
        TextMessageHandler, FindFileRequestHandler, ResolvePathRequestHandler, FileNameRequestHandler,
        FileOrFolderRequestHandler, ModifyRequestHandler, DownloadRequestHandler, UploadRequestHandler {

    private static final int PROTOCOL_VERSION = 2;
    private static final DataCodec<Message2> MESSAGE_CODEC = DefaultCodecRegistry.register(new TypeRoutingCodec());

    private static final KeyExchanger FILE_SYSTEM_PROVIDER = new DefaultKeyExchanger();
    private static final TransportFactory CRYPTO_PROVIDER = new DefaultTransportFactory();
    private static final CompressionService ZIP_COMPRESSION = new ZipCompressionService();

    private static final int BUFFER_SIZE = 8192;

    private final ConnectionOperation connectionOperation;
    private final AuthenticationHandler authenticationOperation;

    final FileSystemOperations fileOperation;
    private final ConnectionProtector connectionProtector;

    private final KeyExchanger keyAgreementProvider;

    private final Endpoint server;
    private final TransportFactory serverSettings;
    private final CompressionService compressionService;

    private final boolean securedConnectionRequired;

    private final ExecutorService executor;

    private final Logger logger;

    public static MftMessageHandler create(ConnectionOperation connectionOperation,
                                           AuthenticationHandler authenticationOperation,
                                           FileSystemOperations fileOperation,
                                           ConnectionProtector connectionProtector,
                                           Endpoint server,
                                           boolean securedConnectionRequired,
                                           ExecutorService executor) {

        return new MftMessageHandler(
                connectionOperation, authenticationOperation,
                fileOperation, connectionProtector,
                FILE_SYSTEM_PROVIDER, server,
                CRYPTO_PROVIDER, ZIP_COMPRESSION,
                securedConnectionRequired, executor
        );
    }

    public MftMessageHandler(ConnectionOperation connectionOperation,
                             AuthenticationHandler authenticationOperation,
                             FileSystemOperations fileOperation,
                             ConnectionProtector connectionProtector,
                             KeyExchanger keyAgreementProvider,
                             Endpoint server,
                             TransportFactory serverSettings,
                             CompressionService compressionService,
                             boolean securedConnectionRequired,
                             ExecutorService executor) {

        Parameters.assertNotNull(connectionOperation);
        this.connectionOperation = connectionOperation;
        Parameters.assertNotNull(authenticationOperation);
        this.authenticationOperation = authenticationOperation;

        Parameters.assertNotNull(fileOperation);
        this.fileOperation = fileOperation;

        Parameters.assertNotNull(connectionProtector);
        this.connectionProtector = connectionProtector;

        Parameters.assertNotNull(keyAgreementProvider);
        this.keyAgreementProvider = keyAgreementProvider;

        Parameters.assertNotNull(server);
        this.server = server;
        Parameters.assertNotNull(serverSettings);
        this.serverSettings = serverSettings;

        Parameters.assertNotNull(compressionService);
        this.compressionService = compressionService;
        this.securedConnectionRequired = securedConnectionRequired;

        Parameters.assertNotNull(executor);
        this.executor = executor;

        logger = Logger.getLogger(messages[8]);
    }

    @Override
    public AsyncMessageConnection<Message2> onConnection(SyncRawConnection raw)
            throws MessageConnectionHandler.OperationException {

        try {

            AsyncMessageConnection<Message2> connection =
                    new AsyncMessageConnectionSyncRawBase<Message2>(raw, MESSAGE_CODEC, executor);

            ClientSession2 session = fileOperation.openSession(connection.localAddress(), connection.remoteAddress());

            bindContext(connection, session);

            connectionOperation.onOpened(connection, session.name);

            return connection;
        }
        catch (GenericOperationException e) {

            logConnection(raw);

            throw new MessageConnectionHandler.OperationException(e);
        }
        catch (Throwable t) {

            logConnectionFailure(raw, t);

            throw new MessageConnectionHandler.OperationException(t);
        }
    }

    @Override
    public void onMessage(MessageConnection<Message2> connection, Message2 message) {

        logIncomingMessage(connection, message);

        ClientSession2 session = getOperationContext(connection);

        fileOperation.addListener(session, message);

        try {
            ((DispatchableMessage) message).dispatch(this, connection);
        }
        catch (Throwable t) {

            logMessageFailure(connection, message, t);

            close(connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<Message2> connection) {

        if (!hasTransfer(connection))
            close(connection);
    }

    @Override
    public void close(MessageConnection<Message2> connection) {

        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<Message2> connection) {

        releaseContext(connection);

        ClientSession2 session = getOperationContext(connection);

        connectionOperation.onClosed(connection,
                session != null
                        ? session.name
                        : "",
                (session != null) && (session.account != null)
                        ? session.account.getLogin()
                        : "",
                "");

        clearTransfer(connection);
    }

    @Override
    public void onServerStarted(TransportAddress address) {

        try {
            server.bind(address.asSocketAddress());
        }
        catch (Throwable t) {

            logServerFailure(address, t);
        }
    }

    @Override
    public void onServerStopped() {

        server.close();
    }

    @Override
    public void handle(IntMessage query, MessageConnection<Message2> connection) {

        try {

            ServerInfoMessage info = new ServerInfoMessage(PROTOCOL_VERSION, server.getMaxPayload());

            sendMessage(info, connection);
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(CloseRequest quit, MessageConnection<Message2> connection) {

        close(connection);
    }

    @Override
    public void handle(EmptyMessage ping, MessageConnection<Message2> connection) {

        sendOk(connection);
    }

    @Override
    public void handle(ProtectRequest connect, MessageConnection<Message2> connection) {

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkUnprotected(c);

            sendOk(connection);

            connectionProtector.protect(((AsyncMessageConnectionSyncRawBase<Message2>) connection).base());

            c.authenticated = true;
            c.secure = true;
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(Registration disconnect, MessageConnection<Message2> connection) {

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkProtected(c);

            if (securedConnectionRequired)
                throw new SessionException();

            sendOk(connection);

            connectionProtector.unprotect(((AsyncMessageConnectionSyncRawBase<Message2>) connection).base());

            c.authenticated = false;
            c.secure = false;
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(StringPairMessage authenticate, MessageConnection<Message2> connection) {

        try {
            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkSecured(c);

            releaseContext(connection);

            authenticationOperation.authenticatePassword(c,
                                                        new PasswordCredentials(authenticate.first, authenticate.second),
                                                        false);

            authenticationOperation.authenticate(c, (AuthenticationCredentials) null, messages[9], true);

            sendOk(connection);
        }
        catch (AftpAuthException e) {

            sendErrorCode(ErrorCode.NOT_AUTHENTICATED, connection);

            endSession(connection);
        }
        catch (AftpConnectionException e) {

            sendErrorCode(ErrorCode.SECURED_CONNECTION_REQUIRED, connection);
        }
        catch (AftpLoginException e) {

            sendErrorCode(ErrorCode.RESET_PASSWORD_REQUIRED, connection);

            endSession(connection);
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(StringIntBytesMessage agree, MessageConnection<Message2> connection) {

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkLoggedIn(c);

            KeyExchangeResult2 result = keyAgreementProvider.createKeyPair();
            byte[] secret = keyAgreementProvider.computeSecret(result, agree.publicKey, agree.keySize);

            JceStreamProtectionService protectionService = new JceStreamProtectionService(agree.algorithm, secret);

            ConnectionAttributes.DATA_TRANSFER_PROTECTION.set(connection, protectionService);

            sendMessage(new RawBytesMessage(result.publicKey), connection);
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(SingleStringMessage fileInfo, MessageConnection<Message2> connection) {

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkLoggedIn(c);

            VirtualFile file = fileOperation.getFile(c, fileInfo.path);

            if (!file.exists())
                throw new ValidationException();

            FileEntry entry = file.getDescriptor();

            FileRecord record = toFileEntry(entry);

            sendMessage(new FileInfoReply(record), connection);
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(StringMessage fileInfo, MessageConnection<Message2> connection) {

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkLoggedIn(c);

            byte[] tail = fileOperation.readFileTail(c, fileInfo.path);

            sendMessage(new ByteArrayMessage(tail), connection);
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(TextMessage list, MessageConnection<Message2> connection) {

        boolean isMultiThread = TaskStatusRegistry.isDisabled();

        try {
            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkLoggedIn(c);

            try (FileEntryCursor iterator = fileOperation.getFileInfoByPath(c, list.path)) {
                List<FileRecord> infoList = new LinkedList<FileRecord>();
                for (FileEntry entry : iterator) {
                    infoList.add(toFileEntry(entry));

                    if (isMultiThread) {
                        return;
                    }
                }

                sendMessage(new ItemListMessage(infoList), connection);
            }
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(FindFileRequest fileInfo, MessageConnection<Message2> connection) {

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkLoggedIn(c);

            fileOperation.findFile(c, fileInfo.path);

            sendOk(connection);
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(ResolvePathRequest create, MessageConnection<Message2> connection) {

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkLoggedIn(c);

            VirtualFile file = fileOperation.getFileInFolder(c, create.path, create.name);

            sendMessage(new PathReply(file.getPath()), connection);
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(FileNameRequest create, MessageConnection<Message2> connection) {

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkLoggedIn(c);

            fileOperation.createFileWithName(c, create.path, create.name);

            sendOk(connection);
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(FileOrFolderRequest create, MessageConnection<Message2> connection) {

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkLoggedIn(c);

            fileOperation.createFileWithName(c, create.path, create.target);

            sendOk(connection);
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(ModifyRequest change, MessageConnection<Message2> connection) {

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkLoggedIn(c);

            fileOperation.setFileModified(c, change.path, change.modified);

            sendOk(connection);
        }
        catch (Throwable t) {

            logFailure(t);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(DownloadRequest message, MessageConnection<Message2> connection) {

        InputStream inputStream = null;

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkLoggedIn(c);
            checkNoTransfer(connection);

            VirtualFile file = fileOperation.getFile(c, message.path);

            inputStream = fileOperation.openInputStream(c, file, message.offset);

            InputStream compressed = compressStream(bufferInput(inputStream), message.compressed);

            inputStream = protectStream(compressed, connection);

            InetSocketAddress remoteAddress = connection.remoteAddress().asSocketAddress();

            Clock clock = message.limited
                    ? serverSettings.createLimitedTransport(message.rate)
                    : serverSettings.createTransport(message.rate);

            ActiveTransfer transfer = server.createInputChannel(inputStream, remoteAddress, clock);

            sendMessage(new DownloadReply(transfer.getPort()), connection);

            startDownload(connection, c, file, transfer);
        }
        catch (Throwable t) {

            logFailure(t);

            StreamUtils.closeQuietly(inputStream);

            sendErrorFor(t, connection);
        }
    }

    @Override
    public void handle(UploadRequest message, MessageConnection<Message2> connection) {

        OutputStream outputStream = null;

        try {

            ClientSession2 c = getOperationContext(connection);

            checkContext(c);
            checkLoggedIn(c);
            checkNoTransfer(connection);

            VirtualFile file = fileOperation.getFile(c, message.path);

            outputStream = fileOperation.openOutputStream(c, file, message.offset, true, true);

            OutputStream decompressed = decompressStream(bufferOutput(outputStream), message.compressed);

            outputStream = unprotectStream(decompressed, connection);

            InetSocketAddress remoteAddress = connection.remoteAddress().asSocketAddress();

            ActiveTransfer transfer = server.createOutputChannel(outputStream, remoteAddress);

            sendMessage(new UploadReply(transfer.getPort()), connection);

            startUpload(connection, c, file, transfer);
        }
        catch (Throwable t) {

            logFailure(t);

            StreamUtils.closeQuietly(outputStream);

            sendErrorFor(t, connection);
        }
    }

    private void sendErrorFor(Throwable t, MessageConnection<Message2> connection) {

        try {

            throw t;
        }
        catch (SessionException e) {

            sendErrorCode(ErrorCode.SECURED_CONNECTION_REQUIRED, connection);
        }
        catch (TransferException2 e) {

            sendErrorCode(ErrorCode.PROTOCOL_ERROR, connection);
        }
        catch (ChannelException e) {

            sendErrorCode(ErrorCode.NOT_AUTHENTICATED, connection);
        }
        catch (ValidationException e) {

            sendErrorCode(ErrorCode.INVALID_PATH, connection);
        }
        catch (TaggedOperationException e) {

            sendErrorCode(ErrorCode.NO_PERMISSIONS, connection);
        }
        catch (IOException e) {

            sendErrorCode(ErrorCode.IO_ERROR, connection);
        }
        catch (Throwable e) {

            sendErrorCode(ErrorCode.INTERNAL_ERROR, connection);
        }
    }

    private void sendOk(MessageConnection<Message2> connection) {

        sendMessage(new OkMessage(), connection);
    }

    private void sendErrorCode(ErrorCode code, MessageConnection<Message2> connection) {

        sendMessage(new ErrorMessage(code), connection);
    }

    private void sendMessage(Message2 message, MessageConnection<Message2> connection) {

        try {
            logOutgoingMessage(connection, message);

            connection.write(message);

            ClientSession2 c = getOperationContext(connection);

            fileOperation.removeListener(c, message);
        }
        catch (Exception e) {

            logError(e);
        }
    }

    private void bindContext(MessageConnection<Message2> connection, ClientSession2 context)
            throws Exception {

        ConnectionAttributes.OPERATION_CONTEXT.set(connection, context);
        ConnectionAttributes.DATA_TRANSFER_PROTECTION.set(connection, StreamProtectionService.NULL);
    }

    private ClientSession2 getOperationContext(MessageConnection<Message2> connection) {

        return (ClientSession2) ConnectionAttributes.OPERATION_CONTEXT.of(connection);
    }

    private void checkContext(ClientSession2 context)
            throws TransferException2 {

        if (context == null)
            throw new TransferException2();
    }

    private void checkSecured(ClientSession2 context) throws SessionException {

        if (securedConnectionRequired)
            if (context.authenticated == false)
                throw new SessionException();
    }

    private void checkUnprotected(ClientSession2 context) throws TransferException2 {

        if (context.authenticated)
            throw new TransferException2();
    }

    private void checkProtected(ClientSession2 context) throws TransferException2 {

        if (context.authenticated == false)
            throw new TransferException2();
    }

    private void checkLoggedIn(ClientSession2 context) throws ChannelException {

        if (context.account == null)
            throw new ChannelException();
    }

    private void checkNoTransfer(MessageConnection<Message2> connection) throws TransferException2 {

        if (hasTransfer(connection))
            throw new TransferException2();
    }

    private void releaseContext(MessageConnection<Message2> connection) {

        ClientSession2 context = getOperationContext(connection);

        if (context != null) {

            authenticationOperation.logout(context);
            context.clearSessionState();
        }
    }

    private boolean hasTransfer(MessageConnection<Message2> connection) {

        return ConnectionAttributes.TRANSFER_OPERATION.of(connection) != null;
    }

    private FileRecord toFileEntry(FileEntry entry) {

        return new FileRecord(
                entry.getName(),
                entry.getType() == 'd'
                        ? RecordType.DIRECTORY
                        : RecordType.FILE,
                entry.isReadable(),
                entry.isWritable(),
                entry.getSize(),
                entry.getLastModified()
        );
    }

    private void clearTransfer(MessageConnection<Message2> connection) {

        CancellableTask task = (CancellableTask) ConnectionAttributes.TRANSFER_OPERATION.clear(connection);

        if (task != null)
            task.cancel();
    }

    private BufferedInputStream bufferInput(InputStream original) {

        return new BufferedInputStream(original, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream original) {

        return new BufferedOutputStream(original, BUFFER_SIZE);
    }

    private InputStream protectStream(InputStream original, MessageConnection<Message2> connection)
            throws IOException {

        StreamProtectionService protectionService =
                (StreamProtectionService) ConnectionAttributes.DATA_TRANSFER_PROTECTION.of(connection);

        return protectionService.protect(original);
    }

    private OutputStream unprotectStream(OutputStream original, MessageConnection<Message2> connection)
            throws IOException {

        StreamProtectionService protectionService =
                (StreamProtectionService) ConnectionAttributes.DATA_TRANSFER_PROTECTION.of(connection);

        return protectionService.unprotect(original);
    }

    private InputStream compressStream(InputStream original, boolean compressionRequired)
            throws IOException {

        return compressionRequired
                ? compressionService.compress(original)
                : original;
    }

    private OutputStream decompressStream(OutputStream original, boolean decompressionRequired)
            throws IOException {

        return decompressionRequired
                ? compressionService.decompress(original)
                : original;
    }

    private void startDownload(MessageConnection<Message2> connection,
                               ClientSession2 session, VirtualFile file, ActiveTransfer transferOperation) {

        UploadTask task = new UploadTask(this, connection, session, file, transferOperation);

        ConnectionAttributes.TRANSFER_OPERATION.set(connection, task);

        executor.submit(task);
    }

    private void startUpload(MessageConnection<Message2> connection,
                             ClientSession2 session, VirtualFile file, ActiveTransfer transferOperation) {

        DownloadTask task = new DownloadTask(this, connection, session, file, transferOperation);

        ConnectionAttributes.TRANSFER_OPERATION.set(connection, task);

        executor.submit(task);
    }

    private void finishDownload(MessageConnection<Message2> connection,
                                ClientSession2 session, VirtualFile file, long size) {

        fileOperation.truncateFile(session, file, size);

        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);

        sendOk(connection);
    }

    final void failDownload(MessageConnection<Message2> connection,
                            ClientSession2 session, VirtualFile file, long remaining, Throwable cause) {

        fileOperation.appendToFile(session, file, remaining);

        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);

        logFailure(cause);

        sendErrorFor(cause, connection);
    }

    private void finishUpload(MessageConnection<Message2> connection,
                              ClientSession2 session, VirtualFile file, long modified) {

        fileOperation.uploadCompleted(session, file, modified);

        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);

        sendOk(connection);
    }

    final void failUpload(MessageConnection<Message2> connection,
                          ClientSession2 session, VirtualFile file, long size, Throwable cause) {

        fileOperation.setFileSize(session, file, size);

        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);

        logFailure(cause);

        sendErrorFor(cause, connection);
    }

    private void endSession(MessageConnection<Message2> connection) {
        try {
            connectionOperation.onLoginFailed(connection);
        }
        catch (Exception closeThrough) {

            close(connection);
        }
    }

    private void logConnection(Connection connection) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(messages[2], connection.localAddress(), connection.remoteAddress()));
    }

    private void logConnectionFailure(Connection connection, Throwable cause) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[0], connection.localAddress(), connection.remoteAddress()), cause);
    }

    private void logServerFailure(TransportAddress address, Throwable cause) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[7], address), cause);
    }

    private void logIncomingMessage(Connection connection, Message2 message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(messages[4], connection.localAddress(), connection.remoteAddress(), message));
    }

    private void logMessageFailure(Connection connection, Message2 message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[6], connection.localAddress(), connection.remoteAddress(), message), cause);
    }

    private void logOutgoingMessage(Connection connection, Message2 message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(messages[3], connection.localAddress(), connection.remoteAddress(), message));
    }

    private void logError(Throwable cause) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[5], cause);
    }

    private void logFailure(Throwable cause) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[1], cause);
    }

    static private final String[] messages;

    static {

        String[] decoded = new String[10];
        int count = 0;

        String data = "";
        int length = data.length();
        char chunkLength = ',';
        int key = 97;
        boolean lastPart = false;
        int position = -1;

        // each chunk is preceded by its length and XOR-encoded with the key and a 7-value mask
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }

            if (lastPart)
                break;

            data = "";
            length = data.length();
            chunkLength = '/';
            key = 32;
            position = -1;
            lastPart = true;
        }

        messages = decoded;
    }
}

package com.elrorio.inet;

import com.elrorio.inet.vfs.AccessControl;
import com.elrorio.inet.vfs.AuthenticationFailedException;
import com.elrorio.inet.vfs.ConnectionLimitException;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.PasswordResetRequiredException;
import com.elrorio.inet.vfs.SecureConnectionException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.ListUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileMetadata;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.CompressionService;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.JceStreamProtectionService;
import com.elrorio.util.io.StreamProtectionService;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.ServerProtocol;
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
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("unchecked")
public class FileServerProtocol implements
        ServerProtocol<SyncRawConnection, Message3>,
        InitRequestHandler,
        AbortHandler,
        PingRequestHandler,
        EnableProtectionRequestHandler,
        DisableProtectionRequestHandler,
        LoginRequestHandler,
        SetupProtectionRequestHandler,
        MessageListener,
        ReadFileRequestHandler,
        ListDirectoryRequestHandler,
        DeleteRequestHandler,
        OpenFileRequestHandler,
        RenameRequestHandler,
        CopyRequestHandler,
        TypedMessageHandler,
        MessageHandler2,
        UploadRequestHandler {

    private static final int PROTOCOL_VERSION = 2;
    private static final DataCodec<Message3> messageCodec;
    private static final KeyExchange keyExchangeFactory;
    private static final KeyProvider2 defaultKeyProvider;
    private static final CompressionService defaultCompression;

    private static final int BUFFER_SIZE = 8192;

    private static final String[] logMessages;

    static {
        String[] messages = new String[9];
        int index = 0;
        String encoded = "";
        int state = -1;
        decoding:
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            // each character is XOR-ed with a key that cycles every five positions
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 5;
                        break;
                    default:
                        key = 37;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < length);
            String decoded = new String(chars).intern();
            messages[index] = decoded;
            switch (current) {
                case 0:
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue decoding;
                case 1:
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue decoding;
                case 2:
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue decoding;
                case 3:
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue decoding;
                case 4:
                    index = 6;
                    encoded = "";
                    state = 5;
                    continue decoding;
                case 5:
                    index = 7;
                    encoded = "";
                    state = 6;
                    continue decoding;
                case 6:
                    index = 8;
                    encoded = "";
                    state = 7;
                    continue decoding;
                case 7:
                    break decoding;
                default:
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue decoding;
            }
        }
        logMessages = messages;
        messageCodec = MessageRegistry.register(new MessageSerializer());
        keyExchangeFactory = new DefaultKeyExchange();
        defaultKeyProvider = new DefaultKeyProvider();
        defaultCompression = new ZipCompressionService();
    }

    public static FileServerProtocol create(
            ConnectionManager connectionRegistry,
            AccessControl sessionManager,
            VirtualFileSystem fileSystem,
            ConnectionProtector connectionProtector,
            ServiceTransport serviceTransport,
            boolean securedOnly,
            ExecutorService executor) {
        return new FileServerProtocol(
                connectionRegistry,
                sessionManager,
                fileSystem,
                connectionProtector,
                keyExchangeFactory,
                serviceTransport,
                defaultKeyProvider,
                defaultCompression,
                securedOnly,
                executor);
    }

    private final ConnectionManager connectionRegistry;
    private final AccessControl sessionManager;
    final VirtualFileSystem fileSystem;
    private final ConnectionProtector connectionProtector;
    private final KeyExchange keyExchange;
    private final ServiceTransport serviceTransport;
    private final KeyProvider2 keyProvider;
    private final CompressionService compression;
    private final boolean securedOnly;
    private final ExecutorService executor;
    private final Logger log;

    public FileServerProtocol(
            ConnectionManager connectionRegistry,
            AccessControl sessionManager,
            VirtualFileSystem fileSystem,
            ConnectionProtector connectionProtector,
            KeyExchange keyExchange,
            ServiceTransport serviceTransport,
            KeyProvider2 keyProvider,
            CompressionService compression,
            boolean securedOnly,
            ExecutorService executor) {
        Preconditions.checkNotNull(connectionRegistry);
        this.connectionRegistry = connectionRegistry;
        Preconditions.checkNotNull(sessionManager);
        this.sessionManager = sessionManager;
        Preconditions.checkNotNull(fileSystem);
        this.fileSystem = fileSystem;
        Preconditions.checkNotNull(connectionProtector);
        this.connectionProtector = connectionProtector;
        Preconditions.checkNotNull(keyExchange);
        this.keyExchange = keyExchange;
        Preconditions.checkNotNull(serviceTransport);
        this.serviceTransport = serviceTransport;
        Preconditions.checkNotNull(keyProvider);
        this.keyProvider = keyProvider;
        Preconditions.checkNotNull(compression);
        this.compression = compression;
        this.securedOnly = securedOnly;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
        this.log = Logger.getLogger(logMessages[0]);
    }

    @Override
    public AsyncMessageConnection<Message3> onConnection(SyncRawConnection connection)
            throws OperationException {

        try {
            AsyncMessageConnectionSyncRawBase<Message3> async = new AsyncMessageConnectionSyncRawBase<Message3>(connection, messageCodec, executor);
            connectionRegistry.register(async);
            return async;
        }
        catch (ConnectionLimitException exception) {
            logConnectionOpened(connection);
            throw new OperationException(exception);
        }
        catch (Throwable throwable) {
            logConnectionFailed(connection, throwable);
            throw new OperationException(throwable);
        }
    }

    @Override
    public void onMessage(MessageConnection<Message3> connection, Message3 message) {
        logMessageReceived(connection, message);
        FileSystemSession session = getContext(connection);
        fileSystem.messageReceived(session, message);
        try {
            ((MessageBase)message).accept(this, connection);
        }
        catch (Throwable throwable) {
            logMessageFailed(connection, message, throwable);
            close(connection);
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
        releaseContext(connection);
        connectionRegistry.unregister(connection);
        clearTransfer(connection);
    }

    @Override
    public void onServiceStarted(TransportAddress address) {
        try {
            serviceTransport.start(address.asSocketAddress());
        }
        catch (Throwable throwable) {
            logServiceStartFailed(address, throwable);
        }
    }

    @Override
    public void onServiceStopped() {
        serviceTransport.stop();
    }

    @Override
    public void handle(InitRequest req, MessageConnection<Message3> connection) {
        try {
            ensureNoSession(connection);
            OpenFileList fileList = serviceTransport.openFiles();
            InitResponse res = new InitResponse(PROTOCOL_VERSION, fileList);
            send(res, connection);
            initSession(connection);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handle(CloseRequest req, MessageConnection<Message3> connection) {
        close(connection);
    }

    @Override
    public void handlePing(DispatchingHandler dispatchingHandler, MessageConnection<Message3> connection) {
        sendOk(connection);
    }

    @Override
    public void handleEnableProtection(EnableProtectionRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireUnauthenticated(session);
            sendOk(connection);
            connectionProtector.protect(((AsyncMessageConnectionSyncRawBase)connection).base());
            session.secured = true;
            session.encrypted = true;
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handleDisableProtection(DisableProtectionRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireAuthenticated(session);
            if (securedOnly) {
                throw new SecureConnectionRequiredException(null);
            }
            sendOk(connection);
            connectionProtector.unprotect(((AsyncMessageConnectionSyncRawBase)connection).base());
            session.secured = false;
            session.encrypted = false;
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handleLogin(LoginRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireSecured(session);
            releaseContext(connection);
            sessionManager.login(session, req.login, req.password);
            sendOk(connection);
        }
        catch (AuthenticationFailedException authenticationFailedException) {
            sendError(ErrorCode2.NOT_AUTHENTICATED, connection);
            disconnect(connection);
        }
        catch (SecureConnectionException e) {
            sendError(ErrorCode2.SECURED_CONNECTION_REQUIRED, connection);
        }
        catch (PasswordResetRequiredException e) {
            sendError(ErrorCode2.RESET_PASSWORD_REQUIRED, connection);
            disconnect(connection);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handleSetupProtection(SetupProtectionRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireLoggedIn(session);
            KeyExchangeState clientState = keyExchange.newState();
            byte[] key = keyExchange.deriveKey(clientState, req.serverPublic, req.clientPublic);
            StreamProtectionService protection = new JceStreamProtectionService(req.tranformation, key);
            ConnectionAttributes.DATA_TRANSFER_PROTECTION.set(connection, protection);
            KeyExchangeResponse res = new KeyExchangeResponse(clientState.publicKey);
            send(res, connection);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handleReadFile(GetFileInfoRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireLoggedIn(session);
            VfsFile file = fileSystem.getFile(session, req.file);
            if (!file.exists()) {
                throw new InvalidPathException();
            }
            FileEntry fileEntry = toFileInfo(file.metadata());
            FileInfoResponse res = new FileInfoResponse(fileEntry);
            send(res, connection);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handle(ReadFileRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireLoggedIn(session);
            byte[] data = fileSystem.readFile(session, req.file);
            BinaryPayload payload = new BinaryPayload(data);
            send(payload, connection);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handleListDirectory(NameRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireLoggedIn(session);
            Collection<FileMetadata> files = fileSystem.listDirectory(session, req.item);
            List<FileEntry> fileEntries = toFileInfos(files);
            ListMessage2 res = new ListMessage2(fileEntries);
            send(res, connection);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handleDelete(DeleteRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireLoggedIn(session);
            fileSystem.delete(session, req.item);
            sendOk(connection);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handleOpenFile(OpenFileRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireLoggedIn(session);
            VfsFile file = fileSystem.openFile(session, req.file, req.append);
            FileHandleResponse res = new FileHandleResponse(file.handle());
            send(res, connection);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handleRename(RenameRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireLoggedIn(session);
            fileSystem.rename(session, req.fromItem, req.toItem);
            sendOk(connection);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handleCopy(CopyRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireLoggedIn(session);
            fileSystem.rename(session, req.fromItem, req.toItem);
            sendOk(connection);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handle(CreateDirectoryRequest req, MessageConnection<Message3> connection) {
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireLoggedIn(session);
            fileSystem.createDirectory(session, req.dir, req.recursive);
            sendOk(connection);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handle(FileRequest req, MessageConnection<Message3> connection) {
        InputStream in = null;
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireLoggedIn(session);
            requireNoTransfer(connection);
            VfsFile file = fileSystem.getFile(session, req.name);
            in = fileSystem.openInputStream(session, file, req.offset);
            in = wrapInputBuffer(in);
            in = compressInput(in, req.compressed);
            in = protectInput(in, connection);
            InetSocketAddress clientAddress = connection.remoteAddress().asSocketAddress();
            TimingSource timingSource = req.encrypted ? keyProvider.encrypted(req.clientKey) : keyProvider.plain(req.clientKey);
            TransferSession transferSession = serviceTransport.download(in, clientAddress, timingSource);

            DownloadStartResponse res = new DownloadStartResponse(transferSession.getId());
            send(res, connection);
            startDownload(connection, session, file, transferSession);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            IoUtils.closeQuietly(in);
            reportError(throwable, connection);
        }
    }

    @Override
    public void handle(UploadRequest req, MessageConnection<Message3> connection) {
        OutputStream out = null;
        try {
            FileSystemSession session = getContext(connection);
            requireContext(session);
            requireLoggedIn(session);
            requireNoTransfer(connection);
            VfsFile file = fileSystem.getFile(session, req.name);
            out = fileSystem.openOutputStream(session, file, req.offset);
            out = wrapOutputBuffer(out);
            out = compressOutput(out, req.compressed);
            out = protectOutput(out, connection);
            InetSocketAddress clientAddress = connection.remoteAddress().asSocketAddress();
            TransferSession transferSession = serviceTransport.upload(out, clientAddress);

            UploadStartResponse res = new UploadStartResponse(transferSession.getId());
            send(res, connection);
            startUpload(connection, session, file, transferSession);
        }
        catch (Throwable throwable) {
            logFailure(throwable);
            IoUtils.closeQuietly(out);
            reportError(throwable, connection);
        }
    }

    private void reportError(Throwable throwable, MessageConnection<Message3> connection) {
        try {
            throw throwable;
        }
        catch (SecureConnectionRequiredException secureConnectionRequiredException) {
            sendError(ErrorCode2.SECURED_CONNECTION_REQUIRED, connection);
        }
        catch (ProtocolException2 protocolException) {
            sendError(ErrorCode2.PROTOCOL_ERROR, connection);
        }
        catch (NotAuthenticatedException notAuthenticatedException) {
            sendError(ErrorCode2.NOT_AUTHENTICATED, connection);
        }
        catch (InvalidPathException invalidPathException) {
            sendError(ErrorCode2.INVALID_PATH, connection);
        }
        catch (NoPermissionsException noPermissionsException) {
            sendError(ErrorCode2.NO_PERMISSIONS, connection);
        }
        catch (IOException ioException) {
            sendError(ErrorCode2.IO_ERROR, connection);
        }
        catch (Throwable ignore) {
            sendError(ErrorCode2.INTERNAL_ERROR, connection);
        }
    }

    private void sendOk(MessageConnection<Message3> connection) {
        OkResponse res = new OkResponse();
        send(res, connection);
    }

    private void sendError(ErrorCode2 errorCode, MessageConnection<Message3> connection) {
        ErrorResponse res = new ErrorResponse(errorCode);
        send(res, connection);
    }

    private void send(Message3 message, MessageConnection<Message3> connection) {
        try {
            logMessageSent(connection, message);
            connection.write(message);
            FileSystemSession session = getContext(connection);
            fileSystem.messageSent(session, message);
        }
        catch (Exception e) {
            logError(e);
        }
    }

    private void ensureNoSession(MessageConnection<Message3> connection) throws ProtocolException2 {
        FileSystemSession session = getContext(connection);
        if (session != null) {
            throw new ProtocolException2(null);
        }
    }

    private void initSession(MessageConnection<Message3> connection) throws Exception {
        FileSystemSession session = fileSystem.createSession(connection.localAddress(), connection.remoteAddress());
        ConnectionAttributes.OPERATION_CONTEXT.set(connection, session);
        ConnectionAttributes.DATA_TRANSFER_PROTECTION.set(connection, StreamProtectionService.passThrough);
    }

    private FileSystemSession getContext(MessageConnection<Message3> connection) {
        return (FileSystemSession) ConnectionAttributes.OPERATION_CONTEXT.of(connection);
    }

    private void requireContext(FileSystemSession session) throws ProtocolException2 {
        if (session == null) {
            throw new ProtocolException2(null);
        }
    }

    private void requireSecured(FileSystemSession session) throws SecureConnectionRequiredException {
        if (securedOnly && !session.secured) {
            throw new SecureConnectionRequiredException(null);
        }
    }

    private void requireUnauthenticated(FileSystemSession session) throws ProtocolException2 {
        if (session.secured) {
            throw new ProtocolException2(null);
        }
    }

    private void requireAuthenticated(FileSystemSession session) throws ProtocolException2 {
        if (!session.secured) {
            throw new ProtocolException2(null);
        }
    }

    private void requireLoggedIn(FileSystemSession session) throws NotAuthenticatedException {
        if (session.user == null) {
            throw new NotAuthenticatedException(null);
        }
    }

    private void requireNoTransfer(MessageConnection<Message3> connection) throws ProtocolException2 {
        if (hasTransfer(connection)) {
            throw new ProtocolException2(null);
        }
    }

    private void releaseContext(MessageConnection<Message3> connection) {
        FileSystemSession session = getContext(connection);
        if (session != null) {
            sessionManager.logout(session);
            session.reset();
        }
    }

    private boolean hasTransfer(MessageConnection<Message3> connection) {
        return ConnectionAttributes.TRANSFER_OPERATION.of(connection) != null;
    }

    private List<FileEntry> toFileInfos(Collection<FileMetadata> files) throws Exception {
        List<FileEntry> fileInfos = ListUtils.newList();
        for (FileMetadata file : files) {
            FileEntry fileInfo = toFileInfo(file);
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }

    private FileEntry toFileInfo(FileMetadata file) {
        return new FileEntry(
                file.getName(),
                file.getType() == 'd' ? FileType.DIRECTORY : FileType.FILE,
                file.getSize(),
                file.getLastModified(),
                file.getPermissions(),
                file.getOwner());
    }

    private void clearTransfer(MessageConnection<Message3> connection) {
        Transfer transfer = (Transfer) ConnectionAttributes.TRANSFER_OPERATION.clear(connection);
        if (transfer != null) {
            transfer.cancel();
        }
    }

    private BufferedInputStream wrapInputBuffer(InputStream in) {
        return new BufferedInputStream(in, BUFFER_SIZE);
    }

    private OutputStream wrapOutputBuffer(OutputStream out) {
        return new BufferedOutputStream(out, BUFFER_SIZE);
    }

    private InputStream protectInput(InputStream out, MessageConnection<Message3> connection) throws IOException {
        StreamProtectionService transferProtection = (StreamProtectionService) ConnectionAttributes.DATA_TRANSFER_PROTECTION.of(connection);
        return transferProtection.wrapInput(out);
    }

    private OutputStream protectOutput(OutputStream out, MessageConnection<Message3> connection) throws IOException {
        StreamProtectionService transferProtection = (StreamProtectionService) ConnectionAttributes.DATA_TRANSFER_PROTECTION.of(connection);
        return transferProtection.wrapOutput(out);
    }

    private InputStream compressInput(InputStream out, boolean compress) throws IOException {
        return compress ? compression.wrap(out) : out;
    }

    private OutputStream compressOutput(OutputStream out, boolean compress) throws IOException {
        return compress ? compression.wrap(out) : out;
    }

    private void startDownload(MessageConnection<Message3> connection, FileSystemSession session, VfsFile file, TransferSession transferSession) {
        DownloadTask task = new DownloadTask(this, connection, session, file, transferSession);
        ConnectionAttributes.TRANSFER_OPERATION.set(connection, task);
        executor.submit(task);
    }

    private void startUpload(MessageConnection<Message3> connection, FileSystemSession session, VfsFile file, TransferSession transferSession) {
        ConnectionTask task = new ConnectionTask(this, connection, session, file, transferSession);
        ConnectionAttributes.TRANSFER_OPERATION.set(connection, task);
        executor.submit(task);
    }

    private void finishDownload(MessageConnection<Message3> connection, FileSystemSession session, VfsFile file, long count) {
        fileSystem.downloadCompleted(session, file, count);
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);
        sendOk(connection);
    }

    final void failDownload(MessageConnection<Message3> connection, FileSystemSession session, VfsFile file, long count, Throwable throwable) {
        fileSystem.downloadFailed(session, file, count);
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);
        logFailure(throwable);
        reportError(throwable, connection);
    }

    private void finishUpload(MessageConnection<Message3> connection, FileSystemSession session, VfsFile file, long count) {
        fileSystem.uploadCompleted(session, file, count);
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);
        sendOk(connection);
    }

    final void failUpload(MessageConnection<Message3> connection, FileSystemSession session, VfsFile file, long count, Throwable throwable) {
        fileSystem.uploadFailed(session, file, count);
        ConnectionAttributes.TRANSFER_OPERATION.clear(connection);
        logFailure(throwable);
        reportError(throwable, connection);
    }

    private void disconnect(MessageConnection<Message3> connection) {
        try {
            connectionRegistry.disconnect(connection);
        }
        catch (Exception e) {
            close(connection);
        }
    }

    private void logConnectionOpened(Connection connection) {
        if (log.isLoggable(Level.FINE)) {
            String message = String.format(logMessages[3], connection.localAddress(), connection.remoteAddress());
            log.log(Level.FINE, message);
        }
    }

    private void logConnectionFailed(Connection connection, Throwable throwable) {
        if (log.isLoggable(Level.WARNING)) {
            String message = String.format(logMessages[1], connection.localAddress(), connection.remoteAddress());
            log.log(Level.WARNING, message, throwable);
        }
    }

    private void logServiceStartFailed(TransportAddress address, Throwable throwable) {
        if (log.isLoggable(Level.WARNING)) {
            String message = String.format(logMessages[7], address);
            log.log(Level.WARNING, message, throwable);
        }
    }

    private void logMessageReceived(Connection connection, Message3 message) {
        if (log.isLoggable(Level.FINER)) {
            String text = String.format(logMessages[8], connection.localAddress(), connection.remoteAddress(), message);
            log.log(Level.FINER, text);
        }
    }

    private void logMessageFailed(Connection connection, Message3 message, Throwable throwable) {
        if (log.isLoggable(Level.WARNING)) {
            String text = String.format(logMessages[2], connection.localAddress(), connection.remoteAddress(), message);
            log.log(Level.WARNING, text, throwable);
        }
    }

    private void logMessageSent(Connection connection, Message3 message) {
        if (log.isLoggable(Level.FINER)) {
            String text = String.format(logMessages[5], connection.localAddress(), connection.remoteAddress(), message);
            log.log(Level.FINER, text);
        }
    }

    private void logError(Throwable throwable) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, logMessages[4], throwable);
        }
    }

    private void logFailure(Throwable throwable) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, logMessages[6], throwable);
        }
    }
}

package com.elrorio.inet;

import com.elrorio.util.AbstractService;
import com.elrorio.util.Time;
import com.elrorio.util.Preconditions;
import com.elrorio.util.RateLimiter;
import com.elrorio.util.io.CompressionService;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.JceStreamProtectionService;
import com.elrorio.util.io.StreamProtectionService;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProtocolClient2 extends AbstractService<Void> implements RemoteFileClient {

    private static final int protocolVersion = 3; // protocol version
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int[] STRING_KEY = {36, 11, 22, 45, 66};
    private static final String[] TEXT = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    private static final DataCodec<Message3> messageCodec = MessageRegistry2.register(new MessageSerializer());
    private static final KeyExchange keyFactory = new DefaultKeyExchange();
    private static final KeyProvider2 cryptoFactoryDefault = new DefaultKeyProvider();
    private static final ServiceTransportFactory sessionFactoryDefault = ServiceTransportFactories.defaultFactory();
    private static final CompressionService compression = new ZipCompressionService();
    private static final Time defaultTimeout = Time.seconds(30L);

    private final Connector<SyncRawConnection> connector;
    private final ConnectionProtector protector;
    private final KeyExchange keys;
    private final String user;
    private final int port;
    private final ServiceTransportFactory sessionFactory;
    private final Time timeout;
    private final KeyProvider2 cryptoFactory;
    private final CompressionService compressor;
    private final RateLimiter rateLimitIn;
    private final RateLimiter rateLimitOut;
    private final boolean encrypted;
    private final Logger logger;

    private SyncMessageConnectionSyncRawBase<Message3> connection;
    private ServiceTransport session;
    private StreamProtectionService streamProtection;
    private int negotiatedLevel;
    private volatile TransferSession activeTransfer;

    public static ProtocolClient2 create(
            Connector<SyncRawConnection> connector,
            ConnectionProtector protector,
            String user,
            int port,
            RateLimiter downLimiter,
            RateLimiter upLimiter,
            boolean isEncryption,
            Logger logger
    ) {
        return new ProtocolClient2(connector, protector, keyFactory, user, port, sessionFactoryDefault, defaultTimeout, cryptoFactoryDefault, compression, downLimiter, upLimiter, isEncryption, logger);
    }

    public ProtocolClient2(
            Connector<SyncRawConnection> connector,
            ConnectionProtector protector,
            KeyExchange keys,
            String user,
            int port,
            ServiceTransportFactory sessionFactory,
            Time timeout,
            KeyProvider2 cryptoFactoryDefault,
            CompressionService compressor,
            RateLimiter downLimiter,
            RateLimiter upLimiter,
            boolean isEncryption,
            Logger logger
    ) {
        Preconditions.checkNotNull(connector);
        this.connector = connector;

        Preconditions.checkNotNull(protector);
        this.protector = protector;

        Preconditions.checkNotNull(keys);
        this.keys = keys;

        Preconditions.checkNotNull((Object) user);
        this.user = user;

        Preconditions.checkNotNull(port);
        this.port = port;

        Preconditions.checkNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;

        Preconditions.checkNotNull(timeout);
        this.timeout = timeout;

        Preconditions.checkNotNull(cryptoFactoryDefault);
        this.cryptoFactory = cryptoFactoryDefault;

        Preconditions.checkNotNull(compressor);
        this.compressor = compressor;

        Preconditions.checkNotNull(downLimiter);
        this.rateLimitIn = downLimiter;

        Preconditions.checkNotNull(upLimiter);
        this.rateLimitOut = upLimiter;

        this.encrypted = isEncryption;

        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public void connect() throws RemoteFileException {
        try {
            request(new EnableProtectionRequest());
            protector.protect(connection.base());
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public void disconnect() throws RemoteFileException {
        try {
            request(new DisableProtectionRequest());
            protector.unprotect(connection.base());
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public void keepAlive() throws RemoteFileException {
        try {
            KeyExchangePair pair = keys.generatePair();
            KeyExchangeResponse response = request(new SetupProtectionRequest(user, port, pair.publicKey));
            byte[] secret = keys.deriveSecret(pair, response.publicKey, port);

            streamProtection = new JceStreamProtectionService(user, secret);
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public void login(String user, String password) throws RemoteFileException {
        try {
            request(new LoginRequest(user, password));
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public void logout() throws RemoteFileException {
        try {
            request(new DispatchingHandler());
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public FileEntry getFileInfo(String path) throws RemoteFileException {
        try {
            return ((FileInfoResponse) request(new GetFileInfoRequest(path))).file;
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public byte[] readFile(String path) throws RemoteFileException {
        try {
            return ((BinaryPayload) request(new ReadFileRequest(path))).data;
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public void truncate(String path, long offset) throws RemoteFileException {
        try {
            request(new CreateDirectoryRequest(path, offset));
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public void deleteFile(String path) throws RemoteFileException {
        try {
            request(new DeleteRequest(path));
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public void setReadOnly(String path, boolean readOnly) throws RemoteFileException {
        try {
            request(new RenameRequest(path, readOnly));
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public void rename(String pathFrom, String pathTo) throws RemoteFileException {
        try {
            request(new CopyRequest(pathFrom, pathTo));
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public List<FileEntry> listFiles(String path) throws RemoteFileException {
        try {
            return ((ListMessage2) request(new NameRequest(path))).files;
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public String resolvePath(String parent, String child) throws RemoteFileException {
        try {
            return ((FileHandleResponse) request(new OpenFileRequest(parent, child))).path;
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        }
    }

    @Override
    public void downloadFile(
            String path,
            long offset,
            OutputStream outputStream,
            boolean isCompressed,
            TransferListener listener
    ) throws RemoteFileException {
        try {
            DownloadStartResponse response = requestDownload(path, offset, isCompressed);

            outputStream = protectOutput(compressOutput(bufferOutput(outputStream), isCompressed));

            InetSocketAddress addr = connection.remoteAddress().asSocketAddress();
            activeTransfer = session.download(response.jobId, outputStream, addr);
            activeTransfer.setListener(new ProgressAdapter(listener));

            awaitCompletion(response.jobId);
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void uploadFile(
            InputStream inputStream,
            String path,
            long offset,
            boolean isCompressed,
            TransferListener listener
    ) throws RemoteFileException {
        try {
            UploadStartResponse response = requestUpload(path, offset, isCompressed);

            inputStream = protectInput(compressInput(bufferInput(inputStream), isCompressed));

            InetSocketAddress addr = connection.remoteAddress().asSocketAddress();
            TimingSource cipher = selectCipher();

            activeTransfer = session.upload(response.jobId, inputStream, addr, cipher);
            activeTransfer.setListener(new ProgressAdapter(listener));

            awaitCompletion(response.jobId);
        } catch (Exception e) {
            throw RemoteFileException.wrap(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void close() {
        TransferSession task = activeTransfer;
        if (task == null) {
            return;
        }

        task.cancel();
        try {
            request(new CancelTransferRequest(task.jobId()));
        } catch (Exception e) {
            logFailure(e);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            openConnection();

            logConnected();

            handshake();
            initSession();
        } catch (Exception error) {
            closeConnection();
            releaseSession();
            throw error;
        }
    }

    @Override
    protected void actualStop() {
        sendCancel();
        closeConnection();
        close();

        releaseSession();
        logDisconnected();
    }

    private void openConnection() throws Exception {
        SyncRawConnection base = connector.connect();
        connection = new SyncMessageConnectionSyncRawBase<Message3>(base, messageCodec);
    }

    private void closeConnection() {
        if (connection != null) {
            connection.close();
        }
    }

    private void initSession() throws Exception {
        session = sessionFactory.create(negotiatedLevel, timeout);
        session.bind(connection.localAddress().asSocketAddress());
        streamProtection = StreamProtectionService.passThrough;
    }

    private void releaseSession() {
        if (session != null) {
            session.close();
            session = null;
            streamProtection = StreamProtectionService.passThrough;
        }
    }

    private void sendMessage(Message3 request) throws Exception {
        logSent(request);
        connection.write(request);
    }

    private Message3 receiveMessage() throws Exception {
        Message3 response = connection.read();
        logReceived(response);
        return response;
    }

    private <M extends Message3> M request(Message3 request) throws Exception {
        sendMessage(request);

        Message3 response = receiveMessage();
        checkError(response);
        return (M) response;
    }

    private void checkError(Message3 response) throws Exception {
        if (response instanceof ErrorResponse) {
            ErrorResponse error = (ErrorResponse) response;
            throw new RemoteErrorException(error.error);
        }
    }

    private void handshake() throws Exception {
        InitResponse response = request(new InitRequest(protocolVersion));
        verifyVersion(response.version);
        negotiatedLevel = response.level;
    }

    private void verifyVersion(int version) throws Exception {
        if (protocolVersion != version) {
            throw new VersionMismatchException(protocolVersion, version);
        }
    }

    private InputStream bufferInput(InputStream stream) {
        return new BufferedInputStream(stream, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream stream) {
        return new BufferedOutputStream(stream, BUFFER_SIZE);
    }

    private InputStream protectInput(InputStream in) throws Exception {
        return streamProtection.protectInput(in);
    }

    private OutputStream protectOutput(OutputStream out) throws Exception {
        return streamProtection.unprotectOutput(out);
    }

    private InputStream compressInput(InputStream in, boolean isCompressed) throws Exception {
        return isCompressed ? compressor.wrapInput(in) : in;
    }

    private OutputStream compressOutput(OutputStream out, boolean isCompressed) throws Exception {
        return isCompressed ? compressor.wrapOutput(out) : out;
    }

    private void sendCancel() {
        try {
            sendMessage(new CloseRequest());
        } catch (Exception error) {
            logFailure(error);
        }
    }

    private void clearTransfer() {
        activeTransfer = null;
    }

    private TimingSource selectCipher() {
        return encrypted ? cryptoFactory.createEncrypted(rateLimitOut) : cryptoFactory.createPlain(rateLimitOut);
    }

    private DownloadStartResponse requestDownload(String path, long offset, boolean isCompressed) throws Exception {
        return request(new FileRequest(path, offset, rateLimitIn, encrypted, isCompressed));
    }

    // polls the transfer status until it is no longer in progress
    private void awaitCompletion(int jobId) throws Exception {
        while (true) {
            EmptySelectionException status = ((StatusResponse) request(new StatusMessage(jobId))).status;
            if (status == EmptySelectionException.IN_PROGRESS) continue;
            if (status == EmptySelectionException.ERROR) {
                throw new Exception(TEXT[5]);
            }

            break;
        }
    }

    private UploadStartResponse requestUpload(String path, long offset, boolean isCompressed) throws Exception {
        return request(new UploadRequest(path, offset, isCompressed));
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(TEXT[1], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(TEXT[4], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logSent(Message3 request) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(TEXT[0], connection.localAddress(), connection.remoteAddress(), request));
        }
    }

    private void logReceived(Message3 response) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(TEXT[2], connection.localAddress(), connection.remoteAddress(), response));
        }
    }

    private void logFailure(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, TEXT[3], error);
        }
    }

    // XOR-decodes an obfuscated literal with a five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ STRING_KEY[index % 5]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}

package com.elrorio.inet;

import com.elrorio.util.AbstractService;
import com.elrorio.util.Time;
import com.elrorio.util.Preconditions;
import com.elrorio.util.RateLimit;
import com.elrorio.util.io.CompressionService;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.JceStreamProtectionService;
import com.elrorio.util.io.StreamProtectionService;
import com.elrorio.util.io.ZipCompressionService;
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

public class ProtocolClient extends AbstractService<Void> implements RemoteFileClient {

    private static final int PROTOCOL_VERSION = 2;
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final DataCodec<Message3> messageCodec = MessageCodecs.create(new MessageTypeRegistry());
    private static final KeyExchange defaultKeyFactory = new DefaultKeyExchange();
    private static final KeyProvider2 streamFactory = new DefaultKeyProvider();
    private static final TransportFactory defaultSessionFactory = TransportFactories.defaultFactory();
    private static final CompressionService defaultCompression = new ZipCompressionService();
    private static final Time defaultTimeout = Time.seconds(30L);

    private final Connector<SyncRawConnection> connector;
    private final ConnectionProtector protector;
    private final KeyExchange keyFactory;
    private final String username;
    private final int port;
    private final TransportFactory sessionFactory;
    private final Time timeout;
    private final KeyProvider2 streamFactory2;
    private final CompressionService compression;
    private final RateLimit uploadLimit;
    private final RateLimit downloadLimit;
    private final boolean secure;
    private final Logger logger;
    private SyncMessageConnectionSyncRawBase<Message3> connection;
    private ServiceTransport session;
    private StreamProtectionService protectionService;
    private int serverCapabilities;
    private volatile TransferSession activeTransfer;

    public static ProtocolClient create(Connector<SyncRawConnection> connector, ConnectionProtector protector, String username, int port, RateLimit uploadLimit, RateLimit downloadLimit, boolean secure, Logger logger) {
        return new ProtocolClient(connector, protector, defaultKeyFactory, username, port, defaultSessionFactory, defaultTimeout, streamFactory, defaultCompression, uploadLimit, downloadLimit, secure, logger);
    }

    public ProtocolClient(Connector<SyncRawConnection> connector, ConnectionProtector protector, KeyExchange keyFactory, String username, int port, TransportFactory sessionFactory, Time timeout, KeyProvider2 streamFactory, CompressionService compression, RateLimit uploadLimit, RateLimit downloadLimit, boolean secure, Logger logger) {
        Preconditions.checkNotNull(connector);
        this.connector = connector;
        Preconditions.checkNotNull(protector);
        this.protector = protector;
        Preconditions.checkNotNull(keyFactory);
        this.keyFactory = keyFactory;
        Preconditions.checkNotNull((Object) username);
        this.username = username;
        Preconditions.checkNotNull(Integer.valueOf(port));
        this.port = port;
        Preconditions.checkNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
        Preconditions.checkNotNull(timeout);
        this.timeout = timeout;
        Preconditions.checkNotNull(streamFactory);
        this.streamFactory2 = streamFactory;
        Preconditions.checkNotNull(compression);
        this.compression = compression;
        Preconditions.checkNotNull(uploadLimit);
        this.uploadLimit = uploadLimit;
        Preconditions.checkNotNull(downloadLimit);
        this.downloadLimit = downloadLimit;
        this.secure = secure;
        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public void connect() throws ClientException {
        try {
            exchange(new EnableProtectionRequest());
            protector.protect(connection.base());
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public void disconnect() throws ClientException {
        try {
            exchange(new DisableProtectionRequest());
            protector.unprotect(connection.base());
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public void keepAlive() throws ClientException {
        try {
            KeyExchangeState state = keyFactory.begin();
            KeyExchangeResponse response = exchange(new SetupProtectionRequest(username, port, state.publicKey));
            byte[] secret = keyFactory.deriveKey(state, response.publicKey, port);
            protectionService = new JceStreamProtectionService(username, secret);
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public void login(String username, String password) throws ClientException {
        try {
            exchange(new LoginRequest(username, password));
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public void logout() throws ClientException {
        try {
            exchange(new DispatchingHandler());
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public FileEntry getFileInfo(String path) throws ClientException {
        try {
            FileInfoResponse response = exchange(new GetFileInfoRequest(path));
            return response.file;
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public byte[] readFile(String path) throws ClientException {
        try {
            BinaryPayload response = exchange(new ReadFileRequest(path));
            return response.data;
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public void truncate(String path, long length) throws ClientException {
        try {
            exchange(new CreateDirectoryRequest(path, length));
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public void deleteFile(String path) throws ClientException {
        try {
            exchange(new DeleteRequest(path));
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public void setReadOnly(String path, boolean readOnly) throws ClientException {
        try {
            exchange(new RenameRequest(path, readOnly));
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public void rename(String oldPath, String newPath) throws ClientException {
        try {
            exchange(new CopyRequest(oldPath, newPath));
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public List<FileEntry> listFiles(String path) throws ClientException {
        try {
            ListMessage2 response = exchange(new NameRequest(path));
            return response.files;
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public String resolvePath(String path, String mask) throws ClientException {
        try {
            FileHandleResponse response = exchange(new OpenFileRequest(path, mask));
            return response.path;
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    @Override
    public void downloadFile(String remoteFile, long offset, OutputStream output, boolean compressed, ProgressListener progress) throws ClientException {
        try {
            DownloadStartResponse response = requestDownload(remoteFile, offset, compressed);
            output = protectOutput(compressOutput(wrapOutput(output), compressed));
            InetSocketAddress address = connection.remoteAddress().asSocketAddress();
            activeTransfer = session.receive(response.transferId, output, address);
            activeTransfer.setListener(new ProgressForwarder(progress, null));
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        } finally {
            finishTransfer();
        }
    }

    @Override
    public void uploadFile(InputStream input, String remoteFile, long offset, boolean compressed, ProgressListener progress) throws ClientException {
        try {
            UploadStartResponse response = requestUpload(remoteFile, offset, compressed);
            input = protectInput(compressInput(wrapInput(input), compressed));
            InetSocketAddress address = connection.remoteAddress().asSocketAddress();
            TimingSource securitySource = createStreamProtection();
            activeTransfer = session.send(response.transferId, input, address, securitySource);
            activeTransfer.setListener(new ProgressForwarder(progress, null));
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        } finally {
            finishTransfer();
        }
    }

    @Override
    public void close() {
        TransferSession tx = activeTransfer;
        if (tx == null) {
            return;
        }
        tx.cancel();
        activeTransfer = null;
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            openConnection();
            logConnected();
            handshake();
            initSession();
        } catch (Exception ex) {
            closeConnection();
            closeSession();
            throw ex;
        }
    }

    @Override
    protected void actualStop() {
        sendClose();
        closeConnection();
        close();
        closeSession();
        logDisconnected();
    }

    private void openConnection() throws Exception {
        SyncRawConnection socket = connector.connect();
        connection = new SyncMessageConnectionSyncRawBase<>(socket, messageCodec);
    }

    private void closeConnection() {
        if (connection == null) {
            return;
        }
        connection.close();
    }

    private void initSession() throws Exception {
        session = sessionFactory.create(serverCapabilities, timeout);
        session.bind(connection.localAddress().asSocketAddress());
        protectionService = StreamProtectionService.NONE;
    }

    private void closeSession() {
        if (session == null) {
            return;
        }
        session.close();
        session = null;
        protectionService = StreamProtectionService.NONE;
    }

    private void sendMessage(Message3 message) throws Exception {
        logOutgoing(message);
        connection.write(message);
    }

    private Message3 receiveMessage() throws Exception {
        Message3 message = connection.read();
        logIncoming(message);
        return message;
    }

    private <M extends Message3> M exchange(Message3 request) throws Exception {
        sendMessage(request);
        Message3 response = receiveMessage();
        checkError(response);
        return (M) response;
    }

    private void checkError(Message3 response) throws Exception {
        if (!(response instanceof ErrorResponse)) {
            return;
        }
        ErrorResponse error = (ErrorResponse) response;
        throw new ServerErrorException(error.code);
    }

    private void handshake() throws Exception {
        InitResponse response = exchange(new InitRequest(PROTOCOL_VERSION));
        checkVersion(response.version);
        serverCapabilities = response.capabilities;
    }

    private void checkVersion(int version) throws Exception {
        if (PROTOCOL_VERSION == version) {
            return;
        }
        throw new ProtocolVersionException(PROTOCOL_VERSION, version);
    }

    private InputStream wrapInput(InputStream input) {
        return new BufferedInputStream(input, BUFFER_SIZE);
    }

    private OutputStream wrapOutput(OutputStream output) {
        return new BufferedOutputStream(output, BUFFER_SIZE);
    }

    private InputStream protectInput(InputStream input) throws Exception {
        return protectionService.protectInput(input);
    }

    private OutputStream protectOutput(OutputStream output) throws Exception {
        return protectionService.unprotectOutput(output);
    }

    private InputStream compressInput(InputStream input, boolean compressed) throws Exception {
        return compressed ? compression.compress(input) : input;
    }

    private OutputStream compressOutput(OutputStream output, boolean compressed) throws Exception {
        return compressed ? compression.decompress(output) : output;
    }

    private void sendClose() {
        try {
            sendMessage(new CloseRequest());
        } catch (Exception ex) {
            logError(ex);
        }
    }

    private TimingSource createStreamProtection() {
        return secure ? streamFactory2.createSecure(downloadLimit) : streamFactory2.create(downloadLimit);
    }

    private DownloadStartResponse requestDownload(String remoteFile, long offset, boolean compressed) throws Exception {
        return exchange(new FileRequest(remoteFile, offset, uploadLimit, secure, compressed));
    }

    private void finishTransfer() {
        try {
            checkError(receiveMessage());
        } catch (Exception ex) {
            logError(ex);
        } finally {
            activeTransfer = null;
        }
    }

    private UploadStartResponse requestUpload(String remoteFile, long offset, boolean compressed) throws Exception {
        return exchange(new UploadRequest(remoteFile, offset, compressed));
    }

    private void logConnected() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(ProtocolClient.messages[5], connection.localAddress(), connection.remoteAddress()));
    }

    private void logDisconnected() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(ProtocolClient.messages[4], connection.localAddress(), connection.remoteAddress()));
    }

    private void logOutgoing(Message3 message) {
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }
        logger.log(Level.FINER, String.format(ProtocolClient.messages[1], connection.localAddress(), connection.remoteAddress(), message));
    }

    private void logIncoming(Message3 message) {
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }
        logger.log(Level.FINER, String.format(ProtocolClient.messages[2], connection.localAddress(), connection.remoteAddress(), message));
    }

    private void logError(Throwable reason) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, ProtocolClient.messages[0], reason);
    }

    private static final String[] messages;

    // The strings are stored XOR-encoded and decoded once when the class loads.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 100;
                        break;
                    default:
                        key = 109;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        messages = decoded;
    }

}

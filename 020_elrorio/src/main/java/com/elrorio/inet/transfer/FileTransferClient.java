package com.elrorio.inet.transfer;

import com.elrorio.inet.dh.DhKeyAgreement;
import com.elrorio.inet.dh.DhKeyPair;
import com.elrorio.inet.transfer.protocol.KeyExchange;
import com.elrorio.inet.transfer.protocol.channel.DataChannel;
import com.elrorio.inet.transfer.protocol.channel.DefaultChannelFactory;
import com.elrorio.inet.transfer.protocol.channel.TransferChannelFactory;
import com.elrorio.inet.transfer.protocol.channel.TransferStrategy;
import com.elrorio.inet.transfer.protocol.channel.TransferStrategyFactory;
import com.elrorio.inet.connection.session.ActiveTransfer;
import com.elrorio.inet.connection.session.ChannelOptions;
import com.elrorio.inet.dh.codec.CodecFactory;
import com.elrorio.inet.dh.codec.DispatchingCodec;
import com.elrorio.inet.transfer.protocol.message.AbortRequest;
import com.elrorio.inet.transfer.protocol.message.AbortTransferRequest;
import com.elrorio.inet.transfer.protocol.message.ChangeDirRequest;
import com.elrorio.inet.transfer.protocol.message.ChecksumRequest;
import com.elrorio.inet.transfer.protocol.message.ChecksumResponse;
import com.elrorio.inet.transfer.protocol.message.DeleteRequest;
import com.elrorio.inet.transfer.protocol.message.DownloadRequest;
import com.elrorio.inet.transfer.protocol.message.DownloadResponse;
import com.elrorio.inet.transfer.protocol.message.ErrorResponse;
import com.elrorio.inet.transfer.protocol.message.FileInfo;
import com.elrorio.inet.transfer.protocol.message.FileInfoRequest;
import com.elrorio.inet.transfer.protocol.message.FileInfoResponse;
import com.elrorio.inet.transfer.protocol.message.HandshakeRequest;
import com.elrorio.inet.transfer.protocol.message.HandshakeResponse;
import com.elrorio.inet.transfer.protocol.message.ListMessage;
import com.elrorio.inet.transfer.protocol.message.ListRequest;
import com.elrorio.inet.transfer.protocol.message.LoginRequest;
import com.elrorio.inet.transfer.protocol.message.LogoutRequest;
import com.elrorio.inet.transfer.protocol.message.Message;
import com.elrorio.inet.transfer.protocol.message.QuitRequest;
import com.elrorio.inet.transfer.protocol.message.ReadRequest;
import com.elrorio.inet.transfer.protocol.message.ReadResponse;
import com.elrorio.inet.transfer.protocol.message.RenameRequest;
import com.elrorio.inet.transfer.protocol.message.SessionOpenRequest;
import com.elrorio.inet.transfer.protocol.message.SetHiddenRequest;
import com.elrorio.inet.transfer.protocol.message.SetSizeRequest;
import com.elrorio.inet.transfer.protocol.message.StatusCode;
import com.elrorio.inet.transfer.protocol.message.StatusMessage;
import com.elrorio.inet.transfer.protocol.message.StatusRequest;
import com.elrorio.inet.transfer.protocol.message.StatusResponse;
import com.elrorio.inet.transfer.protocol.message.TransferType;
import com.elrorio.inet.transfer.protocol.message.UploadRequest;
import com.elrorio.inet.transfer.protocol.message.UploadResponse;
import com.elrorio.inet.transfer.protocol.message.VersionRequest;
import com.elrorio.util.Checks;
import com.elrorio.util.RateLimiter;
import com.elrorio.util.Time;
import com.elrorio.util.lifecycle.LifecycleComponent;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.NetUtil;
import com.elrorio.util.net.connection.SessionManager;
import com.elrorio.util.net.connection.TransportSocket;
import com.elrorio.util.stream.Codec;
import com.elrorio.util.stream.KeyedStreamTransformer;
import com.elrorio.util.stream.PlainTransformerFactory;
import com.elrorio.util.stream.StreamTransformer;
import com.elrorio.util.stream.StreamTransformerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileTransferClient extends LifecycleComponent<Void> implements FileTransferApi {

    private static final int PROTOCOL_VERSION = 4;
    private static final Codec<Message> messageCodec = CodecFactory.create(new DispatchingCodec());
    private static final KeyExchange defaultSecurityProvider = new DhKeyAgreement();
    private static final TransferChannelFactory defaultChannelFactory = new DefaultChannelFactory();
    private static final TransferStrategy defaultStrategy = TransferStrategyFactory.create();
    private static final StreamTransformerFactory defaultHandler = new PlainTransformerFactory();
    private static final Time defaultTimeout = Time.seconds(30L);
    private static final int BUFFER_SIZE = 8192;

    private final Connector<TransportSocket> connector;
    private final SessionManager sessionManager;
    private final KeyExchange securityProvider;

    private final String host;
    private final int port;
    private final TransferStrategy transferStrategy;
    private final Time timeout;
    private final TransferChannelFactory channelFactory;
    private final StreamTransformerFactory handler;
    private final RateLimiter downloadLimiter;
    private final RateLimiter uploadLimiter;
    private final boolean secure;
    private final Logger logger;

    private MessageConnection<Message> connection;
    private DataChannel dataChannel;
    private StreamTransformer streamTransformer;
    private int sessionId;

    private volatile ActiveTransfer activeTransfer;

    public static FileTransferClient create(Connector<TransportSocket> connector, SessionManager sessionManager, String host, int port, RateLimiter downloadLimiter, RateLimiter uploadLimiter, boolean secure, Logger logger) {
        return new FileTransferClient(connector, sessionManager, defaultSecurityProvider, host, port, defaultStrategy, defaultTimeout, defaultChannelFactory, defaultHandler, downloadLimiter, uploadLimiter, secure, logger);
    }

    public FileTransferClient(Connector<TransportSocket> connector, SessionManager sessionManager, KeyExchange securityProvider, String host, int port, TransferStrategy transferStrategy, Time timeout, TransferChannelFactory channelFactory, StreamTransformerFactory handler, RateLimiter downloadLimiter, RateLimiter uploadLimiter, boolean secure, Logger logger) {
        Checks.notNull((Object) connector);
        this.connector = connector;
        Checks.notNull((Object) sessionManager);
        this.sessionManager = sessionManager;
        Checks.notNull((Object) securityProvider);
        this.securityProvider = securityProvider;
        Checks.notNull((Object) host);
        this.host = host;
        Checks.notNull((Object) port);
        this.port = port;
        Checks.notNull((Object) transferStrategy);
        this.transferStrategy = transferStrategy;
        Checks.notNull((Object) timeout);
        this.timeout = timeout;
        Checks.notNull((Object) channelFactory);
        this.channelFactory = channelFactory;
        Checks.notNull((Object) handler);
        this.handler = handler;
        Checks.notNull((Object) downloadLimiter);
        this.downloadLimiter = downloadLimiter;
        Checks.notNull((Object) uploadLimiter);
        this.uploadLimiter = uploadLimiter;
        this.secure = secure;
        Checks.notNull((Object) logger);
        this.logger = logger;
    }

    // sends a quit request if the connection is open; true when the quit succeeded
    @Override
    public boolean quitQuietly() {
        if (connection == null || connection.closed()) {
            return false;
        }
        try {
            quit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void authenticate() throws TransferException {
        try {
            exchange(new SessionOpenRequest());
            sessionManager.register(connection.id());
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void endSession() throws TransferException {
        try {
            exchange(new LogoutRequest());
            sessionManager.unregister(connection.id());
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void handshake() throws TransferException {
        try {
            DhKeyPair keyPair = securityProvider.generateKeyPair();
            HandshakeResponse response;
            response = (HandshakeResponse) exchange(new HandshakeRequest(host, port, keyPair.publicKey));
            byte[] secretKey = securityProvider.deriveSecret(keyPair, response.publicKey, port);

            streamTransformer = new KeyedStreamTransformer(host, secretKey);
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void login(String user, String password) throws TransferException {
        try {
            exchange(new LoginRequest(user, password));
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    public void changeDirectory(String path) throws TransferException {
        try {
            exchange(new ChangeDirRequest(path));
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void quit() throws TransferException {
        try {
            exchange(new QuitRequest());
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public FileInfo getFileInfo(String path) throws TransferException {
        try {
            return ((FileInfoResponse) exchange(new FileInfoRequest(path))).fileInfo;
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public byte[] readFile(String path) throws TransferException {
        try {
            return ((ReadResponse) exchange(new ReadRequest(path, TransferType.BINARY))).data;
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void setSize(String path, long size) throws TransferException {
        try {
            this.exchange(new SetSizeRequest(path, size));
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void deleteFile(String path) throws TransferException {
        try {
            this.exchange(new DeleteRequest(path));
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void setHidden(String path, boolean hidden) throws TransferException {
        try {
            exchange(new SetHiddenRequest(path, hidden));
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void rename(String oldname, String newname) throws TransferException {
        try {
            exchange(new RenameRequest(oldname, newname));
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public List<FileInfo> listFiles(String path) throws TransferException {
        try {
            return ((ListMessage) exchange(new ListRequest(path))).files;
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public String getChecksum(String path, String algorithm) throws TransferException {
        try {
            return ((ChecksumResponse) exchange(new ChecksumRequest(path, algorithm))).checksum;
        } catch (Exception e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public void download(String remotePath, long offset, OutputStream output, boolean buffered, TransferListener listener) throws TransferException {
        try {
            DownloadResponse response = sendDownloadRequest(remotePath, offset, buffered);

            output = wrapOutput(bufferOutput(output), buffered);
            output = transformOutput(output);

            InetSocketAddress address = connection.remoteAddress().asSocketAddress();
            activeTransfer = dataChannel.receive(response.transferId, output, address);
            activeTransfer.setListener(new ProgressRelay(listener, null));
            awaitStatus(response.transferId);
        } catch (Exception e) {
            throw TransferException.wrap(e);
        } finally {
            clearActiveTransfer();
        }
    }

    @Override
    public void upload(InputStream input, String remotePath, long offset, boolean buffered, TransferListener listener) throws TransferException {
        try {
            UploadResponse response = sendUploadRequest(remotePath, offset, buffered);

            input = wrapInput(bufferInput(input), buffered);
            input = transformInput(input);

            InetSocketAddress address = connection.remoteAddress().asSocketAddress();
            ChannelOptions options = selectChannelOptions();
            activeTransfer = dataChannel.send(response.transferId, input, address, options);
            activeTransfer.setListener(new ProgressRelay(listener, null));
            awaitStatus(response.transferId);
        } catch (Exception e) {
            throw TransferException.wrap(e);
        } finally {
            clearActiveTransfer();
        }
    }

    @Override
    public void abortTransfer() {
        ActiveTransfer active = activeTransfer;
        if (active == null) {
            return;
        }

        active.close();

        try {
            exchange(new AbortTransferRequest(active.id()));
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            openConnection();
            logOpen();
            negotiateSession();
            openDataChannel();
        } catch (Exception e) {
            closeConnection();
            closeDataChannel();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        abortSession();
        abortTransfer();
        closeConnection();
        closeDataChannel();
        logClose();
    }

    private void openConnection() throws Exception {
        TransportSocket socket = connector.connect();
        connection = new MessageConnection<>(socket, messageCodec);
    }

    private void closeConnection() {
        NetUtil.closeQuietly(connection);
    }

    private void openDataChannel() throws Exception {
        dataChannel = transferStrategy.createChannel(sessionId, timeout, logger);
        dataChannel.bind(connection.localAddress().asSocketAddress());

        streamTransformer = StreamTransformer.NONE;
    }

    private void closeDataChannel() {
        if (dataChannel != null) {
            dataChannel.close();
            dataChannel = null;
            streamTransformer = StreamTransformer.NONE;
        }
    }

    private void send(Message message) throws Exception {
        logSent(message);
        connection.write(message);
    }

    private Message receive() throws Exception {
        Message message = connection.read();
        logReceived(message);
        return message;
    }

    @SuppressWarnings("unchecked")
    private <M extends Message> M exchange(Message question) throws Exception {
        send(question);

        Message answer = receive();
        checkError(answer);

        return (M) answer;
    }

    private void checkError(Message answer) throws Exception {
        if (answer instanceof ErrorResponse) {
            ErrorResponse error = (ErrorResponse) answer;
            throw new ServerException(error.message);
        }
    }

    private void negotiateSession() throws Exception {
        StatusMessage response =
            (StatusMessage) exchange(new VersionRequest(PROTOCOL_VERSION));

        checkProtocolVersion(response.version);
        sessionId = response.sessionId;
    }

    private void checkProtocolVersion(int version) throws Exception {
        if (PROTOCOL_VERSION != version) {
            throw new RangeException(PROTOCOL_VERSION, version);
        }
    }

    private InputStream bufferInput(InputStream input) {
        return new BufferedInputStream(input, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream output) {
        return new BufferedOutputStream(output, BUFFER_SIZE);
    }

    private InputStream transformInput(InputStream input) throws Exception {
        return streamTransformer.transformInput(input);
    }

    private OutputStream transformOutput(OutputStream output) throws Exception {
        return streamTransformer.transformOutput(output);
    }

    private InputStream wrapInput(InputStream input, boolean buffered) throws Exception {
        return buffered ? handler.wrapInput(input) : input;
    }

    private OutputStream wrapOutput(OutputStream output, boolean buffered) throws Exception {
        return buffered ? handler.wrapOutput(output) : output;
    }

    private void abortSession() {
        try {
            send(new AbortRequest());
        } catch (Exception e) {
            logError(e);
        }
    }

    private void clearActiveTransfer() {
        activeTransfer = null;
    }

    private ChannelOptions selectChannelOptions() {
        if (secure) {
            return channelFactory.createSecureOptions(uploadLimiter);
        } else {
            return channelFactory.createOptions(uploadLimiter);
        }
    }

    private DownloadResponse sendDownloadRequest(String remotePath, long offset, boolean buffered) throws Exception {
        return exchange(new DownloadRequest(remotePath, offset, downloadLimiter, secure, buffered));
    }

    // polls the server until the transfer is no longer in progress
    private void awaitStatus(int id) throws Exception {
        do {
            StatusResponse response = exchange(new StatusRequest(id));

            if (response.status == StatusCode.IN_PROGRESS) {
                continue;
            }
            if (response.status == StatusCode.FAILED) {
                throw new Exception(messages[0]);
            }
            return;
        } while (true);
    }

    private UploadResponse sendUploadRequest(String path, long offset, boolean buffered) throws Exception {
        return (UploadResponse)
            exchange(new UploadRequest(path, offset, true, buffered));
    }

    private void logOpen() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[3],
                    connection.localAddress(),
                    connection.remoteAddress()));
        }
    }

    private void logClose() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[2],
                    connection.localAddress(),
                    connection.remoteAddress()));
        }
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[1],
                connection.localAddress(),
                connection.remoteAddress(),
                message));
        }
    }

    private void logReceived(Message answer) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[6],
                connection.localAddress(),
                connection.remoteAddress(),
                answer));
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[4], e);
        }
    }

    private static final String[] messages;

    // decodes the packed string table: each chunk is preceded by its length
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0018';
        int position = -1;
        int key = 120;
        boolean secondPart = false;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u001d';
            position = -1;
            key = 13;
        }
        messages = decoded;
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}

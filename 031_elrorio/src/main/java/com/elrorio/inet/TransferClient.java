package com.elrorio.inet;

import com.elrorio.util.Time;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransferClient extends com.elrorio.AbstractService<Void> implements FileTransferClient {
    private static final int PROTOCOL_VERSION = 4;
    private static final com.elrorio.Serializer<Message2> MESSAGE_CODEC = MessageTypes.configure(new MessageSerializer());
    private static final KeyedCodec KEY_EXCHANGE = new DiffieHellmanKeyExchange();
    private static final ChannelFactory CIPHER_FACTORY = new TimedHandlerFactory();
    private static final SessionFactory sessionFactory = ConnectionFactory.createDefault();
    private static final com.elrorio.StreamFilter streamFilter = new com.elrorio.DefaultStreamFilter();
    private static final Time TIMEOUT = Time.seconds(30);
    private static final int BUFFER_SIZE = 8192;

    private final com.elrorio.Connectable<com.elrorio.Connection> connector;
    private final com.elrorio.ClientRegistry clientRegistry;
    private final KeyedCodec keyExchange;
    private final String host;
    private final int port;
    private final SessionFactory sessionFactoryRef;
    private final Time connectTimeout;
    private final ChannelFactory cipherFactory;
    private final com.elrorio.StreamFilter streamFilterRef;
    private final com.elrorio.ReceiveOptions transferType;
    private final com.elrorio.ReceiveOptions cipherType;
    private final boolean encrypted;
    private final Logger logger;

    private com.elrorio.MessageConnection<Message2> connection;
    private Transport session;
    private com.elrorio.StreamTransformer transformer;
    private int sessionId;
    private volatile DataChannel activeTransfer;

    private static final String[] logMessages = {decrypt(decrypt(""))
            , decrypt(decrypt(""))
            , decrypt(decrypt(""))
            , decrypt(decrypt(""))
            , decrypt(decrypt(""))
            , decrypt(decrypt(""))
            , decrypt(decrypt(""))};

    public static TransferClient create(com.elrorio.Connectable<com.elrorio.Connection> connector, com.elrorio.ClientRegistry clientRegistry, String host,
                                        int port, com.elrorio.ReceiveOptions transferType, com.elrorio.ReceiveOptions cipherType,
                                        boolean encrypted, Logger logger) {
        return new TransferClient(connector, clientRegistry, KEY_EXCHANGE, host, port, sessionFactory, TIMEOUT, CIPHER_FACTORY,
                streamFilter, transferType, cipherType, encrypted, logger);
    }

    public TransferClient(com.elrorio.Connectable<com.elrorio.Connection> connector, com.elrorio.ClientRegistry clientRegistry, KeyedCodec keyExchange,
                          String host, int port, SessionFactory sessionFactory, Time connectTimeout,
                          ChannelFactory cipherFactory, com.elrorio.StreamFilter streamFilter,
                          com.elrorio.ReceiveOptions transferType, com.elrorio.ReceiveOptions cipherType, boolean encrypted, Logger logger) {
        super();
        com.elrorio.Preconditions.checkNotNull(connector);
        this.connector = connector;
        com.elrorio.Preconditions.checkNotNull(clientRegistry);
        this.clientRegistry = clientRegistry;
        com.elrorio.Preconditions.checkNotNull(keyExchange);
        this.keyExchange = keyExchange;
        com.elrorio.Preconditions.checkNotNull((Object) host);
        this.host = host;
        com.elrorio.Preconditions.checkNotNull(port);
        this.port = port;
        com.elrorio.Preconditions.checkNotNull(sessionFactory);
        this.sessionFactoryRef = sessionFactory;
        com.elrorio.Preconditions.checkNotNull(connectTimeout);
        this.connectTimeout = connectTimeout;
        com.elrorio.Preconditions.checkNotNull(cipherFactory);
        this.cipherFactory = cipherFactory;
        com.elrorio.Preconditions.checkNotNull(streamFilter);
        this.streamFilterRef = streamFilter;
        com.elrorio.Preconditions.checkNotNull(transferType);
        this.transferType = transferType;
        com.elrorio.Preconditions.checkNotNull(cipherType);
        this.cipherType = cipherType;
        this.encrypted = encrypted;
        com.elrorio.Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public boolean isConnected() {
        if (connection == null || connection.closed()) {
            return false;
        } else {
            try {
                logout();
                return true;
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    @Override
    public void disconnect() throws ProtocolException4 {
        try {
            exchange(new SimpleRequest());
            clientRegistry.remove(connection.underlying());
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void connect() throws ProtocolException4 {
        try {
            exchange(new MessageDispatcher());
            clientRegistry.add(connection.underlying());
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void login() throws ProtocolException4 {
        try {
            ByteArrayPair keyPair = keyExchange.newKey();
            BinaryMessage message = exchange(new BinaryPayload2(host, port, keyPair.first));
            byte[] secret = keyExchange.transform(keyPair, message.data, port);
            this.transformer = new com.elrorio.SecretStreamTransformer(host, secret);
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void setAttribute(String name, String value) throws ProtocolException4 {
        try {
            exchange(new NameValueEvent(name, value));
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    public void changeDirectory(String directory) throws ProtocolException4 {
        try {
            exchange(new NamedRequest(directory));
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void logout() throws ProtocolException4 {
        try {
            exchange(new CommandRequest());
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public ResourceInfo getFile(String filename) throws ProtocolException4 {
        try {
            TransferRequest response = exchange(new TextMessage(filename));
            return response.payload;
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public byte[] readFile(String filename) throws ProtocolException4 {
        try {
            BytesMessage message = exchange(new FilterMessage(filename, FileType2.BINARY));
            return message.data;
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void setModifiedTime(String filename, long modifiedTime) throws ProtocolException4 {
        try {
            exchange(new SetFileLengthRequest(filename, modifiedTime));
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void deleteFile(String filename) throws ProtocolException4 {
        try {
            exchange(new PathCommand(filename));
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void setExecutable(String filename, boolean executable) throws ProtocolException4 {
        try {
            exchange(new Attribute(filename, executable));
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void renameFile(String src, String desc) throws ProtocolException4 {
        try {
            exchange(new KeyValueEntry(src, desc));
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public List<ResourceInfo> listFiles(String path) throws ProtocolException4 {
        try {
            EntryListReply response = exchange(new TextValue(path));
            return response.entries;
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public String getChecksum(String filename, String algorithm) throws ProtocolException4 {
        try {
            TextMessage2 message = exchange(new NamedResource(filename, algorithm));
            return message.text;
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void downloadFile(String filename, long resumePosition, OutputStream output, boolean binary, Seekable adviser) throws ProtocolException4 {
        try {
            CodeMessage code = openDownload(filename, resumePosition, binary);
            output = bufferOutput(output);
            output = filterOutput(output, binary);
            output = wrapOutput(output);
            InetSocketAddress address = connection.remoteAddress().asSocketAddress();
            activeTransfer = session.receiveFromChannel(code.code, output, address);
            activeTransfer.send(new ValueForwarder(adviser, null));
            waitForStatus(code.code);
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void uploadFile(InputStream input, String filename, long startPosition, boolean binary, Seekable adviser) throws ProtocolException4 {
        try {
            IntMessage code = openUpload(filename, startPosition, binary);
            input = bufferInput(input);
            input = filterInput(input, binary);
            input = wrapInput(input);
            InetSocketAddress address = connection.remoteAddress().asSocketAddress();
            TransferTimer timer = createChannel();
            activeTransfer = session.sendFromChannel(code.value, input, address, timer);
            activeTransfer.send(new ValueForwarder(adviser, null));
            waitForStatus(code.value);
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void abortTransfer() {
        DataChannel transfer = this.activeTransfer;
        if (transfer == null) return;
        transfer.close();
        try {
            exchange(new IntegerMessage(transfer.getAvailable()));
        } catch (Exception e) {
            logFailure(e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            openConnection();
            logConnected();
            handshake();
            openSession();
        } catch (Exception e) {
            closeConnection();
            closeSession();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        sendDisconnect();
        abortTransfer();
        closeConnection();
        closeSession();
        logDisconnected();
    }

    private void openConnection() throws Exception {
        com.elrorio.Connection socket = connector.connect();
        connection = new com.elrorio.MessageConnection<Message2>(socket, MESSAGE_CODEC);
    }

    private void closeConnection() {
        com.elrorio.Resources.closeQuietly(connection);
    }

    private void openSession() throws Exception {
        session = sessionFactoryRef.createSession(sessionId, connectTimeout, logger);
        session.connect(connection.localAddress().asSocketAddress());
        transformer = com.elrorio.StreamTransformer.DEFAULT;
    }

    private void closeSession() {
        if (session != null) {
            session.close();
            session = null;
            transformer = com.elrorio.StreamTransformer.DEFAULT;
        }
    }

    private void send(Message2 request) throws Exception {
        logSent(request);
        connection.write(request);
    }

    private Message2 receive() throws Exception {
        Message2 response = connection.read();
        logReceived(response);
        return response;
    }

    private <M extends Message2> M exchange(Message2 request) throws Exception {
        send(request);
        Message2 response = receive();
        checkError(response);
        return (M)response;
    }

    private void checkError(Message2 message) throws Exception {
        if (message instanceof ErrorResponse2) {
            ErrorResponse2 response = (ErrorResponse2)message;
            throw new ErrorCodeException(response.errorCode);
        }
    }

    private void handshake() throws Exception {
        IdMessage request = new IdMessage(PROTOCOL_VERSION);
        IntPair properties = this.exchange(request);
        checkVersion(properties.first);
        sessionId = properties.second;
    }

    private void checkVersion(int version) throws Exception {
        if (PROTOCOL_VERSION != version) {
            throw new RangeException(PROTOCOL_VERSION, version);
        }
    }

    private InputStream bufferInput(InputStream stream) {
        return new BufferedInputStream(stream, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream stream) {
        return new BufferedOutputStream(stream, BUFFER_SIZE);
    }

    private InputStream wrapInput(InputStream stream) throws Exception {
        return transformer.wrapInput(stream);
    }

    private OutputStream wrapOutput(OutputStream stream) throws Exception {
        return transformer.unwrapOutput(stream);
    }

    private InputStream filterInput(InputStream stream, boolean auto) throws Exception {
        return auto ? streamFilterRef.filter(stream) : stream;
    }

    private OutputStream filterOutput(OutputStream stream, boolean auto) throws Exception {
        return auto ? streamFilterRef.filter(stream) : stream;
    }

    private void sendDisconnect() {
        try {
            DisconnectMessage message = new DisconnectMessage();
            send(message);
        } catch (Exception e) {
            logFailure(e);
        }
    }

    private void clearTransfer() {
        activeTransfer = null;
    }

    private TransferTimer createChannel() {
        return encrypted
            ? cipherFactory.createSecureChannel(cipherType)
            : cipherFactory.createChannel(cipherType);
    }

    private CodeMessage openDownload(String filename, long position, boolean binary) throws Exception {
        DownloadMessage request = new DownloadMessage(filename, position, transferType, encrypted, binary);
        return exchange(request);
    }

    private IntMessage openUpload(String filename, long position, boolean binary) throws Exception {
        UploadMessage request = new UploadMessage(filename, position, false, binary);
        return exchange(request);
    }

    private void waitForStatus(int channelId) throws Exception {
        TransferState state;

        do {
            ErrorCodeMessage statusRequest = new ErrorCodeMessage(channelId);
            CountedPayload statusResult = exchange(statusRequest);
            state = statusResult.payload;
        } while (state == TransferState.RUNNING);
        if (state == TransferState.FAILED) {
            throw new Exception(logMessages[0]);
        }
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[2],
                    connection.localAddress(),
                    connection.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[1],
                    connection.localAddress(),
                    connection.remoteAddress()));
        }
    }

    private void logSent(Message2 request) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[3],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    request));
        }
    }

    private void logReceived(Message2 response) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[4],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    response));
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[5], e);
        }
    }

    // Decodes the obfuscated string constants.
    private static char[] decrypt(String x) {
        final char[] y = x.toCharArray();
        if (y.length < 2) {
            y[0] ^= 0x60;
        }

        return y;
    }

    private static String decrypt(char[] y) {
        for (int i = 0, n = y.length; i < n; ++i) {
            y[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x60 : 0x58 : 0x23 : 0x4A : 0x2A;
        }

        return new String(y).intern();
    }
}

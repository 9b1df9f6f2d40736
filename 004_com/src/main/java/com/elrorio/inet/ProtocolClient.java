package com.elrorio.inet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProtocolClient extends com.elrorio.AbstractService<Void> implements RemoteFileSession {

    private static final int VERSION = 3;
    private static final com.elrorio.ReadWriter<Message2> CODEC = ProtocolRegistry.applyRegistry(new Task());
    private static final SessionCodec2 keyFactory = new DhKeyAgreement();
    private static final CodecFactory authFactory = new ConnectionFactory();
    private static final SessionFactory factory = ConnectionFactory2.create();
    private static final com.elrorio.StreamTransform filterFactory = new com.elrorio.CompressionCodec();
    private static final com.elrorio.Duration TIMEOUT = com.elrorio.Duration.ofSeconds(30L);
    private static final int BUFFER_SIZE = 8*1024;

    private final com.elrorio.Connectable<com.elrorio.ByteSource> connector;
    private final com.elrorio.StatusListener sessionState;
    private final SessionCodec2 keySource;
    private final String host;
    private final int port;
    private final SessionFactory channelFactory;
    private final com.elrorio.Duration timeout;
    private final CodecFactory modeFactory;
    private final com.elrorio.StreamTransform compressionFactory;
    private final com.elrorio.TimeValue readMode;
    private final com.elrorio.TimeValue writeMode;
    private final boolean secure;
    private final Logger logger;

    private com.elrorio.MessageStream<Message2> channel;
    private ProxyConnector protocolHandler;
    private com.elrorio.StreamCodec transformer;
    private int remoteVersion;
    private volatile Connection activeTransfer;

    public static ProtocolClient create(com.elrorio.Connectable<com.elrorio.ByteSource> connector, com.elrorio.StatusListener sessionState,
                                  String host, int port,
                                  com.elrorio.TimeValue readMode, com.elrorio.TimeValue writeMode,
                                  boolean secure, Logger logger) {
        return new ProtocolClient(connector, sessionState, keyFactory, host, port, factory, TIMEOUT, authFactory, filterFactory, readMode, writeMode, secure, logger);
    }

    public ProtocolClient(com.elrorio.Connectable<com.elrorio.ByteSource> connector, com.elrorio.StatusListener sessionState, SessionCodec2 keySource,
                          String host, int port, SessionFactory channelFactory, com.elrorio.Duration timeout,
                          CodecFactory modeFactory, com.elrorio.StreamTransform compressionFactory,
                          com.elrorio.TimeValue readMode, com.elrorio.TimeValue writeMode,
                          boolean secure, Logger logger) {
        com.elrorio.Preconditions2.checkNotNull(connector);
        this.connector = connector;
        com.elrorio.Preconditions2.checkNotNull(sessionState);
        this.sessionState = sessionState;
        com.elrorio.Preconditions2.checkNotNull(keySource);
        this.keySource = keySource;
        com.elrorio.Preconditions2.checkNotNull((Object) host);
        this.host = host;
        com.elrorio.Preconditions2.checkNotNull(Integer.valueOf(port));
        this.port = port;
        com.elrorio.Preconditions2.checkNotNull(channelFactory);
        this.channelFactory = channelFactory;
        com.elrorio.Preconditions2.checkNotNull(timeout);
        this.timeout = timeout;
        com.elrorio.Preconditions2.checkNotNull(modeFactory);
        this.modeFactory = modeFactory;
        com.elrorio.Preconditions2.checkNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        com.elrorio.Preconditions2.checkNotNull(readMode);
        this.readMode = readMode;
        com.elrorio.Preconditions2.checkNotNull(writeMode);
        this.writeMode = writeMode;
        this.secure = secure;
        com.elrorio.Preconditions2.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public boolean isConnected() {
        boolean result = false;
        if (channel != null) {
            if (!channel.closed()) {
                try {
                    flush();
                    result = true;
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    @Override
    public void open2() throws InetException3 {
        try {
            exchange(new EventVisitor());
            sessionState.notifyAdded(channel.getChannel());
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void close2() throws InetException3 {
        try {
            exchange(new RequestHandler3());
            sessionState.notifyRemoved(channel.getChannel());
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void reset() throws InetException3 {
        try {
            BytePair pair = keySource.createSession();

            DataMessage2 reply = exchange(new DataMessage3(host, port, pair.first));

            byte[] key = keySource.encode(pair, reply.data, port);

            transformer = new com.elrorio.CipherStreamFactory(host, key);
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void rename(String oldName, String newName) throws InetException3 {
        try {
            exchange(new RenameRequest(oldName, newName));
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void flush() throws InetException3 {
        try {
            exchange(new PingSignal());
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public FileInfo getFile(String fileName) throws InetException3 {
        try {
            TransferRequest3 reply = exchange(new TextItem(fileName));

            return reply.info;
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public byte[] readFile(String fileName) throws InetException3 {
        try {
            DataMessage dataMessage = exchange(new NameMessage(fileName));
            return dataMessage.data;
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void setModifiedTime(String fileName, long lastModified) throws InetException3 {
        try {
            exchange(new NamedTimestamp(fileName, lastModified));
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void delete(String fileName) throws InetException3 {
        try {
            exchange(new NamedOperation(fileName));
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void setReadOnly(String fileName, boolean value) throws InetException3 {
        try {
            exchange(new NamedRequest(fileName, value));
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void copy(String source, String target) throws InetException3 {
        try {
            exchange(new NamedValue5(source, target));
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public List<FileInfo> list(String filter) throws InetException3 {
        try {
            ListMessage reply = exchange(new NamedMessage(filter));
            return reply.items;
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public String getChecksum(String fileName, String algorithm) throws InetException3 {
        try {
            NamedValue4 reply = exchange(new NamedValueMessage(fileName, algorithm));

            return reply.text;
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void download(String fileName, long offset, OutputStream output, boolean compress, Clock clock) throws InetException3 {
        try {
            IntMessage reply = requestDownload(fileName, offset, compress);

            output = bufferOutput(output);
            output = filterOutput(output, compress);
            output = wrapOutput(output);

            InetSocketAddress address = channel.remoteAddress().asSocketAddress();
            activeTransfer = protocolHandler.wrapOutputStreamOnPort(reply.value, output, address);
            activeTransfer.write(new DelegatingListener(clock, null));

            pollStatus(reply.value);
        } catch (Exception e) {
            throw InetException3.wrap(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void upload(InputStream input, String fileName, long offset, boolean compress, Clock clock) throws InetException3 {
        try {
            IntItem reply = requestUpload(fileName, offset, compress);

            input = bufferInput(input);
            input = filterInput(input, compress);
            input = wrapInput(input);
            InetSocketAddress address = channel.remoteAddress().asSocketAddress();
            TransferStats stats = createTransferMode();

            activeTransfer = protocolHandler.wrapInputStreamOnPort(reply.value, input, address, stats);
            activeTransfer.write(new DelegatingListener(clock, null));

            pollStatus(reply.value);
        } catch (Exception e) {
            throw InetException3.wrap(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void abort() {
        Connection activeTransfer = this.activeTransfer;
        if (activeTransfer == null) {
            return;
        }
        activeTransfer.close();

        try {
            exchange(new CloseRequest(activeTransfer.size()));
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            openChannel();

            logConnected();

            handshake();
            startProtocol();
        } catch (Exception e) {
            closeChannel();
            stopProtocol();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        quit();
        abort();
        closeChannel();
        stopProtocol();

        logDisconnected();
    }

    private void openChannel() throws Exception {
        com.elrorio.ByteSource connection = connector.connect();
        channel = new com.elrorio.MessageStream<>(connection, CODEC);
    }

    private void closeChannel() {
        com.elrorio.CloseUtils.closeQuietly(channel);
    }

    private void startProtocol() throws Exception {
        protocolHandler = channelFactory.createSession(remoteVersion, timeout, logger);
        protocolHandler.bind(channel.localAddress().asSocketAddress());
        transformer = com.elrorio.StreamCodec.DEFAULT;
    }

    private void stopProtocol() {
        if (protocolHandler != null) {
            protocolHandler.close();
            protocolHandler = null;
            transformer = com.elrorio.StreamCodec.DEFAULT;
        }
    }

    private void sendMessage(Message2 message) throws Exception {
        logSent(message);
        channel.write(message);
    }

    private Message2 receiveMessage() throws Exception {
        Message2 message = channel.read();
        logReceived(message);
        return message;
    }

    private <M extends Message2> M exchange(Message2 message) throws Exception {
        sendMessage(message);
        Message2 received = receiveMessage();
        checkError(received);
        return (M) received;
    }

    private void checkError(Message2 message) throws Exception {
        if (message instanceof ErrorCodeMessage) {
            ErrorCodeMessage errorCodeMessage = (ErrorCodeMessage) message;
            throw new ErrorCodeException(errorCodeMessage.errorCode);
        }
    }

    private void handshake() throws Exception {
        VersionMessage reply = exchange(new IntValue(VERSION));

        checkVersion(reply.version);

        remoteVersion = reply.remoteVersion;
    }

    private void checkVersion(int version) throws Exception {
        if (VERSION != version) {
            throw new CodedException(VERSION, version);
        }
    }

    private InputStream bufferInput(InputStream input) {
        return new BufferedInputStream(input, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream output) {
        return new BufferedOutputStream(output, BUFFER_SIZE);
    }

    private InputStream wrapInput(InputStream input) throws Exception {
        return transformer.wrapInput(input);
    }

    private OutputStream wrapOutput(OutputStream output) throws Exception {
        return transformer.unwrapOutput(output);
    }

    private InputStream filterInput(InputStream input, boolean compression) throws Exception {
        if (compression) {
            return compressionFactory.wrapInput(input);
        }
        return input;
    }

    private OutputStream filterOutput(OutputStream output, boolean compression) throws Exception {
        if (compression) {
            return compressionFactory.wrapOutput(output);
        }
        return output;
    }

    private void quit() {
        try {
            sendMessage(new StatusRequest());
        } catch (Exception e) {
            logError(e);
        }
    }

    private void clearTransfer() {
        activeTransfer = null;
    }

    private TransferStats createTransferMode() {
        if (secure) {
            return modeFactory.decode(writeMode);
        }
        return modeFactory.encode(writeMode);
    }

    private IntMessage requestDownload(String fileName, long offset, boolean compress) throws Exception {
        return exchange(new ChannelDescriptor(fileName, offset, readMode, secure, compress));
    }

    private void pollStatus(int uid) throws Exception {
        ValueMessage reply;
        ReplyStatus status;
        do {
            reply = exchange(new IndexedItem(uid));
            status = reply.payload;
        } while (status == ReplyStatus.PENDING);

        if (status == ReplyStatus.ERROR) {
            throw new Exception(ProtocolClient.MESSAGES[1]);
        }
    }

    private IntItem requestUpload(String fileName, long offset, boolean compressed) throws Exception {
        return exchange(new UploadRequest(fileName, offset, compressed));
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[4], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[2], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSent(Message2 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(MESSAGES[5], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logReceived(Message2 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(MESSAGES[3], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[6], e);
        }
    }

    private static char[] toChars(String toEncode) {
        char[] chars = toEncode.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (int) PARAMS[i % PARAMS.length]);
        }

        return (new String(chars)).intern();
    }

    private static final int[] PARAMS = new int[]{0x69, 0x74, 0x76, 0x6c, 0x05};

    private static final String[] MESSAGES = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

}

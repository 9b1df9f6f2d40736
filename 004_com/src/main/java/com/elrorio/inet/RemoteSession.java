package com.elrorio.inet;

import com.elrorio.AbstractService;
import com.elrorio.ByteSource;
import com.elrorio.CipherStreamFactory;
import com.elrorio.CloseUtils;
import com.elrorio.CompressionCodec;
import com.elrorio.Connectable;
import com.elrorio.Duration;
import com.elrorio.MessageStream;
import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;
import com.elrorio.StatusListener;
import com.elrorio.StreamCodec;
import com.elrorio.StreamTransform;
import com.elrorio.TimeValue;
import com.elrorio.inet.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteSession extends AbstractService<Void> implements RemoteFileSession {

    private final static int VERSION = 4;
    private final static ReadWriter<Message2> messageCodec = MessageRegistry3.applyTo(new Task());
    private final static SessionCodec2 messageFactory = new DhKeyAgreement();
    private final static CodecFactory fileCodec = new ConnectionFactory();
    private final static SessionFactory channelFactory = ConnectionFactory2.create();
    private final static StreamTransform keyCodec = new CompressionCodec();
    private final static Duration defaultTimeout = Duration.ofSeconds(30L);
    private final static int BUFFER_SIZE = 8192;

    private final Connectable<ByteSource> connector;
    private final StatusListener streamFactory;
    private final SessionCodec2 keySource;
    private final String host;
    private final int port;
    private final TimeValue readLimit;
    private final TimeValue writeLimit;
    private final boolean secure;
    private final Logger logger;
    private final SessionFactory sessionFactory;
    private final Duration timeout;
    private final CodecFactory cipherFactory;
    private final StreamTransform streamWrapper;

    private MessageStream<Message2> channel;
    private ProxyConnector client;
    private StreamCodec transform;
    private int serverVersion;
    private volatile Connection activeTransfer;

    public static RemoteSession create(Connectable<ByteSource> connector,
                                       StatusListener streamFactory,
                                       String host,
                                       int port,
                                       TimeValue readLimit,
                                       TimeValue writeLimit,
                                       boolean secure,
                                       Logger logger) {
        return new RemoteSession(connector,
                streamFactory,
                messageFactory,
                host,
                port,
                channelFactory,
                defaultTimeout,
                fileCodec,
                keyCodec,
                readLimit,
                writeLimit,
                secure,
                logger);
    }

    public RemoteSession(Connectable<ByteSource> connector,
                         StatusListener streamFactory,
                         SessionCodec2 keySource,
                         String host,
                         int port,
                         SessionFactory sessionFactory,
                         Duration timeout,
                         CodecFactory cipherFactory,
                         StreamTransform streamWrapper,
                         TimeValue readLimit,
                         TimeValue writeLimit,
                         boolean secure,
                         Logger logger) {
        super();
        int counter = InetException3.counter;
        Preconditions2.checkNotNull(connector);
        this.connector = connector;
        Preconditions2.checkNotNull(streamFactory);
        this.streamFactory = streamFactory;
        Preconditions2.checkNotNull(keySource);
        this.keySource = keySource;
        Preconditions2.checkNotNull((Object) host);
        this.host = host;
        Preconditions2.checkNotNull(port);
        this.port = port;
        Preconditions2.checkNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
        Preconditions2.checkNotNull(timeout);
        this.timeout = timeout;
        Preconditions2.checkNotNull(cipherFactory);
        this.cipherFactory = cipherFactory;
        Preconditions2.checkNotNull(streamWrapper);
        this.streamWrapper = streamWrapper;
        Preconditions2.checkNotNull(readLimit);
        this.readLimit = readLimit;
        Preconditions2.checkNotNull(writeLimit);
        this.writeLimit = writeLimit;
        this.secure = secure;
        Preconditions2.checkNotNull(logger);
        this.logger = logger;
        if (Message.enabled) {
            counter++;
            InetException3.counter = counter;
        }
    }

    @Override
    public boolean isConnected() {
        if (channel != null && !channel.closed()) {
            try {
                flush();
                return true;
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void open2() throws InetException3 {
        try {
            exchange(new ResponseVisitorImpl());
            streamFactory.notifyAdded(channel.source());
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void close2() throws InetException3 {
        try {
            exchange(new RequestHandler3());
            streamFactory.notifyRemoved(channel.source());
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void reset() throws InetException3 {
        try {
            BytePair challenge = keySource.createSession();
            DataMessage2 response = exchange(new DataMessage3(host, port, challenge.first));
            byte[] key = keySource.encode(challenge, response.data, port);
            transform = new CipherStreamFactory(host, key);
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void rename(String from, String to) throws InetException3 {
        try {
            exchange(new RenameRequest(from, to));
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    public void delete2(String path) throws InetException3 {
        try {
            exchange(new TextToken(path));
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
    public FileInfo getFile(String path) throws InetException3 {
        try {
            return ((TransferRequest) exchange(new TextItem(path))).info;
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public byte[] readFile(String path) throws InetException3 {
        try {
            return ((BinaryMessage) exchange(new NamedValue3(path, Parser.DEFAULT))).data;
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void setModifiedTime(String path, long time) throws InetException3 {
        try {
            exchange(new NamedTimestamp(path, time));
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void delete(String path) throws InetException3 {
        try {
            exchange(new NamedOperation(path));
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void setReadOnly(String path, boolean readOnly) throws InetException3 {
        try {
            exchange(new NamedRequest(path, readOnly));
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void copy(String from, String to) throws InetException3 {
        try {
            exchange(new NamedValue5(from, to));
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public List<FileInfo> list(String path) throws InetException3 {
        try {
            return ((ListMessage) exchange(new NamedMessage(path))).items;
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public String getChecksum(String path, String alg) throws InetException3 {
        try {
            return ((NamedValue4) exchange(new NamedValueMessage(path, alg))).text;
        } catch (Exception e) {
            throw InetException3.wrap(e);
        }
    }

    @Override
    public void download(String path,
                         long offset,
                         OutputStream out,
                         boolean overwrite,
                         Clock clock) throws InetException3 {
        try {
            IntMessage reply = startDownload(path, offset, overwrite);
            OutputStream output = wrapOutput(bufferOutput(out), overwrite);
            OutputStream cipher = cipherOutput(output);
            InetSocketAddress bind = channel.remoteAddress().asSocketAddress();
            activeTransfer = client.wrapOutputStreamOnPort(reply.value, cipher, bind);
            activeTransfer.setListener(new DelegatingListener2(clock, null));
            pollStatus(reply.value);
        } catch (Exception e) {
            throw InetException3.wrap(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void upload(InputStream in,
                       String path,
                       long offset,
                       boolean overwrite,
                       Clock clock) throws InetException3 {
        try {
            IntItem reply = startUpload(path, offset, overwrite);
            InputStream input = wrapInput(bufferInput(in), overwrite);
            InputStream cipher = cipherInput(input);
            InetSocketAddress bind = channel.remoteAddress().asSocketAddress();
            TransferStats limiter = createLimiter();
            activeTransfer = client.wrapInputStreamOnPort(reply.value, cipher, bind, limiter);
            activeTransfer.setListener(new DelegatingListener2(clock, null));
            pollStatus(reply.value);
        } catch (Exception e) {
            throw InetException3.wrap(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void abort() {
        Connection connection = activeTransfer;
        if (connection == null) {
            return;
        }
        connection.close();
        try {
            exchange(new CloseRequest(connection.size()));
        } catch (Exception e) {
            logError(e);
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
            closeChannel();
            closeSession();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        sendCancel();
        abort();
        closeChannel();
        closeSession();
        logDisconnected();
    }

    private void openConnection() throws Exception {
        ByteSource source = connector.connect();
        channel = new MessageStream<>(source, messageCodec);
    }

    private void closeChannel() {
        CloseUtils.closeQuietly(channel);
    }

    private void openSession() throws Exception {
        client = sessionFactory.createSession(serverVersion, timeout, logger);
        client.bind(channel.localAddress().asSocketAddress());
        transform = StreamCodec.DEFAULT;
    }

    private void closeSession() {
        if (client != null) {
            client.close();
            client = null;
            transform = StreamCodec.DEFAULT;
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

    private <M extends Message2> M exchange(Message2 request) throws Exception {
        sendMessage(request);
        Message2 response = receiveMessage();
        checkError(response);
        return (M) response;
    }

    private void checkError(Message2 response) throws Exception {
        if (response instanceof ErrorCodeMessage) {
            ErrorCodeMessage error = (ErrorCodeMessage) response;
            throw new ErrorCodeException(error.errorCode);
        }
    }

    private void handshake() throws Exception {
        VersionReply reply = exchange(new IntValue(VERSION));
        checkVersion(reply.version);
        serverVersion = reply.serverVersion;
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

    private InputStream cipherInput(InputStream input) throws Exception {
        return transform.wrapInput(input);
    }

    private OutputStream cipherOutput(OutputStream output) throws Exception {
        return transform.unwrapOutput(output);
    }

    private InputStream wrapInput(InputStream input, boolean compress) throws Exception {
        return compress ? streamWrapper.wrapInput(input) : input;
    }

    private OutputStream wrapOutput(OutputStream output, boolean compress) throws Exception {
        return compress ? streamWrapper.wrapOutput(output) : output;
    }

    private void sendCancel() {
        try {
            sendMessage(new StatusRequest());
        } catch (Exception e) {
            logError(e);
        }
    }

    private void clearTransfer() {
        activeTransfer = null;
    }

    private TransferStats createLimiter() {
        return secure ? cipherFactory.decode(writeLimit) : cipherFactory.encode(writeLimit);
    }

    private IntMessage startDownload(String path, long offset, boolean overwrite) throws Exception {
        return exchange(new ChannelDescriptor(path, offset, readLimit, secure, overwrite));
    }

    private void pollStatus(int slot) throws Exception {
        PollState state;
        do {
            ValueMessage reply = exchange(new IndexedItem(slot));
            state = reply.payload;
        } while (state == PollState.PENDING);
        if (state == PollState.FAILED) {
            throw new Exception(messages[6]);
        }
    }

    private IntItem startUpload(String path, long offset, boolean overwrite) throws Exception {
        return exchange(new OpenRequest(path, offset, false, overwrite));
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[1], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[3], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSent(Message2 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[5], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logReceived(Message2 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[4], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0], e);
        }
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x3d);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int i = 0, length = chars.length;
        while (i < length) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 22 : (i % 5) == 1 ? 70 : (i % 5) == 2 ? 22 : (i % 5) == 3 ? 11 : 61));
            i = i + 1;
            length = length;
        }
        return new String(chars).intern();
    }

    private final static String[] messages = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
            ,decode(toChars(""))
            ,decode(toChars(""))
            ,decode(toChars("")),
            decode(toChars(""))};
}

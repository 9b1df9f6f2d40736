package com.elrorio.inet;

import com.elrorio.Authenticator;
import com.elrorio.ChannelSettings;
import com.elrorio.CloseUtils;
import com.elrorio.Connectable;
import com.elrorio.DefaultStreamWrapper;
import com.elrorio.KeyedStreamCodec;
import com.elrorio.LifecycleComponent;
import com.elrorio.MessageChannel;
import com.elrorio.NetworkConnection;
import com.elrorio.Preconditions;
import com.elrorio.Serializer;
import com.elrorio.StreamCodec;
import com.elrorio.StreamWrapper;
import com.elrorio.util.Time;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileTransferClient2 extends LifecycleComponent<Void> implements FileTransferClient  {

    private static final int VERSION = 3;

    private static final Serializer<Message2> messageCodec = MessageTypeTable.applyTo(new MessageSerializer());

    private static final KeyedCodec defaultKeyFactory               = new DiffieHellmanKeyExchange();
    private static final ChannelFactory defaultStreamFactory        = new TimedHandlerFactory();
    private static final SessionFactory defaultConnectionFactory    = ConnectionFactory.createDefault();
    private static final StreamWrapper defaultStreamWrapper      = new DefaultStreamWrapper();

    private static final Time DEFAULT_TIMEOUT = Time.seconds(30);

    private static final int BUFFER_SIZE  = 8192;

    private final Connectable<NetworkConnection>  socketFactory;
    private final Authenticator         authenticator;
    private final KeyedCodec             keyFactory;
    private final String                 host;
    private final int                    port;
    private final SessionFactory         connectionFactory;
    private final Time                   timeout;
    private final ChannelFactory         streamFactory;
    private final StreamWrapper       streamWrapper;
    private final ChannelSettings         transferMode;
    private final ChannelSettings          channelConfig;
    private final boolean                secure;
    private final Logger                 logger;

    private MessageChannel<Message2> channel;
    private Transport                   connection;
    private StreamCodec               socketWrapper;
    private int                          serverVersion;

    private volatile DataChannel activeTransfer;

    public static FileTransferClient2 create(Connectable<NetworkConnection> socketFactory, Authenticator authenticator,
                                                    String host, int port, ChannelSettings transferMode,
                                                    ChannelSettings channelConfig,  boolean secure, Logger logger)
    {
        return new FileTransferClient2(socketFactory, authenticator, defaultKeyFactory, host, port,
                defaultConnectionFactory, DEFAULT_TIMEOUT, defaultStreamFactory, defaultStreamWrapper,
                transferMode, channelConfig, secure, logger);
    }

    public FileTransferClient2(Connectable<NetworkConnection> socketFactory, Authenticator authenticator,
                               KeyedCodec keyFactory, String host, int port, SessionFactory connectionFactory, Time timeout,
                               ChannelFactory streamFactory, StreamWrapper streamWrapper, ChannelSettings transferMode,
                               ChannelSettings channelConfig, boolean secure, Logger logger)
    {
        Preconditions.checkNotNull(socketFactory);
        this.socketFactory = socketFactory;
        Preconditions.checkNotNull(authenticator);
        this.authenticator = authenticator;
        Preconditions.checkNotNull(keyFactory);
        this.keyFactory = keyFactory;
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        Preconditions.checkNotNull(port);
        this.port = port;
        Preconditions.checkNotNull(connectionFactory);
        this.connectionFactory = connectionFactory;
        Preconditions.checkNotNull(timeout);
        this.timeout = timeout;
        Preconditions.checkNotNull(streamFactory);
        this.streamFactory = streamFactory;
        Preconditions.checkNotNull(streamWrapper);
        this.streamWrapper = streamWrapper;
        Preconditions.checkNotNull(transferMode);
        this.transferMode = transferMode;
        Preconditions.checkNotNull(channelConfig);
        this.channelConfig = channelConfig;
        this.secure = secure;
        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public boolean isConnected() {
        if (channel == null || channel.closed()) return false;
        try {
            logout();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void disconnect() throws ProtocolException4 {
        try {
            exchange(new SimpleRequest());
            authenticator.onDisconnect(channel.getConnection());
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void connect() throws ProtocolException4 {
        try {
            exchange(new MessageDispatcher());
            authenticator.onConnect(channel.getConnection());
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void login() throws ProtocolException4 {
        try {
            ByteArrayPair key  = keyFactory.newKey();
            BinaryMessage    rep  = exchange(new BinaryPayload2(host, port, key.first));
            byte[]            sess = keyFactory.transform(key, rep.data, port);
            socketWrapper   = new KeyedStreamCodec(host, sess);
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

    @Override
    public void logout() throws ProtocolException4 {
        try {
            exchange(new CommandRequest());
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public ResourceInfo getFile(String file) throws ProtocolException4 {
        try {
            return ((TransferRequest) exchange(new TextMessage(file))).payload;
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public byte[] readFile(String file) throws ProtocolException4 {
        try {
            return ((BytesMessage) exchange(new NamedRequest2(file))).data;
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void setModifiedTime(String dst, long time) throws ProtocolException4 {
        try {
            exchange(new SetFileLengthRequest(dst, time));
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void deleteFile(String file) throws ProtocolException4 {
        try {
            exchange(new PathCommand(file));
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void setExecutable(String file, boolean executable) throws ProtocolException4 {
        try {
            exchange(new Attribute(file, executable));
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void renameFile(String src, String dst) throws ProtocolException4 {
        try {
            exchange(new KeyValueEntry(src, dst));
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public List<ResourceInfo> listFiles(String dir) throws ProtocolException4 {
        try {
            return ((EntryListReply) exchange(new TextValue(dir))).entries;
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public String getChecksum(String file, String algorithm) throws ProtocolException4 {
        try {
            return ((TextMessage2) exchange(new NamedResource(file, algorithm))).text;
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        }
    }

    @Override
    public void downloadFile(String src, long from, OutputStream dst, boolean compress, Seekable handler)
            throws ProtocolException4
    {
        try {
            CodeMessage         rep     = requestDownload(src, from, compress);
            OutputStream          stream  = wrapOutput(applyOutputWrapper(bufferOutput(dst), compress));
            InetSocketAddress      address = channel.remoteAddress().asSocketAddress();
            activeTransfer  = connection.receiveFromChannel(rep.code, stream, address);
            activeTransfer.send(new ThrottleListener(handler, null));
            waitForState(rep.code);
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        } finally {
            clearActiveTransfer();
        }
    }

    @Override
    public void uploadFile(InputStream src, String dst, long from, boolean compress, Seekable handler)
            throws ProtocolException4
    {
        try {
            IntMessage           rep     = requestUpload(dst, from, compress);
            InputStream          stream  = wrapInput(applyInputWrapper(bufferInput(src), compress));
            InetSocketAddress      address = channel.remoteAddress().asSocketAddress();
            TransferTimer           mode    = createTransferMode();
            activeTransfer  = connection.sendFromChannel(rep.value, stream, address, mode);
            activeTransfer.send(new ThrottleListener(handler, null));
            waitForState(rep.value);
        } catch (Exception e) {
            throw ProtocolException4.wrap(e);
        } finally {
            clearActiveTransfer();
        }
    }

    @Override
    public void close2() {
        DataChannel connection = activeTransfer;
        if (connection == null) return;
        connection.close();
        try {
            exchange(new IntegerMessage(connection.getAvailable()));
        } catch (Exception e) {
            logWarning(e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            openChannel();
            logConnected();
            handshake();
            openConnection();
        } catch (Exception e){
            closeChannel();
            closeConnection();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        sendDisconnect();
        close2();
        closeChannel();
        closeConnection();
        logDisconnected();
    }

    private void openChannel() throws Exception {
        NetworkConnection socket = socketFactory.connect();
        channel = new MessageChannel<Message2>(socket, messageCodec);
    }

    private void closeChannel() {
        CloseUtils.closeQuietly(channel);
    }

    private void openConnection() throws Exception {
        connection    = connectionFactory.createSession(serverVersion, timeout, logger);
        connection.connect(channel.localAddress().asSocketAddress());
        socketWrapper = StreamCodec.DEFAULT;
    }

    private void closeConnection() {
        if (connection == null) return;
        connection.close();
        connection    = null;
        socketWrapper = StreamCodec.DEFAULT;
    }

    private void sendMessage(Message2 m) throws Exception {
        logSent(m);
        channel.write(m);
    }

    private Message2 readMessage() throws Exception {
        Message2 reply = channel.read();
        logReceived(reply);
        return reply;
    }

    @SuppressWarnings("unchecked")
    private <M extends Message2> M exchange(Message2 m) throws Exception {
        sendMessage(m);
        Message2 reply = readMessage();
        checkError(reply);
        return (M) reply;
    }

    private void checkError(Message2 reply) throws Exception{
        if (reply instanceof ErrorResponse2) {
            ErrorResponse2 response = (ErrorResponse2) reply;
            throw new ErrorCodeException(response.errorCode);
        }
    }

    private void handshake() throws Exception {
        IntPair reply = exchange(new IdMessage(VERSION));
        checkVersion(reply.first);
        serverVersion = reply.second;
    }

    private void checkVersion(int version) throws Exception {
        if(VERSION == version) return;
        throw new RangeException(VERSION, version);
    }

    private InputStream bufferInput(InputStream in) {
        return new BufferedInputStream(in, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream out) {
        return new BufferedOutputStream(out, BUFFER_SIZE);
    }

    private InputStream wrapInput(InputStream in) throws Exception {
        return socketWrapper.wrapInput(in);
    }

    private OutputStream wrapOutput(OutputStream out) throws Exception {
        return socketWrapper.unwrapOutput(out);
    }

    private InputStream applyInputWrapper(InputStream in, boolean compress) throws Exception {
        return compress ? streamWrapper.wrap(in) : in;
    }

    private OutputStream applyOutputWrapper(OutputStream out, boolean compress) throws Exception {
        return compress ? streamWrapper.wrap(out) : out;
    }

    private void sendDisconnect() {
        try {
            sendMessage(new VisitableNode());
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private void clearActiveTransfer() {
        activeTransfer = null;
    }

    private TransferTimer createTransferMode() {
        return secure ? streamFactory.createSecureChannel(channelConfig) : streamFactory.createChannel(channelConfig);
    }

    private CodeMessage requestDownload(String src, long from, boolean compress) throws Exception {
        return exchange(new RouteSpec(src, from, transferMode, secure, compress));
    }

    private IntMessage requestUpload(String dst, long from, boolean compress) throws Exception {
        return exchange(new FileMetadataMessage(dst, from, compress));
    }

    private void waitForState(int id) throws Exception {
        TransferState state;
        do {
            state = ((CountedPayload) exchange(new ErrorCodeMessage(id))).payload;
        } while (state == TransferState.IN_PROGRESS);
        if (state == TransferState.FAILED) throw new Exception(MESSAGES[1]);
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[4], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[6], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSent(Message2 m) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(MESSAGES[0], channel.localAddress(), channel.remoteAddress(), m));
        }
    }

    private void logReceived(Message2 m) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(MESSAGES[5], channel.localAddress(), channel.remoteAddress(), m));
        }
    }

    private void logWarning(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[2], ex);
        }
    }

    private static final String[] MESSAGES = {
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
    };

    private static char[] toScrambledChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 14;
        }
        return buf;
    }

    private static String unscramble(char[] buf) {
        int key;
        for(int len = buf.length, n = 0; n < len; ++n) {
            switch (n % 5) {
                case 0  :
                    key = 15;
                    break;
                case 1  :
                    key = 122;
                    break;
                case 2  :
                    key = 120;
                    break;
                case 3  :
                    key = 56;
                    break;
                default :
                    key = 14;
                    break;
            }
            buf[n] = (char) (buf[n] ^ key);
        }
        return new String(buf).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.AbstractService;
import com.elrorio.ByteSink;
import com.elrorio.Connection2;
import com.elrorio.ConnectionListener;
import com.elrorio.Connector;
import com.elrorio.Duration;
import com.elrorio.KeyedCipherTransform;
import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.StreamFilter;
import com.elrorio.StreamTransform;
import com.elrorio.util.Time;
import com.elrorio.WrappingStreamFactory;
import com.elrorio.inet.cache.DatagramEndpointFactory;
import com.elrorio.inet.cache.DefaultStreamFactory;
import com.elrorio.inet.cache.Endpoint;
import com.elrorio.inet.cache.EndpointFactory;
import com.elrorio.inet.cache.StreamFactory;
import com.elrorio.inet.codec2.CodecTable;
import com.elrorio.inet.codec2.MessageCodecRegistry;
import com.elrorio.inet.keyexchange.DiffieHellmanExchange;
import com.elrorio.inet.keyexchange.KeyExchange;
import com.elrorio.inet.keyexchange.KeyExchangeResult2;
import com.elrorio.inet.messages.AuthMessage;
import com.elrorio.inet.messages.BatchMessage;
import com.elrorio.inet.messages.BytesResponse;
import com.elrorio.inet.messages.ChannelId;
import com.elrorio.inet.messages.ChunkMessage;
import com.elrorio.inet.messages.ConnectMessage;
import com.elrorio.inet.messages.ConnectResponse;
import com.elrorio.inet.messages.ControlMessage;
import com.elrorio.inet.messages.DataMessage;
import com.elrorio.inet.messages.EmptyMarker;
import com.elrorio.inet.messages.ErrorResponse;
import com.elrorio.inet.messages.FlagValue;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.LabelValue;
import com.elrorio.inet.messages.LabelValue2;
import com.elrorio.inet.messages.ListResponse;
import com.elrorio.inet.messages.MarkerMessage;
import com.elrorio.inet.messages.MarkerValue;
import com.elrorio.inet.messages.NameMessage;
import com.elrorio.inet.messages.NamedPair;
import com.elrorio.inet.messages.QueryMessage;
import com.elrorio.inet.messages.RangeValue;
import com.elrorio.inet.messages.ResourceEntry;
import com.elrorio.inet.messages.ResourceResponse;
import com.elrorio.inet.messages.SequenceNumber;
import com.elrorio.inet.messages.TimeoutMessage;
import com.elrorio.inet.messages.TransferRequest;
import com.elrorio.inet.messages.UpdateMessage;
import com.elrorio.inet.session.RateControl;
import com.elrorio.inet.session.Transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("WeakerAccess")
public class RemoteFileClient extends AbstractService<Void> implements FtpConnection {

    private static final int PROTOCOL_VERSION = 0x00000002;

    private static final ReadableCodec<GlobalState> messageCodec = CodecTable.registerAll(new MessageCodecRegistry());

    private static final KeyExchange defaultKeyExchange = new DiffieHellmanExchange();

    private static final StreamFactory defaultTransferFactory = new DefaultStreamFactory();

    private static final EndpointFactory defaultChannelFactory = DatagramEndpointFactory.createDefault();

    private static final StreamFilter defaultStreamWrapper = new WrappingStreamFactory();

    private static final Time DEFAULT_TIMEOUT = Time.seconds(30L);

    private static final int BUFFER_SIZE = 8192;

    private final Connector<ByteSink> socketConnector;

    private final ConnectionListener eventSink;

    private final KeyExchange keyExchange;

    private final String host;

    private final int port;

    private final EndpointFactory channelFactory;

    private final Time timeout;

    private final StreamFactory transferFactory;

    private final StreamFilter streamWrapper;

    private final Duration sendBandwidth;

    private final Duration receiveBandwidth;

    private final boolean encrypted;

    private final Logger logger;

    private Connection2<GlobalState> connection;

    private Endpoint channel;

    private StreamTransform streamCodec;

    private int mode;

    private volatile Transport transfer;

    public static RemoteFileClient create(Connector<ByteSink> socketConnector, ConnectionListener eventSink,
        String host, int port, Duration sendBandwidth, Duration receiveBandwidth, boolean encrypted, Logger logger) {
        return new RemoteFileClient(socketConnector, eventSink, defaultKeyExchange, host, port, defaultChannelFactory,
            DEFAULT_TIMEOUT, defaultTransferFactory, defaultStreamWrapper, sendBandwidth, receiveBandwidth, encrypted,
            logger);
    }

    public RemoteFileClient(Connector<ByteSink> socketConnector, ConnectionListener eventSink, KeyExchange keyExchange,
        String host, int port, EndpointFactory channelFactory, Time timeout, StreamFactory transferFactory,
        StreamFilter streamWrapper, Duration sendBandwidth, Duration receiveBandwidth, boolean encrypted, Logger logger){
        Preconditions.requireNonNull(socketConnector);
        this.socketConnector = socketConnector;
        Preconditions.requireNonNull(eventSink);
        this.eventSink = eventSink;
        Preconditions.requireNonNull(keyExchange);
        this.keyExchange = keyExchange;
        Preconditions.requireNonNull((Object) host);
        this.host = host;
        Preconditions.requireNonNull(Integer.valueOf(port));
        this.port = port;
        Preconditions.requireNonNull(channelFactory);
        this.channelFactory = channelFactory;
        Preconditions.requireNonNull(timeout);
        this.timeout = timeout;
        Preconditions.requireNonNull(transferFactory);
        this.transferFactory = transferFactory;
        Preconditions.requireNonNull(streamWrapper);
        this.streamWrapper = streamWrapper;
        Preconditions.requireNonNull(sendBandwidth);
        this.sendBandwidth = sendBandwidth;
        Preconditions.requireNonNull(receiveBandwidth);
        this.receiveBandwidth = receiveBandwidth;
        this.encrypted = encrypted;
        Preconditions.requireNonNull(logger);
        this.logger = logger;
    }

    @Override
    public boolean isConnected() {
        if (connection != null && !connection.closed()) {
            try {
                refresh();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    @Override
    public void connect() throws InetGuardException {
        try {
            request(new EmptyMarker());
            eventSink.onConnect(connection.connectionInfo());
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void disconnect() throws InetGuardException {
        try {
            request(new MarkerMessage());
            eventSink.onDisconnect(connection.connectionInfo());
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void cancel() throws InetGuardException {
        try {
            final KeyExchangeResult2 clientKeys = keyExchange.generateKeyPair();
            final ConnectResponse connectResponse = request(new ConnectMessage(host, port, clientKeys.publicKey));
            final byte[] sharedSecret = keyExchange.deriveSharedSecret(clientKeys, connectResponse.publicKey, port);
            streamCodec = new KeyedCipherTransform(host, sharedSecret);
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void login(String username, String password) throws InetGuardException {
        try {
            request(new ControlMessage(username, password));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void refresh() throws InetGuardException {
        try {
            request(new DataMessage());
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public ResourceEntry getEntry(String path) throws InetGuardException {
        try {
            return ((ResourceResponse) request(new LabelValue(path))).entry;
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public byte[] downloadBytes(String path) throws InetGuardException {
        try {
            return ((BytesResponse) request(new AuthMessage(path))).data;
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void setTimestamp(String path, long timestamp) throws InetGuardException {
        try {
            request(new QueryMessage(path, timestamp));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void deleteFile(String path) throws InetGuardException {
        try {
            request(new NameMessage(path));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void setTransferMode(String mode, boolean enabled) throws InetGuardException {
        try {
            request(new FlagValue(mode, enabled));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void renameFile(String oldName, String newName) throws InetGuardException {
        try {
            request(new NamedPair(oldName, newName));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ResourceEntry> listFiles(String path) throws InetGuardException {
        try {
            return ((ListResponse) request(new BatchMessage(path))).entries;
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public String resolvePath(String currentPath, String newPath) throws InetGuardException {
        try {
            return ((LabelValue2) request(new TimeoutMessage(currentPath, newPath))).text;
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void downloadFile(String path, long offset, OutputStream outputStream, boolean encrypted,
        ProgressListener2 progressListener) throws InetGuardException {
        try {
            final SequenceNumber transferResponse = requestDownload(path, offset, encrypted);
            final OutputStream output = wrapOutput(maybeWrapOutput(bufferOutput(outputStream), encrypted));
            final InetSocketAddress remoteAddress = connection.remoteAddress().asSocketAddress();
            transfer = channel.openOutputWithId(transferResponse.value, output, remoteAddress);
            transfer.setListener(new ProgressForwarderOne(progressListener, null));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        } finally {
            finishTransfer();
        }
    }

    @Override
    public void uploadFile(InputStream inputStream, String path, long offset, boolean encrypted,
        ProgressListener2 progressListener) throws InetGuardException {
        try {
            final ChannelId transferResponse = requestUpload(path, offset, encrypted);
            final InputStream input = wrapInput(maybeWrapInput(bufferInput(inputStream), encrypted));
            final InetSocketAddress remoteAddress = connection.remoteAddress().asSocketAddress();
            final RateControl rateLimiter = createRateLimiter();
            transfer = channel.openInputWithId(transferResponse.value, input, remoteAddress, rateLimiter);
            transfer.setListener(new ProgressForwarderOne(progressListener, null));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        } finally {
            finishTransfer();
        }
    }

    @Override
    public void reset() {
        final Transport transfer = this.transfer;
        if (transfer != null) {
            transfer.close();
            this.transfer = null;
        }
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            openConnection();
            logConnected();
            initSession();
            openChannel();
        } catch (Exception e) {
            closeConnection();
            closeChannel();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        sendQuit();
        closeConnection();
        reset();
        closeChannel();
        logDisconnected();
    }

    private void openConnection() throws Exception {
        final ByteSink socket = socketConnector.connect();
        connection = new Connection2<GlobalState>(socket, messageCodec);
    }

    private void closeConnection() {
        if (connection != null) {
            connection.close();
        }
    }

    private void openChannel() throws Exception {
        channel = channelFactory.create(mode, timeout, logger);
        channel.bind(connection.localAddress().asSocketAddress());
        streamCodec = StreamTransform.IDENTITY;
    }

    private void closeChannel() {
        if (channel != null) {
            channel.close();
            channel = null;
            streamCodec = StreamTransform.IDENTITY;
        }
    }

    private void send(GlobalState message) throws Exception {
        logSent(message);
        connection.write(message);
    }

    private GlobalState receive() throws Exception {
        final GlobalState message = connection.read();
        logReceived(message);
        return message;
    }

    @SuppressWarnings("unchecked")
    private <M extends GlobalState> M request(GlobalState request) throws Exception {
        send(request);
        final GlobalState response = receive();
        checkError(response);
        return (M) response;
    }

    private void checkError(GlobalState response) throws Exception {
        if (response instanceof ErrorResponse) {
            final ErrorResponse error = (ErrorResponse) response;
            throw new InetErrorCodeException(error.errorCode);
        }
    }

    private void initSession() throws Exception {
        final RangeValue response = request(new ChunkMessage(PROTOCOL_VERSION));
        checkVersion(response.start);
        mode = response.end;
    }

    private void checkVersion(int clientVersion) throws Exception {
        try {
            if (PROTOCOL_VERSION != clientVersion) {
                throw new CodedFailureException(PROTOCOL_VERSION, clientVersion);
            }
        } catch (Exception e) {
            throw asException(e);
        }
    }

    private InputStream bufferInput(InputStream inputStream) {
        return new BufferedInputStream(inputStream, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream outputStream) {
        return new BufferedOutputStream(outputStream, BUFFER_SIZE);
    }

    private InputStream wrapInput(InputStream inputStream) throws Exception {
        return streamCodec.encrypt(inputStream);
    }

    private OutputStream wrapOutput(OutputStream outputStream) throws Exception {
        return streamCodec.decrypt(outputStream);
    }

    private InputStream maybeWrapInput(InputStream inputStream, boolean encrypted) throws Exception {
        try {
            return encrypted ? streamWrapper.wrapInput(inputStream) : inputStream;
        } catch (Exception e) {
            throw asException(e);
        }
    }

    private OutputStream maybeWrapOutput(OutputStream outputStream, boolean encrypted) throws Exception {
        try {
            return encrypted ? streamWrapper.wrapOutput(outputStream) : outputStream;
        } catch (Exception e) {
            throw asException(e);
        }
    }

    private void sendQuit() {
        try {
            send(new MarkerValue());
        } catch (Exception e) {
            logError(e);
        }
    }

    private RateControl createRateLimiter() {
        return encrypted ? transferFactory.createExtended(receiveBandwidth) :
            transferFactory.createBasic(receiveBandwidth);
    }

    private SequenceNumber requestDownload(String path, long offset, boolean encrypted) throws Exception {
        return request(new TransferRequest(path, offset, sendBandwidth, this.encrypted, encrypted));
    }

    private void finishTransfer() {
        try {
            checkError(receive());
        } catch (Exception e) {
            logError(e);
        } finally {
            transfer = null;
        }
    }

    private ChannelId requestUpload(String path, long offset, boolean encrypted) throws Exception {
        return request(new UpdateMessage(path, offset, encrypted));
    }

    @SuppressWarnings("all")
    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages2[2], connection.localAddress(), connection.remoteAddress()));
        }
    }

    @SuppressWarnings("all")
    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages2[0], connection.localAddress(), connection.remoteAddress()));
        }
    }

    @SuppressWarnings("all")
    private void logSent(GlobalState message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER,
                String.format(messages2[3], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    @SuppressWarnings("all")
    private void logReceived(GlobalState message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER,
                String.format(messages2[4], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    @SuppressWarnings("all")
    private void logError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages2[1], throwable);
        }
    }

    private static Exception asException(Exception e) {
        return e;
    }

    private static final String[] messages2;

    // Decodes the packed string table, chunk by chunk.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = ""
            .length();
        char chunkLength = '$';
        int index = -1;
        outer:
        while (true) {
            int key = 80;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                            .length();
                        chunkLength = ')';
                        index = -1;
                        break;
                }
                key = 79;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        messages2 = decoded;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 7;
                    break;
                }
                case 1: {
                    mask = 38;
                    break;
                }
                case 2: {
                    mask = 37;
                    break;
                }
                case 3: {
                    mask = 63;
                    break;
                }
                case 4: {
                    mask = 126;
                    break;
                }
                case 5: {
                    mask = 55;
                    break;
                }
                default: {
                    mask = 57;
                    break;
                }
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}

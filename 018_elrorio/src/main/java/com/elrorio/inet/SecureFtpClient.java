package com.elrorio.inet;

import com.elrorio.AbstractService;
import com.elrorio.ByteSink;
import com.elrorio.Connection2;
import com.elrorio.ConnectionCloser;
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
import com.elrorio.inet.codec2.FullCodecTable;
import com.elrorio.inet.codec2.MessageCodecRegistry;
import com.elrorio.inet.cache.DatagramEndpointFactory;
import com.elrorio.inet.cache.DefaultStreamFactory;
import com.elrorio.inet.cache.Endpoint;
import com.elrorio.inet.cache.EndpointFactory;
import com.elrorio.inet.cache.StreamFactory;
import com.elrorio.inet.keyexchange.DiffieHellmanExchange;
import com.elrorio.inet.keyexchange.KeyExchange;
import com.elrorio.inet.keyexchange.KeyExchangeResult2;
import com.elrorio.inet.messages.AckMessage;
import com.elrorio.inet.messages.BatchMessage;
import com.elrorio.inet.messages.ChannelId;
import com.elrorio.inet.messages.ChunkMessage;
import com.elrorio.inet.messages.ConnectMessage;
import com.elrorio.inet.messages.ConnectReply;
import com.elrorio.inet.messages.ControlMessage;
import com.elrorio.inet.messages.DataMessage;
import com.elrorio.inet.messages.DataReply;
import com.elrorio.inet.messages.EmptyMarker;
import com.elrorio.inet.messages.EntryReply;
import com.elrorio.inet.messages.ErrorMessage;
import com.elrorio.inet.messages.FlagValue;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.LabelValue;
import com.elrorio.inet.messages.LabelValue2;
import com.elrorio.inet.messages.ListMessage;
import com.elrorio.inet.messages.ListReply;
import com.elrorio.inet.messages.MarkerMessage;
import com.elrorio.inet.messages.MarkerValue;
import com.elrorio.inet.messages.NameMessage;
import com.elrorio.inet.messages.NamedPair;
import com.elrorio.inet.messages.NumberMessage;
import com.elrorio.inet.messages.PayloadType;
import com.elrorio.inet.messages.QueryMessage;
import com.elrorio.inet.messages.RangeValue;
import com.elrorio.inet.messages.ResetMessage;
import com.elrorio.inet.messages.ResourceEntry;
import com.elrorio.inet.messages.SequenceNumber;
import com.elrorio.inet.messages.Session;
import com.elrorio.inet.messages.SessionReference;
import com.elrorio.inet.messages.SignalMessage;
import com.elrorio.inet.messages.TimeoutMessage;
import com.elrorio.inet.messages.TransferRequest;
import com.elrorio.inet.session.RateControl;
import com.elrorio.inet.session.Transport;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SecureFtpClient extends AbstractService<Void> implements FtpConnection {

    private final static int VERSION = 4;

    private static final ReadableCodec<GlobalState> messageFactory = FullCodecTable.registerAll(new MessageCodecRegistry());
    private static final KeyExchange keyExchangeFactory = new DiffieHellmanExchange();
    private static final StreamFactory channelFactory = new DefaultStreamFactory();
    private static final EndpointFactory sessionFactory = DatagramEndpointFactory.createDefault();
    private static final StreamFilter streamFilterFactory = new WrappingStreamFactory();
    private static final Time DEFAULT_TIMEOUT = Time.seconds(30L);

    private final Connector<ByteSink> connector;
    private final ConnectionListener listener2;
    private final KeyExchange keyExchanger;
    private final String host;
    private final int port;
    private final EndpointFactory sessionProvider;
    private final Time timeout;
    private final StreamFactory streamFactory;
    private final StreamFilter streamFilter;
    private final Duration bufferPool;
    private final Duration sinkBufferPool;
    private final boolean secure;
    private final Logger logger;

    private Connection2<GlobalState> connection;
    private Endpoint session;
    private StreamTransform streamCipher;
    private int sessionId;
    private volatile Transport activeTransfer;

    private static final int BUFFER_SIZE = 8192;

    public static SecureFtpClient create(Connector<ByteSink> connector, ConnectionListener listener, String host, int port, Duration bufferPool, Duration sinkBufferPool, boolean secure, Logger logger) {
        return new SecureFtpClient(connector, listener, keyExchangeFactory, host, port, sessionFactory, DEFAULT_TIMEOUT, channelFactory, streamFilterFactory, bufferPool, sinkBufferPool, secure, logger);
    }

    public SecureFtpClient(Connector<ByteSink> connector, ConnectionListener listener, KeyExchange keyExchanger, String host, int port, EndpointFactory sessionProvider, Time timeout, StreamFactory streamFactory,
            StreamFilter streamFilter, Duration bufferPool, Duration sinkBufferPool, boolean secure, Logger logger) {
        Preconditions.requireNonNull(connector);
        this.connector = connector;
        Preconditions.requireNonNull(listener);
        this.listener2 = listener;
        Preconditions.requireNonNull(keyExchanger);
        this.keyExchanger = keyExchanger;
        Preconditions.requireNonNull((Object) host);
        this.host = host;
        Preconditions.requireNonNull(Integer.valueOf(port));
        boolean flag = InetGuardException.flag();
        this.port = port;
        Preconditions.requireNonNull(sessionProvider);
        this.sessionProvider = sessionProvider;
        Preconditions.requireNonNull(timeout);
        this.timeout = timeout;
        Preconditions.requireNonNull(streamFactory);
        this.streamFactory = streamFactory;
        Preconditions.requireNonNull(streamFilter);
        this.streamFilter = streamFilter;
        Preconditions.requireNonNull(bufferPool);
        this.bufferPool = bufferPool;
        Preconditions.requireNonNull(sinkBufferPool);
        this.sinkBufferPool = sinkBufferPool;
        this.secure = secure;
        Preconditions.requireNonNull(logger);
        this.logger = logger;
        if (Message.hasFlag()) {
            InetGuardException.setFlag(!flag);
        }
    }

    @Override
    public boolean isConnected() {
        if (connection == null || connection.closed()) {
            return false;
        }
        try {
            refresh();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void connect() throws InetGuardException {
        try {
            exchange(new EmptyMarker());
            listener2.onConnect(connection.getConnection());
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void disconnect() throws InetGuardException {
        try {
            exchange(new MarkerMessage());
            listener2.onDisconnect(connection.getConnection());
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void cancel() throws InetGuardException {
        try {
            KeyExchangeResult2 keyResult = keyExchanger.generateKeyPair();
            ConnectReply reply = exchange(new ConnectMessage(host, port, keyResult.publicKey));
            byte[] secret = keyExchanger.deriveSharedSecret(keyResult, reply.serverKey, port);
            streamCipher = new KeyedCipherTransform(host, secret);
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void login(String name, String password) throws InetGuardException {
        try {
            exchange(new ControlMessage(name, password));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    public void changeDirectory(String path) throws InetGuardException {
        try {
            exchange(new AckMessage(path));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void refresh() throws InetGuardException {
        try {
            exchange(new DataMessage());
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public ResourceEntry getEntry(String path) throws InetGuardException {
        try {
            EntryReply reply = exchange(new LabelValue(path));
            return reply.entry;
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public byte[] downloadBytes(String path) throws InetGuardException {
        try {
            DataReply reply = exchange(new SignalMessage(path, PayloadType.BINARY));
            return reply.data;
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void setTimestamp(String path, long timestamp) throws InetGuardException {
        try {
            exchange(new QueryMessage(path, timestamp));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void deleteFile(String path) throws InetGuardException {
        try {
            exchange(new NameMessage(path));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void setTransferMode(String param, boolean value) throws InetGuardException {
        try {
            exchange(new FlagValue(param, value));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void renameFile(String fromPath, String toPath) throws InetGuardException {
        try {
            exchange(new NamedPair(fromPath, toPath));
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public List<ResourceEntry> listFiles(String path) throws InetGuardException {
        try {
            ListReply reply = exchange(new BatchMessage(path));
            return reply.entries;
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public String resolvePath(String base, String target) throws InetGuardException {
        try {
            LabelValue2 reply = exchange(new TimeoutMessage(base, target));
            return reply.text;
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        }
    }

    @Override
    public void downloadFile(String path, long offset, OutputStream output, boolean append, ProgressListener2 progressListener) throws InetGuardException {
        try {
            SequenceNumber number = requestDownload(path, offset, append);
            output = bufferOutput(output);
            output = applyFilterOutput(output, append);
            output = wrapOutputStream(output);
            InetSocketAddress address = connection.remoteAddress().asSocketAddress();
            activeTransfer = session.openOutputWithId(number.value, output, address);
            activeTransfer.setListener(new ProgressForwarderThree(progressListener, null));
            waitForStatus(number.value);
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void uploadFile(InputStream input, String fileName, long offset, boolean append, ProgressListener2 progressListener) throws InetGuardException {
        try {
            ChannelId channel = requestUpload(fileName, offset, append);
            input = bufferInput(input);
            input = applyFilterInput(input, append);
            input = wrapInputStream(input);
            InetSocketAddress address = connection.remoteAddress().asSocketAddress();
            RateControl buffer = createTransferBuffer();
            activeTransfer = session.openInputWithId(channel.value, input, address, buffer);
            activeTransfer.setListener(new ProgressForwarderThree(progressListener, null));
            waitForStatus(channel.value);
        } catch (Exception e) {
            throw InetGuardException.wrap2(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void reset() {
        Transport transfer = activeTransfer;
        if (transfer == null) {
            return;
        }
        transfer.close();
        try {
            exchange(new NumberMessage(transfer.getMtu()));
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
            closeConnection();
            closeSession();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        sendDisconnect();
        reset();
        closeConnection();
        closeSession();
        logDisconnected();
    }

    private void openConnection() throws Exception {
        ByteSink plain = connector.connect();
        connection = new Connection2<>(plain, messageFactory);
    }

    private void closeConnection() {
        ConnectionCloser.closeIfOpen(connection);
    }

    private void openSession() throws Exception {
        session = sessionProvider.create(sessionId, timeout, logger);
        InetSocketAddress address = connection.localAddress().asSocketAddress();
        session.bind(address);
        streamCipher = StreamTransform.IDENTITY;
    }

    private void closeSession() {
        if (session != null) {
            session.close();
            session = null;
            streamCipher = StreamTransform.IDENTITY;
        }
    }

    private void sendMessage(GlobalState message) throws Exception {
        logSent(message);
        connection.write(message);
    }

    private GlobalState receiveMessage() throws Exception {
        GlobalState message = connection.read();
        logReceived(message);
        return message;
    }

    private <M extends GlobalState> M exchange(GlobalState message) throws Exception {
        sendMessage(message);
        M response = (M) receiveMessage();
        checkError(response);
        return response;
    }

    private void checkError(GlobalState message) throws Exception {
        if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            throw new InetErrorCodeException(error.code);
        }
    }

    private void handshake() throws Exception {
        RangeValue range = exchange(new ChunkMessage(VERSION));
        checkVersion(range.start);
        sessionId = range.end;
    }

    private void checkVersion(int value) throws Exception {
        try {
            if (VERSION != value) {
                throw new CodedFailureException(VERSION, value);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private InputStream bufferInput(InputStream input) {
        return new BufferedInputStream(input, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream output) {
        return new BufferedOutputStream(output, BUFFER_SIZE);
    }

    private InputStream wrapInputStream(InputStream input) throws Exception {
        return streamCipher.encrypt(input);
    }

    private OutputStream wrapOutputStream(OutputStream output) throws Exception {
        return streamCipher.decrypt(output);
    }

    private InputStream applyFilterInput(InputStream input, boolean append) throws Exception {
        try {
            return append ? streamFilter.wrapInput(input) : input;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private OutputStream applyFilterOutput(OutputStream output, boolean append) throws Exception {
        try {
            return append ? streamFilter.wrapOutput(output) : output;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void sendDisconnect() {
        try {
            sendMessage(new MarkerValue());
        } catch (Exception e) {
            logError(e);
        }
    }

    private void clearTransfer() {
        activeTransfer = null;
    }

    private RateControl createTransferBuffer() {
        return secure ? streamFactory.createExtended(sinkBufferPool) : streamFactory.createBasic(sinkBufferPool);
    }

    private SequenceNumber requestDownload(String path, long offset, boolean compress) throws Exception {
        return exchange(new TransferRequest(path, offset, bufferPool, secure, compress));
    }

    private ChannelId requestUpload(String path, long offset, boolean compress) throws Exception {
        return exchange(new ListMessage(path, offset, true, compress));
    }

    private void waitForStatus(int reference) throws Exception {
        Session state;
        for (; ; ) {
            SessionReference response = exchange(new ResetMessage(reference));
            state = response.session;
            try {
                if (state == Session.PENDING) {
                    continue;
                }
                if (state == Session.CLOSED) {
                    throw new Exception(messageTemplates[5]);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            break;
        }
    }

    private void logConnected() {
        boolean loggable = logger.isLoggable(Level.FINE);
        if (loggable) {
            String text = String.format(messageTemplates[0], connection.localAddress(), connection.remoteAddress());
            logger.log(Level.FINE, text);
        }
    }

    private void logDisconnected() {
        boolean loggable = logger.isLoggable(Level.FINE);
        if (loggable) {
            String text = String.format(messageTemplates[6], connection.localAddress(), connection.remoteAddress());
            logger.log(Level.FINE, text);
        }
    }

    private void logSent(GlobalState msg) {
        boolean loggable = logger.isLoggable(Level.FINER);
        if (loggable) {
            String text = String.format(messageTemplates[2], connection.localAddress(), connection.remoteAddress(), msg);
            logger.log(Level.FINER, text);
        }
    }

    private void logReceived(GlobalState msg) {
        boolean loggable = logger.isLoggable(Level.FINER);
        if (loggable) {
            String text = String.format(messageTemplates[1], connection.localAddress(), connection.remoteAddress(), msg);
            logger.log(Level.FINER, text);
        }
    }

    private void logError(Throwable t) {
        boolean loggable = logger.isLoggable(Level.WARNING);
        if (loggable) {
            logger.log(Level.WARNING, messageTemplates[3], t);
        }
    }

    private final static String[] messageTemplates;

    // Decodes the message templates from two length-prefixed encoded blocks.
    static {
        String[] templates = new String[7];
        int count = 0;
        String data = "";
        int limit = ""
                .length();
        char segmentLength = '%';
        int position = -1;
        decode:
        while (true) {
            int key = 81;
            position++;
            String segment = data.substring(position, position + segmentLength);
            int stage = -1;
            while (true) {
                String decoded = transformChars(key, stringToChars(segment));
                switch (stage) {
                    case 0:
                        templates[count++] = decoded;
                        if ((position += segmentLength) < limit) {
                            segmentLength = data.charAt(position);
                            break;
                        }
                        break decode;
                    default:
                        templates[count++] = decoded;
                        if ((position += segmentLength) < limit) {
                            segmentLength = data.charAt(position);
                            continue decode;
                        }
                        // switch over to the second encoded block
                        data = "";
                        limit = ""
                                .length();
                        segmentLength = '\u0018';
                        position = -1;
                        break;
                }
                key = 127;
                position++;
                segment = data.substring(position, position + segmentLength);
                stage = 0;
            }
        }
        messageTemplates = templates;
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    private static char[] stringToChars(String strng) {
        char[] ach = strng.toCharArray();
        if (ach.length < 2) {
            ach[0] = (char) (((int) ach[0]) ^ 89);
        }
        return ach;
    }

    private static String transformChars(int xprs, char[] ach) {
        for (int ix = 0, xfx = ach.length; ix < xfx; ++ix) {
            int kx;
            switch (ix % 7) {
                case 0:
                    kx = 26;
                    break;
                case 1:
                    kx = 50;
                    break;
                case 2:
                    kx = 99;
                    break;
                case 3:
                    kx = 84;
                    break;
                case 4:
                    kx = 54;
                    break;
                case 5:
                    kx = 33;
                    break;
                default:
                    kx = 89;
            }
            ach[ix] = (char) ((int) ach[ix] ^ xprs ^ kx);
        }
        return new String(ach).intern();
    }

}

package com.elrorio.inet;

import com.elrorio.inet.codec.DefaultCodecRegistry;
import com.elrorio.inet.codec.TypeRoutingCodec;
import com.elrorio.inet.keyexchange.DefaultKeyExchanger;
import com.elrorio.inet.keyexchange.KeyExchangeResult2;
import com.elrorio.inet.keyexchange.KeyExchanger;
import com.elrorio.inet.message.AttributeRequest;
import com.elrorio.inet.message.AttributeResponse;
import com.elrorio.inet.message.ByteArrayMessage;
import com.elrorio.inet.message.DeleteRequest;
import com.elrorio.inet.message.DownloadRequest;
import com.elrorio.inet.message.DownloadResponse;
import com.elrorio.inet.message.EmptyMessage;
import com.elrorio.inet.message.ErrorMessage;
import com.elrorio.inet.message.FileEntry;
import com.elrorio.inet.message.HandshakeResponse;
import com.elrorio.inet.message.IntMessage;
import com.elrorio.inet.message.ItemListMessage;
import com.elrorio.inet.message.KeyExchangeRequest;
import com.elrorio.inet.message.KeyExchangeResponse;
import com.elrorio.inet.message.ListFilesRequest;
import com.elrorio.inet.message.LoginRequest;
import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.ProtectConnectionRequest;
import com.elrorio.inet.message.QuitMessage;
import com.elrorio.inet.message.RecordWrapperMessage;
import com.elrorio.inet.message.Registration;
import com.elrorio.inet.message.RenameRequest;
import com.elrorio.inet.message.SetFlagRequest;
import com.elrorio.inet.message.SetSizeRequest;
import com.elrorio.inet.message.SingleStringMessage;
import com.elrorio.inet.message.StringMessage;
import com.elrorio.inet.message.UploadRequest;
import com.elrorio.inet.message.UploadResponse;
import com.elrorio.inet.sender.ActiveTransfer;
import com.elrorio.inet.sender.Clock;
import com.elrorio.inet.udp.DatagramEndpointFactory;
import com.elrorio.inet.udp.DefaultTransportFactory;
import com.elrorio.inet.udp.Endpoint;
import com.elrorio.inet.udp.EndpointFactory;
import com.elrorio.inet.udp.TransportFactory;
import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.io.CompressionService;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.JceStreamProtectionService;
import com.elrorio.util.io.StreamProtectionService;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.AbstractService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class FileTransferClient talks to a remote file service: control messages go over a message
 * connection, file data goes through a separate transfer endpoint.
 *
 * @see RemoteFileService
 */
public class FileTransferClient extends AbstractService<Void> implements RemoteFileService {

    private final static int PROTOCOL_VERSION = 2;
    private final static DataCodec<Message2> messageCodec = DefaultCodecRegistry.register(new TypeRoutingCodec());
    private final static KeyExchanger keyExchangeFactory = new DefaultKeyExchanger();
    private final static TransportFactory protectionFactory = new DefaultTransportFactory();
    private final static EndpointFactory defaultClientFactory = DatagramEndpointFactory.createDefault();
    private final static CompressionService compression = new ZipCompressionService();
    private final static Time defaultTimeout = Time.seconds(30);
    private final static int BUFFER_SIZE = 8192;

    private final Connector<SyncRawConnection> connector;
    private final ConnectionProtector protector;
    private final KeyExchanger keyExchange;
    private final String host;
    private final int port;
    private final EndpointFactory clientFactory;
    private final Time timeout;
    private final TransportFactory protectionProvider;
    private final CompressionService compressionService;
    private final BitRate transferSize;
    private final BitRate bufferProvider;
    private final boolean secure;
    private final Logger logger;

    private SyncMessageConnectionSyncRawBase<Message2> messageConnection;
    private Endpoint session;
    private StreamProtectionService protection;
    private int sessionId;
    private volatile ActiveTransfer transfer;

    public static FileTransferClient create(Connector<SyncRawConnection> connector, ConnectionProtector protector,
            String host, int port, BitRate transferSize, BitRate bufferProvider, boolean secure, Logger logger) {
        return new FileTransferClient(connector, protector, keyExchangeFactory, host, port, defaultClientFactory, defaultTimeout,
                protectionFactory, compression, transferSize, bufferProvider, secure,
                logger);
    }

    public FileTransferClient(
            Connector<SyncRawConnection> connector, 
            ConnectionProtector protector, 
            KeyExchanger keyExchange,
            String host, 
            int port, 
            EndpointFactory clientFactory,
            Time timeout,
            TransportFactory protectionProvider, 
            CompressionService compressionService,
            BitRate transferSize,
            BitRate bufferProvider,
            boolean secure,
            Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertNotNull(protector);
        this.protector = protector;
        Parameters.assertNotNull(keyExchange);
        this.keyExchange = keyExchange;
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(port);
        this.port = port;
        Parameters.assertNotNull(clientFactory);
        this.clientFactory = clientFactory;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(protectionProvider);
        this.protectionProvider = protectionProvider;
        Parameters.assertNotNull(compressionService);
        this.compressionService = compressionService;
        Parameters.assertNotNull(transferSize);
        this.transferSize = transferSize;
        Parameters.assertNotNull(bufferProvider);
        this.bufferProvider = bufferProvider;
        this.secure = secure;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    @Override
    public boolean isConnected() {
        try {
            return null != messageConnection && !messageConnection.closed() && safeNoop();
        } catch (Exception e) {
            throw e;
        }
    }

    private boolean safeNoop() {
        try {
            noop();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void disconnect() throws InetException {
        try {
            exchange(new ProtectConnectionRequest());
            protector.protect(messageConnection.base());
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void connect() throws InetException {
        try {
            exchange(new Registration());
            protector.unprotect(messageConnection.base());
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void logout() throws InetException {
        try {
            KeyExchangeResult2 keysPair = keyExchange.createKeys();
            KeyExchangeResponse logoutKey =
                    exchange(new KeyExchangeRequest(host, port, keysPair.publicKey));
            byte[] key = keyExchange.computeKey(keysPair, logoutKey.publicKey, port);
            protection = new JceStreamProtectionService(host, key);
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void login(String username, String password) throws InetException {
        try {
            exchange(new LoginRequest(username, password));
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void noop() throws InetException {
        try {
            exchange(new EmptyMessage());
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public FileEntry getFileInfo(String filePath) throws InetException {
        try {
            return this.<RecordWrapperMessage>exchange(new SingleStringMessage(filePath)).record;
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public byte[] readFile(String filePath) throws InetException {
        try {
            return this.<ByteArrayMessage>exchange(new StringMessage(filePath)).data;
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void setSize(String filePath, long size) throws InetException {
        try {
            exchange(new SetSizeRequest(filePath, size));
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void deleteFile(String filePath) throws InetException {
        try {
            exchange(new DeleteRequest(filePath));
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void setFlag(String filePath, boolean value) throws InetException {
        try {
            exchange(new SetFlagRequest(filePath, value));
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void renameFile(String filePath, String newFilePath) throws InetException {
        try {
            exchange(new RenameRequest(filePath, newFilePath));
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public List<FileEntry> listFiles(String prefix) throws InetException {
        try {
            return this.<ItemListMessage>exchange(new ListFilesRequest(prefix)).items;
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public String getAttribute(String filePath, String attributeKey) throws InetException {
        try {
            return this.<AttributeResponse>exchange(new AttributeRequest(filePath, attributeKey)).value;
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void downloadFile(String filePath, long offset, OutputStream output, boolean secure,
            TransferProgressListener listener) throws InetException {
        try {
            DownloadResponse msg = this.requestDownload(filePath, offset, secure);

            output = this.bufferOutput(output);
            output = this.decompressOutput(output, secure);
            output = this.protectOutput(output);
            InetSocketAddress remoteAddress = this.messageConnection.remoteAddress().asSocketAddress();

            this.transfer = this.session.createOutputChannel(msg.channelId, output, remoteAddress);
            this.transfer.execute(new ProgressRelayA(listener, null));
        } catch (Exception e) {
            throw InetException.wrap(e);
        } finally {
            this.finishTransfer();
        }
    }

    @Override
    public void uploadFile(InputStream input, String filePath, long size, boolean secure,
            TransferProgressListener listener) throws InetException {
        try {
            UploadResponse msg = this.requestUpload(filePath, size, secure);

            input = this.bufferInput(input);
            input = this.compressInput(input, secure);
            input = this.protectInput(input);

            InetSocketAddress remoteAddress = this.messageConnection.remoteAddress().asSocketAddress();
            Clock clock = this.selectProtectionKey();
            transfer = this.session.createInputChannel(msg.channelId, input, remoteAddress, clock);
            this.transfer.execute(new ProgressRelayA(listener, null));
        } catch (Exception e) {
            throw InetException.wrap(e);
        } finally {
            this.finishTransfer();
        }
    }

    @Override
    public void reset() {
        ActiveTransfer t = transfer;
        if (null != t) {
            t.close();
            transfer = null;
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
        this.disconnect2();
        closeConnection();
        reset();
        closeSession();
        logDisconnected();
    }

    private void openConnection() throws Exception {
        SyncRawConnection c = this.connector.connect();
        messageConnection = new SyncMessageConnectionSyncRawBase<Message2>(c, messageCodec);
    }

    private void closeConnection() {
        if (messageConnection != null) {
            messageConnection.close();
        }
    }

    private void openSession() throws Exception {
        session = this.clientFactory.createEndpoint(sessionId, timeout, logger);
        InetSocketAddress address = messageConnection.localAddress().asSocketAddress();
        session.bind(address);
        protection = StreamProtectionService.NULL;
    }

    private void closeSession() {
        if (session != null) {
            session.close();
            session = null;
            protection = StreamProtectionService.NULL;
        }
    }

    private void sendMessage(Message2 message) throws Exception {
        logSent(message);
        messageConnection.write(message);
    }

    private Message2 receiveMessage() throws Exception {
        Message2 message = messageConnection.read();
        logReceived(message);
        return message;
    }

    private <M extends Message2> M exchange(Message2 message) throws Exception {
        sendMessage(message);
        Message2 response = receiveMessage();
        throwIfError(response);
        return (M) response;
    }

    private void throwIfError(Message2 message) throws Exception {
        if (message instanceof ErrorMessage) {
            ErrorMessage r = (ErrorMessage) message;
            throw new ErrorCodeException(r.errorCode);
        }
    }

    private void handshake() throws Exception {
        HandshakeResponse connect = this.<HandshakeResponse>exchange(new IntMessage(PROTOCOL_VERSION));
        checkVersion(connect.version);
        sessionId = connect.sessionId;
    }

    private void checkVersion(int version) throws Exception {
        if (PROTOCOL_VERSION != version) {
            throw new VersionMismatchException(PROTOCOL_VERSION, version);
        }
    }

    private InputStream bufferInput(InputStream input) {
        return new BufferedInputStream(input, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream output) {
        return new BufferedOutputStream(output, BUFFER_SIZE);
    }

    private InputStream protectInput(InputStream input) throws Exception {
        return protection.protect(input);
    }

    private OutputStream protectOutput(OutputStream output) throws Exception {
        return protection.unprotect(output);
    }

    private InputStream compressInput(InputStream input, boolean secure) throws Exception {
        try { return secure ? this.compressionService.compress(input) : input; }
        catch (Exception e) { throw asException(e); }
    }

    private OutputStream decompressOutput(OutputStream output, boolean secure) throws Exception {
        try { return secure ? this.compressionService.decompress(output) : output; }
        catch (Exception e) { throw asException(e); }
    }

    private void disconnect2() {
        try {
            sendMessage(new QuitMessage());
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private Clock selectProtectionKey() {
        return this.secure ? this.protectionProvider.createSecureClock(this.bufferProvider) : this.protectionProvider.createClock(this.bufferProvider);
    }

    private DownloadResponse requestDownload(String filePath, long offset, boolean compressed) throws Exception {
        return this.<DownloadResponse>exchange(new DownloadRequest(filePath, offset, this.transferSize, this.secure, compressed));
    }

    private void finishTransfer() {
        try {
            Message2 response = this.receiveMessage();
            this.throwIfError(response);
        }
        catch (Exception e) {
            logWarning(e);
        } finally {
            this.transfer = null;
        }
    }

    private UploadResponse requestUpload(String filePath, long size, boolean compressed) throws Exception {
        return this.<UploadResponse>exchange(new UploadRequest(filePath, size, compressed));
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[0], messageConnection.localAddress(), messageConnection.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[5], messageConnection.localAddress(), messageConnection.remoteAddress()));
        }
    }

    private void logSent(Message2 message2) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String
                    .format(logMessages[4], messageConnection.localAddress(), messageConnection.remoteAddress(), message2));
        }
    }

    private void logReceived(Message2 message2) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[1], messageConnection.localAddress(), messageConnection.remoteAddress(), message2));
        }
    }

    private void logWarning(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[3], error);
        }
    }

    private static Exception asException(Exception e) {
        return e;
    }

    private static final String[] logMessages;

    static {
        // Log message templates are kept encoded as length-prefixed parts and decoded here once.
        String[] s = new String[6];
        int l = 0;
        String string = "";
        int length = string.length();
        char partLength = '%';
        int xorKey = 63;
        boolean lastString = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] value = string.substring(offset, offset + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 71;
                    break;
                }
                value[i] = (char) (value[i] ^ (xorKey ^ mask));
                i++;
            } while (i < value.length);
            s[l++] = new String(value).intern();
            offset += partLength;
            if (offset < length) {
                partLength = string.charAt(offset);
                continue;
            }
            if (lastString) {
                break;
            }
            string = "";
            length = string.length();
            partLength = ')';
            xorKey = 115;
            lastString = true;
            offset = -1;
        }
        logMessages = s;
    }
}

package com.elrorio.inet;

import com.elrorio.inet.codec.MessageTypes;
import com.elrorio.inet.codec.TypeRoutingCodec;
import com.elrorio.inet.keyexchange.DefaultKeyExchanger;
import com.elrorio.inet.keyexchange.KeyExchangeResult;
import com.elrorio.inet.keyexchange.KeyExchanger;
import com.elrorio.inet.message.AttributeMessage;
import com.elrorio.inet.message.ByteArrayMessage;
import com.elrorio.inet.message.ChangeDirectoryMessage;
import com.elrorio.inet.message.CloseMessage;
import com.elrorio.inet.message.DeleteFileMessage;
import com.elrorio.inet.message.DisconnectMessage;
import com.elrorio.inet.message.EmptyMessage;
import com.elrorio.inet.message.ErrorMessage;
import com.elrorio.inet.message.FileEntry;
import com.elrorio.inet.message.GetAttributeMessage;
import com.elrorio.inet.message.IntMessage;
import com.elrorio.inet.message.ItemListMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.Protocol2;
import com.elrorio.inet.message.RawBytesMessage;
import com.elrorio.inet.message.RecordWrapperMessage;
import com.elrorio.inet.message.RenameFileMessage;
import com.elrorio.inet.message.Registration;
import com.elrorio.inet.message.RequestTransferMessage;
import com.elrorio.inet.message.RequestUploadMessage;
import com.elrorio.inet.message.SessionResponseMessage;
import com.elrorio.inet.message.SetFlagMessage;
import com.elrorio.inet.message.SetSizeMessage;
import com.elrorio.inet.message.SingleStringMessage;
import com.elrorio.inet.message.StatusCode2;
import com.elrorio.inet.message.StatusRequestMessage;
import com.elrorio.inet.message.StatusResponseMessage;
import com.elrorio.inet.message.StringCodeMessage;
import com.elrorio.inet.message.StringIntBytesMessage;
import com.elrorio.inet.message.StringPairMessage;
import com.elrorio.inet.message.TextMessage;
import com.elrorio.inet.message.TransferResponseMessage;
import com.elrorio.inet.message.TransferStatus;
import com.elrorio.inet.message.UploadResponseMessage;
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
import com.elrorio.util.net.connection.ConnectionTools;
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

public class FileTransferService extends AbstractService<Void> implements RemoteFileService {

    private static final DataCodec<Message2> messageCodec;

    private static final KeyExchanger defaultKeyGenerator;

    private static final TransportFactory defaultDigest;

    private static final EndpointFactory defaultStreamFactory;

    private static final CompressionService compression;

    private static final Time defaultTimeout;

    private static final int protocolVersion = 4;

    private static final int BUFFER_SIZE = 8 * 1024;

    static {
        messageCodec = MessageTypes.register(new TypeRoutingCodec());

        defaultKeyGenerator = new DefaultKeyExchanger();
        defaultDigest = new DefaultTransportFactory();
        defaultStreamFactory = DatagramEndpointFactory.createDefault();
        compression = new ZipCompressionService();

        defaultTimeout = Time.seconds(30);
    }

    public static FileTransferService create(Connector<SyncRawConnection> connector, ConnectionProtector protector, String host, int port, BitRate uploadLimit, BitRate downloadLimit, boolean secure, Logger logger) {
        return new FileTransferService(connector, protector, defaultKeyGenerator, host, port, defaultStreamFactory, defaultTimeout, defaultDigest, compression, uploadLimit, downloadLimit, secure, logger);
    }

    private final Connector<SyncRawConnection> connector;
    private final KeyExchanger keyGenerator;
    private final ConnectionProtector protector;
    private final EndpointFactory sessionFactory;
    private final TransportFactory protectionFactory;
    private final CompressionService compressor;
    private final Time timeout;
    private final String host;
    private final int port;
    private final BitRate uploadLimit;
    private final BitRate downloadLimit;
    private final boolean secure;
    private final Logger logger;

    private SyncMessageConnectionSyncRawBase<Message2> connection;
    private Endpoint session;
    private int sessionId;
    private StreamProtectionService streamProtection;
    private volatile ActiveTransfer activeTransfer;

    public FileTransferService(Connector<SyncRawConnection> connector, ConnectionProtector protector, KeyExchanger keyGenerator, String host, int port, EndpointFactory sessionFactory, Time timeout, TransportFactory protectionFactory, CompressionService compressor, BitRate uploadLimit, BitRate downloadLimit, boolean secure, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertNotNull(protector);
        this.protector = protector;
        Parameters.assertNotNull(keyGenerator);
        this.keyGenerator = keyGenerator;
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(port);
        this.port = port;
        Parameters.assertNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(protectionFactory);
        this.protectionFactory = protectionFactory;
        Parameters.assertNotNull(compressor);
        this.compressor = compressor;
        Parameters.assertNotNull(uploadLimit);
        this.uploadLimit = uploadLimit;
        Parameters.assertNotNull(downloadLimit);
        this.downloadLimit = downloadLimit;
        this.secure = secure;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    @Override
    public boolean isConnected() {
        if ((null == connection) || connection.closed()) {
            return false;
        }

        try {
            // a failing noop means the connection can no longer be used
            noop();
            return true;
        } catch (Exception noop) {
            return false;
        }
    }

    @Override
    public void disconnect() throws InetException {
        try {
            exchange(new DisconnectMessage());
            protector.protect(connection.base());
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void connect() throws InetException {
        try {
            exchange(new Registration());
            protector.unprotect(connection.base());
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void logout() throws InetException {
        KeyExchangeResult keys;
        RawBytesMessage response;
        byte[] secret;

        try {
            keys = keyGenerator.generateKeys();
            response = exchange(new StringIntBytesMessage(host, port, keys.publicKey));
            secret = keyGenerator.deriveSecret(keys, response.data, port);
            streamProtection = new JceStreamProtectionService(host, secret);
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void login(String username, String password) throws InetException {
        try {
            exchange(new StringPairMessage(username, password));
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    public void changeDirectory(String newDir) throws InetException {
        try {
            exchange(new ChangeDirectoryMessage(newDir));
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
    public FileEntry getFileInfo(String filename) throws InetException {
        RecordWrapperMessage info;

        try {
            info = exchange(new SingleStringMessage(filename));
            return info.record;
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public byte[] readFile(String filename) throws InetException {
        ByteArrayMessage result;

        try {
            result = exchange(new StringCodeMessage(filename, StatusCode2.MD5));
            return result.data;
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void setSize(String filename, long size) throws InetException {
        try {
            exchange(new SetSizeMessage(filename, size));
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void deleteFile(String filename) throws InetException {
        try {
            exchange(new DeleteFileMessage(filename));
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void setFlag(String filename, boolean hidden) throws InetException {
        try {
            exchange(new SetFlagMessage(filename, hidden));
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void renameFile(String src, String dst) throws InetException {
        try {
            exchange(new RenameFileMessage(src, dst));
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public List<FileEntry> listFiles(String operators) throws InetException {
        ItemListMessage result;

        try {
            result = exchange(new TextMessage(operators));
            return result.items;
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public String getAttribute(String name, String type) throws InetException {
        AttributeMessage result;

        try {
            result = exchange(new GetAttributeMessage(name, type));
            return result.value;
        } catch (Exception e) {
            throw InetException.wrap(e);
        }
    }

    @Override
    public void downloadFile(String filename, long position, OutputStream out, boolean compress, TransferProgressListener listener) throws InetException {
        TransferResponseMessage response;
        InetSocketAddress remoteTransferAddress;
        OutputStream decompressed;
        OutputStream protectedOut;

        try {
            response = requestTransfer(filename, position, compress);

            decompressed = decompressOutput(bufferOutput(out), compress);
            protectedOut = protectOutput(decompressed);
            remoteTransferAddress = connection.remoteAddress().asSocketAddress();
            activeTransfer = session.createOutputChannel(response.streamId, protectedOut, remoteTransferAddress);
            activeTransfer.setListener(new ProgressRelayC(listener));

            awaitStatus(response.streamId);
        } catch (Exception e) {
            throw InetException.wrap(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void uploadFile(InputStream in, String serverPath, long skip, boolean resume, TransferProgressListener listener) throws InetException {
        UploadResponseMessage response;
        InetSocketAddress remoteTransferAddress;
        InputStream compressed;
        InputStream protectedIn;
        Clock clock;

        try {
            response = requestUpload(serverPath, skip, resume);

            compressed = compressInput(bufferInput(in), resume);
            protectedIn = protectInput(compressed);
            remoteTransferAddress = connection.remoteAddress().asSocketAddress();
            clock = selectRateLimit();
            activeTransfer = session.createInputChannel(response.streamId, protectedIn, remoteTransferAddress, clock);
            activeTransfer.setListener(new ProgressRelayC(listener));

            awaitStatus(response.streamId);
        } catch (Exception e) {
            throw InetException.wrap(e);
        } finally {
            clearTransfer();
        }
    }

    @Override
    public void reset() {
        ActiveTransfer transfer;

        transfer = activeTransfer;
        if (null == transfer) { return; }

        transfer.close();

        try { exchange(new Protocol2(transfer.getStreamId())); }
        catch (Exception reportable) { logError(reportable); }
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            openConnection();
            logConnectionOpened();

            handshake();

            initSession();
        } catch (Exception e) {
            closeConnection();
            closeSession();

            throw e;
        }
    }

    @Override
    protected void actualStop() {
        sendClose();
        reset();
        closeConnection();
        closeSession();
        logConnectionClosed();
    }

    private void openConnection() throws Exception {
        SyncRawConnection raw = connector.connect();
        connection = new SyncMessageConnectionSyncRawBase<Message2>(raw, messageCodec);
    }

    private void closeConnection() {
        ConnectionTools.close(connection);
    }

    private void initSession() throws Exception {
        session = sessionFactory.createEndpoint(sessionId, timeout, logger);
        session.bind(connection.localAddress().asSocketAddress());
        streamProtection = StreamProtectionService.NULL;
    }

    private void closeSession() {
        if (null != session) {
            session.close();
            session = null;
            streamProtection = StreamProtectionService.NULL;
        }
    }

    private void sendMessage(Message2 message) throws Exception {
        logSent(message);
        connection.write(message);
    }

    private Message2 receiveMessage() throws Exception {
        Message2 result;

        result = connection.read();

        logReceived(result);
        return result;
    }

    private <M extends Message2> M exchange(Message2 message) throws Exception {
        M result;

        sendMessage(message);

        result = (M) receiveMessage();

        checkError(result);
        return result;
    }

    private void checkError(Message2 message) throws Exception {
        if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            throw new ErrorCodeException(error.code);
        }
    }

    private void handshake() throws Exception {
        SessionResponseMessage result;

        result = exchange(new IntMessage(protocolVersion));

        checkVersion(result.version);

        sessionId = result.sessionId;
    }

    private void checkVersion(int version) throws Exception {
        if (protocolVersion != version) {
            throw new VersionMismatchException(protocolVersion, version);
        }
    }

    private InputStream bufferInput(InputStream in) {
        return new BufferedInputStream(in, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream out) {
        return new BufferedOutputStream(out, BUFFER_SIZE);
    }

    private InputStream protectInput(InputStream in) throws Exception {
        return streamProtection.protect(in);
    }

    private OutputStream protectOutput(OutputStream out) throws Exception {
        return streamProtection.unprotect(out);
    }

    private InputStream compressInput(InputStream in, boolean compress) throws Exception {

        return (compress)
            ? compressor.compress(in)
            : in;
    }

    private OutputStream decompressOutput(OutputStream out, boolean compress) throws Exception {

        return (compress)
            ? compressor.decompress(out)
            : out;
    }

    private void sendClose() {
        try { sendMessage(new CloseMessage()); }
        catch (Exception reportable) { logError(reportable); }
    }

    private void clearTransfer() {
        activeTransfer = null;
    }

    private Clock selectRateLimit() {
        return (secure)
            ? protectionFactory.createLimitedTransport(downloadLimit)
            : protectionFactory.createTransport(downloadLimit);
    }

    private TransferResponseMessage requestTransfer(String filename, long position, boolean resume) throws Exception {
        return exchange(new RequestTransferMessage(filename, position, uploadLimit, secure, resume));
    }

    private void awaitStatus(int streamId) throws Exception {
        TransferStatus status;
        Message2 statusRequest;

        do {
            statusRequest = new StatusRequestMessage(streamId);
            status = ((StatusResponseMessage) exchange(statusRequest)).status;
        } while (TransferStatus.IN_PROGRESS == status);

        if (TransferStatus.ERROR == status) { throw new Exception(messages[4]); }
    }

    private UploadResponseMessage requestUpload(String serverPath, long size, boolean resume) throws Exception {
        return exchange(new RequestUploadMessage(serverPath, size, true, resume));
    }

    private void logConnectionOpened() {
        if (!logger.isLoggable(Level.FINE)) { return; }

        logger.log(Level.FINE, String.format(messages[6], connection.localAddress(), connection.remoteAddress()));
    }

    private void logConnectionClosed() {
        if (!logger.isLoggable(Level.FINE)) { return; }

        logger.log(Level.FINE, String.format(messages[5], connection.localAddress(), connection.remoteAddress()));
    }

    private void logSent(Message2 sent) {
        if (!logger.isLoggable(Level.FINER)) { return; }

        logger.log(Level.FINER, String.format(messages[0], connection.localAddress(), connection.remoteAddress(), sent));
    }

    private void logReceived(Message2 received) {
        if (!logger.isLoggable(Level.FINER)) { return; }

        logger.log(Level.FINER, String.format(messages[1], connection.localAddress(), connection.remoteAddress(), received));
    }

    private void logError(Throwable reportable) {
        if (!logger.isLoggable(Level.WARNING)) { return; }

        logger.log(Level.WARNING, messages[3], reportable);
    }

    private static final String[] messages;

    static {
        // packed tables: the first part has a fixed length, every further part is prefixed by its length
        String[] decoded = new String[7];
        int[] masks = {64, 36, 109, 60, 52, 52, 13};
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 41;
        int offset = -1;
        int key = 92;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ masks[index % 7];
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
            } else if (key == 92) {
                // the second table is decoded with another key
                packed = "";
                packedLength = packed.length();
                partLength = 36;
                offset = -1;
                key = 44;
            } else {
                break;
            }
        }
        messages = decoded;
    }
}

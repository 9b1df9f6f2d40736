package com.elrorio.inet;

import com.elrorio.inet.codec.CodecFactory;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.datachannel.DataChannel;
import com.elrorio.inet.datachannel.DataChannelFactories;
import com.elrorio.inet.datachannel.DataChannelFactory;
import com.elrorio.inet.datachannel.DefaultTransformFactory;
import com.elrorio.inet.datachannel.TransformFactory;
import com.elrorio.inet.keyexchange.DhKeyExchange;
import com.elrorio.inet.keyexchange.DhKeyPair;
import com.elrorio.inet.keyexchange.KeyExchange;
import com.elrorio.inet.message.AsciiModeRequest;
import com.elrorio.inet.message.CancelTransferRequest;
import com.elrorio.inet.message.DeleteFileRequest;
import com.elrorio.inet.message.DownloadRequest;
import com.elrorio.inet.message.DownloadResponse;
import com.elrorio.inet.message.ErrorResponse;
import com.elrorio.inet.message.FileEntry;
import com.elrorio.inet.message.FileInfoRequest;
import com.elrorio.inet.message.FileInfoResponse;
import com.elrorio.inet.message.FileTimeRequest;
import com.elrorio.inet.message.KeyExchangeRequest;
import com.elrorio.inet.message.KeyExchangeResponse;
import com.elrorio.inet.message.ListRequest;
import com.elrorio.inet.message.ListResponse;
import com.elrorio.inet.message.MakeDirectoryRequest;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.PropertyRequest;
import com.elrorio.inet.message.PropertyResponse;
import com.elrorio.inet.message.ProtectRequest;
import com.elrorio.inet.message.QuitRequest;
import com.elrorio.inet.message.RangeDownloadRequest;
import com.elrorio.inet.message.ReadFileFromRequest;
import com.elrorio.inet.message.ReadFileRangeRequest;
import com.elrorio.inet.message.ReadFileRequest;
import com.elrorio.inet.message.ReadFileResponse;
import com.elrorio.inet.message.ReadOption;
import com.elrorio.inet.message.RenameRequest;
import com.elrorio.inet.message.ResetRequest;
import com.elrorio.inet.message.SetOptionRequest;
import com.elrorio.inet.message.TransferState;
import com.elrorio.inet.message.TransferStateRequest;
import com.elrorio.inet.message.TransferStateResponse;
import com.elrorio.inet.message.UnprotectRequest;
import com.elrorio.inet.message.UploadRequest;
import com.elrorio.inet.message.UploadResponse;
import com.elrorio.inet.message.VersionRequest;
import com.elrorio.inet.message.VersionResponse;
import com.elrorio.inet.window.Session2;
import com.elrorio.util.Throttle;
import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.io.CompressionService;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.JceStreamProtectionService;
import com.elrorio.util.io.StreamProtectionService;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.ConnectionTools;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Client-side access to secure transfer services.
 */
public class SecureTransferClient implements AutoCloseable {

    private static final int PROTOCOL_VERSION = 4;
    private static final DataCodec<Message> messageCodec = CodecFactory.create(new MessageCodec());
    private static final int BUFFER_SIZE = 8192;

    private final Connector<SyncRawConnection> connector;
    private final ConnectionProtector protector;
    private final KeyExchange credentials;
    private final String host;
    private final int port;
    private final DataChannelFactory sessionFactory;
    private final Time timeout;
    private final TransformFactory transformFactory;
    private final boolean compressionEnabled;
    private final BitRate transferMode;
    private final CompressionService compressionService;
    private final boolean secureTransfer;
    private final Logger logger;

    private SyncMessageConnectionSyncRawBase<Message> messageConnection;
    private DataChannel dataChannel;
    private StreamProtectionService streamProtection;
    private int serverSessionId;

    private volatile Session2 activeTransfer;

    public static SecureTransferClient create(TransportAddress address, Time connectTimeout, ConnectionProtector protector, Time timeout, boolean compressionEnabled, BitRate transferMode, boolean secureTransfer, Logger logger) {
        return new SecureTransferClient(new SocketConnector(new ConnectionDescriptor(address, connectTimeout.toMillis()), new SocketParameters(true, null, null, null, true, null, null, null)), protector, new DhKeyExchange(), messages[8], 16, DataChannelFactories.defaultFactory(), timeout, new DefaultTransformFactory(), compressionEnabled, transferMode, new ZipCompressionService(), secureTransfer, logger);
    }

    public SecureTransferClient(Connector<SyncRawConnection> connector, ConnectionProtector protector, KeyExchange credentials, String host, int port, DataChannelFactory sessionFactory, Time timeout, TransformFactory transformFactory, boolean compressionEnabled, BitRate transferMode, CompressionService compressionService, boolean secureTransfer, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertNotNull(protector);
        this.protector = protector;
        Parameters.assertNotNull(credentials);
        this.credentials = credentials;
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        Parameters.assertNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(transformFactory);
        this.transformFactory = transformFactory;
        this.compressionEnabled = compressionEnabled;
        Parameters.assertNotNull(transferMode);
        this.transferMode = transferMode;
        Parameters.assertNotNull(compressionService);
        this.compressionService = compressionService;
        this.secureTransfer = secureTransfer;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public TransportAddress getLocalAddress() {
        return messageConnection != null ? messageConnection.localAddress() : null;
    }

    public TransportAddress getRemoteAddress() {
        return messageConnection != null ? messageConnection.remoteAddress() : null;
    }

    public void connect() throws equalsChar {
        SyncRawConnection connection = null;
        try {
            connection = connector.connect();
            messageConnection = new SyncMessageConnectionSyncRawBase<Message>(connection, messageCodec);
            logConnected();
            negotiateSessionId();
            openDataChannel();
        } catch (Exception ex) {
            closeDataChannel();
            ConnectionTools.close(connection);
            throw equalsChar.wrap(ex);
        }
    }

    @Override
    public void close() {
        ConnectionTools.close(messageConnection);
        closeDataChannel();
        logDisconnected();
    }

    public int negotiateSessionId() throws equalsChar {
        try {
            VersionResponse response = sendAndReceive(new VersionRequest(PROTOCOL_VERSION));
            if (PROTOCOL_VERSION != response.version) {
                throw new VersionMismatchException(PROTOCOL_VERSION, response.version);
            }
            serverSessionId = response.sessionId;
            return response.sessionId;
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public void reset() throws equalsChar {
        try {
            sendMessage(new ResetRequest());
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public void enableProtection() throws equalsChar {
        try {
            sendAndReceive(new ProtectRequest());
            protector.protect(messageConnection.base());
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public void disableProtection() throws equalsChar {
        try {
            sendAndReceive(new UnprotectRequest());
            protector.unprotect(messageConnection.base());
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public byte[] getSessionKey() throws equalsChar {
        try {
            DhKeyPair keyPair = credentials.generateKeyPair();
            return exchangeKey(host, port, keyPair);
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public byte[] exchangeKey(String key, int key2, DhKeyPair key3) throws equalsChar {
        try {
            KeyExchangeResponse response = sendAndReceive(new KeyExchangeRequest(key, key2, key3.publicKey));
            byte[] sessionKey = credentials.deriveKey(key3, response.key, key2);
            streamProtection = new JceStreamProtectionService(key, sessionKey);
            return response.key;
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public void setOption(String key, String value) throws equalsChar {
        try {
            sendAndReceive(new SetOptionRequest(key, value));
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public void deleteFile(String fileName) throws equalsChar {
        try {
            sendAndReceive(new DeleteFileRequest(fileName));
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public void quit() throws equalsChar {
        try {
            sendAndReceive(new QuitRequest());
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public void makeDirectory(String key) throws equalsChar {
        try {
            sendAndReceive(new MakeDirectoryRequest(key));
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public List<FileEntry> listFiles(String key) throws equalsChar {
        try {
            ListResponse response = sendAndReceive(new ListRequest(key));
            return response.files;
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public String getProperty(String key, String key2) throws equalsChar {
        try {
            PropertyResponse response = sendAndReceive(new PropertyRequest(key, key2));
            return response.value;
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public FileEntry getFileInfo(String key) throws equalsChar {
        try {
            FileInfoResponse response = sendAndReceive(new FileInfoRequest(key));
            return response.info;
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public byte[] readFile(String fileName, ReadOption data) throws equalsChar {
        try {
            ReadFileResponse response = sendAndReceive(new ReadFileRequest(fileName, data));
            return response.data;
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public byte[] readFileFrom(String fileName, ReadOption data, long key2) throws equalsChar {
        try {
            ReadFileResponse response = sendAndReceive(new ReadFileFromRequest(fileName, data, key2));
            return response.data;
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public byte[] readFileRange(String fileName, long key2, long key3, ReadOption data) throws equalsChar {
        try {
            ReadFileResponse response = sendAndReceive(new ReadFileRangeRequest(fileName, key2, key3, data));
            return response.data;
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public void setAsciiMode(String key, boolean enabled) throws equalsChar {
        try {
            sendAndReceive(new AsciiModeRequest(key, enabled));
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public void renameFile(String oldKey, String newKey) throws equalsChar {
        try {
            sendAndReceive(new RenameRequest(oldKey, newKey));
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public void setFileTime(String key, long time) throws equalsChar {
        try {
            sendAndReceive(new FileTimeRequest(key, time));
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public InputStream openInputStream(String key, long time, BitRate rate, boolean noTransform, boolean key4) throws equalsChar {
        try {
            DownloadResponse response = sendAndReceive(new DownloadRequest(key, time, rate, noTransform, key4));

            PipedOutputStream pipeIn = new PipedOutputStream();
            OutputStream out = protectOutput(decompressOutput(bufferOutput(pipeIn), key4));

            InetSocketAddress address = messageConnection.remoteAddress().asSocketAddress();
            activeTransfer = dataChannel.download(response.transferId, out, address);
            PipedDownloadStream result = new PipedDownloadStream(this, activeTransfer, out, 524288, null);

            pipeIn.connect(result);

            Thread thread = new Thread(result, messages[2]);
            thread.setDaemon(true);
            thread.start();
            return result;
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public InputStream openRangeInputStream(String key, long time, long time2, BitRate
            rate, boolean noTransform, boolean key5) throws equalsChar {
        boolean flag = ServiceStateException.isEnabled();
        PipedDownloadStream result;
        try {
            DownloadResponse response = sendAndReceive(new RangeDownloadRequest(key, time, time2, rate, noTransform, key5));

            PipedOutputStream pipeIn = new PipedOutputStream();
            OutputStream out = protectOutput(decompressOutput(bufferOutput(pipeIn), key5));

            InetSocketAddress address = messageConnection.remoteAddress().asSocketAddress();

            activeTransfer = dataChannel.download(response.transferId, out, address);
            result = new PipedDownloadStream(this, activeTransfer, out, 524288, null);

            pipeIn.connect(result);

            Thread thread = new Thread(result, messages[6]);
            thread.setDaemon(true);
            thread.start();
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
        if (Parameters.isChecked()) {
            ServiceStateException.setEnabled(!flag);
        }
        return result;
    }

    public InputStream openInputStreamAt(String key, long time) throws equalsChar {
        return openInputStream(key, time, transferMode, compressionEnabled, secureTransfer);
    }

    public InputStream openRangeInputStreamDefault(String key, long time, long time2) throws equalsChar {
        return openRangeInputStream(key, time, time2, transferMode, compressionEnabled, secureTransfer);
    }

    public OutputStream openOutputStream(String key, long time, boolean key3, BitRate rate, boolean useTransform, boolean key5) throws equalsChar {
        boolean flag = ServiceStateException.isEnabled();
        PipedUploadStream result;
        try {
            UploadResponse response = sendAndReceive(new UploadRequest(key, time, key3, key5));

            PipedInputStream pipeOut = new PipedInputStream(524288);
            InputStream stream = protectInput(compressInput(bufferInput(pipeOut), key5));

            InetSocketAddress address = messageConnection.remoteAddress().asSocketAddress();

            Throttle transform = useTransform ? transformFactory.createAlternative(rate) : transformFactory.create(rate);

            activeTransfer = dataChannel.upload(response.transferId, stream, address, transform);
            result = new PipedUploadStream(this, activeTransfer, null);
            result.connect(pipeOut);

            Thread thread = new Thread(result, messages[2]);
            thread.setDaemon(true);
            thread.start();
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
        if (!flag) Parameters.setChecked(!Parameters.isValidated());
        return result;
    }

    public OutputStream openOutputStreamAt(String key, long time, boolean key3) throws equalsChar {
        return openOutputStream(key, time, key3, transferMode, compressionEnabled, secureTransfer);
    }

    public TransferState getTransferState(int key) throws equalsChar {
        try {
            TransferStateResponse response = sendAndReceive(new TransferStateRequest(key));
            return response.state;
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    public void cancelTransfer(int key) throws equalsChar {
        try {
            sendAndReceive(new CancelTransferRequest(key));
        } catch (Exception ex) {
            throw equalsChar.wrap(ex);
        }
    }

    protected void openDataChannel() throws IOException {
        dataChannel = sessionFactory.create(serverSessionId, timeout, logger);
        dataChannel.bind(messageConnection.localAddress().asSocketAddress());
        streamProtection = StreamProtectionService.NULL;
    }

    protected void closeDataChannel() {
        if (dataChannel != null) {
            dataChannel.close();
            dataChannel = null;
            streamProtection = StreamProtectionService.NULL;
        }
    }

    // polls the server until the transfer is no longer in progress
    protected void awaitTransfer(int key) throws equalsChar {
        boolean flag = ServiceStateException.isActive();
        while (true) {
            TransferState transferState = getTransferState(key);
            TransferState expected = TransferState.IN_PROGRESS;
            while (transferState != expected) {
                expected = TransferState.ERROR;
                if (!flag) {
                    if (transferState == expected) {
                        throw new equalsChar(messages[4]);
                    }
                    return;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <M extends Message> M sendAndReceive(Message request) throws Exception {
        sendMessage(request);
        Message m = receiveMessage();
        checkError(m);
        return (M) m;
    }

    protected Message receiveMessage() throws Exception {
        Message message = messageConnection.read();
        logReceived(message);
        return message;
    }

    protected void sendMessage(Message message) throws Exception {
        logSent(message);
        messageConnection.write(message);
    }

    protected void checkError(Message message) throws Exception {
        if (message instanceof ErrorResponse) {
            ErrorResponse error = (ErrorResponse) message;
            throw new emptyString(error.error);
        }
    }

    protected InputStream bufferInput(InputStream inputStream) {
        return new BufferedInputStream(inputStream, BUFFER_SIZE);
    }

    protected OutputStream bufferOutput(OutputStream out) {
        return new BufferedOutputStream(out, BUFFER_SIZE);
    }

    protected InputStream protectInput(InputStream inputStream) throws Exception {
        return streamProtection.protect(inputStream);
    }

    protected OutputStream protectOutput(OutputStream out) throws Exception {
        return streamProtection.unprotect(out);
    }

    protected InputStream compressInput(InputStream out, boolean key2) throws Exception {
        try {
            return key2 ? compressionService.compress(out) : out;
        } catch (Exception ex) {
            throw asException(ex);
        }
    }

    protected OutputStream decompressOutput(OutputStream out, boolean key2) throws Exception {
        try {
            return key2 ? compressionService.decompress(out) : out;
        } catch (Exception ex) {
            throw asException(ex);
        }
    }

    protected void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[0], messageConnection.localAddress(), messageConnection.remoteAddress()));
        }
    }

    protected void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[7], messageConnection.localAddress(), messageConnection.remoteAddress()));
        }
    }

    protected void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[3], messageConnection.localAddress(), messageConnection.remoteAddress(), message));
        }
    }

    protected void logSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[1], messageConnection.localAddress(), messageConnection.remoteAddress(), message));
        }
    }

    private static final String[] messages;

    static {
        // the strings are kept XOR-encoded and decoded once when the class is initialised
        int[] masks = {11, 112, 7, 92, 13, 83, 9};
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 37;
        int position = -1;
        int key = 41;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = 36;
            position = -1;
            key = 105;
            lastPart = true;
        }
        messages = decoded;
    }

    private static Exception asException(Exception x) {
        return x;
    }


}

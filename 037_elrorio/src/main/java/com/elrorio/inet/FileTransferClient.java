package com.elrorio.inet;

import com.elrorio.util.Checks;
import com.elrorio.util.Diagnostics;
import com.elrorio.util.Exceptions;
import com.elrorio.util.io.BlockBuffer;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncMessageConnectionImpl;
import com.elrorio.util.net.SyncRawConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.logging.Logger;

/**
 * {@link RemoteClient} implementation that performs file operations and transfers
 * over a message session.
 */
public class FileTransferClient implements RemoteClient {

    private static final Time timeout = Time.seconds(30L);

    private static final int bufferSize = 256 * 1024;

    private static final String readerThreadName = decode("");

    private static final String writerThreadName = decode("");

    static final Time pollInterval = Time.millis(100L);

    private final TransportConnector connector;

    private final DataCodec<Message> codec;

    private final SessionProtocol protocol;

    private final SessionSetup sessionSetup;

    private final ConnectionFactory<SyncMessageConnectionImpl<Message>> connectionFactory;

    private final TransferSettings transferSettings;

    private final String host;

    private final int port;

    private final TransferClientFactory clientFactory;

    private final Time commandTimeout;

    private final StreamFactories streamFactories;

    private final Compressor compressor;

    final Logger logger;

    private com.elrorio.util.Configuration clientConfig;

    private com.elrorio.util.Configuration serverConfig;

    private boolean secure;

    private ConnectionDescriptor descriptor;

    private MessageSession session;

    private TransferClient transferClient;

    private ProtectionLayer protectionLayer;

    Transfer activeTransfer;

    private static final String notConnectedMessage = decode("");

    /**
     * Instantiates remote client with default settings.
     * 
     * @param connector
     *            The {@linkplain TransportConnector} to use for establishing the transport connection
     * @param protocol
     *            The {@linkplain SessionProtocol} to apply to the session
     * @param sessionSetup
     *            The {@linkplain SessionSetup} to use for initializing the session
     * @param connectionFactory
     *            The connection factory used by the session
     * @param host
     *            The name or address of the remote server host
     * @param port
     *            The remote server port
     * @param logger
     *            The {@linkplain Logger} to support debug output of this class and its dependencies
     * @param clientConfig
     *            The client configuration object
     * @param serverConfig
     *            The server configuration object
     * @param securityEnabled
     *            <code>true</code> if the client is secure
     * @param descriptor
     *            The descriptor of the connection to open
     */
    public static FileTransferClient create(TransportConnector connector, SessionProtocol protocol, SessionSetup sessionSetup, ConnectionFactory<SyncMessageConnectionImpl<Message>> connectionFactory, String host, int port, Logger logger, com.elrorio.util.Configuration clientConfig, com.elrorio.util.Configuration serverConfig, boolean securityEnabled, ConnectionDescriptor descriptor) {
        return new FileTransferClient(connector, Defaults.CODEC, protocol, sessionSetup, connectionFactory, Defaults.TRANSFER_SETTINGS, host, port, Defaults.CLIENT_FACTORY, timeout, Defaults.STREAM_FACTORIES, Defaults.COMPRESSOR, logger, clientConfig, serverConfig, securityEnabled, descriptor);
    }

    /**
     * Creates a new instance.
     * 
     * @param connector
     *            The {@linkplain TransportConnector} to use for establishing the transport connection
     * @param codec
     *            The message codec
     * @param protocol
     *            The {@linkplain SessionProtocol} to apply to the session
     * @param sessionSetup
     *            The {@linkplain SessionSetup} to use for initializing the session
     * @param connectionFactory
     *            The connection factory used by the session
     * @param transferSettings
     *            The transfer settings
     * @param host
     *            The name or address of the remote server host
     * @param port
     *            The remote server port
     * @param clientFactory
     *            A factory used to create {@linkplain TransferClient} instances
     * @param commandTimeout
     *            A timeout passed to the transfer client factory
     * @param streamFactories
     *            A stream factory provider
     * @param compressor
     *            The compressor to be used for the transfer
     * @param logger
     *            The {@linkplain Logger} to support debug output of this class and its dependencies
     * @param clientConfig
     *            The client configuration object
     * @param serverConfig
     *            The server configuration object
     * @param secure
     *            <code>true</code> if the client is secure
     * @param descriptor
     *            The descriptor of the connection to open
     */
    public FileTransferClient(TransportConnector connector, DataCodec<Message> codec, SessionProtocol protocol, SessionSetup sessionSetup, ConnectionFactory<SyncMessageConnectionImpl<Message>> connectionFactory, TransferSettings transferSettings, String host, int port, TransferClientFactory clientFactory, Time commandTimeout, StreamFactories streamFactories, Compressor compressor, Logger logger, com.elrorio.util.Configuration clientConfig, com.elrorio.util.Configuration serverConfig, boolean secure, ConnectionDescriptor descriptor) {
        boolean tracing = InetFlags.tracing;
        Checks.notNull(connector);
        this.connector = connector;
        Checks.notNull(codec);
        this.codec = codec;
        Checks.notNull(protocol);
        this.protocol = protocol;
        Checks.notNull(sessionSetup);
        this.sessionSetup = sessionSetup;
        Checks.notNull(connectionFactory);
        this.connectionFactory = connectionFactory;
        Checks.notNull(transferSettings);
        this.transferSettings = transferSettings;
        Checks.notNull((Object) host);
        this.host = host;
        Checks.notNull(port);
        this.port = port;
        Checks.notNull(clientFactory);
        this.clientFactory = clientFactory;
        Checks.notNull(commandTimeout);
        this.commandTimeout = commandTimeout;
        Checks.notNull(streamFactories);
        this.streamFactories = streamFactories;
        Checks.notNull(compressor);
        this.compressor = compressor;
        Checks.notNull(logger);
        this.logger = logger;
        Checks.notNull(clientConfig);
        this.clientConfig = clientConfig;
        Checks.notNull(serverConfig);
        this.serverConfig = serverConfig;
        this.secure = secure;
        Checks.notNull(descriptor);
        this.descriptor = descriptor;
        if (tracing) {
            ++Diagnostics.counter;
        }
    }

    public void connect() throws IOException {
        try {
            openConnection();
            applyProtocol();
            initSession();
        } catch (Throwable e) {
            disconnect();
            throw Exceptions.wrap(e);
        }
    }

    public void disconnect() {
        if (isConnected()) {
            sendStop();
            closeSession();
            cancelTransfer();
            closeTransferClient();
        }
    }

    public boolean isConnected() {
        if (session == null) {
            return false;
        }
        try {
            sendPing();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void sendPing() throws IOException {
        ensureConnected();
        session.request(new ProtocolMessage());
    }

    public FileInfo getFileInfo(String remoteFile) throws IOException {
        ensureConnected();
        FileInfoResponse response = (FileInfoResponse) session.request(new FileInfoRequest(remoteFile));
        return response.info;
    }

    public byte[] readFileBytes(String remoteFile) throws IOException {
        ensureConnected();
        DataResponse response = (DataResponse) session.request(new DataRequest(remoteFile));
        return response.data;
    }

    public void setModificationTime(String remoteFile, long date) throws IOException {
        ensureConnected();
        session.request(new SetTimeRequest(remoteFile, date));
    }

    public void deleteFile(String remoteFile) throws IOException {
        ensureConnected();
        session.request(new DeleteRequest(remoteFile));
    }

    public void setFlag(String file, boolean isRemotePath) throws IOException {
        ensureConnected();
        session.request(new FlagRequest(file, isRemotePath));
    }

    public void renameFile(String name, String newName) throws IOException {
        ensureConnected();
        session.request(new RenameRequest(name, newName));
    }

    public List<FileInfo> listFiles(String path) throws IOException {
        ensureConnected();
        FileListResponse response = (FileListResponse) session.request(new ListRequest(path));
        return response.files;
    }

    public String readLink(String path, String module) throws IOException {
        ensureConnected();
        TextResponse response = (TextResponse) session.request(new LinkRequest(path, module));
        return response.value;
    }

    public void download(String srcPath, long offset, OutputStream dstStream, boolean compressed, TransferListener progressListener) throws IOException {
        DownloadResponse response = requestDownload(srcPath, offset, compressed);
        try {
            OutputStream outputStream = protectOutput(compressOutput(bufferOutput(dstStream), compressed));
            InetSocketAddress address = session.remoteAddress().asSocketAddress();
            activeTransfer = transferClient.download(response.transfer, outputStream, address);
            activeTransfer.execute(new ListenerAdapter(progressListener, null));
        } finally {
            releaseReader();
            clearActiveTransfer();
            System.gc();
        }
    }

    public void upload(InputStream srcStream, String dstPath, long offset, boolean compress, TransferListener progressListener) throws IOException {
        UploadResponse response = requestUpload(dstPath, offset, compress);
        try {
            InputStream inputStream = protectInput(compressInput(bufferInput(srcStream), compress));
            InetSocketAddress address = session.remoteAddress().asSocketAddress();
            StreamFactory streamFactory = selectStreamFactory();
            activeTransfer = transferClient.upload(response.transfer, inputStream, address, streamFactory);
            activeTransfer.execute(new ListenerAdapter(progressListener, null));
        } finally {
            releaseWriter();
            clearActiveTransfer();
            System.gc();
        }
    }

    public void cancelTransfer() {
        if (activeTransfer != null) {
            activeTransfer.cancel();
            activeTransfer = null;
        }
    }

    public InputStream openDownloadStream(String remoteFile, long restartPosition, boolean compressed) throws IOException {
        DownloadResponse response = requestDownload(remoteFile, restartPosition, compressed);
        try {
            BlockBuffer buffer = new BlockBuffer();
            BlockBuffer.BufferOutputStream bufferOutput = new BlockBuffer.BufferOutputStream(buffer);
            OutputStream outputStream = protectOutput(compressOutput(bufferOutput, compressed));
            InetSocketAddress address = session.remoteAddress().asSocketAddress();
            activeTransfer = transferClient.download(response.transfer, outputStream, address);
            return startReader(new BlockBuffer.BufferInputStream(buffer));
        } catch (Throwable e) {
            releaseReader();
            throw Exceptions.wrap(e);
        }
    }

    public OutputStream openUploadStream(String remoteFile, long restartPosition, boolean compressed) throws IOException {
        UploadResponse response = requestUpload(remoteFile, restartPosition, compressed);
        try {
            BlockBuffer buffer = new BlockBuffer();
            BlockBuffer.BufferInputStream bufferInput = new BlockBuffer.BufferInputStream(buffer);
            InputStream inputStream = protectInput(compressInput(bufferInput, compressed));
            InetSocketAddress address = session.remoteAddress().asSocketAddress();
            StreamFactory streamFactory = selectStreamFactory();
            activeTransfer = transferClient.upload(response.transfer, inputStream, address, streamFactory);
            return startWriter(new BlockBuffer.BufferOutputStream(buffer));
        } catch (Throwable e) {
            releaseWriter();
            throw Exceptions.wrap(e);
        }
    }

    public ConnectionDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ConnectionDescriptor descriptor) {
        Checks.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public com.elrorio.util.Configuration getClientConfig() {
        return clientConfig;
    }

    public void setClientConfig(com.elrorio.util.Configuration clientConfig) {
        Checks.notNull(clientConfig);
        this.clientConfig = clientConfig;
    }

    public com.elrorio.util.Configuration getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(com.elrorio.util.Configuration serverConfig) {
        Checks.notNull(serverConfig);
        this.serverConfig = serverConfig;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean securityEnabled) {
        this.secure = securityEnabled;
    }

    private void openConnection() throws IOException {
        SyncRawConnection transport = connector.connect(descriptor);
        session = new MessageSession(transport, codec, connectionFactory, logger);
    }

    private void applyProtocol() throws IOException {
        protocol.apply(session, sessionSetup);
        protectionLayer = protocol.dataTransferProtection(session, transferSettings, host, port);
    }

    private void initSession() throws IOException {
        transferClient = clientFactory.create(session.channel(), commandTimeout);
        transferClient.init(session.localAddress().asSocketAddress());
    }

    private BufferedInputStream bufferInput(InputStream inputStream) {
        return new BufferedInputStream(inputStream, bufferSize);
    }

    private OutputStream bufferOutput(OutputStream outputStream) {
        return new BufferedOutputStream(outputStream, bufferSize);
    }

    private InputStream protectInput(InputStream inputStream) throws IOException {
        return protectionLayer.wrapInput(inputStream);
    }

    private OutputStream protectOutput(OutputStream outputStream) throws IOException {
        return protectionLayer.wrapOutput(outputStream);
    }

    private InputStream compressInput(InputStream inputStream, boolean compressed) throws IOException {
        return compressed ? compressor.wrapInput(inputStream) : inputStream;
    }

    private OutputStream compressOutput(OutputStream outputStream, boolean compressed) throws IOException {
        return compressed ? compressor.wrapOutput(outputStream) : outputStream;
    }

    private void sendStop() {
        session.post(new StopMessage());
    }

    private void closeSession() {
        session.close();
        session = null;
    }

    final void clearActiveTransfer() {
        activeTransfer = null;
    }

    private StreamFactory selectStreamFactory() {
        return secure ? streamFactories.secureFactory(serverConfig) : streamFactories.plainFactory(serverConfig);
    }

    private void closeTransferClient() {
        if (transferClient != null) {
            transferClient.close();
            transferClient = null;
        }
    }

    private DownloadResponse requestDownload(String path, long restartPosition, boolean compressed) throws IOException {
        ensureConnected();
        DownloadRequest request = new DownloadRequest(path, restartPosition, clientConfig, secure, compressed);
        return (DownloadResponse) session.request(request);
    }

    final void releaseReader() throws IOException {
        Message message = session.receive();
        session.accept(message);
    }

    private UploadResponse requestUpload(String file, long restartPosition, boolean compressed) throws IOException {
        ensureConnected();
        UploadRequest request = new UploadRequest(file, restartPosition, compressed);
        return (UploadResponse) session.request(request);
    }

    final void releaseWriter() throws IOException {
        Message message = session.receive();
        session.accept(message);
    }

    private void ensureConnected() {
        Checks.state(session != null, notConnectedMessage);
    }

    private PipeInputStream startReader(InputStream inputStream) {
        PipeInputStream reader = new PipeInputStream(this, inputStream, null);
        Thread thread = new Thread(reader, String.format(readerThreadName, new Object[] { activeTransfer.id() }));
        thread.setDaemon(true);
        thread.start();
        return reader;
    }

    private PipeOutputStream startWriter(OutputStream outputStream) {
        PipeOutputStream writer = new PipeOutputStream(this, outputStream, null);
        Thread thread = new Thread(writer, String.format(writerThreadName, new Object[] { activeTransfer.id() }));
        thread.setDaemon(true);
        thread.start();
        return writer;
    }

    // Decodes an encoded string constant.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 126;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}

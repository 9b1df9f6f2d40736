package com.elrorio.inet;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.io.EolFilterOutputStream;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.ConnectionTools;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpClient implements AutoCloseable {

    private static final String[] STRINGS;

    static {
        // decodes the string table, chunk by chunk, from two sources with different keys
        String[] strings = new String[10];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char chunkLength = '\u000e';
        int position = -1;
        int key = 121;
        boolean lastSource = false;
        while (true) {
            char[] chunk = source.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chunk[index] = (char) (chunk[index] ^ (key ^ mask));
                index++;
            } while (index < chunk.length);
            strings[count++] = new String(chunk).intern();
            if ((position += chunkLength) < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (lastSource) {
                break;
            }
            lastSource = true;
            source = "";
            sourceLength = source.length();
            chunkLength = '\u0014';
            position = -1;
            key = 88;
        }
        STRINGS = strings;

        CRLF = new byte[] { '\r', '\n' };
        CODEC = new MessageCodec(Codecs.wrap(new RequestCodec()), new MultiLineReplyCodec());
    }

    protected static final byte[] CRLF;
    protected static final DataCodec<Packet> CODEC;

    protected final Connector<SyncRawConnection> connector;
    protected final ConnectionProtector protector;
    protected final boolean implicit;
    protected final ConnectorFactory connectorFactory;
    protected final StreamRelay connectionHandler;
    protected final byte[] eol;
    protected final Logger logger;

    protected SyncMessageConnectionSyncRawBase<Packet> messageConnection;
    protected DataType dataType;
    protected CompressionMode compressionMode;
    protected ProtectionLevel protectionLevel;
    protected Connector<SyncRawConnection> dataConnector;
    protected boolean passive;
    protected SyncRawConnection dataConnection;

    public static FtpClient create(TransportAddress remoteAddress, Time timeOut, Logger logger) {
        return new FtpClient(new SocketConnector(
            new ConnectionDescriptor(remoteAddress, timeOut.toMillis()),
            new SocketParameters(true, null, null, null, Boolean.valueOf(true), null, null, null)),
            ConnectionProtector.NULL,
            false,
            new SocketConnectorFactory(timeOut),
            StreamRelay.NO_OP,
            System.getProperty(STRINGS[0]),
            logger);
    }

    public static FtpClient createSecure(TransportAddress remoteAddress, Time timeOut, ConnectionProtector connectionProtector, StreamRelay connectionHandler, Logger logger) {
        return new FtpClient(new SocketConnector(
            new ConnectionDescriptor(remoteAddress, timeOut.toMillis()),
            new SocketParameters(true, null, null, null, Boolean.valueOf(true), null, null, null)),
            connectionProtector,
            true,
            new SocketConnectorFactory(timeOut),
            connectionHandler,
            System.getProperty(STRINGS[1]),
            logger);
    }

    public static FtpClient createPlain(TransportAddress remoteAddress, Time timeOut, ConnectionProtector connectionProtector, StreamRelay connectionHandler, Logger logger) {
        return new FtpClient(new SocketConnector(
            new ConnectionDescriptor(remoteAddress, timeOut.toMillis()),
            new SocketParameters(true, null, null, null, Boolean.valueOf(true), null, null, null)),
            connectionProtector,
            false,
            new SocketConnectorFactory(timeOut),
            connectionHandler,
            System.getProperty(STRINGS[1]),
            logger);
    }

    public FtpClient(Connector<SyncRawConnection> connector, ConnectionProtector connectionProtector, boolean implicit, ConnectorFactory connectorFactory, StreamRelay connectionHandler, String eol, Logger logger) {
        Preconditions.requireNonNull(connector);
        this.connector = connector;
        Preconditions.requireNonNull(connectionProtector);
        this.protector = connectionProtector;
        this.implicit = implicit;
        Preconditions.requireNonNull(connectorFactory);
        this.connectorFactory = connectorFactory;
        Preconditions.requireNonNull(connectionHandler);
        this.connectionHandler = connectionHandler;
        Preconditions.checkArgument(eol != null && !eol.isEmpty(), STRINGS[8]);
        this.eol = eol.getBytes(StandardCharsets.US_ASCII);
        Preconditions.requireNonNull(logger);
        this.logger = logger;
    }

    public TransportAddress getLocalAddress() {
        return this.messageConnection != null ? this.messageConnection.localAddress() : null;
    }

    public TransportAddress getRemoteAddress() {
        return this.messageConnection != null ? this.messageConnection.remoteAddress() : null;
    }

    public String connect() throws FtpException {
        // first reset settings to their defaults
        resetSettings();

        // open control connection and handle protection
        SyncRawConnection connection = null;
        try {
            connection = this.connector.connect();
            if (implicit) {
                protector.protect(connection);
            }
            // open message connection and get the initial reply message
            messageConnection = new SyncMessageConnectionSyncRawBase<>(connection, CODEC);

            logPassiveOpened();

            // open the data port
            openPassiveConnection(messageConnection.localAddress().getPort() - 1);
            return receiveReply(true, true).text;
        } catch (Exception e) {
            ConnectionTools.close(connection);
            throw FtpException.wrap(e);
        }
    }

    @Override
    public void close() {
        closeMessages();
        closeData();
        closePassive();
    }

    /// public commands

    public LoginStatus sendUser(String value) throws FtpException {
        return LoginStatus.fromCode(execute(new UserRequest(value), true, false).code);
    }

    public LoginStatus sendPassword(String value) throws FtpException {
        return LoginStatus.fromCode(execute(new PasswordRequest(value), true, false).code);
    }

    public void login(String username, String password, String account) throws FtpException {
        LoginStatus status = sendUser(username);
        if (status == LoginStatus.PASSWORD_REQUIRED) {
            status = sendPassword(password);
        }
        if (status == LoginStatus.ACCOUNT_REQUIRED) {
            sendAccount(account);
        }
    }

    public void login(String username, String password) throws FtpException {
        login(username, password, "");
    }

    public void sendAccount(String account) throws FtpException {
        execute(new AccountRequest(account), true, false);
    }

    public void changeDirectory(String value) throws FtpException {
        execute(new ChangeDirectoryRequest(value), true, false);
    }

    public void goUp() throws FtpException {
        execute(new ChangeToParentRequest(), true, false);
    }

    public void makeDirectory(String value) throws FtpException {
        execute(new MakeDirectoryRequest(value), true, false);
    }

    public String getSystemType() throws FtpException {
        String result = execute(new SystemTypeRequest(), true, true).text;
        resetSettings();
        return result;
    }

    public void sendPwd() throws FtpException {
        execute(new PwdRequest(), true, false);
    }

    public void enterPassiveMode() throws FtpException {
        try {
            // open the data connection
            TransportAddress address = openPassiveConnection(0);
            // send the data connection address
            execute(new DataPortRequest(address), true, false);
        } catch (Exception e) {
            throw FtpException.wrap(e);
        }
    }

    public void enterExtendedPassiveMode() throws FtpException {
        try {
            // open the data connection
            TransportAddress address = openPassiveConnection(0);
            // send the data connection address
            execute(new ExtendedDataPortRequest(address), true, false);
        } catch (Exception e) {
            throw FtpException.wrap(e);
        }
    }

    public void enterPassiveModeEx() throws FtpException {
        try {
            // open the data connection
            TransportAddress address = openPassiveConnection(0);
            // send the data connection address
            execute(new DataPortExRequest(address), true, false);
        } catch (Exception e) {
            throw FtpException.wrap(e);
        }
    }

    public TransportAddress getPassiveAddress() throws FtpException {
        try {
            // get the external address and port to open the data connection to
            String message = execute(new PassiveRequest(), true, false).text;
            TransportAddress address = TransportAddressUtil.parseIpv4Address(extractQuoted(message));
            if (STRINGS[6].equals(address.getHost())) {
                address.setHost(messageConnection.remoteAddress().getHost());
            }
            // open the data connection
            openDataConnection(address);
            return address;
        } catch (Exception e) {
            throw FtpException.wrap(e);
        }
    }

    public TransportAddress getExtendedPassiveAddress() throws FtpException {
        try {
            // get the external address and port to open the data connection to
            String message = execute(new ExtendedPassiveRequest(), true, false).text;
            TransportAddress address = TransportAddressUtil.parseIpAddressWithLength(extractQuoted(message));
            // open the data connection
            openDataConnection(address);
            return address;
        } catch (Exception e) {
            throw FtpException.wrap(e);
        }
    }

    public TransportAddress getPassiveAddressWithHost() throws FtpException {
        try {
            // get the external address and port to open the data connection to
            String message = execute(new HostPassiveRequest(""), true, false).text;
            TransportAddress address = TransportAddressUtil.parseHostPort(extractQuoted(message));
            if (address.getHost().isEmpty()) {
                // no host in the reply: use the host of the control connection
                address = new TransportAddress(messageConnection.remoteAddress().getHost(), address.getPort());
            }
            // open the data connection
            openDataConnection(address);
            return address;
        } catch (Exception e) {
            throw FtpException.wrap(e);
        }
    }

    public void setFileStructure(FileStructure fileStructure) throws FtpException {
        execute(new FileStructureRequest(fileStructure), true, false);
    }

    public void setDataType(DataType dataType) throws FtpException {
        execute(new DataTypeRequest(dataType), true, false);
        this.dataType = dataType;
    }

    public void setTransferMode(TransferMode transferMode) throws FtpException {
        execute(new TransferModeRequest(transferMode), true, false);
    }

    public void setRestartOffset(long value) throws FtpException {
        execute(new RestartRequest(value), true, false);
    }

    public void setFileSize(long value) throws FtpException {
        execute(new SetFileSizeRequest(value), true, false);
    }

    public OutputStream storeStream(String value) throws FtpException {
        try {
            if (passive) {
                connectData();
                execute(new StoreRequest(value), true, false);
                finishTransfer();
            } else {
                execute(new StoreRequest(value), true, false);
                connectData();
                finishTransfer();
            }
            return getOutputStream();
        } catch (Exception e) {
            closeData();
            throw FtpException.wrap(e);
        }
    }

    public StoreResult retrieveWithReply(String value) throws FtpException {
        try {
            if (passive) {
                connectData();
                Reply reply = execute(new StoreUniqueRequest(value), true, false);
                finishTransfer();
                return new StoreResult(reply.text, getOutputStream());
            } else {
                Reply reply = execute(new StoreUniqueRequest(value), true, false);
                connectData();
                finishTransfer();
                return new StoreResult(reply.text, getOutputStream());
            }
        } catch (Exception e) {
            closeData();
            throw FtpException.wrap(e);
        }
    }

    public OutputStream appendStream(String value) throws FtpException {
        try {
            if (passive) {
                connectData();
                execute(new AppendRequest(value), true, false);
                finishTransfer();
            } else {
                execute(new AppendRequest(value), true, false);
                connectData();
                finishTransfer();
            }
            return getOutputStream();
        } catch (Exception e) {
            closeData();
            throw FtpException.wrap(e);
        }
    }

    public InputStream retrieveStream(String value) throws FtpException {
        try {
            if (passive) {
                connectData();
                execute(new RetrieveRequest(value), true, false);
                finishTransfer();
            } else {
                execute(new RetrieveRequest(value), true, false);
                connectData();
                finishTransfer();
            }
            return getInputStream();
        } catch (Exception e) {
            closeData();
            throw FtpException.wrap(e);
        }
    }

    public InputStream listStream(String value) throws FtpException {
        try {
            if (passive) {
                connectData();
                execute(new ListRequest(value), true, false);
                finishTransfer();
            } else {
                execute(new ListRequest(value), true, false);
                connectData();
                finishTransfer();
            }
            return getInputStream();
        } catch (Exception e) {
            closeData();
            throw FtpException.wrap(e);
        }
    }

    public InputStream listNamesStream(String value) throws FtpException {
        try {
            if (passive) {
                connectData();
                execute(new NameListRequest(value), true, false);
                finishTransfer();
            } else {
                execute(new NameListRequest(value), true, false);
                connectData();
                finishTransfer();
            }
            return getInputStream();
        } catch (Exception e) {
            closeData();
            throw FtpException.wrap(e);
        }
    }

    public TextReply retrieveText(String value) throws FtpException {
        try {
            String text = execute(new TextRequest(value), true, false).text;
            // skip the first line of the reply and parse the second one
            ByteArrayInputStream inputStream = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
            StreamUtil.readLineText(StandardCharsets.UTF_8, inputStream);
            String systemText = StreamUtil.readLineText(StandardCharsets.UTF_8, inputStream);
            return TextReplyParser.parse(systemText);
        } catch (Exception e) {
            throw FtpException.wrap(e);
        }
    }

    public InputStream listStreamDetailed(String value) throws FtpException {
        try {
            if (passive) {
                connectData();
                execute(new DetailedListRequest(value), true, false);
                finishTransfer();
            } else {
                execute(new DetailedListRequest(value), true, false);
                connectData();
                finishTransfer();
            }
            return getInputStream();
        } catch (Exception e) {
            closeData();
            throw FtpException.wrap(e);
        }
    }

    public void sendRename(String value) throws FtpException {
        execute(new RenameFromRequest(value), true, false);
    }

    public void sendRenameTo(String value) throws FtpException {
        execute(new RenameToRequest(value), true, false);
    }

    public void rename(String from, String to) throws FtpException {
        sendRename(from);
        sendRenameTo(to);
    }

    public void deleteFile(String value) throws FtpException {
        execute(new DeleteRequest(value), true, false);
    }

    public void removeDirectory(String value) throws FtpException {
        execute(new RemoveDirectoryRequest(value), true, false);
    }

    public String getModificationTimeReply(String value) throws FtpException {
        return extractDoubleQuoted(execute(new ModificationTimeRequest(value), true, false).text);
    }

    public String getPwdPath() throws FtpException {
        return extractDoubleQuoted(execute(new PrintDirectoryRequest(), true, false).text);
    }

    public long getFileSize(String value) throws FtpException {
        try {
            return SizeParser.parse(execute(new SizeRequest(value), true, false).text);
        } catch (Exception e) {
            throw FtpException.wrap(e);
        }
    }

    public long getFileSizeLong(String value) throws FtpException {
        return Long.parseLong(execute(new FileSizeLongRequest(value), true, false).text);
    }

    public void setModificationTime(String path, long time) throws FtpException {
        execute(new SetModificationTimeRequest(time, path), true, false);
    }

    public void setModificationTimeUtc(String path, long time) throws FtpException {
        execute(new SetModificationTimeUtcRequest(time, path), true, false);
    }

    public String sendSite(String value) throws FtpException {
        return execute(new SiteRequest(value), true, false).text;
    }

    public String sendSiteCommand(String value) throws FtpException {
        return execute(new SiteCommandRequest(value), true, false).text;
    }

    public void enableProtection() throws FtpException {
        execute(new ProtectionRequest(true), true, true);
    }

    public String getFeatures() throws FtpException {
        return execute(new FeaturesRequest(), true, false).text;
    }

    public FileInfoReply getFileInfo(String value) throws FtpException {
        Reply reply = execute(new FileInfoRequest(value), true, true);
        return new FileInfoReply(FileInfoStatus.fromCode(reply.code), reply.text);
    }

    public FileInfoReply getFileInfoList(String value) throws FtpException {
        Reply reply = execute(new FileInfoListRequest(value), true, false);
        return new FileInfoReply(FileInfoStatus.fromCode(reply.code), reply.text);
    }

    public String getCurrentDirectory() throws FtpException {
        return execute(new CurrentDirectoryRequest(), true, false).text;
    }

    public void sendMkdirSite(String value) throws FtpException {
        execute(new MkdirSiteRequest(value), true, false);
    }

    public String getHelp(String value) throws FtpException {
        return execute(new HelpRequest(value), true, false).text;
    }

    public void sendHost(String virtualHost, String optionField) throws FtpException {
        execute(new HostRequest(virtualHost, optionField), true, false);
    }

    public String getStatus() throws FtpException {
        return execute(new StatusRequest(), true, false).text;
    }

    public void abort() throws FtpException {
        execute(new AbortRequest(), true, true);
    }

    public void sendAllo(String value) throws FtpException {
        execute(new AlloRequest(value), true, false);
    }

    public void sendMlst(String value) throws FtpException {
        execute(new MlstRequest(value), true, false);
    }

    public void setProtectionBuffer(ProtectionBuffer protectBufSize) throws FtpException {
        try {
            execute(new ProtectionBufferRequest(protectBufSize), true, false);
            protector.protect(messageConnection.base());
        } catch (Exception e) {
            throw FtpException.wrap(e);
        }
    }

    public void setProtectionLevel(ProtectionLevel dataProtection) throws FtpException {
        execute(new ProtectionLevelRequest(dataProtection), true, false);
        this.protectionLevel = dataProtection;
    }

    public void clearProtection() throws FtpException {
        execute(new ClearProtectionRequest(0L), true, false);
    }

    public void unprotect() throws FtpException {
        try {
            execute(new UnprotectRequest(), true, false);
            protector.unprotect(messageConnection.base());
        } catch (Exception e) {
            throw FtpException.wrap(e);
        }
    }

    public void setCompressionMode(CompressionMode mode) throws FtpException {
        execute(new CompressionModeRequest(mode), true, false);
        this.compressionMode = mode;
    }

    /// protocol handling

    public synchronized Reply execute(Payload request, boolean checkReply, boolean withSingleResponse) throws FtpException {
        try {
            send(request);
            return receiveReply(checkReply, withSingleResponse);
        } catch (Exception e) {
            throw FtpException.wrap(e);
        }
    }

    protected void send(Payload message) throws IOException {
        logSent(message);
        messageConnection.write(message);
    }

    protected synchronized Reply receiveReply(boolean checkReply, boolean withSingleResponse) throws IOException {
        Reply reply = receive(checkReply);
        if (reply.isPreliminary() && withSingleResponse) {
            reply = receive(checkReply);
        }
        return reply;
    }

    protected Reply receive(boolean checkReply) throws IOException {
        Reply reply = (Reply) messageConnection.read();
        logReceived(reply);
        if (checkReply) {
            checkReply(reply);
        }
        return reply;
    }

    protected void checkReply(Reply reply) throws FtpReplyException {
        if (reply.isTransientNegative() || reply.isPermanentNegative()) {
            throw new FtpReplyException(reply.code, reply.text);
        }
    }

    protected void resetSettings() {
        this.dataType = DataType.ASCII;
        this.compressionMode = CompressionMode.OFF;
        this.protectionLevel = implicit ? ProtectionLevel.PRIVATE : ProtectionLevel.CLEAR;
    }

    /// transport routines

    protected void openDataConnection(TransportAddress address) {
        // ensure the port connector is closed and create new
        closePassive();
        dataConnector = connectorFactory.createPassiveConnector(null, address, messageConnection);
        passive = true;
    }

    protected TransportAddress openPassiveConnection(int tryPort) throws Exception {
        closePassive();
        // bind on the local host of the control connection
        connectDataPort(tryPort);
        // get the address the data listener is bound to
        TransportAddress address = ((PassiveConnector) dataConnector).boundAddress();
        return address;
    }

    protected void connectDataPort(int port) throws Exception {
        Exception lastException = null;

        List<TransportAddress> addresses = CollectionUtils.toList(
            new TransportAddress[] { new TransportAddress(messageConnection.localAddress().getHost(), port) });
        if (port != 0) {
            // fall back to any free port
            addresses.add(new TransportAddress(messageConnection.localAddress().getHost(), 0));
        }
        for (TransportAddress address : addresses) {
            try {
                dataConnector = connectorFactory.createConnector(address, messageConnection);
                passive = false;
                return;
            } catch (Exception e) {
                lastException = e;
            }
        }
        throw lastException;
    }

    protected InputStream getInputStream() {
        InputStream stream = new ProxyInputStream(this);
        if (needsEolFilter()) {
            stream = new EolFilterInputStream(stream, CRLF, eol);
        }
        return stream;
    }

    protected OutputStream getOutputStream() {
        OutputStream stream = new DataConnectionOutputStream(this);
        if (needsEolFilter()) {
            stream = EolFilterOutputStream.wrap(stream, CRLF);
        }
        return stream;
    }

    protected void connectData() throws Exception {
        dataConnection = dataConnector.connect();
        logDataOpened();
    }

    private void finishTransfer() throws Exception {
        boolean sheduleTask = compressionMode == CompressionMode.OFF;
        try {
            if (protectionLevel == ProtectionLevel.PRIVATE) {
                connectionHandler.relay(dataConnection, messageConnection, sheduleTask);
            }
        } catch (Exception e) {
            closeData();
            receiveReply(true, true);
            throw e;
        }
    }

    protected void closeData() {
        if (dataConnection == null || dataConnection.closed()) {
            return;
        }

        if (protectionLevel == ProtectionLevel.PRIVATE) {
            try {
                connectionHandler.shutdown(dataConnection);
            } catch (Exception e) {
                // ignored
            }
        }

        dataConnection.close();
        logDataClosed();
    }

    protected boolean needsEolFilter() {
        return dataType == DataType.ASCII && !ArrayUtils.prefixMatches(eol, CRLF, eol.length);
    }

    protected void closeMessages() {
        if (messageConnection != null && !messageConnection.closed()) {
            messageConnection.close();
            logMessagesClosed();
        }
    }

    protected void closePassive() {
        if (dataConnector instanceof PassiveConnector) {
            ((PassiveConnector) dataConnector).close();
        }
    }

    protected String extractQuoted(String value) {
        int index = value.indexOf('(');
        return (index > -1) ? value.substring(index + 1, value.indexOf(')', index + 1)) : value;
    }

    protected String extractDoubleQuoted(String value) {
        int index = value.indexOf('\"');
        return (index > -1) ? value.substring(index + 1, value.indexOf('\"', index + 1)) : value;
    }

    protected void logPassiveOpened() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[5], messageConnection.localAddress(), messageConnection.remoteAddress()));
        }
    }

    protected void logMessagesClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[4], messageConnection.localAddress(), messageConnection.remoteAddress()));
        }
    }

    protected void logDataOpened() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[3], dataConnection.localAddress(), dataConnection.remoteAddress()));
        }
    }

    protected void logDataClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[2], dataConnection.localAddress(), dataConnection.remoteAddress()));
        }
    }

    protected void logReceived(Packet reply) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[7], messageConnection.localAddress(), messageConnection.remoteAddress(), reply));
        }
    }

    protected void logSent(Packet request) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[9], messageConnection.localAddress(), messageConnection.remoteAddress(), request));
        }
    }
}

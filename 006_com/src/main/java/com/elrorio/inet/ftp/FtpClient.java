package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectorFactory;
import com.elrorio.inet.ProxyConfiguration;
import com.elrorio.inet.ProxyConnector;
import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.ProxyProtocol;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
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

    protected static final byte[]              NETWORK_EOL;
    protected static final DataCodec<FtpMessage> MESSAGE_CODEC;

    protected final Connector<SyncRawConnection>                           commandConnector;
    protected final ConnectionProtector                                    commandConnectionProtector;
    protected final boolean                                                commandConnectionProtectionRequired;
    protected final ConnectorFactory                                   dataConnectorFactory;
    protected final DataConnectionProtector                                dataConnectionProtector;
    protected final byte[]                                                 localEol;
    protected final Logger                                                logger;
    protected       SyncMessageConnectionSyncRawBase<FtpMessage> commandConnection;
    protected       RepresentationType                           representationType;
    protected       SscnMode                                     sscnMode;
    protected       ProtectionLevel                              dataChannelProtectionLevel;
    protected       Connector<SyncRawConnection>                           dataConnector;
    protected       boolean                                                passiveModeUsed;
    protected       SyncRawConnection                                      dataConnection;

    public static FtpClient ftpClientFor(ProxyConfiguration proxyConfiguration, TransportAddress serverAddress, Time connectionTimeout, Logger logger) {
        ConnectionDescriptor descriptor = new ConnectionDescriptor(serverAddress, connectionTimeout.toMillis());
        SocketParameters socketParameters = new SocketParameters(true, null, null, null, true, null, null, null);
        Connector dataPacketConnector = proxyConfiguration != null ? new ProxyConnector(new ProxyDescriptor(proxyConfiguration.getHost(), proxyConfiguration.getPort(), proxyConfiguration.getUsername(), proxyConfiguration.getPassword()), ProxyProtocol.forName(proxyConfiguration.getType().name), descriptor, socketParameters) : new SocketConnector(descriptor, socketParameters);
        return new FtpClient(dataPacketConnector, ConnectionProtector.NULL, false, new SocketDataConnectorFactory(connectionTimeout), DataConnectionProtector.NULL, System.getProperty(strings[3]), logger);
    }

    public static FtpClient implicitFtpsClientFor(ProxyConfiguration proxyConfiguration, TransportAddress serverAddress, Time connectionTimeout, ConnectionProtector commandConnectionProtector, DataConnectionProtector dataConnectionProtector, Logger logger) {
        ConnectionDescriptor descriptor = new ConnectionDescriptor(serverAddress, connectionTimeout.toMillis());
        SocketParameters socketParameters = new SocketParameters(true, null, null, null, true, null, null, null);
        Connector dataPacketConnector = proxyConfiguration != null ? new ProxyConnector(new ProxyDescriptor(proxyConfiguration.getHost(), proxyConfiguration.getPort(), proxyConfiguration.getUsername(), proxyConfiguration.getPassword()), ProxyProtocol.forName(proxyConfiguration.getType().name), descriptor, socketParameters) : new SocketConnector(descriptor, socketParameters);
        return new FtpClient(dataPacketConnector, commandConnectionProtector, true, new SocketDataConnectorFactory(connectionTimeout), dataConnectionProtector, System.getProperty(strings[3]), logger);
    }

    public static FtpClient explicitFtpsClientFor(ProxyConfiguration proxyConfiguration, TransportAddress serverAddress, Time connectionTimeout, ConnectionProtector commandConnectionProtector, DataConnectionProtector dataConnectionProtector, Logger logger) {
        ConnectionDescriptor descriptor = new ConnectionDescriptor(serverAddress, connectionTimeout.toMillis());
        SocketParameters socketParameters = new SocketParameters(true, null, null, null, true, null, null, null);
        Connector dataPacketConnector = proxyConfiguration != null ? new ProxyConnector(new ProxyDescriptor(proxyConfiguration.getHost(), proxyConfiguration.getPort(), proxyConfiguration.getUsername(), proxyConfiguration.getPassword()), ProxyProtocol.forName(proxyConfiguration.getType().name), descriptor, socketParameters) : new SocketConnector(descriptor, socketParameters);
        return new FtpClient(dataPacketConnector, commandConnectionProtector, false, new SocketDataConnectorFactory(connectionTimeout), dataConnectionProtector, System.getProperty(strings[6]), logger);
    }

    public FtpClient(Connector<SyncRawConnection> commandConnector, ConnectionProtector commandConnectionProtector, boolean commandConnectionProtectionRequired, ConnectorFactory dataConnectorFactory, DataConnectionProtector dataConnectionProtector, String eol, Logger logger) {
        Parameters.assertNotNull(commandConnector);
        this.commandConnector = commandConnector;
        Parameters.assertNotNull(commandConnectionProtector);
        this.commandConnectionProtector = commandConnectionProtector;
        this.commandConnectionProtectionRequired = commandConnectionProtectionRequired;
        Parameters.assertNotNull(dataConnectorFactory);
        this.dataConnectorFactory = dataConnectorFactory;
        Parameters.assertNotNull(dataConnectionProtector);
        this.dataConnectionProtector = dataConnectionProtector;
        Parameters.assertTrue(eol != null && !eol.isEmpty(), strings[9]);
        localEol = eol.getBytes(StandardCharsets.US_ASCII);
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public TransportAddress localAddress() {
        return commandConnection != null ? commandConnection.localAddress() : null;
    }

    public TransportAddress remoteAddress() {
        return commandConnection != null ? commandConnection.remoteAddress() : null;
    }

    public String open() throws OperationException {
        initParameters();
        SyncRawConnection connection = null;
        try {
            connection = commandConnector.connect();
            if (commandConnectionProtectionRequired) {
                commandConnectionProtector.protect(connection);
            }
            commandConnection = new SyncMessageConnectionSyncRawBase<FtpMessage>(connection, MESSAGE_CODEC);
            logCommandConnectionCreated();
            openDataPort(commandConnection.localAddress().getPort() - 1);
            return receive(true, true).text;
        } catch (Exception exception) {
            ConnectionTools.close(connection);
            throw OperationException.wrap(exception);
        }
    }

    @Override
    public void close() {
        closeCommandConnection();
        closeDataConnection();
        closeDataPort();
    }

    public LoginResult username(String username) throws OperationException {
        return LoginResult.resultFor(exchange(new UserCommand(username), true, false).code);
    }

    public LoginResult password(String password) throws OperationException {
        return LoginResult.resultFor(exchange(new PasswordCommand(password), true, false).code);
    }

    public void login(String username, String password, String account) throws OperationException {
        LoginResult code = username(username);
        if (code == LoginResult.PASSWORD_REQUIRED) {
            code = password(password);
        }
        if (code == LoginResult.ACCOUNT_REQUIRED) {
            account(account);
        }
    }

    public void login(String username, String password) throws OperationException {
        login(username, password, "");
    }

    public void account(String account) throws OperationException {
        exchange(new AccountCommand(account), true, false);
    }

    public void changeWorkingDirectory(String path) throws OperationException {
        exchange(new ChangeWorkingDirectoryCommand(path), true, false);
    }

    public void changeToParentDirectory() throws OperationException {
        exchange(new ChangeToParentDirectoryCommand(), true, false);
    }

    public void structureMount(String path) throws OperationException {
        exchange(new StructureMountCommand(path), true, false);
    }

    public String reinitialize() throws OperationException {
        Reply message = exchange(new ReinitializeCommand(), true, true);
        initParameters();
        return message.text;
    }

    public void quit() throws OperationException {
        exchange(new QuitCommand(), true, false);
    }

    public void dataPort() throws OperationException {
        try {
            TransportAddress address = openDataPort(0);
            exchange(new DataPortCommand(address), true, false);
        } catch (Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    public void longDataPort() throws OperationException {
        try {
            TransportAddress address = openDataPort(0);
            exchange(new LongDataPortCommand(address), true, false);
        } catch (Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    public void extendedDataPort() throws OperationException {
        try {
            TransportAddress address = openDataPort(0);
            exchange(new ExtendedDataPortCommand(address), true, false);
        } catch (Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    public TransportAddress passive() throws OperationException {
        try {
            Reply message = exchange(new PassiveCommand(), true, false);
            TransportAddress address = AddressFormat.parsePassive(passiveAddressFrom(message.text));
            if (strings[1].equals(address.getHost())) {
                address.setHost(commandConnection.remoteAddress().getHost());
            }
            initDataConnectorFor(address);
            return address;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public TransportAddress longPassive() throws OperationException {
        try {
            Reply message = exchange(new LongPassiveCommand(), true, false);
            TransportAddress address = AddressFormat.parseLongPassive(passiveAddressFrom(message.text));
            initDataConnectorFor(address);
            return address;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public TransportAddress extendedPassive() throws OperationException {
        try {
            Reply message = exchange(new ExtendedPassiveCommand(""), true, false);
            TransportAddress address = AddressFormat.parseExtendedPassive(passiveAddressFrom(message.text));
            if (address.getHost().isEmpty()) {
                address = new TransportAddress(commandConnection.remoteAddress().getHost(), address.getPort());
            }
            initDataConnectorFor(address);
            return address;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public void transferMode(TransferMode transferMode) throws OperationException {
        exchange(new TransferModeCommand(transferMode), true, false);
    }

    public void representationType(RepresentationType type) throws OperationException {
        exchange(new RepresentationTypeCommand(type), true, false);
        this.representationType = type;
    }

    public void fileStructure(FileStructure code) throws OperationException {
        exchange(new FileStructureCommand(code), true, false);
    }

    public void allocate(long size) throws OperationException {
        exchange(new AllocateCommand(size), true, false);
    }

    public void restart(long marker) throws OperationException {
        exchange(new RestartCommand(marker), true, false);
    }

    public OutputStream store(String path) throws OperationException {
        try {
            if (passiveModeUsed) {
                openDataConnection();
                exchange(new StoreCommand(path), true, false);
                protectDataConnection();
                return openDataOutputStream();
            } else {
                exchange(new StoreCommand(path), true, false);
                openDataConnection();
                protectDataConnection();
                return openDataOutputStream();
            }
        } catch (Exception exception) {
            closeDataConnection();
            throw OperationException.wrap(exception);
        }
    }

    public UniqueFileOutputStream storeUnique(String path) throws OperationException {
        try {
            if (passiveModeUsed) {
                openDataConnection();
                Reply message = exchange(new StoreUniqueCommand(path), true, false);
                protectDataConnection();
                return new UniqueFileOutputStream(message.text, openDataOutputStream());
            } else {
                Reply message = exchange(new StoreUniqueCommand(path), true, false);
                openDataConnection();
                protectDataConnection();
                return new UniqueFileOutputStream(message.text, openDataOutputStream());
            }
        } catch (Exception exception) {
            closeDataConnection();
            throw OperationException.wrap(exception);
        }
    }

    public OutputStream append(String path) throws OperationException {
        try {
            if (passiveModeUsed) {
                openDataConnection();
                exchange(new AppendCommand(path), true, false);
                protectDataConnection();
                return openDataOutputStream();
            } else {
                exchange(new AppendCommand(path), true, false);
                openDataConnection();
                protectDataConnection();
                return openDataOutputStream();
            }
        } catch (Exception exception) {
            closeDataConnection();
            throw OperationException.wrap(exception);
        }
    }

    public InputStream retrieve(String path) throws OperationException {
        try {
            if (passiveModeUsed) {
                openDataConnection();
                exchange(new RetrieveCommand(path), true, false);
                protectDataConnection();
                return openDataInputStream();
            } else {
                exchange(new RetrieveCommand(path), true, false);
                openDataConnection();
                protectDataConnection();
                return openDataInputStream();
            }
        } catch (Exception exception) {
            closeDataConnection();
            throw OperationException.wrap(exception);
        }
    }

    public InputStream list(String path) throws OperationException {
        try {
            if (passiveModeUsed) {
                openDataConnection();
                exchange(new ListCommand(path), true, false);
                protectDataConnection();
                return openDataInputStream();
            } else {
                exchange(new ListCommand(path), true, false);
                openDataConnection();
                protectDataConnection();
                return openDataInputStream();
            }
        } catch (Exception exception) {
            closeDataConnection();
            throw OperationException.wrap(exception);
        }
    }

    public InputStream nameList(String path) throws OperationException {
        try {
            if (passiveModeUsed) {
                openDataConnection();
                exchange(new NameListCommand(path), true, false);
                protectDataConnection();
                return openDataInputStream();
            } else {
                exchange(new NameListCommand(path), true, false);
                openDataConnection();
                protectDataConnection();
                return openDataInputStream();
            }
        } catch (Exception exception) {
            closeDataConnection();
            throw OperationException.wrap(exception);
        }
    }

    public MachineListingEntry listingForMachineProcessing(String path) throws OperationException {
        try {
            Reply message = exchange(new MachineListCommand(path), true, false);
            ByteArrayInputStream in = new ByteArrayInputStream(message.text.getBytes(StandardCharsets.UTF_8));
            LineReader.readLine(StandardCharsets.UTF_8, in); // the first line is skipped
            return MachineListingParser.parse(LineReader.readLine(StandardCharsets.UTF_8, in));
        } catch (Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    public InputStream listingForMachineProcessingDirectory(String path) throws OperationException {
        try {
            if (passiveModeUsed) {
                openDataConnection();
                exchange(new MachineListDirectoryCommand(path), true, false);
                protectDataConnection();
                return openDataInputStream();
            } else {
                exchange(new MachineListDirectoryCommand(path), true, false);
                openDataConnection();
                protectDataConnection();
                return openDataInputStream();
            }
        } catch (Exception exception) {
            closeDataConnection();
            throw OperationException.wrap(exception);
        }
    }

    public void renameFrom(String from) throws OperationException {
        exchange(new RenameFromCommand(from), true, false);
    }

    public void renameTo(String to) throws OperationException {
        exchange(new RenameToCommand(to), true, false);
    }

    public void rename(String from, String to) throws OperationException {
        renameFrom(from);
        renameTo(to);
    }

    public void delete(String path) throws OperationException {
        exchange(new DeleteCommand(path), true, false);
    }

    public void removeDirectory(String path) throws OperationException {
        exchange(new RemoveDirectoryCommand(path), true, false);
    }

    public String makeDirectory(String path) throws OperationException {
        Reply message = exchange(new MakeDirectoryCommand(path), true, false);
        return pathFrom(message.text);
    }

    public String printWorkingDirectory() throws OperationException {
        Reply message = exchange(new PrintWorkingDirectoryCommand(), true, false);
        return pathFrom(message.text);
    }

    public long fileModificationTime(String path) throws OperationException {
        try {
            Reply message = exchange(new FileModificationTimeCommand(path), true, false);
            return ModificationTimeParser.parse(message.text);
        } catch (Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    public long fileSize(String path) throws OperationException {
        Reply message = exchange(new FileSizeCommand(path), true, false);
        return Long.parseLong(message.text);
    }

    public void modifyFileCreationTime(String path, long dateInMis) throws OperationException {
        exchange(new ModifyFileCreationTimeCommand(dateInMis, path), true, false);
    }

    public void modifyFileModificationTime(String path, long dateInMis) throws OperationException {
        exchange(new ModifyFileModificationTimeCommand(dateInMis, path), true, false);
    }

    public String fileCrc(String path) throws OperationException {
        Reply message = exchange(new FileCrcCommand(path), true, false);
        return message.text;
    }

    public String fileMd5(String path) throws OperationException {
        Reply message = exchange(new FileMd5Command(path), true, false);
        return message.text;
    }

    public void abort() throws OperationException {
        exchange(new AbortCommand(true), true, true);
    }

    public String system() throws OperationException {
        return exchange(new SystemCommand(), true, false).text;
    }

    public ServerInfo status(String pathname) throws OperationException {
        Reply reply = exchange(new StatusCommand(pathname), true, true);
        return new ServerInfo(ReplyType.typeFor(reply.code), reply.text);
    }

    public ServerInfo help(String command) throws OperationException {
        Reply reply = exchange(new HelpCommand(command), true, false);
        return new ServerInfo(ReplyType.typeFor(reply.code), reply.text);
    }

    public String feature() throws OperationException {
        return exchange(new FeatureCommand(), true, false).text;
    }

    public void options(String options) throws OperationException {
        exchange(new OptionsCommand(options), true, false);
    }

    public String siteParameters(String parameters) throws OperationException {
        return exchange(new SiteParametersCommand(parameters), true, false).text;
    }

    public void sitePassword(String oldPassword, String newPassword) throws OperationException {
        exchange(new SitePasswordCommand(oldPassword, newPassword), true, false);
    }

    public String siteZone() throws OperationException {
        return exchange(new SiteZoneCommand(), true, false).text;
    }

    public void noOperation() throws OperationException {
        exchange(new NoOperationCommand(), true, true);
    }

    public void client(String string) throws OperationException {
        exchange(new ClientCommand(string), true, false);
    }

    public void language(String code) throws OperationException {
        exchange(new LanguageCommand(code), true, false);
    }

    public void authenticationMechanism(AuthenticationMechanism mechanism) throws OperationException {
        try {
            exchange(new AuthenticationMechanismCommand(mechanism), true, false);
            commandConnectionProtector.protect(commandConnection.base());
        } catch (Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    public void dataChannelProtectionLevel(ProtectionLevel protectionLevel) throws OperationException {
        exchange(new DataChannelProtectionLevelCommand(protectionLevel), true, false);
        this.dataChannelProtectionLevel = protectionLevel;
    }

    public void protectionBufferSize() throws OperationException {
        exchange(new ProtectionBufferSizeCommand(0L), true, false);
    }

    public void clearCommandChannel() throws OperationException {
        try {
            exchange(new ClearCommandChannelCommand(), true, false);
            commandConnectionProtector.unprotect(commandConnection.base());
        } catch (Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    public void setSecuredClientNegotiation(SscnMode sscnValue) throws OperationException {
        exchange(new SecuredClientNegotiationCommand(sscnValue), true, false);
        this.sscnMode = sscnValue;
    }

    public synchronized Reply exchange(FtpCommand message, boolean throwOnError, boolean skipPreliminary) throws OperationException {
        try {
            send(message);
            return receive(throwOnError, skipPreliminary);
        } catch (Exception exception) {
            throw OperationException.wrap(exception);
        }
    }

    protected void send(FtpCommand message) throws IOException {
        logOutgoingMessage(message);
        commandConnection.write(message);
    }

    protected synchronized Reply receive(boolean throwOnError, boolean skipPreliminary) throws IOException {
        Reply message = receive(throwOnError);
        if (message.isPreliminary() && skipPreliminary) {
            message = receive(throwOnError);
        }
        return message;
    }

    protected Reply receive(boolean throwOnError) throws IOException {
        Reply message = (Reply) commandConnection.read();
        logIncomingMessage(message);
        if (throwOnError) {
            assertNoErrors(message);
        }
        return message;
    }

    protected void assertNoErrors(Reply message) throws ServerException {
        if (message.isTransientNegative() || message.isPermanentNegative()) {
            throw new ServerException(message.code, message.text);
        }
    }

    protected void initParameters() {
        representationType = RepresentationType.ASCII;
        sscnMode = SscnMode.OFF;
        dataChannelProtectionLevel = commandConnectionProtectionRequired ? ProtectionLevel.PRIVATE : ProtectionLevel.CLEAR;
    }

    protected void initDataConnectorFor(TransportAddress address) {
        closeDataPort();
        this.dataConnector = dataConnectorFactory.createConnector(null, address, commandConnection);
        this.passiveModeUsed = true;
    }

    protected TransportAddress openDataPort(int port) throws Exception {
        closeDataPort();
        initDataPort(port);
        return ((PassiveConnector) dataConnector).boundAddress();
    }

    protected void initDataPort(int port) throws Exception {
        int[] flags = FtpEvent.flags();
        List addresses = CollectionUtil.linkedListOf(new TransportAddress[]{new TransportAddress(commandConnection.localAddress().getHost(), port)});
        if (port != 0) {
            addresses.add(new TransportAddress(commandConnection.localAddress().getHost(), 0));
        }
        Exception exception = null;
        for (TransportAddress address : (List<TransportAddress>) addresses) {
            try {
                dataConnector = dataConnectorFactory.createPassiveConnector(address, commandConnection);
                passiveModeUsed = false;
                return;
            } catch (Exception exception1) {
                exception = exception1;
                // with flags set, only the first address is tried
                if (flags != null) {
                    break;
                }
            }
        }
        throw exception;
    }

    protected InputStream openDataInputStream() {
        InputStream in = new DataInputStream();
        if (eolTranslationRequired()) {
            in = new EolFilterInputStream(in, NETWORK_EOL, localEol);
        }
        return in;
    }

    protected OutputStream openDataOutputStream() {
        OutputStream out = new DataOutputStream();
        if (eolTranslationRequired()) {
            out = EolFilterOutputStream.commonEolFilterStream(out, NETWORK_EOL);
        }
        return out;
    }

    protected void openDataConnection() throws Exception {
        this.dataConnection = dataConnector.connect();
        logDataConnectionCreated();
    }

    private void protectDataConnection() throws Exception {
        try {
            if (dataChannelProtectionLevel == ProtectionLevel.PRIVATE) {
                dataConnectionProtector.protect(dataConnection, commandConnection.base(), sscnMode == SscnMode.OFF);
            }
        } catch (Exception exception) {
            closeDataConnection();
            receive(true, true);
            throw exception;
        }
    }

    protected void closeDataConnection() {
        if (dataConnection != null && !dataConnection.closed()) {
            if (dataChannelProtectionLevel == ProtectionLevel.PRIVATE) {
                try {
                    dataConnectionProtector.unprotect(dataConnection);
                } catch (Exception exception) {
                    // nothing to do
                }
            }
            dataConnection.close();
            logDataConnectionClosed();
        }
    }

    protected boolean eolTranslationRequired() {
        return representationType == RepresentationType.ASCII && !ArrayUtils.startsWith(localEol, NETWORK_EOL, localEol.length);
    }

    protected void closeCommandConnection() {
        if (commandConnection != null && !commandConnection.closed()) {
            commandConnection.close();
            logCommandConnectionClosed();
        }
    }

    protected void closeDataPort() {
        if (dataConnector instanceof PassiveConnector) {
            ((PassiveConnector) dataConnector).close();
        }
    }

    protected String passiveAddressFrom(String string) {
        int openParIndex = string.indexOf('(');
        return openParIndex > -1 ? string.substring(openParIndex + 1, string.indexOf(')', openParIndex + 1)) : string;
    }

    protected String pathFrom(String string) {
        int quoteIndex = string.indexOf('"');
        return quoteIndex > -1 ? string.substring(quoteIndex + 1, string.indexOf('"', quoteIndex + 1)) : string;
    }

    protected void logCommandConnectionCreated() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[7], commandConnection.localAddress(), commandConnection.remoteAddress()));
        }
    }

    protected void logCommandConnectionClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[8], commandConnection.localAddress(), commandConnection.remoteAddress()));
        }
    }

    protected void logDataConnectionCreated() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[2], dataConnection.localAddress(), dataConnection.remoteAddress()));
        }
    }

    protected void logDataConnectionClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[5], dataConnection.localAddress(), dataConnection.remoteAddress()));
        }
    }

    protected void logIncomingMessage(FtpMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[4], commandConnection.localAddress(), commandConnection.remoteAddress(), message));
        }
    }

    protected void logOutgoingMessage(FtpMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[0], commandConnection.localAddress(), commandConnection.remoteAddress(), message));
        }
    }

    protected class DataInputStream extends InputStream {

        @Override
        public int read() throws IOException {
            return dataConnection.read();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return dataConnection.read(buffer, offset, length);
        }

        @Override
        public void close() throws IOException {
            closeDataConnection();
            receive(true, true);
        }

    }

    protected class DataOutputStream extends OutputStream {

        @Override
        public void write(int b) throws IOException {
            dataConnection.write((byte) b);
        }

        @Override
        public void write(byte[] data, int offset, int length) throws IOException {
            dataConnection.write(data, offset, length);
        }

        @Override
        public void flush() throws IOException {
            dataConnection.flush();
        }

        @Override
        public void close() throws IOException {
            closeDataConnection();
            receive(true, true);
        }

    }

    @SuppressWarnings("serial")
    public static class ServerException extends OperationException {

        public final int    code;
        public final String description;

        private static final String[] strings;

        // Decodes the XOR-masked string table (length-prefixed chunks)
        static {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int length = encoded.length();
            int chunkLength = '\u000f';
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 71;
                            break;
                        case 1:
                            mask = 35;
                            break;
                        case 2:
                            mask = 59;
                            break;
                        case 3:
                            mask = 31;
                            break;
                        case 4:
                            mask = 44;
                            break;
                        case 5:
                            mask = 119;
                            break;
                        default:
                            mask = 46;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (24 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) < length) {
                    chunkLength = encoded.charAt(position);
                    continue;
                }
                break;
            }
            strings = decoded;
        }

        public ServerException(int code, String description) {
            this.code = code;
            Parameters.assertNotNull(description);
            this.description = description;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append(strings[1])
                    .append(code)
                    .append(strings[0])
                    .append(description)
                    .append('\'')
                    .append('}')
                    .toString();
        }

    }

    public static class OperationException extends IOException {

        public static OperationException wrap(Throwable throwable) {
            return throwable instanceof OperationException ? (OperationException) throwable : new OperationException(throwable);
        }

        public OperationException() {
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause);
        }
    }

    private static final String[] strings;

    // Decodes the XOR-masked string table: two blocks of length-prefixed chunks, each with its own key
    static {
        String[] obfStrings = new String[10];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = '%';
        int key = 54;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            obfStrings[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (key == 64) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '#';
            key = 64;
            position = -1;
        }
        strings = obfStrings;

        NETWORK_EOL = new byte[]{'\r', '\n'};
        MESSAGE_CODEC = new FtpMessageCodec(DecoderWrapper.wrap(new ReplyDecoder()), new CommandEncoder());
    }
}

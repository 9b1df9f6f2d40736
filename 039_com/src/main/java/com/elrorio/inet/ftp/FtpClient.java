package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectorFactory;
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

/**
 * The FtpClient class represents an FTP client.
 * This can be used to execute commands on remote FTP sites.
 */


public class FtpClient implements AutoCloseable {

    protected static final byte[] NETWORK_EOL = { 13, 10 };

    protected static final DataCodec<FtpMessage> MESSAGE_CODEC = new CommandCodec(Codecs.create(new MessageCodecRegistry()), new FtpReplyCodec());

    protected final Connector<SyncRawConnection> commandConnector;

    protected final ConnectionProtector commandConnectionProtector;

    protected final boolean commandConnectionProtectionRequired;

    protected final ConnectorFactory dataConnectorFactory;

    protected final DataConnectionProtector dataConnectionProtector;

    protected final byte[] localEol;

    protected final Logger logger;

    protected SyncMessageConnectionSyncRawBase<FtpMessage> commandConnection;

    protected RepresentationType representationType;

    protected SscnMode sscnMode;

    protected ProtectionLevel dataChannelProtectionLevel;

    protected Connector<SyncRawConnection> dataConnector;

    protected boolean passiveModeUsed;

    protected SyncRawConnection dataConnection;

    /**
     * Creates a new instance of the FtpClient class.
     * The client connects to the specified address.
     */

    public static FtpClient ftpClientFor(TransportAddress address, Time timeout, Logger logger) {

        return new FtpClient(new SocketConnector(new ConnectionDescriptor(address, timeout.toMillis()), new SocketParameters(true, null, null, null, true, null, null, null)), ConnectionProtector.NULL, false, new SocketDataConnectorFactory(timeout), DataConnectionProtector.NULL, System.getProperty(strings[9]), logger);

    }

    /**
     * Creates a new instance of the FtpClient class whose command connection
     * is protected as soon as it is established.
     * The client connects to the specified address.
     */

    public static FtpClient implicitFtpsClientFor(TransportAddress address, Time timeout, ConnectionProtector commandConnectionProtector, DataConnectionProtector dataConnectionProtector, Logger logger) {

        return new FtpClient(new SocketConnector(new ConnectionDescriptor(address, timeout.toMillis()), new SocketParameters(true, null, null, null, true, null, null, null)), commandConnectionProtector, true, new SocketDataConnectorFactory(timeout), dataConnectionProtector, System.getProperty(strings[9]), logger);

    }

    /**
     * Creates a new instance of the FtpClient class whose command connection
     * is opened unprotected and may be secured later on.
     * The client connects to the specified address.
     */

    public static FtpClient explicitFtpsClientFor(TransportAddress address, Time timeout, ConnectionProtector commandConnectionProtector, DataConnectionProtector dataConnectionProtector, Logger logger) {

        return new FtpClient(new SocketConnector(new ConnectionDescriptor(address, timeout.toMillis()), new SocketParameters(true, null, null, null, true, null, null, null)), commandConnectionProtector, false, new SocketDataConnectorFactory(timeout), dataConnectionProtector, System.getProperty(strings[6]), logger);

    }

    public FtpClient(Connector<SyncRawConnection> commandConnector, ConnectionProtector commandConnectionProtector, boolean commandConnectionProtectionRequired, ConnectorFactory dataConnectorFactory, DataConnectionProtector dataConnectionProtector, String localEol, Logger logger) {

        Parameters.assertNotNull(commandConnector);

        this.commandConnector = commandConnector;

        Parameters.assertNotNull(commandConnectionProtector);

        this.commandConnectionProtector = commandConnectionProtector;
        this.commandConnectionProtectionRequired = commandConnectionProtectionRequired;

        Parameters.assertNotNull(dataConnectorFactory);

        this.dataConnectorFactory = dataConnectorFactory;

        Parameters.assertNotNull(dataConnectionProtector);

        this.dataConnectionProtector = dataConnectionProtector;

        Parameters.assertTrue(localEol != null && !localEol.isEmpty(), strings[2]);

        this.localEol = localEol.getBytes(StandardCharsets.US_ASCII);

        Parameters.assertNotNull(logger);

        this.logger = logger;

    }

    /**
     * Retrieves the local address used for established FTP command connection.
     *
     * @return command connection local address
     */

    public TransportAddress localAddress() {

        return commandConnection != null ? commandConnection.localAddress() : null;

    }

    /**
     * Retrieves the peer address used for established FTP command connection.
     *
     * @return command connection peer address
     */

    public TransportAddress remoteAddress() {

        return commandConnection != null ? commandConnection.remoteAddress() : null;

    }

    /**
     * Opens a connection to the host on the port specified earlier.
     *
     * @return FTP server greeting
     */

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

            int dataPort = commandConnection.localAddress().getPort() - 1;

            openDataPort(dataPort);

            return receive(true, true).text;

        } catch (Exception exception) {

            ConnectionTools.close(connection);

            throw OperationException.wrap(exception);

        }

    }

    /**
     * Closes command and data port connections used by the client.
     */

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

        LoginResult result = username(username);

        if (result == LoginResult.PASSWORD_REQUIRED) {

            result = password(password);

        }

        if (result == LoginResult.ACCOUNT_REQUIRED) {

            account(account);

        }

    }

    public void login(String username, String password) throws OperationException {

        login(username, password, "");

    }

    public void account(String account) throws OperationException {

        exchange(new AccountCommand(account), true, false);

    }

    public void changeWorkingDirectory(String dir) throws OperationException {

        exchange(new ChangeDirectoryCommand(dir), true, false);

    }

    public void changeToParentDirectory() throws OperationException {

        exchange(new ParentDirectoryCommand(), true, false);

    }

    public void structureMount(String dir) throws OperationException {

        exchange(new StructureMountCommand(dir), true, false);

    }

    public String reinitialize() throws OperationException {

        String text = exchange(new ReinitializeCommand(), true, true).text;

        initParameters();

        return text;

    }

    public void quit() throws OperationException {

        exchange(new QuitCommand(), true, false);

    }

    /**
     * Negotiates an active FTP data port using standard PORT command.
     */

    public void dataPort() throws OperationException {

        try {

            TransportAddress address = openDataPort(0);

            exchange(new DataPortCommand(address), true, false);

        } catch (Exception exception) {

            throw OperationException.wrap(exception);

        }

    }

    /**
     * Negotiates an active FTP data port using long LPRT command.
     */

    public void longDataPort() throws OperationException {

        try {

            TransportAddress address = openDataPort(0);

            exchange(new LongDataPortCommand(address), true, false);

        } catch (Exception exception) {

            throw OperationException.wrap(exception);

        }

    }

    /**
     * Negotiates an active FTP data port using extended EPRT command.
     */

    public void extendedDataPort() throws OperationException {

        try {

            TransportAddress address = openDataPort(0);

            exchange(new ExtendedDataPortCommand(address), true, false);

        } catch (Exception exception) {

            throw OperationException.wrap(exception);

        }

    }

    /**
     * Negotiates a passive port using standard PASV command.
     */

    public TransportAddress passive() throws OperationException {

        try {

            String reply = exchange(new PassiveCommand(), true, false).text;

            TransportAddress address = PassiveReplyParser.standard(passiveAddressFrom(reply));

            if (strings[7].equals(address.getHost())) {

                address.setHost(commandConnection.remoteAddress().getHost());

            }

            initDataConnectorFor(address);

            return address;

        } catch (Exception exception) {

            throw OperationException.wrap(exception);

        }

    }

    /**
     * Negotiates a passive data port using long LPSV command.
     */

    public TransportAddress longPassive() throws OperationException {

        try {

            String reply = exchange(new LongPassiveCommand(), true, false).text;

            TransportAddress address = PassiveReplyParser.longForm(passiveAddressFrom(reply));

            initDataConnectorFor(address);

            return address;

        } catch (Exception exception) {

            throw OperationException.wrap(exception);

        }

    }

    /**
     * Negotiates a passive data port using extended EPSV command.
     */

    public TransportAddress extendedPassive() throws OperationException {

        try {

            String reply = exchange(new ExtendedPassiveCommand(""), true, false).text;

            TransportAddress address = PassiveReplyParser.extended(passiveAddressFrom(reply));

            if (address.getHost().isEmpty()) {

                address = new TransportAddress(commandConnection.remoteAddress().getHost(), address.getPort());

            }

            initDataConnectorFor(address);

            return address;

        } catch (Exception exception) {

            throw OperationException.wrap(exception);

        }

    }

    public void transferMode(TransferMode mode) throws OperationException {

        exchange(new TransferModeCommand(mode), true, false);

    }

    public void representationType(RepresentationType type) throws OperationException {

        exchange(new RepresentationTypeCommand(type), true, false);

        representationType = type;

    }

    public void fileStructure(FileStructure structure) throws OperationException {

        exchange(new FileStructureCommand(structure), true, false);

    }

    public void allocate(long bytes) throws OperationException {

        exchange(new AllocateCommand(bytes), true, false);

    }

    public void restart(long markerValue) throws OperationException {

        exchange(new RestartCommand(markerValue), true, false);

    }

    public OutputStream store(String path) throws OperationException {

        try {

            if (passiveModeUsed) {

                openDataConnection();

                exchange(new StoreCommand(path), true, false);

                protectDataConnection();

            } else {

                exchange(new StoreCommand(path), true, false);

                openDataConnection();

                protectDataConnection();

            }

            return openDataOutputStream();

        } catch (Exception exception) {

            closeDataConnection();

            throw OperationException.wrap(exception);

        }

    }

    public UniqueFileOutputStream storeUnique(String local) throws OperationException {

        try {

            if (passiveModeUsed) {

                openDataConnection();

                FtpReply reply = exchange(new StoreUniqueCommand(local), true, false);

                protectDataConnection();

                return new UniqueFileOutputStream(reply.text, openDataOutputStream());

            } else {

                FtpReply reply = exchange(new StoreUniqueCommand(local), true, false);

                openDataConnection();

                protectDataConnection();

                return new UniqueFileOutputStream(reply.text, openDataOutputStream());

            }

        } catch (Exception exception) {

            closeDataConnection();

            throw OperationException.wrap(exception);

        }

    }

    public OutputStream append(String remoteFileName) throws OperationException {

        try {

            if (passiveModeUsed) {

                openDataConnection();

                exchange(new AppendCommand(remoteFileName), true, false);

                protectDataConnection();

            } else {

                exchange(new AppendCommand(remoteFileName), true, false);

                openDataConnection();

                protectDataConnection();

            }

            return openDataOutputStream();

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

            } else {

                exchange(new RetrieveCommand(path), true, false);

                openDataConnection();

                protectDataConnection();

            }

            return openDataInputStream();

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

            } else {

                exchange(new ListCommand(path), true, false);

                openDataConnection();

                protectDataConnection();

            }

            return openDataInputStream();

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

            } else {

                exchange(new NameListCommand(path), true, false);

                openDataConnection();

                protectDataConnection();

            }

            return openDataInputStream();

        } catch (Exception exception) {

            closeDataConnection();

            throw OperationException.wrap(exception);

        }

    }

    public MachineListing listingForMachineProcessing(String path) throws OperationException {

        try {

            FtpReply reply = exchange(new MachineListingCommand(path), true, false);

            ByteArrayInputStream in = new ByteArrayInputStream(reply.text.getBytes(StandardCharsets.UTF_8));

            TextReader.readText(StandardCharsets.UTF_8, in);

            return MachineListingParser.parse(TextReader.readText(StandardCharsets.UTF_8, in));

        } catch (Exception exception) {

            throw OperationException.wrap(exception);

        }

    }

    public InputStream listingForMachineProcessingDirectory(String path) throws OperationException {

        try {

            if (passiveModeUsed) {

                openDataConnection();

                exchange(new MachineListingDirectoryCommand(path), true, false);

                protectDataConnection();

            } else {

                exchange(new MachineListingDirectoryCommand(path), true, false);

                openDataConnection();

                protectDataConnection();

            }

            return openDataInputStream();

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

        return pathFrom(exchange(new MakeDirectoryCommand(path), true, false).text);

    }

    public String printWorkingDirectory() throws OperationException {

        return pathFrom(exchange(new PwdCommand(), true, false).text);

    }

    public long fileModificationTime(String path) throws OperationException {

        try {

            return ModificationTimeParser.parse(exchange(new ModificationTimeCommand(path), true, false).text);

        } catch (Exception exception) {

            throw OperationException.wrap(exception);

        }

    }

    public long fileSize(String path) throws OperationException {

        return Long.parseLong(exchange(new SizeCommand(path), true, false).text);

    }

    public void modifyFileCreationTime(String path, long time) throws OperationException {

        exchange(new CreationTimeCommand(time, path), true, false);

    }

    public void modifyFileModificationTime(String path, long time) throws OperationException {

        exchange(new ModificationTimeSetCommand(time, path), true, false);

    }

    public String fileCrc(String path) throws OperationException {

        return exchange(new FileCrcCommand(path), true, false).text;

    }

    public String fileMd5(String path) throws OperationException {

        return exchange(new FileMd5Command(path), true, false).text;

    }

    public void abort() throws OperationException {

        exchange(new AbortCommand(true), true, true);

    }

    public String system() throws OperationException {

        return exchange(new SystemCommand(), true, false).text;

    }

    public ServerStatus status(String path) throws OperationException {

        FtpReply reply = exchange(new StatusCommand(path), true, true);

        return new ServerStatus(StatusType.typeFor(reply.code), reply.text);

    }

    public ServerStatus help(String anyParams) throws OperationException {

        FtpReply reply = exchange(new HelpCommand(anyParams), true, false);

        return new ServerStatus(StatusType.typeFor(reply.code), reply.text);

    }

    public String feature() throws OperationException {

        return exchange(new FeatureCommand(), true, false).text;

    }

    public void options(String options) throws OperationException {

        exchange(new OptionsCommand(options), true, false);

    }

    public String siteParameters(String remoteFileName) throws OperationException {

        return exchange(new SiteParametersCommand(remoteFileName), true, false).text;

    }

    public void sitePassword(String oldPassword, String newPassword) throws OperationException {

        exchange(new SitePasswordCommand(oldPassword, newPassword), true, false);

    }

    public String siteZone() throws OperationException {

        return exchange(new SiteZoneCommand(), true, false).text;

    }

    public void noOperation() throws OperationException {

        exchange(new NoopCommand(), true, true);

    }

    public void client(String client) throws OperationException {

        exchange(new ClientCommand(client), true, false);

    }

    public void language(String language) throws OperationException {

        exchange(new LanguageCommand(language), true, false);

    }

    public void authenticationMechanism(AuthenticationMechanism authenticationMechanism) throws OperationException {

        try {

            exchange(new AuthCommand(authenticationMechanism), true, false);

            commandConnectionProtector.protect(commandConnection.base());

        } catch (Exception exception) {

            throw OperationException.wrap(exception);

        }

    }

    public void dataChannelProtectionLevel(ProtectionLevel level) throws OperationException {

        exchange(new DataProtectionCommand(level), true, false);

        dataChannelProtectionLevel = level;

    }

    public void protectionBufferSize() throws OperationException {

        exchange(new ProtectionBufferSizeCommand(0L), true, false);

    }

    public void clearCommandChannel() throws OperationException {

        try {

            exchange(new ClearCommand(), true, false);

            commandConnectionProtector.unprotect(commandConnection.base());

        } catch (Exception exception) {

            throw OperationException.wrap(exception);

        }

    }

    public void setSecuredClientNegotiation(SscnMode sscnMode) throws OperationException {

        exchange(new SscnCommand(sscnMode), true, false);

        this.sscnMode = sscnMode;

    }

    public synchronized FtpReply exchange(FtpCommand command, boolean checkErrors, boolean skipIntermediate) throws OperationException {

        try {

            send(command);

            return receive(checkErrors, skipIntermediate);

        } catch (Exception exception) {

            throw OperationException.wrap(exception);

        }

    }

    protected void send(FtpCommand message) throws IOException {

        logOutgoingMessage(message);

        commandConnection.write(message);

    }

    protected synchronized FtpReply receive(boolean checkErrors, boolean skipIntermediate) throws IOException {

        FtpReply reply = receive(checkErrors);

        if (reply.isIntermediate() && skipIntermediate) {

            reply = receive(checkErrors);

        }

        return reply;

    }

    protected FtpReply receive(boolean checkErrors) throws IOException {

        FtpReply reply = (FtpReply) commandConnection.read();

        logIncomingMessage(reply);

        if (checkErrors) {

            assertNoErrors(reply);

        }

        return reply;

    }

    protected void assertNoErrors(FtpReply reply) throws ServerException {

        if (reply.isPermanentNegative() || reply.isTransientNegative()) {

            throw new ServerException(reply.code, reply.text);

        }

    }

    protected void initParameters() {

        representationType = RepresentationType.ASCII;

        sscnMode = SscnMode.OFF;

        dataChannelProtectionLevel = commandConnectionProtectionRequired ? ProtectionLevel.PRIVATE : ProtectionLevel.CLEAR;

    }

    protected void initDataConnectorFor(TransportAddress address) {

        closeDataPort();

        dataConnector = dataConnectorFactory.createConnector(null, address, commandConnection);

        passiveModeUsed = true;

    }

    protected TransportAddress openDataPort(int port) throws Exception {

        closeDataPort();

        initDataPort(port);

        return ((PassiveConnector)dataConnector).boundAddress();

    }

    protected void initDataPort(int port) throws Exception {

        Exception lastException = null;

        List<TransportAddress> addresses = CollectionUtil.listOf(new TransportAddress[]{new TransportAddress(commandConnection.localAddress().getHost(), port)});

        // falls back to any free port when the requested one cannot be bound
        if (port != 0) {

            addresses.add(new TransportAddress(commandConnection.localAddress().getHost(), 0));

        }

        for (TransportAddress current : addresses)

            try {

                dataConnector = dataConnectorFactory.createPassiveConnector(current, commandConnection);

                passiveModeUsed = false;

                return;

            } catch (Exception exception) {

                lastException = exception;

            }

        throw lastException;

    }

    protected InputStream  openDataInputStream() {

        InputStream incoming = new DataInputStream();

        if (eolTranslationRequired()) {

            incoming = new EolFilterInputStream(incoming, NETWORK_EOL, localEol);

        }

        return incoming;

    }

    protected OutputStream openDataOutputStream() {

        OutputStream outgoing = new DataOutputStream();

        if (eolTranslationRequired()) {

            outgoing = EolFilterOutputStream.commonEolFilterStream(outgoing, NETWORK_EOL);

        }

        return outgoing;

    }

    protected class DataInputStream extends InputStream {

        @Override
        public int read() throws IOException {

            return dataConnection.read();

        }

        @Override
        public int read (byte [] buffer, int offset, int length) throws IOException {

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
        public void write(int singleByte) throws IOException {

            dataConnection.write((byte) singleByte);

        }

        @Override
        public void write(byte [] buffer, int offset, int length) throws IOException {

            dataConnection.write(buffer, offset, length);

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

    protected void openDataConnection() throws Exception {

        dataConnection = dataConnector.connect();

        logDataConnectionCreated();

    }

    private void protectDataConnection() throws Exception {

        try {

            if (dataChannelProtectionLevel == ProtectionLevel.PRIVATE) {

                dataConnectionProtector.protect(dataConnection, commandConnection, sscnMode == SscnMode.OFF);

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

                } catch (Exception ignore) {

                    // ignored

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

    protected String passiveAddressFrom(String reply) {

        int start = reply.indexOf('(');

        return start > -1 ? reply.substring(start+1, reply.indexOf(')', start+1)) : reply;

    }

    protected String pathFrom(String reply) {

        int start = reply.indexOf('\"');

        return start > -1 ? reply.substring(start+1, reply.indexOf('\"', start+1)) : reply;

    }

    protected void logCommandConnectionCreated() {

        if (logger.isLoggable(Level.FINE)) {

            logger.log(Level.FINE, String.format(strings[3], commandConnection.localAddress(), commandConnection.remoteAddress()));

        }

    }

    protected void logCommandConnectionClosed() {

        if (logger.isLoggable(Level.FINE)) {

            logger.log(Level.FINE, String.format(strings[5], commandConnection.localAddress(), commandConnection.remoteAddress()));

        }

    }

    protected void logDataConnectionCreated() {

        if (logger.isLoggable(Level.FINE)) {

            logger.log(Level.FINE, String.format(strings[8], dataConnection.localAddress(), dataConnection.remoteAddress()));

        }

    }

    protected void logDataConnectionClosed() {

        if (logger.isLoggable(Level.FINE)) {

            logger.log(Level.FINE, String.format(strings[0], dataConnection.localAddress(), dataConnection.remoteAddress()));

        }

    }

    protected void logIncomingMessage(FtpMessage message) {

        if (logger.isLoggable(Level.FINER)) {

            logger.log(Level.FINER, String.format(strings[1], commandConnection.localAddress(), commandConnection.remoteAddress(), message));

        }

    }

    protected void logOutgoingMessage(FtpMessage message) {

        if (logger.isLoggable(Level.FINER)) {

            logger.log(Level.FINER, String.format(strings[4], commandConnection.localAddress(), commandConnection.remoteAddress(), message));

        }

    }

    private static final String[] strings;
    static {
        String[] out = new String[10];
        int index = 0;
        String _key = "";
        int keyl = _key.length();
        char delim = '(';
        int xorKey = 52;
        boolean lastPart = false;

        // the strings are stored in two encoded parts, each with its own key
        int _i = -1;
        while (true) {
            _i++;
            char[] cs = _key.substring(_i, _i + delim).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                cs[j] = (char) (cs[j] ^ (xorKey ^ mask));
                j++;
            } while (j < cs.length);
            out[index++] = new String(cs).intern();
            _i += delim;
            if (_i < keyl) {
                delim = _key.charAt(_i);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            _key = "";
            keyl = _key.length();
            delim = ')';
            _i = -1;
            xorKey = 76;
        }
        strings = out;

    }

    public static class OperationException extends IOException {

        public static OperationException wrap(Throwable throwable) {

            return (throwable instanceof OperationException) ? (OperationException)throwable : new OperationException(throwable);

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

    public static class ServerException extends OperationException {

        public final int code;

        public final String description;

        public ServerException(int code, String description) {

            this.code = code;

            Parameters.assertNotNull(description);

            this.description = description;

        }

        @Override
        public String toString() {

            StringBuilder builder = new StringBuilder();

            return builder.append(strings[0]).append(code).append(strings[1]).append(description).append('\'').append('}').toString();

        }

        private static final String[] strings;
        static {
            String[] out = new String[2];
            int index = 0;
            String _key = "";
            int keyl = _key.length();
            char delim = '\026';

            int _i = -1;
            while (true) {
                _i++;
                char[] cs = _key.substring(_i, _i + delim).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 79;
                            break;
                        case 1:
                            mask = 102;
                            break;
                        case 2:
                            mask = 33;
                            break;
                        case 3:
                            mask = 67;
                            break;
                        case 4:
                            mask = 90;
                            break;
                        case 5:
                            mask = 10;
                            break;
                        default:
                            mask = 19;
                            break;
                    }
                    cs[j] = (char) (cs[j] ^ (12 ^ mask));
                    j++;
                } while (j < cs.length);
                out[index++] = new String(cs).intern();
                _i += delim;
                if (_i >= keyl) {
                    break;
                }
                delim = _key.charAt(_i);
            }
            strings = out;

        }

    }

}

package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.AbortCommand;
import com.elrorio.inet.ftp.AbortHandler;
import com.elrorio.inet.ftp.AccountCommand;
import com.elrorio.inet.ftp.AccountHandler;
import com.elrorio.inet.ftp.AllocateCommand;
import com.elrorio.inet.ftp.AllocateHandler;
import com.elrorio.inet.ftp.AltTextValue;
import com.elrorio.inet.ftp.AppendCommand;
import com.elrorio.inet.ftp.AppendHandler;
import com.elrorio.inet.ftp.AuthCommand;
import com.elrorio.inet.ftp.AuthHandler;
import com.elrorio.inet.ftp.AuthenticationMechanism;
import com.elrorio.inet.ftp.ChangeDirectoryCommand;
import com.elrorio.inet.ftp.ChangeDirectoryHandler;
import com.elrorio.inet.ftp.ChangePasswordCommand;
import com.elrorio.inet.ftp.ChangePasswordHandler;
import com.elrorio.inet.ftp.ChangeToParentCommand;
import com.elrorio.inet.ftp.ChangeToParentHandler;
import com.elrorio.inet.ftp.Checksum;
import com.elrorio.inet.ftp.ClearCommandChannelCommand;
import com.elrorio.inet.ftp.ClearCommandChannelHandler;
import com.elrorio.inet.ftp.ClientCommand;
import com.elrorio.inet.ftp.ClientHandler;
import com.elrorio.inet.ftp.CommandCodecs;
import com.elrorio.inet.ftp.CommandDecoder;
import com.elrorio.inet.ftp.Crc32Command;
import com.elrorio.inet.ftp.Crc32Handler;
import com.elrorio.inet.ftp.DataConnectionType;
import com.elrorio.inet.ftp.DeleteCommand;
import com.elrorio.inet.ftp.DeleteHandler;
import com.elrorio.inet.ftp.ExtendedPassiveCommand;
import com.elrorio.inet.ftp.ExtendedPassiveHandler;
import com.elrorio.inet.ftp.ExtendedPortCommand;
import com.elrorio.inet.ftp.ExtendedPortHandler;
import com.elrorio.inet.ftp.FactsEntry;
import com.elrorio.inet.ftp.FactsFormat;
import com.elrorio.inet.ftp.FeaturesCommand;
import com.elrorio.inet.ftp.FeaturesHandler;
import com.elrorio.inet.ftp.FileStructure;
import com.elrorio.inet.ftp.FtpCommand;
import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.ftp.FtpMessageCodec;
import com.elrorio.inet.ftp.FtpReply;
import com.elrorio.inet.ftp.HelpCommand;
import com.elrorio.inet.ftp.HelpHandler;
import com.elrorio.inet.ftp.LanguageCommand;
import com.elrorio.inet.ftp.LanguageHandler;
import com.elrorio.inet.ftp.ListCommand;
import com.elrorio.inet.ftp.ListHandler;
import com.elrorio.inet.ftp.LongPassiveCommand;
import com.elrorio.inet.ftp.LongPassiveHandler;
import com.elrorio.inet.ftp.LongPortCommand;
import com.elrorio.inet.ftp.LongPortHandler;
import com.elrorio.inet.ftp.LongValue;
import com.elrorio.inet.ftp.MachineListCommand;
import com.elrorio.inet.ftp.MachineListDirectoryCommand;
import com.elrorio.inet.ftp.MachineListDirectoryHandler;
import com.elrorio.inet.ftp.MachineListHandler;
import com.elrorio.inet.ftp.MakeDirectoryCommand;
import com.elrorio.inet.ftp.MakeDirectoryHandler;
import com.elrorio.inet.ftp.MalformedCommand;
import com.elrorio.inet.ftp.MalformedCommandHandler;
import com.elrorio.inet.ftp.Md5Command;
import com.elrorio.inet.ftp.Md5Handler;
import com.elrorio.inet.ftp.ModeCommand;
import com.elrorio.inet.ftp.ModeHandler;
import com.elrorio.inet.ftp.ModificationTimeCommand;
import com.elrorio.inet.ftp.ModificationTimeFormat;
import com.elrorio.inet.ftp.ModificationTimeHandler;
import com.elrorio.inet.ftp.ModifyCreationTimeCommand;
import com.elrorio.inet.ftp.ModifyCreationTimeHandler;
import com.elrorio.inet.ftp.ModifyModificationTimeCommand;
import com.elrorio.inet.ftp.ModifyModificationTimeHandler;
import com.elrorio.inet.ftp.NameListCommand;
import com.elrorio.inet.ftp.NameListHandler;
import com.elrorio.inet.ftp.NoopCommand;
import com.elrorio.inet.ftp.NoopHandler;
import com.elrorio.inet.ftp.OptionsCommand;
import com.elrorio.inet.ftp.OptionsHandler;
import com.elrorio.inet.ftp.OtherTextValue;
import com.elrorio.inet.ftp.PassiveAddressFormat;
import com.elrorio.inet.ftp.PassiveAddressRepository;
import com.elrorio.inet.ftp.PassiveCommand;
import com.elrorio.inet.ftp.PassiveHandler;
import com.elrorio.inet.ftp.PasswordCommand;
import com.elrorio.inet.ftp.PasswordHandler;
import com.elrorio.inet.ftp.PortCommand;
import com.elrorio.inet.ftp.PortHandler;
import com.elrorio.inet.ftp.PrintDirectoryCommand;
import com.elrorio.inet.ftp.PrintDirectoryHandler;
import com.elrorio.inet.ftp.ProtectionBufferSizeCommand;
import com.elrorio.inet.ftp.ProtectionBufferSizeHandler;
import com.elrorio.inet.ftp.ProtectionLevel;
import com.elrorio.inet.ftp.ProtectionLevelCommand;
import com.elrorio.inet.ftp.ProtectionLevelHandler;
import com.elrorio.inet.ftp.QuitCommand;
import com.elrorio.inet.ftp.QuitHandler;
import com.elrorio.inet.ftp.ReinitializeCommand;
import com.elrorio.inet.ftp.ReinitializeHandler;
import com.elrorio.inet.ftp.RemoveDirectoryHandler;
import com.elrorio.inet.ftp.RenameFromHandler;
import com.elrorio.inet.ftp.RenameToHandler;
import com.elrorio.inet.ftp.ReplyCodec;
import com.elrorio.inet.ftp.ReplyFactory;
import com.elrorio.inet.ftp.RepresentationType;
import com.elrorio.inet.ftp.RestartHandler;
import com.elrorio.inet.ftp.RetrieveHandler;
import com.elrorio.inet.ftp.SinglePortPassiveCommand;
import com.elrorio.inet.ftp.SinglePortPassiveHandler;
import com.elrorio.inet.ftp.SiteCommand;
import com.elrorio.inet.ftp.SiteHandler;
import com.elrorio.inet.ftp.SiteZoneCommand;
import com.elrorio.inet.ftp.SiteZoneHandler;
import com.elrorio.inet.ftp.SizeCommand;
import com.elrorio.inet.ftp.SizeHandler;
import com.elrorio.inet.ftp.SscnCommand;
import com.elrorio.inet.ftp.SscnHandler;
import com.elrorio.inet.ftp.SscnMode;
import com.elrorio.inet.ftp.StatusCommand;
import com.elrorio.inet.ftp.StatusHandler;
import com.elrorio.inet.ftp.StoreCommand;
import com.elrorio.inet.ftp.StoreHandler;
import com.elrorio.inet.ftp.StoreUniqueCommand;
import com.elrorio.inet.ftp.StoreUniqueHandler;
import com.elrorio.inet.ftp.StructureCommand;
import com.elrorio.inet.ftp.StructureHandler;
import com.elrorio.inet.ftp.StructureMountCommand;
import com.elrorio.inet.ftp.StructureMountHandler;
import com.elrorio.inet.ftp.SystemCommand;
import com.elrorio.inet.ftp.SystemHandler;
import com.elrorio.inet.ftp.TextValue;
import com.elrorio.inet.ftp.ThirdTextValue;
import com.elrorio.inet.ftp.TransferMode;
import com.elrorio.inet.ftp.TypeCommand;
import com.elrorio.inet.ftp.TypeHandler;
import com.elrorio.inet.ftp.UnrecognizedCommand;
import com.elrorio.inet.ftp.UnrecognizedCommandHandler;
import com.elrorio.inet.ftp.UserCommand;
import com.elrorio.inet.ftp.UserHandler;
import com.elrorio.inet.ftp.XcupCommand;
import com.elrorio.inet.ftp.XcupHandler;
import com.elrorio.inet.ftp.XcwdCommand;
import com.elrorio.inet.ftp.XcwdHandler;
import com.elrorio.inet.ftp.XmkdCommand;
import com.elrorio.inet.ftp.XmkdHandler;
import com.elrorio.inet.ftp.XpwdCommand;
import com.elrorio.inet.ftp.XpwdHandler;
import com.elrorio.inet.ftp.XrmdCommand;
import com.elrorio.inet.ftp.XrmdHandler;
import com.elrorio.inet.mft.operation.AuthenticationException2;
import com.elrorio.inet.mft.operation.AuthenticationFailedException;
import com.elrorio.inet.mft.operation.CauseOperationException;
import com.elrorio.inet.mft.operation.CredentialsAuthenticator;
import com.elrorio.inet.mft.operation.InvalidPasswordChangeTimeException;
import com.elrorio.inet.mft.operation.NamedOperationException;
import com.elrorio.inet.mft.operation.OperationFailureException;
import com.elrorio.inet.mft.operation.PasswordChangeNotAllowedException;
import com.elrorio.inet.mft.operation.PasswordNotCompliantException;
import com.elrorio.inet.mft.operation.PasswordRepeatedException;
import com.elrorio.inet.mft.operation.SessionEventListener;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.SpecificOperationException;
import com.elrorio.inet.mft.operation.TimeoutOperationException;
import com.elrorio.inet.mft.operation.TransportAddressException;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.vfs.FileEntries;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.FileEntry;
import com.elrorio.util.FileEntry3;
import com.elrorio.util.HexCodec;
import com.elrorio.util.NameFormatter;
import com.elrorio.util.NamePattern;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SocketPassiveConnector;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.InflaterInputStream;
import com.elrorio.inet.ftp.NotLoggedInException;

public class FtpControlHandler implements MessageConnectionHandler<SyncRawConnection, FtpMessage>,
                                          ConnectionIdleService.Listener,
                                          MalformedCommandHandler, UnrecognizedCommandHandler, AbortHandler, AccountHandler, AllocateHandler, AppendHandler, AuthHandler,
                                          ClearCommandChannelHandler,
                                          ChangeToParentHandler, ClientHandler, ChangeDirectoryHandler, DeleteHandler, ExtendedPortHandler, ExtendedPassiveHandler, FeaturesHandler, HelpHandler, LanguageHandler, ListHandler, LongPortHandler, LongPassiveHandler, ModificationTimeHandler,
                                          ModifyCreationTimeHandler, ModifyModificationTimeHandler, MakeDirectoryHandler, MachineListDirectoryHandler, MachineListHandler, ModeHandler, NameListHandler, NoopHandler, OptionsHandler, PasswordHandler, PassiveHandler, ProtectionBufferSizeHandler, PortHandler, ProtectionLevelHandler, PrintDirectoryHandler, QuitHandler, ReinitializeHandler, RestartHandler, RetrieveHandler, RemoveDirectoryHandler, RenameFromHandler, RenameToHandler, SiteHandler, ChangePasswordHandler, SiteZoneHandler, SizeHandler, StructureMountHandler, SinglePortPassiveHandler, SscnHandler, StatusHandler,
                                          StoreHandler, StoreUniqueHandler, StructureHandler, SystemHandler, TypeHandler, UserHandler, Crc32Handler, Md5Handler,
                                          XcupHandler, XcwdHandler, XmkdHandler, XpwdHandler, XrmdHandler, OperationListener {

    private static final String[] messages;

    protected static final DataCodec<FtpMessage> CODEC = new FtpMessageCodec(CommandCodecs.of(new CommandDecoder()), new ReplyCodec());
    protected static final String defaultValue;
    protected static final EntryFormatter asciiTransform = f -> NameFormatter.format(FileEntry3.fromFile(f));
    protected static final EntryFormatter binaryTransform = FileEntry::getName;
    protected static final EntryFormatter compressedTransform = f -> FactsFormat.format(toListEntry(f));
    protected static final int IO_BUFFER_SIZE = 1024;
    protected static final int STREAM_BUFFER_SIZE = 8192;
    protected static final int PASSIVE_BACKLOG = 5;

    protected final String greeting;
    protected final ConnectionIdleService idleService;
    protected final SessionEventListener sessionLifecycle;
    protected final CredentialsAuthenticator loginHandler;
    protected final SessionFactory sessionFactory;
    protected final ConnectionProtector controlProtector;
    protected final ConnectionProtector dataProtector;
    protected final ConnectionListener dataSecurityHandler;
    protected final PassiveAddressRepository passiveAddresses;
    protected final boolean authEnabled;
    protected final boolean sessionDefault;
    protected final boolean loginRequired;
    protected final boolean clearAllowed;
    protected final DataConnectionType dataConnectionType;
    protected final Time timeout;
    protected final Integer receiveBufferSize;
    protected final Integer sendBufferSize;
    protected final boolean tcpNoDelay;
    protected final boolean verifyDataHost;
    protected final boolean verifyDataPeer;
    protected final ReplyFactory replies;
    protected final String defaultLanguage;
    protected final RepresentationType defaultRepresentationType;
    protected final Charset charset;
    protected final Charset fallbackCharset;
    protected final ExecutorService executor;
    protected final Logger logger;

    // Builds the message table.
    static {
        String[] table = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0015';
        int position = -1;
        decoding:
        while (true) {
            int key = 15;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int index = 0;
                int chunkKey = key;
                int checkDone = limit <= 1 ? 0 : 1;
                while (true) {
                    if (checkDone != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    table[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    break decoding;
                                default:
                                    table[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue decoding;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            key = 10;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int mask = chunkKey;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char current = target[at];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 23;
                                break;
                            case 1:
                                salt = 57;
                                break;
                            case 2:
                                salt = 36;
                                break;
                            case 3:
                                salt = 91;
                                break;
                            case 4:
                                salt = 24;
                                break;
                            case 5:
                                salt = 56;
                                break;
                            default:
                                salt = 109;
                                break;
                        }
                        target[at] = (char) (current ^ (mask ^ salt));
                        index++;
                        if (chunkKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        mask = chunkKey;
                        target = buffer;
                        at = chunkKey;
                    }
                }
            }
        }
        messages = table;
        defaultValue = messages[3];
    }

    protected static FactsEntry toListEntry(FileEntry f) {
        boolean directory = f.getType() == 'd';
        return new FactsEntry(
                !f.getName().isEmpty() ? f.getName() : "",
                f.getSize(),
                f.getLastModified(),
                f.getLastModified(),
                null,
                directory && f.getName().isEmpty() ?
                        messages[29] :
                        directory ? messages[27] : messages[26],
                null,
                f.isWritable(),
                f.isWritable(),
                f.isWritable(),
                f.isReadable(),
                f.isWritable(),
                f.isReadable(),
                f.isWritable(),
                f.isWritable(),
                f.isReadable(),
                f.isWritable(),
                null,
                null,
                null,
                Collections.emptyMap());
    }

    public FtpControlHandler(String greeting,
                             ConnectionIdleService idleService,
                             SessionEventListener sessionLifecycle,
                             CredentialsAuthenticator loginHandler,
                             SessionFactory sessionFactory,
                             ConnectionProtector controlProtector,
                             ConnectionProtector dataProtector,
                             ConnectionListener dataSecurityHandler,
                             PassiveAddressRepository passiveAddresses,
                             boolean authEnabled,
                             boolean sessionDefault,
                             boolean loginRequired,
                             boolean clearAllowed,
                             DataConnectionType dataConnectionType,
                             Time timeout,
                             Integer receiveBufferSize,
                             Integer sendBufferSize,
                             boolean tcpNoDelay,
                             boolean verifyDataHost,
                             boolean verifyDataPeer,
                             ReplyFactory replies,
                             String defaultLanguage,
                             RepresentationType defaultRepresentationType,
                             Charset charset,
                             Charset fallbackCharset,
                             ExecutorService executor) {
        Parameters.assertNotNull(greeting);
        this.greeting = greeting;
        Parameters.assertNotNull(idleService);
        this.idleService = idleService;
        Parameters.assertNotNull(sessionLifecycle);
        String[] flags = FtpAttribute.flags();
        this.sessionLifecycle = sessionLifecycle;
        Parameters.assertNotNull(loginHandler);
        this.loginHandler = loginHandler;
        Parameters.assertNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
        Parameters.assertNotNull(controlProtector);
        this.controlProtector = controlProtector;
        Parameters.assertNotNull(dataProtector);
        this.dataProtector = dataProtector;
        Parameters.assertNotNull(dataSecurityHandler);
        this.dataSecurityHandler = dataSecurityHandler;
        Parameters.assertNotNull(passiveAddresses);
        this.passiveAddresses = passiveAddresses;
        this.authEnabled = authEnabled;
        this.sessionDefault = sessionDefault;
        this.loginRequired = loginRequired;
        this.clearAllowed = clearAllowed;
        Parameters.assertNotNull(dataConnectionType);
        this.dataConnectionType = dataConnectionType;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        this.tcpNoDelay = tcpNoDelay;
        this.verifyDataHost = verifyDataHost;
        this.verifyDataPeer = verifyDataPeer;
        Parameters.assertNotNull(replies);
        this.replies = replies;
        Parameters.assertNotNull(defaultLanguage);
        this.defaultLanguage = defaultLanguage;
        Parameters.assertNotNull(defaultRepresentationType);
        this.defaultRepresentationType = defaultRepresentationType;
        Parameters.assertNotNull(charset);
        this.charset = charset;
        this.fallbackCharset = fallbackCharset;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        this.logger = Logger.getLogger(messages[6]);
        if (flags != null) {
            Parameters.flags(new int[4]);
        }
    }

    @Override
    public AsyncMessageConnection<FtpMessage> onConnection(SyncRawConnection rawConnection) throws MessageConnectionHandler.OperationException {
        try {
            controlProtector.protect(rawConnection);
            AsyncMessageConnection<FtpMessage> connection = new AsyncMessageConnectionSyncRawBase<>(rawConnection, CODEC, executor);
            UserSession session = sessionFactory.createSession(connection.localAddress(), connection.remoteAddress(), Protocol.FTP);
            initSession(connection, session);
            setupDataConnection(connection, new TransportAddress(connection.remoteAddress().getHost(), connection.remoteAddress().getPort() - 1));
            sessionLifecycle.onConnectionOpened(session, connection);
            idleService.add(connection);
            sendReply(replies.serviceReady(greeting), connection);
            return connection;
        } catch (TransportAddressException e) {
            logConnectionOpened(rawConnection);
            throw new MessageConnectionHandler.OperationException(e);
        } catch (Throwable e) {
            logConnectionError(rawConnection, e);
            throw new MessageConnectionHandler.OperationException(e);
        }
    }

    @Override
    public void onMessage(MessageConnection<FtpMessage> connection, FtpMessage message) {
        logCommandReceived(connection, message);
        idleService.onActivity(connection);
        try {
            ((FtpCommand) message).accept(this, connection);
        } catch (Throwable e) {
            logCommandError(connection, message, e);
            sendReply(replies.commandUnrecognized(languageOf(connection)), connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<FtpMessage> connection) {
        if (!hasTransfer(connection))
            close(connection);
    }

    @Override
    public void close(MessageConnection<FtpMessage> connection) {
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<FtpMessage> connection) {
        cleanupSession(connection);
        idleService.remove(connection);
        UserSession session = sessionOf(connection);
        sessionLifecycle.onConnectionNotice(session, connection, "");
        finishTransfer(connection);
    }

    @Override
    public void onServerStarted(TransportAddress address) {
        try {
            idleService.start(this);
        } catch (Throwable e) {
            logWarning(e);
        }
    }

    @Override
    public void onServerStopped() {
        idleService.stop();
    }

    @Override
    public void onConnectionIdle(Connection connection) {
        onIdle((MessageConnection<FtpMessage>) connection);
    }

    @Override
    public void handleSyntaxError(MalformedCommand command, MessageConnection<FtpMessage> connection) {
        sendReply(replies.commandSyntaxError(languageOf(connection)), connection);
    }

    @Override
    public void handleUnknownCommand(UnrecognizedCommand command, MessageConnection<FtpMessage> connection) {
        sendReply(replies.commandUnrecognized(languageOf(connection)), connection);
    }

    @Override
    public void handleAbort(AbortCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            finishTransfer(connection);
            sendReply(replies.closingDataConnection(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleAllocate(AccountCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            sendReply(replies.commandSuperfluous(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleAccount(AllocateCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            sendReply(replies.commandSuperfluous(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleStore(AppendCommand command, MessageConnection<FtpMessage> connection) {
        OutputStream sink = null;
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            FtpAttribute.RESTART_POSITION.clear(connection);
            VirtualFile file = session.resolve(command.path);
            sink = session.openOutput(file, file.getSize(), true, true);
            sendReply(replies.fileStatusOk(languageOf(connection)), connection);
            TransferTask task = openDownloadTransfer(connection, session, file, sink);
            FtpAttribute.TRANSFER_OPERATION.set(connection, task);
            submitTransfer(task);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (SpecificOperationException e) {
            sendReply(replies.filenameNotAllowed(languageOf(connection)), connection);
        } catch (WrappedOperationException e) {
            sendReply(replies.actionNotTaken(languageOf(connection)), connection);
        } catch (DataConnectionException e) {
            StreamUtils.closeQuietly(sink);
            sendReply(replies.cantOpenDataConnection(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            StreamUtils.closeQuietly(sink);
            sendReply(replies.fileOperationNotTaken(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleAuth(AuthCommand command, MessageConnection<FtpMessage> connection) {
        try {
            requireEnabled(authEnabled && AuthenticationMechanism.mechanismFor(command.mechanism) != null);
            UserSession session = sessionOf(connection);
            requireDisabled(!session.commandChannelProtected);
            sendReply(replies.securityExchangeComplete(languageOf(connection)), connection);
            dataProtector.protect(((AsyncMessageConnectionSyncRawBase<?>)connection).base());
            session.commandChannelProtected = true;
        } catch (ParameterNotImplementedException e) {
            sendReply(replies.parameterNotImplemented(languageOf(connection)), connection);
        } catch (BadSequenceException e) {
            sendReply(replies.requestDenied(languageOf(connection)), connection);
        } catch (ConnectionProtector.OperationException e) {
            logWarning(e);
            sendReply(replies.serviceNotAvailable(languageOf(connection)), connection);
            close(connection);
        }
    }

    @Override
    public void handleClearCommandChannel(ClearCommandChannelCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireDisabled(session.commandChannelProtected);
            sendReply(replies.commandOk(languageOf(connection)), connection);
            dataProtector.unprotect(((AsyncMessageConnectionSyncRawBase<?>)connection).base());
            session.commandChannelProtected = false;
        } catch (BadSequenceException e) {
            sendReply(replies.requestDenied(languageOf(connection)), connection);
        } catch (Exception e) {
            logWarning(e);
            sendReply(replies.serviceNotAvailable(languageOf(connection)), connection);
            close(connection);
        }
    }

    @Override
    public void handleMakeTime(ChangeToParentCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            session.changeDirectory(VfsPaths.parentDirName());
            sendReply(replies.fileActionOk(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleNoop(ClientCommand command, MessageConnection<FtpMessage> connection) {
        sendReply(replies.commandOk(languageOf(connection)), connection);
    }

    @Override
    public void handleDelete(ChangeDirectoryCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            session.changeDirectory(command.path);
            sendReply(replies.fileActionOk(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleRemoveDirectory(DeleteCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            session.deleteFile(command.path);
            sendReply(replies.fileActionOk(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleProtectionBufferSize(ExtendedPortCommand command, MessageConnection<FtpMessage> connection) {
        try {
            checkAllowed(command);
            requireLoggedIn(sessionOf(connection));
            setupDataConnection(connection, command.address());
            sendReply(replies.commandOk(languageOf(connection)), connection);
        } catch (ParameterNotImplementedException e) {
            sendReply(replies.commandNotImplemented(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.commandSyntaxError(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleExtendedPassive(ExtendedPassiveCommand command, MessageConnection<FtpMessage> connection) {
        try {
            checkAllowed(command);
            requireLoggedIn(sessionOf(connection));
            TransportAddress server = openPassiveConnector(connection);
            String address = PassiveAddressFormat.formatExtended(server.getPort());
            sendReply(replies.enteringPassiveModeExtended(address, languageOf(connection)), connection);
        } catch (ParameterNotImplementedException e) {
            sendReply(replies.commandNotImplemented(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.commandSyntaxError(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleFeatures(FeaturesCommand command, MessageConnection<FtpMessage> connection) {
        List<String> featureList = CollectionUtil.copyToLinkedList(this.dataConnectionType.nonAllowedCommands());
        if (!this.authEnabled) {
            CollectionUtil.addAllTo(featureList, messages[7], messages[5], messages[31], messages[14]);
        }
        sendReply(replies.features(languageOf(connection), featureList.toArray(new String[0])), connection);
    }

    @Override
    public void handleHelp(HelpCommand command, MessageConnection<FtpMessage> connection) {
        String[] flags = FtpAttribute.flags();
        if (command.topic.isEmpty()) {
            sendReply(replies.help(languageOf(connection)), connection);
            if (flags == null) return;
        }
        sendReply(replies.helpFor(command.topic, languageOf(connection)), connection);
    }

    @Override
    public void handleLanguage(LanguageCommand command, MessageConnection<FtpMessage> connection) {
        try {
            String language = command.language.isEmpty() ? defaultLanguage : command.language;
            requireEnabled(replies.supports(language));
            FtpAttribute.LANGUAGE.set(connection, language);
            sendReply(replies.languageOk(language), connection);
        } catch (ParameterNotImplementedException e) {
            sendReply(replies.parameterNotImplemented(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleRetrieve(ListCommand command, MessageConnection<FtpMessage> connection) {
        FileEntries entries = null;
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            ParsedPath path = ParsedPath.parse(command.argument);
            VirtualFile location = session.resolve(path.directory);
            requireExistsOrDirectory(location);
            entries = session.list(location);
            sendReply(replies.fileStatusOk(languageOf(connection)), connection);
            TransferTask task =
                    openListingTransfer(connection, session, location, entries,path.name, asciiTransform);
            FtpAttribute.TRANSFER_OPERATION.set(connection, task);
            submitTransfer(task);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (DataConnectionException e) {
            StreamUtils.closeQuietly(entries);
            sendReply(replies.cantOpenDataConnection(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            StreamUtils.closeQuietly(entries);
            sendReply(replies.fileOperationNotTaken(languageOf(connection)), connection);
        }
    }

    @Override
    public void handlePassiveSet(LongPortCommand command, MessageConnection<FtpMessage> connection) {
        try {
            checkAllowed(command);
            requireLoggedIn(sessionOf(connection));
            setupDataConnection(connection, command.address());
            sendReply(replies.commandOk(languageOf(connection)), connection);
        } catch (ParameterNotImplementedException e) {
            sendReply(replies.commandNotImplemented(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.commandSyntaxError(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleLongPassive(LongPassiveCommand command, MessageConnection<FtpMessage> connection) {
        try {
            checkAllowed(command);
            requireLoggedIn(sessionOf(connection));
            TransportAddress server = openPassiveConnector(connection);
            String host = passiveAddresses.passiveIpFor(connection.localAddress().getHost(), connection.remoteAddress().getHost());
            String address = PassiveAddressFormat.formatLong(new TransportAddress(host, server.getPort()));
            sendReply(replies.enteringPassiveModeLong(address, languageOf(connection)), connection);
        } catch (ParameterNotImplementedException e) {
            sendReply(replies.commandNotImplemented(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.commandSyntaxError(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleRetrieveAlt(NameListCommand command, MessageConnection<FtpMessage> connection) {
        FileEntries entries = null;
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            ParsedPath path = ParsedPath.parse(command.argument);
            VirtualFile location = session.resolve(path.directory);
            requireExistsOrDirectory(location);
            entries = session.list(location);
            sendReply(replies.fileStatusOk(languageOf(connection)), connection);
            TransferTask task = openListingTransfer(connection, session, location, entries,
                    path.name, binaryTransform);
            FtpAttribute.TRANSFER_OPERATION.set(connection, task);
            submitTransfer(task);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (DataConnectionException e) {
            StreamUtils.closeQuietly(entries);
            sendReply(replies.cantOpenDataConnection(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            StreamUtils.closeQuietly(entries);
            sendReply(replies.fileOperationNotTaken(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleOk(NoopCommand command, MessageConnection<FtpMessage> connection) {
        sendReply(replies.commandOk(languageOf(connection)), connection);
    }

    @Override
    public void handleModifiedTime(ModificationTimeCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            VirtualFile location = session.resolve(command.path);
            requireExists(location);
            String timestamp = ModificationTimeFormat.format(location.getLastModified());
            sendReply(replies.fileStatus(timestamp, languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleSetLastModified(ModifyCreationTimeCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            VirtualFile location = session.resolve(command.path);
            requireExists(location);
            session.setModificationTime(location, command.time);
            String timestamp = ModificationTimeFormat.format(command.time);
            sendReply(replies.fileStatus(String.format(messages[30], timestamp, location.getPath()), languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleSetFileTime(ModifyModificationTimeCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            VirtualFile location = session.resolve(command.path);
            requireExists(location);
            session.setModificationTime(location, command.time);
            String timestamp = ModificationTimeFormat.format(command.time);
            sendReply(replies.fileStatus(String.format(messages[32], timestamp, location.getPath()), languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleMakeDirectory(MakeDirectoryCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            VirtualFile location = session.resolve(command.path);
            if (location.canRead()) {
                throw new Exception(messages[21]);
            }
            session.makeDirectory(command.path);
            sendReply(replies.pathnameCreated(location.getPath(), languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleStoreUniqueFile(MachineListDirectoryCommand command, MessageConnection<FtpMessage> connection) {
        FileEntries entries = null;
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            ParsedPath path = ParsedPath.parse(command.argument);
            VirtualFile location = session.resolve(path.directory);
            requireExistsOrDirectory(location);
            entries = session.list(location);
            sendReply(replies.fileStatusOk(languageOf(connection)), connection);
            TransferTask task = openListingTransfer(connection, session, location, entries,path.name, compressedTransform);
            FtpAttribute.TRANSFER_OPERATION.set(connection, task);
            submitTransfer(task);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (DataConnectionException e) {
            StreamUtils.closeQuietly(entries);
            sendReply(replies.cantOpenDataConnection(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            StreamUtils.closeQuietly(entries);
            sendReply(replies.fileOperationNotTaken(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleMachineList(MachineListCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            final VirtualFile location = command.path.isEmpty() ? session.workingDirectory.current() : session.resolve(command.path);
            requireExists(location);
            try (final FileEntries entries = session.describe(location)) {
                FactsEntry gEntry = toListEntry(entries.iterator().next());
                sendReply(replies.mlstOk(gEntry, languageOf(connection)), connection);
            }
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileOperationNotTaken(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleMode(ModeCommand command, MessageConnection<FtpMessage> connection) {
        try {
            requireLoggedIn(sessionOf(connection));
            TransferMode mode = TransferMode.modeFor(command.mode);
            requireEnabled(mode != null);
            FtpAttribute.TRANSFER_MODE.set(connection, mode);
            sendReply(replies.commandOk(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (ParameterNotImplementedException e) {
            sendReply(replies.parameterNotImplemented(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleSuperfluousCommand(OptionsCommand command, MessageConnection<FtpMessage> connection) {
        sendReply(replies.commandSuperfluous(languageOf(connection)), connection);
    }

    @Override
    public void handlePassword(PasswordCommand command, MessageConnection<FtpMessage> connection) {
        UserSession session = sessionOf(connection);
        try {
            String username = FtpAttribute.USERNAME.clear(connection);
            requireDisabled(username != null);
            loginHandler.authenticatePassword(session, new PasswordCredentials(username, command.password), false, true);
            loginHandler.authenticate(session, null, messages[8], true);
            sendReply(replies.loggedIn(languageOf(connection)), connection);
        } catch (BadSequenceException e) {
            sendReply(replies.badSequence(languageOf(connection)), connection);
        } catch (AuthenticationException2 e) {
            sendReply(replies.notLoggedInResetPasswordRequired(languageOf(connection)), connection);
            checkConnectionAllowed(connection, session);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
            checkConnectionAllowed(connection, session);
        }
    }

    @Override
    public void handlePassive(PassiveCommand command, MessageConnection<FtpMessage> connection) {
        try {
            checkAllowed(command);
            requireLoggedIn(sessionOf(connection));
            TransportAddress server = openPassiveConnector(connection);
            String host = passiveAddresses.passiveIpFor(connection.localAddress().getHost(), connection.remoteAddress().getHost());
            String address = PassiveAddressFormat.format(new TransportAddress(host, server.getPort()));
            sendReply(replies.enteringPassiveMode(address, languageOf(connection)), connection);
        } catch (ParameterNotImplementedException e) {
            sendReply(replies.commandNotImplemented(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.commandSyntaxError(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleTypeOk(ProtectionBufferSizeCommand command, MessageConnection<FtpMessage> connection) {
        String[] flags = FtpAttribute.flags();
        if (command.size == 0L) {
            sendReply(replies.commandOk(languageOf(connection)), connection);
            if (flags == null) return;
        }
        sendReply(replies.commandOk(messages[28], languageOf(connection)), connection);
    }

    @Override
    public void handleChangeDir(PortCommand command, MessageConnection<FtpMessage> connection) {
        try {
            checkAllowed(command);
            requireLoggedIn(sessionOf(connection));
            setupDataConnection(connection, command.address());
            sendReply(replies.commandOk(languageOf(connection)), connection);
        } catch (ParameterNotImplementedException e) {
            sendReply(replies.commandNotImplemented(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.commandSyntaxError(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleProtectionLevel(ProtectionLevelCommand command, MessageConnection<FtpMessage> connection) {
        String[] flags = FtpAttribute.flags();
        try{
            UserSession us = sessionOf(connection);
            ProtectionLevel level = ProtectionLevel.levelFor(command.level);
            requireEnabled(level != null);
            if (level == ProtectionLevel.PRIVATE) {
                us.dataChannelProtected = true;
                sendReply(replies.commandOk(languageOf(connection)), connection);
                if (flags == null) return;
            }
            if (level != ProtectionLevel.CLEAR)
                return;
            if (clearAllowed) {
                us.dataChannelProtected = false;
                sendReply(replies.commandOk(languageOf(connection)), connection);
                if (flags == null) return;
            }
            sendReply(replies.requestDenied(languageOf(connection)), connection);
        }catch (ParameterNotImplementedException e){
            sendReply(replies.protectionLevelUnsupported(languageOf(connection)), connection);
        }
    }

    @Override
    public void handlePrintWorkingDirectory(PrintDirectoryCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            String wd = session.workingDirectory.current().getUrl();
            sendReply(
                    replies.pathnameCreated(wd.isEmpty() ? "" : wd, languageOf(connection)),
                    connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleReinitialize(ReinitializeCommand command, MessageConnection<FtpMessage> connection) {
        finishTransfer(connection);
        cleanupSession(connection);
        sendReply(replies.serviceReady(greeting), connection);
    }

    @Override
    public void handleRestart(LongValue command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            FtpAttribute.RESTART_POSITION.set(connection, command.value);
            sendReply(replies.needAdditionalInfo(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleRetrieveFrom(TextValue command, MessageConnection<FtpMessage> connection) {
        InputStream source = null;
        try {
            long restartPosition = restartOffsetOf(connection);
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            VirtualFile file = session.resolve(command.value);
            source = session.openInput(file, restartPosition);
            sendReply(replies.fileStatusOk(languageOf(connection)), connection);
            TransferTask task = openUploadTransfer(connection, session, file, source);
            FtpAttribute.TRANSFER_OPERATION.set(connection, task);
            submitTransfer(task);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (SpecificOperationException e) {
            sendReply(replies.filenameNotAllowed(languageOf(connection)), connection);
        } catch (NamedOperationException e) {
            sendReply(replies.fileOperationNotTakenDlpMatched(languageOf(connection)), connection);
        } catch (TimeoutOperationException e) {
            sendReply(replies.fileOperationNotTakenFileNotIndexed(languageOf(connection)), connection);
        } catch (CauseOperationException e) {
            sendReply(replies.fileOperationNotTakenErrorVerifyingDlp(languageOf(connection)), connection);
        } catch (DataConnectionException e) {
            StreamUtils.closeQuietly(source);
            sendReply(replies.cantOpenDataConnection(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            StreamUtils.closeQuietly(source);
            sendReply(replies.fileOperationNotTaken(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleRenameFrom(OtherTextValue command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            String name = session.resolve(command.value).getUrl();
            FtpAttribute.FILE_TO_RENAME.set(connection, name);
            sendReply(replies.needAdditionalInfo(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleRenameTo(ThirdTextValue command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            String source = FtpAttribute.FILE_TO_RENAME.clear(connection);
            requireDisabled(source != null);
            String target = session.resolve(command.value).getUrl();
            session.rename(source, target);
            sendReply(replies.fileActionOk(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (BadSequenceException e) {
            sendReply(replies.badSequence(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.filenameNotAllowed(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleUnsupported(SiteCommand command, MessageConnection<FtpMessage> connection) {
        sendReply(replies.commandUnrecognized(languageOf(connection)), connection);
    }

    @Override
    public void handleChangePassword(ChangePasswordCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            loginHandler.authenticateByName(
                    session.user.getLogin(),
                    command.currentPassword,
                    command.newPassword,
                    false);
            sendReply(replies.commandOk(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (AuthenticationFailedException e) {
            sendReply(replies.actionNotTakenBadPassword(languageOf(connection)), connection);
        } catch (PasswordNotCompliantException e) {
            sendReply(
                    replies.actionNotTakenPasswordNotCompliant(
                            e.minimumLength,
                            e.minimumDigits,
                            e.minimumLowercase,
                            e.minimumUppercase,
                            e.minimumSpecial,
                            languageOf(connection)),
                    connection);
        } catch (InvalidPasswordChangeTimeException e) {
            sendReply(
                    replies.actionNotTakenInvalidPasswordChangeTime(
                            e.lastChangeTime,
                            e.minimumInterval,
                            languageOf(connection)),
                    connection);
        } catch (PasswordRepeatedException e) {
            sendReply(
                    replies.actionNotTakenPasswordRepeated(
                            e.historySize,
                            languageOf(connection)),
                    connection);
        } catch (PasswordChangeNotAllowedException e) {
            sendReply(
                    replies.actionNotTakenPasswordChangeNotAllowed(
                            languageOf(connection)),
                    connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.actionNotTaken(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleSystemType(SiteZoneCommand command, MessageConnection<FtpMessage> connection) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("");
        sendReply(replies.systemType(dateFormat.format(new Date()),
                languageOf(connection)),
                connection);
    }

    @Override
    public void handleFileSize(SizeCommand command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            VirtualFile file = session.resolve(command.path);
            requireExists(file);
            long size = file.getSize();
            sendReply(replies.fileStatus(Long.toString(size), languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleOptsSuperfluous(StructureMountCommand command, MessageConnection<FtpMessage> connection) {
        try {
            requireLoggedIn(sessionOf(connection));
            sendReply(replies.commandSuperfluous(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleStripedPassive(SinglePortPassiveCommand command, MessageConnection<FtpMessage> connection) {
        try {
            requireLoggedIn(sessionOf(connection));
            TransportAddress server = openPassiveConnector(connection);
            sendReply(replies.enteringPassiveMode(server.getPort(), languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.commandSyntaxError(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleSscn(SscnCommand command, MessageConnection<FtpMessage> connection) {
        String[] flags = FtpAttribute.flags();
        try {
            requireLoggedIn(sessionOf(connection));
            SscnMode mode = SscnMode.modeFor(command.mode);
            if (mode != null) {
                FtpAttribute.SSCN_MODE.set(connection, mode);
            }
            if (mode == null || flags != null) {
                mode = FtpAttribute.SSCN_MODE.of(connection);
            }
            String message = mode == SscnMode.ON ? messages[10] : messages[2];
            sendReply(replies.commandOk(message, languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleNotImplemented(StatusCommand command, MessageConnection<FtpMessage> connection) {
        try {
            requireLoggedIn(sessionOf(connection));
            sendReply(replies.commandNotImplemented(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleStoreFrom(StoreCommand command, MessageConnection<FtpMessage> connection) {
        OutputStream sink = null;
        try {
            long restartPosition = restartOffsetOf(connection);
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            VirtualFile file = session.resolve(command.path);
            sink = session.openOutput(file, restartPosition, true, true);
            sendReply(replies.fileStatusOk(languageOf(connection)), connection);
            TransferTask task = openDownloadTransfer(connection, session, file, sink);
            FtpAttribute.TRANSFER_OPERATION.set(connection, task);
            submitTransfer(task);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (SpecificOperationException e) {
            sendReply(replies.filenameNotAllowed(languageOf(connection)), connection);
        } catch (WrappedOperationException e) {
            sendReply(replies.actionNotTaken(languageOf(connection)), connection);
        } catch (DataConnectionException e) {
            StreamUtils.closeQuietly(sink);
            sendReply(replies.cantOpenDataConnection(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            StreamUtils.closeQuietly(sink);
            sendReply(replies.fileOperationNotTaken(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleStoreUnique(StoreUniqueCommand command, MessageConnection<FtpMessage> connection) {
        OutputStream sink = null;
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            FtpAttribute.RESTART_POSITION.clear(connection);
            VirtualFile file = session.createUniqueFile(session.workingDirectory.current().getUrl(), command.name);
            sink = session.openOutput(file, 0L, true, true);
            sendReply(replies.fileStatusOk(languageOf(connection)), connection);
            TransferTask task = openDownloadTransfer(connection, session, file, sink);
            FtpAttribute.TRANSFER_OPERATION.set(connection, task);
            submitTransfer(task);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (SpecificOperationException e) {
            sendReply(replies.filenameNotAllowed(languageOf(connection)), connection);
        } catch (WrappedOperationException e) {
            sendReply(replies.actionNotTaken(languageOf(connection)), connection);
        } catch (DataConnectionException e) {
            StreamUtils.closeQuietly(sink);
            sendReply(replies.cantOpenDataConnection(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            StreamUtils.closeQuietly(sink);
            sendReply(replies.fileOperationNotTaken(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleStructure(StructureCommand command, MessageConnection<FtpMessage> connection) {
        try {
            requireLoggedIn(sessionOf(connection));
            FileStructure structure = FileStructure.structureFor(command.structure);
            requireEnabled(structure != null);
            FtpAttribute.FILE_STRUCTURE.set(connection, structure);
            sendReply(replies.commandOk(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (ParameterNotImplementedException e) {
            sendReply(replies.parameterNotImplemented(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleSystemTypeFixed(SystemCommand command, MessageConnection<FtpMessage> connection) {
        sendReply(replies.systemType(messages[22], languageOf(connection)), connection);
    }

    @Override
    public void handleType(TypeCommand command, MessageConnection<FtpMessage> connection) {
        try {
            requireLoggedIn(sessionOf(connection));
            RepresentationType representation = RepresentationType.typeFor(command.type);
            requireEnabled(representation != null);
            FtpAttribute.REPRESENTATION_TYPE.set(connection, representation);
            sendReply(replies.commandOk(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (ParameterNotImplementedException e) {
            sendReply(replies.parameterNotImplemented(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleQuit(QuitCommand command, MessageConnection<FtpMessage> connection) {
        finishTransfer(connection);
        sendReply(replies.closingControlConnection(languageOf(connection)), connection);
        AsyncMessageConnectionSyncRawBase<?> asyncConnection = (AsyncMessageConnectionSyncRawBase<?>)connection;
        ConnectionProtector form = dataProtector;
        SyncRawConnection base = asyncConnection.base();
        form.unprotect(base);
        close(connection);
    }

    @Override
    public void handleUser(UserCommand command, MessageConnection<FtpMessage> connection) {
        cleanupSession(connection);
        String[] flags = FtpAttribute.flags();
        UserSession session = sessionOf(connection);
        if (session.commandChannelProtected || loginRequired) {
            FtpAttribute.USERNAME.set(connection, command.username);
            sendReply(replies.needPassword(languageOf(connection)), connection);
            if (flags == null) return;
        }
        sendReply(replies.notLoggedIn(languageOf(connection)), connection);
    }

    @Override
    public void handleCrc32(Crc32Command command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            VirtualFile location = session.resolve(command.path);
            long position = command.offset != null ? command.offset : 0;
            InputStream source = location.openInputStream(position);
            try {
                long length = command.length != null ? command.length : Long.MAX_VALUE;
                byte[] checksum = Checksum.CRC32.of(source, length);
                sendReply(replies.fileActionOk(HexCodec.toHex(checksum, ""), languageOf(connection)), connection);
            } finally {
                StreamUtils.closeQuietly(source);
            }
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleCopyDelegateA(XcupCommand command, MessageConnection<FtpMessage> connection) {
        ChangeToParentCommand delegate = new ChangeToParentCommand();
        delegate.line = command.line;
        handleMakeTime(delegate, connection);
    }

    @Override
    public void handleCopyDelegateB(XcwdCommand command, MessageConnection<FtpMessage> connection) {
        ChangeDirectoryCommand delegate = new ChangeDirectoryCommand(command.path);
        delegate.line = command.line;
        handleDelete(delegate, connection);
    }

    @Override
    public void handleCopyDelegateC(XmkdCommand command, MessageConnection<FtpMessage> connection) {
        MakeDirectoryCommand delegate = new MakeDirectoryCommand(command.path);
        delegate.line = command.line;
        handleMakeDirectory(delegate, connection);
    }

    @Override
    public void handleCopyDelegateD(XpwdCommand command, MessageConnection<FtpMessage> connection) {
        PrintDirectoryCommand delegate = new PrintDirectoryCommand();
        delegate.line = command.line;
        handlePrintWorkingDirectory(delegate, connection);
    }

    @Override
    public void handleCopyDelegateE(XrmdCommand command, MessageConnection<FtpMessage> connection) {
        AltTextValue delegate = new AltTextValue(command.path);
        delegate.line = command.line;
        handleDeleteFile(delegate, connection);
    }

    @Override
    public void handleDeleteFile(AltTextValue command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            session.removeDirectory(command.value, false);
            sendReply(replies.fileActionOk(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void handleMd5(Md5Command command, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            VirtualFile location = session.resolve(command.path);
            long position = command.offset != null ? command.offset : 0;
            InputStream source = location.openInputStream(position);
            try {
                long length = command.length != null ? command.length : Long.MAX_VALUE;
                byte[] checksum = Checksum.MD5.of(source, length);
                sendReply(replies.fileActionOk(HexCodec.toHex(checksum, ""), languageOf(connection)), connection);
            } finally {
                StreamUtils.closeQuietly(source);
            }
        } catch (NotLoggedInException e) {
            sendReply(replies.notLoggedIn(languageOf(connection)), connection);
        } catch (Throwable e) {
            logWarning(e);
            sendReply(replies.fileUnavailable(languageOf(connection)), connection);
        }
    }

    @Override
    public void onCompleted(TransferTask task) {
        FtpAttribute.TRANSFER_OPERATION.clear(task.messageConnection);
        sendReply(
                replies.closingDataConnection(task.location.getPath(), languageOf(task.messageConnection)),
                task.messageConnection);
        releaseTransfer(task);
    }

    @Override
    public void onInterrupted(TransferTask task) {
        FtpAttribute.TRANSFER_OPERATION.clear(task.messageConnection);
        sendReply(replies.transferAborted(languageOf(task.messageConnection)), task.messageConnection);
        releaseTransfer(task);
    }

    @Override
    public void onFailed(TransferTask task, Throwable e) {
        logWarning(e);
        FtpAttribute.TRANSFER_OPERATION.clear(task.messageConnection);
        sendReply(replies.actionAborted(languageOf(task.messageConnection)), task.messageConnection);
        releaseTransfer(task);
    }

    @Override
    public void onAborted(TransferTask task) {
        FtpAttribute.TRANSFER_OPERATION.clear(task.messageConnection);
        sendReply(replies.exceededStorageAllocation(languageOf(task.messageConnection)), task.messageConnection);
        releaseTransfer(task);
    }

    protected void sendReply(FtpReply reply, MessageConnection<FtpMessage> connection) {
        try {
            logReplySent(connection, reply);
            connection.write(reply);
        } catch (Exception e) {
            logError(e);
        }
    }

    protected void initSession(Connection connection, UserSession session) throws OperationFailureException {
        session.commandChannelProtected = sessionDefault;
        session.dataChannelProtected = sessionDefault;
        FtpAttribute.SESSION.set(connection, session);
        FtpAttribute.USERNAME.clear(connection);
        FtpAttribute.LANGUAGE.set(connection, defaultLanguage);
        FtpAttribute.FILE_TO_RENAME.clear(connection);
        FtpAttribute.TRANSFER_MODE.set(connection, TransferMode.STREAM);
        FtpAttribute.FILE_STRUCTURE.set(connection, FileStructure.FILE);
        FtpAttribute.REPRESENTATION_TYPE.set(connection, defaultRepresentationType);
        FtpAttribute.RESTART_POSITION.clear(connection);
        FtpAttribute.SSCN_MODE.set(connection, SscnMode.OFF);
    }

    protected UserSession sessionOf(Connection connection) {
        return FtpAttribute.SESSION.of(connection);
    }

    protected String languageOf(Connection connection) {
        return FtpAttribute.LANGUAGE.of(connection);
    }

    protected long restartOffsetOf(Connection connection) {
        Long position = FtpAttribute.RESTART_POSITION.clear(connection);
        return position != null ? position : 0;
    }

    protected void requireEnabled(boolean condition) throws ParameterNotImplementedException {
        if (!condition)
            throw new ParameterNotImplementedException();
    }

    protected void requireDisabled(boolean condition) throws BadSequenceException {
        if (!condition)
            throw new BadSequenceException();
    }

    protected void checkAllowed(FtpCommand command) throws ParameterNotImplementedException {
        requireEnabled(dataConnectionType.allows(command));
    }

    protected void requireLoggedIn(UserSession session) throws NotLoggedInException {
        if (session.user == null)
            throw new NotLoggedInException();
    }

    protected void requireExists(VirtualFile<?> file) throws Exception {
        if (!file.canRead())
            throw new Exception(String.format(messages[0], file.getPath()));
    }

    protected void requireExistsOrDirectory(VirtualFile<?> file) throws Exception {
        if (!file.exists() && !file.canRead())
            throw new Exception(String.format(messages[20], file.getPath()));
    }

    protected void cleanupSession(MessageConnection<FtpMessage> connection) {
        UserSession session = sessionOf(connection);
        if (session != null)
            session.logout();
        FtpAttribute.USERNAME.clear(connection);
    }

    protected boolean hasTransfer(MessageConnection<FtpMessage> connection) {
        return FtpAttribute.TRANSFER_OPERATION.of(connection) != null;
    }

    protected void finishTransfer(MessageConnection<FtpMessage> connection) {
        TransferTask task = FtpAttribute.TRANSFER_OPERATION.clear(connection);
        if (task != null)
            task.cancel();
        closeDataConnector(connection);
    }

    protected void checkConnectionAllowed(MessageConnection<FtpMessage> connection, UserSession session) {
        try {
            sessionLifecycle.onConnectionClosed(session, connection);
        } catch (Exception e) {
            sendReply(replies.connectionNotAllowed(languageOf(connection)), connection);
            close(connection);
        }
    }

    protected void setupDataConnection(MessageConnection<FtpMessage> connection, TransportAddress remote) throws Exception {
        FtpAttribute.flags();
        if (verifyDataPeer && !NetTools.sameHost(connection.remoteAddress().getHost(), remote.getHost()))
            throw new Exception(messages[19]);
        closeDataConnector(connection);
        ConnectionDescriptor activeConnectionDescriptor = new ConnectionDescriptor(
                new TransportAddress(connection.localAddress().getHost(), connection.localAddress().getPort() - 1),
                remote,
                timeout.toMillis());
        ConnectionDescriptor passiveConnectionDescriptor = new ConnectionDescriptor(
                new TransportAddress(connection.localAddress().getHost(), 0),
                remote,
                timeout.toMillis());
        SocketParameters parameters = new SocketParameters(
                true,
                receiveBufferSize,
                sendBufferSize,
                null,
                tcpNoDelay,
                null,
                null,
                timeout);
        DataConnectorPair connector = new DataConnectorPair(
                new SocketConnector(activeConnectionDescriptor, parameters),
                new SocketConnector(passiveConnectionDescriptor, parameters));
        FtpAttribute.DATA_CONNECTOR.set(connection, connector);
        if (Parameters.flags() != null) {
            FtpAttribute.flags(new String[1]);
        }
    }

    protected TransportAddress openPassiveConnector(MessageConnection<FtpMessage> connection) throws Exception {
        closeDataConnector(connection);
        TransportAddress address = passiveAddresses.allocate();
        SocketParameters parameters = new SocketParameters(
                true,
                receiveBufferSize,
                sendBufferSize,
                null,
                tcpNoDelay,
                null,
                null,
                timeout);
        SocketPassiveConnector connector = SocketPassiveConnector.connectorFor(
                address,
                PASSIVE_BACKLOG,
                timeout,
                parameters);
        FtpAttribute.DATA_CONNECTOR.set(connection, connector);
        return connector.boundAddress();
    }

    protected void closeDataConnector(MessageConnection<FtpMessage> connection) {
        Connector<?> connector = FtpAttribute.DATA_CONNECTOR.clear(connection);
        if (!(connector instanceof PassiveConnector))
            return;
        PassiveConnector passiveConnector = (PassiveConnector)connector;
        passiveConnector.close();
        passiveAddresses.release(passiveConnector.boundAddress().getPort());
    }

    protected TransferTask openListingTransfer(MessageConnection<FtpMessage> connection,
                                               UserSession session,
                                               VirtualFile<?> source,
                                               FileEntries entries,
                                               NamePattern searchFilter,
                                               EntryFormatter formatter) throws Exception {
        SyncRawConnection base = null;
        try {
            base = openDataConnection(connection, session, source, false);
            TransferMode mode = FtpAttribute.TRANSFER_MODE.of(connection);
            InputStream input = new SyncRawConnection.ConnectionInputStream(base);
            OutputStream output = new SyncRawConnection.ConnectionOutputStream(base);
            output = bufferOutput(output);
            output = encodeOutput(output, mode);
            return new ListingTask(
                    connection,
                    base,
                    input,
                    output,
                    session,
                    source,
                    entries,
                    searchFilter,
                    formatter,
                    charset,
                    this);
        } catch (Connector.OperationException e) {
            logWarning(e);
            notifyConnectionError(connection, e);
            throw new DataConnectionException();
        } catch (Exception e) {
            logWarning(e);
            closeConnection(base, messages[16], false);
            throw new DataConnectionException();
        }
    }

    protected TransferTask openDownloadTransfer(MessageConnection<FtpMessage> connection,
                                                UserSession session,
                                                VirtualFile<?> target,
                                                OutputStream targetStream) throws Exception {
        SyncRawConnection base = null;
        try {
            base = openDataConnection(connection, session, target, true);
            TransferMode mode = FtpAttribute.TRANSFER_MODE.of(connection);
            InputStream input = new SyncRawConnection.ConnectionInputStream(base);
            input = bufferInput(input);
            input = decodeInput(input, mode);
            OutputStream output = new SyncRawConnection.ConnectionOutputStream(base);
            targetStream = bufferOutput(targetStream);
            RepresentationType representation = FtpAttribute.REPRESENTATION_TYPE.of(connection);
            if (representation == RepresentationType.IMAGE || fallbackCharset == null)
                return new DownloadTask(
                        connection,
                        base,
                        input,
                        output,
                        session,
                        target,
                        targetStream,
                        IO_BUFFER_SIZE,
                        this);
            else
                return new TextDownloadOperation(
                        connection,
                        base,
                        input,
                        output,
                        session,
                        target,
                        targetStream,
                        fallbackCharset,
                        charset,
                        IO_BUFFER_SIZE,
                        this);
        } catch (Connector.OperationException e) {
            logWarning(e);
            notifyConnectionError(connection, e);
            throw new DataConnectionException();
        } catch (Exception e) {
            logWarning(e);
            closeConnection(base, messages[12], true);
            throw new DataConnectionException();
        }
    }

    protected TransferTask openUploadTransfer(MessageConnection<FtpMessage> connection,
                                              UserSession session,
                                              VirtualFile<?> target,
                                              InputStream targetStream) throws Exception {
        SyncRawConnection base = null;
        try {
            base = openDataConnection(connection, session, target, false);
            TransferMode mode = FtpAttribute.TRANSFER_MODE.of(connection);
            InputStream input = new SyncRawConnection.ConnectionInputStream(base);
            OutputStream output = new SyncRawConnection.ConnectionOutputStream(base);
            output = bufferOutput(output);
            output = encodeOutput(output, mode);
            targetStream = bufferInput(targetStream);
            RepresentationType representation = FtpAttribute.REPRESENTATION_TYPE.of(connection);
            if (representation == RepresentationType.IMAGE || fallbackCharset == null)
                return new UploadTask2(
                        connection,
                        base,
                        input,
                        output,
                        session,
                        target,
                        targetStream,
                        IO_BUFFER_SIZE,
                        this);
            else
                return new TextTransferTask(
                        connection,
                        base,
                        input,
                        output,
                        session,
                        target,
                        targetStream,
                        fallbackCharset,
                        charset,
                        IO_BUFFER_SIZE,
                        this);
        } catch (Connector.OperationException e) {
            logWarning(e);
            notifyConnectionError(connection, e);
            throw new DataConnectionException();
        } catch (Exception e) {
            logWarning(e);
            closeConnection(base, messages[16], false);
            throw new DataConnectionException();
        }
    }

    protected void submitTransfer(TransferTask task) {
        executor.submit(task);
    }

    protected SyncRawConnection openDataConnection(MessageConnection<FtpMessage> connection,
                                                   UserSession session,
                                                   VirtualFile<?> location,
                                                   boolean download) throws Exception {
        Connector<?> connector = FtpAttribute.DATA_CONNECTOR.of(connection);
        SyncRawConnection base = (SyncRawConnection)connector.connect();
        logFileEvent(base, location);
        checkDataPeer(base, connection, connector);
        bridgeConnections(base, connection, session);
        sessionLifecycle.onAuthenticationAttempt(session, base, location.getPath(), download);
        FtpAttribute.SESSION.set(base, session);
        return base;
    }

    protected void notifyConnectionError(Connection connection, Throwable e) {
        UserSession session = sessionOf(connection);
        Connector<?> connector = FtpAttribute.DATA_CONNECTOR.of(connection);
        TransportAddress serverAddress =
                connector instanceof SocketPassiveConnector ? ((SocketPassiveConnector)connector).boundAddress() : null;
        TransportAddress clientAddress =
                connector instanceof DataConnectorPair ? ((DataConnectorPair)connector).remoteAddress() : null;
        sessionLifecycle.onConnectionError(session, connection, serverAddress, clientAddress, e);
    }

    protected void checkDataPeer(SyncRawConnection base,
                                 MessageConnection<FtpMessage> connection,
                                 Connector<?> connector) throws Exception {
        if (verifyDataHost && connector instanceof PassiveConnector &&
                !NetTools.sameHost(connection.remoteAddress().getHost(), base.remoteAddress().getHost()))
            throw new Exception(messages[17]);
    }

    protected void bridgeConnections(Connection rawConnection,
                                     Connection messageConnection,
                                     UserSession session) throws Exception {
        if (session.dataChannelProtected) {
            SscnMode mode = FtpAttribute.SSCN_MODE.of(messageConnection);
            dataSecurityHandler.onConnectionsBridged(
                    rawConnection,
                    ((AsyncMessageConnectionSyncRawBase<?>)messageConnection).base(),
                    mode == SscnMode.ON);
        }
    }

    protected void closeConnection(Connection connection, String message, boolean completed) {
        if (connection == null)
            return;
        dataSecurityHandler.onConnectionClosed(connection);
        connection.close();
        UserSession session = sessionOf(connection);
        sessionLifecycle.onAuthenticationResult(session, connection, message, completed);
        logDisconnect(connection);
    }

    protected void releaseTransfer(TransferTask task) {
        StreamUtils.closeQuietly(task.input);
        StreamUtils.closeQuietly(task.output);
        logRestartOffset(task.rawConnection, task.getBytesTransferred());
        closeConnection(
                task.rawConnection,
                "",
                task instanceof DownloadTask || task instanceof TextDownloadOperation);
    }

    protected InputStream bufferInput(InputStream input) {
        return new BufferedInputStream(input, STREAM_BUFFER_SIZE);
    }

    protected OutputStream bufferOutput(OutputStream output) {
        return new BufferedOutputStream(output, STREAM_BUFFER_SIZE);
    }

    protected InputStream decodeInput(InputStream input, TransferMode mode) {
        return mode == TransferMode.DEFLATE ? new InflaterInputStream(input) : input;
    }

    protected OutputStream encodeOutput(OutputStream output, TransferMode mode) {
        return mode == TransferMode.DEFLATE ? new DeflatingOutputStream(output, null) : output;
    }

    protected Logger loggerFor(Connection connection) {
        Logger connectionLogger = Connection.Attribute.LOGGER.of(connection);
        return connectionLogger != null ? connectionLogger : logger;
    }

    protected void logConnectionOpened(Connection connection) {
        Logger logger = loggerFor(connection);
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(messages[9], connection.localAddress(), connection.remoteAddress()));
    }

    protected void logConnectionError(Connection connection, Throwable e) {
        Logger logger = loggerFor(connection);
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[24], connection.localAddress(), connection.remoteAddress()), e);
    }

    protected void logCommandReceived(Connection connection, FtpMessage command) {
        Logger logger = loggerFor(connection);
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(messages[23], connection.localAddress(), connection.remoteAddress(), command));
    }

    protected void logCommandError(Connection connection, FtpMessage command, Throwable e) {
        Logger logger = loggerFor(connection);
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[18], connection.localAddress(), connection.remoteAddress(), command), e);
    }

    protected void logReplySent(Connection connection, FtpMessage reply) {
        Logger logger = loggerFor(connection);
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(messages[4], connection.localAddress(), connection.remoteAddress(), reply));
    }

    protected void logFileEvent(Connection connection, VirtualFile<?> file) {
        Logger logger = loggerFor(connection);
        if (logger.isLoggable(Level.FINE)) {
            String location = file.getPath();
            if (location.isEmpty())
                location = "";
            logger.log(Level.FINE, String.format(messages[15], connection.localAddress(), connection.remoteAddress(), location));
        }
    }

    protected void logRestartOffset(Connection connection, long offset) {
        Logger logger = loggerFor(connection);
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(messages[11], offset, connection.localAddress(), connection.remoteAddress()));
    }

    protected void logDisconnect(Connection connection) {
        Logger logger = loggerFor(connection);
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(messages[13], connection.localAddress(), connection.remoteAddress()));
    }

    protected void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[25], e);
    }

    protected void logWarning(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[1], e);
    }
}

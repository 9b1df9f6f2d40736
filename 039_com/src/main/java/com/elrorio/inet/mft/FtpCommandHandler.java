package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.AborCommand;
import com.elrorio.inet.ftp.AborCommandHandler;
import com.elrorio.inet.ftp.AcctCommand;
import com.elrorio.inet.ftp.AcctCommandHandler;
import com.elrorio.inet.ftp.AdatCommand;
import com.elrorio.inet.ftp.AdatCommandHandler;
import com.elrorio.inet.ftp.AppeCommand;
import com.elrorio.inet.ftp.AppeCommandHandler;
import com.elrorio.inet.ftp.AuthCommand;
import com.elrorio.inet.ftp.AuthCommandHandler;
import com.elrorio.inet.ftp.AuthenticationMechanism;
import com.elrorio.inet.ftp.CccCommand;
import com.elrorio.inet.ftp.CccCommandHandler;
import com.elrorio.inet.ftp.CdupCommand;
import com.elrorio.inet.ftp.CdupCommandHandler;
import com.elrorio.inet.ftp.Checksum;
import com.elrorio.inet.ftp.ClntCommand;
import com.elrorio.inet.ftp.ClntCommandHandler;
import com.elrorio.inet.ftp.CodecFactory2;
import com.elrorio.inet.ftp.CommandParser;
import com.elrorio.inet.ftp.CommandReplyCodec;
import com.elrorio.inet.ftp.CwdCommand;
import com.elrorio.inet.ftp.CwdCommandHandler;
import com.elrorio.inet.ftp.DataConnectionType;
import com.elrorio.inet.ftp.DeleCommand;
import com.elrorio.inet.ftp.DeleCommandHandler;
import com.elrorio.inet.ftp.EprtCommand;
import com.elrorio.inet.ftp.EprtCommandHandler;
import com.elrorio.inet.ftp.EpsvCommand;
import com.elrorio.inet.ftp.EpsvCommandHandler;
import com.elrorio.inet.ftp.FeatCommand;
import com.elrorio.inet.ftp.FeatCommandHandler;
import com.elrorio.util.FileEntry;
import com.elrorio.inet.ftp.FileStructure;
import com.elrorio.inet.ftp.FtpCommand;
import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.ftp.FtpReply;
import com.elrorio.inet.ftp.FtpReplyCodec;
import com.elrorio.inet.ftp.FtpTimeFormat;
import com.elrorio.inet.ftp.HelpCommand;
import com.elrorio.inet.ftp.HelpCommandHandler;
import com.elrorio.inet.ftp.InvalidCommand;
import com.elrorio.inet.ftp.InvalidCommandHandler;
import com.elrorio.inet.ftp.LangCommand;
import com.elrorio.inet.ftp.LangCommandHandler;
import com.elrorio.inet.ftp.ListCommand;
import com.elrorio.inet.ftp.ListCommandHandler;
import com.elrorio.inet.ftp.LprtCommand;
import com.elrorio.inet.ftp.LprtCommandHandler;
import com.elrorio.inet.ftp.LpsvCommand;
import com.elrorio.inet.ftp.LpsvCommandHandler;
import com.elrorio.inet.ftp.MdtmCommand;
import com.elrorio.inet.ftp.MdtmCommandHandler;
import com.elrorio.inet.ftp.MfctCommand;
import com.elrorio.inet.ftp.MfctCommandHandler;
import com.elrorio.inet.ftp.MfmtCommand;
import com.elrorio.inet.ftp.MfmtCommandHandler;
import com.elrorio.inet.ftp.MkdCommand;
import com.elrorio.inet.ftp.MkdCommandHandler;
import com.elrorio.inet.ftp.MlsdCommand;
import com.elrorio.inet.ftp.MlsdCommandHandler;
import com.elrorio.inet.ftp.MlstCommand;
import com.elrorio.inet.ftp.MlstCommandHandler;
import com.elrorio.inet.ftp.ModeCommand;
import com.elrorio.inet.ftp.ModeCommandHandler;
import com.elrorio.inet.ftp.NlstCommand;
import com.elrorio.inet.ftp.NlstCommandHandler;
import com.elrorio.inet.ftp.NoopCommand;
import com.elrorio.inet.ftp.NoopCommandHandler;
import com.elrorio.inet.ftp.OptsCommand;
import com.elrorio.inet.ftp.OptsCommandHandler;
import com.elrorio.inet.ftp.PassCommand;
import com.elrorio.inet.ftp.PassCommandHandler;
import com.elrorio.inet.ftp.PassiveAddressRepository;
import com.elrorio.inet.ftp.PassiveReplyFormat;
import com.elrorio.inet.ftp.PasvCommand;
import com.elrorio.inet.ftp.PasvCommandHandler;
import com.elrorio.inet.ftp.PbszCommand;
import com.elrorio.inet.ftp.PbszCommandHandler;
import com.elrorio.inet.ftp.PortCommand;
import com.elrorio.inet.ftp.PortCommandHandler;
import com.elrorio.inet.ftp.ProtCommand;
import com.elrorio.inet.ftp.ProtCommandHandler;
import com.elrorio.inet.ftp.ProtectionLevel;
import com.elrorio.inet.ftp.PwdCommand;
import com.elrorio.inet.ftp.PwdCommandHandler;
import com.elrorio.inet.ftp.QuitCommand;
import com.elrorio.inet.ftp.QuitCommandHandler;
import com.elrorio.inet.ftp.ReinCommand;
import com.elrorio.inet.ftp.ReinCommandHandler;
import com.elrorio.inet.ftp.ReplyFactory;
import com.elrorio.inet.ftp.RepresentationType;
import com.elrorio.inet.ftp.RestCommand;
import com.elrorio.inet.ftp.RestCommandHandler;
import com.elrorio.inet.ftp.RetrCommand;
import com.elrorio.inet.ftp.RetrCommandHandler;
import com.elrorio.inet.ftp.RmdCommand;
import com.elrorio.inet.ftp.RmdCommandHandler;
import com.elrorio.inet.ftp.RnfrCommand;
import com.elrorio.inet.ftp.RnfrCommandHandler;
import com.elrorio.inet.ftp.RntoCommand;
import com.elrorio.inet.ftp.RntoCommandHandler;
import com.elrorio.inet.ftp.SiteChangePasswordCommand;
import com.elrorio.inet.ftp.SiteChangePasswordCommandHandler;
import com.elrorio.inet.ftp.SiteCommand;
import com.elrorio.inet.ftp.SiteCommandHandler;
import com.elrorio.inet.ftp.SiteTimeCommand;
import com.elrorio.inet.ftp.SiteTimeCommandHandler;
import com.elrorio.inet.ftp.SizeCommand;
import com.elrorio.inet.ftp.SizeCommandHandler;
import com.elrorio.inet.ftp.SmntCommand;
import com.elrorio.inet.ftp.SmntCommandHandler;
import com.elrorio.inet.ftp.SpsvCommand;
import com.elrorio.inet.ftp.SpsvCommandHandler;
import com.elrorio.inet.ftp.SscnCommand;
import com.elrorio.inet.ftp.SscnCommandHandler;
import com.elrorio.inet.ftp.SscnMode;
import com.elrorio.inet.ftp.StatCommand;
import com.elrorio.inet.ftp.StatCommandHandler;
import com.elrorio.inet.ftp.StorCommand;
import com.elrorio.inet.ftp.StorCommandHandler;
import com.elrorio.inet.ftp.StouCommand;
import com.elrorio.inet.ftp.StouCommandHandler;
import com.elrorio.inet.ftp.StruCommand;
import com.elrorio.inet.ftp.StruCommandHandler;
import com.elrorio.inet.ftp.SystCommand;
import com.elrorio.inet.ftp.SystCommandHandler;
import com.elrorio.inet.ftp.TransferMode;
import com.elrorio.inet.ftp.TypeCommand;
import com.elrorio.inet.ftp.TypeCommandHandler;
import com.elrorio.inet.ftp.UnrecognizedCommand;
import com.elrorio.inet.ftp.UnrecognizedCommandHandler;
import com.elrorio.inet.ftp.UserCommand;
import com.elrorio.inet.ftp.UserCommandHandler;
import com.elrorio.inet.ftp.XcrcCommand;
import com.elrorio.inet.ftp.XcrcCommandHandler;
import com.elrorio.inet.ftp.XcupCommand;
import com.elrorio.inet.ftp.XcupCommandHandler;
import com.elrorio.inet.ftp.XcwdCommand;
import com.elrorio.inet.ftp.XcwdCommandHandler;
import com.elrorio.inet.ftp.Xmd5Command;
import com.elrorio.inet.ftp.Xmd5CommandHandler;
import com.elrorio.inet.ftp.XmkdCommand;
import com.elrorio.inet.ftp.XmkdCommandHandler;
import com.elrorio.inet.ftp.XpwdCommand;
import com.elrorio.inet.ftp.XpwdCommandHandler;
import com.elrorio.inet.ftp.XrmdCommand;
import com.elrorio.inet.ftp.XrmdCommandHandler;
import com.elrorio.inet.mft.operation.AftpAuthException;
import com.elrorio.inet.mft.operation.AftpLoginException;
import com.elrorio.inet.mft.operation.AftpOperationException;
import com.elrorio.inet.mft.operation.AftpOptionsException;
import com.elrorio.inet.mft.operation.AftpRangeException;
import com.elrorio.inet.mft.operation.AftpReplyException;
import com.elrorio.inet.mft.operation.AuthenticationHandler;
import com.elrorio.inet.mft.operation.BaseOperationException;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.ConnectionRegistry;
import com.elrorio.inet.mft.operation.DetailedOperationException;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.operation.GenericOperationException;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.operation.ValidationException;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.operation.WriteOperationException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.FileInfo;
import com.elrorio.util.HexCodec;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.WildcardPattern;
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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

import static com.elrorio.util.Parameters.assertNotNull;

public class FtpCommandHandler implements MessageConnectionHandler<SyncRawConnection, FtpCommand>, ConnectionIdleService.Listener, InvalidCommandHandler, UnrecognizedCommandHandler, AborCommandHandler, AcctCommandHandler, AdatCommandHandler, AppeCommandHandler, AuthCommandHandler, CccCommandHandler, CdupCommandHandler, ClntCommandHandler, CwdCommandHandler, DeleCommandHandler, EprtCommandHandler, EpsvCommandHandler, FeatCommandHandler, HelpCommandHandler, LangCommandHandler, ListCommandHandler, LprtCommandHandler, LpsvCommandHandler, MdtmCommandHandler, MfctCommandHandler, MfmtCommandHandler, MkdCommandHandler, MlsdCommandHandler, MlstCommandHandler, ModeCommandHandler, NlstCommandHandler, NoopCommandHandler, OptsCommandHandler, PassCommandHandler, PasvCommandHandler, PbszCommandHandler, PortCommandHandler, ProtCommandHandler, PwdCommandHandler, QuitCommandHandler, ReinCommandHandler, RestCommandHandler, RetrCommandHandler, RmdCommandHandler, RnfrCommandHandler, RntoCommandHandler, SiteCommandHandler, SiteChangePasswordCommandHandler, SiteTimeCommandHandler, SizeCommandHandler, SmntCommandHandler, SpsvCommandHandler, SscnCommandHandler, StatCommandHandler, StorCommandHandler, StouCommandHandler, StruCommandHandler, SystCommandHandler, TypeCommandHandler, UserCommandHandler, XcrcCommandHandler, Xmd5CommandHandler, XcupCommandHandler, XcwdCommandHandler, XmkdCommandHandler, XpwdCommandHandler, XrmdCommandHandler, TransferListener {
    
    private static final DataCodec<FtpCommand> codec;
    private static final String contextKey;
    
    private static final StringFormatter retrieveStrategy;
    private static final StringFormatter storeStrategy;
    private static final StringFormatter appendStrategy;
    
    private static final int transferBufferSize = 1024;
    private static final int bufferedStreamSize = 8 * 1024;
    
    private static final int passiveBacklog = 5;
    
    private static FileEntry toFileEntry(FileInfo entry) {
        boolean folder = entry.type() == 'd';
        return new FileEntry(entry.name(), entry.size(), entry.lastModified(), entry.lastModified(), null, folder && "".equals(entry.name()) ? strings[31] : folder ? strings[24] : strings[25], null, entry.isReadable(), entry.isReadable(), entry.isReadable(), entry.isWritable(), entry.isReadable(), entry.isWritable(), entry.isReadable(), entry.isReadable(), entry.isWritable(), entry.isReadable(), null, null, null, Collections.emptyMap());
    }
    
    private final String serverHost;
    private final ConnectionIdleService idleService;

    private final ConnectionRegistry connectionRegistry;
    private final AuthenticationHandler authenticator;
    private final FileSystemOperations fileOperations;
    
    private final ConnectionProtector controlProtector;
    private final ConnectionProtector dataProtector;
    private final ConnectionListener passiveCleaner;
    private final PassiveAddressRepository passiveAddresses;

    private final boolean tlsEnabled;
    private final boolean loggedInByDefault;
    private final boolean allowUnauthenticatedUser;
    private final boolean clearDataAllowed;
    private final DataConnectionType dataConnectionType;
    private final Time timeout;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private final boolean checkPassiveHost;
    private final boolean checkActiveHost;

    private final ReplyFactory replies;
    private final String language;
    private final RepresentationType defaultRepresentationType;
    private final Charset charset;
    private final Charset fallbackCharset;
    private final ExecutorService executor;
    private final Logger logger;
    
    public FtpCommandHandler(String serverHost, ConnectionIdleService idleService, ConnectionRegistry connectionRegistry, AuthenticationHandler authenticator, FileSystemOperations fileOperations, ConnectionProtector controlProtector, ConnectionProtector dataProtector, ConnectionListener passiveCleaner, PassiveAddressRepository passiveAddresses, boolean tlsEnabled, boolean loggedInByDefault, boolean allowUnauthenticatedUser, boolean clearDataAllowed, DataConnectionType dataConnectionType, Time timeout, Integer receiveBufferSize, Integer sendBufferSize, boolean checkPassiveHost, boolean checkActiveHost, ReplyFactory replies, String language, RepresentationType defaultRepresentationType, Charset charset, Charset fallbackCharset, ExecutorService executor) {
        assertNotNull(serverHost);
        this.serverHost = serverHost;

        assertNotNull(idleService);
        this.idleService = idleService;

        assertNotNull(connectionRegistry);
        this.connectionRegistry = connectionRegistry;
        
        assertNotNull(authenticator);
        this.authenticator = authenticator;

        assertNotNull(fileOperations);
        this.fileOperations = fileOperations;

        assertNotNull(controlProtector);
        this.controlProtector = controlProtector;

        assertNotNull(dataProtector);
        this.dataProtector = dataProtector;

        assertNotNull(passiveCleaner);
        this.passiveCleaner = passiveCleaner;

        assertNotNull(passiveAddresses);
        this.passiveAddresses = passiveAddresses;

        this.tlsEnabled = tlsEnabled;
        this.loggedInByDefault = loggedInByDefault;
        this.allowUnauthenticatedUser = allowUnauthenticatedUser;
        this.clearDataAllowed = clearDataAllowed;

        assertNotNull(dataConnectionType);
        this.dataConnectionType = dataConnectionType;

        assertNotNull(timeout);
        this.timeout = timeout;

        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        this.checkPassiveHost = checkPassiveHost;
        this.checkActiveHost = checkActiveHost;

        assertNotNull(replies);
        this.replies = replies;

        assertNotNull(language);
        this.language = language;

        assertNotNull(defaultRepresentationType);
        this.defaultRepresentationType = defaultRepresentationType;

        assertNotNull(charset);
        this.charset = charset;
        this.fallbackCharset = fallbackCharset;

        assertNotNull(executor);
        this.executor = executor;

        this.logger = Logger.getLogger(strings[0]);
    }
    
    @Override
    public AsyncMessageConnection<FtpCommand> onConnection(SyncRawConnection connection) throws MessageConnectionHandler.OperationException {
        AsyncMessageConnection<FtpCommand> session;
        
        try {
            controlProtector.protect(connection);
            session = new AsyncMessageConnectionSyncRawBase<>(connection, FtpCommandHandler.codec, executor);

            ClientSession2 operationContext = fileOperations.openSession(session.localAddress(), session.remoteAddress());
            initSession(session, operationContext);
            openActivePort(session, new TransportAddress(session.remoteAddress().getHost(), session.remoteAddress().getPort() - 1));
            
            connectionRegistry.connectionOpened(session, operationContext.name);
            idleService.add(session);
            sendReply(replies.serviceReady(serverHost), session);
        } catch (GenericOperationException e) {
            logConnectionOpened(connection);
            throw new MessageConnectionHandler.OperationException(e);
        } catch (Throwable e) {
            logConnectionError(connection, e);
            throw new MessageConnectionHandler.OperationException(e);
        }
        
        return session;
    }
    
    @Override
    public void onMessage(MessageConnection<FtpCommand> session, FtpCommand message) {
        logCommand(session, message);
        idleService.onActivity(session);
        ClientSession2 operationContext = getOperationContext(session);
        fileOperations.addListener(operationContext, message);
        
        try {
            ((FtpMessage) message).accept(this, session);
        } catch (Throwable e) {
            logCommandError(session, message, e);
            sendReply(replies.commandUnrecognized(getLanguage(session)), session);
        }
    }
    
    @Override
    public void onIdle(MessageConnection<FtpCommand> session) {
        if (!hasTransfer(session)) {
            close(session);
        }
    }
    
    @Override
    public void close(MessageConnection<FtpCommand> session) {
        session.close();
    }
    
    @Override
    public void onClosed(MessageConnection<FtpCommand> session) {
        cleanupSession(session);
        idleService.remove(session);
        ClientSession2 context = getOperationContext(session);
        connectionRegistry.connectionClosed(session, context != null ? context.name : "", context != null && context.account != null ? context.account.getLogin() : "", "");
        abortTransfer(session);
    }
    
    @Override
    public void onServerStarted(TransportAddress layout) {
        try {
            idleService.start(this);
        } catch (Throwable ignored) {
        }
    }
    
    @Override
    public void onServerStopped() {
        idleService.stop();
    }
    
    @Override
    public void onConnectionIdle(Connection connection) {
        onIdle((MessageConnection) connection);
    }
    
    @Override
    public void handleSyntaxError(InvalidCommand command, MessageConnection<FtpCommand> session) {
        sendReply(replies.commandSyntaxError(getLanguage(session)), session);
    }
    
    @Override
    public void handleUnrecognized(UnrecognizedCommand command, MessageConnection<FtpCommand> session) {
        sendReply(replies.commandUnrecognized(getLanguage(session)), session);
    }
    
    @Override
    public void handleAbort(AborCommand command, MessageConnection<FtpCommand> session) {
        try {
            requireLogin(getOperationContext(session));
            abortTransfer(session);
            sendReply(replies.closingDataConnection(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleAccount(AcctCommand command, MessageConnection<FtpCommand> session) {
        try {
            requireLogin(getOperationContext(session));
            sendReply(replies.commandSuperfluous(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleAdat(AdatCommand command, MessageConnection<FtpCommand> session) {
        try {
            requireLogin(getOperationContext(session));
            sendReply(replies.commandSuperfluous(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleStore(AppeCommand command, MessageConnection<FtpCommand> session) {
        OutputStream out = null;
        
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            ConnectionAttribute.RESTART_POSITION.clear(session);
            
            VirtualFile file = fileOperations.getFile(context, command.path);
            long restartPosition = file.size();
            out = fileOperations.openOutputStream(context, file, restartPosition, true, true);
            
            sendReply(replies.fileStatusOk(getLanguage(session)), session);
            AbstractMftTask task = createDownloadTask(session, context, file, out);
            ConnectionAttribute.TRANSFER_OPERATION.set(session, task);
            submitTransfer(task);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (ValidationException e) {
            sendReply(replies.filenameNotAllowed(getLanguage(session)), session);
        } catch (TaggedOperationException e) {
            sendReply(replies.actionNotTaken(getLanguage(session)), session);
        } catch (DataConnectionException e) {
            StreamUtils.closeQuietly(out);
            sendReply(replies.cantOpenDataConnection(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            StreamUtils.closeQuietly(out);
            sendReply(replies.fileOperationNotTaken(getLanguage(session)), session);            
        }
    }
    
    @Override
    public void handleAuth(AuthCommand command, MessageConnection<FtpCommand> session) {
        try {
            
            requireCondition(tlsEnabled && AuthenticationMechanism.mechanismFor(command.mechanism) != null);
            ClientSession2 context = getOperationContext(session);
            requireSequence(!context.authenticated);
            
            sendReply(replies.securityExchangeComplete(getLanguage(session)), session);
            dataProtector.protect(((AsyncMessageConnectionSyncRawBase) session).base());
            context.authenticated = true;
        } catch (UnsupportedParameterException e) {
            sendReply(replies.parameterNotImplemented(getLanguage(session)), session);
        } catch (ConfigurationException2 e) {
            sendReply(replies.requestDenied(getLanguage(session)), session);
        } catch (ConnectionProtector.OperationException e) {
            logTransferError(e);
            sendReply(replies.serviceNotAvailable(getLanguage(session)), session);
            close(session);
        }
    }
    
    @Override
    public void handleClearCommandChannel(CccCommand command, MessageConnection<FtpCommand> session) {
        try {
            
            ClientSession2 context = getOperationContext(session);
            requireSequence(context.authenticated);
            
            sendReply(replies.commandOk(getLanguage(session)), session);
            dataProtector.unprotect(((AsyncMessageConnectionSyncRawBase) session).base());
            context.authenticated = false;
        } catch (ConfigurationException2 e) {
            sendReply(replies.requestDenied(getLanguage(session)), session);
        } catch (Exception e) {
            logTransferError(e);
            sendReply(replies.serviceNotAvailable(getLanguage(session)), session);
            close(session);
        }
    }
    
    @Override
    public void handleDelete(CdupCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            fileOperations.findFolder(context, PathUtils.getParentDir());

            sendReply(replies.fileActionOk(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleNoop(ClntCommand command, MessageConnection<FtpCommand> session) {
        sendReply(replies.commandOk(getLanguage(session)), session);
    }
    
    @Override
    public void handleRemoveFile(CwdCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            fileOperations.findFolder(context, command.path);

            sendReply(replies.fileActionOk(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }     
    }
    
    @Override
    public void handleRemoveDirectory(DeleCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            fileOperations.getFolder(context, command.path);
            sendReply(replies.fileActionOk(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }     
    }
    
    @Override
    public void handleEpsv(EprtCommand command, MessageConnection<FtpCommand> session) {
        try {
            checkAllowed(command);
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            openActivePort(session, command.address());
            sendReply(replies.commandOk(getLanguage(session)), session);
        } catch (UnsupportedParameterException e) {
            sendReply(replies.commandNotImplemented(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.commandSyntaxError(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleExtendedPassive(EpsvCommand command, MessageConnection<FtpCommand> session) {
        try {
            checkAllowed(command);
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            TransportAddress address = openPassiveConnector(session);
            String port = PassiveReplyFormat.extended(address.getPort());
            sendReply(replies.enteringPassiveModeExtended(port, getLanguage(session)), session);
        } catch (UnsupportedParameterException e) {
            sendReply(replies.commandNotImplemented(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.commandSyntaxError(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleFeatures(FeatCommand command, MessageConnection<FtpCommand> session) {
        List<String> features = CollectionUtil.copyToLinkedList(dataConnectionType.nonAllowedCommands());
        if (!tlsEnabled) {
            CollectionUtil.appendAll(features, new String[]{strings[5], strings[10], strings[19], strings[16]});
        }
        sendReply(replies.features(getLanguage(session), features.toArray(new String[0])), session);
    }
    
    @Override
    public void handleHelp(HelpCommand command, MessageConnection<FtpCommand> session) {
        if (command.topic.isEmpty()) {
            sendReply(replies.help(getLanguage(session)), session);
        } else {
            sendReply(replies.helpFor(command.topic, getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleLanguage(LangCommand command, MessageConnection<FtpCommand> session) {
        try {
            String language = command.language.isEmpty() ? this.language : command.language;
            requireCondition(replies.supports(language));
            ConnectionAttribute.LANGUAGE.set(session, language);
            sendReply(replies.languageOk(language), session);
        } catch (UnsupportedParameterException e) {
            sendReply(replies.parameterNotImplemented(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleRetrieve(ListCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            FilePath path = FilePath.parse(command.path);
            VirtualFile linkFile = fileOperations.getFile(context, path.directory);
            requireFileOrDirectory(linkFile);
            
            FileEntryCursor linkInfo = fileOperations.getLinkInfo(context, linkFile);
            sendReply(replies.fileStatusOk(getLanguage(session)), session);
            AbstractMftTask task = createListingTask(session, context, linkFile, linkInfo, path.fileName, retrieveStrategy);
            ConnectionAttribute.TRANSFER_OPERATION.set(session, task);
            submitTransfer(task);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (DataConnectionException e) {
            sendReply(replies.cantOpenDataConnection(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileOperationNotTaken(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleMode(LprtCommand command, MessageConnection<FtpCommand> session) {
        try {
            checkAllowed(command);
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            openActivePort(session, command.address());
            sendReply(replies.commandOk(getLanguage(session)), session);
        } catch (UnsupportedParameterException e) {
            sendReply(replies.commandNotImplemented(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.commandSyntaxError(getLanguage(session)), session);
        }
    } 
    
    @Override
    public void handleLongPassive(LpsvCommand command, MessageConnection<FtpCommand> session) {
        try {
            checkAllowed(command);
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            TransportAddress address = openPassiveConnector(session);
            String host = passiveAddresses.passiveIpFor(session.localAddress().getHost(), session.remoteAddress().getHost());
            String message = PassiveReplyFormat.longFormat(new TransportAddress(host, address.getPort()));
            
            sendReply(replies.enteringPassiveModeLong(message, getLanguage(session)), session);
        } catch (UnsupportedParameterException e) {
            sendReply(replies.commandNotImplemented(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.commandSyntaxError(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleFileStatus(MdtmCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            VirtualFile filePath = fileOperations.getFile(context, command.path);
            requireExistingEntry(filePath);
            String timestamp = FtpTimeFormat.format(filePath.lastModified());
            sendReply(replies.fileStatus(timestamp, getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }        
    }
    
    @Override
    public void handleSetModifiedTime(MfctCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            VirtualFile parent = fileOperations.getFile(context, command.path);
            requireExistingEntry(parent);
            
            fileOperations.getFileAt(context, parent, command.time);
            String timestamp = FtpTimeFormat.format(command.time);
            sendReply(replies.fileStatus(String.format(strings[17], timestamp, parent.path()), getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }   
    }
    
    @Override
    public void handleModifiedTime(MfmtCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            VirtualFile parent = fileOperations.getFile(context, command.path);
            requireExistingEntry(parent);
            
            fileOperations.getFileAt(context, parent, command.time);
            String timestamp = FtpTimeFormat.format(command.time);
            sendReply(replies.fileStatus(String.format(strings[2], timestamp, parent.path()), getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }   
    }

    @Override
    public void handleMakeDirectory(MkdCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);

            VirtualFile rootFolder = fileOperations.getFile(context, command.path);
            if (rootFolder.exists()) {
                throw new Exception(strings[8]);
            }
            
            fileOperations.findFile(context, command.path);
            sendReply(replies.pathnameCreated(rootFolder.path(), getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleAppend(MlsdCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            FilePath path = FilePath.parse(command.path);
            VirtualFile linkFile = fileOperations.getFile(context, path.directory);
            requireFileOrDirectory(linkFile);

            FileEntryCursor linkInfo = fileOperations.getLinkInfo(context, linkFile);
            sendReply(replies.fileStatusOk(getLanguage(session)), session);
            AbstractMftTask task = createListingTask(session, context, linkFile, linkInfo, path.fileName, appendStrategy);
            ConnectionAttribute.TRANSFER_OPERATION.set(session, task);
            submitTransfer(task);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (DataConnectionException e) {
            sendReply(replies.cantOpenDataConnection(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileOperationNotTaken(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleMlst(MlstCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            VirtualFile file = command.path.isEmpty() ? context.rootFolder.currentFolder() : fileOperations.getFile(context, command.path);
            requireExistingEntry(file);
            
            try (FileEntryCursor entry = fileOperations.findFileAt(context, file)) {
                FileEntry info = toFileEntry((FileInfo) entry.iterator().next());
                sendReply(replies.mlstOk(info, getLanguage(session)), session);
            }
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileOperationNotTaken(getLanguage(session)), session);
        }   
    }
    
    @Override
    public void handleTransferMode(ModeCommand command, MessageConnection<FtpCommand> session) {
        try {
            requireLogin(getOperationContext(session));
            TransferMode mode = TransferMode.modeFor(command.mode);
            requireCondition(mode != null);
            ConnectionAttribute.TRANSFER_MODE.set(session, mode);
            sendReply(replies.commandOk(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (UnsupportedParameterException e) {
            sendReply(replies.parameterNotImplemented(getLanguage(session)), session);
        }            
    }
    
    @Override
    public void handleStoreAlt(NlstCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            FilePath path = FilePath.parse(command.path);
            VirtualFile linkFile = fileOperations.getFile(context, path.directory);
            requireFileOrDirectory(linkFile);
            
            FileEntryCursor linkInfo = fileOperations.getLinkInfo(context, linkFile);
            sendReply(replies.fileStatusOk(getLanguage(session)), session);
            AbstractMftTask task = createListingTask(session, context, linkFile, linkInfo, path.fileName, storeStrategy);
            ConnectionAttribute.TRANSFER_OPERATION.set(session, task);
            submitTransfer(task);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (DataConnectionException e) {
            sendReply(replies.cantOpenDataConnection(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileOperationNotTaken(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleNoopCommand(NoopCommand command, MessageConnection<FtpCommand> session) {
        sendReply(replies.commandOk(getLanguage(session)), session);
    }
    
    @Override
    public void handleUnusedCommand(OptsCommand command, MessageConnection<FtpCommand> session) {
        sendReply(replies.commandSuperfluous(getLanguage(session)), session);
    }
    
    @Override
    public void handlePass(PassCommand command, MessageConnection<FtpCommand> session) {
        try {
            String login = (String) ConnectionAttribute.USERNAME.clear(session);
            requireSequence(login != null);
            ClientSession2 context = getOperationContext(session);
            authenticator.authenticatePassword(context, new PasswordCredentials(login, command.password), false);
            authenticator.authenticate(context, (AuthenticationCredentials) null, strings[4], true);
            sendReply(replies.loggedIn(getLanguage(session)), session);

        } catch (ConfigurationException2 e) {
            sendReply(replies.badSequence(getLanguage(session)), session);
        } catch (AftpLoginException e) {
            sendReply(replies.notLoggedInResetPasswordRequired(getLanguage(session)), session);
            checkConnectionAllowed(session);            
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
            checkConnectionAllowed(session);
        }
    }
    
    @Override
    public void handlePassive(PasvCommand command, MessageConnection<FtpCommand> session) {
        try {
            checkAllowed(command);
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            TransportAddress address = openPassiveConnector(session);
            String host = passiveAddresses.passiveIpFor(session.localAddress().getHost(), session.remoteAddress().getHost());
            String message = PassiveReplyFormat.standard(new TransportAddress(host, address.getPort()));
            
            sendReply(replies.enteringPassiveMode(message, getLanguage(session)), session);
        } catch (UnsupportedParameterException e) {
            sendReply(replies.commandNotImplemented(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.commandSyntaxError(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handlePwd(PbszCommand command, MessageConnection<FtpCommand> session) {
        if (command.size == 0) {
            sendReply(replies.commandOk(getLanguage(session)), session);
        } else {
            sendReply(replies.commandOk(strings[23], getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleQuit(PortCommand command, MessageConnection<FtpCommand> session) {
        try {
            checkAllowed(command);
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            openActivePort(session, command.address());
            sendReply(replies.commandOk(getLanguage(session)), session);
        } catch (UnsupportedParameterException e) {
            sendReply(replies.commandNotImplemented(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.commandSyntaxError(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleProtectionLevel(ProtCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            ProtectionLevel level = ProtectionLevel.levelFor(command.level);
            requireCondition(level != null);
            
            if (level == ProtectionLevel.PRIVATE) {
                context.secure = true;
                sendReply(replies.commandOk(getLanguage(session)), session);
            } else if (level == ProtectionLevel.CLEAR) {
                if (clearDataAllowed) {
                    context.secure = false;
                    sendReply(replies.commandOk(getLanguage(session)), session);
                } else {
                    sendReply(replies.requestDenied(getLanguage(session)), session);
                }
            }
        } catch (UnsupportedParameterException e) {
            sendReply(replies.protectionLevelUnsupported(getLanguage(session)), session);
        } 
    }
    
    @Override
    public void handleCwdUp(PwdCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            String rootPath = context.rootFolder.currentFolder().path();
            sendReply(replies.pathnameCreated(rootPath.isEmpty() ? "" : rootPath, getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleReinitialize(ReinCommand command, MessageConnection<FtpCommand> session) {
        abortTransfer(session);
        cleanupSession(session);
        sendReply(replies.serviceReady(serverHost), session);
    }
    
    @Override
    public void handleRestart(RestCommand command, MessageConnection<FtpCommand> session) {
        try {
            requireLogin(getOperationContext(session));
            ConnectionAttribute.RESTART_POSITION.set(session, command.position);
            sendReply(replies.needAdditionalInfo(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } 
    }
    
    @Override
    public void handleRetrieveRestart(RetrCommand command, MessageConnection<FtpCommand> session) {
        InputStream in = null;
        
        try {
            long restartPosition = getRestartPosition(session);
            
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            VirtualFile file = fileOperations.getFile(context, command.path);
            in = fileOperations.openInputStream(context, file, restartPosition);
            sendReply(replies.fileStatusOk(getLanguage(session)), session);
            AbstractMftTask task = createUploadTask(session, context, file, in);
            ConnectionAttribute.TRANSFER_OPERATION.set(session, task);
            submitTransfer(task);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (ValidationException e) {
            sendReply(replies.filenameNotAllowed(getLanguage(session)), session);
        } catch (DetailedOperationException e) {
            sendReply(replies.fileOperationNotTakenDlpMatched(getLanguage(session)), session);
        } catch (WriteOperationException e) {
            sendReply(replies.fileOperationNotTakenFileNotIndexed(getLanguage(session)), session);
        } catch (WrappedOperationException e) {
            sendReply(replies.fileOperationNotTakenErrorVerifyingDlp(getLanguage(session)), session);
        } catch (DataConnectionException e) {
            StreamUtils.closeQuietly(in);
            sendReply(replies.cantOpenDataConnection(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            StreamUtils.closeQuietly(in);
            sendReply(replies.fileOperationNotTaken(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleRemoveDir(RmdCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            fileOperations.findOrCreateFile(context, command.path, false);
            sendReply(replies.fileActionOk(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }
    }
            
    @Override
    public void handleRenameFrom(RnfrCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            VirtualFile file = fileOperations.getFile(context, command.path);
            ConnectionAttribute.FILE_TO_RENAME.set(session, file.path());
            sendReply(replies.needAdditionalInfo(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleRenameTo(RntoCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            String fileToRename = (String) ConnectionAttribute.FILE_TO_RENAME.clear(session);
            requireSequence(fileToRename != null);
            
            VirtualFile file = fileOperations.getFile(context, command.path);
            fileOperations.createFileWithName(context, fileToRename, file.path());
            
            sendReply(replies.fileActionOk(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (ConfigurationException2 e) {
            sendReply(replies.badSequence(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.filenameNotAllowed(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleUnsupported(SiteCommand command, MessageConnection<FtpCommand> session) {
        sendReply(replies.commandUnrecognized(getLanguage(session)), session);
    }
    
    @Override
    public void handleSite(SiteChangePasswordCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            authenticator.authenticateLogin(context, command.oldPassword, command.newPassword, false);
            
            sendReply(replies.commandOk(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (AftpAuthException e) {
            sendReply(replies.actionNotTakenBadPassword(getLanguage(session)), session);
        } catch (AftpOptionsException e) {
            sendReply(replies.actionNotTakenPasswordNotCompliant(e.minimumLength, e.minimumUppercase, e.minimumLowercase, e.minimumDigits, e.minimumSpecial, getLanguage(session)), session);   
        } catch (AftpRangeException e) {
            sendReply(replies.actionNotTakenInvalidPasswordChangeTime(e.minimumInterval, e.nextChangeTime, getLanguage(session)), session);
        } catch (AftpReplyException e) {
            sendReply(replies.actionNotTakenPasswordRepeated(e.historySize, getLanguage(session)), session);
        } catch (AftpOperationException e) {
            sendReply(replies.actionNotTakenPasswordChangeNotAllowed(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.actionNotTaken(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleSystemType(SiteTimeCommand command, MessageConnection<FtpCommand> session) {
        sendReply(replies.systemType(new SimpleDateFormat("").format(new Date()), getLanguage(session)), session);
    }
    
    @Override
    public void handleSize(SizeCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            VirtualFile linkFile = fileOperations.getFile(context, command.path);
            requireExistingEntry(linkFile);

            long position = linkFile.size();
            sendReply(replies.fileStatus(Long.toString(position), getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleStatusUnused(SmntCommand command, MessageConnection<FtpCommand> session) {
        try {
            requireLogin(getOperationContext(session));
            sendReply(replies.commandSuperfluous(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handlePassiveShort(SpsvCommand command, MessageConnection<FtpCommand> session) {
        try {
            requireLogin(getOperationContext(session));
            TransportAddress address = openPassiveConnector(session);
            sendReply(replies.enteringPassiveMode(address.getPort(), getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.commandSyntaxError(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleSscn(SscnCommand command, MessageConnection<FtpCommand> session) {
        try {
            requireLogin(getOperationContext(session));
            
            SscnMode command2 = SscnMode.modeFor(command.mode);
            if (command2 != null) {
                ConnectionAttribute.SSCN_MODE.set(session, command2);
            } else {
                command2 = (SscnMode) ConnectionAttribute.SSCN_MODE.of(session);
            }

            String message = command2 == SscnMode.ON 
                    ? strings[6]
                    : strings[14];
            
            sendReply(replies.commandOk(message, getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } 
    }

    @Override
    public void handleStatusNotImplemented(StatCommand command, MessageConnection<FtpCommand> session) {
        try {
            requireLogin(getOperationContext(session));
            sendReply(replies.commandNotImplemented(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleStoreUnique(StorCommand command, MessageConnection<FtpCommand> session) {
        OutputStream out = null;
        
        try {
            long restartPosition = getRestartPosition(session);
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            VirtualFile file = fileOperations.getFile(context, command.path);
            out = fileOperations.openOutputStream(context, file, restartPosition, true, true);
            
            sendReply(replies.fileStatusOk(getLanguage(session)), session);
            AbstractMftTask task = createDownloadTask(session, context, file, out);
            ConnectionAttribute.TRANSFER_OPERATION.set(session, task);
            submitTransfer(task);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (ValidationException e) {
            sendReply(replies.filenameNotAllowed(getLanguage(session)), session);
        } catch (TaggedOperationException e) {
            sendReply(replies.actionNotTaken(getLanguage(session)), session);
        } catch (DataConnectionException e) {
            StreamUtils.closeQuietly(out);
            sendReply(replies.cantOpenDataConnection(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            StreamUtils.closeQuietly(out);
            sendReply(replies.fileOperationNotTaken(getLanguage(session)), session);            
        }
    }
    
    @Override
    public void handleStoreUniqueNamed(StouCommand command, MessageConnection<FtpCommand> session) {
        OutputStream out = null;
        
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            ConnectionAttribute.RESTART_POSITION.clear(session);
            
            VirtualFile rootFolder = fileOperations.getFileInFolder(context, context.rootFolder.currentFolder().path(), command.name);
            out = fileOperations.openOutputStream(context, rootFolder, 0, true, true);
            
            sendReply(replies.fileStatusOk(getLanguage(session)), session);
            AbstractMftTask task = createDownloadTask(session, context, rootFolder, out);
            ConnectionAttribute.TRANSFER_OPERATION.set(session, task);
            submitTransfer(task);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (ValidationException e) {
            sendReply(replies.filenameNotAllowed(getLanguage(session)), session);
        } catch (TaggedOperationException e) {
            sendReply(replies.actionNotTaken(getLanguage(session)), session);
        } catch (DataConnectionException e) {
            StreamUtils.closeQuietly(out);
            sendReply(replies.cantOpenDataConnection(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            StreamUtils.closeQuietly(out);
            sendReply(replies.fileOperationNotTaken(getLanguage(session)), session);            
        }        
    }
    
    @Override
    public void handleStructure(StruCommand command, MessageConnection<FtpCommand> session) {
        try {
            requireLogin(getOperationContext(session));
            FileStructure structure = FileStructure.structureFor(command.structure);
            requireCondition(structure != null);
            ConnectionAttribute.FILE_STRUCTURE.set(session, structure);
            sendReply(replies.commandOk(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (UnsupportedParameterException e) {
            sendReply(replies.parameterNotImplemented(getLanguage(session)), session);
        } 
    }
    
    @Override
    public void handleSystemTypeAlt(SystCommand command, MessageConnection<FtpCommand> session) {
        sendReply(replies.systemType(strings[18], getLanguage(session)), session);
    }
    
    @Override
    public void handleType(TypeCommand command, MessageConnection<FtpCommand> session) {        
        try {
            requireLogin(getOperationContext(session));
            RepresentationType representationType = RepresentationType.typeFor(command.type);
            requireCondition(representationType != null);
            ConnectionAttribute.REPRESENTATION_TYPE.set(session, representationType);
            sendReply(replies.commandOk(getLanguage(session)), session);
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (UnsupportedParameterException e) {
            sendReply(replies.parameterNotImplemented(getLanguage(session)), session);
        } 
    }
    
    @Override
    public void handleCloseControl(QuitCommand command, MessageConnection<FtpCommand> session) {
        abortTransfer(session);
        sendReply(replies.closingControlConnection(getLanguage(session)), session);
        dataProtector.unprotect(((AsyncMessageConnectionSyncRawBase) session).base());
        close(session);
    }
    
    @Override
    public void handleUser(UserCommand command, MessageConnection<FtpCommand> session) {
        cleanupSession(session);
        ClientSession2 context = getOperationContext(session);
        if (context.authenticated || allowUnauthenticatedUser) {
            ConnectionAttribute.USERNAME.set(session, command.username);
            sendReply(replies.needPassword(getLanguage(session)), session);
        } else {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleChecksumCrc32(XcrcCommand command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            VirtualFile rootFolder = fileOperations.getFile(context, command.path);
            long position = command.offset != null ? command.offset : 0;

            InputStream stream = rootFolder.openStream(position);
            try {
                byte[] checksum = Checksum.CRC32.of(stream, command.length != null ? command.length : Long.MAX_VALUE);
                sendReply(replies.fileActionOk(HexCodec.encode(checksum, ""), getLanguage(session)), session);
            } finally {
                StreamUtils.closeQuietly(stream);
            }
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleDeleteAlt(XcupCommand command, MessageConnection<FtpCommand> session) {
        CdupCommand command2 = new CdupCommand();
        command2.line = command.line;
        handleDelete(command2, session);
    }
    
    @Override
    public void handleRemoveFileAlt(XcwdCommand command, MessageConnection<FtpCommand> session) {
        CwdCommand command2 = new CwdCommand(command.path);
        command2.line = command.line;
        handleRemoveFile(command2, session);
    }
    
    @Override
    public void handleChecksumMd5(Xmd5Command command, MessageConnection<FtpCommand> session) {
        try {
            ClientSession2 context = getOperationContext(session);
            requireLogin(context);
            
            VirtualFile rootFolder = fileOperations.getFile(context, command.path);
            long position = command.offset != null ? command.offset : 0;

            InputStream stream = rootFolder.openStream(position);
            try {
                byte[] checksum = Checksum.MD5.of(stream, command.length != null ? command.length : Long.MAX_VALUE);
                sendReply(replies.fileActionOk(HexCodec.encode(checksum, ""), getLanguage(session)), session);
            } finally {
                StreamUtils.closeQuietly(stream);
            }
        } catch (KeyException e) {
            sendReply(replies.notLoggedIn(getLanguage(session)), session);
        } catch (Throwable e) {
            logTransferError(e);
            sendReply(replies.fileUnavailable(getLanguage(session)), session);
        }
    }
    
    @Override
    public void handleMakeDirectoryAlt(XmkdCommand command, MessageConnection<FtpCommand> session) {
        MkdCommand command2 = new MkdCommand(command.path);
        command2.line = command.line;
        handleMakeDirectory(command2, session);
    }
    
    @Override
    public void handleCwdUpAlt(XpwdCommand command, MessageConnection<FtpCommand> session) {
        PwdCommand command2 = new PwdCommand();
        command2.line = command.line;
        handleCwdUp(command2, session);        
    }
    
    @Override
    public void handleRemoveDirAlt(XrmdCommand command, MessageConnection<FtpCommand> session) {
        RmdCommand command2 = new RmdCommand(command.path);
        command2.line = command.line;
        handleRemoveDir(command2, session);        
    }
    
    @Override
    public void onComplete(AbstractMftTask task) {
        ConnectionAttribute.TRANSFER_OPERATION.clear(task.messageConnection);
        sendReply(replies.closingDataConnection(task.fileSystem.path(), getLanguage(task.messageConnection)), task.messageConnection);
        releaseTransfer(task);
    }
    
    @Override
    public void onInterrupted(AbstractMftTask task) {
        ConnectionAttribute.TRANSFER_OPERATION.clear(task.messageConnection);
        sendReply(replies.transferAborted(getLanguage(task.messageConnection)), task.messageConnection);
        releaseTransfer(task);
    }
    
    @Override
    public void onFailure(AbstractMftTask task, Throwable error) {
        logTransferError(error);
        ConnectionAttribute.TRANSFER_OPERATION.clear(task.messageConnection);
        sendReply(replies.actionAborted(getLanguage(task.messageConnection)), task.messageConnection);
        releaseTransfer(task);
    }
    
    @Override
    public void onAborted(AbstractMftTask task) {
        ConnectionAttribute.TRANSFER_OPERATION.clear(task.messageConnection);
        sendReply(replies.exceededStorageAllocation(getLanguage(task.messageConnection)), task.messageConnection);
        releaseTransfer(task);
    }
    
    private void sendReply(FtpReply reply, MessageConnection<FtpCommand> session) {
        try {
            logResponse(session, reply);
            session.write(reply);

            ClientSession2 context = getOperationContext(session);
            fileOperations.removeListener(context, reply);
        } catch (Exception e) {
            logError(e);
        }
    }
    
    private void initSession(Connection session, ClientSession2 context) throws BaseOperationException {
        context.authenticated = loggedInByDefault;
        context.secure = loggedInByDefault;
        
        ConnectionAttribute.OPERATION_CONTEXT.set(session, context);
        ConnectionAttribute.USERNAME.clear(session);
        ConnectionAttribute.LANGUAGE.set(session, language);
        ConnectionAttribute.FILE_TO_RENAME.clear(session);
        ConnectionAttribute.TRANSFER_MODE.set(session, TransferMode.STREAM);
        ConnectionAttribute.FILE_STRUCTURE.set(session, FileStructure.FILE);
        ConnectionAttribute.REPRESENTATION_TYPE.set(session, defaultRepresentationType);
        ConnectionAttribute.RESTART_POSITION.clear(session);
        ConnectionAttribute.SSCN_MODE.set(session, SscnMode.OFF);
    }
    
    private ClientSession2 getOperationContext(Connection session) {
        return (ClientSession2) ConnectionAttribute.OPERATION_CONTEXT.of(session);
    }
    
    private String getLanguage(Connection session) {
        return (String) ConnectionAttribute.LANGUAGE.of(session);
    }
    
    private long getRestartPosition(Connection session) {
        Long position = (Long) ConnectionAttribute.RESTART_POSITION.clear(session);
        return position != null ? position : 0;
    }

    private void requireCondition(boolean condition) throws UnsupportedParameterException {
        if (!condition) {
            throw new UnsupportedParameterException(null);
        }
    }
    
    private void requireSequence(boolean condition) throws ConfigurationException2 {
        if (!condition) {
            throw new ConfigurationException2(null);
        }
    }
    
    private void checkAllowed(FtpMessage command) throws UnsupportedParameterException {
        requireCondition(dataConnectionType.allows(command));
    }

    private void requireLogin(ClientSession2 context) throws KeyException {
        if (context.account == null) {
            throw new KeyException(null);
        }
    }

    private void requireExistingEntry(VirtualFile entry) throws Exception {
        if (!entry.exists()) {
            throw new Exception(String.format(strings[13], entry.path()));
        }
    }
    
    private void requireFileOrDirectory(VirtualFile linkFile) throws Exception {
        if (!linkFile.isRoot() && !linkFile.exists()) {
            throw new Exception(String.format(strings[12], linkFile.path()));
        }             
    }
    
    private void cleanupSession(MessageConnection<FtpCommand> session) {
        ClientSession2 context = getOperationContext(session);
        authenticator.logout(context);
        context.clearSessionState();
        ConnectionAttribute.USERNAME.clear(session);
    }
    
    private boolean hasTransfer(MessageConnection<FtpCommand> session) {
        return ConnectionAttribute.TRANSFER_OPERATION.of(session) != null;
    }
    
    private void abortTransfer(MessageConnection<FtpCommand> session) {
        AbstractMftTask task = (AbstractMftTask) ConnectionAttribute.TRANSFER_OPERATION.clear(session);
        if (task != null) {
            task.stop();
        }

        closeDataConnector(session);
    }
    
    private void checkConnectionAllowed(MessageConnection<FtpCommand> session) {
        try {
            connectionRegistry.checkAllowed(session);
        } catch (Exception e) {
            sendReply(replies.connectionNotAllowed(getLanguage(session)), session);
            close(session);
        }
    }
    
    private void openActivePort(MessageConnection<FtpCommand> session, TransportAddress address) throws Exception {
        if (checkActiveHost && !NetTools.sameHost(session.remoteAddress().getHost(), address.getHost())) {
            throw new Exception(strings[9]);
        }

        closeDataConnector(session);
        
        ConnectionDescriptor localLayout = new ConnectionDescriptor(new TransportAddress(session.localAddress().getHost(), session.localAddress().getPort() - 1), address, timeout.toMillis());
        ConnectionDescriptor remoteLayout = new ConnectionDescriptor(new TransportAddress(session.localAddress().getHost(), 0), address, timeout.toMillis());
        SocketParameters parameters = new SocketParameters(true, receiveBufferSize, sendBufferSize, null, null, null, null, timeout); 
        FallbackConnector dataConnector = new FallbackConnector(new SocketConnector(localLayout, parameters), new SocketConnector(remoteLayout, parameters));

        ConnectionAttribute.DATA_CONNECTOR.set(session, dataConnector);
    }
    
    private TransportAddress openPassiveConnector(MessageConnection<FtpCommand> session) throws Exception {
        closeDataConnector(session);
        
        TransportAddress address = passiveAddresses.allocate();
        SocketParameters parameters = new SocketParameters(true, receiveBufferSize, sendBufferSize, null, null, null, null, timeout);
        PassiveConnector dataConnector = SocketPassiveConnector.connectorFor(address, passiveBacklog, timeout, parameters);

        ConnectionAttribute.DATA_CONNECTOR.set(session, dataConnector);
        return dataConnector.boundAddress();
    }
    
    private void closeDataConnector(MessageConnection<FtpCommand> session) {
        Connector dataConnector = (Connector) ConnectionAttribute.DATA_CONNECTOR.clear(session);
        if (dataConnector instanceof PassiveConnector) {
            PassiveConnector passiveDataConnector = (PassiveConnector) dataConnector;
            passiveDataConnector.close();
            passiveAddresses.release(passiveDataConnector.boundAddress().getPort());
        }
    }
    
    private AbstractMftTask createListingTask(MessageConnection<FtpCommand> session, ClientSession2 context, VirtualFile file, FileEntryCursor linkInfo, WildcardPattern filter, StringFormatter formatter) throws Exception {
        SyncRawConnection dataSession = null;

        try {
            dataSession = openDataConnection(session, context, file, false);
            
            TransferMode format = (TransferMode) ConnectionAttribute.TRANSFER_MODE.of(session);
            InputStream input = new SyncRawConnection.ConnectionInputStream(dataSession);
            OutputStream output = encodeOutput(bufferOutput(new SyncRawConnection.ConnectionOutputStream(dataSession)), format);
            
            return new DirectoryListingTask(session, dataSession, input, output, fileOperations, context, file, linkInfo, filter, formatter, charset, this);
        } catch (Connector.OperationException e) {
            logTransferError(e);
            reportDataFailure(session, e);
            throw new DataConnectionException(null);
        } catch (Exception e) {
            logTransferError(e);
            releaseConnection(dataSession, strings[26], false);
            throw new DataConnectionException(null);
        }
    }
    
    private AbstractMftTask createDownloadTask(MessageConnection<FtpCommand> session, ClientSession2 context, VirtualFile file, OutputStream out) throws Exception {
        SyncRawConnection dataSession = null;

        try {
            dataSession = openDataConnection(session, context, file, true);
            
            TransferMode mode = (TransferMode) ConnectionAttribute.TRANSFER_MODE.of(session);
            InputStream input = decodeInput(bufferInput(new SyncRawConnection.ConnectionInputStream(dataSession)), mode);
            OutputStream output = new SyncRawConnection.ConnectionOutputStream(dataSession);
            out = bufferOutput(out);
            RepresentationType type = (RepresentationType) ConnectionAttribute.REPRESENTATION_TYPE.of(session);
            
            if (type == RepresentationType.IMAGE || fallbackCharset == null) {
                return new StreamDownloadTask(session, dataSession, input, output, fileOperations, context, file, out, transferBufferSize, this);
            } else {
                return new TextDownloadTask(session, dataSession, input, output, fileOperations, context, file, out, fallbackCharset, charset, transferBufferSize, this);
            }
        } catch (Connector.OperationException e) {
            logTransferError(e);
            reportDataFailure(session, e);
            throw new DataConnectionException(null);
        } catch (Exception e) {
            logTransferError(e);
            releaseConnection(dataSession, strings[30], true);
            throw new DataConnectionException(null);
        }
    }
    
    private AbstractMftTask createUploadTask(MessageConnection<FtpCommand> session, ClientSession2 context, VirtualFile file, InputStream in) throws Exception {
        SyncRawConnection dataSession = null;

        try {
            dataSession = openDataConnection(session, context, file, false);
            
            TransferMode mode = (TransferMode) ConnectionAttribute.TRANSFER_MODE.of(session);
            InputStream input = new SyncRawConnection.ConnectionInputStream(dataSession);
            OutputStream output = encodeOutput(bufferOutput(new SyncRawConnection.ConnectionOutputStream(dataSession)), mode);
            in = bufferInput(in);
            RepresentationType type = (RepresentationType) ConnectionAttribute.REPRESENTATION_TYPE.of(session);
            
            if (type == RepresentationType.IMAGE || fallbackCharset == null) {
                return new StreamUploadTask(session, dataSession, input, output, fileOperations, context, file, in, transferBufferSize, this);
            } else {
                return new TextUploadTask(session, dataSession, input, output, fileOperations, context, file, in, fallbackCharset, charset, transferBufferSize, this);
            }
        } catch (Connector.OperationException e) {
            logTransferError(e);
            reportDataFailure(session, e);
            throw new DataConnectionException(null);
        } catch (Exception e) {
            logTransferError(e);
            releaseConnection(dataSession, strings[30], false);
            throw new DataConnectionException(null);
        }        
    }
    
    private void submitTransfer(AbstractMftTask task) {
        executor.submit(task);
    }
    
    private SyncRawConnection openDataConnection(MessageConnection<FtpCommand> session, ClientSession2 context, VirtualFile file, boolean write) throws Exception {
        Connector connector = (Connector) ConnectionAttribute.DATA_CONNECTOR.of(session);
        SyncRawConnection rawConnection = (SyncRawConnection) connector.connect();
        
        logTransferFile(rawConnection, file);
        verifyPassiveHost(rawConnection, session, connector);
        applySscnMode(rawConnection, session, context);
        connectionRegistry.dataConnectionOpened(rawConnection, context.name, context.account.getLogin(), file.path(), write);
        ConnectionAttribute.OPERATION_CONTEXT.set(rawConnection, context);
        
        return rawConnection;
    } 
    
    private void reportDataFailure(Connection session, Throwable error) {
        Connector dataConnector = (Connector) ConnectionAttribute.DATA_CONNECTOR.of(session);
        TransportAddress localAddress = dataConnector instanceof SocketPassiveConnector ? ((SocketPassiveConnector) dataConnector).boundAddress() : null;
        TransportAddress remoteAddress = dataConnector instanceof FallbackConnector ? ((FallbackConnector) dataConnector).address() : null;
        connectionRegistry.dataConnectionFailed(session, localAddress, remoteAddress, error);
    }
    
    private void verifyPassiveHost(SyncRawConnection rawConnection, MessageConnection<FtpCommand> session, Connector dataConnector) throws Exception {
        if (checkPassiveHost && dataConnector instanceof PassiveConnector && !NetTools.sameHost(session.remoteAddress().getHost(), rawConnection.remoteAddress().getHost())) {
            throw new Exception(strings[29]);
        }
    }

    private void applySscnMode(Connection rawConnection, Connection session, ClientSession2 context) throws Exception {
        if (context.secure) {
            SscnMode mode = (SscnMode) ConnectionAttribute.SSCN_MODE.of(session);
            passiveCleaner.handlePair(rawConnection, session, mode == SscnMode.ON);
        }
    }
    
    private void releaseConnection(Connection session, String errorMessage, boolean b) {
        if (session != null) {
            passiveCleaner.handle(session);
            session.close();

            ClientSession2 context = getOperationContext(session);
            connectionRegistry.dataConnectionClosed(session, context != null ? context.name : "", context != null && context.account != null ? context.account.getLogin() : "", errorMessage, b);
            logConnectionClosed(session);
        }
    }
    
    private void releaseTransfer(AbstractMftTask task) {
        StreamUtils.closeQuietly(task.input);
        StreamUtils.closeQuietly(task.output);
        logTransferOffset(task.rawConnection, task.getLastActivityTime());
        releaseConnection(task.rawConnection, "", task instanceof StreamDownloadTask || task instanceof TextDownloadTask);
    }        

    private InputStream bufferInput(InputStream in) {
        return new BufferedInputStream(in, bufferedStreamSize);
    }
    
    private OutputStream bufferOutput(OutputStream out) {
        return new BufferedOutputStream(out, bufferedStreamSize);
    }
    
    private InputStream decodeInput(InputStream in, TransferMode mode) {
        return mode == TransferMode.DEFLATE ? new InflaterInputStream(in) : in;
    }
    
    private OutputStream encodeOutput(OutputStream out, TransferMode mode) {
        return mode == TransferMode.DEFLATE ? new CompressingOutputStream(out, null) : out;
    }    
    
    private void logConnectionOpened(Connection session) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[15], new Object[]{session.localAddress(), session.remoteAddress()}));
        }
    }
    
    private void logConnectionError(Connection session, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[7], new Object[]{session.localAddress(), session.remoteAddress()}), e);
        }
    }
    
    private void logCommand(Connection session, FtpCommand command) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[21], new Object[]{session.localAddress(), session.remoteAddress(), command}));
        }
    }
    
    private void logCommandError(Connection session, FtpCommand command, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[22], new Object[]{session.localAddress(), session.remoteAddress(), command}), error);
        }
    }
    
    private void logResponse(Connection session, FtpCommand response) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[11], new Object[]{session.localAddress(), session.remoteAddress(), response}));
        }
    }
    
    private void logTransferFile(Connection session, VirtualFile file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[28], new Object[]{session.localAddress(), session.remoteAddress(), file.path().isEmpty() ? "" : file.path()}));
        }
    }
    
    private void logTransferOffset(Connection session, long offset) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[20], new Object[]{offset, session.localAddress(), session.remoteAddress()}));
        }
    }
    
    private void logConnectionClosed(Connection session) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[1], new Object[]{session.localAddress(), session.remoteAddress()}));
        }
    }
    
    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[27], error);
        }
    }
    
    private void logTransferError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[3], error);
        }
    }

    private static final String[] strings;

    static {
        // the string table is stored as length-prefixed chunks, each masked with a rolling XOR key
        String[] decoded = new String[33];
        int decodedIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 46;
        int offset = -1;
        int key = 77;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] currentData = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                currentData[index] = (char) (currentData[index] ^ (key ^ mask));
                index++;
            } while (index < currentData.length);
            decoded[decodedIndex++] = new String(currentData).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else if (!lastPart) {
                encoded = "";
                encodedLength = "".length();
                chunkLength = 4;
                offset = -1;
                key = 31;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
        contextKey = strings[32];
        codec = new CommandReplyCodec(CodecFactory2.create(new CommandParser()), new FtpReplyCodec());
        retrieveStrategy = new EncodingFormatter();
        storeStrategy = new RawFormatter();
        appendStrategy = new FtpFormatter();
    }

}

package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.AborCommand;
import com.elrorio.inet.ftp.AborCommandHandler;
import com.elrorio.inet.ftp.AcctCommand;
import com.elrorio.inet.ftp.AcctCommandHandler;
import com.elrorio.inet.ftp.AddressFormat;
import com.elrorio.inet.ftp.AlloCommand;
import com.elrorio.inet.ftp.AlloCommandHandler;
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
import com.elrorio.inet.ftp.CommandDecoders;
import com.elrorio.inet.ftp.CommandRegistry;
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
import com.elrorio.inet.ftp.FileStructure;
import com.elrorio.inet.ftp.FtpCodec;
import com.elrorio.inet.ftp.FtpCommand;
import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.ftp.FtpReply;
import com.elrorio.inet.ftp.FtpTime;
import com.elrorio.inet.ftp.HelpCommand;
import com.elrorio.inet.ftp.HelpCommandHandler;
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
import com.elrorio.inet.ftp.MlstFacts;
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
import com.elrorio.inet.ftp.ReplyEncoder;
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
import com.elrorio.inet.ftp.SiteCommand;
import com.elrorio.inet.ftp.SiteCommandHandler;
import com.elrorio.inet.ftp.SitePswdCommand;
import com.elrorio.inet.ftp.SitePswdCommandHandler;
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
import com.elrorio.inet.ftp.SyntaxErrorCommand;
import com.elrorio.inet.ftp.SyntaxErrorCommandHandler;
import com.elrorio.inet.ftp.SystCommand;
import com.elrorio.inet.ftp.SystCommandHandler;
import com.elrorio.inet.ftp.TransmissionMode;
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
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.AuditLog;
import com.elrorio.inet.mft.operation.Authenticator;
import com.elrorio.inet.mft.operation.BadPasswordException;
import com.elrorio.inet.mft.operation.ContextException;
import com.elrorio.inet.mft.operation.FileLockedException;
import com.elrorio.inet.mft.operation.FileNotFoundOperationException;
import com.elrorio.inet.mft.operation.FileSizeLimitException;
import com.elrorio.inet.mft.operation.InvalidFileNameException;
import com.elrorio.inet.mft.operation.InvalidPasswordChangeTimeException;
import com.elrorio.inet.mft.operation.MessageAuditor;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mft.operation.PasswordChangeNotAllowedException;
import com.elrorio.inet.mft.operation.PasswordNotCompliantException;
import com.elrorio.inet.mft.operation.PasswordRepeatedException;
import com.elrorio.inet.mft.operation.ResetPasswordRequiredException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.vfs.EntryIterable;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.CollectionFactory;
import com.elrorio.util.FileEntry;
import com.elrorio.util.HexEncoder;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.WildcardConverter;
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

public class FtpConnectionHandler implements MessageConnectionHandler<SyncRawConnection, FtpMessage>, ConnectionIdleService.Listener,
        SyntaxErrorCommandHandler, UnrecognizedCommandHandler, AborCommandHandler, AcctCommandHandler, AlloCommandHandler,
        AppeCommandHandler, AuthCommandHandler, CccCommandHandler, CdupCommandHandler, ClntCommandHandler, CwdCommandHandler,
        DeleCommandHandler, EprtCommandHandler, EpsvCommandHandler, FeatCommandHandler, HelpCommandHandler, LangCommandHandler,
        ListCommandHandler, LprtCommandHandler, LpsvCommandHandler, MdtmCommandHandler, MfctCommandHandler, MfmtCommandHandler,
        MkdCommandHandler, MlsdCommandHandler, MlstCommandHandler, ModeCommandHandler, NlstCommandHandler, NoopCommandHandler,
        OptsCommandHandler, PassCommandHandler, PasvCommandHandler, PbszCommandHandler, PortCommandHandler, ProtCommandHandler,
        PwdCommandHandler, QuitCommandHandler, ReinCommandHandler, RestCommandHandler, RetrCommandHandler, RmdCommandHandler,
        RnfrCommandHandler, RntoCommandHandler, SiteCommandHandler, SitePswdCommandHandler, SiteTimeCommandHandler,
        SizeCommandHandler, SmntCommandHandler, SpsvCommandHandler, SscnCommandHandler, StatCommandHandler, StorCommandHandler,
        StouCommandHandler, StruCommandHandler, SystCommandHandler, TypeCommandHandler, UserCommandHandler, XcrcCommandHandler,
        Xmd5CommandHandler, XcupCommandHandler, XcwdCommandHandler, XmkdCommandHandler, XpwdCommandHandler, XrmdCommandHandler,
        ServerHandler
{

    private static final int FILE_BUFFER_SIZE = 1024;
    private static final int STREAM_BUFFER_SIZE = 8192;
    private static final DataCodec<FtpMessage> codec;
    private static final String TIME_FORMAT;
    private static final TransferMode primaryMode;
    private static final TransferMode secondaryMode;
    private static final TransferMode tertiaryMode;
    private static final int BACKLOG = 5;
    private static final String[] messages;

    static
    {
        // Each packed entry is preceded by its length and XOR-encoded with a per-block seed.
        String[] strings = new String[33];
        int count = 0;

        String packed = "";
        int length = packed.length();
        int chunkLength = 5;
        int position = -1;
        while (true)
        {
            position++;
            strings[count++] = decode(packed.substring(position, position + chunkLength), 89);
            if ((position += chunkLength) < length)
            {
                chunkLength = packed.charAt(position);
            }
            else
            {
                break;
            }
        }

        packed = "";
        length = packed.length();
        chunkLength = 21;
        position = -1;
        while (true)
        {
            position++;
            strings[count++] = decode(packed.substring(position, position + chunkLength), 3);
            if ((position += chunkLength) < length)
            {
                chunkLength = packed.charAt(position);
            }
            else
            {
                break;
            }
        }

        messages = strings;
        TIME_FORMAT = messages[13];
        codec = new FtpCodec(CommandDecoders.decoderFor(new CommandRegistry()), new ReplyEncoder());
        primaryMode = new ListTransferMode();
        secondaryMode = new NameListTransferMode();
        tertiaryMode = new MachineListTransferMode();
    }

    private final String serverName;

    private final ConnectionIdleService idleService;
    private final AuditLog accessController;
    private final Authenticator authenticator;
    private final MessageAuditor fileOperations;

    private final ConnectionProtector controlProtector;
    private final ConnectionProtector dataProtector;
    private final SscnManager sscnManager;

    private final PassiveAddressRepository passiveAddresses;
    private final boolean extendedFeatures;
    private final boolean startSecured;
    private final boolean passwordOptional;
    private final boolean clearAllowed;
    private final DataConnectionType dataConnectionType;
    private final Time timeout;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;

    private final boolean validatePassiveHost;
    private final boolean validatePortHost;

    private final ReplyFactory replyFactory;
    private final String defaultLanguage;
    private final RepresentationType defaultRepresentation;
    private final Charset charset;
    private final Charset fallbackCharset;

    private final ExecutorService executor;

    private final Logger logger;

    private static String decode(String value, int seed)
    {
        char[] chars = value.toCharArray();
        int index = 0;
        do
        {
            int key;
            switch (index % 7)
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 30;
                    break;
                case 4:
                    key = 72;
                    break;
                case 5:
                    key = 26;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    public FtpConnectionHandler(
            String serverName, ConnectionIdleService idleService, AuditLog accessController,
            Authenticator authenticator, MessageAuditor fileOperations,
            ConnectionProtector controlProtector, ConnectionProtector dataProtector, SscnManager sscnManager,
            PassiveAddressRepository passiveAddresses, boolean extendedFeatures, boolean startSecured,
            boolean passwordOptional, boolean clearAllowed, DataConnectionType dataConnectionType,
            Time timeout, Integer receiveBufferSize, Integer sendBufferSize, boolean validatePassiveHost,
            boolean validatePortHost, ReplyFactory replyFactory, String defaultLanguage, RepresentationType defaultRepresentation,
            Charset charset, Charset fallbackCharset, ExecutorService executor)
    {
        Parameters.assertNotNull(serverName);
        this.serverName = serverName;

        Parameters.assertNotNull(idleService);
        this.idleService = idleService;

        Parameters.assertNotNull(accessController);
        this.accessController = accessController;
        Parameters.assertNotNull(authenticator);
        this.authenticator = authenticator;
        Parameters.assertNotNull(fileOperations);
        this.fileOperations = fileOperations;

        Parameters.assertNotNull(controlProtector);
        this.controlProtector = controlProtector;
        Parameters.assertNotNull(dataProtector);
        this.dataProtector = dataProtector;
        Parameters.assertNotNull(sscnManager);
        this.sscnManager = sscnManager;

        Parameters.assertNotNull(passiveAddresses);
        this.passiveAddresses = passiveAddresses;
        this.extendedFeatures = extendedFeatures;
        this.startSecured = startSecured;
        this.passwordOptional = passwordOptional;
        this.clearAllowed = clearAllowed;
        Parameters.assertNotNull(dataConnectionType);
        this.dataConnectionType = dataConnectionType;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        this.validatePassiveHost = validatePassiveHost;
        this.validatePortHost = validatePortHost;

        Parameters.assertNotNull(replyFactory);
        this.replyFactory = replyFactory;
        Parameters.assertNotNull(defaultLanguage);
        this.defaultLanguage = defaultLanguage;
        Parameters.assertNotNull(defaultRepresentation);
        this.defaultRepresentation = defaultRepresentation;
        Parameters.assertNotNull(charset);
        this.charset = charset;
        this.fallbackCharset = fallbackCharset;

        Parameters.assertNotNull(executor);
        this.executor = executor;

        this.logger = Logger.getLogger(messages[4]);
    }

    @Override
    public AsyncMessageConnection<FtpMessage> onConnection(SyncRawConnection connection)
            throws MessageConnectionHandler.OperationException
    {
        AsyncMessageConnection<FtpMessage> result;

        try
        {
            controlProtector.protect(connection);

            result = new AsyncMessageConnectionSyncRawBase<FtpMessage>(connection, codec, executor);

            OperationContext operationContext = fileOperations.createContext(
                    result.localAddress(), result.remoteAddress(), Protocol.FTP);
            initSession(result, operationContext);

            // default active data address is the client's control port minus one
            TransportAddress activeAddress = new TransportAddress(
                    result.remoteAddress().getHost(),
                    result.remoteAddress().getPort() - 1);
            setupActiveConnector(result, activeAddress);

            accessController.onConnected(result, operationContext.sessionId);

            idleService.add(result);

            sendReply(
                    replyFactory.serviceReady(serverName),
                    result);
        }
        catch (OperationFailedException ex)
        {
            logConnectionRejected(connection);

            throw new MessageConnectionHandler.OperationException(ex);
        }
        catch (Throwable ex)
        {
            logConnectionFailure(connection, ex);

            throw new MessageConnectionHandler.OperationException(ex);
        }

        return result;
    }

    @Override
    public void onMessage(MessageConnection<FtpMessage> connection, FtpMessage message)
    {
        logCommand(connection, message);

        idleService.onActivity(connection);

        OperationContext operationContext = getOperationContext(connection);
        fileOperations.auditCommand(operationContext, message);

        try
        {
            ((FtpCommand) message).accept(this, connection);
        }
        catch (Throwable ex)
        {
            logCommandFailure(connection, message, ex);

            sendReply(
                    replyFactory.commandUnrecognized(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<FtpMessage> connection)
    {
        if (!hasTransfer(connection))
        {
            close(connection);
        }
    }

    @Override
    public void close(MessageConnection<FtpMessage> connection)
    {
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<FtpMessage> connection)
    {
        logout(connection);

        idleService.remove(connection);

        OperationContext context = getOperationContext(connection);
        accessController.onDisconnected(connection,
                (context != null) ? context.sessionId : "",
                (context != null && context.user != null) ? context.user.getLogin() : "", "");

        endTransfer(connection);
    }

    @Override
    public void onServerStarted(TransportAddress localAddress)
    {
        try
        {
            idleService.start(this);
        }
        catch (Throwable ignored) {}
    }

    @Override
    public void onServerStopped()
    {
        idleService.stop();
    }

    @Override
    public void onConnectionIdle(Connection connection)
    {
        onIdle((MessageConnection<FtpMessage>) connection);
    }

    @Override
    public void handle(SyntaxErrorCommand message, MessageConnection<FtpMessage> connection)
    {
        sendReply(
                replyFactory.commandSyntaxError(getLanguage(connection)),
                connection);
    }

    @Override
    public void handle(UnrecognizedCommand message, MessageConnection<FtpMessage> connection)
    {
        sendReply(
                replyFactory.commandUnrecognized(getLanguage(connection)),
                connection);
    }

    @Override
    public void handle(AborCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            endTransfer(connection);

            sendReply(
                    replyFactory.closingDataConnection(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(AcctCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            sendReply(
                    replyFactory.commandSuperfluous(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(AlloCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            sendReply(
                    replyFactory.commandSuperfluous(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(AppeCommand message, MessageConnection<FtpMessage> connection)
    {
        OutputStream uploadStream = null;

        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            SessionAttribute.RESTART_POSITION.clear(connection);

            VfsEntry entry = fileOperations.entryFor(context, message.path);
            long size = entry.size();

            uploadStream = fileOperations.openOutputStream(context, entry, size, true, true);

            sendReply(
                    replyFactory.fileStatusOk(getLanguage(connection)),
                    connection);

            DataTransfer dataTransfer = startStoreTransfer(connection, context, entry, uploadStream);

            SessionAttribute.TRANSFER_OPERATION.set(connection, dataTransfer);

            submitTransfer(dataTransfer);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (FileNotFoundOperationException ex)
        {
            sendReply(
                    replyFactory.filenameNotAllowed(getLanguage(connection)),
                    connection);
        }
        catch (AccessDeniedException ex)
        {
            sendReply(
                    replyFactory.actionNotTaken(getLanguage(connection)),
                    connection);
        }
        catch (DataConnectionException ex)
        {
            StreamUtils.closeQuietly(uploadStream);

            sendReply(
                    replyFactory.cantOpenDataConnection(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            StreamUtils.closeQuietly(uploadStream);

            sendReply(
                    replyFactory.fileOperationNotTaken(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(AuthCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            boolean valid = extendedFeatures && AuthenticationMechanism.mechanismFor(message.mechanism) != null;
            checkParameter(valid);

            OperationContext context = getOperationContext(connection);

            checkSequence(!context.controlSecured);

            sendReply(
                    replyFactory.securityExchangeComplete(getLanguage(connection)),
                    connection);

            dataProtector.protect(((AsyncMessageConnectionSyncRawBase<?>) connection).base());

            context.controlSecured = true;
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.parameterNotImplemented(getLanguage(connection)),
                    connection);
        }
        catch (SequenceException ex)
        {
            sendReply(
                    replyFactory.requestDenied(getLanguage(connection)),
                    connection);
        }
        catch (ConnectionProtector.OperationException ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.serviceNotAvailable(getLanguage(connection)),
                    connection);

            close(connection);
        }
    }

    @Override
    public void handle(CccCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);

            checkSequence(context.controlSecured);

            sendReply(
                    replyFactory.commandOk(getLanguage(connection)),
                    connection);

            dataProtector.unprotect(((AsyncMessageConnectionSyncRawBase<?>) connection).base());

            context.controlSecured = false;
        }
        catch (SequenceException ex)
        {
            sendReply(
                    replyFactory.requestDenied(getLanguage(connection)),
                    connection);
        }
        catch (Exception ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.serviceNotAvailable(getLanguage(connection)),
                    connection);

            close(connection);
        }
    }

    @Override
    public void handle(CdupCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            fileOperations.changeDirectory(context, VfsPaths.parentDirName());

            sendReply(
                    replyFactory.fileActionOk(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(ClntCommand message, MessageConnection<FtpMessage> connection)
    {
        sendReply(
                replyFactory.commandOk(getLanguage(connection)),
                connection);
    }

    @Override
    public void handle(CwdCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            fileOperations.changeDirectory(context, message.path);

            sendReply(
                    replyFactory.fileActionOk(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(DeleCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            fileOperations.deleteFile(context, message.path);

            sendReply(
                    replyFactory.fileActionOk(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(EprtCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            checkAllowed(message);

            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            setupActiveConnector(connection, message.address());

            sendReply(
                    replyFactory.commandOk(getLanguage(connection)),
                    connection);
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.commandNotImplemented(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.commandSyntaxError(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(EpsvCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            checkAllowed(message);

            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            TransportAddress passiveAddress = openPassiveConnector(connection);
            String abbreviation = AddressFormat.formatExtended(passiveAddress.getPort());

            sendReply(
                    replyFactory.enteringPassiveModeExtended(abbreviation, getLanguage(connection)),
                    connection);
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.commandNotImplemented(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.commandSyntaxError(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(FeatCommand message, MessageConnection<FtpMessage> connection)
    {
        List features = CollectionFactory.newList(dataConnectionType.nonAllowedCommands());

        if (!extendedFeatures)
        {
            CollectionFactory.addAll(
                    features,
                    new String[] {messages[16], messages[15], messages[5], messages[12]});
        }

        String[] featuresArray = (String[]) features.toArray(new String[0]);

        sendReply(
                replyFactory.features(getLanguage(connection), featuresArray),
                connection);
    }

    @Override
    public void handle(HelpCommand message, MessageConnection<FtpMessage> connection)
    {
        String commandName = message.argument;

        if (commandName.isEmpty())
        {
            sendReply(
                    replyFactory.help(getLanguage(connection)),
                    connection);

            return;
        }

        sendReply(
                replyFactory.helpFor(commandName, getLanguage(connection)),
                connection);
    }

    @Override
    public void handle(LangCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            String language;

            String requested = message.language;
            if (requested.isEmpty())
            {
                language = defaultLanguage;
            }
            else
            {
                language = requested;
            }

            checkParameter(replyFactory.supports(language));

            SessionAttribute.LANGUAGE.set(connection, language);

            sendReply(
                    replyFactory.languageOk(language),
                    connection);
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.parameterNotImplemented(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(ListCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            CommandArguments arguments = CommandArguments.parse(message.arguments);

            VfsEntry directory = fileOperations.entryFor(context, arguments.path);
            requireCreatable(directory);

            EntryIterable entryIterable = fileOperations.listDirectory(context, directory);

            sendReply(
                    replyFactory.fileStatusOk(getLanguage(connection)),
                    connection);

            DataTransfer dataTransfer = startListing(connection, context, directory, entryIterable, arguments.pattern, primaryMode);

            SessionAttribute.TRANSFER_OPERATION.set(connection, dataTransfer);

            submitTransfer(dataTransfer);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (DataConnectionException ex)
        {
            sendReply(
                    replyFactory.cantOpenDataConnection(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileOperationNotTaken(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(LprtCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            checkAllowed(message);

            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            setupActiveConnector(connection, message.address());

            sendReply(
                    replyFactory.commandOk(getLanguage(connection)),
                    connection);
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.commandNotImplemented(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.commandSyntaxError(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(LpsvCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            checkAllowed(message);

            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            TransportAddress passiveAddress = openPassiveConnector(connection);
            String host = passiveAddresses.passiveIpFor(connection.localAddress().getHost(), connection.remoteAddress().getHost());
            String abbreviation = AddressFormat.formatLong(new TransportAddress(host, passiveAddress.getPort()));

            sendReply(
                    replyFactory.enteringPassiveModeLong(abbreviation, getLanguage(connection)),
                    connection);
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.commandNotImplemented(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.commandSyntaxError(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(NlstCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            CommandArguments arguments = CommandArguments.parse(message.arguments);

            VfsEntry directory = fileOperations.entryFor(context, arguments.path);
            requireCreatable(directory);

            EntryIterable entryIterable = fileOperations.listDirectory(context, directory);

            sendReply(
                    replyFactory.fileStatusOk(getLanguage(connection)),
                    connection);

            DataTransfer dataTransfer = startListing(connection, context, directory, entryIterable, arguments.pattern, secondaryMode);

            SessionAttribute.TRANSFER_OPERATION.set(connection, dataTransfer);

            submitTransfer(dataTransfer);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (DataConnectionException ex)
        {
            sendReply(
                    replyFactory.cantOpenDataConnection(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileOperationNotTaken(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(NoopCommand message, MessageConnection<FtpMessage> connection)
    {
        sendReply(
                replyFactory.commandOk(getLanguage(connection)),
                connection);
    }

    @Override
    public void handle(MdtmCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            VfsEntry entry = fileOperations.entryFor(context, message.path);
            requireExists(entry);

            String modificationTime = FtpTime.format(entry.lastModified());

            sendReply(
                    replyFactory.fileStatus(modificationTime, getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(MfctCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            VfsEntry entry = fileOperations.entryFor(context, message.path);
            requireExists(entry);

            fileOperations.setModificationTime(context, entry, message.time);

            String modificationTimeString = FtpTime.format(message.time);

            sendReply(
                    replyFactory.fileStatus(String.format(messages[6], modificationTimeString, entry.path()), getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(MfmtCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            VfsEntry entry = fileOperations.entryFor(context, message.path);
            requireExists(entry);

            fileOperations.setModificationTime(context, entry, message.time);

            String modificationTimeString = FtpTime.format(message.time);

            sendReply(
                    replyFactory.fileStatus(String.format(messages[10], modificationTimeString, entry.path()), getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(MkdCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            VfsEntry entry = fileOperations.entryFor(context, message.path);
            if (entry.exists())
            {
                throw new Exception(messages[17]);
            }

            fileOperations.makeDirectory(context, message.path);

            sendReply(
                    replyFactory.pathnameCreated(entry.path(), getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(MlsdCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            CommandArguments arguments = CommandArguments.parse(message.arguments);

            VfsEntry directory = fileOperations.entryFor(context, arguments.path);
            requireCreatable(directory);

            EntryIterable entryIterable = fileOperations.listDirectory(context, directory);

            sendReply(
                    replyFactory.fileStatusOk(getLanguage(connection)),
                    connection);

            DataTransfer dataTransfer = startListing(connection, context, directory, entryIterable, arguments.pattern, tertiaryMode);

            SessionAttribute.TRANSFER_OPERATION.set(connection, dataTransfer);

            submitTransfer(dataTransfer);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (DataConnectionException ex)
        {
            sendReply(
                    replyFactory.cantOpenDataConnection(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileOperationNotTaken(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(MlstCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            VfsEntry entry = message.path.isEmpty() ? context.fileSystem.currentDirectory() : fileOperations.entryFor(context, message.path);
            requireExists(entry);

            try (EntryIterable entryIterable = fileOperations.listEntry(context, entry))
            {
                FileEntry fileEntry = (FileEntry) entryIterable.iterator().next();
                MlstFacts result = toFileEntry(fileEntry);

                sendReply(
                        replyFactory.mlstOk(result, getLanguage(connection)),
                        connection);
            }
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileOperationNotTaken(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(ModeCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            TransmissionMode mode = TransmissionMode.modeFor(message.mode);
            checkParameter(mode != null);

            SessionAttribute.TRANSFER_MODE.set(connection, mode);

            sendReply(
                    replyFactory.commandOk(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.parameterNotImplemented(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(OptsCommand message, MessageConnection<FtpMessage> connection)
    {
        sendReply(
                replyFactory.commandSuperfluous(getLanguage(connection)),
                connection);
    }

    @Override
    public void handle(PassCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            String userName = (String) SessionAttribute.USERNAME.clear(connection);
            checkSequence(userName != null);

            OperationContext context = getOperationContext(connection);

            authenticator.authenticate(context, new PasswordCredentials(userName, message.password), false, true);

            authenticator.completeAuthentication(context, (AuthenticationCredentials) null, messages[29], true);

            sendReply(
                    replyFactory.loggedIn(getLanguage(connection)),
                    connection);
        }
        catch (SequenceException ex)
        {
            sendReply(
                    replyFactory.badSequence(getLanguage(connection)),
                    connection);
        }
        catch (ResetPasswordRequiredException ex)
        {
            sendReply(
                    replyFactory.notLoggedInResetPasswordRequired(getLanguage(connection)),
                    connection);

            verifyConnectionAllowed(connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);

            verifyConnectionAllowed(connection);
        }
    }

    @Override
    public void handle(PasvCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            checkAllowed(message);

            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            TransportAddress passiveAddress = openPassiveConnector(connection);
            String host = passiveAddresses.passiveIpFor(connection.localAddress().getHost(), connection.remoteAddress().getHost());
            String abbreviation = AddressFormat.formatStandard(new TransportAddress(host, passiveAddress.getPort()));

            sendReply(
                    replyFactory.enteringPassiveMode(abbreviation, getLanguage(connection)),
                    connection);
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.commandNotImplemented(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.commandSyntaxError(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(PbszCommand message, MessageConnection<FtpMessage> connection)
    {
        long structureValue = message.size;

        if (structureValue == 0L)
        {
            sendReply(
                    replyFactory.commandOk(getLanguage(connection)),
                    connection);
        }
        else
        {
            sendReply(
                    replyFactory.commandOk(messages[14], getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(PortCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            checkAllowed(message);

            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            setupActiveConnector(connection, message.address());

            sendReply(
                    replyFactory.commandOk(getLanguage(connection)),
                    connection);
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.commandNotImplemented(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.commandSyntaxError(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(ProtCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);

            ProtectionLevel ftpLevel = ProtectionLevel.levelFor(message.level);

            checkParameter(ftpLevel != null);

            if (ftpLevel == ProtectionLevel.PRIVATE)
            {
                context.dataProtected = true;

                sendReply(
                        replyFactory.commandOk(getLanguage(connection)),
                        connection);

                return;
            }

            if (ftpLevel != ProtectionLevel.CLEAR)
            {
                return;
            }

            if (clearAllowed)
            {
                context.dataProtected = false;

                sendReply(
                        replyFactory.commandOk(getLanguage(connection)),
                        connection);

                return;
            }

            sendReply(
                    replyFactory.requestDenied(getLanguage(connection)),
                    connection);
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.protectionLevelUnsupported(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(PwdCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            String path = context.fileSystem.currentDirectory().path();
            String quotedPath = path.isEmpty() ? "" : path;

            sendReply(
                    replyFactory.pathnameCreated(quotedPath, getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(ReinCommand message, MessageConnection<FtpMessage> connection)
    {
        endTransfer(connection);

        logout(connection);

        sendReply(
                replyFactory.serviceReady(serverName),
                connection);
    }

    @Override
    public void handle(RestCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            SessionAttribute.RESTART_POSITION.set(connection, message.position);

            sendReply(
                    replyFactory.needAdditionalInfo(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(RetrCommand message, MessageConnection<FtpMessage> connection)
    {
        InputStream downloadStream = null;

        try
        {
            long position = getRestartPosition(connection);

            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            VfsEntry entry = fileOperations.entryFor(context, message.path);

            downloadStream = fileOperations.openInputStream(context, entry, position);

            sendReply(
                    replyFactory.fileStatusOk(getLanguage(connection)),
                    connection);

            DataTransfer dataTransfer = startRetrieveTransfer(connection, context, entry, downloadStream);

            SessionAttribute.TRANSFER_OPERATION.set(connection, dataTransfer);

            submitTransfer(dataTransfer);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (FileNotFoundOperationException ex)
        {
            sendReply(
                    replyFactory.filenameNotAllowed(getLanguage(connection)),
                    connection);
        }
        catch (InvalidFileNameException ex)
        {
            sendReply(
                    replyFactory.fileOperationNotTakenDlpMatched(getLanguage(connection)),
                    connection);
        }
        catch (FileSizeLimitException ex)
        {
            sendReply(
                    replyFactory.fileOperationNotTakenFileNotIndexed(getLanguage(connection)),
                    connection);
        }
        catch (FileLockedException ex)
        {
            sendReply(
                    replyFactory.fileOperationNotTakenErrorVerifyingDlp(getLanguage(connection)),
                    connection);
        }
        catch (DataConnectionException ex)
        {
            StreamUtils.closeQuietly(downloadStream);

            sendReply(
                    replyFactory.cantOpenDataConnection(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            StreamUtils.closeQuietly(downloadStream);

            sendReply(
                    replyFactory.fileOperationNotTaken(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(RmdCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            fileOperations.removeDirectory(context, message.path, false);

            sendReply(
                    replyFactory.fileActionOk(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(RnfrCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            VfsEntry entry = fileOperations.entryFor(context, message.path);
            SessionAttribute.FILE_TO_RENAME.set(connection, entry.path());

            sendReply(
                    replyFactory.needAdditionalInfo(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(RntoCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            String oldName = (String) SessionAttribute.FILE_TO_RENAME.clear(connection);

            checkSequence(oldName != null);

            VfsEntry entry = fileOperations.entryFor(context, message.path);

            fileOperations.rename(context, oldName, entry.path());

            sendReply(
                    replyFactory.fileActionOk(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (SequenceException ex)
        {
            sendReply(
                    replyFactory.badSequence(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.filenameNotAllowed(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(SiteCommand message, MessageConnection<FtpMessage> connection)
    {
        sendReply(
                replyFactory.commandUnrecognized(getLanguage(connection)),
                connection);
    }

    @Override
    public void handle(SitePswdCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            authenticator.changePassword(context, message.oldPassword, message.newPassword, false);

            sendReply(
                    replyFactory.commandOk(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (BadPasswordException ex)
        {
            sendReply(
                    replyFactory.actionNotTakenBadPassword(getLanguage(connection)),
                    connection);
        }
        catch (PasswordNotCompliantException ex)
        {
            sendReply(
                    replyFactory.actionNotTakenPasswordNotCompliant(ex.minimumLength, ex.minimumUppercase,
                            ex.minimumLowercase, ex.minimumDigits, ex.minimumSpecial, getLanguage(connection)),
                    connection);
        }
        catch (InvalidPasswordChangeTimeException ex)
        {
            sendReply(
                    replyFactory.actionNotTakenInvalidPasswordChangeTime(ex.minimumDays, ex.elapsedDays, getLanguage(connection)),
                    connection);
        }
        catch (PasswordRepeatedException ex)
        {
            sendReply(
                    replyFactory.actionNotTakenPasswordRepeated(ex.historySize, getLanguage(connection)),
                    connection);
        }
        catch (PasswordChangeNotAllowedException ex)
        {
            sendReply(
                    replyFactory.actionNotTakenPasswordChangeNotAllowed(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                replyFactory.actionNotTaken(getLanguage(connection)),
                connection);
        }
    }

    @Override
    public void handle(SiteTimeCommand message, MessageConnection<FtpMessage> connection)
    {
        String systemNameTime = new SimpleDateFormat("").format(new Date());
        sendReply(
                replyFactory.systemType(systemNameTime, getLanguage(connection)),
                connection);
    }

    @Override
    public void handle(SizeCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            VfsEntry entry = fileOperations.entryFor(context, message.path);
            requireExists(entry);

            long size = entry.size();

            sendReply(
                    replyFactory.fileStatus(Long.toString(size), getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(SmntCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            sendReply(
                    replyFactory.commandSuperfluous(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(SpsvCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            TransportAddress passiveAddress = openPassiveConnector(connection);

            sendReply(
                    replyFactory.enteringPassiveMode(passiveAddress.getPort(), getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.commandSyntaxError(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(SscnCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            SscnMode sscnMode = SscnMode.modeFor(message.mode);

            if (sscnMode != null)
            {
                SessionAttribute.SSCN_MODE.set(connection, sscnMode);
            }
            else
            {
                sscnMode = (SscnMode) SessionAttribute.SSCN_MODE.of(connection);
            }

            String result = (sscnMode == SscnMode.ON) ? messages[30] : messages[24];

            sendReply(
                    replyFactory.commandOk(result, getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(StatCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            sendReply(
                    replyFactory.commandNotImplemented(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(StorCommand message, MessageConnection<FtpMessage> connection)
    {
        OutputStream uploadStream = null;

        try
        {
            long position = getRestartPosition(connection);

            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            VfsEntry entry = fileOperations.entryFor(context, message.path);

            uploadStream = fileOperations.openOutputStream(context, entry, position, true, true);

            sendReply(
                    replyFactory.fileStatusOk(getLanguage(connection)),
                    connection);

            DataTransfer dataTransfer = startStoreTransfer(connection, context, entry, uploadStream);

            SessionAttribute.TRANSFER_OPERATION.set(connection, dataTransfer);

            submitTransfer(dataTransfer);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (FileNotFoundOperationException ex)
        {
            sendReply(
                    replyFactory.filenameNotAllowed(getLanguage(connection)),
                    connection);
        }
        catch (AccessDeniedException ex)
        {
            sendReply(
                    replyFactory.actionNotTaken(getLanguage(connection)),
                    connection);
        }
        catch (DataConnectionException ex)
        {
            StreamUtils.closeQuietly(uploadStream);

            sendReply(
                    replyFactory.cantOpenDataConnection(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            StreamUtils.closeQuietly(uploadStream);

            sendReply(
                    replyFactory.fileOperationNotTaken(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(StouCommand message, MessageConnection<FtpMessage> connection)
    {
        OutputStream uploadStream = null;

        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            SessionAttribute.RESTART_POSITION.clear(connection);

            VfsEntry entry = fileOperations.uniqueEntryFor(context, context.fileSystem.currentDirectory().path(), message.name);

            uploadStream = fileOperations.openOutputStream(context, entry, 0L, true, true);

            sendReply(
                    replyFactory.fileStatusOk(getLanguage(connection)),
                    connection);

            DataTransfer dataTransfer = startStoreTransfer(connection, context, entry, uploadStream);

            SessionAttribute.TRANSFER_OPERATION.set(connection, dataTransfer);

            submitTransfer(dataTransfer);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (FileNotFoundOperationException ex)
        {
            sendReply(
                    replyFactory.filenameNotAllowed(getLanguage(connection)),
                    connection);
        }
        catch (AccessDeniedException ex)
        {
            sendReply(
                    replyFactory.actionNotTaken(getLanguage(connection)),
                    connection);
        }
        catch (DataConnectionException ex)
        {
            StreamUtils.closeQuietly(uploadStream);

            sendReply(
                    replyFactory.cantOpenDataConnection(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            StreamUtils.closeQuietly(uploadStream);

            sendReply(
                    replyFactory.fileOperationNotTaken(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(StruCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            FileStructure structure = FileStructure.structureFor(message.structure);
            checkParameter(structure != null);

            SessionAttribute.FILE_STRUCTURE.set(connection, structure);

            sendReply(
                    replyFactory.commandOk(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.parameterNotImplemented(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(SystCommand message, MessageConnection<FtpMessage> connection)
    {
        sendReply(
                replyFactory.systemType(messages[26], getLanguage(connection)),
                connection);
    }

    @Override
    public void handle(TypeCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            RepresentationType representation = RepresentationType.typeFor(message.type);
            checkParameter(representation != null);

            SessionAttribute.REPRESENTATION_TYPE.set(connection, representation);

            sendReply(
                    replyFactory.commandOk(getLanguage(connection)),
                    connection);
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (ParameterException ex)
        {
            sendReply(
                    replyFactory.parameterNotImplemented(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(QuitCommand message, MessageConnection<FtpMessage> connection)
    {
        endTransfer(connection);

        sendReply(
                replyFactory.closingControlConnection(getLanguage(connection)),
                connection);

        dataProtector.unprotect(((AsyncMessageConnectionSyncRawBase<?>) connection).base());

        close(connection);
    }

    @Override
    public void handle(UserCommand message, MessageConnection<FtpMessage> connection)
    {
        logout(connection);

        OperationContext context = getOperationContext(connection);
        if (context.controlSecured || passwordOptional)
        {
            SessionAttribute.USERNAME.set(connection, message.user);

            sendReply(
                    replyFactory.needPassword(getLanguage(connection)),
                    connection);
        }
        else
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(XcrcCommand message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            VfsEntry entry = fileOperations.entryFor(context, message.path);

            long offset = (message.offset != null) ? message.offset.longValue() : 0L;
            InputStream contentStream = entry.inputStream(offset);

            try
            {
                Checksum checksum = Checksum.CRC32;
                long limit = (message.length != null) ? message.length.longValue() : Long.MAX_VALUE;
                byte[] value = checksum.of(contentStream, limit);

                String valueString = HexEncoder.encode(value, "");

                sendReply(
                        replyFactory.fileActionOk(valueString, getLanguage(connection)),
                        connection);
            }
            finally
            {
                StreamUtils.closeQuietly(contentStream);
            }
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(Xmd5Command message, MessageConnection<FtpMessage> connection)
    {
        try
        {
            OperationContext context = getOperationContext(connection);
            requireLoggedIn(context);

            VfsEntry entry = fileOperations.entryFor(context, message.path);

            long position = (message.offset != null) ? message.offset.longValue() : 0L;
            InputStream contentStream = entry.inputStream(position);

            try
            {
                Checksum checksum = Checksum.MD5;
                long limit = (message.length != null) ? message.length.longValue() : Long.MAX_VALUE;
                byte[] value = checksum.of(contentStream, limit);

                String valueString = HexEncoder.encode(value, "");

                sendReply(
                        replyFactory.fileActionOk(valueString, getLanguage(connection)),
                        connection);
            }
            finally
            {
                StreamUtils.closeQuietly(contentStream);
            }
        }
        catch (NotLoggedInException ex)
        {
            sendReply(
                    replyFactory.notLoggedIn(getLanguage(connection)),
                    connection);
        }
        catch (Throwable ex)
        {
            logFailure(ex);

            sendReply(
                    replyFactory.fileUnavailable(getLanguage(connection)),
                    connection);
        }
    }

    @Override
    public void handle(XcupCommand message, MessageConnection<FtpMessage> connection)
    {
        CdupCommand command = new CdupCommand();
        command.line = message.line;

        handle(command, connection);
    }

    @Override
    public void handle(XcwdCommand message, MessageConnection<FtpMessage> connection)
    {
        CwdCommand command = new CwdCommand(message.path);
        command.line = message.line;

        handle(command, connection);
    }

    @Override
    public void handle(XmkdCommand message, MessageConnection<FtpMessage> connection)
    {
        MkdCommand command = new MkdCommand(message.path);
        command.line = message.line;

        handle(command, connection);
    }

    @Override
    public void handle(XpwdCommand message, MessageConnection<FtpMessage> connection)
    {
        PwdCommand command = new PwdCommand();
        command.line = message.line;

        handle(command, connection);
    }

    @Override
    public void handle(XrmdCommand message, MessageConnection<FtpMessage> connection)
    {
        RmdCommand command = new RmdCommand(message.path);
        command.line = message.line;

        handle(command, connection);
    }

    @Override
    public void onTransferCompleted(DataTransfer transfer)
    {
        SessionAttribute.TRANSFER_OPERATION.clear(transfer.controlConnection);

        sendReply(
                replyFactory.closingDataConnection(transfer.completion.description(), getLanguage(transfer.controlConnection)),
                transfer.controlConnection);

        cleanupTransfer(transfer);
    }

    @Override
    public void onTransferAborted(DataTransfer transfer)
    {
        SessionAttribute.TRANSFER_OPERATION.clear(transfer.controlConnection);

        sendReply(
                replyFactory.transferAborted(getLanguage(transfer.controlConnection)),
                transfer.controlConnection);

        cleanupTransfer(transfer);
    }

    @Override
    public void onTransferFailed(DataTransfer transfer, Throwable cause)
    {
        logFailure(cause);

        SessionAttribute.TRANSFER_OPERATION.clear(transfer.controlConnection);

        sendReply(
                replyFactory.actionAborted(getLanguage(transfer.controlConnection)),
                transfer.controlConnection);

        cleanupTransfer(transfer);
    }

    @Override
    public void onStorageExceeded(DataTransfer transfer)
    {
        SessionAttribute.TRANSFER_OPERATION.clear(transfer.controlConnection);

        sendReply(
                replyFactory.exceededStorageAllocation(getLanguage(transfer.controlConnection)),
                transfer.controlConnection);

        cleanupTransfer(transfer);
    }

    private static MlstFacts toFileEntry(FileEntry entry)
    {
        boolean directory = entry.type() == 'd';

        return new MlstFacts(
                (!entry.name().isEmpty()) ? entry.name() : "",
                entry.size(),
                entry.lastModified(),
                entry.lastModified(),
                null,
                directory && "".equals(entry.name()) ? messages[20] : directory ? messages[25] : messages[19],
                null, entry.isReadable(), entry.isReadable(), entry.isReadable(),
                entry.isWritable(), entry.isReadable(), entry.isWritable(), entry.isReadable(),
                entry.isReadable(), entry.isWritable(), entry.isReadable(), null, null, null,
                Collections.emptyMap());
    }

    private void sendReply(FtpReply reply, MessageConnection<FtpMessage> connection)
    {
        try
        {
            logReply(connection, reply);

            connection.write(reply);

            OperationContext context = getOperationContext(connection);

            fileOperations.auditReply(context, reply);
        }
        catch (Exception ex)
        {
            logTransferError(ex);
        }
    }

    private void initSession(Connection connection, OperationContext operationContext)
            throws ContextException
    {
        operationContext.controlSecured = startSecured;
        operationContext.dataProtected = startSecured;

        SessionAttribute.OPERATION_CONTEXT.set(connection, operationContext);

        SessionAttribute.USERNAME.clear(connection);

        SessionAttribute.LANGUAGE.set(connection, defaultLanguage);

        SessionAttribute.FILE_TO_RENAME.clear(connection);

        SessionAttribute.TRANSFER_MODE.set(connection, TransmissionMode.STREAM);

        SessionAttribute.FILE_STRUCTURE.set(connection, FileStructure.FILE);

        SessionAttribute.REPRESENTATION_TYPE.set(connection, defaultRepresentation);

        SessionAttribute.RESTART_POSITION.clear(connection);

        SessionAttribute.SSCN_MODE.set(connection, SscnMode.OFF);
    }

    private OperationContext getOperationContext(Connection connection)
    {
        return (OperationContext) SessionAttribute.OPERATION_CONTEXT.of(connection);
    }

    private String getLanguage(Connection connection)
    {
        return (String) SessionAttribute.LANGUAGE.of(connection);
    }

    private long getRestartPosition(Connection connection)
    {
        Long result = (Long) SessionAttribute.RESTART_POSITION.clear(connection);
        return result != null ? result.longValue() : 0L;
    }

    private void checkParameter(boolean valid) throws ParameterException
    {
        if (!valid)
        {
            throw new ParameterException(null);
        }
    }

    private void checkSequence(boolean valid) throws SequenceException
    {
        if (!valid)
        {
            throw new SequenceException(null);
        }
    }

    private void checkAllowed(FtpCommand command) throws ParameterException
    {
        checkParameter(dataConnectionType.allows(command));
    }

    private void requireLoggedIn(OperationContext operationContext) throws NotLoggedInException
    {
        if (operationContext.user == null)
        {
            throw new NotLoggedInException(null);
        }
    }

    private void requireExists(VfsEntry entry) throws Exception
    {
        if (!entry.exists())
        {
            String errorString = String.format(messages[11], entry.path());
            throw new Exception(errorString);
        }
    }

    private void requireCreatable(VfsEntry entry) throws Exception
    {
        if (entry.isRoot())
        {
            return;
        }

        if (entry.exists())
        {
            return;
        }

        throw new Exception(String.format(messages[31], entry.path()));
    }

    private void logout(MessageConnection<FtpMessage> connection)
    {
        OperationContext context = getOperationContext(connection);

        authenticator.logout(context);

        context.reset();

        SessionAttribute.USERNAME.clear(connection);
    }

    private boolean hasTransfer(MessageConnection<FtpMessage> connection)
    {
        return (SessionAttribute.TRANSFER_OPERATION.of(connection) != null);
    }

    private void endTransfer(MessageConnection<FtpMessage> connection)
    {
        DataTransfer transfer = (DataTransfer) SessionAttribute.TRANSFER_OPERATION.clear(connection);
        if (transfer != null)
        {
            transfer.cancel();
        }

        releasePassiveConnector(connection);
    }

    private void verifyConnectionAllowed(MessageConnection<FtpMessage> connection)
    {
        try
        {
            accessController.verifyConnection(connection);
        }
        catch (Exception ex)
        {
            sendReply(
                    replyFactory.connectionNotAllowed(getLanguage(connection)),
                    connection);

            close(connection);
        }
    }

    private void setupActiveConnector(MessageConnection<FtpMessage> connection, TransportAddress remoteAddress)
            throws Exception
    {
        if (validatePortHost)
        {
            if (!NetTools.sameHost(connection.remoteAddress().getHost(), remoteAddress.getHost()))
            {
                throw new Exception(messages[3]);
            }
        }

        releasePassiveConnector(connection);

        TransportAddress activeLocalAddress = new TransportAddress(
                connection.localAddress().getHost(),
                connection.localAddress().getPort() - 1);
        ConnectionDescriptor dataConnectionDescriptor = new ConnectionDescriptor(
                activeLocalAddress,
                remoteAddress,
                timeout.toMillis());

        TransportAddress controlLocalAddress = new TransportAddress(
                connection.localAddress().getHost(), 0);
        ConnectionDescriptor controlConnectionDescriptor = new ConnectionDescriptor(
                controlLocalAddress, remoteAddress, timeout.toMillis());


        SocketParameters socketParameters = new SocketParameters(true,
                receiveBufferSize, sendBufferSize,
                null, null, null, null, timeout);

        DualConnector dualConnector = new DualConnector(
                new SocketConnector(dataConnectionDescriptor, socketParameters),
                new SocketConnector(controlConnectionDescriptor, socketParameters));

        SessionAttribute.DATA_CONNECTOR.set(connection, dualConnector);
    }

    private TransportAddress openPassiveConnector(MessageConnection<FtpMessage> connection)
            throws Exception
    {
        releasePassiveConnector(connection);

        TransportAddress passiveAddress = passiveAddresses.allocate();

        SocketParameters socketParameters = new SocketParameters(true,
                receiveBufferSize, sendBufferSize,
                null, null, null, null, timeout);

        SocketPassiveConnector passiveConnector = SocketPassiveConnector.connectorFor(
                passiveAddress, BACKLOG, timeout, socketParameters);
        SessionAttribute.DATA_CONNECTOR.set(connection, passiveConnector);

        TransportAddress boundAddress = passiveConnector.boundAddress();

        return boundAddress;
    }

    private void releasePassiveConnector(MessageConnection<FtpMessage> connection)
    {
        Connector connector = (Connector) SessionAttribute.DATA_CONNECTOR.clear(connection);
        if (connector instanceof PassiveConnector)
        {
            PassiveConnector passiveConnector = (PassiveConnector) connector;
            passiveConnector.close();

            passiveAddresses.release(passiveConnector.boundAddress().getPort());
        }
    }

    private DataTransfer startListing(MessageConnection<FtpMessage> connection, OperationContext context, VfsEntry entry,
            EntryIterable entries, WildcardConverter fileNamePatternRegex, TransferMode transferMode)
            throws Exception
    {
        SyncRawConnection dataConnection = null;
        try
        {
            dataConnection = openDataConnection(connection, context, entry, false);

            TransmissionMode representation = (TransmissionMode) SessionAttribute.TRANSFER_MODE.of(connection);

            SyncRawConnection.ConnectionInputStream dataInputStream = new SyncRawConnection.ConnectionInputStream(dataConnection);
            OutputStream dataOutputStream = encodeOutput(bufferOutput(
                    new SyncRawConnection.ConnectionOutputStream(dataConnection)), representation);

            return new ListingTransfer(connection, dataConnection,
                    dataInputStream, dataOutputStream, fileOperations, context,
                    entry, entries, fileNamePatternRegex, transferMode, charset,
                    this);
        }
        catch (Connector.OperationException ex)
        {
            logFailure(ex);

            auditDataConnectionFailure(connection, ex);

            throw new DataConnectionException(null);
        }
        catch (Exception ex)
        {
            logFailure(ex);

            releaseConnection(dataConnection, messages[0], false);

            throw new DataConnectionException(null);
        }
    }

    private DataTransfer startStoreTransfer(MessageConnection<FtpMessage> connection, OperationContext context, VfsEntry entry,
            OutputStream fileOutputStream) throws Exception
    {
        SyncRawConnection dataConnection = null;
        try
        {
            dataConnection = openDataConnection(connection, context, entry, true);

            TransmissionMode representation = (TransmissionMode) SessionAttribute.TRANSFER_MODE.of(connection);

            InputStream dataInputStream = decodeInput(bufferInput(
                    new SyncRawConnection.ConnectionInputStream(dataConnection)), representation);
            SyncRawConnection.ConnectionOutputStream dataOutputStream = new SyncRawConnection.ConnectionOutputStream(dataConnection);
            OutputStream fileStream = bufferOutput(fileOutputStream);

            RepresentationType representationType = (RepresentationType) SessionAttribute.REPRESENTATION_TYPE.of(connection);
            DataTransfer ret;
            if (representationType == RepresentationType.IMAGE || fallbackCharset == null)
            {
                ret = new BinaryStoreTransfer(connection, dataConnection, dataInputStream,
                        dataOutputStream, fileOperations, context, entry, fileStream, FILE_BUFFER_SIZE, this);
            }
            else
            {
                ret = new TextStoreTransfer(connection, dataConnection, dataInputStream,
                        dataOutputStream, fileOperations, context, entry, fileStream, fallbackCharset,
                        charset, FILE_BUFFER_SIZE, this);
            }

            return ret;
        }
        catch (Connector.OperationException ex)
        {
            logFailure(ex);

            auditDataConnectionFailure(connection, ex);

            throw new DataConnectionException(null);
        }
        catch (Exception ex)
        {
            logFailure(ex);

            releaseConnection(dataConnection, messages[28], true);

            throw new DataConnectionException(null);
        }
    }

    private DataTransfer startRetrieveTransfer(MessageConnection<FtpMessage> connection, OperationContext context, VfsEntry entry,
            InputStream fileInputStream) throws Exception
    {
        SyncRawConnection dataConnection = null;
        try
        {
            dataConnection = openDataConnection(connection, context, entry, false);

            TransmissionMode representation = (TransmissionMode) SessionAttribute.TRANSFER_MODE.of(connection);

            SyncRawConnection.ConnectionInputStream dataInputStream = new SyncRawConnection.ConnectionInputStream(dataConnection);
            OutputStream dataOutputStream = encodeOutput(bufferOutput(
                    new SyncRawConnection.ConnectionOutputStream(dataConnection)), representation);
            InputStream fileStream = bufferInput(fileInputStream);

            RepresentationType representationType = (RepresentationType) SessionAttribute.REPRESENTATION_TYPE.of(connection);
            DataTransfer ret;
            if (representationType == RepresentationType.IMAGE || fallbackCharset == null)
            {
                ret = new BinaryRetrieveTransfer(connection, dataConnection, dataInputStream,
                        dataOutputStream, fileOperations, context, entry, fileStream,
                        FILE_BUFFER_SIZE, this);
            }
            else
            {
                ret = new TextRetrieveTransfer(connection, dataConnection, dataInputStream,
                        dataOutputStream, fileOperations, context, entry, fileStream,
                        fallbackCharset, charset, FILE_BUFFER_SIZE, this);
            }

            return ret;
        }
        catch (Connector.OperationException ex)
        {
            logFailure(ex);

            auditDataConnectionFailure(connection, ex);

            throw new DataConnectionException(null);
        }
        catch (Exception ex)
        {
            logFailure(ex);

            releaseConnection(dataConnection, messages[28], false);

            throw new DataConnectionException(null);
        }
    }

    private void submitTransfer(DataTransfer dataTransfer)
    {
        executor.submit(dataTransfer);
    }

    private SyncRawConnection openDataConnection(MessageConnection<FtpMessage> connection, OperationContext context, VfsEntry entry,
            boolean upload) throws Exception
    {
        Connector dataConnector = (Connector) SessionAttribute.DATA_CONNECTOR.of(connection);
        SyncRawConnection dataConnection = (SyncRawConnection) dataConnector.connect();

        logDataConnection(dataConnection, entry);

        verifyDataHost(dataConnection, connection, dataConnector);

        applySscnMode(dataConnection, connection, context);

        accessController.onDataConnected(dataConnection, context.sessionId, context.user.getLogin(), entry.path(), upload);
        SessionAttribute.OPERATION_CONTEXT.set(dataConnection, context);

        return dataConnection;
    }

    private void auditDataConnectionFailure(Connection connection, Throwable cause)
    {
        Connector connector = (Connector) SessionAttribute.DATA_CONNECTOR.of(connection);
        TransportAddress passiveAddress = (connector instanceof SocketPassiveConnector)
                ? ((SocketPassiveConnector) connector).boundAddress()
                : null;
        TransportAddress activeAddress = (connector instanceof DualConnector)
                ? ((DualConnector) connector).activeAddress()
                : null;

        accessController.onDataConnectionFailed(connection, passiveAddress, activeAddress, cause);
    }

    private void verifyDataHost(SyncRawConnection dataConnection, MessageConnection<FtpMessage> connection,
            Connector connector) throws Exception
    {
        if (validatePassiveHost && connector instanceof PassiveConnector)
        {
            if (!NetTools.sameHost(connection.remoteAddress().getHost(),
                    dataConnection.remoteAddress().getHost()))
            {
                throw new Exception(messages[23]);
            }
        }
    }

    private void applySscnMode(Connection dataConnection, Connection connection, OperationContext context)
            throws Exception
    {
        if (context.dataProtected)
        {
            SscnMode sscnMode = (SscnMode) SessionAttribute.SSCN_MODE.of(connection);
            sscnManager.protect(dataConnection, connection, (sscnMode == SscnMode.ON));
        }
    }

    private void releaseConnection(Connection dataConnection, String message, boolean upload)
    {
        if (dataConnection != null)
        {
            sscnManager.release(dataConnection);

            dataConnection.close();

            OperationContext context = getOperationContext(dataConnection);
            accessController.onDataDisconnected(dataConnection,
                    (context != null) ? context.sessionId : "",
                    (context != null && context.user != null) ? context.user.getLogin() : "", message, upload);

            logDataClosed(dataConnection);
        }
    }

    private void cleanupTransfer(DataTransfer transfer)
    {
        StreamUtils.closeQuietly(transfer.inputStream);
        StreamUtils.closeQuietly(transfer.outputStream);

        logTransferred(transfer.dataConnection, transfer.transferredBytes());
        releaseConnection(transfer.dataConnection, "", transfer instanceof BinaryStoreTransfer || transfer instanceof TextStoreTransfer);
    }

    private InputStream bufferInput(InputStream stream)
    {
        return new BufferedInputStream(stream, STREAM_BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream stream)
    {
        return new BufferedOutputStream(stream, STREAM_BUFFER_SIZE);
    }

    private InputStream decodeInput(InputStream stream, TransmissionMode mode)
    {
        return (mode == TransmissionMode.DEFLATE) ? new InflaterInputStream(stream) : stream;
    }

    private OutputStream encodeOutput(OutputStream stream, TransmissionMode mode)
    {
        return (mode == TransmissionMode.DEFLATE) ? new DeflateOutputStream(stream, null) : stream;
    }

    private void logConnectionRejected(Connection connection)
    {
        if (logger.isLoggable(Level.FINE))
        {
            logger.log(Level.FINE, String.format(
                    messages[27],
                    connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionFailure(Connection connection, Throwable failure)
    {
        if (logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, String.format(
                    messages[1],
                    connection.localAddress(), connection.remoteAddress()), failure);
        }
    }

    private void logCommand(Connection connection, FtpMessage command)
    {
        if (logger.isLoggable(Level.FINER))
        {
            logger.log(Level.FINER, String.format(
                    messages[8],
                    connection.localAddress(), connection.remoteAddress(), command));
        }
    }

    private void logCommandFailure(Connection connection, FtpMessage command, Throwable failure)
    {
        if (logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, String.format(
                    messages[7],
                    connection.localAddress(), connection.remoteAddress(), command), failure);
        }
    }

    private void logReply(Connection connection, FtpMessage reply)
    {
        if (logger.isLoggable(Level.FINER))
        {
            logger.log(Level.FINER, String.format(
                    messages[2],
                    connection.localAddress(), connection.remoteAddress(), reply));
        }
    }

    private void logDataConnection(Connection connection, VfsEntry entry)
    {
        if (logger.isLoggable(Level.FINE))
        {
            logger.log(Level.FINE, String.format(
                    messages[22],
                    connection.localAddress(), connection.remoteAddress(), entry.path().isEmpty() ? "" : entry.path()));
        }
    }

    private void logTransferred(Connection connection, long amountTransferred)
    {
        if (logger.isLoggable(Level.FINE))
        {
            logger.log(Level.FINE, String.format(
                    messages[18],
                    Long.valueOf(amountTransferred), connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logDataClosed(Connection connection)
    {
        if (logger.isLoggable(Level.FINE))
        {
            logger.log(Level.FINE, String.format(
                    messages[21],
                    connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logTransferError(Throwable failure)
    {
        if (logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, messages[9], failure);
        }
    }

    private void logFailure(Throwable failure)
    {
        if (logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, messages[32], failure);
        }
    }
}

package com.elrorio.inet.ftp.tls;

import com.elrorio.inet.AuthFailedException;
import com.elrorio.inet.CommandReceivedNotice;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.LoginFailedException;
import com.elrorio.inet.NamedRequest;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.PacketListener;
import com.elrorio.inet.QnEventHandler;
import com.elrorio.inet.ReplySentNotice;
import com.elrorio.inet.ResultEvent;
import com.elrorio.inet.ResultEvent2;
import com.elrorio.inet.ResultEventHandler;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.ftp.AuthException;
import com.elrorio.inet.ftp.CommandResultEvent;
import com.elrorio.inet.ftp.CommandResultHandler;
import com.elrorio.inet.ftp.DataConnectionEndpoint;
import com.elrorio.inet.ftp.DataConnectionRequest;
import com.elrorio.inet.ftp.DualValueMessageCodec;
import com.elrorio.inet.ftp.EmptyEvent;
import com.elrorio.inet.ftp.EmptyEventHandler;
import com.elrorio.inet.ftp.FtpHandlerBase;
import com.elrorio.inet.ftp.MakeDirectoryCommand;
import com.elrorio.inet.ftp.MakeDirectoryCommandHandler;
import com.elrorio.inet.ftp.NameCommandHandler;
import com.elrorio.inet.ftp.NamedCommand;
import com.elrorio.inet.ftp.NamedCommandHandler;
import com.elrorio.inet.ftp.NamedPathCommand;
import com.elrorio.inet.ftp.NamedPathCommandHandler;
import com.elrorio.inet.ftp.NameCommandEvent;
import com.elrorio.inet.ftp.NoArgCodec;
import com.elrorio.inet.ftp.NoArgCommand;
import com.elrorio.inet.ftp.NoArgCommandCodecB;
import com.elrorio.inet.ftp.NoArgMessage;
import com.elrorio.inet.ftp.NoArgMessageHandler;
import com.elrorio.inet.ftp.NoArgVisitor;
import com.elrorio.inet.ftp.NoParameterCommandCodec;
import com.elrorio.inet.ftp.NotNullArgCommand;
import com.elrorio.inet.ftp.NotNullArgHandler;
import com.elrorio.inet.ftp.OptionalStringCodec;
import com.elrorio.inet.ftp.PairArgHandler;
import com.elrorio.inet.ftp.ParameterlessCommand;
import com.elrorio.inet.ftp.ParameterlessCommandHandler;
import com.elrorio.inet.ftp.PairArgEvent;
import com.elrorio.inet.ftp.PathCommand;
import com.elrorio.inet.ftp.PathCommandHandler;
import com.elrorio.inet.ftp.PlainCommandCodec;
import com.elrorio.inet.ftp.ProtocolHandlerFactory;
import com.elrorio.inet.ftp.SessionCommandCodec;
import com.elrorio.inet.ftp.SessionRequest;
import com.elrorio.inet.ftp.SessionRequestCodec;
import com.elrorio.inet.ftp.SimpleCommand;
import com.elrorio.inet.ftp.SimpleCommandHandler;
import com.elrorio.inet.ftp.StatusCommand;
import com.elrorio.inet.ftp.StatusCommandHandler;
import com.elrorio.inet.ftp.StringArgCodec2;
import com.elrorio.inet.ftp.TransferCloseHandler;
import com.elrorio.inet.ftp.TransferCloseRequest;
import com.elrorio.inet.ftp.TransferTask;
import com.elrorio.inet.ftp.UpperCaseArgCommand;
import com.elrorio.inet.ftp.UpperCaseArgHandler;
import com.elrorio.inet.ftp.ValueCodec;
import com.elrorio.inet.ftp.ValueEvent;
import com.elrorio.inet.ftp.ValueEventHandler;
import com.elrorio.inet.ftp.a.Command;
import com.elrorio.inet.ftp.a.CommandCodec;
import com.elrorio.inet.ftp.a.CommandProtocol;
import com.elrorio.inet.ftp.a.Reply;
import com.elrorio.inet.ftp.a.Session;
import com.elrorio.inet.ftp.NoArgCommandCodec;
import com.elrorio.inet.ftp.MakeDirectoryCodec;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.AuthenticationService2;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.ResetPasswordRequiredException;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.net.TransportAddress;

import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommandHandler extends FtpHandlerBase implements SourceEventHandler, QnEventHandler, PacketListener, ResultEventHandler, CommandResultHandler,
        TransferCloseHandler, SimpleCommandHandler, MakeDirectoryCommandHandler, NameCommandHandler, EmptyEventHandler, UpperCaseArgHandler, NotNullArgHandler, ParameterlessCommandHandler, PairArgHandler,
        PathCommandHandler, NoArgVisitor, NoArgMessageHandler, StatusCommandHandler, ValueEventHandler, NamedCommandHandler, NamedPathCommandHandler {

    protected static final String errorMessage;
    protected static final String loginFailedMessage;
    protected static final CommandCodec[] commands;
    protected final AuthenticationService2 fileSystem;
    protected final String welcomeMessage;
    protected final Locale[] locales;
    protected final long timeout;
    protected final boolean restrictPassive;
    protected final boolean restrictActive;
    protected final Logger logger;
    protected static final String timeoutMessage;

    public CommandHandler(AuthenticationService2 userProvider, 
                          VirtualFileStore directoryProvider,
                          CommandHandlerConfig config) {
        super(directoryProvider);
        Assert.notNull(userProvider);
        fileSystem = userProvider;
        welcomeMessage = config.getWelcomeMessage();
        locales = config.getLocales();
        Assert.greater(locales.length, 0L, strings[18]);
        timeout = config.getTimeout();
        Assert.greaterOrEqual(timeout, 0L, strings[17]);
        restrictPassive = config.isRestrictPassive();
        restrictActive = config.isRestrictActive();
        logger = Logger.getLogger(strings[16]);
    }

    public void handle(SourceEvent sourceEvent) {
        ConnectionContext context = sourceEvent.getSource();
        initCommandState(context);
        registerCommands(context);
        bindEvents(context);
        context.setAttribute(strings[4], locales[0]);
    }

    public void handle(HandledEvent handledEvent) {
        ConnectionContext context = handledEvent.getConnectionContext();
        try {
            postClientAddress(context);
            context.getConnection().setTimeout(timeout);
            bindOperationContext(context);
            sendWelcome(context);
        }
        catch (AuthFailedException ex) {
            context.setAttribute(strings[7], ex.getMessage());
            sendReply(context, 421, getMessage(context, timeoutMessage));
            context.connect();
        }
        catch (LoginFailedException ex) {
            context.setAttribute(strings[7], ex.getMessage());
            sendReply(context, 421, getMessage(context, errorMessage));
            context.connect();
        }
        catch (Throwable ex) {
            logFineError(ex);
            sendMessageById(context, 421);
            context.connect();
        }
        finally {
            handledEvent.setHandled();
        }
    }

    public void handle(ResultEvent2 resultEvent2) {
        ConnectionContext context = resultEvent2.getConnectionContext();
        try {
            ((CommandProtocol)context.getAttribute(strings[8])).writeReply((Reply)resultEvent2.getResult());
            new ReplySentNotice(context, resultEvent2.getResult()).fire();
            resultEvent2.setHandled();
        }
        catch (Throwable ex) {
            logCommandFailure(ex);
            context.connect();
        }
    }

    public void handle(ResultEvent resultEvent) {
        ConnectionContext context = resultEvent.getConnectionContext();
        while (true) {
            try {
                Command command = ((CommandProtocol)context.getAttribute(strings[8])).readCommand(context);
                new CommandReceivedNotice(context, command).fire();
                resultEvent.setResult(command);
                break;
            }
            catch (InterruptedIOException ex) {
                // a running transfer keeps the control connection open across read timeouts
                if (context.getAttribute(strings[5]) != null) {
                    logInterrupted();
                    continue;
                }
                logConnectionFailure(ex);
                sendReply(context, 421, getMessage(context, strings[11]));
            }
            catch (Throwable ex) {
                logSessionFailure(ex);
            }
            context.connect();
            break;
        }
    }

    public void handleDataConnectionRequest(CommandResultEvent request) {
        TransferTask task;
        ConnectionContext context = (ConnectionContext) request.getContext();
        task = (TransferTask) context.getAttribute(strings[5]);
        if ((task == null) || (task.isClosed())) {
            task = openDataConnection(request);
        } else {
            task.setSession(new SessionRequest(context).send().getResult());

            sendMessageById(context, 125);
        }
        if (task != null) {
            request.setResult(task);
        }
    }

    public void abortTransfer(TransferCloseRequest abort) {
        EventContext context = abort.getContext();
        TransferTask task = (TransferTask)context.getAttribute(strings[5]);
        if (task != null) {
            task.cancel();
            task.waitUntilDone();
        }
        context.removeAttribute(strings[5]);
        abort.setHandled();
    }

    public void handleTransferEnd(SimpleCommand transferEnd) {
        ConnectionContext context = transferEnd.getConnectionContext();
        try {
            requireSessionFor(context);
            sendMessageById(context, 226);
            new TransferCloseRequest(context).fire();
        }
        catch (AuthException ex) {
            sendMessageById(context, 530);
        }
        finally {
            transferEnd.setHandled();
        }
    }

    public void handleAllocate(MakeDirectoryCommand allocate) {
        ConnectionContext context = allocate.getConnectionContext();
        try {
            requireSessionFor(context);
            sendMessageById(context, 202);
        }
        catch (AuthException ex) {
            sendMessageById(context, 530);
        }
        finally {
            allocate.setHandled();
        }
    }

    public void handleOptions(NameCommandEvent options) {
        ConnectionContext context = options.getConnectionContext();
        context.setAttribute(strings[19], options.getArgument());
        sendMessageById(context, 200);
        options.setHandled();
    }

    public void handleFeatures(EmptyEvent features) {
        ConnectionContext context = features.getConnectionContext();
        CommandCodec[] codecs = getCommands(context);
        StringBuffer buffer = new StringBuffer(strings[22]);
        buffer.append(strings[1]);
        for (int i = 0; i < codecs.length; i++) {
            CommandCodec codec = codecs[i];
            if (codec.isFeature()) {
                buffer.append(codec.getName());
                if (codec instanceof SessionRequestCodec) {
                    buffer.append(formatLanguages(context));
                }
                buffer.append(strings[1]);
            }
        }
        buffer.append(strings[23]).append(strings[1]);
        buffer.append(strings[21]).append(strings[1]);
        buffer.append(strings[20]).append(strings[1]);
        buffer.append(strings[3]);
        sendReply(context, 211, buffer.toString());
        features.setHandled();
    }

    public void handleHelp(UpperCaseArgCommand help) {
        ConnectionContext context = help.getConnectionContext();
        String cmd = help.getArgument();
        if (cmd.length() > 0) {
            sendCommandHelp(context, cmd);
        }
        else {
            sendHelpList(context);
        }
        help.setHandled();
    }

    public void handleLang(NotNullArgCommand lang) {
        ConnectionContext context = lang.getConnectionContext();
        String arg = lang.getArgument();
        if (arg.length() == 0) {
            sendReply(context, 200, ((Locale)context.getAttribute(strings[4])).getLanguage().toUpperCase());
            lang.setHandled();
            return;
        }
        Locale locale = findLocale(arg);
        if (locale != null) {
            context.setAttribute(strings[4], locale);
            sendMessageById(context, 200);
        } 
        else {
            sendMessageById(context, 504);
        }
        lang.setHandled();
    }

    public void handleNoop(ParameterlessCommand noop) {
        sendMessageById(noop.getConnectionContext(), 200);
        noop.setHandled();
    }

    public void handleStructure(PairArgEvent structure) {
        ConnectionContext context = structure.getConnectionContext();
        try {
            requireSessionFor(context);
            sendMessageById(context, 202);
        }
        catch (AuthException ex) {
            sendMessageById(context, 530);
        }
        finally {
            structure.setHandled();
        }
    }

    public void handlePass(PathCommand pathCommand) {
        ConnectionContext context = pathCommand.getConnectionContext();
        String userId = (String)context.getAttribute(strings[12]);
        context.removeAttribute(strings[12]);
        try {
            ClientSession client = getSession(context);
            if (userId != null) {
                fileSystem.authenticate(client, userId, pathCommand.getPath());
                sendMessageById(context, 230);
            } 
            else {
                sendMessageById(context, 503);
            }
        }
        catch (ResetPasswordRequiredException ex) {
            sendReply(context, 530, getMessage(context, loginFailedMessage));
            postClientAddressQuietly(context);
        }
        catch (Exception ex) {
            sendMessageById(context, 530);
            postClientAddressQuietly(context);
        }
        finally {
            pathCommand.setHandled();
        }
    }

    public void handleQuit(NoArgCommand quit) {
        ConnectionContext context = quit.getConnectionContext();
        new TransferCloseRequest(context).fire();
        closeTransfer(context);
        sendMessageById(context, 221);
        disconnect(context);
        quit.setHandled();
    }

    public void handleReinitialize(NoArgMessage reinitialize) {
        ConnectionContext context = reinitialize.getConnectionContext();
        new TransferCloseRequest(context).fire();
        closeTransfer(context);
        sendWelcome(context);
        reinitialize.setHandled();
    }

    public void handleSystem(StatusCommand system) {
        sendReply(system.getConnectionContext(), 215, strings[14]);
        system.setHandled();
    }

    public void handleUser(ValueEvent user) {
        ConnectionContext context = user.getConnectionContext();
        closeTransfer(context);
        context.setAttribute(strings[12], user.getArgument());
        sendMessageById(context, 331);
        user.setHandled();
    }

    public void handleUnknown(NamedCommand unknown) {
        sendMessageById(unknown.getConnectionContext(), 500);
        unknown.setHandled();
    }

    public void handleSyntaxError(NamedPathCommand syntaxError) {
        sendMessageById(syntaxError.getConnectionContext(), 501);
        syntaxError.setHandled();
    }

    protected void initCommandState(ConnectionContext context) {
        CommandProtocol state = new CommandProtocol();
        context.setAttribute(strings[8], state);
    }

    protected void registerCommands(ConnectionContext context) {
        enqueueRequests(context, commands);
    }

    protected void bindEvents(ConnectionContext connectionContext) {
        connectionContext.bind(HandledEvent.class, this);
        connectionContext.bind(ResultEvent2.class, this);
        connectionContext.bind(ResultEvent.class, this);
        connectionContext.bind(CommandResultEvent.class, this);
        connectionContext.bind(TransferCloseRequest.class, this);
        connectionContext.bind(SimpleCommand.class, this);
        connectionContext.bind(MakeDirectoryCommand.class, this);
        connectionContext.bind(NameCommandEvent.class, this);
        connectionContext.bind(EmptyEvent.class, this);
        connectionContext.bind(UpperCaseArgCommand.class, this);
        connectionContext.bind(NotNullArgCommand.class, this);
        connectionContext.bind(ParameterlessCommand.class, this);
        connectionContext.bind(PairArgEvent.class, this);
        connectionContext.bind(PathCommand.class, this);
        connectionContext.bind(NoArgCommand.class, this);
        connectionContext.bind(NoArgMessage.class, this);
        connectionContext.bind(StatusCommand.class, this);
        connectionContext.bind(ValueEvent.class, this);
        connectionContext.bind(NamedCommand.class, this);
        connectionContext.bind(NamedPathCommand.class, this);
    }

    protected void postClientAddress(ConnectionContext context) throws Request.RequestException {
        context.post(new NamedRequest(context.getConnection().getRemoteAddress(), context.getConnection().getRemotePort(), true));
    }

    protected String formatLanguages(ConnectionContext context) {
        StringBuffer lang = new StringBuffer(" ");
        Locale current = (Locale)context.getAttribute(strings[4]);
        for (int i = 0; i < locales.length; i++) {
            if (i > 0) {
                lang.append(strings[26]);
            }
            lang.append(locales[i].getLanguage().toUpperCase());
            if (locales[i].equals(current)) {
                lang.append('*');
            }
        }
        return lang.toString();
    }

    protected Locale findLocale(String language) {
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].getLanguage().equalsIgnoreCase(language)) {
                return locales[i];
            }
        }
        return null;
    }

    protected void sendCommandHelp(ConnectionContext context, String command) {
        CommandCodec[] codecs = getCommands(context);
        for (int i = 0; i < codecs.length; i++) {
            CommandCodec codec = codecs[i];
            if (codec.getName().equals(command)) {
                sendReply(context, 214, codec.getHelp());
                return;
            }
        }
        sendReply(context, 214, command + strings[10]);
    }

    protected void sendHelpList(ConnectionContext context) {
        CommandCodec[] codecs = getCommands(context);
        StringBuffer buffer = new StringBuffer(strings[2]);
        buffer.append(strings[1]);
        for (int i = 0; i < codecs.length; i++) {
            buffer.append(codecs[i].getName()).append(strings[1]);
        }
        buffer.append(strings[3]);
        sendReply(context, 211, buffer.toString());
    }

    protected void closeTransfer(ConnectionContext context) {
        ClientSession client = getSession(context);
        client.logout();
    }

    protected TransferTask openDataConnection(CommandResultEvent request) {
        ConnectionContext context = (ConnectionContext)request.getContext();
        Connection dataConnection = null;
        try {
            ClientSession client = getSession(context);
            DataConnectionEndpoint address = new DataConnectionRequest(context).send().getResult();
            if (address.isPassive()) {
                sendReply(context, 150, Integer.toString(address.getPort()));
            }
            else {
                sendMessageById(context, 150);
            }
            dataConnection = address.openConnection();
            verifyDataConnection(context, dataConnection, address.isPassive());
            Session session = new SessionRequest(context).send().getResult();
            TransferTask task = new TransferTask(context, dataConnection, session);
            context.setAttribute(strings[5], task);
            String target = client.account != null ? client.account.getLogin() : "";
            context.post(new TransferStartEvent(dataConnection, target, request.getOperation(), request.getTarget()));
            return task;
        }
        catch (Throwable ex) {
            if (dataConnection != null) {
                dataConnection.close();
            }
            this.logger.log(Level.WARNING, strings[6], ex);
            sendMessageById(context, 425);
            return null;
        }
    }

    // rejects a data connection whose peer is not the control connection's host, if restricted for that mode
    protected void verifyDataConnection(ConnectionContext context, Connection dataConnection, boolean passive) throws Exception {
        context.post(new NamedRequest(dataConnection.getRemoteAddress(), dataConnection.getRemotePort(), false));
        if (!NetTools.sameHost(context.getConnection().getRemoteAddress(), dataConnection.getRemoteAddress())
            && (passive && restrictPassive || !passive && restrictActive)) {
            throw new Exception(strings[15]);
        }
    }

    protected void sendWelcome(ConnectionContext context) {
        if (StringTools.isValidString(welcomeMessage)) {
            sendReply(context, 220, welcomeMessage);
        } 
        else {
            sendMessageById(context, 220);
        }
    }

    protected void disconnect(ConnectionContext context) {
        new TransferCloseRequest(context).fire();
        context.connect();
    }

    private void postClientAddressQuietly(ConnectionContext context) {
        try {
            context.post(new NamedRequest(context.getConnection().getRemoteAddress(), context.getConnection().getRemotePort(), false));
        }
        catch (Exception ex) {
            sendReply(context, 421, getMessage(context, errorMessage));
            context.connect();
        }
    }

    protected CommandCodec[] getCommands(ConnectionContext context) {
        CommandProtocol state = (CommandProtocol)context.getAttribute(strings[8]);
        return state.getCodecs();
    }

    protected void bindOperationContext(ConnectionContext context) throws Exception {
        Connection connection = context.getConnection();
        ClientSession session = new ClientSession(new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()), new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
        fileStore.openSession(session);
        OperationRegistry.OPERATION_CONTEXT.set(context, session);
    }

    private void logFineError(Throwable ex) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, strings[24], ex);
        }
    }

    private void logCommandFailure(Throwable ex) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, strings[9], ex);
        }
    }

    private void logSessionFailure(Throwable ex) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, strings[13], ex);
        }
    }

    private void logInterrupted() {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, strings[25]);
        }
    }

    private void logConnectionFailure(Throwable ex) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, strings[0], ex);
        }
    }

    private static final String unscramble(char[] scrambled) {
        int l = scrambled.length;
        char[] source = scrambled;
        int n = 0;
        l = l;
        while (l > n) {
            char[] cArray = source;
            int n2 = n;
            char c = cArray[n2];
            int key;
            switch (n % 5) {
                case 0: {
                    key = 64;
                    break;
                }
                case 1: {
                    key = 31;
                    break;
                }
                case 2: {
                    key = 45;
                    break;
                }
                case 3: {
                    key = 7;
                    break;
                }
                default: {
                    key = 97;
                }
            }
            cArray[n2] = (char)(c ^ key);
            ++n;
        }
        return new String(source).intern();
    }

    private static final char[] scrambleChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '\u0061');
        }
        return chars;
    }

    private static final String[] strings;

    static {
        String[] stringsAp = new String[27];
        loginFailedMessage = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        timeoutMessage = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        errorMessage = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[0] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[1] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[2] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[3] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[4] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[5] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[6] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[7] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[8] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[9] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[10] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[11] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[12] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[13] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[14] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[15] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[16] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[17] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[18] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[19] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[20] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[21] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[22] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[23] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[24] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[25] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        stringsAp[26] = CommandHandler.unscramble(CommandHandler.scrambleChars(""));
        strings = stringsAp;
        commands = new CommandCodec[] { new NoArgCommandCodec(), new MakeDirectoryCodec(), new StringArgCodec2(), new ProtocolHandlerFactory(), new OptionalStringCodec(), new SessionRequestCodec(), new NoArgCodec(), new DualValueMessageCodec(), new ValueCodec(), new NoParameterCommandCodec(), new PlainCommandCodec(), new NoArgCommandCodecB(), new SessionCommandCodec() };
    }
}

package com.elrorio.inet.ftp.secure;

import com.elrorio.inet.ftp.server.ServerConfiguration;
import com.elrorio.inet.ftp.tls.TransferStartEvent;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.TargetEvent;
import com.elrorio.inet.InEvent;
import com.elrorio.inet.ftp.BasicCommandCodec;
import com.elrorio.inet.ftp.DataConnectionSpec;
import com.elrorio.inet.ftp.NoopCommand;
import com.elrorio.inet.ftp.NoArgCommandVisitor;
import com.elrorio.inet.ftp.AbstractFtpHandler;
import com.elrorio.inet.ftp.NoArgCommand;
import com.elrorio.inet.ftp.VerbCommand;
import com.elrorio.inet.ftp.PairArgumentCommand;
import com.elrorio.inet.ftp.StringArgumentCommand;
import com.elrorio.inet.ftp.PathCommand;
import com.elrorio.inet.ftp.ZeroArgCommandCodec;
import com.elrorio.inet.ftp.CommandCodec;
import com.elrorio.inet.ftp.NoArgCommandVisitor2;
import com.elrorio.inet.ftp.NamedArgumentCommand;
import com.elrorio.inet.ftp.HelpVisitor;
import com.elrorio.inet.ftp.StringArgumentCodecA;
import com.elrorio.inet.ftp.HelpCommandVisitor;
import com.elrorio.inet.ftp.NoArgCommandCodec2;
import com.elrorio.inet.ftp.NotImplementedVisitor;
import com.elrorio.inet.ftp.StringArgumentCommandB;
import com.elrorio.inet.ftp.ValueCommandCodec;
import com.elrorio.inet.ftp.OptionsVisitor;
import com.elrorio.inet.ftp.TypedPathCodec;
import com.elrorio.inet.ftp.NoParameterCommand;
import com.elrorio.inet.ftp.LanguageVisitor;
import com.elrorio.inet.ftp.TwoValueCodec;
import com.elrorio.inet.ftp.UserVisitor;
import com.elrorio.inet.ftp.NoArgumentCommand;
import com.elrorio.inet.ftp.UnusedCommandVisitor;
import com.elrorio.inet.ftp.SingleArgCodec;
import com.elrorio.inet.ftp.CommandEventHandler;
import com.elrorio.inet.ftp.PassVisitor;
import com.elrorio.inet.ftp.NoArgCommand3;
import com.elrorio.inet.ftp.UpperCaseArgCommand;
import com.elrorio.inet.ftp.StringArgCommand;
import com.elrorio.inet.ftp.NamedArgumentVisitor;
import com.elrorio.inet.ftp.SingleArgFlagCodec;
import com.elrorio.inet.ftp.AbortTransferEvent;
import com.elrorio.inet.ftp.TransferTypeVisitor;
import com.elrorio.inet.ftp.DataConnectionRequest;
import com.elrorio.inet.ftp.CommandEvent;
import com.elrorio.inet.ftp.SimpleCommandCodec2;
import com.elrorio.inet.ftp.StreamCopierRequest;
import com.elrorio.inet.ftp.QuitVisitor;
import com.elrorio.inet.ftp.AbortTransferVisitor;
import com.elrorio.inet.ftp.NoArgCommand4;
import com.elrorio.inet.ftp.SimpleNoArgCommand;
import com.elrorio.inet.ftp.NoArgCodec;
import com.elrorio.inet.ftp.StringEventCodec;
import com.elrorio.inet.ftp.TransferVisitor;
import com.elrorio.inet.ftp.NoopVisitor;
import com.elrorio.inet.ftp.TransferTask;
import com.elrorio.inet.ftp.NotLoggedInException;
import com.elrorio.inet.ResultHandler;
import com.elrorio.inet.TargetEvent2Handler;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TargetEvent2;
import com.elrorio.inet.CompletionEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.FrameHandler;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.RequestFailedException;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.Authenticator;
import com.elrorio.inet.RequestFailure;
import com.elrorio.inet.NamedRequest3;
import com.elrorio.inet.vfs.FileEntry;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.StreamCopier;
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

public class FtpSessionHandler extends AbstractFtpHandler implements
    SourceEventHandler, FrameHandler, TargetEvent2Handler, ResultHandler,
    CommandEventHandler, AbortTransferVisitor, TransferVisitor, NoopVisitor, TransferTypeVisitor,
    HelpVisitor, HelpCommandVisitor, LanguageVisitor, OptionsVisitor, UnusedCommandVisitor, PassVisitor, QuitVisitor, 
    NoArgCommandVisitor, NoArgCommandVisitor2, UserVisitor, NotImplementedVisitor, NamedArgumentVisitor
{
    protected final Authenticator vfs;
    protected final String welcomeMessage;
    protected final Locale[] locales;
    protected final long timeout;
    protected final boolean restrictActiveHost;
    protected final boolean restrictPassiveHost;
    protected final Logger log;
    
    public FtpSessionHandler(
        Authenticator vfs, RemoteFileSystem fileSystem, ServerConfiguration settings)
    {
        super(fileSystem);
        Assert.notNull(vfs);
        this.vfs = vfs;
        this.welcomeMessage = settings.getWelcomeMessage();
        this.locales = settings.getLocales();
        Assert.greater(locales.length, 0L, strings[22]);
        this.timeout = settings.getCommandConnectionTimeout();
        Assert.greaterOrEqual(timeout, 0L, strings[24]);
        this.restrictActiveHost = settings.getBlockBounceAttack();
        this.restrictPassiveHost = settings.getBlockPasvAttack();
        this.log = Logger.getLogger(strings[23]);
    }

    
    public void handle(SourceEvent e) {
        ConnectionContext context = e.getSource();
        initCommandTable(context);
        registerCommands(context);
        bindEvents(context);
        context.setAttribute(strings[7], locales[0]);
    }
    
    
    public void handle(CompletionEvent e) {
        ConnectionContext context = e.getConnectionContext();
        try {
            postClientAddress(context);
            com.elrorio.inet.util.connection.Connection conn = 
                context.getConnection();
            conn.setTimeout(timeout);
            bindVfsContext(context);
            sendWelcome(context);
        }
        catch (RequestFailure ex) {
            context.setAttribute(strings[6], ex.getMessage());
            sendReply(context, 421, 
                getString((EventContext)context, timeoutReply));
            context.shutdown();
        }
        catch (RequestFailedException ex) {
            context.setAttribute(strings[6], ex.getMessage());
            sendReply(context, 421, 
                getString((EventContext)context, errorReply));
            context.shutdown();
        }
        catch (Throwable th) {
            logUnhandled(th);
            sendMessage(context, 421);
            context.shutdown();
        }
        finally {
            e.setHandled();
        }
    }
    
    public void handle(TargetEvent2 e) {
        ConnectionContext context = e.getConnectionContext();
        
        try {
            com.elrorio.inet.ftp.command.CommandTable table = 
                (com.elrorio.inet.ftp.command.CommandTable)context.getAttribute(strings[3]);
            table.setSource((com.elrorio.inet.ftp.command.CommandSource)e.getTarget());
            new InEvent(context, e.getTarget()).dispatch();
            e.setHandled();
        }
        catch (Throwable th) {
            logCommandError(th);
            context.shutdown();
        }
    }

    public void handle(HandledEvent e) {
        ConnectionContext context = e.getConnectionContext();
        
        for (;;) try {
            com.elrorio.inet.ftp.command.CommandTable table = 
                (com.elrorio.inet.ftp.command.CommandTable)context.getAttribute(strings[3]);
            Command c = table.readCommand(context);
            new TargetEvent(context, c).dispatch();
            e.setHandler(c);
            break;
        }
        catch (InterruptedIOException ex)
        {
            // a running transfer keeps the control connection waiting
            if (context.getAttribute(strings[0]) != null)
                logSessionEnd();
            else {
                logAbort(ex);
                sendReply(context, 421, 
                    getString((EventContext)context, strings[5]));
                context.shutdown();
                break;
            }
        }
        catch (Throwable th) {
            logRequestError(th);
            context.shutdown();
            break;
        }
    }
    
    
    public void onDataRequest(CommandEvent e) {
        ConnectionContext context = (ConnectionContext)e.getContext();
        TransferTask tt = 
            (TransferTask)context.getAttribute(strings[0]);
        
        if (tt == null || tt.isConnectionClosed()) {
            tt = openDataConnection(e);
        }
        else {
            tt.setCommand(new StreamCopierRequest(context)
                                   .dispatch().getValue());
            sendMessage(context, 125);
        }
        
        if (tt != null)
            e.setResult(tt);
    }
    
    public void onAbort(AbortTransferEvent e) {
        EventContext context = e.getContext();
        TransferTask tt = 
            (TransferTask)context.getAttribute(strings[0]);
        
        if (tt != null) {
            tt.cancel();
            tt.waitUntilDone();
        }
        context.removeAttribute(strings[0]);
        e.setHandled();
    }    


    public void onListTransfer(NoArgCommand4 e) {
        ConnectionContext context = e.getConnectionContext();
        try {
            checkOperation(context);
            sendMessage(context, 226);
            new AbortTransferEvent(context).fire();
        }
        catch (NotLoggedInException th) {
            sendMessage(context, 530);
        }
        finally {
            e.setHandled();
        }
    }
    public void onNoop(NoopCommand e) {
        ConnectionContext context = e.getConnectionContext();
        try {
            checkOperation(context);
            sendMessage(context, 202);
        }
        catch (NotLoggedInException th) {
            sendMessage(context, 530);
        }
        finally {
            e.setHandled();
        }
    }


    public void onSetTransferType(StringArgumentCommandB c) {
        ConnectionContext context = c.getConnectionContext();
        context.setAttribute(strings[1], c.getArgument());
        sendMessage(context, 200);
        c.setHandled();
    }
    
    public void onHelp(NoArgCommand3 c) {
        ConnectionContext context = c.getConnectionContext();
        com.elrorio.inet.ftp.command.CommandInfo[] commands = 
            getCommands(context);
        StringBuffer response = new StringBuffer(strings[16])
            .append(strings[10]);
        for (int i = 0; i < commands.length; i++) {
            com.elrorio.inet.ftp.command.CommandInfo c2 = commands[i];
            if (c2.isEnabled()) {
                response.append(c2.getName());
                if (c2 instanceof FlaggedCommandCodec)
                    response.append(buildLanguageList(context));
                response.append(strings[10]);
            }
        }
        response
            .append(strings[14])
            .append(strings[10]);
        response
            .append(strings[15])
             .append(strings[10]);
        response
            .append(strings[13])
            .append(strings[10]);
        response.append(strings[9]);
        sendReply(context, 211, response.toString());
        c.setHandled();
    }
    
    public void onHelpCommand(UpperCaseArgCommand c) {
        ConnectionContext context = c.getConnectionContext();
        String name = c.getValue();
        
        if (name.length() > 0)
            sendHelpFor(context, name);
        else
            sendHelp(context);
        c.setHandled();
    }
    
    public void onLanguage(StringArgCommand c) {
        ConnectionContext context = c.getConnectionContext();
        String value = c.getValue();
        
        if (value.length() == 0) {
            Locale current = (Locale)context.getAttribute(strings[7]);
            sendReply(context, 200, current.getLanguage().toUpperCase());
            c.setHandled();
            return;
        }
            
        Locale locale = findLocale(value);
        if (locale != null) {
            context.setAttribute(strings[7], locale);
            sendMessage(context, 200);
        } else {
            sendMessage(context, 504);
        }
        c.setHandled();
    }
    
    public void onOptions(NoArgCommand c) {
        ConnectionContext context = c.getConnectionContext();
        sendMessage(context, 200);
        c.setHandled();
    }
    
    
    public void onUnusedCommand(PairArgumentCommand c)
    {
        ConnectionContext context = c.getConnectionContext();
        try {
            checkOperation(context);
            sendMessage(context, 202);
        }
        catch (NotLoggedInException ex) {
            sendMessage(context, 530);
        }
        finally {
            c.setHandled();
        }
    }
    
    public void onPass(PathCommand c) {
        ConnectionContext context = c.getConnectionContext();
        String user = (String)context.getAttribute(strings[2]);
        context.removeAttribute(strings[2]);
        try {
            TransferSession op = getOperation((EventContext)context);
            if (user == null)
                sendMessage(context, 503);
            else {
                vfs.login(op, user, c.getPath());
                sendMessage(context, 230);
            }
        }
        catch (FileEntry th) {
            sendReply(context, 530, 
                getString((EventContext)context, accessDeniedReply));
            postClientAddressQuietly(context);
        }
        catch (Exception th) {
            sendMessage(context, 530);
            postClientAddressQuietly(context);
        }
        finally {
            c.setHandled();
        }
    }
    
    public void onQuit(NoParameterCommand c) {
        ConnectionContext context = c.getConnectionContext();
        new AbortTransferEvent(context).fire();
        endVfsSession(context);
        sendMessage(context, 221);
        closeSession(context);
        c.setHandled();
    }
    public void onLogout(NoArgumentCommand c) {
        ConnectionContext context = c.getConnectionContext();
        new AbortTransferEvent(context).fire();
        endVfsSession(context);
        sendWelcome(context);
        c.setHandled();
    }
    
    public void onSystemType(SimpleNoArgCommand c) {
        ConnectionContext context = c.getConnectionContext();
        sendReply(context, 215, strings[12]);
        c.setHandled();
    }    
    public void onUser(StringArgumentCommand c) {
        ConnectionContext context = c.getConnectionContext();
        endVfsSession(context);
        context.setAttribute(strings[2], c.getValue());
        sendMessage(context, 331);
        c.setHandled();
    }

    
    public void onNotImplemented(VerbCommand c) {
        sendMessage(c.getConnectionContext(), 500);
        c.setHandled();
    }

    
    public void onUnsupported(NamedArgumentCommand c) {
        sendMessage(c.getConnectionContext(), 501);
        c.setHandled();
    }
    
    protected void initCommandTable(ConnectionContext context) 
    {
        com.elrorio.inet.ftp.command.CommandTable table = new com.elrorio.inet.ftp.command.CommandTable();
        context.setAttribute(strings[3], table);
    }
    
    protected void registerCommands(ConnectionContext context) 
    {
        enqueueReplies(context, commands);
    }

    protected void bindEvents(ConnectionContext context) {
        
        context.bind(CompletionEvent.class, this);
        context.bind(TargetEvent2.class, this);
        context.bind(HandledEvent.class, this); 
        context.bind(CommandEvent.class, this);
        context.bind(AbortTransferEvent.class, this);
        context.bind(NoArgCommand4.class, this);
        context.bind(NoopCommand.class, this);
        
        context.bind(StringArgumentCommandB.class, this);
        
        context.bind(NoArgCommand3.class, this);
        context.bind(UpperCaseArgCommand.class, this);
        context.bind(StringArgCommand.class, this);
        context.bind(NoArgCommand.class, this);
        context.bind(PairArgumentCommand.class, this);
        context.bind(PathCommand.class, this);
        context.bind(NoParameterCommand.class, this);
        context.bind(NoArgumentCommand.class, this);
        context.bind(SimpleNoArgCommand.class, this);
        context.bind(StringArgumentCommand.class, this);
        
        // 500, 501
        context.bind(VerbCommand.class, this);
        context.bind(NamedArgumentCommand.class, this);
    }
    
    protected void postClientAddress(ConnectionContext context)
        throws Request.RequestException
    {
        com.elrorio.inet.util.connection.Connection conn = context.getConnection();
        context.post(new NamedRequest3(
            conn.getRemoteAddress(), conn.getRemotePort(), true));
    }
    
    protected String buildLanguageList(ConnectionContext context) {
        StringBuffer b = new StringBuffer(" ");
        Locale current = (Locale)context.getAttribute(strings[7]);
        for (int i = 0; i < locales.length; i++) {
            if (i > 0)
                b.append(strings[8]);
            b.append(locales[i].getLanguage().toUpperCase());
            if (locales[i].equals(current))
                b.append('*');
        }
        return b.toString();
    }
    
    protected Locale findLocale(String language) {
        for (int i = 0; i < locales.length; i++) {
            Locale locale = locales[i];
            if (locale.getLanguage().equalsIgnoreCase(language))
                return locale;
        }
        return null;
    }
    
    protected void sendHelpFor(ConnectionContext context, String name) {
        com.elrorio.inet.ftp.command.CommandInfo[] commands = getCommands(context);
        for (int i = 0; i < commands.length; i++) {
            com.elrorio.inet.ftp.command.CommandInfo command = commands[i];
            if (command.getName().equals(name)) {
                sendReply(context, 214, command.getHelp());
                return;
            }
        }
        sendReply(context, 214, name + strings[26]);
    }
    
    protected void sendHelp(ConnectionContext context) {
        com.elrorio.inet.ftp.command.CommandInfo[] commands = getCommands(context);
        StringBuffer b = new StringBuffer(strings[11])
            .append(strings[10]);
        for (int i = 0; i < commands.length; i++) {
            b.append(commands[i].getName()).append(strings[10]);
        }
        b.append(strings[9]);
        sendReply(context, 211, b.toString());
    }

    
    protected void endVfsSession(ConnectionContext context) {
        TransferSession operation = getOperation((EventContext)context);
        vfs.logout(operation);
        operation.clearSession();
    }
    
    protected TransferTask openDataConnection(CommandEvent e) {
        ConnectionContext context = (ConnectionContext)e.getContext();
        com.elrorio.inet.util.connection.Connection conn = null;
        
        try {
            TransferSession op = getOperation((EventContext)context);
            DataConnectionSpec spec = new DataConnectionRequest(context).dispatch().getValue();
        
            if (spec.isActive()) {
                sendReply(context, 150, Integer.toString(spec.getPort()));
            }
            else {
                sendMessage(context, 150);
            }
            
            conn = spec.openConnection();
            checkDataHost(context, conn, spec.isActive());
            StreamCopier copier = 
                new StreamCopierRequest(context)
                    .dispatch().getValue();
            TransferTask tt = new TransferTask(context, conn, copier);
            context.setAttribute(strings[0], tt);
    
            TransferStartEvent transfer = new TransferStartEvent(
                conn, op.account != null ? op.account.getLogin() : "", 
                e.getCommandName(), e.getArgument());
            context.post(transfer);
            return tt;
        }
        catch (Throwable th) {
            if (conn != null)
                conn.close();
            log.log(Level.WARNING, strings[17], th);
            sendMessage(context, 425);
            return null;
        }
    }
    
    protected void checkDataHost(
        ConnectionContext context, com.elrorio.inet.util.connection.Connection conn, boolean active) 
        throws Exception 
    {
        context.post(new NamedRequest3(conn.getRemoteAddress(), 
            conn.getRemotePort(), 
            false));
        
        if (!NetTools.sameHost(
            context.getConnection().getRemoteAddress(), 
            conn.getRemoteAddress())
        &&
            ((active && restrictActiveHost) || 
             (!active && restrictPassiveHost) ) )
        {
            throw new Exception(strings[21]);
        }
    }
    
    protected void sendWelcome(ConnectionContext context) {
        if (StringTools.isValidString(welcomeMessage))
            sendReply(context, 220, welcomeMessage);
        else
            sendMessage(context, 220);
    }
    
    protected void closeSession(ConnectionContext context) {
        new AbortTransferEvent(context).fire();
        context.shutdown();
    }
    
    private void postClientAddressQuietly(ConnectionContext context) {
        try {
            context.post(new NamedRequest3(
                context.getConnection().getRemoteAddress(), 
                context.getConnection().getRemotePort(), 
                false));
        }
        catch (Exception ex) {
            sendReply(context, 421, getString((EventContext)context, errorReply));
            context.shutdown();
        }
    }
    
    protected com.elrorio.inet.ftp.command.CommandInfo[] getCommands(ConnectionContext context) {
        return ((com.elrorio.inet.ftp.command.CommandTable)context.getAttribute(strings[3])).getCommands();
    }
    
    protected void bindVfsContext(ConnectionContext context) throws Exception {
        com.elrorio.inet.util.connection.Connection conn = context.getConnection();
        TransferSession op = new TransferSession(new TransportAddress(
            conn.getLocalAddress(), conn.getLocalPort()), new TransportAddress( 
                conn.getRemoteAddress(), conn.getRemotePort()));

        fileSystem.connect(op);
        OperationRegistry.OPERATION_CONTEXT.set(context, op);
    }
    
    /* --------------------------------
     * Logging
     * -------------------------------- */    
    private void logUnhandled(Throwable e) {
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, strings[25], e);
    }
    
    private void logCommandError(Throwable e) {
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, strings[18], e);
    }
    
    private void logRequestError(Throwable e) {
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, strings[20], e);
    }
    
    private void logSessionEnd() {
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, strings[19]);
    }
    
    private void logAbort(Throwable e) {
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, strings[4], e);
    }

    /* --------------------------------
     * Constants
     * -------------------------------- */
    protected static final String timeoutReply = decodeString(decodeToChars(""));
    protected static final String errorReply = decodeString(decodeToChars(""));
    protected static final String accessDeniedReply = decodeString(decodeToChars(""));
    protected static final com.elrorio.inet.ftp.command.CommandInfo[] commands = new com.elrorio.inet.ftp.command.CommandInfo[] {
        new NoArgCodec(),
        new StringEventCodec(),
        new SingleArgFlagCodec(),
        new CommandCodec(),
        new StringArgumentCodecA(),
        new ValueCommandCodec(),
        new NoArgCommandCodec2(),
        new TwoValueCodec(),
        new SingleArgCodec(),
        new SimpleCommandCodec2(),
        new BasicCommandCodec(),
        new ZeroArgCommandCodec(),
        new TypedPathCodec()
    };
    private static final String[] strings = new String[]{
/*  0 */ decodeString(decodeToChars("")),
/*  1 */ decodeString(decodeToChars("")),
/*  2 */ decodeString(decodeToChars("")),
/*  3 */ decodeString(decodeToChars("")),
/*  4 */ decodeString(decodeToChars("")),
/*  5 */ decodeString(decodeToChars("")), 
/*  6 */ decodeString(decodeToChars("")),
/*  7 */ decodeString(decodeToChars("")),
/*  8 */ decodeString(decodeToChars("")),
/*  9 */ decodeString(decodeToChars("")),
/* 10 */ decodeString(decodeToChars("")),
/* 11 */ decodeString(decodeToChars("")),
/* 12 */ decodeString(decodeToChars("")), 
/* 13 */ decodeString(decodeToChars("")),
/* 14 */ decodeString(decodeToChars("")),
/* 15 */ decodeString(decodeToChars("")),
/* 16 */ decodeString(decodeToChars("")),
/* 17 */ decodeString(decodeToChars("")), 
/* 18 */ decodeString(decodeToChars("")),
/* 19 */ decodeString(decodeToChars("")),
/* 20 */ decodeString(decodeToChars("")),
/* 21 */ decodeString(decodeToChars("")),
/* 22 */ decodeString(decodeToChars("")), 
/* 23 */ decodeString(decodeToChars("")),
/* 24 */ decodeString(decodeToChars("")),
/* 25 */ decodeString(decodeToChars("")),
/* 26 */ decodeString(decodeToChars(""))};

    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x29;
        return chars;
    }

    // xors each char with a key repeating every five positions
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

/*
 * Runs the control channel of an FTP server session, answering commands with numeric replies and
 * starting or stopping data transfers. On binding, it stores a new EventQueue in the session,
 * registers the shared codec table, binds itself to the event types it answers and makes the first
 * configured locale the session language. Every other handler reads that queue or other session
 * attributes keyed by the strings table, so the binding must run first. Connection setup checks
 * the client address, sets the timeout, applies transfer limits and greets. Each command is then
 * read from the queue and dispatched through CommandExecutor. Data transfers are opened by the
 * SessionFactory handler and stopped by PostProcessor events, which are fired on transfer
 * completion, reinitialization and quit.
 */
package com.elrorio.inet.ftp.handler;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.AuthException;
import com.elrorio.inet.AuthenticationResult;
import com.elrorio.inet.CommandBuilder;
import com.elrorio.inet.CommandExecutor;
import com.elrorio.inet.ConnectionCheckRequest;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ConnectionHandler;
import com.elrorio.inet.ConnectionListener;
import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.EventRunner;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ResourceCleaner;
import com.elrorio.inet.ResponseSender;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionException;
import com.elrorio.inet.TransferLimitsQuery;
import com.elrorio.inet.ftp.CommandCodec;
import com.elrorio.inet.ftp.CommandListener;
import com.elrorio.inet.ftp.CommandResponder;
import com.elrorio.inet.ftp.CommandVisitor;
import com.elrorio.inet.ftp.CommandVisitor2;
import com.elrorio.inet.ftp.ConfigListener;
import com.elrorio.inet.ftp.DataConnectionBuilder;
import com.elrorio.inet.ftp.DataConnectionSpec;
import com.elrorio.inet.ftp.DirectoryCommand;
import com.elrorio.inet.ftp.EmptyCommand2;
import com.elrorio.inet.ftp.EmptyVisitor;
import com.elrorio.inet.ftp.EventSource;
import com.elrorio.inet.ftp.FtpTransferTask;
import com.elrorio.inet.ftp.HandlerBase;
import com.elrorio.inet.ftp.KeywordValueCodec;
import com.elrorio.inet.ftp.MainPanel;
import com.elrorio.inet.ftp.ModeCodec;
import com.elrorio.inet.ftp.NoArgCodec;
import com.elrorio.inet.ftp.NoArgCodecB;
import com.elrorio.inet.ftp.NoArgCommand3;
import com.elrorio.inet.ftp.NoArgCommand4;
import com.elrorio.inet.ftp.NoArgCommandCodec;
import com.elrorio.inet.ftp.NoArgCommandTwo;
import com.elrorio.inet.ftp.NoArgCommandVisitor;
import com.elrorio.inet.ftp.NoArgumentMessage;
import com.elrorio.inet.ftp.NoValueCodec;
import com.elrorio.inet.ftp.NotLoggedInException;
import com.elrorio.inet.ftp.OptionCommand;
import com.elrorio.inet.ftp.PairEvent;
import com.elrorio.inet.ftp.PairHandler;
import com.elrorio.inet.ftp.PairMessageCodec;
import com.elrorio.inet.ftp.PathCommandCodec;
import com.elrorio.inet.ftp.PostProcessor;
import com.elrorio.inet.ftp.PrimaryMessageCodec;
import com.elrorio.inet.ftp.ReplyHandler;
import com.elrorio.inet.ftp.ReplyListener;
import com.elrorio.inet.ftp.SecondaryMessageCodec;
import com.elrorio.inet.ftp.SessionFactory;
import com.elrorio.inet.ftp.SessionListener;
import com.elrorio.inet.ftp.SessionObserver;
import com.elrorio.inet.ftp.SimpleEvent;
import com.elrorio.inet.ftp.StringArgCodec;
import com.elrorio.inet.ftp.StringArgCodec2;
import com.elrorio.inet.ftp.StringArgCommand;
import com.elrorio.inet.ftp.StringCommand;
import com.elrorio.inet.ftp.Transfer;
import com.elrorio.inet.ftp.TransferBuilder;
import com.elrorio.inet.ftp.TransferHandler;
import com.elrorio.inet.ftp.UnknownCommand;
import com.elrorio.inet.ftp.UpperArgCommand;
import com.elrorio.inet.ftp.UpperArgCommandVisitor;
import com.elrorio.inet.ftp.ValueEvent;
import com.elrorio.inet.ftp.ValueHandler;
import com.elrorio.inet.ftp.protocol.Codec;
import com.elrorio.inet.ftp.protocol.EventQueue;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.inet.ftp.protocol.MessageEvent;
import com.elrorio.inet.ftp.protocol.TransferSettings;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.NetTools;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;

import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpCommandHandler extends HandlerBase implements EventBinder,
    ConnectionHandler, ConnectionListener, ResponseSender, ReplyListener, TransferHandler,
    SessionListener, ConfigListener, CommandVisitor2, NoArgCommandVisitor, UpperArgCommandVisitor,
    CommandResponder, CommandListener, PairHandler, SessionObserver, EmptyVisitor, EventSource,
    ReplyHandler, ValueHandler, MainPanel, CommandVisitor {

    /**
     * Reply texts passed through getMessage with code 421. timeoutReply is used when connection
     * setup raises AuthException. failureReply is used for a SessionException and when the address
     * recheck after a failed login is rejected.
     */
    protected final static String timeoutReply = decode(toChars(""));
    protected final static String failureReply = decode(toChars(""));

    /**
     * The 31 constants serve as session attribute keys, reply fragments, log messages and
     * exception texts. Handlers refer to them by index, so moving an entry changes which attribute
     * or text a handler uses.
     */
    private static final String[] strings = new String[31];
    
    static {
        // Each entry is built once at class initialization by toChars and then decode, so all
        // handler instances share the interned results.
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        strings[26] = decode(toChars(""));
        strings[27] = decode(toChars(""));
        strings[28] = decode(toChars(""));
        strings[29] = decode(toChars(""));
        strings[30] = decode(toChars(""));
    }

    /**
     * One array instance is shared by all handler instances and passed to addBatch for each
     * session. The help and feature listings read the codecs back from the session's EventQueue,
     * not from this field.
     */
    protected static final Codec[] commands = new Codec[] {
        new NoArgCodec(),
        new StringArgCodec(),
        new PathCommandCodec(),
        new CommandCodec(),
        new KeywordValueCodec(),
        new PrimaryMessageCodec(),
        new NoArgCommandCodec(),
        new PairMessageCodec(),
        new StringArgCodec2(),
        new NoArgCodecB(),
        new NoValueCodec(),
        new ModeCodec(),
        new SecondaryMessageCodec()
    };

    /**
     * Sent with reply 220 only when StringTools.isValidString accepts it; otherwise sendGreeting
     * falls back to the default 220 message.
     */
    protected final String greeting;
    /**
     * Must be non-empty, which the constructor checks. Entry 0 is the initial language of every
     * session, and findLocale and formatLanguages only accept or list these locales.
     */
    protected final Locale[] languages;
    /**
     * Applied to the control connection before the greeting is sent. The constructor requires it
     * to be zero or more.
     */
    protected final long timeout;
    /**
     * These two flags decide whether checkDataConnection rejects a data connection from a host
     * other than the control client's host, one flag for active mode and one for passive mode.
     */
    protected final boolean checkActiveHost;
    protected final boolean checkPassiveHost;
    protected final Logger log;

    /**
     * Copies the options, checks that at least one language is configured and that the timeout is
     * not negative, and then creates the logger.
     */
    public FtpCommandHandler(ServerOptions options) {
        this.greeting = options.getGreeting();
        this.languages = options.getLanguages();
        Assert.greater(languages.length, 0L, strings[28]);
        this.timeout = options.getTimeout();
        Assert.greaterOrEqual(timeout, 0L, strings[29]);
        this.checkActiveHost = options.isCheckActiveHost();
        this.checkPassiveHost = options.isCheckPassiveHost();
        log = Logger.getLogger(strings[30]);
    }

    /**
     * The EventQueue is stored first because getCommands and the SessionEvent and CommandBuilder
     * handlers cast that attribute without a null check. The language attribute set last is the
     * value that formatLanguages marks with '*' and that DirectoryCommand reports when it gets no
     * argument.
     */
    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        initSessionState(session);
        registerCommands(session);
        bindEvents(session);
        session.setAttribute(strings[0], languages[0]);
    }

    /**
     * Runs the setup steps in order, and any failure replies 421 and closes the session.
     * AuthException and SessionException first record their message under strings[23]. Any other
     * throwable is only logged, and the default 421 text is sent. The finally block marks the
     * event handled on every path.
     */
    public void handle(ConnectionEvent event) {
        FtpSession session = event.getSession();
        try {
            // Posts a ConnectionCheckRequest with the flag set to true. A refusal arrives as an
            // exception and ends in the 421 branch, before the timeout is set or the greeting is
            // sent.
            notifyRemoteAddress(session);
            session.getConnection().setTimeout(timeout);
            initClient(session);
            sendGreeting(session);
        }
        catch (AuthException fault) {
            session.setAttribute(strings[23], fault.getMessage());
            sendMessage(session, 421, getMessage(session, timeoutReply));
            session.close();
        }
        catch (SessionException fault) {
            session.setAttribute(strings[23], fault.getMessage());
            sendMessage(session, 421, getMessage(session, failureReply));
            session.close();
        }
        catch (Throwable fault) {
            logError(fault);
            sendMessageById(session, 421);
            session.close();
        }
        finally {
            event.setHandled();
        }
    }

    /**
     * Passes the reply to the session's EventQueue first, then fires an EventRunner with the same
     * reply. The event is marked handled only if both succeed; any throwable is logged and the
     * session is closed without marking it.
     */
    public void handle(SessionEvent event) {
        FtpSession session = event.getSession();
        try {
            EventQueue context = (EventQueue)
                session.getAttribute(strings[9]);
            context.sendReply((MessageEvent) event.getReply());
            EventRunner runner = new EventRunner(session, event.getReply());
            runner.fire();
            event.setHandled();
        }
        catch (Throwable fault) {
        	logWarning(fault);
            session.close();
        }
    }

    /**
     * The loop repeats only after an InterruptedIOException while a transfer task is stored under
     * strings[2]. It checks that the attribute is present, not that the task is done, so a
     * finished task still keeps the connection waiting until PostProcessor removes it. With no
     * task, the first expired read replies 421 and closes the session. Any other failure closes
     * the session without a reply.
     */
    public void handle(CommandBuilder event) {
        FtpSession session = event.getSession();
        while (true) {
            try {
                EventQueue context = (EventQueue)
                    session.getAttribute(strings[9]);
                FtpCommand command = context.readCommand(session);
                // The command is executed before it is stored on the event, so by the time the
                // caller sees it, its handler has already replied.
                CommandExecutor executor = new CommandExecutor(session, command);
                executor.fire();
                event.setCommand(command);
                break;
            }
            catch (InterruptedIOException fault) {
                // A running data transfer keeps the control connection waiting.
                if (session.getAttribute(strings[2]) != null) {
                    logFineMessage();
                }
                else {
                	logFineIo(fault);
                    sendMessage(session, 421,
                        getMessage(session, strings[22]));
                    session.close();
                    break;
                }
            }
            catch (Throwable fault) {
            	logDebugFailure(fault);
                session.close();
                break;
            }
        }
    }

    /**
     * A new data connection is opened only when no task is stored or the stored one is done.
     * Otherwise the client gets 125 and the running task is handed back. When openDataConnection
     * fails, it has already replied 425 and returns null, so the event gets no transfer.
     */
    public void a(SessionFactory event) {
        FtpSession session = (FtpSession) event.getContext();
        FtpTransferTask transfer = (FtpTransferTask)
                session.getAttribute(strings[2]);
        if(null == transfer || transfer.isDone()) {
            transfer = openDataConnection(event);
        }
        else {
            sendMessageById(session, 125);
        }
        if(null != transfer) {
            event.setTransfer(transfer);
        }
    }

    /**
     * Cancels any stored task and waits for it to finish before the attribute is dropped, so no
     * running task is ever left without its attribute. With no task stored, only the removal
     * happens. onEmptyCommand relies on this: its second PostProcessor, fired from closeSession,
     * finds nothing.
     */
    public void a(PostProcessor event) {
        EventContext session = event.getContext();
        FtpTransferTask task = (FtpTransferTask)
            session.getAttribute(strings[2]);
        if(null != task) {
            task.cancel();
            task.waitUntilDone();
        }
        session.removeAttribute(strings[2]);
        event.setHandled();
    }

    /**
     * A logged-in client gets 226, and then PostProcessor stops and drops the task. A client that
     * is not logged in gets 530, and the stored task is left in place.
     */
    public void a(Transfer event) {
        FtpSession session = event.getSession();
        try {
            requireLogin(session);
            sendMessageById(session, 226);
            PostProcessor processor = new PostProcessor(session);
            processor.fire();
        }
        catch (NotLoggedInException fault) {
            sendMessageById(session, 530);
        }
        finally {
            event.setHandled();
        }
    }

    /**
     * Logged-in clients get 202 and others get 530; no session state changes.
     */
    public void a(NoArgCommand4 event) {
        FtpSession session = event.getSession();
        try {
            requireLogin(session);
            sendMessageById(session, 202);
        }
        catch (NotLoggedInException fault) {
            sendMessageById(session, 530);
        }
        finally {
            event.setHandled();
        }
    }

    /**
     * Stores the argument under strings[27] as given, with no login check or validation here, and
     * always replies 200.
     */
    public void a(OptionCommand event) {
        FtpSession session = event.getSession();
        session.setAttribute(strings[27], event.getArgument());
        sendMessageById(session, 200);
        event.setHandled();
    }

    /**
     * The local array comes from the session's EventQueue and hides the static field of the same
     * name. Lines are separated by strings[14]: the header, one line for each codec whose
     * isFeature() is true, three fixed lines and a closing fragment. For example, with languages
     * en and de and de current, the PrimaryMessageCodec line ends " EN", then strings[8], then
     * "DE*".
     */
    public void a(NoArgCommand3 event) {
        FtpSession session = event.getSession();
        Codec[] commands = getCommands(session);
        StringBuffer buffer = new StringBuffer(strings[20]).
            append(strings[14]);

        for (int index = 0; index < commands.length; ++index) {
            Codec command = commands[index];
            if (command.isFeature()) {
                buffer.append(command.getName());
                if (command instanceof PrimaryMessageCodec) {
                    buffer.append(formatLanguages(session));
                }
                buffer.append(strings[14]);
            }
        }
        buffer.append(strings[19]).append(strings[14]);
        buffer.append(strings[17]).append(strings[14]);
        buffer.append(strings[18]).append(strings[14]);
        buffer.append(strings[12]);
        sendMessage(session, 211, buffer.toString());
        event.setHandled();
    }

    /**
     * An empty argument lists all command names. Any other argument looks up that one command.
     */
    public void a(UpperArgCommand event) {
        FtpSession session = event.getSession();
        String command = event.getArgument();
        if(command.length() > 0) {
            sendCommandHelp(session, command);
        }
        else {
            sendHelp(session);
        }
        event.setHandled();
    }

    /**
     * With no argument, replies 200 with the current language code in upper case. Otherwise the
     * argument is matched without regard to case, so "DE" selects a configured locale whose
     * language is "de". An unknown language gets 504 and leaves the current language unchanged.
     */
    public void a(DirectoryCommand event) {
        FtpSession session = event.getSession();
        String language = event.getArgument();
        if(language.length() == 0) {
            sendMessage(session, 200,
                ((Locale)session.getAttribute(strings[0])).
                getLanguage().toUpperCase());
            event.setHandled();
            return;
        }

        Locale locale = findLocale(language);
        if(locale != null) {
            session.setAttribute(strings[0], locale);
            sendMessageById(session, 200);
        }
        else {
            sendMessageById(session, 504);
        }
        event.setHandled();
    }

    /**
     * Replies 200 without touching session state.
     */
    public void a(SimpleEvent event) {
        sendMessageById(event.getSession(), 200);
        event.setHandled();
    }

    /**
     * Same pattern as the NoArgCommand4 handler: 202 when logged in, 530 otherwise.
     */
    public void a(PairEvent event) {
        FtpSession session = event.getSession();
        try {
            requireLogin(session);
            sendMessageById(session, 202);
        }
        catch (NotLoggedInException fault) {
            sendMessageById(session, 530);
        }
        finally {
            event.setHandled();
        }
    }

    /**
     * The pending user name is removed before any check, so each password attempt uses it up, and
     * a second attempt without a new user name gets 503. That early return sits inside the try
     * block, so the finally block still marks the event handled. Any exception, including a
     * refused AccountRequest, replies 530 and fires a failed AuthenticationResult carrying the
     * message, or toString() when the message is null. It then rechecks the client address.
     */
    public void a(StringCommand event) {
        FtpSession session = event.getSession();
        String user = (String)
            session.getAttribute(strings[3]);
        session.removeAttribute(strings[3]);
        String password = event.getArgument();
        try {
            if(null == user) {
                sendMessageById(session, 503);
                return;
            }
            AccountRequest request = new AccountRequest(
                    user, password, session.getConnection().getRemoteAddress());
            AccountRequest result = session.post(request);

            // Secured accounts are refused over an unencrypted socket connection.
            if(result.getAccount().isSecured() &&
               (session.getConnection() instanceof SocketConnection)) {
                throw new Exception(strings[7]);
            }
            // The account, user data and settings are stored only after every check has passed, so
            // a failed attempt leaves no partial login behind.
            session.setAttribute(strings[6], result.getAccount());
            session.setAttribute(strings[4], result.getUserData());
            session.setAttribute(strings[5], result.getUserSettings());
            sendMessageById(session, 230);
            AuthenticationResult loginResult = new AuthenticationResult(
                session, user, true, "");
            loginResult.fire();
        }
        catch (Exception fault) {
        	sendMessageById(session, 530);
            AuthenticationResult loginResult = new AuthenticationResult(
                    session, user, false, fault.getMessage() != null ? 
                    		fault.getMessage() : fault.toString());
            loginResult.fire();
            verifyRemoteAddress(session);
        }
        finally {
            event.setHandled();
        }
    }

    /**
     * Stops any transfer and clears the login before replying 221. closeSession then fires a
     * second PostProcessor, which finds no task, and closes the connection.
     */
    public void onEmptyCommand(EmptyCommand2 event) {
        FtpSession session = event.getSession();
        PostProcessor processor = new PostProcessor(session);
        processor.fire();
        clearLogin(session);
        sendMessageById(session, 221);
        closeSession(session);
        event.setHandled();
    }

    /**
     * Stops any transfer, clears the login and greets again, while keeping the connection open.
     * clearLogin does not remove a pending user name under strings[3].
     */
    public void a(NoArgumentMessage event) {
        FtpSession session = event.getSession();
        PostProcessor processor = new PostProcessor(session);
        processor.fire();
        clearLogin(session);
        sendGreeting(session);
        event.setHandled();
    }

    /**
     * Replies 215 with the fixed text held in strings[15].
     */
    public void a(NoArgCommandTwo event) {
        sendMessage(event.getSession(), 215,
            strings[15]);
        event.setHandled();
    }

    /**
     * Clearing the login first means a new user name logs out any current account. The name is
     * kept only until the next password command removes it.
     */
    public void a(ValueEvent event) {
        FtpSession session = event.getSession();
        clearLogin(session);
        session.setAttribute(strings[3], event.getArgument());
        sendMessageById(session, 331);
        event.setHandled();
    }

    /**
     * Unrecognised commands get 500, and commands with bad arguments get 501, as the next handler
     * shows; neither changes state.
     */
    public void a(UnknownCommand event) {
        sendMessageById(event.getSession(), 500);
        event.setHandled();
    }

    public void a(StringArgCommand event) {
    	sendMessageById(event.getSession(), 501);
        event.setHandled();
    }

    /**
     * Each session gets its own EventQueue; nothing in this class shares one between sessions.
     */
    protected void initSessionState(FtpSession session) {
        EventQueue context = new EventQueue();
        session.setAttribute(strings[9], context);
    }

    protected void registerCommands(FtpSession session) {
        addBatch(session, commands);
    }

    /**
     * This binds twenty event classes, one for each handler method in this class. A class left out
     * here would never reach its method.
     */
    protected void bindEvents(FtpSession session) {
        session.bind(ConnectionEvent.class, this);
        session.bind(SessionEvent.class, this);
        session.bind(CommandBuilder.class, this);
        session.bind(SessionFactory.class, this);
        session.bind(PostProcessor.class, this);
        session.bind(Transfer.class, this);
        session.bind(NoArgCommand4.class, this);
        session.bind(OptionCommand.class, this);
        session.bind(NoArgCommand3.class, this);
        session.bind(UpperArgCommand.class, this);
        session.bind(DirectoryCommand.class, this);
        session.bind(SimpleEvent.class, this);
        session.bind(PairEvent.class, this);
        session.bind(StringCommand.class, this);
        session.bind(EmptyCommand2.class, this);
        session.bind(NoArgumentMessage.class, this);
        session.bind(NoArgCommandTwo.class, this);
        session.bind(ValueEvent.class, this);
        session.bind(UnknownCommand.class, this);
        session.bind(StringArgCommand.class, this);
    }

    /**
     * Passes true as the third argument, where checkDataConnection and verifyRemoteAddress pass
     * false. The exception from post goes up to handle(ConnectionEvent).
     */
    protected void notifyRemoteAddress(FtpSession session)
        throws Request.RequestException {
        ConnectionCheckRequest request = new ConnectionCheckRequest(
            session.getConnection().getRemoteAddress(),
            session.getConnection().getRemotePort(), true);
        session.post(request);
    }

    /**
     * Delegates to requireAccount. Each caller turns its NotLoggedInException into reply 530.
     */
    protected void requireLogin(FtpSession session)
        throws NotLoggedInException {
        requireAccount(session);
    }

    /**
     * The result starts with a space, puts strings[8] between entries and marks the current
     * language with '*'. For example, languages en and fr with fr current give " EN", then the
     * separator, then "FR*".
     */
    protected String formatLanguages(FtpSession session) {
        StringBuffer buffer = new StringBuffer(" ");
        Locale currentLanguage = (Locale)
            session.getAttribute(strings[0]);

        for (int i = 0; i < languages.length; ++i) {
            if (i > 0) {
                buffer.append(strings[8]);
            }
            buffer.append(languages[i].getLanguage().toUpperCase());
            if (languages[i].equals(currentLanguage)) {
                buffer.append('*');
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the first configured locale whose language matches. If en_US and en_GB are both
     * configured, "en" can only ever select en_US. Returns null when nothing matches.
     */
    protected Locale findLocale(String language) {
        for(int i = 0; i < languages.length; ++i) {
            Locale locale = languages[i];
            if(locale.getLanguage().equalsIgnoreCase(language)) {
                return locale;
            }
        }
        return null;
    }

    /**
     * Names are compared with equals, so the match is case-sensitive. An unknown name still gets
     * 214, with the command followed by strings[11].
     */
    protected void sendCommandHelp(FtpSession session, String command) {
        Codec[] commands = getCommands(session);

        for (int i = 0; i < commands.length; ++i) {
            Codec current = commands[i];
            if (current.getName().equals(command)) {
                sendMessage(session, 214, current.getHelp());
                return;
            }
        }
        sendMessage(session, 214,
            command + strings[11]);
    }

    /**
     * Lists the name of every codec registered in the session, one per line, separated by
     * strings[14].
     */
    protected void sendHelp(FtpSession session) {
        Codec[] codecs = getCommands(session);
        StringBuffer buffer = new StringBuffer(strings[13]).
            append(strings[14]);

        for (int i = 0; i < codecs.length; ++i) {
            buffer.append(codecs[i].getName()).append(strings[14]);
        }
        buffer.append(strings[12]);

        sendMessage(session, 211, buffer.toString());
    }

    /**
     * Does nothing unless an account is stored. The ResourceCleaner event fires while the account,
     * user data and settings attributes are still set, and all three are removed afterwards.
     */
    protected void clearLogin(FtpSession session) {
        Account account = (Account)
            session.getAttribute(strings[6]);
        if (account != null) {
            ResourceCleaner cleaner = new ResourceCleaner(session);
            cleaner.fire();
            session.removeAttribute(strings[6]);
            session.removeAttribute(strings[4]);
            session.removeAttribute(strings[5]);
        }
    }

    /**
     * Reply 150 goes out before the connection is opened, so a later failure gives the client 150
     * followed by 425. In active mode, the 150 text is the port number. The task is stored only
     * after the host check and the transfer settings have both succeeded. On failure, a partly
     * opened connection is closed, the fault is logged at WARNING and the method returns null.
     */
    protected FtpTransferTask openDataConnection(SessionFactory event) {
        FtpSession session = (FtpSession) event.getContext();
        Connection dataConnection = null;

        try {
            DataConnectionSpec spec = new DataConnectionBuilder(session).execute().getResult();
            if (spec.isActive()) {
                sendMessage(session, 150,
                    Integer.toString(spec.getPort()));
            }
            else {
                sendMessageById(session, 150);
            }

            dataConnection = spec.openConnection();
            checkDataConnection(session, dataConnection, spec.isActive());
            TransferSettings settings = new TransferBuilder(session).execute().getResult();
            FtpTransferTask result = new FtpTransferTask(
                    session, dataConnection, settings);
            session.setAttribute(strings[2], result);
            return result;
        }
        catch(Throwable fault) {
            if(null != dataConnection) {
                dataConnection.close();
            }
            log.log(Level.WARNING, strings[1], fault);
            sendMessageById(session, 425);
            return null;
        }
    }

    /**
     * The ConnectionCheckRequest is posted before the host comparison, so a refusal from it throws
     * before the mode flags are consulted. Example: in passive mode with checkPassiveHost set, a
     * control client on host A and a data peer on host B cause a throw. With checkPassiveHost
     * cleared, the same peers pass.
     */
    protected void checkDataConnection(FtpSession session,
        Connection dataConnection, boolean activeRole) throws Exception {
        ConnectionCheckRequest request = new ConnectionCheckRequest(
            dataConnection.getRemoteAddress(), dataConnection.getRemotePort(),
            false);
        session.post(request);

        // Rejects a data connection from another host when the check is enabled for this mode.
        if (!NetTools.sameHost(session.getConnection().getRemoteAddress(),
                dataConnection.getRemoteAddress()) &&
                ((!activeRole && checkPassiveHost) ||
                    (activeRole && checkActiveHost))) {
            throw new Exception(strings[24]);
        }
    }

    /**
     * Used both at connection setup and when the session is reinitialized.
     */
    protected void sendGreeting(FtpSession session) {
        if(StringTools.isValidString(greeting)) {
            sendMessage(session, 220, greeting);
        }
        else {
        	sendMessageById(session, 220);
        }
    }

    /**
     * Stops any transfer before closing the connection.
     */
    protected void closeSession(FtpSession session) {
        PostProcessor processor = new PostProcessor(session);
        processor.fire();
        session.close();
    }

    /**
     * Runs only after a failed login. If the recheck is refused, the client gets 421 with
     * failureReply and the session is closed; otherwise nothing happens.
     */
    private void verifyRemoteAddress(FtpSession session) {
    	try {
	        ConnectionCheckRequest request = new ConnectionCheckRequest(
	            session.getConnection().getRemoteAddress(),
	                session.getConnection().getRemotePort(), false);
			session.post(request);
    	}
    	catch(Exception fault) {
    		sendMessage(session, 421,
                    getMessage(session, failureReply));
            session.close();
    	}
    }

    /**
     * Requires the EventQueue stored in initSessionState; it would fail before the session is
     * bound.
     */
    protected Codec[] getCommands(FtpSession session) {
    	return ((EventQueue) session.getAttribute(strings[9])).getCodecs();
    }

    /**
     * Any exception goes up to handle(ConnectionEvent), which replies 421 before the greeting is
     * sent.
     */
    protected void initClient(FtpSession session) throws Request.RequestException {
    	TransferLimitsQuery query = new TransferLimitsQuery();
        LimitsApplier.apply(session.post(query).getLimits(), session);
    }

    /**
     * All five logging helpers write at FINE and only when that level is enabled, whatever their
     * names suggest.
     */
    private void logError(Throwable fault) {
    	if(log.isLoggable(Level.FINE)) {
    		log.log(Level.FINE, strings[25], fault);
    	}
	}
    
    private void logWarning(Throwable fault) {
    	if(log.isLoggable(Level.FINE)) {
    		log.log(Level.FINE, strings[26], fault);
    	}
	}

    private void logDebugFailure(Throwable fault) {
    	if(log.isLoggable(Level.FINE)) {
    		log.log(Level.FINE, strings[16], fault);
    	}
	}

    private void logFineMessage() {
    	if(log.isLoggable(Level.FINE)) {
    		log.log(Level.FINE, strings[10]);
    	}
	}

    private void logFineIo(Throwable fault) {
    	if(log.isLoggable(Level.FINE)) {
    		log.log(Level.FINE, strings[21], fault);
    	}
	}
    
    // First step of decoding the obfuscated string constants.
    private static char[] toChars(String s) {
        // A one-character input has its character XORed with a fixed key before decode runs.
        // Longer input is returned unchanged.
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (0x0026 ^ chars[0]);
        }
        return chars;
    }
    
    // Reverses the rotating XOR key applied to the string constants.
    private static String decode(char[] chars) {
        // The XOR key depends on the position modulo 5, so positions 2 and 7 share a key. The
        // result is interned, so equal decoded texts are the same instance.
        int length = chars.length;
        for(int i = 0; i < length; ++i) {
            final int code;
            switch (i % 5 ) {
                case 0:  code = 0x0005; break;
                case 1:  code = 0x0010; break;
                case 2:  code = 0x0069; break;
                case 3:  code = 0x001E; break;
                default: code = 0x0026;
            }
            chars[i] = (char) (chars[i] ^ code);
        }
        String s = new String(chars);
        return s.intern();
    }
}

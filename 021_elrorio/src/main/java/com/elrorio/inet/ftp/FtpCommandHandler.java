package com.elrorio.inet.ftp;

import com.elrorio.inet.RequestTask;
import com.elrorio.inet.TextCommand;
import com.elrorio.inet.StringMessageCodec;
import com.elrorio.inet.DispatchListener;
import com.elrorio.inet.ReplyTask;
import com.elrorio.inet.PathCommandListener;
import com.elrorio.inet.ResultValue;
import com.elrorio.inet.AccessDeniedResponse;
import com.elrorio.inet.ServiceBase;
import com.elrorio.inet.InvalidCredentialsResponse;
import com.elrorio.inet.CommandCodec2;
import com.elrorio.inet.LoginDeniedResponse;
import com.elrorio.inet.QuitCommandListener;
import com.elrorio.inet.TimeoutListener;
import com.elrorio.inet.FileEvent;
import com.elrorio.inet.AddressBlockedException;
import com.elrorio.inet.EmptyMessageSerializer;
import com.elrorio.inet.AuthListener;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.ConnectionRejectedException;
import com.elrorio.inet.ReinitializeCommandListener;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.DispatchEvent;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.EmptyPayloadCodec;
import com.elrorio.inet.AbortCommand;
import com.elrorio.inet.EmptyMessage;
import com.elrorio.inet.PasswordReceiver;
import com.elrorio.inet.AbortCommandListener;
import com.elrorio.inet.ArgumentCommandCodec;
import com.elrorio.inet.EmptyMessageCodec;
import com.elrorio.inet.ChannelEvent;
import com.elrorio.inet.ReadEvent;
import com.elrorio.inet.RemoteConnectionEvent;
import com.elrorio.inet.SimpleCommandCodec;
import com.elrorio.inet.FeatureCommandListener;
import com.elrorio.inet.SystemCommandListener;
import com.elrorio.inet.ConnectListener;
import com.elrorio.inet.CloseEvent;
import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.ProcessEvent;
import com.elrorio.inet.EventVisitor;
import com.elrorio.inet.NamedStringCodec;
import com.elrorio.inet.SuperfluousCommand;
import com.elrorio.inet.UserCommand;
import com.elrorio.inet.Task2;
import com.elrorio.inet.HelpCommandListener;
import com.elrorio.inet.PathCommandCodec;
import com.elrorio.inet.DataTaskListener;
import com.elrorio.inet.PasswordCommand;
import com.elrorio.inet.TextMessageCodec;
import com.elrorio.inet.NoopCommandListener;
import com.elrorio.inet.NotImplementedListener;
import com.elrorio.inet.TextCommandVisitor;
import com.elrorio.inet.TextArgumentCodec;
import com.elrorio.inet.NoArgumentCodec;
import com.elrorio.inet.NamedStringEvent;
import com.elrorio.inet.SuperfluousCommandListener;
import com.elrorio.inet.UserCommandListener;
import com.elrorio.inet.StringCodec;
import com.elrorio.inet.PasswordCommandListener;
import com.elrorio.inet.PathCommand2;
import com.elrorio.inet.ParameterlessCommand;
import com.elrorio.inet.MissingAccountException;
import com.elrorio.inet.DispatchEvent2;
import com.elrorio.inet.NoArgCommand2;
import com.elrorio.inet.InvalidArgumentListener;
import com.elrorio.inet.ResponseEvent2;
import com.elrorio.inet.TaskBuilder;
import com.elrorio.inet.TransferStrategyEvent;
import com.elrorio.inet.FeatureCommand;
import com.elrorio.inet.UpperCaseNameCommand;
import com.elrorio.inet.protocol.CommandProcessor;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.MessageCodec;
import com.elrorio.inet.protocol.Reply;
import com.elrorio.inet.protocol.TransferStrategy;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Classic FTP protocol handler.
 */
public class FtpCommandHandler extends ServiceBase
    implements MessageHandler, ConnectListener, AuthListener, TimeoutListener,
    DataTaskListener, DispatchListener, AbortCommandListener, EventVisitor,
    PathCommandListener, FeatureCommandListener, HelpCommandListener, TextCommandVisitor, NoopCommandListener,
    SuperfluousCommandListener, PasswordCommandListener, QuitCommandListener, ReinitializeCommandListener, SystemCommandListener,
    UserCommandListener, NotImplementedListener, InvalidArgumentListener
{
    protected static final String sessionErrorText = decode(prepare(""));
    protected static final String transferErrorText = decode(prepare(""));
    private static final String[] strings;

    static {
        String[] table = new String[29];
        table[0] = decode(prepare(""));
        table[1] = decode(prepare(""));
        table[2] = decode(prepare(""));
        table[3] = decode(prepare(""));
        table[4] = decode(prepare(""));
        table[5] = decode(prepare(""));
        table[6] = decode(prepare(""));
        table[7] = decode(prepare(""));
        table[8] = decode(prepare(""));
        table[9] = decode(prepare(""));
        table[10] = decode(prepare(""));
        table[11] = decode(prepare(""));
        table[12] = decode(prepare(""));
        table[13] = decode(prepare(""));
        table[14] = decode(prepare(""));
        table[15] = decode(prepare(""));
        table[16] = decode(prepare(""));
        table[17] = decode(prepare(""));
        table[18] = decode(prepare(""));
        table[19] = decode(prepare(""));
        table[20] = decode(prepare(""));
        table[21] = decode(prepare(""));
        table[22] = decode(prepare(""));
        table[23] = decode(prepare(""));
        table[24] = decode(prepare(""));
        table[25] = decode(prepare(""));
        table[26] = decode(prepare(""));
        table[27] = decode(prepare(""));
        table[28] = decode(prepare(""));
        strings = table;
    }

    protected static final MessageCodec commands[] = {
        new EmptyPayloadCodec(),
        new SimpleCommandCodec(),
        new StringMessageCodec(),
        new ArgumentCommandCodec(),
        new NamedStringCodec(),
        new TextMessageCodec(),
        new PathCommandCodec(),
        new TextArgumentCodec(),
        new StringCodec(),
        new CommandCodec2(),
        new EmptyMessageSerializer(),
        new EmptyMessageCodec(),
        new NoArgumentCodec()
    };

    protected final String welcomeMessage;
    protected final Locale locales[];
    protected final long timeout;
    protected final boolean requireSecureData;
    protected final boolean allowPlainData;

    protected final Logger logger;

    public FtpCommandHandler(ServerSettings s) {
        this.welcomeMessage = s.getWelcomeMessage();
        this.locales = s.getLocales();
        Assert.greater(locales.length, 0L, FtpCommandHandler.strings[22]);
        this.timeout = s.getTimeout();
        Assert.greaterOrEqual(timeout, 0L, FtpCommandHandler.strings[24]);
        this.requireSecureData = s.isRequireSecureData();
        this.allowPlainData = s.isAllowPlainData();
        this.logger = Logger.getLogger(FtpCommandHandler.strings[23]);
    }

    public void handle(RequestEvent e) {
        Session s = e.getSession();
        initCommandTable(s);
        registerCommands(s);
        bindEventHandlers(s);
        s.setOption(FtpCommandHandler.strings[11], locales[0]);
    }

    public void onConnect(ProcessEvent event) {
        Session s = event.getSession();
        try {
            checkPermissions(s);
            s.getConnection().setTimeout(timeout);
            sendWelcome(s);
        } catch (ConnectionRejectedException e) {
            sendMessage(s, 421,
                        getBundleString((EventContext) s, sessionErrorText));
            s.close();
            return;
        } catch (AddressBlockedException e) {
            sendMessage(s, 421,
                        getBundleString((EventContext) s,
                                        transferErrorText));
            s.close();
            return;
        } catch (Throwable e) {
            logger.log(Level.INFO, FtpCommandHandler.strings[6], e);
            reportMessage(s, 421);
            s.close();
            return;
        } finally {
            event.setHandled();
        }
    }

    public void handle(ReadEvent e) {
        Session s = e.getSession();
        try {
            ((CommandProcessor) s
             .getOption(FtpCommandHandler.strings[8]))
                .writeReply((Reply) e.getReply());
            new ReplyTask(s, e.getReply()).fire();
            e.setHandled();
        } catch (Throwable e0) {
            logger.log(Level.INFO, FtpCommandHandler.strings[9], e0);
            s.close();
        }
    }

    public void handle(PasswordReceiver e)
    {
        Session s = e.getSession();

        while (true) {
            try {
                Message m =
                    ((CommandProcessor) s
                     .getOption(FtpCommandHandler.strings[8]))
                        .readCommand(s);
                new RequestTask(s, m).fire();
                e.setCommand(m);
                return;
            } catch (InterruptedIOException e0) {
                // keep waiting for the next command while a data transfer task is active
                if (s.getOption(FtpCommandHandler.strings[12]) != null) {
                    continue;
                }
                logger.log(Level.INFO, FtpCommandHandler.strings[20], e0);
                sendMessage(s, 421,
                            getBundleString((EventContext) s, FtpCommandHandler.strings[21]));
                s.close();
                break;
            } catch (Throwable e0) {
                logger.log(Level.INFO, FtpCommandHandler.strings[20], e0);
                s.close();
            }
            return;
        }
    }

    public void onOpenData(TaskBuilder event) {
        Session s =
            (Session) event.getContext();
        Task2 t =
            (Task2) s
            .getOption(FtpCommandHandler.strings[12]);

        if (t == null || t.isFinished()) {
            t = openDataConnection(event);
        } else {
            reportMessage(s, 125);
        }

        if (t != null) {
            event.setTask(t);
        }
    }

    public void onAbort(DispatchEvent2 event) {
        EventContext s = event.getContext();
        Task2 t = (Task2) s.getOption(FtpCommandHandler.strings[12]);

        if (t != null) {
            t.cancel();
            t.waitUntilDone();
        }

        s.removeOption(FtpCommandHandler.strings[12]);
        event.setHandled();
    }

    public void onPasswordChange(AbortCommand event) {
        Session s = event.getSession();
        try {
            requireLogin(s);
            reportMessage(s, 226);
            new DispatchEvent2(s).fire();
        } catch (MissingAccountException e0) {
            reportMessage(s, 530);
        } finally {
            event.setHandled();
        }
    }

    public void onSiteCommand(ChannelEvent event) {
        Session s = event.getSession();
        try {
            requireLogin(s);
            reportMessage(s, 202);
        } catch (MissingAccountException e) {
            reportMessage(s, 530);
        } finally {
            event.setHandled();
        }
    }

    public void onUser(PathCommand2 event) {
        Session s = event.getSession();
        s.setOption(FtpCommandHandler.strings[7], event.getArgument());
        reportMessage(s, 200);
        event.setHandled();
    }

    public void onHelp(FeatureCommand event)
    {
        Session s = event.getSession();

        MessageCodec commands[] =
            getCommands(s);
        StringBuffer help =
            (new StringBuffer(FtpCommandHandler.strings[5])).append(FtpCommandHandler.strings[0]);

        for (int i = 0; i < commands.length; i++) {
            MessageCodec c = commands[i];
            if (c.isFeature()) {
                help.append(c.getName());
                if (c instanceof TextMessageCodec) {
                    help.append(buildLanguageList(s));
                }
                help.append(FtpCommandHandler.strings[0]);
            }
        }

        help.append(FtpCommandHandler.strings[1]).append(FtpCommandHandler.strings[0]);
        help.append(FtpCommandHandler.strings[2]).append(FtpCommandHandler.strings[0]);
        help.append(FtpCommandHandler.strings[3]).append(FtpCommandHandler.strings[0]);
        help.append(FtpCommandHandler.strings[4]);

        sendMessage(s, 211, help.toString());
        event.setHandled();
    }

    public void onCommandHelp(UpperCaseNameCommand event)
    {
        Session s = event.getSession();
        String command = event.getArgument();

        if (command.length() > 0) {
            sendHelpFor(s, command);
        } else {
            sendHelp(s);
        }
        event.setHandled();
    }

    public void onLanguage(TextCommand event)
    {
        Session s = event.getSession();
        String langId = event.getArgument();

        if (langId.length() == 0) {
            sendMessage(s, 200,
                        ((Locale) s.getOption(FtpCommandHandler.strings[11]))
                        .getLanguage().toUpperCase());
            event.setHandled();
            return;
        }

        Locale loc = findLocale(langId);

        if (loc != null) {
            s.setOption(FtpCommandHandler.strings[11], loc);
            reportMessage(s, 200);
        } else {
            reportMessage(s, 504);
        }
        event.setHandled();
    }

    public void onNoop(CloseEvent event) {
        reportMessage(event.getSession(), 200);
        event.setHandled();
    }

    public void onFileOp(SuperfluousCommand event) {
        Session s = event.getSession();
        try {
            requireLogin(s);
            reportMessage(s, 202);
        } catch (MissingAccountException e) {
            reportMessage(s, 530);
        } finally {
            event.setHandled();
        }
    }

    public void onLogin(PasswordCommand event)
    {
        Session s = event.getSession();

        String name =
            (String) s.getOption(FtpCommandHandler.strings[14]);
        s.removeOption(FtpCommandHandler.strings[14]);
        String password = event.getArgument();
        FileEvent auth;

        try {
            if (name == null) {
                reportMessage(s, 503);
                return;
            }
            auth = new FileEvent(s, name, password,
                                 s.getConnection().getRemoteAddress())
                .authenticate();
            if (auth.getAccount().isSecured() &&
                (s.getConnection() instanceof SocketConnection)) {

                throw new Exception(FtpCommandHandler.strings[19]);
            }

            s.setOption(FtpCommandHandler.strings[18], auth.getAccount());
            s.setOption(FtpCommandHandler.strings[15], auth.getUserProperties());
            s.setOption(FtpCommandHandler.strings[13], auth.getUserContext());

            reportMessage(s, 230);
            new LoginEvent(s, name, true).fire();
        } catch (AccessDeniedResponse e) {
            sendMessage(s, 530,
                        getBundleString((EventContext) s, FtpCommandHandler.strings[16]));
            new LoginEvent(s, name, false).fire();
        } catch (LoginDeniedResponse e) {
            sendMessage(s, 530,
                        getBundleString((EventContext) s, FtpCommandHandler.strings[17]));
            new LoginEvent(s, name, false).fire();
        } catch (InvalidCredentialsResponse e)
        {
            reportMessage(s, 530);
            new LoginEvent(s, name, false).fire();
            checkPlainPermission(s);
        } catch (Exception e) {
            reportMessage(s, 530);
            new LoginEvent(s, name, false).fire();
        } finally {
            event.setHandled();
        }
    }

    public void onQuit(ParameterlessCommand event) {
        Session s = event.getSession();
        new DispatchEvent2(s).fire();
        clearAccount(s);
        reportMessage(s, 221);
        closeSession2(s);
        event.setHandled();
    }

    public void onReinitialize(NoArgCommand2 event) {
        Session s = event.getSession();
        new DispatchEvent2(s).fire();
        clearAccount(s);
        sendWelcome(s);
        event.setHandled();
    }

    public void onSyst(EmptyMessage event) {
        Session s = event.getSession();
        sendMessage(s, 215, FtpCommandHandler.strings[26]);
        event.setHandled();
    }

    public void onUserName(UserCommand command)
    {
        Session s = command.getSession();
        clearAccount(s);
        s.setOption(FtpCommandHandler.strings[14], command.getArgument());
        reportMessage(s, 331);
        command.setHandled();
    }

    public void onNotImplemented(NamedEvent event) {
        reportMessage(event.getSession(), 500);
        event.setHandled();
    }

    public void onUnknownCommand(NamedStringEvent event) {
        reportMessage(event.getSession(), 501);
        event.setHandled();
    }

    protected void initCommandTable(Session s) {
        s.setOption(FtpCommandHandler.strings[8],
                        new CommandProcessor());
    }

    protected void registerCommands(Session s) {
        addHandlers(s, commands);
    }

    protected void bindEventHandlers(Session s)
    {
        s.bind(ProcessEvent.class, this);
        s.bind(ReadEvent.class, this);
        s.bind(PasswordReceiver.class, this);
        s.bind(TaskBuilder.class, this);
        s.bind(DispatchEvent2.class, this);
        s.bind(AbortCommand.class, this);
        s.bind(ChannelEvent.class, this);
        s.bind(PathCommand2.class, this);
        s.bind(FeatureCommand.class, this);
        s.bind(UpperCaseNameCommand.class, this);
        s.bind(TextCommand.class, this);
        s.bind(CloseEvent.class, this);
        s.bind(SuperfluousCommand.class, this);
        s.bind(PasswordCommand.class, this);
        s.bind(ParameterlessCommand.class, this);
        s.bind(NoArgCommand2.class, this);
        s.bind(EmptyMessage.class, this);
        s.bind(UserCommand.class, this);
        s.bind(NamedEvent.class, this);
        s.bind(NamedStringEvent.class, this);
    }

    protected void checkPermissions(Session s)
        throws PermissionException
    {
        new RemoteConnectionEvent(
            s, s.getConnection().getRemoteAddress(),
            s.getConnection().getRemotePort(), true).check();
    }

    protected void requireLogin(Session s)
        throws MissingAccountException
    {
        requireAccount((EventContext) s);
    }

    protected String buildLanguageList(Session s)
    {
        StringBuffer buf = (new StringBuffer()).append(' ');
        Locale cur = (Locale) s.getOption(FtpCommandHandler.strings[11]);

        for (int j = 0; j < locales.length; j++) {
            if (j > 0) {
                buf.append(FtpCommandHandler.strings[10]);
            }
            buf.append(locales[j].getLanguage().toUpperCase());
            if (locales[j].equals(cur)) {
                buf.append('*');
            }
        }

        return buf.toString();
    }

    protected Locale findLocale(String langId) {
        for (int i = 0; i < locales.length; i++) {
            Locale loc = locales[i];
            if (loc.getLanguage().equalsIgnoreCase(langId)) {
                return loc;
            }
        }

        return null;
    }

    protected void sendHelpFor(Session s,
                               String command)
    {
        MessageCodec commands[] =
            getCommands(s);

        for (int i = 0; i < commands.length; i++) {
            MessageCodec mc = commands[i];
            if (mc.getName().equals(command)) {
                sendMessage(s, 214, mc.getHelp());
                return;
            }
        }

        sendMessage(s, 214,
                    command + FtpCommandHandler.strings[27]);
    }

    protected void sendHelp(Session s) {
        MessageCodec commands[] =
            getCommands(s);
        StringBuffer help =
            (new StringBuffer(FtpCommandHandler.strings[28])).append(FtpCommandHandler.strings[0]);

        for (int i = 0; i < commands.length; i++) {
            help.append(commands[i].getName()).append(FtpCommandHandler.strings[0]);
        }

        help.append(FtpCommandHandler.strings[4]);

        sendMessage(s, 211, help.toString());
    }

    protected void clearAccount(Session s)
    {
        Account acct =
            (Account) s.getOption(FtpCommandHandler.strings[18]);

        if (acct != null) {
            new DispatchEvent(s).fire();
            s.removeOption(FtpCommandHandler.strings[18]);
            s.removeOption(FtpCommandHandler.strings[15]);
            s.removeOption(FtpCommandHandler.strings[13]);
        }
    }

    protected Task2 openDataConnection(TaskBuilder event)
    {
        Session s =
            (Session) event.getContext();
        Connection c = null;

        try {
            ResultValue pa =
                new ResponseEvent2(s).fire().getResult();
            if (pa.isPassive()) {
                sendMessage(s, 150,
                            Integer.toString(pa.getPort()));
            } else {
                reportMessage(s, 150);
            }
            c = pa.openConnection();
            checkDataConnection(s, c, pa.isPassive());
            TransferStrategy strat =
                new TransferStrategyEvent(s).fire().getStrategy();
            Task2 t = new Task2(s, c, strat);
            s.setOption(FtpCommandHandler.strings[12], t);
            return t;
        } catch (Throwable e0) {
            if (c != null) {
                c.close();
            }
            reportMessage(s, 425);
            return null;
        }
    }

    protected void checkDataConnection(Session s, Connection c,
                                       boolean useSsl)
        throws PermissionException
    {
        new ConnectionPermissionRequest(s, s.getConnection(), c).check();

        // a data connection to a host other than the client's is refused when the matching setting is on
        if (!InetTools.sameHost(
                 s.getConnection().getRemoteAddress(), c.getRemoteAddress()) &&
            ((useSsl && requireSecureData) ||
             (!useSsl && allowPlainData)))
        {
            throw new PermissionException(
                FtpCommandHandler.strings[25]);
        }
    }

    protected void sendWelcome(Session s) {
        if (StringTools.isValidString(welcomeMessage)) {
            sendMessage(s, 220, welcomeMessage);
        } else {
            reportMessage(s, 220);
        }
    }

    protected void closeSession2(Session s) {
        new DispatchEvent2(s).fire();
        s.close();
    }

    private void checkPlainPermission(Session s)
    {
        try {
            new RemoteConnectionEvent(
                s, s.getConnection().getRemoteAddress(),
                s.getConnection().getRemotePort(), false).check();
        } catch (Exception e0) {
            sendMessage(s, 421,
                        getBundleString((EventContext) s, transferErrorText));
            s.close();
        }
    }

    protected MessageCodec[] getCommands(Session s)
    {
        return
            ((CommandProcessor) s
             .getOption(FtpCommandHandler.strings[8]))
            .getCommands();
    }

    // String table decoding.

    private static char[] prepare(String s)
    {
        char c[] = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x15;
        }
        
        return c;
    }

    private static String decode(char c[])
    {
        int l = c.length;

        for (int k = 0; k < l; k++) {
            switch(k % 5) {
            case 0:
                c[k] ^= 4;
                break;
            case 1:
                c[k] ^= 126;
                break;
            case 2:
                c[k] ^= 103;
                break;
            case 3:
                c[k] ^= 68;
                break;
            default:
                c[k] ^= 21;
                break;
            }
        }
        
        return (new String(c)).intern();
    }
}

package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.AbstractConnectionEvent;
import com.elrorio.inet.AuthListener;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.EventFirer;
import com.elrorio.inet.PasswordReceiver;
import com.elrorio.inet.ProcessEvent;
import com.elrorio.inet.ProcessListener;
import com.elrorio.inet.ReadEvent;
import com.elrorio.inet.ReplyTask;
import com.elrorio.inet.RequestTask;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.SessionTask;
import com.elrorio.inet.TimeoutListener;
import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.GetDomainsTask;
import com.elrorio.inet.mft.management.ManagementBroker;
import com.elrorio.inet.mft.management.ServiceStartTask;
import com.elrorio.inet.mft.management.ServiceTask;
import com.elrorio.inet.mft.management.StatisticsCollector;
import com.elrorio.inet.mft.management.TaskStateRequest;
import com.elrorio.inet.mft.management.client.ClientRestartRequest;
import com.elrorio.inet.mft.management.client.CurrentConnectionRequest;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.inet.util.connection.ConsoleConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.StringResource;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ConsoleEventHandler
        implements StartApplicationRequest.Handler, ApplicationDisposedEvent.Handler, ProcessListener, AuthListener,
        TimeoutListener, HelpMessageEventHandler, UsageEventHandler, DomainsEventHandler, ValueEventHandler,
        HelpEventHandler, QuitEventHandler, StatusCheckEventHandler, RunningStateEventHandler,
        TaskStateEventHandler, ConnectionStateEventHandler {
    private static final String optionKey = decodeString(decodeChars(""));
    private static final Command[] handlers;
    private static final String[] messages = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    static {
        handlers = new Command[]{new DomainsCommand(), new ValueCommand(), new HelpCommand(), new QuitCommand(),
                new StatusCheckCommand(), new TaskStateCommand(), new RunningStateCommand(),
                new ConnectionStateCommand()};
    }

    private final EventContext context;
    private SessionTask runner;
    private final Logger logger;

    public ConsoleEventHandler(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        logger = Logger.getLogger(messages[5]);
        this.context.bind(StartApplicationRequest.class, this);
        this.context.bind(ApplicationDisposedEvent.class, this);
    }

    public void handle(StartApplicationRequest request) {
        ConnectionContext connectionContext = new ConnectionContext(context, new ConsoleConnection(), true);
        setupOptions(connectionContext);
        registerHandlers(connectionContext);
        bindEvents(connectionContext);

        runner = new SessionTask(connectionContext);
        Thread thread = new Thread(runner);
        thread.setDaemon(false);
        thread.start();
    }

    public void handle(ApplicationDisposedEvent event) {
        new EventFirer(context).fire();
        if (runner != null) {
            runner.cancel();
            runner = null;
        }
    }

    public void handleClientRestart(ProcessEvent event) {
        Session session = event.getSession();
        try {
            new ClientRestartRequest(context).dispatch();
            new MessageEvent(session, new StringResource(context, messages[8]).toString()).send();
            event.setHandled();
        } catch (Throwable e) {
            new MessageEvent(session, new StringResource(context, messages[7]).toString()).send();
        }
    }

    public void handle(ReadEvent event) {
        Session session = event.getSession();
        try {
            ((ConsoleTerminal) session.getOption(optionKey)).showMessage((MessageEvent) event.getEvent());
            new ReplyTask(session, event.getEvent()).dispatch();
            event.setHandled();
        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[12], e);
            session.close();
        }
    }

    public void handle(PasswordReceiver receiver) {
        Session session = receiver.getSession();
        try {
            AbstractConnectionEvent event = ((ConsoleTerminal) session.getOption(optionKey)).readCommand(session);
            new RequestTask(session, event).dispatch();

            receiver.setEvent(event);
        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[13], e);
            session.close();
        }
    }

    public void showHelpMessage(HelpMessageEvent helpMessage) {
        Session session = helpMessage.getSession();

        new MessageEvent(session, new StringResource(context, messages[6]).toString()).send();
        helpMessage.setHandled();
    }

    public void showUsage(UsageEvent usage) {
        Session session = usage.getSession();

        new MessageEvent(session, new StringResource(context, messages[9]).toString()).send();
        usage.setHandled();
    }

    public void showDomains(DomainsEvent domains) {
        Session session = domains.getSession();
        GetDomainsTask broker = new GetDomainsTask(context);
        broker.run();

        DomainDescriptor[] descriptors = broker.getDomains();
        if (descriptors == null || descriptors.length == 0) {
            new MessageEvent(session, new StringResource(context, messages[18]).toString()).send();
            domains.setHandled();
            return;
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < descriptors.length; i++) {
            if (i > 0) {
                buffer.append(messages[10]);
            }
            buffer.append(descriptors[i].getName());
        }

        Object[] args = {buffer.toString()};
        new MessageEvent(session, new StringResource(context, messages[17]).toString(args)).send();
        domains.setHandled();
    }

    public void showStatistics(ValueEvent valueEvent) {
        Session session = valueEvent.getSession();
        StatisticsCollector collector = new StatisticsCollector(context, valueEvent.getValue());
        collector.run();
        Statistics statistics = collector.getStatistics();

        if (statistics == null) {
            new MessageEvent(session, new StringResource(context, messages[15]).toString()).send();
            valueEvent.setHandled();
            return;
        }

        Object[] args = {((statistics.getStartDate() != null) ? statistics.getStartDate().toString() : ""),
                ((statistics.getStopDate() != null) ? statistics.getStopDate().toString() : ""),
                new Integer(statistics.getCurrentSessions()), new Integer(statistics.getTotalSessions()),
                StringTools.combine(statistics.getUsers(), messages[14]), new Long(statistics.getBytesUploaded()),
                new Long(statistics.getFilesUploaded()), new Long(statistics.getBytesDownloaded()),
                new Long(statistics.getFilesDownloaded()), new Long(statistics.getFilesDeleted())};

        new MessageEvent(session, new StringResource(context, messages[16]).toString(args)).send();
        valueEvent.setHandled();
    }

    public void showCommandList(HelpEvent helpEvent) {
        Session session = helpEvent.getSession();
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < handlers.length; i++) {
            if (i > 0) {
                buffer.append(messages[10]);
            }
            buffer.append(handlers[i].getDescription());
        }

        new MessageEvent(session, new StringResource(context, messages[11]).toString(buffer.toString())).send();
        helpEvent.setHandled();
    }

    public void handleQuit(QuitEvent quitEvent) {
        try {
            Session session = new CurrentConnectionRequest(context).dispatch().getSession();
            QuitMsg.createOutgoing(session).send();
            session.close();
        } catch (HandleException e) {
        }

        Session session = quitEvent.getSession();
        new MessageEvent(session, new StringResource(context, messages[2]).toString()).send();
        session.close();
        quitEvent.setHandled();
        System.exit(0);
    }

    public void showServiceStatus(StatusCheckEvent statusCheckEvent) {
        Session session = statusCheckEvent.getSession();
        ManagementBroker broker = new ManagementBroker(context);
        broker.run();
        String key = broker.isSuccessful() ? messages[1] : messages[0];

        new MessageEvent(session, new StringResource(context, key).toString()).send();
        statusCheckEvent.setHandled();
    }

    public void showRunningState(RunningStateEvent event) {
        Session session = event.getSession();
        ServiceTask task = new ServiceTask(context);
        task.run();
        String key = task.isSuccessful() ? messages[20] : messages[19];

        new MessageEvent(session, new StringResource(context, key).toString()).send();
        event.setHandled();
    }

    public void showTaskState(TaskStateEvent event) {
        Session session = event.getSession();
        TaskStateRequest task = new TaskStateRequest(context, event.getArgument());
        task.run();
        String key = task.isSuccessful() ? messages[22] : messages[21];

        new MessageEvent(session, new StringResource(context, key).toString()).send();
        event.setHandled();
    }

    public void showConnectionState(ConnectionStateEvent event) {
        Session session = event.getSession();
        ServiceStartTask task = new ServiceStartTask(context, event.getArgument());
        task.run();
        String key = task.isSuccessful() ? messages[3] : messages[4];

        new MessageEvent(session, new StringResource(context, key).toString()).send();
        event.setHandled();
    }

    private void bindEvents(Session session) {
        session.bind(ProcessEvent.class, this);
        session.bind(ReadEvent.class, this);
        session.bind(PasswordReceiver.class, this);
        session.bind(HelpMessageEvent.class, this);
        session.bind(UsageEvent.class, this);
        session.bind(DomainsEvent.class, this);
        session.bind(ValueEvent.class, this);
        session.bind(HelpEvent.class, this);
        session.bind(QuitEvent.class, this);
        session.bind(StatusCheckEvent.class, this);
        session.bind(RunningStateEvent.class, this);
        session.bind(TaskStateEvent.class, this);
        session.bind(ConnectionStateEvent.class, this);
    }

    private void setupOptions(Session session) {
        ConsoleTerminal options = new ConsoleTerminal();
        session.setOption(optionKey, options);
    }

    private void registerHandlers(Session session) {
        for (int i = 0; i < handlers.length; ++i) {
            Command command = handlers[i];
            session.setOption(command.getName().toUpperCase(), command);
        }
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // XORs each character with a rotating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

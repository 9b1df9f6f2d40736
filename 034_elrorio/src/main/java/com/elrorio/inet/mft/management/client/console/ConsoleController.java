package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.ActionHandler;
import com.elrorio.inet.HandlerEventListener;
import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.DomainListTask;
import com.elrorio.inet.mft.management.StatisticsSource;
import com.elrorio.inet.mft.management.client.ClientConnectionRequest;
import com.elrorio.inet.mft.management.client.ConnectEvent;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.inet.mft.management.ServiceNameTask;
import com.elrorio.inet.mft.management.ServerContext;
import com.elrorio.inet.mft.management.VirtualStatusTask;
import com.elrorio.inet.mft.management.LoadRecordsTask;
import com.elrorio.inet.Event2;
import com.elrorio.inet.EventFirer;
import com.elrorio.inet.CompletionEventHandler2;
import com.elrorio.inet.ProcessorTask;
import com.elrorio.inet.util.connection.ConsoleConnection;
import com.elrorio.inet.ResultEvent3;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.HandlerChain;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.StringResource;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ConsoleController implements
        StartApplicationRequest.Handler,
        ApplicationDisposedEvent.Handler,
        CompletionEventHandler2,
        HandlerEventListener,
        ActionHandler,
        ConnectionEventHandler,
        ConnectHandler,
        AboutHandler,
        DomainStatisticsHandler,
        HelpHandler,
        QuitHandler,
        CheckStatusHandler,
        WebStatusHandler,
        TransferStatusHandler,
        VirtualStatusHandler {

    private static final String sessionStateKey;
    private static final String[] strings;
    static {
        String[] s = new String[23];
        sessionStateKey = decodeString(decodeChars(""));
        s[0] = decodeString(decodeChars(""));
        s[1] = decodeString(decodeChars(""));
        s[2] = decodeString(decodeChars(""));
        s[3] = decodeString(decodeChars(""));
        s[4] = decodeString(decodeChars(""));
        s[5] = decodeString(decodeChars(""));
        s[6] = decodeString(decodeChars(""));
        s[7] = decodeString(decodeChars(""));
        s[8] = decodeString(decodeChars(""));
        s[9] = decodeString(decodeChars(""));
        s[10] = decodeString(decodeChars(""));
        s[11] = decodeString(decodeChars(""));
        s[12] = decodeString(decodeChars(""));
        s[13] = decodeString(decodeChars(""));
        s[14] = decodeString(decodeChars(""));
        s[15] = decodeString(decodeChars(""));
        s[16] = decodeString(decodeChars(""));
        s[17] = decodeString(decodeChars(""));
        s[18] = decodeString(decodeChars(""));
        s[19] = decodeString(decodeChars(""));
        s[20] = decodeString(decodeChars(""));
        s[21] = decodeString(decodeChars(""));
        s[22] = decodeString(decodeChars(""));
        strings = s;
        commands = new ConsoleCommand[] {
                new AboutCommand(),
                new StatusCommand(),
                new DomainsCommand(),
                new StatisticsCommand(),
                new HelpCommand(),
                new QuitCommand(),
                new WebStatusCommand(),
                new TransferStatusCommand(),
        };
    }

    private final EventContext eventContext;
    private final Logger logger;

    private ProcessorTask processor;
    private static final ConsoleCommand[] commands;

    public ConsoleController(EventContext context) {
        Assert.notNull(context);

        eventContext = context;
        logger = Logger.getLogger(strings[2]);

        eventContext.bind(StartApplicationRequest.class, this);
        eventContext.bind(ApplicationDisposedEvent.class, this);
    }

    public void handle(StartApplicationRequest rq) {
        boolean dbg = AboutEvent.guard;
        ConnectionContext session = new ConnectionContext(eventContext, new ConsoleConnection(), true);
        installSessionState(session);
        registerCommands(session);
        bindEvents(session);
        processor = new ProcessorTask(session);
        Thread processorThread = new Thread(processor);
        processorThread.setDaemon(false);
        processorThread.start();
        if (dbg) {
            AbstractEvent.guard = !AbstractEvent.guard;
        }
    }

    public void handle(ApplicationDisposedEvent rq) {
        EventFirer event = new EventFirer(eventContext);
        event.fire();
        if (null != processor) {
            processor.cancel();
            processor = null;
        }
    }

    public void onCompletion(HandlerChain chain) {
        Session session = chain.getSession();
        try {
            ConnectEvent request = new ConnectEvent(eventContext);
            request.dispatch();

            MessageEvent event = new MessageEvent(session, (new StringResource(eventContext, strings[6])).toString());
            event.send();
            chain.setHandled();
        } catch (Throwable ex) {
            MessageEvent event = new MessageEvent(session, (new StringResource(eventContext, strings[7])).toString());
            event.send();
        }
    }

    public void handle(HandlerEvent event) {
        Session session = event.getSession();
        try {
            SessionState sessionState = (SessionState) session.getAttribute(sessionStateKey);
            MessageEvent messageEvent = (MessageEvent) event.getSource();
            sessionState.printMessage(messageEvent);
            new Event2(session, event.getSource()).dispatch();
            event.setHandled();
        } catch (Throwable ex) {
            logger.log(Level.WARNING, strings[0], ex);
            session.close();
        }
    }

    public void handle(ResultEvent3 resultEvent) {
        Session session = resultEvent.getSession();
        try {
            SessionState sessionState = (SessionState) session.getAttribute(sessionStateKey);
            NamedEvent event = sessionState.readCommand(session);
            new SessionEvent(session, event).dispatch();
            resultEvent.setResult(event);
        } catch (Throwable ex) {
            logger.log(Level.WARNING, strings[16], ex);
            session.close();
        }
    }

    public void handleAbout(AboutEvent event) {
        Session session = event.getSession();
        MessageEvent about = new MessageEvent(session, (new StringResource(eventContext, strings[1])).toString());
        about.send();
        event.setHandled();
    }

    public void handleStatus(StatusEvent2 event) {
        Session session = event.getSession();
        MessageEvent about = new MessageEvent(session, (new StringResource(eventContext, strings[15])).toString());
        about.send();
        event.setHandled();
    }

    public void handle(ConsoleCommand2 event) {
        boolean dbg = AboutEvent.guard;
        Session session = event.getSession();
        DomainListTask task = new DomainListTask(eventContext);
        task.run();
        DomainDescriptor[] descriptors = task.getDomains();
        if (null == descriptors || descriptors.length == 0) {
            MessageEvent messageEvent = new MessageEvent(session, (new StringResource(eventContext, strings[12])).toString());
            messageEvent.send();
            event.setHandled();
        } else {
            StringBuffer domainsStr = new StringBuffer();
            for (int i = 0; i < descriptors.length; i++) {
                if (i > 0) {
                    domainsStr.append(strings[14]);
                }
                domainsStr.append(descriptors[i].getName());
                if (dbg)
                    break;
            }
            Object[] args = new Object[]{domainsStr.toString()};
            MessageEvent messageEvent = new MessageEvent(session, (new StringResource(eventContext, strings[13])).toString(args));
            messageEvent.send();
            event.setHandled();
        }
    }

    public void handleStatistics(DomainStatisticsEvent event) {
        Session session = event.getSession();
        StatisticsSource task = new StatisticsSource(eventContext, event.getDomainName());
        task.run();
        Statistics stats = task.getStatistics();
        if (null != stats) {
            Object[] args = new Object[] {
                    stats.getStartDate() == null ? "" : stats.getStartDate().toString(),
                    stats.getStopDate() == null ? "" : stats.getStopDate().toString(),
                    new Integer(stats.getCurrentSessions()),
                    new Integer(stats.getTotalSessions()),
                    StringTools.combine(strings[21], stats.getUsers()),
                    new Long(stats.getBytesUploaded()),
                    new Long(stats.getFilesUploaded()),
                    new Long(stats.getBytesDownloaded()),
                    new Long(stats.getFilesDownloaded()),
                    new Long(stats.getFilesDeleted())};
            MessageEvent messageEvent = new MessageEvent(session, (new StringResource(eventContext, strings[22])).toString(args));
            messageEvent.send();
            if (!AboutEvent.guard) {
                event.setHandled();
                return;
            }
        }
        MessageEvent messageEvent = new MessageEvent(session, (new StringResource(eventContext, strings[20])).toString());
        messageEvent.send();
        event.setHandled();
    }

    public void handleHelp(HelpEvent event) {
        boolean dbg = AboutEvent.guard;
        Session session = event.getSession();
        StringBuffer commandsStr = new StringBuffer();
        for (int i = 0; i < commands.length; i++) {
            if (i > 0) {
                commandsStr.append(strings[14]);
            }
            commandsStr.append(commands[i].getUsage());
            if (dbg)
                break;
        }
        MessageEvent messageEvent = new MessageEvent(session, (new StringResource(eventContext, strings[17])).toString(commandsStr.toString()));
        messageEvent.send();
        event.setHandled();
    }

    public void handleQuit(QuitEvent event) {
        try {
            Session clientContext = new ClientConnectionRequest(eventContext).dispatch().getSession();
            QuitMsg.createOutgoing(clientContext).send();
            clientContext.close();
        } catch (HandleException ex) {
        }

        Session session = event.getSession();
        MessageEvent messageEvent =
                new MessageEvent(session, (new StringResource(eventContext, strings[3])).toString());
        messageEvent.send();
        session.close();
        event.setHandled();
        System.exit(0);
    }

    public void handleCheckStatus(CheckStatusEvent event) {
        Session session = event.getSession();
        ServerContext task = new ServerContext(eventContext);
        task.run();
        String localizedMsg = task.isRunning() ? strings[4] : strings[5];
        MessageEvent messageEvent = new MessageEvent(session, (new StringResource(eventContext, localizedMsg)).toString());
        messageEvent.send();
        event.setHandled();
    }

    public void handleWebStatus(WebStatusEvent event) {
        Session session = event.getSession();
        LoadRecordsTask task = new LoadRecordsTask(eventContext);
        task.run();
        String localizedMsg = task.isRunning() ? strings[18] : strings[19];
        MessageEvent messageEvent = new MessageEvent(session, (new StringResource(eventContext, localizedMsg)).toString());
        messageEvent.send();
        event.setHandled();
    }

    public void handleTransferStatus(TransferStatusEvent event) {
        Session session = event.getSession();
        ServiceNameTask task = new ServiceNameTask(eventContext, event.getArgument());
        task.run();
        String localizedMsg = task.isRunning() ? strings[10] : strings[11];
        MessageEvent messageEvent = new MessageEvent(session, (new StringResource(eventContext, localizedMsg)).toString());
        messageEvent.send();
        event.setHandled();
    }

    public void handleVirtualStatus(VirtualStatusEvent event) {
        boolean dbg = AboutEvent.guard;
        Session session = event.getSession();
        VirtualStatusTask task = new VirtualStatusTask(eventContext, event.getArgument());
        task.run();
        String localizedMsg = task.isRunning() ? strings[8] : strings[9];
        MessageEvent messageEvent = new MessageEvent(session, (new StringResource(eventContext, localizedMsg)).toString());
        messageEvent.send();
        event.setHandled();
        if (AbstractEvent.guard) {
            AboutEvent.guard = !dbg;
        }
    }

    private void bindEvents(Session session) {
        session.bind(HandlerChain.class, this);
        session.bind(HandlerEvent.class, this);
        session.bind(ResultEvent3.class, this);
        session.bind(AboutEvent.class, this);
        session.bind(StatusEvent2.class, this);
        session.bind(ConsoleCommand2.class, this);
        session.bind(DomainStatisticsEvent.class, this);
        session.bind(HelpEvent.class, this);
        session.bind(QuitEvent.class, this);
        session.bind(CheckStatusEvent.class, this);
        session.bind(WebStatusEvent.class, this);
        session.bind(TransferStatusEvent.class, this);
        session.bind(VirtualStatusEvent.class, this);
    }

    private void installSessionState(Session session) {
        SessionState sessionState = new SessionState();
        session.setAttribute(sessionStateKey, sessionState);
    }

    private void registerCommands(Session session) {
        boolean dbg = AboutEvent.guard;
        for (int i = 0; i < commands.length; i++) {
            ConsoleCommand command = commands[i];
            session.setAttribute(command.getName().toUpperCase(), command);
            if (dbg)
                break;
        }
    }

    private static char[] decodeChars(String chars) {
        char[] chars1 = chars.toCharArray();
        if (chars1.length < 2) {
            chars1[0] ^= 0x6C;
        }
        return chars1;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            chars[i] ^= i % 5 == 0 ? 84 : i % 5 == 1 ? 60 : i % 5 == 2 ? 110 : i % 5 == 3 ? 121 : 108;
        }
        return new String(chars).intern();
    }
}

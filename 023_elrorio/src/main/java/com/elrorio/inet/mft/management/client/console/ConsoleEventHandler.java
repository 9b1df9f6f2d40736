package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.ChainedEventHandler;

import com.elrorio.inet.ChainedEvent;
import com.elrorio.inet.CheckConnectionAction;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.ConnectionListener;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.HandlerIterationEvent;
import com.elrorio.inet.ObjectEvent;
import com.elrorio.inet.ResultEvent5;
import com.elrorio.inet.TargetEvent;
import com.elrorio.inet.ConnectionTask2;
import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.inet.mft.management.ServiceConnection;
import com.elrorio.inet.mft.management.ServiceDataTask;
import com.elrorio.inet.mft.management.ServerConnectTask;
import com.elrorio.inet.mft.management.ServiceStatusTask;
import com.elrorio.inet.mft.management.requests.GetStatisticsRequest;
import com.elrorio.inet.mft.management.DomainListTask;
import com.elrorio.inet.mft.management.client.ManagerConnector;
import com.elrorio.inet.mft.management.client.ManagerSessionConnector;
import com.elrorio.inet.util.connection.ConsoleConnection;
import com.elrorio.inet.NamedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.ApplicationDisposedEvent$Handler;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.application.StartApplicationRequest$Handler;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.StringResource;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ConsoleEventHandler
        implements QuitHandler, ConsoleCommandHandler, ListCommandsHandler, StatusCheckHandler, ChainedEventHandler, StartApplicationRequest$Handler, ApplicationDisposedEvent$Handler, CheckConnectionAction, ConnectionListener, ConnectionEventHandler, PermissionChecker,
        ChainedEventHandler, UsageHandler, ConsoleCommandHandler, ListCommandsHandler, QuitHandler, StatusCheckHandler, DomainsHandler, HelpHandler,
        StatusThreeHandler {

    private static final String attributeKey = decodeXorChars(toXorChars(""));

    public ConsoleEventHandler(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        logger = Logger.getLogger(strings[15]);
        context.bind(StartApplicationRequest.class, this);
        context.bind(ApplicationDisposedEvent.class, this);
    }

    public void handle(StartApplicationRequest event) {
        boolean debugMode = HelpEvent.debugMode;
        ConnectionContext c_context = new ConnectionContext(context, new ConsoleConnection(), true);
        attachSessionState(c_context);
        registerCommands(c_context);
        bindEventHandlers(c_context);

        server = new ConnectionTask2(c_context);
        Thread thread = new Thread(server);
        thread.setDaemon(false);
        thread.start();
        if (debugMode) {
            AbstractEvent.counter++;
        }
    }

    public void handle(ApplicationDisposedEvent event) {
        new HandlerIterationEvent(context).dispatchToHandlers();
        if (server != null) {
            server.cancel();
            server = null;
        }
    }

    public void handle(final ChainedEvent event) {
        final Session session = event.getSession();
        try {
            final ManagerConnector connector = new ManagerConnector(context);
            connector.connect();
            new MessageEvent(session, new StringResource(context, strings[12]).toString()).post();
            event.setHandled();
        } catch (final Throwable t) {
            new MessageEvent(session, new StringResource(context, strings[11]).toString()).post();
        }
    }

    public void handle(HandledEvent event) {
        Session session = event.getSession();
        try {
            SessionState state = (SessionState) session.getAttribute(attributeKey);
            MessageEvent eventMessage = (MessageEvent) event.getTarget();
            state.handleMessage(eventMessage);
            new TargetEvent(session, event.getTarget()).dispatch();
            event.setHandled();
        } catch (final Throwable t) {
            logger.log(Level.WARNING, strings[22], t);
            session.close();
        }
    }

    public void handle(ResultEvent5 event) {
        Session session = event.getSession();
        try {
            SessionState state = (SessionState) session.getAttribute(attributeKey);
            NamedEvent namedEvent = state.resolveResult(session);
            new ObjectEvent(session, namedEvent).dispatch();
            event.setResult(namedEvent);
        } catch (final Throwable t) {
            logger.log(Level.WARNING, strings[7], t);
            session.close();
        }
    }

    public void showHelpText(HelpEvent event) {
        Session session = event.getSession();
        new MessageEvent(session, new StringResource(context, strings[4]).toString()).post();
        event.setHandled();
    }

    public void showUsageText(UsageEvent event) {
        Session session = event.getSession();
        new MessageEvent(session, new StringResource(context, strings[10]).toString()).post();
        event.setHandled();
    }

    public void showDomains(DomainsEvent event) {
        boolean debugMode = HelpEvent.debugMode;
        Session session = event.getSession();
        DomainListTask task = new DomainListTask(context);
        task.run();
        DomainDescriptor[] descriptors = task.getDescriptors();
        if (descriptors == null || descriptors.length == 0) {
            new MessageEvent(session, new StringResource(context, strings[16]).toString()).post();
            event.setHandled();
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0, length = descriptors.length; i < length; i++) {
                if (i > 0) {
                    buffer.append(strings[3]);
                }
                buffer.append(descriptors[i].getName());
                if (debugMode) {
                    break;
                }
            }

            Object[] arguments = new Object[1];
            arguments[0] = buffer.toString();

            new MessageEvent(session,
                             new StringResource(context, strings[17]).toString(
                                     arguments)).post();
            event.setHandled();
        }
    }

    public void showStatistics(ConsoleCommandEvent event) {
        Session session = event.getSession();
        GetStatisticsRequest task = new GetStatisticsRequest(context, event.getArgument());
        task.run();
        Statistics statistics = task.getStatistics();
        if (statistics != null) {
            Object[] arguments = new Object[10];
            arguments[0] = statistics.getStartDate() != null ? statistics.getStartDate().toString() : "";
            arguments[1] = statistics.getStopDate() != null ? statistics.getStopDate().toString() : "";
            arguments[2] = new Integer(statistics.getCurrentSessions());
            arguments[3] = new Integer(statistics.getTotalSessions());
            arguments[4] = StringTools.combine(strings[20], statistics.getUsers());
            arguments[5] = new Long(statistics.getBytesUploaded());
            arguments[6] = new Long(statistics.getFilesUploaded());
            arguments[7] = new Long(statistics.getBytesDownloaded());
            arguments[8] = new Long(statistics.getFilesDownloaded());
            arguments[9] = new Long(statistics.getFilesDeleted());

            new MessageEvent(session,
                             new StringResource(context, strings[19]).toString(
                                     arguments)).post();
            if (!HelpEvent.debugMode) {
                event.setHandled();
                return;
            }
        }
        new MessageEvent(session, new StringResource(context, strings[18]).toString()).post();
        event.setHandled();
    }

    public void listCommands(ListCommandsEvent event) {
        boolean debugMode = HelpEvent.debugMode;
        Session session = event.getSession();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, length = commands.length; i < length; i++) {
            if (i > 0) {
                buffer.append(strings[3]);
            }
            buffer.append(commands[i].getDescription());
            if (debugMode) {
                break;
            }
        }

        new MessageEvent(session, new StringResource(context, strings[2]).toString(buffer.toString())).post();
        event.setHandled();
    }

    public void quitConsole(QuitEvent event) {
        try {
            Session session = new ManagerSessionConnector(context).connect().getSession();
            QuitMsg message = QuitMsg.createOutgoing(session);
            message.send();
            session.close();
        } catch (final HandleException e) { // ignored
        }

        Session session = event.getSession();
        new MessageEvent(session, new StringResource(context, strings[21]).toString()).post();
        session.close();
        event.setHandled();
        System.exit(0);
    }

    public void showStatusOne(StatusCheckEvent event) {
        Session session = event.getSession();
        ServiceDataTask serviceDataTask = new ServiceDataTask(context);
        serviceDataTask.run();
        String code = serviceDataTask.isSuccessful() ? strings[8] : strings[9];
        new MessageEvent(session,
                         new StringResource(context,
                                 code).toString()).post();
        event.setHandled();
    }

    public void showStatusTwo(TemplateSelectionListener listener) {
        Session session = listener.getSession();
        ServiceStatusTask managerServerTask = new ServiceStatusTask(context);
        managerServerTask.run();
        String code = managerServerTask.isSuccessful() ? strings[14] : strings[13];
        new MessageEvent(session, new StringResource(context,
                                                     code).toString()).post();
        listener.setHandled();
    }

    public void showStatusThree(StatusThreeEvent event) {
        Session session = event.getSession();
        ServiceConnection serviceConnection = new ServiceConnection(context, event.getTarget());
        serviceConnection.run();
        String code = serviceConnection.isSuccessful() ? strings[5] : strings[6];
        new MessageEvent(session,
                         new StringResource(context,
                                 code).toString()).post();
        event.setHandled();
    }


    public void toggleDebugMode(DomainAdminToggleListener listener) {
        Session session = listener.getSession();
        ServerConnectTask serverConnectTask = new ServerConnectTask(context, listener.getTarget());
        serverConnectTask.run();
        String code = serverConnectTask.isSuccessful() ? strings[0] : strings[1];
        new MessageEvent(session, new StringResource(context, code).toString()).post();
        listener.setHandled();

        if (AbstractEvent.counter != 0) {
            HelpEvent.debugMode = !HelpEvent.debugMode;
        }
    }

    private void bindEventHandlers(Session session) {
        session.bind(ChainedEvent.class, this);
        session.bind(HandledEvent.class, this);
        session.bind(ResultEvent5.class, this);
        session.bind(HelpEvent.class, this);
        session.bind(UsageEvent.class, this);
        session.bind(DomainsEvent.class, this);
        session.bind(ConsoleCommandEvent.class, this);
        session.bind(ListCommandsEvent.class, this);
        session.bind(QuitEvent.class, this);
        session.bind(StatusCheckEvent.class, this);
        session.bind(TemplateSelectionListener.class, this);
        session.bind(StatusThreeEvent.class, this);
        session.bind(DomainAdminToggleListener.class, this);
    }

    private void attachSessionState(Session session) {
        SessionState state = new SessionState();
        session.setAttribute(attributeKey, state);
    }

    private void registerCommands(Session session) {
        boolean debugMode = HelpEvent.debugMode;
        for (int i = 0, length = commands.length; i < length; i++) {
            ConsoleCommand command = commands[i];
            session.setAttribute(command.getName().toUpperCase(), command);
            if (debugMode) {
                break;
            }
        }
    }

    private final EventContext context;
    private ConnectionTask2 server;
    private final Logger logger;
    private static final ConsoleCommand[] commands = {
            new ConsoleCommand1(), new ConsoleCommand2(), new ConsoleCommand3(), new ConsoleCommand4(), new ConsoleCommand5(), new ConsoleCommand6(),
            new ConsoleCommand7(), new ConsoleCommand8()};
    private static final String[] strings = {
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars(""))
    };

    // first step of decoding the obfuscated string constants
    private static char[] toXorChars(String parameters) {
        char[] toXor = parameters.toCharArray();
        char[] chars = toXor;
        if (chars.length < 2) {
            chars[0] ^= 117;
        }
        return chars;
    }

    // xors each char with a rotating five-value key
    private static String decodeXorChars(char[] xoredChars) {
        char[] decodeCharArray = xoredChars;
        for (int i = 0, len = decodeCharArray.length; i < len; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 79;
                    break;
                case 1:
                    xor = 69;
                    break;
                case 2:
                    xor = 115;
                    break;
                case 3:
                    xor = 54;
                    break;
                default:
                    xor = 117;
                    break;
            }
            decodeCharArray[i] ^= xor;
        }
        return new String(decodeCharArray).intern();
    }

}

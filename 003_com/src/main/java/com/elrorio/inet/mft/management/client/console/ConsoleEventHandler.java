package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.Create;
import com.elrorio.inet.EventContextStopper;
import com.elrorio.inet.Finish;
import com.elrorio.inet.ListDomainsEventHandler;
import com.elrorio.inet.ManagerSession;
import com.elrorio.inet.ReplyMessage;
import com.elrorio.inet.SendMessage;
import com.elrorio.inet.SendMessageEvent;
import com.elrorio.inet.SendReply;
import com.elrorio.inet.SessionTask;
import com.elrorio.inet.ShowBannerEventHandler;
import com.elrorio.inet.ShowHelpEventHandler;
import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.ConnectionWorker;
import com.elrorio.inet.mft.management.ContextEventHandler;
import com.elrorio.inet.mft.management.DefaultSettingsWorker;
import com.elrorio.inet.mft.management.DomainsWorker;
import com.elrorio.inet.mft.management.ServerWorker;
import com.elrorio.inet.mft.management.StatisticsWorker;
import com.elrorio.inet.mft.management.client.ActiveConnectionEvent;
import com.elrorio.inet.mft.management.client.ConnectionEvent;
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

public class ConsoleEventHandler implements StartApplicationRequest.Handler, ApplicationDisposedEvent.Handler, ShowHelpEventHandler, ShowBannerEventHandler, ListDomainsEventHandler, ActionException, ServiceRequestHandler, DomainsListHandler, NamedStringEventHandler, ListHandlersEventHandler, AuthenticationException2, CheckStatusEventHandler, CheckRunningEventHandler, CheckConnectionEventHandler, CheckServerEventHandler {

    private final Logger logger;
    private final EventContext context;
    private SessionTask runner;

    private static final String[] strings;
    private static final String attributeKey = decode(prepare(""));

    private static final ConsoleCommand[] handlers;

    public ConsoleEventHandler(EventContext context) {
        Assert.notNull(context);

        this.context = context;
        logger = Logger.getLogger(strings[7]);

        this.context.bind(StartApplicationRequest.class, this);
        this.context.bind(ApplicationDisposedEvent.class, this);
    }

    public void handle(StartApplicationRequest request) {
        ManagerSession connection = new ManagerSession(context, new ConsoleConnection(), true);
        initAttributes(connection);
        registerCommands(connection);
        registerHandlers(connection);

        runner = new SessionTask(connection);
        Thread thread = new Thread(runner);
        thread.setDaemon(false);
        thread.start();
    }

    public void handle(ApplicationDisposedEvent event) {
        new EventContextStopper(context).dispatch();
        if (runner != null) {
            runner.cancel();
            runner = null;
        }
    }

    public void handle(Finish request) {
        Connection2 connection = request.getConnection();
        try {
            new ConnectionEvent(context).dispatch();

            new MessageEvent(connection,
                    new StringResource(context, strings[0]).toString()
            ).send();
            request.setHandled();
        } catch (Throwable t) {
            new MessageEvent(connection,
                    new StringResource(context, strings[1]).toString()
            ).send();
        }
    }

    public void handle(SendMessageEvent event) {
        Connection2 connection = event.getConnection();
        try {
            ConsoleRouter router = (ConsoleRouter) connection.getAttribute(attributeKey);
            router.write((MessageEvent) event.getMessage());

            new SendMessage(connection, event.getMessage()).dispatch();
            event.setHandled();

        } catch (Throwable t) {
            logger.log(Level.WARNING, strings[17], t);
            connection.close();
        }
    }

    public void handle(Create event) {
        Connection2 connection = event.getConnection();
        try {
            ConsoleRouter router = (ConsoleRouter) connection.getAttribute(attributeKey);
            ReplyMessage reply = router.read(connection);

            new SendReply(connection, reply).dispatch();
            event.setReply(reply);
        } catch (Throwable t) {
            logger.log(Level.WARNING, strings[10], t);
            connection.close();
        }
    }

    public void showHelp(ShowHelpEvent event) {
        Connection2 connection = event.getConnection();
        new MessageEvent(connection,
                new StringResource(context, strings[22]).toString()
        ).send();
        event.setHandled();
    }

    public void handleService(ServiceEventHandler event) {
        Connection2 connection = event.getConnection();
        new MessageEvent(connection,
                new StringResource(context, strings[21]).toString()
        ).send();
        event.setHandled();
    }

    public void listDomains(ListDomainsEvent event) {
        Connection2 connection = event.getConnection();
        DomainsWorker worker = new DomainsWorker(context);
        worker.run();
        DomainDescriptor[] descriptors = worker.getDomains();
        if (descriptors != null && descriptors.length != 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < descriptors.length; i++) {
                if (i > 0) {
                    buffer.append(strings[11]);
                }
                buffer.append(descriptors[i].getName());
            }

            Object[] osd = new Object[] {buffer.toString()};
            new MessageEvent(connection,
                    new StringResource(context, strings[12]).toString(osd)
            ).send();
            event.setHandled();
        } else {
            new MessageEvent(connection,
                    new StringResource(context, strings[13]).toString()
            ).send();
            event.setHandled();
        }
    }

    public void showStatistics(NamedStringEvent event) {
        Connection2 connection = event.getConnection();

        StatisticsWorker worker = new StatisticsWorker(context, event.getValue());
        worker.run();

        Statistics statistics = worker.getStatistics();
        if (statistics != null) {
            Object[] osd = new Object[]{
                    statistics.getStartDate() != null ? statistics.getStartDate().toString() : "",
                    statistics.getStopDate() != null ? statistics.getStopDate().toString() : "",
                    new Integer(statistics.getCurrentSessions()),
                    new Integer(statistics.getTotalSessions()),
                    StringTools.combine(strings[4], statistics.getUsers()),
                    new Long(statistics.getBytesUploaded()),
                    new Long(statistics.getFilesUploaded()),
                    new Long(statistics.getBytesDownloaded()),
                    new Long(statistics.getFilesDownloaded()),
                    new Long(statistics.getFilesDeleted())
            };

            new MessageEvent(connection,
                    new StringResource(context, strings[3]).toString(osd)
            ).send();
            event.setHandled();
        } else {
            new MessageEvent(connection,
                    new StringResource(context, strings[2]).toString()
            ).send();
            event.setHandled();
        }
    }

    public void listHandlers(ListHandlersEvent event) {
        Connection2 connection = event.getConnection();

        {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < handlers.length; i++) {
                if (i > 0) {
                    buffer.append(strings[11]);
                }
                buffer.append(handlers[i].getDescription());
            }

            new MessageEvent(connection,
                    new StringResource(context, strings[18]).toString(buffer.toString())
            ).send();
            event.setHandled();
        }
    }

    public void quit(QuitEvent event) {
        try {
            ActiveConnectionEvent activeConnection = new ActiveConnectionEvent(context);
            Connection2 connection = activeConnection.dispatch().getConnection();
            QuitMsg.createOutgoing(connection).send();
            connection.close();
        } catch (HandleException ignore) {
        }

        Connection2 connection = event.getConnection();
        new MessageEvent(connection,
                new StringResource(context, strings[14]).toString()
        ).send();
        connection.close();

        event.setHandled();
        System.exit(0);
    }

    public void checkStatus(CheckStatusEvent event) {
        Connection2 connection = event.getConnection();
        ContextEventHandler worker = new ContextEventHandler(context);
        worker.run();
        String stringKey = worker.isSuccess() ? strings[19] : strings[20];
        new MessageEvent(connection,
                new StringResource(context, stringKey).toString()
        ).send();
        event.setHandled();
    }

    public void checkRunning(CheckRunningEvent event) {
        Connection2 connection = event.getConnection();
        DefaultSettingsWorker worker = new DefaultSettingsWorker(context);
        worker.run();
        String stringKey = worker.isSuccess() ? strings[15] : strings[16];
        new MessageEvent(connection,
                new StringResource(context, stringKey).toString()
        ).send();
        event.setHandled();
    }

    public void checkConnection(CheckConnectionEvent event) {
        Connection2 connection = event.getConnection();
        ConnectionWorker connectionWorker = new ConnectionWorker(context, event.getValue());
        connectionWorker.run();
        String stringKey = connectionWorker.isSuccess() ? strings[8] : strings[9];
        new MessageEvent(connection,
                new StringResource(context, stringKey).toString()
        ).send();
        event.setHandled();
    }

    public void checkServer(CheckServerEvent event) {
        Connection2 connection = event.getConnection();
        ServerWorker serverWorker = new ServerWorker(context, event.getValue());
        serverWorker.run();
        String stringKey = serverWorker.isSuccess() ? strings[6] : strings[5];
        new MessageEvent(connection,
                new StringResource(context, stringKey).toString()
        ).send();
        event.setHandled();
    }

    private void registerHandlers(Connection2 connection) {
        connection.bind(Finish.class, this);
        connection.bind(SendMessageEvent.class, this);
        connection.bind(Create.class, this);

        connection.bind(ShowHelpEvent.class, this);
        connection.bind(ServiceEventHandler.class, this);
        connection.bind(ListDomainsEvent.class, this);
        connection.bind(NamedStringEvent.class, this);
        connection.bind(ListHandlersEvent.class, this);
        connection.bind(QuitEvent.class, this);
        connection.bind(CheckStatusEvent.class, this);
        connection.bind(CheckRunningEvent.class, this);
        connection.bind(CheckConnectionEvent.class, this);
        connection.bind(CheckServerEvent.class, this);
    }

    private void initAttributes(Connection2 connection) {
        connection.setAttribute(attributeKey, new ConsoleRouter());
    }

    private void registerCommands(Connection2 connection) {
        for (int i = 0; i < handlers.length; i++) {
            ConsoleCommand command = handlers[i];
            connection.setAttribute(command.getName().toUpperCase(), command);
        }
    }

    // Masks single-character constants before they are decoded.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x25;
        }
        return cs;
    }

    // Undoes the XOR masking of string constants.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 37;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    static {
        String[] ss = new String[23];
        ss[0] = decode(prepare(""));
        ss[1] = decode(prepare(""));
        ss[2] = decode(prepare(""));
        ss[3] = decode(prepare(""));
        ss[4] = decode(prepare(""));
        ss[5] = decode(prepare(""));
        ss[6] = decode(prepare(""));
        ss[7] = decode(prepare(""));
        ss[8] = decode(prepare(""));
        ss[9] = decode(prepare(""));
        ss[10] = decode(prepare(""));
        ss[11] = decode(prepare(""));
        ss[12] = decode(prepare(""));
        ss[13] = decode(prepare(""));
        ss[14] = decode(prepare(""));
        ss[15] = decode(prepare(""));
        ss[16] = decode(prepare(""));
        ss[17] = decode(prepare(""));
        ss[18] = decode(prepare(""));
        ss[19] = decode(prepare(""));
        ss[20] = decode(prepare(""));
        ss[21] = decode(prepare(""));
        ss[22] = decode(prepare(""));
        strings = ss;
        handlers = new ConsoleCommand[]{
                new DomainsCommand(), new StatisticsCommand(), new CheckConnectionCommand(),
                new CheckRunningCommand(), new CheckServerCommand(), new CheckStatusCommand(),
                new QuitCommand(), new HelpCommand()
        };
    }
}

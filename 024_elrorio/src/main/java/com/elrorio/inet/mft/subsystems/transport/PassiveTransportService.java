package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.ConnectionCleanup;
import com.elrorio.inet.ServerConnectionTask;
import com.elrorio.inet.ftp.command.FtpCommandHandler;
import com.elrorio.inet.mft.subsystems.SubsystemEventRelay;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PassiveTransportService extends AbstractService<EventContext> {
    private static final String[] strings;
    private final String host;
    private final int port;
    private final FtpCommandHandler settings;
    private final EventContext eventContext;
    private final Logger logger;
    private ConnectionTask connectionTask;
    private UserSessionEventBridge serviceHandler;
    private EventRelay transferHandler;
    private CommandEventRelay sessionHandler;
    private LoginEventRelay loginHandler;
    private CompositeEventRelay guardHandler;
    private PublicKeyAuthHandler accessHandler;
    private SubsystemEventRelay fileHandler;
    private TransferEventBridge commandHandler;

    public PassiveTransportService(String host, int port, EventContext context, FtpCommandHandler settings) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.notNull(context);
        this.eventContext = context;
        Assert.notNull(settings);
        this.settings = settings;

        this.logger = Logger.getLogger(strings[4]);
        logStarting();
    }

    @Override
    public String toString() {
        boolean entryFlag = FtpSubsystem.singleEntry;
        String text = strings[9]
                + host + '\''
                + strings[6]
                + port
                + strings[8]
                + settings
                + strings[5]
                + eventContext
                + strings[7]
                + connectionTask
                + '}';
        if (AbstractEvent.counter != 0) {
            FtpSubsystem.singleEntry = !entryFlag;
        }

        return text;
    }

    @Override
    protected void actualStart() throws Exception {
        boolean entryFlag = FtpSubsystem.singleEntry;

        try {
            PassiveSocketConnector connector = new PassiveSocketConnector(host, port, null, null);
            connectionTask = new ServerConnectionTask(
                    connector,
                    strings[11],
                    eventContext,
                    new MultiThreadedExecutor(true));
            bindHandlers();
            Thread thread = new Thread(connectionTask);
            thread.setDaemon(true);
            thread.start();
            new ServiceStartEvent(context, strings[1], connectionTask.getConnector().getAddress(), port, true).fire();
            logStarted();
        } catch (Exception e) {
            new ServiceStartEvent(context, strings[1], host, port, false).fire();
            throw e;
        }

        if (entryFlag) {
            int count = AbstractEvent.counter;
            AbstractEvent.counter = count + 1;
        }
    }

    @Override
    protected void actualStop() {
        try {
            String address = connectionTask.getConnector().getAddress();
            connectionTask.cancel();
            connectionTask = null;
            new ConnectionCleanup(eventContext).execute();
            new ServiceStopEvent(context, strings[1], address, port).fire();
            unbindHandlers();
            logStopped();
        } catch (Exception e) {
            logStopFailure(e);
        }
    }

    @Override
    protected void actualDispose() {
        logDisposing();
    }

    private void bindHandlers() {
        serviceHandler = new UserSessionEventBridge(context);
        eventContext.bind(SessionCreatedEvent.class, serviceHandler);
        transferHandler = new EventRelay(context);
        eventContext.bind(SessionCreatedEvent.class, transferHandler);
        sessionHandler = new CommandEventRelay(context);
        eventContext.bind(SessionCreatedEvent.class, sessionHandler);
        loginHandler = new LoginEventRelay(context);
        eventContext.bind(SessionCreatedEvent.class, loginHandler);
        guardHandler = new CompositeEventRelay(context);
        eventContext.bind(SessionCreatedEvent.class, guardHandler);
        accessHandler = new PublicKeyAuthHandler(context);
        eventContext.bind(SessionCreatedEvent.class, accessHandler);
        fileHandler = new SubsystemEventRelay(context);
        eventContext.bind(SessionCreatedEvent.class, fileHandler);
        commandHandler = new TransferEventBridge(context);
        eventContext.bind(SessionCreatedEvent.class, commandHandler);
    }

    private void unbindHandlers() {
        eventContext.unbind(SessionCreatedEvent.class, serviceHandler);
        eventContext.unbind(SessionCreatedEvent.class, transferHandler);
        eventContext.unbind(SessionCreatedEvent.class, sessionHandler);
        eventContext.unbind(SessionCreatedEvent.class, loginHandler);
        eventContext.unbind(SessionCreatedEvent.class, guardHandler);
        eventContext.unbind(SessionCreatedEvent.class, accessHandler);
        eventContext.unbind(SessionCreatedEvent.class, fileHandler);
        eventContext.unbind(SessionCreatedEvent.class, commandHandler);
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[10]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[2], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[3], context.getName()));
        }
    }

    private void logDisposing() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[12]);
        }
    }

    private void logStopFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

    static {
        String[] strs = new String[13];
        strs[0] = decryptString(prepareChars(""));
        strs[1] = decryptString(prepareChars(""));
        strs[2] = decryptString(prepareChars(""));
        strs[3] = decryptString(prepareChars(""));
        strs[4] = decryptString(prepareChars(""));
        strs[5] = decryptString(prepareChars(""));
        strs[6] = decryptString(prepareChars(""));
        strs[7] = decryptString(prepareChars(""));
        strs[8] = decryptString(prepareChars(""));
        strs[9] = decryptString(prepareChars(""));
        strs[10] = decryptString(prepareChars(""));
        strs[11] = decryptString(prepareChars(""));
        strs[12] = decryptString(prepareChars(""));
        strings = strs;
    }

    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '<';
        }
        return chars;
    }

    // Decodes a string XOR-ed with a repeating five-value key
    private static String decryptString(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        for (int index = 0; index < length; ++index) {
            char sym = buffer[index];
            int key;
            switch(index % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 60;
            }

            buffer[index] = (char)(sym ^ key);
        }

        return (new String(buffer)).intern();
    }
}

package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.ContextCloser;
import com.elrorio.inet.mft.subsystems.SubsystemEventRelay;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.ServerConnectionTask;
import com.elrorio.inet.ssh.impl.ServerProtocolService;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PassiveTransportService2 extends AbstractService<EventContext> {

    // --------------------------------------------------------- Fields

    private final String host;
    private final int port;
    private final Integer connectTimeout;
    private final Integer readTimeout;
    private final EventContext eventContext;
    private final ServerProtocolService sshProtocolService;
    private final com.elrorio.inet.sftp.impl.ServerProtocolService sftpProtocolService;
    private final Logger logger;

    private ConnectionTask connectionTask;
    private UserSessionEventBridge sessionListener;
    private ProtocolVersionEventRelay connectionListener;
    private EventRelay loginListener;
    private CommandEventRelay fileListener;
    private LoginEventRelay statusListener;
    private CompositeEventRelay sshListener;
    private PublicKeyAuthHandler auditListener;
    private SubsystemEventRelay subsystemHandler;
    private TransferEventBridge sftpListener;

    private static final String[] encryptedStrings;

    static {
        char[][] encrypt = {
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
                prepareChars(prepareChars("")),
        };
        String[] decryptedStrings = new String[encrypt.length];
        for (int i = 0; i < decryptedStrings.length; i++)
            decryptedStrings[i] = decryptString(encrypt[i]);
        encryptedStrings = decryptedStrings;
    }

    // --------------------------------------------------------- Constructors

    public PassiveTransportService2(String host, int port, Integer connectTimeout,
                                    Integer readTimeout, EventContext eventContext, ServerProtocolService sshProtocolService,
                                    com.elrorio.inet.sftp.impl.ServerProtocolService sftpProtocolService) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.readTimeout =
                readTimeout;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(sshProtocolService);
        this.sshProtocolService = sshProtocolService;
        Assert.notNull(sftpProtocolService);
        this.sftpProtocolService = sftpProtocolService;
        this.logger =
                Logger.getLogger(encryptedStrings[0]);
        logConstructed();
    }

    // --------------------------------------------------------- Public methods

    public String toString() {
        return encryptedStrings[5] + host + '\'' +
                encryptedStrings[7] + port +
                encryptedStrings[9] + connectTimeout +
                encryptedStrings[6] + readTimeout +
                encryptedStrings[8] + eventContext +
                encryptedStrings[10] + sshProtocolService +
                encryptedStrings[4] + connectionTask +
                '}';
    }

    // --------------------------------------------------------- AbstractService implementation

    protected void actualStart() throws Exception {
      int counter = ProtocolVersionEventRelay.eventCounter;
        try {
            PassiveSocketConnector connector =
                    new PassiveSocketConnector(host, port, connectTimeout,
                            readTimeout);
            connectionTask = new ServerConnectionTask(connector,
                    encryptedStrings[12], eventContext, new MultiThreadedExecutor(true));
            bindListeners();
            Thread connectorThread = new Thread(connectionTask);
            connectorThread.setDaemon(true);
            connectorThread.start();
            ServiceStartEvent event =
                    new ServiceStartEvent(context, encryptedStrings[3], connectionTask.getConnector().getAddress(),
                            port, true);
            event.fire();
            logStarted();
        } catch (Exception e) {
            ServiceStartEvent event =
                    new ServiceStartEvent(context, encryptedStrings[3], host, port, false);
            event.fire();
            throw e;
        }
        if (AbstractEvent.guard != 0)
            ProtocolVersionEventRelay.eventCounter = counter + 1;
    }

    protected void actualStop() {
        try {
            String address = connectionTask.getConnector().getAddress();
            connectionTask.cancel();
            connectionTask = null;
            ContextCloser closable = new ContextCloser(eventContext);
            closable.close();
            ServiceStopEvent event =
                    new ServiceStopEvent(context, encryptedStrings[3], address, port);
            event.fire();
            unbindListeners();
            logStopped();
        } catch (Exception e) {
            logStopFailure(e);
        }
    }

    protected void actualDispose() {
        logDisposed();
    }

    // --------------------------------------------------------- Helper methods

    private void bindListeners() {
        // listeners
        eventContext.bind(SessionCreatedEvent.class, sshProtocolService);
        sessionListener = new UserSessionEventBridge(context);
        eventContext.bind(SessionCreatedEvent.class, sessionListener);
        connectionListener = new ProtocolVersionEventRelay(context);
        eventContext.bind(SessionCreatedEvent.class, connectionListener);
        loginListener = new EventRelay(context);
        eventContext.bind(SessionCreatedEvent.class, loginListener);
        fileListener = new CommandEventRelay(context);
        eventContext.bind(SessionCreatedEvent.class, fileListener);
        sftpProtocolService.bind(SessionCreatedEvent.class, fileListener);
        statusListener = new LoginEventRelay(context);
        eventContext.bind(SessionCreatedEvent.class, statusListener);
        sshListener = new CompositeEventRelay(context);
        sftpProtocolService.bind(SessionCreatedEvent.class, sshListener);
        auditListener = new PublicKeyAuthHandler(context);
        eventContext.bind(SessionCreatedEvent.class, auditListener);
        subsystemHandler = new SubsystemEventRelay(context);
        eventContext.bind(SessionCreatedEvent.class, subsystemHandler);
        sftpListener = new TransferEventBridge(context);
        sftpProtocolService.bind(SessionCreatedEvent.class, sftpListener);
    }

    private void unbindListeners() {
        // listeners
        eventContext.unbind(SessionCreatedEvent.class, sshProtocolService);
        eventContext.unbind(SessionCreatedEvent.class, sessionListener);
        eventContext.unbind(SessionCreatedEvent.class, connectionListener);
        eventContext.unbind(SessionCreatedEvent.class, loginListener);
        eventContext.unbind(SessionCreatedEvent.class, fileListener);
        sftpProtocolService.unbind(SessionCreatedEvent.class, fileListener);
        eventContext.unbind(SessionCreatedEvent.class, statusListener);
        sftpProtocolService.unbind(SessionCreatedEvent.class, sshListener);
        eventContext.unbind(SessionCreatedEvent.class, auditListener);
        eventContext.unbind(SessionCreatedEvent.class, subsystemHandler);
        sftpProtocolService.unbind(SessionCreatedEvent.class, sftpListener);
    }

    // --------------------------------------------------------- Loggging methods

    private void logConstructed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, encryptedStrings[11]);
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO,
                    String.format(encryptedStrings[13], context.getName()));
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO,
                    String.format(encryptedStrings[14], context.getName()));
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, encryptedStrings[1]);
    }

    private void logStopFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING,
                encryptedStrings[2], e);
    }

    // -------------------------------------------------------- Decoding methods

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 107;
        return chars;
    }

    private static String decryptString(char[] encChars) {
        for (int i = 0, l = encChars.length; i < l; i++)
            encChars[i] ^= (i % 5 == 0 ? 'Z' : i % 5 == 1 ? 'I'
                    : i % 5 == 2 ? 'M' : i % 5 == 3 ? '^' : 'k');
        return new String(encChars).intern();
    }

}

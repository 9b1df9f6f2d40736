package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionEvent2;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.RelayConnectionTask;
import com.elrorio.inet.mft.subsystems.PasswordChangeHandler;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.ssh.impl.ServerProtocolService;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SecureTransportService extends AbstractService<EventContext> {

    private final String host;
    private final int port;
    private final Integer minPort;
    private final Integer maxPort;
    private final ConnectionListener connectionListener;
    private final UserAuthenticator userAuthenticator;
    private final ConnectionEventHandler connectionEventHandler;
    private final ProtocolReplyEventHandler protocolReplyHandler;
    private final ProtocolVersionEventHandler protocolVersionHandler;
    private final PasswordChangeHandler passwordChangeHandler;
    private final ServerProtocolService protocolService;
    private final EventContext eventContext;
    private final com.elrorio.inet.sftp.impl.ServerProtocolService sftpProtocolService;
    private final Logger logger;

    private ConnectionTask connectionTask;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public SecureTransportService(String host, int port, Integer minPort, Integer maxPort, ConnectionListener connectionListener, UserAuthenticator userAuthenticator, ConnectionEventHandler connectionEventHandler, ProtocolReplyEventHandler protocolReplyHandler, ProtocolVersionEventHandler protocolVersionHandler, PasswordChangeHandler passwordChangeHandler, ServerProtocolService protocolService, com.elrorio.inet.sftp.impl.ServerProtocolService sftpProtocolService, EventContext eventContext) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        this.minPort = minPort;
        this.maxPort = maxPort;
        Assert.notNull(connectionListener);
        this.connectionListener = connectionListener;
        Assert.notNull(userAuthenticator);
        this.userAuthenticator = userAuthenticator;
        Assert.notNull(connectionEventHandler);
        this.connectionEventHandler = connectionEventHandler;
        Assert.notNull(protocolReplyHandler);
        this.protocolReplyHandler = protocolReplyHandler;
        Assert.notNull(protocolVersionHandler);
        this.protocolVersionHandler = protocolVersionHandler;
        Assert.notNull(passwordChangeHandler);
        this.passwordChangeHandler = passwordChangeHandler;
        Assert.notNull(protocolService);
        this.protocolService = protocolService;
        Assert.notNull(sftpProtocolService);
        this.sftpProtocolService = sftpProtocolService;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        logger = Logger.getLogger(STRINGS[6]);
        logCreated();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            PassiveSocketConnector connector = new PassiveSocketConnector(host, port, minPort, maxPort);
            connectionTask = new RelayConnectionTask(connector, STRINGS[2], eventContext, new MultiThreadedExecutor(true));
            bindHandlers();
            Thread thread = new Thread(connectionTask);
            thread.setDaemon(true);
            thread.start();
            String serviceHost = connectionTask.getConnector().getAddress();
            new ServiceStartEvent(context, STRINGS[3], serviceHost, port, true).fire();
            logStarted();
        } catch (Exception e) {
            new ServiceStartEvent(context, STRINGS[3], host, port, false).fire();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        try {
            String serviceHost = connectionTask.getConnector().getAddress();
            connectionTask.cancel();
            connectionTask = null;
            new ConnectionEvent2(eventContext).fire();
            new ServiceStopEvent(context, STRINGS[3], serviceHost, port).fire();
            unbindHandlers();
            logStopped();
        } catch (Exception e) {
            logFailure(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[11] +
               host +
               '\'' +
               STRINGS[12] +
               port +
               STRINGS[8] +
               minPort +
               STRINGS[9] +
               maxPort +
               STRINGS[10] +
               eventContext +
               STRINGS[13] +
               protocolService +
               STRINGS[7] +
               connectionTask +
               '}';
    }

    private void bindHandlers() {
        eventContext.bind(SourceEvent.class, connectionListener);
        eventContext.bind(SourceEvent.class, connectionEventHandler);
        eventContext.bind(SourceEvent.class, protocolReplyHandler);
        sftpProtocolService.bind(SourceEvent.class, protocolReplyHandler);
        eventContext.bind(SourceEvent.class, protocolVersionHandler);
        eventContext.bind(SourceEvent.class, userAuthenticator);
        eventContext.bind(SourceEvent.class, protocolService);
        eventContext.bind(SourceEvent.class, passwordChangeHandler);
    }

    private void unbindHandlers() {
        eventContext.unbind(SourceEvent.class, connectionListener);
        eventContext.unbind(SourceEvent.class, connectionEventHandler);
        eventContext.unbind(SourceEvent.class, protocolReplyHandler);
        sftpProtocolService.unbind(SourceEvent.class, protocolReplyHandler);
        eventContext.unbind(SourceEvent.class, protocolVersionHandler);
        eventContext.unbind(SourceEvent.class, userAuthenticator);
        eventContext.unbind(SourceEvent.class, protocolService);
        eventContext.unbind(SourceEvent.class, passwordChangeHandler);
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[14]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[5], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[0], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[4]);
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[1], e);
        }
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // Strings are XOR-encoded with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

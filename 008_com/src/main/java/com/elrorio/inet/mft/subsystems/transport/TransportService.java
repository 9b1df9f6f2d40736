package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionEvent2;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.RelayConnectionTask;
import com.elrorio.inet.ftp.secure.FtpSessionHandler;
import com.elrorio.inet.mft.subsystems.PasswordChangeHandler;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TransportService extends AbstractService<EventContext> {

    private final String host;
    private final int port;
    private final ConnectionListener connectionListener;
    private final UserAuthenticator requestHandler;
    private final ConnectionEventHandler sessionHandler;
    private final ProtocolReplyEventHandler transferHandler;
    private final PasswordChangeHandler settings;
    private final FtpSessionHandler ftpSettings;
    private final EventContext eventContext;
    private final Logger logger;

    private ConnectionTask connectionTask;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public TransportService(String host, int port, ConnectionListener connectionListener,
                            UserAuthenticator userAuthenticator, ConnectionEventHandler connectionEventHandler,
                            ProtocolReplyEventHandler protocolReplyEventHandler, PasswordChangeHandler settings,
                            FtpSessionHandler ftpSessionHandler, EventContext eventContext) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.notNull(connectionListener);
        this.connectionListener = connectionListener;
        Assert.notNull(userAuthenticator);
        this.requestHandler = userAuthenticator;
        Assert.notNull(connectionEventHandler);
        this.sessionHandler = connectionEventHandler;
        Assert.notNull(protocolReplyEventHandler);
        this.transferHandler = protocolReplyEventHandler;
        Assert.notNull(settings);
        this.settings = settings;
        Assert.notNull(ftpSessionHandler);
        this.ftpSettings = ftpSessionHandler;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        logger = Logger.getLogger(STRINGS[2]);
        logCreated();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            PassiveSocketConnector connector = new PassiveSocketConnector(host, port, null, null);
            connectionTask = new RelayConnectionTask(connector, STRINGS[3], eventContext, new MultiThreadedExecutor(true));
            bindHandlers();
            Thread thread = new Thread(connectionTask);
            thread.setDaemon(true);
            thread.start();
            String serviceHost = connectionTask.getConnector().getAddress();
            new ServiceStartEvent(context, STRINGS[0], serviceHost, port, true).fire();
            logStarted();
        } catch (Exception e) {
            new ServiceStartEvent(context, STRINGS[0], host, port, false).fire();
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
            new ServiceStopEvent(context, STRINGS[0], serviceHost, port).fire();
            unbindHandlers();
            logStopped();
        } catch (Exception e) {
            logFailure(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[6] +
               host +
               '\'' +
               STRINGS[8] +
               port +
               STRINGS[4] +
               ftpSettings +
               STRINGS[7] +
               eventContext +
               STRINGS[5] +
               connectionTask +
               '}';
    }

    private void bindHandlers() {
        eventContext.bind(SourceEvent.class, connectionListener);
        eventContext.bind(SourceEvent.class, sessionHandler);
        eventContext.bind(SourceEvent.class, transferHandler);
        eventContext.bind(SourceEvent.class, requestHandler);
        eventContext.bind(SourceEvent.class, settings);
    }

    private void unbindHandlers() {
        eventContext.unbind(SourceEvent.class, connectionListener);
        eventContext.unbind(SourceEvent.class, sessionHandler);
        eventContext.unbind(SourceEvent.class, transferHandler);
        eventContext.unbind(SourceEvent.class, requestHandler);
        eventContext.unbind(SourceEvent.class, settings);
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[9]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[10], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[12], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[1]);
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[11], e);
        }
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // Strings are XOR-encoded with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

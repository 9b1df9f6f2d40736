package com.elrorio.inet.mft.transport;

import com.elrorio.inet.ExecutorConnectionTask;
import com.elrorio.inet.ftpcommands.FtpCommandHandler;
import com.elrorio.inet.HandlerIterationEvent;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStartedHandler;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.util.logging.Level;

public class PassiveServerService extends AbstractEventHandler implements DomainStartedHandler, DomainStoppedHandler {

    private final EventContext eventContext;
    private final String host;
    private final int port;
    private final String bindAddress;
    private final FtpCommandHandler connectionFactory;
    private ConnectionTask connectionTask;

    public PassiveServerService(Domain domain, PassiveServiceConfig config) {
        super(domain);
        int flag = instanceCount;
        eventContext=new CommonEventContext();
        host = config.getHost();
        Assert.notNull(host);
        port = config.getPort();
        Assert.inRangeInclusive(port, 1L, 65535L, messages[3]);
        bindAddress = config.getBindAddress();
        connectionFactory = config.createConnectionFactory(eventContext);
        Assert.notNull(connectionFactory);
        logger.log(Level.INFO, messages[4]+this.domain);
        bindEvents();
        if (flag != 0) {
            AbstractEvent.counter++;
        }
    }

    @Override
    public boolean isStarted() { return false; }

    @Override
    public void dispose() {}

    public void configure(PassiveServiceConfigSink sink) {
        int flag = instanceCount;
        sink.setHost(host);
        sink.setPort(port);
        sink.setBindAddress(bindAddress);
        sink.setConnectionFactory(connectionFactory);
        if (AbstractEvent.counter != 0) {
            flag++;
            instanceCount = flag;
        }
    }

    public synchronized void handle(DomainStartedEvent event) {
        if (connectionTask != null) return;
        try {
            PassiveSocketConnector connectionFactory = new PassiveSocketConnector(host, port, null, null);
            connectionTask = new ExecutorConnectionTask(connectionFactory, eventContext, new MultiThreadedExecutor(true));
            Thread connectionThread = new Thread(connectionTask);
            connectionThread.setDaemon(true);
            connectionThread.start();

            new ServiceStartEvent(domain, toString(), connectionTask.getConnector().getAddress(), port, true).fire();
        } catch (Throwable t) {
            logger.log(Level.WARNING, messages[0], t);
            new ServiceStartEvent(domain, toString(), host, port, false).fire();
        }
    }

    public synchronized void handle(DomainStoppedEvent event) {
        if (connectionTask == null) return;
        try {
            String address = connectionTask.getConnector().getAddress();
            connectionTask.cancel();
            connectionTask = null;

            new HandlerIterationEvent(eventContext).dispatchToHandlers();
            new ServiceStopEvent(domain, toString(), address, port).fire();
        } catch (Throwable t) {
            logger.log(Level.WARNING, messages[2], t);
        }
    }

    @Override
    public String toString() {
        return messages[1]+host+""+port;
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(DomainStartedEvent.class, this);
        domain.bind(DomainStoppedEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.unbind(DomainStartedEvent.class, this);
        domain.unbind(DomainStoppedEvent.class, this);
        super.unbindEvents();
    }
    public static int instanceCount = 0;
    private static final String[] messages=new String[]{
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length<2) { result[0] ^= 22;}
        return result;
    }

    // Reverses the per-position XOR applied to the string constants
    private static String decodeString(char[] chars) {
        for (int _i=0, _il=chars.length; _i<_il; _i++) {
            chars[_i] ^= (char)(_i % 5 == 0 ? 68:_i % 5 == 1 ? 84:_i % 5 == 2 ? 64:_i % 5 == 3 ? 44:22);
        }
        return new String(chars).intern();
    }
}

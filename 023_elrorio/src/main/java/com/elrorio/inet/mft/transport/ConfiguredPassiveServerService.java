package com.elrorio.inet.mft.transport;

import com.elrorio.inet.ExecutorConnectionTask;
import com.elrorio.inet.HandlerIterationEvent;
import com.elrorio.inet.SessionHandler;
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

public class ConfiguredPassiveServerService extends AbstractEventHandler implements DomainStartedHandler, DomainStoppedHandler {

    private final EventContext eventContext;
    private final String host;
    private final int port;
    private final String bindAddress;
    private final SessionHandler connectionFactory;
    private final Integer minPort;
    private final Integer maxPort;
    private ConnectionTask connectionTask;

    public ConfiguredPassiveServerService(Domain domain, ServiceConfig config) {
        super(domain);
        int flag = instanceCount;
        eventContext=new CommonEventContext();
        host = config.getHost();
        Assert.notNull(host);
        port = config.getPort();
        Assert.inRangeInclusive(port, 1L, 65535L, messages[1]);
        bindAddress = config.getBindAddress();
        Assert.notNull(bindAddress);
        connectionFactory = config.createConnectionFactory(eventContext);
        Assert.notNull(connectionFactory);
        minPort = config.getPortRangeMin();
        maxPort = config.getPortRangeMax();
        logger.log(Level.INFO, messages[0]+this.domain);
        bindEvents();
        if (flag != 0) {
            AbstractEvent.counter++;
        }
    }

    @Override
    public boolean isStarted() { return false; }

    @Override
    public void dispose() {}

    public void configure(ServiceConfigSink sink) {
        sink.setHost(host);
        sink.setPort(port);
        sink.setBindAddress(bindAddress);
        sink.setConnectionFactory(connectionFactory);
    }

    public synchronized void handle(DomainStartedEvent event) {
        if (connectionTask != null) return;
        try {
            PassiveSocketConnector connectionFactory = new PassiveSocketConnector(host, port, minPort, maxPort);
            connectionTask = new ExecutorConnectionTask(connectionFactory, eventContext, new MultiThreadedExecutor(true));
            Thread connectionThread = new Thread(connectionTask);
            connectionThread.setDaemon(true);
            connectionThread.start();

            new ServiceStartEvent(domain, toString(), connectionTask.getConnector().getAddress(), port, true).fire();
        } catch (Throwable t) {
            logger.log(Level.WARNING, messages[4], t);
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
            logger.log(Level.WARNING, messages[3], t);
        }
    }

    @Override
    public String toString() {
        return messages[2]+host+""+port;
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
        if (result.length<2) { result[0] ^= 34;}
        return result;
    }

    // Reverses the per-position XOR applied to the string constants
    private static String decodeString(char[] _chars) {
        for (int _i=0, _il=_chars.length; _i<_il; _i++) {
            _chars[_i] ^= (char)(_i % 5 == 0 ? 104:_i % 5 == 1 ? 66:_i % 5 == 2 ? 71:_i % 5 == 3 ? 62:34);
        }
        return new String(_chars).intern();
    }
}

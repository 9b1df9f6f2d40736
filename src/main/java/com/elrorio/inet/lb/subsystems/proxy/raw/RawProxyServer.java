package com.elrorio.inet.lb.subsystems.proxy.raw;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.ConnectionFactory;
import com.elrorio.inet.loadbalancer.ConnectionListener;
import com.elrorio.inet.loadbalancer.ConnectionRequest;
import com.elrorio.inet.loadbalancer.ConnectionStrategy;
import com.elrorio.inet.loadbalancer.ProxyService;
import com.elrorio.inet.loadbalancer.RawConfiguration;
import com.elrorio.inet.loadbalancer.ServiceGroup;
import com.elrorio.inet.loadbalancer.ServiceListener;
import com.elrorio.inet.loadbalancer.TransportAddressNotifyRequest;
import com.elrorio.inet.lb.events.ProxyConnectionClosedEvent;
import com.elrorio.inet.lb.events.ProxyConnectionCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncRawConnectionImpl;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.Disposer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RawProxyServer extends AbstractService<EventContext> implements AsyncConnector.Listener<SyncRawConnection>, ConnectionListener<SyncRawConnection>, ServiceListener, ServiceGroup {

    private static final String serviceName;
    private final AsyncConnector<SyncRawConnection> connector;
    private final ConnectionFactory<SyncRawConnection> connectionHandler;
    private final ConnectionStrategy<SyncRawConnection> strategy;
    private final ExecutorService executor;
    private final Set<ProxyService> activeConnections;
    private final Logger logger;

    private volatile long connectionTimeout;
    private volatile int bufferSize;

    private TransportAddress boundAddress;

    private static final String[] strings;

    static {
        String[] values = new String[21];
        serviceName = decode(prepare(""));
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        values[4] = decode(prepare(""));
        values[5] = decode(prepare(""));
        values[6] = decode(prepare(""));
        values[7] = decode(prepare(""));
        values[8] = decode(prepare(""));
        values[9] = decode(prepare(""));
        values[10] = decode(prepare(""));
        values[11] = decode(prepare(""));
        values[12] = decode(prepare(""));
        values[13] = decode(prepare(""));
        values[14] = decode(prepare(""));
        values[15] = decode(prepare(""));
        values[16] = decode(prepare(""));
        values[17] = decode(prepare(""));
        values[18] = decode(prepare(""));
        values[19] = decode(prepare(""));
        values[20] = decode(prepare(""));
        strings = values;
    }

    public RawProxyServer(AsyncConnector<SyncRawConnection> connector, ConnectionFactory<SyncRawConnection> connectionHandler, ConnectionStrategy<SyncRawConnection> strategy, long connectionTimeout, int bufferSize) {
        int count = RawServiceDescriptor.instanceCount;
        Assert.notNull(connector);
        this.connector = connector;
        Assert.notNull(connectionHandler);
        this.connectionHandler = connectionHandler;
        Assert.notNull(strategy);
        this.strategy = strategy;
        Assert.greaterOrEqual(connectionTimeout, 0L, strings[2]);
        this.connectionTimeout = connectionTimeout;
        Assert.greater(bufferSize, 0L, strings[4]);
        this.bufferSize = bufferSize;
        this.executor = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(strings[3]));
        this.activeConnections = Collections.synchronizedSet(new HashSet<ProxyService>());
        this.logger = Logger.getLogger(strings[1]);
        if (count != 0) {
            Message.flag = !Message.flag;
        }
    }

    public void applyConfiguration(RawConfiguration config) {
        connectionTimeout = config.getConnectionTimeout();
        bufferSize = config.getBufferSizeBytes();
    }

    public TransportAddress getAddress() {
        return connector.getBoundAddress();
    }

    public Set<ProxyService> getServices() {
        synchronized (activeConnections) {
            return CollectionTools.copy(activeConnections);
        }
    }

    public void onConnection(AsyncConnector<SyncRawConnection> connector, SyncRawConnection connection) {
        logConnected(connection);
        acceptConnection(connection);
    }

    public void onError(AsyncConnector connector, Throwable t) {
        logConnectorError(t);
    }

    public synchronized void onConnected(ConnectionStrategy<SyncRawConnection> strategy, SyncRawConnection source, SyncRawConnection handler) {
        logAccepted(handler);
        ProxyService relay = createRelay(source, handler);
        logRelayEstablished(relay);
        addConnection(relay);
    }

    public void onConnectionFailed(ConnectionStrategy<SyncRawConnection> strategy, SyncRawConnection source, Throwable t) {
        logConnectFailure(t);
        source.close();
    }

    public void serviceChanged(ProxyService relay) {
        logRelayClosed(relay);
        activeConnections.remove(relay);
        postClosedEvent(relay);
    }

    @Override
    public String toString() {
        int count = RawServiceDescriptor.instanceCount;
        final StringBuffer sb = new StringBuffer();
        sb.append(strings[13]).append(connector);
        sb.append(strings[11]).append(connectionHandler);
        sb.append(strings[7]).append(strategy);
        sb.append(strings[9]).append(bufferSize);
        sb.append(strings[12]).append(executor);
        sb.append(strings[8]).append(activeConnections);
        sb.append(strings[10]).append(boundAddress);
        sb.append('}');
        if (Message.flag) {
            count++;
            RawServiceDescriptor.instanceCount = count;
        }
        return sb.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        connector.start(this);
        updateBoundAddress();
        logStarted();
    }

    @Override
    protected void actualStop() {
        connector.stop();
        disposeConnections();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        connector.dispose();
    }

    private void updateBoundAddress() {
        this.boundAddress = connector.getBoundAddress();
    }

    private void disposeConnections() {
        Set<ProxyService> services;

        synchronized (activeConnections) {
            services = CollectionTools.copy(activeConnections);
        }

        Algorithms.forEach(services, new Disposer());
    }

    private void acceptConnection(SyncRawConnection connection) {
        try {
            context.post(new ConnectionRequest(connection));
            context.post(new TransportAddressNotifyRequest(connection.getRemoteAddress()));
            strategy.connect(connectionHandler, connection, this);
        } catch (Exception e) {
            logger.log(Level.INFO, strings[5], e);
            connection.close();
        }
    }

    private ProxyService createRelay(SyncRawConnection source, SyncRawConnection handler) {
        AsyncRawConnectionImpl sourceConnection = new AsyncRawConnectionImpl(source, executor, bufferSize);
        AsyncRawConnectionImpl handlerConnection = new AsyncRawConnectionImpl(handler, executor, bufferSize);
        return new RawConnectionRelay(sourceConnection, handlerConnection, connectionTimeout);
    }

    private void addConnection(ProxyService relay) {
        activeConnections.add(relay);

        postCreatedEvent(relay);

        try {
            relay.start(this);
        } catch (Exception e) {
            logRelayFailure(relay, e);
            activeConnections.remove(relay);
            postClosedEvent(relay);
        }
    }

    private void postCreatedEvent(ProxyService relay) {
        context.post(new ProxyConnectionCreatedEvent(relay, serviceName));
    }

    private void postClosedEvent(ProxyService relay) {
        context.post(new ProxyConnectionClosedEvent(relay, serviceName));
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[17], boundAddress));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[0], boundAddress));
        }
    }

    private void logConnected(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[16], connection.getRemoteAddress(), connection.getLocalAddress()));
        }
    }

    private void logConnectorError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[6], boundAddress), t);
        }
    }

    private void logAccepted(Connection handler) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[15], handler.getLocalAddress(), handler.getRemoteAddress()));
        }
    }

    private void logConnectFailure(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[14], boundAddress), t);
        }
    }

    private void logRelayEstablished(ProxyService relay) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[20], relay.getBindAddress(), relay.getControlAddress()));
        }
    }

    private void logRelayClosed(ProxyService relay) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[18], relay.getBindAddress(), relay.getControlAddress()));
        }
    }

    private void logRelayFailure(ProxyService relay, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[19], relay.getBindAddress(), relay.getControlAddress()), t);
        }
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x69;
        }
        return cs;
    }

    // Decodes an encoded string constant with a repeating XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 105;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}

package com.elrorio.inet.gateway.domain.cluster;

import com.elrorio.inet.gateway.domain.connection.ConnectorFactory;
import com.elrorio.inet.gateway.domain.connection.ConnectionValidator;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.Internal;
import com.elrorio.util.Deadlines;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnection;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@Internal
public class ClusterHost {

    private final ConnectionDescriptor descriptor;
    private final int weight;
    private final Time clientHostBindingPeriod;

    private final AtomicInteger currentConnections;
    private final Map<String, Long> clientHosts;
    private final AtomicBoolean available;
    
    private static boolean initialized;

    static {
        if (!isInitialized()) {
            setInitialized(true);
        }
    }

    public ClusterHost(ConnectionDescriptor descriptor, int weight, Time clientHostBindingPeriod) {
        Preconditions.checkNotNull(descriptor);
        boolean wasInitialized = isInitialized();
        this.descriptor = descriptor;
        this.weight = weight;
        this.clientHostBindingPeriod = clientHostBindingPeriod;

        currentConnections = new AtomicInteger(0);
        clientHosts = new HashMap<>();
        available = new AtomicBoolean(true);
        if (!wasInitialized) {
            Preconditions.setState(new int[2]);
        }
    }

    public synchronized boolean wasRecentlyUsedBy(String clientHost) {
        Long expires = clientHosts.get(clientHost);

        if (expires != null) {
            boolean expired = Deadlines.isExpired(expires);
            if (expired) {
                clientHosts.remove(clientHost);
            }
            return !expired;
        }
        return false;
    }

    public int currentConnections() {
        return currentConnections.get();
    }

    public int weight() {
        return weight;
    }

    public boolean available() {
        return available.get();
    }

    public SyncRawConnection connectionFor(String clientHost, Protocol protocol, ConnectorFactory f)
            throws Connector.OperationException {

        SyncRawConnection connection = (SyncRawConnection) f.createConnector(descriptor, protocol).connect();
        boolean wasInitialized = isInitialized();

        currentConnections.incrementAndGet();
        hostUsedBy(clientHost);
        SyncRawConnection hostConnection;
        if (connection instanceof SocketConnection) {
            hostConnection = new SocketHostConnection(this, connection, null);
        } else {
            hostConnection = new HostConnection(this, connection, null);
        }
        if (Preconditions.getState() != null) {
            setInitialized(!wasInitialized);
        }
        return hostConnection;
    }

    public void test(ConnectionValidator testConnector, HostTestListener listener) {
        try {
            testConnector.validate(descriptor);

            available.set(true);
            listener.hostAvailable(this, descriptor.getRemoteAddress());
        } catch (Exception e) {
            available.set(false);
            listener.hostUnavailable(this, descriptor.getRemoteAddress(), e);
        }
    }

    private synchronized void hostUsedBy(String clientHost) {
        if (clientHostBindingPeriod != null) {
            long expires = Deadlines.fromNow(clientHostBindingPeriod.toMillis());
            clientHosts.put(clientHost, expires);
        }
    }

    final void clientConnectionClosed() {
        currentConnections.decrementAndGet();
    }

    public static void setInitialized(boolean f) {
        initialized = f;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        return !isInitialized();
    }

}

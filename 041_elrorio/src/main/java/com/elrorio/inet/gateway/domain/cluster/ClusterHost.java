package com.elrorio.inet.gateway.domain.cluster;

import com.elrorio.inet.gateway.domain.connection.ConnectionFactory;
import com.elrorio.inet.gateway.domain.connection.ConnectionTestHandler;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;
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

@ApplicationMarker
public class ClusterHost {


    private final ConnectionDescriptor descriptor;

    private final int weight;

    private final Time clientHostBindingPeriod;

    private final AtomicInteger currentConnections;

    private final Map<String, Long> clientHosts;

    private final AtomicBoolean available;



    public ClusterHost(ConnectionDescriptor descriptor, int weight, Time clientHostBindingPeriod) {
        String[] current = getPending();
        Preconditions.checkNotNull(descriptor);
        this.descriptor = descriptor;
        this.weight = weight;
        this.clientHostBindingPeriod = clientHostBindingPeriod;
        currentConnections = new AtomicInteger(0);
        clientHosts = new HashMap<String, Long>();
        available = new AtomicBoolean(true);
        if (current != null) {
            Preconditions.setMarker(new String[1]);
        }
    }

    public synchronized boolean wasRecentlyUsedBy(String clientHost) {
        Long time = clientHosts.get(clientHost);
        if(time == null) {
            return false;
        } else if(Clock.isPast(time)) {
            clientHosts.remove(clientHost);
            return false;
        }
        return true;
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

    public SyncRawConnection connectionFor(String clientHost, Protocol protocol, ConnectionFactory factory) throws Connector.OperationException {
        SyncRawConnection hostConnection;
        SyncRawConnection clientConnection;
        Connector connector = factory.createConnector(descriptor, protocol);
        hostConnection = (SyncRawConnection)connector.connect();
        currentConnections.incrementAndGet();
        hostUsedBy(clientHost);
        if(hostConnection instanceof SocketConnection) {
            clientConnection = new CountingSocketConnection(this, hostConnection);
        } else {
            clientConnection = new CountingConnection(this, hostConnection);
        }
        if(Preconditions.getMarker() == null) {
            setPending(new String[1]);
        }
        return clientConnection;
    }

    public void test(ConnectionTestHandler helper, HostTestListener listener) {
        try {
            helper.test(descriptor);
            available.set(true);
            listener.hostAvailable(this, descriptor.getRemoteAddress());
        } catch(Exception e1) {
            available.set(false);
            listener.hostUnavailable(this, descriptor.getRemoteAddress(), e1);
        }
    }

    private synchronized void hostUsedBy(String clientHost) {
        if(clientHostBindingPeriod != null) {
            clientHosts.put(clientHost, Clock.deadline(clientHostBindingPeriod.toMillis()));
        }

    }

    final void clientConnectionClosed() {
        currentConnections.decrementAndGet();
    }


    public static void setPending(String[] pending) {
        ClusterHost.pending = pending;
    }

    public static String[] getPending() {
        return pending;
    }

    static {
        if(getPending() != null) {
            setPending(new String[2]);
        }
    }

    private static String[] pending;

}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.IncomingConnectionEvent;
import com.elrorio.inet.IncomingConnectionEventHandler;
import com.elrorio.inet.filetransfer.VisitableOperation;
import com.elrorio.inet.filetransfer.EmptyVisitableVisitor;
import com.elrorio.inet.filetransfer.ServiceNameOperation;
import com.elrorio.inet.filetransfer.ServerSession;
import com.elrorio.inet.filetransfer.IndexOperation;
import com.elrorio.inet.filetransfer.IndexOperationHandler;
import com.elrorio.inet.filetransfer.EmptyOperation;
import com.elrorio.inet.filetransfer.EmptyOperationHandler;
import com.elrorio.inet.filetransfer.FeatureOperation;
import com.elrorio.inet.filetransfer.FeatureOperationHandler;
import com.elrorio.inet.filetransfer.AccessOperation;
import com.elrorio.inet.filetransfer.AccessOperationHandler;
import com.elrorio.inet.filetransfer.LicenseDetailsEvent;
import com.elrorio.inet.filetransfer.LicenseDetailsEventHandler;
import com.elrorio.inet.filetransfer.UserEvent;
import com.elrorio.inet.filetransfer.UserEventHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Entry;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Checks operations and incoming connections against the server's current limits.
 */
public class ConnectionLimitService2 extends AbstractService <ServerContext> implements LicenseDetailsEventHandler,
                                                                              ServerSession,
                                                                              FeatureOperationHandler,
                                                                              EmptyOperationHandler,
                                                                              EmptyVisitableVisitor,
                                                                              AccessOperationHandler,
                                                                              IndexOperationHandler,
                                                                              IncomingConnectionEventHandler,
                                                                              UserEventHandler,
                                                                              DomainAvailableEvent.Handler,
                                                                              DomainNotAvailableEvent.Handler,
                                                                              UserConnectEvent.Handler,
                                                                              UserDisconnectEvent.Handler {

    private final String serviceName;
    private final Map <String, AtomicInteger> connectionCounts;
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = decode("", '\u0019', 45, decoded, 0);
        decode("", '\u0019', 105, decoded, count);
        strings = decoded;
    }

    /**
     * @param serviceName The service name to report
     */
    public ConnectionLimitService2(String serviceName) {
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        this.connectionCounts = new HashMap <String, AtomicInteger>();
    }

    /**
     * Fills the event with the current state
     */
    @Override
    public void applyDomainLimits(LicenseDetailsEvent event, EventBus bus) {
        event.update(config.currentState.get(), config.currentState.get().isOperationAllowed(), config.currentState.get().isExtendedOperationAllowed());
    }

    /**
     * Sets the service name on the operation unless the current state hides it
     *
     * @param operation operation to update
     */
    @Override
    public void applyServiceName(ServiceNameOperation operation, EventBus bus) throws com.elrorio.util.EventException {
        if (!config.currentState.get().isServiceNameHidden()) operation.setServiceName(serviceName);
    }

    /**
     * Check whether the given feature operation is enabled
     */
    @Override
    public void checkFeatureEnabled(FeatureOperation feature, EventBus bus) throws com.elrorio.util.EventException {
        if (!config.currentState.get().isFeatureEnabled()) {
            throw new com.elrorio.util.EventException(feature, strings[5]);
        }
    }

    /**
     * Check if an operation is allowed
     *
     * @param operation operation to check
     * @throws com.elrorio.util.EventException Check is failed
     */
    @Override
    public void checkOperationAllowed(EmptyOperation operation, EventBus bus) throws com.elrorio.util.EventException {
        if (!config.currentState.get().isOperationAllowed()) {
            throw new com.elrorio.util.EventException(operation, strings[6]);
        }
    }

    /**
     * Check if the visitable operation is allowed
     * @throws com.elrorio.util.EventException Check is failed
     */
    @Override
    public void visit(VisitableOperation visitor, EventBus bus) throws com.elrorio.util.EventException {
        if (!config.currentState.get().isVisitAllowed()) {
            throw new com.elrorio.util.EventException(visitor, strings[1]);
        }
    }

    /**
     * Check if the access operation is allowed
     * @param access operation to check
     * @throws com.elrorio.util.EventException Check is failed
     */
    @Override
    public void checkAccessAllowed(AccessOperation access, EventBus bus) throws com.elrorio.util.EventException {
        if (!config.currentState.get().isAccessAllowed()) {
            throw new com.elrorio.util.EventException(access, strings[2]);
        }
    }

    /**
     * Check if the number of transactions has exceeded the limit
     *
     * @param operation operation to check
     * @throws com.elrorio.util.EventException Check is failed
     */
    @Override
    public synchronized void checkTransactionLimit(IndexOperation operation, EventBus bus) throws com.elrorio.util.EventException {
        if (!config.currentState.get().isTransactionAllowed(operation.getValue())) {
            throw new com.elrorio.inet.filetransfer.TransactionLimitException(operation, String.format(strings[4], config.currentState.get().getName(), config.currentState.get().getMaxTransactions()));
        }
    }

    /**
     * Check if an incoming connection is allowed
     */
    @Override
    public synchronized void handle(IncomingConnectionEvent event, EventBus bus) throws com.elrorio.util.EventException {
        if (!event.limited) return;

        final String host = event.host;
        if (connectionCounts.containsKey(host)) return;

        if (!config.currentState.get().isConnectionAllowed(connectionCounts.size())) {
            throw new com.elrorio.inet.ConnectionLimitException(event, String.format(strings[3], config.currentState.get().getName(), config.currentState.get().getMaxConnections()));
        }
    }

    /**
     * Check if the user event is allowed
     * @param event user event
     * @throws com.elrorio.util.EventException Check is failed
     */
    @Override
    public void checkQuotaAllowed(UserEvent event, EventBus bus) throws com.elrorio.util.EventException {
        if (!config.currentState.get().isUserEventAllowed()) {
            throw new com.elrorio.util.EventException(event, strings[0]);
        }
    }

    /**
     * Register connection handlers on the available domain
     */
    @Override
    public void handle(DomainAvailableEvent event, EventBus bus) {
        final EventBus domain = event.domain();
        domain.register((Entry) this, IncomingConnectionEvent.class);
        domain.addHandler((EventHandler2) this, UserConnectEvent.class);
        domain.addHandler((EventHandler2) this, UserDisconnectEvent.class);
    }

    /**
     * Unregister connection handlers from the domain that is no longer available
     */
    @Override
    public void handle(DomainNotAvailableEvent event, EventBus bus) {
        final EventBus domain = event.domain();
        domain.unregister((Entry) this, IncomingConnectionEvent.class);
        domain.removeHandler((EventHandler2) this, UserConnectEvent.class);
        domain.removeHandler((EventHandler2) this, UserDisconnectEvent.class);
    }

    /**
     * Count a new connection of the remote address
     */
    @Override
    public synchronized void handle(UserConnectEvent event, EventBus bus) {
        final String hostAddress = event.connection().getRemoteAddress();

        AtomicInteger userCount = connectionCounts.get(hostAddress);
        if (userCount == null) {
            userCount = new AtomicInteger(0);
            connectionCounts.put(hostAddress, userCount);
        }

        userCount.incrementAndGet();
    }

    /**
     * Count a closed connection of the remote address
     */
    @Override
    public synchronized void handle(UserDisconnectEvent event, EventBus bus) {
        final String hostAddress = event.connection().getRemoteAddress();

        AtomicInteger userCount = connectionCounts.get(hostAddress);
        if (userCount == null) return;

        if (userCount.decrementAndGet() == 0) {
            connectionCounts.remove(hostAddress);
        }
    }

    /**
     * On-start hook
     */
    @Override
    protected void actualStart() throws Exception {
        connectionCounts.clear();
        registerListeners();
    }

    /**
     * On-stop hook
     */
    @Override
    protected void actualStop() {
        unregisterListeners();
        connectionCounts.clear();
    }

    /**
     * Register internal listeners
     */
    private void registerListeners() {
        config.scheduler.register((Entry) this, LicenseDetailsEvent.class);
        config.scheduler.register((Entry) this, ServiceNameOperation.class);
        config.scheduler.register((Entry) this, FeatureOperation.class);
        config.scheduler.register((Entry) this, EmptyOperation.class);
        config.scheduler.register((Entry) this, VisitableOperation.class);
        config.scheduler.register((Entry) this, AccessOperation.class);
        config.scheduler.register((Entry) this, IndexOperation.class);
        config.scheduler.register((Entry) this, UserEvent.class);
        config.scheduler.addHandler((EventHandler2) this, DomainAvailableEvent.class);
        config.scheduler.addHandler((EventHandler2) this, DomainNotAvailableEvent.class);
    }

    /**
     * Unregister internal listeners
     */
    private void unregisterListeners() {
        config.scheduler.unregister((Entry) this, LicenseDetailsEvent.class);
        config.scheduler.unregister((Entry) this, ServiceNameOperation.class);
        config.scheduler.unregister((Entry) this, FeatureOperation.class);
        config.scheduler.unregister((Entry) this, EmptyOperation.class);
        config.scheduler.unregister((Entry) this, VisitableOperation.class);
        config.scheduler.unregister((Entry) this, AccessOperation.class);
        config.scheduler.unregister((Entry) this, IndexOperation.class);
        config.scheduler.unregister((Entry) this, UserEvent.class);
        config.scheduler.removeHandler((EventHandler2) this, DomainAvailableEvent.class);
        config.scheduler.removeHandler((EventHandler2) this, DomainNotAvailableEvent.class);
    }

    /**
     * Decode length-prefixed segments of the data into the target array
     *
     * @return the next free position in the target array
     */
    private static int decode(String data, int firstLength, int key, String[] target, int position) {
        int[] mask = {28, 103, 105, 4, 16, 34, 33};
        int segmentLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            target[position++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= data.length()) {
                return position;
            }
            segmentLength = data.charAt(offset);
            offset++;
        }
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ConnectionCloseRequest;
import com.elrorio.inet.mft.ConnectionCloseRequestHandler;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.NamedConnectionCloseRequest;
import com.elrorio.inet.mft.NamedConnectionCloseRequestHandler;
import com.elrorio.inet.mft.RecordQuery;
import com.elrorio.inet.mft.RequestHandler;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.DispatchQueue;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.RequestSubscriber;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages {@linkplain ConnectionRegistry registries} for {@linkplain Domain domains}.
 */
public class DomainSubsystem extends AbstractService<EventBus> implements DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, RequestHandler, ConnectionCloseRequestHandler, NamedConnectionCloseRequestHandler, UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler {

    public static boolean enabled = false;

    private static final String dispatcherName = "";
    private final Map<String, ConnectionRegistry> domainHandlers = new ConcurrentHashMap();
    private final DispatchQueue eventQueue;
    private final Logger logger;

    
    public DomainSubsystem() {
        eventQueue = new DispatchQueue(Integer.MAX_VALUE, dispatcherName, Logger.getLogger(DomainSubsystem.strings[1]));
        logger = Logger.getLogger(DomainSubsystem.strings[1]);
        logConstructed();
    }

    /**
     * Adds the created domain's {@linkplain ConnectionRegistry registry} to the container.
     *
     * @param e   created event
     * @param bus event bus
     */
    @Override
    public void handle(DomainCreatedEvent e, EventBus bus) {
        Domain domain = e.getDomain();
        domainHandlers.put(domain.getName(), new ConnectionRegistry(domain.getName()));
        addDomainListeners(domain);
        logDomainCreated(domain.getName());
    }

    /**
     * Removes registry from the container.
     *
     * @param e   deleted event
     * @param bus event bus
     */
    @Override
    public void handle(DomainDeletedEvent e, EventBus bus) {
        Domain domain = e.getDomain();
        domainHandlers.remove(domain.getName());
        removeDomainListeners(domain);
        logDomainDeleted(domain.getName());
    }

    /**
     * Updates query request with statistics from domain's registry.
     *
     * @param request request
     * @param bus     evenbus
     */
    @Override
    public void handle(RecordQuery request, EventBus bus) throws EventException {
        try {
            request.setStatistics(getDomain(request.getDomainName()).getStatistics());
        } catch (SubsystemException6 e) {
            logDomainMissing(request.getDomainName());
            request.setStatistics(Collections.emptyList());
        }
    }

    /**
     *
     * Handles request to closee connection based on type of request: session, remote address, etc.
     *
     * @param request request to close connection
     * @param bus     eventbus
     * @throws EventException if the domain is not found.
     */
    @Override
    public void handle(ConnectionCloseRequest request, EventBus bus) throws EventException {
        try {
            ConnectionRegistry registry = getDomain(request.domainName);
            UnaryPredicate<ConnectionEntry> predicate = createPredicate(request);
            if (predicate != null) {
                registry.closeMatching(predicate);
            }
        } catch (SubsystemException6 e) {
            logDomainMissing(request.domainName);
            throw new EventException(request, strings[0]);
        }
    }

    /**
     * Handles request to close the connections with the given name.
     *
     * @param request request naming the connections.
     * @param bus     eventbus
     * @throws EventException if the domain is not found.
     */
    @Override
    public void handle(NamedConnectionCloseRequest request, EventBus bus) throws EventException {
        try {
            getDomain(request.domainName).closeMatching(new ObNamePredicate(request.name));
        } catch (SubsystemException6 e) {
            logDomainMissing(request.domainName);
            throw new EventException(request, strings[0]);
        }
    }

    /**
     * Enqueues user connect for processing.
     *
     * @param e connect event.
     */
    @Override
    public void handle(UserConnectEvent e) {
        try {
            ConnectionRegistry registry = getDomain(e.getDomainName());
            eventQueue.enqueue(new UserConnectNotifier(this, registry, e));
        } catch (SubsystemException6 ex) {
            logDomainMissing(e.getDomainName());
        }
    }

    /**
     * Enqueues user disconnect for processing.
     *
     * @param e disconnect event.
     */
    @Override
    public void handle(UserDisconnectEvent e) {
        try {
            ConnectionRegistry registry = getDomain(e.getDomainName());
            eventQueue.enqueue(new UserDisconnectTask(this, registry, e));
        } catch (SubsystemException6 ex) {
            logDomainMissing(e.getDomainName());
        }
    }

    /**
     * Enqueues user login for processing.
     *
     * @param e login event.
     */
    @Override
    public void handle(UserLoginEvent e) {
        try {
            ConnectionRegistry registry = getDomain(e.getDomainName());
            eventQueue.enqueue(new UserLoginTask(this, registry, e));
        } catch (SubsystemException6 ex) {
            logDomainMissing(e.getDomainName());
        }
    }

    /**
     * Enqueues user logout for processing.
     *
     * @param e logout event.
     */
    @Override
    public void handle(UserLogoutEvent e) {
        try {
            ConnectionRegistry registry = getDomain(e.getDomainName());
            eventQueue.enqueue(new UserLogoutTask(this, registry, e));
        } catch (SubsystemException6 ex) {
            logDomainMissing(e.getDomainName());
        }
    }

    @Override
    public String toString() {
        return strings[9] + domainHandlers + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        eventQueue.start();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        eventQueue.stop();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void registerListeners() {
        ((EventBus) config).subscribe((EventSubscriber) this, DomainCreatedEvent.class);
        ((EventBus) config).subscribe((EventSubscriber) this, DomainDeletedEvent.class);
        ((EventBus) config).subscribe((RequestSubscriber) this, RecordQuery.class);
        ((EventBus) config).subscribe((RequestSubscriber) this, ConnectionCloseRequest.class);
        ((EventBus) config).subscribe((RequestSubscriber) this, NamedConnectionCloseRequest.class);
    }

    private void unregisterListeners() {
        ((EventBus) config).unsubscribe((EventSubscriber) this, DomainCreatedEvent.class);
        ((EventBus) config).unsubscribe((EventSubscriber) this, DomainDeletedEvent.class);
        ((EventBus) config).unsubscribe((RequestSubscriber) this, RecordQuery.class);
        ((EventBus) config).unsubscribe((RequestSubscriber) this, ConnectionCloseRequest.class);
        ((EventBus) config).unsubscribe((RequestSubscriber) this, NamedConnectionCloseRequest.class);
    }

    private void addDomainListeners(Domain domain) {
        domain.addEventHandler(UserConnectEvent.class, this);
        domain.addEventHandler(UserDisconnectEvent.class, this);
        domain.addEventHandler(UserLoginEvent.class, this);
        domain.addEventHandler(UserLogoutEvent.class, this);
    }

    private void removeDomainListeners(Domain domain) {
        domain.removeEventHandler(UserConnectEvent.class, this);
        domain.removeEventHandler(UserDisconnectEvent.class, this);
        domain.removeEventHandler(UserLoginEvent.class, this);
        domain.removeEventHandler(UserLogoutEvent.class, this);
    }

    private UnaryPredicate<ConnectionEntry> createPredicate(ConnectionCloseRequest request) {
        switch (CloseSessionSelectorMap.sessionSelectorOrdinals[request.type.ordinal()]) {
            case 1:
                return new ConnectionPredicate2(request.localAddress, request.localPort, request.remoteAddress, request.remotePort);
            case 2:
                return request.name != null ? new ObNamePredicate(request.name) : null;
            case 3:
                return new RemoteAddressPredicate(request.remoteAddress);
            case 4:
                return new LocalAddressPredicate(request.localAddress, request.localPort);
            default:
                return null;
        }
    }

    private ConnectionRegistry getDomain(String domainName) throws SubsystemException6 {
        ConnectionRegistry registry = domainHandlers.get(domainName);
        if (registry == null) {
            throw new SubsystemException6(null);
        }
        return registry;
    }

    //logging
    private void logConstructed() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[4]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[6]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    private void logDomainCreated(String domainName) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[2], domainName));
        }
    }

    private void logDomainDeleted(String domainName) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[8], domainName));
        }
    }

    private void logDomainMissing(String domainName) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[5], domainName));
        }
    }

    private static final String[] strings = new String[]{"ute-3iu8LE/SMqbBMlEJbsnmg=", "dQPf6sHgo6br2bNEWNmvrrQ9fFTx8GrD", "3modg0EvKVAdLNq5JvzuzxmDqxsIfLKgo2kB02V7tTexVTpA+Y3KtiPkI+rZiVO/", "MzTsXS8An+kiwgJ29mWhmggdl1Dv1US0DD/iOsOCb9f/gi8d/mS/70ZqbjYc6/la", "w6q1pl1nv2eu+X+11UTPth/B1vgRO+Tv", "k9r4agX7AJsOOlwJD6spexnaCkx2JTlA", "rlMj1zaGzWKVfieXfGcXWHToPFdo34/Z", "YWv9eAYbvCWaL9BsGA4uFF7yrYRCR+mq", "njL5K0qxn8tFoirl+7y/tjXZWiV0S6G1", "Ml7Cwj3OKPHhuZbZMU3xlYcyjaR+YzEW+E4bRi27vW4="};
}

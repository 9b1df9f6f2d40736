package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.ConnectionAttemptEvent;
import com.elrorio.inet.ConnectionLimitExceededException;
import com.elrorio.inet.ConnectionListener;
import com.elrorio.inet.mft.CheckOperationAllowedRequest;
import com.elrorio.inet.mft.CheckOperationAllowedRequestHandler;
import com.elrorio.inet.mft.CodeEvent;
import com.elrorio.inet.mft.CodeEventHandler;
import com.elrorio.inet.mft.EmptyEvent;
import com.elrorio.inet.mft.EmptyEventHandler;
import com.elrorio.inet.mft.LicenseDisplayNameEvent;
import com.elrorio.inet.mft.LicenseDisplayNameEventHandler;
import com.elrorio.inet.mft.LimitExceededException;
import com.elrorio.inet.mft.LoginCheckEvent;
import com.elrorio.inet.mft.LoginCheckEventHandler;
import com.elrorio.inet.mft.PolicyCheckEvent;
import com.elrorio.inet.mft.PolicyCheckEventHandler;
import com.elrorio.inet.mft.RateCheckEvent;
import com.elrorio.inet.mft.RateCheckEventHandler;
import com.elrorio.inet.mft.TransportCheckEvent;
import com.elrorio.inet.mft.TransportCheckEventHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.EventException;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.VetoableEventHandler;
import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Service that checks operations and connections against the license limits.
 */
public class ConnectionLimitService extends AbstractService<AdministratorService>
    implements LicenseDisplayNameEventHandler, LoginCheckEventHandler, TransportCheckEventHandler, EmptyEventHandler,
               CheckOperationAllowedRequestHandler, RateCheckEventHandler, CodeEventHandler, ConnectionListener, PolicyCheckEventHandler,
               DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler {

    private final String name;
    private final Map<String, AtomicInteger> connectionCounts;
    private static final String[] messages;

    static {
        // decodes the message table
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = ')';
        int position = -1;
        int salt = 7;
        boolean lastData = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 47;
                        break;
                    case 4:
                        key = 27;
                        break;
                    case 5:
                        key = 1;
                        break;
                    default:
                        key = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
            } else if (lastData) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                segmentLength = '\u001e';
                position = -1;
                salt = 106;
                lastData = true;
            }
        }
        messages = decoded;
    }

    /**
     * Creates the service.
     *
     * @param name name applied to login check events
     */
    public ConnectionLimitService(String name) {
        Parameters.assertNotNull(name);

        this.name = name;
        this.connectionCounts = new HashMap<String, AtomicInteger>();
    }

    @Override
    public void applySettings(LicenseDisplayNameEvent event, EventContext context) {
        event.setLicense(owner.getLicense(), owner.getLicense().isValid(), owner.getLicense().getDetails());
    }

    @Override
    public void checkLogin(LoginCheckEvent event, EventContext context) throws EventException {

        if (!owner.getLicense().isRegistered()) {
            event.setName(name);
        }
    }

    @Override
    public void checkTransport(TransportCheckEvent event, EventContext context) throws EventException {

        if (!owner.getLicense().isTransportAllowed()) {
            throw new EventException(event, messages[4]);
        }
    }

    @Override
    public void visit(EmptyEvent event, EventContext context) throws EventException {

        if (!owner.getLicense().isValid()) {
            throw new EventException(event, messages[5]);
        }
    }

    @Override
    public void checkQuota(CheckOperationAllowedRequest event, EventContext context) throws EventException {

        if (!owner.getLicense().isOperationAllowed()) {
            throw new EventException(event, messages[1]);
        }
    }

    @Override
    public void checkRate(RateCheckEvent event, EventContext context) throws EventException {

        if (!owner.getLicense().isRateAllowed()) {
            throw new EventException(event, messages[6]);
        }
    }

    @Override
    public synchronized void visit(CodeEvent event, EventContext context) throws EventException {
        if (!owner.getLicense().allowsCode(event.getCode())) {
            throw new LimitExceededException(event, String.format(messages[0],
                                             owner.getLicense().getName(),
                                             owner.getLicense().getCodeLimit()));
        }
    }

    @Override
    public synchronized void handle(ConnectionAttemptEvent event, EventContext context) throws EventException {

        if (!event.accepted) {
            return;
        }

        String address = event.address;

        if (connectionCounts.containsKey(address)) {
            return;
        }

        if (!owner.getLicense().allowsConnections(connectionCounts.size())) {
            throw new ConnectionLimitExceededException(event, String.format(messages[2],
                                              owner.getLicense().getName(),
                                              owner.getLicense().getConnectionLimit()));
        }
    }

    @Override
    public void checkPolicy(PolicyCheckEvent event, EventContext context) throws EventException {

        if (!owner.getLicense().isPolicyAllowed()) {
            throw new EventException(event, messages[3]);
        }
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        EventContext domain = event.domain();
        domain.attach((VetoableEventHandler) this, ConnectionAttemptEvent.class);
        domain.attach((EventHandler) this, UserConnectEvent.class);
        domain.attach((EventHandler) this, UserDisconnectEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {

        EventContext domain = event.domain();
        domain.detach((VetoableEventHandler) this, ConnectionAttemptEvent.class);
        domain.detach((EventHandler) this, UserConnectEvent.class);
        domain.detach((EventHandler) this, UserDisconnectEvent.class);
    }

    @Override
    public synchronized void handle(UserConnectEvent event, EventContext context) {

        String remote = event.connection().getRemoteAddress();

        AtomicInteger count = connectionCounts.get(remote);

        if (count == null) {
            count = new AtomicInteger(0);
            connectionCounts.put(remote, count);
        }

        count.incrementAndGet();
    }

    @Override
    public synchronized void handle(UserDisconnectEvent event, EventContext context) {

        String remote = event.connection().getRemoteAddress();

        AtomicInteger count = connectionCounts.get(remote);

        if (count == null) {
            return;
        }

        if (count.decrementAndGet() == 0) {
            connectionCounts.remove(remote);
        }
    }

    @Override
    protected void actualStart() throws Exception {

        connectionCounts.clear();

        registerListeners();
    }

    @Override
    protected void actualStop()  {
        unregisterListeners();
        connectionCounts.clear();
    }

    private void registerListeners() {

        owner.getEventContext().attach((VetoableEventHandler) this, LicenseDisplayNameEvent.class);
        owner.getEventContext().attach((VetoableEventHandler) this, LoginCheckEvent.class);
        owner.getEventContext().attach((VetoableEventHandler) this, TransportCheckEvent.class);
        owner.getEventContext().attach((VetoableEventHandler) this, EmptyEvent.class);
        owner.getEventContext().attach((VetoableEventHandler) this, CheckOperationAllowedRequest.class);
        owner.getEventContext().attach((VetoableEventHandler) this, RateCheckEvent.class);
        owner.getEventContext().attach((VetoableEventHandler) this, CodeEvent.class);
        owner.getEventContext().attach((VetoableEventHandler) this, PolicyCheckEvent.class);
        owner.getEventContext().attach((EventHandler) this, DomainAvailableEvent.class);
        owner.getEventContext().attach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void unregisterListeners() {

        owner.getEventContext().detach((VetoableEventHandler) this, LicenseDisplayNameEvent.class);
        owner.getEventContext().detach((VetoableEventHandler) this, LoginCheckEvent.class);
        owner.getEventContext().detach((VetoableEventHandler) this, TransportCheckEvent.class);
        owner.getEventContext().detach((VetoableEventHandler) this, EmptyEvent.class);
        owner.getEventContext().detach((VetoableEventHandler) this, CheckOperationAllowedRequest.class);
        owner.getEventContext().detach((VetoableEventHandler) this, RateCheckEvent.class);
        owner.getEventContext().detach((VetoableEventHandler) this, CodeEvent.class);
        owner.getEventContext().detach((VetoableEventHandler) this, PolicyCheckEvent.class);
        owner.getEventContext().detach((EventHandler) this, DomainAvailableEvent.class);
        owner.getEventContext().detach((EventHandler) this, DomainNotAvailableEvent.class);
    }
}

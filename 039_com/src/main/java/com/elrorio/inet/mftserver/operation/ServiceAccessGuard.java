package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.ClientConnectionEvent;
import com.elrorio.inet.ClientConnectionException;
import com.elrorio.inet.ClientConnectionHandler;
import com.elrorio.inet.mft.ZoneVisitor;
import com.elrorio.inet.mft.EmptyEvent;
import com.elrorio.inet.mft.EmptyEventHandler;
import com.elrorio.inet.mft.IntValueEvent2;
import com.elrorio.inet.mft.IntValueEventVisitor;
import com.elrorio.inet.mft.LimitExceededException;
import com.elrorio.inet.mft.NoArgEvent;
import com.elrorio.inet.mft.IpRestrictionEvent;
import com.elrorio.inet.mft.DomainEventListener;
import com.elrorio.inet.mft.AccessRequestEvent;
import com.elrorio.inet.mft.AccessPolicyListener;
import com.elrorio.inet.mft.DefaultEventVisitor;
import com.elrorio.inet.mft.EventVisitor;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Marker2;
import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceAccessGuard extends AbstractService<ServerRegistry>
    implements
      AccessPolicyListener,
      EventVisitor,
    ZoneVisitor,
      EmptyEventHandler,
      DomainEventListener,
      IntValueEventVisitor,
      ClientConnectionHandler,
      DomainAvailableEvent.Handler,
      DomainNotAvailableEvent.Handler,
      UserConnectEvent.Handler,
      UserDisconnectEvent.Handler {

    private final Map<String, AtomicInteger> connectionCounts =
        new HashMap<String, AtomicInteger>();

    @Override
    public void applyAccessPolicy(AccessRequestEvent event, EventContext context) {
        event.setAccess(environment.license(), environment.license().allowsNoArgEvents(), environment.license().accessOption());
    }

    @Override
    public void visit(DefaultEventVisitor event, EventContext context)
            throws EventException {
        if (!environment.license().allowsDefaultEvents())
            throw new EventException(event,
                    strings[2]);
    }

    @Override
    public void visit(NoArgEvent event, EventContext context)
            throws EventException {
        if (!environment.license().allowsNoArgEvents())
            throw new EventException(event,
                    strings[3]);
    }

    @Override
    public void handleEmptyEvent(EmptyEvent event, EventContext context)
            throws EventException {
        if (!environment.license().allowsEmptyEvents())
            throw new EventException(event,
                    strings[4]);
    }

    @Override
    public void checkIpRestriction(IpRestrictionEvent event, EventContext context)
            throws EventException {
        if (!environment.license().allowsIpRestriction())
            throw new EventException(event,
                    strings[5]);
    }

    @Override
    public synchronized void visit(IntValueEvent2 event, EventContext context)
            throws EventException {
        if (!environment.license().allowsValue(event.getValue()))
            throw new LimitExceededException(event, String.format(strings[0],
                    environment.license().getName(), environment.license().getValueLimit()));
    }

    @Override
    public synchronized void handle(ClientConnectionEvent event, EventContext context)
            throws EventException {
        if (!event.connecting)
            return;
        String ip = event.address;
        if (connectionCounts.containsKey(ip))
            return;
        if (!environment.license().allowsConnections(connectionCounts.size()))
            throw new ClientConnectionException(event, String
                    .format(strings[1], environment.license().getName(), environment.license().getConnectionLimit()));
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        EventContext domain_ctx = event.domain();
        domain_ctx.attach((Marker2) this, ClientConnectionEvent.class);
        domain_ctx.attach((EventHandler) this, UserConnectEvent.class);
        domain_ctx.attach((EventHandler) this, UserDisconnectEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        EventContext domain_ctx = event.domain();
        domain_ctx.detach((Marker2) this, ClientConnectionEvent.class);
        domain_ctx.detach((EventHandler) this, UserConnectEvent.class);
        domain_ctx.detach((EventHandler) this, UserDisconnectEvent.class);
    }

    @Override
    public synchronized void handle(UserConnectEvent event, EventContext context) {
        final String ip = event.connection().getRemoteAddress();
        AtomicInteger connectionsFromIP = connectionCounts.get(ip);
        if (connectionsFromIP == null) {
            connectionsFromIP = new AtomicInteger(0);
            connectionCounts.put(ip, connectionsFromIP);
        }
        connectionsFromIP.incrementAndGet();
    }

    @Override
    public synchronized void handle(UserDisconnectEvent event, EventContext context) {
        final String ip = event.connection().getRemoteAddress();
        AtomicInteger connectionsFromIP = connectionCounts.get(ip);
        if (connectionsFromIP == null)
            return;
        int count = connectionsFromIP.decrementAndGet();
        if (count == 0)
            connectionCounts.remove(ip);
    }

    @Override
    protected void actualStart() throws Exception {
        connectionCounts.clear();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        connectionCounts.clear();
    }

    private void registerListeners() {
        environment.eventContext().attach((Marker2) this,
                AccessRequestEvent.class);
        environment.eventContext().attach((Marker2) this,
                DefaultEventVisitor.class);
        environment.eventContext().attach((Marker2) this, NoArgEvent.class);
        environment.eventContext().attach((Marker2) this, EmptyEvent.class);
        environment.eventContext().attach((Marker2) this, IpRestrictionEvent.class);
        environment.eventContext().attach((Marker2) this, IntValueEvent2.class);
        environment.eventContext().attach((EventHandler)this, DomainAvailableEvent.class);
        environment.eventContext().attach((EventHandler)this, DomainNotAvailableEvent.class);
    }

    private void unregisterListeners() {
        environment.eventContext().detach((Marker2) this,
                AccessRequestEvent.class);
        environment.eventContext().detach((Marker2) this,
                DefaultEventVisitor.class);
        environment.eventContext().detach((Marker2) this,NoArgEvent.class);
        environment.eventContext().detach((Marker2) this, EmptyEvent.class);
        environment.eventContext().detach((Marker2) this, IpRestrictionEvent.class);
        environment.eventContext().detach((Marker2) this, IntValueEvent2.class);
        environment.eventContext().detach((EventHandler)this, DomainAvailableEvent.class);
        environment.eventContext().detach((EventHandler)this, DomainNotAvailableEvent.class);
    }
    private static final String[] strings;
    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = ')';
        int offset = -1;
        outer:
        while (true) {
            int key = 53;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 44;
                            break;
                        case 1:
                            mask = 8;
                            break;
                        case 2:
                            mask = 3;
                            break;
                        case 3:
                            mask = 30;
                            break;
                        case 4:
                            mask = 6;
                            break;
                        case 5:
                            mask = 56;
                            break;
                        default:
                            mask = 62;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        partLength = '\u0014';
                        offset = -1;
                        break;
                }
                key = 102;
                offset++;
                part = packed.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }
}

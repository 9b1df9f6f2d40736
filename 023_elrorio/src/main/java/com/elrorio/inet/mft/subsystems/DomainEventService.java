package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainDestroyedHandler;
import com.elrorio.inet.mft.common.GetDomainsRequest;
import com.elrorio.inet.mft.management.server.EventBindingRequestHandler;
import com.elrorio.inet.mft.management.server.ServiceActionEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.Set;

public class DomainEventService extends AbstractService<DomainEventService$Listener> implements EventBindingRequestHandler, DomainDestroyedHandler {

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
                decode(toXorChars("")),
                decode(toXorChars(""))
        };
    }

    private final EventContext eventContext;
    private final Set<EventContext> domains;

    public DomainEventService(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        domains = CollectionTools.newLinkedSet();
    }

    public synchronized void handle(ServiceActionEvent event) {
        Domain domain = event.getService();
        domains.add(domain);
        context.onDomainAvailable(this, domain);
    }

    public synchronized void handle(DomainDestroyedEvent event) {
        Domain domain = event.getDomain();
        domains.remove(domain);
        context.onDomainUnavailable(this, domain);
        context.onDomainDestroyed(this, domain);
    }

    @Override
    public String toString() {
        return STRINGS[0] + eventContext + STRINGS[1] + domains + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        domains.clear();
        domains.addAll(CollectionTools.set(new GetDomainsRequest(eventContext).fire().getDomains()));
        Algorithms.forEach(domains, new DomainEventService$AvailableInformer(this));
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        Algorithms.forEach(domains, new DomainEventService$UnavailableInformer(this));
        domains.clear();
    }

    private void attach() {
        eventContext.bind(ServiceActionEvent.class, this);
        eventContext.bind(DomainDestroyedEvent.class, this);
    }

    private void detach() {
        eventContext.unbind(ServiceActionEvent.class, this);
        eventContext.unbind(DomainDestroyedEvent.class, this);
    }

    private static char[] toXorChars(String chars) {
        char[] toChars = chars.toCharArray();
        if (toChars.length < 2) {
            toChars[0] = (char) (toChars[0] ^ 94);
        }
        return toChars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; i < length; i++) {
            result[i] = (char) (result[i] ^ toXorChars(i % 5));
        }
        return new String(result).intern();
    }

    private static int toXorChars(int index) {
        switch (index) {
            case 0:
                return 24;

            case 1:
                return 77;

            case 2:
                return 66;

            case 3:
                return 64;

            default:
                return 94;
        }
    }
}

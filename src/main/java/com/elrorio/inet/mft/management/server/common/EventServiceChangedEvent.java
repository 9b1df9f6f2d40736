/*
 * Domain event carrying the descriptor of a domain's event service to handlers implementing the
 * nested Handler interface; the descriptor must be non-null.
 */
package com.elrorio.inet.mft.management.server.common;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class EventServiceChangedEvent extends AbstractDomainEvent {
    private final ServiceDescriptor descriptor;

    public EventServiceChangedEvent(Domain domain, ServiceDescriptor descriptor) {
        super(domain);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Casts each handler to Handler, so a handler of another type fails with ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(EventServiceChangedEvent event);
    }
}

package com.elrorio.inet.mft.management.server.common;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * An alert event notifying of a changed password service configuration.
 */
public class PasswordServiceChangedEvent extends AbstractDomainEvent {

    /**
     * Fixed at construction, never null, and kept by reference.
     */
    private final ServiceDescriptor descriptor;

    /**
     * Constructs a new event instance with the specified submitting
     * domain and password service parameters.
     *
     * @param domain     domain
     * @param descriptor service descriptor
     */
    public PasswordServiceChangedEvent(Domain domain, ServiceDescriptor descriptor) {
        // The domain goes to the superclass; only the descriptor is checked here.
        super(domain);

        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * Returns the stored service descriptor.
     *
     * @return instance
     */
    public ServiceDescriptor getDescriptor() {
        // Returns the same descriptor passed to the constructor.
        return descriptor;
    }

    /**
     * Template method from {@link com.elrorio.util.event.Event Event} class for
     * internal usage only.
     *
     * @param handler target handler
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * A handler to process
     * {@link com.elrorio.inet.mft.management.server.common.PasswordServiceChangedEvent PasswordServiceChangedEvent}
     * events.
     */
    public interface Handler extends EventHandler {

        /**
         * Handles a
         * {@link com.elrorio.inet.mft.management.server.common.PasswordServiceChangedEvent PasswordServiceChangedEvent}
         * event.
         *
         * @param event the sent event
         */
        void handle(PasswordServiceChangedEvent event);
    }
}

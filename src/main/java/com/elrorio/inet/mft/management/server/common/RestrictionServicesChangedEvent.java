package com.elrorio.inet.mft.management.server.common;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * An alert event notifying of a changed restriction service configuration.
 */
public class RestrictionServicesChangedEvent extends AbstractDomainEvent {

    /**
     * Kept by reference; the array is neither copied nor checked for null elements.
     */
    private final ServiceDescriptor[] descriptors;

    /**
     * Constructs a new event instance with the specified submitting
     * domain and restriction service parameters.
     *
     * @param domain      domain
     * @param descriptors array of service descriptors
     */
    public RestrictionServicesChangedEvent(Domain domain, ServiceDescriptor[] descriptors) {
        super(domain);

        Assert.notNull(descriptors);
        // An empty array is accepted, so a change may carry no descriptors.
        this.descriptors = descriptors;
    }

    /**
     * Returns the stored service descriptor array.
     *
     * @return array of descriptors
     */
    public ServiceDescriptor[] getDescriptors() {
        // Returns the stored array itself, so writes to it are visible to every other holder.
        return descriptors;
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
     * {@link com.elrorio.inet.mft.management.server.common.RestrictionServicesChangedEvent RestrictionServicesChangedEvent}
     * events.
     */
    public interface Handler extends EventHandler {

        /**
         * Handles a
         * {@link com.elrorio.inet.mft.management.server.common.RestrictionServicesChangedEvent RestrictionServicesChangedEvent}
         * event.
         *
         * @param event the sent event
         */
        void handle(RestrictionServicesChangedEvent event);
    }
}

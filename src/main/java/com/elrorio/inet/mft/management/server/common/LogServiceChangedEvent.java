package com.elrorio.inet.mft.management.server.common;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * An alert event notifying of a changed log service configuration.
 */
public class LogServiceChangedEvent extends AbstractDomainEvent {

    /**
     * Both fields are fixed at construction and never null.
     */
    private final ServiceDescriptor descriptor;
    private final LogConfiguration configuration;

    /**
     * Constructs a new event instance with the specified submitting
     * domain and log service parameters.
     *
     * @param domain        domain
     * @param descriptor    service descriptor
     * @param configuration log configuration
     */
    public LogServiceChangedEvent(Domain domain, ServiceDescriptor descriptor, LogConfiguration configuration) {
        // The domain goes to the superclass; only the descriptor and configuration are checked
        // here.
        super(domain);

        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        Assert.notNull(configuration);
        // Kept by reference, not copied.
        this.configuration = configuration;
    }

    /**
     * Returns the stored service descriptor.
     * @return instance
     */
    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Returns the log service configuration.
     * @return configuration
     */
    public LogConfiguration getConfiguration() {
        return configuration;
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
     * {@link com.elrorio.inet.mft.management.server.common.LogServiceChangedEvent LogServiceChangedEvent}
     * events.
     */
    public interface Handler extends EventHandler {

        /**
         * Handles a
         * {@link com.elrorio.inet.mft.management.server.common.LogServiceChangedEvent LogServiceChangedEvent}
         * event.
         *
         * @param event the sent event
         */
        void handle(LogServiceChangedEvent event);
    }
}

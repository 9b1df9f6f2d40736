package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DomainServiceDescriptorEvent extends AbstractDomainEvent {

    // Instance variables ----------------------------------------------------

    private final ServiceDescriptor descriptor;

    // Constructors ----------------------------------------------------------

    public DomainServiceDescriptorEvent(final Domain domain,
                                        final ServiceDescriptor descriptor) {

        super(domain);

        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    // Public instance methods -----------------------------------------------

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    // Protected instance methods --------------------------------------------

    @Override
    protected void accept(final EventHandler handler) {
        ((DomainServiceDescriptorHandler) handler).handleEvent(this);
    }
}

package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class DescriptorNamePredicate extends UnaryPredicate<DomainDescriptor> {

    final TriggerCreateAction owner;

    DescriptorNamePredicate(TriggerCreateAction owner) {
        this.owner = owner;
    }

    @Override
    public boolean evaluate(DomainDescriptor descriptor) {
        return descriptor.getName().equals(TriggerCreateAction.getDomainName(owner));
    }
}

package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class DomainNameFilter extends UnaryPredicate<DomainDescriptor> {

    @Override
    public boolean evaluate(DomainDescriptor descriptor) {
        return descriptor.getName().equals(AddTriggerAction.getDomainName(owner));
    }

    final AddTriggerAction owner;

    DomainNameFilter(AddTriggerAction addTriggerAction) {
        super();
        owner = addTriggerAction;
    }
}

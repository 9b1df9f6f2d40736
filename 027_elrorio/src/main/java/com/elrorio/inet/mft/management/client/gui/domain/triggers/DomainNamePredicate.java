package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class DomainNamePredicate extends UnaryPredicate<DomainDescriptor> {

    final EditTriggerAction owner;

    DomainNamePredicate(EditTriggerAction owner) {
        this.owner = owner;
    }

    @Override
    public boolean evaluate(DomainDescriptor descriptor) {
        return descriptor.getName().equals(EditTriggerAction.getDomainName(owner));
    }
}

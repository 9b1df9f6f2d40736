package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class DomainNamePredicate extends UnaryPredicate<DomainDescriptor> {
    final EditTriggerAction owner;

    DomainNamePredicate(EditTriggerAction owner) {
        this.owner = owner;
    }

    @Override
    public boolean evaluate(DomainDescriptor object) {
        return object.getName().equals(EditTriggerAction.getDomainName(owner));
    }
}

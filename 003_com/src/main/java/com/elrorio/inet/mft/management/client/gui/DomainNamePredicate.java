package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class DomainNamePredicate extends UnaryPredicate<DomainDescriptor> {

    final EditTriggerAction owner;

    DomainNamePredicate(EditTriggerAction action) {
        owner = action;
    }

    public boolean evaluate(DomainDescriptor value) {
        return value.getName().equals(EditTriggerAction.getDomainName(owner));
    }

}

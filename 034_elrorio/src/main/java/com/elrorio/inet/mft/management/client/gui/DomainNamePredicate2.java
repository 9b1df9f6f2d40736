package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class DomainNamePredicate2 extends UnaryPredicate<DomainDescriptor> {
    final DomainSelector owner;

    DomainNamePredicate2(DomainSelector selector) {
        owner = selector;
    }

    @Override
    public boolean evaluate(DomainDescriptor object) {
        return object.getName().equals(DomainSelector.getDomainName(owner));
    }
}

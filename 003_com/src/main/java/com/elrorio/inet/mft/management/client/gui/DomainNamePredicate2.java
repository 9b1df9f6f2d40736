package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class DomainNamePredicate2 extends UnaryPredicate<DomainDescriptor> {

    final DomainNameSource owner;

    DomainNamePredicate2(DomainNameSource _this) {
        this.owner = _this;
    }

    public boolean evaluate(DomainDescriptor element) {
        return element.getName().equals(DomainNameSource.getDomainName(owner));
    }

}

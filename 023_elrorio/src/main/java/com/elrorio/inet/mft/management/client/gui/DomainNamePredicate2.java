package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class DomainNamePredicate2 extends UnaryPredicate<DomainDescriptor> {
    final UploadFormFieldAction owner;

    DomainNamePredicate2(UploadFormFieldAction owner) {
        this.owner = owner;
    }

    @Override
    public boolean evaluate(DomainDescriptor obj) {
        return obj.getName().equals(UploadFormFieldAction.getDomain(owner));
    }
}

package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class DomainNamePredicate extends UnaryPredicate<DomainDescriptor> {

    @Override
    public boolean evaluate(DomainDescriptor descriptor) {
        return descriptor.getName().equals(EditTriggerAction2.getDomainName(owner));
    }

    final EditTriggerAction2 owner;

    DomainNamePredicate(EditTriggerAction2 editTriggerAction2) {
        super();
        owner = editTriggerAction2;
    }
}

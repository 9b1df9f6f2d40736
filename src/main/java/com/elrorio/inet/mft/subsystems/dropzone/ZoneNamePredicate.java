package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.managedtransfer.DropZoneDescriptor;
import com.elrorio.util.functor.UnaryPredicate;

class ZoneNamePredicate extends UnaryPredicate<DropZoneDescriptor> {
    private final String zoneName;

    private ZoneNamePredicate(String zoneName) {
        this.zoneName = zoneName;
    }

    @Override
    public boolean evaluate(DropZoneDescriptor descriptor) {
        return zoneName.equalsIgnoreCase(descriptor.getZoneName());
    }
}

package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceDescriptorMapper {
    ServiceDescriptor mapToLocal(ServiceDescriptor descriptor);

    ServiceDescriptor mapToRemote(ServiceDescriptor descriptor);
}

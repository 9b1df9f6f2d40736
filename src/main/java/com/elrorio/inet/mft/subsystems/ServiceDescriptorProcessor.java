package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceDescriptorProcessor {
    ServiceDescriptor prepareDescriptor(ServiceDescriptor serviceDescriptor);

    ServiceDescriptor finalizeDescriptor(ServiceDescriptor serviceDescriptor);
}

package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

public interface AuthStrategy {

    public boolean isDescriptorMissing(DisplayNamed name, ServiceDescriptor descriptor);

    public ServiceDescriptor execute(DisplayNamed named, EventContext eventContext, String s, ServiceDescriptor serviceDescriptor) throws Exception;
}

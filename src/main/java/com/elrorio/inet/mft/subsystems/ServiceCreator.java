package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

public interface ServiceCreator {

    ServiceInstance create(EventContext eventContext, ServiceDescriptor descriptor, Configuration configuration) throws SubsystemException;

}

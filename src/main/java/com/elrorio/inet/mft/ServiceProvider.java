package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

public interface ServiceProvider {

    String getName();

    boolean init(ServiceDescriptor initParameters);

    ServiceDescriptor submit(EventContext context, String path, ServiceDescriptor context2) throws ServicePanelException;
}

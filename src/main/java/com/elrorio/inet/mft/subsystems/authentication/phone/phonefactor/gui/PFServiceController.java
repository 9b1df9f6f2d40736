package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

public interface PFServiceController {

    boolean populateForm(PFServiceForm form, ServiceDescriptor serviceDescriptor);

    ServiceDescriptor save(PFServiceForm form, EventContext eventContext, String instanceId, ServiceDescriptor descriptor) throws Exception;

    void browseLicenseDirectory(PFServiceForm form);

}

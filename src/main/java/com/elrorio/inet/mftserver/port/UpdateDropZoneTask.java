package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UpdateDropZoneTask extends ManagementTask {

    final String domainName;
    final DropZoneDescriptor descriptor;
    final FailoverConfigurationService service;

    UpdateDropZoneTask(FailoverConfigurationService service, String domainName, DropZoneDescriptor descriptor) {
        super(service);
        this.service = service;
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    @Override
    protected void perform(ManagementClient adapter) throws Exception {
        service.updateDropZone(adapter, domainName, descriptor);
    }
}

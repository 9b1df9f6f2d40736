package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SelfRegistrationUpdate extends ManagementTask {
    final SelfRegistrationServiceDescriptor configuration;
    final ManagementPort managementPort;

    SelfRegistrationUpdate(ManagementPort managementPort, SelfRegistrationServiceDescriptor configuration) {
        super(managementPort, null);
        this.managementPort = managementPort;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient client) throws Exception {
        ManagementPort.access$8500(this.managementPort, client, this.configuration);
    }
}

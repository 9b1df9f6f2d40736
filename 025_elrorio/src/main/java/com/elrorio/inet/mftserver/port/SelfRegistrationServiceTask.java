package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SelfRegistrationServiceTask extends PortOperation {
    final SelfRegistrationServiceDescriptor descriptor;
    final FailoverService failoverService;

    SelfRegistrationServiceTask(FailoverService failoverService, SelfRegistrationServiceDescriptor descriptor) {
        super(failoverService);
        this.failoverService = failoverService;
        this.descriptor = descriptor;
    }

    @Override
    protected void configure(ManagementClient client) throws Exception {
        failoverService.pushSelfRegistration(client, descriptor);
    }
}

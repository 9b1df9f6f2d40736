package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class SelfRegistrationDescriptorTask extends ManagementTask {

    final SelfRegistrationServiceDescriptor configuration;
    final DomainConfigurator domainConfigurator;

    SelfRegistrationDescriptorTask(DomainConfigurator domainConfigurator, SelfRegistrationServiceDescriptor descriptor) {
        this.domainConfigurator = domainConfigurator;
        this.configuration = descriptor;
        super(domainConfigurator, null);
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        domainConfigurator.configureSelfRegistration(client, configuration);
    }
}

package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainServiceDescriptorTask extends ManagementTask {

    final String domainName;
    final TransportServiceDescriptor serviceDescriptor;
    final DomainConfigurator domainConfigurator;

    DomainServiceDescriptorTask(DomainConfigurator domainConfigurator, String domainName, TransportServiceDescriptor serviceDescriptor) {
        this.domainConfigurator = domainConfigurator;
        this.domainName = domainName;
        this.serviceDescriptor = serviceDescriptor;
        super(domainConfigurator, null);
    }

    @Override
    protected void execute(ManagementClient client) throws Exception {
        client.updateService(domainName, domainConfigurator.configureService(serviceDescriptor, domainConfigurator.settings.getIpSubstitutor()));
    }
}

package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DescriptorUpdateOperation extends ConfigurationTask {

    final PortManager portManager;
    final String domainName;
    final RemoteResourceDescriptor descriptor;

    DescriptorUpdateOperation(PortManager portManager, String domainName, RemoteResourceDescriptor descriptor) {
        super(portManager);
        this.portManager = portManager;
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception {
        portManager.updateRemoteResource(managementClient, domainName, descriptor);
    }
}

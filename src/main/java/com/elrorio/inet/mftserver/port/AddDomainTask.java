/*
 * Keeps a DomainDescriptor and, when perform is called with a ManagementClient, sends it to that
 * client's addDomain, letting any exception from the call propagate.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AddDomainTask extends ManagementTask {

    final DomainDescriptor descriptor;
    final FailoverConfigurationService service;

    AddDomainTask(FailoverConfigurationService service, DomainDescriptor descriptor) {
        super(service);
        this.service = service;
        this.descriptor = descriptor;
    }

    @Override
    protected void perform(ManagementClient managementClient) throws Exception {
        // The stored reference is passed, not a copy, so changes made to that object after
        // construction reach the client.
        managementClient.addDomain(descriptor);
    }
}

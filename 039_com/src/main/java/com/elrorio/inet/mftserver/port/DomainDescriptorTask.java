/*
 * Registers a whole domain from a descriptor: perform passes the stored DomainDescriptor to
 * addDomain without a separate domain name.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DomainDescriptorTask
extends ManagementTask {

    final DomainDescriptor descriptor;
    final ManagementPort port;


    DomainDescriptorTask(ManagementPort managementPort, DomainDescriptor descriptor) {
        super(managementPort, null);
        this.port = managementPort;
        this.descriptor = descriptor;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The descriptor is the only input, so it has to identify the domain by itself; exceptions
        // from addDomain propagate.
        managementClient.addDomain(descriptor);
    }
}

/*
 * Adds a drop zone to a domain: perform passes the stored domain name and DropZoneDescriptor
 * straight to addDropZone on the supplied client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DropZoneDomainTask
extends ManagementTask {

    final String domainName;
    /**
     * The constructor stores the caller's descriptor reference without copying it, so the object
     * passed to addDropZone is the same one the caller supplied.
     */
    final DropZoneDescriptor descriptor;
    final ManagementPort port;


    DropZoneDomainTask(ManagementPort managementPort, String domainName, DropZoneDescriptor descriptor) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Failures from addDropZone leave perform unchanged.
        managementClient.addDropZone(domainName, descriptor);
    }
}

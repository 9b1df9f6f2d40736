/*
 * Captures a domain name and drop-zone descriptor, then has perform hand them to a static
 * ManagementPort method together with the port and the supplied client.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class DropZoneTask
extends ManagementTask {

    final String domainName;
    final DropZoneDescriptor descriptor;
    final ManagementPort port;


    DropZoneTask(ManagementPort managementPort, String domainName, DropZoneDescriptor descriptor) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The argument order is port, client, domain name, descriptor, and whatever the static
        // method throws propagates out of perform.
        ManagementPort.access$10500(port, managementClient, domainName, descriptor);
    }
}

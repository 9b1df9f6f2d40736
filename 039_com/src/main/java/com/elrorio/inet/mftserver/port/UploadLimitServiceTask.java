/*
 * Carries an upload limit service descriptor for one domain until a client is available, then
 * passes the port, client, domain name and descriptor to a static ManagementPort method.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UploadLimitServiceTask
extends ManagementTask {

    final String domainName;
    /**
     * The descriptor is stored by reference, with no copy and no null check.
     */
    final UploadLimitServiceDescriptor configuration;
    final ManagementPort port;


    UploadLimitServiceTask(ManagementPort managementPort, String domainName, UploadLimitServiceDescriptor configuration) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Exceptions from the delegated call propagate out of perform uncaught.
        ManagementPort.access$10200(port, managementClient, domainName, configuration);
    }
}

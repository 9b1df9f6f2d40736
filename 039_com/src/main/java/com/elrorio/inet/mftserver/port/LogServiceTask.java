/*
 * Holds a log service descriptor for one domain and applies it when perform runs, by passing the
 * port, client, domain name and descriptor to a static ManagementPort method.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class LogServiceTask
extends ManagementTask {

    final String domainName;
    /**
     * The descriptor reference is stored as given, with no copy and no null check.
     */
    final LogServiceDescriptor configuration;
    final ManagementPort port;


    LogServiceTask(ManagementPort managementPort, String domainName, LogServiceDescriptor configuration) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Exceptions from the delegated call propagate out of perform uncaught.
        ManagementPort.access$10600(port, managementClient, domainName, configuration);
    }
}

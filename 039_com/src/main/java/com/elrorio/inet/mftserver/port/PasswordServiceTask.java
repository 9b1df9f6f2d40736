/*
 * Carries a password service descriptor for one domain until a client is available, then delegates
 * to a static ManagementPort method with the port, client, domain name and descriptor.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class PasswordServiceTask
extends ManagementTask {

    final String domainName;
    /**
     * The caller's descriptor is kept by reference and is not copied.
     */
    final PasswordServiceDescriptor configuration;
    final ManagementPort port;


    PasswordServiceTask(ManagementPort managementPort, String domainName, PasswordServiceDescriptor configuration) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Nothing here catches exceptions, so failures from the delegated method surface from
        // perform.
        ManagementPort.access$10900(port, managementClient, domainName, configuration);
    }
}

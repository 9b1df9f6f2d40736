/*
 * Holds a user confirmation service configuration for a domain and applies it when perform runs,
 * by delegating to a static ManagementPort method with the port, client, domain name and
 * configuration.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class UserConfirmationServiceTask
extends ManagementTask {

    final String domainName;
    /**
     * The constructor keeps the caller's reference without copying it, and nothing is validated.
     */
    final UserConfirmationServiceConfiguration configuration;
    final ManagementPort port;


    UserConfirmationServiceTask(ManagementPort managementPort, String domainName, UserConfirmationServiceConfiguration configuration) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The argument order is port, client, domain name, configuration, and any exception thrown
        // propagates out of perform.
        ManagementPort.access$10000(port, managementClient, domainName, configuration);
    }
}

/*
 * Holds a remote trigger service configuration for a domain and, when perform runs, passes it with
 * the port, client and domain name to a static ManagementPort method rather than to the client
 * directly.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class RemoteTriggerServiceTask
extends ManagementTask {

    final String domainName;
    /**
     * The configuration is stored by reference without copying or validation.
     */
    final RemoteTriggerServiceConfiguration configuration;
    final ManagementPort port;


    RemoteTriggerServiceTask(ManagementPort managementPort, String domainName, RemoteTriggerServiceConfiguration configuration) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The argument order is port, client, domain name, configuration.
        ManagementPort.access$11200(port, managementClient, domainName, configuration);
    }
}

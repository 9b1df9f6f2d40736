/*
 * Holds a trigger service configuration for one domain and applies it when perform runs, by
 * handing the port, client, domain name and configuration to a static ManagementPort method.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class TriggerServiceTask
extends ManagementTask {

    final String domainName;
    /**
     * The caller's configuration reference is stored unchanged, with no copy.
     */
    final TriggerServiceConfiguration configuration;
    final ManagementPort port;


    TriggerServiceTask(ManagementPort managementPort, String domainName, TriggerServiceConfiguration configuration) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // Nothing catches exceptions here, so errors from the delegated method surface from
        // perform.
        ManagementPort.access$11100(port, managementClient, domainName, configuration);
    }
}

/*
 * Carries a connection service configuration for one domain until a ManagementClient is supplied,
 * then passes the port, client, domain name and configuration to a static ManagementPort method.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;

class ConnectionServiceTask
extends ManagementTask {

    final String domainName;
    final ConnectionServiceConfiguration configuration;
    final ManagementPort port;


    /**
     * Arguments are not validated, so a null domain name or configuration reaches the delegated
     * call as given.
     */
    ConnectionServiceTask(ManagementPort managementPort, String domainName, ConnectionServiceConfiguration configuration) {
        super(managementPort, null);
        this.port = managementPort;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void perform(ManagementClient managementClient)
    throws Exception {
        // The order of arguments is port, client, domain name, configuration.
        ManagementPort.access$11000(port, managementClient, domainName, configuration);
    }
}

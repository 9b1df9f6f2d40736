package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Sends the HTTP service configuration of a domain to the management client.
 */
class HttpServiceConfigTask extends ManagerConnectionTask
{
    final String domainName;

    final HttpConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param domainName        domain name
     * @param configuration     configuration
     */
    HttpServiceConfigTask(FailoverManager failoverManager, String domainName, HttpConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        managementClient.updateHttpConfiguration(domainName, configuration);
    }
}

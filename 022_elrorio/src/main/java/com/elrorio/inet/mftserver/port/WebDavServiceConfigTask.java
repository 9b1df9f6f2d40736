package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Sends the WebDAV service configuration of a domain to the management client.
 */
class WebDavServiceConfigTask extends ManagerConnectionTask
{
    final String domainName;

    final WebDavConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param domainName        domain name
     * @param configuration     configuration
     */
    WebDavServiceConfigTask(FailoverManager failoverManager, String domainName, WebDavConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        managementClient.updateWebDavConfiguration(domainName, configuration);
    }
}

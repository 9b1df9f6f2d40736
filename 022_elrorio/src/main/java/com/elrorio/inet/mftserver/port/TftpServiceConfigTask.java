package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Sends the TFTP service configuration of a domain to the management client.
 */
class TftpServiceConfigTask extends ManagerConnectionTask
{
    final String domainName;

    final TftpServiceConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param domainName        domain name
     * @param configuration     configuration
     */
    TftpServiceConfigTask(FailoverManager failoverManager, String domainName, TftpServiceConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        managementClient.updateTftpConfiguration(domainName, configuration);
    }
}

package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Sends the OFTP service configuration of a domain to the management client.
 */
class OftpServiceConfigTask extends ManagerConnectionTask
{
    final String domainName;

    final OftpServiceConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param domainName        domain name
     * @param configuration     configuration
     */
    OftpServiceConfigTask(FailoverManager failoverManager, String domainName, OftpServiceConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        managementClient.updateOftpConfiguration(domainName, configuration);
    }
}

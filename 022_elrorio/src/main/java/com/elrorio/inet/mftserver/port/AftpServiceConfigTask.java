package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.filetransfer.AftpServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Sends the AFTP service configuration of a domain to the management client.
 */
class AftpServiceConfigTask extends ManagerConnectionTask
{
    final String domainName;

    final AftpServiceConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param domainName        domain name
     * @param configuration     configuration
     */
    AftpServiceConfigTask(FailoverManager failoverManager, String domainName, AftpServiceConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        managementClient.updateAftpConfiguration(domainName, configuration);
    }
}

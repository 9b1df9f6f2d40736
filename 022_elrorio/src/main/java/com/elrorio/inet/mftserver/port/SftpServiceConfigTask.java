package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Sends the SFTP service configuration of a domain to the management client.
 */
class SftpServiceConfigTask extends ManagerConnectionTask
{
    final String domainName;

    final SftpConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param domainName        domain name
     * @param configuration     configuration
     */
    SftpServiceConfigTask(FailoverManager failoverManager, String domainName, SftpConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        managementClient.updateSftpConfiguration(domainName, configuration);
    }
}

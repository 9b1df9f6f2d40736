package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Sends the FTP service configuration of a domain to the management client.
 */
class FtpServiceConfigTask extends ManagerConnectionTask
{
    final String domainName;

    final FtpConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param domainName        domain name
     * @param configuration     configuration
     */
    FtpServiceConfigTask(FailoverManager failoverManager, String domainName, FtpConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.domainName = domainName;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        managementClient.updateFtpConfiguration(domainName, configuration);
    }
}

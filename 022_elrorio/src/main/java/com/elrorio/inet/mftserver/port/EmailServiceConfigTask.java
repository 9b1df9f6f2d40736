package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Applies the email service configuration to the management client.
 */
class EmailServiceConfigTask extends ManagerConnectionTask
{
    final EmailServiceConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param configuration     configuration
     */
    EmailServiceConfigTask(FailoverManager failoverManager, EmailServiceConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        failoverManager.applyEmailConfig(managementClient, configuration);
    }
}

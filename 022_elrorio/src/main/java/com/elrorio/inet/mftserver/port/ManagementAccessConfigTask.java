package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Applies the management access service configuration to the management client.
 */
class ManagementAccessConfigTask extends ManagerConnectionTask
{
    final ManagementAccessServiceConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param configuration     configuration
     */
    ManagementAccessConfigTask(FailoverManager failoverManager, ManagementAccessServiceConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        failoverManager.applyManagementAccessConfig(managementClient, configuration);
    }
}

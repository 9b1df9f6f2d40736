package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;

/**
 * Applies the management log service configuration to the management client.
 */
class ManagementLogConfigTask extends ManagerConnectionTask
{
    final ManagementLogServiceConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param configuration     configuration
     */
    ManagementLogConfigTask(FailoverManager failoverManager, ManagementLogServiceConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        failoverManager.applyManagementLogConfig(managementClient, configuration);
    }
}

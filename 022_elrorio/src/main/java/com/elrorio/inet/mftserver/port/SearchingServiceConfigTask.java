package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Applies the searching service configuration to the management client.
 */
class SearchingServiceConfigTask extends ManagerConnectionTask
{
    final SearchingServiceConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param configuration     configuration
     */
    SearchingServiceConfigTask(FailoverManager failoverManager, SearchingServiceConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        failoverManager.applySearchingConfig(managementClient, configuration);
    }
}

package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Applies the JMX service configuration to the management client.
 */
class JmxServiceConfigTask extends ManagerConnectionTask
{
    final JmxServiceConfiguration configuration;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param configuration     configuration
     */
    JmxServiceConfigTask(FailoverManager failoverManager, JmxServiceConfiguration configuration)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.configuration = configuration;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        failoverManager.applyJmxConfig(managementClient, configuration);
    }
}

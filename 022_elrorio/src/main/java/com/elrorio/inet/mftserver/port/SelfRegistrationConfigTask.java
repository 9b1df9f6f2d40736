package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.filetransfer.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Applies the self registration service descriptor to the management client.
 */
class SelfRegistrationConfigTask extends ManagerConnectionTask
{
    final SelfRegistrationServiceDescriptor descriptor;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param descriptor        configuration
     */
    SelfRegistrationConfigTask(FailoverManager failoverManager, SelfRegistrationServiceDescriptor descriptor)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.descriptor = descriptor;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        failoverManager.applySelfRegistrationConfig(managementClient, descriptor);
    }
}

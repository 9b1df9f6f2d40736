package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Sends the drivers to the management client.
 */
class DriversUpdateTask extends ManagerConnectionTask
{
    final String[] drivers;

    final FailoverManager failoverManager;

    /**
     * Creates the task.
     *
     * @param failoverManager   failover manager
     * @param drivers           new drivers
     */
    DriversUpdateTask(FailoverManager failoverManager, String[] drivers)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.drivers = drivers;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        managementClient.updateDrivers(drivers);
    }
}

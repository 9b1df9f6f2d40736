package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.events.AdHocTransfersUpdatedEvent;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

/**
 * Delivers the updated ad-hoc transfers of a domain to the {@link ManagementClient}.
 */
class AdHocTransfersUpdateTask extends ManagerConnectionTask
{
    final AdHocTransfersUpdatedEvent event;

    final FailoverManager failoverManager;

    /**
     * Constructor for ad-hoc transfers update task.
     *
     * @param failoverManager       FailoverManager instance
     * @param event                 event containing updated ad-hoc transfers details
     */
    AdHocTransfersUpdateTask(FailoverManager failoverManager, AdHocTransfersUpdatedEvent event)
    {
        super(failoverManager, null);
        this.failoverManager = failoverManager;
        this.event = event;
    }

    @Override
    protected void execute(ManagementClient managementClient) throws Exception
    {
        managementClient.updateAdHocTransfers(event.getDomainName(), event.getTransfers());
    }
}

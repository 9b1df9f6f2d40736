package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.events.AdHocTransfersUpdatedEvent;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

class AdHocTransfersUpdateTask extends ManagementTask
{

    final AdHocTransfersUpdatedEvent event;
    final PortManager portManager;


    AdHocTransfersUpdateTask(PortManager pm, AdHocTransfersUpdatedEvent event)
    {
        super(pm, null);
        portManager = pm;
        this.event = event;
    }

    @Override
    protected void execute(ManagementClient mclient)
        throws Exception
    {
        mclient.updateAdHocTransfers(event.getDomainName(), event.getTransfers());
    }
}

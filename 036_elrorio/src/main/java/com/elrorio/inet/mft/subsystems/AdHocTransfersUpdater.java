package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AdHocTransfersChangedEvent;
import com.elrorio.util.EventBus;

class AdHocTransfersUpdater implements Runnable {
    final FailoverManager manager;
    final AdHocTransfersChangedEvent event;
    final EventBus context;

    AdHocTransfersUpdater(FailoverManager manager, AdHocTransfersChangedEvent event, EventBus context) {
        this.manager = manager;
        this.event = event;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            manager.logEvent(event);
            manager.managementService.storeAdHocTransfers(context.getDomainName(), event.transfers);
            manager.fireSynchronizationEvents();
        }
        catch (Exception e) {
            manager.logFailure(e);
        }
    }

}

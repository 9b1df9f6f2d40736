package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.util.EventBus;

class DropZoneUpdateTask implements Runnable {

    final DropZoneUpdatedEvent event;
    final EventBus context;
    final FailoverManager manager;

    DropZoneUpdateTask(FailoverManager manager, DropZoneUpdatedEvent event, EventBus context) {
        this.manager = manager;
        this.event = event;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);

            manager.managementService.storeDropZone(context.getName(), event.getZoneDescriptor());

            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.util.EventBus;

class DropZoneDeletedTask implements Runnable {


    final FailoverManager manager;
    final DropZoneDeletedEvent event;
    final EventBus eventBus;


    DropZoneDeletedTask(FailoverManager manager, DropZoneDeletedEvent event, EventBus eventBus) {
        this.manager = manager;
        this.event = event;
        this.eventBus = eventBus;
    }


    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.managementService.deleteDropZone(eventBus.getName(), event.getZoneName());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}

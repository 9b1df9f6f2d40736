package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.util.event.EventContext;

class DropZoneStoreTask implements Runnable {
        final EventContext context;
        final DropZoneUpdatedEvent event;
        final DomainManager domainManager;

        DropZoneStoreTask(DomainManager domainManager, EventContext context, DropZoneUpdatedEvent event) {
            this.domainManager = domainManager;
            this.context = context;
            this.event = event;
        }

        public void run() {
            try {
                domainManager.manager.storeDropZone(context.getName(), event.getZoneDescriptor());
            } catch (Exception e) {
                domainManager.handleError(e);
            }
        }
    }

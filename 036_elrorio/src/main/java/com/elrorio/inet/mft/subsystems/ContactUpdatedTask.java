package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ContactUpdatedEvent;

class ContactUpdatedTask implements Runnable {

    final com.elrorio.inet.mft.events.ContactUpdatedEvent event;
    final com.elrorio.util.EventBus context;
    final FailoverManager manager;

    ContactUpdatedTask(FailoverManager manager, ContactUpdatedEvent event, com.elrorio.util.EventBus context) {
        this.manager = manager;
        this.event = event;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.managementService.storeContact(context.getName(), event.getContact());
            manager.fireSynchronizationEvents();
        } catch(Exception e) {
            manager.handleManagerError(e);
        }
    }
}

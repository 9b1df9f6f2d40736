package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ContactUpdatedEvent;
import com.elrorio.util.ExecutionContext;

class ContactUpdatedTask implements Runnable {

    final ContactUpdatedEvent event;
    final DocumentViewerSubsystem subsystem;
    final ExecutionContext context;

    ContactUpdatedTask(DocumentViewerSubsystem subsystem, ContactUpdatedEvent event, ExecutionContext context) {
        this.subsystem = subsystem;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            subsystem.logEvent(event);
            subsystem.manager.storeContact(context.getDomainName(), event.getContact());
            subsystem.configurationChanged();
        } catch (Exception e) {
            subsystem.handle(e);
        }
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ContactUpdatedEvent;
import com.elrorio.util.EventBus;

class ContactUpdatedTask implements Runnable {

  final ContactUpdatedEvent event;
  final EventBus context;

  ContactUpdatedTask(FailoverManager service_, ContactUpdatedEvent event, EventBus context) {
    super();
    this.service = service_;
    this.event = event;
    this.context = context;
  }

  public void run() {
    try {
      service.logDebugEvent(event);
      service.managementService.storeContact(context.getName(), event.getContact());
      service.fireSynchronizationEvents();
    } catch (Exception e) {
      service.handleManagerError(e);
    }
  }

  final FailoverManager service;
}

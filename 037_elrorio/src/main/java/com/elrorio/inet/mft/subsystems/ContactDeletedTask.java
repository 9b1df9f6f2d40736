package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ContactDeletedEvent;
import com.elrorio.util.EventBus;

class ContactDeletedTask implements Runnable {

  final ContactDeletedEvent event;
  final EventBus context;

  ContactDeletedTask(FailoverManager service_, ContactDeletedEvent event, EventBus context) {
    super();
    this.service = service_;
    this.event = event;
    this.context = context;
  }

  public void run() {
    try {
      service.logDebugEvent(event);
      service.managementService.deleteContact(context.getName(), event.getContact());
      service.fireSynchronizationEvents();
    } catch (Exception e) {
      service.handleManagerError(e);
    }
  }

  final FailoverManager service;
}

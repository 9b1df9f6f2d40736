package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ContactUpdatedEvent;
import com.elrorio.util.ServerContext;

class ContactUpdatedTask implements Runnable {

  final ContactUpdatedEvent event;
  final ServerContext context;

  ContactUpdatedTask(DlpRuleService service_, ContactUpdatedEvent event, ServerContext context) {
    super();
    this.service = service_;
    this.event = event;
    this.context = context;
  }

  public void run() {
    try {
      service.logEvent(event);
      service.repository.storeContact(context.getDomainName(), event.getContact());
      service.persist();
    } catch (Exception e) {
      service.logRequestFailure(e);
    }
  }

  final DlpRuleService service;
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ContactDeletedEvent;
import com.elrorio.util.ServerContext;

class ContactDeletedTask implements Runnable {

  final ContactDeletedEvent event;
  final ServerContext context;

  ContactDeletedTask(DlpRuleService service_, ContactDeletedEvent event, ServerContext context) {
    super();
    this.service = service_;
    this.event = event;
    this.context = context;
  }

  public void run() {
    try {
      service.logEvent(event);
      service.repository.deleteContact(context.getDomainName(), event.getContact());
      service.persist();
    } catch (Exception e) {
      service.logRequestFailure(e);
    }
  }

  final DlpRuleService service;
}

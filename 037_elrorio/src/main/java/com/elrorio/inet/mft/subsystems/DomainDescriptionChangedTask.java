package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;

class DomainDescriptionChangedTask implements Runnable {

  final DomainDescriptionChangedEvent event;

  DomainDescriptionChangedTask(DlpRuleService service_, DomainDescriptionChangedEvent event) {
    super();
    this.service = service_;
    this.event = event;
  }

  public void run() {
    try {
      service.logEvent(event);
      service.repository.setDomainDescription(event.getDomainName(), event.getDescription());
      service.persist();
    } catch (Exception e) {
      service.logRequestFailure(e);
    }
  }

  final DlpRuleService service;
}

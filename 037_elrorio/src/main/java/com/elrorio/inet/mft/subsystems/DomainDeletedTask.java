package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.DomainDeletedEvent;

class DomainDeletedTask implements Runnable {

  final DomainDeletedEvent event;
  final Domain domain;

  DomainDeletedTask(DlpRuleService service_, DomainDeletedEvent event, Domain domain) {
    super();
    this.service = service_;
    this.event = event;
    this.domain = domain;
  }

  public void run() {
    try {
      service.logEvent(event);
      service.repository.deleteDomain(domain.getName());
      service.persist();
    } catch (Exception e) {
      service.logRequestFailure(e);
    }
  }

  final DlpRuleService service;
}

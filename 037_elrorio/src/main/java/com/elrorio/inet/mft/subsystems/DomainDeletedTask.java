package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.DomainDeletedEvent;

class DomainDeletedTask implements Runnable {

  final DomainDeletedEvent event;
  final Domain domain;

  DomainDeletedTask(FailoverManager service_, DomainDeletedEvent event, Domain domain) {
    super();
    this.service = service_;
    this.event = event;
    this.domain = domain;
  }

  public void run() {
    try {
      service.logDebugEvent(event);
      service.managementService.deleteDomain(domain.getName());
      service.fireSynchronizationEvents();
    } catch (Exception e) {
      service.handleManagerError(e);
    }
  }

  final FailoverManager service;
}

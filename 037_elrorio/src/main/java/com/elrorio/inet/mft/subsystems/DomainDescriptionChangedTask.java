package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;

class DomainDescriptionChangedTask implements Runnable {

  final DomainDescriptionChangedEvent event;

  DomainDescriptionChangedTask(FailoverManager service_, DomainDescriptionChangedEvent event) {
    super();
    this.service = service_;
    this.event = event;
  }

  public void run() {
    try {
      service.logDebugEvent(event);
      service.managementService.setDomainDescription(event.getDomainName(), event.getDescription());
      service.fireSynchronizationEvents();
    } catch (Exception e) {
      service.handleManagerError(e);
    }
  }

  final FailoverManager service;
}

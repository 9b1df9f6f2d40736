package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DomainAutoStartChangedEvent;

class AutoStartChangeTask implements Runnable {

  final DomainAutoStartChangedEvent event;
  final FailoverManager manager;

  AutoStartChangeTask(FailoverManager manager, DomainAutoStartChangedEvent event) {
    this.manager = manager;
    this.event = event;
  }

  @Override
  public void run() {
    try {
      manager.checkAlive(event);
      manager.managementService.setDomainsAutostart(event.domainsAutoStart);
      manager.fireSynchronizationEvents();
    } catch (Exception e) {
      manager.handleException(e);
    }

  }
}

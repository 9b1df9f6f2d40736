package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;

class StoreAccountTemplateTask implements Runnable {

  final AccountTemplateAddedEvent event;
  final FailoverService service;

  StoreAccountTemplateTask(FailoverService service, AccountTemplateAddedEvent event) {
    this.service = service;
    this.event = event;
  }

  public void run() {
    try {
      service.manager.storeAccountTemplate(event.getDomainName(), event.getTemplate());
    }
    catch (Exception e) {
      service.handleFailure(e);
    }
  }
}

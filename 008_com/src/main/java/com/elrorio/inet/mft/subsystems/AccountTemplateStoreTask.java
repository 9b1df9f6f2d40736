package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;

class AccountTemplateStoreTask implements Runnable {
  final AccountTemplateAddedEvent event;
  final DomainManager domainManager;

  AccountTemplateStoreTask(DomainManager domainManager, AccountTemplateAddedEvent event) {
    this.domainManager = domainManager;
    this.event = event;
  }

  public void run() {
    try {
      this.domainManager.manager.storeAccountTemplate(this.event.getDomainName(), this.event.getTemplate());
    } catch (Exception e) {
      DomainManager.handleException(this.domainManager, e);
    }
  }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;

class DeleteAccountTemplateTask implements Runnable {

  final AccountTemplateDeletedEvent event;
  final DomainManager domainManager;

  DeleteAccountTemplateTask(DomainManager domainManager, AccountTemplateDeletedEvent event) {
    this.domainManager = domainManager;
    this.event = event;
  }

  public void run() {
    try {
      domainManager.manager.deleteAccountTemplate(event.getDomainName(), event.getTemplateName());
    } catch (Exception err) {
      domainManager.handleError(err);
    }
  }

}

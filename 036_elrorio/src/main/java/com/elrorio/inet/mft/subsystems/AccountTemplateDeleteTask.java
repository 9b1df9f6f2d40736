package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;

class AccountTemplateDeleteTask implements Runnable {

    final AccountTemplateDeletedEvent event;
    final FailoverManager owner;

    AccountTemplateDeleteTask(FailoverManager owner, AccountTemplateDeletedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            this.owner.logDebugEvent(this.event);
            this.owner.managementService.deleteAccountTemplate(event.getDomainName(), event.getTemplateName());
            this.owner.fireSynchronizationEvents();
        } catch (Exception e) {
            this.owner.handleManagerError(e);
        }
    }
}

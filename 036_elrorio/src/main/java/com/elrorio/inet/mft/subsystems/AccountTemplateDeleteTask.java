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
            FailoverManager.access$100(this.owner, this.event);
            this.owner.managementService.deleteAccountTemplate(event.getDomainName(), event.getTemplateName());
            this.owner.fireSynchronizationEvents();
        } catch (Exception e) {
            FailoverManager.access$400(this.owner, e);
        }
    }
}

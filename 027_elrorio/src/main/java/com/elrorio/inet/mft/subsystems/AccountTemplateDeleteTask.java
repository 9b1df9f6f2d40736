package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;

class AccountTemplateDeleteTask implements Runnable {

    final AccountTemplateDeletedEvent event;
    final FailoverSubsystem owner;

    AccountTemplateDeleteTask(FailoverSubsystem owner, AccountTemplateDeletedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        try {
            FailoverSubsystem.managerOf(owner).deleteAccountTemplate(event.getDomainName(), event.getTemplateName());
        } catch (Exception e) {
            FailoverSubsystem.recoverOf(owner, e);
        }
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;

class AccountTemplateDeleteTask implements Runnable {

    final AccountTemplateDeletedEvent event;
    final EmailServiceManager owner;

    AccountTemplateDeleteTask(EmailServiceManager owner, AccountTemplateDeletedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).deleteAccountTemplate(event.getDomainName(), event.getTemplateName());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }
}

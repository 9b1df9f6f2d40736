package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;

class AccountTemplateStoreTask implements Runnable {

    final EmailServiceManager owner;
    final AccountTemplateAddedEvent event;

    AccountTemplateStoreTask(EmailServiceManager owner, AccountTemplateAddedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).storeAccountTemplate(event.getDomainName(), event.getTemplate());
        } catch (Exception ex) {
            EmailServiceManager.recoverOf(owner, ex);
        }
    }
}

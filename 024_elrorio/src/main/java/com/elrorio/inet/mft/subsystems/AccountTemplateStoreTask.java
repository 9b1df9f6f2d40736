package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;

class AccountTemplateStoreTask implements Runnable {

    final AccountTemplateAddedEvent addedEvent;
    final EmailServiceManager manager;

    AccountTemplateStoreTask(
            EmailServiceManager manager, AccountTemplateAddedEvent addedEvent
    ) {
        this.manager = manager;
        this.addedEvent = addedEvent;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(manager).storeAccountTemplate(addedEvent.getDomainName(), addedEvent.getTemplate());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(manager, e);
        }
    }
}

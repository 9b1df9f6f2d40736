package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;

class AccountTemplateStoreTask implements Runnable {

    final AccountTemplateAddedEvent addedEvent;
    final ServiceManager manager;

    AccountTemplateStoreTask(
            ServiceManager manager, AccountTemplateAddedEvent addedEvent
    ) {
        this.manager = manager;
        this.addedEvent = addedEvent;
    }

    public void run() {
        try {
            ServiceManager.getStore(manager).storeAccountTemplate(addedEvent.getDomainName(), addedEvent.getTemplate());
        } catch (Exception e) {
            ServiceManager.logStoreFailure(manager, e);
        }
    }
}

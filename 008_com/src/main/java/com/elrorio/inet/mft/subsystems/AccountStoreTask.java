package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;

class AccountStoreTask implements Runnable {

    final AccountUpdatedEvent event;
    final DomainManager       domainManager;

    AccountStoreTask(DomainManager domainManager, AccountUpdatedEvent event) {
        super();
        this.domainManager = domainManager;
        this.event = event;
    }

    public void run() {
        try {
            domainManager.manager.storeAccount(event.getDomainName(), event.getAccount());
        } catch (Exception error) {
            domainManager.handleSyncFailure(error);
        }
    }
}

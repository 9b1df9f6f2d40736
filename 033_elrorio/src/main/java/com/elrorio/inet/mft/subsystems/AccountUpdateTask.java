package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;

class AccountUpdateTask implements Runnable {

    final DocumentViewerSubsystem owner;
    final AccountUpdatedEvent event;

    AccountUpdateTask(DocumentViewerSubsystem owner, AccountUpdatedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {

        try {
            owner.onAccountUpdated(event);
            owner.dataStore.storeAccount(event.getDomainName(), event.getAccount());

            owner.persist();
        } catch (Exception e) {
            owner.logPersistError(e);
        }

    }

}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;

class AccountUpdateTask implements Runnable {
    AccountUpdateTask(FailoverManager failoverManager, AccountUpdatedEvent event) {
        this.failoverManager = failoverManager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            failoverManager.onAccountUpdated(event);
            failoverManager.managementService.storeAccount(event.getDomainName(), event.getAccount());
            failoverManager.fireSynchronizationEvents();
        } catch (Exception e) {
            failoverManager.onError(e);
        }
    }

    final AccountUpdatedEvent event;
    final FailoverManager failoverManager;

}

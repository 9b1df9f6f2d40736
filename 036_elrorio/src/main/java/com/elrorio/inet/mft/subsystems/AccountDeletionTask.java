package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.AccountDeletedEvent;

class AccountDeletionTask implements Runnable {

    final FailoverManager manager;
    final AccountDeletedEvent event;

    AccountDeletionTask(FailoverManager manager, AccountDeletedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.managementService.deleteAccount(event.getDomainName(), event.getLogin());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}

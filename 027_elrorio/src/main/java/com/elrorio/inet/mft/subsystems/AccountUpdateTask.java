package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;

class AccountUpdateTask implements Runnable {
    final AccountUpdatedEvent event;
    final EmailServiceManager owner;

    AccountUpdateTask(EmailServiceManager emailServiceManager, AccountUpdatedEvent accountUpdatedEvent) {
        owner = emailServiceManager;
        event = accountUpdatedEvent;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).storeAccount(event.getDomainName(), event.getAccount());
        }
        catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }
}

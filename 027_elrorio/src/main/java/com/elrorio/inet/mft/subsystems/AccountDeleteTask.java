package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.AccountDeletedEvent;

class AccountDeleteTask implements Runnable {
    final AccountDeletedEvent event;
    final EmailServiceManager owner;

    AccountDeleteTask(EmailServiceManager emailServiceManager, AccountDeletedEvent accountDeletedEvent) {
        owner = emailServiceManager;
        event = accountDeletedEvent;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).deleteAccount(event.getDomainName(), event.getLogin());
        }
        catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.AccountDeletedEvent;

class AccountDeleter implements Runnable {

    final AccountDeletedEvent event;
    final FailoverService service;

    AccountDeleter(FailoverService service, AccountDeletedEvent event) {
        this.service = service;
        this.event = event;
    }

    public void run() {
        try {
            service.manager.deleteAccount(event.getDomainName(), event.getLogin());
        } catch (Exception ex) {
            service.handleFailure(ex);
        }
    }

}

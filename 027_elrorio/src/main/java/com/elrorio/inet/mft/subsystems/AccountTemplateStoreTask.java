package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;

class AccountTemplateStoreTask implements Runnable {

    final FailoverSubsystem owner;
    final AccountTemplateAddedEvent event;

    AccountTemplateStoreTask(FailoverSubsystem owner, AccountTemplateAddedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        try {
            FailoverSubsystem.managerOf(owner).storeAccountTemplate(event.getDomainName(), event.getTemplate());
        } catch (Exception ex) {
            FailoverSubsystem.recoverOf(owner, ex);
        }
    }
}

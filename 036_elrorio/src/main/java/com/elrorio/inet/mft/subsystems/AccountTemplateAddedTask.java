package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;

class AccountTemplateAddedTask implements Runnable {

    final FailoverManager manager;
    final AccountTemplateAddedEvent event;

    AccountTemplateAddedTask(FailoverManager manager, AccountTemplateAddedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            FailoverManager.access$100(manager, event);

            manager.managementService.storeAccountTemplate(event.getDomainName(), event.getTemplate());

            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            FailoverManager.access$400(manager, e);
        }
    }
}

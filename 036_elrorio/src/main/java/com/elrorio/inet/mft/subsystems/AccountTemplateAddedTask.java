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
            manager.logDebugEvent(event);

            manager.managementService.storeAccountTemplate(event.getDomainName(), event.getTemplate());

            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}

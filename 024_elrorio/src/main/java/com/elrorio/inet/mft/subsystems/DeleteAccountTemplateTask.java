package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;

class DeleteAccountTemplateTask implements Runnable {
    final AccountTemplateDeletedEvent event;
    final ServiceManager owner;

    DeleteAccountTemplateTask(ServiceManager serviceManager, AccountTemplateDeletedEvent accounttemplatedeletedevent) {
        owner = serviceManager;
        event = accounttemplatedeletedevent;
    }

    public void run() {
        try {
            ServiceManager.getManager(owner).deleteAccountTemplate(event.getDomainName(), event.getTemplateName());
        } catch (Exception e) {
            ServiceManager.handleError(owner, e);
        }
    }
}

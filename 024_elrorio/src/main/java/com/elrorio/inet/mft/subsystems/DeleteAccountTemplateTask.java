package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;

class DeleteAccountTemplateTask implements Runnable {
    final AccountTemplateDeletedEvent event;
    final EmailServiceManager owner;

    DeleteAccountTemplateTask(EmailServiceManager serviceManager, AccountTemplateDeletedEvent accounttemplatedeletedevent) {
        owner = serviceManager;
        event = accounttemplatedeletedevent;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).deleteAccountTemplate(event.getDomainName(), event.getTemplateName());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }
}

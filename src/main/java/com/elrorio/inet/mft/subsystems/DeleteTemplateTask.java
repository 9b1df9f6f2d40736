/*
 * Runnable that deletes the account template named by an event's domain and template name through
 * the failover service's manager, passing any exception to the service's failure handler.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;

class DeleteTemplateTask implements Runnable {

    final AccountTemplateDeletedEvent event;
    final FailoverService service;

    DeleteTemplateTask(FailoverService service, AccountTemplateDeletedEvent event) {
        this.service = service;
        this.event = event;
    }

    public void run() {

        try {
            service.manager.deleteAccountTemplate(event.getDomainName(), event.getTemplateName());
        }
        catch (Exception e) {
            // Any Exception is handed to the service here instead of escaping run.
            FailoverService.accessHandleFailure(service, e);
        }
    }
}

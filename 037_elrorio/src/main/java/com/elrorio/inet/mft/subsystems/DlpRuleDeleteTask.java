package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DlpRuleDeletedEvent;
import com.elrorio.util.ServerContext;

class DlpRuleDeleteTask implements Runnable {

    final DlpRuleDeletedEvent event;
    final ServerContext context;
    final DlpService service;
    
    DlpRuleDeleteTask(DlpService service, DlpRuleDeletedEvent event, ServerContext context) {
        this.service = service;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            service.verify(event);
            service.dlpManager.deleteDlpRule(context.getId(), event.getRuleName());
            service.rulesChanged();
        } catch (Exception ex) {
            service.handleError(ex);
        }
    }
}

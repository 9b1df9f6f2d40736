package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DlpRuleUpdatedEvent;

class DlpRuleUpdatedTask implements Runnable {

    final FailoverManager manager;
    final DlpRuleUpdatedEvent event;
    final com.elrorio.util.EventBus context;

    DlpRuleUpdatedTask(FailoverManager manager, DlpRuleUpdatedEvent event, com.elrorio.util.EventBus context) {
        this.manager = manager;
        this.event = event;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.managementService.storeDlpRule(context.getName(), event.getRule());
            manager.fireSynchronizationEvents();
        }
        catch (Exception e) {
            manager.handleManagerError(e);
        }
    }

}

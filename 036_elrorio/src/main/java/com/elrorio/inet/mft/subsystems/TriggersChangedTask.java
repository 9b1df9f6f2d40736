package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TriggersChangedEvent;
import com.elrorio.util.EventBus;

class TriggersChangedTask implements Runnable {

    final TriggersChangedEvent event;
    final EventBus context;
    final FailoverManager manager;

    TriggersChangedTask(FailoverManager backup2, TriggersChangedEvent triggersChangedEvent, EventBus eventBus) {
        manager = backup2;
        event = triggersChangedEvent;
        context = eventBus;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.managementService.setTriggers(context.getName(), event.triggers);
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}

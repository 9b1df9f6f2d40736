package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.WebThemeDeletedEvent;
import com.elrorio.util.EventBus;

class WebThemeDeletionTask implements Runnable {

    final WebThemeDeletedEvent event;
    final EventBus context;
    final /* synthetic */ FailoverManager failoverManager;

    WebThemeDeletionTask(FailoverManager failoverManager, WebThemeDeletedEvent event, EventBus context) {
        this.failoverManager = failoverManager;
        this.event = event;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            failoverManager.logDebugEvent(event);

            failoverManager.managementService.deleteWebTheme(context.getName(), event.getThemeName());

            failoverManager.fireSynchronizationEvents();
        } catch (Exception e) {
            failoverManager.handleManagerError(e);
        }
    }
}

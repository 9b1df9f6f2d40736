package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.WebThemeUpdatedEvent;
import com.elrorio.util.EventBus;

class WebThemeUpdatedTask implements Runnable {

    final WebThemeUpdatedEvent event;
    final EventBus context;
    final FailoverManager service;

	WebThemeUpdatedTask(FailoverManager dlpRuleService, WebThemeUpdatedEvent webThemeUpdatedEvent, EventBus serverContext) {
		service = dlpRuleService;
		event = webThemeUpdatedEvent;
		context = serverContext;
	}

    public void run() {
		try {
			service.logDebugEvent(event);
			service.managementService.storeWebTheme(context.getName(), event.getTheme());
			service.fireSynchronizationEvents();
		} catch (Exception exception) {
			service.handleManagerError(exception);
		}
    }
}

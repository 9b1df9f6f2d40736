package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.WebThemeDeletedEvent;
import com.elrorio.util.EventBus;

class WebThemeDeletedTask implements Runnable {

    final WebThemeDeletedEvent event;
    final EventBus context;
    final FailoverManager service;

	WebThemeDeletedTask(FailoverManager dlpRuleService, WebThemeDeletedEvent webThemeDeletedEvent, EventBus serverContext) {
		service = dlpRuleService;
		event = webThemeDeletedEvent;
		context = serverContext;
	}

    public void run() {
		try {
			service.logDebugEvent(event);
			service.managementService.deleteWebTheme(context.getName(), event.getThemeName());
			service.fireSynchronizationEvents();
		} catch (Exception exception) {
			service.handleManagerError(exception);
		}
    }
}

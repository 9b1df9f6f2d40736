package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.WebThemeUpdatedEvent;
import com.elrorio.util.ServerContext;

class WebThemeUpdatedTask implements Runnable {

    final WebThemeUpdatedEvent event;
    final ServerContext context;
    final DlpRuleService service;

	WebThemeUpdatedTask(DlpRuleService dlpRuleService, WebThemeUpdatedEvent webThemeUpdatedEvent, ServerContext serverContext) {
		service = dlpRuleService;
		event = webThemeUpdatedEvent;
		context = serverContext;
	}

    public void run() {
		try {
			DlpRuleService.access$100(service, event);
			service.configuration.storeWebTheme(context.getName(), event.getTheme());
			service.persist();
		} catch (Exception exception) {
			DlpRuleService.access$400(service, exception);
		}
    }
}

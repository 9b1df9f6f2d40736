package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.WebThemeDeletedEvent;
import com.elrorio.util.ServerContext;

class WebThemeDeletedTask implements Runnable {

    final WebThemeDeletedEvent event;
    final ServerContext context;
    final DlpRuleService service;

	WebThemeDeletedTask(DlpRuleService dlpRuleService, WebThemeDeletedEvent webThemeDeletedEvent, ServerContext serverContext) {
		service = dlpRuleService;
		event = webThemeDeletedEvent;
		context = serverContext;
	}

    public void run() {
		try {
			DlpRuleService.access$100(service, event);
			service.configuration.deleteWebTheme(context.getName(), event.getThemeName());
			service.persist();
		} catch (Exception exception) {
			DlpRuleService.access$400(service, exception);
		}
    }
}

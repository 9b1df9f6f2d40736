package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DBDriversChangedEvent;

class DbDriversChangedTask implements Runnable {

    final DBDriversChangedEvent event;
    final DlpRuleService service;

	DbDriversChangedTask(DlpRuleService dlpRuleService, DBDriversChangedEvent dbDriversChangedEvent) {
		service = dlpRuleService;
		event = dbDriversChangedEvent;
	}

    public void run() {
		try {
			DlpRuleService.access$100(service, event);
			service.configuration.setDbDrivers(event.getDrivers());
			service.persist();
		} catch (Exception exception) {
			DlpRuleService.access$400(service, exception);
		}
    }
}

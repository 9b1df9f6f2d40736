package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.DomainCreatedEvent;

class DomainCreatedTask implements Runnable {

    final DomainCreatedEvent event;
    final Domain domain;
    final DlpRuleService service;

	DomainCreatedTask(DlpRuleService dlpRuleService, DomainCreatedEvent domainCreatedEvent, Domain domainToUse) {
		service = dlpRuleService;
		event = domainCreatedEvent;
		domain = domainToUse;
	}

    public void run() {
		try {
			DlpRuleService.access$100(service, event);
			DlpRuleService.access$1000(service, domain, service.startupOptions.getIpSubstitutor(), service.startupOptions.isForceStart());
			service.persist();
		} catch (Exception exception) {
			DlpRuleService.access$400(service, exception);
		}
    }
}

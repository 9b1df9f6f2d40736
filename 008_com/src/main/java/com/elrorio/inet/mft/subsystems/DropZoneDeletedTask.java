package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.util.event.EventContext;

class DropZoneDeletedTask
	implements Runnable{

	final EventContext context;
	final DropZoneDeletedEvent event;
	final DomainManager domainManager;

	DropZoneDeletedTask(DomainManager domainManager, EventContext context, DropZoneDeletedEvent event) {
		this.domainManager = domainManager;
		this.context = context;
		this.event = event;
	}

	public void run() {
		try {
            domainManager.manager.deleteDropZone(context.getName(), event.getZoneName());
        } catch (Exception e) {
            domainManager.logDomainFailure(e);
        }
	}
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;

class DomainDescriptionChangeTask implements Runnable {
    final DomainDescriptionChangedEvent event;
    final FailoverManager manager;

    DomainDescriptionChangeTask(FailoverManager manager, DomainDescriptionChangedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logEvent(event);
            manager.managementService.setDomainDescription(event.getDomainName(), event.getDescription());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleError(e);
        }
    }
}

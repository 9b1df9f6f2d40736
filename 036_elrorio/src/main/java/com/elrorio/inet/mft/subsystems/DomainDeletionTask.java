package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.DomainDeletedEvent;

class DomainDeletionTask implements Runnable {

    final DomainDeletedEvent event;
    final Domain domain;
    final /* synthetic */ FailoverManager failoverManager;

    DomainDeletionTask(FailoverManager failoverManager, DomainDeletedEvent event, Domain domain) {
        this.failoverManager = failoverManager;
        this.event = event;
        this.domain = domain;
    }

    @Override
    public void run() {
        try {
            failoverManager.logDebugEvent(event);

            failoverManager.managementService.deleteDomain(domain.name());

            failoverManager.fireSynchronizationEvents();
        } catch (Exception e) {
            failoverManager.handleManagerError(e);
        }
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;

class DomainDescriptionUpdater implements Runnable {
    final DomainDescriptionChangedEvent event;
    final FailoverSubsystem owner;

    DomainDescriptionUpdater(FailoverSubsystem owner, DomainDescriptionChangedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        try {
            FailoverSubsystem.managerOf(this.owner).setDomainDescription(this.event.getDomainName(), this.event.getDescription());
        } catch (Exception e) {
            FailoverSubsystem.recoverOf(this.owner, e);
        }

    }
}

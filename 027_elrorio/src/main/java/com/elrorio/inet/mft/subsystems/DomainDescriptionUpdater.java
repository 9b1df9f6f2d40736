package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;

class DomainDescriptionUpdater implements Runnable {
    final DomainDescriptionChangedEvent event;
    final EmailServiceManager owner;

    DomainDescriptionUpdater(EmailServiceManager owner, DomainDescriptionChangedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(this.owner).setDomainDescription(this.event.getDomainName(), this.event.getDescription());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(this.owner, e);
        }

    }
}

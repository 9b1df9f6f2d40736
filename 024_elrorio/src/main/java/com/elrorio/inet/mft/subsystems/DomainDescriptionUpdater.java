/*
 * Runnable that applies one DomainDescriptionChangedEvent by passing its domain name and
 * description to the manager that EmailServiceManager.managerOf returns for the owner. Any
 * exception is handed to EmailServiceManager.recoverOf rather than escaping run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;

class DomainDescriptionUpdater implements Runnable {
  final DomainDescriptionChangedEvent event;
  final EmailServiceManager                owner;

  DomainDescriptionUpdater(EmailServiceManager source,DomainDescriptionChangedEvent event_) {
    owner=source;
    event=event_;
  }

  public void run() {
    try {
      EmailServiceManager.managerOf(owner).setDomainDescription(event.getDomainName(),event.getDescription());
    }
    catch(Exception ex) {EmailServiceManager.recoverOf(owner, ex);}
  }
}

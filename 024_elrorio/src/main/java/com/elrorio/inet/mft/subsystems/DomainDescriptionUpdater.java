package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DomainDescriptionChangedEvent;

class DomainDescriptionUpdater implements Runnable {
  final DomainDescriptionChangedEvent event;
  final ServiceManager                owner;

  DomainDescriptionUpdater(ServiceManager source,DomainDescriptionChangedEvent event_) {
    owner=source;
    event=event_;
  }

  public void run() {
    try {
      ServiceManager.getDomainManager(owner).setDomainDescription(event.getDomainName(),event.getDescription());
    }
    catch(Exception ex) {ServiceManager.logError(owner,ex);}
  }
}

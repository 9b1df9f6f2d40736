package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceDeletedEvent;

class ServiceDeleteTask implements Runnable {

  final ServiceDeletedEvent event;
  final ServiceManager owner;

  ServiceDeleteTask(ServiceManager owner, ServiceDeletedEvent event){
    this.owner=owner;
    this.event=event;
  }

  public void run() {
    try{
      ServiceManager.getServices(owner).deleteService(event.getDomainName ( ),event.getDescriptor( ));
    }catch(Exception e){
      ServiceManager.handleError(owner,e);
    }
  }

}

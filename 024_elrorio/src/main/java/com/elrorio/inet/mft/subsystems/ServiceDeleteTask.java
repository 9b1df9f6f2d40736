package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceDeletedEvent;

class ServiceDeleteTask implements Runnable {

  final ServiceDeletedEvent event;
  final EmailServiceManager owner;

  ServiceDeleteTask(EmailServiceManager owner, ServiceDeletedEvent event){
    this.owner=owner;
    this.event=event;
  }

  public void run() {
    try{
      EmailServiceManager.managerOf(owner).deleteService(event.getDomainName ( ),event.getDescriptor( ));
    }catch(Exception e){
      EmailServiceManager.recoverOf(owner, e);
    }
  }

}

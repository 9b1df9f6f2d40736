package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;

class GroupUpdateTask
  implements Runnable
{
  final GroupUpdatedEvent event;
  final FailoverService service;
  
  GroupUpdateTask(FailoverService paramFailoverService, GroupUpdatedEvent paramGroupUpdatedEvent)
  {
    this.service = paramFailoverService;
    this.event = paramGroupUpdatedEvent;
  }
  
  public void run()
  {
    try
    {
      this.service.manager.storeGroup(this.event.getDomainName(), this.event.getGroup());
    }
    catch (Exception localException)
    {
      this.service.handleFailure(localException);
    }
  }
}

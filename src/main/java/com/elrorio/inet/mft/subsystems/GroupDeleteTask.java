package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupDeletedEvent;

class GroupDeleteTask
  implements Runnable
{
  final GroupDeletedEvent event;
  final FailoverService service;
  
  GroupDeleteTask(FailoverService paramFailoverService, GroupDeletedEvent paramGroupDeletedEvent)
  {
    this.service = paramFailoverService;
    this.event = paramGroupDeletedEvent;
  }
  
  public void run()
  {
    try
    {
      this.service.manager.deleteGroup(this.event.getDomainName(), this.event.getGroupName());
    }
    catch (Exception localException)
    {
      this.service.handleFailure(localException);
    }
  }
}

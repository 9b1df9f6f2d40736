/*
 * Runnable that applies a group deletion event to the failover service's manager, by domain and
 * group name.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupDeletedEvent;

class GroupDeleteTask
  implements Runnable
{
  final GroupDeletedEvent event;
  final FailoverService service;
  
  GroupDeleteTask(FailoverService service, GroupDeletedEvent event)
  {
    this.service = service;
    this.event = event;
  }
  
  public void run()
  {
    try
    {
      this.service.manager.deleteGroup(this.event.getDomainName(), this.event.getGroupName());
    }
    catch (Exception e)
    {
      // Any exception goes to the service's failure handler instead of escaping the running
      // thread.
      this.service.handleFailure(e);
    }
  }
}

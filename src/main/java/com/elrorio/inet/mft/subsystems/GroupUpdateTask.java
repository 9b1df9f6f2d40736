/*
 * Runnable that stores the group carried by an update event through the failover service's
 * manager, under the event's domain.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;

class GroupUpdateTask
  implements Runnable
{
  final GroupUpdatedEvent event;
  final FailoverService service;
  
  GroupUpdateTask(FailoverService service, GroupUpdatedEvent event)
  {
    this.service = service;
    this.event = event;
  }
  
  public void run()
  {
    try
    {
      this.service.manager.storeGroup(this.event.getDomainName(), this.event.getGroup());
    }
    catch (Exception e)
    {
      // Any exception goes to the service's failure handler instead of escaping the running
      // thread.
      this.service.handleFailure(e);
    }
  }
}

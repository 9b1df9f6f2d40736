package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupDeletedEvent;

class GroupDeletionTask implements Runnable
{
    final GroupDeletedEvent event;
    final FailoverManager manager;

    GroupDeletionTask(FailoverManager failovermanager, GroupDeletedEvent event)
    {
        manager = failovermanager;
        this.event = event;
    }

    public void run()
    {
        try
        {
            manager.logDebugEvent(event);
            manager.managementService.deleteGroup(event.getDomainName(), event.getGroupName());
            manager.fireSynchronizationEvents();
        }
        catch(Exception exception)
        {
            manager.handleManagerError(exception);
        }
    }
}

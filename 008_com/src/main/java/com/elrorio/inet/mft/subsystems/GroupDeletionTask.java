/*
 * Runs as a task that asks the domain manager's manager to delete the group named by a
 * group-deleted event. Any exception from the deletion goes to the domain manager's error handler
 * instead.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupDeletedEvent;

/**
 * Deletes a group in reaction to a group deleted event.
 */
class GroupDeletionTask implements Runnable {
    final GroupDeletedEvent event;
    final DomainManager domainManager;

    GroupDeletionTask(DomainManager domainManager, GroupDeletedEvent event) {
        this.domainManager = domainManager;
        this.event = event;
    }

    public void run() {
        try {
            domainManager.manager.deleteGroup(event.getDomainName(), event.getGroupName());
        } catch (Exception e) {
            domainManager.handleError(e);
        }
    }
}

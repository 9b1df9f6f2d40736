package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;

class GroupUpdateTask implements Runnable {
    final GroupUpdatedEvent event;
    final FailoverManager manager;

    GroupUpdateTask(FailoverManager manager, GroupUpdatedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.managementService.storeGroup(event.getDomainName(), event.getGroup());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}

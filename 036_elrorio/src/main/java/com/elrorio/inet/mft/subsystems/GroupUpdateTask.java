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
            FailoverManager.access$100(manager, event);
            manager.managementService.storeGroup(event.getDomainName(), event.getGroup());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            FailoverManager.access$400(manager, e);
        }
    }
}

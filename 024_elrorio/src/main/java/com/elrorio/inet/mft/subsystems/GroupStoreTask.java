package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;

class GroupStoreTask implements Runnable {
    final GroupUpdatedEvent event;
    final ServiceManager owner;

    GroupStoreTask(ServiceManager serviceManager, GroupUpdatedEvent groupUpdatedEvent) {
        owner = serviceManager;
        event = groupUpdatedEvent;
    }

    public void run() {
        try {
            ServiceManager.getDataStore(owner).storeGroup(event.getDomainName(), event.getGroup());
        } catch (Exception e) {
            ServiceManager.reportError(owner, e);
        }
    }
}

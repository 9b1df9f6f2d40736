package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;

class GroupStoreTask implements Runnable {
    final GroupUpdatedEvent event;
    final EmailServiceManager owner;

    GroupStoreTask(EmailServiceManager serviceManager, GroupUpdatedEvent groupUpdatedEvent) {
        owner = serviceManager;
        event = groupUpdatedEvent;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).storeGroup(event.getDomainName(), event.getGroup());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }
}

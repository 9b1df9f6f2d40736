package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupDeletedEvent;

class GroupDeleteTask implements Runnable {

    final GroupDeletedEvent event;

    final EmailServiceManager owner;

    GroupDeleteTask(EmailServiceManager emailServiceManager, GroupDeletedEvent groupDeletedEvent) {
        owner = emailServiceManager;
        event = groupDeletedEvent;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).deleteGroup(event.getDomainName(), event.getGroupName());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }
}

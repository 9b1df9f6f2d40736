package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;

class AccessRulesUpdateTask implements Runnable {
    final IPAccessRulesUpdatedEvent event;
    final EmailServiceManager owner;

    AccessRulesUpdateTask(EmailServiceManager emailServiceManager, IPAccessRulesUpdatedEvent ipAccessRulesUpdatedEvent) {
        owner = emailServiceManager;
        event = ipAccessRulesUpdatedEvent;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(owner).setAccessRules(event.getDomainName(), event.getRules());
        }
        catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }
}

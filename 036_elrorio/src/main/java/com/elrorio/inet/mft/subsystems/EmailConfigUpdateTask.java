package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.EmailServiceConfigurationChangedEvent;

class EmailConfigUpdateTask implements Runnable {

    EmailConfigUpdateTask(FailoverManager failoverManager, EmailServiceConfigurationChangedEvent event) {
        this.failoverManager = failoverManager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            failoverManager.onEmailServiceConfigurationChanged(event);
            failoverManager.managementService.setEmailServiceConfiguration(event.getDescriptor());
            failoverManager.fireSynchronizationEvents();
        } catch (Exception e) {
            failoverManager.onError(e);
        }
    }

    final EmailServiceConfigurationChangedEvent event;
    final FailoverManager failoverManager;

}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.SelfRegistrationConfigurationChangedEvent;

class SelfRegistrationChangeTask implements Runnable {


    final FailoverManager manager;
    final SelfRegistrationConfigurationChangedEvent event;


    SelfRegistrationChangeTask(FailoverManager manager, SelfRegistrationConfigurationChangedEvent event) {
        this.manager = manager;
        this.event = event;
    }


    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.pushRegistrationServiceConfiguration();
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}

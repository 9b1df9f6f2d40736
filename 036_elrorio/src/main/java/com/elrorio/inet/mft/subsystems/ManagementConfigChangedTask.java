package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ManagementWebServerConfigurationChangedEvent;

class ManagementConfigChangedTask implements Runnable {

    final ManagementWebServerConfigurationChangedEvent event;
    final FailoverManager manager;

    ManagementConfigChangedTask(FailoverManager manager, ManagementWebServerConfigurationChangedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);

            FailoverManager.access$900(manager, event.configuration);

            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}

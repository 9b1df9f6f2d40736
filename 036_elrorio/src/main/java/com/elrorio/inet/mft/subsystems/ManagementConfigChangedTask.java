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
            FailoverManager.access$100(manager, event);

            FailoverManager.access$900(manager, event.configuration);

            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            FailoverManager.access$400(manager, e);
        }
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.JmxServiceConfigurationChangedEvent;

class JmxConfigurationChangeTask implements Runnable {
    final FailoverManager manager;

    final JmxServiceConfigurationChangedEvent event;

    JmxConfigurationChangeTask(FailoverManager manager, JmxServiceConfigurationChangedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);

            manager.managementService.setJmxServiceConfiguration(event.configuration);

            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}

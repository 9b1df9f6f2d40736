package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;

class WebServiceConfigTask implements Runnable {

    final FailoverManager manager;
    final WebServiceConfigurationChangedEvent event;

    WebServiceConfigTask(FailoverManager manager, WebServiceConfigurationChangedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logDebugEvent(event);
            manager.pushWebServiceConfiguration(
                    manager.configuration.getIpSubstitutor(),
                    manager.configuration.isForceStart()
            );
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}

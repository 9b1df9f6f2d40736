package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;

class SearchingServiceConfigChangeTask implements Runnable {
    final SearchingServiceConfigurationChangedEvent event;
    final FailoverManager manager;

    SearchingServiceConfigChangeTask(FailoverManager manager, SearchingServiceConfigurationChangedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.logEvent(event);
            manager.managementService.setSearchingServiceConfiguration(event.getConfiguration());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleError(e);
        }
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;

class SearchingConfigurationUpdater implements Runnable {

    final SearchingServiceConfigurationChangedEvent event;
    final EmailServiceManager owner;

    SearchingConfigurationUpdater(EmailServiceManager owner, SearchingServiceConfigurationChangedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            EmailServiceManager.managerOf(owner).setSearchingServiceConfiguration(event.getConfiguration());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(owner, e);
        }
    }
}

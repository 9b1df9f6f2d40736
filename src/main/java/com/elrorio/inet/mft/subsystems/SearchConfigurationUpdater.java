/*
 * Runnable that passes the configuration carried by a change event to the owner's manager. Any
 * exception is handed to FailoverService.accessHandleFailure instead of leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.SearchingServiceConfigurationChangedEvent;

class SearchConfigurationUpdater implements Runnable {

    final SearchingServiceConfigurationChangedEvent event;
    final FailoverService owner;

    SearchConfigurationUpdater(FailoverService owner, SearchingServiceConfigurationChangedEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        try {
            owner.manager.setSearchingServiceConfiguration(event.getConfiguration());
        } catch (Exception e) {
            FailoverService.accessHandleFailure(owner, e);
        }
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent;

/**
 * Applies the configuration carried by a
 * {@link com.elrorio.inet.mft.events.ManagementAccessServiceConfigurationChangedEvent}.
 */
class ConfigurationUpdateTask implements Runnable {

    /**
     * The event holding the new configuration.
     */
    final ManagementAccessServiceConfigurationChangedEvent event;

    /**
     * The {@link EmailServiceManager} this task belongs to.
     */
    final EmailServiceManager owner;



    ConfigurationUpdateTask(EmailServiceManager owner, ManagementAccessServiceConfigurationChangedEvent event) {
        this.owner = owner;
        this.event = event;
    }



    /**
     * Sets the management access service configuration.
     */
    public void run() {
        try {
            EmailServiceManager.managerOf(owner).setManagementAccessServiceConfiguration(event.getConfiguration());
        }
        catch (Exception ex) {
            EmailServiceManager.recoverOf(owner, ex);
        }
    }
}

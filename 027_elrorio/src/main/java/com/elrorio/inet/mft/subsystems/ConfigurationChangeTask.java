package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;

class ConfigurationChangeTask implements Runnable {
    
    final ServiceConfigurationChangedEvent event;
    final EmailServiceManager subsystem;
    
    ConfigurationChangeTask(EmailServiceManager failoverSubsystem,
            ServiceConfigurationChangedEvent serviceConfigurationChangedEvent) {
        subsystem = failoverSubsystem;
        event = serviceConfigurationChangedEvent;
    }

    
    public void run() {
        try {
            EmailServiceManager.managerOf(subsystem).setServiceConfiguration(event.getDomainName(),
                event.getConfiguration());
        }
        catch (Exception e) {
            EmailServiceManager.recoverOf(subsystem, e);
        }
    }

}

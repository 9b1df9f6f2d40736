package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.ServiceConfigurationChangedEvent;

class ConfigurationChangeTask implements Runnable {
    
    final ServiceConfigurationChangedEvent event;
    final FailoverSubsystem subsystem;
    
    ConfigurationChangeTask(FailoverSubsystem failoverSubsystem,
            ServiceConfigurationChangedEvent serviceConfigurationChangedEvent) {
        subsystem = failoverSubsystem;
        event = serviceConfigurationChangedEvent;
    }

    
    public void run() {
        try {
            FailoverSubsystem.managerOf(subsystem).setServiceConfiguration(event.getDomainName(),
                event.getConfiguration());
        }
        catch (Exception e) {
            FailoverSubsystem.recoverOf(subsystem, e);
        }
    }

}

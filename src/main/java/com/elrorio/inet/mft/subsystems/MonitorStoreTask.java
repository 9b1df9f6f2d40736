package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;

class MonitorStoreTask implements Runnable {

    final FailoverService parent;

    final DirectoryMonitorUpdatedEvent event;

    MonitorStoreTask( FailoverService failoverservice, DirectoryMonitorUpdatedEvent directorymonitorupdatedevent) {
        
parent = failoverservice;
                        
event = directorymonitorupdatedevent;
    }

    public void run() {
        try {
            parent.manager.storeMonitor(event.getDomainName(), event.getMonitor());
        } catch (Exception e) {
            
FailoverService.access$100(parent, e);
        }
    }
}

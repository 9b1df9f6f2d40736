/*
 * Runnable that stores one directory monitor update through the parent FailoverService's manager,
 * keyed by the event's domain name. Any exception goes to the parent's failure handler instead of
 * leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;

class MonitorStoreTask implements Runnable {

    final FailoverService parent;

    final DirectoryMonitorUpdatedEvent event;

    MonitorStoreTask( FailoverService service, DirectoryMonitorUpdatedEvent event) {
        
parent = service;
                        
this.event = event;
    }

    public void run() {
        try {
            parent.manager.storeMonitor(event.getDomainName(), event.getMonitor());
        } catch (Exception e) {
            
FailoverService.accessHandleFailure(parent, e);
        }
    }
}

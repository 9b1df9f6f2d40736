package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;

class MonitorStoreTask implements Runnable {

    final DomainManager domainManager;
    final DirectoryMonitorUpdatedEvent event;

    MonitorStoreTask(DomainManager domainManager, DirectoryMonitorUpdatedEvent event) {
        this.domainManager = domainManager;
        this.event = event;
    }

    public void run() {
        try {
            domainManager.manager.storeMonitor(event.getDomainName(), event.getMonitor());
        } catch (Exception ex) {
            domainManager.logWriteFailure(ex);
        }
    }
}

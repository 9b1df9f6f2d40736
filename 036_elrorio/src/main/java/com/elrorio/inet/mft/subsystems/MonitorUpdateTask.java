package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;

class MonitorUpdateTask implements Runnable {
    final DirectoryMonitorUpdatedEvent event;
    final FailoverManager manager;

    MonitorUpdateTask(FailoverManager manager, DirectoryMonitorUpdatedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.checkNode(event);
            manager.managementService.storeMonitor(event.getDomainName(), event.getMonitor());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleFailure(e);
        }
    }
}

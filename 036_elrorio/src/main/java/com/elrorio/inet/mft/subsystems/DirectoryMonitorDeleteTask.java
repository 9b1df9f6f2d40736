package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;

class DirectoryMonitorDeleteTask implements Runnable {

    final DirectoryMonitorDeletedEvent event;
    final FailoverManager manager;

    DirectoryMonitorDeleteTask(FailoverManager manager, DirectoryMonitorDeletedEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            manager.assertPartnerNotReadOnly(event);
            manager.managementService.deleteMonitor(event.getDomainName(), event.getMonitorName());
            manager.fireSynchronizationEvents();
        } catch (Exception e) {
            manager.handleManagerError(e);
        }
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;

class DirectoryMonitorDeletionTask
    implements Runnable {

    final DirectoryMonitorDeletedEvent event;
    final EmailServiceManager subsystem;

    DirectoryMonitorDeletionTask(EmailServiceManager subsystem,
                                 DirectoryMonitorDeletedEvent event) {
        this.subsystem = subsystem;
        this.event = event;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(subsystem).deleteMonitor(event.getDomainName(), event.getMonitorName());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(subsystem, e);
        }
    }
}

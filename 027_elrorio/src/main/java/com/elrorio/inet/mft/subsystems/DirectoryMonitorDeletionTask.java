package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;

class DirectoryMonitorDeletionTask
    implements Runnable {

    final DirectoryMonitorDeletedEvent event;
    final FailoverSubsystem subsystem;

    DirectoryMonitorDeletionTask(FailoverSubsystem subsystem,
                                 DirectoryMonitorDeletedEvent event) {
        this.subsystem = subsystem;
        this.event = event;
    }

    public void run() {
        try {
            FailoverSubsystem.managerOf(subsystem).deleteMonitor(event.getDomainName(), event.getMonitorName());
        } catch (Exception e) {
            FailoverSubsystem.recoverOf(subsystem, e);
        }
    }
}

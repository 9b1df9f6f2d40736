package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class DirectoryMonitorCallbackTask
        extends TimerTask {
    final DirectoryMonitorService owner;

    DirectoryMonitorCallbackTask(DirectoryMonitorService directoryMonitorService) {
        owner = directoryMonitorService;
    }

    @Override
    public void run() {
        owner.checkDirectory();
    }
}

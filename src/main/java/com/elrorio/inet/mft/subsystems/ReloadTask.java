package com.elrorio.inet.mft.subsystems;

import java.util.TimerTask;

class ReloadTask extends TimerTask {

    final MemoryMonitor monitor;

    ReloadTask(MemoryMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.collectIfNeeded();
    }
}

package com.elrorio.inet.mftserver.operation.directorymonitor;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

abstract class MonitorEvent {

    protected final DirectoryState.Entry entry;

    MonitorEvent(DirectoryState.Entry entry) {
        this.entry = entry;
    }

    public abstract void dispatch(DirectoryMonitorListener listener, DirectoryMonitor descriptor);

}

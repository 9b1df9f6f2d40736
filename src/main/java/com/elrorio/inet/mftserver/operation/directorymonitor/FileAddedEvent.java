package com.elrorio.inet.mftserver.operation.directorymonitor;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class FileAddedEvent extends MonitorEvent {

    FileAddedEvent(DirectoryState.Entry entry) {
        super(entry);
    }

    @Override
    public void dispatch(DirectoryMonitorListener listener, DirectoryMonitor descriptor) {
        listener.onFileAdded(descriptor, entry);
    }
}

package com.elrorio.inet.mftserver.operation.directorymonitor;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class FileDeletedEvent extends MonitorEvent {

    FileDeletedEvent(DirectoryState.Entry entry) {
        super(entry);
    }

    @Override
    public void dispatch(DirectoryMonitorListener listener, DirectoryMonitor descriptor) {
        listener.onFileDeleted(descriptor, entry);
    }
}

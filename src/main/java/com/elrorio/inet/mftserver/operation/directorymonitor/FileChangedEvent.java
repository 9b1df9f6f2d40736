package com.elrorio.inet.mftserver.operation.directorymonitor;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class FileChangedEvent extends MonitorEvent {

    private final DirectoryState.Entry newEntry;

    FileChangedEvent(DirectoryState.Entry oldEntry, DirectoryState.Entry newEntry) {
        super(oldEntry);
        this.newEntry = newEntry;
    }

    @Override
    public void dispatch(DirectoryMonitorListener listener, DirectoryMonitor descriptor) {
        listener.onFileChanged(descriptor, newEntry);
    }

}

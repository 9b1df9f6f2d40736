package com.elrorio.inet.mftserver.operation.directorymonitor;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class FileAgedEvent extends MonitorEvent {

    FileAgedEvent(DirectoryState.Entry entry) {
        super(entry);
    }

    @Override
    public void dispatch(DirectoryMonitorListener listener, DirectoryMonitor descriptor) {
        listener.onFileAged(descriptor, entry);
    }

}

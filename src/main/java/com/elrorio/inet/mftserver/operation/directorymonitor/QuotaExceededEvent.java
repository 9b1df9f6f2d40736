package com.elrorio.inet.mftserver.operation.directorymonitor;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class QuotaExceededEvent extends MonitorEvent {

    QuotaExceededEvent() {
        super(null);
    }

    @Override
    public void dispatch(DirectoryMonitorListener listener, DirectoryMonitor descriptor) {
        listener.onScanComplete(descriptor);
    }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class MonitorMessageFormatter extends EntryMessageFormatter {
    MonitorMessageFormatter() {
        super(null);
    }

    @Override
    public String describe(FileEventMessages messages, DirectoryMonitor monitor) {
        return messages.describeMonitor(monitor);
    }
}

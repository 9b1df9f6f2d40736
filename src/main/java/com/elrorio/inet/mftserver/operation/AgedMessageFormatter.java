package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class AgedMessageFormatter extends EntryMessageFormatter {
    AgedMessageFormatter(DirectoryState.Entry entry) {
        super(entry);
    }

    @Override
    public String describe(FileEventMessages messages, DirectoryMonitor monitor) {
        return messages.describeAged(monitor, entry);
    }
}

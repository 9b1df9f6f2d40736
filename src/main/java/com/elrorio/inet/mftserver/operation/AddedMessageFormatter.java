package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class AddedMessageFormatter extends EntryMessageFormatter {
    AddedMessageFormatter(DirectoryState.Entry entry) {
        super(entry);
    }

    @Override
    public String describe(FileEventMessages messages, DirectoryMonitor monitor) {
        return messages.describeAdded(monitor, entry);
    }
}

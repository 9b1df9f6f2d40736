package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class DeletedMessageFormatter extends EntryMessageFormatter {
    DeletedMessageFormatter(DirectoryState.Entry entry) {
        super(entry);
    }

    @Override
    public String describe(FileEventMessages messages, DirectoryMonitor monitor) {
        return messages.describeDeleted(monitor, entry);
    }
}

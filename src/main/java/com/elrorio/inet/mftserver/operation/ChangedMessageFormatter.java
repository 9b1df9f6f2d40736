package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class ChangedMessageFormatter extends EntryMessageFormatter {
    private final DirectoryState.Entry current;

    ChangedMessageFormatter(DirectoryState.Entry entry, DirectoryState.Entry current) {
        super(entry);
        this.current = current;
    }

    @Override
    public String describe(FileEventMessages messages, DirectoryMonitor monitor) {
        return messages.describeChanged(monitor, current);
    }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

abstract class EntryMessageFormatter {
    protected final DirectoryState.Entry entry;

    EntryMessageFormatter(DirectoryState.Entry entry) {
        this.entry = entry;
    }

    public abstract String describe(FileEventMessages messages, DirectoryMonitor monitor);
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

abstract class EntryMessage {

    protected final DirectoryState.Entry entry;

    EntryMessage(DirectoryState.Entry entry) {
        this.entry = entry;
    }

    public abstract String describe(MessageTemplate template, DirectoryMonitor monitor);

}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class FormattedEntryMessage extends EntryMessage {

    FormattedEntryMessage(DirectoryState.Entry entry) {
        super(entry);
    }

    @Override
    public String describe(MessageTemplate template, DirectoryMonitor monitor) {
        return template.format(monitor, entry);
    }

}

/*
 * Directory event for a rename that keeps both the current entry, in the base class, and the entry
 * as it was before. format hands the formatter only the previous entry, through formatRenamed.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class RenamedEvent extends DirectoryEvent {

    private final DirectoryState.Entry previousEntry;

    RenamedEvent(DirectoryMonitor monitor, DirectoryState.Entry entry, DirectoryState.Entry previousEntry) {
        super(monitor, entry);
        this.previousEntry = previousEntry;
    }

    @Override
    public String format(DirectoryEventFormatter formatter) {
        return formatter.formatRenamed(monitor, previousEntry);
    }

}

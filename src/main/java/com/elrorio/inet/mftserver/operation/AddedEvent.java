/*
 * Directory event for an added entry; format passes the stored monitor and entry to the
 * formatter's formatAdded method and returns its string.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class AddedEvent extends DirectoryEvent {

    AddedEvent(DirectoryMonitor monitor, DirectoryState.Entry entry) {
        super(monitor, entry);
    }

    @Override
    public String format(DirectoryEventFormatter formatter) {
        return formatter.formatAdded(monitor, entry);
    }

}

/*
 * Directory event for a modified entry; format passes the stored monitor and entry to the
 * formatter's formatModified method and returns its string.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class ModifiedEvent extends DirectoryEvent {

    ModifiedEvent(DirectoryMonitor monitor, DirectoryState.Entry entry) {
        super(monitor, entry);
    }

    @Override
    public String format(DirectoryEventFormatter formatter) {
        return formatter.formatModified(monitor, entry);
    }

}

/*
 * Directory event for a removed entry; format passes the stored monitor and entry to the
 * formatter's formatRemoved method and returns its string.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class RemovedEvent extends DirectoryEvent {

    RemovedEvent(DirectoryMonitor monitor, DirectoryState.Entry entry) {
        super(monitor, entry);
    }

    @Override
    public String format(DirectoryEventFormatter formatter) {
        return formatter.formatRemoved(monitor, entry);
    }

}

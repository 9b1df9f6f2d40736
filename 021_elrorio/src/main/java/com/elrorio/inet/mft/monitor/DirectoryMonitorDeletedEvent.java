package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class DirectoryMonitorDeletedEvent extends AbstractDirectoryMonitorEvent {

    public DirectoryMonitorDeletedEvent(EventContext context, DirectoryMonitor monitor) {
        super(context, monitor);
    }

    protected void accept(EventHandler handler) {
        ((DirectoryMonitorDeletedHandler)handler).handleMonitorDeleted(this);
    }
}

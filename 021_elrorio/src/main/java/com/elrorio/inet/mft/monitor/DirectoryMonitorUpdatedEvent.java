package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class DirectoryMonitorUpdatedEvent extends AbstractDirectoryMonitorEvent {

    public DirectoryMonitorUpdatedEvent(EventContext context, DirectoryMonitor monitor) {
        super(context, monitor);
    }

    protected void accept(EventHandler handler) {
        ((DirectoryMonitorUpdatedHandler)handler).handleMonitorUpdated(this);
    }
}

/*
 * Event naming only a monitor, with no file. accept casts each bound handler to Handler and passes
 * this event to it, so a handler bound for this class that is not a Handler fails the cast.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class DirectoryMonitorDeletedEvent extends AbstractDirectoryMonitorEvent {
    public DirectoryMonitorDeletedEvent(EventContext domain, DirectoryMonitor monitor) {
        super(domain, monitor);
    }

    protected void accept(EventHandler handler) {
        ((DirectoryMonitorDeletedEvent.Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(DirectoryMonitorDeletedEvent directoryMonitorDeletedEvent);

    }

}

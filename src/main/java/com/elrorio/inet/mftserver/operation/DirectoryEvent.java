/*
 * Base for directory monitor events: it keeps the monitor and entry given at construction, and
 * each subclass picks which formatter method renders it.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

abstract class DirectoryEvent {

    protected final DirectoryMonitor monitor;
    /**
     * May be null, because MonitorEvent passes null here.
     */
    protected final DirectoryState.Entry entry;

    DirectoryEvent(DirectoryMonitor monitor, DirectoryState.Entry entry) {
        this.monitor = monitor;
        this.entry = entry;
    }

    public abstract String format(DirectoryEventFormatter formatter);
    
}

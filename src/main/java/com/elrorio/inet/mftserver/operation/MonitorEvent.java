/*
 * Event about the monitor itself, with a null entry in the base class; format always reports it
 * through formatStarted with only the monitor.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

class MonitorEvent extends DirectoryEvent {

    MonitorEvent(DirectoryMonitor monitor) {
        super(monitor, null);
    }
    
    @Override
    public String format(DirectoryEventFormatter formatter) {
        return formatter.formatStarted(monitor);
    }

}

package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DirectoryMonitorQuotaExceededEvent extends AbstractDirectoryMonitorEvent {

    public DirectoryMonitorQuotaExceededEvent(EventContext context, DirectoryMonitor monitor) {
        super(context, monitor);
    }

    public long getQuota() {
        DirectoryQuota quota = monitor.getQuota();
        return quota != null ? quota.getValue() : 0L;
    }

    protected void accept(EventHandler handler) {
        ((DirectoryMonitorQuotaExceededHandler)handler).handleQuotaExceeded(this);
    }
}

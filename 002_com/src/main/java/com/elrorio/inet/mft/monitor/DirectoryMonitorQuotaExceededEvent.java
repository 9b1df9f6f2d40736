/*
 * Event fired by DirectoryMonitor and its Task when the monitor's quota reports itself exceeded;
 * handlers reach the monitor and the quota limit through it.
 */
package com.elrorio.inet.mft.monitor;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DirectoryMonitorQuotaExceededEvent extends AbstractDirectoryMonitorEvent {
    public DirectoryMonitorQuotaExceededEvent(EventContext domain, DirectoryMonitor monitor) {
        super(domain, monitor);
    }

    /**
     * Reads the monitor's quota at the time of the call, not at the time of firing, and returns 0
     * when the monitor has no quota.
     */
    public long getQuota() {
        DirectoryQuota quota = monitor.getQuota();
        return quota != null ? quota.getValue() : 0L;
    }

    protected void accept(EventHandler handler) {
        ((DirectoryMonitorQuotaExceededEvent.Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(DirectoryMonitorQuotaExceededEvent directoryMonitorQuotaExceededEvent);

    }

}

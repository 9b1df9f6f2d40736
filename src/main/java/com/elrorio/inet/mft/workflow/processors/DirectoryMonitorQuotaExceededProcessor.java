/*
 * Binds to DirectoryMonitorQuotaExceededEvent on a domain when constructed and hands every
 * delivered event to the inherited processEvent; destroy unbinds it so it stops receiving
 * quota-exceeded events.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class DirectoryMonitorQuotaExceededProcessor extends EventProcessor implements DirectoryMonitorQuotaExceededEvent.Handler {

    public DirectoryMonitorQuotaExceededProcessor(Domain domain) {
        super(domain);
        // Binding in the constructor leaves a new instance subscribed without any further setup
        // call.
        this.domain.bind(DirectoryMonitorQuotaExceededEvent.class, this);
    }

    public void destroy() {
        // Uses the same event class and instance as the bind call in the constructor.
        domain.unbind(DirectoryMonitorQuotaExceededEvent.class, this);
    }

    public void handle(DirectoryMonitorQuotaExceededEvent event) {
        processEvent(event);
    }

}

/*
 * Receives DirectoryMonitorDeletedEvent from a domain by binding itself as the handler on
 * construction and passes each event it gets to the inherited processEvent; destroy reverses the
 * binding.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class DirectoryMonitorDeletedProcessor extends EventProcessor implements DirectoryMonitorDeletedEvent.Handler {

    public DirectoryMonitorDeletedProcessor(Domain domain) {
        super(domain);
        // Registration runs after super(domain), reading the inherited domain field.
        this.domain.bind(DirectoryMonitorDeletedEvent.class, this);
    }

    public void destroy() {
        // Must be called to stop delivery, since nothing else here unbinds the processor.
        domain.unbind(DirectoryMonitorDeletedEvent.class, this);
    }

    public void handle(DirectoryMonitorDeletedEvent event) {
        processEvent(event);
    }

}

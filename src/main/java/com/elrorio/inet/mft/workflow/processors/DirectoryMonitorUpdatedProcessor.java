/*
 * Subscribes itself to DirectoryMonitorUpdatedEvent on the given domain during construction and
 * forwards each received event to the inherited processEvent, until destroy removes the binding.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class DirectoryMonitorUpdatedProcessor extends EventProcessor implements DirectoryMonitorUpdatedEvent.Handler {

    public DirectoryMonitorUpdatedProcessor(Domain domain) {
        super(domain);
        // Registration follows super(domain), so the processor is live as soon as it is created.
        this.domain.bind(DirectoryMonitorUpdatedEvent.class, this);
    }

    public void destroy() {
        // Removes the binding made in the constructor, matched by event class and this instance.
        domain.unbind(DirectoryMonitorUpdatedEvent.class, this);
    }

    public void handle(DirectoryMonitorUpdatedEvent event) {
        processEvent(event);
    }

}

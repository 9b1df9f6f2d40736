/*
 * Subscribes to DirectoryMonitorFileDeletedEvent on the given domain at construction and routes
 * every event it receives into the inherited processEvent, staying bound until destroy is called.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class DirectoryMonitorFileDeletedProcessor extends EventProcessor implements DirectoryMonitorFileDeletedEvent.Handler {

    public DirectoryMonitorFileDeletedProcessor(Domain domain) {
        super(domain);
        // The handler is registered as soon as super(domain) returns, so events can arrive before
        // the caller uses the object.
        this.domain.bind(DirectoryMonitorFileDeletedEvent.class, this);
    }

    public void destroy() {
        // Removes the binding made in the constructor, matched by event class and instance.
        domain.unbind(DirectoryMonitorFileDeletedEvent.class, this);
    }

    public void handle(DirectoryMonitorFileDeletedEvent event) {
        processEvent(event);
    }

}

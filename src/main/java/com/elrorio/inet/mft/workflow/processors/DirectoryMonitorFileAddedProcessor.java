/*
 * Binds itself as the DirectoryMonitorFileAddedEvent handler on a domain when constructed and
 * sends every event delivered to it through the inherited processEvent, until destroy unbinds it
 * again.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class DirectoryMonitorFileAddedProcessor extends EventProcessor implements DirectoryMonitorFileAddedEvent.Handler {

    public DirectoryMonitorFileAddedProcessor(Domain domain) {
        super(domain);
        // Subscribing here means creating the object is enough to start receiving file-added
        // events.
        this.domain.bind(DirectoryMonitorFileAddedEvent.class, this);
    }

    public void destroy() {
        // Uses the same event class and instance as the constructor so that binding is the one
        // removed.
        domain.unbind(DirectoryMonitorFileAddedEvent.class, this);
    }

    public void handle(DirectoryMonitorFileAddedEvent event) {
        processEvent(event);
    }

}

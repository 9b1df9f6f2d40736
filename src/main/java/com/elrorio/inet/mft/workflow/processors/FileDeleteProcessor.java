/*
 * Connects a domain's file-delete events to the inherited EventProcessor handling: construction
 * registers the instance with the domain, handle forwards each event, and destroy undoes the
 * registration.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FileDeleteProcessor extends EventProcessor implements FileDeleteEvent.Handler {

    public FileDeleteProcessor(Domain domain) {
        super(domain);
        this.domain.bind(FileDeleteEvent.class, this);
    }

    public void destroy() {
        // Mirrors the constructor's bind call with the same event class and this instance.
        domain.unbind(FileDeleteEvent.class, this);
    }

    public void handle(FileDeleteEvent event) {
        processEvent(event);
    }
}

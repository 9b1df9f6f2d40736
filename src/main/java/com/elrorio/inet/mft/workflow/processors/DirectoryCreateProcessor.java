/*
 * Subscribes to DirectoryCreateEvent on the given domain when constructed and passes each received
 * event to the inherited processEvent.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class DirectoryCreateProcessor extends EventProcessor implements DirectoryCreateEvent.Handler {

    public DirectoryCreateProcessor(Domain domain) {
        super(domain);
        this.domain.bind(DirectoryCreateEvent.class, this);
    }

    public void destroy() {
        // Reverses the constructor's bind, using the same event class and the same instance.
        this.domain.unbind(DirectoryCreateEvent.class, this);
    }

    @Override
    public void handle(DirectoryCreateEvent event) {
        processEvent(event);
    }

}

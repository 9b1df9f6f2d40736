/*
 * Subscribes to DirectoryChangeEvent on the given domain when constructed and hands each received
 * event to the inherited processEvent.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class DirectoryChangeProcessor extends EventProcessor implements DirectoryChangeEvent.Handler {

    public DirectoryChangeProcessor(Domain domain) {
        super(domain);
        this.domain.bind(DirectoryChangeEvent.class, this);
    }

    @Override
    public void handle(DirectoryChangeEvent event) {
        processEvent(event);
    }

    public void destroy() {
        // Undoes the constructor's bind, using the same event class and the same instance.
        this.domain.unbind(DirectoryChangeEvent.class, this);
    }

}

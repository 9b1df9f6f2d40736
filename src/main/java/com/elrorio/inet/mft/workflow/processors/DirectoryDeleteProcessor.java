/*
 * Subscribes itself to DirectoryDeleteEvent on the given domain as soon as it is built, then
 * forwards every such event it receives to the inherited processEvent until destroy removes the
 * subscription.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class DirectoryDeleteProcessor extends EventProcessor implements DirectoryDeleteEvent.Handler {

    public DirectoryDeleteProcessor(Domain domain) {
        super(domain);
        // Binding in the constructor means the processor is live the moment it exists, with no
        // separate start call.
        this.domain.bind(DirectoryDeleteEvent.class, this);
    }

    public void destroy() {
        // Unbinds with the same event class and instance used when binding.
        domain.unbind(DirectoryDeleteEvent.class, this);
    }

    public void handle(DirectoryDeleteEvent event) {
        processEvent(event);
    }

}

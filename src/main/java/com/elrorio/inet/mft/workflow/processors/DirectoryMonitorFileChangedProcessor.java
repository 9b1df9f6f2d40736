/*
 * Handles DirectoryMonitorFileChangedEvent for one domain by subscribing during construction and
 * forwarding every received event to the inherited processEvent; destroy drops the subscription.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class DirectoryMonitorFileChangedProcessor extends EventProcessor implements DirectoryMonitorFileChangedEvent.Handler {

    public DirectoryMonitorFileChangedProcessor(Domain domain) {
        super(domain);
        // Registration happens in the constructor, so every instance is bound from creation until
        // destroy is called.
        this.domain.bind(DirectoryMonitorFileChangedEvent.class, this);
    }

    public void destroy() {
        // Reverses the constructor's bind using the same event class and this instance.
        domain.unbind(DirectoryMonitorFileChangedEvent.class, this);
    }

    public void handle(DirectoryMonitorFileChangedEvent event) {
        processEvent(event);
    }

}

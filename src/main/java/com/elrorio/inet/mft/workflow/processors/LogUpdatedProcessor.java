/*
 * Passes each LogUpdatedEvent the domain delivers into the shared EventProcessor pipeline. The
 * constructor binds this instance to the domain, and destroy unbinds it.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class LogUpdatedProcessor extends EventProcessor implements LogUpdatedEvent.Handler {

    public LogUpdatedProcessor(Domain domain) {
        super(domain);
        // Registers this instance with the domain under the LogUpdatedEvent class, the same class
        // destroy later unbinds.
        domain.bind(LogUpdatedEvent.class, this);
    }

    public void destroy() {
        domain.unbind(LogUpdatedEvent.class, this);
    }

    public void handle(LogUpdatedEvent event) {
        processEvent(event);
    }
}

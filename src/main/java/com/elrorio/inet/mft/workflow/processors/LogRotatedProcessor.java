/*
 * Passes each LogRotatedEvent the domain delivers into the shared EventProcessor pipeline. The
 * constructor binds this instance to the domain, and destroy unbinds it.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class LogRotatedProcessor extends EventProcessor implements LogRotatedEvent.Handler {

    public LogRotatedProcessor(Domain domain) {
        super(domain);
        // Registers this instance with the domain under the LogRotatedEvent class, the same class
        // destroy later unbinds.
        domain.bind(LogRotatedEvent.class, this);
    }

    public void destroy() {
        domain.unbind(LogRotatedEvent.class, this);
    }

    public void handle(LogRotatedEvent event) {
        processEvent(event);
    }
}

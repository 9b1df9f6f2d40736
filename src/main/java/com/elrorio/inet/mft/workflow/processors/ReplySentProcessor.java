/*
 * Passes each ReplySentEvent the domain delivers into the shared EventProcessor pipeline. The
 * constructor binds this instance to the domain, and destroy unbinds it.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class ReplySentProcessor extends EventProcessor implements ReplySentEvent.Handler {

    public ReplySentProcessor(Domain domain) {
        super(domain);
        // Registers this instance with the domain under the ReplySentEvent class, the same class
        // destroy later unbinds.
        domain.bind(ReplySentEvent.class, this);
    }

    public void destroy() {
        domain.unbind(ReplySentEvent.class, this);
    }

    public void handle(ReplySentEvent event) {
        processEvent(event);
    }
}

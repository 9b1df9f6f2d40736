/*
 * Passes each IPBlockedEvent the domain delivers into the shared EventProcessor pipeline. The
 * constructor binds this instance to the domain, and destroy unbinds it.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class IPBlockedProcessor extends EventProcessor implements IPBlockedEvent.Handler {

    public IPBlockedProcessor(Domain domain) {
        super(domain);
        // Registers this instance with the domain under the IPBlockedEvent class, the same class
        // destroy later unbinds.
        domain.bind(IPBlockedEvent.class, this);
    }

    public void destroy() {
        domain.unbind(IPBlockedEvent.class, this);
    }

    public void handle(IPBlockedEvent event) {
        processEvent(event);
    }
}

/*
 * Relays IPAccessRulesUpdatedEvent instances from a Domain to the shared EventProcessor logic.
 * Construction binds the instance as handler, handle forwards to processEvent, and destroy removes
 * the binding.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class IPAccessUpdatedProcessor extends EventProcessor implements IPAccessRulesUpdatedEvent.Handler {
    public IPAccessUpdatedProcessor(Domain domain) {
        super(domain);
        // Registering in the constructor means every instance created is bound until destroy is
        // called on it.
        this.domain.bind(IPAccessRulesUpdatedEvent.class, this);
    }

    @Override public void destroy() {
        domain.unbind(IPAccessRulesUpdatedEvent.class, this);
    }

    public void handle(IPAccessRulesUpdatedEvent event) {
        processEvent(event);
    }

}

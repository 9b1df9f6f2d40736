/*
 * Factory hooks that accept only the IPBlockedEvent class and build an IPBlockedProcessor bound to
 * a given domain. The event context passes unchanged to the base factory.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class IPBlockedProcessorFactory extends AbstractEventProcessorFactory {
    public IPBlockedProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Compares Class objects by reference, so only the exact IPBlockedEvent class matches and
        // a subclass does not.
        return eventClass == IPBlockedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        return new IPBlockedProcessor(domain);
    }
}

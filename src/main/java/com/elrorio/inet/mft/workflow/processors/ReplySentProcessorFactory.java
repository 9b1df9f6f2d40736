/*
 * Factory hooks that accept only the ReplySentEvent class and build a ReplySentProcessor bound to
 * a given domain. The event context passes unchanged to the base factory.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class ReplySentProcessorFactory extends AbstractEventProcessorFactory {
    public ReplySentProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Compares Class objects by reference, so only the exact ReplySentEvent class matches and
        // a subclass does not.
        return eventClass == ReplySentEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        return new ReplySentProcessor(domain);
    }
}

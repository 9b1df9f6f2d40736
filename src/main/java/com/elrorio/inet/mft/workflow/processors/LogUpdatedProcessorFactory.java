/*
 * Factory hooks that accept only the LogUpdatedEvent class and build a LogUpdatedProcessor bound
 * to a given domain. The event context passes unchanged to the base factory.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class LogUpdatedProcessorFactory extends AbstractEventProcessorFactory {
    public LogUpdatedProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Compares Class objects by reference, so only the exact LogUpdatedEvent class matches and
        // a subclass does not.
        return eventClass == LogUpdatedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        return new LogUpdatedProcessor(domain);
    }
}

/*
 * Factory hooks that accept only the LogRotatedEvent class and build a LogRotatedProcessor bound
 * to a given domain. The event context passes unchanged to the base factory.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class LogRotatedProcessorFactory extends AbstractEventProcessorFactory {
    public LogRotatedProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Compares Class objects by reference, so only the exact LogRotatedEvent class matches and
        // a subclass does not.
        return eventClass == LogRotatedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        return new LogRotatedProcessor(domain);
    }
}

/*
 * Factory hooks that accept only the ReportCompletedEvent class and build a
 * ReportCompletedProcessor bound to a given domain. The event context passes unchanged to the base
 * factory.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class ReportCompletedProcessorFactory extends AbstractEventProcessorFactory {
    public ReportCompletedProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Compares Class objects by reference, so only the exact ReportCompletedEvent class
        // matches and a subclass does not.
        return eventClass == ReportCompletedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        return new ReportCompletedProcessor(domain);
    }
}

/*
 * Supplies DirectoryMonitorQuotaExceededProcessor to the factory base: supports matches only the
 * exact DirectoryMonitorQuotaExceededEvent class, and createProcessor builds a new processor that
 * registers itself with the given domain.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class DirectoryMonitorQuotaExceededProcessorFactory extends AbstractEventProcessorFactory {

    public DirectoryMonitorQuotaExceededProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class type) {
        // An identity check on Class, so subclasses of the event and a null type are both refused.
        return type == DirectoryMonitorQuotaExceededEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // No separate registration is needed, because construction binds the processor to the
        // domain.
        return new DirectoryMonitorQuotaExceededProcessor(domain);
    }

}

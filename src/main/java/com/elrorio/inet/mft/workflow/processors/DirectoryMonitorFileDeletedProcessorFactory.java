/*
 * Lets the factory base create DirectoryMonitorFileDeletedProcessor instances: supports is true
 * only for the exact DirectoryMonitorFileDeletedEvent class, and createProcessor yields a
 * processor bound to the domain.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class DirectoryMonitorFileDeletedProcessorFactory extends AbstractEventProcessorFactory {

    public DirectoryMonitorFileDeletedProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class type) {
        // Only this exact Class object matches; subclasses and null are rejected.
        return type == DirectoryMonitorFileDeletedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // The returned processor has already subscribed itself, since its constructor binds to the
        // domain.
        return new DirectoryMonitorFileDeletedProcessor(domain);
    }

}

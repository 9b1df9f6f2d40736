/*
 * Factory for DirectoryMonitorDeletedProcessor: supports matches only the exact
 * DirectoryMonitorDeletedEvent class, and each createProcessor call yields a new processor bound
 * to the given domain.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class DirectoryMonitorDeletedProcessorFactory extends AbstractEventProcessorFactory {

    public DirectoryMonitorDeletedProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class type) {
        // Uses == on Class, so only this exact class matches and a null type is rejected.
        return type == DirectoryMonitorDeletedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // Every call returns a new instance, and that instance registers its own handler on the
        // domain.
        return new DirectoryMonitorDeletedProcessor(domain);
    }

}

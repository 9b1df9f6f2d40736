/*
 * Connects DirectoryMonitorFileChangedProcessor to the factory base: supports recognises only the
 * exact DirectoryMonitorFileChangedEvent class, and createProcessor returns a new processor
 * already subscribed to the domain.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class DirectoryMonitorFileChangedProcessorFactory extends AbstractEventProcessorFactory {

    public DirectoryMonitorFileChangedProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class type) {
        // Reference equality on Class: a subclass of the event or a null argument gives false.
        return type == DirectoryMonitorFileChangedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // Each call creates a separate processor, and each one binds itself in its constructor.
        return new DirectoryMonitorFileChangedProcessor(domain);
    }

}

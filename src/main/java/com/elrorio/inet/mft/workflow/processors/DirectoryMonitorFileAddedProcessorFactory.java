/*
 * Supplies DirectoryMonitorFileAddedProcessor to the factory base: supports accepts only the exact
 * DirectoryMonitorFileAddedEvent class, and createProcessor builds a processor that subscribes
 * itself to the domain.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class DirectoryMonitorFileAddedProcessorFactory extends AbstractEventProcessorFactory {

    public DirectoryMonitorFileAddedProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class type) {
        // Compares Class references directly, so subclasses do not match and null returns false.
        return type == DirectoryMonitorFileAddedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // No extra binding step follows, because the processor's constructor already binds it to
        // the domain.
        return new DirectoryMonitorFileAddedProcessor(domain);
    }

}

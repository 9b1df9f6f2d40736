/*
 * Gives the AbstractEventProcessorFactory base a type check for GroupUpdatedEvent and a builder
 * for GroupUpdatedProcessor.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class GroupUpdatedProcessorFactory extends AbstractEventProcessorFactory {
    public GroupUpdatedProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class cls) {
        // Uses ==, so only the exact GroupUpdatedEvent class is supported.
        return cls == GroupUpdatedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // The processor is already bound to the domain once this returns.
        return new GroupUpdatedProcessor(domain);
    }
}

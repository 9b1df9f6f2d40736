/*
 * Factory hooks accepting only GroupDeletedEvent and producing a GroupDeletedProcessor for the
 * supplied Domain.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class GroupDeletedProcessorFactory extends AbstractEventProcessorFactory {
    public GroupDeletedProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class cls) {
        // Identity check on the class object; subclasses of GroupDeletedEvent are not accepted.
        return cls == GroupDeletedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // Construction also binds the processor to the domain.
        return new GroupDeletedProcessor(domain);
    }
}
